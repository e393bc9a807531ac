/*
 * Holds one line, quadratic or cubic segment as polynomials x(t) and y(t) of degree up to 3, for t
 * from 0 to 1. It evaluates points and tangents, cuts sub-curves out as cubic Bézier curves, and
 * finds the parameter nearest a given point. The nearest-point search first samples the curve div
 * times, then refines by the secant method on the half-derivative of squared distance that
 * calDistDiff computes. Each set overload chooses div from the segment's bounds.
 */
package jp.co.cybelio.graphics;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class SegmentData implements Serializable {

	public static final String cvsid = "$Revision: 5.0 $";

	/** ベクトル方程式を記述した、Degree（次数） */
	int degree;

	/**
		ベクトル方程式は、
		ax（t） = a0 + a1*t + a2*t^2 + a3*t^3
		である。(ax軸y軸共通）
	*/
	double a0,a1,a2,a3;
	/**
	 * The y coefficients, in the same form as a0 to a3.
	 */
	double b0,b1,b2,b3;

	/** 最近傍探索に使う曲線の分割数 */
	int div;
	/**
	 * Lower bound for div, and the value used for straight lines.
	 */
	private static int MIN_DIV = 32 ; // 最小32


	public SegmentData(){
		degree = 3;
		a0 = 0.0; a1 = 0.0; a2 = 0.0; a3 = 0.0;
		b0 = 0.0; b1 = 0.0; b2 = 0.0; b3 = 0.0;
		 this.div = MIN_DIV;
	}

	/**
		コピーコンストラクタ
	*/
	public SegmentData (SegmentData org){
		degree = org.degree;
		a0 = org.a0; a1 = org.a1; a2 = org.a2; a3 = org.a3;
		b0 = org.b0; b1 = org.b1; b2 = org.b2; b3 = org.b3;
		div = org.div;
	}

	public void set(double x1, double y1, double x2,double y2){
		// A line is a0 + a1·t, so t 0 gives (x1,y1) and t 1 gives (x2,y2).
		degree = 1;
		a0 = x1;
		a1 = x2 - x1; a2 = a3 = 0.0;
		b0= y1;
		b1 = y2 - y1; b2 = b3 = 0.0;
		this.div = MIN_DIV;	// 直線なのでこの値でいい
	}

	public void set(double x1, double y1,double x2, double y2, double x3, double y3){
		degree = 2;
		a0 = x1;
		// The quadratic Bézier curve expanded into powers of t.
		a1 = 2*(-x1 + x2);
		a2 = x1 - 2*x2 + x3;
		a3 = 0.0;
		b0= y1;
		b1 = 2*(-y1 + y2);
		b2 = y1 - 2*y2 + y3;
		b3 = 0.0;
		QuadCurve2D qCurv =
			new QuadCurve2D.Double(x1, y1, x2, y2, x3, y3);
		 Rectangle2D.Double rDest = (Rectangle2D.Double) qCurv.getBounds2D();
		// One sample per 10 units of bounding width plus height, with at least 32: bounds of 500
		// by 300 give 80.
		div =  (int)((rDest.width + rDest.height)/10.0);
		if(div < MIN_DIV) div = MIN_DIV;
	}
	public void set(double x1, double y1,
				 double x2, double y2,
					double x3, double y3,
					double x4, double y4){
		degree = 3;
		a0 = x1;
		// (x1,y1) and (x4,y4) are the end points, while (x2,y2) and (x3,y3) are control-point
		// offsets from the start and the end. So a1 is three times the first offset, matching a
		// Bézier curve whose control point is x1+x2.
		a1 = 3*x2;
		a2 = 3*(-x1 - 2*x2 + x3 + x4);
		a3 = 2*(x1 - x4) + 3*(x2 - x3);

		b0= y1;
		b1 = 3*y2;
		b2 = 3*(-y1 - 2*y2 + y3 + y4);
		b3 = 2*(y1 - y4) + 3*(y2 - y3);

		// The bounds come from absolute control points rebuilt from the offsets.
		CubicCurve2D cCurv2D =
		 new CubicCurve2D.Double(x1, y1,
				 x1 + x2, y1 + y2,
				 x4 + x3, y4 + y3,
					x4, y4);
		 Rectangle2D.Double rDest = (Rectangle2D.Double) cCurv2D.getBounds2D();
		div =  (int)((rDest.width + rDest.height)/10.0);
		if(div < MIN_DIV) div = MIN_DIV;
	}


	public Point2D.Double getPoint(double alf){

		Point2D.Double p2d = new Point2D.Double();

		// Horner form of the cubic; t outside 0..1 extrapolates the curve.
		p2d.x = a0 + alf*(a1 + alf*(a2 + alf*a3));
		p2d.y = b0 + alf*(b1 + alf*(b2 + alf*b3));
		return p2d;
	}

	public Point2D.Double getTangent(double alf){

		Point2D.Double p2d = new Point2D.Double();
		p2d.x = a1 + alf*(2.0*a2 + alf*3.0*a3);
		p2d.y = b1 + alf*(2.0*b2 + alf*3.0*b3);
		return p2d;

	}

	public void shift(double sx,double sy){
		// Translation moves only the constant terms; tangents are unchanged.
		a0 += sx;
		b0 += sy;
	}

	/**
		パラメータt1からt2までの区間を切り出した曲線を生成
	 */
	public CubicCurve2D.Double getCuttedCurve(double t1, double t2){

		double delt = t2 - t1;
		double delt2 = delt * delt;
		double delt3 = delt2 * delt;

		double ax = a0 + t1*(a1 + t1*(a2 + t1*a3));
		double ay = b0 + t1*(b1 + t1*(b2 + t1*b3));

		// The sub-curve's control points start at P(t1), and the inner ones follow from the first
		// and second derivatives at t1 scaled by powers of delt. They are returned as absolute
		// coordinates, unlike the offsets that set takes.
		double p1x = ax + delt*(a1 + t1*(2.0*a2 + t1*(3.0*a3)))/3.0;
		double p1y = ay + delt*(b1 + t1*(2.0*b2 + t1*(3.0*b3)))/3.0;

		double p2x = -ax + 2.0*p1x + delt2*((a2 + 3.0*a3*t1)/3.0);
		double p2y = -ay + 2.0*p1y + delt2*((b2 + 3.0*b3*t1)/3.0);
		double p3x = a3*delt3 + ax - 3.0*(p1x-p2x);
		double p3y = b3*delt3 + ay - 3.0*(p1y-p2y);

		return new CubicCurve2D.Double(ax, ay, p1x, p1y, p2x, p2y, p3x, p3y);
	}

	public double dist2(double tx, double ty){
		double t2[] = new double[1];
		double d2[] = new double[1];
		getClosest(tx,ty, div, t2, d2);
		return d2[0];
	}

	public double getClosestPoint(double tx, double ty){
		double t2[] = new double[1];
		if(!getClosest(tx,ty,div,t2,null))
			getClosest(tx,ty,div*2,t2,null);
		return t2[0];
	}

	private boolean getClosest(double tx, double ty, int divNum,double[] t2, double[] d2){
		double t0 = 0.0;
		double t1 = 0.0, dt1 = 0.0;
		double dr1 = 0.0;
		double t_1 = 0.0;
		double delt = 0.0;
		double distDiff = 0.0;
		double[] dr = new double[1];

		// まず、最初の点を求める。
		// tの値は0から1 なので、その分割数から、最初の計算ポイントが求まる。
		delt = 1.0 / divNum;

		// div分のループ
		for(int i = 0; i <= div; i++ ){
			// 比例計算て、Paramに設定。
			t0 = (double) i/ div;

			// Samples t = i/div for i from 0 to div and keeps the closest point; with div 32 the
			// step is 0.03125.
			distDiff = calDistDiff(t0,tx,ty, dr);

			if(i == 0 || distDiff < dt1){
				t1 = t0;
				dr1 = dr[0];
				dt1 = distDiff;
				// An exact hit ends the search early.
				if(distDiff == 0.0) break;

			}
		}

		if(dt1 > 0.0){
			// 最近傍の隣の点から割線法で詰める
			double distDiff0, p;
			// The second secant start is one step after the best sample, mirrored back inside when
			// it would pass 1.
			t0 = t1 + delt;
			if(t0 > 1.0){
				t0 = 1.0 - delt;
			}
			for(;;){

				distDiff0 = calDistDiff(t0,tx,ty, dr);
				// Stops on zero distance or on a stationary point of the squared distance.
				if(distDiff0 == 0.0 || dr[0] == 0.0){
					break;
				}

				double distDiffNoRoot0 = dr[0];
				double diff0 = Math.abs(t0 - t1);
				if((distDiffNoRoot0 - dr1) != 0.0){
					// Secant step toward the root of the derivative, using the last two
					// parameters.
					p = (distDiffNoRoot0* t1 - dr1 * t0) / (distDiffNoRoot0 - dr1);
				}
				else{
					p = (t1 + t0) /2;
				}

				if(p > 1.0){
					p = 1.0;
				}
				else if(p < 0.0){
					p = 0.0;
				}

				// Converged once the step is under 0.001.
				if(Math.abs(p - t0) < 0.001){
					break;
				}

				// 収束しない場合は、近い方を返す
				if(Math.abs(p - t0) >= (diff0) * 0.99){
					if(distDiff0 < dt1){
						t2[0] = t0;
						if(d2 != null)d2[0] = distDiff0;
					}
					else{
						t2[0] = t1;
						if(d2 != null) d2[0] = dt1;
					}
					return false;
				}
				dt1 = distDiff0;
				dr1 = distDiffNoRoot0;
				t1 = t0;
				t0 = p;
			} 				// end of for

			dt1 = distDiff0;
			t1 = t0;
		}
		t2[0] = t1;
		if(d2 != null) d2[0] = dt1;
		return true;
	}

	/**
	 1つの3次のベクトル方程式から、とあるパラメータ値での距離の二乗と、その微分値を求める。

	 @param pParam		位置のパラメータ。大凡range(0,1)の、図形としての全体の距離比
	 @param rDist2 距離の二乗の微分値の1/2を格納する配列。
	 */
	private double calDistDiff(double pParam, double tx,double ty, double[] rDist2){

		double axx = a0 + pParam*( a1 + pParam*(a2 + pParam*a3));
		double bxx = b0 + pParam*( b1 + pParam*(b2 + pParam*b3));
		double dx = axx - tx;
		double dy = bxx - ty;
		// ax and bx are the tangent components at pParam.
		double ax =   a1 + pParam*(2.0*a2 + pParam*(3.0*a3));
		double bx =   b1 + pParam*(2.0*b2 + pParam*(3.0*b3));

		/*
		 点との距離は、
		diffN = sqrt((xx(pParam)-tx)^2 + (yy(pParam)-ty)^2)
		 ここではその二乗を返す。
		 */
		rDist2[0] = ax * dx + bx * dy;		// 距離の二乗の微分の1/2

		double distDiffNoRoot = dx*dx + dy*dy;

		return(distDiffNoRoot);

	}
}
