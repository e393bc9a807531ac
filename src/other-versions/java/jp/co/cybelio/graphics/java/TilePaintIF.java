package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.TexturePaint;

/**
 * タイル状のペイントを取得するインターフェース
 */
public interface TilePaintIF {
    /**
     * Only a revision string; implementations must return new TexturePaint instances and do not
     * rely on this constant.
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * ラインTexturePaintを取得します。
     * 
     * @param line
     *            ラインスタイルID
     * @param sx
     *            x方向のピッチ一周期(ピッチ+スペース)のピッチ幅(ピッチ<=1.0)
     * @param sy
     *            y方向のピッチ一周期(ピッチ+スペース)のピッチ幅(ピッチ<=1.0)
     * @param weight
     *            ラインウェイト
     * @param vlinepitch
     *            これは縦線ラインスタイルのときだけ有効するので0でよい。
     * @param flColor
     *            塗り色
     * @param lnColor
     *            線色
     * @return ラインTexturePaint
     */
    public TexturePaint getLineTexture(int line, int sx, int sy,
            double weight, double vlinepitch, Color flColor, Color lnColor);

    /**
     * ビットマップ(.bmp),jpeg(.jpg,.jpeg),GIF,PNGファイルなど汎用ペイントを取得します。
     * PNGファイルのアルファ情報は透明部分が白に、それ以外は黒で表します。
     * 
     * @param name
     *            ファイルのパス(フルパス)
     * @param opacity
     *            透明度 1.0～0の範囲で指定。0は完全に透明 1は完全に不透明
     * @param zoom_width
     *            コピーサイズのスケール値[%] この値を100.0にするとPixel ratioの基準で印字を行う。
     *            描画するサイズはオリジナルを1.0とする
     * @param zoom_height
     *            コピーサイズのスケール値[%] この値を100.0にするとPixel ratioの基準で印字を行う。
     *            描画するサイズはオリジナルを1.0とする
     * @param scale_width
     *            横方の伸縮の倍率(幅全体に対するの倍率で指定)。イメージがはみ出そう場合は本値を調整する
     *            タイリングするわけではない
     * @param scale_height
     *            縦方向の伸縮の倍率(高さ全体に対するの倍率で指定)。イメージがはみ出そう場合は本値を調整する
     *            タイリングするわけではない
     * @param fitflag
     *            フィットイメージフラグ
     * @return 汎用TexturePaint
     */
    public TexturePaint getImageFileTexture(String name, double opacity,
            double zoom_width, double zoom_height, double scale_width,
            double scale_height, double resolutionfact, boolean fitflag);

    /**
     * @param mask_name
     *            ファイルのパス(フルパス)
     * @param opacity
     *            透明度 1.0～0の範囲で指定。0は完全に透明 1は完全に不透明
     * @param zoom_width
     *            コピーサイズのスケール値[%] この値を100.0にするとPixel ratioの基準で印字を行う。
     *            描画するサイズはオリジナルを1.0とする
     * @param zoom_height
     *            コピーサイズのスケール値[%] この値を100.0にするとPixel ratioの基準で印字を行う。
     *            描画するサイズはオリジナルを1.0とする
     * @param scale_width
     *            横方の伸縮の倍率(幅全体に対するの倍率で指定)。イメージがはみ出そう場合は本値を調整する
     *            タイリングするわけではない
     * @param scale_height
     *            縦方向の伸縮の倍率(高さ全体に対するの倍率で指定)。イメージがはみ出そう場合は本値を調整する
     *            タイリングするわけではない
     * @param invert
     *            マスクのネガポジのフラグ
     * @return MaskTexturePaint
     */
    public TexturePaint getMaskImageFileTexture(String mask_name,
            double opacity, double zoom_width, double zoom_height,
            double scale_width, double scale_height, double resolutionfact,
            boolean invert);
}
