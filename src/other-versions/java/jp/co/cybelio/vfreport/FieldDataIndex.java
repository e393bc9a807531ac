/*
 * Mutable pair of a FieldData and an int index; the constructor goes through set, and equality
 * stays Object's identity check.
 */
package jp.co.cybelio.vfreport;

public class FieldDataIndex {
	public static final String cvsid = "$Revision: 5.0 $";

	private FieldData field;

	private int nIndex;

	public FieldDataIndex(FieldData field, int index) {
		this.set(field, index);
	}

	public void set(FieldData field, int index) {
		this.field = field;
		this.nIndex = index;
	}

	public FieldData getField() {
		return field;
	}

	public int getIndex() {
		return nIndex;
	}
}
