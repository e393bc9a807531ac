package jp.co.cybelio.fontfile.com.file.opentype.table;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub.GPOSMarkToBaseAttachment;
import jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub.GPOSMarkToMarkAttachment;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.FeatureList;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.LookupList;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ScriptList;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

/**
 * GPOSデータクラス<br>
 * @version $Revision: 8.0 $<br>
 */
public class GPOS extends TableBase {
	/**
	 * CVS Version.<br>
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";

	/** テーブルオフセット定義 */
	protected static final long OFFSET_VERSION
		= 0;
	/**
	 * The header starts with a 4-byte version, so the ScriptList, FeatureList and LookupList
	 * offsets are 16-bit values at bytes 4, 6 and 8, counted from the start of this table.
	 */
	protected static final long OFFSET_SCRIPT_LIST
		= 4;
	protected static final long OFFSET_FEATURE_LIST
		= 6;
	protected static final long OFFSET_LOOKUP_LIST
		= 8;

	/** LookupType定義 */
	protected static final int GPOS_LOOKUP_TYPE_SINGLE_ADJUSTMENT
		= 1;
	protected static final int GPOS_LOOKUP_TYPE_PAIR_ADJUSTMENT
		= 2;
	protected static final int GPOS_LOOKUP_TYPE_CURSIVE_ATTACHMENT
		= 3;
	protected static final int GPOS_LOOKUP_TYPE_MARK_TO_BASE_ATTACHMENT
		= 4;
	protected static final int GPOS_LOOKUP_TYPE_MARK_TO_LIGUATURE_ATTACHMENT
		= 5;
	protected static final int GPOS_LOOKUP_TYPE_MARK_TO_MARK_ATTACHMENT
		= 6;
	protected static final int GPOS_LOOKUP_TYPE_CONTEXT_POSITIONING
		= 7;
	protected static final int GPOS_LOOKUP_TYPE_CHAINED_CONTEXT_POSITIONING
		= 8;
	protected static final int GPOS_LOOKUP_TYPE_EXTENSION_POSITIONING
		= 9;

	/**
	 * テーブル名取得<br>
	 * @return テーブル名
	 */
	public static String GetTagName() {
		// This is the 4-byte tag used to find this table in the font's table directory.
		return "GPOS";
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
		// tableData must already be set, because the ScriptList offset is read before anything
		// else.
		ScriptList scriptList = new ScriptList();
		
		//データ設定
		scriptList.setTableData(tableData,
								scriptListOffset);

		return scriptList.hasScript(scriptTableTag);
	}
	
	/**
	 * GPOSからMarkToBaseAttachmentの補正値を求めます。<br>
	 * 
	 * @param script ScriptTableタグ
	 * @param language LangSysTableタグ
	 * @param feature FeatureTableタグ
	 * @param currentGlyphId 対象Gid
	 * @param prevGlyphId 目印Gid
	 * 
	 * @return 補正値
	 */
	public GlyphAdjust[] getMarkToBaseAdjustment(String script,
			String language,
			String feature,
			int currentGlyphId,
			int prevGlyphId) {
		GlyphAdjust[] ret = null;
		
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
											GPOS_LOOKUP_TYPE_MARK_TO_BASE_ATTACHMENT);

		// A null list means no lookup of this type was selected for the given script, language and
		// feature, so the result stays null.
		if (null != subTableOffsetList) {
			//データ数分ループ
			for (int i = 0; i < subTableOffsetList.size();i++) {
				//Lookup SubTable定義
				Long tableOffset = null;
				//Lookup SubTableオフセット
				tableOffset = (Long)subTableOffsetList.get(i);
				
				//MarkToBaseAttachment定義
				GPOSMarkToBaseAttachment markToBase = new GPOSMarkToBaseAttachment();
				//データ設定
				markToBase.setGPOSData(tableData,
									   tableOffset);
				
				// There is no break here, so every subtable is asked in turn. A later non-null
				// result replaces an earlier one, which means the last matching subtable wins.
				GlyphAdjust[] adjust = markToBase.getAdjust(currentGlyphId,prevGlyphId);
				
				// A null from a subtable never clears a value already found.
				if (null != adjust) {
					//値の取得
					ret = adjust;
				}
			} 
		}
		
		return ret;
	}
	
	/**
	 * GPOSからMarkToMarkAttachmentの補正値を求めます。<br>
	 * 
	 * @param script ScriptTableタグ
	 * @param language LangSysTableタグ
	 * @param feature FeatureTableタグ
	 * @param currentGlyphId 対象Gid
	 * @param prevGlyphId 目印Gid
	 * 
	 * @return 補正値
	 */
	public GlyphAdjust[] getMarkToMarkAdjustment(String script,
			String language,
			String feature,
			int currentGlyphId,
			int prevGlyphId) {
		GlyphAdjust[] ret = null;
		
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
											GPOS_LOOKUP_TYPE_MARK_TO_MARK_ATTACHMENT);

		if (null != subTableOffsetList) {
			//データ数分ループ
			for (int i = 0; i < subTableOffsetList.size();i++) {
				//Lookup SubTable定義
				Long tableOffset = null;
				//Lookup SubTableオフセット
				tableOffset = (Long)subTableOffsetList.get(i);
				
				//MarkToMarkAttachment定義
				GPOSMarkToMarkAttachment markToBase = new GPOSMarkToMarkAttachment();
				//データ設定
				markToBase.setGPOSData(tableData,
									   tableOffset);
				
				// As in the mark-to-base loop, the last subtable that returns a non-null value
				// decides the result.
				GlyphAdjust[] adjust = markToBase.getAdjust(currentGlyphId,prevGlyphId);
				
				if (null != adjust) {
					//値の取得
					ret = adjust;
				}
			} 
		}
		
		return ret;
	}
	
	/**
	 * GPOSからLookup Subtableオフセットリストを求めます。<br>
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
		
		// All three lists are built from offsets in the table header, and each offset is relative
		// to the start of tableData.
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
		
		// The index list comes from the features under the given script and language when a script
		// is set. When the script is null or empty, it comes from the feature tag alone. Only
		// subtables of the given lookupType are returned.
		lookupSubTableOffsetList = lookupList.getLookupSubTableOffsetList(lookupIndexList,
																		  lookupType);
		
		return lookupSubTableOffsetList;
	}
}
