/*
 * Static helpers for hit testing, ellipse-arc scaling and spline handling, with no state kept
 * between calls. Hit tests take each segment of a GeneralPath, or each entry of a Vector of
 * SegmentData, and compare its dist2 with a tolerance. setSegmentData must fill that Vector from a
 * SplineNode list before getDistanceToSpline2 reads it. In SplineNode lists, a negative ending
 * marks a sub-spline head, 10 closes back to that head and 1 leaves a gap. magnifyOval finds
 * scaled radii from eigenvalues, then normalizes the angle through reviseDirection and quadrant,
 * which share the quadrant codes and tolerance.
 */
package jp.co.cybelio.graphics;

import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * ジオメトリー処理系の中でも中核となる機能を提供する。
 */
public class Geometry {
    public static final String cvsid = "$Revision: 5.1 $";
    
    /**
     * ２点間の距離を返す。
     */
    public static double distance(double x1, double y1, double x2, double y2){
    	double xd = x2-x1;
    	double yd = y2-y1;
        // Example: (0,0)-(3,4) gives sqrt(9+16) = 5.
        return Math.sqrt(Math.abs(xd*xd+yd*yd));
    }
    
    /**
     * 座標（x0, y0）が線分(x1, y1)-(x2, y2) に距離d内に近いかを返す。
     */
    public static boolean closeToLine(double x0, double y0, double x1, double y1, double x2, double y2, double d) {
	    // 外包矩形との判定
	    double tmin, tmax;
    	// Rejects early when x0 lies more than d outside the segment's x extent; for x from 1 to 5
    	// with d=1, x0=6.5 returns false.
    	if( x1 < x2 ) { tmin = x1; tmax = x2; }
    	else          { tmin = x2; tmax = x1; }
    	if( x0 < tmin - d || x0 > tmax + d) return false;
    
    	// Same early rejection against the y extent.
    	if( y1 < y2 ) { tmin = y1; tmax = y2; }
    	else          { tmin = y2; tmax = y1; }
   		if( y0 < tmin - d || y0 > tmax + d) return false;
   	
    	// 点の判定
    	double vx0 = x0 - x1;
    	double vy0 = y0 - y1;
    	double vx1 = x2 - x1;
    	double vy1 = y2 - y1;
    	// vlen is the squared length of the segment.
    	double vlen = vx1 * vx1 + vy1 * vy1;
    
    	// A zero-length segment is a single point, so plain point distance is used.
    	if( vlen == 0.0 ){
    		return distance(x0, y0, x1, y1) <= d;
    	}
    
    	// The absolute cross product divided by the segment length is the perpendicular distance
    	// to the line through both ends; (1,1) against (0,0)-(4,0) gives 4/4 = 1.
    	double vi = Math.abs(vx0*vy1 - vy0*vx1);
    	if( vi / Math.sqrt( vlen ) <= d ) return true;
    
    	return false;
    }

    /**
     * 座標（x0, y0）がＧenerallPath path内の各セグメントから距離d内に近いかを返す。
     */
    public static boolean closeToGeneralPath2(double x, double y, GeneralPath gpath, double d) {
        // The identity transform makes the iterator return the path's own coordinates.
        AffineTransform af = new AffineTransform(1.0f, 0.0f, 0.0f,  1.0f, 0.0f, 0.0f);
        PathIterator pi = gpath.getPathIterator(af);
        double[] points = new double[6];
        // One SegmentData is overwritten for every segment.
        SegmentData sd = new SegmentData(); // 毎回インスタンス生成しない
        double startx = 0.0f, starty = 0.0f;
        double curx = 0.0f, cury = 0.0f;
        // A path with no segments is never close.
        if (pi.isDone()) return false;
        
        // curx/cury track the current point and startx/starty the start of the subpath, which
        // SEG_CLOSE joins back to.
        do {
            int type = pi.currentSegment(points);
            if (type == PathIterator.SEG_MOVETO) {
                startx = points[0];
                starty = points[1];
                curx = startx; cury = starty;
            } else {
                if (type == PathIterator.SEG_LINETO) {
                    sd.set(curx, cury, points[0], points[1]);
                    curx = points[0]; cury = points[1];
                } else if (type == PathIterator.SEG_QUADTO) {
                    sd.set(curx, cury, points[0], points[1], points[2], points[3]);
                    curx = points[2]; cury = points[3];
                } else if (type == PathIterator.SEG_CUBICTO) {
                    // Cubic control points go in as offsets: the first from the current point, the
                    // second from the end point. Current (0,0), controls (1,2),(3,2), end (4,0)
                    // passes (0,0, 1,2, -1,2, 4,0).
                    sd.set(curx, cury, points[0]-curx, points[1]-cury, points[2]-points[4], points[3]-points[5], points[4], points[5]);
                    curx = points[4]; cury = points[5];
                } else if (type == PathIterator.SEG_CLOSE) {
                    // The current point is not moved here; a following SEG_MOVETO sets it.
                    sd.set(curx, cury, startx, starty);
                }
                // Returns true at the first segment whose dist2 is within d, so later segments are
                // not examined.
                if (sd.dist2(x,y) <= d) return true;
            }
            pi.next();
        } while (!pi.isDone());
        return false;
    }
    
