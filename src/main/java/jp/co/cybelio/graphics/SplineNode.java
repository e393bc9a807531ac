package jp.co.cybelio.graphics;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * A spline point that holds its position, a forward (fx, fy) and a backward (bx, by) control
 * vector, division counts and an end style.
 */
public class SplineNode implements Serializable {
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * タイプ
	 */
	public int type;
	/**
	 * 座標
	 */
	public double x;
	public double y;
	/**
	 * ベクトル
	 */
	public double fx;
	public double fy;
	public double bx;
	public double by;
	/**
	 * 次点の分割数
	 */
	public int pdeg;								/* Number of spline divisions till next */
	public int ndeg;
	/**
	 * 終端の描画タイプ
	 */
	public int ending;
	/**
	 * 矢印がついているタイプがｔｒｕｅ
	 */
	public boolean arrow;
	/**
	 * 空コンストラクタ
	 */
	public SplineNode() {
		type = 0;
		x = 0;
		y = 0;
		fx = 0;
		fy = 0;
		bx = 0;
		by = 0;
		// Three divisions are the default in every constructor that takes no counts.
		pdeg = 3;
		ndeg = 3;
		ending = 0;
	}
	/**
	 * コンストラクタ
	 */
	public SplineNode(double x, double y, int ending) {
		this.type = 0;
		this.x = x;
		this.y = y;
		this.fx = 0;
		this.fy = 0;
		this.bx = 0;
		this.by = 0;
		this.pdeg = 3;
		this.ndeg = 3;
		this.ending = ending;
	}
	/**
	 * コンストラクタ
	 */
	public SplineNode(double x, double y, int pdeg, int ndeg, int ending) {
		this.type = 0;
		this.x = x;
		this.y = y;
		this.fx = 0;
		this.fy = 0;
		this.bx = 0;
		this.by = 0;
		this.pdeg = pdeg;
		this.ndeg = ndeg;
		this.ending = ending;
	}
	/**
	 * コンストラクタ
	 */
	public SplineNode(double x, double y, double bx, double by, double fx, double fy, int pdeg, int ndeg, int ending) {
		this.type = 0;
		this.x = x;
		this.y = y;
		this.fx = fx;
		this.fy = fy;
		this.bx = bx;
		this.by = by;
		this.pdeg = pdeg;
		this.ndeg = ndeg;
		this.ending = ending;
	}

	/**
	 * コピーコンストラクタ
	 */
	public SplineNode(SplineNode node) {
		this.type = node.type;
		this.x = node.x;
		this.y = node.y;
		this.fx = node.fx;
		this.fy = node.fy;
		this.bx = node.bx;
		this.by = node.by;
		this.pdeg = node.pdeg;
		this.ndeg = node.ndeg;
		this.ending = node.ending;
		this.arrow = node.arrow;
	}
	/**
	 * 位置設定
	 * @param p 位置
	 * @param pdeg 分割数
	 * @param ndeg 分割数
	 */
	public void setPoint(Point2D.Double p, int pdeg, int ndeg) {
		this.x = p.x;
		this.y = p.y;
		this.pdeg = pdeg;
		this.ndeg = ndeg;
	}
	/**
	 * 平行移動
	 * @param dx 移動量
	 * @param dy 移動量
	 */
	public void move(double dx, double dy) {
		x += dx;
		y += dy;
	}
	/**
	 * 制御点の設定
	 * @param fx 制御点
	 * @param fy 制御点
	 */
	public void setFVec(double fx, double fy) {
		this.fx = fx;
		this.fy = fy;
	}
	/**
	 * ＢＶＥＣ設定
	 * @param bx 制御点
	 * @param by 制御点
	 */
	public void setBVec(double bx, double by) {
		this.bx = bx;
		this.by = by;
	}
	/**
	 * スムージング
	 */
	public boolean smoothing() {
		double dot =  fx * bx + fy * by;
		
		// A positive dot product means the forward and backward vectors form an acute angle, so
		// the node is left unchanged.
		if (dot  > 0)
			return false;
		
		double l1 = Math.sqrt (Math.abs( fx*fx + fy*fy ));
		double l2 = Math.sqrt (Math.abs( bx*bx + by*by ));
		
		/* we need two vectors,... */
		
		if (l1 == 0 || l2==0)
			return false;
		
		/* determine the angle and kill bumps */
		
		double cos_acbc = dot / (l1 * l2);
		
		// Reaching here needs two non-zero vectors with a cosine of -0.70 or less, i.e. an angle
		// of about 135 degrees or wider between them.
		if (cos_acbc > -0.70)			/* about 135 degrees */
			return false;
		
		/* kill the bump */
		
		double dx = ( fx - bx ) / 2;
		double dy = ( fy - by ) / 2;
		

		double dd = Math.abs( dx * dx +  dy * dy );
		
		// If fx equals bx and fy equals by, d is zero and no direction can be derived, so the node
		// is left unchanged.
		if( dd == 0 )
			return false;
		
		double ah = 1/Math.sqrt( dd );
		
		// f and b keep each vector's original length: with unit d, f*d has length l1 and -b*d has
		// length l2.
		double f = l1 * ah;
		double b = l2 * ah;
		
		// Afterwards the two vectors are exactly opposite, so the curve passes through the node
		// without a corner.
		fx = f*dx;
		fy = f*dy;
		bx = -b*dx;
		by = -b*dy;
		
		return true;
	}
}
