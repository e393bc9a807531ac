/*
 * Reads a semicolon-separated encoding file into a map keyed by Unicode code point. Each line
 * gives a character code (C decimal or CH hex), a glyph name (N) and a hex Unicode value (U).
 * loadFile records the path, takes the encoding name from the file name without its extension, and
 * parses the file. The lookups by code point then read that map. getEncodeCodeAndCharIds inverts
 * the map into code order for building a PostScript Encoding array, and needs loadFile to have
 * run. Lookups made before loading return null or 0.
 */
package jp.co.cybelio.fontfile.postscript.encode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Type1フォントのエンコード名ごとの差分を埋めるクラス
 * Adobe形式のエンコーディングファイル専用
 * 
 * 
 */
public class Type1EncodingMappingFile implements EncodingMapping {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.0 $";

	/** コメントマーク */
	protected static final char COMMENT_MARK = '#';
	/** 行セパレータ */
	protected static final String VALUE_SEPARATOR_REGEX = ";";
	/** 項目セパレータ */
	protected static final String ID_VALUE_SEPARATOR_REGEX = "[ \t]";
	/** 文字コードの16進の開始位置 */
	protected static final char CHAR_CODE_HEX_START = '<';
	/** 文字コードの16進の終了位置 */
	protected static final char CHAR_CODE_HEX_END = '>';
	/** 文字コードの識別子 */
	protected static final String ID_CHAR_CODE = "C";
	/** 文字コードの16進の識別子 */
	protected static final String ID_CHAR_CODE_HEX = "CH";
	/** 文字名の識別子 */
	protected static final String ID_CHAR_NAME = "N";
	/** Unicodeの識別子 */
	protected static final String ID_UNICODE = "U";

	/** 元のエンコード名 */
	protected String originalEncode = null;
	/** エンコーディングファイルのパス */
	protected String filePath = null;
	/** エンコーディングファイルの名称 */
	protected String fileName = null;
	/** エンコーディングマップ */
	protected HashMap unicodeMaps = null;

	/**
	 * コンストラクタ
	 */
	public Type1EncodingMappingFile() {
		super();
	}

	/**
	 * エンコーディングファイルを解析し、エンコード情報を生成する
	 * 使用するエンコーディングファイルは以下の内容に限る
	 * 
	 * <pre>
	 * C 32 ; N space ; U 0020 ;
	 * C 33 ; N exclam ; U 0021 ;
	 * C 34 ; N quotedbl ; U 0022 ;
	 * C 35 ; N numbersign ; U 0023 ;
	 * C 36 ; N dollar ; U 0024 ;
	 * C 37 ; N percent ; U 0025 ;
	 * </pre>
	 * 
	 * @param path エンコーディングファイルのパス
	 */
	public void loadFile(String path) {
		this.filePath = path;

		File file = new File(path);
		this.fileName = file.getName();

		// The name is cut at the first dot only when that dot is not the leading character, so
		// "custom.enc" gives "custom", "a.b.enc" gives "a", and ".enc" stays whole.
		if(this.fileName.indexOf(".")>0){
			this.fileName = this.fileName.substring(0, this.fileName.indexOf("."));
		}

		this.parseFile();

		return;
	}

	/**
	 * 元のエンコーディング設定
	 * 
	 * @param encode
	 *            エンコーディング
	 */
	public void setOriginalEncode(String encode) {
		this.originalEncode = encode;
		return;
	}

	/**
	 * 元のエンコーディング取得
	 * 
	 * @return エンコーディング
	 */
	public String getOriginalEncode() {
		return this.originalEncode;
	}

	/**
	 * エンコーディング取得
	 * 
	 * @return エンコーディング
	 */
	public String getEncodeName() {
		// The returned name comes from the file name, not from originalEncode, and is what
		// PrinterFont_4PS appends to the font name.
		return this.fileName;
	}

	/**
	 * 文字ID保持判定
	 * 
	 * @return true=保持/false=未保持
	 */
	public boolean hasEncodeCharId() {
		return true;
	}

	/**
	 * 文字ID取得
	 * 
	 * @param codePoint
	 *            元のコードポイント
	 * @return 文字ID
	 */
	public String getEncodeCharId(int codePoint) {
		String encodeCharId = null;

		// Returns null for a code point that is absent from the file, or when no file has been
		// loaded.
		if (this.unicodeMaps != null) {
			Integer key = new Integer(codePoint);
			UnicodeMap unicodeMap = (UnicodeMap) this.unicodeMaps.get(key);
			if (unicodeMap != null) {
				encodeCharId = unicodeMap.charName;
			}
		}
		return encodeCharId;
	}

	/**
	 * 使用している文字(文字コード→文字名)取得
	 * 
	 * @return 文字コード/文字名のTreeMap
	 */
	public TreeMap getEncodeCodeAndCharIds() {
		TreeMap codeCharId_unicodePoints = null;

		// The TreeMap keeps character codes in ascending order, which fixes the order of the put
		// lines in the Encoding array.
		codeCharId_unicodePoints = new TreeMap();

		//UnicodeをCode順にSortしたコードポイントを獲得
		Object[] keys = this.unicodeMaps.keySet().toArray();
		UnicodeMap map = null;
		Integer code = null;

		for (int i = 0; i < keys.length; i++) {
			map = (UnicodeMap) this.unicodeMaps.get(keys[i]);
			code = new Integer(map.charCode);
			// When two Unicode entries share one character code, only the first name seen is kept,
			// and HashMap iteration order decides which entry that is.
			if (!codeCharId_unicodePoints.containsKey(code)) {
				codeCharId_unicodePoints.put(code, map.charName);
			}
		}

		return codeCharId_unicodePoints;
	}

