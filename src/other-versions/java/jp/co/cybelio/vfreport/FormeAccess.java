/*
 * Loads a text-frame form definition into the Forme text-area interface and turns the laid-out
 * result into box and text property objects for printing. The constructor takes the shared
 * TextAreaAccess, and initForme must run before any loadForme call to hand over the debug log, the
 * character-width helper, the font tables, the color palette and the font path, optionally swapped
 * for fonts the print driver reports as available. loadForme then sends the field map, form name,
 * font, rect, colors, padding and per-frame attributes as keyed strings, with coordinates divided
 * by the zoom through convertCoord. It runs the infuse command and reads back text components,
 * splitting each into runs with getStarter before adding a frame box, background boxes and
 * BasicPropText pieces to the caller's vector. savedMap carries the last field map over to frames
 * whose workdata is blank.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.forme2.formeHandler.formeInterface.FormeInterface;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * フォームデータをロードし、CONTAINER部品に作用させる
 * 
 * 
 */
public class FormeAccess
{
	// attributes
	private static final int ATTR_LIMIT_MAX = 10000;
	/**
	 * Lower bounds paired with the range kinds: MIN2 applies to kind 2 (sizes, padding and
	 * similar) and MIN1 to kind 1 (x, y). ATTR_LIMIT_MAX is the upper bound for both kinds.
	 */
	private static final int ATTR_LIMIT_MIN2 = 0;
	private static final int ATTR_LIMIT_MIN1 = -10000;
	
	/**
	 * Kinds returned by needConvert and checked by inAllowedRange; kind 0 values are passed
	 * through without scaling or range checks.
	 */
	private static final int ATTR_KIND_0 = 0;	//not converted
	private static final int ATTR_KIND_1 = 1;	//range: -10000 to 10000
	private static final int ATTR_KIND_2 = 2;	//range: 0 to 10000

	//Formeインターフェイス
	protected TextAreaAccess fri;

	protected VfrPrintDriver printDriver;

	protected Debug debug;

	// フォームデータ
	protected XmlFormInfo form;
	
	/**
	 * The last non-null field map given to Forme; loadForme hands a copy of it to frames whose own
	 * workdata yields no map.
	 */
	protected Map<String, String> savedMap;

	/**
	 * コンストラクタ
	 */
	public FormeAccess(XmlFormInfo form, VfrPrintDriver printDriver, Debug debug)
	{
		this.form = form;
		this.printDriver = printDriver;
		this.debug = debug;

		// Obtained once per instance; every set, get and run call in this class goes through this
		// object.
		fri = FormeInterface.getTextAreaAccess();
	}

	/**
	 * Forme初期化
	 * 
	 */
	public void initForme(String fontPath, boolean useAlternativeFont)
	{
		//------------------------------------------------------------
		//  ログ出力デバッグ Debugクラスのインスタンスを渡す
		//------------------------------------------------------------
		fri.set("init.general-svf.log", this.debug);

		//------------------------------------------------------------
		//  半角・全角のサイズ
		//------------------------------------------------------------
		fri.set("init.general-svf.char-size", this.printDriver
				.getUnicodeCharacter());

		//------------------------------------------------------------
		//  文字テーブル(全角漢字、半角文字・記号、色番号)などを
		//  フォーム情報から受取り、Formeにセットする。
		//------------------------------------------------------------
		fri.set("init.general-svf.font-table.full", (useAlternativeFont ? alternativeFontNames(form.zenFontNames, false) : form.zenFontNames));
		// For the half-width table, alternativeFontNames leaves entry 0 unchanged.
		fri.set("init.general-svf.font-table.half", (useAlternativeFont ? alternativeFontNames(form.hanFontNames, true) : form.hanFontNames));
		fri.set("init.general-svf.color-table", form.colorPalette);
		fri.set("init.general-svf.font-path", (useAlternativeFont ? alternativeFontPath(fontPath) : fontPath));
	}
	
	/**
	 * 環境に合わせた代替フォントを求めます。
	 * 
	 * @param fontNames 代替フォントを求めるフォント名
	 * @param isHalf false:全角、true:半角
	 * 
	 * @return 代替フォント名配列、代替フォントが一つも無い場合はfontNamesを返します
	 */
	private String[] alternativeFontNames(String[] fontNames, boolean isHalf) {
		// Set only when at least one name differs from its original, so the original array is
		// returned when nothing was replaced.
		boolean existCust = false;
		String[] newFonts = new String[fontNames.length];
		for (int i=0; i < fontNames.length; i++) {
			// A "/P" suffix is removed before the lookup; for example "Foo/P" is looked up as
			// "Foo". When no substitute exists, the original name, suffix included, is kept. index
			// must be above 0, so a name that starts with "/P" is looked up whole.
			int index = fontNames[i].lastIndexOf("/P");
			String targetName = fontNames[i];
			if (0 < index) {
				targetName = fontNames[i].substring(0, index);
			}
			if (isHalf && 0 == i) {
				newFonts[i] = fontNames[i]; //半角#0は代替処理は未対応
			} else {
				// A null from the driver means no available font; the slot then falls back to the
				// original name.
				newFonts[i] = printDriver.getAvailableFontName(targetName);
				if (null == newFonts[i]) {
					newFonts[i] = fontNames[i];
				}
				if (!fontNames[i].equals(newFonts[i])) {
					existCust = true;
				}
			}
		}
		return existCust ? newFonts : fontNames;
	}

