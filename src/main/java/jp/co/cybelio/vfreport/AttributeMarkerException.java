/*
 * Unchecked exception type that adds nothing beyond its serial id and revision string.
 */
package jp.co.cybelio.vfreport;

public class AttributeMarkerException extends RuntimeException {
	private static final long serialVersionUID = 8820975515711141559L;
	public static final String cvsid = "$Revision: 8.0 $";
}
