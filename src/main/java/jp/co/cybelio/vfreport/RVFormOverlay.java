/*
 * Holds an overlay's graphic and text data and a file name with its directories removed, and
 * matches overlays by that name ignoring case.
 */
package jp.co.cybelio.vfreport;

import java.io.File;

/**
 * オーバーレイフォームを保持するクラス
 */
class RVFormOverlay extends RVPageData {
    private String fFile;

    public RVFormOverlay() {
        super();
    }

    public RVFormOverlay(String name, RVGraphicData graph, RVTextData text) {
        fFile = new File(name).getName(); // フォーム名はパスを除いたファイル名で保持する
        fGraphics = graph;
        fText = text;
    }

    public void setForm(String name) {
        fFile = new File(name).getName(); // フォーム名はパスを除いたファイル名で保持する
    }

    // グラフィックデータの設定
    public void set(RVGraphicData data) {
        // These accessors read and write the inherited fGraphics and fText fields; add replaces
        // the text rather than appending to it.
        fGraphics = data;
    }

    // テキストデータの設定
    public void add(RVTextData text) {
        fText = text;
    }

    // グラフィックデータの取得
    public RVGraphicData getGraphic() {
        return fGraphics;
    }

    // テキストデータの取得
    public RVTextData getText() {
        return fText;
    }

    // フォームが一致するかチェック
    // 戻り値 true=一致
    public boolean checkForm(String name) {
        File f = new File(name);
        // The argument's path is also stripped, so "dir/X.FRM" matches a stored "x.frm"; fFile
        // must have been set first, because it starts null.
        return (fFile.compareToIgnoreCase(f.getName()) == 0);
    }
}
