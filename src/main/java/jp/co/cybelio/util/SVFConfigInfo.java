package jp.co.cybelio.util;

import jp.co.cybelio.chart.ChartInfo;
import jp.co.cybelio.graphics.GraphicInfo;

/**
 * {@link jp.co.cybelio.vrview.SVFConfig SVFConfig} が管理するデータを参照するための API を提供します。
 *
 * @see     jp.co.cybelio.vrview.SVFConfig SVFConfig
 */
public interface SVFConfigInfo
{
	/**
	 * フォントメトリック情報の利用定義（エリアごと可否）を参照するためのメソッドです。
	 *
	 * @return　フォントメトリックテーブルデータ。
	 */
	public String getLocaleChar();

	/**
	 * グラフィック情報の利用定義（エリアごとのイメージ可否、対象ファイル名、対象形式）を
	 * 参照するためのメソッドです。
	 *
	 * @return　イメージ情報データ。
	 */
	public GraphicInfo getGraphicInfo();

	/**
	 * チャート情報の利用定義を参照するためのメソッドです。
	 *
	 * @return　チャート情報データ。
	 */
	public ChartInfo getChartInfo();

	/**
	 * {@link jp.co.cybelio.vrview.SVFConfig SVFConfig} のダイアログを表示します。
	 *
	 * @param  message  ダイアログに表示するメッセージ。
	 * @param  args     ダイアログに渡す引数。
	 * @return
	 *  <ul>
	 *   <li>
	 *     ダイアログでパラメータが設定された場合は、そのパラメータで生成したインスタンス。
	 *   </li>
	 *   <li>
	 *     設定したパラメータが無いときには null を返す。
	 *   </li>
	 * </ul>
	 */
	public Object showConfigDialog(String message, Object args[]);
}
