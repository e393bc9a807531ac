package jp.co.cybelio.graphics.lips4;

import java.awt.Color;
import java.io.File;

import jp.co.cybelio.image.BitmapImage;

/**
 * イメージデータのラッパークラス。
 */
public interface ImageObjectIF {

    /** CVS情報 */
    static final String cvsid = "$Revision: 5.0 $";

    /**
     * イメージ情報を設定する。
     * @param file イメージファイル。
     * @param index イメージのindex番号。
     * @param color 色の情報。
     * @param resource リソースかどうか。リソースの場合は出力しない。
     */
    public void setImageObject(File file, int index, Color color, boolean resource);

    /**
     * イメージ情報を設定する。
     * @param bmi イメージファイル(BitmapImage)。
     * @param index イメージのindex番号。
     * @param color 色の情報。
     * @param resource リソースかどうか。リソースの場合は出力しない。
     */
    public void setImageObject(BitmapImage bmi, int index, Color color, boolean resource);

    /**
     * イメージタイプを取得する。
     * @return イメージタイプ。
     */
    public String getType();

    /**
     * イメージの幅を取得する。
     * @return 幅。
     */
    public int getWidth();

    /**
     * イメージの高さを取得する。
     * @return 高さ。
     */
    public int getHeight();

    /**
     * ImageObject index を返します。
     * @return ImageObject index を返します。
     */
    public int getIndex();

    /**
     * ImageObject index を返します。
     * @return ImageObject index を返します。
     */
    public int getObjIndex();

    /**
     * スプールファイルを返します。
     * @return File スプールファイルを返します。
     */
    public File getFile();

    /**
     * ImageObject BitsPerComponent を返します。
     * @return int ImageObject BitsPerComponent を返します。
     */
    public int getBitsPerComponent();

    /**
     * カラーストリングを返します。
     * @return カラーストリングを返します。
     */
    public String getColorStr();

    /**
     * イメージをBitmapImageとして返します。
     * @return イメージをBitmapImageとして返します。
     */
    public BitmapImage getBitmapImage();

    /**
     * データの有効性フラグ。
     * @return true 有効。
     */
    public boolean isValidData();

    /**
     * リソースかどうかを返します。
     * @return true 表示に使用されるリソース。
     */
    public boolean isResource();

    /**
     * イメージのObjIndex を設定します。
     * @param objIndex イメージのObjIndex。
     */
    public void setObjIndex(int objIndex);

    /**
     * イメージの内容を画像タイプに応じた文字列に変換する。
     * @return イメージの内容を表す文字列。
     */
    public String writeImageData();

    /**
     * イメージの内容をバイト列で返す。
     */
    public byte[] writeImage();

    /**
     * ビットマップイメージの内容をバイト列で返す。
     * @param bi 対象イメージ。null の場合は保持しているイメージ。
     */
    public byte[] writeBitmapImage(BitmapImage bi);

    /**
     * イメージを16進文字列に変換する。
     * @return イメージを16進文字列に変換したもの。
     */
    public String writeBitmapImageData();

    /**
     * JpegファイルをASCII85でエンコードして、文字列に変換する。
     * @return JpegファイルをASCII85でエンコードして、文字列に変換する。
     */
    public String writeJpegImageData();

    /**
     * Jpegイメージの内容をバイト列で返す。
     */
    public byte[] writeJpegImage();

    /**
     * Pngイメージの内容をバイト列で返す。
     */
    public byte[] writePngImage();

    /**
     * PngファイルをASCII85でエンコードして、文字列に変換する。
     * @return PngファイルをASCII85でエンコードして、文字列に変換する。
     */
    public String writePngImageData();

    /**
     * Jpegイメージの内容を16進文字列で返す。
     */
    public String getJpegImageResource();

    /**
     * その他形式のイメージデータをバイト列で返す。
     */
    public byte[] writeOtherImage();

    /**
     * イメージデータを取得し、ASCII85でエンコードしたデータを文字列に変換する。
     * @return イメージデータを取得し、ASCII85でエンコードしたデータを文字列に変換する。
     */
    public String writeOtherImageData();
}
