public class Packet {
    protected int type;
    protected int length;
    protected boolean valid;
    protected byte[] data;

    public Packet(int packetType) {
        this.setType(packetType);
        this.setLength(3);
        this.setValid(true);
    }

    public final byte[] getData() {
        return this.data;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }



    // Reads little-endian two-byte characters up to a zero character, the end index or maxChars characters;
    // the offset after the string is stored in next[0].
    public static String decodeString(byte[] data, int offset, int end, int maxChars, int[] next) {
        StringBuffer buffer = new StringBuffer();

        while (offset < end && buffer.length() < maxChars) {
            char low = (char) (data[offset++] & 0xff);
            // Reads two bytes per step; an odd byte count before end reads one past it.
            char character = (char) (low | data[offset++] << 8 & 0xff00);
            if (character == 0) {
                next[0] = offset;
                break;
            }

            buffer.append(character);
        }

        if (offset < end) {
            if (buffer.length() >= maxChars) {
                while (offset < end) {
                    char skippedLow = (char) (data[offset++] & 0xff);
                    char skipped = (char) (skippedLow | data[offset++] << 8 & 0xff00);
                    if (skipped == 0) {
                        next[0] = offset;
                        break;
                    }
                }

                if (offset >= end) {
                    next[0] = end;
                }
            }
        } else {
            // Running out of data reports end as the end offset.
            next[0] = end;
        }

        return buffer.toString();
    }

    public void encode() {
        this.length = 0;
        // Base packets carry only the 3-byte header.
        this.data = new byte[this.length + 3];
        this.writeHeader(this.type, this.length);
    }

    // Header: type byte followed by the payload length, low byte first.
    protected final void writeHeader(int msgType, int msgLength) {
        this.data[0] = (byte) msgType;
        this.data[1] = (byte) (msgLength & 255);
        // Length 260 gives bytes 4 and 1; only 16 bits fit.
        this.data[2] = (byte) (msgLength >> 8);
    }
}
