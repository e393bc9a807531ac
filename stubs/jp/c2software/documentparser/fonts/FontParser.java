// Stands in for the outside library type jp.c2software.documentparser.fonts.FontParser;
// written from its caller (PCL5FontDownload, which splits a TrueType collection into single fonts).
package jp.c2software.documentparser.fonts;

import java.io.IOException;

import jp.c2software.documentparser.fonts.opentype.OpenType;
import jp.c2software.documentparser.fonts.resource.FixedFontResourceManager;

/** Reads one face of a font file. */
public class FontParser {
	private final String path;
	private final int index;

	public FontParser(String path, int index) {
		this.path = path;
		this.index = index;
	}

	/** The face as a font file of its own (for a collection, the face at the index); null when unreadable. */
	public byte[] rebuildSubsetOpenType() {
		try {
			return new OpenType(FixedFontResourceManager.getResource(path), index).getFontFile(null);
		} catch (IOException e) {
			return null;
		}
	}
}
