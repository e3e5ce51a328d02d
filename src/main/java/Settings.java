import javax.microedition.rms.RecordStoreException;

public final class Settings {
    private int textSize = 8;
    private int listSide = 2;

    public final int saveSettings() throws RecordStoreException {
        // Appends a new record on every save instead of overwriting, so the store grows; loading
        // reads the last record (readLastRecord keeps the last one it reads).
        return RecordStoreUtil.appendRecord(serialize(), "NwpDatabase");
    }

    public final void loadSettings() throws RecordStoreException {
        parseSettings(RecordStoreUtil.readLastRecord("NwpDatabase"));
    }

    // Expects "textSize,listSide"; falls back to the defaults when nothing is stored.
    private void parseSettings(String value) {
        if (value != null) {
            // Throws StringIndexOutOfBoundsException when the stored text has no comma, and
            // NumberFormatException when a part is not an integer.
            this.textSize = Integer.parseInt(value.substring(0, value.indexOf(",")));
            this.listSide = Integer.parseInt(value.substring(value.indexOf(",") + 1, value.length()));
        } else {
            // Same defaults as the field initialisers: text size 8, list side 2.
            this.textSize = 8;
            this.listSide = 2;
        }
    }

    private String serialize() {
        // Text size 8 and list side 2 give "8,2", the form parseSettings reads back.
        return (new StringBuffer()).append(Integer.toString(this.textSize)).append(",").append(Integer.toString(this.listSide)).toString();
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public final int getListSide() {
        return this.listSide;
    }

    public final void setListSide(int listSide) {
        this.listSide = listSide;
    }
}
