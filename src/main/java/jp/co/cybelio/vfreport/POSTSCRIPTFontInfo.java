/*
 * Parses one comma-separated attribute string into the settings a PostScript report writer needs
 * for one font: its name, its style, its encoding, the characters it serves, how it is used
 * (printer, embedded, image, metrics, Type1 encoding vector or glyph IDs) and the font files
 * behind those uses. The constructor clears the defaults, records the assigned ID and hands the
 * string to setAttributes. setAttributes fills the fields by position and builds code-point and
 * encoded-code tables from the character-range text. Callers pick a matching entry with equalsKey,
 * whose three-argument form also asks isInCharRange whether a Unicode code point is covered. The
 * mode flags set during parsing back isValidMode and the isMode and use accessors.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.List;

import jp.co.cybelio.fontfile.postscript.util.EncodeUtil;

/**
 * The class itself has no public setters, so each value reflects either the parsed attribute
 * string or the defaults from initializeDefault.
 */
public class POSTSCRIPTFontInfo {

	/** CVS情報  */
	public final static String cvsid = "$Revision: 8.2 $";


	/**
	 * プリンタを使う
	 */
	public static final String MODE_PRINTER = "PRINTER";

	/**
	 * ファイル内に保持する
	 */
	public static final String MODE_EMBED = "EMBED";

	/**
	 * フォントデータを画像にする
	 */
	public static final String MODE_IMAGE = "IMAGE";

	/**
	 * メトリックスファイルを利用
	 */
	public static final String MODE_METRICS = "METRICS";

	/**
	 * Type1 Encoding ベクタを使う
	 */
	public static final String MODE_TYPE1_ENCODING = "T1ENCODING";

	/**
	 * グリフIDを使う（印字・フォント埋込時）
	 */
	public static final String MODE_GID = "GID";


	/** 定義無し */
	protected static final int MODE_INDEX_UNKNOWN = 0;
	/** プリンタフォント */
	protected static final int MODE_INDEX_PRINTER = 1;
	/** 埋込フォント */
	protected static final int MODE_INDEX_EMBED = 2;
	/** イメージフォント */
	protected static final int MODE_INDEX_IMAGE = 3;
	/** メトリックファイルを使う */
	protected static final int MODE_INDEX_METRICS = 4;
	/** Type1 Encoding ベクタを使う */
	protected static final int MODE_INDEX_TYPE1_ENCODING = 5;
	/** グリフIDを使う */
	protected static final int MODE_INDEX_GID = 6;

	/** Uncodeを示す文字 */
	protected static final String UNICODE_MARK = "U";
	/** UnicodeCodePointを示す文字 */
	protected static final String UNICODE_POINT_MARK = "UP";

	/** 文字コードの始点の文字 */
	public static final String GROUP_START = "[";
	/** 文字コードの終点の文字 */
	public static final String GROUP_END = "]";
	/** 文字コードの区切り文字 */
	public static final String CHAR_SEPARATE = ";";
	/** 文字コードの定義文字 Unicodeの範囲を表す際に使用 */
	public static final String CHAR_RANGE_SEPARATE = "-";
	/** ttc ファイル内のフォントインデックス用区切り文字*/
	public static final String TTC_SEPARATE = ";";
	/** モードの区切り文字*/
	protected static final String MODE_SEPARATE = "+";
	/** モードの区切り文字（正規表現用）*/
	protected static final String MODE_SEPARATE_REG = "\\+";

	/**決定したフォント指定ID*/
	protected int seqId;

	/**フォント名*/
	protected String fontName;
	/**ボールドかどうか*/
	protected boolean bold;
	/**イタリックかどうか*/
	protected boolean italic;
	/**文字コードエンコーディング*/
	protected String encoding;
	/**対象文字文字*/
	protected String charRange;

	/** 文字コード範囲 UnicodeのCodePointで[0][x]-[0][y] のように格納  */
	protected int[][] unicodeCharRanges;
	/** 文字一覧 */
	protected int[] unicodeChars;

	/** 文字コード範囲 EncodingされたCodeで[0][x]-[0][y] のように格納  */
	protected int[][] encodedCharRanges;
	/** 文字一覧 */
	protected int[] encodedChars;


