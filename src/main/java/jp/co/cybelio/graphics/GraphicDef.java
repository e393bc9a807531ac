package jp.co.cybelio.graphics;

/**
 * Base definitions of the drawing layer; GraphicDefinition adds the rest.
 */
public class GraphicDef {

  /**
   * Default dash patterns by dash index in 1/400 inch (the ART4 driver's LineDash defaults):
   * 0 solid, 1 to 3 broken lines, 4 dash-dot, 5 dash-dot-dot. Drivers may replace 1 to 5.
   */
  public static final float[][] STROKE_DASH = {
    {},
    {6.6667f, 3.3333f},
    {5.3333f, 5.3333f},
    {6.6667f, 5.3333f},
    {26.6667f, 4.0f, 4.0f, 4.0f},
    {26.6667f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f},
  };
}
