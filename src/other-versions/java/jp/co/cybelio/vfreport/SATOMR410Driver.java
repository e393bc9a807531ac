package jp.co.cybelio.vfreport;

/**
 * プリンタへの各種制御コマンドを生成するドライバクラスです。
 *
 */
public class SATOMR410Driver {
    public static final String cvsid = "$Revision: 5.5 $";

    /** 1インチ(mm) */
    protected static final double INCH = 25.4;

    protected VfrSpooler out;

    /// 以下、状態ステータス
    /** 可変幅文字の状態を示すステータス(-1/0/1：未設定/等幅/可変幅) */
    protected int fProportional = -1;
    /** 送信完了ステータス */
    boolean nInit = false;
    /** 送信終了コマンドを出力するかを示すフラグ */
    protected boolean stChkFlag = false;

    /**
     * コンストラクタです。
     * @param strm 出力オブジェクト
     */
    public SATOMR410Driver(VfrSpooler strm) {
        out = strm;
    }

    /**
     * 1バイト出力です。
     * @param b バイトデータ
     */
    public void output(byte b) {
        out.write(b);
    }

    /**
     * 複数バイトの出力を行います。
     * @param b バイトデータ
     */
    public void output(byte b[]) {
        out.write(b, 0, b.length);
    }

    /**
     * １文字出力です。
     * @param c char形式のデータ
     * @see #output(byte)
     */
    protected void output(char c) {
        output((byte) c);
    }

    /**
     * １整数出力です。
     * <p>10進数の文字列として1桁ずつ出力します。
     * @param i int形式のデータ
     */
    protected void output(int i) {
        String str = String.valueOf(i);
        for (int j = 0, imax = str.length(); j < imax; j++) {
            // Each decimal digit goes out as its ASCII byte, so 123 becomes '1','2','3'; a
            // negative value also sends a leading '-'.
            output((byte) str.charAt(j));
        }
    }

    /**
     * 文字列を出力
     * @param str 文字列
     */
    protected void output(String str) {
        for (int j = 0, imax = str.length(); j < imax; j++) {
            // The cast keeps only the low 8 bits of each char, so text outside Latin-1 loses its
            // upper byte rather than being encoded.
            output((byte) str.charAt(j));
        }
    }

    ;////////////////////////////////////////////
    // コントロールデータ

    /**
     * 印字開始ル－チン
     */
    public void Pctl_Data_Send_Start() {
        // A frame opens with byte 2, then ESC 'A'; Pctl_Data_Send_End closes it with ESC 'Z' and
        // byte 3.
        output((byte) 2);
        output((byte) '\033');
        output((byte) 'A');
    }

    /**
     * 印字完了
     */
    public void Pctl_Data_Send_End() {
        // The end frame is written only while stChkFlag is true, and this method clears it, so a
        // second call sends nothing until the flag is set again.
        if (stChkFlag == false)
            return;

        output((byte) '\033');
        output((byte) 'Z');
        output((byte) 3);

        stChkFlag = false;
        // nInit records that a frame was closed; Chk_Pctl_Data_Send_End reads it once and then
        // clears it.
        nInit = true;
    }

    /**
     * 開始終了チェックを行う
     * @return 送信完了後なら1、それ以外は0
     */
    public int Chk_Pctl_Data_Send_End() {

        // Reports 1 once per completed send; the read also resets nInit, so an immediate second
        // call returns 0.
        int iRet = nInit ? 1 : 0;

        if (nInit == true) {
            // After a completed send the printer pitch state is treated as unknown, so the next
            // pitch call always writes its command.
            fProportional = -1;
        }
        nInit = false;

        return iRet;
    }

    /**
     * 初期化
     */
    public void Pctl_All_Clear() {
        output((byte) '\033');
        output((byte) '*');
        output((byte) 'X');
    }

    /**
     * 帳票のオーバーレイをクリア
     */
    public void Form_Over_Ray_Clear() {
        output((byte) '\033');
        output((byte) '*');
        output((byte) '&');
    }