    /**
     * ２つの直線の成す余弦を返す。
     */
    public static double cosAngle(double dx1, double dy1, double dx2, double dy2) {
        // オーバーフローを想定して一律に絶対値を採用
        // 長さが0のときは１を返す（cos(0)扱い）
        double len = Math.sqrt(Math.abs(dx1*dx1+dy1*dy1));
        // A zero-length vector counts as angle 0, giving 1. Example: (1,0) and (0,1) give 0/(1*1)
        // = 0.
        if (len == 0.0) return 1.0;
        double l2 = Math.sqrt(Math.abs(dx2*dx2+dy2*dy2));
        if (l2 == 0.0) return 1.0;
        return (dx1*dx2+dy1*dy2)/(len*l2);
    }
    
    /**
     * 楕円弧の座標変換、計算用
     */
    private final static double ORTHOGONAL_TOLERANCE = 9.5367431640625e-07;
    /**
     * Even codes are axis directions and odd codes the open quadrants between them,
     * counterclockwise from +X; reviseDirection depends on their difference mod 8.
     */
    private final static int QUADRANT_XPLUS = 0, QUADRANT_1 = 1, QUADRANT_YPLUS = 2, QUADRANT_2 = 3,
	QUADRANT_XMINUS = 4, QUADRANT_3 = 5, QUADRANT_YMINUS = 6, QUADRANT_4 = 7;
    
    /**
     * 楕円弧の座標変換、計算用
     */
    public static AffineTransform getAffineTransform(double x,double y, double angle_x, double angle_y) {
        // The direction vector is normalized to unit length, giving a rotation to that direction
        // followed by translation to (x,y). Example: (0,2) becomes (0,1), so local (1,0) maps to
        // (x, y+1).
        double h = Math.sqrt(angle_x*angle_x+angle_y*angle_y);
        // A zero direction gives a pure translation.
        if (h == 0.0) return new AffineTransform(1,0,0,1, x, y);
        angle_x /= h;
        angle_y /= h;
        return new AffineTransform(angle_x,angle_y,-angle_y,angle_x,x,y);
    }
    
    /**
     * 楕円弧の座標変換、計算用
     */
    public static double magnifiedDirection(double scalex, double scaley, double theta) {
        if (scalex == 0 || scaley == 0) {
            return theta;
        }
        // Angle of the direction theta after scaling x by scalex and y by scaley; theta=45 degrees
        // with scalex=2, scaley=1 gives atan2(0.707, 1.414), about 26.6 degrees.
        return Math.atan2(Math.sin(theta)*scaley, Math.cos(theta)*scalex);
    }
    
