/*
 * A six-byte language system record in a script table, read through LayoutCommonRecordBase.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

public class LangSysRecord extends LayoutCommonRecordBase {
	public static final String cvsid = "$Revision: 8.0 $";

	public LangSysRecord() {
		super();
	}
}
