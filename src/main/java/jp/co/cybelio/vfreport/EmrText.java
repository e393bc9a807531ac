package jp.co.cybelio.vfreport;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The EmrText part of a text output record: reference point, character count, string offset,
 * options, clipping rectangle and dx offset (40 bytes), followed by the UTF-16 string and the
 * character spacing array.
 */
class EmrText {
    /**
     * Holds x then y. toBytesLE reads two elements, so any array set here needs at least two.
     */
    private int[] reference = { 0, 0 };
    private int chars;
    private int offString;
    private int options;
    private Rectangle rectangle = new Rectangle();
    private int offDx;
    private char[] stringBuffer = new char[0];
    private int[] dxBuffer = new int[0];

    public void setReference(int[] reference) {
        this.reference = reference;
    }

    public void setChars(int chars) {
        this.chars = chars;
    }

    public void setOffString(int offString) {
        this.offString = offString;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    public void setOffDx(int offDx) {
        this.offDx = offDx;
    }

    public void setStringBuffer(char[] stringBuffer) {
        this.stringBuffer = stringBuffer;
    }

    public void setDxBuffer(int[] dxBuffer) {
        this.dxBuffer = dxBuffer;
    }

    /** Byte count of the fixed fields, the string and the dx array. */
    public int dataSize() {
        // Ten 4-byte fields make the fixed 40 bytes, then 2 bytes per UTF-16 unit and 4 per dx
        // entry. For example, 3 characters and 3 dx values give 40 + 6 + 12 = 58 bytes.
        return 40 + stringBuffer.length * 2 + dxBuffer.length * 4;
    }

    public byte[] toBytesLE() {
        // The buffer is sized exactly from dataSize(). Little-endian order also applies to
        // putChar, so each UTF-16 unit is written low byte first.
        ByteBuffer buffer = ByteBuffer.allocate(dataSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(reference[0]);
        buffer.putInt(reference[1]);
        buffer.putInt(chars);
        buffer.putInt(offString);
        buffer.putInt(options);
        buffer.putInt(rectangle.x);
        buffer.putInt(rectangle.y);
        buffer.putInt(rectangle.width);
        buffer.putInt(rectangle.height);
        buffer.putInt(offDx);
        for (int i = 0; i < stringBuffer.length; i++) {
            buffer.putChar(stringBuffer[i]);
        }
        for (int i = 0; i < dxBuffer.length; i++) {
            buffer.putInt(dxBuffer[i]);
        }
        return buffer.array();
    }
}