    /**
     * 楕円弧の座標変換、計算用
     */
    public static double magnifyOval(double a, double b, double alpha, double h, double v,
        Point2D.Double magnified, double direction) {
        // a, b  元の半径
        // h, v  倍率
        // magnified に新しい半径を返す
        // alpha は X+ に対して楕円の長軸の成す角度

        // フェイルセーフ機能（値が正常でないとき倍率関係なく a,bを単純にリターン）
        if (a == 0.0 || b == 0.0) {magnified.x=a; magnified.y=b; return alpha;}
        if (h == 0.0 || v == 0.0) {magnified.x=a; magnified.y=b; return alpha;}
        double cosa = Math.cos(alpha);
        double sina = Math.sin(alpha);

        // Rows are the ellipse axes rotated by alpha and divided by a/2 and b/2, so with no
        // scaling the eigenvalues come out as (2/a)^2 and (2/b)^2 and the radii below come back as
        // a and b.
        double mm_11 = cosa*2/a;
        double mm_12 = sina*2/a;
        double mm_21 =-sina*2/b;
        double mm_22 = cosa*2/b;
        // Dividing the columns by h and v applies the inverse scale, so the quadratic form
        // describes the scaled ellipse.
        mm_11/=h; mm_12/=v; mm_21/=h; mm_22/=v;
        // mm2 * mm2T
        double D_pp = mm_11*mm_11+mm_21*mm_21;
        double D_pq = mm_11*mm_12+mm_21*mm_22;
        double D_qq = mm_12*mm_12+mm_22*mm_22;

        // 固有値を求める
        double K = Math.sqrt((D_pp-D_qq)*(D_pp-D_qq) + 4.0*D_pq*D_pq);
        double x = (D_pp+D_qq+K)/2.0;
        double y = (D_pp+D_qq-K)/2.0;
        // xは大きい方（注意 Xの倍率を大きくしてもこのXに対応する固有値は小さくなることに注意）
        // その２．ベクトルを求める
        double vx1,vy1,vx2,vy2;
        double ax,ay;

        // A zero eigenvalue would make a radius infinite, so the input radii are returned.
        if (x == 0 || y == 0) {magnified.x=a; magnified.y=b; return alpha;}
        //yの方はもちろん短い方に対応、現行処理と同じにする
        if (Math.abs(x-D_pp) > Math.abs(x-D_qq)) {vx1 = D_pq; vy1 = x-D_pp;}
        else                                     {vx1 = x-D_qq; vy1 = D_pq;}
        if (Math.abs(y-D_pp) > Math.abs(y-D_qq)) {vx2 = D_pq; vy2 = y-D_pp;}// y側は小さい方
        else                                     {vx2 = y-D_qq; vy2 = D_pq;}


        //その３、固有値から半径を求める
        magnified.x=2.0/Math.sqrt(Math.abs(x));
        magnified.y=2.0/Math.sqrt(Math.abs(y));

        if (vx1==0 && vy1==0) return alpha;
        if (vx2==0 && vy2==0) return alpha;

        // 固有ベクトルの direction 方向成分
        double cosD = Math.cos(direction);
        double sinD = Math.sin(direction);
        // Projections of each eigenvector on the unit vector at angle direction.
        double lox_mul_d1 = (vx1)*cosD+(vy1)*sinD;
        double lox_mul_d2 = (vx2)*cosD+(vy2)*sinD;

        // どちらも0なら元の角度を返す
        if (lox_mul_d1==0 && lox_mul_d2==0) return alpha;

        // Flipping the sign makes each eigenvector point along direction instead of away from it.
        if (lox_mul_d1 < 0) {vx1 = -vx1; vy1 = -vy1; lox_mul_d1 = -lox_mul_d1;}
        if (lox_mul_d2 < 0) {vx2 = -vx2; vy2 = -vy2; lox_mul_d2 = -lox_mul_d2;}


        // The eigenvector closer to direction wins and the radii swap so magnified.x stays paired
        // with it. In the example with direction=0, (0.75,0) wins, giving radii 4 and 2 at angle
        // 0.
        if (lox_mul_d1 < lox_mul_d2) {vx1 = vx2; vy1 = vy2; K = y; y=x; x=K; double tmpx = magnified.x; magnified.x=magnified.y; magnified.y=tmpx; }// 成分の大きい方のベクトルを採用し、半径を入れ替える

        ax = vx1;
        ay = vy1;
        if (ax==0 && ay==0) return alpha;
        // The atan2 result can lie a quarter or half turn from alpha; reviseDirection brings it
        // back into alpha's quadrant.
        return reviseDirection(Math.atan2(ay,ax), alpha, magnified);// alpha(楕円の傾き角度)の修正
    }

