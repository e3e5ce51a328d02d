/**
 * Type-21 packet with an id. After the three-byte header, encode writes the id as two bytes (low
 * first), the index as one byte, then the text at two bytes per char (low first) with a two-byte
 * zero end. For "hi", length is 3 + 3*2 = 9 and the array is 12 bytes.
 */
public final class StringWritePacket extends TypedPacket {
    private int index = -1;
    private String text = null;

    public StringWritePacket(int id, int index, String text) {
        super(id, 21);
        this.index = index;
        this.text = text;
    }

    public void encode() {
        this.length = 3 + ((this.text.length() + 1) * 2);
        this.data = new byte[3 + this.length];
        this.writeHeader(getType(), this.getLength());
        this.data[3] = (byte) (this.getId() & 0xff);
        this.data[4] = (byte) ((this.getId() >> 8) & 0xff);
        this.data[5] = (byte) (this.index);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            this.data[6 + (i * 2) + 0] = (byte) (c & 0xff);
            this.data[6 + (i * 2) + 1] = (byte) ((c & 0xff00) >> 8);
        }
        this.data[6 + (text.length() * 2) + 0] = 0x0;
        this.data[6 + (text.length() * 2) + 1] = 0x0;
    }
}
