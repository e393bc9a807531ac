/*
 * Translates drawing requests into calls on the inherited RPCSDriver output and set methods: page
 * setup, rectangles, polygons, rounded and chamfered rectangles, arcs, fans, lines, colors, hatch
 * brushes, fonts, text and bitmap images. Most methods compute point tables, flag bytes or packed
 * image data and pass them on. setPrintArea must run before outputPageStart, and
 * setColorPaletteArea and setPaintPatternArea must allocate their tables before any palette, color
 * or pattern call uses them. Font definitions are deduplicated in a table held by the caller's
 * RPCSHeader, and brush definitions in fPatternFlag, so each is sent once. Bitmap methods may
 * repack rows whose bit width is not a byte multiple, and may compress through the inner encM9
 * class, which reorders each row's bytes and encodes it as offset and replace commands behind a
 * four-byte length.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.cybelio.image.RGBQuad;

/**
 * Holds per-page state that the public methods share: printable size in dots, color mode and
 * dither byte, the palette, and the hatch-pattern table with its defined-brush flags. Nearly every
 * method only converts its arguments into point tables, flag bytes or packed image data and hands
 * them to an inherited output method or to setDrawStretchBlt.
 */
class VfrRPCSDriver extends RPCSDriver {
  public static final int DEFAULT = -1;

  /**
   * Palette rows of red, green and blue in columns 0 to 2 (the PALETTE_* indices). It stays null
   * until setColorPaletteArea runs, so that call must come before setColorPalette, getColorPalette
   * and both outSetColor methods; each of them maps an index outside the table to entry 0.
   */
  private int[][] fPalette; // RGB 0.255

  /**
   * Color mode copied from outputPageStart's first argument; COLOR_MONO (0) makes outSetColor send
   * one-byte color and mask patterns, and any other value sends three-byte RGB ones.
   */
  private int fColor;
  /**
   * Dither byte sent by both outSetColor methods; outputPageStart resets it to 0 and nothing else
   * in the class changes it.
   */
  private int fDither;

  /**
   * One 128-byte slot per hatch index, allocated by setPaintPatternArea; setPaintPattern fills a
   * slot and the two-argument selectPaintPattern sends it as a brush definition.
   */
  private byte[][] fPatternTbl;
  /**
   * One flag per brush number already defined with outputDefineBrush, so each is defined once
   * until clearPaintPatternFlag reallocates the array. It is fPatternCnt + 11 long because the
   * three-argument selectPaintPattern uses numbers fPatternCnt + mIndex / 10, which fit while
   * mIndex / 10 is at most 10.
   */
  private byte[] fPatternFlag;
  private int fPatternCnt;

  /**
   * Printable width and height in device dots, set by setPrintArea and read by outputPageStart and
   * the two getters.
   */
  private int fPaperSizeW;
  private int fPaperSizeH;

  private static final int COLOR_MONO = 0, COLOR_COLOR = 1;
  private static final int PALETTE_RED = 0, PALETTE_GREEN = 1, PALETTE_BLUE = 2;
  /**
   * Column indexes into each row of rpcsHeader.fFont; FONT_POSY is the last column, which is why
   * new rows are allocated FONT_POSY + 1 wide.
   */
  private static final int FONT_DIRECTION = 0, FONT_ESCAPEMENT = 1, FONT_SYTLE = 2;
  private static final int FONT_DEVICENO = 3, FONT_CELLWIDTH = 4, FONT_CELLHEIGHT = 5;
  private static final int FONT_POSY = 6; // 重複チェック用カラム
  private static final int GETBIT_LOW = 0, GETBIT_HIGH = 1;
  private static final int FONTTYPE_1BYTE = 1;
  private static final int FONTTYPE_2BYTE = 0;

  /**
   * Width and height pairs in portrait order for paper sizes 0 to 7. setPrintArea takes them as
   * dots at resolution 400, scales them by resolution / 400 otherwise, and swaps the pair when
   * orientation is non-zero.
   */
  private static final int paperSizeTbl[][] = {
    {1660, 2320}, // paper size 0
    {2320, 3320}, // paper size 1
    {3320, 4640}, // paper size 2
    {4640, 6640}, // paper size 3
    {2854, 4040}, // paper size 4
    {4027, 5720}, // paper size 5
    {3387, 4387}, // paper size 6
    {2550, 4200}  // paper size 7
  };

  // rpcsFlg指定時に使用する用紙サイズ
  private static final int paperSizeTbl2[][] = {
    {1574, 2330}, // paper size 0
    {2330, 3307}, // paper size 1
    {3307, 4677}, // paper size 2
    {4677, 6614}, // paper size 3
    {2866, 4047}, // paper size 4
    {4047, 5732}, // paper size 5
    {3400, 4400}, // paper size 6
    {2550, 4200}  // paper size 7
  };

  /**
   * Device font attribute for 1-byte characters, indexed by font type. font1Tbl2 replaces it when
   * the header's useOCRB30 is set and differs from it only at index 2.
   */
  private static final short[] font1Tbl = {
    8, 24, 8, 8, 8, 8
  };
  private static final short[] font1Tbl2 = {
    8, 24, 48, 8, 8, 8
  };

  /**
   * Device font attribute for 2-byte characters; only font types 0 and 1 exist, so a larger type
   * throws ArrayIndexOutOfBoundsException in getFontID and getFontID2.
   */
  private static final short[] font2Tbl = {
    8, 12,
  };

  /**
   * One row per line type 0 to 5: a 32-bit pattern word and a second value, both passed unchanged
   * to outputSetLineStyle by outputLineStyle.
   */
  private static final int linePtnTbl[][] = {
    {0xFFFFFFFF, 1}, // 0
    {0xFFC0FFC0, 1}, // 1
    {0xFFC0FFC0, 2}, // 2
    {0xFFC0FFC0, 3}, // 3
    {0xFFFFF0F0, 2}, // 4
    {0xFFFF8E38, 2}, // 5
  };

  /**
   * The well-known factor for approximating a quarter circle with a cubic Bezier curve.
   * setArcBezierPoints arrives at the same value for a 90-degree step, and
   * outputDrawRoundRectangle uses one minus it as the distance from a corner to a control point.
   */
  private static final double CIR_VAL =  .55228474983;

  int dwi = 0;

  public VfrRPCSDriver(VfrSpooler s) {
    super(s);
  }

  /**
   *　
   * <code>outputPageStart</code>
   *
   * @param field1 COLOR
   * @param field8 高さ(0のときは印刷領域の高さ)
   */
  public void outputPageStart(int field1, int field2, int field3, int field4,
                              int field5, int field6, int field7, int field8) {
    // A height of 0 means the full printable height, so setPrintArea must have run first; with
    // fPaperSizeH 3480, field8 0 becomes 3480.
    if (field8 == 0) {
      field8 = fPaperSizeH;
    }
    this.fColor = field1;
    this.fDither = 0;

    // The page size always comes from setPrintArea rather than from the arguments, and field3 / 10
    // fills two byte slots: field3 600 gives 60 in both. Values of fColor, field2 or field3 / 10
    // outside the byte range wrap when cast.
    outputPageStart(fPaperSizeW, fPaperSizeH,
                    (byte) fColor, (byte) field2, (byte) (field3 / 10),
                    (byte) (field3 / 10), field8, field4,
                    field5, field6, field7);
  }

  /**
   *　
   * <code>setPrintArea</code>
   *
   * @param size int size
   * @param orientation int orientation
   * @param resolution int resolution
   * @param w int w
   * @param h int h
   */
  public void setPrintArea(int size, int orientation, int resolution, int w, int h) {
    // Sizes 0 to 7 come from paperSizeTbl; any other size takes w and h as the printable size in
    // dots unchanged.
    if (size < paperSizeTbl.length && size >= 0) {
      switch (resolution) {
        case 400:
          // Orientation 0 keeps the portrait order; any other value swaps width and height.
          fPaperSizeW = (orientation == 0) ? paperSizeTbl[size][0] : paperSizeTbl[size][1];
          fPaperSizeH = (orientation == 0) ? paperSizeTbl[size][1] : paperSizeTbl[size][0];
          break;
        default:
          fPaperSizeW = (orientation == 0) ? paperSizeTbl[size][0] : paperSizeTbl[size][1];
          fPaperSizeH = (orientation == 0) ? paperSizeTbl[size][1] : paperSizeTbl[size][0];
          // Integer scaling from the table's 400-dot basis: size 0 portrait at 600 gives 1660 *
          // 600 / 400 = 2490 by 2320 * 600 / 400 = 3480.
          fPaperSizeW = fPaperSizeW * resolution / 400;
          fPaperSizeH = fPaperSizeH * resolution / 400;
          break;
      }
    } else {
      fPaperSizeW = w;
      fPaperSizeH = h;
    }
  }

  /**
   * Variant that subtracts a margin on both sides, can take the alternate paperSizeTbl2
   * dimensions, and accepts size 8 as a custom size in millimetres.
   */
  public void setPrintArea(int size, int orientation, int resolution,
      final double w, final double h, final int printWdOffset, final int printHtOffset,
      boolean rpcsFlg) {

	  if (size < paperSizeTbl.length && size >= 0) {
		  switch (resolution) {
		    // At resolution 400 the offsets and rpcsFlg are ignored and paperSizeTbl is used as it
		    // stands.
		    case 400:
		      fPaperSizeW = (orientation == 0) ? paperSizeTbl[size][0] : paperSizeTbl[size][1];
		      fPaperSizeH = (orientation == 0) ? paperSizeTbl[size][1] : paperSizeTbl[size][0];
		      break;
		    default:
		      // rpcsFlg selects paperSizeTbl2 only when the resolution is not 400.
		      if (rpcsFlg) {
				    fPaperSizeW = (orientation == 0) ? paperSizeTbl2[size][0] : paperSizeTbl2[size][1];
				    fPaperSizeH = (orientation == 0) ? paperSizeTbl2[size][1] : paperSizeTbl2[size][0];
		      } else {
				    fPaperSizeW = (orientation == 0) ? paperSizeTbl[size][0] : paperSizeTbl[size][1];
				    fPaperSizeH = (orientation == 0) ? paperSizeTbl[size][1] : paperSizeTbl[size][0];
		      }

          // Each offset is subtracted twice, once per side: rpcsFlg with size 1 portrait at 600
          // and printWdOffset 50 gives 2330 * 600 / 400 - 100 = 3395.
          fPaperSizeW = fPaperSizeW * resolution / 400 - printWdOffset * 2;
		      fPaperSizeH = fPaperSizeH * resolution / 400 - printHtOffset * 2;

		      // A computed height of exactly 6775 is stored one dot lower, as 6774.
		      if (fPaperSizeH == 6775) {
		        fPaperSizeH--;
		      }
		      break;
		  }
	  } else {
      // Size 8 converts millimetres at resolution / 25.4 dots per millimetre and truncates before
      // subtracting the margins: w 210 at 600 gives (int) 4960.6 = 4960, minus 2 * printWdOffset.
      if (size == 8) {
        // w, h はミリ単位
        double mmToPC = resolution / 25.4;
        fPaperSizeW = (int) (w * mmToPC) - printWdOffset * 2;
        fPaperSizeH = (int) (h * mmToPC) - printHtOffset * 2;
      } else {
        // Any other size outside the table treats w and h as dots, truncated, with no margin
        // subtracted.
        fPaperSizeW = (int) w;
        fPaperSizeH = (int) h;
      }
	  }
  }

  /**
   *　getPrintAreaWidth
   *
   * @return int
   */
  public int getPrintAreaWidth() {
    return fPaperSizeW;
  }

  /**
   *　getPrintAreaHeight
   *
   * @return int
   */
  public int getPrintAreaHeight() {
    return fPaperSizeH;
  }

  /**
   *　
   * <code>outputDrawRectangle</code>
   *
   * @param fill int
   * @param border int
   * @param x0 int startPosX
   * @param y0 int startPosY
   * @param x1 int endPosX
   * @param y1 int endPosY
   */
  public void outputDrawRectangle(int fill, int border, int x0, int y0, int x1, int y1) {
    // The flag byte from makeDrawFlag leads, followed by two zero bytes and the corner coordinates
    // unchanged.
    outputDrawRectangle(makeDrawFlag(fill, border), (byte) 0,
                        (byte) 0, x0, y0, x1, y1);
  }

