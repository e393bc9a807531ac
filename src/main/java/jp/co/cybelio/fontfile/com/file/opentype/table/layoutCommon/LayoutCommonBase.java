/*
 * Shared state for layout table readers: the whole byte array and this table's position in it.
 * Subclasses read every field relative to offset.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

public class LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	protected byte[] tableData = null;
	protected long offset = 0;

	public LayoutCommonBase() {

	}

	/**
	 * One reader can be repositioned by calling this again, as FeatureList and Script do for each
	 * record.
	 */
	public void setTableData(final byte[] tableData, final long offset) {
		this.tableData = tableData;
		this.offset = offset;
	}
}