	/**
	 * コードポイント→文字コード変換
	 * 
	 * @param codePoint
	 *            コードポイント
	 * @return 文字コード
	 */
	public int getEncodeCharCode(int codePoint) {
		// An unknown code point yields 0, the same value a real code 0 would give.
		int code = 0;

		if (this.unicodeMaps != null) {
			Integer key = new Integer(codePoint);
			UnicodeMap unicodeMap = (UnicodeMap) this.unicodeMaps.get(key);
			if (unicodeMap != null) {
				code = unicodeMap.charCode;
			}
		}
		return code;
	}

	/**
	 * コードポイント→文字コードのバイト列変換
	 * 
	 * @param codePoint
	 *            コードポイント
	 * @return 文字コードバイト列
	 */
	public byte[] getEncodeCharCodeBytes(int codePoint) {
		byte[] charCodeBytes = null;
		int encodeCharCode = 0;

		encodeCharCode = this.getEncodeCharCode(codePoint);

		charCodeBytes = new byte[1];
		// Only the low 8 bits are kept; e.g. code 0x1A5 becomes the single byte 0xA5.
		charCodeBytes[0] = (byte) (encodeCharCode & 0x00FF);

		return charCodeBytes;
	}

	/**
	 * エンコーディングファイル解析
	 */
	protected void parseFile() {
		String line = null;
		String values[] = null;
		String ids[] = null;
		UnicodeMap unicodeMap = null;

		// Each parse starts from an empty map, so entries from an earlier file are discarded.
		this.unicodeMaps = new HashMap();

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			fis = new FileInputStream(this.filePath);
			//Type1のエンコード定義ファイルはASCIIしか定義できない
			isr = new InputStreamReader(fis, "ASCII");
			reader = new BufferedReader(isr);

			line = null;
			values = null;
			ids = null;

			while ((line = reader.readLine()) != null) {
				// コメント部分を除去
				if (line.indexOf(COMMENT_MARK) >= 0) {
					// Everything from the first '#' onward is dropped, and a line that becomes
					// empty is skipped.
					line = line.substring(0, line.indexOf(COMMENT_MARK));
				}

				if (line.length() <= 0) {
					continue;
				}

				//行からUnicode定義を獲得
				values = line.split(VALUE_SEPARATOR_REGEX);
				// Splitting "C 32 ; N space ; U 0020 ;" gives three pieces, because String.split
				// drops trailing empty strings. Lines with more or fewer than three pieces are
				// skipped.
				if (values.length != 3) {
					// 文字コード、文字名称、Unicodeの3項目を満たしていない場合は無視
					continue;
				}

				unicodeMap = new UnicodeMap();
				for (int i = 0; i < values.length; i++) {
					values[i] = values[i].trim();
					// Each piece is split on a single space or tab, so "N space" gives two tokens.
					// Two blanks between the ID and the value give three tokens, and the pair is
					// ignored.
					ids = values[i].split(ID_VALUE_SEPARATOR_REGEX);
					if (ids.length != 2) {
						// IDと値のセットでない場合は設定無効
						continue;
					}
					ids[0] = ids[0].trim();
					ids[1] = ids[1].trim();

					if (ID_CHAR_CODE.equalsIgnoreCase(ids[0]) == true) {
						//文字コード(10進)
						try {
							// An unparsable number is ignored, and the field keeps its default of
							// 0.
							unicodeMap.charCode = Integer.parseInt(ids[1]);
						} catch (Exception e) {
						}

					} else if (ID_CHAR_CODE_HEX.equalsIgnoreCase(ids[0]) == true) {
						//文字コード(16進)
						if (ids[1].indexOf(CHAR_CODE_HEX_START) >= 0) {
							// For CH the angle brackets are stripped; e.g. "<41>" becomes "41",
							// which parses to 65.
							ids[1] = ids[1].substring(ids[1].indexOf(CHAR_CODE_HEX_START) + 1);
						}
						if (ids[1].indexOf(CHAR_CODE_HEX_END) >= 0) {
							ids[1] = ids[1].substring(0, ids[1].indexOf(CHAR_CODE_HEX_END));
						}
						try {
							unicodeMap.charCode = Integer.parseInt(ids[1], 16);
						} catch (Exception e) {
						}

					} else if (ID_CHAR_NAME.equalsIgnoreCase(ids[0]) == true) {
						//文字名
						unicodeMap.charName = ids[1];

					} else if (ID_UNICODE.equalsIgnoreCase(ids[0]) == true) {
						//Unicode
						try {
							// The U value is read as hex; e.g. "0020" gives 32.
							unicodeMap.unicodePoint = Integer.parseInt(ids[1], 16);
						} catch (Exception e) {
						}
					}
				}

				// エンコード情報の保持
				this.unicodeMaps.put(new Integer(unicodeMap.unicodePoint), unicodeMap);
			}
		} catch (Exception e) {
			// Any failure to open, decode or read the file is rethrown unchecked after the finally
			// block closes the streams.
			throw new RuntimeException(e);
		} finally {
			// The streams are closed from outermost to innermost, and errors from close are
			// ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e) {
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}

		return;
	}

	/**
	 * Unicodeマッピング保持クラス
	 * 
	 * 
	 */
	class UnicodeMap {

		/** コードポイント */
		public int unicodePoint = 0;
		/** 文字コード */
		public int charCode = 0;
		/** 文字名称 */
		public String charName = null;
	}
}
