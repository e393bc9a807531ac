package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.TexturePaint;

/**
 * タイルパターン用のインターフェイスです。<br>
 *
 * @version $Revision: 8.0 $
 */
public interface TilePaintIF {
    /**
     * バージョン情報
     * @version    $Revision: 8.0 $
     */
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * 要求された線パターンのタイルテクスチャを返します。<br>
     *
     * @param linetype 線のタイプ。
     * @param w 幅
     * @param h 高さ
     * @param lw 線幅
     * @param bc 線の値
     * @param color 色
     * @param bkcolor 背景色
     * @return TexturePaint 線パターンのテクスチャ。
     */
    public TexturePaint getLineTexture(int linetype,
                                       int w,
                                       int h,
                                       double lw,
                                       double bc,
                                       Color color,
                                       Color bkcolor);

    /**
     * 要求された画像ファイルのテクスチャを返します。<br>
     *
     * @param path 画像ファイルのパス。
     * @param x 矩形の左上ｘ点
     * @param y 矩形の左上ｙ点
     * @param w 矩形の幅
     * @param h 矩形の高さ
     * @param offsetX 画像を描画するｘのオフセット
     * @param offsetY 画像を描画するｙのオフセット
     * @param rep 繰り返すかどうか
     * @return TexturePaint 画像ファイルのテクスチャ。
     */
    public TexturePaint getImageFileTexture(
        String path,
        double x,
        double y,
        double w,
        double h,
        double offsetX,
        double offsetY,
        boolean rep);
    /**
     * 要求されたマスク画像ファイルのテクスチャを返します。<br>
     *
     * @param path 画像ファイルのパス。
     * @param x 矩形の左上ｘ点
     * @param y 矩形の左上ｙ点
     * @param w 矩形の幅
     * @param h 矩形の高さ
     * @param offsetX 画像を描画するｘのオフセット
     * @param offsetY 画像を描画するｙのオフセット
     * @param rep 繰り返すかどうか
     * @return TexturePaint 画像ファイルのテクスチャ。
     */
    public TexturePaint getMaskImageFileTexture(
        String path,
        double x,
        double y,
        double w,
        double h,
        double offsetX,
        double offsetY,
        boolean rep);
}
