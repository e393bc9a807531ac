package jp.co.cybelio.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.TextHashtable;
import jp.co.cybelio.util.TextProperties;

/**
 * Windows のプロファイルを読み書きするクラス．<br>
 * 以下の様に，初期化、プロパティ値の設定、プロパティ値の読み込み、保存等に，メソッドを利用できる．
 * 		<blockquote><pre>
 * 			// 初期化
 * 		WinProfile ini = new WinProfile();
 * 
 *  		// プロパティ値の設定
 *  	ini.setProperty("setting", "name", "sample");
 *      ini.setProperty("setting", "cost", 0);
 *  
 *  		// セクション名とプロパティのキーを列挙してプロパティ値をコンソールに出力
 *  	String[] sections = ini.getNames();
 *  	for (int i = 0; i < sections.length; i++) {
 *  		String[] keys = ini.getNames(sections[i]);
 *  		for (int j = 0; j < keys.length; j++)
 *  			System.out.println
 *  				(keys[j]+"="+ini.getProperty(sections[i],keys[j],""));
 *  	}
 *  
 *      	// プロファイルファイルを保存
 * 		ini.store("config.ini");
 * </pre></blockquote>
 */
public class WinProfile {
	/** 
	 * バージョン管理用の識別子 
	 */
	public final static String cvsid = "$Revision: 5.0 $";

	/** コメント行の識別子。 */
	protected static final String COMMENTS = ";";
	/** プロパティ値をクォートする際の文字。 */
	protected static final String QUOTECHARS = "\"'";
	/** セクション名の前に付ける文字。 */
	protected static final String SECTION_LEFT_MARK = "[";
	/** セクション名の後に付ける文字。 */
	protected static final String SECTION_RIGHT_MARK = "]";
	/** プロパティの名と値の区切り文字。 */
	protected static final char SEPARATOR = '=';
	/** セクションのキーとプロパティ値のリスト。 */
	private Hashtable sections = new TextHashtable();
	/** プロファイルのファイル名。 */
	private String filename = "";


	/**
	 * プロファイルファイル名を文字列に変換する．
	 * @return オブジェクトが表すファイル名を表す文字列 
	 */
	@Override
	public String toString() {
		return filename;
	}
	
	// プロパティのクリア。
	/**
	 * すべてのプロパティをクリアする．
	 */
	public void clear() {
		sections.clear();
	}

	/**
	 * セクションに含まれるプロパティをクリアする．
	 * @param sectionName クリアするセクションの名前
	 */
	public void clear(String sectionName) {
		sections.remove(sectionName);
	}

	// プロパティの取得。
	/**
	 * 初期化ファイルが保持しているセクション名の一覧を取得する．
	 * @return 初期化ファイルが保持しているセクション名の一覧
	 */
	public String[] getNames() {
		// Section names come back in the order the hashtable enumerates them, which need not be
		// the order they were loaded or set.
		return getNames(sections);
	}

	/**
	 * 指定されたセクションに登録されているプロパティのキーの一覧を取得する． 
	 * @param sectionName プロパティを取得するセクションの名前 
	 * @return 指定されたセクションに登録されているプロパティのキーの一覧 
	 */
	public String[] getNames(String sectionName) {
		// Passing false keeps a lookup from creating an empty section; an unknown section yields
		// an empty array, never null.
		return getNames(getSection(sectionName, false));	// 新規扱いしない。
	}

	/**
	 * ハッシュテーブルのキーの一覧を取得する． 
	 * @param hashtable セクション群またはセクション
	 * @return キーの一覧。hashtable が null の場合は空の配列。
	 */
	protected String[] getNames(Hashtable hashtable) {
		String[] names;
		if (hashtable != null) {
			int i = 0;
			names = new String[hashtable.size()];
			for (Enumeration keys = hashtable.keys(); keys.hasMoreElements();)
				names[i++] = keys.nextElement().toString();
		} else
			names = new String[0];
		return names;
	}

	/**
	 * セクションを取得する。 
	 * @param sectionName セクション名
	 * @param isNew セクションが存在しない場合、新規にセクションを作成するか。
	 * @return 取得したセクション。セクションが存在しないかつ新規扱いしない場合は null。
	 */
	protected Properties getSection(String sectionName, boolean isNew) {
		// A missing section is created only when isNew is true, so read paths never add sections
		// while writes always get one.
		Properties pr = (Properties) sections.get(sectionName);
		if (pr == null && isNew)
			sections.put(sectionName, pr = new TextProperties());
		return pr;
	}

