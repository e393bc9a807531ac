/*
 * Collects path points as they are added and shifts each one by the fixed origin. Each point also
 * gets a one-byte type code, and the whole is written as a path object. Coordinates go straight
 * into an EmfPlusData buffer while the types grow in their own array, and count keeps the two in
 * step.
 */
package jp.co.cybelio.graphics.emfplus.object.path;

import java.util.Arrays;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.EmfPlusObjectRec;

/**
 * EmfPlusPath object: points (moved by the origin given) and their types.
 */
public class PathObj extends EmfPlusObjectRec {

  private static final int START = 0;
  private static final int LINE = 1;
  private static final int BEZIER = 3;
  private static final int CLOSE = 0x80;

  private final float originX;
  private final float originY;
  private final EmfPlusData points = new EmfPlusData();
  /**
   * Starts with 16 entries and doubles when full, so adding the 17th point copies it to 32.
   */
  private byte[] types = new byte[16];
  private int count = 0;

  public PathObj(float originX, float originY, byte objId) {
    super(PATH, objId);
    this.originX = originX;
    this.originY = originY;
  }

  private void add(float x, float y, int type) {
    points.float32(x + originX).float32(y + originY);
    if (count == types.length) {
      types = Arrays.copyOf(types, count * 2);
    }
    types[count++] = (byte)type;
  }

  public void moveTo(float x, float y) {
    add(x, y, START);
  }

  public void lineTo(float x, float y) {
    add(x, y, LINE);
  }

  public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
    // Adds the two control points and the end point, all tagged BEZIER; the previous point is the
    // curve's start.
    add(x1, y1, BEZIER);
    add(x2, y2, BEZIER);
    add(x3, y3, BEZIER);
  }

  /** Closes the current figure */
  public void closeSegment() {
    // On an empty path there is no point to mark, so the call does nothing.
    if (count > 0) {
      types[count - 1] |= CLOSE;
    }
  }

  protected void writeObject(EmfPlusData d) {
    d.int32(count).int32(0);
    // types is trimmed to count, then padded to 4 bytes; three points leave 3 type bytes and 1 pad
    // byte.
    d.bytes(points.toByteArray()).bytes(Arrays.copyOf(types, count)).pad4();
  }
}
