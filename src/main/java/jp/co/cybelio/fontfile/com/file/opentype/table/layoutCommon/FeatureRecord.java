/*
 * A six-byte feature list record; tag matching and offset reading come from
 * LayoutCommonRecordBase.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

public class FeatureRecord extends LayoutCommonRecordBase {
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * FeatureListを構成するレコードを生成する
	 */
	public FeatureRecord() {
		super();
	}
}
