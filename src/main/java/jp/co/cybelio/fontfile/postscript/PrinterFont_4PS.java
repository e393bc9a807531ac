/*
 * Builds PostScript text for a printer-resident font. getPrinterFontName gives the font name, with
 * the encoding name appended when the encoding supplies glyph names. getPrinterFontRedefine calls
 * it to get the name for a one-time program that copies the base font dictionary with a new
 * Encoding array. getPrinterFontCharCodeBytes asks the encoding mapping for the bytes to show. The
 * isRedefined map is shared state: each printer font name produces its program only on the first
 * request. setFontName should run first, because both name methods read fontName.
 */
package jp.co.cybelio.fontfile.postscript;

import java.util.HashMap;
import java.util.TreeMap;

import jp.co.cybelio.fontfile.postscript.encode.EncodingMapping;

/**
 * Adobe Base14フォント情報クラス
 * 
 */
public class PrinterFont_4PS {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.0 $";

	/** フォント名 */
	protected String fontName = null;

	/** フォントリドファイン済みフラグ */
	protected HashMap isRedefined = new HashMap();

	/**
	 * コンストラクタ
	 */
	public PrinterFont_4PS() {
		return;
	}

	/**
	 * フォント名設定
	 * 
	 * @param name フォント名
	 */
	public void setFontName(String name) {
		this.fontName = name;
		return;
	}

	/**
	 * プリンタフォント名取得
	 * 
	 * @param verticalWriting 縦書き判定(未使用)
	 * @param encode エンコーディング
	 * 
	 * @return プリンタフォント名
	 */
	public String getPrinterFontName(boolean verticalWriting, EncodingMapping encode) {
		// Without an encoding, or with one that has no character IDs, the bare name is used; e.g.
		// "Helvetica" with encoding name "MyEnc" becomes "Helvetica-MyEnc".
		String result = this.fontName;
		if (encode != null && encode.hasEncodeCharId() == true) {
			result = this.fontName + "-" + encode.getEncodeName();
		}
		return result;
	}

	/**
	 * テキスト表示時のプリンタフォント登録コマンドを返却します。
	 * 
	 * @param verticalWriting 縦書き判定(未使用)
	 * @param encode エンコーディング
	 * 
	 * @return プリンタフォント登録コマンド
	 */
	public String getPrinterFontRedefine(boolean verticalWriting, EncodingMapping encode) {
		// Stays null when encode is null, when it has no character IDs, or when this instance has
		// already emitted the program for that name.
		String result = null;

		if (encode != null && encode.hasEncodeCharId() == true) {
			String printerFontName = getPrinterFontName(verticalWriting, encode);
			// isRedefined serves as a set of printer font names, so the caller must write out the
			// first non-null result.
			if (this.isRedefined.get(printerFontName) == null) {
				StringBuilder redefineValue = new StringBuilder();
				StringBuilder encodingValue = new StringBuilder();

				// 使用している文字コードとエンコーディング名を取得し、Encodingの不要な置き換えを実施する
				TreeMap charCodeMap = encode.getEncodeCodeAndCharIds();
				// If the map is null or empty, no Encoding entry is written, and the forall below
				// already drops the original Encoding.
				if (charCodeMap != null && charCodeMap.size() > 0) {
					encodingValue.append("/Encoding");
					encodingValue.append(" ");
					encodingValue.append("256 array");
					encodingValue.append(" ");
					// Every one of the 256 slots starts as /.notdef, so codes absent from the map
					// select no glyph.
					encodingValue.append("0 1 255 {1 index exch /.notdef put} for");
					encodingValue.append("\n");

					Object[] set = charCodeMap.keySet().toArray();
					Integer key = null;
					String name = null;
					for (int i = 0; i < set.length; i++) {
						key = (Integer) set[i];
						name = (String) charCodeMap.get(key);

						// Negative codes and null or empty names are skipped; e.g. key 65 with
						// name "A" adds the line "dup 65 /A put".
						if (key.intValue() >= 0 && name != null && name.length() > 0) {
							encodingValue.append("dup");
							encodingValue.append(" ");
							encodingValue.append(key.intValue());
							encodingValue.append(" ");
							encodingValue.append("/").append(name);
							encodingValue.append(" ");
							encodingValue.append("put");
							encodingValue.append("\n");
						}
					}
					encodingValue.append("def");
					encodingValue.append("\n");
				}

				redefineValue.append("/").append(this.fontName);
				redefineValue.append(" ");
				redefineValue.append("findfont");
				redefineValue.append("\n");
				redefineValue.append("dup length dict begin").append("\n");
				// Copies every entry of the base font except FID and Encoding; definefont assigns
				// a fresh FID, and Encoding comes from the array built above.
				redefineValue.append("{1 index /FID ne 2 index /Encoding ne and {def}{pop pop} ifelse} forall").append("\n");
				redefineValue.append(encodingValue.toString()).append("\n");
				redefineValue.append("currentdict").append("\n");
				redefineValue.append("end").append("\n");
				redefineValue.append("/").append(printerFontName);
				redefineValue.append(" ");
				redefineValue.append("exch definefont pop").append("\n");

				result = redefineValue.toString();
				this.isRedefined.put(printerFontName, printerFontName);
			}
		}
		return result;
	}

	/**
	 * 文字出力バイト列取得
	 * 
	 * @param verticalWriting 縦書き判定(未使用)
	 * @param encode エンコーディング
	 * @param cp コードポイント
	 * 
	 * @return バイト列
	 */
	public byte[] getPrinterFontCharCodeBytes(boolean verticalWriting, EncodingMapping encode, int cp) {
		byte[] result = null;

		if (encode != null) {
			// Yields null when encode is null; otherwise the mapping alone decides the bytes.
			result = encode.getEncodeCharCodeBytes(cp);
		}
		return result;
	}
}
