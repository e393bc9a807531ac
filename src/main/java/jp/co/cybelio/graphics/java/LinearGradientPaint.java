/*
 * Builds java.awt.GradientPaint objects for simple linear fills, and uses them to imitate cross,
 * round, square and reverse-square gradients on a Graphics2D. The two factory methods only compute
 * end points and return a paint. setXGradientPaint dispatches by pattern to one of two helpers.
 * Each helper sets both a clip and a cyclic paint on the Graphics2D for one quarter of the
 * rectangle chosen by direction, so covering the whole rectangle takes one fill per direction 0 to
 * 3, and the clip stays set on g afterwards.
 */
package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * リニアグラデーションを行うためのメソッドを集めたクラス
 */
public class LinearGradientPaint {

    public static final String cvsid = "$Revision: 5.0 $";

    /**
     *  ２次元GraphicsにセットしてDeviceGraphicsで、グラディエンションを有効とするパラメータを生成して返す。
     * @param  x1             リニア開始x 座標
     * @param  y1             リニア開始y 座標
     * @param  color0         座標１での色
     * @param  x2             リニア終点x 座標
     * @param  y2             リニア終点y 座標
     * @param  color2         座標2での色
     * @param  cycle          GradientPaintのサイクリックリピートの有効無効
     * @return                GradientPaintクラスのインスタンス
     */
    public static GradientPaint getGradientPaint(
            double x1, double y1, Color color0,
            double x2, double y2, Color color2, boolean cycle) {


        // Coordinates are truncated toward zero to whole pixels, so 10.9 becomes 10.
        return new GradientPaint((int) x1, (int) y1, color0,
                (int) x2, (int) y2, color2, cycle);

    }

    /**
     *  矩形（ｘ・ｙ・ｗ・ｈ）とleftAngle(0-7)に応じたGradientPaintを生成して返す
     * @param  x           GradientRectの左上x 座標
     * @param  y           GradientRectの左上y 座標
     * @param  w           GradientRectの幅
     * @param  h           GradientRectの高さ
     * @param  c1          開始色
     * @param  c2          終了色
     * @param  leftAngle   グラデーションの方向（0-7）
     * @return             GradientPaintクラスのインスタンス
     */
    public static GradientPaint getIGradientPaint(double x, double y, double w,
            double h, Color c1, Color c2, int leftAngle) {

        Object o = null;

        int gx1 = 0;
        int gy1 = 0;
        int gx2 = 0;
        int gy2 = 0;

        int in_x = (int) x;
        int in_y = (int) y;
        int in_w = (int) w;
        int in_h = (int) h;

        // leftAngle picks the axis: 0 left to right, 1 right to left, 2 top to bottom, 3 bottom to
        // top, 4 bottom-left to top-right, 5 bottom-right to top-left, 6 top-right to bottom-left,
        // 7 top-left to bottom-right. Any other value leaves both points at (0, 0).
        switch (leftAngle) {
        case 0:
            gx1 = in_x;
            gy1 = in_y;
            gx2 = in_x + in_w;
            gy2 = in_y;
            break;
        case 1:
            gx1 = in_x + in_w;
            gy1 = in_y;
            gx2 = in_x;
            gy2 = in_y;
            break;
        case 2:
            gx1 = in_x;
            gy1 = in_y;
            gx2 = in_x;
            gy2 = in_y + in_h;
            break;
        case 3:
            gx1 = in_x;
            gy1 = in_y + in_h;
            gx2 = in_x;
            gy2 = in_y;
            break;
        case 4:
            gx1 = in_x;
            gy1 = in_y + in_h;
            gx2 = in_x + in_w;
            gy2 = in_y;
            break;
        case 5:
            gx1 = in_x + in_w;
            gy1 = in_y + in_h;
            gx2 = in_x;
            gy2 = in_y;
            break;
        case 6:
            gx1 = in_x + in_w;
            gy1 = in_y;
            gx2 = in_x;
            gy2 = in_y + in_h;
            break;
        case 7:
            gx1 = in_x;
            gy1 = in_y;
            gx2 = in_x + in_w;
            gy2 = in_y + in_h;
            break;
        }

        // Non-cyclic, so beyond either end point the nearer end color continues unchanged.
        o = new GradientPaint(gx1, gy1, c1, gx2, gy2, c2, false);

        return (GradientPaint) o;
    }
    
