package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * Page settings in front of each page's EMF: sixteen 32-bit values (file version, resolution,
 * paper size code, paper width and height in micrometres, direction, reduction, tray, duplex,
 * duplex margin, output bin, staple, sort, punch, continuous paper width and length) and the
 * byte size of the EMF that follows.
 */
public class SvfPageHeaderRec {

  private final int[] values;

  public SvfPageHeaderRec(int fileVersion, int resolution, int size, int width, int height,
                          int dir, int mini, int tray, int duplex, int duplexMargin,
                          int outputBin, int staple, int sort, int punch,
                          int renWidth, int renLength) {
    // The array order is the order written, and the getters index into it: 3 is the width, 4 the
    // height.
    values = new int[] {fileVersion, resolution, size, width, height, dir, mini, tray, duplex,
                        duplexMargin, outputBin, staple, sort, punch, renWidth, renLength};
  }

  /** Paper width in micrometres */
  public int getPaperWidth() {
    return values[3];
  }

  /** Paper height in micrometres */
  public int getPaperHeight() {
    return values[4];
  }

  public byte[] toBytes(int emfSize) {
    EmfPlusData d = new EmfPlusData();
    for (int i = 0; i < values.length; i++) {
      d.int32(values[i]);
    }
    // The EMF size closes the header at 17 values, or 68 bytes, so the EMF length must be known
    // before this is written.
    return d.int32(emfSize).toByteArray();
  }
}
