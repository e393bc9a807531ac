// Stands in for the outside library type jp.c2software.documentparser.fonts.resource.FixedFontResourceManager;
// written from its callers (font file readers in the PDF, PostScript and PCL drivers).
package jp.c2software.documentparser.fonts.resource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Keeps the bytes of font files read once, by path. */
public class FixedFontResourceManager {

	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

	/** The bytes of the file, read at the first call and kept. */
	public static byte[] getResource(String path) throws IOException {
		return getResource(path, -1);
	}

	/** The bytes of the file; read again when its modification time differs from the kept one (-1: never). */
	public static synchronized byte[] getResource(String path, long lastModified) throws IOException {
		Object[] e = CACHE.get(path);
		if (e == null || (lastModified != -1 && ((Long) e[1]).longValue() != lastModified)) {
			File f = new File(path);
			e = new Object[] {Files.readAllBytes(f.toPath()), Long.valueOf(lastModified != -1 ? lastModified : f.lastModified())};
			CACHE.put(path, e);
		}
		return (byte[]) e[0];
	}
}