    /**
     * 楕円弧の座標変換、計算用
     */
    private static final double reviseDirection(double direction, double alpha, Point2D.Double magnified) {
        // Equal angles need no change and skip the quadrant lookup.
        if (direction == alpha) return direction;
        // The difference of quadrant codes is taken mod 8, so 2 means a quarter turn
        // counterclockwise ahead of alpha.
        int d_q = quadrant(direction) - quadrant(alpha);
        if (d_q<0) d_q+=8;
        switch (d_q) {
            case 0:
                return direction;
            // A quarter turn ahead is undone by subtracting π/2, and the radii are swapped so the
            // ellipse keeps its shape. alpha=0.1 with direction≈1.67 gives 0.1 and swapped radii.
            case 2:
                direction -= Math.PI/2.0; if (direction < -Math.PI) {direction +=Math.PI*2.0;}
                double tmp = magnified.x; magnified.x=magnified.y; magnified.y=tmp;// 長短の軸を入れ替え
                return direction;
            // A half turn describes the same axis, so only the angle changes, wrapped into (-π,
            // π].
            case 4:
                direction += Math.PI; if (direction > Math.PI) {direction -=Math.PI*2.0;}
                return direction;
            case 6:
                direction += Math.PI/2.0; if (direction > Math.PI) {direction -=Math.PI*2.0;}
                tmp = magnified.x; magnified.x=magnified.y; magnified.y=tmp;
                return direction;
            default:
        }
        // Odd differences, with one angle on an axis and the other inside a quadrant, return NaN.
        return Double.NaN;
    }

    /**
     * 楕円弧の座標変換、計算用
     */
    private static final int quadrant(double d) {
        while (d>  Math.PI) d-=Math.PI*2.0;
        while (d< -Math.PI) d+=Math.PI*2.0;
        // After wrapping into [-π, π], angles within ORTHOGONAL_TOLERANCE of an axis get that axis
        // code. Examples: π/2 gives QUADRANT_YPLUS, 1.0 gives QUADRANT_1, -3.0 gives QUADRANT_3.
        if (d >= 0) {
            if (d >=  Math.PI/2.0)              {if (d > Math.PI - ORTHOGONAL_TOLERANCE)                 {return QUADRANT_XMINUS;}
                                                 else if (d < Math.PI/2.0 + ORTHOGONAL_TOLERANCE)        {return QUADRANT_YPLUS;}
                                                 else                                                    {return QUADRANT_2;}}
            else if (d <  ORTHOGONAL_TOLERANCE) {return QUADRANT_XPLUS;}
            else if (d >  Math.PI/2.0 - ORTHOGONAL_TOLERANCE)           {return QUADRANT_YPLUS;}
            else                                {return QUADRANT_1;}
        } else {
            if (d >= -Math.PI/2.0)              {if (d > -ORTHOGONAL_TOLERANCE)                          {return QUADRANT_XPLUS;}
                                                 else if (d <-Math.PI/2.0 + ORTHOGONAL_TOLERANCE)        {return QUADRANT_YMINUS;}
                                                 else                                                    {return QUADRANT_4;}}
            else if (d < -Math.PI + ORTHOGONAL_TOLERANCE)               {return QUADRANT_XMINUS;}
            else if (d > -Math.PI/2.0 - ORTHOGONAL_TOLERANCE)           {return QUADRANT_YMINUS;}
            else                                {return QUADRANT_3;}
        }
    }
    
    /**
     * 楕円弧の座標変換、計算用
     */
    public static Point2D.Double rotate(double th,double old_x,double old_y) {
        // 原点を中心に座標系を回転
        // (x',y')=(x*cosθ-y*sinθ ,x*sinθ+y*cosθ )
        double cosa = Math.cos(th);
        double sina = Math.sin(th);
        // Example: th=π/2 maps (1,0) to about (0,1).
        return new Point2D.Double(old_x*cosa-old_y*sina,old_x*sina+old_y*cosa);
    }
    
