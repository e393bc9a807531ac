/*
 * Holds the drawing data for one line of text (its string, positions, font, colors, fill
 * rectangles, jName and eName) and exposes it both through getInfo and as a fixed-key Map. The
 * eight keys are TextAreaComponent's TEXT, POSITION, FONT, COLOR, BACKGROUND_COLOR and BACKGROUND,
 * plus Term.JNAME and Term.ENAME. Each Map method dispatches on these keys with String.equals,
 * while getInfo compares references with ==. Unknown keys are ignored: put and remove return null
 * and change nothing. The forSetting flag, fixed at construction, only changes what the debug text
 * prints.
 */
package jp.co.cybelio.forme2.formeHandler.textAreaAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.cybelio.forme2.formeHandler.element.Term;

/**
 * テキスト文に含まれるテキスト1行当たりのデータを一括で管理するクラス(component)
 *
 */
public class FormeTextComponent implements TextAreaAccess.TextAreaComponent, Map {

	/**
	 * テキスト本文
	 */
	private transient String text;

	/**
	 * 座標群
	 */
	private transient Point2D[] pos;

	/**
	 * フォント(fontName, style, size, line, lineStyle, lineWidthとして取得)
	 */
	private transient Font font;

	/**
	 * 前景色
	 */
	private transient Color color;

	/**
	 * 背景色
	 */
	private transient Color bgColor;

	/**
	 * 背景色の塗りつぶし情報([]として取得)
	 */
	private transient Object[] rects;

	/**
	 * Jisath変換前の文字列(ソースになっている部品)
	 */
	private transient String jName;

	/**
	 * Jisath変換前の文字列(ソースになっている部品)
	 */
	private transient String eName;

	/**
	 * 設定ファイルから抽出した情報かなんかしらの情報か
	 */
	private final boolean forSetting;

