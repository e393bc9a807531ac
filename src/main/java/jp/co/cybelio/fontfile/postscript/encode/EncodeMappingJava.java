package jp.co.cybelio.fontfile.postscript.encode;

import java.nio.charset.Charset;
import java.util.TreeMap;

import jp.co.cybelio.fontfile.postscript.util.EncodeUtil;

/**
 * Javaのエンコード名を保持するクラス
 * 
 * 
 */
public class EncodeMappingJava implements EncodingMapping {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.0 $";

	/** 元のエンコーディング */
	protected String originalEncode = null;
	/** JavaのAPIに渡すエンコーディング */
	protected String javaEncode = null;

	/**
	 * コンストラクタ
	 */
	public EncodeMappingJava() {
		super();
		return;
	}

	/**
	 * 指定したエンコード名がJavaでサポートされているか判定する
	 * 
	 * @param encodeName
	 *            エンコード名
	 * @return true=サポートされている / false=サポートされていない
	 */
	public static boolean IsSupportedEncode(String encodeName) {
		boolean isSupported = false;
		try {
			// Charset.isSupported throws for null or illegal names; those are reported as
			// unsupported.
			isSupported = Charset.isSupported(encodeName);
		} catch (Exception e) {
			isSupported = false;
		}
		return isSupported;
	}

	/**
	 * エンコーディング設定
	 * 
	 * @param encode
	 *            エンコーディング
	 */
	public void setEncode(String encode) {
		this.javaEncode = encode;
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
		// The original name becomes the Java encoding only when setEncode has not supplied one, so
		// setEncode must be called first to take effect.
		if (this.javaEncode == null || this.javaEncode.length() <= 0) {
			this.javaEncode = encode;
		}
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
		return this.javaEncode;
	}

	/**
	 * 文字ID保持判定
	 * 
	 * @return true=保持/false=未保持
	 */
	public boolean hasEncodeCharId() {
		// Java encodings carry no character names, so PrinterFont_4PS never redefines the font's
		// Encoding for them.
		return false;
	}

	/**
	 * 文字ID取得
	 * 
	 * @param codePoint
	 *            元のコードポイント
	 * @return 文字ID
	 */
	public String getEncodeCharId(int codePoint) {
		return null;
	}

	/**
	 * 使用している文字(コードポイント→UnicodePoint、コード→Code)取得
	 * 
	 * @return コードポイント/コードのTreeMap
	 */
	public TreeMap getEncodeCodeAndCharIds() {
		return null;
	}

	/**
	 * コードポイント→文字コード変換
	 * 
	 * @param codePoint
	 *            コードポイント
	 * @return 文字コード
	 */
	public int getEncodeCharCode(int codePoint) {
		return EncodeUtil.GetCodePointEncodedCharCode(this.javaEncode, codePoint);
	}

	/**
	 * コードポイント→文字コードのバイト列変換
	 * 
	 * @param codePoint
	 *            コードポイント
	 * @return 文字コードバイト列
	 */
	public byte[] getEncodeCharCodeBytes(int codePoint) {
		// Unmappable code points use EncodeUtil's null replacement code.
		return EncodeUtil.GetCodePointEncodedBytes(this.javaEncode, codePoint, EncodeUtil.REPLACEMENT_CODE_NULL);
	}
}