	/**
	 * パス内の「[」～「]」の区間で「"」に囲まれたフォント名を、環境に応じた代替フォント名に置換します。
	 * ※区間ごとに置換するフォント名は最初の一つのみ
	 * @param fontPath 代替フォント名群が含まれるパス文字列
	 * @return 置換後のフォント・パス
	 */
	private String alternativeFontPath(String fontPath) {
		String newPath = fontPath;
		// The int literal 0xFFFFFFFF is -1, so widened to long it has all 64 bits set; it marks a
		// packed long whose halves have not been filled yet.
		final long STAT_OFF = 0xFFFFFFFF;
		// Error flags occupy the top three bits of statNg, and the lower 29 bits hold the index
		// that is reported.
		final int STAT_NG_BR1 = 0x80000000;
		final int STAT_NG_BR2 = 0x40000000;
		final int STAT_NG_CMA = 0x20000000;
		final int length = newPath.length();
		if (0 < length) {
			// 上位3ビットがエラー種別、下位29ビットが位置
			int statNg = 0;
			StringBuilder rawFontPaths = null;
			boolean useRawFontPaths = false;
			// 置換後のパスへ複写済みの位置
			int copiedIdx = -1;
			// Index just after '[', moved later to the first character after the opening quote; it
			// is reported as the position of a quote error.
			int scopedHead = 0x00000000;
			// 上位32ビットが「[」の位置、下位32ビットが「]」の位置
			long bracket = 0x00000000;
			int workIdxA;
			int workIdxB;
			int checkIdx2;
			int checkIdx3;
			// Each pass looks for the next '[' from idx, then for its ']', then for a quoted font
			// name between them, and substitutes that name if the driver knows a replacement.
			for (int idx = 0; length > idx; idx++) {
				bracket = STAT_OFF;
				int startIdx = idx;
				for (workIdxA = idx; length > workIdxA; workIdxA++) {
					if ('[' == newPath.charAt(workIdxA)) {
						// Puts the '[' position in the high half and keeps the low half at all
						// ones, which means no ']' has been found yet.
						bracket = bracket << 32 >>> 32 | ((long)workIdxA << 32);
						break;
					} else {
						idx++;
					}
				}
				// When no '[' remains from startIdx on, the scan stops with flag BR1 and startIdx
				// as the index; the substitutions made so far are still used.
				if (STAT_OFF == bracket) {
					statNg = startIdx | STAT_NG_BR1;
					break;
				}
				checkIdx2 = (int)(bracket >> 32);
				for (; length > checkIdx2; checkIdx2++) {
					if (']' == newPath.charAt(checkIdx2)) {
						// The low half now holds the ']' position; if none was found it stays -1,
						// which the next check catches.
						bracket = bracket >>> 32 << 32 | checkIdx2;
						break;
					} else {
						idx++;
					}
				}
				if (-1 == (int)(bracket << 32 >>> 32)) {
					statNg = STAT_NG_BR2 | idx;
					break;
				}
				// 上位32ビットがフォント名の開始位置、下位32ビットが終了位置
				long scope = STAT_OFF;
				// The font-name search is limited to the characters between '[' and ']'.
				checkIdx2 = scopedHead = ((int)(bracket >> 32) + 1);
				checkIdx3 = (int)(bracket << 32 >> 32);
				for (workIdxB = checkIdx2; checkIdx3 > workIdxB; workIdxB++) {
					if ('\"' == newPath.charAt(workIdxB)) {
						workIdxB++;
						scope = scope << 32 >>> 32 | ((long)workIdxB << 32);
						scopedHead = workIdxB;
						for (int work = workIdxB; checkIdx3 > work; work++) {
							if ('\"' == newPath.charAt(workIdxB)) {
								scope = scope >> 32 << 32 | work;
								break;
							} else {
								workIdxB++;
							}
						}
						break;
					}
				}
				// Without a quoted name inside the brackets, the scan stops with flag CMA.
				if (STAT_OFF == scope || -1 == (int)(scope << 32 >>> 32)) {
					statNg = scopedHead | STAT_NG_CMA;
					break;
				}
				// The characters between the stored start and end of the name are passed to the
				// driver; a non-null result means a substitute exists.
				String fontName = printDriver.getAvailableFontName(newPath.substring((int)(scope >>> 32), (int)(scope << 32 >>> 32)));
				if (null != fontName) {
					// The builder is created at the first substitution; until then newPath is
					// returned unchanged, and copiedIdx 0 makes the first append cover all earlier
					// text.
					if (!useRawFontPaths) {
						useRawFontPaths = true;
						copiedIdx = 0;
						rawFontPaths = new StringBuilder(length + 16);
					}
					// Copies the text from copiedIdx up to the name start, appends the substitute,
					// and then copies the rest of the section through ']'; copiedIdx moves past
					// ']'.
					rawFontPaths.append(newPath, copiedIdx, (int)(scope >> 32))
					.append(fontName);
					workIdxB = (int)(bracket << 32 >> 32) + 1;
					rawFontPaths.append(newPath, (int)(scope << 32 >> 32), workIdxB);
					copiedIdx = workIdxB;
				} else {
					if (useRawFontPaths) {
						// Once the builder exists, a section without a substitute is copied as it
						// stands through its ']'.
						rawFontPaths.append(newPath, copiedIdx, copiedIdx = (int)(bracket << 32 >> 32) + 1);
					}
				}
			}
			// statNg >>> 29 is nonzero exactly when a flag is set. Each flag is isolated by
			// shifting, and (statNg << 3) >>> 3 clears the top three bits to recover the index.
			// Example: BR2|17 gives 0 for the first test and 1 for the second, and reports index
			// 17.
			if (0 < statNg >>> 29) {
				if (1 == statNg >>> 31) {
					debug.debugPrint("FONT ERROR: [Forme.FontPath] is invalid!!! confirm next problem : \"[\" not found, index=".concat(Integer.toString((statNg << 3) >>> 3)), 13);
				} else if (1 == (statNg << 1) >>> 31) {
					debug.debugPrint("FONT ERROR: [Forme.FontPath] is invalid!!! confirm next problem : \"]\" not found, index=".concat(Integer.toString((statNg << 3) >>> 3)), 13);
				} else if (1 == (statNg << 2) >>> 31) {
					debug.debugPrint("FONT ERROR: [Forme.FontPath] is invalid!!! confirm next problem : '\"' not found, index=".concat(Integer.toString((statNg << 3) >>> 3)), 13);
				}
			}
			// Appends the text after the last copied position to complete the rewritten path.
			if (useRawFontPaths) {
				newPath = rawFontPaths.append(newPath, copiedIdx, length).toString();
			}
		} else {
			// With an empty path nothing is substituted, and the empty string is returned after
			// the warning.
			debug.debugPrint("FONT WARNING: [Forme.FontPath] is not set... stop this warning, set \"False\" to [Forme.UseAlternativeFont].", 13);
		}
		return newPath;
	}

