/*
 * Builds byte records for a print stream and writes them to a VfrSpooler. Text bytes collect in a
 * fixed-size buffer and go out as one record, behind a header copied from a template whose length
 * fields are filled from the buffered count. Form data is wrapped the same way in a new array and
 * written at once. The get methods return small control sequences, each made of the two-byte
 * SEPARATOR, a length byte, a one-byte code and data, for the caller to place. initilize must run
 * before any text is buffered.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

public class FiBridgeIIDriver extends
        MultiByteCharacterHandler {
    public static final String cvsid = "$Revision: 5.1 $";

    private static final byte HEADER = 0x5a;

    private static final int SEPARATOR = 0x2bd3;

    private static final byte AMB = (byte) 0xd2;

    private static final byte AMI = (byte) 0xc6;

    private static final byte SCFL = (byte) 0xf0;

    private static final byte TRN = (byte) 0xda;

    private static final int IMM = 0xd3abcc;

    private static final byte SII = (byte) 0xc2;

    private static final byte[] REC_CMD_PAGESTART = new byte[] { 0x00, 0x11, 0, 0, 0, 13, 0, 0,
            0x5a, 0x00, 0x08,
            (byte) 0xd3, (byte) 0xa8, (byte) 0xaf, 0x00, 0x00, 0x00 };

    private static final byte[] REC_CMD_PAGEEND = new byte[] { 0x00, 0x11, 0, 0, 0, 13, 0, 0,
            0x5a, 0x00, 0x08,
            (byte) 0xd3, (byte) 0xa9, (byte) 0xaf, 0x00, 0x00, 0x00 };

    private static final byte[] REC_CMD_TEXTHEAD = new byte[] { 0x00, 0x00, 0, 0, 0, 0, 0, 0,
            0x5a, 0x00, 0,
            (byte) 0xd3, (byte) 0xee, (byte) 0x9b, 0x00, 0x00, 0x00 };

    private static final byte[] REC_CMD_FORMHEAD = new byte[] { 0x00, 0x00, 0, 0, 0, 0, 0, 0,
            0x5a, 0x00, 0,
            (byte) 0xd3, (byte) 0xab, (byte) 0xcc, 0x00, 0x00, 0x00 };

    private VfrSpooler fOut;

    /**
     * Reusable header for text records; it is refilled from REC_CMD_TEXTHEAD before every flush.
     */
    private byte[] fHeader;

    private byte[] fBuffer;

    /**
     * Number of valid bytes at the start of fBuffer; bytes past it are stale.
     */
    private int fBCount;

    protected boolean fFontID63Compat;

    /**
     * コンストラクタ
     * 
     * @param out
     * @param mapper
     */
    public FiBridgeIIDriver(VfrSpooler out,
            MultiByteCharacter mapper) {
        super(mapper);
        fOut = out;
        fHeader = new byte[REC_CMD_TEXTHEAD.length];
    }

    public void close() {
    }

    /**
     * 初期化メソッド
     * @param bufferSize
     */
    public void initilize(int bufferSize) {
        // Any text still buffered is dropped, because the count is reset without a flush.
        fBuffer = new byte[bufferSize];
        fBCount = 0;
    }

    public void outputStartPage() {
        output(REC_CMD_PAGESTART);
    }

    public void outputEndPage() {
        output(REC_CMD_PAGEEND);
    }

    public void outputTextData(byte[] data) {
        // Flushes first when the new bytes would not fit, so a record never splits one chunk. A
        // chunk longer than the whole buffer still cannot fit after the flush.
        if (fBuffer.length < fBCount + data.length) {
            writeTextData();
        }
        System.arraycopy(data, 0, fBuffer, fBCount, data.length);
        fBCount += data.length;
    }

    public void writeTextData() {
        // An empty buffer writes nothing, so a flush with no pending text adds no empty record.
        if (fBCount > 0) {
            setRecordTextHead();
            output(fHeader);
            output(fBuffer, fBCount);
        }
        fBCount = 0;
    }

    private void setRecordTextHead() {
        // Copies the template each time so the previous record's length fields are overwritten.
        System.arraycopy(REC_CMD_TEXTHEAD, 0, fHeader, 0,
                REC_CMD_TEXTHEAD.length);
        // Each length field counts the bytes from its own offset to the record's end. With 100
        // buffered bytes, offset 9 gets 108, offset 4 gets 113 and offset 0 gets 117, which is the
        // 17-byte header plus 100.
        int len = fBCount + 8;
        convertToByte(fHeader, 9, len, 2);
        len = len + 5;
        convertToByte(fHeader, 4, len, 2);
        len = len + 4;
        convertToByte(fHeader, 0, len, 2);
    }

    /**
     * レコードセット
     * 
     * @param data
     */
    public void outputRecordSetForm(byte[] data) {
        // Uses the same length layout as setRecordTextHead, but the header and data share one new
        // array and go out in one write.
        byte[] head = new byte[REC_CMD_FORMHEAD.length + data.length];
        System.arraycopy(REC_CMD_FORMHEAD, 0, head, 0,
                REC_CMD_FORMHEAD.length);
        System.arraycopy(data, 0, head, REC_CMD_FORMHEAD.length,
                data.length);
        int len = data.length + 8;
        convertToByte(head, 9, len, 2);
        len = len + 5;
        convertToByte(head, 4, len, 2);
        len = len + 4;
        convertToByte(head, 0, len, 2);
        output(head);
    }

    public void output(byte[] data) {
        fOut.write(data, 0, data.length);
    }
    
    public void output(byte[] data, int len) {
        fOut.write(data, 0, len);
    }

    // 値を上位バイトから順に書き込む
    private int convertToByte(byte[] data, int index, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            data[index++] = (byte) ((value >> (8 * (bytes - 1 - i))) & 0xff);
        }
        return bytes;
    }

    public byte[] getMoveAbsoluteBaseline(int units) {
        byte[] data = new byte[6];
        convertToByte(data, 0, SEPARATOR, 2);
        // The length byte counts itself and everything after it: 1 byte of length, 1 byte of code
        // and 2 bytes of data.
        data[2] = 4; // Dataのバイト数 + 2
        data[3] = AMB;
        convertToByte(data, 4, units, 2); // Data
        return data;
    }

    public byte[] getMoveAbsoluteInline(int units) {
        byte[] data = new byte[6];
        convertToByte(data, 0, SEPARATOR, 2);
        data[2] = 4; // Dataのバイト数 + 2
        data[3] = AMI;
        convertToByte(data, 4, units, 2); // Data
        return data;
    }

    public byte[] getSetLocalFontCode(int values) {
        byte[] data = new byte[5];
        convertToByte(data, 0, SEPARATOR, 2);
        data[2] = 3; // Dataのバイト数 + 2
        data[3] = SCFL;
        // Only the low 8 bits of values are sent.
        data[4] = (byte) values; // Data
        return data;
    }

    public byte[] getTransmitData(byte[] values) {
        byte[] data = new byte[values.length + 4];
        convertToByte(data, 0, SEPARATOR, 2);
        // Computed from the array size. For example, 10 data bytes give 14 - 2 = 12. The cast
        // keeps only the low 8 bits.
        data[2] = (byte) (data.length - 2); // Dataのバイト数 + 2
        data[3] = TRN;
        System.arraycopy(values, 0, data, 4, values.length);
        return data;
    }

    /**
     * Same as the single-argument form, but copies only values[off .. off+len).
     */
    public byte[] getTransmitData(byte[] values, int off, int len) {
        byte[] data = new byte[len + 4];
        convertToByte(data, 0, SEPARATOR, 2);
        data[2] = (byte) (data.length - 2); // Dataのバイト数 + 2
        data[3] = TRN;
        System.arraycopy(values, off, data, 4, len);
        return data;
    }

    public byte[] getSIICode(int values) {
        byte[] data = new byte[6];
        convertToByte(data, 0, SEPARATOR, 2);
        data[2] = 4; // Dataのバイト数 + 2
        data[3] = SII;
        convertToByte(data, 4, values, 2); // Data
        return data;
    }

    public void setFontID63Compat(boolean b) {
        fFontID63Compat = b;
    }

}
