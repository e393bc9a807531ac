// Stands in for the outside library type jp.c2software.documentparser.xaml.util.FixedInternalResourceManager;
// written from its caller (XPS driver: resources named jar://package/path/file).
package jp.c2software.documentparser.xaml.util;

import java.io.IOException;

import jp.c2software.documentparser.util.DocumentParserImplements;

/** Loads resources (jar://, URL or file) as bytes. */
public class FixedInternalResourceManager {

	public static byte[] getResource(String name) throws IOException {
		byte[] data = DocumentParserImplements.loadBytes(name);
		if (data == null) {
			throw new IOException("resource '" + name + "' is not found.");
		}
		return data;
	}
}