	/**
	 * 表示フォームをtosの文字領域としてロードし、生成した部品をpropに追加する
	 */
	public void loadForme(BasicPropTextFrame tos, double zoom, Vector prop)
	{
		double scale = zoom;
		String name = tos.name; // region要素

		// null when workdata is null or only whitespace.
		Map map = getFieldMap(tos.workdata);

		// Copies the entries of savedMap into a new map rather than passing the saved instance
		// itself.
		if (map == null && savedMap != null)
		{
			try
			{
				map = new HashMap();
				Iterator it = savedMap.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry entry = (Map.Entry) it.next();
					map.put(entry.getKey(), entry.getValue());
				}
			}
			catch (Exception e)
			{
			}
		}
		if (map != null)
		{
			// Any map set here becomes savedMap for later frames.
			fri.set("init.general-svf.field", map);
			savedMap = map;
		}

		//------------------------------------------------------------
		//  xml-urlを指定してフォーム部品の定義を読み込む。
		//------------------------------------------------------------
		fri.set("config.general-svf.change-form", name);

		// The load request is a ';'-separated list of key=value pairs that selects the TextFrame
		// element whose name attribute equals this frame's name, from the given XML URL.
		StringBuilder sb = new StringBuilder(512);
		sb.append("element-name=TextFrame;");
		sb.append("attribute-name=name;");
		sb.append("attribute-value=");
		sb.append(name).append(";");
		sb.append("xml-url=");
		sb.append(tos.xmlFileName);

		fri.set("load.forme-data.sax", sb.toString());

		//------------------------------------------------------------
		//  文字書式
		//------------------------------------------------------------
		sb.setLength(0);
		// Full-width and half-width font table indexes, size, and style and weight flags, all in
		// one string.
		sb.append("jName-index=");
		sb.append(tos.fontNum);
		sb.append(";");
		sb.append("eName-index=");
		sb.append(tos.hanFontNum);
		sb.append(";");
		sb.append("size=");
		sb.append(tos.point);
		sb.append(";");
		sb.append("style=");
		sb.append(tos.italic ? "italic" : "normal");
		sb.append(";");
		sb.append("weight=");
		sb.append(tos.bold ? "bold" : "normal");

		// Each key is prefixed with the frame name, so settings for different frames do not
		// collide.
		fri.set(name.concat(".region.font"), sb.toString());

