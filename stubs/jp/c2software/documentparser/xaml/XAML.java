// Stands in for the outside library type jp.c2software.documentparser.xaml.XAML;
// written from its caller (XPS driver, which makes its document through createInstance).
package jp.c2software.documentparser.xaml;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.util.Utility;

/** A XAML document package and how its XML parts are written (encoding, indentation, comment). */
public abstract class XAML {
	private final String encoding, description;
	private final boolean indent, comment;
	private final int indentSize;

	protected XAML(String encoding, String description, boolean indent, int indentSize, boolean comment) {
		this.encoding = encoding == null || encoding.length() == 0 ? "UTF-8" : encoding;
		this.description = description;
		this.indent = indent;
		this.indentSize = indentSize;
		this.comment = comment;
	}

	/**
	 * A new document written to the stream: type 0 is an XPS package (ZIP deflated at the level).
	 * The description is written as a comment in each XML part when comment is on.
	 */
	public static XAML createInstance(OutputStream out, int type, String encoding, String description, int level,
			boolean indent, int indentSize, boolean comment) throws XAMLException {
		if (type != 0) {
			throw new XAMLException("unsupported document type " + type + ".");
		}
		return new XPS(out, encoding, description, level, indent, indentSize, comment);
	}

	/** The line break and indentation put before each element of a page, or "" without indentation. */
	protected String indent() {
		StringBuilder b = new StringBuilder(indent ? "\n" : "");
		for (int i = 0; indent && i < indentSize; i++) {
			b.append(' ');
		}
		return b.toString();
	}

	/** The bytes of an XML part: declaration, comment, and the markup. */
	protected byte[] xml(CharSequence markup) throws XAMLException {
		String head = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>" + (indent ? "\n" : "")
				+ (comment && description != null ? "<!-- " + Utility.xml(description).replace("--", "- -") + " -->" + (indent ? "\n" : "") : "");
		try {
			return (head + markup).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new XAMLException("unsupported encoding " + encoding + ".", e);
		}
	}
}