	/** フォント対象モード*/
	protected String mode;

	/** フォント対象フラグ */
	protected boolean[] modeFlag;

	/**プリンタフォントを使用する場合のフォント名*/
	protected String printerFontName;

	/**メトリックスファイルパス*/
	protected String metricsFilePath;

	/**メトリックスファイルPOSTSCRIPTフォント名*/
	protected String metricsFontName;

	/**もしTTCのメトリックファイルの場合のフォントインデックス*/
	protected int metricsCollectionNumber;

	/**埋め込み用フォントファイルパス*/
	protected String embedFilePath;

	/**埋め込み用フォントPOSTSCRIPTフォント名*/
	protected String embedFontName;

	/**もし TTCの埋め込みフォントの場合のフォントインデックス*/
	protected int embedCollectionNumber;

	/**Type1 Font を Encoding ベクタで使う場合のパラメータ*/
	protected String type1EncodingParameter;


	/**
	 * コンストラクタ
	 */
	public POSTSCRIPTFontInfo() {

		// An object built this way keeps seqId 0 and all mode flags false, so isValidMode returns
		// false for it.
		initializeDefault();
	}

	/**
	 * コンストラクタ
	 *
	 * @param id フォント指定ID
	 * @param aIdent 属性文字列（「,」区切り）
	 */
	public POSTSCRIPTFontInfo(int id , String aIdent) {

		// Must run before setAttributes: it allocates modeFlag, which the mode case writes into,
		// and running it afterwards would wipe the parsed values.
		initializeDefault();

		seqId = id;

		// A null or empty aIdent leaves the defaults in place.
		setAttributes(aIdent);
	}

	
	

	/**
	* デフォルト値を初期化
	*/
	protected void initializeDefault() {
		fontName = null;
		encoding = null;
		mode = null;
		// Seven slots, indexed by MODE_INDEX_UNKNOWN (0) through MODE_INDEX_GID (6), all starting
		// false.
		modeFlag = new boolean[7];
		charRange = null;
		unicodeCharRanges = null;
		unicodeChars = null;
		
		printerFontName = null;
		
		metricsFilePath = null;
		metricsFontName = null;
		// -1 means no collection index; it stays so when the path has no ";" or the text after the
		// last ";" is not an integer.
		metricsCollectionNumber = -1;
		
		embedFilePath = null;
		embedFontName = null;
		embedCollectionNumber = -1;
		
		type1EncodingParameter = null;
	}

	
	
