package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * HTML表出力ドライバ
 */
public class HTMLFORMDriver extends jp.co.cybelio.vfreport.MultiByteCharacterHandler {
  public static final String cvsid = "$Revision: 5.0 $";

  public final static int DEFAULT = -1;

  //= 文字列を1文字1バイトで出力するモード
  protected boolean bEncodingMode = false;

  //= フォントサイズ
  protected int[] fFontSize = new int[255];

  //= 太字
  protected int[] fFontBold = new int[255];

  //= 斜体
  protected int[] fFontItalic = new int[255];

  //= フォントファミリ
  protected String[] fFontFamily = new String[255];

  //= 文字色
  protected int[] fFontBright = new int[255];

  //= 文字色RGB
  protected String[] fFontColorRGB = new String[255];

  //= 境界線幅
  protected int[] fBoxWidth = new int[255];

  //= 塗りつぶし色RGB
  protected String[] fBoxFillRGB = new String[255];

  //= 境界線色RGB
  protected String[] fBoxStrokeRGB = new String[255];

  //= 境界線種類
  protected String[] fBoxLineKind = new String[255];

  //= 項目ごとのJScript
  protected String fJSOnMouseUp = "";

  protected String fJSOnMouseDown = "";

  protected String fJSOnMouseOver = "";

  protected String fJSOnMouseOut = "";

  protected String fJSOnFocus = "";

  protected String fJSOnBlur = "";

  protected String fJSOnChange = "";

  //= 項目ごとのツールチップ
  protected String fToolTip = "";

  //= ページオープン用のJScript
  protected String fPageOpen = "";

  //= ページクローズ用のJScript
  protected String fPageClose = "";

  //= 再計算フラグ
  protected boolean fCalcOutPut = true;

  //= ヘッダ部のエンコーディング
  protected String fHTMLEncoding = "Shift-JIS";

  //= タグで使用されるエンコーディング
  protected String fEncoding = "SJIS";

  private String[][] fFieldData;
  private int fFieldDataCount;

  //= 出力ファイルの宣言
  protected VfrSpooler out;

  /**
   * コンストラクタ
   */
  public HTMLFORMDriver(VfrSpooler out, MultiByteCharacter conv) {
    super(conv);

    //= 出力ファイル
    this.out = out;
  }

  /**
   * 出力
   */
  public void output(byte theByt) {
    out.write(theByt);
  }

  public void output(byte[] theByts) {
    out.write(theByts, 0, theByts.length);
  }

  protected void output(char theByt) {
    // The char is truncated to its low 8 bits.
    output((byte) theByt);
  }

  /**
   * Digits and the minus sign are ASCII, so casting each char to a byte is lossless.
   */
  protected void output(int theInt) {
    String aStr = String.valueOf(theInt);
    int len = aStr.length();
    for (int i = 0; i < len; i++)
      output((byte) aStr.charAt(i));
  }

  protected void output(String theStr) {
    // In encoding mode each char is truncated to its low byte, so only single-byte characters
    // survive. Otherwise an empty fEncoding falls back to the platform default charset.
    if (bEncodingMode) {
      int len = theStr.length();
      for (int i = 0; i < len; i++)
        output((byte) theStr.charAt(i));
    } else {
      try {
        if (fEncoding.equals("")) {
          output(theStr.getBytes());

        } else {
          output(theStr.getBytes(fEncoding));
        }
      } catch (Exception e) {
        // Encoding failures are only printed, and the string is then silently left out of the
        // output.
        e.printStackTrace();
      }
    }
  }

  public void startHTML() {
    // The two attribute strings are written with no space between them.
    output("<HTML xmlns:v=\"urn:schemas-microsoft-com:vml\"");
    output("xmlns:o=\"urn:schemas-microsoft-com:office:office\">\r\n");
  }

  public void startBODY(String theJSP) {
    if (theJSP.endsWith("ON")) {
    }
    // The body always calls the page open and close script functions, whatever theJSP holds.
    output("<BODY onload=\"jp_co_cybelio_eforms_PageOpenScript()\" onunload=\"jp_co_cybelio_eforms_PageCloseScript()\" >\r\n");
  }

  public void endHTML() {
    output("</HTML>\r\n");
  }

  public void setHeaderEncoding(String theEncoding) {
    this.fHTMLEncoding = theEncoding;
  }