    /**
     * 帳票のオーバーレイを登録
     */
    public void Form_Over_Ray_Entry() {
        output((byte) '\033');
        output((byte) '&');
    }

    /**
     * 帳票のオーバーレイを呼び出す
     */
    public void Form_Over_Ray_Call() {
        output((byte) '\033');
        output((byte) '/');
    }

    /**
     * 印字枚数を指定
     * @param i 印字枚数を指定
     * @see #output(int)
     */
    public void Pctl_Print_Sheets(int i) {
        output((byte) '\033');
        output((byte) 'Q');
        // The count goes out as plain decimal digits with no padding or terminator, e.g. 5 becomes
        // "5".
        output(i);
    }

    /////////////////////////////////////////////////////////////////////////////
    // 公開メソッド
    /**
     * カット指定
     * @param mode  モード（0のときはカット値0、2のときはカット値1を出力）
     * @param cno   カット値（mode が 0/2 以外のときに出力）
     * @param maisu 印字枚数を指定
     * @see #output(int)
     * @see #Pctl_Print_Sheets(int)
     */
    public void Pctl_Multi_Cut(int mode, int cno, int maisu) {
        // Mode 0 forces a cut value of 0 and mode 2 forces 1; any other mode sends cno unchanged.
        int pcno = cno;
        if (mode == 0)
            pcno = 0;
        else if (mode == 2)
            pcno = 1;

        // The sheet-count command is written before the cut command, so both always go out
        // together in this order.
        Pctl_Print_Sheets(maisu);

        output((byte) '\033');
        output((byte) '~');
        output(pcno);
        // Assigning the local after output has no effect on later calls.
        pcno = 0;
    }

    /**
     * 印字濃度
     * @param kaki_con 印字濃度
     * @see #output(int)
     */
    public void Pctl_Print_Density(int kaki_con) {
        output((byte) '\033');
        output((byte) '#');
        output((byte) 'E');
        output(kaki_con);
    }

    /**
     * 印字基点の補正
     * @param ivrev 垂直方向の補正値
     * @param ihrev 水平方向の補正値
     * @see #output(String)
     */
    public void Pctl_Base_Point_Revise(int ivrev, int ihrev) {
        output((byte) '\033');
        output((byte) 'A');
        // The two-byte sequence ESC 'A' '3' heads this command, followed by V and H offsets as
        // unpadded decimals.
        output((byte) '3');

        output("V");                   //印字基点の垂直方向補正を指示
        output(ivrev);
        output("H");                   //印字基点の水平方向補正を指示
        output(ihrev);
    }

    /**
     * 絶対垂直位置
     * @param ivpos  垂直方向の印字位置指定
     * @see #output(int)
     */
    public void Pctl_Vertical_Position(int ivpos) {
        output((byte) '\033');
        output((byte) 'V');
        output(ivpos);
    }

    /**
     * 絶対水平位置
     * @param ihpos  水平方向の印字位置指定
     * @see #output(int)
     */
    public void Pctl_Horizontal_Position(int ihpos) {
        output((byte) '\033');
        output((byte) 'H');
        output(ihpos);
    }

    /**
     * 文字間隔
     * @param ik_hh 1つ目の間隔値（2桁）
     * @param ik_kk 2つ目の間隔値（2桁）
     * @see #output(int)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Spread(int ik_hh, int ik_kk) {
        output((byte) '\033');
        output((byte) 'L');
        // Each spacing value is zero-filled to at least two digits: 5 becomes "05", and 123 stays
        // "123" because nothing is truncated.
        output(setSupZero(2, ik_hh));
        output(setSupZero(2, ik_kk));
    }

    /**
     * ロール指定
     * @param ik_roll   ロール値
     * @see #output(int)
     */
    public void Pctl_Roll(int ik_roll) {
        output((byte) '\033');
        output((byte) '%');
        output(ik_roll);
    }

    /**
     * 縦書き指定
     * @param mode1 コマンド文字列1
     * @param mode2 コマンド文字列2
     * @see #output(String)
     */
    public void Pctl_Kanji_Tate(String mode1, String mode2) {
        output((byte) '\033');
        output(mode1);
        output(mode2);
    }

