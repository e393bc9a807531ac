/*
 * Pairs a FieldObject with an index so the pair can serve as a map key or set element; set returns
 * this, so one instance can be reused and calls chained.
 */
package jp.co.cybelio.vfreport;

public class FieldIndex {
	public static final String cvsid = "$Revision: 5.0 $";

	private FieldObject field;

	private int index;

	public FieldIndex() {
		this(null, 0);
	}

	public FieldIndex(FieldObject field, int index) {
		this.set(field, index);
	}

	public FieldIndex set(FieldObject field, int index) {
		this.field = field;
		this.index = index;
		return this;
	}

	public FieldObject getField() {
		return field;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FieldIndex) {
			FieldIndex fi = (FieldIndex) obj;
			if (field.equals(fi.field) && index == fi.index) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Integer's hash is its value, so a field hash of 12 and index 5 give 12 ^ 5 = 9.
		return field.hashCode() ^ (new Integer(index).hashCode());
	}
}