  public void setTagEncoding(String theEncoding) {
    this.fEncoding = theEncoding;
  }

  public void endBODY() {
    output("</BODY>\r\n");
  }

  public void drawHEAD() {
    output("<HEAD>\r\n");
    output("<!--[if !mso]>\r\n");
    output("<style>\r\n");
    output("v\\:* {behavior:url(#default#VML);}\r\n");
    output("o\\:* {behavior:url(#default#VML);}\r\n");
    output(".shape {behavior:url(#default#VML);}\r\n");
    output("</style>\r\n");
    output("<![endif]-->\r\n");
    output("<SCRIPT LANGUAGE=\"JScript\">\r\n");
    output("<!--\r\n");
    output("function doPosition() {\r\n");

    output("  two.style.top  = document.all.one.offsetHeight/ 2 - two.offsetHeight / 2;\r\n");
    output("  two.style.left = document.all.one.offsetWidth / 2 - two.offsetWidth  / 2;\r\n");
    output("}\r\n");
    output("//-->\r\n");
    output("</SCRIPT>\r\n");
    // The header charset comes from fHTMLEncoding, while the bytes are written with fEncoding. The
    // two need to agree for the page to decode correctly.
    output("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; CHARSET=" + fHTMLEncoding + "\">\r\n");
    output("</HEAD>\r\n");
  }

  //jp_co_cybelio_eforms_allResetの初期化と指定されたスクリプトをheadに出力

  public void drawHEAD(String insertTag) {
    output("<HEAD>\r\n");
    output("<!--[if !mso]>\r\n");
    output("<style>\r\n");
    output("v\\:* {behavior:url(#default#VML);}\r\n");
    output("o\\:* {behavior:url(#default#VML);}\r\n");
    output(".shape {behavior:url(#default#VML);}\r\n");
    output("</style>\r\n");
    output("<![endif]-->\r\n");
    output("<SCRIPT LANGUAGE=\"JScript\">\r\n");
    output("<!--\r\n");
    // This variant resets jp_co_cybelio_eforms_allReset and appends the given script in place of the
    // charset META tag.
    output("jp_co_cybelio_eforms_allReset = false;\r\n");
    output("function doPosition() {\r\n");

    output("  two.style.top  = document.all.one.offsetHeight/ 2 - two.offsetHeight / 2;\r\n");
    output("  two.style.left = document.all.one.offsetWidth / 2 - two.offsetWidth  / 2;\r\n");
    output("}\r\n");
    output("//-->\r\n");
    output("</SCRIPT>\r\n");
    tagWritingJavaScript(insertTag);
    output("</HEAD>\r\n");
  }

  public void drawTitle(String theTitle) {
    output("<TITLE>");
    try {
      output(theTitle);
    } catch (Exception e) {e.printStackTrace();}

    output("</TITLE>\r\n");
  }

  public void endSPAN() {
    output("</SPAN>\r\n");
  }

  public void VmlDrawLine(int theX1, int theY1, int theX2, int theY2, int theLineType, int theLineWeight, String theContour) {
    String aLineStyle = "";
    int aLineWeight = 1;

    aLineStyle = LineConvert(theLineType);
    aLineWeight = LineWidthConvert(theLineWeight);

    output("<v:line from=\"" + theX1 + "px" + "," + theY1 + "px" + "\" to=\"" + theX2 + "px" + "," + theY2 + "px" + "\" ");

    // An empty colour string leaves the stroke colour at the VML default. The non-empty value is
    // inserted as is inside RGB().
    if (!theContour.equals(""))
      output("strokeColor=RGB(" + theContour + ") ");

    // The stroke weight attribute is omitted at 1 px, relying on the VML default.
    if (aLineWeight != 1)
      output("strokeweight=\"" + aLineWeight + "px" + "\" ");

    output(">");

    if (!aLineStyle.equals("Solid"))
      output("<v:stroke DashStyle=\"" + aLineStyle + "\"/>");

    output("</v:line>\r\n");
  }

  public String LineConvert(int theLineType) {
    String aLineStyle = "";

    // Type 1 gives the explicit dash pattern "4 0". Any code other than 1–5 falls back to "Solid",
    // which callers use to skip the stroke element.
    if (theLineType == 1)
      aLineStyle = "4 0";
    else if (theLineType == 2)
      aLineStyle = "Dash";
    else if (theLineType == 3)
      aLineStyle = "LongDash";
    else if (theLineType == 4)
      aLineStyle = "LongDashDot";
    else if (theLineType == 5)
      aLineStyle = "LongDashDotDot";
    else
      aLineStyle = "Solid";

    return aLineStyle;
  }

