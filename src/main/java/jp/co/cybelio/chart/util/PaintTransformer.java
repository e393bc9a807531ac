package jp.co.cybelio.chart.util;

import java.awt.geom.AffineTransform;

import jp.co.cybelio.graphics.FGraphics;

/**
 * A shift applied while painting an object that is being moved, before the move is committed.
 * beginTransformPaint and endTransformPaint are called in pairs around the painting.
 */
public class PaintTransformer {

	private float dx;
	private float dy;

	private AffineTransform saved;

	public void setTranslate(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public void reset() {
		dx = 0;
		dy = 0;
	}

	public void beginTransformPaint(FGraphics g) {
		// saved is cleared first, so an end that follows a zero-shift begin restores nothing
		// stale.
		saved = null;
		// A zero shift leaves the graphics transform untouched.
		if (dx != 0 || dy != 0) {
			saved = g.getTransform();
			g.transform(AffineTransform.getTranslateInstance(dx, dy));
		}
	}

	public void endTransformPaint(FGraphics g) {
		if (saved != null) {
			// The saved transform itself is restored rather than an inverse shift applied, so end
			// exactly undoes begin.
			g.setTransform(saved);
			saved = null;
		}
	}
}
