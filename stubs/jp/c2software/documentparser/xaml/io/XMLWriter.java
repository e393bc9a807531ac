// Stands in for the outside library type jp.c2software.documentparser.xaml.io.XMLWriter;
// written from its callers (XPSInfo, XPSPrintTicket4WebClient): a DOM document written to a stream.
package jp.c2software.documentparser.xaml.io;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Builds an XML document (DOM) and writes it to the stream in the encoding (UTF-8 by default). */
public class XMLWriter {
	private final OutputStream out;
	private final String encoding;
	private Document document;

	public XMLWriter(OutputStream out) {
		this(out, "UTF-8");
	}

	public XMLWriter(OutputStream out, String encoding) {
		this.out = out;
		this.encoding = encoding;
	}

	/** Starts an empty document. */
	public void initialize() throws ParserConfigurationException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	public Document getDocument() {
		return document;
	}

	/** Adds a comment at the top level of the document. */
	public Comment createComment(String text) {
		return (Comment) document.appendChild(document.createComment(text));
	}

	/** A new element, not yet placed in the document. */
	public Element createElement(String name) {
		return document.createElement(name);
	}

	/** Writes the document, indented. */
	public void flush() throws TransformerException, IOException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, encoding);
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(document), new StreamResult(out));
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
