package jp.co.cybelio.util;

import java.awt.geom.Point2D;

import jp.co.cybelio.graphics.Geometry;

/**
 * 回転した矩形の中の点を、別の矩形の同じ比率の位置へ移します (按分)。
 * 矩形は頂点 {x1, y1, x2, y2} と回転方向 (度) で表します。
 */
public class ProRataAllocation {

	/**
	 * 元の矩形の中での点の位置を、幅・高さに対する比率として求め、
	 * 移動先の矩形で同じ比率の位置を返します。
	 *
	 * @param source 元の矩形の頂点 {x1, y1, x2, y2}
	 * @param sourceDirection 元の矩形の回転方向 (度)
	 * @param target 移動先の矩形の頂点 {x1, y1, x2, y2}
	 * @param targetDirection 移動先の矩形の回転方向 (度)
	 * @param point 点 {x, y}
	 * @return 移動先の点 {x, y}
	 */
	public static double[] adjust(double[] source, double sourceDirection,
			double[] target, double targetDirection, double[] point) {
		// The centre is the midpoint of the two given vertices, so they must be opposite corners.
		double scx = (source[0] + source[2]) / 2;
		double scy = (source[1] + source[3]) / 2;
		double tcx = (target[0] + target[2]) / 2;
		double tcy = (target[1] + target[3]) / 2;
		double sth = Math.toRadians(sourceDirection);
		double tth = Math.toRadians(targetDirection);

		// 回転を戻した座標系で、中心から頂点1へのベクトルと点のベクトルを比べる
		Point2D.Double sv = Geometry.rotate(sth, source[0] - scx, source[1] - scy);
		Point2D.Double pv = Geometry.rotate(sth, point[0] - scx, point[1] - scy);
		Point2D.Double tv = Geometry.rotate(tth, target[0] - tcx, target[1] - tcy);

		// Scaling by tv over sv keeps the point's fraction of the half-size. With sv.x 10, tv.x 20
		// and pv.x 5, x is 10. A zero sv component leaves the offset unscaled.
		double x = (sv.x != 0.0) ? pv.x * tv.x / sv.x : pv.x;
		double y = (sv.y != 0.0) ? pv.y * tv.y / sv.y : pv.y;

		Point2D.Double r = Geometry.rotate(-tth, x, y);
		return new double[] { tcx + r.x, tcy + r.y };
	}
}
