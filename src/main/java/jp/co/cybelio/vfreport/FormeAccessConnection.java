package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.cybelio.forme2.formeHandler.formeInterface.FormeInterface;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;

/**
 * The bridge between the report engine and the forme2 text engine: it sends a text frame to the
 * text engine as requests (the frame's text markup in the form file, its font, rectangle,
 * colours, padding, other attributes and field data), has the text laid out, and turns the laid
 * out text back into boxes and texts the print drivers draw.
 * <p>
 * It knows the report engine's types only through the type parameters and the abstract hooks
 * that FormeAccess implements. Coordinates sent to the text engine are points (form units
 * divided by the meta scale); what comes back is multiplied by it again.
 */
public abstract class FormeAccessConnection<TEXTFRAME, FORM, PROPS, DRIVER, DEBUG, UNICODECHAR, BASICPROP, CLUSTEREDSTRING, FIELDMAP extends FormeFieldCooperationMap> {

	/** line break behaviour: normal line breaking rules */
	private static final byte LINE_BREAK_NORMAL = 1;
	/** line break behaviour: strict (also small kana and prolonged sound marks off line heads) */
	private static final byte LINE_BREAK_STRICT = 2;

	protected final FORM form;
	protected final DRIVER printDriver;
	protected final DEBUG debug;
	protected final PROPS message;

	/** the text engine */
	protected final ExtendedTextAreaAccess textAreaAccess = new ExtendedTextAreaAccess();

	/** shared work buffer; whoever uses it empties it afterwards */
	protected final StringBuilder paramGen = new StringBuilder(512);

	/** true when the detailed debug log of the text engine is on */
	protected boolean outThisDebug;

	/** true: frames are sent by the legacy requests (request* methods) */
	protected boolean requestParseMode;

	/** true: a failing frame is logged as a warning; false: as the frame's AbortOnError says */
	private boolean continueAtError = true;
	private int tabCode = 9;
	private byte textAutospaceBasis = 90;
	private byte lineBreakBehavior;
	/** URL of the form file written out for a form held in memory */
	private String formWorkURL;

	protected FormeAccessConnection(FORM form, DRIVER printDriver, DEBUG debug, PROPS message) {
		this.form = form;
		this.printDriver = printDriver;
		this.debug = debug;
		this.message = message;
	}

	/**
	 * Reads the multi-locale settings of the text engine.
	 *
	 * @param locale the locale of the job
	 * @param basis Forme.TextAutospace.Basis: the version ("9.0", "9.1", ...) whose rules for
	 *            automatic spacing and line breaking apply; beyond 9.0 text frames space
	 *            ideographic and alphanumeric characters apart and take the line break behaviour
	 * @param behavior Forme.LineBreak.Behavior: "strict" or "normal"; by default strict for
	 *            Japanese, Chinese and Korean, else normal
	 * @return the basis (version times ten) and the line break behaviour, both as Byte
	 */
	public static Iterator<Byte> validMultiLocaleSettings(final Locale locale, final String basis,
			final String behavior) {
		byte version = 90;
		if (null != basis) {
			try {
				// The basis is read as the version times ten, rounded: "9.1" gives 91 and "10"
				// gives 100. Text that cannot be read keeps 90.
				version = (byte) Math.round(Float.parseFloat(basis.trim()) * 10);
			} catch (NumberFormatException e) {
				// the 9.0 rules stay
			}
		}
		final String language = null == locale ? "" : locale.getLanguage();
		// An explicit "strict" or "normal", in any case, wins over the language. Otherwise
		// Japanese, Chinese and Korean get strict, and other languages and a null locale get
		// normal.
		final byte lineBreak = "strict".equalsIgnoreCase(behavior) ? LINE_BREAK_STRICT
				: "normal".equalsIgnoreCase(behavior) ? LINE_BREAK_NORMAL
				: "ja".equals(language) || "zh".equals(language) || "ko".equals(language) ? LINE_BREAK_STRICT
				: LINE_BREAK_NORMAL;
		// The basis comes first and the behaviour second.
		return Arrays.asList(Byte.valueOf(version), Byte.valueOf(lineBreak)).iterator();
	}

	/*
	 * Hooks to the report engine (FormeAccess).
	 */

	public abstract boolean mode();

	public abstract void debugPrint(String m);

	public abstract byte verifyAbortOnError(Throwable t, byte err);

	@Deprecated
	protected abstract UNICODECHAR getUnicodeCharacter();

	protected abstract String[] getFullFontTable();

