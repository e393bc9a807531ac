/*
 * Declares the get, set and run calls a text area handler answers, each keyed by an Object tag. It
 * also defines the keys for reading one line's data and an Enumeration-based iterator over lines,
 * and FormeComponentList and FormeTextComponent implement those nested types.
 */
package jp.co.cybelio.forme2.formeHandler.textAreaAccess;

import java.util.Enumeration;

/**
 * テキストエリアへのアクセスを行うインターフェース(java-extension向け)
 *
 */
public interface TextAreaAccess {


	/**
	 * 各テキスト部品に付与される各種情報の値群
	 *
	 */
	interface TextAreaComponent {

		/**
		 * 文字列を示す
		 */
		String TEXT = "text";

		/**
		 * 左上座標
		 */
		String POSITION = "position";

		/**
		 * フォントデータ
		 */
		String FONT = "font";

		/**
		 * 前景色データ
		 */
		String COLOR = "color";

		/**
		 * 背景色塗りつぶしの四角情報([]にて取得する)
		 */
		String BACKGROUND = "background";

		/**
		 * 背景色
		 */
		String BACKGROUND_COLOR = "background-color";

		/**
		 * フォントの名前
		 */
		String FONT_NAME = "font-name";

		String STYLE = "style";

		String WEIGHT = "weight";

		/**
		 * フォントのサイズ
		 */
		String SIZE = "size";

		/**
		 * 単体の線属性群([]にて取得
		 */
		String LINE = "line";

		String LINE_TYPE = "line-type";

		String LINE_COLOR = "line-color";

		String LINE_STYLE = "line-style";

		/**
		 * Set through a static method rather than a literal, so LINE_WIDTH and LINE_INDEX are not
		 * compile-time constants: callers read them at run time instead of inlining them, and as
		 * Objects they cannot be switch labels. The returned literal is still interned, so == with
		 * "line-width" holds.
		 */
		Object LINE_WIDTH = begin$LINE_WIDTH();

		static Object begin$LINE_WIDTH() {
			return "line-width";
		}

		Object LINE_INDEX = begin$LINE_INDEX();

		static Object begin$LINE_INDEX() {
			return "line-index";
		}

		/**
		 * テキスト(文字列の集合)に対する各種情報を取得します。
		 * @param tag TextAreaComponentの保有する属性タグ
		 */
		Object getInfo(Object tag);
	}

	/**
	 * テキストエリア内のコンポーネント表現イテレータ
	 *
	 */
	interface TextAreaIterator extends Enumeration {
		/**
		 * テキストエリア内の次のコンポーネント情報を取得します。
		 * @return 次の要素
		 */
		TextAreaAccess.TextAreaComponent getNextComponent();
	}

	public Object set(Object tag, Object arg);

	public Object get(Object tag);

	public Object run(Object tag);
}
