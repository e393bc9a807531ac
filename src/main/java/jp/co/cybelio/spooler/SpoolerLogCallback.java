package jp.co.cybelio.spooler;

/**
 * Receives spooler log messages. level uses the syslog range 0 to 7; lower numbers are more
 * severe.
 */
public interface SpoolerLogCallback 
{
	//バージョン管理用
	public static final String cvsid = "$Revision: 8.0 $";

	/*
	 * ログレベル
	 */
	public static final int LOG_LEVEL_EMERG=0;			/* システムが使用不可 */
	public static final int LOG_LEVEL_ALERT=1;			/* 措置が、即時、必要 */
	public static final int LOG_LEVEL_CRIT=2;			/* クリティカル状態 */
	public static final int LOG_LEVEL_ERR=3;			/* エラー状態 */
	public static final int LOG_LEVEL_WARNING=4;		/* 警告状態 */
	public static final int LOG_LEVEL_NOTICE=5;			/* 正常だが重要なイベント */
	public static final int LOG_LEVEL_INFO=6;			/* 情報メッセージ */
	public static final int LOG_LEVEL_DEBUG=7;			/* デバグレベルメッセージ */

	/**
	 * ログ通知コールバック
	 * 
	 * 本API引数level の値範囲は、syslogの値範囲と同じとする
	 * 
	 * 	LOG_LEVEL_EMERG 	= 0;			-- システムが使用不可
	 * 	LOG_LEVEL_ALERT 	= 1;			-- 措置が、即時、必要
	 * 	LOG_LEVEL_CRIT 	= 2;			-- クリティカル状態
	 * 	LOG_LEVEL_ERR 	= 3;			-- エラー状態
	 * 	LOG_LEVEL_WARNING = 4;			-- 警告状態
	 * 	LOG_LEVEL_NOTICE 	= 5;			-- 正常だが重要なイベント
	 * 	LOG_LEVEL_INFO 	= 6;			-- 情報メッセージ
	 * 	LOG_LEVEL_DEBUG 	= 7;			-- デバグレベルメッセージ
	 * 
	 * ＠arguments
	 *   msg..	ログメッセージ（null終端含まず）
	 *   level..	ログレベル
	 */
	public abstract void spoolerLogCallback(String msg, int level);

}
