package jp.co.cybelio.util;

import java.util.NoSuchElementException;

/**
 * CSVのトークナイザ<br>
 * CSV(Comma Separated Value)のトークナイザ
 * <p>
 * 
 * 
 */
public class CSVTokenizer {
    /** CVSID */
	public static final String cvsid =  "$Revision: 8.0 $";
	private static final int DEFAULT_SEPARATOR = ',';
	private static final int DEFAULT_QUOTE = '"';
	private static final int NOT_FOUND = -1;

	// 読み込まれたCSVの1行分 / CSV 1-line Buffer 
	private String lineStr = null;	// 読み込み行 / read line str 
	private int separator;			// セパレータ文字 / separator character
	private int quote;				// クォートキャラクタ / quote character
	private int presentPos = 0;		// 現在のカーレットの位置 / current carlet position
	private int posMax = 0;			// 最大のカーレットの位置 / carlet position of max

	/**
	 * コンストラクタ(CSV 1行のデータを読み込み、トークナイザを構築)
	 * @param inLine CSV 1行のデータ
	 * 
	 * construct with CSV a line.(You have to separate it into fields)
	 * @param inLine csv a line
	 */
	public CSVTokenizer(String inLine) {
		try {
		    init(inLine, DEFAULT_SEPARATOR);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * コンストラクタ
	 * @param inLine   CSV 1行のデータ
	 * @param separator セパレータ文字 ( , など )
	 * 
	 * construct with CSV a line.(You have to separate it into fields)
	 * @param inLine csv a line
	 * @param separator separator character between each fields
	 */
	public CSVTokenizer(String inLine, char separator) {
		try {
		    init(inLine, separator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 行全体のトークン数を数えます
	 * @return トークン数 ( 空の行ならば -1 )
	 *
	 * count the number of tokens in the line
	 * @return the number of tokens
	 */
	public int countTokens() {
	    return countFields(lineStr);
	}

	/**
	 * 次に CSV の 1行から取得しておいたカラムのデータを取り出します。
	 * @return csvから1つ分に分けられたトークン文字列
	 * @throws NoSuchElementException トークンが残っていない場合
	 * 
	 * get next token from field data
	 * @return the next token string in the CSV data.
	 */
	public String nextToken() 	throws NoSuchElementException {
		// カレントポジションが最後の位置なら例外発生

		if (presentPos >= posMax) {
			throw new NoSuchElementException();
		}

		final int startWord = presentPos;
		// Separators inside quotes are skipped, so a quoted field with commas stays one token.
		presentPos = searchNextSeparator(lineStr, presentPos);

		// 次の区切りがない場合（行の最後まで）
		if (presentPos == NOT_FOUND)	{
			presentPos = posMax;
		}

		// 区切って返すString
		StringBuilder fieldBuf = new StringBuilder(presentPos - startWord);
		for (int i = startWord; i < presentPos;)	{
			final int codepoint = Character.codePointAt(lineStr, i); // 現在位置のcodepoint
			i += Character.charCount(codepoint);
			fieldBuf.appendCodePoint(codepoint);
		}
		// セパレータ分-位置を進める
		presentPos++;
		// An empty field between two separators comes back as null, not "".
		return fixField(fieldBuf.toString());
	}
	
	/**
	 * セパレータ等を含む文字列を囲み文字（クォート）で囲んで、クォートも変換する
	 * 
	 * @param orgData 元データ文字列
	 * @return クォート囲みした文字列
	 */
	public String enQuoteCSV(String orgData) {
		String retData = null;

		// セパレータ、クォートを含まない場合は変換不要
		if (orgData.indexOf(DEFAULT_QUOTE) < 0 && orgData.indexOf(DEFAULT_SEPARATOR) < 0)	{
			return orgData;
		}
    		
		StringBuilder enQuoted = new StringBuilder();

		// セパレータを含む文字列は、囲み文字（デフォルトは"）で囲む
		enQuoted.appendCodePoint(DEFAULT_QUOTE);

		// 実際の変換
		for (int i = 0; i < orgData.length();)
		{
			// 現在位置のcodepoint
			final int codepoint = Character.codePointAt(orgData, i); 
			i += Character.charCount(codepoint);
			
			if (codepoint == quote) {
				// クォートキャラクタは、2回重ねる
				enQuoted.appendCodePoint(codepoint);
				enQuoted.appendCodePoint(codepoint);
			} else {
				enQuoted.appendCodePoint(codepoint);
			}
		}
		enQuoted.appendCodePoint(DEFAULT_QUOTE);
		
		retData = enQuoted.toString();
		
		return retData;
	}

	/**
	 * ストリームにトークンがまだあるかどうか
	 * @return トークンが残っていれば、trueそうでなければ、false
	 * 
	 * tells whether more tokens available in stream.
	 * @return true if more tokens available.
	 */
	public boolean hasMoreTokens() {
		if (presentPos == NOT_FOUND | presentPos >= posMax)	{
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "CSVTokenizer(" + lineStr + ")";
	}

	/**
	 * 初期化
	 * @param inLine   CSV 1行のデータ
	 * @param separator セパレータ文字 ( , など )
	 */
	private void init(String inLine, int separator) {
		lineStr = inLine;
		this.separator = separator;
		quote = DEFAULT_QUOTE;
		presentPos = 0;

		// A null line throws here; the constructors print the trace and leave the tokenizer with
		// no tokens.
		posMax = inLine.length();
	}

	/**
	 * 囲み文字を除去する
	 * @param inField CSV 1セルの文字列
	 * @return 囲み文字を除去した文字列 ( 空文字列ならば null )
	 */
	private String fixField(String inField)
	{
		int countQuote = 0;
		StringBuilder fieldBuf = new StringBuilder();
		if (inField.equals(null) | inField.equals("")) {
			return null;
		}

		// 1区切りデータに \" があった場合、下のif文処理
		for (int i = (inField.charAt(0) == quote) ? 1 : 0; i < inField.length();)	{
			// codepoint 取得
			final int codepoint = Character.codePointAt(inField, i); 
			i += Character.charCount(codepoint);
			
			// Each pair of quotes yields one quote and lone quotes are dropped: "a""b" gives a"b.
			if (codepoint == quote)	{
				if (++countQuote == 2)	{
					fieldBuf.appendCodePoint(codepoint);
					countQuote = 0;
				}
			}else {
				fieldBuf.appendCodePoint(codepoint);
				countQuote = 0;
			}
		}

		return fieldBuf.toString();
	}

	/**
	 * CSV 1行内のセルの数の取得
	 * @param one CSV 一行の文字列
	 */
	private int countFields(String one)
	{
		int count = 0;
		int next = 0;
		int pos = 0;
		// Returns -1 for an empty line; a line of "a,b" counts 2 and "a," also counts 2.
		if (one.equals(null) | one.equals("")) {
			return -1;
		}

		while ((pos = searchNextSeparator(one, next)) != NOT_FOUND) {
			next = pos + 1;
			count++;
		}

		return count + 1; // セパレータの数+1が、フィールドの数
	}

	/**
	 * 囲み文字の外にある次のセパレータの位置を探す
	 * @param one CSV 一行の文字列
	 * @param start 検索開始位置
	 * @return セパレータの位置 ( 見つからなければ -1 )
	 */
	private int searchNextSeparator(String one, int start)
	{
		boolean isInQuote = false;

		if (one == null) {
			return -1;
		}

		for (int i = start; i < one.length();)	{
			// codepoint 取得
			final int codepoint = Character.codePointAt(one, i); 
			
			if (codepoint == quote) {
				isInQuote = !isInQuote;

			} else if (codepoint == separator && !isInQuote) {
				// セパレータが来たら位置を返す
				return i;
			}
			i += Character.charCount(codepoint);
		}

		return -1;
	}
}