	/**
	 * 名前で指定されたセクションとキーを持つプロパティ値を取得する． 
	 * @param sectionName プロパティのセクションの名前 
	 * @param key プロパティのキー
	 * @return 指定されたセクションとキーを持つプロパティ値。プロパティが存在しない場合は空文字列。
	 */
	public String getProperty(String sectionName, String key) {
		return getProperty(sectionName, key, "");
	}

	/**
	 * 名前で指定されたセクションとキーを持つプロパティ値を取得する．
	 * 値がクォートされている場合は，クォートを取り除いて返す．
	 * @param sectionName 値を取得するプロパティのセクションの名前 
	 * @param key 値を取得するプロパティのキー 
	 * @param defaultValue 該当するプロパティ値が存在しない場合の初期値 
	 * @return 名前で指定されたキーを持つプロパティの値 
	 */
	public String getProperty(String sectionName, String key, String defaultValue) {
		Properties section = getSection(sectionName, false);
		if (section != null) {
			String s = (String) section.getProperty(key, null);
			if (s != null) {
				// クォートされている場合、それを取り除く。
				int len = s.length();
				// A quote is stripped only when the first and last characters are the same quote
				// char and there are at least two. For example, "'abc'" gives abc, "'abc\"" stays
				// as is, and a lone "'" stays as is.
				if (len >= 2
					&& QUOTECHARS.indexOf(s.charAt(0)) >= 0 
					&& s.charAt(len - 1) == s.charAt(0))
					s = s.substring(1, len - 1);
				// A stored value overrides the default even when quote stripping leaves it empty.
				defaultValue = s;
			}
		}
		return defaultValue;
	}

	/**
	 * 名前で指定されたセクションとキーを持つプロパティ値を区切り文字で分割して取得する．
	 * 分割した値の数が初期値の配列より少ない場合は，不足分を初期値で補う．
	 * @param sectionName 値を取得するプロパティのセクション名 
	 * @param key 値を取得するプロパティのキー 
	 * @param defaultValues 該当するプロパティ値が存在しない場合の初期値の配列 
	 * @param delimiters プロパティ値の区切り文字を表す文字列 
	 * @return 名前で指定されたキーを持つプロパティの値の配列
	 */
	public String[] getProperty(
		String sectionName,
		String key,
		String[] defaultValues,
		String delimiters) {
		// デリミタを区切り文字とする token に変換
		StringTokenizer st =
			new StringTokenizer(getProperty(sectionName, key, ""), delimiters);
		// Tokens are read first and the defaults fill only the slots past the last token. With
		// defaults {a,b,c} and value "x", the result is {x,b,c}. Runs of delimiters never produce
		// empty tokens.
		Vector v = new Vector();
		while (st.hasMoreTokens())
			v.addElement(st.nextToken());
		// defaultValues の不足分を追加。
		for (int i = v.size(); i < defaultValues.length; i++)
			v.addElement(defaultValues[i]);
		// The result may be longer than defaultValues when the value has more tokens.
		String[] values = new String[v.size()];
		v.copyInto(values);
		return values;
	}

