/*
 * Builds and splits the text commands that record one attribute-formula change, such as /{ATST
 * name 2 <%_move(10.0,0.0)%> REC 3}/. parse(String, char, ...) is the tokenizer, parse(String,
 * boolean) maps its tokens onto an AttrComout, and createComout writes one back. The other public
 * methods work on the change text alone. getMethodName, getMethodArgs and createChange split and
 * build a function call, where quote and unquote escape backslashes and double quotes. getFilePath
 * and replaceFilePath find and swap an argument that has an image extension.
 */
package jp.co.cybelio.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性式の実行結果を記録する制御コマンドを組み立て、分解します。書式は
 * <pre>/{ATST 名前 繰り返し番号 &lt;%変更内容%&gt; [レコード名 レコード番号]}/</pre>
 * です。変更内容は属性関数の呼び出し(例: <code>_move(10.0,0.0)</code>)で、
 * 区切りの空白を含むことがあるため開始と終了の印で囲みます。
 */
public class AttrComoutParser {

	/** 変更内容の開始の印 */
	public static final String SEPS_CHANGE_START_MARK = "<%";

	/** 変更内容の終了の印 */
	public static final String SEPS_CHANGE_END_MARK = "%>";

	/**
	 * isAttrComout compares against these names case-sensitively.
	 */
	private static final String[] ATTR_CMDS = { "ATST", "ATSN", "ATSF", "ATSB", "ATFN", "ATBN" };

	/**
	 * All extensions are lower case, because they are compared with a lower-cased argument.
	 */
	private static final String[] FILE_EXTS = { ".bmp", ".jpg", ".jpeg", ".png", ".gif", ".tif", ".tiff" };

