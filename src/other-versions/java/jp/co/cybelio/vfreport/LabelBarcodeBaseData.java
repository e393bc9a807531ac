package jp.co.cybelio.vfreport;

// バーコードの基本データ
public class LabelBarcodeBaseData {
    /**
     * Holds the settings of one barcode; fields are package-private and have no validation.
     */
    public static final String cvsid = "$Revision: 5.0 $";
    // バーコード種別
    int barcodeKind;
    // データ
    String barcodeData;
    // データの出力設定
    int barSetting;
    // バーコードの幅
    int width;
    // バーコードの高さ
    int hight;
    // 基本モジュール 　ナロー・バー
    int narrowBar;
    // 基本モジュール 　ワイド・バー
    int wideBar;
    // 基本モジュール ナロー・スペース
    int narrowSpace;
    // 基本モジュール ワイド・スペース
    int wideSpace;
    // コード間隔
    int charSpace;
    // 回転
    int roll;
}
