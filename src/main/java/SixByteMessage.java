/**
 * Encodes into six bytes: a three-byte header from writeHeader, then the id's low byte and next
 * byte, then the value's low byte.
 */
public final class SixByteMessage extends TypedPacket {
  private int value = -1;
  
  public SixByteMessage(int id, int value) {
    super(id, 19);
    this.value = value;
  }
  
  public final void encode() {
    this.length = 3;
    this.data = new byte[6];
    writeHeader(getType(), getLength());
    this.data[3] = (byte) (getId() & 0xff);
    this.data[4] = (byte) (getId() >> 8);
    this.data[5] = (byte) this.value;
  }
}
