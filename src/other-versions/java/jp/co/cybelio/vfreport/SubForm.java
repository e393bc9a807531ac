/*
 * Holds one subform's layout values: its name, print area, direction, offsets, flags, link name
 * and previous-output state. Every instance gets its own area rectangle; a box-definition buffer
 * is allocated only for a main subform. copyMyself makes a copy that shares the source's box
 * definition, and CopyWithoutBox copies the other values field by field.
 */
package jp.co.cybelio.vfreport;

/**
 * サブフォーム情報を保持するクラスです。<BR>
 */
public class SubForm extends ItemData {
    /** CVSバージョン */
    public static final String cvsid =
            "$Revision: 5.0 $";

    /** サブフォーム名 */
    String strName;
    /** サブフォームの印刷領域 */
    RectPoint rcArea;
    /** サブフォームの印刷方向 */
    byte nDir;
    /** サブフォームの印刷オフセット */
    int nOffset;
    /** サブフォームのボックス定義 */
    ReportBoxDef Box;
    /** サブフォームのオリジナル元フォームでの番号 */
    int nOrgIdx;
    /** サブフォームの前回出力値のオフセット */
    int nLastOffset;
    /** サブフォームの前回出力値のハッチング */
    int nLastHatch;
    /** サブフォームの前回出力レコードの番号 */
    int nPrevRecIdx;
    /** サブフォームの先頭が無効かどうか */
    byte fFirstIsInvalid;
    /** サブフォームのリンク設定 */
    String strLinkName;
    /** サブフォームのフラグ(設定2) */
    int nFlag1;
    /** 前回オフセット */
    double dLastOffset;
    /** サブフォームのリンクサブフォーム */
    int nLinkedIndex;

    /** サブフォーム情報が設定されたかどうかを示すフラグです。*/
    boolean fSet = false;

    /**
     * サブフォーム群に付属するボックス情報を保持するクラスです。
     */
    BoxData boxData = null;

    /**
     * コンストラクタです。
     *
     * @param isMain ボックス定義のバッファを確保する場合はtrue、<BR>
     *               それ以外はfalse
     */
    SubForm(boolean isMain) {
        // Delegates with no FormInfo; the cast picks the two-argument constructor.
        this((FormInfo) null, isMain);
    }


    /**
     * コンストラクタです。
     *
     * @param info    FormInfo
     * @param isMain ボックス定義のバッファを確保する場合はtrue、<BR>
     *               それ以外はfalse
     */
    SubForm(FormInfo info, boolean isMain) {
        super(info);
        // The rectangle is always allocated, so CopyWithoutBox can write the corners into a target
        // without a null check.
        rcArea = new RectPoint();
        if (isMain) {
            //ボックス定義のバッファを確保します。
            Box = new ReportBoxDef();
        }
    }

    /**
     * サブフォームオブジェクトをコピーした新たなオブジェクトを
     * 作成します。<BR>
     * @return サブフォームオブジェクト
     */
    protected SubForm copyMyself() {
        SubForm sub = new SubForm(getFormInfo(), false);
        // The box definition is shared by reference, not duplicated, so changes made through
        // either object are visible in both, even though the copy was built with isMain false.
        sub.Box = Box;

        sub.strName = strName;
        sub.strLinkName = strLinkName;

        CopyWithoutBox(sub);

        return sub;
    }

    /**
     * Copies the area corners into the target's own rectangle instead of sharing it. The names,
     * Box, nLinkedIndex, fSet and boxData are left as they are on the target; copyMyself sets the
     * names itself.
     */
    protected void CopyWithoutBox(SubForm sub) {
        sub.rcArea.left = rcArea.left;
        sub.rcArea.right = rcArea.right;
        sub.rcArea.top = rcArea.top;
        sub.rcArea.bottom = rcArea.bottom;

        sub.nDir = nDir;
        sub.nOffset = nOffset;

        sub.nOrgIdx = nOrgIdx;

        sub.nLastOffset = nLastOffset;
        sub.nLastHatch = nLastHatch;
        sub.nPrevRecIdx = nPrevRecIdx;
        sub.fFirstIsInvalid = fFirstIsInvalid;

        sub.nFlag1 = nFlag1;

        sub.dLastOffset = dLastOffset;

        //レイヤー番号のコピー
        sub.layerNumber = layerNumber;

        //サブフォーム継承元フォームの指定
        sub.original = original;
    }
}
