package jp.co.cybelio.graphics;

/**
 * Base definitions of the drawing layer; GraphicDefinition adds the rest.
 */
public class GraphicDef {

  /**
   * Default dash patterns by dash index, in form units (drivers may replace 1 to 5):
   * 0 solid, 1 to 3 broken lines, 4 dash-dot, 5 dash-dot-dot.
   */
  public static final float[][] STROKE_DASH = {
    {},
    {32.0f, 16.0f},
    {16.0f, 16.0f},
    {4.0f, 12.0f},
    {32.0f, 12.0f, 4.0f, 12.0f},
    {32.0f, 12.0f, 4.0f, 12.0f, 4.0f, 12.0f},
  };
}