    /**
     * 半角
     * @param mode  モード
     * @param a_pit ピッチ
     * @param kahan true のときピッチを出力する
     * @see #output(int)
     */
    public void Pctl_Hankaku(String mode, int a_pit, boolean kahan) {
        output((byte) '\033');
        // The comma is always sent; the pitch digits follow only when kahan is true.
        output(mode);
        output(",");
        if (kahan == true)
            output(a_pit);

    }

    /**
     * 漢字字体
     * @param mode  モード
     * @see #output(String)
     */
    public void Pctl_Font_Command(String mode) {
        output((byte) '\033');
        output(mode);
    }

    /**
     * アウトラインフォント　スタイルの設定
     * @param fontname
     * @param fontstyle
     * @param mode
     * @param code
     * @see #output(String)
     */
    public void Pctl_OutLineFont_Style(String fontname, String fontstyle, String mode, String code) {
        output((byte) '\033');
        output((byte) '$');
        output(fontname);
        output(",");
        output(fontstyle);
        output(",");
        output(mode);
        output(",");
        output(code);
    }

    /**
     * アウトラインフォント　印字
     * @see #output(String)
     */
    public void Pctl_OutLineFont_Out() {
        output((byte) '\033');
        output((byte) '$');
        output((byte) '=');
    }

    /**
     * 白黒反転モードの指定
     * @param mode1,mode2
     * @see #output(String)
     */
    public void Pctl_WhiteBlack_Reversing(String mode1, String mode2) {
        output((byte) '\033');
        output((byte) '(');
        output(mode1);
        output(",");
        output(mode2);
    }

    /**
     * 可変ピッチプリント
     * @see #output(int)
     */
    public void Pctl_ProportionalPitchOn() {
        // The command is sent only when the state is not already proportional; -1 (unknown) always
        // sends it. This avoids repeating a mode the printer already has.
        if (fProportional == 0 || fProportional == -1) {
            output((byte) '\033');
            output((byte) 'P');
            output((byte) 'S');

            fProportional = 1;
        }
    }

    /**
     * 等幅ピッチプリント
     * @see #output(int)
     */
    public void Pctl_ProportionalPitchOff() {
        // This mirrors the proportional-on check: the fixed-pitch command is skipped only when
        // fixed pitch is already set.
        if (fProportional == 1 || fProportional == -1) {
            output((byte) '\033');
            output((byte) 'P');
            output((byte) 'R');

            fProportional = 0;
        }
    }

    /**
     * BOXを描く
     * @param kaku_mm 罫線種別&線幅
     * @param  height 罫線：終点Ｙ
     * @param  width 罫線：終点Ｘ
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Draw_Box(int kaku_mm, int height, int width) {
        output((byte) '\033');
        output("F");                                    //罫線を囲む指定
        output("W");
        // The same two-digit line value is sent twice in a row, with no separate second argument.
        output(setSupZero(2, kaku_mm));
        output(setSupZero(2, kaku_mm));
        output("V");                                    //罫線の終点位置の垂直方向座標を指示
        // Coordinates are zero-filled to four digits, e.g. 80 becomes "0080".
        output(setSupZero(4, height));
        output("H");                                    //罫線の終点位置の水平方向座標を指示
        output(setSupZero(4, width));
    }

    /**
     * 罫線描く
     * @param line_type 罫線種別&線幅
     * @param pointto   罫線の長さ（絶対値を出力）
     * @param direct    罫線の方向文字
     * @see #output(String)
     */
    public void Pctl_Draw_Line(int line_type, int pointto, char direct) {
        output((byte) '\033');
        output("F");
        output("W");
        output(setSupZero(2, line_type)); // 線種
        output(direct);
        // Only the absolute length is sent, zero-filled to three digits, so the sign of pointto
        // never reaches the printer; the direction is given by the direct character alone.
        output(setSupZero(3, StrictMath.abs(pointto)));
    }

