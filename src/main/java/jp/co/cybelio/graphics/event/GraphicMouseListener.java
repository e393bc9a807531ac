package jp.co.cybelio.graphics.event;

/**
 * Receives mouse button events; each returns whether the object changed.
 */
public interface GraphicMouseListener {

  /**
   * A return of true reports that handling the event changed the object, and false that it did
   * not.
   */
  public boolean mousePressed(GraphicMouseEvent e);

  public boolean mouseReleased(GraphicMouseEvent e);

  public boolean mouseClicked(GraphicMouseEvent e);

  public boolean mouseEntered(GraphicMouseEvent e);

  public boolean mouseExited(GraphicMouseEvent e);
}
