package jp.co.cybelio.forme2.formeHandler.element;

/**
 * 文字列でやりとりするヘッダー要素の種類を表す値群<br>
 */
public class Header {

	/**
	 * フォーム生成時に設定を行う
	 */
	public final static String CONFIG = "config";

	/**
	 * フォームの状態初期化を行う
	 */
	public final static String INIT = "init";

	/**
	 * フォーム処理の実行を行う
	 */
	public final static String RUN = "run";

	/**
	 * フォームをxml形式で出力するための情報を新たにロードし、設定する
	 */
	public final static String LOAD = "load";
}
