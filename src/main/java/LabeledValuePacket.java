/**
 * Type-3 packet pairing a 32-bit number with a text. Built from fields, encode writes the
 * three-byte header, then the number little-endian in bytes 3 to 6, then the text as two bytes per
 * char, low byte first, ending with two zero bytes. Built from received bytes, it reads the number
 * from bytes 0 to 3 and the text from byte 4, passing 100 as the limit to decodeString.
 */
public final class LabeledValuePacket extends Packet {
    private long number = 0;
    private String text = null;
    public LabeledValuePacket(long number,
                              String text) {
        super(3);
        this.number = number;
        this.text = text;
    }

    public LabeledValuePacket(byte[] data) {
        super(3);
        this.data = data;
        this.decode();
    }

    public long getNumber() {
        return this.number;
    }

    public void encode() {
        // For text "ab" the body is 4 + 3*2 = 10 bytes and the array is 13 bytes, with chars at 7
        // to 10 and the terminator at 11 and 12. Text must be non-null here.
        this.length = 4 + ((this.text.length() + 1) * 2);
        this.data = new byte[3 + this.length];
        this.writeHeader(getType(), this.length);

        this.data[3] = (byte) (this.number & 0xff);
        this.data[4] = (byte) ((this.number >> 8) & 0xff);
        this.data[5] = (byte) ((this.number >> 16) & 0xff);
        this.data[6] = (byte) ((this.number >> 24) & 0xff);

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            data[7 + (i * 2) + 0] = (byte) (c & 0xff);
            data[7 + (i * 2) + 1] = (byte) ((c & 0xff00) >> 8);
        }
        data[7 + (text.length() * 2) + 0] = 0x0;
        data[7 + (text.length() * 2) + 1] = 0x0;
    }

    private void decode() {
        if (this.data == null) {
            this.valid = false;
            // On failure, number is set to 1 for null data and to 2 for fewer than five bytes,
            // marking which check failed.
            number = 1;
            return;
        }
        if (this.data.length < 5) {
            this.valid = false;
            number = 2;
            return;
        }
        this.number = this.data[0] & 0xff;
        this.number += (this.data[1] & 0xff) << 8;
        this.number += (this.data[2] & 0xff) << 16;
        this.number += (long) (this.data[3] & 0xff) << 24;

        int[] pos_inout = new int[1];
        this.text = Packet.decodeString(this.data, 4, this.data.length - 1, 100, pos_inout);
    }
    
    public String toString() {
        return number + "-" + text;
    }

}