  /**
   *
   *
   * @param fill int
   * @param border int
   * @return byte
   */
  private byte makeDrawFlag(int fill, int border) {
    // Maps fill and border to the drawing flag: no fill gives 0x00 whatever the border; fill with
    // border 0 gives 0x02, and fill with any other border gives 0x04.
    byte flag;

    if (border == 0) {
      flag = (byte) (fill != 0 ? 0x02 : 0x00);
    } else {
      flag = (byte) (fill != 0 ? 0x04 : 0x00);
    }
    return flag;
  }

  /**
   *
   *
   * @param areaFlag int
   * @return int
   */
  private int getPolygonPoint(int areaFlag) {
    // Counts the corner bits set among the low four bits of areaFlag; higher bits are ignored, so
    // 0x1F also gives 4. The 0x0F shortcut returns the same 4 the loop would.
    int retVal = 0;
    if (areaFlag == 0x0F) {
      retVal = 4;
    } else {
      for (int i = 0; i < 4; i++) {
        if ( (areaFlag & (0x01 << i)) != 0) {
          retVal++;
        }
      }
    }
    return retVal;
  }
  /**
   *　
   * <code>outputDrawCutRectangle</code>
   *
   * @param fill int
   * @param border int
   * @param areaFlag int
   * @param x0 int
   * @param y0 int
   * @param x1 int
   * @param y1 int
   * @param cutPos int
   */
  public void outputDrawCutRectangle(int fill, int border, int areaFlag, int x0, int y0,
                                     int x1, int y1, int cutPos) {
    // Each corner bit replaces that corner with two points cutPos in from it along its two edges,
    // so the polygon has 4 points plus one per cut corner. With areaFlag 0x01 and cutPos 10 the
    // five points are (x0, y0+10), (x0+10, y0), (x1, y0), (x1, y1), (x0, y1).
    int pointNum = 4 + getPolygonPoint(areaFlag);
    int[] tbl_x = new int[pointNum];
    int[] tbl_y = new int[pointNum];
    int index = 0;
    makeDrawFlag(fill, border);

    // Corners are walked top-left (0x01), top-right (0x02), bottom-right (0x08), bottom-left
    // (0x04); this order keeps the points along the outline, and the number written matches the
    // count from getPolygonPoint.
    if ( (areaFlag & 0x01) != 0) {
      tbl_x[index] = x0;
      tbl_y[index++] = y0 + cutPos;
      tbl_x[index] = x0 + cutPos;
      tbl_y[index++] = y0;
    } else {
      tbl_x[index] = x0;
      tbl_y[index++] = y0;
    }

    if ( (areaFlag & 0x02) != 0) {
      tbl_x[index] = x1 - cutPos;
      tbl_y[index++] = y0;
      tbl_x[index] = x1;
      tbl_y[index++] = y0 + cutPos;
    } else {
      tbl_x[index] = x1;
      tbl_y[index++] = y0;
    }

    if ( (areaFlag & 0x08) != 0) {
      tbl_x[index] = x1;
      tbl_y[index++] = y1 - cutPos;
      tbl_x[index] = x1 - cutPos;
      tbl_y[index++] = y1;
    } else {
      tbl_x[index] = x1;
      tbl_y[index++] = y1;
    }

    if ( (areaFlag & 0x04) != 0) {
      tbl_x[index] = x0 + cutPos;
      tbl_y[index++] = y1;
      tbl_x[index] = x0;
      tbl_y[index++] = y1 - cutPos;
    } else {
      tbl_x[index] = x0;
      tbl_y[index++] = y1;
    }

    // fill and border go on to outputDrawPolygon, which computes its own flag byte from them.
    outputDrawPolygon(fill, border, pointNum, tbl_x, tbl_y);
  }

  /**
   *　
   * <code>outputDrawPolygon</code>
   *
   * @param fill int
   * @param border int
   * @param count int
   * @param tbl_x int[]
   * @param tbl_y int[]
   */
  public void outputDrawPolygon(int fill, int border, int count, int[] tbl_x, int[] tbl_y) {
    // outputDrawPolyLine receives count * 2 + 1 and count - 1 instead of the point count itself: 5
    // points give 11 and 4.
    int c = count * 2 + 1;
    int point = count - 1;

    byte ctrlFlag = makeDrawFlag(fill, border);

    outputDrawPolyLine(ctrlFlag, (byte) 1, (int) c, point, tbl_x, tbl_y);
  }

  /**
   *
   *
   * @param isZx boolean
   * @param isZy boolean
   * @param areaFlag int
   * @return int
   */
  private int getPolygonLineNum(boolean isZx, boolean isZy, int areaFlag) {
    // Counts the straight edges of a rounded rectangle. Each mask pairs the two corners that share
    // an edge: 0x03 top and 0x0C bottom run along x, 0x0A right and 0x05 left along y, picked by
    // the odd index. An edge is dropped when both its corners are rounded and that side is too
    // short, so a 20 by 20 box with all corners rounded at cutPos 10 has 0 edges.
    int num = 4;
    int[] zmsk = {
      0x03, 0x0A, 0x0C, 0x05
    };
    boolean isZ;

    for (int i = 0; i < zmsk.length; i++) {
      if ( (areaFlag & zmsk[i]) == zmsk[i]) {
        isZ = ( (i & 0x01) == 1) ? isZy : isZx;
        num = (isZ) ? num - 1 : num;
      }
    }

    return num;
  }

  /**
   *　
   * <code>outputDrawRoundRectangle</code>
   *
   * @param fill int
   * @param border int
   * @param areaFlag int
   * @param x0 int
   * @param y0 int
   * @param x1 int
   * @param y1 int
   * @param cutPos int
   */
  public void outputDrawRoundRectangle(int fill, int border, int areaFlag,
                                       int x0, int y0, int x1, int y1, int cutPos) {
    // Builds the outline as a start point plus one segment per ctrlFlag entry: 1 marks a Bezier
    // that uses three points, 0 a line that uses one, so the point table holds lpointNum + 3 *
    // crnPointNum entries. isZx and isZy are true when half a side is no longer than cutPos, so
    // rounded corners on that side leave no straight part. Control points sit cutPos * 0.4477 from
    // the corner, which is cutPos * CIR_VAL from each arc end.
    int crnPointNum = getPolygonPoint(areaFlag);

    boolean isZx = ( (Math.abs(x1 - x0) / 2) <= cutPos);
    boolean isZy = ( (Math.abs(y1 - y0) / 2) <= cutPos);
    int lpointNum = getPolygonLineNum(isZx, isZy, areaFlag);
    int pointNum = lpointNum + crnPointNum * 3;

    double[] tbl_x = new double[pointNum];
    double[] tbl_y = new double[pointNum];
    int index = 0;
    int cnt = 0;
    byte[] ctrlFlag;

    // 角から制御点までの距離
    double cirVal = cutPos * 0.44771525017;
    double beginX;
    double beginY;

    byte drawFlag = makeDrawFlag(fill, border);

    ctrlFlag = new byte[crnPointNum + lpointNum];

    // A rounded top-left corner starts the path at its lower end (x0, y0 + cutPos) and emits its
    // arc first; otherwise the path starts at (x0, y0) with no segment yet.
    if ( (areaFlag & 0x01) != 0) {
      beginX = x0;
      beginY = (double) y0 + cutPos;
      ctrlFlag[index++] = 1; // bezier
      tbl_x[cnt] = x0;
      tbl_y[cnt++] = y0 + cirVal;
      tbl_x[cnt] = x0 + cirVal;
      tbl_y[cnt++] = y0;
      tbl_x[cnt] = (double) x0 + cutPos;
      tbl_y[cnt++] = y0;
    } else {
      beginX = x0;
      beginY = y0;
    }

    if ( (areaFlag & 0x02) != 0) {
      // The straight top edge is left out only when the top side is too short and the top-left
      // corner is also rounded, so the two arcs join directly.
      if (!isZx || (areaFlag & 0x01) == 0) {
        ctrlFlag[index++] = 0; // line
        tbl_x[cnt] = x1 - cutPos;
        tbl_y[cnt++] = y0;
      }
      ctrlFlag[index++] = 1; // bezier
      tbl_x[cnt] = x1 - cirVal;
      tbl_y[cnt++] = y0;
      tbl_x[cnt] = x1;
      tbl_y[cnt++] = y0 + cirVal;
      tbl_x[cnt] = x1;
      tbl_y[cnt++] = y0 + cutPos;
    } else {
      ctrlFlag[index++] = 0; // line
      tbl_x[cnt] = x1;
      tbl_y[cnt++] = y0;
    }

    if ( (areaFlag & 0x08) != 0) {
      // The right edge line is left out when the side is too short and the previous segment was an
      // arc; ctrlFlag[index - 1] holds the last segment written.
      if (!isZy || ctrlFlag[index - 1] == 0) {
        ctrlFlag[index++] = 0; // line
        tbl_x[cnt] = x1;
        tbl_y[cnt++] = y1 - cutPos;
      }
      ctrlFlag[index++] = 1; // bezier
      tbl_x[cnt] = x1;
      tbl_y[cnt++] = y1 - cirVal;
      tbl_x[cnt] = x1 - cirVal;
      tbl_y[cnt++] = y1;
      tbl_x[cnt] = x1 - cutPos;
      tbl_y[cnt++] = y1;
    } else {
      ctrlFlag[index++] = 0; // line
      tbl_x[cnt] = x1;
      tbl_y[cnt++] = y1;
    }

    if ( (areaFlag & 0x04) != 0) {
      // The same rule for the bottom edge, using the width test isZx.
      if (!isZx || ctrlFlag[index - 1] == 0) {
        ctrlFlag[index++] = 0; // line
        tbl_x[cnt] = x0 + cutPos;
        tbl_y[cnt++] = y1;
      }
      ctrlFlag[index++] = 1; // bezier
      tbl_x[cnt] = x0 + cirVal;
      tbl_y[cnt++] = y1;
      tbl_x[cnt] = x0;
      tbl_y[cnt++] = y1 - cirVal;
      tbl_x[cnt] = x0;
      tbl_y[cnt++] = y1 - cutPos;
    } else {
      ctrlFlag[index++] = 0; // line
      tbl_x[cnt] = x0;
      tbl_y[cnt++] = y1;
    }

    // The closing line back to the start point is dropped only when the left side is too short,
    // the top-left corner is rounded and the last segment was an arc, because the two arcs then
    // meet.
    if (!isZy || (areaFlag & 0x01) == 0 || ctrlFlag[index - 1] == 0) {
      ctrlFlag[index++] = 0; // line
      tbl_x[cnt] = beginX;
      tbl_y[cnt++] = beginY;
    }

    // The third count argument is computed from crnPointNum and lpointNum rather than from index
    // or cnt, so any change to how many segments are emitted must keep 7 * crnPointNum + 3 *
    // lpointNum + 3 in step.
    outputDrawPolyBezier(
      drawFlag,
      (byte) 1,
      7 * crnPointNum + 3 * lpointNum + 3,
      crnPointNum + lpointNum,
      beginX, beginY, // 始点
      ctrlFlag, tbl_x, tbl_y);
  }

  /**
   *　
   * <code>outputDrawFan</code>
   *
   * @param fill int
   * @param border int
   * @param x0 int
   * @param y0 int
   * @param rx int
   * @param ry int
   * @param sf int
   * @param se int
   *
   */
  public void outputDrawFan(int fill, int border, int x0, int y0,
                            int rx, int ry, int sf, int se) {
    // Draws a pie slice: a line from the center to the arc start, cnt Bezier arcs of at most 90
    // degrees each, and a line back to the center. Radii are taken as absolute values and angles
    // are in degrees.
    double x = x0;
    double y = y0;
    double lx = (rx < 0) ? - rx : rx;
    double ly = (ry < 0) ? - ry : ry;
    int seabs = (se < 0) ? - se : se;
    // Splits the sweep into ceil(|se| / 90) pieces: se 200 gives (199 / 90) + 1 = 3 arcs of about
    // 66.7 degrees each; a negative se sweeps the other way with the same count.
    int cnt = ((seabs - 1) / 90) + 1;
    double[] tbl_x = new double[cnt * 3 + 2];
    double[] tbl_y = new double[cnt * 3 + 2];
    // ctrlFlag holds a leading line, cnt Bezier flags and a trailing 0 (line) left by array
    // initialisation; the loop below sets entries 1 to cnt to 1.
    byte[] ctrlFlag = new byte[cnt + 2];

    ctrlFlag[cnt - 1] = 0x00;
    ctrlFlag[0] = 0x00;

    for (int i = 0; i < cnt; i++) {
      ctrlFlag[i + 1] = 1; // bezier
    }

    // Converted to radians; inc is the signed step per arc, so rad advances from sf toward sf +
    // se.
    double tmpRad_s = sf * Math.PI / 180;
    double tmpRad_e = se * Math.PI / 180;
    double rad = tmpRad_s;
    double inc = tmpRad_e / cnt;
    byte drawFlag = makeDrawFlag(fill, border);
    for (int i = 0; i < cnt; i++) {
      // Each arc writes four points from i * 3, so its start overwrites the previous arc's end,
      // which is the same point; together the arcs fill indexes 0 to cnt * 3.
      setArcBezierPoints(x, y, lx, ly, rad, inc, tbl_x, tbl_y, i * 3);
      rad += inc;
    }
    // The center closes the outline after the last arc end at cnt * 3 and is also passed as the
    // start point.
    tbl_x[cnt * 3 + 1] = x;
    tbl_y[cnt * 3 + 1] = y;

    outputDrawPolyBezier(
      drawFlag,
      (byte) 1,
      7 * cnt + 2 + 7,
      cnt + 2,
      x, y,
      ctrlFlag, tbl_x, tbl_y);
  }

