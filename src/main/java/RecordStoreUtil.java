/*
 * Static helpers over MIDP record stores. Each one opens the named store, creating it if absent,
 * and closes it in a finally block, where a close failure is shown through NwpMIDlet rather than
 * thrown. appendRecord stores plain strings as whole records and readLastRecord reads them back.
 * saveEntry stores key-value pairs as length-prefixed records and readAllPairs reads them;
 * saveEntry skips a pair already present and keeps at most three pairs by rebuilding the store.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreUtil {
    public static String readLastRecord(String storeName) throws RecordStoreException {
        String result = null;
        byte[] bs = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            // getSize covers the whole store, so the buffer usually fits any record; it is still
            // grown when a record is larger.
            bs = new byte[rs.getSize()];
            // Every record is read in turn and each overwrites result, so the text read at the
            // last id is returned; an empty store returns null.
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                if (rs.getRecordSize(i) > bs.length)
                    bs = new byte[rs.getRecordSize(i)];
                int read = rs.getRecord(i, bs, 0);
                result = new String(bs, 0, read);
            }
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException rsEx) {
                NwpMIDlet.instance.showException(rsEx);
            }
        }
        return result;
    }

    public static int appendRecord(String obj, String storeName) throws RecordStoreException {
        RecordStore rs = null;
        int result = 0;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            byte[] bs = obj.getBytes();
            // The value returned is the new record's id from addRecord.
            result = rs.addRecord(bs, 0, bs.length);
          return result;
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException rsEx) {
                NwpMIDlet.instance.showException(rsEx);
            }
        }
    }

    public static String[] readAllPairs(String storeName) throws Exception {
        RecordStore rs = null;
        String[] result = null;
        byte[] bs = null;
        int numRecords = 0;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            numRecords = rs.getNumRecords();
            // Two slots per record: the key at an even index and its value at the next odd one.
            result = new String[numRecords * 2];
            bs = new byte[rs.getSize()];
            for (int i = 1, j = 0; i <= rs.getNumRecords(); i++) {
                if (rs.getRecordSize(i) > bs.length)
                    bs = new byte[rs.getRecordSize(i)];
                rs.getRecord(i, bs, 0);
                // Lengths are single unsigned bytes, so a record [2,'a','b',1,'c'] yields "ab" and
                // then "c".
                int keyLen = bs[0] & 0xFF;
                result[j] = new String(bs, 1, keyLen);
                int valueLen = bs[keyLen + 1] & 0xff;
                j++;
                result[j] = new String(bs, keyLen + 2, valueLen);
                j++;
            }
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException rsEx) {
                NwpMIDlet.instance.showException(rsEx);
            }
        }
        return result;
    }

    public static void saveEntry(String key, String value, String storeName) throws Exception {
        byte[] toInsert = null;
        byte[] keyBytes = key.getBytes();
        byte[] valueBytes = value.getBytes();
        // Layout is key length, key bytes, value length, value bytes. Each length must fit in 0 to
        // 255 for readAllPairs to read it back intact.
        toInsert = new byte[keyBytes.length + valueBytes.length + 2];
        toInsert[0] = (byte) (keyBytes.length);
        for (int i = 1; i <= keyBytes.length; ++i) {
            toInsert[i] = keyBytes[i - 1];
        }
        toInsert[keyBytes.length + 1] = (byte) (valueBytes.length);
        for (int i = keyBytes.length + 2; i < toInsert.length; ++i) {
            toInsert[i] = valueBytes[i - keyBytes.length - 2];
        }
        if (!containsRecord(storeName, toInsert)) {
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(storeName, true);
                rs.addRecord(toInsert, 0, toInsert.length);
            } finally {
                try {
                    if (rs != null) {
                        rs.closeRecordStore();
                    }
                } catch (RecordStoreException rsEx) {
                    NwpMIDlet.instance.showException(rsEx);
                }
            }
        }
    }

    private static boolean containsRecord(String storeName, byte[] pattern) throws Exception {
        RecordStore rs = null;
        byte[] bs = null;
        boolean result = false;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            bs = new byte[rs.getSize()];
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                if (rs.getRecordSize(i) > bs.length)
                    bs = new byte[rs.getRecordSize(i)];
                int read = rs.getRecord(i, bs, 0);
                // Whole records are compared as strings ignoring case, so pairs differing only in
                // case count as duplicates.
                if ((new String(pattern)).equalsIgnoreCase(new String(bs, 0, read)))
                    result = true;
            }
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException rsEx) {
                NwpMIDlet.instance.showException(rsEx);
            }
        }
        if (!result) {
            String[] pairs = readAllPairs(storeName);
            // Three devices are kept: the oldest is dropped before the new one is added.
            if (pairs.length >= 6) {
                // With pairs A, B and C stored, the store is deleted and B and C are saved again,
                // so once saveEntry adds the new pair D the store holds B, C and D. Each of these
                // saveEntry calls runs containsRecord again on the smaller store.
                RecordStore.deleteRecordStore(storeName);
                saveEntry(pairs[2], pairs[3], storeName);
                saveEntry(pairs[4], pairs[5], storeName);
            }
        }
        return result;
    }

}