    /**
     * 楕円弧の座標変換、計算用
     */
    public static Point2D.Double rotate(
    	double ax,double ay,
    	double th,
    	double align_x,double align_y ) {

        // 中心（ax,ay）で座標系を回転する
        double x=align_x-ax, y=align_y-ay;
        // The offset from (ax,ay) is rotated and shifted back; center (1,1), th=π, point (2,1)
        // gives about (0,1).
        double cos = Math.cos(th);
        double sin = Math.sin(th);
        return new Point2D.Double(ax+x*cos-y*sin,ay+x*sin+y*cos);

    }
    
    /**
     * 線分(x1,y1)-(x2,y2)に２次ベジェ(x2,y2)-(x3,y3)が接続したときの
     * ベジェの接線の回転角を返す
     */
    public static double getRotationAngle(
    	double x1, double y1, double x2, double y2,
    	double x3, double y3) {

        double theta1 = 0;
        double theta2 = 0;
        double dx = x2-x1;
        double dy = y2-y1;
        // A zero-length first segment leaves theta1 at 0.
        if (dx != 0 || dy != 0) theta1 = Math.atan2(dy,dx);
        // (x3,y3) is shifted by the first segment's offset before its angle is taken from the
        // origin.
        x3 = dx+x3; y3 = dy+y3;// start座標系に戻す
        if (x3 != 0 || y3 != 0) theta2 = Math.atan2(y3,x3);
        // The difference is returned without wrapping, so it can lie outside (-π, π]. Example:
        // (dx,dy)=(1,0) and (x3,y3)=(-1,1) give theta2=π/2 and a result of π/2.
        double theta = theta2 - theta1;
        if  (theta2 < -Math.PI) theta2+=Math.PI*2.0;
        if (theta2 > Math.PI) {theta2-=Math.PI*2.0;}
        return theta;
    }
    
    /**
     * ベジェ曲線の一部を切りだす。
     * 効率よくないから使わないこと
     */
    public static CubicCurve2D.Double getSubCubicCurve(
    	CubicCurve2D.Double curve, double t1,double t2) {
        double bx,by,cx,cy,dx,dy,ax,ay;// curve
        double nx1,nx2,ny1,ny2;// new spline
        double nx1a,nx2b,ny1a,ny2b;// aux·new anchors(a,b)
        // The getters of CubicCurve2D.Double return Point2D.Double, so the casts hold.
        Point2D.Double p1 = (Point2D.Double)curve.getP1();
        Point2D.Double c1 = (Point2D.Double)curve.getCtrlP1();
        Point2D.Double c2 = (Point2D.Double)curve.getCtrlP2();
        Point2D.Double p2 = (Point2D.Double)curve.getP2();
        // Locals are renamed: a is P1, d is ctrl1, c is ctrl2 and b is P2.
        ax=p1.x; ay=p1.y; dx=c1.x; dy=c1.y; cx=c2.x; cy=c2.y; bx=p2.x; by=p2.y;

        // new spline nx1,ny1(t1) nx2,ny2(t2)
        nx1  =ax+t1*(3*(dx-ax)+t1*(3*(cx-2*dx+ax)+t1*(bx-3*cx+3*dx-ax)));
        ny1  =ay+t1*(3*(dy-ay)+t1*(3*(cy-2*dy+ay)+t1*(by-3*cy+3*dy-ay)));
        nx2  =ax+t2*(3*(dx-ax)+t2*(3*(cx-2*dx+ax)+t2*(bx-3*cx+3*dx-ax)));
        ny2  =ay+t2*(3*(dy-ay)+t2*(3*(cy-2*dy+ay)+t2*(by-3*cy+3*dy-ay)));

        // aux·new anchors(a,b)
        nx1a =            (dx-ax+t1*(2*(cx-2*dx+ax)+t1*(bx-3*cx+3*dx-ax)))*(t2-t1)+nx1;
        ny1a =            (dy-ay+t1*(2*(cy-2*dy+ay)+t1*(by-3*cy+3*dy-ay)))*(t2-t1)+ny1;
        nx2b = nx2-(dx-ax+t2*(2*(cx-2*dx+ax)+t2*(bx-3*cx+3*dx-ax)))*(t2-t1);
        ny2b = ny2-(dy-ay+t2*(2*(cy-2*dy+ay)+t2*(by-3*cy+3*dy-ay)))*(t2-t1);

        return new CubicCurve2D.Double(
        	nx1,ny1,nx1a,ny1a,nx2b,ny2b,nx2,ny2);
    }
    
