/*
 * Decodes a type-5 packet into a Vector of LogEntry objects. The first byte gives the entry count.
 * Each entry is a little-endian 32-bit id, a two-byte size, a one-byte folder flag (1 means true)
 * and a string read by Packet.decodeString, which reports through pos_inout where the string
 * ended.
 */
import java.util.Vector;

public final class EntryListPacket extends Packet {
    private Vector entries = new Vector();

    public EntryListPacket() {
        super(5);
    }

    public EntryListPacket(byte[] data) {
        super(5);
        this.data = data;
        this.decode();
    }

    public Vector getEntries() {
        return this.entries;
    }

    private void decode() {
        if (this.data == null || this.data.length < 1) {
            this.valid = false;
            return;
        }
        int entryCount = this.data[0] & 0xff;
        int pos = 1;
        int[] pos_inout = new int[1];

        // Nine bytes per entry is a lower bound checked before decoding; for example, 3 entries
        // need at least 27 bytes.
        if (this.data.length < entryCount * 9) {
            this.valid = false;
            return;
        }
        for (int i = 0; i < entryCount; i++) {
            // If an entry's fixed part would run past the end, entries already decoded are
            // dropped, so an invalid packet yields an empty list.
            if (pos > this.data.length - 9) {
                this.entries.removeAllElements();
                this.valid = false;
                return;
            }
            long id = 0;
            id += this.data[pos++] & 0xff;
            id += (this.data[pos++] & 0xff) << 8;
            id += (this.data[pos++] & 0xff) << 16;
            id += (this.data[pos++] & 0xff) << 24;

            int size = this.data[pos++];
            size += this.data[pos++] << 8;

            boolean folder = this.data[pos++] == 1;
            String name = Packet.decodeString(this.data, pos, this.data.length - 1,
                    100, pos_inout);
            pos = pos_inout[0];

            LogEntry entry = new LogEntry(id, size, folder, name);
            this.entries.addElement(entry);
        }
    }
    
}