		//------------------------------------------------------------
		//  フォーム部品領域(rect)
		//------------------------------------------------------------
		sb.setLength(0);
		// The region is divided by the zoom; for example x1=200, x2=300 and zoom 2 give x=100.0
		// and width=50.0.
		sb.append("x=");
		sb.append(tos.x1 / scale);
		sb.append(";");
		sb.append("y=");
		sb.append(tos.y1 / scale);
		sb.append(";");
		sb.append("width=");
		sb.append((tos.x2 - tos.x1) / scale);
		sb.append(";");
		sb.append("height=");
		sb.append((tos.y2 - tos.y1) / scale);

		fri.set(name.concat(".region.rect"), sb.toString());

		//------------------------------------------------------------
		//  文字色(方塊ではなく文字)のセット     region.color.foreground-index
		//------------------------------------------------------------
		fri.set(name.concat(".region.color.foreground-index"), tos.textColor);

		//------------------------------------------------------------
		//  背景色(方塊(FIELD)に対して)          region.color.background-index
		//------------------------------------------------------------
		fri.set(name.concat(".region.color.background-index"), tos.bgTextColor);

		//------------------------------------------------------------
		//  内余白                                   region.padding
		//------------------------------------------------------------
		sb.setLength(0);
		// Padding is scaled the same way as the rect.
		sb.append("top=");
		sb.append(tos.blank_top / scale);
		sb.append(";");
		sb.append("bottom=");
		sb.append(tos.blank_bottom / scale);
		sb.append(";");
		sb.append("left=");
		sb.append(tos.blank_left / scale);
		sb.append(";");
		sb.append("right=");
		sb.append(tos.blank_right / scale);

		fri.set(name.concat(".region.padding"), sb.toString());

		//------------------------------------------------------------
		//  部品固有の属性
		//  editInfo の「属性名=値」ごとの情報
		//------------------------------------------------------------
		int leftPos;
		int rightPos;
		int i;
		String field;
		String key;
		String value;
		String converted;
		// Each entry has the form "attribute=value". The key is the text before '=' prefixed with
		// the frame name, and spaces are trimmed only from the value.
		Vector editInfo = (Vector) tos.editInfo;
		Iterator iterator = editInfo.iterator();
		while (iterator.hasNext())
		{
			field = (String) iterator.next();

			leftPos = field.indexOf('=');
			rightPos = field.length();

			//前に空白文字を抜き取る
			for (i = leftPos + 1; rightPos > i
					&& ' ' == field.charAt(i); i++)
			{
			}

			//後ろに空白文字を抜き取る
			for (; i < rightPos
					&& ' ' == field.charAt(rightPos - 1);
					rightPos--)
			{
			}

			//値が「()」括弧で囲まれていれば括弧を外す
			if (i < rightPos && '(' == field.charAt(i)
					&& ')' == field.charAt(rightPos - 1))
			{
				// The parentheses are removed only when both ends are present; for example "align=
				// (left) " becomes the value "left".
				i++;
				rightPos--;
			}

			key = new StringBuilder().append(name).append('.')
					.append(field, 0, leftPos)
					.toString();
			value = field.substring(i, rightPos);

			// convertCoord returns the value scaled, or unchanged for non-coordinate attributes.
			// When it returns null (out of range), the attribute is logged as a data error and not
			// sent to Forme.
			converted = convertCoord(key, value, scale);
			if (null != converted)
			{
				fri.set(key, converted);
			}
			else
			{
				printDriver.debugPrint(new StringBuilder(
						13 + key.length() + value.length()).append(
								"data error: ").append(key).append(
										'=').append(value).toString());
			}
		}

		//フォーム部品の生成
		fri.run(name.concat(".region.forme-infuse"));

		// 辺枠(四角)

		BasicPropBox bpb = null;
		// The first BasicPropBox among the sub-properties is taken as the frame's outline or fill
		// box.
		if (tos.subProperties != null)
		{
			int size = tos.subProperties.size();
			for (i = 0; i < size && bpb == null; i++)
			{
				Object object = tos.subProperties.get(i);
				if (object instanceof BasicPropBox)
					bpb = (BasicPropBox) object;
			}
		}