    /**
     * ポリゴンのためのグラデーションをセットする
     * @param g               セット対象の２次元Graphics
     * @param x               ポリゴンの含む矩形左上x座標
     * @param y               ポリゴンの含む矩形左上y座標
     * @param w               ポリゴンの含む矩形の幅
     * @param h               ポリゴンの含む矩形の高さ
     * @param startColor      グラデーション開始の色
     * @param endColor        グラデーション終点の色
     * @param pattern         グラデーションの型
     * @param direction       グラデーションの方向
     */
    public static void setXGradientPaint(Graphics2D g,
            double x, double y, double w, double h,
            Color startColor, Color endColor, int pattern, int direction)
    {

        // gradation type
        //      0: Cross gradation
        //      1: Round gradation
        //      2: Square gradation
        //      3: Reverse square gradation

        if (pattern == 0 || pattern == 1) {
            // Cross and round share geometry and keep codes 0 and 1, while square types 2 and 3
            // reach the second helper as 0 and 1; any other pattern leaves g untouched.
            setXGradientPaint1(g, x, y, w, h, startColor, endColor,
                    pattern, direction);
        } else if (pattern == 2 || pattern == 3) {

            setXGradientPaint2(g, x, y, w, h, startColor, endColor,
                    pattern - 2, direction);
        }
    }

    /**
     * Handles one quadrant: direction 0 is top-left, 1 bottom-left, 2 bottom-right and 3
     * top-right, and the start and end points are mirrored to match.
     */
    private static void setXGradientPaint1(Graphics2D g,
            double x, double y, double w, double h,
            Color startColor, Color endColor, int pattern, int direction) {

        // gradation type
        //      0: Cross gradation
        //      1: Round gradation

        double gx1 = 0;
        double gy1 = 0;
        double gx2 = 0;
        double gy2 = 0;
        double w2 = w / 2;
        double h2 = h / 2;
        double cx = x + w2;
        double cy = y + h2;
        double r = Math.sqrt(h * h + w * w) / 2;
        double rt = Math.min(w, h);
        // For the cross pattern the start point is the foot of the perpendicular from the end
        // point, an edge midpoint, onto the quadrant's diagonal, so the diagonal gets startColor.
        // Example: w 200 and h 100 give rr = 100²/50000 = 0.2, rw 20 and rh 10. The start (cx −
        // 20, cy − 10) lies on the diagonal, and the end is the top midpoint (cx, cy − 50).
        double rr = rt * rt / (w * w + h * h);
        double rw = w2 * rr;
        double rh = h2 * rr;
        int in_x = (int) x;
        int in_y = (int) y;
        int in_w = (int) w;
        int in_h = (int) h;

        // Odd integer sizes are rounded up so the two halves are whole and together cover the
        // rectangle; w 7 gives in_w 8 and quadrants 4 wide at in_x and in_x + 4.
        if (in_w % 2 == 1) {
            in_w++;
        }
        if (in_h % 2 == 1) {
            in_h++;
        }
        int in_w2 = in_w / 2;
        int in_h2 = in_h / 2;

        switch (direction) {
        case 0:
            if (pattern == 0) {
                gx1 = cx - rw;
                gy1 = cy - rh;
                if (w >= h) {
                    gx2 = x + w2;
                    gy2 = y;
                } else {
                    gx2 = x;
                    gy2 = y + h2;
                }
            } else {
                // Round: the axis runs at 45 degrees from the center to (cx − r, cy − r), giving
                // level (dax + day)/diagonal. With w 30 and h 40, r is 25 and a corner gets 35/50
                // = 0.7.
                gx1 = cx;
                gy1 = cy;
                gx2 = cx - r;
                gy2 = cy - r;
            }
            // setClip replaces any clip already on g.
            g.setClip(in_x, in_y, in_w2, in_h2);
            break;
        case 1:
            if (pattern == 0) {
                gx1 = cx - rw;
                gy1 = cy + rh;
                if (w >= h) {
                    gx2 = x + w2;
                    gy2 = y + h;
                } else {
                    gx2 = x;
                    gy2 = y + h2;
                }
            } else {
                gx1 = cx;
                gy1 = cy;
                gx2 = cx - r;
                gy2 = cy + r;
            }
            g.setClip(in_x, in_y + in_h2, in_w2, in_h2);
            break;
        case 2:
            if (pattern == 0) {
                gx1 = cx + rw;
                gy1 = cy + rh;
                if (w >= h) {
                    gx2 = x + w2;
                    gy2 = y + h;
                } else {
                    gx2 = x + w;
                    gy2 = y + h2;
                }
            } else {
                gx1 = cx;
                gy1 = cy;
                gx2 = cx + r;
                gy2 = cy + r;
            }
            g.setClip(in_x + in_w2, in_y + in_h2, in_w2, in_h2);
            break;
        case 3:
            if (pattern == 0) {
                gx1 = cx + rw;
                gy1 = cy - rh;
                if (w >= h) {
                    gx2 = x + w2;
                    gy2 = y;
                } else {
                    gx2 = x + w;
                    gy2 = y + h2;
                }
            } else {
                gx1 = cx;
                gy1 = cy;
                gx2 = cx + r;
                gy2 = cy - r;
            }
            g.setClip(in_x + in_w2, in_y, in_w2, in_h2);
            break;
        }
        // Cyclic, so points beyond the start line mirror the gradient. For the cross pattern this
        // shades the half of the quadrant past the diagonal toward the other edge midpoint, which
        // lies the same distance from the diagonal.
        g.setPaint(new GradientPaint((int) gx1, (int) gy1, startColor,
                (int) gx2, (int) gy2, endColor, true));

    }

