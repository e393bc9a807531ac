package jp.co.cybelio.graphics.art4;

/**
 * PDFのパターンを表すインターフェース
 */
public interface ShadingPatternIF {

    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * パターンのインデックスを取得する
     * @return パターンのインデックス
     */
    public int getIndex();

    /**
     * パターン用の画像のバイトデータを取得する
     * @param width  横方向のピクセル数
     * @param height 縦方向のピクセル数
     * @return patternData 画像データ
     */
    public byte[] getDataSourceByte( int width, int height );

}
