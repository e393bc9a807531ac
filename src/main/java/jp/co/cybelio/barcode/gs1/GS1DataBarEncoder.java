/*
 * Encodes GS1 DataBar and composite symbols with Okapi and replays them row by row into a Prints
 * sink. Callers set the primary data, optionally the composite data and segment width, and the
 * symbol type on the Prints object, then call encode. encode chooses and configures the Okapi
 * symbol. printRows slices its rectangles into horizontal bands, checks the band count against the
 * type, and calls init. For each band it sets the row-role fields on the sink, and printRow turns
 * that band's bars into an element pattern before calling printElmnts.
 */
package jp.co.cybelio.barcode.gs1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import uk.org.okapibarcode.backend.Composite;
import uk.org.okapibarcode.backend.DataBar14;
import uk.org.okapibarcode.backend.DataBarExpanded;
import uk.org.okapibarcode.backend.DataBarLimited;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.graphics.Rectangle;

/**
 * GS1 DataBar (標準型、短縮型、詰込型、標準詰込型、限定型、拡張型、拡張多段型) と
 * 2次元合成シンボル (CC-A, CC-B) を符号化し、行ごとに {@link Prints} へ出力します。
 * 符号化は Okapi Barcode で行います。
 * <p>
 * データは、標準型から限定型までは13桁の数字、拡張型と2次元シンボルは AI とデータを並べたもので、
 * 可変長のデータの後は FNC1 として '#' を置きます ('^' も区切りとして扱います)。
 * </p>
 */
public class GS1DataBarEncoder {

	/** 2次元合成シンボルの種類 */
	public enum CCType {
		CCA, CCB
	}

	/**
	 * The sink: its _symType selects the symbology, and its row fields are set before each printed
	 * row.
	 */
	private final Prints prn;
	private String primary;
	private String secondary;
	private CCType ccType;
	/**
	 * Segments per row for stacked expanded symbols; 0 means not stacked, and half of the value
	 * becomes Okapi's preferred column count.
	 */
	private int segmentWidth;

	/** 2次元シンボルの行数を取り出すための合成シンボル */
	private static class CompositeSymbol extends Composite {
		/**
		 * Exposes the protected row_count, read only after setContent has encoded the composite.
		 */
		int ccRows() {
			return row_count;
		}
	}

	public GS1DataBarEncoder(Prints prn) {
		this.prn = prn;
	}

	/** 1次元シンボルのデータを設定します。 */
	public void setPrimaryData(String data) {
		primary = data;
	}

	/** 2次元シンボルのデータと種類を設定します。 */
	public void setSecondaryData(String data, CCType type) {
		secondary = data;
		ccType = type;
	}

	/** 拡張多段型の1段のセグメント数 (偶数) を設定します。 */
	public void setExpSegmentWidth(int width) {
		segmentWidth = width;
	}

	/**
	 * 符号化して各行を出力します。
	 *
	 * @throws Exception データが不正な場合、または出力に失敗した場合
	 */
	public void encode() throws Exception {
		Prints.SymbolType type = prn._symType;
		boolean expanded = type == Prints.SymbolType.EXPANDED;
		// Expanded data goes through toBracketed into Okapi's [AI] form, while other types pass
		// the raw digits.
		String linear = expanded ? toBracketed(primary) : primary;

		Symbol symbol;
		int ccRows = 0;
		// Non-empty secondary data selects a composite symbol; the linear part and the mode are
		// set before setContent, which in Okapi encodes the symbol.
		if (secondary != null && secondary.length() > 0) {
			CompositeSymbol c = new CompositeSymbol();
			c.setSymbology(linearEncoding(type));
			// Only expanded linear data is given as bracketed GS1; the other linear types are
			// given as plain data.
			c.setLinearDataType(expanded ? Symbol.DataType.GS1 : Symbol.DataType.ECI);
			c.setLinearContent(linear);
			c.setPreferredMode(ccType == CCType.CCB ? Composite.CompositeMode.CC_B : Composite.CompositeMode.CC_A);
			c.setSeparatorHeight(1);
			if (segmentWidth > 0) {
				c.setPreferredColumns(segmentWidth / 2);
			}
			prepare(c);
			c.setDataType(Symbol.DataType.GS1);
			c.setContent(toBracketed(secondary));
			ccRows = c.ccRows();
			symbol = c;
		} else if (type == Prints.SymbolType.LIMITED) {
			symbol = new DataBarLimited();
			prepare(symbol);
			symbol.setContent(linear);
		} else if (expanded) {
			DataBarExpanded e = new DataBarExpanded();
			// A positive segment width makes the expanded symbol stacked.
			e.setStacked(segmentWidth > 0);
			if (segmentWidth > 0) {
				e.setPreferredColumns(segmentWidth / 2);
			}
			prepare(e);
			e.setDataType(Symbol.DataType.GS1);
			e.setContent(linear);
			symbol = e;
		} else {
			// OMNIDIRECTIONAL and TRUNCATED both reach the linear mode here.
			DataBar14 d = new DataBar14(type == Prints.SymbolType.STACKED ? DataBar14.Mode.STACKED
					: type == Prints.SymbolType.STACKED_OMNIDIRECTIONAL ? DataBar14.Mode.OMNI : DataBar14.Mode.LINEAR);
			d.setSeparatorHeight(1);
			prepare(d);
			d.setContent(linear);
			symbol = d;
		}
		printRows(symbol, ccRows);
	}

