package jp.co.cybelio.vfreport;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.image.BitmapImage;
import jp.co.mdis.mistyguard.spdfs.pdfsecurity.PDFEncryption;

/**
 * PDF output driver (PDL=PDF).
 *
 * Old-style form items (boxes, lines, texts, images, barcodes) are written here as PDF operators;
 * graphic objects of XML forms are painted through {@link PDFUpdate7} and its Graphics4PDF. The
 * page and resource objects of each page come from {@link PDFUpdate7#makePageObject}; this class
 * writes the file around them: header, the objects with their offsets, fonts, document info,
 * catalog, page tree, xref and trailer, and encrypts strings and streams when a user or owner
 * password is set.
 *
 * Settings (printer file): Resolution, UseFlatDecode, CompatiblePaperSize, PageTreeLeaf,
 * Font.1, Font.2, ... ("family[;family...],font file,ttc index,code range,locale"),
 * UserPassword, OwnerPassword, Permission, EncryptKeyLength, DocInfo.Title/Author/Subject/
 * Keywords/Creator, OutputLayer, TaggedField, OutputDocInfo, GraphicSingleCharacterMode,
 * GraphicModeOutLineBoldWidth.
 */
public class PDF extends VfrPrintDriver
{
	public static final String cvsid = "$Revision: 8.43 $";

	/** Paper sizes in points, index size*2+direction: postcard, A5, A4, A3, JIS B5, JIS B4, letter. */
	public static final double[][] fnCTMForJIS = {
		{ 283.46, 419.53 }, { 419.53, 283.46 }, { 419.53, 595.28 }, { 595.28, 419.53 },
		{ 595.28, 841.89 }, { 841.89, 595.28 }, { 841.89, 1190.55 }, { 1190.55, 841.89 },
		{ 515.91, 728.50 }, { 728.50, 515.91 }, { 728.50, 1031.81 }, { 1031.81, 728.50 },
		{ 612, 792 }, { 792, 612 } };

	/** The same sizes as earlier versions rounded them (CompatiblePaperSize=true). */
	public double[][] fnCTM = {
		{ 283, 419 }, { 419, 283 }, { 421, 595 }, { 595, 421 }, { 595, 842 }, { 842, 595 },
		{ 842, 1190 }, { 1190, 842 }, { 516, 732 }, { 732, 516 }, { 732, 1032 }, { 1032, 732 },
		{ 612, 792 }, { 792, 612 } };

	/** Dash arrays of line kinds 1 to 5 in dots at 400 dpi (kind 0 is solid). */
	private static final double[][] LINE_DASH = {
		{ 7, 6 }, { 14, 10 }, { 22, 15 }, { 22, 5, 5, 5 }, { 22, 5, 5, 5, 5, 5 } };

	private static final String LATIN1 = "ISO-8859-1";

	public boolean fCompatiblePaperSize;
	/** Number of the next object to write. */
	public int fPdfObjectNum;
	/** Encoding of the strings handed to content streams. */
	public String fPdfEncoding;
	/** Creation date as a PDF string, "(D:yyyyMMddHHmmss)". */
	public byte[] fByteDocCreationDate;
	public int fnFormFlg;
	/** Box paint patterns: count per colour slot, use flags and object numbers per slot and kind. */
	public int[] fnPaintPtnCnts;
	public boolean[][] fnPaintPtnCnts2;
	public int[][] fnPaintPtnObjNums;
	/** Page metadata objects (no metadata is embedded by this driver: see isMetaDataEmbed). */
	public HashMap fMetaInfoMap = new HashMap();
	public int fMetaDataPageBundleCount = 10;
	public int fCurrentPageNo;

	/** Page, resource, image and pattern objects of each page. */
	public PDFUpdate7 pdfUpdate;

	private VfrSpooler fSpool;
	private DriverProperties fProps;
	private int fResolution = 400;
	private double metricsRatio = 72.0 / 400;
	private boolean fFlateDecode = true;

	/** Byte offset of each object, by object number. */
	private long[] fObjPos = new long[64];
	private long fPos;

	/** Page content of the page being drawn, the common (form) content, and the current target. */
	private ByteArrayOutputStream fPageBuf = new ByteArrayOutputStream();
	private ByteArrayOutputStream fFormBuf = new ByteArrayOutputStream();
	private ByteArrayOutputStream fOut = fPageBuf;
	private int fFormSetObjNum;
	private int fFormSetSize;
	private double fPageHeight;

	/** Fonts: configured ones through PDFFontManager, and the two predefined CJK fonts. */
	private PDFFontManager fFontManager = new PDFFontManager();
	private FontResource[] fBuiltinFonts;

	/** Images drawn by old-style items on the current page, and in the form content. */
	private Vector fXObjectVec = new Vector();
	private Vector fFormXObjects = new Vector();
	private int fImageNum;

	/** Page tree: page objects, and for PageTreeLeaf > 0 the kids of each intermediate node. */
	private ArrayList fPageObjNums = new ArrayList();
	private LinkedHashMap fLeafKids = new LinkedHashMap();
	private int fPageTreeLeaf;
	private boolean fLeafState = true;
	private int fLeafNum;
	private int fLeafObjNum;

	/** Optional content: marks of the current form, layer numbers and their OCG objects. */
	private boolean fLayerState;
	private boolean fLayerMood;
	private int fLayerNum;
	private int fLayeOCNum = 1;
	private ArrayList fLayes = new ArrayList();
	private ArrayList fLayerCounts = new ArrayList();
	private HashMap fLayerObjNums = new HashMap();

	private PDFEncryption fEncryption;
	private byte[] fFileId;

	private boolean fTaggedField;
	private boolean fOutputDocInfo;
	private boolean fSingleCharacterMode;
	private int fOutLineBoldWidth;
	private String fCurrentComponentName;
	private StringBuilder fDocInfoText = new StringBuilder();
	private PdfSignature fPdfSignature;

