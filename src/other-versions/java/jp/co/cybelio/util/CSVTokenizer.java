package jp.co.cybelio.util;

import java.util.NoSuchElementException;

/**
 * 文字列をCSVずつ分離するタスクを担うクラスです。<br>
 * 区切られた文字列は切り離されます。
 * @see     java.util.StringTokenizer
 *
 */
public class CSVTokenizer {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	//----------------------------------------
	// static final 定数定義
	//----------------------------------------
	/** 区切りのデフォルト値 */
	private final static char DEFAULT_SEPARATOR = ',';
	/** 引用符のデフォルト値 */
	private final static char DEFAULT_QUOTE  = '\"';
	/** 文字が見つからなかったときの返り値 */
	private static final int NOT_FOUND = -1;

	//----------------------------------------
	// private変数
	//----------------------------------------
	/** 解析対象の文字列 */
	private  String lineStr = null;
	/** 区切り文字 */
	private  char separator;
	/** 引用符*/
	private  char quote;
	/** 現在のポインタ */
	private  int presentPos = 0;
	/** 最大ポインタ */
	private  int posMax = 0;

	//----------------------------------------
	// コンストラクタ
	//----------------------------------------

	/**
	 * CSV形式の文字列からCSV形式のデータ1つずつを
	 * 分離、切り出しするこのアルゴリズムを動かすためのコンストラクタ<br>
	 * @param csvLine		CSV形式の文字列
	 */
	public CSVTokenizer(String csvLine){

		try{
			init(csvLine, this.DEFAULT_SEPARATOR);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * CSV形式の文字列からCSV形式のデータ1つずつを
	 * 分離、切り出しするこのアルゴリズムを動かすためのコンストラクタ<br>
	 * 区切り文字指定可能
	 * @param csvLine      CSV形式の文字列
	 * @param separator    区切り文字
	 */
	public CSVTokenizer(String csvLine, char separator){

		try{
			init(csvLine, separator);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * CSV形式の文字列をチェックし、区切られた文字の数を数えます
	 * @return     int  フィールド数
	 */
	public int countTokens(){
		return countFields(this.lineStr);
	}

	/**
	 * アルゴリズムをもとにCSV形式の文字列をカットする。
	 * カットした部分を返り値として受け取る。
	 * @return     String  切り出される，1つのCSV文字データ。
	 * @throws     NoSuchElementException 次要素が無い場合。
	 */
	public String nextToken() throws NoSuchElementException{
		// Tokens are cut at separators outside quotes, then fixField strips quotes; an empty field
		// comes back as null, not "".
		StringBuilder result;
		int currentPos = this.presentPos;

		try{
			// データチェック
			if(this.presentPos >= this.posMax){
				throw new NoSuchElementException();
			}

			// 指定された区切り文字、引用符のもと、次の"区切り文字１つ"の到達位置を調べます。
			this.presentPos = searchNextSeparator(this.lineStr, currentPos);

			// まだ次の区切りが無い場合は、指定された文字列を終点まで
			if(this.presentPos == -1)
				this.presentPos = this.posMax;

			// 区切り文字の手前までの文字を切り出します。
			result = new StringBuilder(this.presentPos - currentPos);
			while(currentPos < this.presentPos){
				char c = lineStr.charAt(currentPos++) ;
				result.append(c);
			}
			// 区切り文字分を、ポインタをすすめる。
			this.presentPos++;

			// 余分な文字を取り除きます。(一次切り）
			return fixField(result.toString());

		}catch(NoSuchElementException e){
			throw e;
		}
	}

	/**
	 * 渡された文字列をCSV引用符でくくります。
	 * @param  data     CSV形式の文字データ
	 * @return String   CSV企画に則って引用符でくくった文字列
	 */
	public String enQuoteCSV(String data){

		//文字数を読み込む
		int dataLength = data.length();

		// Only a double quote or a comma triggers quoting, even when this tokenizer was built with
		// another separator.
		if((data.indexOf('"') < 0) &&
                 (data.indexOf(',') < 0))
			return data;

		// 文字列ビルダー生成
		StringBuilder sb = new StringBuilder();
		sb.append('\"'); // 引用符を書き込む
		for(int i = 0; i < dataLength; i++){
			char c = data.charAt(i) ;
			if (c == '\"'){
				// 途中の引用符は引用符２回に変更して書き込む
				sb.append(c);sb.append(c);
			}
			else{
				sb.append(c);
			}
		}
		sb.append('\"'); // 引用符を書き込む
		return sb.toString();
	}

	/**
	 * 次の要素があるか否かを評価するメソッド
	 * @return     boolean  次の要素があるか否か。
	 */
	public boolean hasMoreTokens(){
		// 現在位置が－１または、読み取り最終位置以上なら，
		// 次文字無し
		if (this.presentPos == -1 || this.presentPos >= this.posMax)
			return false;
		return true;
	}

	/**
	 * このリードモードオブジェクトの文字列表現を返します。
	 * @return     このリードモードオブジェクトの文字列表現。
	 */
	public String toString(){
		return "CSVTokenizer(" + this.lineStr + ")";
	}

	//------------------------------------------------------
	// 内部メソッド
	//------------------------------------------------------
	/**
	 * 変数の初期化
	 * @param  csvLine   割り振るCSV文字列
	 * @param  separator 区切り文字
	 */
	private void init(String csvLine, char separator){
		this.lineStr = csvLine;
		this.separator = separator;
		this.quote = this.DEFAULT_QUOTE;
		this.presentPos = 0;
		// csvLine must not be null; a NullPointerException here is caught in the constructor and
		// printed, leaving lineStr null and posMax 0, so hasMoreTokens is false.
		this.posMax = csvLine.length();
	}

	/**
	 * 取り出されたCSV形式の文字データについて
	 * 余分な引用符、二重引用符を修正、削除
	 * @param  data CSV形式の文字データ
	 * @return String   整理されたCSV企画に則った文字データ
	 */
	private String fixField(String data){

		// Each run of two quotes yields one quote and lone quotes are dropped, so "a""b" with its
		// outer quotes gives a"b.
		int quoteCount = 0;
		StringBuilder result = new StringBuilder();

		// データサイズゼロ、Nullを弾く
		if(data.equals(null) | data.equals(""))
			return null;

		// 先頭アドレスから検索位置
		for(int c = (data.charAt(0) == this.quote) ? 1 : 0; c < data.length(); c++){
			char pc = data.charAt(c);
			if(pc == this.quote){
				if(++quoteCount == 2){
					result.append(pc) ;
					quoteCount = 0; // リセット
					continue;
				}
			}
			else{
				result.append(pc) ;	//今の文字が引用符でない場合書き込み処理
				quoteCount = 0; // リセット
				continue;
			}
		}

		// 完成文字列を返す。
		return result.toString();
	}

	/**
	 * CSV形式の文字列をチェックし、区切られた文字の数を数えます
	 * @param  str          解析したい文字列
	 * @return int i        区切られた文字の数。(区切り文字数＋１)
	 */
	private int countFields(String str){
		// An empty string gives -1 instead of 1; "a,b" gives 2 and "a,\"b,c\"" gives 2 because the
		// quoted comma is skipped.
		int nday = - 1, c = 0;

		// データサイズゼロ、Nullを弾く
		if(str.equals(null) | str.equals(""))
			return nday;

		for(int p = 0 ; (p = searchNextSeparator(str, p)) != -1 ; c++)
			p = p + 1;
		return c + 1;
	}

	/**
	 * 指定された区切り文字、引用符のもと、次の"区切り文字１つ"の到達位置を調べる簡素化メソッド
	 * 引用符文字はこのクラスの変数が自動処理します。(特にどの引用符が使用されているかはあまり重要ではないため)<br>
	 * 例<br><br>
	 * "AA","BB","CC" を"を「引用符」、，を「区切り文字」として、このメソッドすると<br><br>
   * searchNextSeparator("AA","BB","CC", 0)としたら... 結果は「4」 。
	 *
	 * @param  str          解析したい文字列
	 * @param  currentPos   検索位置、ポインタ
	 * @return current position 区切り文字の到達位置を返す
	 */
	private int searchNextSeparator(String str, int currentPos){
		// Every quote character flips the state, so a doubled quote inside a field leaves quoting
		// on and separators after it still count as text.
		boolean quoted = false;

		if(str == null) {
			return -1;
		}

		// 先頭アドレスから検索位置
		for(int p = currentPos ; p < str.length() ; p++){
			char cF = str.charAt(p) ;

			if(cF == this.quote)
				quoted = !quoted ;
			else if((cF == this.separator) && (quoted == false)){
				return p;
			}
		}

		// ヒット無しの場合。
		return NOT_FOUND;
	}
}
