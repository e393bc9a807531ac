/*
 * Holds a page, field name and index and converts them to and from the comma-separated text that
 * toString writes and the String constructor reads.
 */
package jp.co.cybelio.rd.common;

import java.io.Serializable;
import java.util.StringTokenizer;

public class  NayoseInfoObject implements Serializable {

	private int page;
	private String fieldName;
	private int index;

	public NayoseInfoObject(int page, String fieldName, int index) {
		this.page = page;
		this.fieldName = fieldName;
		this.index = index;
	}

	public NayoseInfoObject(String info) {

		// StringTokenizer skips empty tokens, so "1,,2" gives page 1, fieldName "2" and index -1;
		// an empty name, or one containing a comma, does not survive a toString round trip.
		StringTokenizer st = new StringTokenizer(info, ",");
		String[] array = new String[st.countTokens()];

		int i = 0;
		while(st.hasMoreTokens()) {
			array[i++] = st.nextToken();
		}
		// Missing trailing parts fall back to -1 or ""; a non-numeric or space-padded number
		// throws NumberFormatException, and tokens past the third are ignored.
		page = (array.length > 0) ? Integer.parseInt(array[0]) : -1;
		fieldName = (array.length > 1) ? array[1] : "";
		index = (array.length > 2) ? Integer.parseInt(array[2]) : -1;

	}

	public int getPage() {
		return page;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getIndex() {
		return index;
	}

	public String toString() {

		StringBuffer buf = new StringBuffer();

		buf.append(this.page);
		buf.append(",");
		buf.append(this.fieldName);
		buf.append(",");
		buf.append(this.index);

		return buf.toString();
	}
}
