package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefinition;

/**
 * This class provides parsing GDEF table. It provides the glyph class and
 * the mark attachment class defined by glyph id.
 */
public class GDEF extends TableBase{
	/** ID string. */
	public static final String cvsid = "$Revision: 8.0 $";

	/** It is a base class. */
	public static final int CLASS_TYPE_BASE = 1;

	/** Ligature class. */
	public static final int CLASS_TYPE_LIGATURE = 2;

	/** Mark class. */
	public static final int CLASS_TYPE_MARK = 3;

	/** Class component. */
	public static final int CLASS_TYPE_COMPONENT = 4;

// Offset of header

	/** ver Offset. */
	protected static final long OFFSET_VERSION = 0;

	/** Offset of GlyphClassDef. */
	protected static final long OFFSET_GLYPH_CLASS_DEF = 4;

	/** Offset of AttachList. */
	protected static final long OFFSET_ATTACH_LIST = 6;

	/** Offset of LigCaretList. */
	protected static final long OFFSET_LIG_CARET_LIST = 8;

	/** Offset of MarkAttachClassDef. */
	protected static final long OFFSET_MARK_ATTACH_CLASS_DEF = 10;

	/**
	 * Get Table name defined by OpenType.
	 *
	 */
	public static String GetTagName() {
		return "GDEF";
	}


// Glyph

	/**
	 * It is returned Glyph data class defined by glyph id. This class provides
	 * four types: base, mark, ligature and component.
	 *
	 * @param glyphId Glyph ID.
	 *
	 * @return Glyph data class defined by glyph id.
	 */
	public int getGlyphClass( int glyphId){
		int classType = -1;

		int offset = 0;

		// A zero offset here is not checked and is read as a class definition at byte 0.
		offset = LayoutCommonTableDataType.Uint16ToInt( tableData, OFFSET_GLYPH_CLASS_DEF );

		ClassDefinition classDef = new ClassDefinition();

		classDef.setTableData( tableData, offset );

		classType = classDef.getClassType( glyphId );

		return classType;
	}

	/**
	 * Get the mark attachment class defined by glyph id.
	 *
	 * @param glyphId Glyph ID.
	 *
	 * @return Mark attachment class. -1 if there is no MarkAttachClassDef.
	 *
	 */
	public int getMarkClass( int glyphId){
		int classType = -1;

		int offset = 0;

		offset = LayoutCommonTableDataType.Uint16ToInt( tableData, OFFSET_MARK_ATTACH_CLASS_DEF );

		// A zero offset means the table has no MarkAttachClassDef.
		if( offset != 0 ){
			ClassDefinition classDef = new ClassDefinition();

			classDef.setTableData( tableData, offset );

			classType = classDef.getClassType( glyphId );
		}

		return classType;
	}

}
