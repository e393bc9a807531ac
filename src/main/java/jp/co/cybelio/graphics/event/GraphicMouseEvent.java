package jp.co.cybelio.graphics.event;

/**
 * Mouse event at a point in drawing coordinates.
 */
public class GraphicMouseEvent {

  private final float x;

  private final float y;

  /**
   * The point cannot change after construction; only getters are offered.
   */
  public GraphicMouseEvent(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float getPointX() {
    return x;
  }

  public float getPointY() {
    return y;
  }
}