	/**
	 * 属性式の実行結果を記録するコマンド名かどうかを返します。
	 */
	public static boolean isAttrComout(String cmd) {
		for (String c : ATTR_CMDS) {
			if (c.equals(cmd)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * コマンドを区切り文字で分けます。開始と終了の印で囲んだ部分は区切り文字を含んでも1つにします。
	 * @param comout コマンド("/{" と "}/" は省けます)
	 * @param sep 区切り文字
	 * @param startMark 開始の印
	 * @param endMark 終了の印
	 * @param keepMarks 印を残すかどうか
	 * @return 分けた文字列(先頭はコマンド名)
	 */
	public static String[] parse(String comout, char sep, String startMark, String endMark,
			boolean keepMarks) {
		// i always points at the first character not yet consumed. A run of separators produces no
		// empty tokens.
		String s = strip(comout);
		List<String> list = new ArrayList<String>();
		int i = 0;
		int len = s.length();
		while (i < len) {
			if (s.charAt(i) == sep) {
				i++;
				continue;
			}
			// A marked token runs to the next end mark, even across separators. For example, ATST
			// A 0 <%_text("a b")%> yields ATST, A, 0 and either <%_text("a b")%> (keepMarks) or
			// _text("a b").
			if (s.startsWith(startMark, i)) {
				int e = s.indexOf(endMark, i + startMark.length());
				// Without an end mark, the token runs to the end of the string. With keepMarks,
				// Math.min keeps the substring end inside the string.
				if (e < 0) {
					e = len;
				}
				list.add(keepMarks ? s.substring(i, Math.min(len, e + endMark.length()))
						: s.substring(i + startMark.length(), e));
				// After a missing end mark, i passes len and the loop ends.
				i = e + endMark.length();
			} else {
				// A start mark is only noticed at the start of a token, so "x<%y" is one plain
				// token.
				int e = s.indexOf(sep, i);
				if (e < 0) {
					e = len;
				}
				list.add(s.substring(i, e));
				i = e;
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * コマンドを分解します。
	 * @param keepMarks 変更内容に印を残すかどうか
	 */
	public static AttrComout parse(String comout, boolean keepMarks) {
		// The tokens are, in order: command, item name, repeat number, change, and optionally
		// record name and record number.
		String[] t = parse(comout, ' ', SEPS_CHANGE_START_MARK, SEPS_CHANGE_END_MARK, keepMarks);
		AttrComout atc = new AttrComout();
		atc.cmd = t.length > 0 ? t[0] : "";
		atc.name = t.length > 1 ? t[1] : "";
		// A missing repeat number reads as "0"; missing command and name read as empty strings.
		atc.valueNum = t.length > 2 ? t[2] : "0";
		// unmark strips the marks only when both are present, so the change comes out bare
		// whatever keepMarks was.
		atc.change = t.length > 3 ? unmark(t[3]) : "";
		// Record name and number are taken only together. With exactly five tokens, both stay
		// null.
		atc.parentName = t.length > 5 ? t[4] : null;
		atc.recNo = t.length > 5 ? t[5] : null;
		return atc;
	}

	/**
	 * 分解した内容からコマンドを組み立てます。
	 */
	public static String createComout(AttrComout atc) {
		StringBuilder sb = new StringBuilder("/{");
		// For example, ATST, F1, "2" and "_move(10.0,0.0)" give /{ATST F1 2 <%_move(10.0,0.0)%>}/.
		// The change is always wrapped in marks, so spaces inside it survive parse.
		sb.append(atc.cmd).append(' ').append(atc.name).append(' ').append(atc.valueNum)
				.append(' ').append(SEPS_CHANGE_START_MARK).append(atc.change)
				.append(SEPS_CHANGE_END_MARK);
		// The record part is written only as a pair, matching what parse reads back.
		if (atc.parentName != null && atc.recNo != null) {
			sb.append(' ').append(atc.parentName).append(' ').append(atc.recNo);
		}
		return sb.append("}/").toString();
	}

	/**
	 * 変更内容の引数のうち、画像ファイルを指すもの(拡張子で判断)を返します。ない場合は null です。
	 */
	public static String getFilePath(AttrComout atc) {
		// The arguments are checked after unquoting, and the first one with a listed extension
		// wins. For example, _image("a.PNG",1) returns a.PNG.
		for (String arg : splitArgs(atc.change)) {
			String lower = arg.toLowerCase();
			for (String ext : FILE_EXTS) {
				if (lower.endsWith(ext)) {
					return arg;
				}
			}
		}
		return null;
	}

	/**
	 * コマンド文字列の変更内容から画像ファイルの引数を返します。ない場合は null です。
	 */
	public static String getFilePath(String comout) {
		// The marks are dropped while parsing, which leaves only the function call for splitArgs.
		return getFilePath(parse(comout, false));
	}

	/**
	 * 変更内容の画像ファイルの引数を指定したパスに置き換えます。
	 */
	public static void replaceFilePath(AttrComout atc, String path) {
		String old = getFilePath(atc);
		if (old != null) {
			// The old path is searched for in its quoted, escaped form, the way createChange
			// writes string arguments, and every occurrence of that text is replaced.
			atc.change = atc.change.replace(quote(old), quote(path));
		}
	}

	/**
	 * 属性関数の呼び出し文字列から関数名を返します。例: "_move(1,2)" は "_move"。
	 */
	public static String getMethodName(String change) {
		int p = change.indexOf('(');
		// Without '(' the whole string, trimmed, is taken as the name.
		return (p < 0 ? change : change.substring(0, p)).trim();
	}

	/**
	 * 属性関数の呼び出し文字列から引数を返します。二重引用符で囲んだ引数は文字列、
	 * それ以外は数値(Double)にします。例: "_text(\"a,b\")" は {"a,b"}。
	 */
	public static Object[] getMethodArgs(String change) {
		List<String> raw = splitArgsRaw(change);
		Object[] args = new Object[raw.size()];
		for (int i = 0; i < args.length; i++) {
			String a = raw.get(i);
			// A quoted argument stays text even when it looks like a number. Any other argument
			// that Double.valueOf rejects is also kept as text. For example, _move(10, x) gives
			// {10.0, "x"}.
			if (a.startsWith("\"")) {
				args[i] = unquote(a);
			} else {
				try {
					args[i] = Double.valueOf(a);
				} catch (NumberFormatException e) {
					args[i] = a;
				}
			}
		}
		return args;
	}

	/**
	 * 属性関数の呼び出し文字列を作ります。文字列の引数は二重引用符で囲みます。
	 */
	public static String createChange(String methodName, Object[] args) {
		StringBuilder sb = new StringBuilder(methodName).append('(');
		// A null args array writes an empty call, such as "_fill()".
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// Every Number is written as a double, so Integer 10 becomes "10.0". Anything else is
			// quoted, including null, which becomes "null" in quotes.
			sb.append(args[i] instanceof Number ? String.valueOf(((Number) args[i]).doubleValue())
					: quote(String.valueOf(args[i])));
		}
		return sb.append(')').toString();
	}

	private static String strip(String comout) {
		String s = comout.trim();
		// Each wrapper is removed on its own, so input without "/{" or "}/" is accepted.
		if (s.startsWith("/{")) {
			s = s.substring(2);
		}
		if (s.endsWith("}/")) {
			s = s.substring(0, s.length() - 2);
		}
		return s;
	}

	private static String unmark(String s) {
		if (s.startsWith(SEPS_CHANGE_START_MARK) && s.endsWith(SEPS_CHANGE_END_MARK)) {
			return s.substring(SEPS_CHANGE_START_MARK.length(),
					s.length() - SEPS_CHANGE_END_MARK.length());
		}
		return s;
	}

	private static List<String> splitArgs(String change) {
		List<String> list = new ArrayList<String>();
		for (String a : splitArgsRaw(change)) {
			list.add(unquote(a));
		}
		return list;
	}

	private static List<String> splitArgsRaw(String change) {
		List<String> list = new ArrayList<String>();
		// The body lies between the first '(' and the last ')'. A missing or reversed pair gives
		// no arguments.
		int p = change.indexOf('(');
		int e = change.lastIndexOf(')');
		if (p < 0 || e <= p) {
			return list;
		}
		String body = change.substring(p + 1, e);
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			// Quotes only switch the in-string state and are kept in the raw token, so
			// getMethodArgs can still tell strings from numbers.
			if (c == '"') {
				quoted = !quoted;
			} else if (c == '\\' && quoted && i + 1 < body.length()) {
				sb.append(c);
				c = body.charAt(++i);
			} else if (c == ',' && !quoted) {
				// Commas inside quotes do not split; each token is trimmed.
				list.add(sb.toString().trim());
				sb.setLength(0);
				continue;
			}
			sb.append(c);
		}
		// "()" gives no arguments, but "(a,)" gives "a" and an empty string, because the last
		// token is kept once a comma has been seen.
		if (sb.length() > 0 || !list.isEmpty()) {
			list.add(sb.toString().trim());
		}
		return list;
	}

	private static String quote(String s) {
		// Backslashes are doubled before quotes are escaped. The other order would double the
		// backslashes just added for the quotes.
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String unquote(String s) {
		// Text not wrapped in quotes is returned as is.
		if (s.length() < 2 || !s.startsWith("\"") || !s.endsWith("\"")) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < s.length() - 1; i++) {
			char c = s.charAt(i);
			// A backslash is dropped and the next character is taken literally. A backslash right
			// before the closing quote is kept.
			if (c == '\\' && i + 1 < s.length() - 1) {
				c = s.charAt(++i);
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
