package jp.co.cybelio.graphics.emfplus;

import java.awt.Color;
import java.awt.geom.Point2D;

import jp.co.cybelio.graphics.emfplus.object.brush.BrushObj;
import jp.co.cybelio.graphics.emfplus.object.brush.SolidBrushData;
import jp.co.cybelio.graphics.emfplus.object.string.FontObj;
import jp.co.cybelio.vfreport.EMFPLUS;

/**
 * Shadow of text: the text drawn once more in the shadow colour, moved down and away from the
 * writing direction (left for vertical text) by 4 designer pixels, under the current world
 * transform.
 */
public class Shadow4Emfplus {

  private final EMFPLUS driver;
  private final Color color;
  private final float offsetX;
  private final float offsetY;
  private BrushObj brush = null;

  /**
   * roll and outline are not used.
   */
  public Shadow4Emfplus(EMFPLUS driver, Color color, double dpiRatio, int dir, int roll, boolean outline) {
    this.driver = driver;
    this.color = color;
    float d = (float)(4.0 * dpiRatio);
    // dir 1 shifts left and any other value shifts right. For example, dpiRatio 1.5 gives 6.
    offsetX = (dir == 1) ? -d : d;
    offsetY = d;
  }

  /** The shadow brush; the caller adds it to the page and releases its id */
  public BrushObj createShadowBrush() {
    // This must be called before createGokanShadowStringRec, which otherwise dereferences a null
    // brush.
    brush = new BrushObj(new SolidBrushData(color), driver.getDocManager().issueObjID());
    return brush;
  }

  public void createGokanShadowStringRec(String text, FontObj font, byte formatId,
                                         Point2D.Float location, float width, float height) {
    // Only the location moves. width and height are passed unchanged.
    driver.createDrawStringRec(text, font.objId(), brush.objId(), formatId,
        new Point2D.Float(location.x + offsetX, location.y + offsetY), width, height);
  }
}