    /**
     * ベクトル系へ変換
     */
    public static void setSegmentData(Vector splineAtr, Vector seg_dat_s) {
        int num=splineAtr.size();
        // With fewer than two nodes the output Vector is left as it was.
        if (num < 2) return;
        // setSize keeps the existing SegmentData objects at lower indices so they are reused; new
        // slots start null.
        seg_dat_s.setSize(num);
        SplineNode atr = (SplineNode)splineAtr.get(0);
        SplineNode atr_head = null;
        SegmentData seg_dat;
        double sx,sy,fx,fy;// to bx, by
        double bx,by,ex,ey;
        for (int i=0; i<num; i++) {
            // ending 1 marks a gap: its slot is null and no segment starts at this node.
            if (atr.ending == 1) {
                seg_dat_s.set(i,null);
                if (i+1 < num) atr = (SplineNode)splineAtr.get(i+1);
                continue;
            } else {if (atr.ending < 0) {atr_head = atr;}}// スプラインヘッド退避
            // A segment leaves the current node from x,y with the outgoing handle fx,fy.
            sx =  atr.x; sy =  atr.y; fx = atr.fx; fy = atr.fy;

            // to
        	if (atr.ending == 10) {atr = atr_head;}
        	else {atr = (SplineNode)splineAtr.get(i+1);}
            // The end node is the next node, or the saved head when ending is 10; its x,y and
            // incoming handle bx,by are used.
            bx = atr.x; by = atr.y; ex = atr.bx; ey = atr.by;

            seg_dat = (SegmentData)seg_dat_s.get(i);
            if (seg_dat==null) {
                seg_dat = new SegmentData();
                seg_dat_s.set(i, seg_dat);
            }

            // The degree comes from the end node's pdeg; 3 passes both handles, 2 or 20 passes
            // fx,fy as the quadratic control, and 1 passes the end points only.
            seg_dat.degree = atr.pdeg;
            if (seg_dat.degree==3) {seg_dat.set(sx,sy,fx,fy,ex,ey,bx,by);}
            else if (seg_dat.degree==2 || seg_dat.degree == 20) {seg_dat.set(sx,sy,fx,fy,bx,by);}
            else if (seg_dat.degree==1) {seg_dat.set(sx,sy,bx,by);}
            // それ以外の次数は何もしない

            if (atr.ending < 0) {
                // After an ending-10 node, atr is the head, whose ending is negative, so this
                // moves atr on to node i+1 for the next iteration.
                if (i+1 < num) atr = (SplineNode)splineAtr.get(i+1);
            }
        }
    }
    
    /**
     * 点とスプラインの距離
     */
    public static double getDistanceToSpline2(double x, double y, Vector seg_dat_s) {// seg_dat_sにはspline2.segmentDataが入っている必要あり
        int num=seg_dat_s.size();
        // Minimum of dist2 over every entry, seeded with entry 0.
        double dl,dl2 = ((SegmentData)seg_dat_s.get(0)).dist2(x,y);
        for (int i=1; i<num; i++) {
            dl = ((SegmentData)seg_dat_s.get(i)).dist2(x,y);
            if (dl < dl2) dl2 = dl;
        }
        return dl2;
    }
    
