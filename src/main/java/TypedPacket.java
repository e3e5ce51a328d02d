/**
 * Packet that carries an integer id, set once at construction, alongside its type.
 */
public class TypedPacket extends Packet {
    private int id = -1;

    public TypedPacket(int id, int type) {
        super(type);
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}