	/**
	 * 該当するプロパティがあれば intに変換して返す。
	 * 失敗したら defaultValue を返す。
	 */
	public int getProperty(
		String sectionName,
		String key,
		int defaultValue) {
		try {
			String s = getProperty(sectionName, key, "");
			// An empty or missing value keeps the default. A non-integer value such as "1.5"
			// throws, and the default is returned.
			if (s.length() > 0 )
				defaultValue = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * 該当するプロパティを boolean に変換して返す。 
	 * 該当するプロパティが存在しない場合は defaultValue を返す。
	 */
	public boolean getProperty(
		String sectionName,
		String key,
		boolean defaultValue) {
		try {
			String s = getProperty(sectionName, key, "");
			// Any text other than "true" (case-insensitive) yields false, not the default. Only an
			// empty value keeps the default.
			if (s.length() > 0)
				defaultValue = Boolean.valueOf(s).booleanValue();
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * プロパティを設定する．既に同じ名前のプロパティが存在した場合、新しい値で上書きされる．
	 * @param sectionName 設定するプロパティのセクション名 
	 * @param key 設定するプロパティのキー 
	 * @param value プロパティの値
	 */
	public void setProperty(String sectionName, String key, String value) {
		// This overwrites any existing value under the key and creates the section when needed.
		getSection(sectionName, true).put(key, value);
	}

	/**
	 * プロパティを設定する．
	 * キーが既に存在した場合、新しい値で上書きされる．値の配列はデリミタを使って結合される．
	 * @param sectionName 設定するプロパティのセクション名 
	 * @param key 設定するプロパティのキー 
	 * @param values プロパティ値の配列 
	 * @param delimiters 値を連結する際に使用するデリミタ文字列
	 */
	public void setProperty(
		String sectionName,
		String key,
		String[] values,
		String delimiters) {
		// 値をデリミタで連結した文字列を作る。
		StringBuilder result = new StringBuilder();
		// The delimiter goes only between elements, so {a,b} with "," becomes "a,b", and an empty
		// array stores "".
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				result.append(delimiters);
			result.append(values[i]);
		}
		setProperty(sectionName, key, result.toString ( ));
	}

	/**
	 * キーが既に存在した場合、新しい値で上書きされる．プロパティ値はStringに変換される．
	 * @param sectionName 設定するプロパティのセクション名 
	 * @param key 設定するプロパティのキー 
	 * @param value プロパティ値
	 */
	public void setProperty(String sectionName, String key, int value) {
		setProperty(sectionName, key, String.valueOf(value));
	}

	/**
	 * キーが既に存在した場合、新しい値で上書きされる．プロパティ値はStringに変換される．
	 * @param sectionName 設定するプロパティのセクション名 
	 * @param key 設定するプロパティのキー 
	 * @param value プロパティ値
	 */
	public void setProperty(String sectionName, String key, boolean value) {
		setProperty(
			sectionName,
			key,
			value ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
	}


	/** 
	 * VRQファイルを読み込む。
	 * VRQファイルの文字コードはデフォルトに従う。
	 * @param filename ファイルの名前
	 * @exception IOException	ファイルの読み取りに失敗した場合。
	 */
	public void load(final String filename) throws IOException {
		load(filename, null);
	}

	/** 
	 * VRQファイルを読み込む。
	 * @param filename ファイルの名前
	 * @param encoding 文字コード
	 * @exception IOException	ファイルの読み取りに失敗した場合。
	 */
	public void load(String filename, final String encoding) throws IOException {
		load(new FileLocator(filename), encoding);
	}
	
	/** 
	 * VRQファイルを読み込む。
	 * VRQファイルの文字コードはデフォルトに従う。
	 * @param locator ファイルの位置
	 * @exception IOException	ファイルの読み取りに失敗した場合。
	 */
	public void load(final FileLocator locator) throws IOException {
		load(locator, null);
	}

	/** 
	 * VRQファイルを読み込む。
	 * @param locator ファイルの位置
	 * @param encoding 文字コード
	 * @exception IOException	ファイルの読み取りに失敗した場合。
	 */
	public void load(final FileLocator locator, final String encoding) throws IOException {
		final BufferedReader in = locator.getBufferedReader(encoding);
		try {
			load(in);
		} finally {
			// The reader is closed even when parsing fails. The file name is recorded only after a
			// successful load.
			in.close();
		}
		// ファイル名を保存。
		filename = locator.toString();
	}

	/**
	 * ストリームからプロパティを読み込む．
	 * 既に存在するプロパティは上書きされる．値が空のプロパティは読み飛ばす．
	 * @param in ファイルの内容を読み込むストリーム
	 * @exception IOException 読み込みに失敗した場合．
	 */
	protected synchronized void load(BufferedReader in) throws IOException {
		String line, section = "", key, value;
		for (int p;;) {
			if ((line = in.readLine()) == null)
				break;
			// Blank lines and lines starting with ';' are skipped after trimming.
			if ((line = line.trim()).length() > 0
				&& COMMENTS.indexOf(line.charAt(0)) < 0) {
				// A bracketed line switches the current section. The inner text is not trimmed, so
				// "[ a ]" names the section " a ".
				if (line.startsWith(SECTION_LEFT_MARK)
					&& line.endsWith(SECTION_RIGHT_MARK))
					section =
						line.substring(
							SECTION_LEFT_MARK.length(),
							line.length() - SECTION_RIGHT_MARK.length());
				else if (
					section.length() > 0
						&& (p = line.indexOf(SEPARATOR)) > 0) {
					key = line.substring(0, p).trim();
					// Only the first '=' splits, so "k=a=b" stores "a=b". An empty value is
					// skipped, so it never overwrites an earlier value.
					value = line.substring(p + 1).trim();
					if (value.length() > 0)
						setProperty(section, key, value);
				}
			}
		}
	}

	/**
	 * ファイルから読み込み時不正なセクション名を訂正する。
	 * @param sectionName		変更しようとしているセクション名
	 * @param changedName		変更しようとしているべきセクション名
	 * @return	セクション名変更に成功したか。
	 */
	protected boolean changeSectionName(
		String sectionName,
		String changedName) {
		// This always reports success and changes nothing.
		return true;
	}

	/**
	 * キーと値がともに空でない場合だけプロパティを設定する。
	 */
	protected void setProperty0(
		String sectionName,
		String key,
		String value) {
		if (key.length() > 0 && value.length() > 0)
			setProperty(sectionName, key, value);
	}

	/** 
	 * INIファイルを保存する。
	 * INIファイルの文字コードはデフォルトに従う。
	 * @param filename ファイルの名前
	 * @exception IOException	ファイルの書き込みに失敗した場合。
	 */
	public void store(final String filename) throws IOException {
		store(filename, null);
	}

	/** 
	 * INIファイルを保存する。
	 * @param filename ファイルの名前
	 * @param encoding 文字コード
	 * @exception IOException	ファイルの書き込みに失敗した場合。
	 */
	public void store(final String filename, final String encoding) throws IOException {
		store(new FileLocator(filename), encoding);
	}
	
	/** 
	 * INIファイルを保存する。
	 * INIファイルの文字コードはデフォルトに従う。
	 * @param locator ファイルの位置
	 * @exception IOException	ファイルの書き込みに失敗した場合。
	 */
	public void store(final FileLocator locator) throws IOException {
		store(locator, null);
	}

	/** 
	 * INIファイルを保存する。
	 * @param locator ファイルの位置
	 * @param encoding 文字コード
	 * @exception IOException	ファイルの書き込みに失敗した場合。
	 */
	public void store(final FileLocator locator, final String encoding) throws IOException {
		final PrintWriter out = locator.getPrintWriter(encoding);
		try {
			store(out);
		} finally {
			// The writer is closed even when writing fails. The file name is recorded only after
			// the store completes.
			out.close();
		}
		// ファイル名を保存。
		filename = locator.toString();
	}

	/**
	 * このプロパティリストの内容をストリームに書き込む．
	 * 値が空のプロパティは書き込まない．
	 * @param out 出力ストリーム
	 * @exception IOException IO エラーが発生した場合．
	 */
	protected synchronized void store(PrintWriter out) throws IOException {
		Enumeration elements;
		String name, key, value;
		for (elements = sections.keys();
			elements.hasMoreElements();
			) {
			// Every section is written, including one whose values are all empty, so an empty
			// section still appears as a bare header.
			out.println(
				SECTION_LEFT_MARK
					+ (name = elements.nextElement().toString())
					+ SECTION_RIGHT_MARK);
			Properties section = getSection(name, false);
			for (Enumeration e = section.keys();
				e.hasMoreElements();
				) {
				// Empty values are not written. This matches load, which ignores them, so they
				// round-trip as absent.
				if ((value = section.getProperty(key =
					e.nextElement().toString())) != null && value.length() > 0)
					out.println(
						key + String.valueOf(
							SEPARATOR) + value);
			}
			// セクションの区切りとして空行を出力する。
			out.println();
		}
		out.flush();
	}
	
	/**
	 * VRQ形式の文字列からプロパティを読み込む。
	 * @param strVrq VRQ形式の文字列
	 * @param os 使用しない
	 */
	public void loadVrqString(String strVrq, String os) throws IOException
	{
		// The os argument is unused. The content is merged into the existing sections rather than
		// replacing them.
		BufferedReader in = new BufferedReader(
		                          new StringReader(strVrq) );
		load(in);
	}
}