	private static void prepare(Symbol s) {
		// One unit per module, no quiet zones and no text, so rectangle coordinates are module
		// counts from the symbol's edge.
		s.setModuleWidth(1);
		s.setQuietZoneHorizontal(0);
		s.setQuietZoneVertical(0);
		s.setHumanReadableLocation(HumanReadableLocation.NONE);
	}

	private Composite.LinearEncoding linearEncoding(Prints.SymbolType type) {
		switch (type) {
		case STACKED:
			return Composite.LinearEncoding.DATABAR_14_STACK;
		case STACKED_OMNIDIRECTIONAL:
			return Composite.LinearEncoding.DATABAR_14_STACK_OMNI;
		case LIMITED:
			return Composite.LinearEncoding.DATABAR_LIMITED;
		case EXPANDED:
			return (segmentWidth > 0) ? Composite.LinearEncoding.DATABAR_EXPANDED_STACK
					: Composite.LinearEncoding.DATABAR_EXPANDED;
		default:
			return Composite.LinearEncoding.DATABAR_14;
		}
	}

	/**
	 * 符号化したシンボルの矩形を行に分け、行の種類を付けて出力します。
	 */
	private void printRows(Symbol symbol, int ccRows) throws Exception {
		List rects = symbol.getRectangles();
		TreeSet ys = new TreeSet();
		int width = symbol.getWidth();
		for (Iterator it = rects.iterator(); it.hasNext();) {
			Rectangle r = (Rectangle) it.next();
			// Every distinct rounded top or bottom edge becomes a band boundary.
			ys.add(Long.valueOf(Math.round(r.y)));
			ys.add(Long.valueOf(Math.round(r.y + r.height)));
			// Width is the larger of getWidth and the rightmost bar edge.
			width = Math.max(width, (int) Math.round(r.x + r.width));
		}
		// 行 (上下の境界の間) ごとのバーの位置 {左端, 右端, ...}
		List rows = new ArrayList();
		Long[] bounds = (Long[]) ys.toArray(new Long[ys.size()]);
		for (int k = 0; k + 1 < bounds.length; k++) {
			long y0 = bounds[k].longValue();
			long y1 = bounds[k + 1].longValue();
			TreeSet xs = new TreeSet();
			for (Iterator it = rects.iterator(); it.hasNext();) {
				Rectangle r = (Rectangle) it.next();
				if (Math.round(r.y) <= y0 && Math.round(r.y + r.height) >= y1) {
					// A bar belongs to a band only when it spans the band fully. Its left and
					// right edges are packed into one sortable key, which printRow can split back
					// only while right edges stay below 100000.
					xs.add(Long.valueOf(Math.round(r.x) * 100000 + Math.round(r.x + r.width)));
				}
			}
			// Bands with no bars are dropped, so only printed rows are counted.
			if (!xs.isEmpty()) {
				rows.add(xs);
			}
		}

		// The composite rows and their single separator row are removed to leave the linear row
		// count.
		int linearRows = rows.size() - ccRows - (ccRows > 0 ? 1 : 0);
		Prints.SymbolType type = prn._symType;
		int stacks = 1;
		if (type == Prints.SymbolType.EXPANDED) {
			// Expanded stacks use 4k - 3 rows, with three separator rows between stacks.
			// linearRows 5 gives 2 stacks and passes; 6 also gives 2 stacks but fails the check.
			stacks = (linearRows + 3) / 4;
			if (linearRows != stacks * 4 - 3) {
				throw new Exception("unexpected symbol rows: " + rows.size());
			}
		} else if (linearRows != ((type == Prints.SymbolType.STACKED) ? 3
				: (type == Prints.SymbolType.STACKED_OMNIDIRECTIONAL) ? 5 : 1)) {
			throw new Exception("unexpected symbol rows: " + rows.size());
		}

		// init must run before the first printElmnts call.
		prn.init(width, linearRows, ccRows, stacks);
		int index = 0;
		for (Iterator it = rows.iterator(); it.hasNext(); index++) {
			// Rows run top to bottom: composite rows numbered from 1, then the composite
			// separator, then the linear rows.
			if (index < ccRows) {
				prn._nowPrinting = Prints.Printing.CC_2D;
				prn._cc2dLine = index + 1;
			} else if (ccRows > 0 && index == ccRows) {
				prn._nowPrinting = Prints.Printing.CC_SEPARATOR;
			} else {
				setLinearRole(type, index - ccRows - (ccRows > 0 ? 1 : 0), linearRows);
			}
			printRow((TreeSet) it.next(), width);
		}
	}

