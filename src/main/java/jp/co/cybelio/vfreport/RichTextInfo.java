/*
 * Holds only fields: an index range, two int style codes and two flags, with no behaviour.
 */
package jp.co.cybelio.vfreport;

class RichTextInfo {
	int startIndex;
	int endIndex;
	
	int lineKind;
	int underLineStyle;
	boolean strikeOut;
	boolean partial;
}
