/*
 * Holds one sub-form's name, area rectangle, offsets and optional box definition as an ItemData
 * entry. copyMyself makes a new SubForm that shares the same Box object and copies the other
 * values through CopyWithoutBox, while translate moves only the area.
 */
package jp.co.cybelio.vfreport;

//#####################################################################
//  カレントフォーム内に作成された孫初回時まで保持する孫フォーム情報
//#######################################################################
public class SubForm extends ItemData {
    public static final String cvsid = "$Revision: 8.0 $";

    String strName; // 孫フォーム名
    RectPoint rcArea; // 範囲
    byte nDir; // 記録済みか否か(0;FALSE 0以外TRUE)
    int nOffset; // 最終データのオフセット値
    ReportBoxDef Box;
    int nOrgIdx; // フォーム定義情報が格納されているブロック数
    int nLastOffset; // ＳＵＢＦＯＲＭタグの最終出力先オフセット
    int nLastHatch; // フォーム定義の最終ハッチ情報ID
    int nPrevRecIdx; // 上のレコード情報（オーバーフロー時待避用）
    byte fFirstIsInvalid; // (無効)
    String strLinkName; // リンク名(ITEMTPL_H,LINEPITCH,LINEPITCH_LENのみ利用)
    int nFlag1; // 任意で設定する
    double dLastOffset; // 最終データのオフセット(Subform定義幅などによる加算がかかる以前のオフセット値)
    int nLinkedIndex; // ITEM_LINEPITCH_LEN(-1),ITEM_LINEPITCH(-1:未初期化,-2:以前のアイテムデータと同じ)
    boolean fSet = false;
    BoxData boxData = null;

    //-----------------------------------------------------------
    SubForm(boolean useBox) {
        // Passes a null FormInfo to the main constructor.
        this(null, useBox);
    }

    SubForm(FormInfo fi, boolean useBox) {
        super(fi);

        rcArea = new RectPoint();
        // With useBox false, Box stays null.
        if (useBox)
            Box = new ReportBoxDef();
    }

    //------------------------------------------------------------
    protected SubForm copyMyself() {
        // Built with useBox false so no new box is made; the original's Box reference is assigned
        // instead, and the two objects share it.
        SubForm obj = new SubForm(getFormInfo(), false);
        obj.Box = Box;
        obj.strName = strName;
        obj.strLinkName = strLinkName;
        CopyWithoutBox(obj);
        return obj;
    }

    //------------------------------------------------------------
    protected void CopyWithoutBox(SubForm obj) {
        // Copies the coordinates into obj's own RectPoint, made by its constructor, so moving the
        // copy leaves this area alone. nLinkedIndex, fSet and boxData are not copied and keep
        // their defaults in obj, and strName and strLinkName are copied only by copyMyself.
        obj.rcArea.left = rcArea.left;
        obj.rcArea.right = rcArea.right;
        obj.rcArea.top = rcArea.top;
        obj.rcArea.bottom = rcArea.bottom;

        obj.nDir = nDir;
        obj.nOffset = nOffset;
        obj.nOrgIdx = nOrgIdx;
        obj.nLastOffset = nLastOffset;
        obj.nLastHatch = nLastHatch;
        obj.nPrevRecIdx = nPrevRecIdx;
        obj.fFirstIsInvalid = fFirstIsInvalid;
        obj.nFlag1 = nFlag1;
        obj.dLastOffset = dLastOffset;
        obj.layerNumber = layerNumber;

        obj.original = original;
    }

    //---------------------------------------------------------
    @Override
    public void translate(int dx, int dy) {
        // Only the area moves; offsets such as nOffset and dLastOffset stay unchanged.
        rcArea.translate(dx, dy);
    }

}
