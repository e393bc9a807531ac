/*
 * Names the attributes a form definition can carry, such as font names and indexes, colors, edges,
 * sizes, indents, line-divide rules and element names. Most values are lower-case and hyphenated,
 * but JNAME and ENAME are "jName" and "eName"; String.equals is case-sensitive, so only that exact
 * casing matches the keys FormeTextComponent uses. Some names differ from their values: TEXT_COLOR
 * is "foreground", and BK_COLOR is "background". In FormeTextComponent, "background" is the key
 * for the fill rectangles, not for the background color ("background-color"), so
 * get(Term.BK_COLOR) there returns the rectangle array.
 */
package jp.co.cybelio.forme2.formeHandler.element;

/**
 * 各フォーム定義における、各属性の種類一覧
 *
 */
public class Term {

	/**
	 * フォントのJName指定に使用される属性
	 */
	public final static String JNAME = "jName";

	/**
	 * フォントのJName指定インデックスに使用される属性
	 */
	public final static String JNAME_INDEX = "jName-index";

	/**
	 * フォントのEName指定に使用される属性
	 */
	public final static String ENAME = "eName";

	/**
	 * フォントのEName指定インデックスに使用される属性
	 */
	public final static String ENAME_INDEX = "eName-index";

	/**
	 * フォントのサイズ指定に使用される属性
	 */
	public final static String SIZE = "size";

	/**
	 * フォントスタイル(Boldなど)に対する指定群
	 */
	public final static String STYLE = "style";

	/**
	 * フォントスタイル(Boldなど)に対する指定群(小文字の場合)
	 */
	public final static String WEIGHT = "weight";

	/**
	 * テキストの色を指定する場合のRGB値設定
	 */
	public final static String TEXT_COLOR = "foreground";

	/**
	 * テキストの色インデックスを指定する場合のRGB値設定
	 */
	public final static String TEXT_COLOR_INDEX = "foreground-index";

	/**
	 * テキストの背景色を指定する場合のRGB値設定
	 */
	public final static String BK_COLOR = "background";

	/**
	 * テキストの背景色インデックスを指定する場合のRGB値設定
	 */
	public final static String BK_COLOR_INDEX = "background-index";

	/**
	 * テキストの色に対するデータが整数値の羅列である場合に使用する
	 */
	public final static String LEVELS = "levels";

	/**
	 * 末尾に追加する属性群
	 */
	public final static String APPEND = "append";

	/**
	 * 削除指定を行う属性群
	 */
	public final static String DELETE = "delete";

	/**
	 * 置き換え指定を行う属性群
	 */
	public final static String REPLACE = "replace";

	/**
	 * 各種指定を行う場合に使用する位置指定するための上辺指定
	 */
	public final static String TOP = "top";

	/**
	 * 各種指定を行う場合に使用する位置指定するための下辺指定
	 */
	public final static String BOTTOM = "bottom";

	/**
	 * 各種指定を行う場合に使用する位置指定するための左辺指定
	 */
	public final static String LEFT = "left";

	/**
	 * 各種指定を行う場合に使用する位置指定するための右辺指定
	 */
	public final static String RIGHT = "right";

	/**
	 * {@link #REPLACE}指定の取得対象が数値指定の場合、その送り方を設定する場合の属性群
	 */
	public final static String SEND_TYPE = "send-type";

	/**
	 * 置き換え指定値に対するデータが数値(int)である場合に使用する
	 */
	public final static String SEND_VALUE = "send-value";

	/**
	 * 置き換え指定値に対するデータが現在の値より増加・減少させる倍率である場合に使用する
	 */
	public final static String SEND_RATIO = "send-ratio";

	/**
	 * 数値により画面データをスクロール(ドラッグ)する場合の属性群
	 */
	public final static String TEXT_AREA = "text-area";

	/**
	 * フォームの各種要素に対する名前指定に使用する属性
	 */
	public final static String NAME = "name";

	/**
	 * フォームの各種要素等に対するパス指定に使用する属性
	 */
	public final static String PATH = "path";

	/**
	 * フォームの各種要素等に対するX座標(幅)設定に使用する属性
	 */
	public final static String X = "x";

	/**
	 * フォームの各種要素等に対するY座標(高さ)設定に使用する属性
	 */
	public final static String Y = "y";

	/**
	 * フォーム上における各種要素の幅設定に使用する属性
	 */
	public final static String WIDTH = "width";

	/**
	 * フォーム上における各種要素の高さ設定に使用する属性
	 */
	public final static String HEIGHT = "height";

	/**
	 * 一行目のインデント指定を表す属性群(幅、文字数共通)
	 */
	public final static String START_1ST = "start1st";

	/**
	 * インデント等における開始位置指定
	 */
	public final static String START = "start";

	/**
	 * インデント等における終了位置指定
	 */
	public final static String END = "end";