	/**
	 * <code>FormeTextComponent</code> オブジェクトを生成・初期化します。
	 *
	 * @param text
	 * @param pos
	 * @param font
	 * @param color
	 * @param background
	 */
	public FormeTextComponent(String text, Point2D[] pos, Font font, Color color, Color background, Object[] rects,
	boolean forSetting) {

		// jName and eName are not set here; they stay null until put is called with Term.JNAME or
		// Term.ENAME.
		this.text = text;
		this.pos = pos;
		this.font = font;
		this.color = color;
		this.bgColor = background;
		this.rects = rects;
		this.forSetting = forSetting;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getInfo (Object key) {

		// Compares references, so only the interned constants or equal literals match. A key with
		// the same text built at run time, such as one read from input, falls through to null,
		// whereas get would still find it.
		if (TextAreaAccess.TextAreaComponent.TEXT == key) {
			return text;
		} else if (TextAreaAccess.TextAreaComponent.POSITION == key) {
			return pos;
		} else if (TextAreaAccess.TextAreaComponent.FONT == key) {
			return font;
		} else if (TextAreaAccess.TextAreaComponent.COLOR == key) {
			return color;
		} else if (TextAreaAccess.TextAreaComponent.BACKGROUND_COLOR == key) {
			return bgColor;
		} else if (TextAreaAccess.TextAreaComponent.BACKGROUND == key) {
			return rects;
		} else if (Term.JNAME == key) {
			return jName;
		} else if (Term.ENAME == key) {
			return eName;
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int size() {
		// Counts only the non-null fields, giving 0 to 8.
		return (null != text ? 1 : 0)
			+ (null != pos ? 1 : 0)
			+ (null != font ? 1 : 0)
			+ (null != color ? 1 : 0)
			+ (null != bgColor ? 1 : 0)
			+ (null != rects ? 1 : 0)
			+ (null != jName ? 1 : 0)
			+ (null != eName ? 1 : 0)
			;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {
		return null == text
			&& null == pos
			&& null == font
			&& null == color
			&& null == bgColor
			&& null == rects
			&& null == jName
			&& null == eName
			;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean containsKey(Object key) {
		// True for each of the eight keys whether or not its field holds a value, so it stays true
		// after remove or clear while size may be 0; a null key matches nothing.
		return true == TEXT.equals(key)
			? true
			: true == POSITION.equals(key)
			? true
			: true == FONT.equals(key)
			? true
			: true == COLOR.equals(key)
			? true
			: true == BACKGROUND_COLOR.equals(key)
			? true
			: true == BACKGROUND.equals(key)
			? true
			: true == Term.JNAME.equals(key)
			? true
			: true == Term.ENAME.equals(key)
			;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean containsValue(Object value) {
		// Checks the fields in order with equals on the stored object; for the pos and rects
		// arrays that is reference equality, so a different array with the same points does not
		// match.
		return true != isContainsValue(text, value)
			? true != isContainsValue(pos, value)
				? true != isContainsValue(font, value)
					? true != isContainsValue(color, value)
						? true != isContainsValue(bgColor, value)
							? true != isContainsValue(rects, value)
								? true != isContainsValue(jName, value)
									? isContainsValue(eName, value)
									: true
								: true
							: true
						: true
					: true
				: true
			: true;
	}

	/**
	 * フィールドの値がnullでなく、指定値と等しいかを返します。
	 */
	private boolean isContainsValue(Object field, Object value) {

		return null != field
			? field.equals(value)
			: false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object get(Object key) {
		// Uses equals, so any String with the key's text works, unlike getInfo; a field that is
		// null yields null just as an unknown key does.
		return true == TEXT.equals(key)
			? text
			: true == POSITION.equals(key)
			? pos
			: true == FONT.equals(key)
			? font
			: true == COLOR.equals(key)
			? color
			: true == BACKGROUND_COLOR.equals(key)
			? bgColor
			: true == BACKGROUND.equals(key)
			? rects
			: true == Term.JNAME.equals(key)
			? jName
			: true == Term.ENAME.equals(key)
			? eName
			: null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object put(Object key, Object value) {

		Object ret = null;
		// Returns the previous value; the cast runs before the store, so a value of the wrong type
		// throws ClassCastException and leaves the field unchanged.
		if (true == TEXT.equals(key)) {
			ret = text;
			this.text = (String)value;
		} else if (true == POSITION.equals(key)) {
			ret = pos;
			this.pos = (Point2D[])value;
		} else if (true == FONT.equals(key)) {
			ret = font;
			this.font = (Font)value;
		} else if (true == COLOR.equals(key)) {
			ret = color;
			this.color = (Color)value;
		} else if (true == BACKGROUND_COLOR.equals(key)) {
			ret = bgColor;
			this.bgColor = (Color)value;
		} else if (true == BACKGROUND.equals(key)) {
			ret = rects;
			this.rects = (Object[])value;
		} else if (true == Term.JNAME.equals(key)) {
			ret = jName;
			this.jName = (String)value;
		} else if (true == Term.ENAME.equals(key)) {
			ret = eName;
			this.eName = (String)value;
		}

		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object remove(Object key) {
		if (true == TEXT.equals(key)) {
			try {
				// The return value is taken before the finally block clears the field, so the
				// caller gets the old value and the field ends up null.
				return text;
			} finally {
				this.text = null;
			}
		} else if (true == POSITION.equals(key)) {
			try {
				return pos;
			} finally {
				this.pos = null;
			}
		} else if (true == FONT.equals(key)) {
			try {
				return font;
			} finally {
				this.font = null;
			}
		} else if (true == COLOR.equals(key)) {
			try {
				return color;
			} finally {
				this.color = null;
			}
		} else if (true == BACKGROUND_COLOR.equals(key)) {
			try {
				return bgColor;
			} finally {
				this.bgColor = null;
			}
		} else if (true == BACKGROUND.equals(key)) {
			try {
				return rects;
			} finally {
				this.rects = null;
			}
		} else if (true == Term.JNAME.equals(key)) {
			try {
				return jName;
			} finally {
				this.jName = null;
			}
		} else if (true == Term.ENAME.equals(key)) {
			try {
				return eName;
			} finally {
				this.eName = null;
			}
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void putAll(Map in) {

		// Applies the entries one by one through put, so unknown keys are skipped, and a wrongly
		// typed value throws after the earlier keys have already been applied.
		Iterator tmpIt = in.keySet().iterator();
		while (true == tmpIt.hasNext()) {
			final Object key = tmpIt.next();
			put(key, in.get(key));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {

		this.text = null;
		this.pos = null;
		this.font = null;
		this.color = null;
		this.bgColor = null;
		this.rects = null;
		this.jName = null;
		this.eName = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set keySet() {
		// Builds a new set holding all eight keys on each call, whatever is stored; editing it
		// does not touch the component.
		Set ret = new HashSet(8);

		ret.add(TEXT);
		ret.add(POSITION);
		ret.add(FONT);
		ret.add(COLOR);
		ret.add(BACKGROUND_COLOR);
		ret.add(BACKGROUND);
		ret.add(Term.JNAME);
		ret.add(Term.ENAME);
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection values() {
		// Because the result is a set, equal values and all nulls collapse to one entry; e.g. the
		// same Color used as foreground and background counts once, so the result can hold fewer
		// than eight.
		Set ret = new HashSet(8);

		ret.add(text);
		ret.add(pos);
		ret.add(font);
		ret.add(color);
		ret.add(bgColor);
		ret.add(rects);
		ret.add(jName);
		ret.add(eName);
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set entrySet() {
		// A snapshot copy: setValue on an entry changes only the copy, not this component.
		Map ret = new HashMap(8);

		ret.put(TEXT, text);
		ret.put(POSITION, pos);
		ret.put(FONT, font);
		ret.put(COLOR, color);
		ret.put(BACKGROUND_COLOR, bgColor);
		ret.put(BACKGROUND, rects);
		ret.put(Term.JNAME, jName);
		ret.put(Term.ENAME, eName);
		return ret.entrySet();
	}
	/**
	 * Compoenntsの持つ各種情報を全て結合させた状態で返す.<br>
	 * バッファサイズを4096で構築する
	 * @return Component情報の文字列
	 *
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(4096);
		this._debug(builder);
		return builder.toString();
	}

	/**
	 * objectの持つ各種情報を全て結合させた状態で追記する.<br>
	 * ここで返す値は主にforme内部のパッケージやforme外のパッケージからの呼び出しを
	 * アクセサなどによらないデバッグ値取得手法であり、正確な値やformeの状態を
	 * 表すものでない場合がある事に注意.
	 * @param builder Component情報の追記先
	 */
	void _debug(StringBuilder builder) {

		builder.append('{')
			.append(TEXT)
			.append('=')
			.append(text)
			.append(',')
			.append(' ')
			.append(POSITION)
			.append('=');

		if (null != pos) {
			builder.append('[');
			int count = 0;
			// With forSetting true the positions are left out and only "[]" is printed; otherwise
			// each point becomes <x,y>, e.g. (1,2) and (3,4) give [<1.0,2.0>,<3.0,4.0>].
			if (true != forSetting) {
				for (Point2D tmpPoint : pos) {
					// count becomes 1 after the first item, so a comma goes before every later
					// item and never before the first.
					if (1 == count) {
						builder.append(',');
					}

					builder
						.append('<')
						.append(tmpPoint.getX())
						.append(',')
						.append(tmpPoint.getY())
						.append('>')
						;

					count = 1;
				}
			}

			builder.append(']');
		} else {
			builder
				.append('n')
				.append('u')
				.append('l')
				.append('l')
				;
		}

		builder
			.append(',')
			.append(' ')
			.append(FONT)
			.append('=')
			.append(font)

			.append(',')
			.append(' ')
			.append(COLOR)
			.append('=')
			.append(color)

			.append(',')
			.append(' ')
			.append(BACKGROUND_COLOR)
			.append('=')
			.append(bgColor)

			.append(',')
			.append(' ')
			.append(BACKGROUND)
			.append('=');

		if (null != rects) {
			builder.append('[');
			int count = 0;
			// rects must really be a Rectangle2D[] array at run time, or this cast throws; a
			// rectangle at 0,0 sized 10 by 5 prints <x=0.0,y=0.0,w=10.0,h=5.0>.
			for (Rectangle2D rect : (Rectangle2D[])rects) {

				if (1 == count) {
					builder.append(',');
				}

				builder
					.append('<')
					.append(Term.X)
					.append('=')
					.append(rect.getX())
					.append(',')
					.append(Term.Y)
					.append('=')
					.append(rect.getY())
					.append(',')
					.append('w')
					.append('=')
					.append(rect.getWidth())
					.append(',')
					.append('h')
					.append('=')
					.append(rect.getHeight())
					.append('>')
					;

				count = 1;
			}

			builder.append(']');
		} else {
			builder
				.append('n')
				.append('u')
				.append('l')
				.append('l')
				;
		}

		builder
			.append(',')
			.append(' ');

		// Only setting components print the names; for the others the output ends with ", }" after
		// the trailing separator.
		if (true == forSetting) {
			builder
				.append(Term.JNAME)
				.append('=')
				.append(jName)
				.append(',')
				.append(' ')
				.append(Term.ENAME)
				.append('=')
				.append(eName)
				;
		}

		builder.append('}');
	}
}
