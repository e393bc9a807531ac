/*
 * Describes a copy operation on the form: a source region, a destination region, a pitch, a
 * direction and counts. translate moves both regions but leaves Pitch alone, since the pitch is a
 * spacing rather than a position.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>Description: Form 複写データ</p>
 */
public class FormCopyData extends ItemData {

        public static final String cvsid = "$Revision: 8.0 $";

        int nSubFormIdx;    // 複写帳票サブフォーム index
        // 複写指定方向
        int nDir;
        Point Pitch;       // 複写ピッチ
        RectPoint rcOrg = new RectPoint(); // 複写元 領域
        RectPoint rcArea = new RectPoint(); // 複写先 領域

        int nOption1;
        int nOption2;

        // 複写回数
        int nCount;
        int nCountX;
        int nCountY;

        // レイヤ番号
        int layerNumber;

    FormCopyData(FormInfo objFormInfo) {
        super(objFormInfo);

        Pitch = new Point();
    }

    @Override
    public void translate(int x, int y) {
        rcOrg.translate(x, y);
        rcArea.translate(x, y);
    }
}
