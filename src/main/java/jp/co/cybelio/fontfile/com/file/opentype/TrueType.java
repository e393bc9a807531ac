/*
 * Reads glyph data and hinting tables from a TrueType font that starts at a given byte offset in a
 * file, building on OpenType's table lookup. A glyph request first reads the loca format from the
 * head table. It then uses loca offsets to read that glyph's bytes straight from the file. For
 * composite glyphs it recursively gathers each referenced component into one map keyed by glyph
 * index.
 */
package jp.co.cybelio.fontfile.com.file.opentype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jp.co.cybelio.fontfile.com.file.opentype.header.TableDictionary;
import jp.co.cybelio.fontfile.com.file.opentype.table.Cvt;
import jp.co.cybelio.fontfile.com.file.opentype.table.Fpgm;
import jp.co.cybelio.fontfile.com.file.opentype.table.Glyf;
import jp.co.cybelio.fontfile.com.file.opentype.table.Head;
import jp.co.cybelio.fontfile.com.file.opentype.table.Loca;
import jp.co.cybelio.fontfile.com.file.opentype.table.Prep;
import jp.co.cybelio.fontfile.com.file.opentype.table.glyfSub.GlyfDescription;
import jp.co.cybelio.fontfile.com.util.FontFileUtil;

public class TrueType extends OpenType {
	public static final String cvsid = "$Revision: 8.0 $";

	public TrueType(String path) {
		this(path, 0L);
	}

	public TrueType(String path, long offset) {
		super(path, offset);
	}

	/**
	 * Returns null when the head table is missing, because the loca format comes from it;
	 * otherwise the map holds the requested glyph and, if it is composite, the glyphs it pulls in.
	 */
	public HashMap getGlyphDescprition(int glyphIndex) {
		HashMap descMap = null;
		Head tableHead = getTableHead();
		if(tableHead == null){
			return descMap;
		}
		
		int format = tableHead.getIndexToLocaFormat();
		descMap = this.getGlyphDescpritionWithComposition(glyphIndex, format, getTableLoca());
		
	    return descMap;
	}
	
	protected HashMap getGlyphDescpritionWithComposition(int glyphIndex, int format, Loca tableLoca) {
		return getGlyphDescpritionWithComposition(glyphIndex, format, tableLoca, new HashSet());
	}

	/**
	 * One visited set is shared across the whole recursion, so a component already fetched, or one
	 * referring back to an ancestor, is skipped and cycles cannot recurse forever.
	 */
	private HashMap getGlyphDescpritionWithComposition(int glyphIndex, int format, Loca tableLoca, HashSet visited) {
		visited.add(new Integer(glyphIndex));
		// GlyphIndex→Offset
		HashMap descMap = new HashMap();
		long glyfOffset = tableLoca.getGlyphOffset(format, glyphIndex);

		// mapに追加する
		long glyfLength = tableLoca.getGlyphOffset(format, glyphIndex + 1) - glyfOffset;
		GlyfDescription dataDescription = null;
		// A negative gap or one too large for an int reads nothing, and the glyph is left out of
		// the map.
		if (glyfLength >= 0 && glyfLength <= Integer.MAX_VALUE) {
			int glyfSize = (int) glyfLength;
			dataDescription = getGlyphDescpritionData(glyfOffset, glyfSize);
		}
		if (dataDescription != null) {
			descMap.put(new Integer(glyphIndex), dataDescription);
		}

		// コンポジットのチェック → あれば再帰処理で結合する
		if (dataDescription != null && dataDescription.isComposite()) {
			HashMap descMapNext = null;
			ArrayList glyphIds = dataDescription.getCompositeGlyphIds();
			Integer nextGlyphIndex = null;
			Integer childGlyphIndex = null;
			int count = 0;
			for (count = 0; count < glyphIds.size(); count++) {
				nextGlyphIndex = (Integer) glyphIds.get(count);
				if (nextGlyphIndex == null || visited.contains(nextGlyphIndex)) {
					continue;
				}
				descMapNext = getGlyphDescpritionWithComposition(nextGlyphIndex.intValue(), format, tableLoca, visited);
				if (descMapNext != null){
					// 子を結合する
				    for (Iterator iterator = descMapNext.keySet().iterator(); iterator.hasNext(); ){
				    		childGlyphIndex = (Integer)iterator.next();
						descMap.put(childGlyphIndex, descMapNext.get(childGlyphIndex));
					}
				    // Child entries were already copied into this map, so the child map is
				    // emptied; a repeated glyph index simply overwrites the same entry.
				    descMapNext.clear();
				}
			}
		}

		return descMap;
	}

	// locaテーブルデータの取得
	protected Loca getTableLoca() {
		Loca tableLoca = null;
		byte[] tagData = readTag(Loca.GetTagName());
		if (tagData != null) {
			tableLoca = new Loca();
			tableLoca.setTableData(tagData);
		}
		return tableLoca;
	}

	// glyphテーブルデータの取得
	protected Glyf getTableGlyf() {
		Glyf tableGlyf = null;
		byte[] tagData = readTag(Glyf.GetTagName());
		if (tagData != null) {
			tableGlyf = new Glyf();
			tableGlyf.setTableData(tagData);
		}
		return tableGlyf;
	}

	// グリフ1つ分データを取得
	protected GlyfDescription getGlyphDescpritionData(long offset, long size) {
		GlyfDescription desc = null;
		TableDictionary tableDictionary = getTableDictionary(Glyf.GetTagName());
		if (tableDictionary != null) {
			long glyfOffset = tableDictionary.getOffset();
			byte[] glyfData = FontFileUtil.ReadData(filePath, glyfOffset + offset, size);
			desc = new GlyfDescription();
			desc.setGlyfData(glyfData);
		}

		return desc;
	}

	// cvtテーブルデータの取得
	protected Cvt getTableCvt() {
		Cvt tableCvt = null;
		byte[] tagData = readTag(Cvt.GetTagName());
		if (tagData != null) {
			tableCvt = new Cvt();
			tableCvt.setTableData(tagData);
		}
		return tableCvt;
	}

	// fpgmテーブルデータの取得
	protected Fpgm getTableFpgm() {
		Fpgm tableFpgm = null;
		byte[] tagData = readTag(Fpgm.GetTagName());
		if (tagData != null) {
			tableFpgm = new Fpgm();
			tableFpgm.setTableData(tagData);
		}
		return tableFpgm;
	}

	// prepテーブルデータの取得
	protected Prep getTablePrep() {
		Prep tablePrep = null;
		byte[] tagData = readTag(Prep.GetTagName());
		if (tagData != null) {
			tablePrep = new Prep();
			tablePrep.setTableData(tagData);
		}
		return tablePrep;
	}

}
