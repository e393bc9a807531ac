/*
 * Lists the strings that attribute values may take, such as font styles, line-height modes,
 * alignments and on/off switches. Some share text: PLAIN and NORMAL are both "normal", and AUTO
 * and V_AUTO are both "auto". UNKNOWN is typed Object, so unlike the rest it is not a compile-time
 * constant and cannot serve as a switch case label.
 */
package jp.co.cybelio.forme2.formeHandler.element;

/**
 * 各フォーム定義における、各属性の値一覧
 *
 */
public class Value {

	/**
	 * 属性値:標準
	 */
	public final static String PLAIN = "normal";

	/**
	 * 属性値:太字
	 */
	public final static String BOLD = "bold";

	/**
	 * 属性値:斜体
	 */
	public final static String ITALIC = "italic";

/////////////////////////////////////////////////////////
// 以下各種値

	public final static String LINE_HEIGHT_FIX = "line-height-fix";

	public final static String LINE_HEIGHT_AUTO = "line-height-auto";

	public final static String LINE_AUTO_LEAST = "line-auto-least";

	public final static String LINE_AUTO_SPACE = "line-auto-space";

	public final static String CENTER = "center";

	public final static String LEFT = "left";

	public final static String RIGHT = "right";

	public final static String JUSTIFY = "justify";

	public final static String ON = "on";

	public final static String OFF = "off";

	public final static String FILE_MODE = "file-mode";

	public final static String AWT_MODE = "awt-mode";

	public final static String STRONG = "strong";

	public final static String SIMPLE = "simple";

	public final static String HANGING = "hanging";

	/**
	 * Same text as PLAIN, so a received "normal" cannot say which of the two was meant.
	 */
	public final static String NORMAL = "normal";

	public final static String STRICT = "strict";

	public final static String NONE = "none";

	public final static String AUTO = "auto";

	public final static String V_TOP = "top";

	public final static String V_MIDDLE = "middle";

	public final static String V_BOTTOM = "bottom";

	/**
	 * Equal to AUTO; V_TOP and V_BOTTOM likewise equal Term.TOP and Term.BOTTOM.
	 */
	public final static String V_AUTO = "auto";

	public final static String V_BASELINE = "baseline";

	public final static String SINGLE = "single";

	/**
	 * dom解析時の不明引数(unknown) 要素用
	 */
	public final static Object UNKNOWN = "unknown";
}
