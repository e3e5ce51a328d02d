/**
 * Type-18 packet whose received bytes start with a six-byte little-endian header: a 32-bit mark in
 * bytes 0 to 3 and a 16-bit payload type in bytes 4 and 5, followed by the payload, which is
 * copied out. Null data, fewer than six bytes, or more than 10000 payload bytes mark the packet
 * invalid and leave getPayload returning null.
 */
public final class BinaryPacket extends Packet {
    private byte[] payload = null;
    public BinaryPacket() {
        super(18);
    }
    public BinaryPacket(byte[] data) {
        super(18);
        this.data = data;
        this.payload = null;
        this.parseHeader();
    }

    public byte[] getPayload() {
        return this.payload;
    }

    private long mark = 0;
    private int payloadType = 0;

    private void parseHeader() {
        if (this.data == null) {
            this.valid = false;
            return;
        }
        if (this.data.length < 6) {
            this.valid = false;
            return;
        }

        this.mark = this.data[0] & 0xff;
        this.mark += (this.data[1] & 0xff) << 8;
        this.mark += (this.data[2] & 0xff) << 16;
        // The long cast keeps a top byte of 0x80 or more from turning the value negative, so mark
        // stays within 0 to 2^32-1.
        this.mark += (long) (this.data[3] & 0xff) << 24;
        this.payloadType = this.data[4] & 0xff;
        this.payloadType += (this.data[5] & 0xff) << 8;
        int length = this.data.length - 6;
        if (length > 10000) {
            this.valid = false;
            return;
        }
        this.payload = new byte[length];
        for (int i = 0; i < length; i++) {
            this.payload[i] = this.data[6 + i];
        }
    }
}