	protected abstract String[] getHalfFontTable();

	protected abstract String getAvailableFontName(String specify);

	protected abstract Object createBasicPropBox(TEXTFRAME model);

	protected abstract <BASICPROPBOX> boolean isBasicPropBoxSetting(BASICPROPBOX model);

	protected abstract <BASICPROPBOX, EXTFORMINFO> BASICPROPBOX setBasicPropBoxFrame(BASICPROPBOX model,
			TEXTFRAME basictextframe, EXTFORMINFO colorpalette, double X, double Y, double w, double h,
			double scalex, double scaley, double shiftx, double shifty);

	protected abstract <BASICPROPBOX, EXTFORMINFO> BASICPROPBOX setBasicPropBoxBgColor(TEXTFRAME model,
			EXTFORMINFO EXTFORMINFO, double x1, double y1, double x2, double y2, double width, double height,
			double scalex, double scaley, double shiftx, double shifty, int fillingType, String paintColor);

	protected abstract <BASICPROPTEXT, EXTFORMINFO> BASICPROPTEXT createBasicPropText(EXTFORMINFO EXTFORMINFO,
			double x, double y, double p, double w, double scalex, double scaley, double shiftx, double shifty,
			boolean bold, boolean italic, int fontNum, int hanFontNum, String color, String text, int offset,
			int count, Font font, boolean hfz);

	protected abstract String getBasicPropTextFrameDataString(TEXTFRAME m, BasicPropTextFrameAccess target);

	protected abstract boolean getBasicPropTextFrameDataBoolean(TEXTFRAME m, BasicPropTextFrameAccess target);

	protected abstract int getBasicPropTextFrameDataInt(TEXTFRAME m, BasicPropTextFrameAccess target);

	protected abstract double getBasicPropTextFrameDataDouble(TEXTFRAME m, BasicPropTextFrameAccess target);

	protected abstract <E> E getBasicPropTextFrameDataObject(TEXTFRAME m, BasicPropTextFrameAccess target);

	protected abstract String getFontFamilyName(Font basefont);

	protected abstract int getFontTableNumber(String fontface, boolean half);

	protected abstract boolean isProportionalFont(String fontname, int zenfontnum);

	protected abstract boolean isHalfWidth(int codePoint);

	protected abstract boolean isPDFDriver();

	protected abstract boolean isIVS(int code);

	protected abstract void recordWarningPrint(Throwable e);

	protected abstract void parseEntity(FIELDMAP formeFieldData, FORM form);

	protected abstract InputStream getFormFrameworkStream();

	protected abstract void sortBasicProperties(Object[] array, int size);

	/*
	 * Font settings
	 */

	/**
	 * Replaces, in each "[...]" entry of a font path, the first font name in double quotes by the
	 * font the output environment has for it.
	 */
	protected final String getFontPath(final String fontPath) {
		if (null == fontPath || 0 == fontPath.length()) {
			debugPrint("FONT WARNING: [Forme.FontPath] is not set... stop this warning, set \"False\" to [Forme.UseAlternativeFont].");
			return fontPath;
		}
		final StringBuilder path = new StringBuilder(fontPath.length() + 16);
		// copied marks where the untouched input resumes. It is set to the closing quote, so that
		// quote goes out with the next piece. When nothing is replaced it stays 0, and the input
		// itself is returned.
		int copied = 0;
		int open = fontPath.indexOf('[');
		while (0 <= open) {
			final int close = fontPath.indexOf(']', open);
			if (0 > close) {
				debugPrint("FONT ERROR: [Forme.FontPath] is invalid!!! confirm next problem : \"]\" not found, index=" + open);
				break;
			}
			final int begin = fontPath.indexOf('"', open);
			// The quoted name must lie inside the brackets, as in ["name",...]. An entry without
			// one stops the scan, and the rest of the path is kept as written.
			final int end = 0 > begin || begin > close ? -1 : fontPath.indexOf('"', begin + 1);
			if (0 > end || end > close) {
				debugPrint("FONT ERROR: [Forme.FontPath] is invalid!!! confirm next problem : '\"' not found, index=" + (open + 1));
				break;
			}
			// When the environment has no such font (null), the entry is left unchanged.
			final String available = getAvailableFontName(fontPath.substring(begin + 1, end));
			if (null != available) {
				path.append(fontPath, copied, begin + 1).append(available);
				copied = end;
			}
			open = fontPath.indexOf('[', close);
		}
		return 0 == copied ? fontPath : path.append(fontPath, copied, fontPath.length()).toString();
	}

