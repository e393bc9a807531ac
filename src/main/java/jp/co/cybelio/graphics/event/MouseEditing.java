package jp.co.cybelio.graphics.event;

/**
 * Object that can be edited by dragging its handles.
 */
public interface MouseEditing {

  /**
   * Each handle's index is the value handleDragged later receives as handleIndex for that handle.
   */
  public MouseHandle[] getMouseHandles();

  /**
   * @param handleIndex number of the dragged handle
   * @param dx moved distance in x
   * @param dy moved distance in y
   * @param option modifier bits (1: keep proportion, 2: about the centre)
   * @return whether the object changed
   */
  public boolean handleDragged(int handleIndex, float dx, float dy, int option);
}
