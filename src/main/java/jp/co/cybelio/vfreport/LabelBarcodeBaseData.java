package jp.co.cybelio.vfreport;

/**
 * <p>タイトル: LabelBarcodeBaseData</p>
 * <p>説明: ラベル印刷制御のバーコードデータ基本属性クラス</p>
 */

public class LabelBarcodeBaseData {
    public static final String cvsid = "$Revision: 8.0 $";

    // バーコード属性
    int narrowBar; // 太細バー印刷
    int wideBar;
    int narrowSpace; // 太細スペースの幅
    int wideSpace;
    int charSpace; // キャラクタスペース
    int roll; // 回転角
    int width; // 全体幅
    /**
     * Name spelled "hight" as it stands; code referring to the height uses this name.
     */
    int hight; // 高さ
    int barSetting; // バー合成率
    String barcodeData; // コード部分
    int barcodeKind; // バーコードの種類
}
