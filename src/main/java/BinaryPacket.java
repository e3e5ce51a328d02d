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
    private int type = 0;

    private void parseHeader() {
        if (this.data == null) {
            this.flag = false;
            return;
        }
        if (this.data.length < 6) {
            this.flag = false;
            return;
        }

        this.mark = this.data[0];
        this.mark += this.data[1] << 8;
        this.mark += this.data[2] << 16;
        this.mark += this.data[3] << 24;
        this.type = this.data[4];
        this.type += this.data[5] << 8;
        int length = this.data.length - 6;
        if (length > 10000) {
            this.flag = false;
            return;
        }
        this.payload = new byte[length];
        for (int i = 0; i < length; i++) {
            this.payload[i] = this.data[6 + i];
        }
    }
}
