/**
 * Encodes as a bare three-byte header that declares a zero-length payload.
 */
public final class StatusMessage extends Packet {
  public StatusMessage() {
    super(4);
  }
  
  public final void encode() {
    this.data = new byte[3];
    writeHeader(getType(), 0);
  }
}
