/**
 * Carries one string in either direction. encode writes a three-byte header, then each char as two
 * bytes with the low byte first, then two zero bytes, so "Hi" gives a 6-byte payload and 9 bytes
 * in all. The byte-array constructor reads the text back through decodeString and marks the
 * message invalid when the data is null.
 */
public final class StringMessage extends Packet {
  private String text = null;
  
  public StringMessage(String text) {
    super(1);
    this.text = text;
  }
  
  public StringMessage(byte[] data) {
    super(1);
    this.data = data;
    decodeText();
  }
  
  public final String getText() {
    return this.text;
  }
  
  public final void encode() {
    int nbrBytes = (this.text.length() + 1) * 2;
    this.data = new byte[nbrBytes + 3];
    writeHeader(getType(), nbrBytes);
    for (int i = 0; i < this.text.length(); i++) {
      char ch = this.text.charAt(i);
      this.data[3 + i * 2 + 0] = (byte) (ch & 0xFF);
      this.data[3 + i * 2 + 1] = (byte) ((ch & 0xFF00) >> 8);
    } 
    this.data[3 + nbrBytes - 2 + 0] = (byte) '\0';
    this.data[3 + nbrBytes - 2 + 1] = (byte) '\0';
  }
  
  private void decodeText() {
    if (this.data != null) {
      int[] taken = new int[1];
      this.text = decodeString(this.data, 0, this.data.length - 1, 20, taken);
    } else {
      setValid(false);
    }
  }
}