  // 円弧のベジェ係数を求める
  private static final void setArcBezierPoints(
    double centerX, double centerY, // 中心座標
    double radiusX, double radiusY, // 半径
    double startRadian, double incWidth, // 開始角度,増分
    double[] x, double[] y, int startIndex) {
    // Writes the start point, two control points and the end point of one elliptical arc from
    // startRadian through incWidth into x and y from startIndex. With both radii zero only the
    // start point is written, and with exactly one zero only start and end, matching the 1, 2 or 3
    // * n + 1 counts of getPositionCount.
    double radian1 = startRadian;
    double radian2 = startRadian + incWidth;
    double sinRad1 = Math.sin(radian1);
    double cosRad1 = Math.cos(radian1);
    double sinRad2 = Math.sin(radian2);
    double cosRad2 = Math.cos(radian2);
    // tan1 / incWidth is the control-point factor for the step: for 90 degrees, 8 * (cos 45 - (cos
    // 90 + 1) / 2) / (3 * sin 90) = 8 * 0.20711 / 3 = 0.55228, the value of CIR_VAL.
    double tan1 = 8 * incWidth *
                  (Math.cos(incWidth / 2) - (Math.cos(incWidth) + 1) / 2)
                  / (3 * Math.sin(incWidth));
    int index = startIndex;

    x[index] = centerX + radiusX * cosRad1;
    // Y is subtracted so that increasing angles turn counterclockwise on a page whose y grows
    // downward.
    y[index] = centerY - radiusY * sinRad1;
    ++index;
    if (radiusX != 0 || radiusY != 0) {
      if (radiusX != 0 && radiusY != 0) {
        // Each control point moves from its arc end along the tangent there by the radius times
        // tan1 / incWidth in each axis.
        x[index] = centerX + radiusX * cosRad1 - tan1 * radiusX * sinRad1 / incWidth;
        y[index] = centerY - radiusY * sinRad1 - tan1 * radiusY * cosRad1 / incWidth;
        ++index;
        x[index] = centerX + radiusX * cosRad2 + tan1 * radiusX * sinRad2 / incWidth;
        y[index] = centerY - radiusY * sinRad2 + tan1 * radiusY * cosRad2 / incWidth;
        ++index;
      }

      x[index] = centerX + radiusX * cosRad2;
      y[index] = centerY - radiusY * sinRad2;
    }
  }

  /**
   *　
   * <code>outputDrawColumnSide</code>
   *
   * @param fill int
   * @param border int
   * @param ax0 int
   * @param ay0 int
   * @param arx int
   * @param ary int
   * @param bx0 int
   * @param by0 int
   * @param brx int
   * @param bry int
   * @param sf int
   * @param se int
   */
  public void outputDrawColumnSide(int fill, int border, int ax0, int ay0, int arx, int ary,
                                   int bx0, int by0, int brx, int bry, int sf, int se) {
    // Outlines the side of a solid between two elliptical arcs A and B: arc A, then arc B, joined
    // by lines, starting from the last point written. A zero sweep draws nothing.
    if (se == 0) {
      return;
    }

    long ax = ax0;
    long ay = ay0;
    long arx1 = arx;
    long ary1 = ary;

    long bx = bx0;
    long by = by0;
    long arx2 = brx;
    long ary2 = bry;

    // Points per arc: 3 * ceil(|se| / 90) + 1 when both radii are non-zero, 2 when one is zero, 1
    // when both are; arc B's points start at index psa_cnt.
    int psa_cnt = getPositionCount(arx, ary, se);
    int psb_cnt = getPositionCount(brx, bry, se);

    int seabs = (se < 0) ? - se : se;
    int cnt = ((seabs - 1) / 90) + 1; // 90度間の分割数（曲線のみ）
    int point_n = psa_cnt + psb_cnt;
    double[] tbl_x = new double[point_n];
    double[] tbl_y = new double[point_n];
    // Each arc contributes cnt Bezier flags when curved, or psa_cnt - 1 line flags (0 or 1)
    // otherwise, plus its own leading line flag, which the extra 2 covers. With se 180 and both
    // arcs curved: 2 + 2 + 2 = 6.
    int ctrlflag_n = (psa_cnt > 2 ? cnt : psa_cnt - 1) + (psb_cnt > 2 ? cnt : psb_cnt - 1) + 2;
    byte[] ctrlFlag = new byte[ctrlflag_n];

    setBezierAttributeTable(ctrlFlag, psa_cnt, cnt, 0);
    setBezierAttributeTable(ctrlFlag, psb_cnt, cnt, (psa_cnt > 2 ? cnt : psa_cnt - 1) + 1);

    double tmpRad_s = sf * Math.PI / 180;
    double tmpRad_e = se * Math.PI / 180;
    double inc = tmpRad_e / cnt;
    double rad = tmpRad_s;
    byte drawFlag = makeDrawFlag(fill, border);
    // A curved arc is split into cnt steps; a degenerate one is a single call with the full sweep,
    // which writes only 1 or 2 points.
    if (psa_cnt > 2) {
      for (int i = 0; i < cnt; i++) {
        setArcBezierPoints(
          ax, ay, arx1, ary1,
          rad, inc, tbl_x,
          tbl_y, i * 3);
        rad += inc;
      }
    } else {
      setArcBezierPoints(
        ax, ay, arx1, ary1,
        rad, tmpRad_e, tbl_x,
        tbl_y, 0);
      rad += tmpRad_e;
    }

    // Arc B starts at the angle where arc A ended, sf + se, and sweeps se again around its own
    // center.
    if (psb_cnt > 2) {
      for (int i = 0; i < cnt; i++) {
        setArcBezierPoints(
          bx, by, arx2, ary2,
          rad, inc, tbl_x,
          tbl_y, i * 3 + (psa_cnt));
        rad += inc;
      }
    } else {
      setArcBezierPoints(
        bx, by, arx2, ary2,
        rad, tmpRad_e, tbl_x,
        tbl_y, psa_cnt);
      rad += tmpRad_e;
    }

    // The start point is the last point written, so the first line flag connects it to arc A's
    // first point.
    outputDrawPolyBezier(
      drawFlag,
      (byte) 1,
      ( (psa_cnt > 2) ? cnt * 7 : (psa_cnt - 1) * 3) +
      ( (psb_cnt > 2) ? cnt * 7 : (psb_cnt - 1) * 3) + 9,
      ctrlflag_n,
      tbl_x[tbl_x.length - 1], tbl_y[tbl_y.length - 1],
      ctrlFlag, tbl_x, tbl_y);
  }

  /**
   *
   *
   * @param rx int
   * @param ry int
   * @param se int
   * @return int
   */
  private final static int getPositionCount(int rx, int ry, int se) {
    // Examples: se 180 with both radii non-zero gives ((179 / 90) + 1) * 3 + 1 = 7; rx 0 and ry 5
    // gives 2; both zero gives 1.
    int posNum = 0;
    int abse = se >= 0 ? se : -se;

    if (rx != 0 && ry != 0) {
      posNum += (((abse - 1) / 90) + 1) * 3 + 1;
    } else {
      posNum += (rx == 0 && ry == 0) ? 1 : 2;
    }

    return posNum;
  }

  /**
   *
   *
   * @param ctrlFlag byte[]
   * @param position_n int
   * @param cnt int
   * @param startIndex int
   */
  private final static void setBezierAttributeTable(
    byte[] ctrlFlag, int position_n, int cnt, int startIndex) {
    // Writes a leading line flag at startIndex, then one more line for a two-point arc, nothing
    // for a single point, or cnt Bezier flags for a curve; the caller must size ctrlFlag to hold
    // them.
    ctrlFlag[startIndex] = 0;
    switch (position_n) {
      case 1:
        break;
      case 2:
        ctrlFlag[startIndex + 1] = 0;
        break;
      default:
        for (int i = 0; i < cnt; i++) {
          ctrlFlag[startIndex + i + 1] = 1;
        }
    }
  }
  /**
   * <code>outputDrawLine</code>
   *
   * @param x0 int startPosX
   * @param y0 int startPosY
   * @param x1 int endPosX
   * @param y1 int endPosY
   */
  public void outputDrawLine(int x0, int y0, int x1, int y1) {
    // A single segment between the two points with zero flag bytes; the 3 and 1 are fixed for two
    // points.
    outputDrawPolyLine(
      (byte) 0, (byte) 0,
      3, 1, new int[] {
        x0, x1
      },
      new int[] {
        y0, y1
      });
  }

  /**
   *              // 線種パターン設定
   *
   * @param mColor int
   * @param mLType int
   */
  public void outputLineStyle(int mColor, int mLType) {
    // mLType must be 0 to 5 or the table lookup throws.
    outputSetLineStyle(mColor, linePtnTbl[mLType][0], linePtnTbl[mLType][1]);
  }

  /**
   *                   // カラーパレット設定
   *
   * @param mIdx int
   * @param mRed int
   * @param mGreen int
   * @param mBlue int
   */
  public void setColorPalette(int mIdx, int mRed, int mGreen, int mBlue) {
    // Values are stored as given; getColorPalette and the color methods later cast them to byte,
    // keeping only the low 8 bits.
    int index = (mIdx >= 0 && mIdx < fPalette.length) ? mIdx : 0;
    fPalette[index][0] = mRed;
    fPalette[index][1] = mGreen;
    fPalette[index][2] = mBlue;
  }

  /**
   *                   // カラーパレット取得
   *
   * @param mIdx int
   * @return RGBQuad
   */
  public RGBQuad getColorPalette(int mIdx) {
    int index = (mIdx >= 0 && mIdx < fPalette.length) ? mIdx : 0;

    // Each component is cast to byte, so 255 is stored as -1 and values above 255 wrap.
    return new RGBQuad((byte) fPalette[index][0],
                       (byte) fPalette[index][1],
                       (byte) fPalette[index][2]);
  }

  /**
   *         // カラーパレット設定バッファ初期化
   *
   * @param mNume int
   * @return int
   */
  public int setColorPaletteArea(int mNume) {
    // Replaces the whole palette with mNume black entries and returns mNume; earlier entries are
    // lost.
    fPalette = new int[mNume][3];
    return mNume;
  }

