package jp.co.cybelio.object.misc;

import java.awt.geom.GeneralPath;

/**
 * 星形の図形です。
 */
public class StarObject {

	/**
	 * 中心 (x, y) の星形のパスを作ります。外側の頂点 count 個は半径 outer、
	 * その間の谷 count 個は半径 inner の円周上にあります。
	 * 最初の外側の頂点は angle 度(水平右から画面上で反時計回り)の位置です。
	 */
	public static GeneralPath createShape(float x, float y, float inner, float outer,
			float angle, int count) {
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < 2 * count; i++) {
			// Even indices are outer tips and odd indices are valleys.
			float r = (i % 2 == 0) ? outer : inner;
			// Points are 180/count degrees apart, e.g. count 5 gives 10 points 36 degrees apart.
			double arc = -Math.toRadians(angle + 180.0 * i / count);
			float px = x + r * (float) Math.cos(arc);
			float py = y + r * (float) Math.sin(arc);
			if (i == 0) {
				path.moveTo(px, py);
			} else {
				path.lineTo(px, py);
			}
		}
		if (count > 0) {
			path.closePath();
		}
		return path;
	}
}