	/** 1次元シンボルの行 (上から row 番目) の種類を設定します。 */
	private void setLinearRole(Prints.SymbolType type, int row, int linearRows) {
		if (type == Prints.SymbolType.EXPANDED) {
			prn._expStackNum = row / 4 + 1;
			if (row % 4 == 0) {
				prn._nowPrinting = Prints.Printing.BAR_EXP;
			} else {
				prn._nowPrinting = Prints.Printing.EXP_STACKED_SEPARATOR;
				prn._separatorLine = row % 4;
			}
		} else if (linearRows == 1) {
			prn._nowPrinting = Prints.Printing.BAR;
		} else if (row == 0) {
			prn._nowPrinting = Prints.Printing.BAR_STACKED_UPPER;
		} else if (row == linearRows - 1) {
			prn._nowPrinting = Prints.Printing.BAR_STACKED_LOWER;
		} else {
			prn._nowPrinting = Prints.Printing.STACKED_SEPARATOR;
			prn._separatorLine = row;
		}
	}

	/**
	 * バーの位置 (左端 * 100000 + 右端 の昇順) から、バーで始まりバーで終わる要素の列を作り出力します。
	 */
	private void printRow(TreeSet bars, int width) throws Exception {
		// Each bar adds at most one gap and one width, so twice the bar count bounds the pattern.
		int[] pattern = new int[bars.size() * 2];
		int n = 0;
		long end = -1;
		int leftPad = 0;
		for (Iterator it = bars.iterator(); it.hasNext();) {
			long v = ((Long) it.next()).longValue();
			long x0 = v / 100000;
			long x1 = v % 100000;
			// The first bar sets the left pad instead of a gap, so the pattern always starts with
			// a bar.
			if (end < 0) {
				leftPad = (int) x0;
			} else if (x0 <= end) {
				pattern[n - 1] += (int) Math.max(0, x1 - end);	// 接する矩形は1本のバー
				end = Math.max(end, x1);
				continue;
			} else {
				pattern[n++] = (int) (x0 - end);
			}
			pattern[n++] = (int) (x1 - x0);
			end = x1;
		}
		prn._pattern = pattern;
		prn._elmCnt = n;
		// Patterns start with a bar and are printed in the given order, one unit per module,
		// without guards.
		prn._whtFirst = false;
		prn._reverse = false;
		prn._pixMult = 1;
		prn._leftPad = leftPad;
		prn._rightPad = (int) Math.max(0, width - end);
		prn.printElmnts(false);
	}

	/**
	 * AI とデータを並べた文字列 (可変長のデータの後は '#') を "[AI]データ" の形にします。
	 */
	static String toBracketed(String data) throws Exception {
		// Example: "011234567890123410AB1#21X" becomes "[01]12345678901234[10]AB1[21]X". AI 01 is
		// fixed at 16 characters, while 10 and 21 run to the next separator or to the end.
		StringBuilder sb = new StringBuilder(data.length() + 16);
		int p = 0;
		while (p < data.length()) {
			char c = data.charAt(p);
			// Separators only end variable fields and are not copied.
			if (c == '#' || c == '^') {
				p++;
				continue;
			}
			if (p + 2 > data.length()) {
				throw new Exception("invalid AI: " + data.substring(p));
			}
			// The first two characters must be digits; otherwise parseInt throws
			// NumberFormatException, which propagates.
			int prefix = Integer.parseInt(data.substring(p, p + 2));
			int aiLen = aiLength(prefix);
			int total = predefinedLength(prefix);
			int end;
			if (total > 0) {
				end = p + total;
			} else {
				end = p + aiLen;
				while (end < data.length() && data.charAt(end) != '#' && data.charAt(end) != '^') {
					end++;
				}
			}
			// A fixed field that runs past the end, or an AI longer than its field, is rejected.
			if (end > data.length() || p + aiLen > end) {
				throw new Exception("invalid AI data: " + data.substring(p));
			}
			sb.append('[').append(data, p, p + aiLen).append(']').append(data, p + aiLen, end);
			p = end;
		}
		return sb.toString();
	}

	/** AI の先頭2桁から AI の桁数を返します (GS1 総合仕様の AI の表による)。 */
	private static int aiLength(int prefix) {
		// Example: prefix 10 gives 2, prefix 41 gives 3, and prefix 31 gives 4, as in 3103.
		if (prefix <= 22 || prefix == 30 || prefix == 37 || prefix >= 90) {
			return 2;
		}
		if (prefix <= 29 || (prefix >= 40 && prefix <= 49) || prefix == 71) {
			return 3;
		}
		return 4;
	}

	/** FNC1 で区切らない固定長の AI の、AI を含む長さ。可変長の場合 0 */
	private static int predefinedLength(int prefix) {
		// Lengths include the AI, so 31-36 give 10: a four-digit AI and six digits. A return of 0
		// makes the field variable, ended by a separator or the end of the data.
		if (prefix == 0) {
			return 20;
		}
		if (prefix >= 1 && prefix <= 3) {
			return 16;
		}
		if (prefix == 4) {
			return 18;
		}
		if (prefix >= 11 && prefix <= 19) {
			return 8;
		}
		if (prefix == 20) {
			return 4;
		}
		if (prefix >= 31 && prefix <= 36) {
			return 10;
		}
		if (prefix == 41) {
			return 16;
		}
		return 0;
	}
}
