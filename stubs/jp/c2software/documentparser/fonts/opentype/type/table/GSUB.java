// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.GSUB;
// written from its callers (ThaiFormatConverter); it hands on to the tree's own GSUB reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'GSUB' table: glyph substitutions. */
public class GSUB extends BaseTable {
	private final jp.co.cybelio.fontfile.com.file.opentype.table.GSUB table = new jp.co.cybelio.fontfile.com.file.opentype.table.GSUB();

	public GSUB(byte[] data) {
		super(data);
		table.setTableData(data);
	}

	/** The glyphs a multiple substitution makes of gid, or null when no rule applies. */
	public int[] getDecompositionMultiSubstitutionGid(String script, String language, String feature, int gid) {
		return table.getDecompositionMultiSubstitutionGid(script, language, feature, gid);
	}

	/** The glyph run after the chaining contextual substitutions of the feature. */
	public int[] getDecompositionChainingContextSubstitutionGid(String script, String language, String feature, int[] gids) {
		return table.getDecompositionChainingContextSubstitutionGid(script, language, feature, gids);
	}

	/** The vertical form ('vert') of the glyph, or the glyph itself. */
	public int getVerticalSubstitutionGid(int gid) {
		return table.getVerticalSubstitutionGid(gid);
	}
}
