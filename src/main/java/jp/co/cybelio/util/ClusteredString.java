/*
 * Holds text as a sequence of clusters: each base code point plus the combining code points that
 * attach to it (variation selectors, and Thai marks after a Thai character). It offers string-like
 * operations that count clusters rather than chars. The raw string and three index-aligned arrays
 * are two views of the same data: bases, per-base mark arrays, and per-base width-bearing mark or
 * -1. parse() fills the arrays lazily from the string, edits change the arrays and null the
 * string, and rebuild() regenerates it. The shared builder's fAltLocal/fAltLocalActive flags
 * switch lengths, slices and rebuilt text to a layout that pads marks as spaces.
 */
package jp.co.cybelio.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 合成文字列を保持し、クラスタの考慮などが備わった独自の文字列クラスです。
 */
public class ClusteredString implements Cloneable, Comparable<ClusteredString>,
		CharSequence {

	/**
	 * 元データ
	 */
	private String rawData;

	/**
	 * 基底文字のコードポイント列
	 */
	private int[] baseCodePoints;

	/**
	 * 基底文字の追加文字のコードポイント列
	 */
	private int[][] clusteringCodePoints;

	/**
	 * 比較のための仕様を保持します。
	 */
	private ClusteredStringComparator sorter;

	/**
	 * キャラクタ・ブレークのための仕様を保持します。
	 */
	private ClusteredStringComparator breaker;

	/**
	 * アルファベット、数字などの半角・全角の種別を保持します。
	 */
	private UnicodeCharacter unicodeCharacter;

	/**
	 * すべての文字列や文字が半角であるか、あるいは半角でも表示可能なフォントである場合はtrue、 そのうち1文字でも全角ならfalseです。
	 */
	private boolean compatibleString;

	/**
	 * 配列に分割された段階ならばtrue、そうでなければfalse
	 */
	private boolean parsed;

	/**
	 * 書記素クラスタではないなら、true
	 */
	private boolean baseOnly;

	/**
	 * 半角と同じ幅を持つけれど全角のタイ文字ならコードポイントを持ち、 そうでないなら-1が格納された配列
	 */
	private int[] cp2ndWithWidth;

	private int fAdjustCompatibility;

	/**
	 * Shared builder whose fAltLocal and fAltLocalActive flags are read live on every call, so
	 * changing them on the builder changes lengths, slices and rebuilt text for every string it
	 * made; getBytesSubstring briefly sets fAltLocal to 0 on it.
	 */
	private ClusteredStringBuilder builder;

	/**
	 * ローカル・代替表示に再構築済みの場合は <code>true</code>
	 * <code>builder.fAltLocalActive</code>も参照してください。
	 * <p>
	 * ローカル・代替表示ではない場合(<code>FAltLocal</code>もしくは<code>fAltLocalActive</code>が
	 * 0)は常に <code>false</code> です。
	 */
	private boolean rebuilt;

	/**
	 * ローカル・代替表示に再構築された場合に、追加されるデータの長さ
	 */
	private int additional;

	/**
	 * Takes the comparators, width rules and compatibility flag from the builder and starts with
	 * baseOnly false, so the first query that needs the arrays parses the text.
	 */
	public ClusteredString(String aRawData, ClusteredStringBuilder aBuilder) {
		this(aRawData, aBuilder.getSorter(), aBuilder.getBreaker(), aBuilder
				.getUnicodeCharacter(), aBuilder.isCompatibleString(), false,
				aBuilder);
	}

	/**
	 * インスタンスを生成します。
	 * 
	 * @param aRawData
	 *            元データ
	 * @param aSorter
	 *            比較条件
	 * @param aBreaker
	 *            <code>null</code>でない場合、キャラクタ独自の比較処理を行う。<br>
	 *            独自の比較処理とは、ひらがな、カタカナ、タイ語の合成文字の考慮などです。
	 * @param aUnicodeCharacter
	 * @param aCompatibleString
	 * @param aBaseOnly
	 * @param aBuilder
	 */
	public ClusteredString(String aRawData, ClusteredStringComparator aSorter,
			ClusteredStringComparator aBreaker,
			UnicodeCharacter aUnicodeCharacter, boolean aCompatibleString,
			final boolean aBaseOnly, ClusteredStringBuilder aBuilder) {
		// setString clears the arrays and resets baseOnly, so the baseOnly argument has to be
		// assigned after this call, as below.
		setString(aRawData);
		sorter = aSorter;
		breaker = aBreaker;
		unicodeCharacter = aUnicodeCharacter;
		compatibleString = aCompatibleString;
		baseOnly = aBaseOnly;

		builder = aBuilder;
	}

	/**
	 * Replaces the text and drops the arrays, parsed and baseOnly, so the next query parses again;
	 * comparators, width rules and builder are kept.
	 */
	public void setString(String aRawData) {
		// Null becomes the empty string, so a freshly set instance always has text; rawData only
		// becomes null later, when an array edit makes it stale.
		rawData = aRawData != null ? aRawData : "";

		baseCodePoints = null;
		clusteringCodePoints = null;
		cp2ndWithWidth = null;
		parsed = false;
		this.baseOnly = false;
	}

	/**
	 * Builds a new instance over the same raw text and deep-copies the arrays when they carry the
	 * content; otherwise the copy starts unparsed and parses its own text on demand. Comparators,
	 * width rules and builder are shared with the copy.
	 */
	public ClusteredString clone() {

		ClusteredString ret = new ClusteredString(rawData, sorter, breaker,
				unicodeCharacter, compatibleString, baseOnly, builder);

		ret.rawData = rawData;

		ret.baseOnly = baseOnly;
		ret.compatibleString = compatibleString;

		// A null rawData means an array edit left the arrays as the only copy of the text, so they
		// are copied; parsed text with marks is copied too so the copy need not parse again.
		if ((parsed && !baseOnly) || rawData == null) {

			ret.baseCodePoints = new int[baseCodePoints.length];
			for (int i = 0; i < baseCodePoints.length; i++) {
				ret.baseCodePoints[i] = baseCodePoints[i];
			}

			ret.clusteringCodePoints = new int[clusteringCodePoints.length][];
			for (int i = 0; i < clusteringCodePoints.length; i++) {
				if (clusteringCodePoints[i] != null) {
					// Each mark array is copied by value so a later appendCodePoint on one
					// instance does not change the other; null entries, meaning no marks, stay
					// null.
					ret.clusteringCodePoints[i] = new int[clusteringCodePoints[i].length];
					for (int j = 0; j < clusteringCodePoints[i].length; j++) {
						ret.clusteringCodePoints[i][j] = clusteringCodePoints[i][j];
					}
				}
			}
			ret.cp2ndWithWidth = new int[cp2ndWithWidth.length];
			for (int i = 0; i < cp2ndWithWidth.length; i++) {
				ret.cp2ndWithWidth[i] = cp2ndWithWidth[i];
			}

			ret.parsed = true;

		} else {
			ret.parsed = false;

		}

		return ret;
	}

	/**
	 * Splits rawData into clusters: a variation selector, or a Thai mark whose preceding code
	 * point is in the Thai range, joins the current base; anything else starts a new base. For
	 * example code points 3585, 3635 give bases [3585], marks [[3635]] and width entries [3635],
	 * since 3635 is the only mark with its own width. Arrays are first sized for one base per code
	 * point and trimmed afterwards.
	 */
	private final void parse() {

		// For a null rawData the text becomes empty and baseOnly is set, so callers read rawData
		// instead of the arrays.
		if (rawData == null) {
			baseOnly = true;
			rawData = "";
		} else {
			char[] buffer = rawData.toCharArray();
			int len = Character.codePointCount(buffer, 0, buffer.length);
			baseCodePoints = new int[len];
			clusteringCodePoints = new int[len][];

			cp2ndWithWidth = new int[len];
			int bIndex = -1;
			int end = buffer.length;

			// Assumed true until a mark is attached; text without marks ends the loop with
			// baseOnly still true.
			baseOnly = true;

			int c;
			for (int i = 0; i < end; i += Character.charCount(c)) {
				c = Character.codePointAt(buffer, i);
				if (isIVS(c)
						|| (isThaiSecondary(c) && i > 0 && isThai(Character
								.codePointAt(buffer, i - 1)))) {

					// A variation selector at the very start has no base to join, so parsing fails
					// here; a Thai mark cannot arrive first because its test requires i > 0.
					if (bIndex < 0) {
						throw new IllegalArgumentException("index error");
					}
					// 基底文字に対応する追加文字集合がまだないなら、長さ１の配列を作成します。
					if (clusteringCodePoints[bIndex] == null) {

						clusteringCodePoints[bIndex] = new int[1];
						clusteringCodePoints[bIndex][0] = c;

					} else { // すでにあったら、配列を作り直し、追加します。
						int[] temp = new int[clusteringCodePoints[bIndex].length + 1];
						System.arraycopy(clusteringCodePoints[bIndex], 0, temp,
								0, temp.length - 1);
						temp[temp.length - 1] = c;
						clusteringCodePoints[bIndex] = temp;
					}

					// Only the first width-bearing mark of a cluster is recorded; later ones stay
					// in the mark array only.
					if (isThaiSecondaryWithWidth(c)) {
						if (cp2ndWithWidth[bIndex] < 0) {
							cp2ndWithWidth[bIndex] = c;
						}
					}
					baseOnly = false;
					// A Thai mark makes the whole text non-compatible, so getCompatibleString and
					// getCompatibleCodePointCounts then include marks; variation selectors leave
					// the flag as it was.
					if (isThaiSecondary(c)) {
						compatibleString = false;
					}

				} else {

					bIndex++;
					baseCodePoints[bIndex] = c;
					// -1 means the cluster has no width-bearing mark; it is overwritten if one
					// attaches later.
					cp2ndWithWidth[bIndex] = -1;

				}

			}
			// When marks were absorbed there are fewer bases than code points, so all three arrays
			// are cut to bIndex + 1; the rest of the class relies on their lengths equalling the
			// base count.
			if (bIndex + 1 != len) {
				int[] head = new int[bIndex + 1];
				System.arraycopy(baseCodePoints, 0, head, 0, head.length);

				baseCodePoints = head;

				int[][] head2 = new int[bIndex + 1][];
				System.arraycopy(clusteringCodePoints, 0, head2, 0,
						head2.length);
				clusteringCodePoints = head2;

				int[] head3 = new int[bIndex + 1];
				System.arraycopy(cp2ndWithWidth, 0, head3, 0, head3.length);
				cp2ndWithWidth = head3;
			}
			parsed = true;
		}
		// The raw text now comes straight from the input rather than from a local-alternative
		// rebuild, so getFullString may rebuild it again.
		rebuilt = false;
	}

	/**
	 * 文字列と比較します。 ThaiBreakerを元に比較します。
	 */
	@Override
	public boolean equals(Object o) {

		// Raw string lengths are compared first, which keeps equals consistent with hashCode; only
		// then does the breaker decide, or plain String equality when there is no breaker.
		boolean ret = false;

		if (o instanceof ClusteredString) {
			ClusteredString cs = (ClusteredString) o;

			// Stale raw text is regenerated from the arrays before its length is read.
			if (rawData == null) {
				rebuild();
			}
			if (cs.rawData == null) {
				cs.rebuild();
			}

			if (rawData.length() == cs.rawData.length()) {

				if (breaker != null) {
					ret = breaker.compare(this, cs) == 0;
				} else {
					ret = rawData.equals(cs.rawData);
				}

			}
		} else if (o instanceof String) {
			// A String argument is wrapped with this instance's settings so the same breaker rules
			// apply to both sides.
			ClusteredString cs = new ClusteredString((String) o, sorter,
					breaker, unicodeCharacter, compatibleString, false, builder);

			if (rawData == null) {
				rebuild();
			}
			if (cs.rawData == null) {
				cs.rebuild();
			}

			if (rawData.length() == cs.rawData.length()) {

				if (breaker != null) {
					ret = breaker.compare(this, cs) == 0;
				} else {
					ret = rawData.equals(cs.rawData);
				}

			}

		}
		return ret;

	}

	/**
	 * equals が等しいとみなすのは元データの長さが等しいものだけなので、その長さを返します。
	 */
	@Override
	public int hashCode() {
		if (rawData == null) {
			rebuild();
		}
		// Any two instances that equals accepts have raw strings of the same length, so they share
		// this hash.
		return rawData.length();
	}

	/**
	 * 大文字小文字区別せず比較します
	 * 
	 * @param o
	 * @return
	 */
	public boolean equalsIgnoreCase(ClusteredString o) {
		boolean ret = false;

		if (rawData == null) {
			rebuild();
		}
		if (o.rawData == null) {
			o.rebuild();
		}

		// Upper-casing can change a string's length, so lengths are checked on the originals and
		// the upper-case copies are then compared through equals, which checks their lengths
		// again.
		if (rawData.length() == o.rawData.length()) {
			ret = toUpper().equals(o.toUpper());
		}
		return ret;

	}

	/**
	 * Returns a new instance over rawData.toUpperCase(), which uses the default locale; this
	 * instance is unchanged. If this one was already parsed, the copy is parsed at once as well.
	 */
	public ClusteredString toUpper() {
		if (rawData == null) {
			rebuild();
		}
		ClusteredString ret = new ClusteredString(rawData.toUpperCase(),
				sorter, breaker, unicodeCharacter, compatibleString, false,
				builder);

		if (parsed) {
			ret.parse();
		}

		return ret;
	}

	/**
	 * Same as toUpper but lower-cases; this instance is not changed.
	 */
	public ClusteredString toLower() {
		if (rawData == null) {
			rebuild();
		}
		ClusteredString ret = new ClusteredString(rawData.toLowerCase(),
				sorter, breaker, unicodeCharacter, compatibleString, false,
				builder);
		if (parsed) {
			ret.parse();
		}

		return ret;
	}

	/**
	 * 比較の結果を返します。このメソッドはBreakerを元に比較処理をいたします。Breakerメソッド参照
	 */
	@Override
	public int compareTo(ClusteredString aCluster) {
		int ret = 0;

		// With a breaker the comparison is delegated to it; without one the raw strings are
		// compared by String.compareTo after this side's stale raw text is rebuilt.
		if (breaker != null) {
			ret = breaker.compare(this, aCluster);
		} else {
			if (rawData == null) {
				rebuild();
			}
			ret = rawData.compareTo(aCluster.rawData);
		}

		return ret;
	}

	/**
	 * Counts clusters, not chars: a base with its marks counts as one, and no local-alternative
	 * padding is added.
	 */
	@Override
	public int length() {
		return length(false);
	}

	public int length(boolean aLocalAlternative) {
		return length(aLocalAlternative, false);
	}

	/**
	 * 文字列の長さを取得します。 ローカル・代替表示表示では空白が複数あった際に先頭の空白のみ数えます。
	 * 
	 * @param aLocalAlternative
	 *            ローカル・代替表示で長さを考慮する場合は<code>true</code>
	 * @param aIncludeTrailingSpace
	 *            ローカル・代替表示で追加文字がある場合にそのぶんを加算する場合は<code>true</code>
	 * @return
	 */
	public int length(boolean aLocalAlternative, boolean aIncludeTrailingSpace) {
		int ret = 0;

		// Unparsed text with marks is parsed so bases can be counted; text known to have no marks
		// is counted from rawData instead.
		if (!parsed && !baseOnly) {
			parse();
		} else {
			if (rawData == null) {
				rebuild();
			}
		}

		// Without arrays, which happens for mark-free text that was never parsed, the code point
		// count of rawData equals the cluster count.
		ret = (baseCodePoints != null ? baseCodePoints.length : rawData
				.codePointCount(0, rawData.length()));

		int spaceCount = 0;
		int addCount = 0;
		// In local-alternative mode each cluster's marks, less one for a width-bearing mark, build
		// up in addCount; a half-width space moves them into spaceCount, and the next non-space
		// base adds them to the length. For bases A with two marks, space, B the result is 3 + 2 =
		// 5. Marks after the last space count only when aIncludeTrailingSpace is true.
		if (aLocalAlternative && builder.fAltLocal != 0
				&& clusteringCodePoints != null) {

			for (int i = 0; i < clusteringCodePoints.length; i++) {
				if (baseCodePoints[i] == ' ') {// 半角スペースの場合

					spaceCount += addCount;
					addCount = 0;

				} else {

					ret += spaceCount;
					spaceCount = 0;

				}

				if (clusteringCodePoints[i] != null) {

					addCount += clusteringCodePoints[i].length;
					if (cp2ndWithWidth[i] >= 0) {
						addCount--;// タイ語二連文字は重複考慮する
					}
				}
			}

			if (aIncludeTrailingSpace) {
				ret += (spaceCount + addCount);
			}
		}

		return ret;
	}

	/**
	 * ブランク（Length=0）文字列ならtrue、そうでなければfalse
	 */
	public boolean isNullString() {

		boolean ret = false;

		// Parsed instances are checked by base count, since rawData may be null after an edit;
		// unparsed ones by the raw text, where null also counts as blank.
		if (parsed) {
			ret = baseCodePoints.length == 0;
		} else {
			ret = rawData == null || rawData.equals("");
		}

		return ret;

	}

	/**
	 * この文字列のコードポイント数を返します。互換文字列でない場合は追加文字の数も加算します。
	 */
	public int getCompatibleCodePointCounts() {
		if (!parsed && !baseOnly) {
			parse();
		}

		int ret = this.length();

		// Compatible text counts clusters only; otherwise every mark code point is added, so bases
		// [3585] with marks [[3635]] give 2.
		if (!compatibleString && !baseOnly) {

			for (int i = 0; i < clusteringCodePoints.length; i++) {
				if (clusteringCodePoints[i] != null) {
					ret += clusteringCodePoints[i].length;
				}
			}

		}

		return ret;

	}

	/**
	 * バイト単位の開始位置と長さで部分文字列を取得します。
	 * 
	 * @param aStart
	 *            開始バイト位置
	 * @param aLength
	 *            バイト長
	 * @return 指定された範囲のClusteredStringオブジェクト
	 */
	public ClusteredString getBytesSubstring(int aStart, int aLength) {
		// Positions are bytes as UnicodeCharacter.getBytesLength counts them, with a half-width
		// base carrying a width-bearing mark counted as 2. Only whole clusters are taken, and in
		// local-alternative mode the pending-mark spaces also count toward positions.
		if (aStart >= 0 && aLength >= 0) {
			// Text without marks is cut by UnicodeCharacter directly on the raw string, skipping
			// the cluster walk.
			if (baseOnly) {
				if (rawData == null) {
					rebuild();
				}
				return new ClusteredString(unicodeCharacter.getBytesSubstring(
						rawData, aStart, aLength), sorter, breaker,
						unicodeCharacter, compatibleString, baseOnly, builder);
			}
			if (!parsed) {
				parse();
			}
			int bytes = 0;
			int spaceCount = 0;
			int addCount = 0;
			int end = aStart + aLength;
			int index = 0;
			int length = baseCodePoints.length;
			int charCount = 0;
			int spaceIndex = -1;

			// 開始位置まで読み飛ばします。
			for (; bytes + spaceCount < aStart && index < length; index++) {
				int codePoint = baseCodePoints[index];
				int bytesLength = unicodeCharacter.getBytesLength(codePoint);
				// A half-width base carrying a width-bearing mark occupies two bytes, matching
				// getDisplayLength and setByteLength.
				if (bytesLength == 1 && cp2ndWithWidth[index] >= 0) {
					bytesLength++;
				}
				bytes += bytesLength;
				charCount++;
				// Same accumulation as length(true, ...): marks build up until a space and count
				// as bytes once a non-space base follows.
				if (builder.fAltLocal != 0) {
					if (codePoint == ' ') {
						spaceCount += addCount;
						addCount = 0;
					} else {
						bytes += spaceCount;
						spaceCount = 0;
						int[] cluster = clusteringCodePoints[index];
						if (cluster != null && cluster.length > 0) {
							addCount += cluster.length;
							if (cp2ndWithWidth[index] >= 0) {
								addCount--;
							}
						}
					}
				}
			}

			// 開始位置をはみ出した分は空白で補います。
			int padding = addCount;
			// If the skip loop stepped past aStart, the last skipped cluster straddled the start,
			// and the overshoot becomes leading padding unless that cluster owns a width-bearing
			// mark. For two-byte clusters and aStart 1, bytes reaches 2, so padding is 1 and
			// spaceIndex is 1. When index is 0 the sum is 0 and index - 1 is never read.
			if (bytes + spaceCount > aStart && cp2ndWithWidth[index - 1] < 0) {
				padding += bytes + spaceCount - aStart;
				spaceIndex = index;
			}
			int startIndex = index;
			int lastIndex = index;
			int startCharCount = charCount;
			// Takes clusters while the running byte count is below the end; lastIndex remembers
			// the last cluster taken so an overrun can be undone.
			while (bytes + spaceCount < end && index < length) {
				lastIndex = index;
				int codePoint = baseCodePoints[index];
				int bytesLength = unicodeCharacter.getBytesLength(codePoint);
				if (bytesLength == 1 && cp2ndWithWidth[index] >= 0) {
					bytesLength++;
				}
				if (builder.fAltLocal != 0) {
					if (codePoint == ' ') {
						// The first space inside the range is where padding goes when a straddled
						// start did not already set the position.
						if (spaceIndex < 0) {
							spaceIndex = index;
						}
						spaceCount += addCount;
						addCount = 0;
					} else {
						bytes += spaceCount;
						spaceCount = 0;
						int[] cluster = clusteringCodePoints[index];
						if (cluster != null && cluster.length > 0) {
							addCount += cluster.length;
							if (cp2ndWithWidth[index] >= 0) {
								addCount--;
							}
						}
					}
				}
				index++;
				bytes += bytesLength;
				charCount++;
			}
			// The last cluster pushed the count past the end, so it is excluded: with two
			// half-width clusters then a full-width one, aStart 0 and aLength 3, bytes goes 1, 2,
			// 4 and two clusters are kept.
			if (bytes > end) {
				index = lastIndex;
				charCount--;
			}
			ClusteredString ret;
			// Chooses between nothing fitting, the whole text fitting (a deep copy) and a slice by
			// cluster index.
			if (startIndex >= index) {
				ret = new ClusteredString("", sorter, breaker,
						unicodeCharacter, compatibleString, true, builder);
			} else if (startIndex == 0 && index == length) {
				ret = clone();
			} else {
				// subSequence switches to subSequenceThaiLocal when fAltLocal is non-zero, so the
				// shared flag is cleared for this call to slice by plain cluster index, then
				// restored.
				int altLocal = builder.fAltLocal;
				builder.fAltLocal = 0;
				ret = subSequence(startCharCount, charCount);
				builder.fAltLocal = altLocal;
			}
			// Padding is applied only while the builder's local alternative is active; spaceIndex
			// is made relative to the slice by subtracting startCharCount.
			if (padding > 0 && builder.fAltLocal != 0
					&& builder.fAltLocalActive) {
				ret.addSpace(spaceIndex - startCharCount, padding);
			}
			return ret;
		} else {
			throw new IllegalArgumentException("index error");
		}
	}

	/**
	 * 指定位置に半角スペースを挿入します。
	 * 
	 * @param aIndex
	 *            挿入位置
	 * @param aCount
	 *            挿入するスペースの数
	 */
	private void addSpace(int aIndex, int aCount) {
		int newLength = baseCodePoints.length + aCount;
		int[] temp = new int[newLength];
		int[][] temp2 = new int[newLength][];
		int[] temp3 = new int[newLength];
		System.arraycopy(baseCodePoints, 0, temp, 0, aIndex);
		System.arraycopy(clusteringCodePoints, 0, temp2, 0, aIndex);
		System.arraycopy(cp2ndWithWidth, 0, temp3, 0, aIndex);
		// Bases from aIndex on move right by aCount; the gap keeps the new array's null mark
		// entries and is filled with spaces whose width entry is -1.
		int dest = aIndex + aCount;
		int rest = baseCodePoints.length - aIndex;
		System.arraycopy(baseCodePoints, aIndex, temp, dest, rest);
		System.arraycopy(clusteringCodePoints, aIndex, temp2, dest, rest);
		System.arraycopy(cp2ndWithWidth, aIndex, temp3, dest, rest);
		for (int i = 0; i < aCount; i++) {
			temp[aIndex] = ' ';
			temp3[aIndex] = -1;
			aIndex++;
		}
		baseCodePoints = temp;
		clusteringCodePoints = temp2;
		cp2ndWithWidth = temp3;
		// The raw text is now stale and is regenerated by rebuild the next time rawData is needed.
		rawData = null;
	}

	/**
	 * このインスタンスで渡されたインデックスから一文字分の文字列を返します。
	 * 
	 * @param index
	 *            インデックス
	 * @return 文字列
	 */
	public String getStringClusterAt(int index) {
		if (index < 0) {
			throw new IllegalArgumentException("index error");
		}

		if (!parsed) {
			parse();
		}
		// Sized for the base plus its marks; the result is the base followed by each mark in
		// stored order, and String(int[], int, int) turns supplementary code points into surrogate
		// pairs.
		int[] temp = new int[1
				+ (clusteringCodePoints[index] != null ? clusteringCodePoints[index].length
						: 0)];
		int tempIndex = 0;
		temp[tempIndex++] = baseCodePoints[index];
		if (clusteringCodePoints[index] != null) {
			for (int j = 0, jj = clusteringCodePoints[index].length; j < jj; j++) {
				temp[tempIndex++] = clusteringCodePoints[index][j];
			}
		}

		return new String(temp, 0, temp.length);

	}

	/**
	 * Returning before char string.
	 * 
	 * @param index
	 * @return String
	 */
	public String getStringClusterBefore(int index) {
		// Index 0 becomes -1, which getStringClusterAt rejects with IllegalArgumentException.
		index -= 1;
		return getStringClusterAt(index);

	}

	/**
	 * このインスタンスが保持する文字列の部分文字列を構築します。
	 * 
	 * @param start
	 *            開始インデックス（含む）
	 * @param end
	 *            終了インデックス（含まない）
	 * @return 指定された範囲のClusteredStringオブジェクト
	 */
	public ClusteredString subSequence(int start, int end) {

		if (!parsed) {
			parse();
		}

		// Without the local-alternative flag the indexes are clusters; with it they are positions
		// in the padded layout that subSequenceThaiLocal maps back to clusters.
		if (builder.fAltLocal == 0) {

			if (start >= 0) {

				if (end <= baseCodePoints.length) {

					if (start <= end) {

						int len = end - start;

						ClusteredString ret = new ClusteredString("", sorter,
								breaker, unicodeCharacter, compatibleString,
								baseOnly, this.builder);

						// Slices of the three arrays are copied, but the mark arrays themselves
						// are shared with this instance, since arraycopy copies references.
						ret.baseCodePoints = new int[len];
						System.arraycopy(this.baseCodePoints, start,
								ret.baseCodePoints, 0, len);

						ret.clusteringCodePoints = new int[len][];
						System.arraycopy(this.clusteringCodePoints, start,
								ret.clusteringCodePoints, 0, len);

						ret.cp2ndWithWidth = new int[len];
						System.arraycopy(this.cp2ndWithWidth, start,
								ret.cp2ndWithWidth, 0, len);

						ret.parsed = true;

						// The new instance was created over an empty string, so its raw text is
						// cleared and will be rebuilt from the copied arrays.
						ret.rawDataSynchronize();

						// A mark-free source gives a mark-free slice, so its raw text is built now
						// and baseOnly stays true for later raw-string shortcuts; otherwise
						// baseOnly is recomputed because the slice may have lost every mark.
						if (baseOnly) {

							ret.rebuild();

							ret.baseOnly = true;

						} else {
							ret.baseOnlySynchronize();
						}

						return ret;

					} else {
						throw new IllegalArgumentException("index error");
					}

				} else {

					throw new IllegalArgumentException("index error");
				}

			} else {
				throw new IllegalArgumentException("index error");

			}

		} else {
			return subSequenceThaiLocal(start, end);
		}
	}

	/**
	 * Slices from start to length(), the cluster count.
	 */
	public ClusteredString subSequence(int start) {
		return subSequence(start, length());
	}

	/**
	 * タイ・ローカル処理用のsubSequenceです。
	 * 
	 * @param aStart
	 *            開始インデックス(含む)
	 * @param aEnd
	 *            終了インデックス(含まない)
	 * @return 指定された範囲のClusteredStringオブジェクト
	 */
	public ClusteredString subSequenceThaiLocal(int aStart, int aEnd) {

		// aEnd not after aStart returns this empty instance from the builder. The arrays are read
		// directly, so they must already be parsed, which subSequence ensures.
		ClusteredString ret = builder.getClusteredString("");
		if (aEnd > aStart) {

			// The padded layout has one slot per base plus one per mark, enough for every padding
			// slot the map below can need.
			int rawSize = baseCodePoints.length;
			if (clusteringCodePoints != null) {
				for (int i = 0, end = clusteringCodePoints.length; i < end; i++) {
					if (clusteringCodePoints[i] != null) {
						rawSize += clusteringCodePoints[i].length;
					}
				}
			}

			// 基底文字のインデックス。-1なら空白、-2なら追加文字分の空白
			int[] map = new int[rawSize];
			int mapIndex = 0;

			int secondaryAdd = 0;

			// Builds the layout: a non-space base maps to its index, a space maps to -1 followed
			// by one -2 slot per pending mark (less one for a width-bearing mark), and unused
			// trailing slots become -2. For bases A with two marks, space, B the map is [0, -1,
			// -2, -2, 2].
			for (int i = 0, ii = baseCodePoints.length; i < ii; i++) {
				if (baseCodePoints[i] != ' ') {

					map[mapIndex++] = i;
					if (clusteringCodePoints != null
							&& clusteringCodePoints[i] != null) {
						secondaryAdd += clusteringCodePoints[i].length;
						if (cp2ndWithWidth[i] >= 0) {// 半角タイ文字二連対応の為、
							// 先に見当をつけて２連目の文字数を除外する。
							secondaryAdd--;
						}
					}

				} else {
					map[mapIndex++] = -1;
					for (int sp = 0; sp < secondaryAdd; sp++) {
						map[mapIndex++] = -2;
					}

					secondaryAdd = 0;
				}
			}

			while (mapIndex < map.length) {
				map[mapIndex++] = -2;
			}

			int convSize = 0;

			int convertLeaveSecondaryCount = 0;

			// Counts the output: a base in range claims as many following -2 slots as it has
			// marks, since its marks come with it, and unclaimed -2 slots become spaces. With the
			// map above, range 0 to 5 gives A with its marks, space, B, while range 2 to 5 gives
			// space, space, B.
			for (int i = aStart; i < aEnd; i++) {

				switch (map[i]) {
				case -2:
					if (convertLeaveSecondaryCount > 0) {
						convertLeaveSecondaryCount--;
					} else {
						convSize++;// スペースを追加
					}
					break;
				case -1:
					convSize++;// スペースを追加
					break;
				default:
					// 基底文字の後ろに合成文字
					convSize++;

					if (clusteringCodePoints[map[i]] != null) {
						convertLeaveSecondaryCount += clusteringCodePoints[map[i]].length;
					}

				}
			}

			// Width entries start at -1 so inserted spaces never appear to carry a width-bearing
			// mark.
			int[] baseStack = new int[convSize];
			int[][] secStack = new int[convSize][];
			int[] cmpStack2 = new int[convSize];

			for (int i = 0, ii = convSize; i < ii; i++) {// thaiカウント値を-1に初期化
				cmpStack2[i] = -1;
			}

			int leaveCount = 0;
			int convSize2 = 0;
			// Second pass fills the arrays by the same rules as the count; mark arrays are shared
			// with this instance.
			for (int i = aStart; i < aEnd && convSize2 < convSize; i++) {

				switch (map[i]) {
				case -2:
					if (leaveCount > 0) {
						leaveCount--;
					} else {
						baseStack[convSize2++] = ' ';// スペースを追加
					}
					break;
				case -1:
					baseStack[convSize2++] = ' ';// スペースを追加
					break;
				default:
					// 基底文字の後ろに合成文字
					secStack[convSize2] = clusteringCodePoints[map[i]];
					cmpStack2[convSize2] = cp2ndWithWidth[map[i]];
					if (secStack[convSize2] != null) {
						leaveCount += secStack[convSize2].length;
					}
					baseStack[convSize2++] = baseCodePoints[map[i]];
				}
			}

			ret.baseCodePoints = baseStack;
			ret.clusteringCodePoints = secStack;
			ret.cp2ndWithWidth = cmpStack2;
			// The result exists only as arrays; its raw text is rebuilt on demand, and baseOnly is
			// false even when no marks were copied.
			ret.rawData = null;
			ret.parsed = true;
			ret.baseOnly = false;

		}

		return ret;

	}

	/**
	 * Builds an instance over aS through the builder and slices it with subSequence, so the
	 * indexes are clusters or padded positions depending on the builder flag.
	 */
	public static ClusteredString substring(String aS, int aStart, int aEnd,
			ClusteredStringBuilder aBuilder) {
		return aBuilder.getClusteredString(aS).subSequence(aStart, aEnd);
	}

	/**
	 * 特定の文字列の表示サイズを求めます。
	 * 
	 * @param aStart
	 *            開始位置
	 * @param aEnd
	 *            終了位置
	 * @return 表示文字列サイズ
	 */
	public int getDisplayLength(int aStart, int aEnd) {

		int f = 0;

		// Half-width bases count 1 (2 when they carry a width-bearing mark) and others count 2; a
		// reversed range is rejected.
		if (aStart <= aEnd) {

			if (!parsed) {
				parse();
			}
			int addCount = 0;
			int spaceCount = 0;

			int startPosition = aStart;

			// In local-alternative mode the clusters before aStart are walked only to carry their
			// pending marks and padding spaces into the count.
			if (builder.fAltLocal != 0) {

				for (int i = 0; i < aStart; i++) {

					if (clusteringCodePoints != null
							&& clusteringCodePoints[i] != null) {
						addCount += clusteringCodePoints[i].length;

						if (cp2ndWithWidth[i] >= 0) {// 半角タイ文字二連対応の為、
							addCount--;
						}
					}
					if (baseCodePoints[i] == ' ') {
						spaceCount += addCount;
						addCount = 0;
					}

				}

				// startPosition equals aStart, so this sets f to the padding spaces gathered
				// before the range.
				f = startPosition + spaceCount - aStart;

			}

			for (int i = startPosition; i < aEnd; i++) {

				if (unicodeCharacter.isHalfWidth(baseCodePoints[i])) {
					f++;
					if (cp2ndWithWidth[i] >= 0) {
						f++;
					}
				} else {
					f += 2;
				}

				if (builder.fAltLocal != 0) {
					if (clusteringCodePoints != null
							&& clusteringCodePoints[i] != null) {
						addCount += clusteringCodePoints[i].length;

						if (cp2ndWithWidth[i] >= 0) {// 半角タイ文字二連対応の為、
							addCount--;
						}
					}
					if (baseCodePoints[i] == ' ') {
						spaceCount += addCount;
						addCount = 0;
					}
				}
			}

			// spaceCount, which continues from the walk before aStart, is added at the end; marks
			// after the last space stay in addCount and add nothing.
			f += spaceCount;

		} else {
			throw new IllegalArgumentException("index error");

		}
		return f;
	}

	/**
	 * Mark-free unparsed text takes its width from UnicodeCharacter.getBytesLength on the raw
	 * string; everything else is measured over all clusters.
	 */
	public int getDisplayLength() {
		if (!parsed) {
			if (baseOnly) {
				if (rawData == null) {
					rebuild();
				}
				return unicodeCharacter.getBytesLength(rawData);
			} else {
				parse();
			}

		}

		return getDisplayLength(0, baseCodePoints.length);
	}

	/**
	 * True for the Variation Selectors Supplement block, U+E0100 to U+E01EF; parse attaches these
	 * to the preceding base.
	 */
	public static boolean isIVS(int chr) {

		boolean ret = false;

		if (chr >= 0xE0100 && chr <= 0xE01EF) {
			ret = true;
		}

		return ret;

	}

	/**
	 * 結合文字か判定します
	 * 
	 * @param chr
	 * @return
	 */
	public static final boolean isThaiSecondary(int chr) {
		boolean ret = false;
		// Decimal code point ranges; in parse these join a base only when the code point before
		// them passes isThai.
		if (chr == 3633 || (chr >= 3635 && chr <= 3642)
				|| (chr >= 3655 && chr <= 3662)) {
			ret = true;
		}

		return ret;
	}

	/**
	 * タイ文字か判定します。
	 * 
	 * @param chr
	 * @return
	 */
	public static final boolean isThai(int chr) {

		// Together the two ranges contain every value isThaiSecondary accepts, so in parse a mark
		// that follows another mark still joins the same base.
		if ((chr >= 3585 && chr <= 3642) || (chr >= 3647 && chr <= 3675)) {
			return true;
		}

		return false;
	}

	/**
	 * 基底文字の幅を持つ合成文字か判断します。
	 * 
	 * @param chr
	 * @return
	 */
	public static boolean isThaiSecondaryWithWidth(int chr) {

		// 3635 is the only mark treated as having its own width, and it is the value
		// cp2ndWithWidth stores.
		return chr == 3635;
	}

	/**
	 * 任意の合成文字か判定します。
	 * 
	 * @param chr
	 * @return
	 */
	public static boolean isSecondaryCodePoint(int chr) {

		boolean ret = false;

		// Union of isIVS and isThaiSecondary without the preceding-Thai test that parse applies;
		// appendCodePoint relies on it.
		if ((chr >= 0xE0100 && chr <= 0xE01EF) || chr == 3633
				|| (chr >= 3635 && chr <= 3642) || (chr >= 3655 && chr <= 3662)) {
			ret = true;
		}

		return ret;

	}

	/**
	 * ClusteredStringのIteratorを返します。
	 * 
	 * @return ClusteredStringのIterator
	 */
	public Iterator<String> getIterator() {

		if (!parsed) {
			parse();
		}

		// Parses first because the iterator reads baseCodePoints directly.
		return new ClusteredStringIterator();
	}

	/**
	 * Walks the live arrays of the enclosing instance, so edits made during iteration change what
	 * hasNext and next see; remove does nothing.
	 */
	private class ClusteredStringIterator implements Iterator<String> {

		private int next = 0;

		ClusteredStringIterator() {

		}

		public boolean hasNext() {
			return next < baseCodePoints.length;
		}

		public String next() {
			// Each element is a cluster as a String of its base plus its marks, built by
			// getStringClusterAt.
			return getStringClusterAt(next++);
		}

		// unsupported
		public void remove() {

		}

	}

	/**
	 * Returns the internal array, not a copy, so package callers see and can change the live
	 * bases.
	 */
	int[] getBaseCodePoints() {
		if (!parsed) {
			parse();
		}
		return baseCodePoints;
	}

	public String getFullString() {
		return getFullString(false);
	}

	/**
	 * Rebuilds when the local-alternative form is requested, when array edits left rawData null,
	 * or when the builder's local alternative is active and nothing was rebuilt since the last
	 * parse; && binds tighter than ||, so !rebuilt limits only that last case. rebuild(true) pads
	 * only while both builder flags are on.
	 */
	public String getFullString(boolean aLocalAlternative) {

		if (aLocalAlternative || rawData == null
				|| (builder.fAltLocalActive && builder.fAltLocal != 0)
				&& !rebuilt) {

			// Unparsed text is split first so rebuild has arrays to work from.
			if (!parsed) {
				parse();
			}

			this.rebuild(true);
		}

		return rawData;
	}

	/**
	 * 文字集列から文字列を作り直します
	 */
	private void rebuild() {
		rebuild(false);
	}

	/**
	 * 文字集列から文字列を作り直します
	 * 
	 * @param aLocalAlternative
	 *            ローカル正書法対応であれば<code>true</code>
	 */
	private void rebuild(boolean aLocalAlternative) {

		// 基底文字数 + 追加文字数 の配列

		int size = 0;

		// First pass sizes the output: one slot per base and per mark, and in active
		// local-alternative mode a second slot per mark reserved for padding, less one per
		// width-bearing mark.
		for (int index = 0; index < baseCodePoints.length; index++) {

			size++;

			if (clusteringCodePoints[index] != null) {
				if (aLocalAlternative && builder.fAltLocal != 0
						&& builder.fAltLocalActive) {
					// ローカルワーク考慮で、２回目の文字幅 + 追加スペース分
					size += (clusteringCodePoints[index].length * 2);

					if (cp2ndWithWidth[index] >= 0) {// 二連目が全角タイ文字
						size--;
					}

				} else {
					size += clusteringCodePoints[index].length;
				}
			}
		}

		int[] codePoints = new int[size];
		int i = 0;
		int space = 0;
		// Second pass writes each base then its marks; in that mode the mark count (less one for a
		// width-bearing mark) is carried to the next mark-free space, which is followed by that
		// many extra spaces, also added to additional. Bases A with two marks, space, B give A,
		// two marks, three spaces, B: seven code points.
		for (int index = 0; index < baseCodePoints.length; index++) {

			codePoints[i++] = baseCodePoints[index];
			if (clusteringCodePoints[index] != null) {
				for (int j = 0; j < clusteringCodePoints[index].length; j++) {
					codePoints[i++] = clusteringCodePoints[index][j];
				}

				if (aLocalAlternative && builder.fAltLocal != 0
						&& builder.fAltLocalActive) {
					space += clusteringCodePoints[index].length;

					if (cp2ndWithWidth[index] >= 0) {// 二連目が全角タイ文字
						space--;
					}

				}
			} else {
				if (baseCodePoints[index] == ' ') {
					if (aLocalAlternative && builder.fAltLocal != 0
							&& builder.fAltLocalActive) {
						for (int j = 0; j < space; j++) {
							codePoints[i++] = ' ';
						}
						additional += space;
					}
					space = 0;
				}
			}
		}

		// Padding reserved for marks after the last space is never written, so the string stops
		// before that unfilled tail; outside local-alternative mode space stays 0 and the whole
		// array is used.
		int nullIndex = codePoints.length - space;

		rawData = new String(codePoints, 0, nullIndex);
		// Marks the text as rebuilt so getFullString does not rebuild again while local
		// alternative stays active.
		rebuilt = true;
	}

	/**
	 * 基底文字列
	 */
	private void rawDataSynchronize() {

		// Nulling rawData marks it stale; readers call rebuild when they find it null.
		rawData = null;

	}

	/**
	 * Compatible text returns only the bases; otherwise the full text with marks is returned.
	 */
	public String getCompatibleString() {

		String ret = null;

		if (this.compatibleString) {

			ret = getBaseString();

		} else {

			ret = getFullString();

		}

		return ret;
	}

	/**
	 * 基底以外の文字の入った配列を返します。
	 * 
	 * @return 基底以外の文字の入った配列(All primary excluding array.)
	 */
	int[][] getClusteringCodePoints() {
		// Returns the internal array; an entry is null for a cluster without marks.
		if (!parsed) {
			parse();
		}
		return clusteringCodePoints;
	}

	/**
	 * 文字列のインデックスの文字を置き換えます。
	 * 
	 * @param index
	 *            置き換えたい文字のインデックス
	 * @param ch
	 *            置き換える文字
	 */
	public void setCharAt(int index, char ch) {
		setCharAt(index, (int) ch);
	}

	/**
	 * 文字列のインデックスの文字コードポイントを置き換えます。
	 * 
	 * @param index
	 *            置き換えたい文字のインデックス
	 * @param codepoint
	 *            置き換える文字のコードポイント
	 */
	public void setCharAt(int index, int codepoint) {
		if (index >= 0 && codepoint >= 0) {

			if (!parsed) {
				parse();
			}
			// The base is replaced and its marks and width entry are dropped, so the cluster
			// becomes a plain character.
			baseCodePoints[index] = codepoint;
			clusteringCodePoints[index] = null;
			cp2ndWithWidth[index] = -1;
			// 基底文字列を同期します。
			rawDataSynchronize();

			// baseOnlyの判定
			if (!baseOnly) {
				// Only recomputed when marks existed before, since dropping one cluster's marks
				// cannot create new ones.
				baseOnlySynchronize();
			}

		} else {
			throw new IllegalArgumentException("index error");
		}
	}

	/**
	 * 文字列のインデックスの文字を参照します。
	 * 
	 * @param index
	 *            参照したい文字のインデックス
	 * @return 指定された文字
	 */
	// 合成処理は実行されない
	@Override
	public char charAt(int index) {
		// Only the base is read; for a supplementary base Character.toChars gives a surrogate pair
		// and only its high surrogate is returned.
		if (index >= 0) {

			if (!parsed) {
				parse();
			}
			char[] temp = Character.toChars(baseCodePoints[index]);
			return temp[0];
		} else {
			throw new IllegalArgumentException("index error");
		}
	}

	/**
	 * 文字列のインデックスの文字コードポイントを参照します。
	 * 
	 * @param index
	 *            参照したい文字のインデックス
	 * @return 指定された文字のコードポイント
	 */
	// 合成処理は実行されない
	public int codePointAt(int index) {

		if (index >= 0) {

			if (!parsed) {
				parse();
			}

			// Past the end returns -1 instead of throwing, unlike a negative index.
			if (index >= 0 && index < baseCodePoints.length) {

				return baseCodePoints[index];

			} else {
				return -1;
			}

		} else {
			throw new IllegalArgumentException("index error");
		}

	}

	/**
	 * 文字列の指定されたインデックスの文字コードポイントを参照します。 それよりも前の文字に対する追加文字はないものとして扱われます。
	 * 
	 * @param index
	 *            参照したい文字のインデックス
	 * @return 指定された文字のコードポイント
	 */
	public int codePointBefore(int index) {
		// Index 0 becomes -1, which codePointAt rejects with IllegalArgumentException.
		index--;
		return codePointAt(index);
	}

	/**
	 * データの最初の１文字を返します
	 * 
	 * @return
	 */
	public char getFirstChar() {

		char ret;
		// Parsed text reads the base array and casts to char, keeping only the low 16 bits of a
		// supplementary base; unparsed text reads the first raw char. Empty text throws from the
		// array or string access.
		if (parsed) {
			ret = (char) baseCodePoints[0];
		} else {

			if (rawData == null) {
				rebuild();
			}

			ret = rawData.charAt(0);
		}
		return ret;
	}

	/**
	 * 基底文字列の最後の文字のコードポイントを返します
	 * 
	 * @return
	 */
	public int getLastCodePoint() {

		int ret = 0;

		// Mark-free text that was never parsed reads the raw string's last code point; otherwise
		// the last base is returned without its marks. Empty text throws from the access.
		if (baseOnly && baseCodePoints == null) {
			if (rawData == null) {
				rebuild();
			}
			int i = rawData.length();
			int cp = rawData.codePointAt(i - 1);

			ret = cp;

		} else {

			if (!parsed) {
				parse();
			}

			ret = baseCodePoints[baseCodePoints.length - 1];
		}

		return ret;
	}

	/**
	 * 文字列のインデックスの文字の合成文字を参照します。 文字が見つからなければ<code>null</code>を返します。
	 * 
	 * @param index
	 *            参照したい文字のインデックス
	 * @return 指定された文字の追加文字のコードポイント。見つからなければ<code>null</code>
	 */
	public int[] additionalCodePointsAt(int index) {
		if (index >= 0) {
			if (!parsed) {
				parse();
			}
			// Returns the internal mark array for the cluster, or null when it has none; it is not
			// copied.
			return clusteringCodePoints[index];
		} else {
			throw new IllegalArgumentException("index error");
		}

	}

	/**
	 * 渡された文字列の前からの位置を返します。
	 * 
	 * @param s
	 *            検索したい文字列
	 * @param start
	 *            検索開始位置
	 * @return 失敗時は-1、成功時は本来表示された文字列の位置
	 */
	public int indexOf(String s, int start) {

		// Searches by cluster: with a breaker each position is compared over len clusters through
		// it, otherwise bases and mark arrays must match exactly. A search string longer than this
		// text makes end smaller than start, so -1 is returned.
		if (start >= 0) {
			int ret = -1;
			ClusteredString cs = new ClusteredString(s, sorter, breaker,
					unicodeCharacter, compatibleString, false, builder);
			int len = cs.length(false);
			final int limit = this.length(false);
			// このインスタンスの長さ − 比較したい文字列の長さ
			int end = limit - len;
			for (int i = start; i <= end; i++) {
				if (breaker != null ? breaker.compare(this, cs, i, 0, len) == 0
						: regionMatches(cs, i, len)) {
					ret = i;
					break;
				}
			}
			// In local-alternative mode the cluster index becomes a display position, so a match
			// after one full-width cluster is reported as 2, not 1.
			if (ret >= 0 && builder.fAltLocal != 0) {
				ret = getDisplayLength(0, ret);
			}
			return ret;
		} else {
			throw new IllegalArgumentException("index error");
		}

	}

	public int indexOf(String aS) {
		return indexOf(aS, 0);
	}

	/**
	 * 渡された文字列の後ろからの位置を返します。
	 * 
	 * @param aS
	 *            検索したい文字列
	 * @param start
	 *            検索開始位置
	 * @return 失敗時は-1、成功時は本来表示された文字列の位置
	 */
	public int lastIndexOf(String aS, int start) {

		if (start >= 0) {
			int ret = -1;
			ClusteredString cs = new ClusteredString(aS, sorter, breaker,
					unicodeCharacter, compatibleString, false, builder);
			int len = cs.length(false);
			// このインスタンスの長さ − 比較したい文字列の長さ
			int end = length(false) - len;
			// Scans from the last position where the search string still fits down to start, so
			// start is a lower bound here rather than the first position tried.
			for (int i = end; i >= start; i--) {
				if (breaker != null ? breaker.compare(this, cs, i, 0, len) == 0
						: regionMatches(cs, i, len)) {
					ret = i;
					break;
				}
			}
			if (ret >= 0 && builder.fAltLocal != 0) {
				ret = getDisplayLength(0, ret);
			}
			return ret;
		} else {
			throw new IllegalArgumentException("index error");
		}

	}

	public int lastIndexOf(String aS) {
		return lastIndexOf(aS, 0);
	}

	/**
	 * Compares aLen clusters of this text from aOffset with aCs from 0; Arrays.equals treats two
	 * null mark arrays as equal, so mark-free clusters match on the base alone.
	 */
	private boolean regionMatches(ClusteredString aCs, int aOffset, int aLen) {
		int[] base = getBaseCodePoints();
		int[][] cluster = getClusteringCodePoints();
		int[] otherBase = aCs.getBaseCodePoints();
		int[][] otherCluster = aCs.getClusteringCodePoints();
		for (int k = 0; k < aLen; k++) {
			if (base[aOffset + k] != otherBase[k]
					|| !Arrays.equals(cluster[aOffset + k], otherCluster[k])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 渡された文字列を挿入します。
	 * 
	 * @param index
	 *            挿入位置
	 * @param chars
	 *            挿入したい文字の文字列
	 * @return 自身のClusteredStringへの参照
	 */
	public ClusteredString insert(int index, char[] chars) {

		// Each char becomes its own base with no marks, even a combining one, and a char equal to
		// 3635 gets itself as width entry; surrogate pairs are not joined. New bases go before the
		// existing one at index.
		if (index >= 0) {
			if (!parsed) {
				parse();
			}

			int[] temp = new int[baseCodePoints.length + chars.length];

			int[][] temp2 = new int[baseCodePoints.length + chars.length][];
			int[] temp3 = new int[baseCodePoints.length + chars.length];

			if (index > 0) {
				System.arraycopy(baseCodePoints, 0, temp, 0, index);
				System.arraycopy(clusteringCodePoints, 0, temp2, 0, index);
				System.arraycopy(cp2ndWithWidth, 0, temp3, 0, index);
			}

			for (int i = 0; i < chars.length; i++) {
				temp[index + i] = chars[i];
				temp3[index + i] = isThaiSecondaryWithWidth(chars[i]) ? chars[i]
						: -1;
			}

			if (index < baseCodePoints.length) {
				System.arraycopy(baseCodePoints, index, temp, index
						+ chars.length, baseCodePoints.length - index);
				System.arraycopy(clusteringCodePoints, index, temp2, index
						+ chars.length, baseCodePoints.length - index);
				System.arraycopy(cp2ndWithWidth, index, temp3, index
						+ chars.length, baseCodePoints.length - index);
			}

			baseCodePoints = temp;
			clusteringCodePoints = temp2;
			cp2ndWithWidth = temp3;

			// 基底文字列を同期します。
			rawDataSynchronize();

			// baseOnlyの判定
			baseOnlySynchronize();

			return this;

		} else {
			throw new IllegalArgumentException("index error");
		}

	}

	/**
	 * このClusteredStringを反転させます。
	 * 
	 * @return
	 */
	public ClusteredString reverse() {

		// Reverses cluster order while each base keeps its marks and width entry; baseOnly is
		// unchanged because the set of marks is the same.
		if (!parsed) {
			parse();
		}
		int[] temp = new int[baseCodePoints.length];

		int[][] temp2 = new int[baseCodePoints.length][];
		int[] temp3 = new int[baseCodePoints.length];

		for (int i = 0; i < baseCodePoints.length; i++) {
			temp[i] = baseCodePoints[baseCodePoints.length - i - 1];
			temp2[i] = clusteringCodePoints[baseCodePoints.length - i - 1];
			temp3[i] = cp2ndWithWidth[baseCodePoints.length - i - 1];
		}

		baseCodePoints = temp;
		clusteringCodePoints = temp2;
		cp2ndWithWidth = temp3;

		// 基底文字列を同期します。
		rawDataSynchronize();

		return this;

	}

	/**
	 * {@link baseOnly} を更新します。
	 */
	private void baseOnlySynchronize() {

		// baseOnlyの判定
		baseOnly = true;
		// Stops at the first non-empty mark array; with no mark array at all baseOnly stays true.
		if (clusteringCodePoints != null) {
			for (int i = 0; i < clusteringCodePoints.length && baseOnly; i++) {
				if (clusteringCodePoints[i] != null
						&& clusteringCodePoints[i].length > 0) {
					baseOnly = false;
				}
			}
		}

	}

	/**
	 * 基底文字だけの文字列を取得します。
	 * 
	 * @return 基底文字だけの文字列
	 */
	public String getBaseString() {

		if (!parsed && !baseOnly) {
			parse();
		}
		String str = null;
		// Mark-free text returns the raw string as it is.
		if (baseOnly) {
			if (rawData == null) {
				rebuild();
			}
			str = rawData;
		} else {
			// 半角扱いのタイ分数を基底文字に合わせます。
			for (int i = 0; i < baseCodePoints.length; i++) {
				int temp;
				// For a cluster with a width-bearing mark, the mark takes the base's place for the
				// moment, so the result shows 3635 there instead of the base; the second loop
				// swaps them back, leaving the arrays as before.
				if (cp2ndWithWidth != null && cp2ndWithWidth[i] >= 0) {
					temp = cp2ndWithWidth[i];
					cp2ndWithWidth[i] = baseCodePoints[i];
					baseCodePoints[i] = temp;
				}
			}
			str = new String(baseCodePoints, 0, baseCodePoints.length);
			// 扱いをもとに戻します。
			for (int i = 0; i < baseCodePoints.length; i++) {
				int temp;
				if (cp2ndWithWidth != null && cp2ndWithWidth[i] >= 0) {
					temp = cp2ndWithWidth[i];
					cp2ndWithWidth[i] = baseCodePoints[i];
					baseCodePoints[i] = temp;
				}
			}
		}
		return str;
	}

	/**
	 * ClusteredString中の半角文字数と全角文字数をそれぞれ数えます。 結合文字は全角と見なします。
	 * 
	 * @return 半角文字の数が0番目、全角文字の数が1番目の要素に格納された配列
	 */
	public int[] getHalfWidthFullWidthCharCounts() {
		// Unparsed mark-free text is counted by UnicodeCharacter directly; otherwise each cluster
		// counts once, as full width when it carries a width-bearing mark or its base is 3635,
		// else by isHalfWidth.
		if (!parsed) {
			if (baseOnly) {
				if (rawData == null) {
					rebuild();
				}
				return unicodeCharacter.getHalfWidthFullWidthCharCounts(rawData);
			} else {
				parse();
			}
		}
		int half = 0;
		int full = 0;
		for (int index = 0, max = baseCodePoints.length; index < max; index++) {
			// 合成文字であるか
			if (cp2ndWithWidth[index] >= 0) {
				full++;
			} else {
				int codePoint = baseCodePoints[index];
				// 結合文字であるか
				if (isThaiSecondaryWithWidth(codePoint)) {
					full++;
				} else if (unicodeCharacter.isHalfWidth(codePoint)) {
					half++;
				} else {
					full++;
				}
			}
		}

		return new int[] { half, full };

	}

	public ClusteredString trimLeft() {

		if (!parsed) {
			parse();
		}

		// Counts leading bases that UnicodeCharacter.isWhitespace accepts; marks play no part in
		// the test and leave with their base. This instance is changed and returned.
		int offset = 0;
		for (int i = 0; i < baseCodePoints.length
				&& UnicodeCharacter.isWhitespace(baseCodePoints[i]); i++) {
			offset++;
		}

		if (offset > 0) {
			int[] temp = new int[baseCodePoints.length - offset];
			int[][] temp2 = new int[baseCodePoints.length - offset][];
			System
					.arraycopy(baseCodePoints, offset, temp, 0, baseCodePoints.length
							- offset);
			System.arraycopy(clusteringCodePoints, offset, temp2, 0,
					baseCodePoints.length - offset);

			baseCodePoints = temp;
			clusteringCodePoints = temp2;

			temp = new int[baseCodePoints.length];
			System.arraycopy(cp2ndWithWidth, offset, temp, 0, baseCodePoints.length);
			cp2ndWithWidth = temp;

			// 基底文字列を同期します。
			rawDataSynchronize();

			// baseOnlyの判定
			baseOnlySynchronize();
		}

		return this;
	}

	public ClusteredString trimRight() {

		if (!parsed) {
			parse();
		}

		// Same as trimLeft but from the end; text made only of whitespace becomes empty.
		int newSize = baseCodePoints.length;
		for (int i = baseCodePoints.length - 1; i >= 0
				&& UnicodeCharacter.isWhitespace(baseCodePoints[i]); i--) {
			newSize--;
		}

		if (newSize < baseCodePoints.length) {
			int[] temp = new int[newSize];
			int[][] temp2 = new int[newSize][];
			System.arraycopy(baseCodePoints, 0, temp, 0, newSize);
			System.arraycopy(clusteringCodePoints, 0, temp2, 0, newSize);

			baseCodePoints = temp;
			clusteringCodePoints = temp2;

			temp = new int[baseCodePoints.length];
			System.arraycopy(cp2ndWithWidth, 0, temp, 0, newSize);
			cp2ndWithWidth = temp;

			// 基底文字列を同期します。
			rawDataSynchronize();

			// baseOnlyの判定
			baseOnlySynchronize();
		}

		return this;

	}

	/**
	 * Changes this instance, trimming the end first and then the start.
	 */
	public ClusteredString trim() {
		return trimRight().trimLeft();
	}

	/**
	 * 文字列の長さを設定します。 書記素クラスタで処理されるので、 それを途中でぶった切らないことが前提となります。
	 * 処理の都合上文字列を再構築する可能性があります。
	 * 
	 * @param newLength
	 *            新しく設定したい文字列の終了位置
	 */
	public void setLength(int newLength) {

		// Only shortens: clusters from newLength on are dropped with their marks, and a value
		// above the cluster count makes System.arraycopy throw IndexOutOfBoundsException.
		if (newLength >= 0) {
			if (!parsed) {
				parse();
			}
			int[] temp = new int[newLength];

			int[][] temp2 = new int[newLength][];

			System.arraycopy(baseCodePoints, 0, temp, 0, newLength);
			System.arraycopy(clusteringCodePoints, 0, temp2, 0, newLength);

			baseCodePoints = temp;
			clusteringCodePoints = temp2;

			temp = new int[newLength];
			System.arraycopy(cp2ndWithWidth, 0, temp, 0, newLength);
			cp2ndWithWidth = temp;

			// 基底文字列を同期します。
			rawDataSynchronize();

			// baseOnlyの判定
			baseOnlySynchronize();
		} else {
			throw new IllegalArgumentException("index error");
		}

	}

	/**
	 * ClusteredStringが任意のバイト長であることを保証するようにします。
	 * <p>
	 * 本メソッドは書記素クラスタを途中で数える場合があるので、 呼び出しの際には注意してください。
	 * 
	 * <p>
	 * size文字列が仕様いっぱいかそれ以上ならバイナリ読み出しが中途半端になるのでバイト数はオーバーしないように合わせます。尚、文字列に多バイト用の文字が含まれている場合、
	 * <code>newLength</code>の値よりクラスタ大きくなることがあります。
	 * 
	 * @param newLength
	 *            ClusteredStringの新しいバイト長です
	 */
	public void setByteLength(int newLength) {
		if (newLength >= 0) {

			if (!parsed) {
				parse();
			}

			// This is the most characters that can fit if every character is full width. For
			// example, newLength 5 gives 3. If that is more than there are bases, the string
			// keeps its length.
			int maxCharCount = (newLength + 1) / 2;
			if (maxCharCount > baseCodePoints.length) {
				// 基底文字だけの長さより基底文字と合成文字をあわせた最大長より短いときに短縮処理する
				setLength(baseCodePoints.length);
			} else {

				// バイト長を計算する
				int size = 0;
				int codePoint = 0;
				int index = 0;
				// Adds cluster widths (1 for half width, 2 for full width or a half-width base
				// with a width-bearing mark) until the total reaches newLength.
				while (size < newLength && index < baseCodePoints.length) {
					boolean isHalfWidth = unicodeCharacter
							.isHalfWidth(baseCodePoints[index]);
					int length = (isHalfWidth ? 1 : 2);
					if (length == 1 && cp2ndWithWidth[index] >= 0) {
						// 半角扱いのタイ分数を字数換算に入れます。
						length++;
					}
					size += length;
					index++;
				}

				setLength(index);

				// The last cluster overshot, so one cluster is removed (codePoint stays 0 and
				// Character.charCount gives 1) and the gap is filled with spaces. Four full-width
				// clusters and newLength 3 reach size 4 at index 2, drop one cluster and append
				// one space: 2 + 1 = 3 bytes.
				if (size > newLength) {
					setLength(index - Character.charCount(codePoint));
					int remain = size - newLength;
					for (int i = 0; i < remain; i++) {
						appendCodePoint(' ');
					}
				}
			}
		} else {
			throw new IllegalArgumentException("index error");
		}
	}

	/**
	 * 指定さされたClusteredStringを今のClusteredStringに結合します。
	 * 
	 * @param aClusteredString
	 *            結合したい文字列のインスタンス
	 * @return
	 */
	public ClusteredString append(ClusteredString aClusteredString) {

		// Both sides are parsed, which also changes the argument's internal state; the argument's
		// mark arrays are shared with this instance.
		if (!parsed) {
			parse();
		}

		if (!aClusteredString.parsed) {
			aClusteredString.parse();
		}

		int[] temp = new int[baseCodePoints.length
				+ aClusteredString.baseCodePoints.length];
		int[][] temp2 = new int[baseCodePoints.length
				+ aClusteredString.baseCodePoints.length][];

		System.arraycopy(baseCodePoints, 0, temp, 0, baseCodePoints.length);
		System.arraycopy(aClusteredString.baseCodePoints, 0, temp,
				baseCodePoints.length, aClusteredString.baseCodePoints.length);

		System.arraycopy(this.clusteringCodePoints, 0, temp2, 0,
				clusteringCodePoints.length);
		System.arraycopy(aClusteredString.clusteringCodePoints, 0, temp2,
				clusteringCodePoints.length,
				aClusteredString.clusteringCodePoints.length);

		baseCodePoints = temp;
		clusteringCodePoints = temp2;

		temp = new int[cp2ndWithWidth.length
				+ aClusteredString.cp2ndWithWidth.length];
		System.arraycopy(cp2ndWithWidth, 0, temp, 0, cp2ndWithWidth.length);
		System.arraycopy(aClusteredString.cp2ndWithWidth, 0, temp,
				cp2ndWithWidth.length, aClusteredString.cp2ndWithWidth.length);
		cp2ndWithWidth = temp;

		// The result is compatible only when both parts are; baseOnly is then recomputed from the
		// merged marks.
		compatibleString = compatibleString && aClusteredString.compatibleString;

		baseOnly = baseOnly && aClusteredString.baseOnly;

		// 基底文字列を同期します。
		rawDataSynchronize();

		// baseOnlyの判定
		baseOnlySynchronize();

		return this;
	}

	/**
	 * Wraps s with this instance's settings; a null s becomes empty through setString.
	 */
	public ClusteredString append(String s) {

		ClusteredString cs = new ClusteredString(s, sorter, breaker,
				unicodeCharacter, compatibleString, false, builder);
		return append(cs);
	}

	public ClusteredString append(int i) {

		return append(Integer.toString(i));
	}

	/**
	 * このデータにコードポイントを追加します<br>
	 * 結合文字の場合はClusteredStringの最後の文字に追加し、そうでない場合は新たに追加します。
	 * 
	 * @param codePoint
	 * @return
	 */
	public ClusteredString appendCodePoint(int codePoint) {

		if (!parsed) {
			parse();
		}

		// 結合文字かつ先行文字があるときは、末尾文字に結合します
		if (isSecondaryCodePoint(codePoint) && baseCodePoints.length > 0) {

			// Unlike parse, any Thai mark joins the last base here even when that base is not
			// Thai; on empty text a mark becomes a base of its own.
			int bLast = baseCodePoints.length - 1;

			// 基底文字に対応する追加文字集合がまだないなら、長さ１の配列を作成します。
			if (clusteringCodePoints[bLast] == null) {

				clusteringCodePoints[bLast] = new int[1];
				clusteringCodePoints[bLast][0] = codePoint;

			} else { // すでにあったら、配列を作り直し、追加します。
				int[] h = new int[clusteringCodePoints[bLast].length + 1];
				System.arraycopy(clusteringCodePoints[bLast], 0, h, 0,
						clusteringCodePoints[bLast].length);
				h[h.length - 1] = codePoint;
				clusteringCodePoints[bLast] = h;
			}

			// As in parse, only the first width-bearing mark of the cluster is recorded.
			if (isThaiSecondaryWithWidth(codePoint)) {
				if (cp2ndWithWidth[bLast] < 0) {
					cp2ndWithWidth[bLast] = codePoint;
				}
			}

		} else {

			// 今のClusteredStringと文字列配列を作り直します

			int[] temp = new int[baseCodePoints.length + 1];
			int[][] temp2 = new int[baseCodePoints.length + 1][];

			System.arraycopy(baseCodePoints, 0, temp, 0, baseCodePoints.length);

			System.arraycopy(clusteringCodePoints, 0, temp2, 0,
					clusteringCodePoints.length);

			temp[baseCodePoints.length] = codePoint;

			baseCodePoints = temp;
			clusteringCodePoints = temp2;

			// The width array grows with -1 for the new base, which has no marks.
			temp = new int[baseCodePoints.length];
			System.arraycopy(cp2ndWithWidth, 0, temp, 0, cp2ndWithWidth.length);
			for (int i = cp2ndWithWidth.length; i < temp.length; i++) {
				temp[i] = -1;
			}
			cp2ndWithWidth = temp;

		}

		// 基底文字列を同期します。
		rawDataSynchronize();

		// baseOnlyの判定
		baseOnlySynchronize();

		return this;
	}

	public boolean startsWith(String str) {

		int len = str.codePointCount(0, str.length());
		boolean ret = false;

		// Parsed text compares str code point by code point against the bases only, so this text's
		// marks are ignored; unparsed text uses String.startsWith on the raw text, where marks
		// count.
		if (parsed) {

			ret = baseCodePoints.length >= len;
			int indexA = 0;
			int indexB = 0;
			while (ret && indexB < len) {
				int codePoint = str.codePointAt(indexA);
				if (codePoint != baseCodePoints[indexB]) {
					ret = false;
				}
				indexA += Character.charCount(codePoint);
				indexB++;
			}

		} else {
			if (rawData == null) {
				rebuild();
			}
			ret = rawData.startsWith(str);
		}

		return ret;

	}

	public String toString() {
		return getFullString();
	}

	/**
	 * Encodes the full text; an unknown encoding name gives an empty array instead of an
	 * exception.
	 */
	public byte[] getDataBytes(String aEncoding) {

		byte[] encodedData;
		try {
			encodedData = getFullString().getBytes(aEncoding);
		} catch (UnsupportedEncodingException e) {
			encodedData = new byte[0];
		}

		// UTF-16にはBOMがつくので除去
		byte[] bom = null;
		// Java's UTF-16 encoder writes a two-byte byte order mark; it is removed only when more
		// than two bytes were produced.
		if (aEncoding.equals("UTF-16")) {

			if (encodedData.length > 2
					&& ((encodedData[0] == -1 && encodedData[1] == -2)
					|| (encodedData[0] == -2 && encodedData[1] == -1))) {
				bom = new byte[encodedData.length - 2];

				System.arraycopy(encodedData, 2, bom, 0, encodedData.length - 2);

				encodedData = bom;
			}
		}

		return encodedData;
	}

	/**
	 * True for an empty array; otherwise every char must pass Character.isWhitespace.
	 */
	public static boolean isWhiteSpace(char[] cs) {

		boolean ret = true;
		for (int i = 0; ret && i < cs.length; i++) {
			if (!Character.isWhitespace(cs[i])) {
				ret = false;
			}
		}
		return ret;
	}

	public boolean isHalfWidth(int index) {

		if (!parsed) {
			parse();
		}

		if (index >= 0 && baseCodePoints.length >= index) {

			boolean ret = unicodeCharacter.isHalfWidth(baseCodePoints[index]);

			// A half-width base carrying a width-bearing mark counts as not half width, matching
			// the two-byte width used elsewhere.
			if (ret && cp2ndWithWidth[index] >= 0) {
				ret = false;
			}

			return ret;
		} else {
			throw new IllegalArgumentException("index error");
		}
	}

	public boolean hasThai2ndWithWidth(int index) {
		if (!parsed) {
			parse();
		}
		// Parses first; true when the cluster carries 3635.
		return cp2ndWithWidth[index] >= 0;

	}

	/**
	 * バイト変換インターフェースに上り、多バイト文字処理を行います。
	 * 
	 * @param aConv
	 */
	public void decode(CharConverter aConv) {

		if (aConv != null && aConv.isAvailable()) {

			// Called for its effect of bringing rawData up to date with the arrays before
			// decoding.
			getFullString();

			String decodeStr = aConv.decode(rawData);

			// Only a changed result is stored; clearing parsed makes the next array access parse
			// the decoded text.
			if (!decodeStr.equals(rawData)) {
				rawData = decodeStr;
				parsed = false;
			}

		}
	}

	/**
	 * 追加文字にタイ文字が含まれているか判定します。
	 * 
	 * @return 含まれていれば<code>true</code>
	 */
	public boolean hasThaiVertical() {
		boolean hasThai = false;
		if (!parsed) {
			this.parse();
		}
		// Looks only at marks; any mark in the isThai ranges makes it true, while variation
		// selectors do not.
		for (int i = 0; !hasThai && i < clusteringCodePoints.length; i++) {
			int[] cluster = clusteringCodePoints[i];
			if (cluster != null) {
				for (int j = 0; !hasThai && j < cluster.length; j++) {
					if (isThai(cluster[j])) {
						hasThai = true;
					}
				}
			}
		}
		return hasThai;
	}

	public int getVerticalCount(int aIndex) {
		int ret = 0;
		if (!parsed) {
			this.parse();
		}
		// Out-of-range indexes and clusters without marks give 0.
		if (clusteringCodePoints != null && aIndex >= 0
				&& aIndex < clusteringCodePoints.length) {
			ret = (clusteringCodePoints[aIndex] != null ? clusteringCodePoints[aIndex].length
					: 0);
		}
		return ret;
	}

	public int getWholeVerticalCount() {
		int ret = 0;

		if (!parsed) {
			this.parse();
		}
		// Sum of mark counts over all clusters, width-bearing marks included.
		for (int i = 0; i < baseCodePoints.length; i++) {
			ret += getVerticalCount(i);
		}
		return ret;

	}

	/**
	 * ローカル・代替表示に再構築された場合に、追加されるデータの長さを返します
	 * 
	 * @return ローカル・代替表示に再構築された場合に、追加されるデータの長さ
	 * @see rebuild(boolean)
	 */
	public int getAdditionalCount() {
		// Spaces that rebuild inserted for marks in local-alternative mode, summed over every such
		// rebuild of this instance.
		return additional;
	}

	public int getLocalAlternative() {
		// Reads the builder's current fAltLocal, shared by every instance made from that builder.
		return builder.fAltLocal;
	}

}
