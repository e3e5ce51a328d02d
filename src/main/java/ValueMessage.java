/**
 * Carries one value byte. encode writes a three-byte header declaring length 1, followed by the
 * value's low byte. Decoding takes the first data byte sign-extended, so 0xFF gives -1; empty data
 * gives 10 and null gives 11, and both are marked invalid.
 */
public final class ValueMessage extends Packet {
  private int value = -1;
  
  public ValueMessage(int value) {
    super(2);
    this.value = value;
  }
  
  public ValueMessage(byte[] data) {
    super(2);
    this.data = data;
    decode();
  }
  
  public final void encode() {
    this.data = new byte[4];
    writeHeader(getType(), 1);
    this.data[3] = (byte) this.value;
  }
  
  private void decode() {
    if (this.data != null) {
      if (this.data.length < 1) {
        this.value = 10;
        this.valid = false;
      } else {
        this.value = this.data[0];
      }
    } else {
      this.value = 11;
      this.valid = false;
    }
  }
}
