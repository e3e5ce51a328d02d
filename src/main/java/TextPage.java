import java.util.Vector;

public final class TextPage extends BaseModel {
    /** Holds value of property title. */
    private String title = null;
    /** Holds value of property lines. */
    private Vector lines = new Vector();
    private int type = 0;
    private int lineCount = 0;

    /** Creates a new instance of TextPage */
    public TextPage() {
    }

    /** Getter for property title.
     * @return Value of property title.
     */
    public String getTitle() {
        return title;
    }

    /** Getter for property lines.
     * @return Value of property lines.
     */
    public Vector getLines() {
        return lines;
    }

    /**
     * Getter for property type.
     * @return Value of property type.
     */
    public int getType() {
        return type;
    }

    public void parse(byte[] data) {
        int[] tmp = null;
        if (data == null || data.length < 4) {
            return;
        }
        this.type = data[0];
        this.type += data[1] << 8;
        this.lineCount = data[2] & 0xff;
        this.lineCount += (data[3] & 0xff) << 8;
        if (this.type < 0) {
            this.type += 256;
        }
        if (data[1] > 0) {
            this.type = 0;
        }
        int tmp_str_pos = 0;
        int pos = 5;
        tmp = new int[1];
        String tmp_str = Packet.decodeString(data, pos, data.length - 1, 100, tmp);
        pos = tmp[0];
        this.title = Packet.decodeString(data, pos, data.length - 1, 3000, tmp);
        pos = tmp[0];
        int i = 0;
        while (pos < data.length - 1) {
            String line = Packet.decodeString(data, pos, data.length - 1, 75, tmp);
            this.lines.addElement(line);
            pos = tmp[0];
            i++;
            if (i == this.lineCount) {
                break;
            }
        }
        for (; i < this.lineCount; i++) {
            this.lines.addElement("");
        }
    }

}
