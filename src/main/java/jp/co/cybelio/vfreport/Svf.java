package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Java版帳票作成Bean(SVFJ)のAPIです。<BR>
 */
public interface Svf {
    /** CVSバージョン */
    public static final String cvsid =
            "$Revision: 5.0 $";

    /**
     * 終了処理を行います。<BR>
     */
    public void close();

    /**
     * ドキュメントの一時スプールファイルのファイル名を取得します。<BR>
     *
     * @return スプールファイル名
     */
    public String VrGetSpoolFileName();


    /**
     * プロセスIDを取得します。<BR>
     *
     * @return プロセスID
     */
    public int VrGetPID() throws IOException;
    /**
     * 帳票作成Beanの出力初期化をします。<BR>
     */
    public int VrInit() throws IOException;
    /**
     * Java版帳票作成Bean(SVFJ)の初期化をします。<BR>
     * @param init_opt String
     * @return int
     * @exception IOException
     */
    public int VrInit(String init_opt) throws IOException;
    /**
     * 帳票作成Beanの制御を終了します。<BR>
     */
    public int VrQuit() throws IOException;
    /**
     * フォームファイルを指定します。<BR>
     */
    public int VrSetForm(String form_name, int copy_mode) throws IOException;
    /**
     * 1ページの印刷を終了します。<BR>
     */
    public int VrEndPage() throws IOException;
    /**
     * 文字列型のフィールドにデータを設定します。<BR>
     */
    public int VrsOut(String field_name, String data) throws IOException;
    /**
     * 整数型のフィールドにデータを設定します。<BR>
     */
    public int VriOut(String field_name, int data) throws IOException;
    /**
     * Longint型のフィールドにデータを設定します。<BR>
     */
    public int VrlOut(String field_name, long data) throws IOException;
    /**
     * Real型のフィールドにデータを設定します。<BR>
     */
    public int VrrOut(String field_name, double data) throws IOException;
    /**
     * フィールド配列を持つテキスト要素に、第2引数で指定した<BR>
     * 添え字にデータを設定します。<BR>
     */
    public int VrsOutn(String field_name, int data_no, String data) throws IOException;
    /**
     * フィールド配列を持つテキスト要素に、第2引数で指定した<BR>
     * 添え字にデータを設定します。<BR>
     */
    public int VriOutn(String field_name, int data_no, int data) throws IOException;
    /**
     * フィールド配列を持つテキスト要素に、第2引数で指定した<BR>
     * 添え字にデータを設定します。<BR>
     */
    public int VrlOutn(String field_name, int data_no, long data) throws IOException;
    /**
     * フィールド配列を持つテキスト要素に、第2引数で指定した<BR>
     * 添え字にデータを設定します。<BR>
     */
    public int VrrOutn(String field_name, int data_no, double data) throws IOException;
    /**
     * テストページを印刷します。<BR>
     */
    public int VrTest() throws IOException;
    /**
     * 印刷帳票の作成部数を設定します。<BR>
     */
    public int VrCopy(int ncopy) throws IOException;
    /**
     * 印刷ページ範囲を設定します。<BR>
     */
    public int VrPage(String page_info) throws IOException;
    /**
     * 第一引数のプリンター名に、第二引数のプリンター制御言語<BR>
     * で印刷するようにします。<BR>
     */
    public int VrSetPrinter(String printer_name, String printer_type) throws IOException;
    /**
     * 同期オブジェクト名を指定します。<BR>
     */
    public int VrComout(String object_name) throws IOException;
    /**
     * ステータスを取得します。<BR>
     */
    public int VrGetStatus() throws IOException;
    /**
     * フォームごとの印刷調整をします。<BR>
     */
    public int VrAdjust(int nLeft, int nTop) throws IOException;
    /**
     * フォーム内の特定の印字要素のみ印刷位置を調整します。<BR>
     */
    public int VrAdjustd(String form_name, int dX, int dY) throws IOException;
    /**
     * フォーム内の特定の印字要素のみ印刷サイズの調整をします。<BR>
     */
    public int VrAdjustm(String form_name, int dX, int dY) throws IOException;
    /**
     * フィールドを順次出力します。<BR>
     */
    public int VrSeqOut(String field_name) throws IOException;
    /**
     * 動的予約領域の登録を開始します。<BR>
     */
    public int VrStack() throws IOException;
    /**
     * 動的予約領域に登録した文字列の印刷を行います。<BR>
     */
    public int VrStackOut() throws IOException;
    /**
     * ファクスを送信することを宣言します。<BR>
     *
     * @param fax_no FAX番号
     * @param bindid バインド名
     */
    public int VrStartSendFax(String fax_no, String bindid) throws IOException;
    /**
     * ファクスの送信を行います。<BR>
     */
    public int VrEndSendFax() throws IOException;
    /**
     * プレビューモードの指定をします。<BR>
     */
    public int VrEnablePreview(int onoff, int focus) throws IOException;
    /**
     * プレビュー画面モードにてページの開始を宣言します。<BR>
     */
    public int VrPreviewStartPage() throws IOException;
    /**
     * プレビュー画面モードにてページの終了を宣言します。<BR>
     */
    public int VrPreviewEndPage() throws IOException;
    /**
     * スプールモードを指定します。<BR>
     */
    public int VrSetSpoolMode(int mode) throws IOException;
    /**
     * 総ページ数を指定します。<BR>
     */
    public int VrSetPageCount(int pageNo, int count) throws IOException;
    /**
     * 用紙を排出します。<BR>
     */
    public int VrPaperEject() throws IOException;
    /**
     * フォームの属性変更をします。<BR>
     */
    public int VrAttribute(String item_kind, String item_val) throws IOException;
    /**
     * 配列を持つ要素の属性変更をします。<BR>
     */
    public int VrAttributen(String item_kind, int item_no, String item_val) throws IOException;
    /**
     * スプールファイル,帳票ファイルの情報を返します。<BR>
     */
    public int VrGetAttribute(String item_kind, String item_no, StringBuffer item_str) throws IOException;
    /**
     * 帳票作成結果を取得します。<BR>
     */
    public int VrGetPrintFlag(StringBuffer item_UTFflg) throws IOException;
    /**
     * 帳票ファイルの出力を中断します。<BR>
     */
    public int VrAbortDoc() throws IOException;
    /**
     * １レコード分の項目設定の完了を宣言します。<BR>
     */
    public int VrEndRecord() throws IOException;
    /**
     * クエリを設定します。<BR>
     */
    public int VrSetQuery(String sql_name, String field_asign, int second_flag) throws IOException;
    /**
     * 条件式を設定します。<BR>
     */
    public int VrCondition(String condition, int nothing) throws IOException;
    /**
     * VrSetQueryで指定したクエリを実行します。<BR>
     */
    public int VrExecQuery() throws IOException;
    /**
     * スプールファイルを作成します。<BR>
     */
    public int VrReport() throws IOException;
    /**
     * 印刷を行います。<BR>
     */
    public int VrPrint() throws IOException;
    /**
     * デバイスの印刷名を設定します。<BR>
     */
    public int VrSetDocName2(String docname) throws IOException;
    /**
     * 管理番号を取得します。<BR>
     */
    public int VrGetManageNum() throws IOException;
    /**
     * 色を確認するためのテスト印刷を行います。<BR>
     */
    public int VrTestPalette() throws IOException;
    /**
     * 印刷ボタンを表示するか否かを設定します。<BR>
     */
    public int VrEnablePrintBTN(int nEnable) throws IOException;
    /**
     * Report Director使用を宣言します。<BR>
     */
    public int VrSetUseReportDirector(int nFlag) throws IOException;
    /**
     * ドキュメント保管機能を設定します。<BR>
     */
    public int VrSetDocumentSaveMode(int strDocBase, int nUserName, String strPassword, int strDept) throws IOException;
    /**
     * ドキュメント保管サーバー名を設定します。<BR>
     */
    public int VrSetServerName(String strServerName) throws IOException;
    /**
     * 出力先のVPrinter名を設定します。<BR>
     */
    public int VrSetOutputVPrinter(String strVPrinterName) throws IOException;
    /**
     * 出力先のVPrinter名を設定します。<BR>
     */
    public int VrSetOutputVPrinter2(String nButton) throws IOException;
    /**
     * 印刷先のプリンター名を設定します。<BR>
     */
    public int VrSetOutputPrinter(String strPrinterName, int nButton) throws IOException;
    /**
     * スプールファイル名を設定します。<BR>
     */
    public int VrSetSpoolFileName2(String strSpoolFileName) throws IOException;
    /**
     * スプールファイルの出力先をOutputStreamとします。<BR>
     */
    public int VrSetSpoolFileStream(OutputStream out) throws IOException;
    /**
     * フォームを読み込みます。<BR>
     */
    public int VrPreLoadForm(String strFormName, int nButton) throws IOException;
    /**
     * 印刷グループを設定します。<BR>
     */
    public int VrSetPrinterGroup(String strPrinterGroupName) throws IOException;
    /**
     * 印刷種別を設定します。<BR>
     */
    public int VrSetPrinterKind(int nButton) throws IOException;
    /**
     * ユーザー名を設定します。<BR>
     */
    public int VrSetUserName(String strUserName) throws IOException;
    /**
     * コンピュータ名を設定します。<BR>
     */
    public int VrSetComputerName(String strComputerName) throws IOException;
    /**
     * ドキュメントの終了を宣言します。<BR>
     */
    public int VrEndDoc() throws IOException;
    /**
     * 印刷位置を調整します。<BR>
     */
    public int VrAdjustd2( int x, int y) throws IOException;
    /**
     * 印刷サイズを調整します。<BR>
     */
    public int VrAdjustm2( int x, int y) throws IOException;
    /**
     * 用紙を排出します。<BR>
     */
    public int VrFeed( int pos, int kind) throws IOException;
    /**
     * サーバーを使用しないことを宣言します。<BR>
     */
    public int VrNotUseServer() throws IOException;
    /**
     * サーバーに渡す情報を指定します。<BR>
     */
    public int VrSetClientInfo2( String a, String b) throws IOException;
    /**
     * 保存モードを使用することを宣言します。<BR>
     */
    public int VrSetUseSaveMode2() throws IOException;
    /**
     * 計算モードを設定します。<BR>
     */
    public int VrSetCalcMode( int data ) throws IOException;
    /**
     * デバッグ用ファイルにメッセージを出力します。<BR>
     */
    public int VrDebugPrint2( String str, int data ) throws IOException;
    /**
     * クエリ出力のファイル出力先を指定します。<BR>
     */
    public int VrOutputQuery( String path_name ) throws IOException;
    /**
     * クエリ出力の出力先を指定します。<BR>
     */
    public int VrOutputQueryStream( OutputStream outVdb) throws IOException;
    /**
     * 両面印刷指定をします。<BR>
     */
    public int VrSetDuplex( int kind, int Bookbind) throws IOException;
    /**
     * プリンタのトレイ指定をします。<BR>
     */
    public int VrSetTray( int number) throws IOException;
    /**
     * 機種指定をします。<BR>
     */
    public int VrSetMachineKind( int number) throws IOException;
    /**
     * CSVファイルの名前を指定します。<BR>
     */
    public int VrSetCSVFileName( String path_name, int lCount, int sepa) throws IOException;
    /**
     * CSV出力先を指定します。<BR>
     */
    public int VrSetCSVFileStream(OutputStream outCSV, int lCount, int sepa) throws IOException;
    /**
     * プレビューとスプールの設定をします。<BR>
     */
    public int VrSetPreviewAndSpool( int out) throws IOException;
    /**
     * プリンタの排紙口指定を設定します。<BR>
     */
    public int VrSetOutputBin( int nFnct) throws IOException;
    /**
     * プリンタのステープラー指定を設定します。<BR>
     */
    public int VrSetStaple( int nOn) throws IOException;
    /**
     * プリンタのソート指定を設定します。<BR>
     */
    public int VrSetSort( int nOn) throws IOException;
    /**
     * プリンタのパンチ指定を設定します。<BR>
     */
    public int VrSetPunch( int nOn) throws IOException;
    /**
     * FAX出力する際のファイル名を指定します。<BR>
     */
    public int VrSendFaxPress( String faxname) throws IOException;
    /**
     * ロケールを指定します。<BR>
     */
    public int VrSetLocale( String locale) throws IOException;
}
