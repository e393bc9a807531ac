/*
 * Holds an area's frame, padding and one paragraph, and caches the layout: addSourceText and clear
 * drop the letters array, and letters() or textHeight() run infuse whenever it is null. infuse
 * gets each character's font and width through typeOf, marks automatic spacing and points where a
 * line may not break, and breaks lines greedily. It then sizes each line from its largest font
 * through LineAperture, shifts the block for vertical alignment, and places the characters as
 * FormeType copies according to the horizontal alignment.
 */
package jp.co.cybelio.forme2.item.region;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme2.Kernel;
import jp.co.cybelio.forme2.control.ODFXMLController;
import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.function.struct.interspace.Indent;
import jp.co.cybelio.forme2.function.struct.interspace.LineAperture;
import jp.co.cybelio.forme2.function.struct.interspace.TextAutoSpace;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.Gap;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.function.struct.location.TextAlign;
import jp.co.cybelio.forme2.function.struct.location.VerticalAlign;
import jp.co.cybelio.forme2.function.struct.wrap.LineBreakTrigger;
import jp.co.cybelio.forme2.function.struct.wrap.PunctuationWrapTrigger;
import jp.co.cybelio.forme2.function.struct.wrap.Wrap;
import jp.co.cybelio.forme2.item.letter.FormeType;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;
import org.w3c.dom.Document;

/**
 * A rectangular text area (in points) with padding, holding one paragraph whose text may hold
 * line feeds. {@link #infuse()} flows the text into the area: it breaks the lines at the area
 * width (wrap rules, words, fields and words not to divide kept whole), spaces the characters
 * (automatic space, justification), feeds the lines (line aperture) and aligns them.
 */
public class TextArea extends AbstractTextEffectItem {

	/**
	 * Tolerance in points for width tests, so rounding in summed widths does not push a character
	 * that just fits onto the next line.
	 */
	private static final double EPS = 0.001;

	private final Kernel kernel;
	private String unique;
	private double x, y, width, height;
	private double paddingTop, paddingBottom, paddingLeft, paddingRight;
	private ParagraphSilhouette paragraph;
	/** the laid out characters, placed from the top left corner of the area; null: not laid out */
	private FormeType[] letters;
	private double textHeight;

	public TextArea(Kernel kernel, String unique) {
		super(kernel);
		this.kernel = kernel;
		this.unique = unique;
	}

	public Kernel referKernel() {
		return kernel;
	}

	public String unique() {
		return unique;
	}

	public void modifyUnique(String unique) {
		this.unique = unique;
	}

	public ParagraphSilhouette getParagraph() {
		return paragraph;
	}

	/** Removes the text. */
	public void clear() {
		paragraph = null;
		letters = null;
	}

	/** Appends text; a line feed starts a new line. */
	public void addSourceText(String text) {
		// The paragraph is made on the first append, so getParagraph returns null until text is
		// added.
		if (null == paragraph) {
			paragraph = new ParagraphSilhouette(this);
		}
		paragraph.getText().append(text);
		// Invalidates the cached layout so the next letters() call runs infuse again.
		letters = null;
	}

	public Document getODx() throws Exception {
		return ODFXMLController.I_O.toOdx(this);
	}

	public double getAreaSizeX() {
		return x;
	}

	public double getAreaSizeY() {
		return y;
	}

	public double getAreaSizeWidth() {
		return width;
	}

	public double getAreaSizeHeight() {
		return height;
	}

	public void setAreaSizeX(double x) {
		this.x = x;
	}

	public void setAreaSizeY(double y) {
		this.y = y;
	}

	public void setAreaSizeWidth(double width) {
		this.width = width;
	}

	public void setAreaSizeHeight(double height) {
		this.height = height;
	}

	public double getPaddingTop() {
		return paddingTop;
	}

	public double getPaddingBottom() {
		return paddingBottom;
	}

	public double getPaddingLeft() {
		return paddingLeft;
	}