  public String TextStyleConvert(int theAlignType) {
    String aAlignment = "";

    // Codes 1 and 5 align right and codes 3 and 4 align center. Every other code returns an empty
    // string.
    if (theAlignType == 1 || theAlignType == 5)
      aAlignment = "right";
    else if (theAlignType == 3 || theAlignType == 4)
      aAlignment = "center";

    return aAlignment;
  }

  public void VmlDrawBox(int theX1, int theY1, int theX2, int theY2, int theFillMode, int theLineType, String theContour, int theLineWeight) {

    int aLineWeight = 1;
    String aLineType = "";

    // The line-type argument goes to the width conversion and the weight argument goes to the
    // style conversion. Callers must pass them in this order.
    aLineWeight = LineWidthConvert(theLineType);

    aLineType = LineConvert(theLineWeight);

    // theFillMode is used as the element ID. Width and height are written without a "px" unit.
    output("<SPAN ID=" + theFillMode + " STYLE=\"position: absolute; top: " + theY1 + "px; left: " + theX1 + "px; width: " + (theX2 - theX1) + "; color: red; height: " + (theY2 - theY1) + "; border: " + aLineWeight + "px " + aLineType + " border-color:rgb(" + theContour + ")\">\r\n");
    output("</SPAN>\r\n");
  }

  /**
   * This maps type codes 1–16 to pixel widths of 1–4. Any other value is returned unchanged, so 0
   * stays 0 and negatives stay negative.
   */
  public int LineWidthConvert(int theLineType) {
    int aLineWeight = theLineType;
    if (theLineType == 1)
      aLineWeight = 1;
    else if (theLineType >= 2 && theLineType <= 4)
      aLineWeight = 1;
    else if (theLineType == 5)
      aLineWeight = 2;
    else if (theLineType == 6)
      aLineWeight = 2;
    else if (theLineType >= 7 && theLineType <= 8)
      aLineWeight = 3;
    else if (theLineType >= 9 && theLineType <= 12)
      aLineWeight = 3;
    else if (theLineType >= 13 && theLineType <= 16)
      aLineWeight = 4;
    return aLineWeight;
  }

