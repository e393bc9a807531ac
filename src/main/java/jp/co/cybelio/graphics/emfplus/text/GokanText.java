/*
 * Turns one text field into EMF+ objects and records added to the document manager. Field values
 * are first copied and converted, and font and brush objects are registered under issued ids. Each
 * character cell, or the whole string, then gets a world transform record followed by its string
 * or outline records. At the end the ids are released and the transform is reset. The steps share
 * all state through the fields, so each relies on those set before it, and one TransformMatrix is
 * reused for every transform.
 */
package jp.co.cybelio.graphics.emfplus.text;

import java.awt.Color;
import java.awt.geom.Point2D;

import jp.co.cybelio.graphics.GraphicDefinition;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.graphics.emfplus.EmfPlusManager;
import jp.co.cybelio.graphics.emfplus.Shadow4Emfplus;
import jp.co.cybelio.graphics.emfplus.object.TransformMatrix;
import jp.co.cybelio.graphics.emfplus.object.brush.BrushObj;
import jp.co.cybelio.graphics.emfplus.object.brush.SolidBrushData;
import jp.co.cybelio.graphics.emfplus.object.string.FontObj;
import jp.co.cybelio.graphics.emfplus.object.string.StringFormatObj;
import jp.co.cybelio.graphics.emfplus.record.ResetWorldTransformRec;
import jp.co.cybelio.graphics.emfplus.record.SetWorldTransformRec;
import jp.co.cybelio.util.ThaiFormatConverter;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.EMFPLUS;
import jp.co.cybelio.vfreport.EMFPLUSDriver;
import jp.co.cybelio.vfreport.Position;
import jp.co.cybelio.vfreport.TextDataAccess;
import jp.co.cybelio.vfreport.TextPitch;

/**
 * Text field of the form written as EMF+ text records compatible with the other drivers: each
 * character in its pitch cell (or, with forced drawing, the whole string at once), under a world
 * transform for its rotation and size ratio; shadow, outline and GID fonts as the driver sets.
 * Call initFields, readyFonts, readyBrushes, drawText, then delObjIdsAndResetTransform.
 */
public class GokanText {

  private final EMFPLUS driver;
  private final EmfPlusManager mgr;
  private final TextDataAccess text;
  /**
   * Scales the font size after its point-to-pixel conversion and is handed to the shadow builder.
   */
  private final double dpiRatio;
  private final int currentPage;
  private final int resolution;
  /**
   * Added to every drawing position, both in the whole-string path and in each character cell.
   */
  private final int originX;
  private final int originY;
  /**
   * Overwritten before each transform record by setting its angle, start point and scale, so no
   * earlier setting carries over.
   */
  private final TransformMatrix matrix = new TransformMatrix();

  private String str;
  private String fontName;
  private String hanFontName;
  private int fontStyle;
  private float fontSize;
  private boolean outline;
  private boolean shadow;
  private float x;
  private float y;
  /**
   * Ratio of the field's size numerators to denominators: 3 over 2 gives 1.5. The cast makes this
   * float division, so a zero denominator gives Infinity or NaN rather than an exception.
   */
  private float wFactor;
  private float hFactor;
  private int dir;
  /**
   * Rotation in degrees, compared with 0, 90, 270 and 360 in drawText.
   */
  private int roll;
  private TextPitch pitchs;
  private Color color;

  private FontObj fontObj;
  /**
   * Same object as fontObj unless a different half-width font name is set.
   */
  private FontObj hanFontObj;
  private BrushObj textBrush;
  /**
   * Stay null unless outline or shadow is on, which delObjIdsAndResetTransform checks before
   * releasing them.
   */
  private BrushObj outlineBrush = null;
  private BrushObj shadowBrush = null;
  private Shadow4Emfplus shadowData = null;

  public GokanText(EMFPLUS driver, TextDataAccess text, double dpiRatio, int currentPage,
                   int resolution, int originX, int originY) {
    this.driver = driver;
    this.mgr = driver.getDocManager();
    this.text = text;
    this.dpiRatio = dpiRatio;
    this.currentPage = currentPage;
    this.resolution = resolution;
    this.originX = originX;
    this.originY = originY;
  }

