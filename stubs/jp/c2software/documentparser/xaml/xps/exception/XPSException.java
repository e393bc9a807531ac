// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.exception.XPSException;
// written from its callers (Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.exception;

import jp.c2software.documentparser.xaml.exception.XAMLException;

/** A failure while building an XPS document. */
public class XPSException extends XAMLException {
	public XPSException(String message) {
		super(message);
	}
}
