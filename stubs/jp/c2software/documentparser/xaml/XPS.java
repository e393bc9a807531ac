// Stands in for the outside library type jp.c2software.documentparser.xaml.XPS;
// written from its callers (XPS driver, XPSInfo, XPSPrintTicket4WebClient, Graphics4XPS) and the
// XML Paper Specification (ECMA-388) with Open Packaging Conventions (ECMA-376 Part 2).
package jp.c2software.documentparser.xaml;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.image.Image;
import jp.c2software.documentparser.xaml.io.ZIPWriter;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSOutLine;
import jp.c2software.documentparser.xaml.xps.XPSPageModel;
import jp.c2software.documentparser.xaml.xps.component.XPSImageComponent;
import jp.c2software.documentparser.xaml.xps.component.XPSPage;
import jp.c2software.documentparser.xaml.xps.font.XPSFont;
import jp.c2software.documentparser.xaml.xps.printticket.XPSJobTicket;

/**
 * An XPS package written to a stream: one fixed document of fixed pages, with the fonts (the
 * glyphs used) and images they need, the document outline, the job print ticket and the core
 * properties. Each page is kept in memory until it is closed.
 */
public class XPS extends XAML {
	private static final String NS = "http://schemas.microsoft.com/xps/2005/06";
	private static final String REL = "http://schemas.openxmlformats.org/package/2006/relationships";
	private static final String DOC = "Documents/1/";
	private static final String[][] TYPES = {{"rels", "application/vnd.openxmlformats-package.relationships+xml"},
			{"fdseq", "application/vnd.ms-package.xps-fixeddocumentsequence+xml"},
			{"fdoc", "application/vnd.ms-package.xps-fixeddocument+xml"}, {"fpage", "application/vnd.ms-package.xps-fixedpage+xml"},
			{"struct", "application/vnd.ms-package.xps-documentstructure+xml"}, {"ttf", "application/vnd.ms-opentype"},
			{"png", "image/png"}, {"jpg", "image/jpeg"}, {"tif", "image/tiff"}, {"xml", "application/xml"}};

	/** The document properties of the package (Dublin Core, in docProps/core.xml). */
	public static class PackageManager {
		private String title, subject, creator;
		private Date created;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public void setCreated(Date created) {
			this.created = created;
		}
	}

	/** The fonts of the document, by name. */
	public static class FontManager {
		private final Map<String, XPSFont> fonts = new LinkedHashMap<String, XPSFont>();
		private final Map<XPSFont, String> parts = new LinkedHashMap<XPSFont, String>();

		public void addFont(XPSFont font) {
			fonts.put(font.getName(), font);
		}

		/** The font of the name, or null when there is none or its file cannot be read. */
		public XPSFont getFont(String name) {
			XPSFont font = fonts.get(name);
			return font != null && font.load() ? font : null;
		}
	}

	private final ZIPWriter zip;
	private final PackageManager packageManager = new PackageManager();
	private final FontManager fontManager = new FontManager();
	private final StringBuilder pageContents = new StringBuilder(), outline = new StringBuilder();
	private final Set<String> resources = new LinkedHashSet<String>();
	private StringBuilder background, content, links;
	private XPSPage page;
	private XPSJobTicket printTicket;
	private int pageCount, imageCount, linkCount;

	XPS(OutputStream out, String encoding, String description, int level, boolean indent, int indentSize, boolean comment) {
		super(encoding, description, indent, indentSize, comment);
		zip = new ZIPWriter(out, level);
	}

	public PackageManager getPackageManager() {
		return packageManager;
	}

	public FontManager getFontManager() {
		return fontManager;
	}

	/** The writer of the package, for parts of the caller's own. */
	public ZIPWriter getZipWriter() {
		return zip;
	}

	public XPSJobTicket getPrintTicket() {
		return printTicket;
	}

	public void setPrintTicket(XPSJobTicket ticket) {
		printTicket = ticket;
	}