	/**
	 * @return the full-width (half: the half-width) font table of the form, each font ("/P"
	 *         left off) replaced by the font the output environment has for it; the table itself
	 *         when none is replaced. Half-width entry 0 is kept.
	 */
	protected final String[] getFontNames(final boolean half) {
		final String[] fontNames = half ? getHalfFontTable() : getFullFontTable();
		final String[] fonts = new String[fontNames.length];
		boolean replaced = false;
		for (int i = 0; fontNames.length > i; i++) {
			// The "/P" suffix is cut only when it is not at the start of the name, and a replaced
			// name no longer has it.
			final int proportional = fontNames[i].lastIndexOf("/P");
			final String available = half && 0 == i ? null
					: getAvailableFontName(0 < proportional ? fontNames[i].substring(0, proportional) : fontNames[i]);
			fonts[i] = null == available ? fontNames[i] : available;
			replaced |= !fontNames[i].equals(fonts[i]);
		}
		// The form's own array comes back when nothing changed, and a new array otherwise.
		return replaced ? fonts : fontNames;
	}

	/*
	 * Sending a frame
	 */

	protected final boolean requestFormeSETwithRUN(final String name, final TEXTFRAME model, final FIELDMAP fieldData,
			final Map<String, ? extends ClusteredStringAccess<CLUSTEREDSTRING>> fields, final double metaScale) {
		return formeSETwithRUN(name, model, fieldData, fields, metaScale, true);
	}

	protected final boolean operateFormeSETwithRUN(final String name, final TEXTFRAME model, final FIELDMAP fieldData,
			final Map<String, ? extends ClusteredStringAccess<CLUSTEREDSTRING>> fields, final double metaScale) {
		return formeSETwithRUN(name, model, fieldData, fields, metaScale, false);
	}

