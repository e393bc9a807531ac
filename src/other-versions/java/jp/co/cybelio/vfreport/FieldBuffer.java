/*
 * One slot of FieldData.Buff: an image string plus attribute strings.
 */
package jp.co.cybelio.vfreport;

public class FieldBuffer {
	public static final String cvsid = "$Revision: 5.0 $";

	String strImage = null;

	String[] strAttr = null;

	FieldBuffer() {
	}
}