    ///////////////////////////////////////////////////////////
    // バーコード印字指定
    /**
     * 基本バーコード変換比設定
     * @param bar_id
     * @param thickness    細い幅
     * @param bar_width    幅
     * @param bar_height   高さ
     * @param b_textsize
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Bar_Ratio_Entry(int bar_id, int thickness, int bar_width, int bar_height, int b_textsize) {
        output((byte) '\033');
        output("B");
        output("T");
        // The bar id is sent unpadded, so its digit count is exactly the digits of the value.
        output(bar_id);
        output(setSupZero(2, thickness));
        output(setSupZero(2, bar_width));
        output(setSupZero(2, bar_height));
        output(setSupZero(2, b_textsize));
    }

    /**
     * バ　－　コ　－　ド　印　字
     * <PRE>
     * 　　　　指定された文字列に対し、指定されたバーコードで印刷を行います。
     * </PRE>
     * @param dir_to  バーコード種別
     * @param size    サイズ（2桁）
     * @param height  高さ（3桁）
     * @param barcode データ
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Bar_Ratio_125(int dir_to, int size, int height, String barcode) {
        output((byte) '\033');
        output("B");
        output("D");
        // Here dir_to is unpadded; size is padded to two digits and height to three, e.g. 3, 2, 50
        // gives "3" "02" "050".
        output(dir_to);
        output(setSupZero(2, size));
        output(setSupZero(3, height));
        output(barcode);
    }

    /**
     * バーコード印字バッファ
     * @param fd01   判別子
     * @param size   サイズ（2桁）
     * @param height 高さ（3桁）
     * @param kaki   データ
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Bar_Ratio_125(String fd01, int size, int height, String kaki) {
        output((byte) '\033');
        output("B");
        output("D");
        output(fd01);           //判別子
        output(setSupZero(2, size));
        output(setSupZero(3, height));
        output(kaki);

    }

    /**
     * ＪＡＮバーコードＨＵＭＡＮ
     * @param mojiretu  コマンド文字列
     * @param k_betu    バイトデータ
     * @see #output(String)
     */
    public void Pctl_JAN_Human(String mojiretu, byte k_betu[]) {
        output((byte) '\033');
        output(mojiretu);
        output(k_betu);
    }

    /**
     * バ　－　コ　－　ド　印　字
     * <PRE>
     * 　　　　指定された文字列に対し、指定されたバーコードで印刷を行います。
     * </PRE>
     * @param dir_to  バーコード種別
     * @param size    サイズ（2桁）
     * @param height  高さ（3桁）
     * @param barcode データ
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Bar_Ratio_120(int dir_to, int size, int height, String barcode) {
        output((byte) '\033');
        // This variant has no 'B' after ESC, unlike the Pctl_Bar_Ratio_125 overloads.
        output("D");
        output(dir_to);
        output(setSupZero(2, size));
        output(setSupZero(3, height));
        output(barcode);
    }

    /**
     * バーコード印字バッファ
     * @param fd01   判別子
     * @param size   サイズ（2桁）
     * @param height 高さ（3桁）
     * @param kaki   データ
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Bar_Ratio_120(String fd01, int size, int height, String kaki) {
        output((byte) '\033');
        output("D");
        output(fd01);                   //判別子
        output(setSupZero(2, size));
        output(setSupZero(3, height));
        output(kaki);
    }

    /**
     * 印字バーコード印字実行
     *
     * <PRE>
     * 　　　　指定された文字列に対し、指定されたバーコードで印刷を行います。
     * </PRE>
     * @param mode    バーコード種別
     * @param size    サイズ（2桁）
     * @param height  高さ（3桁）
     * @param barcode データ
     * @see #output(int)
     * @see #output(String)
     *
     */
    public void Pctl_Bar_Ratio_130(String mode, int size, int height, String barcode) {
        output((byte) '\033');
        output("B");
        output(mode);
        output(setSupZero(2, size));
        output(setSupZero(3, height));
        output(barcode);
    }

