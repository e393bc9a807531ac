/*
 * Supplies Java2D with RGBA pixels for a four-way gradient centered on a bounds rectangle. The
 * constructor caches the center, the size, the start color and the per-channel differences to the
 * end color. getRaster picks scale factors for the type, maps each device pixel's offset from the
 * center to a position from 0 to 1, and blends color0 toward color1 by it. Types 0 to 3 are cross,
 * round, nearest-edge and farthest-edge; other values give color0 everywhere.
 */
package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * PaintContext for cross gradient, square gradient, and round gradient. 
 */
public class CrossGradientContext implements PaintContext {

    
    protected int type;
    protected float cx, cy, width, height;
    protected Color color0, color1;
    
    // 色成分の開始値と差分
    int red0, green0, blue0, alpha0;
    /**
     * Differences may be negative; each blended channel is start + pos × diff.
     */
    int red_diff, green_diff, blue_diff, alpha_diff;

    /**
     * コンストラクタ。
     * @param type グラデーションのタイプ
     * @param bounds グラデーションを行う矩形
     * @param color0 始点の色
     * @param color1 終点の色
     */
    public CrossGradientContext (int type,
        Rectangle2D bounds, Color color0,Color color1) {

        this.type = type;
        width = (float)bounds.getWidth();
        height = (float)bounds.getHeight();
        cx = (float)bounds.getX() + width / 2;
        cy = (float)bounds.getY() + height / 2;
        this.color0 = color0;
        this.color1 = color1;

        // 色成分をintの4変数で持ち回る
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
     * デフォルト色空間を使いラスターを構築するメソッド
     * @param x ラスタ矩形のｘ座標
     * @param y ラスタ矩形のｙ座標
     * @param w ラスタ矩形の幅
     * @param h ラスタ矩形の高さ
     */
    public Raster getRaster (int x,int y,int w,int h) {

        WritableRaster raster
            = this.getColorModel().createCompatibleWritableRaster(w, h);
        float pos = 0;
        float w2 = (width/2);
        float h2 = (height/2);

        // 平方を取る計算を避けるための高速化係数
        float kcx = 0;
        float kcy = 0;
        switch (type) {
        case 0: // クロスグラデーション
            // Cross: pos = |2·yd/height − 2·xd/width|, which is 0 on the diagonals and 1 at the
            // edge midpoints. In a 100 by 50 box, a pixel 25 right of the center gets 0.5.
            kcx = -2.0f / width; 
            kcy = 2.0f / height;
            break;
        case 1: // ラウンドグラデーション
            // Round: pos = (xd·w2 + yd·h2)/(w2² + h2²), a projection onto the corner direction
            // with no square root. In an 8 by 6 box kcx is 0.16 and kcy is 0.12, so a corner gives
            // 0.64 + 0.36 = 1.
            kcy = kcx = w2 * w2 + h2 * h2;
            kcx = w2 / kcx;
            kcy = h2 / kcy;
            break;
        case 2: // 一番近い壁までの距離
        case 3: // 一番遠い壁までの距離
            kcx = 1 / w2;
            kcy = 1 / h2;
            break;
        }

        // RGBA各成分のピクセルデータ
        int[] data = new int[w * h * 4];

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // 中心からの距離で評価
                float xd = Math.abs(x + j - cx);
                float yd = Math.abs(y + i - cy);
                if ((type == 0) || (type == 1)) {
                    pos = xd * kcx + yd * kcy;
                    if (pos < 0) pos = -pos;
                } else if (type == 2) {
                    pos = Math.min(xd* kcx, yd * kcy);
                } else if (type == 3) {
                    pos = Math.max(xd* kcx, yd * kcy);
                }
                // Pixels outside the bounds rectangle can give values above 1; clamping holds them
                // at color1.
                if (pos > 1) pos = 1;

                // ピクセル位置のインデックス
                int k = (i * w + j) * 4;
                // Adding 0.5 before truncation rounds each channel to the nearest integer.
                // Channels go into data as R, G, B, A per pixel, the band order of the default RGB
                // model.
                data[k + 0] = (int)(red0 + pos * red_diff + 0.5f);
                data[k + 1] = (int)(green0 + pos * green_diff + 0.5f);
                data[k + 2] = (int)(blue0 + pos * blue_diff + 0.5f);
                data[k + 3] = (int)(alpha0 + pos * alpha_diff + 0.5f);
            }
        }
        // 作成したデータを返す
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }

    /**
     * デフォルト色空間を返す
     */
    public java.awt.image.ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }
    
    public void dispose() {
        // 特に何も必要ない。
    }

}
