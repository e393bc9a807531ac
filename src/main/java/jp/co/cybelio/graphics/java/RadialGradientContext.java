/*
 * Produces RGBA pixels for a circular gradient. The constructor caches the center, the reciprocal
 * of the radius, color0 and the per-channel differences to color1. getRaster sets each pixel of
 * the requested device rectangle by its distance from the center, from color0 at the center to
 * color1 at the radius and beyond.
 */
package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * 円形グラディエンションを行うためのPaintContext実装クラス。
 * ２次元Graphicsにセットするために必要。
 */
public class RadialGradientContext implements PaintContext {

    /**
     * グラデーションの基準位置（原点）
     */
    protected Point2D center;
    protected float radius;
    protected Color color0, color1;

    // レンダリングの高速化のためのパラメータ
    private float radius_inv;
    private int red0, green0, blue0, alpha0;
    private int red_diff, green_diff, blue_diff, alpha_diff;

    /**
     * コンストラクタ
     * @param center 円の中心点
     * @param radius 円の半径
     * @param color0 開始色
     * @param color1 終了色
     */
    public RadialGradientContext(Point2D center, float radius,
            Color color0, Color color1) {
        this.center = center;
        this.radius = radius;
        this.color0 = color0;
        this.color1 = color1;
        // Stored as a reciprocal so each pixel multiplies instead of dividing.
        radius_inv = 1 / radius;
        red0 = color0.getRed();
        green0 = color0.getGreen();
        blue0 = color0.getBlue();
        alpha0 = color0.getAlpha();
        red_diff = color1.getRed() - red0;
        green_diff = color1.getGreen() - green0;
        blue_diff = color1.getBlue() - blue0;
        alpha_diff = color1.getAlpha() - alpha0;
    }

    /**
     * コンテキストの終了時に呼ばれる。
     */
    public void dispose() {
    }

    /**
     * 色空間を定義する。この場合は標準的なRGBスペースとした
     * @return 色空間を表すColorModelオブジェクトを返す。
     */
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    /**
     * 色をレンダリングする。座標(x,y)からサイズwおよびhの矩形の範囲を
     * レンダリング対象領域とする。
     * @param x ラスタ矩形のX座標
     * @param y ラスタ矩形のY座標
     * @param w レンダリングの範囲（幅）
     * @param h レンダリングの範囲（高さ）
     * @return 出来上がったラスターを戻り値として返す。
     */
    public Raster getRaster(int x, int y, int w, int h) {
        // 結果を格納するラスター
        WritableRaster raster =
            getColorModel().createCompatibleWritableRaster(w, h);
        int[] data = new int[w * h * 4];
        float pos = 0.0F;

        // ひとつのピクセルを計算する。
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {

                // 中心からの距離を半径で正規化する
                pos = (float)center.distance(x + j, y + i) * radius_inv;
                if (pos > 1.0F) {
                    pos = 1.0F;
                }

                // RGBデータを末尾に追加
                int k = (i * w + j) * 4;

                // Adding 0.5 rounds to the nearest integer: red from 0 to 255 at pos 0.5 gives
                // 127.5 + 0.5, stored as 128. Values go in R, G, B, A order per pixel, as the
                // default RGB model expects.
                data[k + 0] = (int) (red0 + pos * red_diff + 0.5f);
                data[k + 1] = (int) (green0 + pos * green_diff + 0.5f);
                data[k + 2] = (int) (blue0 + pos * blue_diff + 0.5f);
                data[k + 3] = (int) (alpha0 + pos * alpha_diff + 0.5f);
            }
        }

        // 作成したデータを返す
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }

}
