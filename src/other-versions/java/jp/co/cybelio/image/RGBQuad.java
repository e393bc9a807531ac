/*
 * Packs blue, green, red and a reserved byte into one int, blue in the top byte, and unpacks the
 * three colours; no getter returns the reserved byte.
 */
package jp.co.cybelio.image;

public class RGBQuad {

  /**
   * SCCS id
   */
  public static final String cvsid = "$Revision: 5.0 $";
  private int fRgb;

  public RGBQuad() {
    this((byte) 0, (byte) 0, (byte) 0);
  }

  public RGBQuad(byte blue, byte green, byte red) {
    this(blue, green, red, (byte) 0);
  }

  public RGBQuad(byte blue, byte green, byte red, byte reserved) {
    // & 0xff stops sign extension; blue (byte) 200 makes fRgb negative, and getBlue's mask after
    // the shift still returns 200.
    fRgb = (blue & 0xff) << 24 | (green & 0xff) << 16 | (red & 0xff) << 8 | reserved & 0xff;
  }

  public int getBlue() {
    return fRgb >> 24 & 0xff;
  }

  public int getGreen() {
    return fRgb >> 16 & 0xff;
  }

  public int getRed() {
    return fRgb >> 8 & 0xff;
  }
}
