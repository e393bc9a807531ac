/*
 * Reads an OpenDocument text package and lays it out as lists of page components. load parses
 * content.xml and the optional styles.xml, indexes styles and font faces, gathers user field
 * values, and takes page size and margins from the first master page's layout. layout walks the
 * first office:text body and lays out each paragraph through a forme2 TextArea, moving a y cursor
 * down the page and opening a new page on a break or on overflow; frames, ovals and images become
 * their own components. load must come before layout, and each load clears earlier pages so the
 * next text-component request lays out again.
 */
package jp.co.cybelio.ODFFormHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.cybelio.ODFFormHandler.access.BaseComponent;
import jp.co.cybelio.ODFFormHandler.access.ComponentIterator;
import jp.co.cybelio.ODFFormHandler.access.FrameComponent;
import jp.co.cybelio.ODFFormHandler.access.ImageComponent;
import jp.co.cybelio.ODFFormHandler.access.PageComponent;
import jp.co.cybelio.ODFFormHandler.access.ShapeBasicComponent;
import jp.co.cybelio.ODFFormHandler.access.TextComponent;
import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme2.Kernel;
import jp.co.cybelio.forme2.function.struct.interspace.Indent;
import jp.co.cybelio.forme2.function.struct.interspace.LineAperture;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.function.struct.location.TextAlign;
import jp.co.cybelio.forme2.item.letter.FormeType;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.layer.text.customs.FontNameAsian;
import jp.co.cybelio.forme2.layer.text.customs.FontNameLatin;
import jp.co.cybelio.forme2.layer.text.customs.FontSize;
import jp.co.cybelio.forme2.layer.text.customs.FontStyle;
import jp.co.cybelio.forme2.layer.text.customs.FontWeight;
import jp.co.cybelio.forme2.layer.text.customs.TextBgColor;
import jp.co.cybelio.forme2.layer.text.customs.TextColor;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.util.ver.LibVer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an OpenDocument text (a zip holding content.xml, styles.xml and pictures), fills its
 * user fields and lays it out into pages of components, the text flowing through the forme2
 * engine.
 * <p>
 * Requests: set "init.general-svf.log" (logger), "load.forme-data.odf" (file URI),
 * "init.general-svf.field-entry" ({name, value}); get "config.engine.version",
 * "config.general-svf.field" (the user field names), "config.general.text-component" (a
 * {@link ComponentIterator} for one page, else an Iterator of them); run
 * "config.general.forme-infuse" (lay out).
 */
public class ODFFormHandler {

	/**
	 * Compared with getNamespaceURI and passed to the NS lookups; they match only because parse
	 * makes the parser namespace aware.
	 */
	static final String OFFICE = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
	static final String STYLE = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
	static final String TEXT = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
	static final String DRAW = "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0";
	static final String FO = "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0";
	static final String SVG = "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0";
	static final String XLINK = "http://www.w3.org/1999/xlink";

	private final boolean debugLogEnable;
	/**
	 * Any object; it is only reached through reflection in debug.
	 */
	private Object log;
	/**
	 * Kept so image can reopen the package for each picture.
	 */
	private File source;
	private Document content;
	private Document styles;
	/**
	 * Field name to value, in insertion order, which is the order get returns names in. load
	 * overwrites entries from text:user-field-decl, so a field-entry set before load loses to a
	 * declared value, while one set after load wins.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** "family/name" to style:style, "family" to style:default-style */
	private final Map<String, Element> styleMap = new HashMap<String, Element>();
	private final Map<String, String> fontFaces = new HashMap<String, String>();
	private final Kernel kernel = Kernel.newInstance();
	/**
	 * null until layout runs, and again after each load; set does not reset it, so field entries
	 * set after a layout show only once run lays out again.
	 */
	private List<List<BaseComponent>> pages;
	/**
	 * The list components are currently appended to, always the last list in pages.
	 */
	private List<BaseComponent> page;
	/**
	 * Kept when load finds no size or margin in the page layout.
	 */
	private double pageWidth = 595.2756, pageHeight = 841.8898;
	private double top = 56.69, bottom = 56.69, left = 56.69, right = 56.69;
	/**
	 * Attributes of the chosen page-layout-properties, keyed by qualified name with prefix as
	 * attributes builds them, so lookups use the fo: and style: prefixes.
	 */
	private Map<String, String> pageProps = new HashMap<String, String>();

	ODFFormHandler(boolean debugLogEnable) {
		this.debugLogEnable = debugLogEnable;
	}