	/**
	 * フォント情報が同じかを判断する。
	 * 
	 * @param aFontInfo
	 *            POSTSCRIPTFontInfo フォント情報
	 * @return 同じなら true
	 */
	public boolean equals(POSTSCRIPTFontInfo aFontInfo) {
		// 参照にnullが指定された場合
		if (aFontInfo == null) {
			// falseを返す
			return false;
		}

		//ID比較
		if(seqId != aFontInfo.getSeqId()){
			// Only seqId is compared, so entries parsed from different strings count as equal when
			// they share an ID. The parameter type makes this an overload of Object.equals, so
			// code that calls equals(Object) does not reach it.
			return false;
		}

		return true;
	}

	
	/**
	 * フォント判断に必要な情報が同じかを判断する。
	 * 
	 * @param aFontName　フォント名
	 * @param aEncoding エンコード
	 * @return 同じなら true
	 */
	public boolean equalsKey(String aFontName , String aEncoding) {

		// Name matching ignores case, and an entry whose own fontName is null never matches.
		if( fontName != null && 
			fontName.equalsIgnoreCase(aFontName))
		{
			// An entry without an encoding matches any aEncoding, null included; one with an
			// encoding needs aEncoding to match ignoring case. For example, name "F1" with
			// encoding "SJIS" matches ("f1","sjis") but not ("f1",null).
			if(encoding != null && encoding.length() > 0){
				if( encoding.equalsIgnoreCase(aEncoding) ){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * フォント判断に必要な情報が同じかを判断する。
	 * 
	 * @param aFontName　フォント名
	 * @param aEncoding エンコード
	 * @param unicode Unicode
	 * @return 同じなら true
	 */
	public boolean equalsKey(String aFontName , String aEncoding , int unicode) {

		boolean ret = false;
		
		// Name and encoding are checked first, so the range test runs only for entries that
		// already match on both.
		if(equalsKey(aFontName , aEncoding )){
			if(isInCharRange(unicode)){
				ret = true;
			}
		}

		return ret;
	}
	
	
	/**
	 * この箇所のUnicode文字が対象に入っているかどうかを判定
	 * 
	 * @param c 文字
	 * @return 対象かどうか
	 */
	public boolean isInCharRange(int c) {
		
		boolean ret = false;
		
		// No range text means the entry covers every character.
		if(charRange == null || charRange.length() <= 0){
			ret = true;
		}
		
		//一文字ずつかの判定
		if(ret == false){
			
			// The checks run from cheapest to costliest: single code points, then code-point
			// ranges, then, only if still unmatched, the encoded tables.
			if(unicodeChars != null && unicodeChars.length > 0){
				for(int i=0 ; i<unicodeChars.length ;i++){
					if(c == unicodeChars[i]){
						ret = true;
						break;
					}
				}
			}
		}
		
		//範囲判定
		if(ret == false){
			if(unicodeCharRanges != null && unicodeCharRanges.length > 0){
				for(int i=0 ; i<unicodeCharRanges.length ;i++){
					// A start of -1 comes from text that getUnicodeCodePoint could not parse; such
					// rows never match.
					if(unicodeCharRanges[i][0] != -1 && unicodeCharRanges[i][1] != -1){
						// Both bounds are inclusive: "UP3040-UP309F" is stored as {12352, 12447},
						// and both 12352 and 12447 fall inside.
						if(unicodeCharRanges[i][0] <= c && c <= unicodeCharRanges[i][1] ){
							ret = true;
							break;
						}
					}
				}
			}
		}

		//Encodingしたものでの判定
		if(ret == false){
			// The encoded tables are filled only when an encoding was present at parse time, so c
			// is converted with that same encoding and compared with codes stored in it.
			if( (encodedChars != null && encodedChars.length > 0) || 
				(encodedCharRanges != null && encodedCharRanges.length > 0) 
			)
			{
				
				// Converted once and reused for both the single-code and the range checks.
				int encodedCode = EncodeUtil.GetCodePointEncodedCharCode(encoding ,c);
				
				//一文字ずつかの判定
				if(encodedChars != null && encodedChars.length > 0){
					for(int i=0 ; i<encodedChars.length ;i++){
						if(encodedCode == encodedChars[i] ){
							ret = true;
							break;
						}
					}
				}
				
				//範囲判定
				if(ret == false){
					if(encodedCharRanges != null && encodedCharRanges.length > 0){
						for(int i=0 ; i<encodedCharRanges.length ;i++){
							if(encodedCharRanges[i][0] != -1 && encodedCharRanges[i][1] != -1){
								if(encodedCharRanges[i][0] <= encodedCode && encodedCode <= encodedCharRanges[i][1] ){
									ret = true;
									break;
								}
							}
						}
					}
				}
			}
		}

		return ret;
	}
	
	
	/**
	 * モードが正しい形式かどうか
	 * @return 正しい形式なら true　を返す
	 */
	public boolean isValidMode() {
		
		boolean ret = false;
		
		// Valid means no unrecognised token and at least one of PRINTER, EMBED or GID. For
		// example, "EMBED+METRICS" is valid, "METRICS" alone is not, and "EMBED+FOO" is not
		// because FOO sets the unknown flag.
		if(modeFlag[MODE_INDEX_UNKNOWN] == false 
			&& (modeFlag[MODE_INDEX_PRINTER] || modeFlag[MODE_INDEX_EMBED] || modeFlag[MODE_INDEX_GID] ) )
		{
			ret = true;
		}

		return ret;
	}
	
	
	/**
	 * 一意になるキーを返す
	 * @return Key
	 */
	public String getKey(){
		// Null fields appear as the text "null". Mode, file paths and seqId take no part, so
		// entries that differ only in those share a key.
		return fontName +":" + encoding+ ":" + charRange+ ":" + bold + ":" + italic ;
	}
	
	
	/**
	 * 決定したフォント指定ID
	 * @return 決定したフォント指定ID
	 */
	public int getSeqId() {
		return seqId;
	}

	/**
	 * フォント名
	 * @return フォント名
	 */
	public String getFontName() {
		return fontName;
	}
	
	/**
	 * エンコーディング
	 * @return エンコーディング
	 */
	public String getEncoding() {
		return encoding;
	}
	
	/**
	 * エンコーディングの指定があるかどうか
	 * @return エンコーディングの指定があるかどうか
	 */
	public boolean hasEncoding() {
		boolean ret = false;
		// An empty string counts as no encoding, matching the rule under which equalsKey treats
		// the entry as fitting any encoding.
		if(encoding != null && encoding.length() > 0){
			ret = true;
		}
		return ret;
	}

	/**
	 * 有効文字の範囲
	 * @return 有効文字の範囲
	 */
	public String getCharRange(){
		return charRange;
	}
	
	/**
	 * 文字の範囲の指定があるかどうか
	 * @return 文字の範囲の指定があるかどうか
	 */
	public boolean hasCharRange(){
		boolean ret = false;
		// An empty string counts as no range, the case in which isInCharRange accepts every
		// character.
		if(charRange != null && charRange.length() > 0){
			ret = true;
		}
		return ret;
	}
	
	
	/**
	 * フォントを使うモード情報
	 * @return フォントを使うモード情報
	 */
	public String getMode(){
		return mode;
	}
	/**
	 * プリンタから印字するモードかどうか
	 * @return プリンタから印字するモードかどうか
	 */
	public boolean isModePrinter() {
		return modeFlag[MODE_INDEX_PRINTER];
	}

	/**
	 * フォントファイルイメージから印字するモードかどうか
	 * @return フォントファイルイメージから印字するモードかどうか
	 */
	public boolean isModeEmbed() {
		return modeFlag[MODE_INDEX_EMBED];
	}

	/**
	 * フォントイメージを画像化したものを使用するモードかどうか
	 * @return フォントイメージを画像化したものを使用するモードかどうか
	 */
	public boolean isModeImage() {
		return modeFlag[MODE_INDEX_IMAGE];
	}
	
	/**
	 * メトリックファイルを使用するモードかどうか
	 * @return メトリックファイルを使用するモードかどうか
	 */
	public boolean useMetrics(){
		return modeFlag[MODE_INDEX_METRICS];
	}
	
	/**
	 * Type1Encodingベクタを使用するモードかどうか
	 * @return Type1Encodingベクタを使用するモードかどうか
	 */
	public boolean useType1Encoding(){
		return modeFlag[MODE_INDEX_TYPE1_ENCODING];
	}
	
	/**
	 * グリフIDを使用するモードかどうか
	 * @return グリフIDを使用するモードかどうか
	 */
	public boolean isModeGID(){
		return modeFlag[MODE_INDEX_GID];
	}
	
	/**
	 * ボールドのフォントイメージが必要かどうか
	 * @return ボールドのフォントイメージが必要かどうか
	 */
	public boolean isBold() {
		return bold;
	}

	/**
	 * イタリックのフォントイメージが必要かどうか
	 * @return イタリックのフォントイメージが必要かどうか
	 */
	public boolean isItalic() {
		return italic;
	}

	/**
	 * プリンタフォント名
	 * @return プリンタフォント名
	 */
	public String getPrinterFontName() {
		return printerFontName;
	}

	/**
	 * メトリックファイルパス
	 * @return メトリックファイルパス
	 */
	public String getMetricsFilePath() {
		return metricsFilePath;
	}
	
	/**
	 * メトリックファイルPOSTSCRIPTフォント名
	 * @return メトリックファイルPOSTSCRIPTフォント名
	 */
	public String getMetricsFontName() {
		return metricsFontName;
	}
	
	/**
	 * TTCのメトリックファイルの場合のフォントインデックス
	 * @return TTCのメトリックファイルの場合のフォントインデックス
	 */
	public int getMetricsCollectionNumber() {
		// Stays -1 unless the metrics path ended in ";" followed by an integer.
		return metricsCollectionNumber;
	}
	
	/**
	 * メトリックファイル情報 "ファイルパス,フォント名"
	 * @return メトリックファイル情報 "ファイルパス,フォント名"
	 */
	public String getMetricsFileInfo() {
		// Null parts are rendered as "null". For the path "a.ttc;1" this gives "a.ttc,1", because
		// the text after the ";" was stored as the font name.
		return metricsFilePath+","+metricsFontName;
	}
	
	/**
	 * 埋め込み用フォントファイルパス
	 * @return 埋め込み用フォントファイルパス
	 */
	public String getEmbedFilePath() {
		return embedFilePath;
	}
	
	/**
	 * 埋め込み用フォントPOSTSCRIPTフォント名
	 * @return 埋め込み用フォントPOSTSCRIPTフォント名
	 */
	public String getEmbedFontName() {
		return embedFontName;
	}
	
	/**
	 * TTCの埋め込みフォントの場合のフォントインデックス
	 * @return TTCの埋め込みフォントの場合のフォントインデックス
	 */
	public int getEmbedCollectionNumber() {
		// Stays -1 unless the embed path ended in ";" followed by an integer.
		return embedCollectionNumber;
	}
	
	/**
	 * 埋め込みフォントファイル情報 "ファイルパス,フォント名"
	 * @return 埋め込みフォントファイル情報 "ファイルパス,フォント名"
	 */
	public String getEmbedFileInfo() {
		// Built like getMetricsFileInfo, from the split embed path and the text after its last
		// ";".
		return embedFilePath+","+embedFontName;
	}
	
	/**
	 * Type1Encodingモードの場合のType1Encodingベクタのパラメータ情報
	 * @return Type1Encodingベクタのパラメータ情報
	 */
	public String getType1EncodingParameter() {
		// Stored unparsed, taken from the eighth word, or the ninth when a style word is present.
		return type1EncodingParameter;
	}
	

	/**
	 * 属性情報文字列からオブジェクトのセットアップを行う。
	 * @param aIdent 属性文字列（「,」区切り）
	 */
	protected void setAttributes(String aIdent) {
		// 属性文字列が無ければ何もしない
		if (aIdent == null || aIdent.length() <= 0) {
			// 何もしない
			return;
		}

		//「,」で分割
		String[] words = aIdent.split(",");

		String wordWK = null;
		String range = null;
		String[] split = null;	
		
		
		int sp = 0;
		
		// Each word is trimmed and loses one double quote at each end before its position is read.
		// Split never yields null elements, so the null test only guards.
		for( int i = 0 ; i < words.length ; i++){
			if(words[i] == null) continue;
			words[i] = words[i].trim();
			
			//「"」があれば削除(EXCEL用)
			if( words[i].length() > 0 && words[i].charAt(words[i].length()-1) == '"'){
				words[i] = words[i].substring(0,words[i].length()-1);
			}
			if( words[i].length() > 0 && words[i].charAt(0) == '"'){
				words[i] = words[i].substring(1);
			}
			
			//解析開始
			if(i == 1 ){
				// Only the second word can be a style; it is matched case-insensitively against
				// bold, italic and bolditalic.
				wordWK = words[i].toLowerCase();
				
				if(wordWK.equals("bold") ||
					wordWK.equals("italic")  || 
					wordWK.equals("bolditalic")  
				)
				{
					
					if(wordWK.equals("bolditalic")){
						bold = true;
						italic = true;
					}else if( wordWK.equals("bold")){
						bold = true;
					}else if (wordWK.equals("italic")){
						italic = true;
					}
					
					// sp shifts every later word back by one, so "F1,bold,SJIS" puts SJIS in case
					// 1, just like "F1,SJIS". Any other second word is read as the encoding.
					sp = 1;
					continue;
				}
			}
			
			// Positions after the shift: 0 name, 1 encoding, 2 character range, 3 mode, 4 printer
			// font name, 5 metrics path, 6 embed path and 7 Type1 parameter; words past these are
			// ignored.
			switch(i - sp){
				case 0:
					//FontName
					fontName = words[i];
					break;
				case 1:
					//Encoding
					encoding = words[i];
					break;
				case 2:
					//CharRange
					charRange = words[i];
					
					List rangeList = new ArrayList();
					List unicodeCharList = new ArrayList();
					List encodedRangeList = new ArrayList();
					List encodedCharList = new ArrayList();
					
					
					// Entries are separated by ";" because the whole attribute string was already
					// split on ",".
					split = charRange.split(CHAR_SEPARATE);
					for( int j = 0 ; j < split.length ; j++){
						split[j] = split[j].trim();
						if(split[j].length() > 0){
							
							//「U」「UP」があることのチェック
							split[j] = split[j].toUpperCase();
							
							// The encoding word is parsed before this one, which matters because
							// it decides the routing. With an encoding set, an entry without a U
							// or UP prefix is a code in that encoding and goes to the encoded
							// lists; otherwise it is Unicode. An entry containing "-" is a range.
							// For example, with an encoding set, "UP20-UP7E;A" yields one Unicode
							// range and one encoded single.
							if(encoding != null && encoding.length() > 0 
								&& split[j].startsWith(UNICODE_POINT_MARK) == false 
								&& split[j].startsWith(UNICODE_MARK) == false )
							{
								//これで「U」を含んだものは無くなる
								if(split[j].indexOf(CHAR_RANGE_SEPARATE) >= 0){
									encodedRangeList.add(split[j]);
								}else{
									encodedCharList.add(split[j]);
								}
							}else{
								if(split[j].indexOf(CHAR_RANGE_SEPARATE) >= 0){
									rangeList.add(split[j]);
								}else{
									unicodeCharList.add(split[j]);
								}
							}
						}
					}
					
					if(unicodeCharList.size() > 0){
						unicodeChars = new int[unicodeCharList.size()];
						range = null;
						for( int j = 0 ; j < unicodeCharList.size() ; j++){
							range = (String)unicodeCharList.get(j);
							// Text that fails to parse becomes -1, which no valid code point
							// equals.
							unicodeChars[j] = getUnicodeCodePoint(range);
						}
					}
					
					if(rangeList.size() > 0){

						// Each row holds {start, end}. split("-") drops trailing empty parts, so
						// "UP41-" yields one part and its end falls to the else branch that stores
						// 0.
						unicodeCharRanges = new int[rangeList.size()][2];
						range = null;
						split = null;
						for( int j = 0 ; j < rangeList.size() ; j++){
							range = (String)rangeList.get(j);
							split = range.split(CHAR_RANGE_SEPARATE);
							unicodeCharRanges[j][0] = -1;
							if(split != null && split.length > 0 && split[0] != null ){
								split[0] = split[0].trim();
								if(split[0].length() <= 0 ){
									//0からの範囲とする
									unicodeCharRanges[j][0] = 0;
								}else{
									// An empty start, as in "-UP7E", is stored as 0.
									unicodeCharRanges[j][0] = getUnicodeCodePoint(split[0]);
								}
							}else{
								//0からの範囲とする
								unicodeCharRanges[j][0] = 0;
							}
							
							// The end stays -1 when its prefix form does not match the start ("UP"
							// with "UP", "U" with "U", bare with bare, an empty start with any
							// form), and isInCharRange skips any range with a -1 end.
							unicodeCharRanges[j][1] = -1;
							if(split != null && split.length > 1 && split[1] != null ){
								split[1] = split[1].trim();
								if(split[1].length() <= 0){
									//終了コードを設定しない場合は0
									unicodeCharRanges[j][1] = 0;
								}else{
									//ただし「U」が先頭にある場合は同じ形式にする
									if(split[0].startsWith(UNICODE_POINT_MARK)){
										if(split[1].startsWith(UNICODE_POINT_MARK)){
											unicodeCharRanges[j][1] = getUnicodeCodePoint(split[1]);
										}
									}else if(split[0].startsWith(UNICODE_MARK)){
										if(split[1].startsWith(UNICODE_POINT_MARK)){
											//do nothing
										}else if(split[1].startsWith(UNICODE_MARK)){
											unicodeCharRanges[j][1] = getUnicodeCodePoint(split[1]);
										}
									}else{
										if(split[0].length() <= 0){
											// With an empty start the end may take any form, so
											// "-UP7E" becomes the range from 0 to 126.
											unicodeCharRanges[j][1] = getUnicodeCodePoint(split[1]);
										}else if(split[1].startsWith(UNICODE_POINT_MARK)){
											//do nothing
										}else if(split[1].startsWith(UNICODE_MARK)){
											//do nothing
										}else{
											// A bare start with a bare end: both go through the
											// unprefixed path of getUnicodeCodePoint.
											unicodeCharRanges[j][1] = getUnicodeCodePoint(split[1]);
										}
									}
								}
							}else{
								//終了コードを設定しない場合は0
								unicodeCharRanges[j][1] = 0;
							}
						}
					}
					
					
					
					if(encodedCharList.size() > 0){

						encodedChars = new int[encodedCharList.size()];
						range = null;
						for( int j = 0 ; j < encodedCharList.size() ; j++){
							range = (String)encodedCharList.get(j);
							// The routing already required a non-empty encoding, so getCharCode
							// takes its EncodeUtil.GetCharCode path here.
							encodedChars[j] = getCharCode(encoding , range);
						}
					}
					
					if(encodedRangeList.size() > 0){

						encodedCharRanges = new int[encodedRangeList.size()][2];
						range = null;
						split = null;
						for( int j = 0 ; j < encodedRangeList.size() ; j++){
							range = (String)encodedRangeList.get(j);
							split = range.split(CHAR_RANGE_SEPARATE);
							// A start with a U or UP prefix never reaches this list, because such
							// entries were routed to the Unicode lists; only the end can carry a
							// prefix.
							encodedCharRanges[j][0] = -1;
							if(split != null && split.length > 0 && split[0] != null ){
								split[0] = split[0].trim();
								if(split[0].length() <= 0 ){
									//0からの範囲とする
									encodedCharRanges[j][0] = 0;
								}else{
									encodedCharRanges[j][0] = getCharCode(encoding , split[0]);
								}
							}else{
								//0からの範囲とする
								encodedCharRanges[j][0] = 0;
							}
							
							encodedCharRanges[j][1] = -1;
							if(split != null && split.length > 1 && split[1] != null ){
								split[1] = split[1].trim();
								if(split[1].length() <= 0){
									//終了コードを設定しない場合は0
									encodedCharRanges[j][1] = 0;
								}else{
									//ただし「U」が先頭にある場合は同じ形式にする
									if(split[1].startsWith(UNICODE_POINT_MARK)){
										//do nothing
									}else if(split[1].startsWith(UNICODE_MARK)){
										//do nothing
									}else{
										// An end carrying a U or UP prefix is left at -1, so
										// isInCharRange skips that range.
										encodedCharRanges[j][1] = getCharCode(encoding , split[1]);
									}
								}
							}else{
								//終了コードを設定しない場合は0
								encodedCharRanges[j][1] = 0;
							}
						}
					}
					
					
					break;
				case 3:
					//Mode
					mode = words[i].toUpperCase();
					
					// Flags are cleared first so that only tokens in this word count. An empty
					// mode word splits into one empty token and sets the unknown flag.
					for( int j = 0 ; j < modeFlag.length ; j++ ){
						modeFlag[j] = false;
					}
					
					// The "+" must be escaped because split takes a regular expression. Tokens are
					// trimmed and compared with the uppercase constants after the whole word was
					// uppercased, so "embed + metrics" sets EMBED and METRICS.
					split = mode.split(MODE_SEPARATE_REG);
					for( int j = 0 ; j < split.length ; j++ ){
						split[j] = split[j].trim();
						
						if( MODE_PRINTER.equals(split[j]) ){
							modeFlag[MODE_INDEX_PRINTER] = true;
						}else if( MODE_EMBED.equals(split[j]) ){
							modeFlag[MODE_INDEX_EMBED] = true;
						}else if( MODE_IMAGE.equals(split[j]) ){
							modeFlag[MODE_INDEX_IMAGE] = true;
						}else if( MODE_METRICS.equals(split[j]) ){
							modeFlag[MODE_INDEX_METRICS] = true;
						}else if( MODE_TYPE1_ENCODING.equals(split[j]) ){
							modeFlag[MODE_INDEX_TYPE1_ENCODING] = true;
						}else if( MODE_GID.equals(split[j]) ){
							modeFlag[MODE_INDEX_GID] = true;
						}else{
							// Any unrecognised token sets flag 0, which makes isValidMode false
							// even when valid tokens are also present.
							modeFlag[MODE_INDEX_UNKNOWN] = true;
						}
					}
					
					
					break;
				case 4:
					//PrinterFontName
					printerFontName = words[i];
					break;
				case 5:
					//MetricsFilePath
					metricsFilePath = words[i];
					
					if(metricsFilePath != null 
						&& metricsFilePath.lastIndexOf(TTC_SEPARATE) >= 0 )
					{
						// The text after the last ";" is split off: "fonts/a.ttc;2" gives path
						// "fonts/a.ttc", font name "2" and collection number 2, while "x.ttc;Abc"
						// keeps -1 as the number and "Abc" as the name.
						metricsFontName = metricsFilePath.substring(
								(metricsFilePath.lastIndexOf(TTC_SEPARATE) + 1));
						metricsFilePath = 
							metricsFilePath.substring(0,metricsFilePath.lastIndexOf(TTC_SEPARATE)).trim();
						
						if(metricsFontName != null){
							metricsFontName = metricsFontName.trim();
							try{
								// A parse failure is swallowed, and the number keeps its -1 from
								// initializeDefault.
								metricsCollectionNumber = Integer.parseInt(metricsFontName);
							}catch(Exception e){
								//do nothing
							}
						}
					}
					
					break;
				case 6:
					//EmbedFilePath
					embedFilePath = words[i];
					
					if(embedFilePath != null 
						&& embedFilePath.lastIndexOf(TTC_SEPARATE) >= 0 )
					{
						// Same split as the metrics path, applied to the embedded font file.
						embedFontName = embedFilePath.substring(
								(embedFilePath.lastIndexOf(TTC_SEPARATE) + 1));
						embedFilePath = 
							embedFilePath.substring(0,embedFilePath.lastIndexOf(TTC_SEPARATE)).trim();
						
						if(embedFontName != null){
							embedFontName = embedFontName.trim();
							try{
								embedCollectionNumber = Integer.parseInt(embedFontName);
							}catch(Exception e){
								//do nothing
							}
						}
					}
					
					break;
				case 7:
					//Type1Encodingパラメータの指定のパラメータ
					type1EncodingParameter = words[i];
					
					break;
				default:
					//やることなし
					break;
			}
		}

	}
	
	
	/**
	 * 指定した文字の指定したエンコードの文字コード値を取得
	 * @param enc エンコード
	 * @param c 文字
	 * @return コード値
	 */
	protected int getCharCode(String enc , String c) {
		
		// With an encoding the code comes from EncodeUtil.GetCharCode; without one, from
		// getUnicodeCodePoint, which returns -1 on failure.
		int ret = -1;
		
		if(enc != null && enc.length() > 0){
			ret = EncodeUtil.GetCharCode(enc,c);
		}else{
			ret = getUnicodeCodePoint(c);
		}
		
		return ret;
	}

	/**
	 * Unicodeの値を取得
	 * @param aUnicodeStr Unicode文字(16進数なら「UP」+「FFFF」,文字なら「U」+1文字)
	 * @return Unicodのコード値
	 */
	protected int getUnicodeCodePoint(String aUnicodeStr){
		int ret = -1;
		try{
			if(aUnicodeStr != null){
				String codePointText = aUnicodeStr;
				// "UP" also starts with "U", so this test must come first; otherwise "UP3042"
				// would lose only the "U" and the remaining "P3042" would be handed on.
				if(aUnicodeStr.startsWith(UNICODE_POINT_MARK)){
					// Hexadecimal digits: "UP3042" gives 12354. A NumberFormatException is caught
					// below and leaves -1.
					ret = Integer.parseInt(aUnicodeStr.substring(UNICODE_POINT_MARK.length()),16);
				}else{
					if(aUnicodeStr.startsWith(UNICODE_MARK)){
						// A "U" mark is only stripped; the rest, like text with no mark at all, is
						// resolved by EncodeUtil.GetUnicodeCodePoint.
						codePointText = aUnicodeStr.substring(UNICODE_MARK.length());
					}
					ret = EncodeUtil.GetUnicodeCodePoint(codePointText);
				}
			}
		}catch(Exception e){
			//do nothing
		}
		// Returns -1 for null input or when any step throws.
		return ret;
	}

}
