/*
 * Fills the order form through the Vrw32 driver into a PDF, then checks the PDF with external
 * tools (pdftotext, pdfimages, pdftoppm, called through Vrw32PdfTest.run), ZXing barcode decoding
 * and its own content-stream inflater. Every test makes its calls in one order: VrInit,
 * VrSetPrinter, VrSetSpoolFileName2, VrSetForm, the field values, VrEndPage, then VrQuit. The main
 * test prints through print; some tests first write an edited copy of home/forms/order.xml into
 * the temporary directory. contents supplies the raw drawing operators for the chart check.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

/** The XML form home/forms/order.xml filled through Vrw32 and written as PDF. */
class XmlFormPdfTest
{
    /**
     * JUnit makes a fresh directory for each test, and every PDF, rendered page, logo and edited
     * form is written there.
     */
    @TempDir
    Path dir;

    /**
     * Values sent to fields Q1 to Q4; the chart check expects the bar heights in these ratios.
     */
    static final int[] SALES = { 120, 80, 150, 60 };

    /** Prints one order; a field name that is not in the form is sent first when given. */
    File print(String unknownField) throws Exception
    {
        // Each call of print writes to the same order.pdf, so a test gets one print per call.
        File pdf = dir.resolve("order.pdf").toFile();
        Vrw32 svf = new Vrw32();
        // Each driver call must return 0 for success, except VrQuit, which only needs to be
        // non-negative.
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        assertEquals(0, svf.VrSetForm("home/forms/order.xml", 1));
        // The unknown name is sent before the real fields, so the test shows that the error does
        // not stop the values that follow.
        if (unknownField != null) {
            assertEquals(Def.INVALID_FIELD_NAME, svf.VrsOut(unknownField, "x"));
        }
        assertEquals(0, svf.VrsOut("ORDERNO", "A-1001"));
        assertEquals(0, svf.VrsOut("CUSTOMER", "Sample Co."));
        assertEquals(0, svf.VrsOut("ORDERCODE", "A-1001"));
        assertEquals(0, svf.VrsOut("URL", "https://example.com/order/A-1001"));
        for (int i = 0; i < SALES.length; i++) {
            // Field names come from the index plus one, so SALES[0] goes to Q1 and SALES[3] to Q4.
            assertEquals(0, svf.VrsOut("Q" + (i + 1), String.valueOf(SALES[i])));
        }
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);
        return pdf;
    }

    @Test
    void orderFormGivesFieldsFrameImageBarcodesAndChart() throws Exception
    {
        File pdf = print(null);
        String text = Vrw32PdfTest.run("pdftotext", pdf.getPath(), "-");
        assertTrue(text.contains("Order confirmation") && text.contains("A-1001") && text.contains("Sample Co."), text);

        // the text frame (x 220-1400, y 1800-2500 in 1/400 inch) holds its text with the field, on several lines
        Matcher m = Pattern.compile("xMin=\"([\\d.]+)\" yMin=\"([\\d.]+)\" xMax=\"([\\d.]+)\" yMax=\"[\\d.]+\">([^<]*)<")
                .matcher(Vrw32PdfTest.run("pdftotext", "-bbox", pdf.getPath(), "-"));
        StringBuilder frame = new StringBuilder();
        TreeSet<String> lines = new TreeSet<String>();
        while (m.find()) {
            double x0 = Double.parseDouble(m.group(1)), y0 = Double.parseDouble(m.group(2)), x1 = Double.parseDouble(m.group(3));
            // Form units are 1/400 inch and PDF points are 1/72 inch, so the factor is 72/400 =
            // 0.18; for example, y 1800 becomes 324 pt and x 1400 becomes 252 pt.
            if (y0 > 1800 * 0.18 && y0 < 2500 * 0.18 && x0 < 1400 * 0.18) {
                // Words in the frame's band must stay inside its left and right edges, with 1 pt
                // of slack for rounding.
                assertTrue(x0 >= 220 * 0.18 - 1 && x1 <= 1400 * 0.18 + 1, m.group());
                // Word texts are joined with no spaces, which is why the expected string below has
                // none.
                frame.append(m.group(4));
                // Words on one line share a yMin, and the set collapses them, so its size counts
                // the lines.
                lines.add(m.group(2));
            }
        }
        assertEquals("DearSampleCo.,thankyouforyourorder.Thisnoteislaidoutbythetextengineandwrapsinsideitsframe"
                + "overseverallines.Quarterlysalesarechartedontheright.", frame.toString());
        assertTrue(lines.size() >= 4, lines.toString());

        // The (?s) flag lets .* run across the lines of the pdfimages table, so the match looks
        // for one 480 by 240 RGB image anywhere in it.
        assertTrue(Vrw32PdfTest.run("pdfimages", "-list", pdf.getPath()).matches("(?s).*image\\s+480\\s+240\\s+rgb.*"));

        // the CODE128 barcode reads back from the rendered page; the QR item goes through the
        // licensed 2D library, which refuses without a licence key: the driver leaves its area
        // (x 2200-2800, y 950-1550) blank and prints the rest
        Vrw32PdfTest.run("pdftoppm", "-r", "150", "-png", "-singlefile", pdf.getPath(), dir.resolve("page").toString());
        BufferedImage page = ImageIO.read(dir.resolve("page.png").toFile());
        int w = page.getWidth(), h = page.getHeight();
        // At 150 dpi, form units scale by 150/400; the QR area becomes x 825 to 1049 and y 356 to
        // 580 in whole pixels.
        for (int x = 2200 * 150 / 400; x < 2800 * 150 / 400; x++) {
            for (int y = 950 * 150 / 400; y < 1550 * 150 / 400; y++) {
                // Masking with 0xffffff drops the alpha byte, so only the colour has to be pure
                // white.
                assertEquals(0xffffff, page.getRGB(x, y) & 0xffffff, x + "," + y);
            }
        }
        // The result strings are kept in a sorted set, so the comparison ignores decode order, and
        // repeated finds of one code count once.
        TreeSet<String> codes = new TreeSet<String>();
        for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, page.getRGB(0, 0, w, h, null, 0, w)))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))) {
            codes.add(r.getBarcodeFormat() + " " + r.getText());
        }
        assertEquals("[CODE_128 A-1001]", codes.toString());

        // the chart's bars (filled rectangles on one base line) are as high as the field data say
        Matcher bar = Pattern.compile("([\\d.]+) ([\\d.]+) m\n\\1 ([\\d.]+) l\n([\\d.]+) \\3 l\n\\4 \\2 l\nh\nf").matcher(contents(pdf));
        // Keyed on the left x, so the heights come out left to right in the order of Q1 to Q4.
        Map<Double, Double> bars = new TreeMap<Double, Double>();
        while (bar.find()) {
            bars.put(Double.valueOf(bar.group(1)), Double.parseDouble(bar.group(3)) - Double.parseDouble(bar.group(2)));
        }
        List<Double> heights = new ArrayList<Double>(bars.values());
        assertEquals(SALES.length, heights.size(), bars.toString());
        for (int i = 0; i < SALES.length; i++) {
            // The heights must be in proportion to SALES; for example, if the first bar is 60 pt
            // high, the second must be 60 × 80 / 120 = 40 pt, within 0.5 pt.
            assertEquals(heights.get(0) * SALES[i] / SALES[0], heights.get(i), 0.5, bars.toString());
        }
    }

    @Test
    void unknownFieldGivesItsErrorAndTheRestPrints() throws Exception
    {
        File pdf = print("NO_SUCH_FIELD");
        String text = Vrw32PdfTest.run("pdftotext", pdf.getPath(), "-");
        assertTrue(text.contains("A-1001") && text.contains("Sample Co.") && !text.contains("NO_SUCH_FIELD"), text);
    }

    @Test
    void frameFieldWithAmpersandHashIsPrintedAsText() throws Exception
    {
        File pdf = dir.resolve("amp.pdf").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        assertEquals(0, svf.VrSetForm("home/forms/order.xml", 1));
        assertEquals(0, svf.VrsOut("ORDERNO", "A-1001"));
        // The value looks like a numeric character reference; the test expects it printed as the
        // literal characters.
        assertEquals(0, svf.VrsOut("CUSTOMER", "Team&#1"));
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);

        // Whitespace is removed because the frame wraps its text and pdftotext may break the words
        // across lines.
        String text = Vrw32PdfTest.run("pdftotext", pdf.getPath(), "-").replaceAll("\\s+", "");
        assertTrue(text.contains("DearTeam&#1,thankyou"), text);
    }

    @Test
    void logoOfSixteenBitPngKeepsItsColour() throws Exception
    {
        // the logo as an RGB PNG of 16 bits a sample, in one colour
        ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        WritableRaster raster = cm.createCompatibleWritableRaster(48, 24);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 48; x++) {
                raster.setPixel(x, y, new int[] { 0x20ff, 0xc011, 0x4077 });
            }
        }
        File png = dir.resolve("logo16.png").toFile();
        assertTrue(ImageIO.write(new BufferedImage(cm, raster, false, null), "png", png));
        Path form = dir.resolve("order.xml");
        // The edited form lives in the temporary directory and names the 16-bit PNG by its full
        // path in place of logo.png.
        Files.write(form, new String(Files.readAllBytes(Path.of("home/forms/order.xml")), StandardCharsets.UTF_8)
                .replace("strFileName=\"logo.png\"", "strFileName=\"" + png.getPath() + "\"").getBytes(StandardCharsets.UTF_8));

        File pdf = dir.resolve("order16.pdf").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        assertEquals(0, svf.VrSetForm(form.toString(), 1));
        assertEquals(0, svf.VrsOut("ORDERNO", "A-1001"));
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);

        // the high byte of each sample: red 20, green c0, blue 40
        Vrw32PdfTest.run("pdfimages", "-png", pdf.getPath(), dir.resolve("img").toString());
        // pdfimages -png names the first extracted image img-000.png after the given prefix.
        BufferedImage logo = ImageIO.read(dir.resolve("img-000.png").toFile());
        assertEquals(0x20c040, logo.getRGB(logo.getWidth() / 2, logo.getHeight() / 2) & 0xffffff);
    }

    @Test
    void maskCopyAlmostGivesTheDestinationTheSourceArea()
    {
        MaskData src = new MaskData(true), dest = new MaskData(true);
        src.rcArea.setRect(10, 20, 30, 40);
        src.copyAlmost(dest);
        assertEquals(30, dest.rcArea.getRight());
    }

    @Test
    void indentedParagraphsOfTheFrameStartAtItsLeftEdge() throws Exception
    {
        // the frame's two paragraphs each written on an indented line of their own
        Path form = dir.resolve("order.xml");
        // The copy lives in the temporary directory, so the logo is named by the absolute path of
        // home/forms/logo.png; each paragraph's text is moved onto a new line indented by four
        // spaces.
        Files.write(form, new String(Files.readAllBytes(Path.of("home/forms/order.xml")), StandardCharsets.UTF_8)
                .replace("strFileName=\"logo.png\"", "strFileName=\"" + new File("home/forms/logo.png").getAbsolutePath() + "\"")
                .replace("1.0\">Dear", "1.0\">\n    Dear").replace("1.0\">Quarterly", "1.0\">\n    Quarterly")
                .getBytes(StandardCharsets.UTF_8));

        File pdf = dir.resolve("indented.pdf").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        assertEquals(0, svf.VrSetForm(form.toString(), 1));
        assertEquals(0, svf.VrsOut("CUSTOMER", "Sample Co."));
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);

        // both paragraphs begin at the frame's left edge
        String bbox = Vrw32PdfTest.run("pdftotext", "-bbox", pdf.getPath(), "-");
        Matcher dear = Pattern.compile("xMin=\"([\\d.]+)\"[^>]*>Dear<").matcher(bbox);
        Matcher quarterly = Pattern.compile("xMin=\"([\\d.]+)\"[^>]*>Quart").matcher(bbox);
        assertTrue(dear.find() && quarterly.find(), bbox);
        // Both words must start at the same x within 0.1 pt, so the indentation must not shift
        // either paragraph.
        assertEquals(Double.parseDouble(dear.group(1)), Double.parseDouble(quarterly.group(1)), 0.1, bbox);
    }

    @Test
    void formWithAMoveFieldPrintsItsSecondPage() throws Exception
    {
        // the move field MOVED (characters of CUSTOMER, moved only on request) stands after CUSTOMER
        Path form = dir.resolve("order.xml");
        // Inserts the MOVED field before each Barcode element, taking six characters of CUSTOMER
        // from position 1.
        Files.write(form, new String(Files.readAllBytes(Path.of("home/forms/order.xml")), StandardCharsets.UTF_8)
                .replace("strFileName=\"logo.png\"", "strFileName=\"" + new File("home/forms/logo.png").getAbsolutePath() + "\"")
                .replace("<Barcode ", "<Field name=\"MOVED\" forMoveField=\"true\" strMoveField=\"CUSTOMER\" moveStartPos=\"1\""
                        + " moveCharCount=\"6\" x=\"220\" y=\"3000\" point=\"10\" charCount=\"6\"/>\n<Barcode ")
                .getBytes(StandardCharsets.UTF_8));

        File pdf = dir.resolve("moved.pdf").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        assertEquals(0, svf.VrSetForm(form.toString(), 1));
        // Each loop pass sets CUSTOMER and ends a page, so the PDF gets two pages.
        for (int page = 1; page <= 2; page++) {
            assertEquals(0, svf.VrsOut("CUSTOMER", "Sample Co."));
            assertEquals(0, svf.VrEndPage());
        }
        assertTrue(svf.VrQuit() >= 0);

        // both pages hold CUSTOMER at its own place (x 700, y 700)
        String bbox = Vrw32PdfTest.run("pdftotext", "-bbox", pdf.getPath(), "-");
        // x 126 is 700 × 0.18; two matches split the output into three pieces, so a page missing
        // the word gives fewer.
        assertEquals(3, bbox.split("xMin=\"126.000000\" yMin=\"125.950000\"[^>]*>Sample<").length, bbox);
    }

    /** The page contents of the PDF, its Flate streams inflated. */
    static String contents(File pdf) throws Exception
    {
        // ISO-8859-1 maps each byte to one char and back, so the binary stream data survives the
        // substring and getBytes.
        String s = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        StringBuilder out = new StringBuilder();
        // The character before "stream" must not be 'd', which skips the "endstream" keywords.
        Matcher stream = Pattern.compile("[^d]stream\r?\n").matcher(s);
        // Each search starts at the previous endstream, and the loop stops when no stream remains
        // or a stream has no endstream.
        for (int end = 0; stream.find(end) && (end = s.indexOf("endstream", stream.end())) >= 0; ) {
            Inflater inf = new Inflater();
            inf.setInput(s.substring(stream.end(), end).getBytes(StandardCharsets.ISO_8859_1));
            byte[] b = new byte[8192];
            try {
                // Inflates until the stream finishes or an inflate call yields nothing because
                // input is exhausted or a dictionary is needed.
                for (int n; !inf.finished() && ((n = inf.inflate(b)) > 0 || !inf.needsInput() && !inf.needsDictionary()); ) {
                    out.append(new String(b, 0, n, StandardCharsets.ISO_8859_1));
                }
            } catch (DataFormatException e) {
                // not a Flate stream
            }
        }
        // Returns the output of every stream that inflated, in file order, including any that are
        // not page contents.
        return out.toString();
    }
}