    /**
     * 倍率を指定して印字
     *
     * @param bar_h 倍率（2桁）
     * @param bar_v 倍率（3桁）
     * @param s_moji 文字列
     *
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void Pctl_Bar_Ratio_Print(int bar_h, int bar_v, String s_moji) {
        output((byte) '\033');
        output("B");
        output("W");
        output(setSupZero(2, bar_h));
        output(setSupZero(3, bar_v));
        output(s_moji);
    }

///////////////////////////////////////////////////////////////////////////////
/////////////////////////      グラフィックス関連        ///////////////////////
///////////////////////////////////////////////////////////////////////////////

    /**
     * 漢字コード選択
     * @param mode モード
     * @see #output(int)
     */
    public void Pctl_Select_SJis(int mode) {
        output((byte) '\033');
        output("K");
        output("C");
        output(mode);
    }

    /**
     * グラフィック印字コマンド
     *
     * @param h_v     0 のとき "H"、それ以外は "B" を出力
     * @param h_point 水平方向座標
     * @param v_point 垂直方向座標
     * @param a       バイナリデータ
     * @see #output(String)
     * @see #output(int)
     * @see #setSupZero(int, int)
     */
    public void putGraphic(int h_v, int h_point, int v_point, byte a[]) {

        output((byte) '\033');
        output("G");
        // h_v of 0 selects 'H'; every other value, including negatives, selects 'B'.
        if (h_v == 0)
            output("H");
        else
            output("B");

        output(setSupZero(3, h_point));  //	水平方向座標
        output(setSupZero(3, v_point));  //	垂直方向座標
        // The raw bytes are passed through without any length prefix, so the array length must
        // match what the command expects.
        output(a);

    }
///////////////////////////////////////////////////////////////////////////////
/////////////////////////       ＱＲコード関連        /////////////////////////
///////////////////////////////////////////////////////////////////////////////

    /**
     * QRコード　ヘッド
     *
     * @param qr_type
     * @param data_kaki
     * @param mt_ksu
     * @param gt_select
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void QR_CodeHead(int qr_type, String data_kaki, int mt_ksu, int gt_select) {
        output((byte) '\033');
        output("2D");
        output(qr_type);
        output(",");
        output(data_kaki);
        output(",");
        output(setSupZero(2, mt_ksu));
        output(",");
        output(gt_select);
        output(",");
        // This overload always appends ",0", while the String overload ends after gt_select and
        // always sends "32" as the type.
        output("0");
    }

    /**
     * ＱＲコード　ヘッド
     * @param data_kaki
     * @param mt_ksu
     * @param gt_select
     * @see #output(String)
     * @see #output(int)
     * @see #setSupZero(int, int)
     */
    public void QR_CodeHead(String data_kaki, int mt_ksu, int gt_select) {
        output((byte) '\033');
        output("2D");
        output("32");
        output(",");
        output(data_kaki);
        output(",");
        output(setSupZero(2, mt_ksu));
        output(",");
        output(gt_select);
    }

    /**
     * ＱＲコード　データ
     *
     * @param cnt データ数
     * @param cin データ
     * @see #output(String)
     * @see #setSupZero(int, int)
     */
    public void QR_CodeData(int cnt, byte cin[]) {
        output((byte) '\033');
        output("DN");
        // The count is zero-filled to four digits and is not checked against cin.length.
        output(setSupZero(4, cnt));
        output(",");
        output(cin);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // ヘルパーメソッド 桁数に満たない分の0を先に出力し、値をそのまま戻す
    private int setSupZero(int keta, int data) {
        // Pads with the digit 0, which output(int) sends as the character '0'.
        return setSup(keta, data, 0);
    }

    // ヘルパーメソッド 桁数に満たない分だけ指定の値を先に出力し、値をそのまま戻す
    private int setSup(int keta, int data, int moji) {
        // The width is counted on the decimal string, so a minus sign counts as a digit: -5 with
        // width 3 gives "0-5".
        int base_keta = Integer.toString(data).length();
        if ((keta - base_keta) > 0) {
            for (int i = 0; i < keta - base_keta; i++) {
                // This writes padding directly to the stream as a side effect, so the call must
                // come where the digits are written; the caller then sends the returned value.
                output(moji);
            }
        }
        // The value comes back unchanged; values wider than keta are neither cut nor rejected.
        return data;
    }

}
