/*
 * Chooses the EncodingMapping for a Type1 font from a single string. A name that
 * Type1EncodingMappingAdobe reports as predefined gives an Adobe mapping set to that name. Any
 * other string is treated as the path of an encoding definition file and parsed at once.
 */
package jp.co.cybelio.fontfile.postscript.encode;

/**
 * Type1フォントのエンコーディング生成を取り扱うクラス
 * 
 * 
 */
public class Type1EncodingManage {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * エンコーディングマッピングクラス取得
	 * 1. 引数のエンコーディングがAdobeで定義済み→Type1EncodingMappingAdobe
	 * 2. エンコーディング定義ファイルが指定→Type1EncodingMappingFile
	 * 
	 * @param encode 
	 * エンコーディング定義ファイルパス・Adobe定義済み
	 * 
	 * @return エンコーディングマッピングクラス
	 */
	public static EncodingMapping GetEncodnigMapping(String encode) {
		EncodingMapping encMapping = null;

		if (Type1EncodingMappingAdobe.IsPredefinedEncoding(encode) == true) {
			// Adobeで定義済みのエンコーディング
			Type1EncodingMappingAdobe adobe = new Type1EncodingMappingAdobe();
			adobe.setEncodingName(encode);
			encMapping = adobe;

		} else {
			// エンコーディングが定義ファイルの場合
			Type1EncodingMappingFile file = new Type1EncodingMappingFile();
			// Parsing runs here, so an unreadable file surfaces from this call as a
			// RuntimeException.
			file.loadFile(encode);
			encMapping = file;
		}
		return encMapping;
	}
}
