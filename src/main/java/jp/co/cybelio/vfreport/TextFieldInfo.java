/*
 * Declares read access to a text field's buffered TextData entries by index, as strings or as
 * bytes in the default or a named encoding.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

public interface TextFieldInfo {
	/**
	 * cvsのIDを表します。
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";

	String getName();

	/**
	 * フィールド内のTextDataの数を取得します
	 * @return フィールド内のTextDataの数
	 */
	public int getBufferSize();
	public String getDataStringAt(int index);
	public byte[] getDataBytesAt(int index) 
		throws UnsupportedEncodingException;
	public byte[] getDataBytesAt(int index, String name) 
			throws UnsupportedEncodingException;
}
