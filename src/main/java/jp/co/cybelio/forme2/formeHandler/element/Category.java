/*
 * Lists the category names, as plain strings, that pick which group of attributes a setting
 * belongs to. The constants above the divider name broad groups such as font, color, text or
 * padding, and those below it name finer groups like create, font-table or form-name. Every field
 * is a static final String set from a literal, so it is a compile-time constant that the compiler
 * copies into each class that reads it. After a value changes, every such class must be
 * recompiled, or it keeps the old text.
 */
package jp.co.cybelio.forme2.formeHandler.element;

/**
 * Several values repeat ones in other classes: TEXT is "text" like Scope.TEXT and
 * TextAreaComponent.TEXT, FONT and COLOR match TextAreaComponent.FONT and COLOR, and NAME matches
 * Term.NAME. Equal string literals are interned to one object, so these pairs cannot be told apart
 * by equals or by ==, and a received value alone does not show which class it came from. For
 * example, FormeTextComponent.getInfo(Category.TEXT) returns that component's text, because the ==
 * test there sees the same object as TextAreaComponent.TEXT.
 */
public class Category {

	/**
	 * フォント、色、フォントレベルなどに関する属性群を示す(configureメソッドにて使用)
	 */
	public final static String FONT = "font";

	/**
	 * フォント、色、フォントレベルなどに関する属性群を示す(configureメソッドにて使用)
	 */
	public final static String COLOR = "color";

	/**
	 * テキスト文に関する属性群を示す(configureメソッドにて使用)
	 */
	public final static String TEXT = "text";

	/**
	 * テキストエリアに関する属性群を示す(configureメソッドにて使用)
	 */
	public final static String AREA = "area";

	/**
	 * 四辺に一定のマージンをとる場合の属性群を示す(configureメソッドにて使用)
	 */
	public final static String PADDING = "padding";

	/**
	 * フォームの属性群を示す(configureメソッドにて使用)
	 */
	public final static String FORME_TYPE = "forme-type";

	/**
	 * テキスト部品の属性群を示す(configureメソッドにて使用)
	 */
	public final static String TEXT_COMP = "text-component";

	/**
	 * 一行目のインデントなど整形指定に関する属性群を示す(configureメソッドにて使用)
	 */
	public final static String INDENT = "indent";

	/**
	 * 各行におけるテキストの水平方向への整列条件を表す
	 */
	public final static String TEXT_ALIGN = "text-align";

	/**
	 * 各行におけるテキストの垂直方向への整列条件を表す
	 */
	public final static String TEXT_VALIGN = "text-valign";

	/**
	 * 一度にフォームに送る文字数の属性群を示す(configureメソッドにて使用)
	 */
	public final static String LINE_SEND = "line-send";

	/**
	 * 改行を考慮するに関する属性群を示す
	 */
	public final static String WRAP = "wrap";

	/**
	 * 行間や段落間のギャップ設定に関する属性群を示す
	 */
	public final static String GAP = "gap";

	/**
	 * 縦書き機能の有効化を示す
	 */
	public final static String TTF_MODE = "ttf-mode";

	/**
	 * フォーム情報の広域変数への登録
	 */
	public final static String FORME_INFUSE = "forme-infuse";

/* ここから各カテゴリの属性の細かいカテゴリ */

	/**
	 * フォームの生成に関する属性群を示す
	 */
	public final static String CREATE = "create";

	/**
	 * フォントテーブル、または相対座標変換テーブル(フォントテーブル)の名称を指定する場合の属性群を示す
	 */
	public final static String FONT_TABLE = "font-table";

	/**
	 * フォントの名称一覧表の名称を指定する場合の属性群を示す
	 */
	public final static String FONT_NAME_LIST = "font-name-list";

	/**
	 * 色テーブルを指定する場合の属性群を示す
	 */
	public final static String COLOR_TABLE = "color-table";

	/**
	 * フォームにおけるログ表示機能に関する属性群を示す
	 */
	public final static String LOG = "log";

