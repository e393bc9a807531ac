/*
 * Writes an HTML page that combines VML drawing with form controls into a VfrSpooler, and builds
 * the script text those controls call. Every write goes through the output overloads, which turn
 * strings into bytes with fEncoding (or one byte per char when bEncodingMode is set) before the
 * spooler receives them. The drawing methods emit absolutely positioned SPAN, v:line and v:shape
 * elements. The control methods emit INPUT, SELECT and TEXTAREA elements, and most of them append
 * a row to the fFieldData table, so initFieldData must run first with enough rows. Event handlers
 * and tooltips reach each control through shared fields that initJS refills just before that
 * control's attributes are written, and the javaScript_* methods return script text that callers
 * place on the page, for example with tagWritingJavaScript.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;
import java.util.StringTokenizer;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Vector;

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

  /**
   * OnMouseDown body, filled by initJS from the jpcofit_D element. These handler fields are shared
   * by all controls: each control method calls initJS and then writes whichever fields are
   * non-empty. A value is therefore only meaningful between that initJS call and the attribute
   * writes that follow it.
   */
  protected String fJSOnMouseDown = "";

  /**
   * OnMouseOver body, taken from the jpcofit_E element with backslash-r sequences removed.
   */
  protected String fJSOnMouseOver = "";

  /**
   * OnMouseOut body, taken from the jpcofit_X element with backslash-r sequences removed.
   */
  protected String fJSOnMouseOut = "";

  /**
   * OnFocus body, taken from the jpcofit_Fo element.
   */
  protected String fJSOnFocus = "";

  /**
   * OnBlur body, taken from the jpcofit_Bl element; in resize mode 2 the combo box writes its own
   * swap-back script in front of it.
   */
  protected String fJSOnBlur = "";

  /**
   * OnChange body: the jpcofit_C text followed directly by the jpcofit_F text, with nothing placed
   * between the two.
   */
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

  /**
   * Table of controls written so far, one row per control, with six string columns. They hold the
   * name; two values whose meaning depends on the control (field-table position, available height
   * and width, or data type and length); a kind code ("0" text and textarea, "1" buttons, submit,
   * reset and file, "2" checkbox, "3" radio, "5" select); the mode or disabled value; and, for
   * radios, the group name. The table is null until initFieldData allocates it, so a control
   * method called earlier throws NullPointerException.
   */
  private String[][] fFieldData;
  /**
   * Next free row of fFieldData. Each control method fills that row and then increments the
   * counter with no bound check. Writing more controls than initFieldData allotted rows therefore
   * throws ArrayIndexOutOfBoundsException partway through that control's tag.
   */
  private int fFieldDataCount;

  //= 出力ファイルの宣言
  protected VfrSpooler out;

  /**
   * コンストラクタ
   */
  public HTMLFORMDriver(VfrSpooler out, MultiByteCharacter conv) {
    // The character converter goes to the multibyte handler superclass. The spooler kept below
    // receives every byte this driver writes, so it must be ready to accept writes before any
    // drawing or tag call.
    super(conv);

    //= 出力ファイル
    this.out = out;
  }

  /**
   * 出力
   */
  public void output(byte theByt) {
    // Lowest-level writer; the other overloads convert their argument to bytes and end here or in
    // the array form below.
    out.write(theByt);
  }

  public void output(byte[] theByts) {
    // Writes the whole array in one call; a null array throws NullPointerException when its length
    // is read.
    out.write(theByts, 0, theByts.length);
  }

  protected void output(char theByt) {
    // The cast keeps only the low 8 bits, so a char above 0xFF is truncated rather than encoded;
    // e.g. char 0x3042 is written as the single byte 0x42.
    output((byte) theByt);
  }

  protected void output(int theInt) {
    // Writes the decimal form one byte per char, which loses nothing because digits and the minus
    // sign are ASCII; e.g. -12 becomes the three bytes '-', '1', '2'.
    String aStr = String.valueOf(theInt);
    int len = aStr.length();
    for (int i = 0; i < len; i++)
      output((byte) aStr.charAt(i));
  }

  protected void output(String theStr) {
    // In byte mode each char is written as its low byte, which only round-trips for text below
    // 0x100. Otherwise the string is encoded with fEncoding, or with the platform default charset
    // when fEncoding is the empty string.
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
        // An unknown encoding name or a null string ends here: the stack trace is printed, none of
        // the string is written, and the caller carries on as if the write had succeeded.
        e.printStackTrace();
      }
    }
  }

  public void startHTML() {
    // Declares the v and o namespace prefixes that the v:line, v:shape and v:group elements
    // written later depend on, together with the behavior rules written by drawHEAD.
    output("<HTML xmlns:v=\"urn:schemas-microsoft-com:vml\"");
    output("xmlns:o=\"urn:schemas-microsoft-com:office:office\">\r\n");
  }

  public void startBODY(String theJSP) {
    if (theJSP.endsWith("ON")) {
    }
    // The body's onload and onunload attributes call page-open and page-close script functions by
    // name. The page must define both, or the browser raises a script error when the page loads or
    // unloads.
    output("<BODY onload=\"jp_co_cybelio_eforms_PageOpenScript()\" onunload=\"jp_co_cybelio_eforms_PageCloseScript()\" >\r\n");
  }

  public void endHTML() {
    output("</HTML>\r\n");
  }

  public void setHeaderEncoding(String theEncoding) {
    // Only changes the charset named in the META tag of the no-argument drawHEAD. The bytes
    // themselves are still produced with fEncoding, so the two settings must name the same
    // character set for text to display correctly.
    this.fHTMLEncoding = theEncoding;
  }

  public void setTagEncoding(String theEncoding) {
    // Sets the Java charset name used by output(String) and outputText. With an unknown name,
    // output(String) prints a stack trace and drops the text, while outputText falls back to the
    // platform default.
    this.fEncoding = theEncoding;
  }

  public void endBODY() {
    output("</BODY>\r\n");
  }

  public void drawHEAD() {
    // The conditional-comment block holds the style rules that attach the VML behavior to v: and
    // o: elements and to the shape class. Without them, the drawing elements written later would
    // not render as shapes.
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
    // doPosition centres the element with id two inside the element with id one, using their
    // offset sizes; e.g. one 400 high and two 100 high gives two a top of 150.
    output("function doPosition() {\r\n");

    output("  two.style.top  = document.all.one.offsetHeight/ 2 - two.offsetHeight / 2;\r\n");
    output("  two.style.left = document.all.one.offsetWidth / 2 - two.offsetWidth  / 2;\r\n");
    output("}\r\n");
    output("//-->\r\n");
    output("</SCRIPT>\r\n");
    // CHARSET comes from fHTMLEncoding (Shift-JIS unless setHeaderEncoding changed it), so the
    // declared charset is set independently of the fEncoding that produces the bytes.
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
    // insertTag goes through tagWritingJavaScript, so it gets its own SCRIPT element and is copied
    // by outputText, encoded but not escaped. It therefore must not contain the comment-closing or
    // SCRIPT-closing text.
    tagWritingJavaScript(insertTag);
    output("</HEAD>\r\n");
  }

  public void drawTitle(String theTitle) {
    output("<TITLE>");
    try {
      // The title is written as given, with no entity escaping. A null title makes output(String)
      // print a stack trace and write nothing, leaving an empty TITLE element.
      output(theTitle);
    } catch (Exception e) {e.printStackTrace();}

    output("</TITLE>\r\n");
  }

  public void endSPAN() {
    output("</SPAN>\r\n");
  }

  public void VmlDrawLine(int theX1, int theY1, int theX2, int theY2, int theLineType, int theLineWeight, String theContour) {
    // Draws one straight v:line between two pixel points. theLineType picks the dash style through
    // LineConvert and theLineWeight the pixel width through LineWidthConvert; each attribute is
    // written only when it differs from VML's default.
    String aLineStyle = "";
    int aLineWeight = 1;

    aLineStyle = LineConvert(theLineType);
    aLineWeight = LineWidthConvert(theLineWeight);

    output("<v:line from=\"" + theX1 + "px" + "," + theY1 + "px" + "\" to=\"" + theX2 + "px" + "," + theY2 + "px" + "\" ");

    // theContour is an "r,g,b" triple placed inside RGB(...). An empty string leaves the stroke
    // colour at VML's default, and a null one throws NullPointerException.
    if (!theContour.equals(""))
      output("strokeColor=RGB(" + theContour + ") ");

    // A weight of 1 is VML's default, so strokeweight is written only for heavier lines; e.g.
    // theLineWeight 7 maps to 3 and gives strokeweight="3px".
    if (aLineWeight != 1)
      output("strokeweight=\"" + aLineWeight + "px" + "\" ");

    output(">");

    // Solid needs no child element; any other style adds a v:stroke with that DashStyle, e.g. line
    // type 2 gives DashStyle="Dash".
    if (!aLineStyle.equals("Solid"))
      output("<v:stroke DashStyle=\"" + aLineStyle + "\"/>");

    output("</v:line>\r\n");
  }

  /**
   * Maps a line-type code to a VML DashStyle: 1 gives the numeric dash pattern "4 0", 2 to 5 give
   * the named dash styles in order, and any other code, including 0 and negatives, gives Solid.
   * VmlDrawLine, VmlDrawBox and the cut and rounded boxes all use it.
   */
  public String LineConvert(int theLineType) {
    String aLineStyle = "";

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

  /**
   * Maps an alignment code to a CSS text-align keyword: 1 and 5 give right, 3 and 4 give center,
   * and any other code, including 0 and 2, gives the empty string.
   */
  public String TextStyleConvert(int theAlignType) {
    String aAlignment = "";

    if (theAlignType == 1 || theAlignType == 5)
      aAlignment = "right";
    else if (theAlignType == 3 || theAlignType == 4)
      aAlignment = "center";

    return aAlignment;
  }

  public void VmlDrawBox(int theX1, int theY1, int theX2, int theY2, int theFillMode, int theLineType, String theContour, int theLineWeight) {

    // Draws a plain rectangle as an absolutely positioned SPAN with a CSS border instead of a VML
    // shape. The border width comes from theLineType through LineWidthConvert, the border style
    // from theLineWeight through LineConvert, and theFillMode is written as the SPAN's ID.
    int aLineWeight = 1;
    String aLineType = "";

    aLineWeight = LineWidthConvert(theLineType);

    aLineType = LineConvert(theLineWeight);

    // Width and height are the differences of the corner coordinates; e.g. corners (10,20) and
    // (110,70) give a 100 by 50 box at left 10, top 20.
    output("<SPAN ID=" + theFillMode + " STYLE=\"position: absolute; top: " + theY1 + "px; left: " + theX1 + "px; width: " + (theX2 - theX1) + "; color: red; height: " + (theY2 - theY1) + "; border: " + aLineWeight + "px " + aLineType + "; border-color:rgb(" + theContour + ")\">\r\n");
    output("</SPAN>\r\n");
  }

  /**
   * Buckets a width code into pixels: 1 to 4 give 1, 5 and 6 give 2, 7 to 12 give 3, and 13 to 16
   * give 4. The result starts as the input, so any other code passes through unchanged; e.g. 10
   * gives 3, but 20 gives 20 and 0 gives 0.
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

    // Draws a rectangle with chamfered corners as a v:shape whose path uses local coordinates from
    // 0,0 to width,height, inside a SPAN that carries the page position. Each set bit of flag cuts
    // one corner; scratch sets the cut size and scratch2 decides whether the ns command is added.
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

    // The cut leg is scratch times the square root of 2, truncated; e.g. scratch 10 gives 14, so
    // each selected corner is cut back 14 units along both edges.
    int aCurveLength = (int) (scratch * Math.sqrt(2));

    output("<SPAN style=\"left: " + theLeft + "px; top: " + theTop + "px; position: absolute\">\r\n");

    output("<v:shape style='top: " + theLeft + "px; left: " + theTop + "px; width: " + (theRight - theLeft) + "px; height: " + (theBottom - theTop) + "px'\r\n");

    // Attribute pairing here: stroke follows theFillMode, strokecolor follows theFillColor, fill
    // follows theLine and fillcolor follows theLineColor. Callers must pass the flags and colours
    // in exactly this positional order.
    output("stroke=\"" + theFillMode + "\" strokecolor" + "=" + "RGB(" + theFillColor + ") strokeweight=\"" + aLineWeight + "px" + "\" fill=\"" + theLine + "\"\r\n");

    if (theLine)

      output("fillcolor=RGB(" + theLineColor + ") ");
    // coordsize equals the box's pixel width and height, so one path unit is one pixel; e.g. a 200
    // by 100 box gets coordsize "200 100".
    output("coordorigin=\"0 0\" coordsize=\"" + (theRight - theLeft) + " " + (theBottom - theTop) + "\">\r\n");

    if (!theLineStyle.equals("Solid"))

      output("<v:stroke  DashStyle=\"" + theLineStyle + "\" />\r\n");

    // In the path, m moves to the start, l begins a polyline whose points follow comma-joined, x
    // closes the figure and e ends it. The outline runs from the top-left corner down the left
    // edge, along the bottom, up the right edge and back along the top.
    output("<v:path v=\"");
    output(" m ");
    // flag: 1=左上 2=右上 4=左下 8=右下 の角を切る
    if ((flag & 1) != 0) {
      // With the top-left bit set, the path starts on the top edge at (c,0) and its first polyline
      // point is (0,c), which draws that chamfer; e.g. c 14 gives m 14,0 l 0,14, while an uncut
      // corner gives m 0,0 l.
      output(xoff + aCurveLength);
      output(",");
      output(yoff);
      output(" l ");
      output(xoff);
      output(",");
      output(yoff + aCurveLength + ",");
    } else {
      output(xoff + "," + yoff + " l ");
    }

    //左下
    int aX;
    int aY;
    // Bottom-left corner: when it is cut, the left edge stops c above the corner; e.g. height 100
    // and c 14 give the point 0,86.
    if ((flag & 4) != 0) {
      aX = xoff;
      aY = aHeight - aCurveLength;
    } else {
      aX = xoff;
      aY = aHeight;
    }
    output(aX + "," + aY + ",");
    // The extra point on the bottom edge, e.g. 14,100, draws the bottom-left chamfer diagonal.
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

    // Bottom-right corner: with width 200, height 100 and c 14, a cut gives 186,100 here and
    // 200,86 next; uncut, it is just 200,100.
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

    // Top-right corner: with the same sizes, a cut gives 200,14 here and then 186,0 on the top
    // edge.
    output(aX + "," + aY + ",");

    if ((flag & 2) != 0)
      output((aWidth - aCurveLength) + "," + yoff + ",");

    // The last point returns to the start point, so the outline is complete before x closes the
    // figure.
    if ((flag & 1) != 0) {
      aX = xoff + aCurveLength;
      aY = yoff;
    } else {
      aX = xoff;
      aY = yoff;
    }

    output(aX + "," + aY);

    // A scratch2 of 0 appends the ns path command ahead of the closing x e; any other value leaves
    // it out.
    if (scratch2 == 0)
      output(" ns");

    output(" x e\"/>\r\n");
    output("</v:shape>\r\n");

    output("</SPAN>\r\n");
  }

  // 角を丸めた矩形を出力
  public void VmlDrawCircleBox(int theLeft, int theTop, int theRight, int theBottom, boolean theFillMode, String theFillColor, int theLineWeight, boolean theLine, String theLineColor, int theLineType, int flag, int scratch, int scratch2, int cutLength) {

    // Same layout, positioning and attribute pairing as VmlDrawCutBox, but selected corners use
    // quarter-ellipse segments instead of diagonal cuts. In VML paths, qx starts an elliptical
    // quadrant that leaves along the x direction and qy one that leaves along y.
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
    // The corner size is scratch times the square root of 2, truncated, exactly as in
    // VmlDrawCutBox; e.g. scratch 7 gives 9.
    int aCurveLength = (int) (scratch * Math.sqrt(2));

    output("<SPAN style=\"left: " + theLeft + "px; top: " + theTop + "px; position: absolute\">\r\n");

    output("<v:shape style='top: " + theLeft + "px; left: " + theTop + "px; width: " + (theRight - theLeft) + "px; height: " + (theBottom - theTop) + "px'\r\n");

    output("stroke=\"" + theFillMode + "\" strokecolor" + "=" + "RGB(" + theFillColor + ") strokeweight=\"" + aLineWeight + "px" + "\" fill=\"" + theLine + "\"\r\n");

    if (theLine)
      output("fillcolor=RGB(" + theLineColor + ")");

    output(" coordorigin=\"0 0\" coordsize=\"" + (theRight - theLeft) + " " + (theBottom - theTop) + "\">\r\n");

    // Unlike VmlDrawCutBox, the v:stroke element is written even when the style is Solid.
    output("<v:stroke  DashStyle=\"" + theLineStyle + "\" />\r\n");

    output("<v:path v=\"");
    output(" m ");
    // Top-left rounded: the path starts on the top edge at (c,0) and runs a qx quadrant to (0,c);
    // uncut, it simply starts at 0,0.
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

    // After a qx opening, the left-edge point is appended to that command with a comma; after an
    // uncut start, a fresh l begins the polyline.
    if ((flag & 1) != 0) {
      output("," + aX + "," + aY);
    } else {
      output(" l " + aX + "," + aY);
    }
    // A rounded bottom-left corner adds a qy quadrant to the bottom edge at (c, height), e.g.
    // 14,100.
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

    // A rounded bottom-right corner adds a qx quadrant up to (width, height-c), e.g. 200,86 for a
    // 200 by 100 box.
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

    // A rounded top-right corner adds a qy quadrant to (width-c, 0) on the top edge, e.g. 186,0.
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

    // As in VmlDrawCutBox, scratch2 of 0 adds the ns command before the closing x e.
    if (scratch2 == 0)

      output(" ns");
    output(" x e\"/>\r\n");
    output("</v:shape>\r\n");

    output("</SPAN>\r\n");

  }

  public void VmlDrawBoxPattern(int theFillType, int theLeft, int theTop, int theRight, int theBottom, int theFrameMode, int theContour, int theRoundDx, int theLineWeight, int theRoundDy) {
    // Dispatches a fill-pattern code to the hatch drawers: 2 horizontal lines, 3 vertical, 4 both;
    // 5 and 6 the two diagonals, 7 both; 18, 19 and 20 the denser 5-unit horizontal, vertical and
    // both; 21, 22 and 23 the 5-unit diagonals. Codes 0, 8, 17 and any other unlisted value draw
    // nothing.
    int aCurveLength = (int) (theContour * Math.sqrt(2));
    String aLineType = "Solid";
    // The rectangle is passed to each drawer twice, once as the area to hatch and once as the span
    // its loop counter covers; here both are the same box. theFrameMode carries the corner bits (1
    // top-left, 2 top-right, 4 bottom-left, 8 bottom-right), theLineWeight the corner model and
    // aCurveLength the corner zone.
    int x1 = theLeft;
    int y1 = theTop;
    int x2 = theRight;
    int y2 = theBottom;
    int aMode = 1;

    // The corner zone is theContour times the square root of 2, truncated, the same rule
    // VmlDrawCutBox applies to its scratch value; e.g. theContour 10 gives a zone of 14.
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
    // n counts the whole 10-unit steps in the height and identifies the last line for the bottom
    // corrections; e.g. height 95 gives n 9.
    int n = (theBottom - theTop) / 10;

    // Lines lie strictly inside the box, starting 10 below the top; e.g. top 0 and bottom 30 give
    // lines at 10 and 20 only, and a box 10 or less tall gets none.
    for (int i = 1; theTop + 10 * i < theBottom; i++) {
      // Before any corner trimming, each line starts one unit inside the left edge and ends on the
      // right edge.
      xx1 = x1 + 1;
      xx2 = x2;
      int yy1 = y1 + 10 * i;
      int yy2 = y1 + 10 * i;
      // Top-left: a line within theContour of the top starts further right by the zone depth minus
      // its distance from the top; e.g. with zone 14, the first line at 10 below the top moves its
      // start 4 units right.
      if ((theFrameMode & 1) != 0 && yy1 < y1 + theContour) // top
      {
        if (theLineWeight == 1) {
          xx1 = xx1 + (theContour - (yy1 - y1));
        } else {
          // The rounded corrections differ for lines in the upper half of the zone, for the first
          // line, and for the remaining lines. Each subtracts part of the zone so the trimmed ends
          // follow a curve rather than the straight cut.
          if (theContour / 2 + y1 > yy1) {
            xx1 = xx1 + (theContour - (yy1 - y1)) - (theContour / 2 - (i + 1));
          } // if
          else {
            if (i != 1) {
              xx1 = xx1 + (theContour - (yy1 - y1)) - (theContour / i - (i + 2));
            } // if
            else {
              xx1 = xx1 + (theContour - (yy1 - y1)) - theContour / 3;
            }
          } // else
        } // else
      } // if

      // Top-right mirrors the top-left rule by pulling the end point left instead of pushing the
      // start right.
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

      if ((theFrameMode & 8) != 0 && yy1 > y2 - theContour) // bottom
      {
        if (theLineWeight == 1) {
          xx2 = xx2 - (theContour - (y2 - yy2));
        } // if
        else {
          if (y2 - theContour / 2 < yy2) {
            if (i == n) {
              xx2 = xx2 - (theContour - (y2 - yy2)) + theContour / 3 - 1;
            } // if
            else {
              xx2 = xx2 - (theContour - (y2 - yy2)) + theContour / (n + 1 - i) - (n + 1 - i);
            } // else
          } // if
          else {

            // Rounded model: lines between half and three-quarters of the zone depth take a fixed
            // third-of-zone correction, while lines higher in the zone are not trimmed.
            if (yy2 >= y2 - (theContour / 2 + theContour / 2 / 2)) {
              xx2 = xx2 - (theContour - (y2 - yy2)) + theContour / 3 - 1;
            } // if
          } // else
        } // else
      } // if

      // Bottom-left mirrors bottom-right by moving the start point right.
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

    /**
	 * 点線の描画を行う(パターン３)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn3(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int i = 0;
		int tuusuu = 0;
		tuusuu = (x2 - x1) / 10;
		for (i = 1; x1 + (i * 10) < x2; i++) {
			int px1 = xmin + (i * 10);
			int py1 = ymin + 1;
			int px2 = xmin + (i * 10);
			int py2 = ymax;
			if ((mode & 1) != 0 && px1 < xmin + size) {
				if(model == 1){
					py1 = py1 + (size - (px1 - xmin))+ 1;
				} else if(size / 2 + xmin < px1 ) {
					if(px1 <= xmin + (size / 2 + size / 2 / 2 )){
						if (i == 1){
						} else {
							py1 = py1 + (size - (px1 - xmin)) - (size / i - (i + 2));
						}
					}
				} else if( i == 1 ) {
					py1 = py1 + (size - (px1 - xmin)) - (size / 2 - (i + 1));
				}
			}
			if ((mode & 2) != 0 && px1 > xmax - size) {
				if(model == 1){
					py1 = py1 + (size - (xmax - px1));
				} else if(xmax - size / 2 > px1) {
					if(px1 >= xmax - (size / 2 + size / 2 / 2)){
						if (i == 1){
						} else {
							py1 = py1 + (size - (xmax - px1))  - (size / 3) + (tuusuu - i);
						}
					}
				} else {
					if( i != 1 ) {
						py1 = py1 + (size - (xmax - px1)) - (size / 3) - 2;
					}
				}
			}
			if ((mode & 8) != 0 && px1 > xmax - size) {
				if(model == 1){
					py2 = py2 - (size - (xmax - px1)) + 1;
				} else if(xmax - size / 2 > px2) {
					if(px2 >= xmax - (size / 2 + size / 2 / 2)){
						if (i == 1){
						} else {
							py2 = py2 - (size - (xmax - px1)) + (size / 3);
						}
					}
				} else {
					if( i != 1 ) {
						py2 = py2 - (size - (xmax - px1)) + (size / 3);
					}
				}
			}
			if ((mode & 4) != 0 && px1 < xmin + size) {
				if(model == 1){
					py2 = py2 - (size - (px2 - xmin));
				} else if(size / 2 + xmin < px2 ) {
					if(px2 <= xmin + (size / 2 + size / 2 / 2)){
						if (i == 1){
						} else {
							py2 = py2 - (size - (px2 - xmin)) + (size / i - (i + 2));
						}
					}
				} else if( i == 1 ) {
					py2 = py2 - (size - (px2 - xmin)) + (size / 2 - (i + 1));
				}
			}
			output("<v:line from=\"" + px1 + "px,"  + py1 + "px\"");
			output(" to=\"" + px2 + "px," + py2 + "px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}
	
	/**
	 * 点線の描画を行う(パターン５)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn5(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int px1 = 0;
		int py1 = 0;
		int px2 = 0;
		int py2 = 0;
		int ptnmode = 0;
		int i = 0;
		int tuusuu = 0;
		int plus = 0;
		if ((x2 - x1) < (y2 - y1)) {
			tuusuu = (y2 - y1) + y2;
			ptnmode = 1;
		} else {
			tuusuu = (x2 - x1) + x2;
			ptnmode = 0;
		}
		for (i = 1; (ptnmode == 0 ? x1 + (i * 10) : y1 + (i * 10)) < tuusuu; i++) {
			boolean kaihi = false;
			//開始点座標
			px1 = xmin + (i * 10);
			py1 = ymin;
			//終点座標
			px2 = xmin;
			py2 = ymin + (i * 10);
			if(px1 > xmax){
				py1 = ymin + (px1 - xmax);
				px1 = px1 - (px1 - xmax);
			}
			if(py2 > ymax){
				px2 = xmin + (py2 - ymax);
				py2 = py2 - (py2 - ymax);
			}
			if ((mode & 1) != 0){
				if(model == 1){
					if(px1 < xmin + size && py1 < ymin + size && px2 > xmin - size && py2 > ymin - size){
						kaihi = true;
					}
				} else if(px1 < xmin + (size - 5) && py1 < ymin + (size - 5) && px2 > xmin - (size - 5) && py2 > ymin - (size - 5)){
					kaihi = true;
				}
			} 
			if ((mode & 2) != 0 && px1 > xmax - size && py1 < ymin + size) {
				if(model == 1){
					if(xmax != px1){
						py1 = py1 + ((size - (xmax - px1)) / 2);
						px1 = px1 - ((size - (xmax - px1)) / 2);
					} else {
						px1 = px1 - ((size - (py1 - ymin)) / 2);
						py1 = py1 + ((size - (py1 - ymin)) / 2);
					}
				} else {
					if(xmax != px1){
						if(px1 > xmax - size / 4){
							py1 = py1 + ((size - (xmax - px1)) / 2) - ((size - (xmax - px1)) / 5);
							px1 = px1 - ((size - (xmax - px1)) / 2) + ((size - (xmax - px1)) / 5);
						} else if(px1 > xmax - size / 3){
							py1 = py1 + ((size - (xmax - px1)) / 2) - ((size - (xmax - px1)) / 4);
							px1 = px1 - ((size - (xmax - px1)) / 2) + ((size - (xmax - px1)) / 4);
						} else {
							py1 = py1 + ((size - (xmax - px1)) / 2) - ((size - (xmax - px1)) / 3) + 1;
							px1 = px1 - ((size - (xmax - px1)) / 2) + ((size - (xmax - px1)) / 3) - 1;
						}
					} else {
						if(py1 <= ymin + size / 4){
							px1 = px1 - ((size - (py1 - ymin)) / 2) + ((size - (py1 - ymin)) / 5);
							py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 5);
						} else if(py1 <= ymin + size / 3){
							px1 = px1 - ((size - (py1 - ymin)) / 2) + ((size - (py1 - ymin)) / 4);
							py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 4);
						} else {
							px1 = px1 - ((size - (py1 - ymin)) / 2) + ((size - (py1 - ymin)) / 3)- 1;
							py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 3) + 1;
						}
					}
				}
			}
			if ((mode & 8) != 0) {
				if(model == 1){
					if(px1 > xmax - size && py1 > ymax - size && px2 > xmax - size && py2 > ymax - size){
						kaihi = true;
					}
				} else if(width >= 100){
					if(px1 > xmax - (size - 8) && py1 > ymax - (size - 8) && px2 > xmax - (size - 8) && py2 > ymax - (size - 8)){
						kaihi = true;
					} else if(px1 > xmax - (size - 10) && py1 > ymax - (size - 10) && px2 > xmax - (size - 10) && py2 > ymax - (size - 10)){
						plus = 2;
					}
				} else if(width >= 40){
					if(px1 > xmax - (size - 5) && py1 > ymax - (size - 5) && px2 > xmax - (size - 5) && py2 > ymax - (size - 5)){
						kaihi = true;
					} else if(px1 > xmax - (size - 10) && py1 > ymax - (size - 10) && px2 > xmax - (size - 10) && py2 > ymax - (size - 10)){
						plus = 2;
					}
				} else {
					if(px1 > xmax - (size - 10) && py1 > ymax - (size - 10) && px2 > xmax - (size - 10) && py2 > ymax - (size - 10)){
						plus = 2;
					} else if(px1 > xmax - (size - 5) && py1 > ymax - (size - 5) && px2 > xmax - (size - 5) && py2 > ymax - (size - 5)){
						kaihi = true;
					}
				}
			}
			if ((mode & 4) != 0 && px2 < xmin + size && py2 > ymax - size) {
				if(model == 1){
					if(xmin != px2){
						py2 = py2 - ((size - (px2 - xmin)) / 2);
						px2 = px2 + ((size - (px2 - xmin)) / 2);
					} else {
						px2 = px2 + ((size - (ymax - py2)) / 2);
						py2 = py2 - ((size - (ymax - py2)) / 2);
					}
				} else {
					if(xmin != px2){
						if(px2 < xmin + size / 4){
							py2 = py2 - ((size - (px2 - xmin)) / 2) + ((size - (px2 - xmin)) / 5);
							px2 = px2 + ((size - (px2 - xmin)) / 2) - ((size - (px2 - xmin)) / 5);
						} else if(px2 < xmin + size / 3){
							py2 = py2 - ((size - (px2 - xmin)) / 2) + ((size - (px2 - xmin)) / 4);
							px2 = px2 + ((size - (px2 - xmin)) / 2) - ((size - (px2 - xmin)) / 4);
						} else {
							py2 = py2 - ((size - (px2 - xmin)) / 2) + ((size - (px2 - xmin)) / 3) - 1;
							px2 = px2 + ((size - (px2 - xmin)) / 2) - ((size - (px2 - xmin)) / 3) + 1;
						}
					} else {
						if(py2 > ymax - size / 4){
							px2 = px2 + ((size - (ymax - py2)) / 2) - ((size - (ymax - py2)) / 5);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 5);
						} else if(py2 > ymax - size / 3){
							px2 = px2 + ((size - (ymax - py2)) / 2) - ((size - (ymax - py2)) / 4);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 4);
						} else {
							px2 = px2 + ((size - (ymax - py2)) / 2) - ((size - (ymax - py2)) / 3) + 1;
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 3) - 1;
						}
					}
				}
			}
			if (px2 <= xmax && kaihi == false) {
				output("<v:line from=\"" + (px1 - plus) + "px,"  + (py1 + plus) + "px\"");
				output(" to=\"" + (px2 + plus) + "px," + (py2 - plus) + "px\" strokeweight=\"1px\"></v:line>\r\n");
				plus = 0;
			}
		}
	}
	
	/**
	 * 点線の描画を行う(パターン６)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn6(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int tuusuu = 0;
		int px1 = 0;
		int py1 = 0;
		int px2 = 0;
		int py2 = 0;
		int ptnmode = 0;
		int i = 0;
		if ((x2 - x1) < (y2 - y1)) {
			tuusuu = (y2 - y1) + y2;
			ptnmode = 1;
		} else {
			tuusuu = (x2 - x1) + x2;
			ptnmode = 0;
		}
		for (i = 1; (ptnmode == 0 ? x1 + (i * 10) : y1 + (i * 10)) < tuusuu; i++) {
			boolean kaihi = false;
			//開始点座標
			px1 = xmax - (i * 10);
			py1 = ymin;
			//終点座標
			px2 = xmax;
			py2 = ymin + (i * 10);
			//各種イレギュラー処理
			if(px1 < xmin){
				py1 = ymin + (xmin - px1);
				px1 = px1 + (xmin - px1);
			}
			if(py2 > ymax){
				px2 = xmax - (py2 - ymax);
				py2 = py2 - (py2 - ymax);
			}
			if(px1 <= xmin && py1 >= ymax){
				kaihi = true;
			}
			if ((mode & 1) != 0) {
				if (px1 < xmin + size && py1 < ymin + size) {
					if(model == 1){
						if(px1 != xmin){
							py1 = py1 + ((size - (px1 - xmin)) / 2);
							px1 = px1 + ((size - (px1 - xmin)) / 2);
						} else {
							px1 = px1 + ((size - (py1 - ymin)) / 2);
							py1 = py1 + ((size - (py1 - ymin)) / 2);
						}
					} else {
						if(px1 != xmin){
							if(px1 < xmin + size / 4){
								py1 = py1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 5);
								px1 = px1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 5);
							} else if(px1 < xmin + size / 3){
								py1 = py1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 4);
								px1 = px1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 4);
							} else {
								py1 = py1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 3) + 1;
								px1 = px1 + ((size - (px1 - xmin)) / 2) - ((size - (px1 - xmin)) / 3) + 1;
							}
						} else {
							if(py1 < ymin + size / 4){
								px1 = px1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 5);
								py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 5);
							} else if(py1 < ymin + size / 3){
								px1 = px1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 4);
								py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 4);
							} else {
								px1 = px1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 3) + 1;
								py1 = py1 + ((size - (py1 - ymin)) / 2) - ((size - (py1 - ymin)) / 3) + 1;
							}
						}
					}
				}
			}
			if ((mode & 2) != 0) {
				if(model == 1){
					if(px1 > xmax - size && py1 < ymin + size && px2 > xmax - size && py2 < ymin + size){
						kaihi = true;
					}
				} else if(px1 > xmax - (size - 5) && py1 < ymin + (size - 5) && px2 > xmax - (size - 5) && py2 < ymin + (size - 5)){
					kaihi = true;
				}
			}
			if ((mode & 8) != 0 && px2 > xmax - size && py2 > ymax - size) {
				if(model == 1){
					if(px2 != xmax){
						py2 = py2 - ((size - (xmax - px2)) / 2);
						px2 = px2 - ((size - (xmax - px2)) / 2);
					} else {
						px2 = px2 - ((size - (ymax - py2)) / 2);
						py2 = py2 - ((size - (ymax - py2)) / 2);
					}
				} else {
					if(px2 != xmax){
						if(px2 > xmax - size / 4){
							py2 = py2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 5) + 1;
							px2 = px2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 5) + 1;
						} else if(px2 > xmax - size / 3){
							py2 = py2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 4) + 1;
							px2 = px2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 4) + 1;
						} else {
							py2 = py2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 3) - 1;
							px2 = px2 - ((size - (xmax - px2)) / 2) + ((size - (xmax - px2)) / 3) - 1;
						}
					} else {
						if(py2 > ymax - size / 4){
							px2 = px2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 5);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 5);
						} else if(py2 > ymax - size / 3){
							px2 = px2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 4);
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 4);
						} else {
							px2 = px2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 3) - 1;
							py2 = py2 - ((size - (ymax - py2)) / 2) + ((size - (ymax - py2)) / 3) - 1;
						}
					}
				}
			}
			if ((mode & 4) != 0){
				if(model == 1){
					if(px1 < xmin + size && py1 > ymax - size && px2 < xmin + size && py2 > ymax - size){
						kaihi = true;
					}
				} else if(width >= 100){
					if(px1 < xmin + (size - 15) && py1 > ymax - (size - 15) && px2 < xmin + (size - 15) && py2 > ymax - (size - 15)){
						kaihi = true;
					}
				} else {
					if(px1 < xmin + (size - 5) && py1 > ymax - (size - 5) && px2 < xmin + (size - 5) && py2 > ymax - (size - 5)){
						kaihi = true;
					}
				}
			}
			// 開始X座標(px1)がX最大座標(xmax)以下の場合処理実行
			if (px1 <= xmax && kaihi == false) {
				output("<v:line from=\"" + px1 + "px,"  + py1 + "px\"");
				output(" to=\"" + px2 + "px," + py2 + "px\" strokeweight=\"1px\"></v:line>\r\n");
			}
		}
	}
	
	/**
	 * 点線の描画を行う(パターン１８)
	 * @param xmin X最小座標
	 * @param ymin Y最小座標
	 * @param xmax X最大座標
	 * @param ymax Y最大座標
	 * @param x1 始点X座標
	 * @param y1 始点Y座標
	 * @param x2 終点X座標
	 * @param y2 終点Y座標
	 * @param width 罫線の太さ
	 * @param colorno 色座標指定(色番号)
	 * @param mode 対角線なし条件フラグ
	 * @param model 近似線モード
	 * @param size 近似線サイズ
	 */
	public void drawPtn18(int xmin, int ymin, int xmax, int ymax, int x1, int y1, int x2, int y2, int width, int colorno, int mode, int model, int size) {
		int i = 0;
		int tuusuu = 0;
		tuusuu = (y2 - y1) / 5;
		for (i = 1; y1 + (i * 5) < y2; i++) {
			int px1 = xmin + 1;
			int py1 = ymin + (i * 5);
			int px2 = xmax;
			int py2 = ymin + (i * 5);
			if ((mode & 1) != 0 && py1 < ymin + size) {
				if(model == 1){
					px1 = px1 + (size - (py1 - ymin));
				} else if(ymin + size / 2 > py1) {
					px1 = px1 + (size - (py1 - ymin)) - (size / 2 - (i + 1));
				} else {
					if( i != 1 ) {
						if(py1 > ymin + (size / 2 + size / 2 / 2)){
						} else {
							px1 = px1 + (size - (py1 - ymin)) - size / 2 + (i + 2);
						}
					} else {
						px1 = px1 + (size - (py1 - ymin)) - size / 3;
					}
				}
			}
			if ((mode & 2) != 0 && py1 < ymin + size) {
				if(model == 1){
					px2 = px2 - (size - (py1 - ymin));
				} else if(ymin + size / 2 > py1) {
					px2 = px2 - (size - (py1 - ymin)) + (size / 2 - (i + 1)) - 1;
				} else {
					if( i != 1 ) {
						if(py1 > ymin + (size / 2 + size / 2 / 2)){
						} else {
							px2 = px2 - (size - (py1 - ymin)) + (size / 2 - (i + 2)) - 1;
						}
					} else {
						px2 = px2 - (size - (py1 - ymin)) + (size / 3) - 1;
					}
				}
			}
			if ((mode & 8) != 0 && py1 > ymax - size) {
				if(model == 1){
					px2 = px2 - (size - (ymax - py2));
				} else if(ymax - size / 2 < py2) {
					if(i == tuusuu){
						px2 = px2 - (size - (ymax - py2)) + (size / 3) - 1;
					} else {
						px2 = px2 - (size - (ymax - py2)) + (size / 2) - 3;
					}
				} else {
					if(py2 >= ymax - (size / 2 + size / 2 / 2)){
						px2 = px2 - (size - (ymax - py2)) + (size / 3) - 1;
					}
				}
			}
			if ((mode & 4) != 0 && py1 > ymax - size) {
				if(model == 1){
					px1 = px1 + (size - (ymax - py2));
				} else if(ymax - size / 2 < py2) {
					if(i == tuusuu){
						px1 = px1 + (size - (ymax - py2)) - (size / 3);
					} else {
						px1 = px1 + (size - (ymax - py2)) - (size / 2) + 2;
					}
				} else {
					if(py2 >= ymax - (size / 2 + size / 2 / 2)){
						px1 = px1 + (size - (ymax - py2)) - (size / 3);
					}
				}
			}
			output("<v:line from=\"" + px1 + "px,"  + py1 + "px\"");
			output(" to=\"" + px2 + "px," + py2 + "px\" strokeweight=\"1px\"></v:line>\r\n");
		}
	}


// -----------------------------------------------
// 斜線の描画（パターン19）
// -----------------------------------------------
public void drawPtn19(
int fX, int fY, int tX, int tY, int sx, int sy, int ex, int ey, int mode, int rate, int pol, int opt, int hs)
{
int j ,pl ,jx , ox, oy, mx, my;
j = (ex - sx) / 5;
for(jx = 1 ; sx + (5 * jx) < ex ; jx++){
	pl = fX + (5 * jx);
	ox = fX + (5 * jx);
	oy = fY+ 1;
	mx = fX + (5 * jx);
	my = tY;
	//before
	if(((pol & 1) != 0)&&(ox < fX+hs)){
		if(opt == 1){
			oy += hs+1-(pl-fX);
		}
		else{
			if( fX+(hs/2) < ox ){
				if((ox<=fX+(hs/2+hs/2/2)) && jx != 1)
					oy += hs-(pl-fX) -(hs/jx-(jx+2));
			}
			else{
				if(jx == 1)
					oy += hs-(pl-fX) - (hs/2-(jx+1));
			}
		}
	}
	//after
	if((pol & 2) != 0){
		if(ox > tX-hs){
			//after-side
			pl = tX-ox;
			if(opt == 1)
				oy += hs-pl;
			else{
				if( tX-(hs/2) > ox){
					if(ox >= tX-(hs/2+hs/2/2) && jx != 1)
						oy += hs-(pl) -(hs/3-(j-jx));
				}
				else{
					if(jx != 1)
						oy += hs-pl -(hs/3 + 2);
				}
			}
		}
	}
	//before
	if((pol & 8) != 0){
		if(mx > tX-hs){
			pl = tX-mx;
			if(opt == 1){
				my += -(hs-pl)+1;
			}
			else{
				if( tX-(hs/2) > mx ){
					if(mx >= tX-(hs/2+hs/2/2) && jx != 1)
						my += -(hs-pl) +(hs/3);
				}
				else{
					if(jx != 1)
						my += -(hs-pl) +(hs/3);
				}
			}
		}
	}
	//after
	if((pol & 4) != 0){
		if(mx < fX+hs){
			pl = mx-fX;
			if(opt == 1)
				my -= hs-pl;
			else{
				if(fX+(hs/2) < mx){
					if(mx <= fX+(hs/2+hs/2/2) && jx != 1)
						my += -(hs-pl) +(hs/jx -(jx+2));
				}
				else{
					if(jx == 1)
						my += -(hs-pl) +(hs/2-(jx+1));
				}
			}
		}
	}
	output("<v:line from=\"" + ox + "px," + oy + "px\"");
	output(" to=\"" + mx + "px," + my + "px\"" + " strokeweight=\"1px\"></v:line>\r\n");
}
}


// -----------------------------------------------
// 斜線の描画（パターン21）
// -----------------------------------------------
public void drawPtn21(int fX, int fY, int tX, int tY, int sx, int sy, int ex, int ey, int mode, int rate, int pol, int opt, int hs)
{
int pl, jx , j, jp = 0, jd = 0, mx, my, ox, oy;
int ofs = 0, wh = 0;
int ptn = 5;           // 斜線の間隔
int fj = sx, lj = ex - sx + ex;

j = (ey-sy) / ptn * 2;

if(ey-sy > ex-sx){
	fj = sy;
	lj= ey-sy + ey;
	jd=1;
}

for(jx = 1 ; fj+ptn*jx < lj ; jx++){
	wh = 0;
	pl = jx*ptn;
	ox = fX + pl;
	oy = fY;
	mx = fX;
	my = fY + pl;
	//斜線の端を領域内におさめる
	if( ox > tX ) {oy += ox - tX; ox -= ox - tX;}
	if( my > tY ) {mx += my - tY; my -= my - tY;}

if((pol&1)!= 0){	//before-end用描画
	if(opt == 1 ){
		if(ox<fX+hs && oy<fY+hs && mx>fX-hs && my>fY-hs) wh=1;
	}
	else if(rate >= 80){
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-10) && oy<fY+(hs-10) && mx>fX-(hs-10) && my>fY-(hs-10)) wh=1;
	}
	else if(rate >= 60){
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-10) && oy<fY+(hs-10) && mx>fX-(hs-10) && my>fY-(hs-10)) wh=1;
	}
	else if(rate >= 50){
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else if(rate >= 40){
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else if(rate >= 30){
		if(jx == 1) wh=1;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else if(rate >= 20){
		if(jx == 1) wh=1;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else{
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
}
if((pol&2)!= 0){	//after-start用描画
	if(ox > tX-hs && oy < fY+hs){
		if(opt ==1 ){
			if( tX != ox)
				{oy +=(hs-(tX-ox))/2; ox -=(hs-(tX-ox))/2;}
			else
				{ox -=(hs-(oy-fY))/2; oy +=(hs-(oy-fY))/2;}
		}
		else{
			if( tX != ox){
				if(ox > tX-hs/4){
					oy +=(hs-(tX-ox))/2 -(hs-(tX-ox))/5;
					ox -=(hs-(tX-ox))/2 -(hs-(tX-ox))/5;
				}
				else if(ox > tX-hs/3){
					oy +=(hs-(tX-ox))/2 -(hs-(tX-ox))/4;
					ox -=(hs-(tX-ox))/2 -(hs-(tX-ox))/4;
				}
				else{
					oy +=(hs-(tX-ox))/2 -(hs-(tX-ox))/3 +1;
					ox -=(hs-(tX-ox))/2 -(hs-(tX-ox))/3 +1;
				}
			}
			else{
				if(oy <= fY+hs/4){
					ox -=(hs-(oy-fY))/2 -(hs-(oy-fY))/5;
					oy +=(hs-(oy-fY))/2 -(hs-(oy-fY))/5;
				}
				else if(oy <= fY+hs/3){
					ox -=(hs-(oy-fY))/2 -(hs-(oy-fY))/4;
					oy +=(hs-(oy-fY))/2 -(hs-(oy-fY))/4;
				}
				else{
					ox -=(hs-(oy-fY))/2 -(hs-(oy-fY))/3 +1;
					oy +=(hs-(oy-fY))/2 -(hs-(oy-fY))/3 +1;
				}
			}
		}
	}
}
if((pol&8)!= 0){	//before-start用描画
	if(opt == 1 ){
		if(ox>tX-hs && oy>tY-hs && mx>tX-hs && my>tY-hs) wh=1;
	}
	else if(rate >= 100){
		if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) ofs=2;
		if(ox>tX-(hs-15) && oy>tY-(hs-15) && mx>tX-(hs-15) && my>tY-(hs-15)) wh=1;
	}
	else if(rate >= 80){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-8) && oy>tY-(hs-8) && mx>tX-(hs-8) && my>tY-(hs-8)) wh=1;
	}
	else if(rate >= 60){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-8) && oy>tY-(hs-8) && mx>tX-(hs-8) && my>tY-(hs-8)) wh=1;
	}
	else if(rate >= 50){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) wh=1;
	}
	else if(rate >= 40){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) wh=1;
	}
	else if(rate >= 30){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) wh=1;
	}
	else if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) wh=1;
	else if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) ofs=2;
}
if((pol&4)!= 0){	//after-end用描画
	if(mx < fX+hs && my > tY-hs){
		if(opt ==1 ){
			if(fX!=mx)
				{my -= (hs-(mx-fX))/2; mx +=(hs-(mx-fX))/2;}
			else
				{mx += (hs-(tY-my))/2; my -= (hs-(tY-my))/2;}
		}
		else{
			if(fX!=mx){
				if(mx < fX+hs/4 ){
					my -=(hs-(mx-fX))/2 -(hs-(mx-fX))/5;
					mx +=(hs-(mx-fX))/2 -(hs-(mx-fX))/5;
				}
				else if(mx < fX+hs/3 ){
					my -=(hs-(mx-fX))/2 -(hs-(mx-fX))/4;
					mx +=(hs-(mx-fX))/2 -(hs-(mx-fX))/4;
				}
				else{
					my -=(hs-(mx-fX))/2 -(hs-(mx-fX))/3 +1;
					mx +=(hs-(mx-fX))/2 -(hs-(mx-fX))/3 +1;
				}
			}
			else{
				if(my > tY-hs/4 ){
					mx +=(hs-(tY-my))/2 -(hs-(tY-my))/5;
					my -=(hs-(tY-my))/2 -(hs-(tY-my))/5;
				}
				else if(my > tY-hs/3 ){
					mx +=(hs-(tY-my))/2 -(hs-(tY-my))/4;
					my -=(hs-(tY-my))/2 -(hs-(tY-my))/4;
				}
				else{
					mx +=(hs-(tY-my))/2 -(hs-(tY-my))/3 +1;
					my -=(hs-(tY-my))/2 -(hs-(tY-my))/3 +1;
				}
			}
		}
	}
}
	if(mx <= tX && wh ==0){
		output("<v:line from=\"" + (ox-ofs) + "px," + (oy+ofs) + "px\"");
		output(" to=\"" + (mx+ofs) + "px," + (my-ofs) + "px\"" + " strokeweight=\"1px\"></v:line>\r\n");
		ofs=0;
	}
}
}


	/* 斜線パターンの描画 */
	public void drawPtn22(int x1, int y1, int x2, int y2,			/* パターン描画の領域 */
	                     int x3, int y3, int x4, int y4,			/* 傾きの起点と終点の座標  */
	                     int p2,
	                     int density,
	                     int p1,									/* 角の指定（ビット） */
	                     int mode,
	                     int height           	                    /* 高さ */
	                     ){
		final int interval = 5;           //パターンの間
		int pa = x3; int pc = x4 - x3 + x4;
		int x   = 0;
		int ey2 = 0;                      //線の両端をずらす量

		//縦横の差が大きい方をとる
		if(y4-y3 > x4-x3){
			pc = y4 - y3 + y4; pa = y3;
			int offset = 1;
		}

		for (int i = 1; pa + interval*i < pc ; i++) {
			boolean outputFlag = false; //出力しないフラグ
			int x_s2 = x2 - interval * i; int y_s2 = y1;
			int x_e2 = x2; int y_e2 = y1 + interval * i;
			//始点を判断
			if(x_s2 < x1){
				y_s2 = y1 + (x1 - x_s2);
				x_s2 = x_s2 + (x1 - x_s2);
			}
			//終点を判断
			if(y_e2 > y2){
				x_e2 = x2 - (y_e2 - y2);
				y_e2 = y_e2 - (y_e2 - y2);
			}

			//始点が範囲外へ出る場合ははずす
			if((x_s2 <= x1) && (y_s2 >= y2)){
				outputFlag = true;
			}

			//左上の角（p1 & 1）の範囲内に入る始点を調整
			if (((p1 & 1) != 0) && (x_s2 < x1 + height) && (y_s2 < y1 + height)) {
				if (mode == 1){
					if (x_s2 != x1){
						y_s2 = y_s2 + (height - (x_s2-x1))/2;
						x_s2 = x_s2 + (height - (x_s2-x1))/2;
					}else{
						x_s2 = x_s2 + (height - (y_s2-y1))/2;
						y_s2 = y_s2 + (height - (y_s2-y1))/2;
					}
				} else {
					if (x_s2 != x1){
						if(x_s2 < x1 + height/4){
							y_s2 = y_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/5;
							x_s2 = x_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/5;
						}else if (x_s2 < x1 + height/3){
							y_s2 = y_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/4;
							x_s2 = x_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/4;
						}else {
							y_s2 = y_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/3 + 1;
							x_s2 = x_s2 + (height - (x_s2-x1))/2 - (height - (x_s2-x1))/3 + 1;
						}
					}else{
						if(y_s2 < y1 + height/4){
							x_s2 = x_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/5;
							y_s2 = y_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/5;
						}else if (y_s2 < y1 + height/3){
							x_s2 = x_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/4;
							y_s2 = y_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/4;
						}else {
							x_s2 = x_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/3 + 1;
							y_s2 = y_s2 + (height - (y_s2-y1))/2 - (height - (y_s2-y1))/3 + 1;
						}
					}
				}
			}

			//右上の角（p1 & 2）の範囲内に入る線をはずす
			if ((p1 & 2) != 0) {
				if (mode == 1){
					if (( x_s2 > x2 - height) && ( y_s2 < y1 + height) &&
						( x_e2 > x2 - height) && ( y_e2 < y1 + height)){
						outputFlag = true;
					}
				} else {
					if (density >= 80) {
						if (i == 2) ey2=2;
						if (( x_s2 > x2 - (height - 10)) && ( y_s2 < y1 + (height - 10)) &&
							( x_e2 > x2 - (height - 10)) && ( y_e2 < y1 + (height - 10))){
							outputFlag = true;
						}
					}else if (density >= 40) {
						if (i == 1) outputFlag = true;
						if (i == 2) ey2=2;
						if (( x_s2 > x2 - (height - 10)) && ( y_s2 < y1 + (height - 10)) &&
							( x_e2 > x2 - (height - 10)) && ( y_e2 < y1 + (height - 10))){
							outputFlag = true;
						}
					}else if (density >= 20) {
						if (i == 1) outputFlag = true;
						if (( x_s2 > x2 - (height - 10)) && ( y_s2 < y1 + (height - 10)) &&
						( x_e2 > x2 - (height - 10)) && ( y_e2 < y1 + (height - 10))){
							outputFlag = true;
						}
					}else {
						if (( x_s2 > x2 - (height - 5)) && ( y_s2 < y1 + (height - 5)) &&
						( x_e2 > x2 - (height - 5)) && ( y_e2 < y1 + (height - 5))){
							outputFlag = true;
						}
					}
				}
			}
			//右下の角（p1 & 8）の範囲内に入る終点を調整
			if ((p1 & 8) != 0) {
				if (( x_e2 > x2 - height) &&
					( y_e2 > y2 - height)){
					if (mode == 1){
						if (x_e2 != x2){
							y_e2 = y_e2 - (height - (x2-x_e2))/2;
							x_e2 = x_e2 - (height - (x2-x_e2))/2;
						}else{
							x_e2 = x_e2 - (height - (y2-y_e2))/2;
							y_e2 = y_e2 - (height - (y2-y_e2))/2;
						}
					} else {
						if (x_e2 != x2){
							if(x_e2 > x2 - height/4){
								y_e2 = y_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/5 + 1;
								x_e2 = x_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/5 + 1;
							}else if (x_e2 > x2 - height/3) {
								y_e2 = y_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/4 + 1;
								x_e2 = x_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/4 + 1;
							}else {
								y_e2 = y_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/3 - 1;
								x_e2 = x_e2 - (height - (x2-x_e2))/2 + (height - (x2-x_e2))/3 - 1;
							}
						}else{
							if(y_e2 > y2 - height/4){
								x_e2 = x_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/5;
								y_e2 = y_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/5;
							}else if (y_e2 > y2 - height/3){
								x_e2 = x_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/4;
								y_e2 = y_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/4;
							}else {
								x_e2 = x_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/3 - 1;
								y_e2 = y_e2 - (height - (y2-y_e2))/2 + (height - (y2-y_e2))/3 - 1;
							}
						}
					}
				}
			}

			//左下の角（p1 & 4）の範囲内に入る線をはずす
			if ((p1 & 4) != 0) {
				if (mode == 1){
					if (( x_s2 < x1 + height) && ( y_s2 > y2 - height) &&
						( x_e2 < x1 + height) && ( y_e2 > y2 - height)){
						outputFlag = true;
					}
				} else {
					if (density >= 90) {
						if (( x_s2 < x1 + (height - 12)) && ( y_s2 > y2 - (height - 12)) &&
							( x_e2 < x1 + (height - 12)) && ( y_e2 > y2 - (height - 12))){
							outputFlag = true;
						}else if (( x_s2 < x1 + (height - 10)) && ( y_s2 > y2 - (height - 10)) &&
							( x_e2 < x1 + (height - 10)) && ( y_e2 > y2 - (height - 10))) {
							ey2=2;
						}
					}else if (density >= 80) {
						if (( x_s2 < x1 + (height - 8)) && ( y_s2 > y2 - (height - 8)) &&
							( x_e2 < x1 + (height - 8)) && ( y_e2 > y2 - (height - 8))){
							outputFlag = true;
						}
					}else if (density >= 60) {
						if (( x_s2 < x1 + (height - 6)) && ( y_s2 > y2 - (height - 6)) &&
							( x_e2 < x1 + (height - 6)) && ( y_e2 > y2 - (height - 6))){
							outputFlag = true;
						}
					}else if (density >= 50) {
						if (( x_s2 < x1 + (height - 5)) && ( y_s2 > y2 - (height - 5)) &&
							( x_e2 < x1 + (height - 5)) && ( y_e2 > y2 - (height - 5))){
							outputFlag = true;
						}
					}else if (density >= 40) {
						if (( x_s2 < x1 + (height - 4)) && ( y_s2 > y2 - (height - 4)) &&
							( x_e2 < x1 + (height - 4)) && ( y_e2 > y2 - (height - 4))){
							outputFlag = true;
						}
					}else if (density >= 30) {
						if (( x_s2 < x1 + (height - 3)) && ( y_s2 > y2 - (height - 3)) &&
							( x_e2 < x1 + (height - 3)) && ( y_e2 > y2 - (height - 3))){
							outputFlag = true;
						}
					}else {
						if (( x_s2 < x1 + (height - 5)) && ( y_s2 > y2 - (height - 5)) &&
							( x_e2 < x1 + (height - 5)) && ( y_e2 > y2 - (height - 5))){
							outputFlag = true;
						}else if (( x_s2 < x1 + (height - 10)) && ( y_s2 > y2 - (height - 10)) &&
							( x_e2 < x1 + (height - 10)) && ( y_e2 > y2 - (height - 10))) {
							ey2=2;
						}
					}
				}
			}
			//
			//開始 X 座標が領域内で、はずす線でなければ出力する
			//
			if( x_s2 <= x2 && !outputFlag ){
				output("<v:line from=\"" + (x_s2 + ey2) + "px,"+ (y_s2 + ey2) + "px\"");
				output(" to=\"" + (x_e2 - ey2) + "px,"+ (y_e2 - ey2) + "px\" strokeweight=\"1px\"></v:line>\r\n");
				ey2 = 0; //初期化
			}
		}
	}

	/* 画像 */
	public void VmlDrawBitmap(int x1, int y1, int x2, int y2, String type, String src) {
		int lx = x1;
		int rx = x2;
		int ty = y1;
		int by = y2;

		//横幅
		int x_sz = rx - lx;
		//縦幅
		int y_sz = by - ty;
		int left = 0;
		int top = 0;
		int bottom = 0;
		int right = 0;

		output("<SPAN style=\"left: " + x1 + "px; top: " + y1 + "px; position: absolute;z-index: -1\">\r\n");
		output("<v:shape style='top: " + x1 + "px; left: " +
				y1 + "px; width: " +
				(x2 - x1) + "px; height: " +
				(y2 - y1) + "px'");
		output("coordorigin=\"0 0\" coordsize=\"" + (x2 - x1) + " "+ (y2 - y1) + "\">\r\n");
		output("<v:path v=\"");
		output(" m ");
		//左上
		output("" + left +"," + top + " l ");
		//左下
		output(left + "," + y_sz + ",");
		//右下
		output(x_sz + "," + y_sz + ",");
		//右上
		output(x_sz + "," + top + ",");
		//左上
		output(left + "," + top);

		output(" ns");
		output(" x e\"/>");

		output("<v:fill type=\"" + type + "\" src=\"");
		try {
			output(escapeAttribute(src));
		} catch(Exception e) {
			e.printStackTrace();
		}

		output("\" />\r\n");
		output("</v:shape>\r\n");
		output("</SPAN>\r\n");
	}

	/*　座標の変換（横方向） */
	public int calcX(int gx, int xSize, int xRes) {
		return gx * xSize / xRes;
	}

	/*　座標の変換（横方向）　*/
	public int calcXX(int gx, int xSize, int xRes) {
		return (int)((double) (gx * xSize) / xRes
					+ 0.5);
	}

	/*  座標の変換（縦方向）  */
	public int calcY(int gy, int ySize, int yRes) {
		return (int)((double) (gy * ySize) / yRes
					+ 0.5);
	}

	/*　フォントの登録　*/
	public int fontRegistration(int fontIndex,
	 							int fsize,
	                     		String family,
	                     		int bold,
	                            int italic,
	                     		int bright,
	                     		String colorRgb) {
		int res=-1;

		//登録チェック
		for (int i=0; i<fFontSize.length; i++) {
			if (fsize  == fFontSize[i]    &&
				family.equals(fFontFamily[i])   &&
				bold   == fFontBold[i]    &&
				italic == fFontItalic[i]  &&
				bright == fFontBright[i]  &&
				colorRgb.equals(fFontColorRGB[i])) {

				res=i;
			}
		}

		if (res==-1) {
			//新規登録
			output("<style>");
			output(".ft" + fontIndex + "{");
			output("position:absolute");
			output(";font-size:" + fsize + "px");
			output(";font-family:");
			try {
				output(family);
			} catch(Exception e) {
				e.printStackTrace();
			}

			//タグ　太字
			if (bold == 1) {
				output(";font-weight:bold");
			}
			//タグ　斜体
			if (italic == 1) {
				output(";font-style:oblique");
			}

			//タグ　色
			if ( bright != 0) {
				output(";color:white");
			}else if(!colorRgb.equals("0,0,0")) {
				output(";color:RGB(" + colorRgb  + ")");
			}

			output("}</style>\r\n");

			res             = fontIndex;
			fFontSize[res]  = fsize;
			fFontFamily[res]= family;
			fFontBold[res]  = bold;
			fFontItalic[res]= italic;
			fFontBright[res]= bright;
			fFontColorRGB[res]= colorRgb;
		}
		return res;
	}

	/* 文字のコピー(DrawTextResi) */
	public void VmlDrawTextResi(int lx, int ty, int fontIndex,
	                            int rotate, byte[] strBinary ) {

		output("<SPAN style=\"left: " + lx  +  "px; top: " + ty + "px\" class=\"ft" + fontIndex + "\">");

		for (int i=0; i<strBinary.length; ) {
			byte b1,b2;

			if (DoubleByteCharacter.chkctype(strBinary[i],0)!=0) {
				b1=strBinary[i];
				b2=strBinary[i+1];
				i+=2;
				output(b1);
				output(b2);
			}else {
				b1 = strBinary[i];
				i++;
				if (b1 == '<') {
					output("&lt;");
				} else if (b1 == '>') {
					output("&gt;");
				} else if (b1 == '&') {
					output("&amp;");
				} else if (b1 == ' ') {
					// Within this method a space is written as "&nbsp" without the semicolon,
					// unlike in VmlDrawTextResiHan.
					output("&nbsp");
				} else {
					output(b1);
				}
			}
		}

		output("</SPAN>\r\n");
	}

	/* 全角文字のコピー(DrawTextResiZen)　*/
	public void VmlDrawTextResiZen(int  lx, int  ty,  int fontIndex,
	                               byte b1, byte b2, int rotate) {

		output("<SPAN style=\"left: " + lx  + "px; top: " + ty + "px\" class=\"ft" + fontIndex + "\">");
		output(b1);
		output(b2);
	}

	/* 半角文字のコピー(DrawTextResiHan)　*/
	public void VmlDrawTextResiHan(int lx, int ty, int fontIndex,
	                               byte str, int rotate) {

		output("<SPAN style=\"left: " + lx + "px; top: " + ty + "px\" class=\"ft" +fontIndex + "\">");

		if (str == '<') {
			output("&lt;");
		} else if (str == '>') {
			output("&gt;");
		} else if (str == '&') {
			output("&amp;");
		} else if (str == ' ') {
			output("&nbsp;");
		} else {
			output(str);
		}
	}

	/* グルーピング開始 */
	public void startRegistration() {
		output("<v:group>");
	}

	/* グルーピング終了 */
	public void endRegistration() {
		output("</v:group>");
	}

	/* 四角枠の線の登録　*/
	public int boxRegistration(int boxIndex,
	                    		int width,
	                    		String fillRgb,
	                    		String strokeRgb,
	                    		String lineKind) {
		int res   = -1;

		//登録チェック
		for (int i=0; i<fBoxWidth.length; i++) {
			if (width    == fBoxWidth[i]  &&
				fillRgb.equals(fBoxFillRGB[i])  &&
				strokeRgb.equals(fBoxStrokeRGB[i])  &&
				lineKind.equals(fBoxLineKind[i])
				) {
				res = i;
			}
		}

		if (res == -1) {
			//新規登録
			startRegistration();
			output("<v:shapetype id=\"bx" + boxIndex + "\"");
			output(" strokeweight=\"" + LineWidthConvert(width) + "px\"");
			output(" stroke=\"true\"");
			output(" fill=\"false\"");
			output(" strokecolor=RGB(" + strokeRgb + ")");
			output(" fillcolor=RGB(" + fillRgb + ")");
			output(" coordorigin=\"0 0\" >");
			if (!lineKind.equals("Solid")) {
				output("<v:stroke DashStyle=\"" + lineKind + "\" />");
			}
			output("</v:shapetype>");
			endRegistration();

			res=boxIndex;
			fBoxWidth[res]          = width;
			fBoxFillRGB[res]        = fillRgb;
			fBoxStrokeRGB[res]      = strokeRgb;
			fBoxLineKind[res]       = lineKind;

			output("\r\n");
		}
		return res;
	}

	/* 四角枠の座標のコピー　*/
	public void VmlDrawCutBoxResi( int x1, int y1,
								   int x2, int y2,
	                               int cutMark,
	                               int lineWidth,
	                               int cut,
	                               int closed,
	                               int rotate,
	                               int boxIndex) {

		int lx = x1;
		int rx = x2;
		int ty = y1;
		int by = y2;

		int x_sz         = rx - lx;
		int y_sz         = by - ty;
		int x_byte_sz    = 0;
		int y_byte_sz    = 0;
		int x1_byte      = 0;
		int y1_byte      = 0;

		int  utCutLen;

		utCutLen =(int)(cut
                      		* 1.4142135623730951);

		//折り線つき四角形
		//位置を１ｐｘずらす
		output("<SPAN style=\"left: " + (x1 - 1) + "px; top: " + (y1 - 1) + "px; position: absolute\">\r\n");
		output("<v:shape type=\"#bx" + boxIndex + "\" style='top: " + x1 + "px; left: " +
				y1 + "px; width: " +
				(x2 - x1) + "px; height: " +
				(y2 - y1) + "px'");

		//座標の設定
		output(" coordsize=\"" + (x2 - x1) + " "+ (y2 - y1) + "\">\r\n");

		//四角の判断
		output("<v:path v=\"");

		output(" m ");

		/******** 初期位置へ移動 **********/
		//左上角の判断
		if ((cutMark & 1) != 0) {                // 1:左上角のみ
			output(x_byte_sz + utCutLen);
			output(",");
			output(y_byte_sz);
			output(" l ");
			output(x_byte_sz);
			output(",");
			output(y_byte_sz + utCutLen + ",");
		}else{
			output("" + x_byte_sz + "," + y_byte_sz + " l ");                // 角の点から開始
		}
		/*******************************/

		/* ポリライン開始 */

		//左下角の判断
		if ((cutMark & 4) != 0) {                // 4:左下角のみ
			x1_byte = x_byte_sz;
			y1_byte = y_sz - utCutLen;
		}else{
			x1_byte = x_byte_sz;
			y1_byte = y_sz;
		}
		output(x1_byte + "," + y1_byte + ",");
		if ((cutMark & 4) != 0) {
			output(x_byte_sz + utCutLen + "," + y_sz + ",");
		}

		//右下角の判断
		if ((cutMark & 8) != 0) {                /* 8:右下角のみ */
			x1_byte = x_sz - utCutLen;
			y1_byte = y_sz;
		}else{
			x1_byte = x_sz;
			y1_byte = y_sz;
		}
		output(x1_byte + "," + y1_byte + ",");
		if ((cutMark & 8) != 0) {
			output(x_sz + "," + (y_sz - utCutLen) + ",");
		}
		//右上角の判断
		if ((cutMark & 2) != 0) {                /* 2:右上角のみ */
			x1_byte = x_sz;
			y1_byte = y_byte_sz + utCutLen;
		}else{
			x1_byte = x_sz;
			y1_byte = y_byte_sz;
		}
		output(x1_byte + "," + y1_byte + ",");
		if ((cutMark & 2) != 0) {
			output((x_sz - utCutLen) + "," + y_byte_sz + ",");
		}
		//左上角の判断
		if ((cutMark & 1) != 0) {                /* 1:左上角のみ */
			x1_byte = x_byte_sz + utCutLen;
			y1_byte = y_byte_sz;
		}else{
			x1_byte = x_byte_sz;
			y1_byte = y_byte_sz;
		}
		output(x1_byte + "," + y1_byte);

  		/* 線を完全に閉じる */
  		if(closed == 0){
    		output(" ns");
  		}

  		/* 四角の書き込みを終了 */
		output(" x e\"/>");

		output("</v:shape>");
 		output("</SPAN>\r\n");
	}


	/* 四角の座標のコピー　*/
	public void VmlDrawCircleBoxResi( int x1,
                                      int y1,
                                      int x2,
                                      int y2,
                                      int cutMark,
                                      int lineWidth,
                                      int cut,
                                      int closed,
                                      int rotate,
                                      int boxIndex) {

		int lx = x1;
		int rx = x2;
		int ty = y1;
		int by = y2;

		int x_sz         = rx - lx;
		int y_sz         = by - ty;
		int x_byte_sz    = 0;
		int y_byte_sz    = 0;
		int x1_byte      = 0;
		int y1_byte      = 0;

		int utCutLen;
		int utLineWidth;

		utLineWidth=LineWidthConvert(lineWidth);

		utCutLen = (int)(cut
                 		/* ********** double -> int  ********************/
                      	*  1.4142135623730951);

		//四角
		//位置を１ｐｘずらす
		output("<SPAN style=\"left: " + (x1 - 1) + "px; top: " + (y1 - 1) + "px; position: absolute\">\r\n");
		output("<v:shape type=\"#bx" + boxIndex + "\" style='top: " + x1 + "px; left: " +
				y1 + "px; width: " +
				(x2 - x1) + "px; height: " +
				(y2 - y1) + "px'");

		//座標の設定
		output(" coordsize=\"" + (x2 - x1) + " "+ (y2 - y1) + "\">\r\n");

		//四角の判断
		output("<v:path v=\"");

		output(" m ");
			//左上角の判断
			if ((cutMark & 1) != 0) {                /* 1:左上角のみ */
			output(x_byte_sz + utCutLen + "," +
			y_byte_sz +
			" qx " +
			x_byte_sz + "," +
			(y_byte_sz + utCutLen));
		} else {
			output("" + x_byte_sz + "," + y_byte_sz);
		}

			//左下角の判断
			if ((cutMark & 4) != 0) {                /* 4:左下角のみ */
			x1_byte = x_byte_sz;
			y1_byte = y_sz - utCutLen;
		}else{
			x1_byte = x_byte_sz;
			y1_byte = y_sz;
		}

			//線座標（左下）
			if ((cutMark & 1) != 0) {
			output("," + x1_byte + "," + y1_byte);
		} else {
			output(" l " +  x1_byte + "," + y1_byte);
		}

			if ((cutMark & 4) != 0) {
			x1_byte = x_byte_sz + utCutLen;
			y1_byte = y_sz;
			output(" qy " + x1_byte + "," + y1_byte);
		}

			//右下角の判断
			if ((cutMark & 8) != 0) {                /* 8:右下角のみ */
			x1_byte = x_sz - utCutLen;
			y1_byte = y_sz;
		} else {
			x1_byte = x_sz;
			y1_byte = y_sz;
		}

		output("," + x1_byte + "," + y1_byte);

			if ((cutMark & 8) != 0) {
			x1_byte = x_sz;
			y1_byte = y_sz - utCutLen;
			output(" qx " + x1_byte + "," + y1_byte);
		}

			//右上角の判断
			if ((cutMark & 2) != 0) {                /* 2:右上角のみ */
			x1_byte = x_sz;
			y1_byte = y_byte_sz + utCutLen;
		} else {
			x1_byte = x_sz;
			y1_byte = y_byte_sz;
		}

		output("," + x1_byte + "," + y1_byte);

			if ((cutMark & 2) != 0) {
			x1_byte = x_sz - utCutLen;
			y1_byte = y_byte_sz;
			output(" qy " + x1_byte + "," + y1_byte);
		}

			//左上角の判断
			if ((cutMark & 1) != 0) {                /* 1:左上角のみ */
			x1_byte = x_byte_sz + utCutLen;
			y1_byte = y_byte_sz;
		} else {
			x1_byte = x_byte_sz;
			y1_byte = y_byte_sz;
		}

		output("," + x1_byte + "," + y1_byte);

		/* 線を完全に閉じる */
		if (closed == 0) {
			output(" ns");
		}

		/* 四角の書き込みを終了 */
		output(" xe\"/>");

		output("</v:shape>");
		output("</SPAN>\r\n");
	}

	/**
	 * テキストの出力処理を行ないます。
	 * @param s 出力するテキストデータ
	 */
	public void outputText(String s) {
		byte[] strBinary;

		try {
			strBinary = s.getBytes(fEncoding);
		} catch(Exception e) {
			strBinary = s.getBytes();
		}

		for (int i = 0; i < strBinary.length; ) {
			byte b1, b2;

			if (DoubleByteCharacter.chkctype(strBinary[i], 0) != 0) {
				b1 = strBinary[i];
				b2 = strBinary[i + 1];
				i += 2;
				output(b1);
				output(b2);
			} else {
				output(strBinary[i]);
				i++;
			}
		}
	}

	/**
	 * 隠しフィールドのコードを出力します。
	 * @param pScrp フィールド名
	 */
	public void tagHiddenField(String pScrp) {
		output("<INPUT TYPE=HIDDEN NAME=\"" + escapeAttribute(pScrp) + "\">\r\n");
	}

	/**
	 * 隠しフィールドのコードを出力します。
	 * @param pScrp フィールド名
	 * @param value 初期値
	 */
	public void tagHiddenField(String pScrp, String value) {
		output("<INPUT TYPE=HIDDEN NAME=\"" + escapeAttribute(pScrp) + "\" value=\"" + escapeAttribute(value) + "\">\r\n");
	}

	private static String escapeAttribute(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

  /**
   * Output <INPUT TYPE=TEXT>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param separator separater mark for array (example is &)
   * @param color render color (RGB(red,green,blue) each is value of 0-255)
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param maxLength max length of input character
   * @param calcName name of the calc field the field is bound to (blank=none)
   * @param indexed if field is array object return TRUE, if non-array return FALSE
   * @param changeType kind of calculation (1=calc, 2=sum, 3=max, 4=min)
   * @param value default value
   * @param numberArg first argument of the number check
   * @param numberFlag second argument of the number check (blank=none)
   * @param borderWidth border width
   * @param fontFamily fontfamily
   * @param tabIndex number of Tab order
   * @param textAlign text alignment (left or center or right)
   * @param js JavaScript
   * @param imeMode IME mode
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param sumFlag flag passed to the sum function
   * @param kind 1 for a password field
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   */
  public void tagInputText(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String separator,
    String color,
    String bgColor,
    String borderColor,
    int maxLength,
    String calcName,
    boolean indexed,
    String changeType,
    String value,
    String numberArg,
    String numberFlag,
    String borderWidth,
    String fontFamily,
    int tabIndex,
    String textAlign,
    String js,
    int imeMode,
    String hidden,
    int mode,
    boolean sumFlag,
    int kind,
    int ttop,
    int tleft) {
    String k = "";
    String sumFlagCopy = "" + sumFlag;
    if (kind == 1) {
      k = "PASSWORD";
    } else {
      k = "TEXT";
    }
    output(
      "<SPAN STYLE=\"left: "
        + left
        + "px"
        + ";top: "
        + top
        + "px;position:absolute;z-index:1\">");
    if (indexed == false) {
      output("<INPUT TYPE=" + k + " NAME=" + name);
      fFieldData[fFieldDataCount][0] = name;
    } else {
      output(
        "<INPUT TYPE=" + k + " NAME=" + name + separator + (index + 1));
      fFieldData[fFieldDataCount][0] = name;
    }
    fFieldData[fFieldDataCount][1] = "" + tleft;
    fFieldData[fFieldDataCount][2] = "" + ttop;
    fFieldData[fFieldDataCount][3] = "0";
    fFieldData[fFieldDataCount][4] = "" + mode;
    fFieldData[fFieldDataCount][5] = "";
    fFieldDataCount++;
    if (maxLength != 0) {
      output(" MAXLENGTH=" + maxLength);
    }
    // read-only and disabled fields are taken out of the tab order
    if (mode >= 3) {
      tabIndex = -1;
    }
    output(" TABINDEX=" + tabIndex);
    boolean allSpace = true;
    if (value.length() != 0) {
      for (int i = 0; i < value.length(); i++) {
        if (value.charAt(i) != ' ') {
          allSpace = false;
          break;
        }
      }
      if (allSpace) {
        value = "";
      }
    }
    if (!(value.equals(""))) {
      output(" VALUE=\"");
      try {
        output(escapeAttribute(value));
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("\"");
    }
    if (mode == 4) {
      output(" DISABLED");
    }
    if (mode == 3) {
      output(" READONLY");
    }
    output(
      " STYLE=\"width: "
        + width
        + "px;height: "
        + height
        + "px;font-size: "
        + fontSize
        + "px");
    if (!color.equals("")) {
      output(";color: RGB(" + color + ")");
    }
    if (!bgColor.equals("")) {
      output(";background-color: RGB(" + bgColor + ")");
    }
    if (!borderColor.equals("")) {
      output(";border-color: RGB(" + borderColor + ")");
    }
    if (!borderWidth.equals("1")) {
      output(";border-width: " + (Integer.parseInt(borderWidth) + 1));
    }
    if (!fontFamily.equals("")) {
      output(";font-family:");
      try {
        output(fontFamily);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (!textAlign.equals("")) {
      output(";text-align: " + textAlign);
    }
    output(";" + setIMEcontrol(imeMode));
    if (hidden.equals("1")) {
      output(";visibility: hidden");
    }
    output("\"");

    if (!calcName.equals("")) {
      if (changeType.equals("1")) {
        output(" OnChange=\"" + "jp_co_cybelio_eforms_calc_" + calcName + "()");
      } else if (changeType.equals("2")) {
        // With calcName "T" and sumFlag true, this writes jp_co_cybelio_eforms_sum_T('T',true).
        output(
          " OnChange=\""
            + "jp_co_cybelio_eforms_sum_"
            + calcName
            + "('"
            + calcName
            + "',"
            + sumFlagCopy
            + ")");
      } else if (changeType.equals("3")) {
        output(" OnChange=\"" + "jp_co_cybelio_eforms_max_" + calcName + "()");
      } else if (changeType.equals("4")) {
        output(" OnChange=\"" + "jp_co_cybelio_eforms_min_" + calcName + "()");
      }
      if (!numberFlag.equals("")) {
        output(
          ",jp_co_cybelio_eforms_numberChecked(this.value,"
            + numberArg
            + ","
            + numberFlag
            + ")\"");
      } else {
        output("\"");
      }
    } else {
      if (!numberFlag.equals("")) {
        output(
          " OnChange=\"jp_co_cybelio_eforms_numberChecked(this.value,"
            + numberArg
            + ","
            + numberFlag
            + ")\"");
      }
    }
    initJS(js);
    if (!fJSOnMouseUp.equals("")) {
      output(" OnMouseUp='");
      try {
        output(fJSOnMouseUp);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnMouseDown.equals("")) {
      output(" OnMouseDown='");
      try {
        output(fJSOnMouseDown);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnFocus.equals("")) {
      output(" OnFocus='");
      try {
        output(fJSOnFocus);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnBlur.equals("")) {
      output(" OnBlur='");
      try {
        output(fJSOnBlur);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnMouseOver.equals("")) {
      output(" OnMouseOver='");
      try {
        output(fJSOnMouseOver);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnMouseOut.equals("")) {
      output(" OnMouseOut='");
      try {
        output(fJSOnMouseOut);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnChange.equals("")) {
      output(" OnChange='");
      try {
        output(fJSOnChange);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fToolTip.equals("")) {
      output(" TITLE=\"");
      try {
        output(escapeAttribute(fToolTip));
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("\"");
    }
    output(">");

    output("</SPAN>\r\n");
  }

  /**
   * Output <INPUT TYPE=BUTTON>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param separator separater mark for array (example is &)
   * @param value default value
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param borderWidth border width
   * @param js JavaScript
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   * @param tabIndex number of Tab order
   */
  public void tagInputButton(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String separator,
    String value,
    String bgColor,
    String borderColor,
    String borderWidth,
    String js,
    String hidden,
    int mode,
    int ttop,
    int tleft,
    int tabIndex) {
    try {
      output(
        "<SPAN STYLE=\"left: "
          + left
          + "px"
          + ";top: "
          + top
          + "px;position:absolute;z-index:1\">");
      if (index == 0) {
        output("<INPUT TYPE=BUTTON NAME=" + name);
        fFieldData[fFieldDataCount][0] = name;
      } else {
        output("<INPUT TYPE=BUTTON NAME=" + name + separator + index);
        fFieldData[fFieldDataCount][0] = name;
      }
      fFieldData[fFieldDataCount][1] = "" + tleft;
      fFieldData[fFieldDataCount][2] = "" + ttop;
      fFieldData[fFieldDataCount][3] = "1";
      fFieldData[fFieldDataCount][4] = "" + mode;
      fFieldData[fFieldDataCount][5] = "";
      fFieldDataCount++;
      if (mode == 4) {
        output(" DISABLED");
      }
      if (mode == 3) {
        output(" READONLY");
      }
      output(" TABINDEX=" + tabIndex);
      output(" VALUE=\"");
      output(escapeAttribute(value));
      output("\"");
      output(" STYLE=\"width: " + width + "px;height: " + height + "px;font-size: " + fontSize + "px");
      if (!bgColor.equals("")) {
        output(";background-color: RGB(" + bgColor + ")");
      }
      if (!borderColor.equals("")) {
        output(";border-color: RGB(" + borderColor + ")");
      }
      if (!borderWidth.equals("1")) {
        output(";border-width: " + (Integer.parseInt(borderWidth) + 1));
      }
      if (hidden.equals("1")) {
        output(";visibility: hidden");
      }
      output("\"");
      initJS(js);
      if (!fJSOnMouseUp.equals("")) {
        output(" OnMouseUp='");
        output(fJSOnMouseUp);
        output("'");
      }
      if (!fJSOnMouseDown.equals("")) {
        output(" OnMouseDown='");
        output(fJSOnMouseDown);
        output("'");
      }
      if (!fJSOnFocus.equals("")) {
        output(" OnFocus='");
        output(fJSOnFocus);
        output("'");
      }
      if (!fJSOnBlur.equals("")) {
        output(" OnBlur='");
        output(fJSOnBlur);
        output("'");
      }
      if (!fJSOnMouseOver.equals("")) {
        output(" OnMouseOver='");
        output(fJSOnMouseOver);
        output("'");
      }
      if (!fJSOnMouseOut.equals("")) {
        output(" OnMouseOut='");
        output(fJSOnMouseOut);
        output("'");
      }
      if (!fJSOnChange.equals("")) {
        output(" OnChange='");
        output(fJSOnChange);
        output("'");
      }
      if (!fToolTip.equals("")) {
        output(" TITLE=\"");
        output(escapeAttribute(fToolTip));
        output("\"");
      }
      output(">");
      output("</SPAN>\r\n");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Output <INPUT TYPE=RADIO>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param spare use repeat field (Y)
   * @param hasValue field values exist (Y)
   * @param checked status of the check (Y)
   * @param group group name of the field
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param js JavaScript
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param valueText Value for export format
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   * @param tabIndex number of Tab order
   */
  public void tagInputRadioButton(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String spare,
    String hasValue,
    String checked,
    String group,
    String bgColor,
    String borderColor,
    String js,
    String hidden,
    int mode,
    String valueText,
    int ttop,
    int tleft,
    int tabIndex) {
    output(
      "<SPAN STYLE=\"left: "
        + left
        + "px"
        + ";top: "
        + top
        + "px;position:absolute;z-index:1\">");
    if (group.equals("")) {
      if (index != 0) {
        output("<INPUT TYPE=RADIO NAME=" + name);
        fFieldData[fFieldDataCount][0] = name;
        fFieldData[fFieldDataCount][5] = name;
      } else {
        output("<INPUT TYPE=RADIO NAME=" + name);
        fFieldData[fFieldDataCount][0] = name;
        fFieldData[fFieldDataCount][5] = name;
      }
    } else {
      output("<INPUT TYPE=RADIO NAME=" + group);
      fFieldData[fFieldDataCount][0] = name;
      fFieldData[fFieldDataCount][5] = group;
    }
    fFieldData[fFieldDataCount][1] = "" + tleft;
    fFieldData[fFieldDataCount][2] = "" + ttop;
    fFieldData[fFieldDataCount][3] = "3";
    fFieldData[fFieldDataCount][4] = "" + mode;
    fFieldDataCount++;
    try {
      if (!(hasValue.equals(""))) {
        output(" VALUE=\"");
        if (valueText.equals("")) {
          output("" + index);
        } else {
          output(escapeAttribute(valueText));
        }
        output("\"");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (checked.equals("1")) {
      output(" CHECKED");
    }
    if (mode == 4) {
      output(" DISABLED");
    }
    if (mode == 3) {
      output(" READONLY");
    }
    output(" TABINDEX=" + tabIndex);
    output(
      " STYLE=\"width: "
        + width
        + "px;height: "
        + height
        + "px;font-size: "
        + fontSize
        + "px");
    if (!bgColor.equals("")) {
      output(";background-color: RGB(" + bgColor + ")");
    }
    if (!borderColor.equals("")) {
      output(";border-color: RGB(" + borderColor + ")");
    }
    if (hidden.equals("1")) {
      output(";visibility: hidden");
    }
    output("\"");
    initJS(js);
    try {
      if (!fJSOnMouseUp.equals("")) {
        output(" OnMouseUp='");
        output(fJSOnMouseUp);
        output("'");
      }
      if (!fJSOnMouseDown.equals("")) {
        output(" OnMouseDown='");
        output(fJSOnMouseDown);
        output("'");
      }
      if (!fJSOnFocus.equals("")) {
        output(" OnFocus='");
        output(fJSOnFocus);
        output("'");
      }
      if (!fJSOnBlur.equals("")) {
        output(" OnBlur='");
        output(fJSOnBlur);
        output("'");
      }
      if (!fJSOnMouseOver.equals("")) {
        output(" OnMouseOver='");
        output(fJSOnMouseOver);
        output("'");
      }
      if (!fJSOnMouseOut.equals("")) {
        output(" OnMouseOut='");
        output(fJSOnMouseOut);
        output("'");
      }
      if (!fJSOnChange.equals("")) {
        output(" OnChange='");
        output(fJSOnChange);
        output("'");
      }
      if (!fToolTip.equals("")) {
        output(" TITLE=\"");
        output(escapeAttribute(fToolTip));
        output("\"");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    output(">");
    output("</SPAN>\r\n");
  }

  /**
   * Output <INPUT TYPE=CHECKBOX>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param separator separater mark for array (example is &)
   * @param hasValue field values exist (Y)
   * @param checked status of the check (Y)
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param js JavaScript
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param valueText Value for export format
   * @param indexed if field is array object return TRUE, if non-array return FALSE
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   * @param tabIndex number of Tab order
   */
  public void tagInputCheckBox(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String separator,
    String hasValue,
    String checked,
    String bgColor,
    String borderColor,
    String js,
    String hidden,
    int mode,
    String valueText,
    boolean indexed,
    int ttop,
    int tleft,
    int tabIndex) {
    output(
      "<SPAN STYLE=\"left: "
        + left
        + "px"
        + ";top: "
        + top
        + "px;position:absolute;z-index:1\">");
    if (indexed == false) {
      output("<INPUT TYPE=CHECKBOX NAME=" + name);
      fFieldData[fFieldDataCount][0] = name;
    } else {
      output(
        "<INPUT TYPE=CHECKBOX NAME=" + name + separator + (index + 1));
      fFieldData[fFieldDataCount][0] = name;
    }
    fFieldData[fFieldDataCount][1] = "" + tleft;
    fFieldData[fFieldDataCount][2] = "" + ttop;
    fFieldData[fFieldDataCount][3] = "2";
    fFieldData[fFieldDataCount][4] = "" + mode;
    fFieldData[fFieldDataCount][5] = "";
    fFieldDataCount++;
    output(" TABINDEX=" + tabIndex);
    if (!(hasValue.equals(""))) {
      output(" VALUE=\"");
      try {
        output(escapeAttribute(valueText));
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("\"");
    }
    if (checked.equals("1")) {
      output(" CHECKED");
    }
    if (mode == 4) {
      output(" DISABLED");
    }
    if (mode == 3) {
      output(" READONLY");
    }
    output(
      " STYLE=\"width: "
        + width
        + "px;height: "
        + height
        + "px;font-size: "
        + fontSize
        + "px");
    if (!bgColor.equals("")) {
      output(";background-color: RGB(" + bgColor + ")");
    }
    if (!borderColor.equals("")) {
      output(";border-color: RGB(" + borderColor + ")");
    }
    if (hidden.equals("1")) {
      output(";visibility: hidden");
    }
    output("\"");
    initJS(js);
    try {
      if (!fJSOnMouseUp.equals("")) {
        output(" OnMouseUp='");
        output(fJSOnMouseUp);
        output("'");
      }
      if (!fJSOnMouseDown.equals("")) {
        output(" OnMouseDown='");
        output(fJSOnMouseDown);
        output("'");
      }
      if (!fJSOnFocus.equals("")) {
        output(" OnFocus='");
        output(fJSOnFocus);
        output("'");
      }
      if (!fJSOnBlur.equals("")) {
        output(" OnBlur='");
        output(fJSOnBlur);
        output("'");
      }
      if (!fJSOnMouseOver.equals("")) {
        output(" OnMouseOver='");
        output(fJSOnMouseOver);
        output("'");
      }
      if (!fJSOnMouseOut.equals("")) {
        output(" OnMouseOut='");
        output(fJSOnMouseOut);
        output("'");
      }
      if (!fJSOnChange.equals("")) {
        output(" OnChange='");
        output(fJSOnChange);
        output("'");
      }
      if (!fToolTip.equals("")) {
        output(" TITLE=\"");
        output(escapeAttribute(fToolTip));
        output("\"");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    output(">");
    output("</SPAN>\r\n");
  }
		
	/**
	* 入力型コンボボックスタグ出力を行います。<br>
	* Tag Insert Input Type Combo Box.
	*/
	public void tagInputComboBox(String pFieldName, int pFieldNo, int pX, int pY,
			int pWidth, int pHeight, int pFontSize, int pRecNo, String pSeperator,
			String pValue, String pStringItem, String pBGColor, String pBDColor,
			String pStringDisplay, String pStringSubmitValue, String pFontFamily,
			String pJSName, String pHidden, int pDisabled, int pResizeFlag,
			int pDataType, String pType, int pAvailWidth,
			int pAvailHeight, int pTabIndex) {

		String          tmp1;      /* Option String */
		String          tmpEvent;  /* JS Evnet */
		int             tmpCount;  /* Field counter */
		
		String tmpName = ""; /* Field name used by the dummy field scripts */
				
    	tmpCount = 1;
    	tmp1     = "";
    	tmpEvent = "";
    	
    	/* Insert field statement */
    	if( pResizeFlag == 2 ) {
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + (pY - 1) + "px;position:absolute;z-index:1\">" );
    		if ( pType.equals("OFF") ) {
    			output( "<INPUT TYPE=TEXT NAME=" + pFieldName + "_Dummy" );
    			tmpName = pFieldName;
    		} else {
    			output( "<INPUT TYPE=TEXT NAME=" + pFieldName + pSeperator + (pRecNo + 1) + "_Dummy" );
    			tmpName = pFieldName + pSeperator + (pRecNo + 1);
    		}

    		output( " TABINDEX=" + pTabIndex );
    		
    		try {
    			if ( !pValue.equals("") ) {
   					output( " VALUE=\"" );
   					output(escapeHtml(pValue));
   					output("\"");
    			}
    			output( " STYLE=\"width: " + pWidth + "px;height: " + (pFontSize + 7) + "px;font-size: " + pFontSize + "px");
    			if( !pBGColor.equals("") ) {
    				output(";background-color: RGB(" + pBGColor + ")");
    			}
    			output(";border-width: 2");

    			if( !pFontFamily.equals("") ) {
    				output(";font-family:");
    				output(pFontFamily);
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		output( "\"");
    		output( " OnMouseOver='document.JP_CO_FIT_SVF." + tmpName + "_Dummy.style.visibility = \"hidden\";document.JP_CO_FIT_SVF." + tmpName + ".style.visibility = \"visible\"'" );
    		output( ">" );
    		output( "</SPAN>\r\n" );
    	}
    	
    	output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
    	
		if ( pType.equals("OFF") ) {
			
			output( "<SELECT SIZE=1 NAME=" + pFieldName + "" );

			/* Set Field Data for return calc values */
			fFieldData[fFieldDataCount][0] = pFieldName;
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
            fFieldData[fFieldDataCount][3] = "5"; // Type
            fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
            fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
        	
			/* Input Disabled / ReadOnly */
			if ( pDisabled == 4 ) output(" DISABLED");
			if ( pDisabled == 3 ) output(" READONLY");
			
			/* Insert Message Window Mode Code */
			if ( pResizeFlag == 1 ) {
					
				output( " TABINDEX=" + pTabIndex );
				output( " STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
			} else {
				output( " STYLE=\"width: " + (pWidth + 18) + "px;font-size:" + pFontSize + "px");
			}
		} else {

			output("<SELECT SIZE=1 NAME=");
	
			/*Insert field name for one column*/
			if ( pType.equals("OFF") ) {
				output(pFieldName.getBytes());
				fFieldData[fFieldDataCount][0] = pFieldName;
			}
			/*Insert field name for multi column*/
			else {
				output(pFieldName.getBytes());
			    output(pSeperator + (pRecNo + 1));
		            fFieldData[fFieldDataCount][0] = pFieldName + pSeperator + (pRecNo + 1);
			}
	
			/* Set Available Size */
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
			fFieldData[fFieldDataCount][3] = "5"; // Type
			fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
			fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
			
			/* Input Disabled / ReadOnly */
			if ( pDisabled == 4 ) output(" DISABLED");
			if ( pDisabled == 3 ) output(" READONLY");
	
			/* Insert Message Window Mode Code */
			if ( pResizeFlag == 1 ) {
				output(" STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
			} else {
				output(" STYLE=\"width: " + (pWidth + 18) + "px;font-size:" + pFontSize + "px");
			}
		}
	    	if( !pBGColor.equals("") ) {
			output(";background-color: RGB(" + pBGColor + ")");
		}
	    	if( !pBDColor.equals("") ) {
			output(";border-color: RGB(" + pBDColor + ")");
		}
	
		try {
	    		if( !pFontFamily.equals("") ) {
				output(";font-family:");
				output(pFontFamily);
	    		}
	
			if( pResizeFlag == 2 ) {
				pHidden = "1";
			}
				
			if( pHidden.equals("1") ) {
				output(";visibility: hidden");
			}
				
			output( "\"" );
				
			/* Insert Javascript Code */
			initJS(pJSName);
	
			boolean flag = false;
				
			/* Insert Tooltip */
	    		if ( !fToolTip.equals("") ) {
					output( " TITLE=\"" );
					output(fToolTip);
					output("\"");
					flag = true;
	    		}
				
	    	/* Insert onMouseUp */
	    	if ( !fJSOnMouseUp.equals("") ) {
				output( " OnMouseUp='" );
				output(fJSOnMouseUp);
				output("'");
				flag = true;
	    	}
	
			/* Insert onMouseDown */
	    	if ( !fJSOnMouseDown.equals("") ) {
				output( " OnMouseDown='" );
				output(fJSOnMouseDown);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onFocus */
	    	if ( !fJSOnFocus.equals("") ) {
				output( " OnFocus='" );
				output(fJSOnFocus);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onBlur */
	    	if ( !fJSOnBlur.equals("") ) {
				if ( pResizeFlag != 2 ) {
					output( " OnBlur='" );
					output(fJSOnBlur);
					output("'");
					flag = true;
				} else {
					output( " OnBlur='" );
					output("document.JP_CO_FIT_SVF." + tmpName + ".style.visibility = \"hidden\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.style.visibility = \"visible\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.value = document.JP_CO_FIT_SVF." + tmpName + ".options[document.JP_CO_FIT_SVF." + tmpName + ".selectedIndex].text");
					output(fJSOnBlur);
					output("'");
					flag = true;
				}
			} else {
				if ( pResizeFlag == 2 ) {
					output( " OnBlur='" );
					output("document.JP_CO_FIT_SVF." + tmpName + ".style.visibility = \"hidden\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.style.visibility = \"visible\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.value = document.JP_CO_FIT_SVF." + tmpName + ".options[document.JP_CO_FIT_SVF." + tmpName + ".selectedIndex].text");
					output("'");
					flag = true;
				}
			}
				
	    	/* Insert onMouseOver */
	    	if ( !fJSOnMouseOver.equals("") ) {
				output( " OnMouseOver='" );
				output(fJSOnMouseOver);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onMouseOut */
	    	if ( !fJSOnMouseOut.equals("") ) {
				output( " OnMouseOut='" );
				output(fJSOnMouseOut);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onChange */
	    	if ( !fJSOnChange.equals("") ) {
				output( " OnChange='" );
				output(fJSOnChange);
				output("'");
				flag = true;
	    	}
				
			if ( pResizeFlag == 2 ) {
				output("\">");
			} else {
	    		output( ">" );
			}
				
			/* 初期表示 */
			/* 不正な値が格納されている場合、エラー回避のためにダミー項目を追加。 */
			if ( !pValue.equals("") ) {
				/* 引数で受け取った値がコンボの値群に含まれているかチェック */
	    		if (pStringItem.indexOf(pValue) == -1 ) {
		    		output("<OPTION");
	
	    			/* 送信値 (Default=表示値) */
	    			if ( !pStringSubmitValue.equals("") ) {
	    				output( " VALUE=\"" );
	    				output(escapeHtml(pStringSubmitValue));
	    				output("\"");
	    			}
	    		
	    			output( ">" );
	    		
	    			output(escapeHtml(pValue));	
					output("</OPTION>");
	    		}
			}
	    		
	    		
		} catch( Exception e ) {
	    	e.printStackTrace();
	    }
				
		String[] sVrItm = null;
		String[] sVrDsp = null;
		int itemCount = 0;
		if ( pDataType == 0 ) {
			/* 区切り文字タイプ */
			if ( !pStringItem.equals("") ) {
				itemCount = 0;
				for(int i = 0; i < pStringItem.length(); i++) {
					if ( pStringItem.charAt(i) == ':' ) {
						itemCount++;
					}
				}
				itemCount++;
				sVrItm = new String[itemCount];
				sVrDsp = new String[itemCount];

				String tmpItem = "";
				int count = 0;
				for(int i = 0; i < pStringItem.length(); i++) {
					if ( pStringItem.charAt(i) != ':' ) {
						tmpItem += pStringItem.charAt(i);
					} else {
						sVrItm[count] = tmpItem;
						tmpItem = "";
						count++;
					}
				}
				sVrItm[count] = tmpItem;

				count = 0;
				String tmpDisplay = "";
				for(int i = 0; i < pStringDisplay.length(); i++) {
					if ( pStringDisplay.charAt(i) != ':' ) {
						tmpDisplay += pStringDisplay.charAt(i);
					} else {
						sVrDsp[count] = tmpDisplay;
						tmpDisplay = "";
						tmpCount++;
						count++;
					}
				}
				sVrDsp[count] = tmpDisplay;
				tmpCount++;
			}
		} else {
			/* XDOタイプ */
			itemCount = getStringTagCount(pStringDisplay);
			sVrItm = new String[itemCount];
			sVrDsp = new String[itemCount];
			for(int i = 0; i < itemCount; i++) {
				sVrItm[i] = getTagData("Item" + (i + 1), pStringItem);
				sVrDsp[i] = getTagData("Item" + (i + 1), pStringDisplay);
			}
		}

	    try {
			for(int i = 0; i < itemCount; i++) {
			
	    	output("<OPTION VALUE=\"");
	    	//表示値を送信値に決めた
	    	output(escapeHtml(sVrDsp[i]));
	    	output("\"");
	    	if( sVrItm[i].equals(pValue) ) {
	    		output(" SELECTED");
	    	}
	    
	    	output(">");
	    
	    	output(escapeHtml(sVrItm[i]));
	    	output("</OPTION>");
			
			}
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
			
    		output( "</SELECT></SPAN>\r\n" );
    		
    }
	
	/**
	* 入力型リストボックスタグ出力を行います。<br>
	* Tag Insert Input Type ListBox.
	*/
    public void tagInputListBox(String pFieldName, int pFieldNo, int pX, int pY,
                                int pWidth, int pHeight, int pFontSize, int pRecNo,
                                String pSeperator, String pValue, String pStringItem,
                                String pBGColor, String pBDColor, String pStringDisplay,
                                String pStringSubmitValue, String pFontFamily,
                                String pJSName, String pHidden, int pDisabled,
                                String pMultiple, int pDataType, String pType,
                                int pAvailWidth, int pAvailHeight, int pTabIndex) {

	String                  tmp1;      /* Option String */
	String sInsert = "";

    	tmp1     = "";
		int wCount = 0;
    	if( !pStringItem.equals("") ) {
    		int n = 0;
    		if( pDataType == 0 ) {
    			for(int i = 0; i < pStringItem.length(); i++) {
    				if( pStringItem.charAt(i) == ':' ) {
    					n++;
    				}
    			}
    			n++;
    		} else {
    			/* Count <Item> tags */
    			String tmp2 = pStringItem;
    			while(tmp2.equals("") == false) {
    				if( tmp2.indexOf("<Item") != -1 ) {
    					n++;
    					if( tmp2.indexOf("><") != -1 ) {
    						tmp2 = tmp2.substring(tmp2.indexOf("><") + 1);
    					} else {
    						tmp2 = "";
    					}
    				} else {
    					tmp2 = "";
    				}
    			}
    		}		
		
    		final String[] sVrDsp = new String[n];
			final String[] sVrItm = new String[n];

			tmp1 = "";
			int count = 0;
			
    		if ( pDataType == 0 ) {
    			/* 区切り文字タイプ */
				
    			/* Disp Option String */
    			for(int i = 0; i < pStringItem.length(); i++) {
					if( pStringItem.charAt(i) != ':' ) {
						tmp1 += pStringItem.charAt(i);
    				} else {
    					sVrItm[count] = tmp1;
    					tmp1 = "";
    					count++;
    				}
    			}
				sVrItm[count] = tmp1;
    			
            } else {
				/* XDOタイプ */
				
				for(int i = 0; i < n; i++) {
					sVrItm[i] = getTagData("Item" + (i + 1), pStringItem);
				}
            }

			tmp1 = "";
			count = 0;
			if( pDataType == 0 ) {
				for(int i = 0; i < pStringDisplay.length(); i++) {
					if( pStringDisplay.charAt(i) != ':' ) {
						tmp1 += pStringDisplay.charAt(i);
					} else {
						sVrDsp[count] = tmp1;
						tmp1 = "";
						wCount++;
						count++;
					
					}
				}
				sVrDsp[count] = tmp1;
				wCount++;

			} else {
				for(int i = 0; i < n; i++) {
					sVrDsp[i] = getTagData("Item" + (i + 1), pStringDisplay);
				}
				wCount = getStringTagCount(pStringItem);
			}
			
			for(int i = 0; i < n; i++) {
				sInsert = sInsert + "<OPTION VALUE=\"";
				//表示値を送信値に決めた
				sInsert = sInsert + escapeHtml(sVrDsp[i]) + "\"";
				if( sVrItm[i].equals(pValue) ) {
					sInsert = sInsert + " SELECTED";
				}
				sInsert = sInsert + ">";
				sInsert = sInsert + escapeHtml(sVrItm[i]);
				sInsert = sInsert + "</OPTION>";
			
			}
			
			
    	}

    	/* Insert field statement */
    	output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
    	  
		if ( pType.equals("OFF") ) {

			output( "<SELECT SIZE=" + wCount + " NAME=" + pFieldName + "" );

			/* Set Field Data for return calc values */
			fFieldData[fFieldDataCount][0] = pFieldName;
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
			fFieldData[fFieldDataCount][3] = "5"; // Type
			fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
			fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
			
			if ( pDisabled == 4 ) output(" DISABLED");
				if ( pDisabled == 3 ) output(" READONLY");
	    	if( pMultiple.equals("1") ) {
				output(" MULTIPLE");
	    	}
				
	    	output( " TABINDEX=" + pTabIndex );
				
			output(" STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
		} else {

			output( "<SELECT SIZE=" + wCount + " NAME=" + pFieldName + pSeperator + (pRecNo + 1) + "" );

			/* Set Field Data for return calc values */
			fFieldData[fFieldDataCount][0] = pFieldName;
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
			fFieldData[fFieldDataCount][3] = "5"; // Type
			fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
			fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
				
			if ( pDisabled == 4 ) output(" DISABLED");
			if ( pDisabled == 3 ) output(" READONLY");
    	    if( pMultiple.equals("1") ) {
    	    	output(" MULTIPLE");
    		}
				
			output( " TABINDEX=" + pTabIndex );
				
    		output(" STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
        }
    	
	    	if( !pBGColor.equals("") ) {
	    		output(";background-color: RGB(" + pBGColor + ")");
	    	}
	    	if( !pBDColor.equals("") ) {
	    		output(";border-color: RGB(" + pBDColor + ")");
	    	}
		
    	try {
    		if( !pFontFamily.equals("") ) {
	    		output(";font-family:");
	    		output(pFontFamily);
	    	}
			
    		if( pHidden.equals("1") ) {
    			output(";visibility: hidden");
    		}
			
    		output( "\"" );
    	
	    	/* Insert Javascript Code */
	    	initJS(pJSName);
	
			/* Insert Tooltip */
	    	if ( !fToolTip.equals("") ) {
	    		output( " TITLE=\"" );
	    		output(fToolTip);
	    		output("\"");
	    	}
			
	    	/* Insert onMouseUp */
	    	if ( !fJSOnMouseUp.equals("") ) {
	    		output( " OnMouseUp='" );
	    		output(fJSOnMouseUp);
	    		output("'");
	    	}
			
	    	/* Insert onMouseDown */
	    	if ( !fJSOnMouseDown.equals("") ) {
	    		output( " OnMouseDown='" );
	    		output(fJSOnMouseDown);
	    		output("'");
	    	}
			
	    	/* Insert onFocus */
	    	if ( !fJSOnFocus.equals("") ) {
	    		output( " OnFocus='" );
	    		output(fJSOnFocus);
	    		output("'");
	    	}
			
	    	/* Insert onBlur */
	    	if ( !fJSOnBlur.equals("") ) {
	    		output( " OnBlur='" );
	    		output(fJSOnBlur);
	    		output("'");
	    	}
			
	    	/* Insert onMouseOver */
	    	if ( !fJSOnMouseOver.equals("") ) {
	    		output( " OnMouseOver='" );
	    		output(fJSOnMouseOver);
	    		output("'");
	    	}
			
	    	/* Insert onMouseOut */
	    	if ( !fJSOnMouseOut.equals("") ) {
	    		output( " OnMouseOut='" );
	    		output(fJSOnMouseOut);
	    		output("'");
	    	}
			
	    	/* Insert OnChange */
	    	if ( !fJSOnChange.equals("") ) {
	    		output( " OnChange='" );
	    		output(fJSOnChange);
	    		output("'");
	    	}
	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	/* Close SELECT start tag */
    	output( ">" );
    	
    	
    	try{
    		output(sInsert);
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
    	
    	output( "</SELECT></SPAN>\r\n" );
    	
    	
    	
    }
    
    
   //==================================================================
   
	/**
	* 送信タグ出力を行います。<br>
	* Tag Insert Submit Button Type.
	*/
   	public void tagOutputSubmit(String pFieldName, int pFieldNo, int pX, int pY,
				int pWidth, int pHeight, int pFontSize, int pRecNo,
				String pSeperator, String pBGColor, String pBDColor,
				String pCaption, String pFormName, String pFormAction,
				String pBWidth, String pHidden, int pDisabled,
				String pJSName, int pAvailWidth, int pAvailHeight,
				int pTabIndex){
		
    		/* Insert field statement */
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
					
	    	if( pRecNo == 0 ) {
	    		output("<INPUT TYPE=BUTTON NAME=" + pFieldName);
			fFieldData[fFieldDataCount][0] = pFieldName;
		}
    		/* Insert field name for table mode */
    		else {
    			output("<INPUT TYPE=BUTTON NAME=" + pFieldName + pSeperator + pRecNo);
				
    			fFieldData[fFieldDataCount][0] = pFieldName;
    		}
			
		/* Set Field Data for return calc values */
	fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
	fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
	fFieldData[fFieldDataCount][3] = "1"; // Type
	fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
	fFieldData[fFieldDataCount][5] = ""; // MaxLen
	fFieldDataCount++;
			
	if ( pDisabled == 4 ) output(" DISABLED");
	if ( pDisabled == 3 ) output(" READONLY");
		
	output( " TABINDEX=" + pTabIndex );    		
								
		try {
				
	    	/* Insert Tooltip */
	    	if ( !fToolTip.equals("") ) {
	    		output( " TITLE=\"" );
	    		output(fToolTip);
	    		output("\"");
	    	}	    		
					
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
					
		/* Insert Javascript Code */
    		initJS(pJSName);

			
		output(" VALUE=\"");
			
			try {
				output(escapeHtml(pCaption));
			} catch(Exception e) {
			    e.printStackTrace();	
			}
			
		output("\"");
				
		output(" STYLE=\"width: " + pWidth + "px;height: " + pHeight + "px;font-size: " + pFontSize + "px");
				
		if( !pBGColor.equals("") ) {
    		output(";background-color: RGB(" + pBGColor + ")");
		}
				
		if( !pBDColor.equals("") ) {
    		output(";border-color: RGB(" + pBDColor + ")");
		}
				
		if( !pBWidth.equals("1") ) {
	    	output(";border-width: " + (Integer.parseInt(pBWidth) + 1) );
		}
				
		if( pHidden.equals("1") ) {
			output(";visibility: hidden");
		}
									
		output("\" OnClick=\"jp_co_cybelio_eforms_submitForm('" + pFormName + "','" + pFormAction + "')\">");
				
    		output( "</SPAN>\r\n" );
	}
    
    //================================================================== 
    /**
	* 初期化タグ出力を行います。<br>
	* Tag Insert Clear Button Type.
	*/
    public void tagOutputClear(String pFieldName, int pFieldNo, int pX, int pY,
                               int pWidth, int pHeight, int pFontSize, int pRecNo,
                               String pSeperator, String pBGColor, String pBDColor,
                               String pCaption, String pBWidth, String pHidden,
                               int pDisabled, String pJSName, int pAvailWidth,
                               int pAvailHeight, int pTabIndex){
		
	/* Insert field statement */
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
					
	    	if( pRecNo == 0 ) {
	    		output("<INPUT TYPE=RESET NAME=" + pFieldName);
				fFieldData[fFieldDataCount][0] = pFieldName;
			}
    		else {
    			output("<INPUT TYPE=RESET NAME=" + pFieldName + pSeperator + pRecNo);
				fFieldData[fFieldDataCount][0] = pFieldName;
    		}
			
	/* Set Field Data for return calc values */
	fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
	fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
	fFieldData[fFieldDataCount][3] = "1"; // Type
	fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
	fFieldData[fFieldDataCount][5] = ""; // MaxLen
	fFieldDataCount++;
			
	if ( pDisabled == 4 ) output(" DISABLED");
	if ( pDisabled == 3 ) output(" READONLY");
		
	output( " TABINDEX=" + pTabIndex );    		
								
		try {
			/* Insert Tooltip */
			if ( !fToolTip.equals("") ) {
				output( " TITLE=\"" );
				output(fToolTip);
				output("\"");
			}
	    		
		} catch(Exception e) {
		    		e.printStackTrace();
    		}
					
		/* Insert Javascript Code */
    		initJS(pJSName);

			
		output(" VALUE=\"");
			
			try {
				output(escapeHtml(pCaption));
			} catch(Exception e) {
	    			e.printStackTrace();
				
			}
    			
		output("\"");
				
		output(" STYLE=\"width: " + pWidth + "px;height: " + pHeight + "px;font-size: " + pFontSize + "px");
				
	    	if( !pBGColor.equals("") ) {
	    		output(";background-color: RGB(" + pBGColor + ")");
	    	}
								
	    	if( !pBDColor.equals("") ) {
	    		output(";border-color: RGB(" + pBDColor + ")");
	    	}
				
	    	if( !pBWidth.equals("1") ) {
	    		output(";border-width: " + (Integer.parseInt(pBWidth) + 1) );
	    	}
				
	    	if( pHidden.equals("1") ) {
	    		output(";visibility: hidden");
	    	}
	    						
		output("\">");
			
		output("</SPAN>\r\n");
    }
	
	
//================================================================== 
    /**
	* ファイル選択タグ出力を行います。<br>
	* Tag Insert Select File Type.
	*/
    public void tagInputFileSelect(String pFieldName, int pFieldNo, int pX, int pY,
	                               int pWidth, int pHeight, int pFontSize, int pRecNo,
			                       String pSeperator, String pBGColor, String pBDColor,
			                       String pCaption, String pBWidth, String pHidden,
			                       int pDisabled, String pJSName, int pAvailWidth,
			                       int pAvailHeight, int pTabIndex){
		
	/* Insert field statement */
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
					
	    	if( pRecNo == 0 ) {
	    		output("<INPUT TYPE=FILE NAME=" + pFieldName);
				fFieldData[fFieldDataCount][0] = pFieldName;
			}
    		else {
    			output("<INPUT TYPE=FILE NAME=" + pFieldName + pSeperator + pRecNo);
				fFieldData[fFieldDataCount][0] = pFieldName;
    		}
			
	/* Set Field Data for return calc values */
	fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
	fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
	fFieldData[fFieldDataCount][3] = "1"; // Type
	fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
	fFieldData[fFieldDataCount][5] = ""; // MaxLen
	fFieldDataCount++;
			
	if ( pDisabled == 4 ) output(" DISABLED");
	if ( pDisabled == 3 ) output(" READONLY");
		
	output( " TABINDEX=" + pTabIndex );    		
								
		try {
			/* Insert Tooltip */
			if ( !fToolTip.equals("") ) {
				output( " TITLE=\"" );
				output(fToolTip);
				output("\"");
			}
	    		
		} catch(Exception e) {
    			e.printStackTrace();
    		}
					
		/* Insert Javascript Code */
    		initJS(pJSName);

			
		output(" VALUE=\"");
			
			try {
				output(escapeHtml(pCaption));
			} catch(Exception e) {
				e.printStackTrace();
			}
    			
		output("\"");
				
		output(" STYLE=\"width: " + pWidth + "px;height: " + pHeight + "px;font-size: " + pFontSize + "px");
				
	    	if( !pBGColor.equals("") ) {
	    		output(";background-color: RGB(" + pBGColor + ")");
	    	}
								
	    	if( !pBDColor.equals("") ) {
	    		output(";border-color: RGB(" + pBDColor + ")");
	    	}
				
	    	if( !pBWidth.equals("1") ) {
	    		output(";border-width: " + (Integer.parseInt(pBWidth) + 1) );
	    	}
				
	    	if( pHidden.equals("1") ) {
	    		output(";visibility: hidden");
	    	}
	    						
		output("\">");
			
		output("</SPAN>\r\n");
    }

    /**
	* HTMLの特殊文字を文字参照に変換します。<br>
	* Encode HTML special characters.
	*/
    private static String escapeHtml(String pText) {
    	if ( pText == null ) {
    		return null;
    	}
    	StringBuffer sb = new StringBuffer(pText.length());
    	for(int i = 0; i < pText.length(); i++) {
    		char c = pText.charAt(i);
    		switch ( c ) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

	/**
	 * TEXTAREA文の作成を行います．
	 * @param iName フィールドの名称
	 * @param iRsv0 予約
	 * @param iX 左位置
	 * @param iY 上位置
	 * @param iW 幅
	 * @param iH 高さ
	 * @param iFontSize フォントサイズ
	 * @param iRow 行番号
	 * @param iChar 名称の連結文字
	 * @param iCLR 文字色
	 * @param iBCLR 背景色
	 * @param iBRD 境界線色
	 * @param iRsv1 予約
	 * @param iRsv2 予約
	 * @param iFlag 名称に行番号を付加するか
	 * @param iChar2 予約
	 * @param iValue 文字値
	 * @param iFmt 予約
	 * @param iRsv3 予約
	 * @param iBorder 境界線の太さ
	 * @param iFont フォント名称
	 * @param iTabindex TABINDEX値
	 * @param iDoCalc JavaScript情報
	 * @param iIME IME制御
	 * @param iHidden 非表示フラグ
	 * @param iEditable 編集可能
	 * @param iScrollBar スクロールバー
	 * @param iDataLength データ桁数
	 * @param iType データー種類
	 */
	public void tagInputTextArea(String iName,
								 int iRsv0,
								 int iX,
								 int iY,
								 int iW,
								 int iH,
								 int iFontSize,
								 int iRow,
								 String iChar,
								 String iCLR,
								 String iBCLR,
								 String iBRD,
								 int iRsv1,
								 String iRsv2, 
								 boolean iFlag,
								 String iChar2,
								 String iValue,
								 String iFmt,
								 String iRsv3,
								 String iBorder,
								 String iFont,
								 int iTabindex,
								 String iDoCalc,
								 int iIME,
								 String iHidden,
								 int iEditable,
								 int iScrollBar,
								 int iDataLength,
								 int iType)
	{

		output("<SPAN STYLE=\"left: " + iX + "px;top: " + iY + "px;position:absolute;z-index:1\">");

		/* TEXTAREA */
		if(!iFlag) {
			output("<TEXTAREA TYPE=TEXT NAME=" + iName);
			fFieldData[fFieldDataCount][0] = iName;
		}else{
			output("<TEXTAREA TYPE=TEXT NAME=" + iName + iChar + (iRow+1));
			fFieldData[fFieldDataCount][0] = iName;
		}

		/* 各種データ設定 */
		fFieldData[fFieldDataCount][1] = ""+iType;
		fFieldData[fFieldDataCount][2] = ""+iDataLength;
		fFieldData[fFieldDataCount][3] = "0";
		fFieldData[fFieldDataCount][4] = ""+iEditable;
		fFieldData[fFieldDataCount][5] = "";

		fFieldDataCount++;

		/* 読み取り専用・編集不可はタブ移動の対象外 */
		if(iEditable >= 3) iTabindex = -1;

		/* TABIndex情報 */
		output(" TABINDEX=" + iTabindex);
		if(iEditable == 4) {				// 編集不可 - Disable
			output(" DISABLED");
		}
		if(iEditable == 3) {				// 値の展開 - ReadOnly
			output(" READONLY");
		}

		/* 空白のみであるかを調べる */
		boolean blank = true;
		if(iValue.length() != 0) {
			for(int i=0; i<iValue.length(); i++) {
				if(iValue.charAt(i) != ' ') {
					blank = false;
					break;
				}
			}
			if(blank) iValue = "";
		}

		/* TEXTAREAのスタイル情報 */
		output(" STYLE=\"width: "       + iW + "px;" + 
						"height: "      + iH + "px;" +
						"font-size: "   + iFontSize + "px");
		if(!iCLR.equals(""))  output(";color: RGB(" + iCLR + ")");
		if(!iBCLR.equals("")) output(";background-color: RGB(" + iBCLR + ")");
		if(!iBRD.equals("")) {
			output(";border-color: RGB(" + iBRD + ")");
		}
		if(!iBorder.equals("1")) {
			output(";border-width: "  + (Integer.parseInt(iBorder)+1));
		}

		try {
			if(!iFont.equals("")) {
				output(";font-family:");
				output(iFont);
			}
			if(iHidden.equals("1")) output(";visibility: hidden");
			output(";"+setIMEcontrol(iIME));
			output(";"+setMLNoScrollBar(iScrollBar));
			output("\"");

			/* JavaScript情報を初期化 */
			initJS(iDoCalc);

			/* Tool Tip上に表示 */
			if(!fToolTip.equals("")) {
				output(" TITLE=\"");
				output(fToolTip);
				output("\"");
			}

			/* JavaScriptが存在 */
			if(!fJSOnMouseUp.equals("")) {
				output(" OnMouseUp='");
				output(fJSOnMouseUp);
				output("'");
			}
			if(!fJSOnMouseDown.equals("")) {
				output(" OnMouseDown='");
				output(fJSOnMouseDown);
				output("'");
			}
			if(!fJSOnFocus.equals("")) {
				output(" OnFocus='");
				output(fJSOnFocus);
				output("'");
			}
			if(!fJSOnBlur.equals("")) {
				output(" OnBlur='");
				output(fJSOnBlur);
				output("'");
			}
			if(!fJSOnMouseOver.equals("")) {
				output(" OnMouseOver='");
				output(fJSOnMouseOver);
				output("'");
			}
			if(!fJSOnMouseOut.equals("")) {
				output(" OnMouseOut='");
				output(fJSOnMouseOut);
				output("'");
			}
			if(!fJSOnChange.equals("")) {
				output(" OnChange='");
				output(fJSOnChange);
				output("'");
			}
			output(">");

			if(!iValue.equals("")) {
				output(escapeHTML(iValue));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		output("</TEXTAREA>");
		output("</SPAN>\r\n");

	}

	/**
	 * LINKを設定します．
	 * @param iSrc リンク先
	 * @param iAlt リンク文字列
	 * @param iX 左位置
	 * @param iY 上位置
	 */
	public void tagOutputLink(String iSrc,
							  String iAlt,
							  int iX,
							  int iY)
	{

		output("<SPAN STYLE=\"left: " + iX + "px;top: " + iY + "px;position:absolute;z-index:1\">");

		output("<A HREF=\"" + escapeHTML(iSrc) + "\">");
		try {
			output(escapeHTML(iAlt));
		}catch(Exception e) {
			e.printStackTrace();
		}
		output("</A></SPAN>\r\n");

	}

	/**
	 * FORMの開始を行います．
	 */
	public void tagOutputForm()
	{

		output("<FORM NAME=\"JP_CO_FIT_SVF\" METHOD=\"POST\">\r\n");

	}

	/**
	 * FORMの終了を行います．
	 */
	public void tagOutputFormEnd()
	{

		output("</FORM>\r\n");

	}

	/**
	 * スクリプト用の隠しフィールドを出力します．
	 */
	public void tagHIDDEN_SCRIPT()
	{

		output("<INPUT TYPE=\"HIDDEN\" NAME=\"__SCRIPTS__\">\r\n");

	}

	/**
	 * 日付入力欄をJavaScriptで生成します．
	 * @param iCmd コマンド名称
	 * @param iVName フィールドの名称
	 */
	public String generationDateJavaScript(String iCmd,
										   String iVName)
	{

		String jsCMD = "";

		if(iCmd.indexOf("DTOC(") == -1 && iCmd.indexOf("CTOC(") == -1 &&
		   iCmd.indexOf("dtoc(") == -1 && iCmd.indexOf("ctoc(") == -1 &&
		   iCmd.indexOf("CDOW(") == -1 && iCmd.indexOf("cdow(") == -1) {

			if(iCmd.indexOf("YEAR(") != -1 || iCmd.indexOf("year(") != -1) {

				jsCMD = javaScript_getYear(iVName);			// 年のみ処理

			}else if(iCmd.indexOf("MONTH(") != -1 || iCmd.indexOf("month(") != -1 ||
					 iCmd.indexOf("MONTH2(") != -1 || iCmd.indexOf("month2(") != -1) {

				if(iCmd.substring(iCmd.length()-3,iCmd.length()-2).equals("9")) {
					jsCMD = javaScript_getMonth2(iVName);
				}else{
					jsCMD = javaScript_getMonth(iVName);
				}

			}else if(iCmd.indexOf("DAY(") != -1 || iCmd.indexOf("day(") != -1) {

				if(iCmd.substring(iCmd.length()-3,iCmd.length()-2).equals("9")) {
					jsCMD = javaScript_getDay2(iVName);
				}else{
					jsCMD = javaScript_getDay(iVName);
				}

			}else{
				jsCMD = javaScript_date(iVName);
			}

		}

		return jsCMD;

	}

	/**
	 * JavaScriptの挿入を行います．
	 * @param iSrc JavaScriptのコード
	 */
	public void tagWritingJavaScript(String iSrc)
	{

		/* JavaScript開始 */
		output("<SCRIPT TYPE=\"text/javascript\" LANGUAGE=\"JavaScript\">\r\n");
		output("<!--\r\n");

		/* JavaScriptコード挿入 */
		outputText(iSrc);

		/* JavaScript終了 */
		output("\r\n");
		output("//-->\r\n");
		output("</SCRIPT>\r\n");

	}

	/**
	 * JavaScriptを作成します．（日付）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_date(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_date_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  yy = dd.getYear();\r\n";
		js += "  mm = dd.getMonth() + 1;\r\n";
		js += "  da = dd.getDate();\r\n";
		js += "  if (mm < 10) { mm = \"0\" + mm;}\r\n";
		js += "  if (da < 10) { da = \"0\" + da;}\r\n";
		js += "  document.forms[0]." + iVName + ".value = yy +\"\"+ mm +\"\"+ da;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（月）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getMonth(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_month_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  mm = dd.getMonth() + 1;\r\n";
		js += "  document.forms[0]." + iVName + ".value = mm;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（月 - 0埋め）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getMonth2(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_month2_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  mm = dd.getMonth() + 1;\r\n";
		js += "  if (mm < 10) { mm = \"0\" + mm;}\r\n";
		js += "  document.forms[0]." + iVName + ".value = mm;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（日）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getDay(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_day_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  da = dd.getDate();\r\n";
		js += "  document.forms[0]." + iVName + ".value = da;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（日 - 0埋め）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getDay2(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_day2_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  da = dd.getDate();\r\n";
		js += "  if (da < 10) { da = \"0\" + da;}\r\n";
		js += "  document.forms[0]." + iVName + ".value = da;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（年）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getYear(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_year_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  yy = dd.getYear();\r\n";
		js += "  document.forms[0]." + iVName + ".value = yy;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（計算）
	 * @param iCMD コマンド名称
	 * @param iVName フィールドの名称
	 * @param fieldData フィールド情報を保持した配列
	 */
	public String javaScript_calculation(String iCMD,
										 String iVName,
										 String fieldData[][])
	{

		String js      = "";
		int    wc      = 0;
		int    idx     = 0;
		int    used    = 0;

		String operator[]    = new String[iCMD.length()/2+1];
		int    operatorPos[] = new int[iCMD.length()/2+1];
		String calcData[]    = new String[iCMD.length()/2+1];

		for(int i=0; i<iCMD.length()/2+1; i++) {
			operator[i]    = "";
			calcData[i]    = "";
		}

		/* 計算スクリプトを解析 */
		for(int i=0; i<iCMD.length(); i++) {
			char c = iCMD.charAt(i);

			if(c == '+' || c == '-' || c == '*' || c == '/' || c == '(' || c == ')') {
				operator[idx] += c;
				operatorPos[idx] = i;
				idx++;
				if(i != 0) {
					if((i+1) == iCMD.length()) break;
					c = iCMD.charAt(i+1);
					if(c != '+' && c != '-' && c != '*' && c != '/' && c != '(' && c != ')') {
						used++;
					}
				}
			}else{
				calcData[used] += c;
			}
		}

		/* 共通部分 */
		js += "function jp_co_cybelio_eforms_calc_" + iVName + "(" + iVName + ",b){\r\n";
		/* 見つからない場合は直前のデータ値を引き継ぐ */
		String data = "";
		for(int i=0; i<used+1; i++) {
			/* データ名称からデータ値を取得 */
			for(int j=0; j<calcData.length; j++) {
				if(fieldData[j][0] == null) break;
				if(fieldData[j][0].equals(calcData[i])) {
					data = ""+fieldData[j][1];
					break;
				}
			}
			js += "  A" + i + " = CalcComma('"+calcData[i]+"',"+data+");\r\n";
		}
		js += "  var cal = ";
		for(int i=0; i<operator.length; i++) {

			/* 計算式の先頭処理 */
			if(operator[0] != "(" && operatorPos[0] != 0 && i == 0) {
				js += "parseInt(A0)";
				wc++;
			}

			/* 計算式を導出 */
			js += operator[i];
			if(operator.length != i+1) {
				if((operatorPos[i]+1) == operatorPos[i+1]) {
					i++;
					js += operator[i];
				}else{

					/* データを変数として追加 */
					if(!calcData[wc].equals("")) {
						js += "parseInt(A"+wc+")";
						wc++;
					}

				}
			}
			if(calcData.length == wc) {
				break;
			}

		}
		js += ";\r\n";

		/* 計算結果を設定 */
		js += "  if (b) {\r\n";
		js += "    document.JP_CO_FIT_SVF["+iVName+"].value = MojiInMark('' + cal);\r\n";
		js += "  }\r\n";
		js += "  else {\r\n";
		js += "    document.JP_CO_FIT_SVF["+iVName+"].value = MojiOutMark('' + cal);\r\n";
		js += "  }\r\n";
		js += "}\r\n";

		/* SUM関数を組み込む */
		if(fCalcOutPut) {
			js += javaScript_SUMSUM();
			fCalcOutPut = false;
		}

		return js;

	}

	/**
	 * JavaScriptを作成します．（メイン）
	 * @param fieldData フィールド情報を保持した配列
	 */
	public String javascript_main(String fieldData[][])
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		/* 共通部分 */
		sb.append("var mode     = \"html\";\r\n");
		sb.append("var formname = \"JP_CO_FIT_SVF\";\r\n");

		sb.append("var gfieldname = \"\";\r\n");			// グローバル変数

		/* 西暦変換用 */
		sb.append("var ZeroYear = 0;\r\n");
		sb.append("var gengou   = new Array(\"\u660e\u6cbb\", \"\u5927\u6b63\", \"\u662d\u548c\", \"\u5e73\u6210\");\r\n");
		sb.append("var gengouc  = new Array(\"M\", \"T\", \"S\", \"H\");\r\n");
		sb.append("var kaigen   = new Array(1868, 1912, 1926, 1989);\r\n");

		result = sb.toString();

		/* フィールドのデータ保存箇所を作成 */
		if(fieldData != null) {
			for(int i=0; i<fieldData.length; i++) {
				if(i == 0) {
					result += "var fielddata = new Array();\r\n";
				}
				result += "    fielddata["+i+"] = new Array("+"\"" + fieldData[i][0] + "\", "+"\"" + fieldData[i][1] + "\");\r\n";
			}
		}

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミット）
	 */
	public String javaScript_getSubmitForm()
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitForm(url,enc){\r\n");

		sb.append("  document.forms[0].action = url;\r\n");
		sb.append("  if (enc != '')\r\n");
		sb.append("    document.forms[0].encoding = enc;\r\n");
		sb.append("  document.forms[0].submit();\r\n");

		sb.append("}\r\n");

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミットチェック）
	 */
	public String javaScript_getSubmitForm1()
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitForm(url,enc) {\r\n");
		sb.append("  if (jp_co_cybelio_eforms_submitCheck()) {\r\n");
		sb.append("    document.forms[0].action = url;\r\n");
		sb.append("    if (enc != '')\r\n");
		sb.append("      document.forms[0].encoding = enc;\r\n");
		sb.append("    document.forms[0].submit();\r\n");
		sb.append("  }\r\n");
		sb.append("}\r\n");

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミットチェック）
	 */
	public String javaScript_getSubmitForm2()
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitCheck() {\r\n");

		sb.append("  var b   = false;\r\n");
		sb.append("  var s   = \"\";\r\n");
		sb.append("  for (var i = 0; i < fielddata.length; i++) {\r\n");
		sb.append("    if (fielddata[i][4] == \"1\") {\r\n");
		sb.append("      if (fielddata[i][3] == \"2\" || fielddata[i][3] == \"3\") {\r\n");
		sb.append("        if ((fielddata[i][5] == \"\") || (fielddata[i][1] == \"0\")) {\r\n");
		sb.append("          if (eval(\"!document.forms[0].\" + fielddata[i][0] + \".checked\")) {\r\n");
		sb.append("            b = true;\r\n");
		sb.append("          }\r\n");
		sb.append("        }\r\n");
		sb.append("        else {\r\n");
		sb.append("          var bo = true;\r\n");
		sb.append("          for (var n = 0; n < eval(\"document.forms[0].\" + fielddata[i][5] + \".length\"); n++) {\r\n");
		sb.append("            if (eval(\"document.forms[0].\" + fielddata[i][5] + \"[\" + n + \"].checked\")) {\r\n");
		sb.append("              bo = false;\r\n");
		sb.append("              break;\r\n");
		sb.append("            }\r\n");
		sb.append("          }\r\n");
		sb.append("          if (bo) {\r\n");
		sb.append("            b = true;\r\n");
		sb.append("          }\r\n");
		sb.append("        }\r\n");
		sb.append("      }\r\n");
		sb.append("      else {\r\n");
		sb.append("        if (eval(\"document.forms[0].\" + fielddata[i][0] + \".value == \\\"\\\"\")) {\r\n");
		sb.append("          b = true;\r\n");
		sb.append("        }\r\n");
		sb.append("      }\r\n");
		sb.append("      if (b) {\r\n");
		sb.append("        window.alert(\"値が入力、又は選択されていません\");\r\n");
		sb.append("        if (fielddata[i][5] == \"\") {\r\n");
		sb.append("          eval(\"document.forms[0].\" + fielddata[i][0] + \".focus()\");\r\n");
		sb.append("        }\r\n");
		sb.append("        return false;\r\n");
		sb.append("        break;\r\n");
		sb.append("      }\r\n");
		sb.append("    }\r\n");
		sb.append("  }\r\n");
		sb.append("  return true;\r\n");

		sb.append("}\r\n");

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミットチェック）
	 * @param fieldData 入力必須フィールドの情報
	 */
	public String javaScript_getSubmitForm(String fieldData[][])
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitForm(url,enc){\r\n");

		/* 入力必須項目チェック */
		if(!fieldData[0][0].equals("")) {
			for(int i=0; i<fieldData.length; i++) {

				if(fieldData[i][0] == null) continue;

					if(i == 0) {
						if(fieldData[i][1].equals("Text")) {
							sb.append("  if (document.forms[0]."+fieldData[i][0]+".value == \"\") {\r\n");
						}else{
							sb.append("  if (!document.forms[0]."+fieldData[i][0]+".checked) {\r\n");
						}
						sb.append("    window.alert(\"");
						sb.append("\u5024\u304c\u5165\u529b\u3001\u53c8\u306f\u9078\u629e\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
						sb.append("\");\r\n");
						sb.append("    document.forms[0].");
						sb.append(fieldData[i][0]);
						sb.append(".focus();\r\n");
						sb.append("  }\r\n");
					}else{
						sb.append("  else if (document.forms[0]."+fieldData[i][0]+".value == \"\") {\r\n");
						sb.append("    window.alert(\"");
						sb.append("\u5024\u304c\u5165\u529b\u3001\u53c8\u306f\u9078\u629e\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
						sb.append("\");\r\n");
						sb.append("    document.forms[0].");
						sb.append(fieldData[i][0]);
						sb.append(".focus();\r\n");
						sb.append("  }\r\n");
					}

			}
			sb.append("  else {\r\n");
			sb.append("    document.forms[0].action = url;\r\n");
			sb.append("    if (enc != '')\r\n");
			sb.append("      document.forms[0].encoding = enc;\r\n");
			sb.append("    document.forms[0].submit();\r\n");
			sb.append("  }\r\n");
			sb.append("}\r\n");
		}else{
			sb.append("  document.forms[0].action = url;\r\n");
			sb.append("  if (enc != '')\r\n");
			sb.append("    document.forms[0].encoding = enc;\r\n");
			sb.append("  document.forms[0].submit();\r\n");
			sb.append("}\r\n");
		}

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（SUM）
	 * @param iCMD コマンド名称
	 * @param iVName フィールドの名称
	 * @param iCount 行数
	 * @param oFieldData フィールド情報を保持した配列
	 */
	public String javaScript_SUM(String iCMD,
									 String iVName,
									 int iCount,
									 String oFieldData[][])
	{

		StringBuilder sb = new StringBuilder();

		sb.append("");
		String result = "";
		String wk     = "_R_";
		String data   = "false";

		String fieldName = iCMD.substring(4,iCMD.length()-1);			// 項目名称

		for(int i=0; i<oFieldData.length; i++) {
			if(oFieldData[i][2].equals(fieldName)) {
				data = ""+oFieldData[i][3];
			}
		}

		if(iCount != 0) {
			/* 共通部分 */
			sb.append("function jp_co_cybelio_eforms_sum_" + iVName + "(" + iVName + ",b){\r\n");

			for(int i=0; i<iCount; i++) {
				sb.append("  A"+i+" = CalcComma('"+
					fieldName+
					wk+(i+1)+
					"',"+data+");\r\n");
			}
			sb.append("  var cal = ");
			for(int i=0; i<iCount; i++) {
				sb.append("parseInt(A"+i+")");
				if((i+1) < iCount) sb.append(" + ");
			}
			sb.append(";\r\n");
		}

		/* 計算結果を設定 */
		sb.append("  if (b) {\r\n");
		sb.append("    document.JP_CO_FIT_SVF["+iVName+"].value = MojiInMark('' + cal);\r\n");
		sb.append("  }\r\n");
		sb.append("  else {\r\n");
		sb.append("    document.JP_CO_FIT_SVF["+iVName+"].value = MojiOutMark('' + cal);\r\n");
		sb.append("  }\r\n");
		sb.append("}\r\n");
		result = sb.toString();

		/* SUM関数を組み込む */
		if(fCalcOutPut) {
			result += javaScript_SUMSUM();
			fCalcOutPut = false;
		}

		return result;

	}

	/**
	 * HTMLの特殊文字を文字参照に変換します．
	 * @param iStr 変換する文字列
	 */
	private static String escapeHTML(String iStr)
	{

		if(iStr == null) return null;
		StringBuilder sb = new StringBuilder(iStr.length());
		for(int i=0; i<iStr.length(); i++) {
			char c = iStr.charAt(i);
			switch(c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);        break;
			}
		}
		return sb.toString();

	}

    // カンマ編集用
    public String javaScript_SUMSUM() {
        String str = "";
        str = str +         "function CalcComma(field,b){\r\n";
        str = str +         "  var val = document.JP_CO_FIT_SVF[field].value;\r\n";
        str = str +         "\r\n";
        str = str +         "  val = 0;\r\n";
        str = str +         "  if ((document.JP_CO_FIT_SVF[field].value != NaN) || (document.JP_CO_FIT_SVF[field].value == 0)) {\r\n";
        str = str +         "    val = document.JP_CO_FIT_SVF[field].value;\r\n";
        str = str +         "  }\r\n";
        str = str +         "  else {\r\n";
        str = str +         "    val = 0;\r\n";
        str = str +         "  }\r\n";
        str = str +         "\r\n";
        str = str +         "  val = MojiOutMark(val);\r\n";
        str = str +         "\r\n";
        str = str +         "  if (b) {\r\n";
        str = str +         "\t   document.JP_CO_FIT_SVF[field].value = MojiInMark(val);\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\t else {\r\n";
        str = str +         "\t\t document.JP_CO_FIT_SVF[field].value = MojiOutMark(val);\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\r\n";
        str = str +         "  return val;\r\n";
        str = str +         "\r\n";
        str = str +         "}\r\n";
        str = str +         "function MojiInMark(val){\r\n";
        str = str +         "  var moji   = val;\r\n";
        str = str +         "  var rest   = moji.length % 3;\r\n";
        str = str +         "  var mcount = 3;\r\n";
        str = str +         "  str = \"\";\r\n";
        str = str +         "\r\n";
        str = str +         "  for (i = 0;i < moji.length;i++) {\r\n";
        str = str +         "    c = moji.charAt(i);\r\n";
        str = str +         "    if (rest != 0) {\r\n";
        str = str +         "\t\t\t str += c;\r\n";
        str = str +         "\t\t\t rest--;\r\n";
        str = str +         "      mcount = 0;\r\n";
        str = str +         "    }\r\n";
        str = str +         "    else {\r\n";
        str = str +         "\t\t\t if (mcount == 0) {\r\n";
        str = str +         "        str += ',';\r\n";
        str = str +         "\t\t\t\t mcount = 3;\r\n";
        str = str +         "\t\t\t }\r\n";
        str = str +         "      str += c;\r\n";
        str = str +         "      mcount--;\r\n";
        str = str +         "\t\t }\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\r\n";
        str = str +         "  return str;\r\n";
        str = str +         "\r\n";
        str = str +         "}\r\n";
        str = str +         "function MojiOutMark(val){\r\n";
        str = str +         "\r\n";
        str = str +         "  if (val.indexOf(',') != -1) {\r\n";
        str = str +         "    str = \"\"; str = val; val = \"\";\r\n";
        str = str +         "    for (i = 0;i < str.length;i++) {\r\n";
        str = str +         "\t\t\t c = str.charAt(i);\r\n";
        str = str +         "      if (c != ',') {\r\n";
        str = str +         "\t\t\t\t val += c;\r\n";
        str = str +         "\t\t\t }\r\n";
        str = str +         "\t\t }\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\r\n";
        str = str +         "  return val;\r\n";
        str = str +         "\r\n";
        str = str +         "}\r\n";

        return str;
    }
    
    // MAX用
    public String javaScript_MAX(int pcount, String field, String key) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_max_" + key + "(){\r\n";
        str = str + "  var data = new Array();\r\n";
        str = str + "  var maxD = 0;\r\n";
        for (int i = 0; i < pcount; i++) {
            str = str + "  \tdata[" + i + "] = document.forms[0]." + field + "_R_" + (i + 1) + ".value;\r\n";
            str = str + "\t  if(data[" + i + "] == \"\"){data[" + i + "] = 0;}\r\n";
        }
        str = str + "  for(i = 0;i < data.length;i++){\r\n";
        str = str + "    if(i == 0){if(eval(data[0]) > eval(data[1])){maxD = data[0];}\r\n";
        str = str + "    else{maxD = data[1];}}\r\n";
        str = str + "\t\t else{if(eval(data[i]) > eval(maxD)){maxD = data[i];}}\r\n";
        str = str + "\t }\r\n";
        str = str + "  document.forms[0]." + key + ".value = maxD;\r\n";
        str = str + "}";

        return str;
    }
    
    // MIN用
    public String javaScript_MIN(int pcount, String field, String key) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_min_" + key + "(){\r\n";
        str = str + "  var data = new Array();\r\n";
        str = str + "  var minD = 0;\r\n";
        for (int i = 0; i < pcount; i++) {
            str = str + "  \tdata[" + i + "] = document.forms[0]." + field + "_R_" + (i + 1) + ".value;\r\n";
            str = str + "\t  if(data[" + i + "] == \"\"){data[" + i + "] = 0;}\r\n";
        }
        str = str + "  for(i = 0;i < data.length;i++){\r\n";
        str = str + "    if(i == 0){if(eval(data[0]) < eval(data[1])){minD = data[0];}\r\n";
        str = str + "    else{minD = data[1];}}\r\n";
        str = str + "\t\t else{if(eval(data[i]) < eval(minD)){minD = data[i];}}\r\n";
        str = str + "\t }\r\n";
        str = str + "  document.forms[0]." + key + ".value = minD;\r\n";
        str = str + "}";

        return str;
    }
    
    // 各項目の色を初期値に戻す
    public String javaScript_AllReset(String[][] Css) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_allReset(){\r\n";
        str = str + "  jp_co_cybelio_eforms_allReset = false;\r\n";
        str = str + "  field    = new Array();\r\n";
        for (int i = 0; i < Css.length; i++) {
            str = str + "  field[" + i + "] = new Array(\"" + Css[i][0] + "\",\"" + Css[i][1] + "\",\"" + Css[i][2] + "\",\"" + Css[i][3] + "\");\r\n";
        }
        str = str + "  for(i = 0;i < field.length;i++){\r\n";
        str = str + "    for(k = 0;k < document.forms[0].elements.length;k++){\r\n";
        str = str + "\t\t\t objname = document.forms[0].elements[k].name;\r\n";
        str = str + "\t\t\t if(objname == field[i][0]){\r\n";
        str = str + "\t\t\t\t document.forms[0].elements[k].style.color = field[i][1];\r\n";
        str = str + "\t\t\t\t document.forms[0].elements[k].style.backgroundColor = field[i][2];\r\n";
        str = str + "\t\t\t\t document.forms[0].elements[k].style.borderColor = field[i][3];\r\n";
        str = str + "\t\t\t }\r\n";
        str = str + "\t\t }\r\n";
        str = str + "\t }\r\n";
        str = str + "}\r\n";

        return str;
    }

    /**
     * 属性変更関数の作成
     */
    public String javaScript_ATTRIBUTE(String field) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_attributeChange(){\r\n";
        str = str + "  var fielddata = document.forms[0]." + field + ".value; var counter = 0; classdata = new Array(); fieldname = new Array(); var colId1 = \"\"; var colId2 = -1; var changeClass = -1;\r\n";
        str = str + "  for(i = 0;i < fielddata.length;i++){\r\n";
        str = str + "    if(fielddata.charAt(i) == ';'){ counter++; } else{ if(classdata[counter] == null){ classdata[counter] = \"\"; } classdata[counter] += fielddata.charAt(i); }\r\n";
        str = str + "  }\r\n";
        str = str + "  for(i = 0;i < classdata.length;i++){\r\n";
        str = str + "    counter = 0; fieldname[0] = \"\";\r\n";
        str = str + "    if((classdata[i].indexOf(\"textColor=\") != -1) || (classdata[i].indexOf(\"fillColor=\") != -1) || (classdata[i].indexOf(\"strokeColor=\") != -1)){\r\n";
        str = str + "      if(classdata[i].indexOf(\"textColor=\") != -1){ classdata[i] = classdata[i].substring(10); changeClass = 1; }\r\n";
        str = str + "      else if(classdata[i].indexOf(\"fillColor=\") != -1){ classdata[i] = classdata[i].substring(10); changeClass = 2; }\r\n";
        str = str + "      else if(classdata[i].indexOf(\"strokeColor=\") != -1){ classdata[i] = classdata[i].substring(12); changeClass = 3; }\r\n";
        str = str + "      colId1 = classdata[i].substring(0,classdata[i].indexOf(\",\"));\r\n";
        str = str + "      if(colId1.indexOf(\".\") != -1){ colId1 = colId1.substring(colId1.indexOf(\".\") + 1); }\r\n";
        str = str + "      classdata[i] = classdata[i].substring(classdata[i].indexOf(\",\") + 1);\r\n";
        str = str + "      if(classdata[i].indexOf(\",\") != -1){ for(k = 0;k < classdata[i].length;k++){ if(classdata[i].charAt(k) == \",\"){ counter++; fieldname[counter] = \"\"; }\r\n";
        str = str + "      else{ fieldname[counter] += classdata[i].charAt(k); } } } else{ fieldname[0] = classdata[i]; } counter++;\r\n";
        str = str + "\t\t\tfor(k = 0;k < counter;k++){ for (l = 0;l < document.forms[0].elements.length;l++){ objname = document.forms[0].elements[l].name;\r\n";
        str = str + "\t\t\tif(objname == fieldname[k]){ if (changeClass == 1){ document.forms[0].elements[l].style.color = colId1; }\r\n";
        str = str + "      else if(changeClass == 2) { document.forms[0].elements[l].style.backgroundColor = colId1; }\r\n";
        str = str + "      else if(changeClass == 3) { document.forms[0].elements[l].style.borderColor = colId1; } jp_co_cybelio_eforms_allReset = true; } } }\r\n";
        str = str + "\t\t}\r\n";
        str = str + "\t\telse if(classdata[i].indexOf(\"Option=\") != -1){\r\n";
        str = str + "    \tclassdata[i] = classdata[i].substring(7); fieldname[0] = classdata[i].substring(0,classdata[i].indexOf(\"(\"));\r\n";
        str = str + "    \tclassdata[i] = classdata[i].substring(classdata[i].indexOf(\"(\") + 1); var count = 0; var l = 0; var g = 0;\r\n";
        str = str + "    \tfor(k = 0;k < classdata[i].length;k++){ if(classdata[i].charAt(k) == \")\"){ if(classdata[i].charAt(k - 1) != '%'){ count++; } } }\r\n";
        str = str + "      Item = new Array(count); Output = new Array(count); for(k = 0;k < count;k++){ Item[k] = \"\"; Output[k] = \"\"; }\r\n";
        str = str + "    \tfor(k = 0;k < count;k++){ for(h = g;h < classdata[i].length;h++){\r\n";
        str = str + "      if((classdata[i].charAt(h) == \",\") || ((classdata[i].charAt(h-1) == '%') && (classdata[i].charAt(h-2) == '%'))){ break; }\r\n";
        str = str + "      if(classdata[i].charAt(h) == '%'){ if((classdata[i].charAt(h+1) == \"(\") || (classdata[i].charAt(h+1) == \")\") ||\r\n";
        str = str + "      (classdata[i].charAt(h+1) == \",\") || (classdata[i].charAt(h+1) == '%')){ g++; h++; } } Item[l] += classdata[i].charAt(h); g++; } g++;\r\n";
        str = str + "    \tfor(h = g;h < classdata[i].length;h++){ if(classdata[i].charAt(h) == \")\"){ if(classdata[i].charAt(h-1) != '%'){ break; }\r\n";
        str = str + "    \tif((classdata[i].charAt(h-1) == '%') && (classdata[i].charAt(h-2) == '%')){ break; } } if (classdata[i].charAt(h) == '%'){\r\n";
        str = str + "      if((classdata[i].charAt(h+1) == \"(\") || (classdata[i].charAt(h+1) == \")\") || (classdata[i].charAt(h+1) == \",\") || (classdata[i].charAt(h+1) == '%')){\r\n";
        str = str + "    \tg++; h++; } } Output[l] += classdata[i].charAt(h); g++; } g += 2; l++; }\r\n";
        str = str + "    \tif(count != 0){ for(l = 0;l < document.forms[0].elements.length;l++){ objname = document.forms[0].elements[l].name;\r\n";
        str = str + "\t\t\tif(objname == fieldname[0]){ document.forms[0].elements[l].options.length = 0; for (k = 0;k < count;k++){\r\n";
        str = str + "\t\t\tdocument.forms[0].elements[l].options[document.forms[0].elements[l].options.length] = new Option(Item[k],Output[k]); } jp_co_cybelio_eforms_allReset = true; } } }\r\n";
        str = str + "\t\t}\r\n";
        str = str + "  }\r\n";
        str = str + "  document.forms[0]." + field + ".value = \"\";\r\n";
        str = str + "}";

        return str;
    }

    /**
     * 数値チェック用のjavascript取得
     */
    public String javaScript_numChecked() {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_numberChecked(num,min,max){\r\n";
        str = str + "\tif (!isNaN(num)) {\r\n";
        str = str + "\t  if ((eval(num) < eval(min)) || ((eval(num) > eval(max))))\r\n";
        str = str + "\t\t  window.alert(min +\" から \"+ max +\"の範囲以内でデータを入力してください。\");\r\n";
        str = str + "\t}\r\n";
        str = str + "\telse {\r\n";
        str = str + "\t\twindow.alert(\"数値を入力してください。\");\r\n";
        str = str + "\t}\r\n";
        str = str + "}";

        return str;
    }

    public String getIndividual(String str, String key, String token) {
        String result = "";
        if (str.indexOf(key) != -1) {
            StringTokenizer st = new StringTokenizer(str);
            while (st.hasMoreTokens()) {
                result = st.nextToken(token);
                if (result.indexOf(key) != -1) {
                    result = result.substring(key.length());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * タグ分解JavaScript取得
     */
    public String htmlGetJavaScript(String str, String tag) {
        String result = "";
        if (str.indexOf("<jpcofit_" + tag + ">") != -1) {
            result = str.substring((str.indexOf("<jpcofit_" + tag + ">") + 1 + 9 + tag.length()));
            if (result.indexOf("</jpcofit_" + tag + ">") != -1) {
                result = result.substring(0, result.indexOf("</jpcofit_" + tag + ">"));
            }
        }
        return result;
    }

    /**
     * JavaScriptの初期化
     */
    public void initJS(String str) {
        fJSOnMouseUp = "";
        fJSOnMouseDown = "";
        fJSOnMouseOver = "";
        fJSOnMouseOut = "";
        fJSOnFocus = "";
        fJSOnBlur = "";
        fToolTip = "";
        fJSOnChange = "";

        fJSOnMouseDown = cutYenMark(htmlGetJavaScript(str, "D"));
        fJSOnMouseUp = cutYenMark(htmlGetJavaScript(str, "U"));
        fJSOnMouseOut = cutYenMark(htmlGetJavaScript(str, "X"));
        fJSOnMouseOver = cutYenMark(htmlGetJavaScript(str, "E"));
        fJSOnFocus = cutYenMark(htmlGetJavaScript(str, "Fo"));
        fJSOnBlur = cutYenMark(htmlGetJavaScript(str, "Bl"));
        fJSOnChange = cutYenMark(htmlGetJavaScript(str, "C"));
        fJSOnChange = fJSOnChange + cutYenMark(htmlGetJavaScript(str, "F"));
        fToolTip = htmlGetJavaScript(str, "TOOL");
    }

    /**
     * ページを開く時・閉じる時のJavaScriptを取り出す
     *
     * @param str
     *            jpcofit_O_n / jpcofit_C_n タグを含む文字列
     */
    public void pdfmarkPageOpenCloseJS(String str) {
        int k;
        String str2 = "";
        String str3 = "";
        String str4 = "";
        String str5 = "";
        fPageOpen = "";
        fPageClose = "";
        if (!(str.equals(""))) {
            for (k = 0; k < str.length(); k++) {
                if (str.indexOf("<jpcofit_O_") != -1) {
                    str5 = str.substring((str.indexOf("<jpcofit_O_") + 11));
                    int count = Integer.parseInt(str5.substring(0, str5.indexOf(">")));
                    String str6 = str5.substring(0, str5.indexOf(">"));
                    str2 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_O_" + count + ">")));
                    str5 = str.substring(0, str.indexOf("<jpcofit_O_" + count + ">"));
                    str = str5 + str.substring(str.indexOf("</jpcofit_O_" + count + ">") + 13 + str6.length());
                    if (str.indexOf("<jpcofit_C_" + count + ">") != -1) {
                        str5 = str.substring((str.indexOf("<jpcofit_C_") + 11));
                        str4 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_C_" + count + ">")));
                        str5 = str.substring(0, str.indexOf("<jpcofit_C_" + count + ">"));
                        str = str5 + str.substring(str.indexOf("</jpcofit_C_" + count + ">") + 13 + str6.length());
                    }
                    fPageOpen += str2;
                    fPageClose += str4;
                    str2 = "";
                    str4 = "";
                }
                if (str.indexOf("<jpcofit_C_") != -1) {
                    str5 = str.substring((str.indexOf("<jpcofit_C_") + 11));
                    int count = Integer.parseInt(str5.substring(0, str5.indexOf(">")));
                    String str6 = str5.substring(0, str5.indexOf(">"));
                    str4 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_C_" + count + ">")));
                    str5 = str.substring(0, str.indexOf("<jpcofit_C_" + count + ">"));
                    str = str5 + str.substring(str.indexOf("</jpcofit_C_" + count + ">") + 13 + str6.length());
                    if (str.indexOf("<jpcofit_O_" + count + ">") != -1) {
                        str5 = str.substring((str.indexOf("<jpcofit_O_" + count + ">") + 11));
                        // The body is taken from the open tag with this pass's close number, if
                        // one remains.
                        str2 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_O_" + count + ">")));
                        str5 = str.substring(0, str.indexOf("<jpcofit_O_" + count + ">"));
                        str = str5 + str.substring(str.indexOf("</jpcofit_O_" + count + ">") + 13 + str6.length());
                    }
                    fPageOpen += str2;
                    fPageClose += str4;
                    str2 = "";
                    str4 = "";
                }
            }
        }
    }

    public String getOpenScript() {
        return fPageOpen;
    }

    public String getCloseScript() {
        return fPageClose;
    }

    /**
     * 与えられた文字列中の \r を取り除く
     */
    public String cutYenMark(String str) {
        String result = "";
        int k;
        for (k = 0; k < str.length(); k++) {
            char c = str.charAt(k);
            if (c == '\\') {
                if (k + 1 < str.length() && str.charAt(k + 1) == 'r') {
                    k++;
                } else {
                    result += c;
                }
            } else {
                result += c;
            }
        }
        return result;
    }

    //**************************************************************************
    // オプション設定
    //**************************************************************************
    /**
    * グローバルスクリプトの生成。<br>
    * @param data  スクリプトデータ
    */
    public void setGlobalScript(String data) {
	Collator        com = Collator.getInstance();
	CollationKey    Key[];
	Vector          list = new Vector();
	//追加情報
	if (!data.equals("") && data.indexOf("<jpcofit_")!= -1) {
	    //追加情報はタグでくるまれているので、切り出してリストへ格納
	    for (int i = 0;i < data.length();i++) {
		String tagname = data.substring(data.indexOf("<jpcofit_") +
					     "<jpcofit_".length(),
					     data.indexOf(">"));
		String script  = data.substring(data.indexOf(">") + 1,
					     data.indexOf("</jpcofit_"));
		data = data.substring(data.indexOf("</jpcofit_") +
				      "</jpcofit_".length() + 1 + tagname.length());
		list.addElement(new String(tagname + "=!=" + addYenMark(script)));
	    }
	}
	Key = new CollationKey[list.size()];
	if (list.size() > 1) {
	    for(int i = 0,ii = list.size();i < ii;i++) {
		Key[i] = com.getCollationKey(list.elementAt(i).toString());
	    }
	    //bubblesort
	    String sws = "";
	    for(int i = 0,ii = list.size();i < ii;i++) {
		for (int j = 0;j < ii - 1; j++) {
		    if ((j + 1 <= list.size())) {
			if (Key[j].compareTo(Key[j + 1]) > 0) {
			    sws = Key[j].getSourceString();
			    Key[j]     = Key[j + 1];
			    Key[j + 1] = com.getCollationKey(sws);
			}
		    }
		}
	    }
	} else if (list.size() == 1) {
	    Key[0] = com.getCollationKey(list.elementAt(0).toString());
	}
	try {
	    if (list.size() > 0) {
		//ソートされた順番で出力
		output("<SCRIPT LANGUAGE=\"JSCript\">\r\n");
		output("<!--\r\n");
		for (int j = 0,jj = list.size();j < jj;j++) {
		    String key = Key[j].getSourceString();
		    String script = key.substring(key.indexOf("=!=") + "=!=".length());
		    output(script);
		    output("\r\n");
		}
		output("//-->\r\n");
		output("</SCRIPT>\r\n");
	    }
	} catch (Exception e) {
	  e.printStackTrace();
	}
    }


    /**
    * \r（\とrの2文字）を改行コードに変換。<br>
    * @param strTemp 入力情報
    * @return 出力情報(入力情報の\rを全て改行コードに変換した文字列)
    */
    private String addYenMark(String strTemp) {
	String jnstr = "";
	for (int i = 0;i < strTemp.length();i++) {
	    char c = strTemp.charAt(i);
	    if (c == '\\') {
		if (i + 1 != strTemp.length()) {	//データが切れていない
		    if (strTemp.charAt(i + 1) == 'r') {
			jnstr += "\r\n";
			i++;
		    } else {
			jnstr += c;
		    }
		}else{
		    jnstr += c;
		}
	    }else{
		jnstr += c;
	    }
	}
	return jnstr;
    }

    /**
    * IMEの設定。<br>
    * @param resno 設定値
    * @return 出力条件
    */
    private String setIMEcontrol(int resno){
	String IMEset = "";
	switch (resno) {
	    case -1:
		IMEset = "ime-mode:auto"; break;
	    case 0:
		IMEset = "ime-mode:active"; break;
	    case 1:
		IMEset = "ime-mode:disabled"; break;
	    case 2:
		IMEset = "ime-mode:inactive"; break;
	}
	return IMEset;
    }

    /**
    * スクロールバーの設定。<br>
    * @param resno 設定値
    * @return 出力条件
    */
    private String setMLNoScrollBar(int resno) {
	String ScrollSet = "";
	switch (resno) {
	    case 0:
		ScrollSet = "overflow:visible"; break;
	    case 1:
		ScrollSet = "overflow:hidden"; break;
	    case 2:
		ScrollSet = "overflow:auto"; break;
	    case 3:
		ScrollSet = "overflow:scroll"; break;
	}
	return ScrollSet;
    }

    /**
    * カンマの設定。<br>
    * @param url スクリプト情報
    * @return カンマの有無判定（有：カンマあり、無：カンマなし）
    */
    public boolean qCommaField(String url) {
	boolean commaFlag = false;
	if (!url.equals("") && url.toUpperCase().indexOf("FORMAT") != -1 && url.indexOf("\"") != -1) {
	    url = url.substring(url.indexOf("\""));
	}
	if (url.indexOf(",") != -1) {
	    commaFlag = true;
	}
	return commaFlag;
    }

    /**
    * タグの値を戻します。<br>
    * @param tag: タグの値
    * @param xmldata: 対象スクリプト
    * @return タグの値内容
    */
    protected String getTagData(String tag, String xmldata) {
	String ret = "";
	if (xmldata.indexOf("<" + tag + ">") != -1 && xmldata.indexOf("</" + tag + ">") != -1) {
	    ret = xmldata.substring(xmldata.indexOf("<" + tag + ">") + tag.length() + 2, xmldata.indexOf("</" + tag + ">"));
	}
	return ret;
    }

    /**
    * Javascript生成のメソッドを戻します。<br>
    * @param TFFlag: 全体スクリプトのパラメータ（OPTION）
    * @param script: Javascript
    * @return Javascriptのメソッド
    */
    protected String getGlobalJavaScript(String TFFlag, String script) {
	String GlobalScript = "";
	if (TFFlag.equals("ON")) {
	    GlobalScript += "<jpcofit_transYear>" + "function transYear(year) {\\r"
			    + "  switch (ZeroYear){\\r"
			    + "    case 0:\\r"
			    + "      if ((year >= 0) && (year < 80)) {\\r"
			    + "        year += 2000;\\r"
			    + "      }\\r"
			    + "      else if ((year >= 80) && (year < 100)) {\\r"
			    + "        year += 1900;\\r"
			    + "      }\\r"
			    + "    break;\\r"
			    + "    case 1:\\r"
			    + "      year += 1900;\\r"
			    + "    break;\\r"
			    + "  }\\r"
			    + "  return year;\\r"
			    + "}" + "</jpcofit_transYear>";
	    GlobalScript += "<jpcofit_checkDate>" + "function checkDate(str) {\\r"
			    + "  str = \"\" + str;\\r"
			    + "  var year, mon, day;\\r"
			    + "  var maxDayOfMonth = Array(31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31);\\r"
			    + "  if (str.indexOf(\"/\") > 0) {\\r"
			    + "    if (str.length == 10) {\\r"
			    + "      year = eval(str.substring(0, 4));\\r"
			    + "      mon  = eval(str.substring(5, 7));\\r"
			    + "      day  = eval(str.substring(8));\\r"
			    + "    }\\r"
			    + "    else if (str.length == 8) {\\r"
			    + "      year = eval(str.substring(0, 2));\\r"
			    + "      mon  = eval(str.substring(3, 5));\\r"
			    + "      day  = eval(str.substring(6));\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  else if (str.length == 8) {\\r"
			    + "    year = eval(str.substring(0, 4));\\r"
			    + "    mon  = eval(str.substring(4, 6));\\r"
			    + "    day  = eval(str.substring(6));\\r"
			    + "  }\\r"
			    + "  else if (str.length == 6) {\\r"
			    + "    year = eval(str.substring(0, 2));\\r"
			    + "    mon  = eval(str.substring(2, 4));\\r"
			    + "    day  = eval(str.substring(4));\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return false;  \\r"
			    + "  }\\r"
			    + "  year = transYear(year);\\r"
			    + "  if (mon < 1 || mon > 12) {\\r"
			    + "    return false;\\r"
			    + "  }\\r"
			    + "  if (day < 1 || day > maxDayOfMonth[mon - 1]) {\\r"
			    + "    return false;\\r"
			    + "  }\\r"
			    + "  if (mon != 2) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "  if (day < 29) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "  if ((year % 4) == 0 && (year % 100) != 0) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "  if ((year % 400) == 0) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_checkDate>";
	    GlobalScript += "<jpcofit_transDate>" + "function transDate(str) {\\r"
			    + "  str = \"\" + str;\\r"
			    + "  var value = null;\\r"
			    + "  var date1;\\r"
			    + "  if (str.indexOf(\"/\") > 0) {\\r"
			    + "    str = CTOD(str);\\r"
			    + "  }\\r"
			    + "  date1 = DTOC(str);\\r"
			    + "  value = new Date(date1);\\r"
			    + "  return value;  \\r"
			    + "}" + "</jpcofit_transDate>";
	    GlobalScript += "<jpcofit_Attribute>" + "function Attribute(str) {\\r"
			    + "  if (str.indexOf(\"Bold\") != -1) {\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      if (str.indexOf(\"Bold=1\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = bold\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Bold=0\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = normal\");\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Italic\") != -1) {\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      if (str.indexOf(\"Italic=1\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'italic'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Italic=0\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'normal'\");\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Hensyu\") != -1) {\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      if (str.indexOf(\"Hensyu=1\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'right'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=2\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'left'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=3\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=4\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      if (str.indexOf(\"Hensyu=1\") != -1) {\\r"
			    + "        this.event.target.alignment = \"right\";\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=2\") != -1) {\\r"
			    + "        this.event.target.alignment = \"left\";\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=3\") != -1) {\\r"
			    + "        this.event.target.alignment = \"center\";\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=4\") != -1) {\\r"
			    + "        this.event.target.alignment = \"center\";\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Meido\") != -1) {\\r"
			    + "    if (str.indexOf(\"Meido=100\") != -1) {\\r"
			    + "      if (mode == \"html\") {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = 'White'\");\\r"
			    + "      }\\r"
			    + "      else {        this.event.target.textColor = color.white;\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      for (i = 0;i < colordata.length;i++) {\\r"
			    + "        if (mode == \"html\") {\\r"
			    + "          if (gfieldname == fielddata[i][0]) {\\r"
			    + "            eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ ((colordata[fielddata[i][2]][0] == 0) ? \"00\" : colordata[fielddata[i][2]][0].toString(16)) + ((colordata[fielddata[i][2]][1] == 0) ? \"00\" : colordata[fielddata[i][2]][1].toString(16)) + ((colordata[fielddata[i][2]][2] == 0) ? \"00\" : colordata[fielddata[i][2]][2].toString(16)) +\"'\");\\r"
			    + "          }\\r"
			    + "        }\\r"
			    + "        else {\\r"
			    + "          if (this.event.target.name == fielddata[i][0]) {\\r"
			    + "            this.event.target.textColor = [\"RGB\", colordata[fielddata[i][2]][0], colordata[fielddata[i][2]][1], colordata[fielddata[i][2]][2]];\\r"
			    + "          }\\r"
			    + "        }\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Palette\") != -1) {\\r"
			    + "    if (str.indexOf(\",\") != -1) {\\r"
			    + "      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\",\"));\\r"
			    + "    }\\r"
			    + "    else if (str.indexOf(\"}/\") != -1) {\\r"
			    + "      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\"}/\"));\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      var no = str.substring(str.indexOf(\"Palette=\") + 8);\\r"
			    + "    }\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ ((colordata[eval(no)][0] == 0) ? \"00\" : colordata[eval(no)][0].toString(16)) + ((colordata[eval(no)][1] == 0) ? \"00\" : colordata[eval(no)][1].toString(16)) + ((colordata[eval(no)][2] == 0) ? \"00\" : colordata[eval(no)][2].toString(16)) +\"'\");\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      this.event.target.textColor = [\"RGB\", colordata[eval(no)][0], colordata[eval(no)][1], colordata[eval(no)][2]];\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Paint\") != -1) {\\r"
			    + "    var paintdata = new Array(3);\\r"
			    + "    paintdata[0] = \"\"; paintdata[1] = \"\"; paintdata[2] = \"\";\\r"
			    + "    s = str.substring(str.indexOf(\"Paint=(\") + 7);\\r"
			    + "    s = s.substring(0, s.indexOf(\")\"));\\r"
			    + "    for (i = 0,l = 0;i < s.length;i++) {\\r"
			    + "      c = s.charAt(i);\\r"
			    + "      if (c != ' ') {\\r"
			    + "        if (c != ',') {\\r"
			    + "          paintdata[l] += c;\\r"
			    + "        }\\r"
			    + "        else {\\r"
			    + "          l++;\\r"
			    + "        }\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.backgroundColor = '#\"+ ((colordata[eval(no)][0] == 0) ? \"00\" : colordata[eval(no)][0].toString(16)) + ((colordata[eval(no)][1] == 0) ? \"00\" : colordata[eval(no)][1].toString(16)) + ((colordata[eval(no)][2] == 0) ? \"00\" : colordata[eval(no)][2].toString(16)) +\"'\");\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      this.event.target.fillColor = [\"RGB\", colordata[paintdata[0]][0] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][1] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][2] * (eval(paintdata[1]) / 100)];\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Size\") != -1) {\\r"
			    + "    if (str.indexOf(\",\") != -1) {\\r"
			    + "      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\",\"));\\r"
			    + "    }\\r"
			    + "    else if (str.indexOf(\"}/\") != -1) {\\r"
			    + "      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\"}/\"));\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      var s = str.substring(str.indexOf(\"Size=\") + 5);\\r"
			    + "    }\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontSize = \"+ s +\"px\");\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      this.event.target.textSize = eval(s);\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return \"\";\\r"
			    + "}" + "</jpcofit_Attribute>";
	    GlobalScript += "<jpcofit_getValue>" + "function getValue(fField){\\r"
			    + "  var val;\\r"
			    + "  if (mode == \"html\") {\\r"
			    + "    var v1 = \"document.\"+ formname +\".\"+ fField +\".value\";\\r"
			    + "    val = eval(v1);\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    val = this.getField(fField).value;\\r"
			    + "  }\\r"
			    + "  return(val);\\r"
			    + "}" + "</jpcofit_getValue>";
	    GlobalScript += "<jpcofit_getByteLength>" + "function getByteLength(text){\\r"
			    + "  var count = 0;\\r"
			    + "  for (i = 0;i < text.length;i++) {\\r"
			    + "    n = escape(text.charAt(i));\\r"
			    + "    if (n.length < 4) {\\r"
			    + "      count++;\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      count += 2;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return count;\\r"
			    + "}" + "</jpcofit_getByteLength>";
	    GlobalScript += "<jpcofit_indexFromBytes>" + "function indexFromBytes(str, b){\\r"
			    + "  var bytes = 0;\\r"
			    + "  var n = str.length;\\r"
			    + "  for (var i = 0;i < n;i++) {\\r"
			    + "    bytes += 1 + Number(str.charCodeAt(i) > 0xff);\\r"
			    + "    if (bytes > b) {\\r"
			    + "      return i;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return n - 1;\\r"
			    + "}" + "</jpcofit_indexFromBytes>";
	    GlobalScript += "<jpcofit_splitDate>" + "function splitDate(str){\\r"
			    + "  str = \"\" + str;\\r"
			    + "  var date1;\\r"
			    + "  if (str.indexOf(\"/\") > 0) {\\r"
			    + "    str = CTOD(str);\\r"
			    + "  }\\r"
			    + "  date1 = DTOC(str);\\r"
			    + "  var year = date1.substring(0, 4);\\r"
			    + "  var mon  = date1.substring(5, 7);\\r"
			    + "  var day  = date1.substring(8);\\r"
			    + "  var date = new Array(year, mon, day);\\r"
			    + "  return date;\\r"
			    + "}" + "</jpcofit_splitDate>";
	    GlobalScript += "<jpcofit_transWa>" + "function transWa(year){\\r"
			    + "  var value = null;\\r"
			    + "  var wareki = 0;\\r"
			    + "  var y = eval(year);\\r"
			    + "  for (var i = kaigen.length;i > 0;i--) {\\r"
			    + "    if (y >= kaigen[i]) {\\r"
			    + "      wareki = y - kaigen[i] + 1;\\r"
			    + "      if (wareki < 10) {\\r"
			    + "        wareki = \"0\" + wareki;\\r"
			    + "      }\\r"
			    + "      value = gengou[i] + wareki;\\r"
			    + "      break;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return value;  \\r"
			    + "}" + "</jpcofit_transWa>";
	    GlobalScript += "<jpcofit_transTime>" + "function transTime(tm){\\r"
			    + "  var value = null;\\r"
			    + "  if (tm.length == 4) {\\r"
			    + "    tm = tm + \"00\";\\r"
			    + "  }\\r"
			    + "  if (tm.length == 6) {\\r"
			    + "    var data = tm.match(/^([01]?[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])$/);\\r"
			    + "    if (!data) {\\r"
			    + "      return false;\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      value = RegExp.$1 + RegExp.$2 + RegExp.$3;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return value;  \\r"
			    + "}" + "</jpcofit_transTime>";
	    GlobalScript += "<jpcofit_checkNum>" + "function checkNum(num){\\r"
			    + "  var data = isNaN(num);\\r"
			    + "  if (data) {\\r"
			    + "    return false;\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_checkNum>";
	    GlobalScript += "<jpcofit_checkField>" + "function checkField(str){\\r"
			    + "  for (i = 0;i < fielddata.length;i++) {\\r"
			    + "    if (fielddata[i][0] == str) {\\r"
			    + "      return true;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return false;\\r"
			    + "}" + "</jpcofit_checkField>";
	    GlobalScript += "<jpcofit_getCheckOutData>" + "function getCheckOutData(str){\\r"
			    + "  if (checkField(str)) {\\r"
			    + "    return getValue(str);\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return str;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_getCheckOutData>";
	    // 利用者スクリプトに同名の関数がなければ追加
	    if (script.indexOf("<jpcofit_CTOD>") == -1) {
		GlobalScript += "<jpcofit_CTOD>" + "function CTOD(str){\\r"
				+ "  str = getCheckOutData(str);\\r"
				+ "  var val = null;\\r"
				+ "  if (checkDate(str)) {\\r"
				+ "    var s1= str.indexOf(\"/\");\\r"
				+ "    var e1= str.lastIndexOf(\"/\");\\r"
				+ "    var year = eval(str.substring(0, s1));\\r"
				+ "    year = transYear(year);\\r"
				+ "    val = year + str.substring(s1 + 1, e1) + str.substring(e1 + 1);\\r"
				+ "  }\\r"
				+ "  return val;\\r" //YYYYMMDD
				+ "}" + "</jpcofit_CTOD>";
	    }
	    if (script.indexOf("<jpcofit_DTOC>") == -1) {
		GlobalScript += "<jpcofit_DTOC>" + "function DTOC(str){\\r"
				+ "  str = getCheckOutData(str);\\r"
				+ "  var value = null;\\r"
				+ "  str = \"\" + str;\\r"
				+ "  switch(str.length){\\r"
				+ "    case 6:\\r"
				+ "      var year = transYear(eval(str.substring(0, 2)));\\r"
				+ "      value = year + \"/\"+ str.substring(2, 4) + \"/\" + str.substring(4);\\r"
				+ "      break;\\r"
				+ "    case 8:\\r"
				+ "      value = str.substring(0, 4) + \"/\" + str.substring(4, 6) + \"/\" + str.substring(6);\\r"
				+ "      break;\\r"
				+ "  }\\r"
				+ "  return value;\\r"
				+ "}" + "</jpcofit_DTOC>";
	    }
	    if (script.indexOf("<jpcofit_DATE>") == -1) {
		GlobalScript += "<jpcofit_DATE>" + "function DATE(){\\r"
				+ "  var val   = null;\\r"
				+ "  var len   = arguments.length;\\r"
				+ "  var date  = new Date();\\r"
				+ "  if (len == 1) {\\r"
				+ "    date = new Date(arguments[0]);\\r"
				+ "  }\\r"
				+ "  var yy = date.getFullYear();\\r"
				+ "  var mm = date.getMonth() + 1;\\r"
				+ "  var dd = date.getDate();\\r"
				+ "  if (mm < 10) {\\r"
				+ "    mm = \"0\" + mm;\\r"
				+ "  }\\r"
				+ "  if (dd < 10) {\\r"
				+ "    dd = \"0\" + dd;\\r"
				+ "  }\\r"
				+ "  val = \"\" + yy + mm + dd;\\r"
				+ "  return val;\\r" //YYYYMMDD
				+ "}" + "</jpcofit_DATE>";
	    }
	    GlobalScript += "<jpcofit_checkDQ>" + "function checkDQ(str){\\r"
			    //文字列がダブルコーテーションで囲まれているかを調べる
			    + "  if ((str.toString().charAt(0) == \"\\\"\") && (str.toString().charAt(str.toString().length - 1) == \"\\\"\")){\\r"
			    + "    str = str.toString().substring(1);\\r"
			    + "    return str.toString().substring(0, str.toString().length - 1);\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return str;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_checkDQ>";
	}
	return GlobalScript;
    }

    /**
    * 最大個数の決定。<br>
    * @param page 出力情報
    * @return 最大個数
    */
    protected int getStringTagCount(String page) {
	int i = -1;
	int count = 0;

	while(!page.equals("")) {
	    if (page.indexOf("<Item" + (count + 1)) != -1) {
		page = page.substring(page.indexOf("</Item" + (count + 1) + ">") + ("</Item" + (count + 1) + ">").length());
		count++;
	    }
	    else {
		page = "";
	    }
	}
	return count;
    }

    /**
    * フルパス名から\でトークン化し各項目の最終まで＼を含め切り捨て<br>
    * @param file ファイル名情報
    * @return 単独ファイル名（末尾4文字を除く）
    */
    public String FullPassFieldNameChange(String file) {
	int n = 0;
	StringTokenizer st;

	for (int i = 0;i < file.length();i++) {
	    if (file.charAt(i) == '\\') {
		n++;
	    }
	}
	n++;
	st = new StringTokenizer(file);
	for (int i = 0;i < n;i++) {
	    file = st.nextToken("\\");
	}
	return file.substring(0, file.length() - 4);
    }

    /**
    * 項目数分の作業配列を確保（結果は保持しない）<br>
    * @param Fieldcnt 最大個数
    */
    public void setInitStatus(int Fieldcnt) {
	int[]      fieldx = new int[Fieldcnt];
	int[]      fieldy = new int[Fieldcnt];
	int[]      fieldw = new int[Fieldcnt];
	int[]      fieldh = new int[Fieldcnt];
	String[]   fieldn = new String[Fieldcnt];
	String[]   fieldl = new String[Fieldcnt];
	int[]      fieldt = new int[Fieldcnt];
	String[]   fieldd = new String[Fieldcnt];
	String[]   fieldc = new String[Fieldcnt];
	String[]   fieldk = new String[Fieldcnt];
    }

    /**
    * フィールドのデータ初期化<br>
    * @param x 項番
    * @param y 項目
    */
    public void initFieldData(int x, int y) {
	fFieldDataCount = 0;
	fFieldData = new String[x][y];
	for (int i = 0;i < x;i++) {
	    for (int k = 0;k < y;k++) {
		this.fFieldData[i][k] = "";
	    }
	}
    }

    /**
    * フィールドデータの戻し<br>
    * @return フィールドデータの配列
    */
    public String[][] getFieldData() {
	return fFieldData;
    }
} // CLASS
