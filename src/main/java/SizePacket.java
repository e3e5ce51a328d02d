/**
 * Encodes a type-16 packet whose three-byte payload is commandId's low byte followed by value's
 * low and high bytes. For example, commandId 2 and value 300 give the bytes 16, 3, 0, 2, 44, 1.
 */
public final class SizePacket extends Packet {
    private int commandId = -1;
    private int value = -1;

    public SizePacket(int commandId, int value) {
        super(16);
        this.commandId = commandId;
        this.value = value;
    }

    public final void encode() {
        this.length = 3;
        this.data = new byte[3 + this.length];
        this.writeHeader(this.getType(), this.length);
        this.data[3] = (byte)this.commandId;
        this.data[4] = (byte)(this.value & 255);
        this.data[5] = (byte)(this.value >> 8);
    }
}