  // 角を斜めに切り落とした矩形を出力
  public void VmlDrawCutBox(int theLeft, int theTop, int theRight, int theBottom, boolean theFillMode, String theFillColor, int theLineWeight, boolean theLine, String theLineColor, int theLineType, int flag, int scratch, int scratch2, int cutLength) {

    int aLeft = theLeft;
    int aTop = theTop;
    int aRight = theRight;
    int aBottom = theBottom;
    int aWidth = aRight - aLeft;
    int aHeight = aBottom - aTop;

    int xoff = 0;
    int yoff = 0;
    int roundDx = 0;
    int roundDy = 0;
    String theLineStyle = LineConvert(theLineType);
    int aLineWeight = LineWidthConvert(theLineWeight);

    // The cut length is scratch times the square root of 2, truncated to int. Example: scratch 10
    // gives 14 px measured along each edge from the corner.
    int aCurveLength = (int) ((new Integer(scratch).doubleValue()) * Math.sqrt(2));

    output("<SPAN style=\"left: " + theLeft + "px; top: " + theTop + "px; position: absolute\">\r\n");

    // top is given theLeft and left is given theTop. The outer SPAN already sets the absolute
    // position.
    output("<v:shape style='top: " + theLeft + "px; left: " + theTop + "px; width: " + (theRight - theLeft) + "px; height: " + (theBottom - theTop) + "px'\r\n");

    // The stroke flag comes from theFillMode and the fill flag from theLine. The colours follow
    // the same pairing: strokecolor uses theFillColor and fillcolor uses theLineColor.
    output("stroke=\"" + theFillMode + "\" strokecolor" + "=" + "RGB(" + theFillColor + ") strokeweight=\"" + aLineWeight + "px" + "\" fill=\"" + theLine + "\"\r\n");

    if (theLine)

      output("fillcolor=RGB(" + theLineColor + ") ");
    output("coordorigin=\"0 0\" coordsize=\"" + (theRight - theLeft) + " " + (theBottom - theTop) + "\">\r\n");

    if (!theLineStyle.equals("Solid"))

      output("<v:stroke  DashStyle=\"" + theLineStyle + "\" />\r\n");

    output("<v:path v=\"");
    output(" m ");
    // flag: 1=左上 2=右上 4=左下 8=右下 の角を切る
    if ((flag & 1) != 0) {
      output(xoff + aCurveLength);
      output(",");
      output(yoff);
      output(" l ");
      output(xoff);
      output(",");
      // The trailing comma makes the next point part of the same "l" polyline command.
      output(yoff + aCurveLength + ",");
    } else {
      output(xoff + "," + yoff + " l ");
    }

    //左下
    int aX;
    int aY;
    if ((flag & 4) != 0) {
      aX = xoff;
      aY = aHeight - aCurveLength;
    } else {
      aX = xoff;
      aY = aHeight;
    }
    output(aX + "," + aY + ",");
    if ((flag & 4) != 0)
      output((xoff + aCurveLength) + "," + aHeight + ",");

    //右下
    if ((flag & 8) != 0) {
      aX = aWidth - aCurveLength;
      aY = aHeight;
    } else {
      aX = aWidth;
      aY = aHeight;
    }

    output(aX + "," + aY + ",");

    if ((flag & 8) != 0)
      output(aWidth + "," + (aHeight - aCurveLength) + ",");

    //右上

    if ((flag & 2) != 0) {
      aX = aWidth;
      aY = yoff + aCurveLength;
    } else {
      aX = aWidth;
      aY = yoff;
    }

    output(aX + "," + aY + ",");

    if ((flag & 2) != 0)
      output((aWidth - aCurveLength) + "," + yoff + ",");

    if ((flag & 1) != 0) {
      aX = xoff + aCurveLength;
      aY = yoff;
    } else {
      aX = xoff;
      aY = yoff;
    }

    output(aX + "," + aY);

    // When scratch2 is 0, "ns" is added so the path is drawn with no stroke.
    if (scratch2 == 0)
      output(" ns");

    output(" x e\"/>\r\n");
    output("</v:shape>\r\n");

    output("</SPAN>\r\n");
  }

  // 角を丸めた矩形を出力
  public void VmlDrawCircleBox(int theLeft, int theTop, int theRight, int theBottom, boolean theFillMode, String theFillColor, int theLineWeight, boolean theLine, String theLineColor, int theLineType, int flag, int scratch, int scratch2, int cutLength) {

    int aLeft = theLeft;
    int aTop = theTop;
    int aRight = theRight;
    int aBottom = theBottom;
    int aWidth = aRight - aLeft;
    int aHeight = aBottom - aTop;

    int xoff = 0;
    int yoff = 0;
    int roundDx = 0;
    int roundDy = 0;
    String theLineStyle = LineConvert(theLineType);
    int aLineWeight = LineWidthConvert(theLineWeight);
    int aCurveLength = (int) ((new Integer(scratch).doubleValue()) * Math.sqrt(2));

    output("<SPAN style=\"left: " + theLeft + "px; top: " + theTop + "px; position: absolute\">\r\n");

    output("<v:shape style='top: " + theLeft + "px; left: " + theTop + "px; width: " + (theRight - theLeft) + "px; height: " + (theBottom - theTop) + "px'\r\n");

    output("stroke=\"" + theFillMode + "\" strokecolor" + "=" + "RGB(" + theFillColor + ") strokeweight=\"" + aLineWeight + "px" + "\" fill=\"" + theLine + "\"\r\n");

    if (theLine)
      output("fillcolor=RGB(" + theLineColor + ")");

    output(" coordorigin=\"0 0\" coordsize=\"" + (theRight - theLeft) + " " + (theBottom - theTop) + "\">\r\n");

    // Unlike the cut box, the DashStyle is always written, including "Solid".
    output("<v:stroke  DashStyle=\"" + theLineStyle + "\" />\r\n");

    output("<v:path v=\"");
    output(" m ");
    // Rounded version of the cut box. "qx" and "qy" draw quarter-ellipse arcs that start along the
    // x or y axis, so each flagged corner becomes a curve of length aCurveLength.
    if ((flag & 1) != 0)
    {
      output(xoff + aCurveLength + "," + yoff + " qx " + xoff + "," + (yoff + aCurveLength));

    } else {
      output(xoff + "," + yoff);
    }

    //左下
    int aX;
    int aY;
    if ((flag & 4) != 0) {
      aX = xoff;
      aY = aHeight - aCurveLength;
    } else {
      aX = xoff;
      aY = aHeight;
    }

    // After a "qx" segment the next point continues that command with a comma. Without the
    // top-left arc, a new "l" command is needed.
    if ((flag & 1) != 0) {
      output("," + aX + "," + aY);
    } else {
      output(" l " + aX + "," + aY);
    }
    if ((flag & 4) != 0)
      output(" qy " + (xoff + aCurveLength) + "," + aHeight);

    //右下
    if ((flag & 8) != 0) {
      aX = aWidth - aCurveLength;
      aY = aHeight;
    } else {
      aX = aWidth;
      aY = aHeight;
    }
    output("," + aX + "," + aY);

    if ((flag & 8) != 0)
      output(" qx " + aWidth + "," + (aHeight - aCurveLength));

    //右上
    if ((flag & 2) != 0) {
      aX = aWidth;
      aY = yoff + aCurveLength;
    } else {
      aX = aWidth;
      aY = yoff;
    }

    output("," + aX + "," + aY);

    if ((flag & 2) != 0)

      output(" qy " + (aWidth - aCurveLength) + "," + yoff);

    if ((flag & 1) != 0) {
      aX = xoff + aCurveLength;
      aY = yoff;
    } else {
      aX = xoff;
      aY = yoff;
    }

    output("," + aX + "," + aY);

    if (scratch2 == 0)

      output(" ns");
    output(" x e\"/>\r\n");
    output("</v:shape>\r\n");

    output("</SPAN>\r\n");

  }

