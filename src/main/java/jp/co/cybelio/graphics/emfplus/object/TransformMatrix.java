/*
 * Builds an EMF+ world transform from a rotation angle, scale and start point set beforehand; only
 * transform() combines them, so the setters may come in any order.
 */
package jp.co.cybelio.graphics.emfplus.object;

import java.awt.geom.AffineTransform;

/**
 * World transform that rotates (degrees) and scales about a start point.
 */
public class TransformMatrix {

  private double angle = 0.0;
  private float startX = 0.0f;
  private float startY = 0.0f;
  private float scaleX = 1.0f;
  private float scaleY = 1.0f;

  public void angle(double degrees) {
    angle = degrees;
  }

  public void start(float x, float y) {
    startX = x;
    startY = y;
  }

  public void scale(float sx, float sy) {
    scaleX = sx;
    scaleY = sy;
  }

  /** EmfPlusTransformMatrix: M11, M12, M21, M22, Dx, Dy */
  public float[] transform() {
    // Points move so the start point is the origin, scale, rotate, then move back; with angle 90
    // and start (10,0), point (20,0) becomes (10,10).
    AffineTransform at = new AffineTransform();
    at.translate(startX, startY);
    at.rotate(Math.toRadians(angle));
    at.scale(scaleX, scaleY);
    at.translate(-startX, -startY);
    double[] m = new double[6];
    at.getMatrix(m);
    float[] f = new float[6];
    for (int i = 0; i < 6; i++) {
      f[i] = (float)m[i];
    }
    return f;
  }
}
