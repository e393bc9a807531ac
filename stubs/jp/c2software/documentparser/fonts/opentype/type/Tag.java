// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.Tag;
// written from its callers (PCL5FontDownload, GIDFontManager, ThaiFormatConverter).
package jp.c2software.documentparser.fonts.opentype.type;

/** OpenType table tags as the 32-bit big-endian values of their four characters. */
public class Tag {
	public static final int head = tag("head"), hhea = tag("hhea"), maxp = tag("maxp"), hmtx = tag("hmtx"),
			cvt = tag("cvt "), fpgm = tag("fpgm"), prep = tag("prep"), glyf = tag("glyf"), loca = tag("loca"),
			OS_2 = tag("OS/2"), post = tag("post"), cmap = tag("cmap"), name = tag("name"), CFF = tag("CFF "),
			GSUB = tag("GSUB"), GPOS = tag("GPOS"), GDEF = tag("GDEF");

	/** The value of a four-character tag. */
	public static int tag(String s) {
		return (s.charAt(0) << 24) | (s.charAt(1) << 16) | (s.charAt(2) << 8) | s.charAt(3);
	}
}