    /**
     * Handles one triangle joining the center to an edge: direction 0 top, 1 left, 2 bottom, 3
     * right. Pattern 0 shows min(dax/w2, day/h2) and pattern 1 shows the max, as types 2 and 3 do
     * in CrossGradientContext.
     */
    private static void setXGradientPaint2(Graphics2D g,
            double x, double y, double w, double h,
            Color startColor, Color endColor, int pattern, int direction) {

        // gradation type
        //      2: Square gradation
        //      3: Reverse square gradation

        double gx1 = 0;
        double gy1 = 0;
        double gx2 = 0;
        double gy2 = 0;
        int[] px = new int[3];
        int[] py = new int[3];
        double right = x + w;
        double bottom = y + h;
        double cx = x + w / 2;
        double cy = y + h / 2;

        int in_x = (int) x;
        int in_y = (int) y;
        int in_w = (int) w;
        int in_h = (int) h;

        if (in_w % 2 == 1) {
            in_w++;
        }
        if (in_h % 2 == 1) {
            in_h++;
        }

        int inw = in_x + in_w / 2;
        int inh = in_y + in_h / 2;
        int r = in_x + in_w;
        int b = in_y + in_h;

        // The first vertex is the rounded center; the other two are the ends of the chosen edge on
        // the even-rounded rectangle.
        px[0] = inw;
        py[0] = inh;

        switch (direction) {
        case 0:
            if (pattern == 0) {
                // Top edge, pattern 0: the axis runs from (cx, y) to (x, y), so the level is the
                // horizontal offset over w/2. With w 100, a point 25 left of the center gets 0.5.
                gx1 = cx;
                gy1 = y;
                gx2 = x;
                gy2 = y;
            } else {
                gx1 = cx;
                gy1 = cy;
                gx2 = cx;
                gy2 = y;
            }
            px[1] = r;
            py[1] = in_y;
            px[2] = in_x;
            py[2] = in_y;
            break;
        case 1:
            if (pattern == 0) {
                gx1 = x;
                gy1 = cy;
                gx2 = x;
                gy2 = bottom;
            } else {
                gx1 = cx;
                gy1 = cy;
                gx2 = x;
                gy2 = cy;
            }
            px[1] = in_x;
            py[1] = in_y;
            px[2] = in_x;
            py[2] = b;
            break;
        case 2:
            if (pattern == 0) {
                gx1 = cx;
                gy1 = bottom;
                gx2 = right;
                gy2 = bottom;
            } else {
                gx1 = cx;
                gy1 = cy;
                gx2 = cx;
                gy2 = bottom;
            }
            px[1] = in_x;
            py[1] = b;
            px[2] = r;
            py[2] = b;
            break;
        case 3:
            if (pattern == 0) {
                gx1 = right;
                gy1 = cy;
                gx2 = right;
                gy2 = y;
            } else {
                gx1 = cx;
                gy1 = cy;
                gx2 = right;
                gy2 = cy;
            }
            px[1] = r;
            py[1] = b;
            px[2] = r;
            py[2] = in_y;
            break;
        }
        g.setClip(new Polygon(px, py, 3));
        // Cyclic is needed because in pattern 0 the triangle spans both sides of the start point,
        // and the far side must mirror the gradient.
        GradientPaint gp = new GradientPaint(
                (int) gx1, (int) gy1, startColor,
                (int) gx2, (int) gy2, endColor, true);
        g.setPaint(gp);
    }

}
