/**
 * Holds one entry decoded from a list packet: a 32-bit id, a size and a name, with no setters.
 * toString joins the id and name with a hyphen.
 */
public final class LogEntry
{
    private long id = 0;
    private int size = 0;
    private String name = null;

    public LogEntry(long id, int size, boolean folder, String name)
    {
        this.id = id;
        this.size = size;
        this.name = name;
    }

    public long getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public int getSize()
    {
        return this.size;
    }

    public String toString()
    {
        return "" + id + "-" + name;
    }

}
