import javax.microedition.rms.RecordStoreException;

public final class Settings {
    private int width = 8;
    private int height = 2;

    public final int saveSettings() throws RecordStoreException {
        // Appends a new record on every save instead of overwriting, so the store grows; loading
        // reads the last record (readFirstRecord keeps the last one it reads).
        return RecordStoreUtil.appendRecord(serialize(), "NwpDatabase");
    }

    public final void loadSettings() throws RecordStoreException {
        parseSettings(RecordStoreUtil.readFirstRecord("NwpDatabase"));
    }

    // Expects "width,height"; falls back to the defaults when nothing is stored.
    private void parseSettings(String value) {
        Settings target;
        int parsedHeight;
        if (value != null) {
            String source = value;
            // Throws StringIndexOutOfBoundsException when the stored text has no comma, and
            // NumberFormatException when a part is not an integer.
            value = value.substring(0, value.indexOf(","));
            String heightText = source.substring(source.indexOf(",") + 1, source.length());
            this.width = Integer.parseInt(value);
            target = this;
            parsedHeight = Integer.parseInt(heightText);
        } else {
            // Same defaults as the field initialisers: width 8, height 2.
            this.width = 8;
            target = this;
            parsedHeight = 2;
        }

        target.height = parsedHeight;
    }

    private String serialize() {
        Object unusedValue = null;
        String result;
        String widthText = Integer.toString(this.width);
        // Width 8 and height 2 give "8,2", the form parseSettings reads back.
        return result = (new StringBuffer()).append(widthText).append(",").append(Integer.toString(this.height)).toString();
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