    /**
     * スプラインを回転させる。
     */
    public static void rotateSpline(Vector splineAtr, double ax,double ay,double angle) {
        SplineNode atr=null;
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        double x,y;
        double bx,by,fx,fy;
        int num=splineAtr.size();
        for (int i=0; i<num; i++) {
            atr = (SplineNode)splineAtr.get(i);
            // Translate()と同じ処理
            x = atr.x-ax; y = atr.y-ay;
            // Rotates the node position about (ax,ay).
            atr.x = ax+x*cosa-y*sina;
            atr.y = ay+x*sina+y*cosa;
            // Bezier 方向
            // 0,1,3 は相対ベクトルなので回転のみ行う
            // 2,20 は絶対座標なので中心(ax,ay)の周りに回転する
            if (atr.pdeg==0 || atr.pdeg==1 || atr.pdeg==3) {
                bx =  atr.bx;  by = atr.by;
                // Example: angle π/2 turns the relative handle (1,0) into about (0,1).
                atr.bx = bx*cosa-by*sina;
                atr.by = bx*sina+by*cosa;
            } else if (atr.pdeg==2 || atr.pdeg==20) {// 20の場合も2として扱う
                bx =  atr.bx;  by = atr.by;
                bx-=ax; by-=ay;
                atr.bx = ax+(bx*cosa-by*sina);
                atr.by = ay+(bx*sina+by*cosa);
            }
            // The outgoing handle follows the same rule by ndeg, matching splineToGeneralPath,
            // which adds fx,fy to x,y for degree 3 and uses them directly for degree 2.
            if (atr.ndeg==0 || atr.ndeg==1 || atr.ndeg==3) {
                fx =  atr.fx;  fy = atr.fy;
                atr.fx = fx*cosa-fy*sina;
                atr.fy = fx*sina+fy*cosa;
            } else if (atr.ndeg==2 || atr.ndeg == 20) {
                fx =  atr.fx;  fy = atr.fy;
                fx-=ax; fy-=ay;
                atr.fx = ax+(fx*cosa-fy*sina);
                atr.fy = ay+(fx*sina+fy*cosa);
            }
        }
    }
    
    /**
     * Splineアトリビュートセットから，GeneralPathを生成する
     */
    public static GeneralPath splineToGeneralPath(Vector Satr, int wr) {
        // The dummy node stands in as head until a node with negative ending is seen.
        SplineNode dummy_satr = new SplineNode();
        GeneralPath result_path = new GeneralPath();
        result_path.setWindingRule(wr);
        SplineNode satr, satr_head = dummy_satr;
        SplineNode n_satr;
        int i,n_spline;
    
        n_spline = Satr.size();
        // Fewer than two nodes give an empty path with only its winding rule set.
        if (n_spline < 2) {return result_path;}
    
        satr = (SplineNode)Satr.get(0);
        result_path.moveTo((float)satr.x, (float)satr.y);
        // i runs up to n_spline so that a last node with ending 10 can still draw its closing
        // segment; otherwise that pass does nothing.
        for (i=1; i<=n_spline; i++) {
            if (satr.ending == 10 || i != n_spline) {
                if (satr.ending < 0) satr_head = satr;// スプラインヘッド退避
                if (satr.ending == 10) {n_satr = satr_head;}
                else {n_satr = (SplineNode)Satr.get(i);}
                // Bezier曲線を生成
                if (satr.ndeg==3) {
                    // Controls are the current node plus fx,fy and the next node plus its bx,by.
                    result_path.curveTo((float)(satr.x  + satr.fx), (float)(satr.y  + satr.fy),
                        (float)(n_satr.x+n_satr.bx), (float)(n_satr.y + n_satr.by),
                        (float)n_satr.x, (float)n_satr.y);
                } else if (satr.ndeg == 20 || satr.ndeg == 2) {
                    result_path.quadTo(
                    (float)(satr.fx),(float)(satr.fy),
                    (float)(n_satr.x),(float)(n_satr.y));
                } else if (satr.ndeg == 1) {
                    result_path.lineTo((float)n_satr.x,(float)n_satr.y);
                } else {
                    // Any other degree moves without drawing.
                    result_path.moveTo((float)n_satr.x,(float)n_satr.y);
                }
                if (satr.ending == 10) {
                    // After closing, the path moves to node i so the next sub-spline starts a new
                    // subpath.
                    result_path.closePath();// 線を結ぶ
                    if (i < n_spline) {
                        n_satr = (SplineNode)Satr.get(i);
                        result_path.moveTo((float)n_satr.x,(float)n_satr.y);
                    }
                }
                if (i<n_spline) satr = n_satr;
            }
        }
        return result_path;
    }
    
