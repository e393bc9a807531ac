package jp.co.cybelio.forme2.function.struct.wrap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Line wrap rules (kinsoku) shared by all text areas: characters that may not start a line
 * (line-head), may not end a line (line-end), may not be split when repeated (line-separate),
 * and words that may not be divided.
 */
public final class Wrap {

	/**
	 * One rule set for all areas; the rule strings are volatile and the word list copy-on-write,
	 * so changes show up in layouts on other threads.
	 */
	public static final Wrap WRAP = new Wrap();

	public static final String NORMAL = "\u6a19\u6e96\u30ec\u30d9\u30eb";
	public static final String STRONG = "\u9ad8\u30ec\u30d9\u30eb";
	/**
	 * With this level every rule check gives false, but hanging punctuation and the words not to
	 * divide still apply.
	 */
	public static final String NONE = "\u4f7f\u7528\u3057\u306a\u3044";

	/** what the strict rule (or the strong level) also keeps off the head of a line */
	private static final String STRICT_HEAD = "\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e"
			+ "\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fc\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70";

	private static final String HANGING = "\u3001\u3002\uff0c\uff0e,.\uff61\uff64";

	private volatile String level = NORMAL;
	private volatile String lineHead = "!),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015"
			+ "\u309d\u309e\u30fb\u30fd\u30fe\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff9e\uff9f";
	private volatile String lineEnd = "([{\u00a3\u00a7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3012\u3014\uff03\uff04\uff08\uff20\uff3b\uff5b\uff62\uffe1";
	private volatile String lineSeparate = "\u2014\u2025\u2026\u3033\u3034\u3035";
	private final List<String> divideWords = new CopyOnWriteArrayList<String>();

	private Wrap() {
	}

	public String leveL() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @param kind 1 line-head, 2 line-end, 3 line-separate
	 */
	public String getRuleCharcters(byte kind) {
		// Any other kind gives null.
		return 1 == kind ? lineHead : 2 == kind ? lineEnd : 3 == kind ? lineSeparate : null;
	}

	/**
	 * Any other kind is ignored; characters must not be null, because the checks call indexOf on
	 * it.
	 */
	public void setLineWrapValue(byte kind, String characters) {
		if (1 == kind) {
			lineHead = characters;
		} else if (2 == kind) {
			lineEnd = characters;
		} else if (3 == kind) {
			lineSeparate = characters;
		}
	}

	/**
	 * @return the words not to divide ("NonDivideWord"), or null for another key
	 */
	public String[] getRuleWords(String key) {
		// A fresh array on each call, so changing it leaves the list as it is.
		return "NonDivideWord".equals(key) ? divideWords.toArray(new String[0]) : null;
	}

	public void addDivideWrapWord(String word) {
		// Null and empty words are dropped, since an empty word would match at every index;
		// duplicates are kept.
		if (null != word && 0 < word.length()) {
			divideWords.add(word);
		}
	}

	public void removeDivideWrapWord(String word) {
		// Removes only the first occurrence of a word added twice.
		divideWords.remove(word);
	}

	public boolean isInUse() {
		return !NONE.equals(level);
	}

	/**
	 * @return whether the character may not start a line
	 */
	public boolean isLineHead(int codePoint, boolean strict) {
		// The strong level applies the strict characters whatever the paragraph's rule is.
		return isInUse() && (0 <= lineHead.indexOf(codePoint)
				|| ((strict || STRONG.equals(level)) && 0 <= STRICT_HEAD.indexOf(codePoint)));
	}

	/**
	 * @return whether the character may not end a line
	 */
	public boolean isLineEnd(int codePoint) {
		return isInUse() && 0 <= lineEnd.indexOf(codePoint);
	}

	/**
	 * @return whether a line may not break between the two characters
	 */
	public boolean isSeparate(int before, int after) {
		// Only the same line-separate character twice in a row is held together; two different
		// ones may still be split.
		return isInUse() && before == after && 0 <= lineSeparate.indexOf(before);
	}

	/**
	 * Not tied to the level, so hanging still works when the rules are off.
	 */
	public boolean isHanging(int codePoint) {
		return 0 <= HANGING.indexOf(codePoint);
	}

	/**
	 * The live list, not a copy; TextArea iterates it during layout, which copy-on-write allows
	 * while it is being changed.
	 */
	public List<String> divideWords() {
		return divideWords;
	}
}
