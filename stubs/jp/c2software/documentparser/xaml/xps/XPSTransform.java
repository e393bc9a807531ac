// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.XPSTransform;
// written from its callers (XPS driver, Graphics4XPS) and the XPS matrix transform syntax.
package jp.c2software.documentparser.xaml.xps;

import java.awt.geom.AffineTransform;

import jp.c2software.documentparser.xaml.util.Utility;

/** Scaling and then turning (degrees, clockwise on the page) about the start point. */
public class XPSTransform {
	private double scaleX = 1, scaleY = 1, angle, startX, startY;

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void setStartX(double startX) {
		this.startX = startX;
	}

	public void setStartY(double startY) {
		this.startY = startY;
	}

	public double getStartX() {
		return startX;
	}

	public double getStartY() {
		return startY;
	}

	/** The transform as a matrix. */
	public AffineTransform transform() {
		AffineTransform t = AffineTransform.getTranslateInstance(startX, startY);
		t.rotate(Math.toRadians(angle));
		t.scale(scaleX, scaleY);
		t.translate(-startX, -startY);
		return t;
	}

	/** "M11,M12,M21,M22,OffsetX,OffsetY", the XPS matrix; null for the identity. */
	public String toString() {
		AffineTransform t = transform();
		return t.isIdentity() ? null : Utility.point(t.getScaleX(), t.getShearY()) + "," + Utility.point(t.getShearX(), t.getScaleY()) + ","
				+ Utility.point(t.getTranslateX(), t.getTranslateY());
	}
}