    /**
     * 線分の始点を短縮させる
     */
    public static Point2D.Double cutLineHead(double x1, double y1, double x2, double y2, double len) {
        // Point at distance len from (x1,y1) toward (x2,y2); (0,0)-(10,0) with len 3 gives (3,0).
        // len beyond the length goes past (x2,y2).
        double ratio, all_len = distance(x1,y1,x2,y2);
        if (all_len == 0) ratio = 1;
        else ratio = len/all_len;
        return new Point2D.Double(x1+ratio*(x2-x1),y1+ratio*(y2-y1));
	}
    
    /**
     * 線分の終点を短縮させる
     */
    public static Point2D.Double cutLineTail(double x1, double y1, double x2, double y2, double len) {
        // Mirror of cutLineHead measured back from (x2,y2); (0,0)-(10,0) with len 3 gives (7,0).
        double ratio, all_len = distance(x1,y1,x2,y2);
        if (all_len == 0) ratio = 1;
        else ratio = len/all_len;
        return new Point2D.Double(x2-ratio*(x2-x1),y2-ratio*(y2-y1));
	}
    
    /**
     * 楕円弧の終点を短縮させる。短縮させた角度を返す。
     */
    static public double cutArcEnd(double x, double y, double a, double b, double len) {
        // (x,y)および半径(a,b)から接線ベクトルの長さを求め、lenに対応する角度を計算する
        double vx,vy; double hyp;
        double cosa;
        double cos2 = 0;
        // (vx,vy) is (-y·a/b, x·b/a), and hyp its length.
        vx =-y*a/b; vy = x*b/a;
        hyp = Math.sqrt(vx*vx + vy*vy);
        if (hyp > 0) {// 異常値はキャンセル
            // Example: x=2, y=0, a=2, b=1 gives hyp=1, and len=0.5 returns toDegrees(0.5), about
            // 28.6. hyp of 0 returns 0.
            cosa = len/hyp;
            cos2 = Math.toDegrees(cosa);
        }
	    return cos2;
    }
    
    /**
     * ベジェ曲線の終点を短縮させる。短縮させたパラメータの値を返す。
     */
    public static double cutBezierEnd(SegmentData seg_dat, double t, double len,
    	int cal_direction) {
        // 接線方向にlenだけ進めた点に最も近い曲線上のパラメータとの差を返す
        Point2D.Double vpt = seg_dat.getTangent(t);
        Point2D.Double bpt;
        double rt,hyp;
        hyp = Math.sqrt(vpt.x*vpt.x+vpt.y*vpt.y);
        if (hyp > 0) {
            bpt = seg_dat.getPoint(t);
            // Steps len along the unit tangent, forward or back by the sign of cal_direction, and
            // returns how far the nearest curve parameter lies from t.
            rt = seg_dat.getClosestPoint(
                bpt.x+cal_direction*len*vpt.x/hyp,
                bpt.y+cal_direction*len*vpt.y/hyp);// 最接近する点
	        t = Math.abs(t-rt);
        } else {t = 0.0;}
        return t;
    }
    
    /**
     * 矢印GeneralPathを生成して、セットする。
     */
    public static void setArrow(GeneralPath gp, double x, double y, double angle_x, double  angle_y,
        boolean align_end, boolean upright,
        AffineTransform mat) {
        AffineTransform mat2 = null;
        // アップライトでないなら上下反転
        if (!upright) {
            mat2= new AffineTransform(1,0,0,-1, 0, 0);
            gp.transform(mat2);
        }
        // Rotates to (angle_x, angle_y) and moves to (x,y); mat, if given, is applied last.
        mat2 = getAffineTransform(x,y,angle_x,angle_y);
        gp.transform(mat2);
        if (mat != null) gp.transform(mat);
    }
}
