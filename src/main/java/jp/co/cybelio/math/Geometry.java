/*
 * Computes squared distances from a point to a line segment or to a path outline, for hit testing
 * on figures. distance2 walks the path as straight pieces, tracking the current point and the
 * start of the current subpath so that a close segment measures the edge back to that start.
 */
package jp.co.cybelio.math;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * 図形オブジェクトの当たり判定に使う距離計算です。
 */
public class Geometry {

	/**
	 * 線分(x1, y1)-(x2, y2) と点(x, y) の距離の二乗を返します。
	 */
	public static float distSegmentPoint2(float x1, float y1, float x2, float y2,
			float x, float y) {
		return (float) Line2D.ptSegDistSq(x1, y1, x2, y2, x, y);
	}

	/**
	 * 点(x, y) とパスの輪郭(曲線は平坦化)との最短距離の二乗を返します。
	 * 空のパスでは Float.MAX_VALUE を返します。
	 */
	public static float distance2(float x, float y, GeneralPath path) {
		double min = Double.MAX_VALUE;
		float[] p = new float[6];
		float sx = 0, sy = 0, cx = 0, cy = 0;
		// Flatness 0.5 replaces curves by line pieces within 0.5 units of the curve, so distances
		// near curves are approximate.
		for (PathIterator it = path.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
			switch (it.currentSegment(p)) {
			case PathIterator.SEG_MOVETO:
				sx = cx = p[0];
				sy = cy = p[1];
				// A move alone is measured as a zero-length segment, so a subpath made of a single
				// point can still be hit.
				min = Math.min(min, Line2D.ptSegDistSq(cx, cy, cx, cy, x, y));
				break;
			case PathIterator.SEG_LINETO:
				min = Math.min(min, Line2D.ptSegDistSq(cx, cy, p[0], p[1], x, y));
				cx = p[0];
				cy = p[1];
				break;
			case PathIterator.SEG_CLOSE:
				min = Math.min(min, Line2D.ptSegDistSq(cx, cy, sx, sy, x, y));
				cx = sx;
				cy = sy;
				break;
			default:
				break;
			}
		}
		return min == Double.MAX_VALUE ? Float.MAX_VALUE : (float) min;
	}
}