  public void VmlDrawBoxPattern(int theFillType, int theLeft, int theTop, int theRight, int theBottom, int theFrameMode, int theContour, int theRoundDx, int theLineWeight, int theRoundDy) {
    // The corner size is scaled by the square root of 2 and truncated. Example: 10 gives 14. It is
    // passed to the pattern drawers as their last argument, named theContour there.
    int aCurveLength = (int) ((new Integer(theContour).doubleValue()) * Math.sqrt(2));
    String aLineType = "Solid";
    int x1 = theLeft;
    int y1 = theTop;
    int x2 = theRight;
    int y2 = theBottom;
    int aMode = 1;

    // Types 0 and 17 draw no pattern. Types 4, 7, 20 and 23 overlay two single patterns. Type 8
    // and any other value draw nothing.
    if (theFillType != 0 && theFillType != 17) {
      if (theFillType == 2) {
        drawPtn2(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 3) {
        drawPtn3(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 4) {
        drawPtn2(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
        drawPtn3(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 5) {
        drawPtn5(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 6) {
        drawPtn6(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 7) {
        drawPtn5(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
        drawPtn6(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 8) {
      } else if (theFillType == 18) {
        drawPtn18(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 19) {
        drawPtn19(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 20) {
        drawPtn18(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
        drawPtn19(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 21) {
        drawPtn21(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 22) {
        drawPtn22(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      } else if (theFillType == 23) {
        drawPtn21(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
        drawPtn22(x1, y1, x2, y2, theLeft, theTop, theRight, theBottom, theContour, theRoundDy, theFrameMode, theLineWeight, aCurveLength);
      }
    }
  } // VmlDrawBoxPattern

  //============================================================
  // 罫線パターン（2）
  //============================================================
  public void drawPtn2(int x1, int y1, int x2, int y2, int theLeft, int theTop, int theRight, int theBottom, int theScratch, int theRoundDy, int theFrameMode, int theLineWeight, int theContour) {
    // 10ドット間隔で横線を描く
    int xx1 = x1;
    int xx2 = x2;
    // n is the number of whole 10-dot steps in the height; the bottom-corner branches compare i
    // against it to find the last line. Example: height 35 gives n = 3.
    int n = (theBottom - theTop) / 10;

    // Only interior lines are drawn: i starts at 1 and stops before theBottom, so no line lies on
    // the top or bottom edge. Example: top 0, bottom 35 gives lines at 10, 20 and 30.
    for (int i = 1; theTop + 10 * i < theBottom; i++) {
      // The left end is reset for each line because the corner branches below change xx1 and xx2
      // cumulatively within one pass.
      xx1 = x1 + 1;
      xx2 = x2;
      int yy1 = y1 + 10 * i;
      int yy2 = y1 + 10 * i;
      // When the top-left corner is cut (frame bit 1), lines that lie inside the cut height start
      // further right so they stay inside the slanted edge. With weight 1 the shift is exactly
      // theContour minus the line's depth below the top.
      if ((theFrameMode & 1) != 0 && yy1 < y1 + theContour) // top
      {
        if (theLineWeight == 1) {
          xx1 = xx1 + (theContour - (yy1 - y1));
        } else {
          if (theContour / 2 + y1 > yy1) {
            xx1 = xx1 + (theContour - (yy1 - y1)) - (theContour / 2 - (i + 1));
          } // if
          else {
            if (i != 1) {
              // Dividing by i needs i >= 2; i == 1 is handled separately with theContour / 3.
              xx1 = xx1 + (theContour - (yy1 - y1)) - (theContour / i - (i + 2));
            } // if
            else {
              xx1 = xx1 + (theContour - (yy1 - y1)) - theContour / 3;
            }
          } // else
        } // else
      } // if

      // Same as the top-left case but for the top-right corner (frame bit 2): the right end is
      // pulled left by the same amount.
      if ((theFrameMode & 2) != 0 && yy1 < y1 + theContour) // top
      {
        if (theLineWeight == 1) {
          xx2 = xx2 - (theContour - (yy1 - y1));
        } // if
        else {
          if (theContour / 2 + y1 > yy1) {
            xx2 = xx2 - (theContour - (yy1 - y1)) + (theContour / 2 - (i + 1)) - 1;
          } // if
          else {
            if (i != 1) {
              xx2 = xx2 - (theContour - (yy1 - y1)) + (theContour / i - (i + 2)) - 1;
            } // if
            else {
              xx2 = xx2 - (theContour - (yy1 - y1)) + theContour / 3 - 1;
            }
          } // else
        } // else
      } // if

      // Bottom-right corner (frame bit 8): the depth is measured up from y2, so lines near the
      // bottom are shortened from the right.
      if ((theFrameMode & 8) != 0 && yy1 > y2 - theContour) // bottom
      {
        if (theLineWeight == 1) {
          xx2 = xx2 - (theContour - (y2 - yy2));
        } // if
        else {
          if (y2 - theContour / 2 < yy2) {
            // For heavier frames the last line (i == n) uses the fixed theContour / 3 correction;
            // other lines near the corner divide by their distance from the last step, n + 1 - i.
            if (i == n) {
              xx2 = xx2 - (theContour - (y2 - yy2)) + theContour / 3 - 1;
            } // if
            else {
              xx2 = xx2 - (theContour - (y2 - yy2)) + theContour / (n + 1 - i) - (n + 1 - i);
            } // else
          } // if
          else {

            if (yy2 >= y2 - (theContour / 2 + theContour / 2 / 2)) {
              xx2 = xx2 - (theContour - (y2 - yy2)) + theContour / 3 - 1;
            } // if
          } // else
        } // else
      } // if

      // Bottom-left corner (frame bit 4): the mirror of the bottom-right case, moving the left end
      // right.
      if ((theFrameMode & 4) != 0 && yy1 > y2 - theContour) // bottom
      {
        if (theLineWeight == 1) {
          xx1 = xx1 + (theContour - (y2 - yy2));
        } // if
        else {
          if (y2 - theContour / 2 < yy2) {
            if (i == n) {
              xx1 = xx1 + (theContour - (y2 - yy2)) - theContour / 3;
            } // if
            else {
              xx1 = xx1 + (theContour - (y2 - yy2)) - theContour / (n + 1 - i) + (n - i);
            } // else
          } // if
          else {

            if (yy2 >= y2 - (theContour / 2 + theContour / 2 / 2)) {
              xx1 = xx1 + (theContour - (y2 - yy2)) - theContour / 3;
            } // if
          } // else
        } // else
      } // if

      output("<v:line from=\"" + xx1 + "px" + "," + yy1 + "px" + "\"");
      output(" to=\"" + xx2 + "px" + "," + yy2 + "px\" strokeweight=\"1px\"></v:line>\r\n");

    } // for

  } // drawPtn2
} // CLASS