	public double getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingTop(float value) {
		paddingTop = value;
	}

	public void setPaddingBottom(float value) {
		paddingBottom = value;
	}

	public void setPaddingLeft(float value) {
		paddingLeft = value;
	}

	public void setPaddingRight(float value) {
		paddingRight = value;
	}

	/**
	 * @return the characters as last laid out (laying them out first if need be), placed from
	 *         the top left corner of the area
	 */
	public FormeType[] letters() {
		if (null == letters) {
			infuse();
		}
		return letters;
	}

	/**
	 * @return the height of all the lines of the text as last laid out, before any were left
	 *         out for want of room
	 */
	public double textHeight() {
		// Called for its side effect: it runs infuse when nothing is cached, so textHeight is
		// current.
		letters();
		return textHeight;
	}

	/**
	 * @return every character of the text with its attributes, not placed
	 */
	public FormeType[] typesOf() {
		if (null == paragraph) {
			return null;
		}
		TextSilhouette text = paragraph.getText();
		String s = text.text().toString();
		List<FormeType> types = new ArrayList<FormeType>();
		// Shared across the typeOf calls, so equal name, style and size resolve to one Font.
		Map<String, Font> fonts = new HashMap<String, Font>();
		// Steps by code point, so a surrogate pair becomes one FormeType; the index handed on is
		// the char offset, not the code point count.
		for (int c = 0; c < s.length(); c += Character.charCount(s.codePointAt(c))) {
			types.add(typeOf(text, s.codePointAt(c), c, fonts));
		}
		return types.toArray(new FormeType[types.size()]);
	}

	/**
	 * Reads the layers in force at char offset index; half-width characters take the Latin font
	 * name and all others the Asian one.
	 */
	private FormeType typeOf(TextSilhouette text, int codePoint, int index, Map<String, Font> fonts) {
		String asian = TmpUtility.getLayer(text, "FontNameAsian", index).odfValue();
		String latin = TmpUtility.getLayer(text, "FontNameLatin", index).odfValue();
		String weight = TmpUtility.getLayer(text, "FontWeight", index).odfValue();
		String slant = TmpUtility.getLayer(text, "FontStyle", index).odfValue();
		String name = kernel.isHalfWidth(codePoint) ? latin : asian;
		// Weight "bold" or "600" to "900" gives BOLD, and slant "italic" or "oblique" adds ITALIC;
		// weight "700" with "italic" gives 1 | 2 = 3, while "500" stays plain.
		int style = ("bold".equals(weight) || (null != weight && weight.matches("[6-9]00")) ? Font.BOLD : 0)
				| ("italic".equals(slant) || "oblique".equals(slant) ? Font.ITALIC : 0);
		float size = TmpUtility.points(TmpUtility.getLayer(text, "FontSize", index).odfValue());
		// Cache key of name, style and size, such as name/1/10.5 for a bold 10.5pt font.
		String key = name + '/' + style + '/' + size;
		Font font = fonts.get(key);
		if (null == font) {
			fonts.put(key, font = CharMetrix.getFont(name, style, size));
		}
		Color color = TmpUtility.color(TmpUtility.getLayer(text, "TextColor", index).odfValue());
		// A missing text colour falls back to black, but a missing background colour stays null,
		// and null means no background rectangle is drawn.
		return new FormeType(codePoint, font, null == color ? Color.BLACK : color,
				TmpUtility.color(TmpUtility.getLayer(text, "TextBgColor", index).odfValue()), asian, latin).at(index);
	}

