/*
 * Names a text field and gives its buffer size and per-index text as strings, or as bytes in the
 * default or a chosen charset.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

public interface TextFieldInfo {
	public final static String cvsid = "$Revision: 5.0 $";
	
	public String getName();
	
	public int getBufferSize();
	
	public String getDataStringAt(int index);
	
	public byte[] getDataBytesAt(int index) throws UnsupportedEncodingException;

	public byte[] getDataBytesAt(int index, String charset) throws UnsupportedEncodingException;
}
