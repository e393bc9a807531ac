package jp.co.cybelio.fontfile.com.file.opentype.table;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub.GSUBChainingSubstitution;
import jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub.GSUBMultipleSubstitution;
import jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub.GSUBSingleSubstitution;
import jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub.GSUBSubstLookupRecord;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.FeatureList;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Lookup;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.LookupList;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ScriptList;

/**
 * GSUBデータクラス<br>
 * @version $Revision: 8.0 $<br>
 */
public class GSUB extends TableBase {
	/**
	 * CVS Version.<br>
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";

	/** テーブルオフセット定義 */
	protected static final long OFFSET_VERSION
		= 0;
	/**
	 * The layout is the same as the GPOS header: a 4-byte version, then 16-bit offsets at 4, 6 and
	 * 8 to ScriptList, FeatureList and LookupList.
	 */
	protected static final long OFFSET_SCRIPT_LIST
		= 4;
	protected static final long OFFSET_FEATURE_LIST
		= 6;
	protected static final long OFFSET_LOOKUP_LIST
		= 8;

	/** LookupType定義 */
	protected static final int GSUB_LOOKUP_TYPE_SINGLE
		= 1;
	protected static final int GSUB_LOOKUP_TYPE_MULTI
		= 2;
	protected static final int GSUB_LOOKUP_TYPE_ALTERNATE
		= 3;
	protected static final int GSUB_LOOKUP_TYPE_LIGATURE
		= 4;
	protected static final int GSUB_LOOKUP_TYPE_CONTEXT
		= 5;
	protected static final int GSUB_LOOKUP_TYPE_CHAINING_CONTEXT
		= 6;
	protected static final int GSUB_LOOKUP_TYPE_EXTENSION_SUBSUTITUTION
		= 7;
	protected static final int GSUB_LOOKUP_TYPE_REVERSE_CHAINING_CONTEXT_SINGLE
		= 8;

	/**
	 * テーブル名取得<br>
	 * @return テーブル名
	 */
	public static String GetTagName() {
		return "GSUB";
	}
	
	/**
	 * ScriptTableの有無の有無を判定します。<br>
	 * 
	 * @param scriptTableTag ScriptTableタグ
	 * 
	 * @return 判定結果 true：対象のScriptTabelが存在する
	 */
	public boolean hasScriptTable(String scriptTableTag) {
		//Script Listデータオフセット
		int scriptListOffset = 0;
		
		//Script Listデータオフセットの取得
		scriptListOffset = OpenTypeDataType.UshortToInt(tableData,
														OFFSET_SCRIPT_LIST);
		// tableData must already be set, because the ScriptList offset is read first.
		ScriptList scriptList = new ScriptList();
		
		//データ設定
		scriptList.setTableData(tableData,
								scriptListOffset);

		return scriptList.hasScript(scriptTableTag);
	}
	
	/**
	 * GSUBの縦書き代替文字Gidを求めます。<br>
	 * 
	 * @param gid 対象GID
	 * 
	 * @return 代替文字Gid
	 */
	public int getVerticalSubstitutionGid(int gid) {
		//Script初期値
		String scriptTag = "";
		//Language初期値
		String languageTag = "";
		//feature初期値
		String featureTag = "vert";
		
		// The empty script and language send the search down the feature-tag-only branch, so any
		// "vert" feature record can supply lookups.
		return getVerticalSubstitutionGid(scriptTag,
				languageTag,
				featureTag,
				gid);
	}
	
