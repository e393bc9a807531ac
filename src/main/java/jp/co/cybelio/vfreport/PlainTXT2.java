package jp.co.cybelio.vfreport;

/**
 * プリンタ装置の制御コードを含まないテキストフォーム出力用のクラス。
 * <UL>
 * <LI>FFControl プロパティが SPECIAL1 のとき、ページ番号の下一桁をレコード開始に出力します。
 * </UL>
 */
public class PlainTXT2 extends STDOUTTXT {

    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * フォームコントロール方法（プロパティ）
     */
    private int fFFControl;

    /**
     * ページ番号
     */
    private int fPageNumber;

    /**
     * フォームコントロール方法（プロパティ）（＃FF_CONTROL プロパティ）
     */
    private static final int FF_CONTROL_PROPERTIES = 0;

    /**
     * フォームコントロール方法（SPECIAL1）
     */
    private static final int FF_CONTROL_SPECIAL1 = 1;

    /**
     * プリンタ装置名定数
     */
    protected final static String MASINE_NAME = "PlainTXT2";

    /**
     * プリンター動作の初期化
     * @param anSpooler VfrSpooler スプーラ
     * @param anOptions DriverProperties ドライバプロパティ
     */
    public void initPrinter(VfrSpooler anSpooler, DriverProperties anOptions) {
        // The base initialization runs first, so the FFControl value and the page counter are set
        // on top of whatever the base class prepared.
        super.initPrinter(anSpooler, anOptions);
        // An absent FFControl property falls back to FF_CONTROL_PROPERTIES, so the page digit is
        // only written when SPECIAL1 is asked for.
        fFFControl = anOptions.getProperty("FFControl", FF_CONTROL_PROPERTIES);
        fPageNumber = 0;
    }

    /**
     * ページ出力開始処理。
     */
    public void pageOutStart() {
        // 新しいページ用に Matrix を初期化します。
        fPageMatrix = new PageFormMatrix(fPaperRows, fPaperColumns);

        // 最大行を 0 に初期化します。
        fMaxLine = 0;

        // ページをインクリメントします。
        fPageNumber++;

        // フォームコントロール方法 SPECIAL1 のとき
        if (fFFControl == FF_CONTROL_SPECIAL1) {
            // ページ番号の下一桁を数字としてレコード開始にセットします。
            // 文字コード 0 のときは 0x30 系、それ以外は 0xF0 系の数字です。
            byte[] recordStart = new byte[1];
            if (fCharCode == 0) {
                // The page digit is OR'd into the low nibble, e.g. page 13 gives 0x30 | 3 = 0x33;
                // % binds tighter than |, so only the last digit is used.
                recordStart[0] = (byte) (0x30 | fPageNumber % 10);
            } else {
                recordStart[0] = (byte) (0xF0 | fPageNumber % 10);
            }
            // The same one-byte array is shared by the first and second record starts, so both
            // carry the same digit for this page.
            fRecordStart1st = recordStart;
            fRecordStart2nd = recordStart;
        }
    }

    /**
     * このソース管理用のリビジョン番号を返します。
     */
    public String getVersion() {return cvsid;}
}
