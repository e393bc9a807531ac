package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * プリントサーバに接続してクライアント帳票情報を作成します。<br>
 */
public abstract class AbstractSvfrClient {

    /**
     * プリントサーバに接続します。
     *
     * @param host
     *     プリントサーバのホスト名
     * @param port
     *     プリントサーバのポート番号
     * @throws IOException
     *     プリントサーバとの接続に失敗した場合に発生します。
     */
    public AbstractSvfrClient(String host, int port)
        throws IOException
    {
    }

    /**
     * This override adds no cleanup of its own. The server connection is released only through
     * close(), which callers run in a finally block.
     */
    @Override
    protected void finalize() throws Throwable {
        // The chain to Object.finalize is kept so that any finalization in a superclass still
        // runs.
        super.finalize();
    }

    /**
     * プリントサーバとの接続を終了します。
     */
    public abstract void close();

    /**
     * スプールファイルのフルパスを返します。
     *
     * @return
     *     スプールファイルのフルパス
     */
    public abstract String VrGetSpoolFileName();

    /**
     * 出力中の帳票のプロセスIDを返します。
     *
     * @return
     *     プロセスID
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrGetPID() throws IOException;

    /**
     * 帳票出力用ライブラリの初期化を行います。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrInit() throws IOException;

    /**
     * 帳票出力用ライブラリの初期化を行います。
     *
     * @param option
     *     文字列引数情報と帳票情報を扱う文字セットの指定
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrInit(String option) throws IOException;

    /**
     * 帳票出力用ライブラリを終了します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrQuit() throws IOException;

    /**
     * 帳票のフォームファイル名を設定します。
     *
     * @param formPath
     *     フォームファイル名
     * @param option
     *     フォームファイル読み込みオプション
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetForm(String formPath, int option) throws IOException;

    /**
     * 帳票の1ページの出力を完了します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrEndPage() throws IOException;

    /**
     * フィールドに文字列型の出力値を設定します。
     *
     * @param fieldName
     *     フィールド名
     * @param value
     *     設定する文字列データ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrsOut(String fieldName, String value) throws IOException;

    /**
     * <p>フィールドに整数型の出力値を設定します。<br></p>
     *
     * @param fieldName
     *     フィールド名
     * @param value
     *     設定する整数型データ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VriOut(String fieldName, int value) throws IOException;

    /**
     * フィールドに整数型の出力値を設定します。
     *
     * @param fieldName
     *     フィールド名
     * @param intdata
     *     設定する整数型データ（形式はlong）
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrlOut(String fieldName, long intdata) throws IOException;

    /**
     * フィールドに数値型の出力値を設定します。
     *
     * @param fieldName
     *     フィールド名
     * @param doubledata
     *     設定する数値型データ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrrOut(String fieldName, double doubledata) throws IOException;

    /**
     * 繰り返し定義のあるフィールドに文字列型の出力値を設定します。
     *
     * @param fieldName
     *     フィールド名
     * @param index
     *     設定するデータの位置
     * @param value
     *     設定する文字列データ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrsOutn(String fieldName, int index, String value)
        throws IOException;

    /**
     * 繰り返し定義のあるフィールドに整数型の出力値を設定します。
     *
     * @param fieldName
     *     フィールド名
     * @param index
     *     設定するデータの位置
     * @param value
     *     設定する整数型データ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VriOutn(String fieldName, int index, int value)
        throws IOException;

    /**
     * 繰り返し定義のあるフィールドに整数型の出力値を設定します。
     *
     * @param fieldName
     *     フィールド名
     * @param index
     *     設定するデータの位置
     * @param value
     *     設定する整数型データ（形式はlong）
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrlOutn(String fieldName, int index, long value)
        throws IOException;

    /**
     * 繰り返し定義のあるフィールドに数値型の出力値を設定します。
     *
     * @param fieldName
     *     フィールド名
     * @param index
     *     設定するデータの位置
     * @param value
     *     設定する数値型データ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrrOutn(String fieldName, int index, double value)
        throws IOException;

    /**
     * フィールドへの出力値の設定テストを行います。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrTest() throws IOException;

    /**
     * 同一の帳票を指定回数印刷します。
     *
     * @param count
     *     コピー数
     * @return 0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrCopy(int count) throws IOException;

    /**
     * 印刷位置の微調整を行います。
     *
     * @param x
     *     X方向（横方向）へのずれ値
     * @param y
     *     Y方向（縦方向）へのずれ値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrAdjust(int x, int y) throws IOException;

    /**
     * 出力するページを指定します。
     *
     * @param pageRange ページ範囲
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrPage(String pageRange) throws IOException;

    /**
     * 帳票の出力プリンタを切り替えます。
     *
     * @param printer
     *     帳票出力先プリンタ名
     * @param channel
     *     チャンネル名
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetPrinter(String printer, String channel)
        throws IOException;

    /**
     * コマンドを出力します。
     *
     * @param name
     *     コマンド
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrComout(String name) throws IOException;

    /**
     * 出力機器の状態を取得します。
     *
     * @return
     *     状態
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrGetStatus() throws IOException;

    /**
     * 印刷位置の微調整を行います。
     *
     * @param printer
     *     ドライバ名
     * @param x
     *     印刷位置の微調整(ドット単位)(X方向)
     * @param y
     *     印刷位置の微調整(ドット単位)(Y方向)
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrAdjustd(String printer, int x, int y)
        throws IOException;

    /**
     * 印刷位置の微調整を行います。
     *
     * @param printer
     *     ドライバ名
     * @param x
     *     印刷位置の微調整(X方向)
     * @param y
     *     印刷位置の微調整(Y方向)
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrAdjustm(String printer, int x, int y)
        throws IOException;

    /**
     * 帳票を出力します。
     *
     * @param channel
     *     出力先チャネル
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSeqOut(String channel) throws IOException;

    /**
     * 出力内容のスタックを開始します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrStack() throws IOException;

    /**
     * VrStackで作成されたスタックの出力を行います。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrStackOut() throws IOException;

    /**
     * ＦＡＸ送信を開始します。
     *
     * @param branch_no
     * @param other_id
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrStartSendFax(String branch_no, String other_id)
        throws IOException;

    /**
     * ＦＡＸ送信を終了します。
     *
     * @return
     *      0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrEndSendFax() throws IOException;

    /**
     * プレビューを有効にします。
     *
     * @param use
     * @param print_attr
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrEnablePreview(int use, int print_attr)
        throws IOException;

    /**
     * プレビューのページを開始します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrPreviewStartPage() throws IOException;

    /**
     * プレビューのページを終了します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrPreviewEndPage() throws IOException;

    /**
     * スプールファイル名の自動生成時の生成方法を指定します。
     *
     * @param mode
     *     生成方法
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetSpoolMode(int mode) throws IOException;

    /**
     * 出力ページ数を設定します。
     *
     * @param pageCount
     *     印刷ページ数
     * @param mode
     *     モード
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetPageCount(int pageCount, int mode)
        throws IOException;

    /**
     * 用紙排出を行います。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrPaperEject() throws IOException;

    /**
     * フィールドの属性を設定します。
     *
     * @param command アトリビュートコマンド
     * @param data    アトリビュートデータ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrAttribute(String command, String data)
        throws IOException;

    /**
     * 繰り返し定義のあるフィールドの属性を設定します。
     *
     * @param command アトリビュートコマンド
     * @param index データの位置
     * @param data    アトリビュートデータ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrAttributen(String command, int index, String data)
        throws IOException;

    /**
     * フィールドの属性を取得します。
     *
     * @param src   フィールド名
     * @param cls   アトリビュートコマンド
     * @param value アトリビュートデータを入れるバッファ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrGetAttribute(String src, String cls, StringBuffer value) throws IOException;

    /**
     * 印刷フラグを取得します。
     *
     * @param flag   印刷フラグ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrGetPrintFlag(StringBuffer flag) throws IOException;

    /**
     * 作業を取り消します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrAbortDoc() throws IOException;

    /**
     * 1レコード分の出力を確定します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrEndRecord() throws IOException;

    /**
     * クエリーの設定を行います。
     *
     * @param connectInfo 接続文字列
     * @param queryFile   クエリーファイルのパス
     * @param queryMode   クエリーモード
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetQuery(
            String connectInfo, String queryFile, int queryMode)
        throws IOException;

    /**
     * クエリーの条件を設定します。
     *
     * @param src 条件
     * @param record レコード
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrCondition(String src, int record)
        throws IOException;

    /**
     * 設定されたクエリーを実行します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrExecQuery() throws IOException;

    /**
     * 帳票を出力します。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrReport() throws IOException;

    /**
     * 印刷を行います。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrPrint() throws IOException;

    /**
     * ドキュメント名を設定します。
     *
     * @param docName ドキュメント名
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetDocName2(String docName) throws IOException;

    /**
     * 管理番号を取得します。
     *
     * @return
     *     管理番号
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrGetManageNum() throws IOException;

    /**
     * パレットのテストを行います。
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrTestPalette() throws IOException;

    /**
     * プレビュー処理で印刷ボタンを有効/無効化する
     *
     * @param enabled
     *     有効/無効
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrEnablePrintBTN(int enabled) throws IOException;

    /**
     * レポートディレクタの使用を設定する
     *
     * @param userProcessid
     *     設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetUseReportDirector(int userProcessid)
        throws IOException;

    /**
     * ドキュメントの保存モードを設定する
     *
     * @param pageMax
     *     設定値1
     * @param countMax
     *     設定値2
     * @param path
     *     保存先のパス
     * @param paperNum
     *     設定値3
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetDocumentSaveMode(
            int pageMax, int countMax, String path, int paperNum)
        throws IOException;

    /**
     * サーバー名を設定する
     *
     * @param serverName
     *     サーバー名
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetServerName(String serverName) throws IOException;

    /**
     * 出力先の仮想プリンタを設定する
     *
     * @param printerName
     *     プリンタ名
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetOutputVPrinter(String printerName)
        throws IOException;

    /**
     * 出力先の仮想プリンタを設定する
     *
     * @param src
     *     出力先
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetOutputVPrinter2(String src)
        throws IOException;

    /**
     * 出力先のプリンタを設定する
     *
     * @param src
     *     プリンタ名
     * @param kind
     *     種別
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetOutputPrinter(String src, int kind)
        throws IOException;

    /**
     * スプールファイルのファイル名を設定する
     *
     * @param name
     *     ファイル名
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetSpoolFileName2(String name) throws IOException;

    /**
     * スプールの出力先ストリームを設定する
     *
     * @param os
     *     出力ストリーム
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetSpoolFileStream(OutputStream os) throws IOException;

    /**
     * フォームを事前に読み込みます。
     *
     * @param dst
     *     フォームファイル名
     * @param mode
     *     モード
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrPreLoadForm(String dst, int mode) throws IOException;

    /**
     * プリンターグループを設定する
     *
     * @param printerGroup
     *     プリンターグループ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetPrinterGroup(String printerGroup)
        throws IOException;

    /**
     * プリンタ種別設定
     *
     * @param kind
     *     種別
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetPrinterKind(int kind) throws IOException;

    /**
     * ユーザー名を設定する
     *
     * @param userName
     *     ユーザー名
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetUserName(String userName) throws IOException;

    /**
     * コンピューター名を設定する
     *
     * @param computerName
     *     コンピュータ名
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetComputerName(String computerName) throws IOException;

    /**
     * ドキュメントの出力を終了する
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrEndDoc() throws IOException;

    /**
     * 印刷位置の微調整
     *
     * @param x
     *     X方向へのずれ設定値
     * @param y
     *     Y方向へのずれ設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrAdjustd2(int x, int y) throws IOException;

    /**
     * 印刷位置の微調整
     *
     * @param x
     *     X方向へのずれ設定値
     * @param y
     *     Y方向へのずれ設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrAdjustm2(int x, int y) throws IOException;

    /**
     * 用紙送り
     *
     * @param line
     *     ライン数
     * @param mode
     *     モード
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrFeed(int line, int mode) throws IOException;

    /**
     * サーバを使用しない設定にする
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrNotUseServer() throws IOException;

    /**
     * クライアント関連情報を設定する
     *
     * @param param
     *     パラメータ
     * @param dst
     *     設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetClientInfo2(String param, String dst)
        throws IOException;

    /**
     * 保存モードを使用する
     *
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetUseSaveMode2() throws IOException;

    /**
     * 計算方式を変更する
     *
     * @param key
     *     計算方式
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetCalcMode(int key) throws IOException;

    /**
     * デバッグ出力
     *
     * @param str
     *     表示文字列
     * @param mode
     *     モード
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrDebugPrint2(String str, int mode) throws IOException;

    /**
     * クエリーの結果をストリームに出力する
     *
     * @param os
     *     出力ストリーム
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrOutputQueryStream(OutputStream os)
        throws IOException;

    /**
     * クエリーの結果をファイルに出力する
     *
     * @param fileName
     *     ファイル名
     * @return 0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrOutputQuery(String fileName) throws IOException;

    /**
     * 両面印刷を設定する
     *
     * @param src
     *     設定値1
     * @param dstMulti
     *     設定値2
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetDuplex(int src, int dstMulti) throws IOException;

    /**
     * 給紙トレーを設定する
     *
     * @param no
     *     トレー番号
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetTray(int no) throws IOException;

    /**
     * マシン種別を設定する
     *
     * @param machineKind
     *     <b>プリンターの種別</b>
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetMachineKind(int machineKind)
        throws IOException;

    /**
     * ＣＳＶ出力対応
     *
     * @param dst
     *     csvファイル(生成するもの)
     * @param mode
     *     モード
     * @param csvType
     *     csvタイプ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetCSVFileName(String dst, int mode, int csvType)
        throws IOException;

    /**
     * ＣＳＶ出力対応
     *
     * @param os
     *     ＯｕｔｐｕｔＳｔｒｅａｍ
     * @param mode
     *     モード
     * @param csvType
     *     ＣＳＶタイプ
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetCSVFileStream(
            OutputStream os, int mode, int csvType)
        throws IOException;

    /**
     * プレビューとスプールの同時出力を設定する
     *
     * @param mode
     *     モード
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetPreviewAndSpool(int mode) throws IOException;

    /**
     * プリンタオプション設定-OutputBin
     *
     * @param bin
     *     排紙先ビン番号
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetOutputBin(int bin) throws IOException;

    /**
     * プリンタオプション設定-Staple
     *
     * @param no
     *     設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetStaple(int no) throws IOException;

    /**
     * プリンタオプション設定-Sort
     *
     * @param no
     *     設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetSort(int no) throws IOException;

    /**
     * プリンタオプション設定-Punch
     *
     * @param no
     *     設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSetPunch(int no) throws IOException;

    /**
     * ＦＡＸ送信コマンドを設定する
     *
     * @param commandFax
     *     コマンド
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrSendFaxPress(String commandFax) throws IOException;

    /**
     * ロケールを設定する。
     * ex.VrSetLocale("ja")
     *
     * @param strModeKind
     *     言語種別
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  int VrSetLocale(String strModeKind) throws IOException;

    /**
     * フィールド名リストを返す
     *
     * @return
     *     フィールド名リスト
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract  String VrGetFieldList() throws IOException;

    /**
     * プリンタの一覧を取得する
     *
     * @param dst
     *     プリンタ名を入れるバッファ
     * @param identifier
     *     識別子
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrEnumPrinters(StringBuffer dst, int identifier)
        throws IOException;

    /**
     * サーバ制御系
     *
     * @param comm
     *     コマンド
     * @param data
     *     設定値
     * @return
     *     0以上:正常終了,負の値:エラー
     * @throws IOException
     *     サーバとの通信例外
     */
    public abstract int VrServerControl(int comm, int data) throws IOException;
}