  /**
   * <code>outSetColor</code>
   *           // 色設定
   *
   * @param mFPCol int
   */
  public void outSetColor(int mFPCol) {
    byte cdCol;

    // Monochrome sends the red component as both color and mask; color mode sends the RGB triple
    // with a full 0xFF mask. Palette entry 3 holding (255, 0, 0) in color mode gives color bytes
    // -1, 0, 0 and mask -1, -1, -1.
    int leng = (fColor == COLOR_MONO) ? 1 : 3;
    int index = (mFPCol >= 0 && mFPCol < fPalette.length) ? mFPCol : 0;

    byte[] colptn = new byte[leng];
    byte[] mskptn = new byte[leng];

    if (fColor == COLOR_MONO) {
      colptn[0] = (byte) (fPalette[index][PALETTE_RED]);
      mskptn[0] = (byte) (fPalette[index][PALETTE_RED]);
    } else {
      colptn[0] = (byte) fPalette[index][PALETTE_RED];
      colptn[1] = (byte) fPalette[index][PALETTE_GREEN];
      colptn[2] = (byte) fPalette[index][PALETTE_BLUE];
      mskptn[0] = (byte) 0xFF;
      mskptn[1] = (byte) 0xFF;
      mskptn[2] = (byte) 0xFF;
    }

    cdCol = (byte) fDither;

    outputSetColor((byte) fColor, cdCol, (byte) 0,
                   (byte) 0,
                   (byte) 1,
                   (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                   colptn, mskptn);
  }

  /**
   * <code>outSetColor</code>
   *           // 前景色、背景色設定
   *
   * @param mFPCol int
   * @param mBKCol int
   */
  public void outSetColor(int mFPCol, int mBKCol) {
    byte cdCol;

    int leng = (fColor == COLOR_MONO) ? 1 : 3;
    int fpIndex = (mFPCol >= 0 && mFPCol < fPalette.length) ? mFPCol : 0;
    int bkIndex = (mBKCol >= 0 && mBKCol < fPalette.length) ? mBKCol : 0;

    byte[] colptn = new byte[leng];
    byte[] mskptn = new byte[leng];

    // Here the mask carries the background entry instead of 0xFF, and the two flag bytes after the
    // dither are 1, 0 rather than the 0, 1 of the one-color form.
    if (fColor == COLOR_MONO) {
      colptn[0] = (byte) (fPalette[fpIndex][PALETTE_RED]);
      mskptn[0] = (byte) (fPalette[bkIndex][PALETTE_RED]);
    } else {
      colptn[0] = (byte) (fPalette[fpIndex][PALETTE_RED]);
      colptn[1] = (byte) (fPalette[fpIndex][PALETTE_GREEN]);
      colptn[2] = (byte) (fPalette[fpIndex][PALETTE_BLUE]);
      mskptn[0] = (byte) (fPalette[bkIndex][PALETTE_RED]);
      mskptn[1] = (byte) (fPalette[bkIndex][PALETTE_GREEN]);
      mskptn[2] = (byte) (fPalette[bkIndex][PALETTE_BLUE]);
    }

    cdCol = (byte) fDither;

    outputSetColor((byte) fColor, cdCol, (byte) 0,
                   (byte) 1,
                   (byte) 0,
                   (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                   colptn, mskptn);
  }

  /**
   * <code>setPaintPattern</code>
   *                // ハッチパターン登録
   *
   * @param mIdx int
   * @param mHatch [byte]
   */
  public void setPaintPattern(int mIdx, byte[] mHatch) {
    // Copies mHatch into the slot for mIdx; mIdx must be below fPatternCnt and mHatch at most 128
    // bytes, or arraycopy throws. A shorter pattern leaves the slot's remaining bytes as they
    // were.
    System.arraycopy(mHatch, 0, fPatternTbl[mIdx], 0, mHatch.length);
  }

  /**
   * <code>setPaintPatternArea</code>
   *                          // ハッチパターン領域設定
   *
   * @param mNum
   * @return int
   */
  public int setPaintPatternArea(int mNum) {
    fPatternCnt = mNum;
    // Allocates fPatternCnt zeroed 128-byte slots and resets every defined flag, so each brush is
    // sent again on its next use.
    fPatternTbl = new byte[fPatternCnt][128]; // Hatch 128byte固定
    clearPaintPatternFlag();
    return mNum;
  }

  /**
   * <code>clearPaintPatternFlag</code>
   */
  public void clearPaintPatternFlag() {
    // Only clears the defined flags; the stored patterns stay.
    fPatternFlag = new byte[fPatternCnt + 11];
  }

  /**
   *         // モノクロパターンをカラーパレットの色に合わせる
   * @param mToMono byte[]
   * @param mPaletteNum int
   * @return byte[]
   */
  private byte[] convertMonoToColorPattern(byte[] mToMono, int mPaletteNum) {
    int leng = mToMono.length;
    int palNum = (mPaletteNum >= 0 && mPaletteNum < fPalette.length) ? mPaletteNum : 0;

    byte[] conv = new byte[128 * 3];

    byte dum;
    int contCntr = 0;
    byte colRed = (byte) (fPalette[palNum][PALETTE_RED] & 0xFF);
    byte colGreen = (byte) (fPalette[palNum][PALETTE_GREEN] & 0xFF);
    byte colBlue = (byte) (fPalette[palNum][PALETTE_BLUE] & 0xFF);

    for (int i = 0; i < 32; i++) {
      for (int j = 0; j < 4; j++) {
        dum = mToMono[i * 4 + j];
        for (int k = 0; k < 8; k++) {
          if ( (dum & (1 << k)) == 0) {
            conv[contCntr++] = 0;
            conv[contCntr++] = 0;
            conv[contCntr++] = 0;
          } else {
            conv[contCntr++] = colBlue;
            conv[contCntr++] = colGreen;
            conv[contCntr++] = colRed;
          }
        }
      }
    }
    return conv;
  }

  /**
   * <code>selectPaintPattern</code>
   *                // ハッチパターン選択
   *
   * @param mIndex int
   * @param mDens int
   */
  public void selectPaintPattern(int mIndex, int mDens) {
    // 0は定義しない
    if ( (mIndex > 0) && (mIndex < fPatternFlag.length) && (fPatternFlag[mIndex] == 0) && (mIndex > 0)) {
      // Index 0 is never defined, and an index is defined only the first time it is selected since
      // the last flag reset, using its stored 128-byte pattern and brush number mIndex cast to
      // byte.
      outputDefineBrush((byte) 0,
                        (byte) 0,
                        (byte) (mIndex), (byte) (256 / 8),
                        (byte) 1,
                        fPatternTbl[mIndex].length,
                        fPatternTbl[mIndex]
        );
      fPatternFlag[mIndex] = 1;
    }
    // The brush control is sent on every call, including for index 0 and for brushes already
    // defined.
    outputBrushControl((byte) 0,
                       (byte) mIndex);
  }

  /**
   * <code>selectPaintPattern</code>
   *
   * @param mIndex int
   * @param mDens int
   * @param mToMono byte[]
   */
  public void selectPaintPattern(int mIndex, int mDens, byte[] mToMono) {
    // 登録済みパターンの後ろの番号を使う
    int pxn = fPatternCnt + mIndex / 10;
    // Uses numbers after the registered patterns: with fPatternCnt 20 and mIndex 35 the brush
    // number is 23, defined from mToMono once and afterwards only selected.
    if (fPatternFlag[pxn] == 0 && pxn > 0) {
      outputDefineBrush(
        (byte) 0,
        (byte) 0,
        (byte) (pxn),
        (byte) (256 / 8),
        (byte) 1,
        mToMono.length, mToMono);
      fPatternFlag[pxn] = 1;
    }
    outputBrushControl((byte) 0,
                       (byte) pxn);
  }

  /**
   *
   *
   * @return int
   */
  public int getFontType2() {
    // Returns 0, the value getFontID compares mCharType against for 2-byte characters;
    // getFontType1 returns 1.
    return (FONTTYPE_2BYTE);
  }

  /**
   * <code>getFontType1</code>
   *
   * @return int
   */
  public int getFontType1() {
    return (FONTTYPE_1BYTE);
  }

  /**
   * <code>getFontID</code>
   *
   * @param mCharType int
   * @param mDirection int
   * @param mEscapement int
   * @param mBold int
   * @param mItalic int
   * @param mFontType int
   * @param mCellSizeX int
   * @param mCellSizeY int
   * @param rpcsHeader RPCSHeader
   * @param mCellPosY int
   * @return int
   */
  public int getFontID(int mCharType, int mDirection, int mEscapement, int mBold, int mItalic,
                       int mFontType, int mCellSizeX, int mCellSizeY, RPCSHeader rpcsHeader, int mCellPosY) {

    // Passes null for mDefined, so the caller is not told whether a new font was defined.
    return getFontID(mCharType, mDirection, mEscapement, mBold, mItalic, mFontType, mCellSizeX,
                     mCellSizeY, rpcsHeader, mCellPosY, null);
  }

  /**
   *                // フォント番号・回転・スタイル設定 文字ID取得
   *
   * @param mCharType int
   * @param mDirection int
   * @param mEscapement int
   * @param mBold int
   * @param mItalic int
   * @param mFontType int
   * @param mCellSizeX int
   * @param mCellSizeY int
   * @param rpcsHeader RPCSHeader
   * @param mCellPosY int
   * @param mDefined Boolean[]
   * @return int
   */
  public int getFontID(int mCharType, int mDirection, int mEscapement, int mBold, int mItalic,
                       int mFontType, int mCellSizeX, int mCellSizeY, RPCSHeader rpcsHeader,
                       int mCellPosY, Boolean[] mDefined) {
    int retID = -1;
    int srchFontStyle;
    int srchFontAttr = 0;

    // mDefined[0] starts false and becomes true only when a new entry is appended and
    // outputDefineFont is sent.
    if (mDefined != null) {
      mDefined[0] = new Boolean(false);
    }

    // Style packs bold into bit 0 and italic into bit 1, assuming each is 0 or 1: bold 1 and
    // italic 1 give 3.
    srchFontStyle = mBold | mItalic << 1;

    // A negative font type forces 2-byte characters and uses its absolute value: -1 becomes type 1
    // with FONTTYPE_2BYTE.
    if (mFontType < 0) {
      mCharType = FONTTYPE_2BYTE;
      mFontType *= -1;
    }
    // useOCRB30 switches 1-byte lookups to font1Tbl2; 2-byte lookups use font2Tbl either way.
    if(rpcsHeader.useOCRB30){
    	srchFontAttr = (mCharType == FONTTYPE_2BYTE)
				? font2Tbl[mFontType]
				: font1Tbl2[mFontType];
    }else{
    	srchFontAttr = (mCharType == FONTTYPE_2BYTE)
				? font2Tbl[mFontType]
				: font1Tbl[mFontType];
    }
    // Vertical 2-byte text sets bit 15 of the attribute: type 1 vertical gives 12 | 0x8000 =
    // 0x800C.
    srchFontAttr |= (mDirection == 1 && mCharType == FONTTYPE_2BYTE)
      ? 0x8000 : 0x0000;
    // Searches only the first fFontCount rows; a row matches when all six attributes agree and its
    // stored cell position is not greater than mCellPosY, and the first match wins.
    for (int i = 0; i < rpcsHeader.fFontCount; i++) {
      if (rpcsHeader.fFont[i][FONT_DIRECTION] == mDirection &&
          rpcsHeader.fFont[i][FONT_ESCAPEMENT] == mEscapement &&
          rpcsHeader.fFont[i][FONT_SYTLE] == srchFontStyle &&
          rpcsHeader.fFont[i][FONT_DEVICENO] == srchFontAttr &&
          rpcsHeader.fFont[i][FONT_CELLWIDTH] == mCellSizeX &&
          rpcsHeader.fFont[i][FONT_CELLHEIGHT] == mCellSizeY &&
          rpcsHeader.fFont[i][FONT_POSY] <= mCellPosY) {
        retID = i;
        break;
      }
    }
    // A miss appends the entry at fFontCount, so font ids follow the order of definition.
    if (retID < 0) {
      retID = rpcsHeader.fFontCount;
      // When the table is full, the copy enlarges it so that fFont has room for retID.
      if (retID >= rpcsHeader.fFont.length) {
        int tmp1[][] = new int[retID + 1][FONT_POSY + 1];
        System.arraycopy(rpcsHeader.fFont, 0, tmp1, 0, (rpcsHeader.fFont.length));
        rpcsHeader.fFont = tmp1;
      }
      rpcsHeader.fFont[retID][FONT_DIRECTION] = mDirection;
      rpcsHeader.fFont[retID][FONT_ESCAPEMENT] = mEscapement;
      rpcsHeader.fFont[retID][FONT_SYTLE] = srchFontStyle;
      rpcsHeader.fFont[retID][FONT_DEVICENO] = srchFontAttr;
      rpcsHeader.fFont[retID][FONT_CELLWIDTH] = mCellSizeX;
      rpcsHeader.fFont[retID][FONT_CELLHEIGHT] = mCellSizeY;
      rpcsHeader.fFont[retID][FONT_POSY] = mCellPosY;
      rpcsHeader.fFontCount++;
      // Escapement is sent in 90-degree units, so 270 becomes 3.
      outputDefineFont(
        (byte) 1,
        (byte) mDirection,
        (byte) (mEscapement / 90),
        (byte) srchFontStyle,
        retID, srchFontAttr,
        mCellSizeX, mCellSizeY);
      if (mDefined != null) {
        mDefined[0] = new Boolean(true);
      }
    }
    return retID;
  }

  /**
   *                // フォント番号・回転・スタイル設定 文字ID取得(未登録時は指定IDで登録)
   *
   * @param mCharType int
   * @param mDirection int
   * @param mEscapement int
   * @param mBold int
   * @param mItalic int
   * @param mFontType int
   * @param mCellSizeX int
   * @param mCellSizeY int
   * @param rpcsHeader RPCSHeader
   * @param mFontID int
   * @param mCellPosY int
   * @return int
   */
  public int getFontID2(int mCharType, int mDirection, int mEscapement, int mBold, int mItalic,
                        int mFontType, int mCellSizeX, int mCellSizeY, RPCSHeader rpcsHeader,
                        int mFontID, int mCellPosY) {
    // The same lookup as getFontID without the negative-type handling or mDefined, but a miss
    // stores the entry at the caller's mFontID instead of appending.
    int retID = -1;
    int srchFontStyle;
    int srchFontAttr = 0;

    srchFontStyle = mBold | mItalic << 1;
   if(rpcsHeader.useOCRB30){
    	srchFontAttr = (mCharType == FONTTYPE_2BYTE)
				? font2Tbl[mFontType]
				: font1Tbl2[mFontType];
    }else{
    	srchFontAttr = (mCharType == FONTTYPE_2BYTE)
				? font2Tbl[mFontType]
				: font1Tbl[mFontType];
    }
    srchFontAttr |= (mDirection == 1 && mCharType == FONTTYPE_2BYTE)
      ? 0x8000 : 0x0000;
    for (int i = 0; i < rpcsHeader.fFontCount; i++) {
      if (rpcsHeader.fFont[i][FONT_DIRECTION] == mDirection &&
          rpcsHeader.fFont[i][FONT_ESCAPEMENT] == mEscapement &&
          rpcsHeader.fFont[i][FONT_SYTLE] == srchFontStyle &&
          rpcsHeader.fFont[i][FONT_DEVICENO] == srchFontAttr &&
          rpcsHeader.fFont[i][FONT_CELLWIDTH] == mCellSizeX &&
          rpcsHeader.fFont[i][FONT_CELLHEIGHT] == mCellSizeY &&
          rpcsHeader.fFont[i][FONT_POSY] <= mCellPosY) {
        retID = i;
        break;
      }
    }
    if (retID < 0) {
      // The table grows to mFontID + 1 rows when needed; fFontCount still rises by one, and the
      // search above only sees rows below fFontCount.
      retID = mFontID;
      if (retID >= rpcsHeader.fFont.length) {
        int tmp1[][] = new int[retID + 1][FONT_POSY + 1];
        System.arraycopy(rpcsHeader.fFont, 0, tmp1, 0, (rpcsHeader.fFont.length));
        rpcsHeader.fFont = tmp1;
      }
      rpcsHeader.fFont[retID][FONT_DIRECTION] = mDirection;
      rpcsHeader.fFont[retID][FONT_ESCAPEMENT] = mEscapement;
      rpcsHeader.fFont[retID][FONT_SYTLE] = srchFontStyle;
      rpcsHeader.fFont[retID][FONT_DEVICENO] = srchFontAttr;
      rpcsHeader.fFont[retID][FONT_CELLWIDTH] = mCellSizeX;
      rpcsHeader.fFont[retID][FONT_CELLHEIGHT] = mCellSizeY;
      rpcsHeader.fFont[retID][FONT_POSY] = mCellPosY;
      rpcsHeader.fFontCount++;
      outputDefineFont(
        (byte) 1,
        (byte) mDirection,
        (byte) (mEscapement / 90),
        (byte) srchFontStyle,
        retID, srchFontAttr,
        mCellSizeX, mCellSizeY);
    }
    return retID;
  }

  /**
   * 文字表示
   *
   * @param mX int 文字基点Ｘ座標
   * @param mY int 文字基点Ｙ座標
   * @param mCC int 文字コード
   */
  public void outputCharacter(int mX, int mY, int mCC) {
    // Puts one character code at (mX, mY) with fixed flag bytes.
    outputPutChar((byte) 1, (byte) 0x00, (byte) 0x00, (byte) 0x00, mX, mY, mCC);
  }

  /**
   * outputString
   *
   * @param mX int
   * @param mY int
   * @param mCCs [int]
   */
  public void outputString(int mX, int mY, int[] mCCs) {
    // The count sent is the array length, so mCCs must not be null.
    outputPutString((byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, mCCs.length, mX, mY, mCCs);
  }

  /**
   *
   *
   * @param mDepth int
   * @param mMono int
   * @param mSX int
   * @param mSY int
   * @param mWidth int
   * @param mHeight int
   * @param mRasterOp int
   * @param aPallete [RGBQuad]
   * @param mTrColor int
   * @param mData [byte]
   */
  public void drawImageColor(int mDepth, int mMono, int mSX, int mSY, int mWidth, int mHeight, int mRasterOp, RGBQuad[] aPallete, int mTrColor, byte[] mData) {
    byte[] ptl = null;
    // Maps bit depth to the device code: 24 to 3, 8 to 2, 4 to 1, and anything else, such as 1, to
    // 0.
    int bmpColorDepth = (mDepth == 24) ? 3 :
                        (mDepth == 8) ? 2 :
                        (mDepth == 4) ? 1 : 0;
    // Only indexed color images keep a palette, flattened into red, green, blue byte triples;
    // 24-bit and non-color requests send an empty palette with mMono set to COLOR_MONO.
    if (mMono == COLOR_COLOR) {
      if (bmpColorDepth < 3) {
        ptl = new byte[aPallete.length * 3];
        for (int i = 0; i < aPallete.length; i++) {
          ptl[i * 3] = (byte) aPallete[i].getRed();
          ptl[i * 3 + 1] = (byte) aPallete[i].getGreen();
          ptl[i * 3 + 2] = (byte) aPallete[i].getBlue();
        }
      } else {
        mMono = COLOR_MONO;
        ptl = new byte[0];
      }
    } else {
      mMono = COLOR_MONO;
      ptl = new byte[0];
    }
    // When a row's bits do not end on a byte boundary the rows are first repacked into one
    // continuous bit stream: depth 1 and width 12 gives 12 % 8 = 4, so packing is used.
    if ((mWidth * mDepth % 8) > 0) {
      byte[] data = getImageBit(mData, mWidth, mHeight);
      outputDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mWidth, mHeight, mWidth, mHeight,
        ptl.length, ptl, data.length, data);
    } else {
      outputDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY, mWidth, mHeight, mWidth, mHeight, ptl.length, ptl,
        mData.length, mData);
    }
  }

  /**
   *  <code>drawImageColor</code>
   *
   * @param mDepth int                   // 深度
   * @param mMono int                   // 形態(カラー、モノクロ)
   * @param mSX int
   * @param mSY int
   * @param mWidth int                  // 幅
   * @param mHeight int                 // 高さ
   * @param mRasterOp int               // ラスタオペレータ
   * @param mPallet [RGBQuad]           // カラーパレット
   * @param mDataLeng int               // データ長
   * @param mData [byte]                // イメージデータ
   * @param mCompress int
   */
  public void drawImageColor(int mDepth, int mMono, int mSX, int mSY, int mWidth, int mHeight, int mRasterOp, RGBQuad[] mPallet, int mDataLeng, byte[] mData, int mCompress) {
    // Same as the previous form, but the unpacked path sends mDataLeng bytes rather than the whole
    // array, and mCompress is passed to outputDrawStretchBlt unchanged.
    byte[] ptl = null;
    int bmpColorDepth = (mDepth == 24) ? 3 :
                        (mDepth == 8) ? 2 :
                        (mDepth == 4) ? 1 : 0;
    if (mMono == COLOR_COLOR) {
      if (bmpColorDepth < 3) {
        ptl = new byte[mPallet.length * 3];
        for (int i = 0; i < mPallet.length; i++) {
          ptl[i * 3] = (byte) mPallet[i].getRed();
          ptl[i * 3 + 1] = (byte) mPallet[i].getGreen();
          ptl[i * 3 + 2] = (byte) mPallet[i].getBlue();
        }
      } else {
        mMono = COLOR_MONO;
        ptl = new byte[0];
      }
    } else {
      mMono = COLOR_MONO;
      ptl = new byte[0];
    }
    if ((mWidth * mDepth % 8) > 0) {
      byte[] data = getImageBit(mData, mWidth, mHeight);
      outputDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mWidth, mHeight, mWidth, mHeight,
        ptl.length, ptl, data.length, data, mCompress);
    } else {
      outputDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY, mWidth, mHeight, mWidth, mHeight, ptl.length, ptl,
        mDataLeng, mData, mCompress);
    }
  }

  /**
   *  <code>drawImageColor</code>
   *
   * @param mDepth int                   // 深度
   * @param mMono int                   // 形態(カラー、モノクロ)
   * @param mSX int
   * @param mSY int
   * @param mWidth int                  // 幅
   * @param mHeight int                 // 高さ
   * @param mWW int
   * @param mWH int
   * @param mRasterOp int               // ラスタオペレータ
   * @param mPallet [RGBQuad]           // カラーパレット
   * @param mDataLeng int               // データ長
   * @param mData [byte]                // イメージデータ
   * @param mOffset int
   * @param mCompress int               // 圧縮
   */
  public void drawImageColor(int mDepth, int mMono,
                             int mSX, int mSY,
                             int mWidth, int mHeight,
                             int mWW, int mWH,
                             int mRasterOp,
                             RGBQuad[] mPallet,
                             int mDataLeng,
                             byte[] mData,
                             int mOffset,
                             int mCompress) {
    // Receives the compressed data; it is sized to the whole input array.
    byte[] output = new byte[mData.length];

    byte[] ptl = null;
    int bmpColorDepth = (mDepth == 24) ? 3 :
                        (mDepth == 8) ? 2 :
                        (mDepth == 4) ? 1 : 0;

    if (mMono == COLOR_COLOR) {
      if (bmpColorDepth < 3) {
        ptl = new byte[mPallet.length * 3];
        for (int i = 0; i < mPallet.length; i++) {
          ptl[i * 3] = (byte) mPallet[i].getRed();
          ptl[i * 3 + 1] = (byte) mPallet[i].getGreen();
          ptl[i * 3 + 2] = (byte) mPallet[i].getBlue();
        }
      } else {
        mMono = COLOR_MONO;
        ptl = new byte[0];
      }
    } else {
      mMono = COLOR_MONO;
      ptl = new byte[0];
    }
    // Only mDataLeng bytes from mOffset are repacked, and the repacked array is sent from offset
    // 0.
    if ( (mWidth * mDepth % 8) > 0) {
      byte[] buff = new byte[mDataLeng];
      System.arraycopy(mData, mOffset, buff, 0, mDataLeng);
      byte[] data = getImageBit(buff, mWidth, mHeight);
      outputDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) mCompress, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mWW, mWH, mWW, mWH,
        ptl.length, ptl, data.length, data, 0);
    } else if (mCompress > 0) {
      // Only the data from mOffset onward is compressed. If encodeM9 returns -1 or 0, the raw data
      // is sent uncompressed.
      byte[] buff = new byte[mData.length - mOffset];
      System.arraycopy(mData, mOffset, buff, 0, buff.length);
      // Row length in bytes for the encoder: width * 3 for 24-bit, (width + 7) / 8 for 1-bit, and
      // width for other depths. Width 100 gives 300, 13 and 100.
      int leng = mWidth;
      int cnt = 0;

      encM9 enc = new encM9();

      if (mDepth == 24) {
        leng = mWidth * 3;
      } else if (mDepth == 1) {
        leng = (mWidth + 7) / 8;
      }
      // The encoder's budget is the raw size leng * mHeight, so compression is given up when the
      // encoded rows with their 4-byte prefixes would be larger; a positive result is trimmed to
      // cnt bytes.
      if ( (cnt = (int) enc.encodeM9(buff, output, leng, mHeight, leng * mHeight)) > 0) {
        byte[] temp = new byte[output.length];
        System.arraycopy(output, 0, temp, 0, temp.length);
        output = new byte[cnt];
        System.arraycopy(temp, 0, output, 0, cnt);
      } else {
        // The cleared mCompress is what goes into the compress flag byte below.
        mCompress = 0;
        output = new byte[mDataLeng];
        System.arraycopy(mData, mOffset, output, 0, mDataLeng);
      }
      outputDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) mCompress, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mWW, mWH, mWW, mWH,
        ptl.length, ptl, output.length, output, 0);
    } else {
      // No repacking or compression: the original array is sent with mOffset so the callee reads
      // from there.
      outputDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) mCompress, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY, mWW, mWH, mWW, mWH, ptl.length, ptl,
        mDataLeng, mData, mOffset);
    }
  }

  /**
   *  <code>drawImageColor</code>
   *
   * @param mDepth int                   // 深度
   * @param mMono int                   // 形態(カラー、モノクロ)
   * @param mSX int
   * @param mSY int
   * @param mWidth int                  // 幅
   * @param mHeight int                 // 高さ
   * @param mWW int
   * @param mWH int
   * @param mRasterOp int               // ラスタオペレータ
   * @param mPallet [RGBQuad]           // カラーパレット
   * @param mDataLeng int               // データ長
   * @param mData [byte]                // イメージデータ
   * @param mOffset int
   * @param bitmapFrag boolean          // 圧縮
   */
  public void drawImageColor(int mDepth, int mMono,
                             int mSX, int mSY,
                             int mWidth, int mHeight,
                             int mWW, int mWH,
                             int mRasterOp,
                             RGBQuad[] mPallet,
                             int mDataLeng,
                             byte[] mData,
                             int mOffset,
                             boolean bitmapFrag) {

	  // Like the mCompress form, but bitmapFrag decides whether compression is tried and the
	  // compress flag is written as 1 or 0 directly.
	  byte[] output = new byte[mData.length];
	  byte[] ptl = null;
	  int bmpColorDepth = (mDepth == 24) ? 3 :
                        (mDepth == 8) ? 2 :
                        (mDepth == 4) ? 1 : 0;

      if (mMono == COLOR_COLOR) {
          if (bmpColorDepth < 3) {
              ptl = new byte[mPallet.length * 3];
              for (int i = 0; i < mPallet.length; i++) {
                  ptl[i * 3] = (byte) mPallet[i].getRed();
                  ptl[i * 3 + 1] = (byte) mPallet[i].getGreen();
                  ptl[i * 3 + 2] = (byte) mPallet[i].getBlue();
              }
        } else {
        	mMono = COLOR_MONO;
        	ptl = new byte[0];
        }
      } else {
        	mMono = COLOR_MONO;
        	ptl = new byte[0];
      }
      if ((mWidth * mDepth % 8) > 0) {
          byte[] buff = new byte[mDataLeng];
          System.arraycopy(mData, mOffset, buff, 0, mDataLeng);
          byte[] data = getImageBit(buff, mWidth, mHeight);
          // The repacked data is sent with compress flag 1 when bitmapFrag is set and 0 otherwise.
          if(bitmapFrag){
        	  outputDrawStretchBlt(
                      (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 1, (byte) 0x01,
                      (byte) (mMono & 0xFF), (byte) 0x00,
                      mWidth, mHeight, mSX, mSY,
                      mWW, mWH, mWW, mWH,
                      ptl.length, ptl, data.length, data, 0);
          }else{
	          outputDrawStretchBlt(
	                 (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
	                 (byte) (mMono & 0xFF), (byte) 0x00,
	                 mWidth, mHeight, mSX, mSY,
	                 mWW, mWH, mWW, mWH,
	                 ptl.length, ptl, data.length, data,0);
          }
      } else if (bitmapFrag &&( mDepth >1) ) {
          // Compression is tried only for depths above 1; a positive result is sent with flag 1,
          // and a -1 result sends the raw copy with flag 0.
          byte[] buff = new byte[mDataLeng];
          System.arraycopy(mData, mOffset, buff, 0, mDataLeng);
          int leng = mWidth;
          int cnt = 0;

          encM9 enc = new encM9();

          if (mDepth == 24) {
              leng = mWidth * 3;
          } else if (mDepth == 1) {
              leng = (mWidth + 7) / 8;
          }
          if ((cnt = (int) enc.encodeM9(buff, output, leng, mHeight, leng * mHeight)) > 0) {
              byte[] temp = new byte[output.length];
              System.arraycopy(output, 0, temp, 0, temp.length);
              byte[] output2 = new byte[cnt];
              System.arraycopy(temp, 0, output2, 0, cnt);
              outputDrawStretchBlt(
                      (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 1, (byte) 0x01,
                      (byte) (mMono & 0xFF), (byte) 0x00,
                      mWidth, mHeight, mSX, mSY,
                      mWW, mWH, mWW, mWH,
                      ptl.length, ptl, output2.length, output2, 0);
          }else if(cnt < 0){
        	  outputDrawStretchBlt(
	                 (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
	                 (byte) (mMono & 0xFF), (byte) 0x00,
	                 mWidth, mHeight, mSX, mSY,
	                 mWW, mWH, mWW, mWH,
	                 ptl.length, ptl, buff.length, buff,0);
          }
      } else {
    	  int iBitmapFLag;
    	  int iPaintRop;
    	  iBitmapFLag = 1;
    	  iPaintRop = 1;
    	  // Depth 0 sends the bitmap flag and raster operation bytes as 0 instead of 1.
    	  if(mDepth == 0){
    		  iBitmapFLag = 0;
    		  iPaintRop = 0;
    	  }
    	  byte[] buff = new byte[mDataLeng];
          System.arraycopy(mData, mOffset, buff, 0, mDataLeng);
          outputDrawStretchBlt(
                 (byte) (bmpColorDepth & 0xFF), (byte) iBitmapFLag, (byte) 0, (byte) 0, (byte) iPaintRop,
                 (byte) (mMono & 0xFF), (byte) 0x00,
                 mWidth, mHeight, mSX, mSY,
                 mWW, mWH, mWW, mWH,
                 ptl.length, ptl, buff.length, buff,0);

      }
  }

  /**
   * バイトイメージをファイルに保存する
   */
  void getbyteimage(byte[] mData, String file) {
    // Debug helper that writes mData to a file named from file plus _image.dat in a fixed
    // directory; any exception is printed and the call returns.
    String fn = "d:\\tmp\\RPCS\\" + file + "_image.dat";
    File fi = new File(fn);
    try {
      OutputStream o = new BufferedOutputStream(new FileOutputStream(fi));
      o.write(mData);
      o.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /* 各行の端数ビットを詰めて連続したビット列にする */
  private byte[] getImageBit(byte[] mData, int mWidth, int mHeight) {
    // Input rows are byte-padded: each takes widthmax bytes, the last holding amarimax valid high
    // bits. The output joins the rows bit after bit into (w * h + 7) / 8 bytes; amarinum counts
    // bits carried over between output and source bytes, and col tells whether adrs is on an inner
    // byte, the last full byte or the partial one. Width 12, height 2: out[0] is row 0 byte 0,
    // out[1] is row 0 byte 1's high nibble then row 1 byte 0's high nibble, out[2] is row 1 byte
    // 0's low nibble then row 1 byte 1's high nibble.
    int amarimax = mWidth % 8;
    int widthbyte = mWidth / 8;
    int widthmax = widthbyte + (amarimax > 0 ? 1 : 0);
    int amarinum = 0;
    int roop = (mWidth * mHeight + 7) / 8;
    byte[] out = new byte[roop];
    int adrs = 0;
    for (int i = 0; i < roop; i++) {
      int col = adrs % widthmax;
      // Reads past the end of mData give 0, so the final output byte may be padded with zero bits.
      byte b1 = (adrs < mData.length) ? mData[adrs] : (byte) 0x00;
      byte b2 = ( (adrs + 1) < mData.length) ? mData[adrs + 1] : (byte) 0x00;
      byte b3 = ( (adrs + 2) < mData.length) ? mData[adrs + 2] : (byte) 0x00;
      int amarinum_mod = (8 - amarinum);
      if (col < widthbyte - 1) { //端の列以外は１バイトとり出し
        if (amarinum == 0) {
          out[i] = b1;
        } else {
          // Shifts bind tighter than &, and & tighter than |: the low 8 - amarinum bits of b1 move
          // up, and the high amarinum bits of b2 fill the bottom.
          out[i] = (byte) ( (b1 & 0xFF >> amarinum) << amarinum | (b2 & 0xFF << amarinum_mod) >> amarinum_mod & 0xFF >> amarinum_mod);
        }
        adrs++;
      } else if (col >= widthbyte) {
        byte amarib1 = (byte) (b1 & 0xFF << (8 - amarimax));
        int nextnum = 8 - (amarimax - amarinum);
        int shift = 8 - nextnum;
        if (amarinum == 0) {
          out[i] = (byte) (amarib1 | (b2 & 0xFF << shift) >> shift & 0xFF >> shift);
        } else if (nextnum == 8) {
          out[i] = b2;
          adrs++;
          nextnum = 0;
        } else {
          out[i] = (byte) ( (amarib1 & 0xFF >> amarinum) << amarinum | (b2 & 0xFF << shift) >> shift & 0xFF >> shift);
        }
        amarinum = nextnum;
        adrs++;
      } else {
        if (amarinum == 0) {
          out[i] = b1;
        } else {
          byte amarib2 = (byte) (b2 & 0xFF << (8 - amarimax));
          if (amarinum <= amarimax) {
            out[i] = (byte) ( (b1 & 0xFF >> amarinum) << amarinum | (amarib2 & 0xFF << amarinum_mod) >> amarinum_mod & 0xFF >> amarinum_mod);
          } else {
            int amarinummax = amarinum - amarimax;
            out[i] = (byte) ( (b1 & 0xFF >> amarinum) << amarinum | amarib2 >> amarinum_mod & 0xFF >> amarinum_mod);
            int amarinum_mod3 = (8 - amarinummax);
            out[i] |= (byte) ( (b3 & 0xFF << amarinum_mod3) >> amarinum_mod3 & 0xFF >> amarinum_mod3);
            amarinum = amarinummax;
            adrs++;
          }
        }
        adrs++;
      }
    }

    return out;
  }

  /**
   *               // モノクロ画像を白黒反転して出力
   *
   * @param mSX int                     // 基点Ｘ
   * @param mSY int                     // 基点Ｙ
   * @param mWidth int                  // 幅
   * @param mHeight int                 // 高さ
   * @param mData [byte]                // 画像データ
   */
  public void drawImageMonochrome(int mSX, int mSY, int mWidth, int mHeight, byte[] mData) {

    // Sends an inverted 1-bit image with all flag bytes 0, at its own size.
    byte[] ptl = new byte[0];
    if ((mWidth % 8) > 0) { // 8ビットの倍数でない場合は
      byte[] data = getImageBit(mData, mWidth, mHeight);
      // The repacked copy is inverted, leaving mData untouched.
      for (int i = 0; i < data.length; i++) { //白黒反転
        data[i] = (byte) (( ~data[i]) & 0xFF);
      }
      outputDrawStretchBlt(
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mWidth, mHeight, mWidth, mHeight,
        ptl.length, ptl, data.length, data);
    } else { //白黒反転
      // This branch inverts the caller's mData in place, so the array holds the inverted bits
      // after the call.
      for (int i = 0; i < mData.length; i++) {
        mData[i] = (byte) (( ~mData[i]) & 0xFF);
      }
      outputDrawStretchBlt(
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mWidth, mHeight, mWidth, mHeight,
        ptl.length, ptl, mData.length, mData);
    }
  }

  /**
   *               // モノクロ画像を出力
   *
   * @param mSX int                     // 基点Ｘ
   * @param mSY int                     // 基点Ｙ
   * @param mWidth int                  // 幅
   * @param mHeight int                 // 高さ
   * @param mW int
   * @param mH int
   * @param mData [byte]                // 画像データ
   */
  public void drawImageMonochrome(int mSX, int mSY, int mWidth, int mHeight, int mW, int mH, byte[] mData) {

    // Like drawImageMonochrome but without inversion, and with mW and mH as the destination size.
    byte[] ptl = new byte[0];
    if ((mWidth % 8) > 0) { // 8ビットの倍数でない場合は
      byte[] data = getImageBit(mData, mWidth, mHeight);
      outputDrawStretchBlt(
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mW, mH, mW, mH,
        ptl.length, ptl, data.length, data);
    } else {
      outputDrawStretchBlt(
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mW, mH, mW, mH,
        ptl.length, ptl, mData.length, mData);
    }
  }

  /**
   * <code>setImageMonochrome</code>
   *
   * @param mSX int                  // 基点Ｘ
   * @param mSY int                  // 基点Ｙ
   * @param mWidth int
   * @param mHeight int
   * @param mW int
   * @param mH int
   * @param mData byte[]             // 画像データ
   * @return byte[]
   */
  public byte[] setImageMonochrome(int mSX, int mSY, int mWidth, int mHeight, int mW, int mH, byte[] mData) {

    // Instead of sending, returns the command bytes from setDrawStretchBlt followed by the image
    // data, with the same choices as the seven-argument drawImageMonochrome.
    byte[] ptl = new byte[0];
    byte[] ImageRet;
    if ((mWidth % 8) > 0) {
      byte[] data = getImageBit(mData, mWidth, mHeight);
      byte[] Code = setDrawStretchBlt(
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mW, mH, mW, mH,
        ptl.length, ptl, data.length, data);
      // The result is the header bytes immediately followed by the packed data.
      ImageRet = new byte[Code.length + data.length];
      System.arraycopy(Code, 0, ImageRet, 0, Code.length);
      System.arraycopy(data, 0, ImageRet, Code.length, data.length);
      return ImageRet;

    } else {
      byte[] Code = setDrawStretchBlt(
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mW, mH, mW, mH,
        ptl.length, ptl, mData.length, mData);
      ImageRet = new byte[Code.length + mData.length];
      System.arraycopy(Code, 0, ImageRet, 0, Code.length);
      System.arraycopy(mData, 0, ImageRet, Code.length, mData.length);
      return ImageRet;

    }
  }

  /**
   *
   *
   * @param mDepth int
   * @param mMono int
   * @param mSX int
   * @param mSY int
   * @param mWidth int
   * @param mHeight int
   * @param mWW int
   * @param mWH int
   * @param mRasterOp int
   * @param mPallet [RGBQuad]
   * @param mDataLeng int
   * @param mData [byte]
   * @param mOffset int
   * @param bitmapFrag boolean
   * @return byte[]
   */
  public byte[] setImageColor(int mDepth, int mMono, int mSX, int mSY, int mWidth, int mHeight, int mWW, int mWH, int mRasterOp, RGBQuad[] mPallet, int mDataLeng, byte[] mData, int mOffset, boolean bitmapFrag) {
    // Returns command bytes followed by image data instead of sending them; the three paths mirror
    // the boolean drawImageColor form.
    byte[] ImageRet;
	byte[] Code = null;
    byte[] ptl = null;
    byte[] output = new byte[mData.length];
    int bmpColorDepth = (mDepth == 24) ? 3 : (mDepth == 8) ? 2 : (mDepth == 4) ? 1 : 0;
    if (mMono == COLOR_COLOR) {
      if (bmpColorDepth < 3) {
        ptl = new byte[mPallet.length * 3];
        for (int i = 0; i < mPallet.length; i++) {
          ptl[i * 3] = (byte) mPallet[i].getRed();
          ptl[i * 3 + 1] = (byte) mPallet[i].getGreen();
          ptl[i * 3 + 2] = (byte) mPallet[i].getBlue();
        }
      } else {
        mMono = COLOR_MONO;
        ptl = new byte[0];
      }
    } else {
      mMono = COLOR_MONO;
      ptl = new byte[0];
    }
    // The repacked path returns the header with compress flag 0 plus the packed data, whatever
    // bitmapFrag is.
    if ((mWidth * mDepth % 8) > 0) {
      byte[] buff = new byte[mDataLeng];
      System.arraycopy(mData, mOffset, buff, 0, mDataLeng);
      byte[] data = getImageBit(buff, mWidth, mHeight);
      Code =
        setDrawStretchBlt(
          (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
          (byte) (mMono & 0xFF), (byte) 0x00,
          mWidth, mHeight, mSX, mSY,
          mWW, mWH, mWW, mWH,
          ptl.length, ptl, data.length, data);

      ImageRet = new byte[Code.length + data.length];
      System.arraycopy(Code, 0, ImageRet, 0, Code.length);
      System.arraycopy(data, 0, ImageRet, Code.length, data.length);

      return ImageRet;
    }
    else if(bitmapFrag) {
      // The compressed result (output2) is sent with the compress flag set to 1. If encoding
      // fails, the raw mData slice is sent with the compress flag 0.
      byte[] buff = new byte[mData.length - mOffset];
      // The whole tail from mOffset is encoded, unlike the mDataLeng bytes used by the fallback
      // below.
      System.arraycopy(mData, mOffset, buff, 0, buff.length);
      int leng = mWidth;
      int cnt = 0;
      encM9 enc = new encM9();
      if (mDepth == 24) {
        leng = mWidth * 3;
      } else if (mDepth == 1) {
        leng = (mWidth + 7) / 8;
      }
      if ( (cnt = (int) enc.encodeM9(buff, output, leng, mHeight, leng * mHeight)) > 0) {
        byte[] temp = new byte[output.length];
        System.arraycopy(output, 0, temp, 0, temp.length);
        byte[] output2 = new byte[cnt];
        System.arraycopy(temp, 0, output2, 0, cnt);
        Code =
          setDrawStretchBlt(
            (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 1, (byte) 0x01,
            (byte) (mMono & 0xFF), (byte) 0x00,
            mWidth, mHeight, mSX, mSY,
            mWW, mWH, mWW, mWH,
            ptl.length, ptl, output2.length, output2);
        ImageRet = new byte[Code.length + output2.length];
        System.arraycopy(Code, 0, ImageRet, 0, Code.length);
        System.arraycopy(output2, 0, ImageRet, Code.length, output2.length);
        return ImageRet;
      }
	  // Raw fallback: a header with compress flag 0 built from mData and mDataLeng, followed by
	  // mDataLeng bytes copied from mOffset.
	  Code =
	   setDrawStretchBlt(
	      (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
	      (byte) (mMono & 0xFF), (byte) 0x00,
	      mWidth, mHeight, mSX, mSY,
	      mWW, mWH, mWW, mWH,
	      ptl.length, ptl, mDataLeng, mData);
	  ImageRet = new byte[Code.length + mDataLeng];
	  System.arraycopy(Code, 0, ImageRet, 0, Code.length);
	  System.arraycopy(mData, mOffset, ImageRet, Code.length, mDataLeng);
		return ImageRet;
    } else {
      // Neither repacking nor compression: the same raw layout as the fallback.
      Code= setDrawStretchBlt(
        (byte) (bmpColorDepth & 0xFF), (byte) 1, (byte) 0, (byte) 0, (byte) 0x01,
        (byte) (mMono & 0xFF), (byte) 0x00,
        mWidth, mHeight, mSX, mSY,
        mWW, mWH, mWW, mWH,
        ptl.length, ptl, mDataLeng, mData);
      ImageRet = new byte[Code.length + mDataLeng];
      System.arraycopy(Code, 0, ImageRet, 0, Code.length);
      System.arraycopy(mData, mOffset, ImageRet, Code.length, mDataLeng);
    }
    return ImageRet;
  }

  /**
   * <code>setImageMono</code>
   *
   * @param mSX int
   * @param mSY int
   * @param mWidth int
   * @param mHeight int
   * @param mData byte[]
   * @return byte[]
   */
  public byte [] setImageMono(int mSX, int mSY, int mWidth, int mHeight, byte[] mData) {

    // Returns command bytes plus inverted 1-bit data, the builder counterpart of the five-argument
    // drawImageMonochrome.
    byte[] ptl = new byte[0];
    byte[] ImageRet;
    if ((mWidth % 8) > 0) { // 8ビットの倍数でない場合は
      byte[] data = getImageBit(mData, mWidth, mHeight);

      for (int i = 0; i < data.length; i++) { //白黒反転
        data[i] = (byte)((~data[i])&0xFF);
      }
      byte[] Code = setDrawStretchBlt((byte) 0x00, (byte) 0x00, (byte) 0x00,
                                  (byte) 0x00, (byte) 0x00, (byte) 0x00,
                                  (byte) 0x00, mWidth, mHeight, mSX, mSY,
                                  mWidth, mHeight, mWidth, mHeight, ptl.length,
                                  ptl, data.length, data);
      // As in setImageMonochrome, the command bytes are followed by the image data.
      ImageRet = new byte[Code.length + data.length];
      System.arraycopy(Code, 0, ImageRet, 0, Code.length);
      System.arraycopy(data, 0, ImageRet, Code.length, data.length);
      return ImageRet;

    } else { //白黒反転
      // Inverts the caller's mData in place, as drawImageMonochrome does.
      for (int i = 0; i < mData.length; i++) {
        mData[i] = (byte)((~mData[i]) & 0xFF);
      }
      byte[] Code = setDrawStretchBlt((byte) 0x00, (byte) 0x00, (byte) 0x00,
                          (byte) 0x00, (byte) 0x00, (byte) 0x00,
                          (byte) 0x00, mWidth, mHeight, mSX, mSY,
                          mWidth, mHeight, mWidth, mHeight, ptl.length, ptl,
                          mData.length, mData);
      ImageRet = new byte[Code.length + mData.length];
      System.arraycopy(Code, 0, ImageRet, 0, Code.length);
      System.arraycopy(mData, 0, ImageRet, Code.length, mData.length);
      return ImageRet;
    }
  }

  /**
   * Row encoder for bitmaps: encodeM9 reorders the bytes of each row, encodes each row through
   * delta_diff and put_encM9 into offset and replace commands, and writes the rows one after
   * another, each behind its length. The drawing methods create a new instance per image.
   */
  class encM9 {
    /**
     * Initial size of the command and segment buffers; delta_diff grows its command buffer by this
     * amount when needed.
     */
    private static final int BASE_SIZE_OF_TEMP = 65536;
     /**
      * outbuf is first allocated MAXWIDTH * 5 bytes; delta_diff's result replaces it for each row.
      */
     int MAXWIDTH = 1024 * 8;

     byte[] outbuf;
     boolean debug = false;

     //REPLACEコマンドの生成
     int CONTROLBIT = 0x80;             /* 10000000 */
     /**
      * Field limits of command bytes: an unrepeated copy (UREPLACE) holds an offset up to 15 in
      * bits 3 to 6 and a count up to 7 in bits 0 to 2; a repeat (PREPLACE, bit 7 set) holds an
      * offset up to 3 in bits 5 and 6 and a count up to 7.
      */
     int OFFSET_UTYPE = 0x0F;           /* 00001111 */
     int REPLACE_UTYPE = 0x07;          /* 00000111 */
     int OFFSET_PTYPE = 0x03;           /* 00000011 */
     int REPLACE_PTYPE = 0x1F;          /* 00011111 */


    public encM9() {
    }

    /**
     *　コードをエンコードする。
     *
     * @param inbuff
     * @param outbuff
     * @param linebyte
     * @param linenum
     * @param westbuff
     * @return 圧縮後のサイズ(バッファ不足時は-1)
     */
    public long encodeM9(byte[] inbuff, byte[] outbuff, int linebyte,
                         int linenum, int westbuff) {

      // Returns the total encoded size including the 4-byte length before each row, or -1 when
      // that total would exceed westbuff. Each row is encoded on its own, since delta_diff reads
      // only the current row.
      byte line[];/* line buffer */
      line = new byte[linebyte];

      outbuf = new byte[MAXWIDTH * 5];
      long comp_size = 0;

      // linecnt is 1-based, so row n starts at linebyte * n - linebyte in the reordered buffer.
      int linecnt = 1;

      int outp = 0;
      //全ての行を抜き取って並べ替えておく
      byte[] newbuff = getLineOrder(inbuff, linebyte, linenum);

      if (linebyte < 0)
        return -1;

      byte cmd_buff[] = new byte[BASE_SIZE_OF_TEMP];
      byte sub_buff[] = new byte[BASE_SIZE_OF_TEMP];
      //1行毎に圧縮をかけて、指定サイズを超えたら-1を返す
      while (linenum-- > 0) {
        byte[] nextline = new byte[linebyte];
        if (linenum == 0 && debug) {
        	System.out.println(linenum);
        }
        System.arraycopy(newbuff,
                         linebyte * linecnt - linebyte,
                         line, 0, linebyte);

        outbuf = delta_diff(line, nextline, linebyte, outbuf, cmd_buff,
                            sub_buff);

        long size = outbuf.length;

        if (debug)
          System.out.println("size :" + Integer.toHexString( (int) size));

        // The budget check comes before writing, so on -1 outbuff may hold earlier rows but no
        // partial row.
        comp_size += 4 + size;
        if (comp_size > westbuff)
          return -1; //十分なバッファ長があるかを確認

        // Row length as four big-endian bytes: 0x0123 is written 00 00 01 23.
        outbuff[outp] = (byte) ( (size >>> 24) & 0xFF); //圧縮データサイズの書き込み(データの先頭にサイズを書き込む)
        outp++;

        outbuff[outp] = (byte) ( (size >>> 16) & 0xFF);
        outp++;

        outbuff[outp] = (byte) ( (size >>> 8) & 0xFF);
        outp++;

        outbuff[outp] = (byte) ( (size >>> 0) & 0xFF);
        outp++;

        System.arraycopy(outbuf, 0, outbuff, outp, (int) size);
        outp+=size;

        linecnt++;
        line = nextline;
      }
      return comp_size;
    }

    /**
     * ラインデータを全て抜き取り、入れ替える。
     * @param inbuff
     * @param linebyte
     * @param linenum
     * @return
     */
    private byte[] getLineOrder(byte[] inbuff, int linebyte, int linenum) {
    	// Sets the enclosing driver's M9line to 1, then rebuilds each row with its bytes grouped
    	// by position modulo 3, keeping rows in order. For linebyte 6 a row comes out as bytes 0,
    	// 3, 1, 4, 2, 5, so for 24-bit data each color channel of a row becomes contiguous.
    	VfrRPCSDriver.this.M9line = 1;

    	int temp_north = 0;
    	int temp_west = 0;
    	byte[] outbuff = new byte[inbuff.length];
    	// inbuff is first split into linenum rows of linebyte bytes, so it must not hold more than
    	// linenum * linebyte bytes.
    	byte[][] temp_buff = new byte[linenum][linebyte];

    	for (int i = 0; i < inbuff.length; i++) {
    		temp_buff[temp_north][temp_west] = inbuff[i];
    		temp_west++;
    		if (temp_west == linebyte) {
    			temp_north++;
    			temp_west = 0;
    		}
    	}

    	temp_north = 0;
    	temp_west = 0;
    	for (int i = 0; i < inbuff.length; i++) {
	    	/////////抜いた順番に入れ替え////////
    		outbuff[i] = temp_buff[temp_north][temp_west];

    		//////// 次に抜くアドレスを出す ///////
    		if (temp_west != linebyte) {
    			// Steps by 3 within a row; reaching the third, second or last byte from the end
    			// jumps to offset 1, 2 or the next row's offset 0 once the += 3 below is applied.
    			if(temp_west == linebyte-3 ){
    				temp_west = -2;
    			}
    			else if(temp_west == linebyte-2 ){
    				temp_west = -1;
    			}
    			else if(temp_west == linebyte-1 ){
    				temp_north++;
    				temp_west = -3;
    			}
    		}
    		temp_west+=3;
    	}

		return outbuff;
    }

    /**
     *  <code>delta_diff</code>
     *
     * @param imgbuff byte[]
     * @param nextbuff byte[]
     * @param mwest int
     * @param outbuff byte[]
     * @param cmd_buff byte[]
     * @param sub_buff byte[]
     * @return byte[]
     */
    public byte[] delta_diff(byte[] imgbuff, byte[] nextbuff, int mwest,
                             byte[] outbuff,
                             byte[] cmd_buff, byte[] sub_buff) {
      // Splits one row into segments for put_encM9. Zero bytes are skipped, a segment is cut after
      // a run of equal bytes or at the row end, and stj is where the previous segment ended, from
      // which put_encM9 measures offsets. The segments' commands are concatenated and returned
      // trimmed to their length.
      int st = 0;
      int stj = 0;
      int outp = 0;
      int i = 0;
      int rpl;
      byte[] tbuff = outbuff;

      while (i < mwest) {
        rpl = 0;
        while (true) {
          /* 0を読み飛ばす */
          if (imgbuff[i] == 0) {
            // A zero byte is skipped; if it was the last byte, the row end is handled below.
            if (++i < mwest) {
              continue;
            }
          }
          /* 同じデータを数える */
          for (; i < mwest - 1 && imgbuff[i] == imgbuff[i + 1]; i++) {
            // rpl counts equal neighbours, so a run of 4 equal bytes gives rpl 3 and ends the
            // segment after the run.
            rpl++;
          }
          // Without a run the loop goes on from the next byte, so unrepeated bytes gather in the
          // same segment until a run or the row end.
          if (++i >= mwest || rpl != 0) {
            if (i >= mwest)
              i = mwest;

            tbuff = put_encM9(imgbuff, st, i, stj, tbuff, sub_buff);
            st = i;

            // Grows the command buffer by BASE_SIZE_OF_TEMP when the next segment would not fit.
            if (cmd_buff.length < outp + tbuff.length) {
              cmd_buff = memorySizeWiden(cmd_buff, BASE_SIZE_OF_TEMP);
            }

            System.arraycopy(tbuff, 0, cmd_buff, outp, tbuff.length);
            outp += tbuff.length;
            stj = i;
            break;
          }
        }
      }

      byte[] StoreMemory = new byte[outp];
      System.arraycopy(cmd_buff, 0, StoreMemory, 0, outp);
      return StoreMemory;
    }

    /**
     * <code>put_encM9</code>
     *
     * @param imgbuff byte[]
     * @param start int
     * @param end int
     * @param west int
     * @param cmd_buff byte[]
     * @param sub_buff byte[]
     * @return byte[]
     */
    public byte[] put_encM9(byte[] imgbuff, int start, int end, int west,
                            byte[] cmd_buff,
                            byte[] sub_buff) {

      // Encodes imgbuff from start up to end into command bytes in sub_buff and returns a trimmed
      // copy, also stored in outbuf. Each command's offset is the number of bytes skipped since
      // west, the end of the previous command; offsets and counts too large for their fields
      // continue in extension bytes of up to 255 each, the last always below 255.
      long ch0, ch1;
      int cnt;
      int rplcnt;
      int newadr;
      int diffadr;
      long command;
      long op;
      int sub_cntr = 0;

      byte[] sub_ptn;
      sub_ptn = sub_buff;

      int st = start;
      while (st < end) {
        ch0 = imgbuff[st];
        st++;
        // A lone last byte becomes a copy command with count field 0, meaning one byte, followed
        // by any offset extensions and the byte itself.
        if (st == end) {//最後
          command = 0x00;
          newadr = st - 1 - west;//コピーの元となるデータ内でのアドレス
          if (newadr < OFFSET_UTYPE) {
            command = SET_UOFFSET(newadr, command); //OFFSET値をコマンドに設定
          } else {
            command = SET_UOFFSET(OFFSET_UTYPE, command);
          }
          diffadr = newadr - OFFSET_UTYPE;
          sub_ptn[sub_cntr++] = (byte) command;
          if(debug){
            System.out.println("pk_command :" + Integer.toHexString((int)command));
          }
          //OFFSETオプションを付加
          for (; diffadr >= 0; diffadr-=255) {
            // Offset 300 gives field 15 and extensions 255 then 30; an offset of exactly 15 still
            // needs one extension byte 0.
            op = diffadr > 255 ? 255 : diffadr;
            sub_ptn[sub_cntr++] = (byte) op;
            if(debug){
              System.out.println("op_offset :" + Integer.toHexString((int) op));
            }
          }
          //最後のバイトを記録
          sub_ptn[sub_cntr++] = (byte) ch0;
          if(debug){
            System.out.println("pre :" + Integer.toHexString((int)ch0));
          }
          break;
        } else if (ch0 == imgbuff[st]) { //ch0と後ろのバイトが同じ
          //終わり検索
          int end2;
          // end2 finds the end of the run of ch0.
          for (end2 = st + 1; end2 < end && imgbuff[end2] == ch0; end2++) {
          }
          //PREPLACEコマンド
          command = SET_CONTROLBIT(0x00);
          // The count field holds the run length minus 2: a run of 5 bytes at offset 0 gives 3 and
          // the command byte 0x83, followed by ch0 once.
          cnt = end2 - st - 1;
          command = SET_PREPLACE(cnt, command);
          // rplcnt is the amount beyond 7 carried in extension bytes; a count of exactly 7 still
          // adds one extension byte 0.
          rplcnt = cnt - REPLACE_UTYPE;
          newadr = st - 1 - west;
          if (newadr < OFFSET_PTYPE) {
            command = SET_POFFSET(newadr, command);
          } else {
            command = SET_POFFSET(OFFSET_PTYPE, command);
          }
          diffadr = newadr - OFFSET_PTYPE;
          sub_ptn[sub_cntr++] = (byte) command;
          if(debug){
            System.out.println("pk_command :" + Integer.toHexString((int)command));
          }
          //OFFSETオプションを付加
          for (; diffadr >= 0; diffadr-=255) {
            op = diffadr > 255 ? 255 : diffadr;
            sub_ptn[sub_cntr++] = (byte) op;
            if(debug){
              System.out.println("op_offset :" + Integer.toHexString((int) op));
            }
          }
          //REPLACEオプションを付加
          for (; rplcnt >= 0; rplcnt-=255) {
            op = rplcnt > 255 ? 255 : rplcnt;
            sub_ptn[sub_cntr++] = (byte) op;
            if(debug){
              System.out.println("op_replace :" + Integer.toHexString((int) op));
            }
          }
          sub_ptn[sub_cntr++] = (byte) ch0;
          if(debug){
            System.out.println("pre :" + Integer.toHexString((int)ch0));
          }
          st = end2;
        } else {/* 同じバイトではなかった場合 */
          //リピートデータになるまでを検索する
          int end2 = st + 1;
          // Scans forward until two equal neighbours appear, then steps end2 back one so that pair
          // starts the next run; the unrepeated bytes before it are copied literally.
          ch1 = imgbuff[st];
          while (end2 < end) {
            if (imgbuff[end2] == ch1) {
              end2--;
              break;
            }
            ch1 = imgbuff[end2];
            end2++;
            if(debug){
              System.out.println(Integer.toHexString((int) ch1));
            }
          }
          //UREPLACEコマンド
          cnt = end2 - st; //ここがコピーするバイト数
          // cnt is the literal byte count minus 1, since st is already one past the first byte:
          // copying 3 bytes at offset 2 gives command 0x12 followed by the 3 bytes.
          if (cnt < REPLACE_UTYPE) {
            command = SET_UREPLACE(cnt, 0x00);
          } else {
            command = SET_UREPLACE(REPLACE_UTYPE, 0x00);
          }
          rplcnt = cnt - REPLACE_UTYPE;
          newadr = st - 1 - west;
          if (newadr < OFFSET_UTYPE) {
            command = SET_UOFFSET(newadr, command);
          } else {
            command = SET_UOFFSET(OFFSET_UTYPE, command);
          }
          diffadr = newadr - OFFSET_UTYPE;
          sub_ptn[sub_cntr++] = (byte) command;
          if(debug){
            System.out.println("upk_command :" + Integer.toHexString((int)command));
          }
          //OFFSETオプションを付加
          for (; diffadr >= 0; diffadr-=255) {
            op = diffadr > 255 ? 255 : diffadr;
            sub_ptn[sub_cntr++] = (byte) op;
            if(debug){
              System.out.println("--op_offset :" + Integer.toHexString((int) op));
            }
          }
          //REPLACEオプションを付加
          for (; rplcnt >= 0; rplcnt-=255) {
            op = rplcnt > 255 ? 255 : rplcnt;
            sub_ptn[sub_cntr++] = (byte) op;
            if(debug){
              System.out.println("--op_replace :" + Integer.toHexString((int) op));
            }
          }
          //コピーするデータを付加
          st--;
          // st-- steps back to the first literal byte, so cnt + 1 bytes are copied.
          for (; st < end2; st++) {
            sub_ptn[sub_cntr++] = imgbuff[st];
          }
        }
        // The next command's offset is measured from where this one ended.
        west = st;
      }

      outbuf = new byte[sub_cntr];
      System.arraycopy(sub_ptn, 0, outbuf, 0, sub_cntr);
      return outbuf;
    }

    /**
     * Returns a copy of moto enlarged by adsize bytes, with the old content at the front.
     */
    private byte[] memorySizeWiden(byte[] moto, int adsize){
    	byte[] outbuff = new byte[moto.length+adsize];
    	System.arraycopy(moto, 0, outbuff, 0, moto.length);
    	return outbuff;
    }

    /*-----------------------------------------
     *　圧縮コマンドを生成する
     *----------------------------------------*/
    long SET_CONTROLBIT(long c) { //オペレーター部の第８ビットを１にする
      // Sets bit 7, which marks a repeat command.
      return (c | (long) CONTROLBIT);
    }

    //UREPLACEコマンドの生成
    long SET_UOFFSET(long adrs, long c) { //第３ビットから四ビット（４ビット長）
      // Shifts the offset into bits 3 and up without masking; callers cap it at 15 first.
      return c | (adrs << 3);
    }

    /**
     * The count is ORed in unmasked; callers cap it at 7 first.
     */
    long SET_UREPLACE(long n, long c) {//第０ビットから三ビット
      c |= n;
      return c;
    }

    //PREPLACEコマンドの生成
    long SET_POFFSET(long adrs, long c) { //第５ビットから二ビット（２ビット長）
      // Shifts the offset into bits 5 and up without masking; callers cap it at 3 first.
      return c | (adrs << 5);
    }

    long SET_PREPLACE(long n, long c) {//リピート数が7を超える場合は7とする
      // Counts above 7 store 7 and continue in extension bytes; smaller counts are added, which
      // equals OR because the low bits are still clear.
      c = (n > REPLACE_UTYPE) ? c | REPLACE_UTYPE : c + n;
      return c;
    }
  }
}
