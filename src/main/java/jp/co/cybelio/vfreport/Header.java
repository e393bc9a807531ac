/*
 * Declares a marker interface with no methods, holding only a revision-string constant.
 */
package jp.co.cybelio.vfreport;

public interface Header {
	public static final String cvsid = "$Revision: 8.0 $";
}