	/**
	 * Loads the frame with its field data into the text engine and lays its text out.
	 *
	 * @param legacy true: fields go as their compatible strings, and the multi-locale settings and
	 *            auto shrink are not applied
	 * @return true when it failed
	 */
	private boolean formeSETwithRUN(final String name, final TEXTFRAME model, final FIELDMAP fieldData,
			final Map<String, ? extends ClusteredStringAccess<CLUSTEREDSTRING>> fields, final double metaScale,
			final boolean legacy) {
		final TextAreaAccess engine = this.textAreaAccess;
		try {
			engine.set("config.general-svf.change-form", name);

			// フィールドデータ (the text engine fills the frame's user fields with them)
			final Map<String, String> fieldMap = new LinkedHashMap<String, String>();
			// With null fieldData, fields is not read at all and no field data is sent.
			if (null == fieldData) {
				// a form copy without fields: none
			} else if (legacy) {
				fieldMap.putAll(fieldData.getCompatibleMap());
			} else {
				boolean entitiesParsed = false;
				for (final Map.Entry<String, ? extends ClusteredStringAccess<CLUSTEREDSTRING>> entry : fields.entrySet()) {
					final ClusteredStringAccess<CLUSTEREDSTRING> value = entry.getValue();
					// Only values not yet normalized are converted; a parsed value reuses its
					// stored string. A changed tab code or driver therefore reaches only values
					// parsed after the change.
					if (!value.isParsed()) {
						// Numeric character references are expanded at most once per call, and
						// before the first value is read, because the expansion replaces the
						// strings the values return.
						if (!entitiesParsed) {
							parseEntity(fieldData, this.form);
							entitiesParsed = true;
						}
						// The PDF driver gets the full string with its variation selectors, and
						// other drivers get the compatible string.
						final String s = isPDFDriver() ? value.getFullString() : value.getCompatibleString();
						// A tab code other than 9 replaces every tab; for example, 32 turns tabs
						// into spaces.
						value.setNormalizedString(9 == tabCode ? s : s.replace('\t', (char) tabCode));
					}
					fieldMap.put(entry.getKey(), value.getNormalizedString());
				}
			}
			if (outThisDebug) {
				debugPrint("FIELD(FORME): ".concat(fieldMap.toString()));
			}
			if (!fieldMap.isEmpty()) {
				engine.set("init.general-svf.field", fieldMap);
			}

			final StringBuilder sb = this.paramGen;
			// Every request is built in the shared buffer, and the buffer is emptied right after
			// it is sent. The catch empties it too, because a failure can come halfway through an
			// append.
			sb.append("element-name=TextFrame;attribute-name=name;attribute-value=").append(name)
					.append(";xml-url=").append(getFormURL(getBasicPropTextFrameDataString(model, BasicPropTextFrameAccess.xmlFileName)));
			engine.set("load.forme-data.sax", sb.toString());
			sb.setLength(0);

			// 文字書式
			final double point = getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.point);
			sb.append("jName-index=").append(getBasicPropTextFrameDataInt(model, BasicPropTextFrameAccess.fontNum))
					.append(";eName-index=").append(getBasicPropTextFrameDataInt(model, BasicPropTextFrameAccess.hanFontNum))
					.append(";size=").append(point)
					.append(";style=").append(getBasicPropTextFrameDataBoolean(model, BasicPropTextFrameAccess.italic) ? "italic" : "normal")
					.append(";weight=").append(getBasicPropTextFrameDataBoolean(model, BasicPropTextFrameAccess.bold) ? "bold" : "normal");
			engine.set(name.concat(".region.font"), sb.toString());
			sb.setLength(0);

			// 領域
			final double x1 = getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.x1);
			final double y1 = getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.y1);
			// The rectangle goes as an origin and a size in points. With metaScale 10, x1 100 and
			// x2 400 give x=10.0 and width=30.0.
			sb.append("x=").append(x1 / metaScale).append(";y=").append(y1 / metaScale)
					.append(";width=").append((getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.x2) - x1) / metaScale)
					.append(";height=").append((getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.y2) - y1) / metaScale);
			engine.set(name.concat(".region.rect"), sb.toString());
			sb.setLength(0);

			// 文字色・背景色
			engine.set(name.concat(".region.color.foreground-index"),
					getBasicPropTextFrameDataString(model, BasicPropTextFrameAccess.textColor));
			engine.set(name.concat(".region.color.background-index"),
					getBasicPropTextFrameDataString(model, BasicPropTextFrameAccess.bgTextColor));

			// 内余白
			sb.append("top=").append(getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.blank_top) / metaScale)
					.append(";bottom=").append(getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.blank_bottom) / metaScale)
					.append(";left=").append(getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.blank_left) / metaScale)
					.append(";right=").append(getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.blank_right) / metaScale);
			engine.set(name.concat(".region.padding"), sb.toString());
			sb.setLength(0);

			// Auto gap and the line break rule apply only beyond the 9.0 rules (basis 91 and up),
			// and never to legacy requests. A line break behaviour of 0, the default, sends no
			// rule.
			if (!legacy && 90 < textAutospaceBasis) {
				engine.set(name.concat(".paragraph[@0].gap"), "auto");
				if (0 != lineBreakBehavior) {
					engine.set(name.concat(".paragraph[@0].wrap.line-break"),
							LINE_BREAK_STRICT == lineBreakBehavior ? "strict" : "normal");
				}
			}

			// 部品固有の属性: editInfo の「属性名=(値)」
			final Collection<?> editInfo = getBasicPropTextFrameDataObject(model, BasicPropTextFrameAccess.editInfo);
			if (null != editInfo) {
				for (final Object item : editInfo) {
					final String field = (String) item;
					// Each entry is "name=value" or "name=(value)"; the parentheses come off only
					// when both of them are there.
					final int eq = field.indexOf('=');
					String value = field.substring(eq + 1).trim();
					if (1 < value.length() && '(' == value.charAt(0) && ')' == value.charAt(value.length() - 1)) {
						value = value.substring(1, value.length() - 1);
					}
					final String key = sb.append(name).append('.').append(field, 0, eq).toString();
					sb.setLength(0);
					// A value for which convertCoord returns null is logged and not sent; the
					// other attributes are still set.
					final String converted = FormeAccess.convertCoord(key, value, metaScale);
					if (null != converted) {
						engine.set(key, converted);
					} else {
						debugPrint("data error: " + key + '=' + value);
					}
				}
			}

			// 流し込み
			engine.run(name.concat(".region.forme-infuse"));

			// 自動縮小: while the text does not fit, the font shrinks by amountPoint, not below shrinkPoint
			if (!legacy && 0 > getBasicPropTextFrameDataInt(model, BasicPropTextFrameAccess.adjustWidespread)) {
				final double least = getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.shrinkPoint);
				final double step = getBasicPropTextFrameDataDouble(model, BasicPropTextFrameAccess.amountPoint);
				// The first retry is one step below the frame's size, and no retry goes below
				// shrinkPoint. With size 10, step 1 and least 7 there are at most three retries,
				// at 9, 8 and 7. Each check looks at the layout just run, and a step of 0 or less
				// makes no retry.
				for (double size = point - step; 0 < step && size >= least && overflows(name); size -= step) {
					engine.set(name.concat(".region.font.size"), Double.toString(size));
					engine.run(name.concat(".region.forme-infuse"));
				}
			}
			// false means success. Any Throwable, including one from the text engine, goes through
			// failed and gives true.
			return false;
		} catch (final Throwable t) {
			this.paramGen.setLength(0);
			failed(model, t);
			return true;
		}
	}

	protected final boolean requestFormeSETforRecord(final String name) {
		return operateFormeSETforRecord(name);
	}

	/**
	 * Selects the frame as the text engine laid it out last, for a frame that has no data of its
	 * own.
	 *
	 * @return true when the text engine holds no such frame
	 */
	protected final boolean operateFormeSETforRecord(final String name) {
		this.textAreaAccess.set("config.general-svf.change-form", name);
		// Only the form is selected; nothing of the frame is sent again. The frame counts as
		// present when its rectangle's x can be read back.
		return null == this.textAreaAccess.get(name.concat(".region.rect.x"));
	}

	/*
	 * Getting a frame back
	 */

	protected final <EXTFORMINFO> List requestFormeGET(final String name, final TEXTFRAME model, final EXTFORMINFO info,
			final Collection<Object> collection, final double scalex, final double scaley, final double shiftx,
			final double shifty, final double metaScale, final boolean streamCollected) {
		return operateFormeGET(name, model, info, collection, scalex, scaley, shiftx, shifty, metaScale, streamCollected);
	}

	/**
	 * Adds the frame's border box to the collection and gets the laid out text components.
	 *
	 * @param streamCollected true: the components go into the collection at once
	 * @return the text components not yet added
	 */
	protected final <EXTFORMINFO> List operateFormeGET(final String name, final TEXTFRAME model, final EXTFORMINFO info,
			final Collection<Object> collection, final double scalex, final double scaley, final double shiftx,
			final double shifty, final double metaScale, final boolean streamCollected) {
		// The list stays empty when components are streamed into the collection. After a failure
		// it holds the components read up to that point.
		final List<TextAreaAccess.TextAreaComponent> components = new ArrayList<TextAreaAccess.TextAreaComponent>();
		try {
			// 辺枠(四角)
			final Object box = createBasicPropBox(model);
			if (null != box && isBasicPropBoxSetting(box)) {
				final TextAreaAccess engine = this.textAreaAccess;
				// The engine's rectangle is in points and is multiplied back into form units.
				collection.add(setBasicPropBoxFrame(box, model, info,
						Double.parseDouble((String) engine.get(name.concat(".region.rect.x"))) * metaScale,
						Double.parseDouble((String) engine.get(name.concat(".region.rect.y"))) * metaScale,
						Double.parseDouble((String) engine.get(name.concat(".region.rect.width"))) * metaScale,
						Double.parseDouble((String) engine.get(name.concat(".region.rect.height"))) * metaScale,
						scalex, scaley, shiftx, shifty));
			}
			// テキスト部品
			final TextAreaAccess.TextAreaIterator it = (TextAreaAccess.TextAreaIterator) this.textAreaAccess
					.get(name.concat(".region.text-component"));
			// A frame without text components yields only its border box.
			while (null != it && it.hasMoreElements()) {
				final TextAreaAccess.TextAreaComponent component = it.getNextComponent();
				if (streamCollected) {
					addTextComponent(component, model, collection, info, scalex, scaley, shiftx, shifty, metaScale);
				} else {
					components.add(component);
				}
			}
		} catch (final Throwable t) {
			failed(model, t);
		}
		return components;
	}

	/**
	 * Adds the background boxes and texts of the text components to the collection; nothing when
	 * sending the frame failed.
	 */
	protected final <EXTFORMINFO> void flushTextComponents(final TEXTFRAME model, final Collection<Object> collection,
			final List fields, final EXTFORMINFO info, final double scalex, final double scaley, final double shiftx,
			final double shifty, final double metaScale, final boolean exception) {
		// Nothing is added when sending failed or there are no components.
		if (exception || null == fields) {
			return;
		}
		for (final Object component : fields) {
			addTextComponent((TextAreaAccess.TextAreaComponent) component, model, collection, info, scalex, scaley,
					shiftx, shifty, metaScale);
		}
	}

	/**
	 * One text component: its background boxes, then its text, cut into runs that keep one
	 * pitch along one line.
	 */
	private <EXTFORMINFO> void addTextComponent(final TextAreaAccess.TextAreaComponent component, final TEXTFRAME model,
			final Collection<Object> collection, final EXTFORMINFO info, final double scalex, final double scaley,
			final double shiftx, final double shifty, final double scale) {
		try {
			final Object[] backgrounds = (Object[]) component.getInfo(TextAreaAccess.TextAreaComponent.BACKGROUND);
			final Color bgColor = (Color) component.getInfo(TextAreaAccess.TextAreaComponent.BACKGROUND_COLOR);
			if (null != backgrounds) {
				for (final Object o : backgrounds) {
					final Rectangle2D r = (Rectangle2D) o;
					// Without a background colour the box goes with filling type 0 and no colour.
					collection.add(setBasicPropBoxBgColor(model, info, r.getX() * scale, r.getY() * scale,
							r.getMaxX() * scale, r.getMaxY() * scale, r.getWidth() * scale, r.getHeight() * scale,
							scalex, scaley, shiftx, shifty, null == bgColor ? 0 : 2, null == bgColor ? null : rgb(bgColor)));
				}
			}

			final String text = (String) component.getInfo(TextAreaAccess.TextAreaComponent.TEXT);
			final Point2D[] position = (Point2D[]) component.getInfo(TextAreaAccess.TextAreaComponent.POSITION);
			final Font font = (Font) component.getInfo(TextAreaAccess.TextAreaComponent.FONT);
			// A component without text or positions adds only its background boxes.
			if (null == text || null == position || 0 == position.length) {
				return;
			}
			final String color = rgb((Color) component.getInfo(TextAreaAccess.TextAreaComponent.COLOR));
			// The compatible mode sends the point size rounded to an int (Font.getSize); otherwise
			// the float size is sent.
			final double size = getBasicPropTextFrameDataBoolean(model, BasicPropTextFrameAccess.fFormeFontSizeCompatible)
					? font.getSize() : font.getSize2D();
			final String family = getFontFamilyName(font);
			// A font is looked up by family name first, then by its font name; -1 means it is not
			// in the table.
			int fontNum = getFontTableNumber(family, false);
			if (0 > fontNum) {
				fontNum = getFontTableNumber(font.getName(), false);
			}
			int hanFontNum = getFontTableNumber(family, true);
			if (0 > hanFontNum) {
				hanFontNum = getFontTableNumber(font.getName(), true);
			}
			// eachChar is decided with the unclamped fontNum, so the proportional check can see
			// -1; fontNum becomes 0 only afterwards. hanFontNum is sent as found and can stay -1.
			final boolean eachChar = getBasicPropTextFrameDataBoolean(model, BasicPropTextFrameAccess.writeEach)
					|| font.isBold() || font.isItalic() || isProportionalFont(family, fontNum);
			if (0 > fontNum) {
				fontNum = 0;
			}
			final boolean pdf = isPDFDriver();

			// the text offset of each position (one per code point, or per char)
			final int n = position.length;
			// Each position is mapped to its offset in the text: one position per char when the
			// counts match, else one per code point. For "a", a surrogate pair and "b" (4 chars, 3
			// positions) the offsets are 0, 1, 3 and 4. The extra slot at n holds the text length,
			// and Math.min keeps it there when positions outnumber code points.
			final int[] offset = new int[n + 1];
			final boolean byCodePoint = n != text.length();
			for (int i = 0, c = 0; n >= i; i++) {
				offset[i] = Math.min(c, text.length());
				c += i < n && byCodePoint && c < text.length() ? Character.charCount(text.codePointAt(c)) : 1;
			}

			// Positions are in points and scale turns them into form units, so the tolerance is
			// half a form unit; with scale 10 it is 0.05 points.
			final double tolerance = 0.5 / scale;
			int begin = 0;
			double pitchX = 0, pitchY = 0;
			// The loop runs to n inclusive. At i == n there is no character, and that step only
			// flushes the last run.
			for (int i = 1; n >= i; i++) {
				boolean start = n == i;
				if (!start) {
					final int cp = text.codePointAt(offset[i]);
					final double dx = position[i].getX() - position[i - 1].getX();
					final double dy = position[i].getY() - position[i - 1].getY();
					// A variation selector never starts a run, so it stays in the run of the
					// character before it.
					if (isIVS(cp)) {
						start = false;
					} else if (eachChar || isHalfWidth(cp) != isHalfWidth(text.codePointAt(offset[i - 1]))) {
						start = true;
					} else if (begin == i - 1) {
						// the second character of a run gives its pitch; a step down starts a new run
						start = dy > tolerance;
						pitchX = dx;
						pitchY = dy;
					} else {
						start = Math.abs(dx - pitchX) > tolerance || Math.abs(dy - pitchY) > tolerance;
					}
				}
				if (start) {
					// the space between characters, half on each side
					double pitch = 0.0;
					// The pitch is half the space between the first two characters once the glyph
					// width is taken off (size, or half of it for a half-width character), in form
					// units. With size 10, a full-width step of 12 points and scale 10 it is (12 -
					// 10) * 10 / 2 = 10. A one-character run has pitch 0.
					if (begin < i - 1) {
						final boolean half = isHalfWidth(text.codePointAt(offset[begin]));
						pitch = ((position[begin + 1].getX() - position[begin].getX()) - (half ? size / 2.0 : size)) * scale / 2.0;
					}
					collection.add(createBasicPropText(info, position[begin].getX() * scale, position[begin].getY() * scale,
							size, pitch, scalex, scaley, shiftx, shifty, font.isBold(), font.isItalic(), fontNum, hanFontNum,
							color, text, offset[begin], offset[i] - offset[begin], font, pdf));
					begin = i;
				}
			}
		} catch (final Throwable t) {
			// Any failure here only records a warning, whatever continueAtError says. Boxes and
			// runs already added for this component stay in the collection.
			recordWarningPrint(t);
		}
	}

	/*
	 * Helpers
	 */

	/** A failed frame: a warning, or as the frame's AbortOnError says when errors are to abort. */
	private void failed(final TEXTFRAME model, final Throwable t) {
		if (continueAtError) {
			recordWarningPrint(t);
		} else {
			// The frame's AbortOnError is narrowed to a byte.
			verifyAbortOnError(t, (byte) getBasicPropTextFrameDataInt(model, BasicPropTextFrameAccess.abortOnError));
		}
	}

	/** true when characters of the frame's text (spaces aside) were left out for want of room */
	private boolean overflows(final String name) {
		final String text = (String) this.textAreaAccess.get(name.concat(".region.text"));
		final TextAreaAccess.TextAreaIterator it = (TextAreaAccess.TextAreaIterator) this.textAreaAccess
				.get(name.concat(".region.text-component"));
		if (null == text || null == it) {
			return false;
		}
		// Whitespace is left out of both counts, so only visible characters that were not placed
		// count as overflow. Null text or no components counts as a fit and ends auto shrink.
		int left = countVisible(text);
		while (it.hasMoreElements()) {
			left -= countVisible((String) it.getNextComponent().getInfo(TextAreaAccess.TextAreaComponent.TEXT));
		}
		return 0 < left;
	}

	private static int countVisible(final String s) {
		int count = 0;
		// Counts code points, not chars; null counts 0.
		for (int i = 0; null != s && s.length() > i; i += Character.charCount(s.codePointAt(i))) {
			if (!Character.isWhitespace(s.codePointAt(i))) {
				count++;
			}
		}
		return count;
	}

	private static String rgb(final Color c) {
		// Gives "r,g,b" in decimal, for example "255,0,0"; alpha is dropped.
		return new StringBuilder(12).append(c.getRed()).append(',').append(c.getGreen()).append(',')
				.append(c.getBlue()).toString();
	}

	/**
	 * @return the form file to read the frame from; a form held in memory (FFWork) is written out
	 *         to a temporary file once
	 */
	private String getFormURL(final String xmlFileName) throws Exception {
		// Only names containing "FFWork" are written out. The file is written once per connection
		// and reused for every later frame. reset() rewinds the stream first, and a failure here
		// fails the frame.
		if (0 > xmlFileName.indexOf("FFWork")) {
			return xmlFileName;
		}
		if (null == formWorkURL) {
			final InputStream in = getFormFrameworkStream();
			in.reset();
			final File file = File.createTempFile("FFWork", ".xml");
			file.deleteOnExit();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			formWorkURL = file.toURI().toString();
		}
		return formWorkURL;
	}

	/**
	 * A field value as the text engine takes it.
	 *
	 * @param <T> the clustered string type
	 */
	public interface ClusteredStringAccess<T> {

		String getFullString();

		/** @return the string without variation selectors */
		String getCompatibleString();

		/** @return false until a normalized string is set */
		boolean isParsed();

		void setNormalizedString(String normalized);

		/** @return the string as sent to the text engine */
		String getNormalizedString();
	}

	/**
	 * The boxes, texts and lines made from one text frame.
	 */
	public static final class BasicPropXXXCollection<E> extends AbstractCollection<E> {

		private final FormeAccessConnection<?, ?, ?, ?, ?, ?, ?, ?, ?> connection;
		private Object[] elements = new Object[10];
		private int size;

		public BasicPropXXXCollection(final FormeAccessConnection<?, ?, ?, ?, ?, ?, ?, ?, ?> connection) {
			this.connection = connection;
		}

		@Override
		public boolean add(final E e) {
			if (elements.length == size) {
				// Capacity doubles when full: 10, 20, 40.
				elements = Arrays.copyOf(elements, size << 1);
			}
			elements[size++] = e;
			return true;
		}

		@Override
		public Iterator<E> iterator() {
			@SuppressWarnings("unchecked")
			final List<E> list = (List<E>) Arrays.asList(elements).subList(0, size);
			return list.iterator();
		}

		@Override
		public int size() {
			return size;
		}

		/** Box first, then Text, then Line, each kind in its order. */
		public void sort() {
			// The backing array is sorted in place over its first size elements.
			connection.sortBasicProperties(elements, size);
		}
	}

	/**
	 * The text engine, with the typed access to its initial settings.
	 */
	public final class ExtendedTextAreaAccess implements TextAreaAccess {

		/**
		 * The engine is fetched once, when the connection is constructed.
		 */
		private final TextAreaAccess engine = FormeInterface.getTextAreaAccess();
		private final ExtendedInitAccess initAccess = new ExtendedInitAccess();

		public Object set(final Object tag, final Object arg) {
			return engine.set(tag, arg);
		}

		public Object get(final Object tag) {
			return engine.get(tag);
		}

		public Object run(final Object tag) {
			return engine.run(tag);
		}

		public ExtendedInitAccess getInitAccess() {
			return initAccess;
		}
	}

	/**
	 * The initial settings of the text engine.
	 */
	public final class ExtendedInitAccess {

		/** @return true when the text engine logs to the report engine's debug log */
		public boolean setLogger(final SVFDebugLogAccess<?> logger) {
			return null != textAreaAccess.set("init.general-svf.log", logger.getDebug());
		}

		/** the text engine also reports every request on the console */
		public void setDetailLogMode(final boolean on) {
			textAreaAccess.set("config.general.log", Boolean.toString(on));
		}

		/** @param continueAtError true: a frame that fails is a warning; false: AbortOnError decides */
		public void setActionAtError(final boolean continueAtError) {
			FormeAccessConnection.this.continueAtError = continueAtError;
		}

		/** @param unicodeCharacter decides which characters are half width */
		public void setCharSize(final Object unicodeCharacter) {
			textAreaAccess.set("init.general-svf.char-size", unicodeCharacter);
		}

		/** @param logical true: characters are measured by the AWT fonts, not the font files */
		public void setLogicalFontMode(final boolean logical) {
			textAreaAccess.set("config.general.ttf-mode", logical ? "awt-mode" : "file-mode");
		}

		/**
		 * @param path "[name,file,subtype]..." entries, or a font directory (or file) to load
		 */
		public void setFontPath(final String path) {
			if (null == path || 0 == path.length()) {
				return;
			}
			// A path containing '[' is a list of entries; anything else is a directory or file and
			// is loaded at once.
			if (0 <= path.indexOf('[')) {
				textAreaAccess.set("init.general-svf.font-path", path);
			} else {
				textAreaAccess.set("config.general.font-path", path);
				textAreaAccess.run("config.general.load-font");
			}
		}

		public void setFullFontTable(final String[] table) {
			textAreaAccess.set("init.general-svf.font-table.full", table);
		}

		public void setHalfFontTable(final String[] table) {
			textAreaAccess.set("init.general-svf.font-table.half", table);
		}

		public void setColorTable(final String[] table) {
			textAreaAccess.set("init.general-svf.color-table", table);
		}

		/** @param code the character a tab in field data becomes (9 keeps the tab) */
		public void setTabCodeBehavior(final int code) {
			// The code applies only to values normalized after this call.
			tabCode = code;
		}

		/** @param basis version times ten whose spacing and line break rules apply */
		public void setTextAutospaceBasis(final byte basis) {
			textAutospaceBasis = basis;
		}

		/** @param behavior 1 normal, 2 strict line breaking */
		public void setLineBreakBehavior(final byte behavior) {
			lineBreakBehavior = behavior;
		}
	}
}
