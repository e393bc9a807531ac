/*
 * Serializes an extended wide-character text-output EMF record (type 0x54) as little-endian bytes.
 * The caller builds it around an EmrText, sets the size, bounds and two scale factors, and
 * toBytesLE writes the fixed fields followed by the EmrText bytes.
 */
package jp.co.cybelio.vfreport;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class EMR_EXTTEXTOUTW {
    private final int Type = 0x000054;
    /**
     * Written as given by setSize and never computed here; it stays 0 unless set, and recordSize()
     * supplies the matching value.
     */
    private int Size;
    private Rectangle Bounds;
    private final int iGraphicsMode = 0x02;
    private float exScale;
    private float eyScale;
    private final EmrText wEmrText;

    EMR_EXTTEXTOUTW(EmrText wEmrText){
        this.wEmrText = wEmrText;
    }

    public int recordSize(){
        // Fixed part is 36 bytes: type 4, size 4, bounds 16 and mode plus two floats 12; with 20
        // text bytes the result is 56.
        return 4 + 4 + 4 * 4 + 4 * 3 + wEmrText.dataSize();
    }
    public byte[] toBytesLE(){
        ByteBuffer buffer = ByteBuffer.allocate(recordSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(this.Type);
        buffer.putInt(this.Size);
        //Bounds
        buffer.putInt(Bounds.x);
        // Bounds must be set before toBytesLE, or the first Bounds access throws
        // NullPointerException.
        buffer.putInt(Bounds.y);
        buffer.putInt(Bounds.width);
        buffer.putInt(Bounds.height);
        buffer.putInt(iGraphicsMode);
        buffer.putFloat(exScale);
        buffer.putFloat(eyScale);
        // The EmrText bytes must not exceed dataSize(), or ByteBuffer.put throws
        // BufferOverflowException.
        buffer.put(wEmrText.toBytesLE());
        return buffer.array();
    }
    public void setSize(int size){
        Size = size;
    }
    public void setBounds(Rectangle bounds){
        Bounds = bounds;
    }

    public void setExScale(float exScale) {
        this.exScale = exScale;
    }

    public void setEyScale(float eyScale) {
        this.eyScale = eyScale;
    }
    @Override
    public String toString() {
        return "EMR_EXTTEXTOUTW" +
                " [Type=" + Type +
                ", Size=" + Size +
                ", Bounds=" + Bounds +
                ", iGraphicsMode=" + iGraphicsMode +
                ", exScale=" + exScale +
                ", eyScale=" + eyScale +
                ", wEmrText=" + wEmrText +
                "]";
    }


}