		/**
		 * Forme からロードされたデータを出力領域に書き込むセットです
		 * propsManage は上位32ビットが容量、下位32ビットが要素数
		 */
		Collection collection = new AbstractCollection()
		{
			// props holds the added objects, and propsManage packs capacity in the high 32 bits
			// and count in the low 32 bits; 0 means nothing has been added yet.
			private Object[] props;
			private long propsManage;
			public boolean add(Object obj)
			{
				/*
				 * 容量は5から始まり、満杯になるたびに2倍にする
				 */
				long propsManage = this.propsManage;
				Object[] props;
				int capacity;
				int size;
				// The first add allocates five slots.
				if (0L == propsManage)
				{
					capacity = 5;
					size = 0;
					props = this.props = new Object[5];
				}
				else
				{
					capacity = (int)(propsManage >>> 32);
					size = (int)(propsManage << 32 >>> 32);
					if (capacity == size)
					{
						// A full array is doubled, 5 to 10 to 20; for example the sixth add copies
						// five items into a new ten-slot array.
						capacity = capacity << 1;
						Object[] pp = new Object[capacity];
						System.arraycopy(this.props, 0, pp, 0, size);
						props = this.props = pp;
					}
					else
					{
						props = this.props;
					}
				}
				props[size] = obj;
				// Stores the new count with the capacity in the same long.
				this.propsManage = (((long)capacity) << 32) | (long)(size + 1);
				return true;
			}

			// Returns the backing array itself when it is exactly full, otherwise a copy trimmed
			// to the count.
			public Object[] toArray()
			{
				long propsManage = this.propsManage;
				if (0L == propsManage)
				{
					return new Object[0];
				}
				int capacity = (int)(propsManage >>> 32);
				int size = (int)(propsManage << 32 >>> 32);
				if (capacity == size)
				{
					return this.props;
				}
				Object[] props = new Object[size];
				System.arraycopy(this.props, 0, props, 0, size);
				this.props = null;
				return props;
			}

			// Copies the items into a local array and clears the backing slots. next() nulls each
			// item as it hands it out, so a second iteration does not see the same items.
			public Iterator iterator()
			{
				Object[] props = this.props;
				long propsManage = this.propsManage;
				final int size = (int)(propsManage << 32 >>> 32);
				Object[] ls = new Object[size];
				System.arraycopy(props, 0, ls, 0, size);
				for (int n = 0; size > n; n++)
				{
					props[n] = null;
				}
				props = null;
				return new Iterator()
				{
					private int cursor;
					public boolean hasNext()
					{
						return size > cursor;
					}

					public Object next()
					{
						int idx = cursor;
						Object result = ls[idx];
						ls[idx] = null;
						cursor = idx + 1;
						return result;
					}

					// Removing an item has no effect.
					public void remove()
					{
						//NOP
					}
				};
			}
			@Deprecated
			public int size()
			{
				return (int)(propsManage << 32 >>> 32);
			}
		};

		// The frame box is added only if it draws an outline or a fill. Because it is added first,
		// it comes before the background boxes and text in prop.
		if (null != bpb && (true == bpb.fillingOutline || 0 != bpb.fillingType))
		{
			// 3: 親がテキストフレーム
			bpb.parentType = 3;
			bpb.parentProp = tos;

			try
			{
				/*
				 * フォーム部品領域[rect]
				 */
				bpb.setInitialFieldValue("x1", (String)fri.get(name.concat(".region.rect.x")));
				bpb.setInitialFieldValue("y1", (String)fri.get(name.concat(".region.rect.y")));
				bpb.setInitialFieldValue("width", (String)fri.get(name.concat(".region.rect.width")));
				bpb.setInitialFieldValue("height", (String)fri.get(name.concat(".region.rect.height")));
				bpb.x1 *= scale;
				bpb.y1 *= scale;
				bpb.width *= scale;
				bpb.height *= scale;
			}
			catch (IllegalAccessException e)
			{
			}
			// curveColor1 is treated as 1-based, so 1 is subtracted to index the palette.
			bpb.color = new StringBuilder(64)
					.append(form.getPaletteColorRed(tos.curveColor1 - 1)).append(',')
					.append(form.getPaletteColorGreen(tos.curveColor1 - 1)).append(',')
					.append(form.getPaletteColorBlue(tos.curveColor1 - 1)).toString();
			bpb.maintainConsistency();
			// Scaling is applied before the shift, in the same order used for the text and
			// background parts.
			bpb.magnify(0, 0, tos.scalex, tos.scaley);
			bpb.translate(tos.shiftx, tos.shifty);
			collection.add(bpb);
		}

		//------------------------------------------------------------
		//  テキスト部品
		//------------------------------------------------------------
		TextAreaAccess.TextAreaIterator textComponentIt = (TextAreaAccess.TextAreaIterator)fri
				.get(name.concat(".region.text-component"));

		TextAreaAccess.TextAreaComponent textComponent;
		// A failure in one component is logged and skipped, so the remaining components are still
		// produced.
		while (true == textComponentIt.hasMoreElements())
		{
			
			try
			{
				textComponent = textComponentIt.getNextComponent();
				paintTextOfTextAreaComponent(textComponent, tos, collection, scale);
			}
			catch (Throwable e)
			{
				tos.printDriver.warningPrint(e);
			}
		}