  public void initFields() {
    str = text.getDataString();
    fontName = text.getFontName();
    // A half-width font name is kept only when the field has a nonzero half-width font index.
    hanFontName = (text.getHanFontIndex() != 0) ? text.getHanFontName() : null;
    fontStyle = driver.createFontStyle(text.getBold() == 1, text.getItalic() == 1);
    // getPoint is divided by 10, so 105 becomes 10.5 before pointToPixel, and the pixel size is
    // then scaled by dpiRatio.
    fontSize = (float)(driver.pointToPixel(text.getPoint() / 10f) * dpiRatio);
    outline = text.getOutline() != 0;
    shadow = text.getShadow() != 0;
    x = text.getPosX(resolution);
    y = text.getPosY(resolution);
    wFactor = (float)text.getWSizeU() / text.getWSizeD();
    hFactor = (float)text.getHSizeU() / text.getHSizeD();
    dir = text.getDir();
    roll = text.getRoll();
    pitchs = text.getPitch(resolution);
    // A highlight colour wins over everything else and is parsed from "r,g,b": "255,0,0" gives
    // red. A non-number throws NumberFormatException, and fewer than three parts throw
    // ArrayIndexOutOfBoundsException.
    String fg = text.getHighlightFgColor();
    if (fg != null) {
      String[] c = fg.split(",");
      color = new Color(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
    } else if (text.getBright() == 100) {
      color = Color.WHITE;
    } else {
      // Only red, green and blue are copied, so the text colour is always opaque.
      color = new Color(text.getColor(currentPage).getRed(), text.getColor(currentPage).getGreen(),
                        text.getColor(currentPage).getBlue());
    }
  }

  public void readyFonts() {
    fontObj = driver.createFontObjRec(fontSize, fontStyle, fontName);
    hanFontObj = fontObj;
    // A second font object is issued only for a distinct half-width font name.
    if (hanFontName != null && !hanFontName.equals(fontName)) {
      hanFontObj = driver.createFontObjRec(fontSize, fontStyle, hanFontName);
    }
  }

  public void readyBrushes() {
    // The text brush is always created; the outline brush is white.
    textBrush = addBrush(color);
    if (outline) {
      outlineBrush = addBrush(Color.WHITE);
    }
    if (shadow) {
      // Shadow4Emfplus builds the shadow brush, and this code adds it to the manager so its id can
      // be released later.
      shadowData = new Shadow4Emfplus(driver, GraphicDefinition.SHADOW_COLOR, dpiRatio, dir, roll, outline);
      shadowBrush = shadowData.createShadowBrush();
      mgr.addEmfplusRec(shadowBrush);
    }
  }

  /**
   * Issues an id, registers the brush, and returns it so drawing can use it and the id can be
   * freed.
   */
  private BrushObj addBrush(Color c) {
    BrushObj b = new BrushObj(new SolidBrushData(c), mgr.issueObjID());
    mgr.addEmfplusRec(b);
    return b;
  }

  /**
   * @param forcedDrawString whether an unrotated horizontal string of one width class that is
   *        Thai or has no pitch is drawn at once
   * @param vertFormat string format of vertical writing
   */
  public void drawText(boolean forcedDrawString, StringFormatObj vertFormat) {
    StringFormatObj horizFormat = driver.getHorizStringFormat();
    // Joins the integer and fractional pitch parts: 12 and 50000 give 12.5.
    float pitch = pitchs.getPitchSeisu() + pitchs.getPitchSyosu() / 100000f;
    // The whole string is drawn at once only without rotation, in horizontal writing, when the
    // blend check does not return 2, and when the text has Thai or the pitch is 0.
    if (forcedDrawString && roll == 0 && dir == 0 && driver.checkTextBlend(str) != 2
        && (ThaiFormatConverter.isContainThaiCharacter(str) || pitch == 0)) {
      // Elements 2 and 3 of the dimension array are used as the layout width and height.
      int[] dim = text.getTextDimension(resolution, false);
      float px = x + originX;
      float py = y + originY;
      matrix.angle(0);
      matrix.scale(wFactor, hFactor);
      matrix.start(px, py);
      mgr.addEmfplusRec(new SetWorldTransformRec(matrix.transform()));
      // An all half-width string uses the half-width font.
      draw(str, driver.isAllHanText(str) ? hanFontObj : fontObj, horizFormat, px, py, dim[2], dim[3], false);
      // Returning here skips the per-character loop.
      return;
    }

    EMFPLUSDriver helper = driver.getEmfplusDriver();
    boolean newRotate = driver.getNewRotate();
    // One position per code point; pti walks it in step with the loop, so the array needs at least
    // as many entries as code points.
    Position[] position = pitchs.getPositions((int)x, (int)y);
    float sizeh = pitchs.getMojiYDot();
    float sizew = pitchs.getMoji2XDot();
    float sizewEx = sizew / 2;
    int pti = 0;
    // Steps by code point so a surrogate pair stays in one cell: U+20BB7 spans two chars but uses
    // one position.
    for (int i = 0; i < str.length(); ) {
      int cp = str.codePointAt(i);
      String ch = str.substring(i, i + Character.charCount(cp));
      i += ch.length();
      boolean half = driver.getUnicodeCharacter().isHalfWidth(cp);
      boolean halfCJK = TextUtility.isCJKSpecialHalfWidth(cp);
      // Half-width characters other than the special CJK ones use the half-width font and a half
      // cell.
      boolean narrow = half && !halfCJK;
      FontObj font = narrow ? hanFontObj : fontObj;
      // With the new rotation, special half-width CJK characters also get the half cell.
      float cellWidth = (narrow || (newRotate && halfCJK)) ? sizewEx : sizew;
      // The vertical format applies only in vertical writing and never to narrow characters.
      StringFormatObj format = (dir == 1 && !narrow) ? vertFormat : horizFormat;

      int rot = roll;
      if (dir == 1) {
        // In vertical writing the helper may change the angle for symbols.
        rot = helper.getAngle4Symbol(ch, rot);
      }
      Point2D.Float offset;
      // The cell offset comes from one of three helper methods, chosen first by the new-rotation
      // setting, then by the half-width kana adjustment.
      if (newRotate) {
        offset = helper.hosei4DrawCharNew(sizeh, sizewEx, sizew, rot, half, halfCJK, outline, dir);
      } else if (driver.getAdjHanKana()) {
        offset = helper.hosei4DrawCharHanKana(sizeh, sizewEx, sizew, rot, half, halfCJK, outline, dir);
      } else {
        offset = helper.hosei4DrawChar(sizeh, sizewEx, sizew, rot, half, halfCJK, dir);
      }
      // Outlined vertical text gets a further offset correction per character.
      if (outline && dir == 1) {
        offset = helper.hosei4VerticalOutline(ch, offset, sizeh, sizew, rot);
      }
      // The offset is relative to the pitch position, and the origin moves it onto the page.
      float px = position[pti].getX() + offset.x + originX;
      float py = position[pti].getY() + offset.y + originY;
      pti++;
      // Under the new rotation, special half-width CJK in vertical writing without outline turns a
      // further 90 degrees, wrapping 360 to 0: 270 becomes 0.
      if (newRotate && dir == 1 && halfCJK && !outline) {
        rot += 90;
        if (rot >= 360) {
          rot = 0;
        }
      }

      // The angle is negated before it goes into the matrix.
      matrix.angle(-rot);
      matrix.start(px, py);
      // At 90 or 270 degrees the factors swap axes: the x scale takes hFactor and the y scale
      // wFactor. A half-width character outside vertical writing halves the latter, so wFactor 2
      // becomes 1.
      boolean turned = (rot == 90 || rot == 270);
      if (turned) {
        matrix.scale(hFactor, (half && dir != 1) ? wFactor / 2 : wFactor);
      } else {
        matrix.scale(wFactor, hFactor);
      }
      // The transform record is added before the string so that it applies to it.
      mgr.addEmfplusRec(new SetWorldTransformRec(matrix.transform()));
      // Vertical glyph ids are asked for only when the vertical format was chosen.
      draw(ch, font, format, px, py, cellWidth, sizeh, format == vertFormat);
    }
  }

  /** Shadow, then the text (or its outline) in the cell at (px, py) */
  private void draw(String s, FontObj font, StringFormatObj format, float px, float py,
                    float width, float height, boolean vertical) {
    // The shadow is added first, so the text records that follow draw over it.
    if (shadowData != null) {
      shadowData.createGokanShadowStringRec(s, font, format.objId(), new Point2D.Float(px, py), width, height);
    }
    Params4TextRec p = new Params4TextRec();
    p.str = s;
    p.fontObj = font;
    p.strFormat = format;
    p.textBrush = textBrush;
    p.x = px;
    p.y = py;
    p.width = width;
    p.height = height;
    // The driver decides whether to output by glyph id from the text, the field's font name and
    // the chosen family.
    p.outputWithGID = driver.tryDrawTextWithGIDFonts(s, fontName, font.getFamilyName());
    p.shouldUseTategakiGlyphID = vertical;
    // With outline on, outline records replace the plain string record, using the white outline
    // brush and the size factors.
    if (outline) {
      driver.createOutlineTextRec(p, outlineBrush, wFactor, hFactor);
    } else {
      driver.createDrawStringRec(p, new float[] {px, py, width, height}, textBrush);
    }
  }

  /** Releases the fonts and brushes and resets the world transform */
  public void delObjIdsAndResetTransform() {
    // Needs readyFonts and readyBrushes to have run, or fontObj and textBrush are null.
    mgr.delObjID(fontObj.objId());
    mgr.delObjID(hanFontObj.objId());
    mgr.delObjID(textBrush.objId());
    if (outlineBrush != null) {
      mgr.delObjID(outlineBrush.objId());
    }
    if (shadowBrush != null) {
      mgr.delObjID(shadowBrush.objId());
    }
    // The reset keeps this field's last rotation and scale from applying to the records that
    // follow.
    mgr.addEmfplusRec(new ResetWorldTransformRec());
  }
}