	/**
	 * 外字のベースとなるフォントからフォントレベルへの変換テーブルを指定する場合の属性群を示す
	 */
	public final static String CHAR_SIZE = "char-size";

	/**
	 * フォームの各要素に関する属性群を示す
	 */
	public final static String ELEMENT_INFO = "element-info";

	/**
	 * フォームを矩形範囲にて指定する場合の属性群を示す
	 */
	public final static String RECT = "rect";

	/**
	 * フォントパスに登録(追加)する場合には属性群を示す
	 */
	public final static String FONT_PATH = "font-path";

	/**
	 * 言語定義テーブルのロードを行う属性群を示す(主にキーパッド使用時等に利用)
	 */
	public final static String LOAD_FONT = "load-font";

	/**
	 * パースをDOM,SAXいずれで行うかを指定する属性群を示す
	 */
	public final static String DOM = "dom";

	/**
	 * パースをSAXにて行うことを指定する属性群を示す
	 */
	public final static String SAX = "sax";

	/**
	 * 各登録のうち、どの登録を行うのかを指定する属性群を示す
	 */
	public final static String REMOVE = "remove";

	/**
	 * アクティブなフィールド指定に使用する属性群を示す
	 */
	public final static String FIELD = "field";

	/**
	 * フォントテーブル、または相対座標変換テーブル(フォントテーブル)を再定義する場合の属性群を示す
	 */
	public final static String SUB_FONT_TABLE = "sub-font-table";

	/**
	 * テキストエリアにおける各キーの操作時、ターゲットとなる要素を、自身に関連づいてるもの全てから
	 * 直接指定して行う場合の属性群を示す
	 */
	public final static String TAR_ID = "tar_id";

	/**
	 * (主にページデータ内の)フォーム要素に関する属性群を示す
	 */
	public final static String FORME_ELEMENT = "forme-element";

	/**
	 * 二バイト文字のみのフォントテーブル、または相対座標変換テーブル(フォントテーブル)を
	 * 再定義する場合の属性群を示す
	 */
	public final static String FULL_FONT_TABLE = "full-font-table";

	/**
	 * 一バイト文字のみのフォントテーブル、または相対座標変換テーブル(フォントテーブル)を
	 * 再定義する場合の属性群を示す
	 */
	public final static String HALF_FONT_TABLE = "half-font-table";

	/**
	 * タグの名前に関する属性群を示す
	 */
	public final static String NAME = "name";

	/**
	 * 主に{@link #CREATE}時にどうフォームを変更するかの属性群を示す
	 */
	public final static String CHANGE_FORM = "change-form";

	/**
	 * 主に{@link #CREATE}時のフォームの名前に関する属性群を示す
	 */
	public final static String FORM_NAME = "form-name";

	/**
	 * フォームの削除を行う属性群を示す
	 */
	public final static String REMOVE_FORM = "remove-form";

	/**
	 * {@link Kernel}に関する属性群を示す
	 */
	public final static String KERNEL = "kernel";

	/**
	 * {@link #DOM},{@link #SAX}における解析対象のフォーム名群を示す属性群を示す
	 */
	public final static String FORM_NAMES = "form-names";

	/**
	 * フォーム要素の情報をXML形式で抽出して保存する場合の属性群を示す
	 */
	public final static String SAVE_FORME_ELEMENT = "save-forme-element";

	/**
	 * フォントをC#などのインターフェースから扱う場合の属性群を示す
	 */
	public final static String TO_INTERFACE = "to-interface";

	/**
	 * 段落単位のレシート情報に関する属性群を示す
	 */
	public final static String PARAGRAPH_SETTING = "paragraph-setting";

	/**
	 * 文書にtableタグが含まれているかを管理するフラグ
	 */
	public final static String HAS_TABLES = "has-tables";

	/**
	 * フォームの生成時、フォーム内にバージョン番号を出力するための属性群を示す
	 */
	public final static String VERSION = "version";
}