		// Everything gathered in the collection is appended to the caller's vector.
		prop.addAll(collection);
	}

	/**
	 * 座標系の属性値をscaleで割って変換します。範囲外の値があればnullを返します。
	 */
	public static String convertCoord(String name, String value, double scale)
	{
		
		String result = value;

		// There are two forms. A value containing '=' is a ';' list of path=number pairs, each
		// judged by the last segment of its path. Otherwise the last segment of the key decides.
		// Example: value "x=200;width=50" with scale 2 gives "x=100.0;width=25.0"; non-coordinate
		// pairs are copied unchanged.
		int currPos = result.indexOf("=");
		boolean validate = true;
		if (0 <= currPos)
		{
			int beginPos;
			int startPos;
			int endPos;
			String token;
			StringTokenizer strTok = new StringTokenizer(result,
					";");
			StringBuilder sb = new StringBuilder();
			boolean firstToken = true;
			String attrPath;
			String attrName;
			while (strTok.hasMoreTokens())
			{
				token = strTok.nextToken();
				endPos = token.indexOf("=");
				attrPath = token.substring(0, endPos);
				beginPos = attrPath.lastIndexOf(".");
				if (0 > beginPos)
				{
					startPos = 0;
				}
				else
				{
					startPos = beginPos + 1;
				}
				attrName = attrPath.substring(startPos, endPos);
				if (false == firstToken)
				{
					sb.append(";");
				}

				int attrKind = needConvert(attrName);
				if (ATTR_KIND_0 != attrKind)
				{
					double s = Double.parseDouble(token
							.substring(endPos + 1));
					validate = inAllowedRange(s, attrKind);
					// The range check uses the unscaled value, so the limits are in the units of
					// the editInfo entries.
					sb.append(attrPath).append("=").append(s / scale);
				}
				else
				{
					sb.append(token);
				}
				firstToken = false;
			}
			result = sb.toString();
		}
		else
		{
			currPos = name.lastIndexOf(".");
			String attrName;
			if (0 <= currPos)
			{
				attrName = name.substring(currPos + 1);
			}
			else
			{
				attrName = name;
			}

			int attrKind = needConvert(attrName);
			if (ATTR_KIND_0 != attrKind)
			{
				// A non-numeric coordinate makes Double.parseDouble throw NumberFormatException
				// out of this method.
				double s = Double.parseDouble(value);
				validate = inAllowedRange(s, attrKind);
				result = Double.toString(s / scale);
			}
		}

		//範囲外の値はnullを返す。

		return validate ? result : null;
	}

	/**
	 * Kind 1 accepts -10000 to 10000 and kind 2 accepts 0 to 10000; for example a width of -5
	 * fails.
	 */
	private static boolean inAllowedRange(double value, int range)
	{
		boolean validate = true;
		if (value > ATTR_LIMIT_MAX)
		{
			validate = false;
		}
		else if (ATTR_KIND_1 == range && value < ATTR_LIMIT_MIN1)
		{
			validate = false;
		}
		else if (ATTR_KIND_2 == range && value < ATTR_LIMIT_MIN2)
		{
			validate = false;
		}
		return validate;
	}

	/**
	 * テキスト部品の文字および背景矩形のレイアウト
	 */
	private void paintTextOfTextAreaComponent(TextAreaAccess.TextAreaComponent textComponent, BasicPropTextFrame tos, Collection prop, double scale)
	{
		//テキスト部品の背景描写(BOXを描く)
		Object propObject = textComponent.getInfo("background");
		// Each background rectangle becomes a box with no outline, multiplied back by scale and
		// then scaled and shifted like the frame.
		Rectangle2D[] backRects = (Rectangle2D[])propObject;
		if (null != backRects)
		{
			BasicPropBox box;
			for (int i = 0; i < backRects.length; ++i)
			{
				try
				{
					//テキスト領域背景の矩形プロパティオブジェクト
					box = new BasicPropBox();

					box.printDriver = tos.printDriver;
					box.formInfo = tos.formInfo;

					//矩形領域
					box.setInitialFieldValue("x1", Double.toString(backRects[i].getX() * scale));
					box.setInitialFieldValue("y1", Double.toString(backRects[i].getY() * scale));
					box.setInitialFieldValue("width", Double.toString(backRects[i].getWidth() * scale));
					box.setInitialFieldValue("height", Double
							.toString(backRects[i].getHeight() * scale));

					//背景色(BOX)
					propObject = textComponent.getInfo("background-color");
					Color backColor = (Color)propObject;
					if (null != backColor)
					{
						// With a background color the box is filled (fillingType 2) using an
						// "r,g,b" string; without one, fillingType 0 is used.
						box.fillingType = 2;
						box.paintColor = new StringBuilder().append(
								backColor.getRed()).append(',').append(
									backColor.getGreen()).append(',')
								.append(backColor.getBlue()).toString();
					}
					else
					{
						box.fillingType = 0;
					}
					box.fillingOutline = false; // 輪郭は描かない
					box.maintainConsistency();

					//拡大縮小
					box.magnify(0, 0, tos.scalex, tos.scaley);
					//位置決め
					box.translate(tos.shiftx, tos.shifty);

					// 3: 親がテキストフレーム
					box.parentType = 3;
					box.parentProp = tos;

					//書き込み
					prop.add(box);
				}
				catch (IllegalAccessException e)
				{
					// BOX描写例外
					tos.printDriver.warningPrint(e);
				}
			}
		}
        //テキスト部品の文字描写
		String text = (String)textComponent.getInfo("text");
		String orgStrText = text;
		UnicodeCharacter unicodeChar = tos.printDriver.getUnicodeCharacter();
		propObject = textComponent.getInfo("position");
		Font orgFont = (Font)textComponent.getInfo("font");
		Color orgColor = (Color)textComponent.getInfo("color");

		Point2D[] position = (Point2D[])propObject;
		
		// The tolerance is 0.5 divided by the zoom, in Forme units. When writeEach is set or the
		// font is bold or italic, every character starts its own run.
		boolean[] startChar = getStarter(text, position, unicodeChar, 0.5 / scale,tos.writeEach || orgFont.isBold() || orgFont.isItalic());
		
		int beginCharPos = 0;
		String startText;
		BasicPropText basicPropText;
		// 次の文字列で区切ります
	    for(int cnt=1;cnt<=position.length;cnt++)
	    {
	        // A run ends where the next character starts a new one, or at the end of the text; it
	        // covers the characters from beginCharPos to cnt-1.
	        if((cnt==position.length) || startChar[cnt])
	        {
	        	// テキスト部品
	            basicPropText = new BasicPropText();
	            
	    		basicPropText.printDriver = tos.printDriver;
	    
	    		basicPropText.formInfo = tos.formInfo;

	            // In compatible mode the integer font size is used; otherwise the fractional size
	            // is used.
	            if ( tos.fFormeFontSizeCompatible )
	            {
		            basicPropText.point = orgFont.getSize();	
	            }
	            else
	            {
		            basicPropText.point = orgFont.getSize2D();	
	            }
		    	
	    		basicPropText.italic = orgFont.isItalic();
	    		basicPropText.bold = orgFont.isBold();
	    		basicPropText.fontNum = tos.printDriver.getZenFontNum(orgFont.getFamily());
	    		basicPropText.hanFontNum = tos.printDriver.getHanFontNum(orgFont.getFamily());
	    		// A negative full-width index is replaced by 0; the half-width index is not.
	    		if ( basicPropText.fontNum < 0 )
	    			basicPropText.fontNum = 0;

	    		// 前景色(文字色)設定
	    		basicPropText.color = new StringBuilder().append(
	    			orgColor.getRed()).append(',').append(
	    				orgColor.getGreen()).append(',')
	    				.append(orgColor.getBlue()).toString();

	    		// テキスト部品の書き出し位置
				basicPropText.x = (position[beginCharPos].getX() * scale);
				basicPropText.y = (position[beginCharPos].getY() * scale);

				// The pitch is the gap between the first two characters minus the glyph width,
				// taken as half the size for half-width characters. Example: x positions 10 and 22
				// at size 12 give 0 for full width and 6 for half width; these are multiplied by
				// scale and then halved below.
				if ( beginCharPos < ( position.length - 1 ) && ! startChar[beginCharPos+1] )
				{
					if ( unicodeChar.isHalfWidth(orgStrText.charAt(beginCharPos)) )
					{
						if ( tos.fFormeFontSizeCompatible )
						{
							basicPropText.pitch = (
								(position[beginCharPos+1].getX() - position[beginCharPos].getX())
								- orgFont.getSize()/2.0)
								* scale;
						}
						else
						{
							basicPropText.pitch = (
								(position[beginCharPos+1].getX() - position[beginCharPos].getX())
								- orgFont.getSize2D()/2.0)
								* scale;
						}
					}
					else
					{
						if ( tos.fFormeFontSizeCompatible )
						{
							basicPropText.pitch = (
								(position[beginCharPos+1].getX() - position[beginCharPos].getX())
								- orgFont.getSize())
								* scale;
						}
						else
						{
							basicPropText.pitch = (
								(position[beginCharPos+1].getX() - position[beginCharPos].getX())
								- orgFont.getSize2D())
								* scale;
						}
					}
				}
				else
				{
					// A run of one character has no pitch.
					basicPropText.pitch = 0.0;
				}

				startText  = orgStrText.substring(beginCharPos,cnt);
				basicPropText.pitch = basicPropText.pitch/2.0;
				basicPropText.strText = startText;
					
				basicPropText.magnify(0, 0, tos.scalex, tos.scaley);
				basicPropText.translate(tos.shiftx, tos.shifty);

				// The PDF driver also receives the Font object itself.
				if ( tos.printDriver instanceof PDF )
				{
					basicPropText.font = orgFont;
					basicPropText.hanFont = orgFont;
				}

	    		prop.add(basicPropText);

	    		beginCharPos = cnt;
	        }
	    }

	}

	/**
	 * 座標系パラメータの変換種別を決める 
	 * 
	 * @param name 属性名
	 * @return 変換しない場合ATTR_KIND_0、変換する場合は範囲の種別
	 */
	private static int needConvert(String name)
	{
		// x and y get kind 1. The other listed names get kind 2, matched without regard to case,
		// and any other name is left unconverted.
		int result = ATTR_KIND_0;
		if (name.equalsIgnoreCase("x"))
		{
			result = ATTR_KIND_1;
		}
		else if (name.equalsIgnoreCase("y"))
		{
			result = ATTR_KIND_1;
		}
		else if (name.equalsIgnoreCase("width"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("height"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("top"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("bottom"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("left"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("right"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("start"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("end"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("before"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("after"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("send-value"))
		{
			result = ATTR_KIND_2;
		}
		else if (name.equalsIgnoreCase("start1st"))
		{
			result = ATTR_KIND_2;
		}

		return result;
	}

  /**********************************************************************/
  /*                             getStarter                             */
  /**********************************************************************/
  private boolean[] getStarter(String strText, Point2D[] position, UnicodeCharacter unicodeChar, double zure, boolean canSplitLine)
  {
      // Returns one flag per position, true where a new run begins. Both arrays must be non-empty,
      // with a character for each position.
      boolean[] stArray = new boolean[position.length];

      boolean halfSizeChar;
      double[] nowPos = new double[2];
      double[] prevPos = new double[2];
      // 文字列先頭からのピッチ
      double[] pitch = new double[2];

      int cnt;

      // The first character always starts a run.
      stArray[0] = true;
      prevPos[0] = position[0].getX();
      prevPos[1] = position[0].getY();
      halfSizeChar = unicodeChar.isHalfWidth(strText.charAt(0));
      for(cnt=1;cnt<position.length;cnt++)
      {
      	nowPos[0] = position[cnt].getX();
      	nowPos[1] = position[cnt].getY();
      	if ( canSplitLine )
      	{
      		stArray[cnt] = true;
      	}
      	//サイズが違う
        else if ( halfSizeChar != unicodeChar.isHalfWidth(strText.charAt(cnt)) )
        {
        	stArray[cnt] = true;
        }
        //前のセルが新しい文字列ならこのセルも同じ
        else if ( stArray[cnt-1] )
        {
            stArray[cnt] = false;

        	// The step to the next character sets the expected pitch for the run; a vertical step
        	// larger than the tolerance starts a new run instead.
        	pitch[0] = nowPos[0] - prevPos[0];
        	pitch[1] = nowPos[1] - prevPos[1];
        	//縦書き文字の最初の判断
        	if ( pitch[1] > zure  )
        	{
        		stArray[cnt] = true;
        	}
        }
        //前回とピッチやY位置も同じなら同じ文字列
        else if ( Math.abs( nowPos[0] - prevPos[0] - pitch[0] ) > zure
             || Math.abs( nowPos[1] - prevPos[1] - pitch[1] ) > zure
               || ( pitch[0] > zure && pitch[1] > zure  ) )
        {
            // A step that differs from the run's pitch by more than the tolerance on either axis,
            // or a pitch that is diagonal, starts a new run. Example: x=0, 10, 20 form one run,
            // but a third character at x=35 breaks it.
            stArray[cnt] = true;
        }
        else
        {
            stArray[cnt] = false;
        }

        prevPos[0] = nowPos[0];
        prevPos[1] = nowPos[1];
      }

      return stArray;
  }

	/**
	 * workdataを「名前=値」のESC区切りとして解析しMapにする。空の場合は「null」を返す
	 */
	private static Map getFieldMap(String workdata)
	{
		// Leading and trailing whitespace is trimmed first; blank input gives null.
		if (null != workdata)
		{
			int leftPos = 0;
			int rightPos = workdata.length();
			//前に空白文字を抜き取る
			while (rightPos > leftPos)
			{
				char c = workdata.charAt(leftPos);
				if (' ' != c && '\n' != c && '\r' != c
						&& '\f' != c && '\t' != c)
				{
					break;
				}
				leftPos++;
			}

			//後ろに空白文字を抜き取る
			while (leftPos < rightPos)
			{
				char c = workdata.charAt(rightPos - 1);
				if (' ' != c && '\n' != c && '\r' != c
						&& '\f' != c && '\t' != c)
				{
					break;
				}
				rightPos--;
			}
			//空
			if (leftPos == rightPos)
			{
				return null;
			}
			Map result = new HashMap();
			char c;
			int splitPos = -1;
			// 値は前後1文字の囲み文字を除く
			for (int i = leftPos; rightPos > i; ++i)
			{
				// Entries are separated by ESC. The key ends at the first '=', and the value skips
				// one character after '=' and drops one before the separator; for example "a='1'"
				// ESC "b='2'" yields {a=1, b=2}.
				c = workdata.charAt(i);
				if ('=' == c && -1 == splitPos)
				{
					splitPos = i;
				}
				else if ('\u001B' == c)
				{
					result.put(workdata.substring(leftPos,
							splitPos), workdata.substring(
									splitPos + 2, i - 1));
					leftPos = i + 1;
					splitPos = -1;
				}
			}
			// The last entry needs no trailing ESC, but it is kept only if it contains '='.
			if (rightPos > leftPos && -1 < splitPos)
			{
				result.put(workdata
						.substring(leftPos, splitPos),
						workdata.substring(splitPos + 2,
								rightPos - 1));
			}

			return result;
		}

		return null;
	}
}