	/** Starts the fixed document. */
	public void createDocument() {
		pageContents.setLength(0);
		outline.setLength(0);
		pageCount = 0;
	}

	/** Starts a page (closing an open one). */
	public void createPage(XPSPageModel model) throws XAMLException {
		if (page != null) {
			closePage();
		}
		page = new XPSPage(++pageCount, model);
		background = new StringBuilder();
		content = new StringBuilder();
		links = new StringBuilder();
		resources.clear();
	}

	/** The open page, or null. */
	public XPSPage getPage() {
		return page;
	}

	/** Draws the component on the open page. */
	public void draw(Component c) throws XAMLException {
		if (page == null) {
			throw new XAMLException("no page is open.");
		}
		StringBuilder out = new StringBuilder();
		c.write(this, out);
		if (out.length() > 0) {
			boolean back = c instanceof XPSImageComponent && ((XPSImageComponent) c).isBackGround();
			(back ? background : content).append(indent()).append(out);
		}
	}

	private void put(String name, byte[] data) throws XAMLException {
		try {
			zip.add(name, data);
		} catch (IOException e) {
			throw new XAMLException("the part " + name + " cannot be written.", e);
		}
	}

	private void rels(String name, String[][] rels) throws XAMLException {
		StringBuilder b = new StringBuilder("<Relationships xmlns=\"" + REL + "\">");
		for (int i = 0; i < rels.length; i++) {
			b.append("<Relationship Id=\"R").append(i + 1).append("\" Type=\"").append(rels[i][0]).append("\" Target=\"")
					.append(Utility.xml(rels[i][1])).append("\"/>");
		}
		put(name, xml(b.append("</Relationships>")));
	}

	/** The part name of the image: a new part when entry is on (or no part is given), else the given one. The page requires it. */
	public String imagePart(Image image, boolean entry, String part) throws XAMLException {
		if (entry || part == null) {
			part = "/Resources/Images/I" + ++imageCount + "." + image.getExtension();
			put(part.substring(1), image.getBytes());
		}
		resources.add(part);
		return part;
	}

	/** The part name of the font (written when the document closes). The page requires it. */
	public String fontPart(XPSFont font) {
		String part = fontManager.parts.get(font);
		if (part == null) {
			fontManager.parts.put(font, part = "/Resources/Fonts/F" + (fontManager.parts.size() + 1) + ".ttf");
		}
		resources.add(part);
		return part;
	}

	/** Adds the outline entry, targeting a link on the open page; returns the link name. */
	public String outline(XPSOutLine entry) {
		String name = "OL" + ++linkCount;
		links.append("<LinkTarget Name=\"").append(name).append("\"/>");
		outline.append("<OutlineEntry OutlineLevel=\"").append(Math.max(entry.getLevel(), 1)).append("\" OutlineTarget=\"../FixedDoc.fdoc#")
				.append(name).append("\" Description=\"").append(Utility.xml(String.valueOf(entry.getText()))).append("\"/>");
		return name;
	}

	/** Writes the open page and its relationships. */
	public void closePage() throws XAMLException {
		if (page == null) {
			return;
		}
		int n = page.getPageNumber();
		String size = "Width=\"" + Utility.fmt(page.getWidth()) + "\" Height=\"" + Utility.fmt(page.getHeight()) + "\"";
		String transform = page.getCanvasTransform() == null ? null : page.getCanvasTransform().toString();
		StringBuilder b = new StringBuilder("<FixedPage xmlns=\"" + NS + "\" xml:lang=\"und\" " + size + ">");
		b.append(transform == null ? "" : "<Canvas RenderTransform=\"" + transform + "\">").append(background).append(content);
		put(DOC + "Pages/" + n + ".fpage", xml(b.append(transform == null ? "" : "</Canvas>").append("</FixedPage>")));
		String[][] rels = new String[resources.size()][];
		int i = 0;
		for (String r : resources) {
			rels[i++] = new String[] {NS + "/required-resource", r};
		}
		rels(DOC + "Pages/_rels/" + n + ".fpage.rels", rels);
		pageContents.append(indent()).append("<PageContent Source=\"Pages/").append(n).append(".fpage\" ").append(size).append('>');
		if (links.length() > 0) {
			pageContents.append("<PageContent.LinkTargets>").append(links).append("</PageContent.LinkTargets>");
		}
		pageContents.append("</PageContent>");
		page = null;
	}

