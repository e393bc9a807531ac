package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * 円形グラデーションをかけるPaintインターフェイスの実装クラス。
 */
public class RoundGradientPaint implements Paint  {

    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * 中心点
    */
    protected Point2D mPoint;
    
    /**
     * グラデーションする円の半径
    */
    protected double mRadius;

    /**
     * 中心点の色
     */
    protected Color mPointColor;

    /**
     * 中心点から遠ざかるにつれ最終的に塗られる色
     */
    protected Color mBackgroundColor;

    /**
     * コンストラクタ
     * 
     * @param x 中心点のX座標
     * @param y　中心点のY座標
     * @param radius 円の半径
     * @param pointColor 中心点の色
     * @param backgroundColor　終点の色
     */
    public RoundGradientPaint(double x, double y, double radius,
        Color pointColor, Color backgroundColor) {

        // Rejects zero and negative radii before truncation.
        if (radius <= 0.0) {
            throw new IllegalArgumentException("Radius should be positive.");
        }
        // 半径が小数点の場合は切り捨てて１以上にする
        int ix = (int) x;
        int iy = (int) y;
        int ir = (int) radius;
        // Radii in (0,1) truncate to 0, so they are raised to 1 to avoid a zero radius downstream.
        if (ir == 0) ir++;

        // メンバ変数にセット
        mPoint = new Point2D.Double(ix, iy);
        mPointColor = pointColor;
        mRadius = ir;
        mBackgroundColor = backgroundColor;

    }

    /**
     * PaintContextインスタンスを作成して返す。
     * 
     * @param cm ColorModel : 生成するColorModel を指定する
     * @param deviceBounds Rectangle 矩形領域
     * @param userBounds　Rectangle2D
     * @param xform AffineTransform
     * @param hints RenderingHints
     * 
     * @return The root paint context.
     */
    public PaintContext createContext(ColorModel cm,
        Rectangle deviceBounds,
        Rectangle2D userBounds,
        AffineTransform xform,
        RenderingHints hints) {

        // 中心点をデバイス座標に変換する
        Point2D transformedPoint = xform.transform(mPoint, null);
        
        // 上記により生成されたPointを円形グラデーションのクラスに渡す
        return new RoundGradientContext(transformedPoint,
            mPointColor, mRadius, mBackgroundColor);
    }

    public int getTransparency() {

        // 色の透明度の設定
        int pct = mPointColor.getAlpha() & mBackgroundColor.getAlpha();

        if (pct == 255) {
            return java.awt.Transparency.OPAQUE;
        } else {
            return java.awt.Transparency.TRANSLUCENT;
        }
    }

}