	/**
	 * 前往を指し示す属性群
	 */
	public final static String BEFORE = "before";

	/**
	 * 後往を指し示す属性群
	 */
	public final static String AFTER = "after";

	/**
	 * 日本語を指し示す属性群
	 */
	public final static String JAPANESE = "japanese";

	/**
	 * 英文字を指し示す属性群
	 */
	public final static String LATIN = "latin";

	/**
	 * タグ要素の種類を表す
	 */
	public final static String ELEMENT = "element";

	/**
	 * フォーム要素におけるタグ本体の名前を表す場合に使用する
	 */
	public final static String ELEMENT_NAME = "element-name";

	/**
	 * フォーム要素における属性の名前を表す場合に使用する
	 */
	public final static String ATTRIBUTE_NAME = "attribute-name";

	/**
	 * フォーム要素における属性値を表す場合に使用する
	 */
	public final static String ATTRIBUTE_VALUE = "attribute-value";

	/**
	 * フォームが作成されたxmlファイルのパスを表す場合に使用する
	 */
	public final static String XML_URL = "xml-url";

	/**
	 * フォントファイルを一括で扱うための属性群
	 */
	public final static String FULL = "full";

	/**
	 * フォントファイルを一括で扱うための属性群
	 */
	public final static String HALF = "half";

	/**
	 * フォントファイルの文字サイズ拡大を行う場合の属性群
	 */
	public final static String MODIFY = "modify";

	/**
	 * フォントファイルの文字サイズ拡大を行う場合の属性群
	 */
	public final static String MODIFY_FULL = "modify-full";

	/**
	 * フォントファイルの文字サイズ拡大を行う場合の属性群
	 */
	public final static String MODIFY_HALF = "modify-half";

	/**
	 * awt要素の種類を表す(後にシステムから挿入される）
	 */
	public final static String AWT = "awt";

	/**
	 * 相対的な座標を表す(通常のawt要素とは分けて管理)
	 */
	public final static String RELATIVE_AWT = "relative-awt";

	/**
	 * テキストエリアにおける改行有効範囲の開始位置を表す
	 */
	public final static String LINE_HEAD = "line-head";

	/**
	 * テキストエリアにおける改行有効範囲の終了位置を表す
	 */
	public final static String LINE_END = "line-end";

	/**
	 *行区切りテーブルに対する指定群を表す
	 */
	public final static String LINE_SEPARATE = "line-separate";

	/**
	 * 区切り線文字や禁則ルールを指定する場合に使用
	 */
	public final static String LINE_DIVIDE = "line-divide";

	/**
	 * 区切り線文字を追加登録する場合
	 */
	public final static String LINE_DIVIDE_ADD = "line-divide-add";

	/**
	 * 区切り線文字を削除登録する場合
	 */
	public final static String LINE_DIVIDE_REMOVE = "line-divide-remove";

	/**
	 * LEFT, RIGHT, TOP and BOTTOM in this class carry the same text as Value.LEFT, Value.RIGHT,
	 * Value.V_TOP and Value.V_BOTTOM, but this value occurs nowhere else in these classes, so only
	 * this exact string matches it.
	 */
	public final static String RULE_DIVIDE_KEYWORD = "rule-divide-keyword";

	/**
	 * フォーム要素をxml形式のコードで抽出する場合に使用する
	 */
	public final static String XHTML = "xhtml";

////////////////////////////////
// 以下設定時以外にやりとりするための属性群

	/**
	 * 設定値全体を渡す場合に使用
	 */
	public final static String SETTING_VALUE = "setting-value";

	/**
	 * フォントインデックスを変更した場合
	 */
	public final static String AFTER_FONT_INDEX_CHANGE = "after-font-index-change";

	/**
	 * 色インデックスを変更した場合
	 */
	public final static String AFTER_COLOR_INDEX_CHANGE = "after-color-index-change";

	/**
	 * フォントおよび色インデックスを変更した場合
	 */
	public final static String AFTER_ALL_INDEX_CHANGE = "after-all-index-change";

	/**
	 * 空のフォントオブジェクトを作成する場合
	 */
	public final static String NO_FONT_OBJECT = "no-font-object";

	/**
	 * タグ変換を行わない旨を指定
	 */
	public final static String NO_TAG_CONVERSION = "no-tag-conversion";

	/**
	 * 更新を行う
	 */
	public final static String UPDATE = "update";

	/**
	 * 変更が発生した場合
	 */
	public final static String CHANGE = "change";

	/**
	 * {@link #REPLACE}指定に対する属性値で、改行コードを取得する場合に使用
	 */
	public final static String LINE_BREAK = "line-break";

	/**
	 * {@link #REPLACE}指定に対する属性値で、句読点を取得する場合に使用
	 */
	public final static String PUNCTUATION = "punctuation";
} // end of class Term
