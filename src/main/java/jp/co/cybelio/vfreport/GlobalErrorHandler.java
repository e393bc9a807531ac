package jp.co.cybelio.vfreport;

/** 全体の状況を把握するためのインターフェイス。<br>
 * バックグラウンドで処理を行うサブスレッドで障害が発生した際に、
 * それをメインスレッドに知らせるために用いる。<br>
 * 具体的な実装は実装側の役割であり、ロギングをファイルに行うか、DBに行うか、
 * あるいはコンソールに行うかも実装側で選択できる。
 */
public interface GlobalErrorHandler {
    /** サブスレッドで発生したエラーを通知する。
     * @param errorCode エラーコード。
     */
    public void setGlobalReturnCode(int errorCode, boolean attachStackTrace);

    /** アプリに伝えるためのエラーコードを取得する。
     * @return エラーコード。
     **/
    public int getStatus();

     /** スレッド内例外を通知する。
     */
    public void warningPrint(String warningMessage);

    /** スレッド内例外を通知する。
     */
    public void warningPrint(int errorCode, String warningMessage);

    /** スレッド内例外を通知する。
     */
    public void warningPrint(Throwable t);

    /** スレッド内ログ出力を通知する。
     */
    public void debugPrint(String debugMessage, int level);

    /** スレッド内ログ出力を通知する。
     */
    public void debugPrint(int errorCode, String loggingMessage, int level);

    /** スレッド内ログ出力を通知する。
     */
    public void debugPrint(Throwable t, int level);

    /** スレッド内ログ出力を通知する。
     */
    public void debugPrint(String format, int level, Object[] args);

    /** 指定レベルでデバッグ出力を行うかどうかを取得する。
     * @param level ロギングメソッドと同じ値。
     */
    public boolean isDebugMode(int level);
}