	/**
	 * Lays the text out in the area. Lines that do not fit under the area's height, and
	 * characters that cannot stand inside its width, are left out.
	 */
	public void infuse() {
		List<FormeType> placed = new ArrayList<FormeType>();
		// Reset because it is summed line by line below.
		textHeight = 0;
		if (null == paragraph) {
			// An empty, non-null array, so letters() does not lay the text out again.
			letters = new FormeType[0];
			return;
		}
		TextSilhouette text = paragraph.getText();
		String s = text.text().toString();
		// The per-character arrays below are indexed by code point, while layers, fields and
		// divide words use char offsets.
		int n = s.codePointCount(0, s.length());
		int[] cps = new int[n];
		// Maps a char offset to its code point index; for "a", a surrogate pair, then "b", unitOf
		// is [0, 1, 1, 2, 3], and the extra slot maps s.length() to n.
		int[] unitOf = new int[s.length() + 1];
		FormeType[] types = new FormeType[n];
		double[] wid = new double[n];
		float[] size = new float[n];
		boolean[] half = new boolean[n];
		Map<String, Font> fonts = new HashMap<String, Font>();
		for (int i = 0, c = 0; i < n; i++) {
			int cp = s.codePointAt(c);
			cps[i] = cp;
			// Layers are looked up by the char offset c, not by i.
			types[i] = typeOf(text, cp, c, fonts);
			Font font = types[i].font();
			size[i] = font.getSize2D();
			half[i] = kernel.isHalfWidth(cp);
			// The width uses the same name choice as typeOf: the Latin name for half-width
			// characters, the Asian name otherwise.
			wid[i] = CharMetrix.charWidth(half[i] ? types[i].getEName() : types[i].getJName(), font.getStyle(), size[i], cp);
			for (int k = Character.charCount(cp); 0 < k; k--) {
				unitOf[c++] = i;
			}
			unitOf[c] = i + 1;
		}
		// Each function is read by its class's simple name and cast to that class, so
		// ParagraphSilhouette must hold all seven under those names.
		Map functions = paragraph.functions();
		Indent indent = (Indent) functions.get("Indent");
		LineAperture aperture = (LineAperture) functions.get("LineAperture");
		TextAlign align = (TextAlign) functions.get("TextAlign");
		VerticalAlign valign = (VerticalAlign) functions.get("VerticalAlign");
		boolean strict = ((LineBreakTrigger) functions.get("LineBreakTrigger")).isStrict();
		boolean hanging = ((PunctuationWrapTrigger) functions.get("PunctuationWrapTrigger")).isHanging();
		// A factor of the font size rather than a length, since it is multiplied by a size below.
		double gap = ((TextAutoSpace) functions.get("TextAutoSpace")).isAuto() ? Gap.GAP.amount() : 0.0;
		Wrap wrap = Wrap.WRAP;

		// space before each character, and where a line may not break
		double[] gapBefore = new double[n];
		// keep[i] true forbids a break between units i-1 and i; the slot at n lets keepWhole mark
		// a range that runs to the end.
		boolean[] keep = new boolean[n + 1];
		for (int i = 1; i < n; i++) {
			int a = cps[i - 1], b = cps[i];
			boolean ideoA = !half[i - 1] && Character.isLetterOrDigit(a), ideoB = !half[i] && Character.isLetterOrDigit(b);
			boolean alnumA = half[i - 1] && Character.isLetterOrDigit(a), alnumB = half[i] && Character.isLetterOrDigit(b);
			if ((ideoA && alnumB) || (alnumA && ideoB)) {
				// Scaled by the smaller of the two sizes: a factor of 0.25 between a 10pt
				// ideograph and a 12pt Latin letter gives 2.5pt.
				gapBefore[i] = gap * Math.min(size[i - 1], size[i]);
			}
			// No break inside a run of half-width word characters unless the first is a hyphen,
			// nor before a line-head character, after a line-end character, or between two equal
			// line-separate characters.
			keep[i] = (isWordChar(a, half[i - 1]) && isWordChar(b, half[i]) && '-' != a) || wrap.isLineHead(b, strict)
					|| wrap.isLineEnd(a) || wrap.isSeparate(a, b);
		}
		for (String word : wrap.divideWords()) {
			// Finds every occurrence, overlapping ones too, because the search restarts one char
			// further on; the end offset is exclusive, hence the -1 on the last unit.
			for (int at = s.indexOf(word); 0 <= at; at = s.indexOf(word, at + 1)) {
				keepWhole(keep, unitOf[at], unitOf[at + word.length()] - 1);
			}
		}
		for (Object field : text.userFieldDuration()) {
			BoundingAbility bound = (BoundingAbility) field;
			// Only fields lying inside the text are kept whole; boundEnd is taken here as an
			// inclusive char offset.
			if (0 <= bound.boundStart() && bound.boundEnd() < s.length()) {
				keepWhole(keep, unitOf[bound.boundStart()], unitOf[bound.boundEnd()]);
			}
		}

		// line breaking: {first unit, end unit, 1 when the line ends the paragraph or at a line feed, 1 when it starts one}
		double left = paddingLeft + indent.left();
		// Like left, this is measured from the area's left edge and takes in both padding and
		// indent.
		double right = width - paddingRight - indent.right();
		List<int[]> lines = new ArrayList<int[]>();
		boolean paragraphStart = true;
		// Also runs once for empty text, so one empty line exists and textHeight gets a height
		// from the paragraph's default font size.
		for (int start = 0; start < n || (0 == n && lines.isEmpty());) {
			// The first line, and each line after a line feed, is narrowed by the first-line
			// indent.
			double avail = right - left - (paragraphStart ? indent.left1st() : 0.0);
			double w = 0;
			int i = start;
			for (; i < n && '\n' != cps[i]; i++) {
				double add = (i > start ? gapBefore[i] : 0.0) + wid[i];
				// The first character always goes in even when it is too wide, so each line holds
				// at least one unit and the loop always moves on.
				if (i > start && w + add > avail + EPS) {
					break;
				}
				w += add;
			}
			boolean feed = i >= n || '\n' == cps[i];
			int end = i;
			if (!feed) {
				// Hanging punctuation may stand past right up to the full area width: with width
				// 100 and right 90, a comma that ends at 95 stays on this line.
				if (hanging && wrap.isHanging(cps[i])
						&& left + (paragraphStart ? indent.left1st() : 0.0) + w + gapBefore[i] + wid[i] <= width + EPS) {
					end = i + 1;
					// A hung mark followed by a line feed or the end of the text still makes a
					// feed line.
					feed = end >= n || '\n' == cps[end];
				} else {
					int b = i;
					// Backs off from the overflow point to the nearest allowed break, stopping at
					// start+1 so that at least one unit stays on the line.
					while (b > start + 1 && keep[b]) {
						b--;
					}
					// If every position back to start+1 is kept, the line is cut where it
					// overflowed instead of being left empty.
					end = keep[b] ? i : b;
				}
			}
			lines.add(new int[] { start, end, feed ? 1 : 0, paragraphStart ? 1 : 0 });
			// The line feed itself is never placed; the line after it starts a new paragraph line
			// with the first-line indent.
			start = end < n && '\n' == cps[end] ? end + 1 : end;
			paragraphStart = end < n && '\n' == cps[end];
			if (!paragraphStart) {
				// Leading spaces are skipped on a wrapped line but kept as written after a line
				// feed.
				while (start < n && ' ' == cps[start]) {
					start++;
				}
			}
			if (0 == n) {
				break;
			}
		}

		// line feed, then vertical position of the block
		double[] largest = new double[lines.size()];
		double[] lineHeight = new double[lines.size()];
		for (int l = 0; l < lines.size(); l++) {
			int[] line = lines.get(l);
			double max = 0;
			for (int i = line[0]; i < line[1]; i++) {
				max = Math.max(max, size[i]);
			}
			// A line with no characters, such as a bare line feed, takes the size at its start, or
			// the paragraph's default FontSize when the text is empty.
			if (0 == max) {
				max = 0 < n ? size[Math.min(line[0], n - 1)]
						: TmpUtility.points(((ODFProperty) paragraph.textProperty().get("FontSize")).odfValue());
			}
			largest[l] = max;
			// LineAperture turns the largest font size into the line's advance.
			lineHeight[l] = aperture.lineHeight(max);
			textHeight += lineHeight[l];
		}
		double top = paddingTop + indent.top();
		double room = height - paddingBottom - indent.bottom() - top;
		// Vertical alignment applies only when the text fits: with room 100 and textHeight 40,
		// middle adds 30 and bottom adds 60, while an overflowing block starts at the top.
		if (textHeight < room) {
			top += valign.isMiddle() ? (room - textHeight) / 2 : valign.isBottom() ? room - textHeight : 0.0;
		}
		double bottom = height - paddingBottom - indent.bottom();

		// placing
		double lineTop = top;
		for (int l = 0; l < lines.size(); l++) {
			int[] line = lines.get(l);
			// Drops this line and every one after it once it runs more than half a point past
			// bottom.
			if (lineTop + lineHeight[l] > bottom + 0.5) {
				break;
			}
			int endTrim = line[1];
			// Trailing spaces are left out of the width used for alignment, and on a wrapped line
			// they are not placed at all.
			while (endTrim > line[0] && ' ' == cps[endTrim - 1]) {
				endTrim--;
			}
			double lineStart = left + (1 == line[3] ? indent.left1st() : 0.0);
			double w = 0;
			for (int i = line[0]; i < endTrim; i++) {
				w += (i > line[0] ? gapBefore[i] : 0.0) + wid[i];
			}
			double free = right - lineStart - w;
			double xx = lineStart, spread = 0;
			int spaces = 0;
			if (align.isEnd()) {
				xx += free;
			} else if (align.isCenter()) {
				xx += free / 2;
			} else if (align.isJustify() && 0 == line[2] && 1 < endTrim - line[0] && 0 < free) {
				// Latin text widens its word spaces; text without spaces spreads every character
				for (int i = line[0]; i < endTrim; i++) {
					spaces += ' ' == cps[i] ? 1 : 0;
				}
				// 6pt of free space over 3 spaces adds 2pt to each space; a 7-unit line without
				// spaces adds 1pt between each of its 6 pairs.
				spread = free / (0 < spaces ? spaces : endTrim - line[0] - 1);
			}
			for (int i = line[0]; i < (0 == line[2] ? endTrim : line[1]); i++) {
				if (i > line[0]) {
					// With spaces, the spread follows each space; without them, it comes before
					// every unit after the first.
					xx += gapBefore[i] + (0 == spaces || ' ' == cps[i - 1] ? spread : 0.0);
				}
				// Centres the largest font in the line advance and lowers smaller characters to
				// share its bottom: advance 15, largest 12 and size 10 give lineTop + 1.5 + 2.
				double yy = lineTop + (lineHeight[l] - largest[l]) / 2 + (largest[l] - size[i]);
				// A character sticking out of either side is not placed, but xx still advances so
				// the characters after it keep their positions.
				if (xx + wid[i] <= width + EPS && 0 <= xx + EPS) {
					placed.add(types[i].place(xx, yy, null == types[i].backgroundColor() ? null
							: new Rectangle2D.Double(xx, yy, wid[i] + (i + 1 < endTrim && (0 == spaces || ' ' == cps[i]) ? spread : 0.0), size[i])));
				}
				xx += wid[i];
			}
			lineTop += lineHeight[l];
		}
		letters = placed.toArray(new FormeType[placed.size()]);
	}

	private static boolean isWordChar(int codePoint, boolean half) {
		// A half-width non-whitespace character below U+2000; a run of these forms a word that is
		// kept on one line.
		return half && codePoint < 0x2000 && !Character.isWhitespace(codePoint);
	}

	/** no break inside the units first..last */
	private static void keepWhole(boolean[] keep, int first, int last) {
		// Starts at first+1 so the break before the range stays allowed; the length check stops at
		// the slot for n.
		for (int i = first + 1; i <= last && i < keep.length; i++) {
			keep[i] = true;
		}
	}
}
