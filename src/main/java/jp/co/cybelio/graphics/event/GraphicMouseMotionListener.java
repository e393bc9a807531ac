package jp.co.cybelio.graphics.event;

/**
 * Receives mouse motion events; each returns whether the object changed.
 */
public interface GraphicMouseMotionListener {

  /**
   * Drags and plain moves arrive as separate calls, and each likewise reports whether the object
   * changed.
   */
  public boolean mouseDragged(GraphicMouseEvent e);

  public boolean mouseMoved(GraphicMouseEvent e);
}
