import java.util.Vector;

public final class TextPage extends BaseModel {
    /** The current slide's notes. */
    private String notes = null;
    /** Each slide's title. */
    private Vector titles = new Vector();
    private int currentSlide = 0;
    private int slideCount = 0;

    /** Creates a new instance of TextPage */
    public TextPage() {
    }

    /** Getter for property notes.
     * @return Value of property notes.
     */
    public String getNotes() {
        return notes;
    }

    /** Getter for property titles.
     * @return Value of property titles.
     */
    public Vector getTitles() {
        return titles;
    }

    /**
     * Getter for property currentSlide.
     * @return Value of property currentSlide, the current slide's zero-based index.
     */
    public int getCurrentSlide() {
        return currentSlide;
    }

    public void parse(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        // The low byte is signed, so the +256 below corrects it: 0x90 reads as -112 and becomes
        // 144. Any high byte above 0 sets the slide to 0.
        this.currentSlide = data[0];
        this.currentSlide += data[1] << 8;
        this.slideCount = data[2] & 0xff;
        this.slideCount += (data[3] & 0xff) << 8;
        if (this.currentSlide < 0) {
            this.currentSlide += 256;
        }
        if (data[1] > 0) {
            this.currentSlide = 0;
        }
        // Byte 4 is skipped.
        int pos = 5;
        int[] tmp = new int[1];
        // The application's name, which the page does not keep.
        Packet.decodeString(data, pos, data.length - 1, 100, tmp);
        pos = tmp[0];
        this.notes = Packet.decodeString(data, pos, data.length - 1, 3000, tmp);
        pos = tmp[0];
        int i = 0;
        // Titles are read until the data ends or slideCount is reached. A slideCount of 0 reads
        // every title, since i is at least 1 when compared.
        while (pos < data.length - 1) {
            String title = Packet.decodeString(data, pos, data.length - 1, 75, tmp);
            this.titles.addElement(title);
            pos = tmp[0];
            i++;
            if (i == this.slideCount) {
                break;
            }
        }
        // Missing titles are padded with "", so there are at least slideCount entries.
        for (; i < this.slideCount; i++) {
            this.titles.addElement("");
        }
    }

}
