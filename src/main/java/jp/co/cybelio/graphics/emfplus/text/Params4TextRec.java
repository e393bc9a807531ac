package jp.co.cybelio.graphics.emfplus.text;

import jp.co.cybelio.graphics.emfplus.object.brush.BrushObj;
import jp.co.cybelio.graphics.emfplus.object.string.FontObj;
import jp.co.cybelio.graphics.emfplus.object.string.StringFormatObj;

/**
 * What a text record is made of: the string, its font and format, its cell and the text brush,
 * and whether it is drawn by glyph id of a GID font.
 */
public class Params4TextRec {

  public String str;
  public FontObj fontObj;
  public StringFormatObj strFormat;
  public BrushObj textBrush;
  /**
   * All fields are public and start at Java defaults: objects null, floats 0 and flags false.
   */
  public float x;
  public float y;
  public float width;
  public float height;
  public boolean outputWithGID;
  /** Whether the vertical-writing glyph of the GID font is used */
  public boolean shouldUseTategakiGlyphID;
}