	/**
	 * Checked exceptions, such as a bad URI or an unreadable zip, are wrapped in
	 * IllegalStateException naming the request; runtime exceptions, including a ClassCastException
	 * from a value of the wrong type, pass through unchanged.
	 */
	public Object set(Object request, Object value) {
		String target = (String) request;
		try {
			if ("init.general-svf.log".equals(target)) {
				log = value;
			} else if ("load.forme-data.odf".equals(target)) {
				// The value must be a file URI string; new File(URI) rejects other schemes with
				// IllegalArgumentException.
				load(new File(new URI((String) value)));
			} else if ("init.general-svf.field-entry".equals(target)) {
				String[] entry = (String[]) value;
				fields.put(entry[0], entry[1]);
			} else {
				debug("unknown request: " + target);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(target + ": " + e, e);
		}
		return null;
	}

	public Object get(Object request) {
		String target = (String) request;
		if ("config.engine.version".equals(target)) {
			// Read from the Specification-Version attribute of the manifest that LibVer finds for
			// this object.
			String version = LibVer.ownManifest(this, false).getMainAttributes().getValue("Specification-Version");
			debug("engine version: " + version);
			return version;
		} else if ("config.general-svf.field".equals(target)) {
			return fields.keySet().toArray(new String[fields.size()]);
		} else if ("config.general.text-component".equals(target)) {
			// Lays out lazily; without a prior load, layout fails on the null content and run
			// reports it as IllegalStateException.
			if (null == pages) {
				run("config.general.forme-infuse");
			}
			// One page yields a single ComponentIterator, while more yield an Iterator of them, so
			// callers must test the returned type.
			if (1 == pages.size()) {
				return new ComponentIterator(pages.get(0));
			}
			List<ComponentIterator> all = new ArrayList<ComponentIterator>();
			for (List<BaseComponent> p : pages) {
				all.add(new ComponentIterator(p));
			}
			return all.iterator();
		}
		debug("unknown request: " + target);
		return null;
	}

	public Object run(Object request) {
		if ("config.general.forme-infuse".equals(request)) {
			try {
				layout();
			} catch (Exception e) {
				throw new IllegalStateException("layout: " + e, e);
			}
		} else {
			debug("unknown request: " + request);
		}
		return null;
	}

	/**
	 * Calls debugPrint(String, int) reflectively, so any logger class with that method works; a
	 * missing method or a failing call is ignored.
	 */
	private void debug(String message) {
		if (debugLogEnable && null != log) {
			try {
				log.getClass().getMethod("debugPrint", String.class, int.class).invoke(log, "ODF: " + message, 13);
			} catch (Exception e) {
				// the logger has no debugPrint(String, int)
			}
		}
	}

	private void load(File file) throws Exception {
		source = file;
		// The zip is closed once both XML documents are parsed; image opens it again later.
		ZipFile zip = new ZipFile(file);
		try {
			content = parse(zip, "content.xml");
			styles = zip.getEntry("styles.xml") != null ? parse(zip, "styles.xml") : null;
		} finally {
			zip.close();
		}
		// styles.xml is indexed before content.xml, so a style or font face in content.xml
		// replaces one with the same key. The maps are not cleared, so loading a second file
		// merges into them.
		for (Document doc : new Document[] { styles, content }) {
			if (null == doc) {
				continue;
			}
			for (Element e : elements(doc.getDocumentElement(), STYLE, "style")) {
				styleMap.put(e.getAttributeNS(STYLE, "family") + '/' + e.getAttributeNS(STYLE, "name"), e);
			}
			for (Element e : elements(doc.getDocumentElement(), STYLE, "default-style")) {
				styleMap.put(e.getAttributeNS(STYLE, "family"), e);
			}
			for (Element e : elements(doc.getDocumentElement(), STYLE, "font-face")) {
				fontFaces.put(e.getAttributeNS(STYLE, "name"), e.getAttributeNS(SVG, "font-family").replace("'", ""));
			}
		}
		for (Element e : elements(content.getDocumentElement(), TEXT, "user-field-decl")) {
			String value = e.getAttributeNS(OFFICE, "string-value");
			// office:string-value is preferred; when it is empty the value falls back to
			// office:value, which is also empty when absent.
			fields.put(e.getAttributeNS(TEXT, "name"), 0 < value.length() ? value : e.getAttributeNS(OFFICE, "value"));
		}
		// A user-field-get supplies its shown text only for a name not yet in fields.
		for (Element e : elements(content.getDocumentElement(), TEXT, "user-field-get")) {
			if (!fields.containsKey(e.getAttributeNS(TEXT, "name"))) {
				fields.put(e.getAttributeNS(TEXT, "name"), e.getTextContent());
			}
		}
		if (null != styles) {
			// Only the first master page counts; its layout's properties replace pageProps, and if
			// no layout has that name the previous map stays.
			List<Element> masters = elements(styles.getDocumentElement(), STYLE, "master-page");
			String layoutName = masters.isEmpty() ? "" : masters.get(0).getAttributeNS(STYLE, "page-layout-name");
			for (Element e : elements(styles.getDocumentElement(), STYLE, "page-layout")) {
				if (layoutName.equals(e.getAttributeNS(STYLE, "name"))) {
					pageProps = attributes(first(e, STYLE, "page-layout-properties"));
				}
			}
		}
		// Each value falls back to the current one, so missing or non-numeric lengths keep the
		// defaults or the values of an earlier load.
		pageWidth = length(pageProps.get("fo:page-width"), pageWidth);
		pageHeight = length(pageProps.get("fo:page-height"), pageHeight);
		top = length(pageProps.get("fo:margin-top"), top);
		bottom = length(pageProps.get("fo:margin-bottom"), bottom);
		left = length(pageProps.get("fo:margin-left"), left);
		right = length(pageProps.get("fo:margin-right"), right);
		debug("loaded " + file + ": page " + pageWidth + "x" + pageHeight + ", fields " + fields.keySet());
		pages = null;
	}

	private static Document parse(ZipFile zip, String name) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed by every getAttributeNS and getElementsByTagNameNS call;
		// the next three features turn off loading of external entities and DTDs, and a parser
		// lacking one throws, which fails the load.
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		InputStream in = zip.getInputStream(zip.getEntry(name));
		try {
			return factory.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- layout

	private void layout() throws Exception {
		// Each layout starts from an empty list, so running it again replaces earlier pages
		// instead of adding to them.
		pages = new ArrayList<List<BaseComponent>>();
		newPage();
		List<Element> bodies = elements(content.getDocumentElement(), OFFICE, "text");
		if (!bodies.isEmpty()) {
			// A one-element array, so flow and its recursive calls share and advance the same
			// cursor; only the first office:text body is laid out.
			double[] y = { top };
			flow(bodies.get(0), y);
		}
	}

	private void newPage() {
		page = new ArrayList<BaseComponent>();
		pages.add(page);
		PageComponent pc = new PageComponent();
		pc.put("size", new Rectangle2D.Double(0, 0, pageWidth, pageHeight));
		// Portrait only when the layout does not say landscape and the page is no wider than tall.
		pc.put("portrait", Boolean.valueOf(!"landscape".equals(pageProps.get("style:print-orientation")) && pageWidth <= pageHeight));
		// The printable area inside the margins; borders and background are drawn on it, not on
		// the whole page.
		Rectangle2D.Double area = new Rectangle2D.Double(left, top, pageWidth - left - right, pageHeight - top - bottom);
		Color bg = TmpUtility.color(pageProps.get("fo:background-color"));
		Map<Line2D, Color> lines = new LinkedHashMap<Line2D, Color>();
		Line2D[] group = new Line2D[8];
		String[] sides = { "left", "right", "top", "bottom" };
		// Each side with a positive width gives a band whose Line2D runs between opposite corners
		// of the strip, stored in slots 4 to 7 of group (left, right, top, bottom), with slots 0
		// to 3 left null. Example with the default page and margins and a left width of 1: the
		// area spans y 56.69 to 785.1998, so the band runs from (56.69, 56.69) to (57.69,
		// 785.1998). A double border uses only its first width here.
		for (int i = 0; i < 4; i++) {
			Object[] border = border(pageProps, sides[i]);
			double w = ((double[]) border[0])[0];
			if (0 < w) {
				Line2D band = 0 == i ? new Line2D.Double(area.x, area.y, area.x + w, area.getMaxY())
						: 1 == i ? new Line2D.Double(area.getMaxX() - w, area.y, area.getMaxX(), area.getMaxY())
						: 2 == i ? new Line2D.Double(area.x, area.y, area.getMaxX(), area.y + w)
						: new Line2D.Double(area.x, area.getMaxY() - w, area.getMaxX(), area.getMaxY());
				group[4 + i] = band;
				lines.put(band, (Color) border[1]);
			}
		}
		// Background and border entries are added only when there is a colour or a border; with
		// borders alone the area is filled white.
		if (null != bg || !lines.isEmpty()) {
			Map<Rectangle2D, Color> background = new LinkedHashMap<Rectangle2D, Color>();
			background.put(area, null == bg ? Color.WHITE : bg);
			Map<Rectangle2D, Line2D[]> groups = new HashMap<Rectangle2D, Line2D[]>();
			groups.put(area, group);
			pc.put("background", background).put("borderlines", lines).put("border-group", groups);
		}
		page.add(pc);
	}

	/** body text flowing down the pages; y[0] is the top of the next paragraph */
	private void flow(Element parent, double[] y) throws Exception {
		for (Element e : children(parent)) {
			String name = e.getLocalName();
			if (TEXT.equals(e.getNamespaceURI()) && ("p".equals(name) || "h".equals(name))) {
				Map<String, String> pp = props("paragraph", e.getAttributeNS(TEXT, "style-name"), "paragraph-properties");
				// A page break before a paragraph is taken only when the cursor is below the top
				// margin, so a paragraph already at the top of a page gets no blank page.
				if ("page".equals(pp.get("fo:break-before")) && top < y[0]) {
					newPage();
					y[0] = top;
				}
				// May be negative when the cursor is past the bottom margin; paragraph clamps the
				// area height to zero.
				double room = pageHeight - bottom - y[0];
				TextArea area = paragraph(e, left, y[0], pageWidth - left - right, room);
				// An overflow of more than 0.5 moves the paragraph to a new page and lays it out
				// again with the full page height; a paragraph already at the top, or one taller
				// than a full page, stays and runs past the margin.
				if (area.textHeight() > room + 0.5 && top < y[0]) {
					newPage();
					y[0] = top;
					area = paragraph(e, left, y[0], pageWidth - left - right, pageHeight - bottom - top);
				}
				// Anchored drawings are added before the paragraph's text components, offset from
				// the paragraph's top-left corner.
				place(e, left, y[0]);
				texts(area, e);
				// Example: at y 100, a paragraph 28 high with margins of 5 above and 7 below
				// leaves the cursor at 140.
				y[0] += area.textHeight() + length(pp.get("fo:margin-top"), 0) + length(pp.get("fo:margin-bottom"), 0);
				if ("page".equals(pp.get("fo:break-after"))) {
					newPage();
					y[0] = top;
				}
			} else if (DRAW.equals(e.getNamespaceURI())) {
				// Drawings directly in the body are placed from the page origin.
				drawing(e, 0, 0);
			} else if (!"sequence-decls".equals(name) && !"user-field-decls".equals(name) && !"table".equals(name)) {
				flow(e, y);
			}
		}
	}

	/** frames and shapes anchored in a paragraph at (x, y) */
	private void place(Element paragraph, double x, double y) throws Exception {
		// Only draw elements found directly in the paragraph or inside spans, at any depth of
		// spans, are placed; other wrappers are not searched.
		for (Element e : children(paragraph)) {
			if (DRAW.equals(e.getNamespaceURI())) {
				drawing(e, x, y);
			} else if (TEXT.equals(e.getNamespaceURI()) && "span".equals(e.getLocalName())) {
				place(e, x, y);
			}
		}
	}

	private void drawing(Element e, double x, double y) throws Exception {
		// A page anchor makes svg:x and svg:y page coordinates; any other anchor offsets them by
		// the paragraph position.
		if ("page".equals(e.getAttributeNS(TEXT, "anchor-type"))) {
			x = 0;
			y = 0;
		}
		Rectangle2D.Double r = new Rectangle2D.Double(x + length(e.getAttributeNS(SVG, "x"), 0), y + length(e.getAttributeNS(SVG, "y"), 0),
				length(e.getAttributeNS(SVG, "width"), 0), length(e.getAttributeNS(SVG, "height"), 0));
		String name = e.getLocalName();
		// Ellipses and circles become oval components, with centre and size stored as strings;
		// element names other than these and frame add nothing.
		if ("ellipse".equals(name) || "circle".equals(name)) {
			page.add(new ShapeBasicComponent().put("type", "Oval").put("cx", Double.toString(r.getCenterX()))
					.put("cy", Double.toString(r.getCenterY())).put("width", Double.toString(r.width))
					.put("height", Double.toString(r.height)));
		} else if ("frame".equals(name)) {
			Map<String, String> gp = props("graphic", e.getAttributeNS(DRAW, "style-name"), "graphic-properties");
			FrameComponent frame = new FrameComponent();
			boolean bordered = false;
			for (String side : new String[] { "top", "right", "bottom", "left" }) {
				Object[] border = border(gp, side);
				bordered |= 0 < ((double[]) border[0])[0];
				frame.put("border-line-width-" + side, border[0]).put("border-line-color-" + side, border[1]);
			}
			// The frame's own component is added only when some side has a positive width, but its
			// images and text boxes are handled either way.
			if (bordered) {
				page.add(frame.put("border-rect", r));
			}
			for (Element inner : children(e)) {
				if ("image".equals(inner.getLocalName())) {
					image(inner, r);
				} else if ("text-box".equals(inner.getLocalName())) {
					// Text box paragraphs stack from the top padding inside the frame, limited to
					// the frame's bottom; unlike flow, they add no paragraph margins and never
					// break the page. Example: a frame at y 100 with padding-top 5 places its
					// first paragraph at 105, and a second at 119 if the first is 14 high.
					double py = r.y + length(side(gp, "fo:padding", "top"), 0);
					double px = r.x + length(side(gp, "fo:padding", "left"), 0);
					double pw = r.width - (px - r.x) - length(side(gp, "fo:padding", "right"), 0);
					for (Element p : children(inner)) {
						if ("p".equals(p.getLocalName()) || "h".equals(p.getLocalName())) {
							TextArea area = paragraph(p, px, py, pw, r.getMaxY() - py);
							texts(area, p);
							py += area.textHeight();
						}
					}
				}
			}
		}
	}

	private void image(Element image, Rectangle2D.Double r) throws Exception {
		String href = image.getAttributeNS(XLINK, "href");
		ZipFile zip = new ZipFile(source);
		try {
			// href is taken as a path inside the package; a picture not stored there is only
			// logged and skipped.
			ZipEntry entry = zip.getEntry(href);
			if (null == entry) {
				debug("image not in the package: " + href);
				return;
			}
			// The temp file's suffix runs from the last dot of href, so Pictures/a.png gives .png;
			// without a dot the whole href is used.
			File copy = File.createTempFile("odfimage", href.substring(Math.max(0, href.lastIndexOf('.'))));
			InputStream in = zip.getInputStream(entry);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				for (int n; 0 < (n = in.read(buffer));) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			page.add(new ImageComponent().put("size", r).put("image", copy.getAbsolutePath()));
		} finally {
			zip.close();
		}
	}

	// ---------------------------------------------------------------- paragraphs

	/** the paragraph laid out in the area (x, y, width, height) */
	private TextArea paragraph(Element p, double x, double y, double width, double height) {
		// Each call makes a new TextArea, so flow can lay a paragraph out twice when it moves it
		// to a new page.
		TextArea area = new TextArea(kernel, "p");
		area.setAreaSizeX(x);
		area.setAreaSizeY(y);
		area.setAreaSizeWidth(width);
		area.setAreaSizeHeight(Math.max(0, height));
		String styleName = p.getAttributeNS(TEXT, "style-name");
		StringBuilder sb = new StringBuilder();
		List<Object[]> runs = new ArrayList<Object[]>();
		collect(p, sb, runs);
		area.addSourceText(sb.toString());
		ParagraphSilhouette paragraph = area.getParagraph();
		Map<String, String> tp = props("paragraph", styleName, "text-properties");
		// Paragraph-style text properties apply to the whole paragraph as layer values; span
		// styles then add ranged layers over them.
		for (String[] key : textKeys(tp)) {
			paragraph.setTextLayerValue(key[0], key[1]);
		}
		TextSilhouette text = paragraph.getText();
		for (Object[] run : runs) {
			// textKeys yields only seven keys, so the last branch is TextBgColor. A field run
			// looks up a text style named field, so only such a style or the text family's default
			// style adds layers to it before its range is marked as a user field.
			for (String[] key : textKeys(props("text", (String) run[0], "text-properties"))) {
				int b = (Integer) run[1], e = (Integer) run[2];
				text.adhibitLayer("FontNameAsian".equals(key[0]) ? new FontNameAsian(key[1], b, e)
						: "FontNameLatin".equals(key[0]) ? new FontNameLatin(key[1], b, e)
						: "FontSize".equals(key[0]) ? new FontSize(key[1], b, e)
						: "FontStyle".equals(key[0]) ? new FontStyle(key[1], b, e)
						: "FontWeight".equals(key[0]) ? new FontWeight(key[1], b, e)
						: "TextColor".equals(key[0]) ? new TextColor(key[1], b, e)
						: new TextBgColor(key[1], b, e));
			}
			if ("field".equals(run[0])) {
				text.declareUserFieldBound((Integer) run[1], (Integer) run[2]);
			}
		}
		Map<String, String> pp = props("paragraph", styleName, "paragraph-properties");
		Map functions = paragraph.functions();
		Indent indent = (Indent) functions.get("Indent");
		indent.setLeft((float) length(pp.get("fo:margin-left"), 0));
		indent.setRight((float) length(pp.get("fo:margin-right"), 0));
		indent.setLeft1st((float) length(pp.get("fo:text-indent"), 0));
		indent.setTop((float) length(pp.get("fo:margin-top"), 0));
		// String.valueOf turns a missing value into "null", which, like start or left, leaves
		// TextAlign unchanged.
		String align = String.valueOf(pp.get("fo:text-align"));
		TextAlign textAlign = (TextAlign) functions.get("TextAlign");
		if ("center".equals(align)) {
			textAlign.toCenter();
		} else if ("end".equals(align) || "right".equals(align)) {
			textAlign.toEnd();
		} else if ("justify".equals(align)) {
			textAlign.toJustify();
		}
		LineAperture aperture = (LineAperture) functions.get("LineAperture");
		String lineHeight = pp.get("fo:line-height");
		// The first kind of setting present wins: a percentage such as 150% gives ratio 150, any
		// other value except normal gives a fixed height, then at-least, then spacing.
		if (null != lineHeight && lineHeight.endsWith("%")) {
			aperture.toOptionalRatio(Short.parseShort(lineHeight.substring(0, lineHeight.length() - 1)));
		} else if (null != lineHeight && !"normal".equals(lineHeight)) {
			aperture.toFix((float) length(lineHeight, 0));
		} else if (null != pp.get("style:line-height-at-least")) {
			aperture.toLineHeightAtLeast((float) length(pp.get("style:line-height-at-least"), 0));
		} else if (null != pp.get("style:line-spacing")) {
			aperture.toLineSpacing((float) length(pp.get("style:line-spacing"), 0));
		}
		// infuse performs the layout; textHeight and the letters read by texts depend on it.
		area.infuse();
		return area;
	}

	/** the text of a paragraph; runs: {text style name or "field", first index, last index} */
	private void collect(Element parent, StringBuilder sb, List<Object[]> runs) {
		for (Node node = parent.getFirstChild(); null != node; node = node.getNextSibling()) {
			if (Node.TEXT_NODE == node.getNodeType()) {
				// Within each text node, runs of spaces, tabs and line ends shrink to one space,
				// so adjacent nodes can still give two spaces in a row.
				sb.append(node.getNodeValue().replaceAll("[ \\t\\r\\n]+", " "));
				continue;
			}
			// Elements outside the text namespace, such as drawings, add no text.
			if (Node.ELEMENT_NODE != node.getNodeType() || !TEXT.equals(node.getNamespaceURI())) {
				continue;
			}
			Element e = (Element) node;
			String name = e.getLocalName();
			int begin = sb.length();
			// text:s adds c spaces, or one when c is absent.
			if ("s".equals(name)) {
				int c = e.hasAttributeNS(TEXT, "c") ? Integer.parseInt(e.getAttributeNS(TEXT, "c")) : 1;
				for (; 0 < c; c--) {
					sb.append(' ');
				}
			} else if ("tab".equals(name)) {
				sb.append('\t');
			} else if ("line-break".equals(name)) {
				sb.append('\n');
			} else if ("user-field-get".equals(name)) {
				String value = fields.get(e.getAttributeNS(TEXT, "name"));
				sb.append(null != value ? value : e.getTextContent());
				// Run ends are inclusive: text "ab" followed by the field value "cd" gives {field,
				// 2, 3}; an empty value gives no run.
				if (sb.length() > begin) {
					runs.add(new Object[] { "field", begin, sb.length() - 1 });
				}
			} else {
				// Spans and other text elements are walked for their text; a span's run is added
				// after those of its children, so inner spans precede outer ones in runs, and in
				// decoration the outer span wins where both set a key.
				collect(e, sb, runs);
				if ("span".equals(name) && sb.length() > begin) {
					runs.add(new Object[] { e.getAttributeNS(TEXT, "style-name"), begin, sb.length() - 1 });
				}
			}
		}
	}

	/** the text components of a laid out paragraph: one per run of one font, colour and line */
	private void texts(TextArea area, Element p) {
		FormeType[] letters = TmpUtility.creatFormeTypeList(area, true, true);
		if (null == letters) {
			return;
		}
		List<Object[]> runs = new ArrayList<Object[]>();
		// The runs are collected again from the same element, so their ranges match the text that
		// paragraph laid out, which each letter's index is compared with.
		collect(p, new StringBuilder(), runs);
		Map<String, String> paragraphProps = props("paragraph", p.getAttributeNS(TEXT, "style-name"), "text-properties");
		int from = 0;
		while (from < letters.length) {
			FormeType first = letters[from];
			int to = from + 1;
			Map<String, String> deco = decoration(runs, paragraphProps, first.index());
			// A group grows while the next letter has the same font, colour, background colour,
			// baseline y and decoration, so a new line or a style change starts a new text
			// component.
			while (to < letters.length && letters[to].font().equals(first.font()) && letters[to].typeColor().equals(first.typeColor())
					&& same(letters[to].backgroundColor(), first.backgroundColor()) && letters[to].position().y == first.position().y
					&& deco.equals(decoration(runs, paragraphProps, letters[to].index()))) {
				to++;
			}
			StringBuilder text = new StringBuilder();
			Point2D[] positions = new Point2D[to - from];
			Rectangle2D background = null;
			for (int i = from; i < to; i++) {
				text.appendCodePoint(letters[i].typeInt());
				positions[i - from] = letters[i].position();
				if (null != letters[i].getBackground()) {
					// The background is the union of the letters' background rectangles.
					background = null == background ? letters[i].getBackground() : background.createUnion(letters[i].getBackground());
				}
			}
			TextComponent tc = new TextComponent();
			Font font = first.font();
			tc.put("text", text.toString()).put("font", font).put("color", first.typeColor()).put("position", positions);
			if (null != background) {
				tc.put("background", new Rectangle2D.Double(background.getX(), background.getY(), background.getWidth(), background.getHeight()))
						.put("background-color", first.backgroundColor());
			}
			FormeType last = letters[to - 1];
			// x2 is the right edge of the last letter: its x plus its width from CharMetrix.
			double x2 = last.position().x + CharMetrix.charWidth(font.getName(), font.getStyle(), last.font().getSize2D(), last.typeInt());
			// The lines sit at the first letter's y plus 0.95 and 0.55 of the font size; with size
			// 10 at y 100 they fall at 109.5 and 105.5.
			decorate(tc, deco, "underline", "text-underline", first.position().y + font.getSize2D() * 0.95, x2, first);
			decorate(tc, deco, "strikeoutline", "text-line-through", first.position().y + font.getSize2D() * 0.55, x2, first);
			page.add(tc);
			from = to;
		}
	}

	/** the underline and line-through attributes in force at a character index */
	private Map<String, String> decoration(List<Object[]> runs, Map<String, String> paragraphProps, int index) {
		// Paragraph text properties come first, then every non-field run covering the index in
		// runs order, so later runs override.
		Map<String, String> all = new HashMap<String, String>(paragraphProps);
		for (Object[] run : runs) {
			if ((Integer) run[1] <= index && index <= (Integer) run[2] && !"field".equals(run[0])) {
				all.putAll(props("text", (String) run[0], "text-properties"));
			}
		}
		Map<String, String> deco = new HashMap<String, String>();
		for (Map.Entry<String, String> a : all.entrySet()) {
			// Only underline and line-through keys are kept, so texts compares decoration alone
			// when it groups letters.
			if (a.getKey().startsWith("style:text-underline") || a.getKey().startsWith("style:text-line-through")) {
				deco.put(a.getKey(), a.getValue());
			}
		}
		return deco;
	}

	private static void decorate(TextComponent tc, Map<String, String> deco, String key, String attribute, double y, double x2, FormeType first) {
		String style = deco.get("style:" + attribute + "-style");
		if (null == style || "none".equals(style)) {
			return;
		}
		List<Line2D> lines = new ArrayList<Line2D>();
		lines.add(new Line2D.Double(first.position().x, y, x2, y));
		tc.put(key, lines);
		String width = deco.get("style:" + attribute + "-width");
		// A width other than auto is kept as given; a numeric one such as 1pt is also stored as a
		// number, while names such as bold stay strings only.
		if (null != width && !"auto".equals(width)) {
			tc.put(key + "_width", width);
			if (Character.isDigit(width.charAt(0))) {
				tc.put(key + "_width_value", Double.valueOf(length(width, 0)));
			}
		}
		tc.put(key + "_style", style);
		Color color = TmpUtility.color(deco.get("style:" + attribute + "-color"));
		// Without a decoration colour that TmpUtility.color turns into a Color, the line takes the
		// text colour.
		tc.put(key + "_color", null != color ? color : first.typeColor());
	}

	private static boolean same(Object a, Object b) {
		return null == a ? null == b : a.equals(b);
	}

	/** the forme2 text attributes of ODF text properties */
	private String[][] textKeys(Map<String, String> tp) {
		List<String[]> keys = new ArrayList<String[]>();
		// style:font-name is resolved through the font faces before fo:font-family is tried; the
		// Asian font falls back to the Latin one.
		String latin = font(tp, "style:font-name", "fo:font-family");
		String asian = font(tp, "style:font-name-asian", "style:font-family-asian");
		if (null != latin) {
			keys.add(new String[] { "FontNameLatin", latin });
		}
		if (null != asian || null != latin) {
			keys.add(new String[] { "FontNameAsian", null != asian ? asian : latin });
		}
		String size = tp.get("fo:font-size");
		// Percentage sizes are skipped.
		if (null != size && !size.endsWith("%")) {
			keys.add(new String[] { "FontSize", TmpUtility.points(size) + "pt" });
		}
		String[][] direct = { { "FontStyle", "fo:font-style" }, { "FontWeight", "fo:font-weight" }, { "TextColor", "fo:color" },
			{ "TextBgColor", "fo:background-color" } };
		for (String[] d : direct) {
			if (null != tp.get(d[1])) {
				keys.add(new String[] { d[0], tp.get(d[1]) });
			}
		}
		return keys.toArray(new String[keys.size()][]);
	}

	private String font(Map<String, String> tp, String nameKey, String familyKey) {
		String name = tp.get(nameKey);
		if (null != name) {
			// A name with no font-face entry is used as the font name itself.
			return fontFaces.containsKey(name) ? fontFaces.get(name) : name;
		}
		String family = tp.get(familyKey);
		return null == family ? null : family.replace("'", "");
	}

	// ---------------------------------------------------------------- styles

	/**
	 * @return the attributes of the properties element of a style, with those of its parent
	 *         styles and of the default style of its family under them
	 */
	private Map<String, String> props(String family, String name, String propertiesName) {
		// The chain is built from the named style up through parent-style-name, each style
		// inserted at the front so ancestors come first; the limit of 32 ends a parent cycle.
		List<Element> chain = new ArrayList<Element>();
		for (Element style = styleMap.get(family + '/' + name); null != style && chain.size() < 32;
				style = styleMap.get(family + '/' + style.getAttributeNS(STYLE, "parent-style-name"))) {
			chain.add(0, style);
		}
		// The family default goes in front of all, so merging in chain order lets the style
		// override its parents and the default. Example: P1 with parent Standard gives default,
		// Standard, P1; an unknown name gives the default alone.
		if (null != styleMap.get(family)) {
			chain.add(0, styleMap.get(family));
		}
		Map<String, String> result = new HashMap<String, String>();
		for (Element style : chain) {
			result.putAll(attributes(first(style, STYLE, propertiesName)));
		}
		return result;
	}

	/** {double[] widths (one, or inner line, gap, outer line), Color} of a border side */
	private static Object[] border(Map<String, String> props, String side) {
		// A side-specific attribute such as fo:border-left wins over fo:border.
		String border = side(props, "fo:border", side);
		if (null == border || "none".equals(border)) {
			return new Object[] { new double[] { 0 }, Color.BLACK };
		}
		double width = 0;
		Color color = Color.BLACK;
		boolean twice = false;
		// Example: "0.06pt solid #000000" gives the width of 0.06pt and that colour; a token not
		// starting with # is never read as a colour, and the last width token wins.
		for (String part : border.trim().split("\\s+")) {
			if (part.startsWith("#")) {
				color = TmpUtility.color(part);
			} else if ("double".equals(part)) {
				twice = true;
			} else if (Character.isDigit(part.charAt(0)) || '.' == part.charAt(0)) {
				width = length(part, 0);
			}
		}
		String lines = side(props, "style:border-line-width", side);
		// Only a double border with three values in style:border-line-width gives three widths;
		// otherwise the single width from fo:border is used.
		if (twice && null != lines && 3 == lines.trim().split("\\s+").length) {
			String[] w = lines.trim().split("\\s+");
			return new Object[] { new double[] { length(w[0], 0), length(w[1], 0), length(w[2], 0) }, color };
		}
		return new Object[] { new double[] { width }, color };
	}

	private static String side(Map<String, String> props, String key, String side) {
		String value = props.get(key + '-' + side);
		return null != value ? value : props.get(key);
	}

	private static double length(String value, double otherwise) {
		try {
			// A NumberFormatException from TmpUtility.points, like a null or empty value, yields
			// the fallback.
			return null == value || 0 == value.length() ? otherwise : TmpUtility.points(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Map<String, String> attributes(Element element) {
		Map<String, String> map = new HashMap<String, String>();
		if (null != element) {
			for (int i = 0; i < element.getAttributes().getLength(); i++) {
				Node a = element.getAttributes().item(i);
				// Keys are qualified names with the prefix as written; a null element gives an
				// empty map.
				map.put(a.getNodeName(), a.getNodeValue());
			}
		}
		return map;
	}

	private static Element first(Element parent, String ns, String local) {
		for (Element e : children(parent)) {
			if (ns.equals(e.getNamespaceURI()) && local.equals(e.getLocalName())) {
				return e;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); null != node; node = node.getNextSibling()) {
			if (Node.ELEMENT_NODE == node.getNodeType()) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static List<Element> elements(Element root, String ns, String local) {
		List<Element> list = new ArrayList<Element>();
		// All descendants in document order, not just children.
		NodeList nodes = root.getElementsByTagNameNS(ns, local);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}
}
