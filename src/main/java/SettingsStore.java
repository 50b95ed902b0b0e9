/*
 * Keeps game settings in static fields and saves them as one record in the "GAME_STORE" record
 * store. Each record starts with an id byte and a flag byte, and save writes 1 to both for
 * settings. load reads the fields back in the same order and widths that save writes them: ints as
 * four big-endian bytes, and booleans and the volume as one byte. readRecord returns null when no
 * record matches, when the flag is not 1, or when the store fails, and load then keeps the
 * defaults. Writes grow a single buffer held in a one-element array, so the helpers can replace
 * it.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SettingsStore {

    /**
     * These initial values stay in effect whenever load finds no record.
     */
    public static int gameSpeed = 1;
    public static boolean autoPopup = false;
    public static boolean playerRespawn = false;
    public static boolean pauseForWin = true;
    public static boolean dealemButton = false;
    public static boolean fastAfterHumanFold = true;
    public static boolean restrictedRaising = false;
    public static int blindsType = 0;
    public static int savedBlindIndex = 0;
    public static int startingBlindIndex = 0;
    public static int blindIncreaseMinutes = 1;
    public static int blindIncreaseRounds = 1;
    public static boolean soundOn = true;
    public static byte soundVolume = 100;
    public static boolean soundPrompt = true;
    public static boolean vibration = true;

    /**
     * Scans records in enumeration order. Any exception is printed and gives null.
     */
    private static byte[] readRecord(byte id) {
        byte[] record = null;
        try {
            // Passing true creates the store when it does not exist yet.
            RecordStore rs = RecordStore.openRecordStore("GAME_STORE", true);
            if (rs.getNumRecords() > 0) {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                while (re.hasNextElement()) {
                    byte[] t = re.nextRecord();
                    // Only the first record with this id counts
                    if (t.length > 0 && t[0] == id) {
                        // A record with this id but a flag other than 1 still ends the search, so
                        // later records with the same id are never read.
                        if (t[1] == 1) {
                            record = t;
                        }
                        break;
                    }
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Stamps the id and flag into bytes 0 and 1 of data[0], which the caller leaves free, then
     * either replaces an existing record with this id or adds a new one.
     */
    private static boolean writeRecord(byte[][] data, byte id) {
        RecordStore rs = null;
        try {
            data[0][0] = id;
            data[0][1] = 1;
            int recordId = -1;
            rs = RecordStore.openRecordStore("GAME_STORE", true);
            if (rs.getNumRecords() > 0) {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                while (re.hasNextElement()) {
                    int nextId = re.nextRecordId();
                    byte[] t = rs.getRecord(nextId);
                    // There is no break here, so the last record with this id is the one
                    // overwritten.
                    if (t.length > 0 && t[0] == id) {
                        recordId = nextId;
                    }
                }
            }
            if (recordId == -1) {
                rs.addRecord(data[0], 0, data[0].length);
            } else {
                rs.setRecord(recordId, data[0], 0, data[0].length);
            }
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            PokerTable.closeStore(rs);
            return false;
        }
    }

    /**
     * Returns early and keeps every default when no settings record is read.
     */
    public static void load() {
        byte[] d = readRecord((byte) 1);
        if (d == null) {
            return;
        }
        // Offset 2 skips the id and flag bytes. Each step must match save's field order and width.
        int offset = 2;
        gameSpeed = readInt(d, offset); offset += 4;
        autoPopup = readBoolean(d, offset); offset += 1;
        playerRespawn = readBoolean(d, offset); offset += 1;
        pauseForWin = readBoolean(d, offset); offset += 1;
        dealemButton = readBoolean(d, offset); offset += 1;
        fastAfterHumanFold = readBoolean(d, offset); offset += 1;
        restrictedRaising = readBoolean(d, offset); offset += 1;
        blindsType = readInt(d, offset); offset += 4;
        savedBlindIndex = readInt(d, offset); offset += 4;
        blindIncreaseMinutes = readInt(d, offset); offset += 4;
        blindIncreaseRounds = readInt(d, offset); offset += 4;
        startingBlindIndex = readInt(d, offset); offset += 4;
        soundOn = readBoolean(d, offset); offset += 1;
        soundVolume = readByte(d, offset); offset += 1;
        soundPrompt = readBoolean(d, offset); offset += 1;
        vibration = readBoolean(d, offset); offset += 1;
    }

    /**
     * The payload ends at offset 36. The buffer grows from 2 to 12, 32 and then 66 bytes, so the
     * stored record is 66 bytes, with the last 30 left as zero.
     */
    public static boolean save() {
        // The two starting bytes are reserved for the header that writeRecord fills in.
        byte[][] d = new byte[1][2];
        int offset = 2;
        offset += writeInt(gameSpeed, d, offset);
        offset += writeBoolean(autoPopup, d, offset);
        offset += writeBoolean(playerRespawn, d, offset);
        offset += writeBoolean(pauseForWin, d, offset);
        offset += writeBoolean(dealemButton, d, offset);
        offset += writeBoolean(fastAfterHumanFold, d, offset);
        offset += writeBoolean(restrictedRaising, d, offset);
        offset += writeInt(blindsType, d, offset);
        offset += writeInt(savedBlindIndex, d, offset);
        offset += writeInt(blindIncreaseMinutes, d, offset);
        offset += writeInt(blindIncreaseRounds, d, offset);
        offset += writeInt(startingBlindIndex, d, offset);
        offset += writeBoolean(soundOn, d, offset);
        offset += writeByte(soundVolume, d, offset);
        offset += writeBoolean(soundPrompt, d, offset);
        offset += writeBoolean(vibration, d, offset);
        return writeRecord(d, (byte) 1);
    }

    public static final byte readByte(byte[] br, int start) {
        return br[start++];
    }

    /**
     * Reads four bytes as a big-endian int. For example, 0, 0, 1, 2 gives 258.
     */
    public static int readInt(byte[] br, int offset) {
        int dw = 0;
        dw |= (br[offset++] & 0xFF) << 24;
        dw |= (br[offset++] & 0xFF) << 16;
        dw |= (br[offset++] & 0xFF) << 8;
        dw |= (br[offset++] & 0xFF) << 0;
        return dw;
    }

    /**
     * Only a byte of exactly 1 reads as true, and any other value reads as false.
     */
    public static boolean readBoolean(byte[] br, int offset) {
        return readByte(br, offset) == 1;
    }

    /**
     * Keeps only the low 8 bits of sc. It returns the width written so callers can advance their
     * offset.
     */
    public static int writeByte(int sc, byte[][] br, int offset) {
        final int size = 1;
        ensureCapacity(br, offset, size);
        br[0][offset] = (byte) sc;
        return size;
    }

    /**
     * Writes the int as four big-endian bytes. For example, 258 becomes 0, 0, 1, 2.
     */
    public static int writeInt(int c, byte[][] br, int offset) {
        final int size = 4;
        ensureCapacity(br, offset, size);
        br[0][offset++] = (byte)(c >>> 24 & 255);
        br[0][offset++] = (byte)(c >>> 16 & 255);
        br[0][offset++] = (byte)(c >>> 8 & 255);
        br[0][offset++] = (byte)(c >>> 0 & 255);
        return size;
    }

    public static int writeBoolean(boolean sc, byte[][] br, int offset) {
        return writeByte((byte) (sc ? 1 : 0), br, offset);
    }

    /**
     * Grows the buffer only when the write would pass its end, and copies just the first offset
     * bytes, since writes run in order.
     */
    private static void ensureCapacity(byte[][] br, int offset, int increase) {
        if (br[0].length < offset + increase) {
            // The new size is twice the needed end. For example, offset 2 plus 4 bytes on a 2-byte
            // buffer gives 12 bytes.
            byte[] next = new byte[((offset + increase) * 2)];
            if (offset > 0) {
                System.arraycopy(br[0], 0, next, 0, offset);
            }
            br[0] = next;
        }
    }
}