	/**
	 * GSUBの縦書き代替文字Gidを求めます。<br>
	 * 
	 * @param script ScriptTableタグ
	 * @param language LangSysTableタグ
	 * @param feature FeatureTableタグ
	 * @param gid 対象GID
	 * 
	 * @return 代替文字Gid
	 */
	public int getVerticalSubstitutionGid(String script,
										  String language,
										  String feature,
										  int gid) {
		//Gid
		int ret = gid;
		
		//データ判定
		if (null == tableData) {
			// With no table data, the glyph maps to itself.
			return ret;
		}
		
		//Lookup SubTableオフセットリスト
		ArrayList subTableOffsetList = null;
		
		//Lookup SubTableオフセット取得
		subTableOffsetList = getLookupSubtableOffsetList(script,
											language,
											feature,
											GSUB_LOOKUP_TYPE_SINGLE);

		if (null != subTableOffsetList) {
			//データ数分ループ
			for (int i = 0; i < subTableOffsetList.size(); i++) {
				//Lookup SubTable定義
				Long tableOffset = null;
				//Lookup SubTableオフセット
				tableOffset = (Long)subTableOffsetList.get(i);
				// Only single-substitution subtables (type 1) are in this list.
				GSUBSingleSubstitution singleSubstitution = new GSUBSingleSubstitution();
				
				//データ設定
				singleSubstitution.setTableData(tableData,
												tableOffset);
				
				//代替gid取得
				ret = singleSubstitution.getSubstituteGlyphId(gid);
				//代替gid判定
				if (ret != gid) {
					// The search stops at the first subtable whose result differs from gid. If
					// none differs, ret holds the last subtable's result.
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * GSUBの分解文字Gidを求めます。<br>
	 * 
	 * @param script ScriptTableタグ
	 * @param language LangSysTableタグ
	 * @param feature FeatureTableタグ
	 * @param gid 対象GID
	 * 
	 * @return 代替文字Gid（配列） null:非対象 空：剥き出し
	 */
	public int[] getDecompositionMultiSubstitutionGid(String script,
										  String language,
										  String feature,
										  int gid) {
		//代替文字Gid（配列）
		int[] ret = null;
		
		//データ判定
		if (null == tableData) {
			// With no table data the result is null, which means the glyph is not covered.
			return ret;
		}
		
		//Lookup SubTableオフセットリスト
		ArrayList subTableOffsetList = null;
		
		//Lookup SubTableオフセット取得
		subTableOffsetList = getLookupSubtableOffsetList(script,
											language,
											feature,
											GSUB_LOOKUP_TYPE_MULTI);

		if (null != subTableOffsetList) {
			//データ数分ループ
			for (int i = 0; i < subTableOffsetList.size(); i++) {
				//Lookup SubTable定義
				Long tableOffset = null;
				//Lookup SubTableオフセット
				tableOffset = (Long)subTableOffsetList.get(i);
				GSUBMultipleSubstitution multipleSubstitution = new GSUBMultipleSubstitution();
				
				//データ設定
				multipleSubstitution.setTableData(tableData,
												tableOffset);
				
				//代替gid（配列）取得
				ret = multipleSubstitution.getSubstituteGlyphIds(gid);
				//代替gid判定
				if (ret != null) {
					// The first subtable with a non-null result wins. An empty array counts as a
					// result and also stops the search.
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * GSUBの分解（置換牽制SA～５ＲＢ）文字Gidを求めます。<br>
	 * 
	 * @param script ScriptTableタグ
	 * @param language LangSysTableタグ
	 * @param feature FeatureTableタグ
	 * @param gid[] 対象GID
	 * 
	 * @return 代替文字Gid（配列）
	 */
	public int[] getDecompositionChainingContextSubstitutionGid(String script,
										  String language,
										  String feature,
										  int gid[]) {
		//代替文字Gid（配列）
		int[] ret = null;
		
		//データ判定
		if (null == tableData) {
			return ret;
		}
		
		//Lookup SubTableオフセットリスト
		ArrayList subTableOffsetList = null;
		
		//Lookup SubTableオフセット取得
		subTableOffsetList = getLookupSubtableOffsetList(script,
											language,
											feature,
											GSUB_LOOKUP_TYPE_CHAINING_CONTEXT);

		// curGid starts out as the caller's array. Single substitutions write into it in place, so
		// the caller's array can change. Multiple substitutions replace curGid with a new, longer
		// array.
		int curGid[] = gid;
		//オフセットリスト有無チェック
		if (null != subTableOffsetList) {
			//データ数分ループ
			for (int i = 0; i < subTableOffsetList.size(); i++) {
				//Lookup SubTable定義
				Long tableOffset = null;
				//Lookup SubTableオフセット
				tableOffset = (Long)subTableOffsetList.get(i);
				GSUBChainingSubstitution chainingSubstitution = new GSUBChainingSubstitution();
				
				//データ設定
				chainingSubstitution.setTableData(tableData, tableOffset);
				// The bound is read again on every pass, because curGid may have grown during an
				// earlier pass.
				for (int j = 0; j < curGid.length; j++) {
					// A match needs the glyph at j to be the first input glyph. Lookup records are
					// then applied starting at position j.
					if (chainingSubstitution.isInputFirstGlyph(
							curGid[j])) {
						
						//代替gid（配列）取得
						GSUBSubstLookupRecord[] record = 
							chainingSubstitution.getLookupSequence(curGid, j);
						// After a match, j moves ahead by the number of records, and then by the
						// loop's own step. For example, two records found at j=1 make the loop
						// continue at j=4.
						if (null != record) {
							// Each record's position is taken on the array as already changed by
							// the records before it.
							for (int k = 0; k < record.length; k++) {
								//置換確定位置
								int m = j + record[k].getSequenceIndex();
								// The target position is j plus the record's sequence index. For
								// example, j=2 with sequence index 1 substitutes at position 3.
								int fixGid[] = getSubstitutionGid(
									record[k].getLookupIndex(),
									curGid,
									m);
								//変換文字列作成
								curGid = fixGid;
							}
							//カウンタ更新
							j += record.length;
						}
					}
				}
			}
		}
		// This is only null when tableData is null. When nothing applies, the input array comes
		// back as it was.
		return curGid;
	}
	
	/**
	 * GSUBからLookup Subtableオフセットリストを求めます。<br>
	 * 
	 * @param script ScriptTableタグ
	 * @param language LangSysTableタグ
	 * @param feature FeatureTableタグ
	 * @param lookupType LookupType
	 * 
	 * @return オフセットリスト
	 */
	protected ArrayList getLookupSubtableOffsetList(String script,
					 String language,
					 String feature,
					 int lookupType) {
		//対象Lookup List インデックスリスト
		ArrayList lookupIndexList = null;
		
		//Script Listデータオフセット
		int scriptListOffset = 0;
		
		//Script Listデータオフセットの取得
		scriptListOffset = OpenTypeDataType.UshortToInt(tableData,
														OFFSET_SCRIPT_LIST);
		
		ScriptList scriptList = new ScriptList();
		
		//データ設定
		scriptList.setTableData(tableData,
								scriptListOffset);
		
		//Feature Listデータオフセット
		int featureListOffset = 0;
		
		//Feature Listデータオフセットの取得
		featureListOffset = OpenTypeDataType.UshortToInt(tableData,
														OFFSET_FEATURE_LIST);
		
		FeatureList featureList = new FeatureList();
		//データ設定
		featureList.setTableData(tableData,
								 featureListOffset);
		
		//Lookup Listデータオフセット
		int lookupListOffset = 0;
		
		//Lookup Listデータオフセットの取得
		lookupListOffset = OpenTypeDataType.UshortToInt(tableData,
												OFFSET_LOOKUP_LIST);
		
		LookupList lookupList = new LookupList();
		//データ設定
		lookupList.setTableData(tableData,
								lookupListOffset);
		
		//スクリプト指定ありチェック
		if (null != script
				&&
				script.length() > 0
				&&
				!"".equalsIgnoreCase(script)) {
			//Feature Listインデックスリスト
			ArrayList fUListIndexList = null;
			//Feature Listインデックスリスト
			fUListIndexList = scriptList.getFeatureIndexList(script,
					 										 language);
			//対象Lookup List インデックスリスト
			lookupIndexList = featureList.getLookupIndexList(fUListIndexList,
					 										 feature);
		} else {
			//対象Lookup List インデックスリスト
			lookupIndexList = featureList.getLookupIndexList(feature);
		}

		//Lookup Subtableオフセットリスト
		ArrayList lookupSubTableOffsetList = null;
		
		// This uses the same selection rule as the GPOS version: filter by script and language
		// when a script is given, otherwise by feature tag only.
		lookupSubTableOffsetList = lookupList.getLookupSubTableOffsetList(lookupIndexList,
				 lookupType);
		
		
		return lookupSubTableOffsetList;
	}
	
	/**
	 * GSUBの変換文字Gidを求めます。<br>
	 * 
	 * @param lookupIndex Lookup List の該当lookupIndex
	 * @param gid[] 変換対象文字Gid順序
	 * @param diff 変換対象文字GidIndex
	 * 
	 * @return 代替文字Gid（配列）
	 */
	protected int[] getSubstitutionGid(int lookupIndex,
										  int gid[],
										  int diff) {
		//代替文字Gid（配列）
		int[] ret = gid;
		
		//Lookup Listデータオフセット
		int lookupListOffset = 0;
		
		//Lookup Listデータオフセットの取得
		lookupListOffset = OpenTypeDataType.UshortToInt(tableData,
												OFFSET_LOOKUP_LIST);
		
		// diff must be a valid index into gid. Lookup types other than 1 and 2 leave ret
		// unchanged.
		LookupList lookupList = new LookupList();
		//データ設定
		lookupList.setTableData(tableData,
								lookupListOffset);
		//対象 Lookup List
		Lookup lookup = null;
		
		//Lookup Listの取得
		lookup = lookupList.getLookup(lookupIndex);
		
		// If lookupIndex does not resolve to a lookup, the input array comes back unchanged.
		if (null != lookup) {
			//Lookup Type 取得
			int lookupType = lookup.getLookupType();
			
			//Subtable Offsetリスト
			ArrayList subTableOffsetList = null;
			
			//Subtable Offsetリストの読み込み
			subTableOffsetList = lookup.getSubTableOffsetList();
			
			//単置換インスタンス
			GSUBSingleSubstitution singleSubstitution = null;
			//複数置換インスタンス
			GSUBMultipleSubstitution multipleSubstitution = null;
			
			for (int i = 0; i < subTableOffsetList.size(); i++) {
				//Subtable Offset定義
				Long tableOffset;
				
				//Subtable オフセット
				tableOffset = (Long)subTableOffsetList.get(i);
				
				// Every subtable of the lookup is applied, and each one reads gid[diff] from the
				// input array.
				switch (lookupType) {
					case GSUB_LOOKUP_TYPE_SINGLE: {
						//GSUBでのLookupType=1のインスタンス作成
						singleSubstitution = new GSUBSingleSubstitution();
						
						//データ設定
						singleSubstitution.setTableData(tableData,
														tableOffset);
						//代替gid取得
						int substituteGlyphId = singleSubstitution.getSubstituteGlyphId(gid[diff]);
						
						// Only positive ids are written, so a result of 0 (glyph 0, .notdef)
						// leaves the glyph as it was.
						if (substituteGlyphId > 0) {
							//取得GIDセット
							ret[diff] = substituteGlyphId;
							
						}
						break;
					}
					case GSUB_LOOKUP_TYPE_MULTI: {
						//GSUBでのLookupType=2のインスタンス作成
						multipleSubstitution = new GSUBMultipleSubstitution();
						
						//データ設定
						multipleSubstitution.setTableData(tableData,
														tableOffset);
						
						//代替gid取得
						int[] substituteGlyphIds = multipleSubstitution.getSubstituteGlyphIds(gid[diff]);
						
						if (null != substituteGlyphIds) {
							//取得GIDセット
							if (1 == substituteGlyphIds.length) {
								// A single replacement glyph is written in place, and the array
								// length stays the same.
								ret[diff] = substituteGlyphIds[0];
							} else {
								// The array grows by one less than the number of replacements. For
								// example, length 4, diff 1 and three replacements give length 6:
								// [g0, s0, s1, s2, g2, g3].
								ret = new int[ret.length + (substituteGlyphIds.length - 1)];
								//置換対象前
								for (int m = 0; m < diff; m++) {
									ret[m] = gid[m];
								}
								//置換対象
								for (int m = 0; m < substituteGlyphIds.length; m++) {
									ret[diff + m] = substituteGlyphIds[m];
								}
								//置換対象後
								for (int m = diff + 1; m < gid.length; m++) {
									// Glyphs after diff shift right by substitutes.length - 1.
									ret[m + (substituteGlyphIds.length - 1)] = gid[m];
								}
							}
						}
						break;
					}
				}
			}
		}
		
		return ret;
	}
}
