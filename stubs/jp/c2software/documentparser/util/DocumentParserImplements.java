// Stands in for the outside library type jp.c2software.documentparser.util.DocumentParserImplements;
// written from its callers (MultiLangFontManager, PCL5FontDownload): file reading and writing.
package jp.c2software.documentparser.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Reads and writes whole files. */
public class DocumentParserImplements {

	/** The bytes of a file, a URL or a jar:// resource; null when it cannot be read. */
	public static byte[] loadBytes(String path) {
		return jp.co.cybelio.viewer.resource.ResourceLoader.loadBytes(path);
	}

	/** Writes the bytes to the file; false when data is null or writing fails. */
	public static boolean saveimg(String path, byte[] data) {
		if (data == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
