/*
 * Checks the packet formats on their own, without the emulator: header limits through the private
 * isValidHeader, the phone's encoders byte by byte, and decoders fed hand-built payloads. Lengths
 * and UTF-16 text are written low byte first. Each test builds its own objects, so their order
 * does not matter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

/** The packets that the connection jobs rest on, encoded and decoded as protocol.md gives them. */
public class PacketRulesTest {

    /**
     * Reaches the private check by reflection with a header of type, then length low byte first;
     * 10010 becomes bytes 26 and 39, since 39 × 256 + 26 = 10010.
     */
    static boolean valid(int type, int length) throws Exception {
        Method m = PacketReader.class.getDeclaredMethod("isValidHeader", byte[].class);
        m.setAccessible(true);
        return ((Boolean) m.invoke(null, new Object[] {new byte[] {(byte) type, (byte) length, (byte) (length >> 8)}})).booleanValue();
    }

    @Test
    public void headerLimitsByType() throws Exception {
        // Limits differ by type, so each assertion pairs a type with a length on one side of its
        // limit; type 3's bound lies exactly between 250 and 251.
        assertTrue(valid(1, 30));
        assertFalse(valid(2, 31));
        assertTrue(valid(3, 250));
        assertFalse(valid(3, 251));
        assertTrue(valid(18, 10010));
        assertFalse(valid(5, 10011));
        assertFalse(valid(7, 0));
    }

    @Test
    public void versionStringIsUtf16LowFirstWithATerminator() {
        StringMessage version = new StringMessage("01.01.00");
        version.encode();
        byte[] data = version.getData();
        // "01.01.00" is 8 characters plus a terminator, 9 UTF-16 units or 18 bytes after the
        // three-byte header. The header reads 1, 18, 0, and the character '0' is followed by its
        // zero high byte.
        assertEquals(3 + 18, data.length);
        assertArrayEquals(new byte[] {1, 18, 0, '0', 0}, new byte[] {data[0], data[1], data[2], data[3], data[4]});
        byte[] payload = new byte[18];
        System.arraycopy(data, 3, payload, 0, 18);
        assertEquals("01.01.00", new StringMessage(payload).getText());
    }

    @Test
    public void listReadsGeneralAndPresentationSizes() {
        // Each entry is a 7-byte head, then a UTF-16 name, low byte first, ending in two zero
        // bytes; the second id, 2,1,0,0, reads as 2 + 1 × 256 = 258.
        byte[] list = {2,
            1, 0, 0, 0, (byte) 0xff, (byte) 0xff, 0, 'A', 0, 0, 0,
            2, 1, 0, 0, 16, 0, 0, 'B', 0, 'c', 0, 0, 0};
        Vector entries = new EntryListPacket(list).getEntries();
        assertEquals(2, entries.size());
        LogEntry general = (LogEntry) entries.elementAt(0);
        LogEntry slides = (LogEntry) entries.elementAt(1);
        assertEquals(-257, general.getSize());
        assertEquals("A", general.getName());
        assertEquals(258, slides.getId());
        assertEquals(16, slides.getSize());
        assertEquals("Bc", slides.getName());
    }

    @Test
    public void listOfManyEntriesCutsALongNameAndReadsOnFromItsEnd() {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        // The count 130 is above 127, so it comes out right only if the count byte is read
        // unsigned.
        list.write(130);
        for (int i = 0; i < 130; i++) {
            list.write(new byte[] {(byte) i, 0, 0, 0, 16, 0, 0}, 0, 7);
            // Entry 0 gets a 101-character name and the others one character each; the decoder
            // keeps 100 of them yet resumes after the terminator, so entry 1 still reads id 1.
            for (int c = 0; c < (i == 0 ? 101 : 1); c++) {
                list.write(new byte[] {'x', 0}, 0, 2);
            }
            list.write(new byte[2], 0, 2);
        }
        Vector entries = new EntryListPacket(list.toByteArray()).getEntries();
        assertEquals(130, entries.size());
        assertEquals(100, ((LogEntry) entries.elementAt(0)).getName().length());
        assertEquals(1, ((LogEntry) entries.elementAt(1)).getId());
        assertEquals("x", ((LogEntry) entries.elementAt(129)).getName());
    }

    @Test
    public void phonePacketsCarryTheirPayloads() {
        StringWritePacket choose = new StringWritePacket(1, 7, "x");
        choose.encode();
        // The length byte counts only the payload: 7 bytes after the header for the choose packet,
        // 3 for the key and pointer packets, 1 for the stop.
        assertArrayEquals(new byte[] {21, 7, 0, 1, 0, 7, 'x', 0, 0, 0}, choose.getData());
        SizePacket key = new SizePacket(0, 63557);
        key.encode();
        // 63557 is 0xF845, sent as 0x45 then 0xF8.
        assertArrayEquals(new byte[] {16, 3, 0, 0, (byte) 0x45, (byte) 0xf8}, key.getData());
        SixByteMessage pointer = new SixByteMessage(2, 1);
        pointer.encode();
        assertArrayEquals(new byte[] {19, 3, 0, 2, 0, 1}, pointer.getData());
        ValueMessage stop = new ValueMessage(1);
        stop.encode();
        assertArrayEquals(new byte[] {2, 1, 0, 1}, stop.getData());
    }

    @Test
    public void pageIsReadFromThePcsBinaryPacket() {
        byte[] data = {9, 9, 9, 9, 0, 0,
            1, 0, 3, 0, 0,
            'P', 0, 0, 0,
            'n', 0, 'o', 0, 0, 0,
            'A', 0, 0, 0,
            'B', 0, 0, 0};
        BinaryPacket packet = new BinaryPacket(data);
        TextPage page = new TextPage();
        page.parse(packet.getPayload());
        assertEquals(1, page.getCurrentSlide());
        assertEquals("no", page.getNotes());
        assertEquals(3, page.getTitles().size());
        assertEquals("A", page.getTitles().elementAt(0));
        assertEquals("B", page.getTitles().elementAt(1));
        assertEquals("", page.getTitles().elementAt(2));
        // Five bytes are too few for a binary packet to count as valid.
        assertFalse(new BinaryPacket(new byte[5]).isValid());
    }

    @Test
    public void resultPacketCarriesItsNumber() {
        LabeledValuePacket result = new LabeledValuePacket(new byte[] {0, 0, 0, 0, 'x', 0, 0, 0});
        assertTrue(result.isValid());
        assertEquals(0, result.getNumber());
        // A first byte of 200 gives 200, not the negative value a signed byte would give.
        assertEquals(200, new LabeledValuePacket(new byte[] {(byte) 200, 0, 0, 0, 'x', 0, 0, 0}).getNumber());
        // A four-byte packet is refused.
        assertFalse(new LabeledValuePacket(new byte[4]).isValid());
    }
}