	private final DecimalFormat fDecimal = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));

	/** Buffer of one PDF object body. */
	public class PdfOutputStream extends ByteArrayOutputStream
	{
		public PdfOutputStream(int size) {
			super(size);
		}

		public void write(String s) {
			try {
				write(s.getBytes(LATIN1));
			} catch (IOException e) {
				// not thrown by the Latin-1 charset
			}
		}

		public void write(byte[] b) {
			write(b, 0, b.length);
		}

		public void writeDecimal(int n) {
			write(Integer.toString(n));
		}

		public void writeDecimal(double d) {
			write(fmt(d));
		}

		public void writeDecimalSp(int n) {
			writeDecimal(n);
			write(' ');
		}

		public void writeDecimalSp(double d) {
			writeDecimal(d);
			write(' ');
		}

		/** Inserts s before the byte at pos. */
		public void insert(String s, int pos) {
			byte[] b = s.getBytes();
			byte[] nb = new byte[Math.max(buf.length, count + b.length)];
			System.arraycopy(buf, 0, nb, 0, pos);
			System.arraycopy(b, 0, nb, pos, b.length);
			System.arraycopy(buf, pos, nb, pos + b.length, count - pos);
			buf = nb;
			count += b.length;
		}

		public byte[] getBuffer() {
			return buf;
		}
	}

	/** Object number of a page metadata object. */
	public class MetaInfo
	{
		public int objNum;
	}

	/** Image XObject: name number, object number, file type (1 bitmap, 2 JPEG) and size. */
	public class XObjectInfo
	{
		public int fImgNum;
		public int fObjNum;
		public int fFileType;
		public int fWidth;
		public int fHeight;
	}

	/** Predefined (not embedded) font, named /F&lt;fFontName&gt; in page resources. */
	public class FontResource
	{
		public int fFontName;
		public String fObjectNum;
		public boolean fWithAsciiFont;
		public String fAsciiFontObjNum;
		String fBaseFont;
	}

	/** Signature widget of a page; this driver has no signature source, so there is none. */
	public interface PdfSignature
	{
		String pagePageAnnot();
	}

	public String getName()
	{
		return "PDF";
	}

	public String getVersion()
	{
		return cvsid;
	}

	public int getResolution()
	{
		return fResolution;
	}

	boolean canPrintGraphics()
	{
		return true;
	}

	boolean canPrintFreeSizePaper()
	{
		return true;
	}

	public void initPrinter(VfrSpooler spooler, DriverProperties props) throws Exception
	{
		fSpool = spooler;
		fProps = props;
		fResolution = props.getResolution();
		metricsRatio = 72.0 / fResolution;
		fPdfEncoding = getEncoding();
		fFlateDecode = props.getProperty(getName(), "UseFlatDecode", true);
		fCompatiblePaperSize = props.getProperty(getName(), "CompatiblePaperSize", false);
		fPageTreeLeaf = props.getProperty(getName(), "PageTreeLeaf", 0);
		fLayerState = props.getProperty(getName(), "OutputLayer", false);
		fTaggedField = props.getProperty(getName(), "TaggedField", false);
		fOutputDocInfo = props.getProperty(getName(), "OutputDocInfo", false);
		fSingleCharacterMode = props.getProperty(getName(), "GraphicSingleCharacterMode", false);
		fOutLineBoldWidth = props.getProperty(getName(), "GraphicModeOutLineBoldWidth", 4);
		// Font.N = family[;family...],font file,ttc index,code range,locale (GID, Embed, ja_JP, ...)
		for (int n = 1; ; n++) {
			String def = props.getProperty(getName(), "Font." + n, "");
			if (def.length() == 0) {
				break;
			}
			String[] f = (def + ",,,,").split(",", -1);
			int[] range = PDFFontManager.getCodeRange(f[3].length() > 0 ? f[3] : "0-10FFFF", 0, 0x10FFFF);
			fFontManager.addFont(f[0].trim().split(";"), f[1].trim().length() > 0 ? f[1].trim() : null,
					f[2].trim().length() > 0 ? Integer.parseInt(f[2].trim()) : 0, range[0], range[1],
					null, false, f[4].trim(), 0, false);
		}
	}

	public void quitPrinter()
	{
	}

	public void startJob()
	{
		fPos = 0;
		fObjPos = new long[64];
		fPdfObjectNum = 3; // 1 catalog, 2 page tree root
		if (createPatternFile()) {
			// the fast-mode driver (vfreportlite.PDF) reads the info as object 3 and plain streams
			fPdfObjectNum = 4;
			fFlateDecode = false;
		}
		fPageObjNums.clear();
		fLeafKids.clear();
		fLeafState = true;
		fLeafNum = 0;
		fBuiltinFonts = null;
		fnPaintPtnCnts = null;
		fnPaintPtnCnts2 = null;
		fnPaintPtnObjNums = null;
		fLayerCounts.clear();
		fLayerObjNums.clear();
		fLayeOCNum = 1;
		fDocInfoText.setLength(0);
		// the form content of a new file is drawn again
		formSetup();
		List fonts = fFontManager.getPDFBasicFontObjects();
		for (int i = 0; fonts != null && i < fonts.size(); i++) {
			((PDFBasicFont) fonts.get(i)).isUse(false);
		}
		pdfUpdate = new PDFUpdate7(this);
		Date now = new Date();
		fByteDocCreationDate = ("(D:" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + ")").getBytes();
		fEncryption = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update((now.getTime() + getDocumentName() + System.identityHashCode(this)).getBytes("UTF-8"));
			fFileId = md5.digest();
			String user = fProps.getProperty(getName(), "UserPassword", "");
			String owner = fProps.getProperty(getName(), "OwnerPassword", "");
			if (user.length() > 0 || owner.length() > 0) {
				fEncryption = new PDFEncryption(user, owner, fProps.getProperty(getName(), "Permission", -4),
						fFileId, fProps.getProperty(getName(), "EncryptKeyLength", 128));
			}
		} catch (Exception e) {
			warningPrint(e);
			setGlobalReturnCode_EXCEPTION();
		}
		output("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
	}

	public void endJob()
	{
		try {
			writeFonts();
			int info = writeInfo();
			int ocProperties = writeLayers();
			// page tree
			PdfOutputStream buf = new PdfOutputStream(256);
			if (fPageTreeLeaf > 0) {
				Iterator leaves = fLeafKids.keySet().iterator();
				while (leaves.hasNext()) {
					Integer leaf = (Integer) leaves.next();
					ArrayList kids = (ArrayList) fLeafKids.get(leaf);
					buf.reset();
					buf.write("/Type /Pages\n/Parent 2 0 R\n/Kids [");
					writeRefs(buf, kids);
					buf.write("]\n/Count " + kids.size() + "\n");
					objectPdfWrite(leaf.intValue(), buf.getBuffer(), 0, buf.size(), true);
				}
			}
			buf.reset();
			buf.write("/Type /Pages\n/Kids [");
			writeRefs(buf, fPageTreeLeaf > 0 ? new ArrayList(fLeafKids.keySet()) : fPageObjNums);
			buf.write("]\n/Count " + fPageObjNums.size() + "\n");
			objectPdfWrite(2, buf.getBuffer(), 0, buf.size(), true);
			buf.reset();
			buf.write("/Type /Catalog\n/Pages 2 0 R\n");
			if (ocProperties > 0) {
				buf.write("/OCProperties " + ocProperties + " 0 R\n");
			}
			objectPdfWrite(1, buf.getBuffer(), 0, buf.size(), true);
			int encrypt = 0;
			if (fEncryption != null) {
				int bits = fProps.getProperty(getName(), "EncryptKeyLength", 128);
				buf.reset();
				buf.write("/Filter /Standard\n/V " + (bits > 40 ? 2 : 1) + "\n/R " + (bits > 40 ? 3 : 2)
						+ "\n/Length " + bits + "\n/O <" + hex(fEncryption.getOwnerValue()) + ">\n/U <"
						+ hex(fEncryption.getUserValue()) + ">\n/P "
						+ fProps.getProperty(getName(), "Permission", -4) + "\n");
				encrypt = fPdfObjectNum++;
				writeObject(encrypt, wrap(buf.toByteArray()), false);
			}
			// cross reference table and trailer
			long xref = fPos;
			StringBuilder sb = new StringBuilder("xref\n0 " + fPdfObjectNum + "\n0000000000 65535 f\r\n");
			for (int i = 1; i < fPdfObjectNum; i++) {
				long pos = i < fObjPos.length ? fObjPos[i] : 0;
				String off = Long.toString(pos);
				// a number reserved and never written is listed as free
				sb.append("0000000000".substring(off.length())).append(off).append(pos > 0 ? " 00000 n\r\n" : " 65535 f\r\n");
			}
			String id = "<" + hex(fFileId) + ">";
			sb.append("trailer\n<<\n/Size ").append(fPdfObjectNum).append("\n/Root 1 0 R\n/Info ").append(info)
					.append(" 0 R\n/ID [").append(id).append(id).append("]\n");
			if (encrypt > 0) {
				sb.append("/Encrypt ").append(encrypt).append(" 0 R\n");
			}
			sb.append(">>\nstartxref\n").append(xref).append("\n%%EOF\n");
			output(sb.toString());
			writeDocInfoFile();
		} catch (Exception e) {
			warningPrint(e);
			setGlobalReturnCode_EXCEPTION();
		}
	}

	protected void formSetup()
	{
		fFormSetObjNum = 0;
		fFormSetSize = 0;
		fFormBuf.reset();
		fFormXObjects.clear();
		fLayes.clear();
	}

	protected boolean canRegister(BoxDataAccess box)
	{
		return true;
	}

	protected boolean canRegister(LineDataAccess line)
	{
		return true;
	}

	protected boolean canRegister(TextDataAccess text)
	{
		return true;
	}

	protected boolean canRegister(Object item)
	{
		return pdfUpdate.canRegister(item);
	}

	/**
	 * The items a form shares by all its pages (form boxes, lines, texts and common graphic
	 * objects) are drawn once into the form content, which every page of the form lists before
	 * its own content.
	 */
	protected void pageOutStart()
	{
		fPageBuf.reset();
		fXObjectVec.clear();
		fPageHeight = getPageSize()[1];
		fOut = fPageBuf;
	}

	/** The form, drawn when it is read, goes to the form content. */
	protected void formOutStart()
	{
		fPageHeight = getPageSize()[1];
		fOut = fFormBuf;
		pdfUpdate.formOutStart();
	}

	/** Patterns and images registered while the form is drawn stay as its common resources. */
	protected void formOutEnd()
	{
		pdfUpdate.formOutEnd();
		fOut = fPageBuf;
	}

	protected void pageOutEnd()
	{
		try {
			if (fFormBuf.size() != fFormSetSize) {
				fFormSetSize = fFormBuf.size();
				fFormSetObjNum = writeStream("q\n", fFormBuf, "Q\n");
			}
			pdfUpdate.makePageObject(new PdfOutputStream(512));
			if (createPatternFile()) {
				writeFieldMarks();
			}
			writeStream("", fPageBuf, "");
		} catch (Exception e) {
			warningPrint(e);
			setGlobalReturnCode_EXCEPTION();
		}
		fXObjectVec.clear();
	}

	/** Fast mode (FastMode.Mode): the form's fields are filled into its pattern file by vfreportlite.PDF. */
	public boolean supportLiteMode()
	{
		return true;
	}

	public boolean canExecuteLiteMode(TextFieldAccess tf, int line)
	{
		return tf.getDir(line) == 0 && tf.getRoll(line) == 0;
	}

	/**
	 * Pattern file: each field line is a mark %%%%name$line%%%% in a text object of the fast-mode
	 * fonts (FM/FG: Mincho/Gothic, _B bold, _I italic), which vfreportlite.PDF replaces by the data.
	 */
	private void writeFieldMarks() throws IOException
	{
		int res = getResolution();
		for (int i = 0; i < fForm.getTextFieldCount(); i++) {
			TextFieldAccess tf = fForm.getTextField(i);
			for (int j = 0; j <= tf.getRpCnt(); j++) {
				double pt = tf.getPoint(j) / 10.0;
				String font = "/F" + (tf.getFontIndex(j) == 1 ? "G" : "M") + (tf.getBold(j) != 0 ? "_B" : "_x")
						+ (tf.getItalic(j) != 0 ? "_I" : "_x");
				fPageBuf.write(("BT\n" + font + " " + fmt(pt) + " Tf\n1 0 0 1 " + fmt(x(tf.getPosX(j, res))) + " "
						+ fmt(y(tf.getPosY(j, res) + pt * res / 72 * 7 / 8)) + " Tm (%%%%" + tf.getFieldName() + "$" + j
						+ "%%%%) Tj\nET\n").getBytes(LATIN1));
			}
		}
	}

	/** Graphic objects of XML forms are painted through PDFUpdate7 (Graphics4PDF). */
	protected void drawGraphicObjects(List graphicObjects)
	{
		double ratio = getResolution() / 400.0;
		// Graphics4PDF draws in dots; scale them to the points the rest of the page uses
		byte[] scale = ("q\n" + fmt(metricsRatio) + " 0 0 " + fmt(metricsRatio) + " 0 0 cm\n").getBytes();
		fFormBuf.write(scale, 0, scale.length);
		fPageBuf.write(scale, 0, scale.length);
		pdfUpdate.writeContents(graphicObjects, 0, fPageHeight / metricsRatio,
				fForm.getMainForm().getAdjustX() * ratio, fForm.getMainForm().getAdjustY() * ratio,
				fFormBuf, fPageBuf);
		fFormBuf.write('Q');
		fFormBuf.write('\n');
		fPageBuf.write('Q');
		fPageBuf.write('\n');
	}

	public double getMetricsRatioForText()
	{
		return metricsRatio;
	}

	////////////////////////////////////////////////////////////////////////////////
	//                         Old-style items                                  //
	////////////////////////////////////////////////////////////////////////////////

	protected void drawBox(BoxDataAccess box)
	{
		int res = getResolution();
		double x1 = x(box.getStartX(res)), y1 = y(box.getStartY(res));
		double x2 = x(box.getEndX(res)), y2 = y(box.getEndY(res));
		int paint = box.getPaint();
		int outline = box.getOutline();
		if (paint == 0 && outline == 0) {
			return;
		}
		boolean color = fForm.isColor();
		int lineColor = color ? box.getLineColorNo(fCurrentPage) : -1;
		int paintColor = color ? box.getPaintColorNo(fCurrentPage) : -1;
		double r = Math.min(box.getRadius(res) * metricsRatio, Math.min(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 2);
		int corner = r > 0 ? box.getCorner() & 15 : 0;
		StringBuilder path = boxPath(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2),
				corner, r, box.getCornerKind() == 1);
		StringBuilder sb = new StringBuilder("q\n");
		if (paint != 0) {
			double[] rgb = rgb(paintColor);
			if (paint == 1 || paint == 17) {
				// solid and shaded paints are lightened toward white by the gray level (percent)
				int gray = box.getGrayLevel();
				for (int i = 0; i < 3; i++) {
					rgb[i] = paintColor == -1 ? gray / 100.0 : rgb[i] + (1 - rgb[i]) * gray / 100.0;
				}
			}
			if (paint == 1 || paint == 17) {
				sb.append(rgbOp(rgb, "rg"));
			} else {
				sb.append("/Pattern cs /P").append(paintPattern(paintColor, paint, rgb)).append(" scn\n");
			}
			sb.append(path).append("f\n");
		}
		if (outline != 0) {
			sb.append(strokeOp(box.getWidth(res), box.getKind(), 0, lineColor));
			sb.append(path).append("S\n");
		}
		append(sb.append("Q\n"));
	}

	protected void drawLine(LineDataAccess line)
	{
		int res = getResolution();
		int colorNo = fForm.isColor() ? line.getColorNo(fCurrentPage) : -1;
		StringBuilder sb = new StringBuilder("q\n");
		sb.append(strokeOp(line.getWidth(res), line.getKind(), line.getCaps(), colorNo));
		sb.append(fmt(x(line.getStartX(res)))).append(' ').append(fmt(y(line.getStartY(res)))).append(" m ");
		sb.append(fmt(x(line.getEndX(res)))).append(' ').append(fmt(y(line.getEndY(res)))).append(" l S\nQ\n");
		append(sb);
	}

	/**
	 * Each character is placed at its pitch position, with the font that PDFFontManager selects
	 * for its family, or else with the predefined Japanese font (mincho or gothic by name).
	 */
	protected void drawVariablePitchText(TextDataAccess text)
	{
		int res = getResolution();
		String str = text.getDataString();
		if (str == null || str.length() == 0) {
			return;
		}
		TextPitch pitch = text.getPitch(res);
		int x0 = text.getPosX(res);
		int y0 = text.getPosY(res);
		Position[] pos = pitch.getPositions(x0, y0);
		double hRatio = (double) text.getHSizeU() / text.getHSizeD();
		double wRatio = (double) text.getWSizeU() / text.getWSizeD();
		double size = text.getPoint() / 10.0 * hRatio;
		double cellH = size / metricsRatio;
		double scale = wRatio / hRatio * 100;
		double angle = Math.toRadians(text.getRoll());
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double skew = text.getItalic() != 0 ? 0.2 : 0;
		double[] rgb = text.getBright() != 0 ? new double[] { 1, 1, 1 }
				: rgb(fForm.isColor() ? text.getColorNo(fCurrentPage) : -1);
		StringBuilder sb = new StringBuilder("q\nBT\n");
		sb.append(rgbOp(rgb, "rg")).append(rgbOp(rgb, "RG"));
		sb.append(fmt(scale)).append(" Tz\n");
		if (text.getOutline() != 0) {
			sb.append(fmt(size / 40)).append(" w 1 Tr\n");
		} else if (text.getBold() != 0) {
			sb.append(fmt(size / 30)).append(" w 2 Tr\n");
		}
		String curFont = null;
		int idx = 0;
		for (int i = 0; i < str.length(); i += Character.charCount(str.codePointAt(i)), idx++) {
			int cp = str.codePointAt(i);
			if (Character.isWhitespace(cp) || cp == 0x3000 || pos.length == 0) {
				continue;
			}
			Position p = pos[Math.min(idx, pos.length - 1)];
			boolean half = isHalfWidth(cp);
			double cellW = half ? pitch.getMoji1XDot() : pitch.getMoji2XDot();
			String family = !half || text.getHanFontIndex() == 0
					|| (text.getHanFontIndex() == 1 && cp >= 0xFF61 && cp <= 0xFF9F)
					? text.getFontName() : text.getHanFontName();
			String[] glyph = encodeChar(family, cp);
			if (!glyph[0].equals(curFont)) {
				curFont = glyph[0];
				sb.append(curFont).append(' ').append(fmt(size)).append(" Tf\n");
			}
			// the glyph origin lies on the baseline, 1/8 of the cell above its bottom; rolled
			// characters turn about the centre of their cell
			double cx = x(p.getX() + cellW / 2), cy = y(p.getY() + cellH / 2);
			double vx = -cellW / 2 * metricsRatio, vy = -(cellH * 3 / 8) * metricsRatio;
			sb.append(fmt(cos)).append(' ').append(fmt(sin)).append(' ').append(fmt(skew * cos - sin)).append(' ')
					.append(fmt(skew * sin + cos)).append(' ').append(fmt(cx + vx * cos - vy * sin)).append(' ')
					.append(fmt(cy + vx * sin + vy * cos)).append(" Tm ").append(glyph[1]).append(" Tj\n");
		}
		append(sb.append("ET\nQ\n"));
		if (fOutputDocInfo) {
			addTextFieldInfo(str, new Point2D.Double(dotToPoint(x0), dotToPoint(y0)), false,
					new Point2D.Double(x0, y0));
		}
	}

	/** 1-bit images become stencil masks in the item's colour, others RGB images. */
	protected void drawBitmapImage(int x, int y, int colorNo, int resolution, BitmapImage image)
	{
		if (image.getBitCount() == 1) {
			drawMonochromeImage(x, y, image.getWidth(), image.getHeight(), colorNo, resolution,
					image.get1bitImageBits(false, false, false));
			return;
		}
		XObjectInfo xobj = new XObjectInfo();
		xobj.fFileType = 1;
		xobj.fWidth = image.getWidth();
		xobj.fHeight = image.getHeight();
		make24BitColorXObject(image.get24bitImageBits(false, false, false), xobj, null, -1);
		placeImage(x, y, resolution, xobj, null);
	}

	protected void drawMonochromeImage(int x, int y, int width, int height, int colorNo, int resolution, byte[] bits)
	{
		XObjectInfo xobj = new XObjectInfo();
		xobj.fFileType = 1;
		xobj.fWidth = width;
		xobj.fHeight = height;
		make1BitColorXObject(bits, xobj, true);
		placeImage(x, y, resolution, xobj, rgb(fForm.isColor() ? colorNo : -1));
	}

	private void placeImage(int x, int y, int resolution, XObjectInfo xobj, double[] rgb)
	{
		xobj.fImgNum = ++fImageNum;
		(fOut == fFormBuf ? fFormXObjects : fXObjectVec).add(xobj);
		double w = xobj.fWidth * 72.0 / resolution, h = xobj.fHeight * 72.0 / resolution;
		StringBuilder sb = new StringBuilder("q\n");
		if (rgb != null) {
			sb.append(rgbOp(rgb, "rg"));
		}
		sb.append(fmt(w)).append(" 0 0 ").append(fmt(h)).append(' ').append(fmt(x(x))).append(' ')
				.append(fmt(y(y) - h)).append(" cm /im").append(xobj.fImgNum).append(" Do\nQ\n");
		append(sb);
	}

	////////////////////////////////////////////////////////////////////////////////
	//                         Members used by PDFUpdate7, Graphics4PDF            //
	////////////////////////////////////////////////////////////////////////////////

	public void AppendStreamData(String data, ByteArrayOutputStream out)
	{
		try {
			out.write(data.getBytes(fPdfEncoding));
		} catch (IOException e) {
			warningPrint(e);
		}
	}

	public void AppendStreamData(byte[] data, ByteArrayOutputStream out)
	{
		out.write(data, 0, data.length);
	}

	public double dotToPoint(double dot)
	{
		return dot * 72.0 / getResolution();
	}

	/**
	 * The font PDFFontManager selects for the family and character (a priority font that has the
	 * glyph first); a family not configured gets the first font that covers the character.
	 * Bold and italic are emulated by the caller when the font lacks them.
	 */
	public PDFBasicFont getFontObject(String fontName, char ch, int bold, int italic)
	{
		try {
			PDFBasicFont font = fFontManager.getPDFFont(fontName, ch, true);
			if (font == null) {
				font = fFontManager.getPDFFont(fontName, ch, false);
			}
			if (font == null) {
				if (fFontManager.getFontCount() == 0) {
					// no font configured: a predefined (not embedded) Japanese font
					fFontManager.addFont(new String[] { "Default" }, null, 0, 0, 0xFFFF, null, false, "ja_JP", 0,
							false);
				}
				List fonts = fFontManager.getPDFBasicFontObjects();
				for (int i = 0; font == null && i < fonts.size(); i++) {
					if (((PDFBasicFont) fonts.get(i)).isChar(ch)) {
						font = (PDFBasicFont) fonts.get(i);
					}
				}
				if (font == null) {
					font = (PDFBasicFont) fonts.get(0);
				}
			}
			return useFont(font, ch);
		} catch (Exception e) {
			warningPrint(e);
			setGlobalReturnCode_EXCEPTION();
			return null;
		}
	}

	/**
	 * Generates the font, takes its embedded twin for a glyph the font cannot show, and on first
	 * use reserves the numbers of its objects, which endJob writes.
	 */
	private PDFBasicFont useFont(PDFBasicFont font, int cp) throws Exception
	{
		font.generateFont();
		if (!font.isEmbed() && font.needEmbed(cp)) {
			PDFBasicFont embed = fFontManager.getEmbedFont(font);
			if (embed != null) {
				embed.generateFont();
				font = embed;
			}
		}
		if (!font.isUse()) {
			font.setAliasName("/FM" + font.getId());
			font.setRootObjNum(fPdfObjectNum);
			fPdfObjectNum += Math.max(1, font.getNumOfFontResource());
			font.isUse(true);
		}
		return font;
	}

	public void addTextFieldInfo(String text, Point2D.Double location, boolean isGraphicsComponent,
			Point2D.Double position)
	{
		fDocInfoText.append("  <Text Page=\"").append(fPageObjNums.size() + 1).append('"');
		if (fCurrentComponentName != null) {
			fDocInfoText.append(" Name=\"").append(xml(fCurrentComponentName)).append('"');
		}
		fDocInfoText.append(" Value=\"").append(xml(text)).append("\" OriginX=\"").append(location.x)
				.append("\" OriginY=\"").append(location.y).append("\" Type=\"")
				.append(isGraphicsComponent ? "Graphic" : "Basic").append("\" DesignX=\"").append(position.x)
				.append("\" DesignY=\"").append(position.y).append("\"/>\n");
		fCurrentComponentName = null;
	}

	public boolean isOutputDocInfo()
	{
		return fOutputDocInfo;
	}

	public void setCurrentComponentName(String name)
	{
		fCurrentComponentName = name;
	}

	public void setGlobalReturnCode_EXCEPTION()
	{
		setGlobalReturnCode(Constants.EXCEPTION);
	}

	public boolean getGraphicSinglecharacterMode()
	{
		return fSingleCharacterMode;
	}

	public int GetGraphicModeOutLineBoldWidth()
	{
		return fOutLineBoldWidth;
	}

	public boolean isFlateDecode()
	{
		return fFlateDecode;
	}

	/** Deflates the data when FlateDecode is in use, else returns it as it is. */
	public byte[] streamDataCompression(byte[] data)
	{
		if (!fFlateDecode) {
			return data;
		}
		ByteArrayOutputStream s = new ByteArrayOutputStream(data.length / 2 + 16);
		Deflater deflater = new Deflater(9);
		try {
			DeflaterOutputStream dos = new DeflaterOutputStream(s, deflater);
			dos.write(data);
			dos.finish();
		} catch (IOException e) {
			warningPrint(e);
		} finally {
			deflater.end();
		}
		return s.toByteArray();
	}

	/** Writes an object with the next number; wrap puts the body between "&lt;&lt;" and "&gt;&gt;". */
	public void objectPdfWrite(byte[] buf, int off, int len, boolean wrap)
	{
		objectPdfWrite(fPdfObjectNum++, buf, off, len, wrap);
	}

	/** Writes an object with a number reserved earlier. */
	public void objectPdfWrite(int objNum, byte[] buf, int off, int len, boolean wrap)
	{
		byte[] body = new byte[len];
		System.arraycopy(buf, off, body, 0, len);
		writeObject(objNum, wrap ? wrap(body) : body, true);
	}

	/** Writes a dictionary object whose strings are encrypted when the file is. */
	public void objectPdfWriteWithEncrypt(byte[] buf, int off, int len)
	{
		objectPdfWrite(buf, off, len, true);
	}

	/** Records the offset of the object about to be numbered (pos 0 until it is written). */
	public void addPdfObjPos(long pos)
	{
		setObjPos(fPdfObjectNum, pos);
	}

	/** Reserves the number just taken for an object written at the end. */
	public void addPdfObjLastPos()
	{
		setObjPos(fPdfObjectNum - 1, 0);
	}

	public void addPageObjNums(int objNum)
	{
		Integer page = new Integer(objNum);
		fPageObjNums.add(page);
		if (fPageTreeLeaf > 0) {
			Integer leaf = new Integer(fLeafObjNum);
			ArrayList kids = (ArrayList) fLeafKids.get(leaf);
			if (kids == null) {
				fLeafKids.put(leaf, kids = new ArrayList());
			}
			kids.add(page);
		}
	}

	/** Object number of the form content stream the current page lists first, 0 if none. */
	public int getFormSetHash()
	{
		return fFormSetObjNum;
	}

	public int getPageTreeMode()
	{
		return fPageTreeLeaf > 0 ? 1 : 0;
	}

	public int getPageTreeLeafValue()
	{
		return fPageTreeLeaf;
	}

	public boolean isBranchState()
	{
		return fLeafState;
	}

	public void setLeafState(boolean state)
	{
		fLeafState = state;
	}

	public int getLeafNum()
	{
		return fLeafNum;
	}

	public void addLeafNum(int n)
	{
		fLeafNum += n;
	}

	public void ClearBranchNum()
	{
		fLeafNum = 0;
	}

	public int getLeafObjNum()
	{
		return fLeafObjNum;
	}

	public void setLeafObjNum(int objNum)
	{
		fLeafObjNum = objNum;
	}

	/** The predefined fonts used so far (named /F1 mincho, /F2 gothic). */
	public FontResource[] getFontResources()
	{
		if (fBuiltinFonts == null) {
			return null;
		}
		ArrayList used = new ArrayList();
		for (int i = 0; i < fBuiltinFonts.length; i++) {
			if (fBuiltinFonts[i].fObjectNum != null) {
				used.add(fBuiltinFonts[i]);
			}
		}
		return (FontResource[]) used.toArray(new FontResource[used.size()]);
	}

	/** Appends the references of the PDFFontManager fonts in use ("/FM&lt;id&gt; n 0 R"). */
	public void appendFontIndirectNumber(PdfOutputStream buf)
	{
		String refs = fFontManager.getFontIndirectAlias("/FM");
		if (refs != null) {
			buf.write(refs);
		}
	}

	/** Fonts embedded by the form itself; all fonts of this driver are listed above. */
	public String appendEmbedFontIndirectNumber()
	{
		return null;
	}

	public Iterator getXObjectVecIterator()
	{
		Vector all = new Vector(fFormXObjects);
		all.addAll(fXObjectVec);
		return all.iterator();
	}

	public String GetPaintPatternString(int color, int kind)
	{
		return color + "_" + kind;
	}

	public boolean isMetaDataEmbed()
	{
		return false;
	}

	public boolean hasPdfSignatureInfo()
	{
		return fPdfSignature != null;
	}

	public PdfSignature getPdfSignature()
	{
		return fPdfSignature;
	}

	public boolean isTaggedField()
	{
		return fTaggedField;
	}

	/** Opens a marked-content sequence naming the field (and the group of its soft-font string). */
	public String fieldTag(String name, BasicPropText text, String group)
	{
		return "/Field <</Name " + pdfText(name != null ? name : "")
				+ (group != null ? " /Group " + pdfText(group) : "") + ">> BDC\n";
	}

	public String fieldTagEnd()
	{
		return "EMC\n";
	}

	/** Writes a 1-bit image (1 = black); as a mask it paints in the current fill colour. */
	public void make1BitColorXObject(byte[] image, XObjectInfo xobj, boolean mask)
	{
		writeImage(image, xobj, mask ? "/ImageMask true\n/Decode [1 0]\n"
				: "/ColorSpace /DeviceGray\n/BitsPerComponent 1\n/Decode [1 0]\n", true);
	}

	/** Writes an RGB image; the object after it is kept for the soft mask when sMaskObj is set. */
	public void make24BitColorXObject(byte[] image, XObjectInfo xobj, int[] transparentRGB, int sMaskObj)
	{
		StringBuilder dict = new StringBuilder("/ColorSpace /DeviceRGB\n/BitsPerComponent 8\n");
		if (transparentRGB != null && transparentRGB.length >= 3) {
			dict.append("/Mask [").append(transparentRGB[0]).append(' ').append(transparentRGB[0]).append(' ')
					.append(transparentRGB[1]).append(' ').append(transparentRGB[1]).append(' ')
					.append(transparentRGB[2]).append(' ').append(transparentRGB[2]).append("]\n");
		}
		if (sMaskObj >= 0) {
			dict.append("/SMask ").append(sMaskObj).append(" 0 R\n");
		}
		writeImage(image, xobj, dict.toString(), true);
		if (sMaskObj >= 0) {
			fPdfObjectNum++;
		}
	}

	/** Writes a JPEG image as it is (colour type = number of components). */
	public void makeJpegXObject(byte[] image, XObjectInfo xobj, int colorType)
	{
		writeImage(image, xobj, "/ColorSpace " + (colorType == 1 ? "/DeviceGray" : colorType == 4 ? "/DeviceCMYK"
				: "/DeviceRGB") + "\n/BitsPerComponent 8\n/Filter /DCTDecode\n", false);
	}

	private void writeImage(byte[] image, XObjectInfo xobj, String dict, boolean flate)
	{
		if (flate && fFlateDecode) {
			image = streamDataCompression(image);
			dict += "/Filter /FlateDecode\n";
		}
		PdfOutputStream buf = new PdfOutputStream(256 + image.length);
		buf.write("<<\n/Type /XObject\n/Subtype /Image\n/Width " + xobj.fWidth + "\n/Height " + xobj.fHeight + "\n"
				+ dict + "/Length " + image.length + "\n>>\nstream\n");
		buf.write(image);
		buf.write("\nendstream\n");
		xobj.fObjNum = fPdfObjectNum;
		objectPdfWrite(buf.getBuffer(), 0, buf.size(), false);
	}

	////////////////////////////////////////////////////////////////////////////////
	//                         Layers (optional content)                         //
	////////////////////////////////////////////////////////////////////////////////

	public boolean isLayerState()
	{
		return fLayerState;
	}

	public boolean GetLayerMood()
	{
		return fLayerMood;
	}

	public void SetLayerMood(boolean mood)
	{
		fLayerMood = mood;
	}

	public void setPDFLayerNum(int layer)
	{
		fLayerNum = layer;
	}

	public int getPDFLayerNum()
	{
		return fLayerNum;
	}

	public int GetLayeOCNum()
	{
		return fLayeOCNum;
	}

	public void addLayeOCNum()
	{
		fLayeOCNum++;
	}

	/** Index of the page being written (0 for the first). */
	public int GetPageNum()
	{
		return fPageObjNums.size();
	}

	public void SetLaye(PdfLayeData laye)
	{
		fLayes.add(laye);
	}

	public int GetLayeObjSize()
	{
		return fLayes.size();
	}

	public int GetLayerCountSize()
	{
		return fLayerCounts.size();
	}

	public int GetLayerCount(int i)
	{
		return ((Integer) fLayerCounts.get(i)).intValue();
	}

	/** Registers a layer number; its optional content group gets the next object number. */
	public void SetLayerCount(int layer)
	{
		fLayerCounts.add(new Integer(layer));
		fLayerObjNums.put(new Integer(layer), new Integer(fPdfObjectNum++));
	}

	/** Names the marked-content sequences of the form's pages after their optional content groups. */
	public void PDFLayerResourcesSet(PdfOutputStream buf, int contentsObjNum)
	{
		buf.write("/Properties <<");
		for (int i = 0; i < fLayes.size(); i++) {
			PdfLayeData laye = (PdfLayeData) fLayes.get(i);
			buf.write(" /oc" + laye.getLayerName() + " " + fLayerObjNums.get(new Integer(laye.getLayerLayerNum()))
					+ " 0 R");
		}
		buf.write(" >>\n");
	}

	////////////////////////////////////////////////////////////////////////////////
	//                         Writing                                           //
	////////////////////////////////////////////////////////////////////////////////

	private void output(String s)
	{
		try {
			output(s.getBytes(LATIN1));
		} catch (IOException e) {
			// not thrown by the Latin-1 charset
		}
	}

	private void output(byte[] b)
	{
		fSpool.write(b, 0, b.length);
		fPos += b.length;
	}

	private void setObjPos(int objNum, long pos)
	{
		if (objNum >= fObjPos.length) {
			long[] n = new long[Math.max(objNum + 1, fObjPos.length * 2)];
			System.arraycopy(fObjPos, 0, n, 0, fObjPos.length);
			fObjPos = n;
		}
		fObjPos[objNum] = pos;
	}

	private void writeObject(int objNum, byte[] body, boolean encrypt)
	{
		if (encrypt && fEncryption != null) {
			try {
				body = encryptObject(body, objNum);
			} catch (Exception e) {
				warningPrint(e);
				setGlobalReturnCode_EXCEPTION();
			}
		}
		setObjPos(objNum, fPos);
		output(objNum + " 0 obj\n");
		output(body);
		output("endobj\n");
	}

	private static byte[] wrap(byte[] body)
	{
		byte[] b = new byte[body.length + 6];
		b[0] = '<';
		b[1] = '<';
		b[2] = '\n';
		System.arraycopy(body, 0, b, 3, body.length);
		b[b.length - 3] = '>';
		b[b.length - 2] = '>';
		b[b.length - 1] = '\n';
		return b;
	}

	/** Writes a content stream object and returns its number. */
	private int writeStream(String head, ByteArrayOutputStream content, String tail) throws IOException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream(content.size() + 8);
		data.write(head.getBytes(LATIN1));
		content.writeTo(data);
		data.write(tail.getBytes(LATIN1));
		byte[] b = streamDataCompression(data.toByteArray());
		PdfOutputStream buf = new PdfOutputStream(b.length + 64);
		buf.write("<< /Length " + b.length + (fFlateDecode ? " /Filter /FlateDecode" : "") + " >>\nstream\r\n");
		buf.write(b);
		buf.write("\nendstream\n");
		int num = fPdfObjectNum;
		objectPdfWrite(buf.getBuffer(), 0, buf.size(), false);
		return num;
	}

	/** Writes the objects of the PDFFontManager fonts used, at the numbers reserved for them. */
	private void writeFonts()
	{
		List fonts = fFontManager.getPDFBasicFontObjects();
		for (int i = 0; fonts != null && i < fonts.size(); i++) {
			PDFBasicFont font = (PDFBasicFont) fonts.get(i);
			if (!font.isUse()) {
				continue;
			}
			List res = font.getFontResource(font.isEmbed());
			for (int n = 0; res != null && n < res.size(); n++) {
				Object o = res.get(n);
				byte[] body;
				try {
					body = o instanceof byte[] ? (byte[]) o : o.toString().getBytes(LATIN1);
				} catch (IOException e) {
					continue;
				}
				objectPdfWrite(font.getRootObjNum() + n, body, 0, body.length, false);
			}
		}
	}

	/** Writes the document information dictionary and returns its number. */
	private int writeInfo()
	{
		PdfOutputStream buf = new PdfOutputStream(256);
		String[][] items = { { "Title", getDocumentName() }, { "Author", getUserName() }, { "Subject", null },
				{ "Keywords", null }, { "Creator", null } };
		for (int i = 0; i < items.length; i++) {
			String v = fProps.getProperty(getName(), "DocInfo." + items[i][0], items[i][1] != null ? items[i][1] : "");
			if (v != null && v.length() > 0) {
				buf.write("/" + items[i][0] + " " + pdfText(v) + "\n");
			}
		}
		buf.write("/CreationDate ");
		buf.write(fByteDocCreationDate);
		buf.write("\n");
		if (createPatternFile()) {
			objectPdfWrite(3, buf.getBuffer(), 0, buf.size(), true);
			return 3;
		}
		int num = fPdfObjectNum;
		objectPdfWrite(buf.getBuffer(), 0, buf.size(), true);
		return num;
	}

	/** Writes the optional content groups; returns the OCProperties object number, 0 if none. */
	private int writeLayers()
	{
		if (fLayerCounts.isEmpty()) {
			return 0;
		}
		PDFLayerManager layers = getPDFLayerManager();
		StringBuilder all = new StringBuilder(), off = new StringBuilder();
		for (int i = 0; i < fLayerCounts.size(); i++) {
			int layer = GetLayerCount(i);
			Object num = fLayerObjNums.get(new Integer(layer));
			String name = layers.getLayerName(layer);
			byte[] b = ("/Type /OCG\n/Name " + pdfText(name != null ? name : "Layer " + layer) + "\n").getBytes();
			objectPdfWrite(((Integer) num).intValue(), b, 0, b.length, true);
			all.append(num).append(" 0 R ");
			if (name != null && !layers.isLayerToShow(layer)) {
				off.append(num).append(" 0 R ");
			}
		}
		byte[] b = ("/OCGs [" + all + "]\n/D << /Order [" + all + "] /OFF [" + off + "] >>\n").getBytes();
		int num = fPdfObjectNum;
		objectPdfWrite(b, 0, b.length, true);
		return num;
	}

	/** Writes the recorded text field information beside the spool file (OutputDocInfo=true). */
	private void writeDocInfoFile() throws IOException
	{
		File spool = fSpool.getSpoolFile();
		if (!fOutputDocInfo || spool == null) {
			return;
		}
		OutputStream os = new FileOutputStream(spool.getPath() + ".info");
		try {
			os.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Document Name=\"" + xml(getDocumentName())
					+ "\" Resolution=\"" + getResolution() + "\">\n" + fDocInfoText + "</Document>\n").getBytes("UTF-8"));
		} finally {
			os.close();
		}
	}

	/**
	 * Encrypts the strings and the stream of an object body (PDF standard security): literal and
	 * hexadecimal strings become encrypted hexadecimal strings; the stream data (/Length bytes)
	 * is encrypted in place.
	 */
	private byte[] encryptObject(byte[] b, int objNum) throws Exception
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream(b.length + 32);
		int i = 0;
		while (i < b.length) {
			int c = b[i] & 0xff;
			if (c == '(') {
				ByteArrayOutputStream s = new ByteArrayOutputStream();
				int depth = 1;
				for (i++; i < b.length; ) {
					c = b[i++] & 0xff;
					if (c == '\\' && i < b.length) {
						c = b[i++] & 0xff;
						int k = "nrtbf".indexOf(c);
						if (k >= 0) {
							s.write("\n\r\t\b\f".charAt(k));
						} else if (c >= '0' && c <= '7') {
							int v = c - '0';
							for (int d = 0; d < 2 && i < b.length && b[i] >= '0' && b[i] <= '7'; d++) {
								v = v * 8 + b[i++] - '0';
							}
							s.write(v);
						} else if (c == '\r' || c == '\n') {
							if (c == '\r' && i < b.length && b[i] == '\n') {
								i++;
							}
						} else {
							s.write(c);
						}
					} else if (c == '(') {
						depth++;
						s.write(c);
					} else if (c == ')' && --depth == 0) {
						break;
					} else {
						s.write(c);
					}
				}
				o.write(('<' + hex(fEncryption.encryptObjectData(s.toByteArray(), objNum, 0)) + '>').getBytes(LATIN1));
			} else if (c == '<' && i + 1 < b.length && b[i + 1] == '<') {
				o.write(b, i, 2);
				i += 2;
			} else if (c == '<') {
				ByteArrayOutputStream s = new ByteArrayOutputStream();
				int v = -1;
				for (i++; i < b.length && b[i] != '>'; i++) {
					int d = Character.digit(b[i], 16);
					if (d < 0) {
						continue;
					}
					if (v < 0) {
						v = d;
					} else {
						s.write(v * 16 + d);
						v = -1;
					}
				}
				if (v >= 0) {
					s.write(v * 16);
				}
				i++;
				o.write(('<' + hex(fEncryption.encryptObjectData(s.toByteArray(), objNum, 0)) + '>').getBytes(LATIN1));
			} else if (c == 's' && (i == 0 || !Character.isLetter(b[i - 1])) && i + 6 <= b.length
					&& new String(b, i, 6, LATIN1).equals("stream")) {
				Matcher m = Pattern.compile("/Length\\s+(\\d+)(?!\\s+\\d+\\s+R)").matcher(o.toString(LATIN1));
				int len = -1;
				while (m.find()) {
					len = Integer.parseInt(m.group(1));
				}
				o.write(b, i, 6);
				i += 6;
				if (i < b.length && b[i] == '\r') {
					o.write(b[i++]);
				}
				if (i < b.length && b[i] == '\n') {
					o.write(b[i++]);
				}
				len = Math.max(0, Math.min(len, b.length - i));
				byte[] data = new byte[len];
				System.arraycopy(b, i, data, 0, len);
				o.write(fEncryption.encryptObjectData(data, objNum, 0));
				i += len;
				o.write(b, i, b.length - i);
				break;
			} else {
				o.write(c);
				i++;
			}
		}
		return o.toByteArray();
	}

	////////////////////////////////////////////////////////////////////////////////
	//                         Helpers                                           //
	////////////////////////////////////////////////////////////////////////////////

	/** Page width and height in points, as PDFUpdate7 writes the media box. */
	private double[] getPageSize()
	{
		MainFormAccess form = fForm.getMainForm();
		int index = form.getSize() * 2 + form.getDir();
		if (index >= 16) {
			return new double[] { form.getFreeWidthD() / 25.4 * 72.0, form.getFreeHeightD() / 25.4 * 72.0 };
		} else if (index >= 14) {
			return new double[] { (int) (form.getRenWidth() / 254.0 * 72.0), (int) (form.getRenLength() / 6.0 * 72.0) };
		}
		return fCompatiblePaperSize ? fnCTM[index] : fnCTMForJIS[index];
	}

	private double x(double dot)
	{
		return dot * metricsRatio;
	}

	private double y(double dot)
	{
		return fPageHeight - dot * metricsRatio;
	}

	private void append(StringBuilder sb)
	{
		try {
			fOut.write(sb.toString().getBytes(LATIN1));
		} catch (IOException e) {
			// not thrown by the Latin-1 charset
		}
	}

	private String fmt(double d)
	{
		return fDecimal.format(d);
	}

	private static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
		}
		return sb.toString().toUpperCase();
	}

	/** A text string in UTF-16BE with its byte order mark. */
	private static String pdfText(String s)
	{
		try {
			return "<FEFF" + hex(s.getBytes("UTF-16BE")) + ">";
		} catch (IOException e) {
			return "()";
		}
	}

	private static String xml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void writeRefs(PdfOutputStream buf, List nums)
	{
		for (int i = 0; i < nums.size(); i++) {
			buf.write(nums.get(i) + " 0 R ");
		}
	}

	private static boolean isHalfWidth(int cp)
	{
		return cp < 0x100 || (cp >= 0xFF61 && cp <= 0xFFDC) || (cp >= 0xFFE8 && cp <= 0xFFEE);
	}

	/** Palette colour as 0..1 RGB; -1 gives black. */
	private double[] rgb(int colorNo)
	{
		if (colorNo < 0) {
			return new double[3];
		}
		PaletteColorRGBAccess c = fForm.getPaletteColorRGB(colorNo);
		return new double[] { c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0 };
	}

	private String rgbOp(double[] rgb, String op)
	{
		return fmt(rgb[0]) + " " + fmt(rgb[1]) + " " + fmt(rgb[2]) + " " + op + "\n";
	}

	private String strokeOp(int width, int kind, int caps, int colorNo)
	{
		StringBuilder sb = new StringBuilder(rgbOp(rgb(colorNo), "RG"));
		sb.append(fmt(width * metricsRatio)).append(" w ").append(caps >= 0 && caps <= 2 ? caps : 0).append(" J [");
		if (kind >= 1 && kind <= LINE_DASH.length) {
			for (int i = 0; i < LINE_DASH[kind - 1].length; i++) {
				sb.append(fmt(LINE_DASH[kind - 1][i] * 72.0 / 400)).append(' ');
			}
		}
		return sb.append("] 0 d\n").toString();
	}

	/**
	 * Path of a box (page coordinates, y up: bottom bb, top tt) whose corners with their bit set
	 * (1 top left, 2 top right, 4 bottom left, 8 bottom right) are rounded or cut by r.
	 */
	private StringBuilder boxPath(double l, double bb, double rr, double tt, int corner, double r, boolean cut)
	{
		double k = cut ? 0 : r * 0.5523;
		double[][] c = { { l, tt, 1, 0, -1 }, { l, bb, 4, 1, 0 }, { rr, bb, 8, 0, 1 }, { rr, tt, 2, -1, 0 } };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// each corner is entered along the previous edge and left along the next one
			double px = c[i][0], py = c[i][1], dx = c[i][3], dy = c[i][4];
			double ex = c[(i + 3) % 4][3], ey = c[(i + 3) % 4][4];
			double d = ((int) c[i][2] & corner) != 0 ? r : 0;
			double ax = px - ex * d, ay = py - ey * d, bx = px + dx * d, by = py + dy * d;
			sb.append(fmt(ax)).append(' ').append(fmt(ay)).append(i == 0 ? " m\n" : " l\n");
			if (d > 0) {
				if (cut) {
					sb.append(fmt(bx)).append(' ').append(fmt(by)).append(" l\n");
				} else {
					sb.append(fmt(ax + ex * k)).append(' ').append(fmt(ay + ey * k)).append(' ').append(fmt(bx - dx * k))
							.append(' ').append(fmt(by - dy * k)).append(' ').append(fmt(bx)).append(' ')
							.append(fmt(by)).append(" c\n");
				}
			}
		}
		return sb.append("h\n");
	}

	/** The pattern of a box paint kind in a colour slot, written on first use; returns its name. */
	private String paintPattern(int colorNo, int kind, double[] rgb)
	{
		int slot = colorNo + 1;
		if (fnPaintPtnCnts == null) {
			fnPaintPtnCnts = new int[257];
			fnPaintPtnCnts2 = new boolean[257][24];
			fnPaintPtnObjNums = new int[257][24];
		}
		kind = Math.max(0, Math.min(kind, 23));
		if (!fnPaintPtnCnts2[slot][kind]) {
			String cell = rgbOp(rgb, "rg") + "q 32 0 0 32 0 0 cm\nBI /W 32 /H 32 /IM true /D [1 0] /F /AHx ID "
					+ hex(fForm.getPaintPattern(kind)) + "> EI\nQ\n";
			byte[] data = streamDataCompression(cell.getBytes());
			PdfOutputStream buf = new PdfOutputStream(data.length + 256);
			buf.write("<< /Type /Pattern\n/PatternType 1\n/PaintType 1\n/TilingType 1\n/BBox [0 0 32 32]\n"
					+ "/XStep 32\n/YStep 32\n/Resources << >>\n/Matrix [" + fmt(72.0 / 400) + " 0 0 " + fmt(72.0 / 400)
					+ " 0 0]\n/Length " + data.length + (fFlateDecode ? "\n/Filter /FlateDecode" : "") + "\n>>\nstream\n");
			buf.write(data);
			buf.write("\nendstream\n");
			fnPaintPtnObjNums[slot][kind] = fPdfObjectNum;
			objectPdfWrite(buf.getBuffer(), 0, buf.size(), false);
			fnPaintPtnCnts2[slot][kind] = true;
			fnPaintPtnCnts[slot]++;
		}
		return GetPaintPatternString(slot + 1, kind - 1);
	}

	/**
	 * The font name and the encoded string of one character: a PDFFontManager font configured
	 * for the family, else the predefined font (UniJIS-UTF16-H, Adobe-Japan1), which text
	 * extraction maps back to Unicode.
	 */
	private String[] encodeChar(String family, int cp)
	{
		try {
			PDFBasicFont font = family == null ? null : fFontManager.getPDFFont(family, cp, true);
			if (font == null && family != null) {
				font = fFontManager.getPDFFont(family, cp, false);
			}
			if (font != null) {
				font = useFont(font, cp);
				return new String[] { font.getAliasName(), "(" + new String(font.getEncodeData(cp), LATIN1) + ")" };
			}
		} catch (Exception e) {
			warningPrint(e);
		}
		if (fBuiltinFonts == null) {
			fBuiltinFonts = new FontResource[] { new FontResource(), new FontResource() };
			fBuiltinFonts[0].fBaseFont = "HeiseiMin-W3";
			fBuiltinFonts[1].fBaseFont = "HeiseiKakuGo-W5";
		}
		boolean gothic = family != null && (family.indexOf("\u30b4\u30b7\u30c3\u30af") >= 0
				|| family.toLowerCase().indexOf("gothic") >= 0);
		FontResource f = fBuiltinFonts[gothic ? 1 : 0];
		if (f.fObjectNum == null) {
			f.fFontName = gothic ? 2 : 1;
			int num = fPdfObjectNum;
			f.fObjectNum = Integer.toString(num);
			String body = "/Type /Font\n/Subtype /Type0\n/BaseFont /" + f.fBaseFont + "\n/Encoding /UniJIS-UTF16-H\n"
					+ "/DescendantFonts [" + (num + 1) + " 0 R]\n";
			objectPdfWrite(body.getBytes(), 0, body.length(), true);
			body = "/Type /Font\n/Subtype /CIDFontType0\n/BaseFont /" + f.fBaseFont + "\n/CIDSystemInfo << /Registry "
					+ "(Adobe) /Ordering (Japan1) /Supplement 2 >>\n/FontDescriptor " + (num + 2)
					+ " 0 R\n/DW 1000\n/W [1 95 500 231 389 500 631 631 500]\n";
			objectPdfWrite(body.getBytes(), 0, body.length(), true);
			body = "/Type /FontDescriptor\n/FontName /" + f.fBaseFont + "\n/Flags " + (gothic ? 4 : 6)
					+ "\n/FontBBox [-250 -136 1000 880]\n/ItalicAngle 0\n/Ascent 880\n/Descent -120\n"
					+ "/CapHeight 700\n/StemV 80\n";
			objectPdfWrite(body.getBytes(), 0, body.length(), true);
		}
		StringBuilder sb = new StringBuilder("<");
		char[] units = Character.toChars(cp);
		for (int i = 0; i < units.length; i++) {
			String h = Integer.toHexString(units[i] | 0x10000);
			sb.append(h.substring(1).toUpperCase());
		}
		return new String[] { "/F" + f.fFontName, sb.append('>').toString() };
	}
}