	/** Closes the open page and writes the fixed document, its fonts and its outline. */
	public void closeDocument() throws XAMLException {
		closePage();
		for (Map.Entry<XPSFont, String> f : fontManager.parts.entrySet()) {
			put(f.getValue().substring(1), f.getKey().getFontFile());
		}
		put(DOC + "FixedDoc.fdoc", xml("<FixedDocument xmlns=\"" + NS + "\">" + pageContents + "</FixedDocument>"));
		if (outline.length() > 0) {
			put(DOC + "Structure/DocStructure.struct", xml("<DocumentStructure xmlns=\"" + NS + "/documentstructure\">"
					+ "<DocumentStructure.Outline><DocumentOutline xml:lang=\"und\">" + outline
					+ "</DocumentOutline></DocumentStructure.Outline></DocumentStructure>"));
			rels(DOC + "_rels/FixedDoc.fdoc.rels", new String[][] {{NS + "/documentstructure", "/" + DOC + "Structure/DocStructure.struct"}});
		}
	}

	/** Writes the document sequence, print ticket, properties and content types, and ends the package. */
	public void close() throws XAMLException {
		put("FixedDocSeq.fdseq", xml("<FixedDocumentSequence xmlns=\"" + NS + "\"><DocumentReference Source=\"/" + DOC
				+ "FixedDoc.fdoc\"/></FixedDocumentSequence>"));
		if (printTicket != null) {
			put("Metadata/Job_PT.xml", xml(printTicket.toString()));
			rels("_rels/FixedDocSeq.fdseq.rels", new String[][] {{NS + "/printticket", "/Metadata/Job_PT.xml"}});
		}
		SimpleDateFormat w3c = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		w3c.setTimeZone(TimeZone.getTimeZone("UTC"));
		PackageManager p = packageManager;
		put("docProps/core.xml", xml("<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ (p.title == null ? "" : "<dc:title>" + Utility.xml(p.title) + "</dc:title>")
				+ (p.subject == null ? "" : "<dc:subject>" + Utility.xml(p.subject) + "</dc:subject>")
				+ (p.creator == null ? "" : "<dc:creator>" + Utility.xml(p.creator) + "</dc:creator>")
				+ (p.created == null ? "" : "<dcterms:created xsi:type=\"dcterms:W3CDTF\">" + w3c.format(p.created) + "</dcterms:created>")
				+ "</cp:coreProperties>"));
		rels("_rels/.rels", new String[][] {{NS + "/fixedrepresentation", "/FixedDocSeq.fdseq"},
				{REL + "/metadata/core-properties", "/docProps/core.xml"}});
		StringBuilder types = new StringBuilder("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
		Set<String> done = new LinkedHashSet<String>();
		for (String name : zip.getNames()) {
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			if (done.add(ext)) {
				String type = "application/octet-stream";
				for (String[] t : TYPES) {
					type = t[0].equals(ext) ? t[1] : type;
				}
				types.append("<Default Extension=\"").append(Utility.xml(ext)).append("\" ContentType=\"").append(type).append("\"/>");
			}
		}
		types.append("<Override PartName=\"/docProps/core.xml\" ContentType=\"application/vnd.openxmlformats-package.core-properties+xml\"/>");
		if (printTicket != null) {
			types.append("<Override PartName=\"/Metadata/Job_PT.xml\" ContentType=\"application/vnd.ms-printing.printticket+xml\"/>");
		}
		put("[Content_Types].xml", xml(types.append("</Types>")));
		try {
			zip.close();
		} catch (IOException e) {
			throw new XAMLException("the package cannot be closed.", e);
		}
	}
}
