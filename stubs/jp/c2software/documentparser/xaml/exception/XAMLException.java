// Stands in for the outside library type jp.c2software.documentparser.xaml.exception.XAMLException;
// written from its callers (XPS driver).
package jp.c2software.documentparser.xaml.exception;

/** A failure while building a XAML (XPS) document. */
public class XAMLException extends Exception {
	public XAMLException(String message) {
		super(message);
	}

	public XAMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
