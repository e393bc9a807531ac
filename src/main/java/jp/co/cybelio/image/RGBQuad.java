package jp.co.cybelio.image;

/**
 * <code>RGBQuad</code> represents RGB color
 * defined in the BITMAPINFO struct
 * which is included in the bitmap file.
 */
public class RGBQuad {
    /**
     * Version informarion.
     */
    public final static String cvsid = "$Revision: 8.0 $";

    /** RGB */
    private int rgb;

    /**
     * Constructs a <code>RGBQuad</code> with 0, 0, and 0 (black).
     */
    public RGBQuad() {
        // Black with a transparency byte of 0.
        this((byte)0, (byte)0, (byte)0);
    }

    /**
     * Constructs a <code>RGBQuad</code> with R/G/B.
     *
     * @param r red
     * @param g green
     * @param b blue
     */
    public RGBQuad(byte b, byte g, byte r) {
        this(b, g, r, (byte)0);
    }

    /**
     * Constructs a <code>RGBQuad</code> with R/G/B and transparency.
     *
     * @param r red
     * @param g green
     * @param b blue
     * @param transparency transparency
     */
    public RGBQuad(byte b, byte g, byte r, byte transparency) {
        // Packs blue into the top byte, then green, red, and transparency in the lowest byte. Each
        // byte is masked so that negative bytes do not spread sign bits into the higher bytes.
        this.rgb = ((b & 0xff) << 24) | ((g & 0xff) << 16) |
                   ((r  & 0xff) << 8) | (transparency & 0xff);
    }

    /**
     * Gets the blue component
     *
     * @return blue component
     */
    public int getBlue() {
        // The mask after the shift removes the sign bits that come from a blue value of 128 or
        // more.
        return (this.rgb >> 24) & 0xff;
    }

    /**
     * Gets the green component
     *
     * @return green component
     */
    public int getGreen() {
        return (this.rgb >> 16) & 0xff;
    }

    /**
     * Gets the red component
     *
     * @return red component
     */
    public int getRed() {
        return (this.rgb >> 8) & 0xff;
    }
}
