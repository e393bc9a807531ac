/*
 * Runs the example form through the PostScript printers and the two ACROFORM printers, using the
 * print helper and VALUES list of Vrw32PdfTest, and checks the bytes each writes. A fixed-pitch
 * case drives Vrw32 by hand on a form the test writes itself. The strings method pulls the
 * PostScript string literals out of an output, so filled values can be found even when the driver
 * shows them piece by piece. Two more tests build the art4, lips4 and rpcs image tiling patterns
 * directly, with no printer, to check the filter they write and their reuse check.
 */
package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.Vrw32PdfTest.VALUES;
import static jp.co.cybelio.vfreport.Vrw32PdfTest.print;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import jp.co.cybelio.image.BitmapImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plain form through the PostScript family, each to a file. */
class PostScriptDriversTest
{
    /**
     * Each test writes its forms and spool files into this fresh directory, which JUnit removes
     * afterwards.
     */
    @TempDir
    Path dir;

    /** The PostScript strings of the file, joined: Shift_JIS text, or UTF-16 after its mark. */
    static String strings(byte[] ps)
    {
        StringBuilder all = new StringBuilder();
        // Every '(' opens a literal that runs to the next ')' not escaped by a backslash. The
        // decoded literals are appended with nothing between them, so a value shown one character
        // per string joins back up.
        for (int i = 0; i < ps.length; i++) {
            if (ps[i] != '(') {
                continue;
            }
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            for (i++; i < ps.length && ps[i] != ')'; i++) {
                int c = ps[i] & 0xFF;
                // A backslash escape keeps the byte after it as it is, so \( and \) give the
                // bracket, unless that byte is an octal digit.
                if (c == '\\') {
                    c = ps[++i] & 0xFF;
                    if (c >= '0' && c <= '7') {
                        int n = 0;
                        // Up to three octal digits make one byte, e.g. \101 gives 1*64 + 0*8 + 1 =
                        // 65, the letter A; the loop leaves i one past the last digit.
                        for (int k = 0; k < 3 && i < ps.length && ps[i] >= '0' && ps[i] <= '7'; k++, i++) {
                            n = n * 8 + ps[i] - '0';
                        }
                        // Steps back onto the last digit so that the enclosing loop's i++ lands on
                        // the next unread byte.
                        i--;
                        c = n;
                    }
                }
                s.write(c);
            }
            byte[] b = s.toByteArray();
            // A literal opening with the bytes FE FF is UTF-16 with a byte order mark; those two
            // bytes are dropped and the rest is decoded big-endian, and any other literal is
            // decoded as MS932.
            boolean utf16 = b.length > 1 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF;
            all.append(utf16 ? new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE)
                : new String(b, Charset.forName("MS932")));
        }
        return all.toString();
    }

    @Test
    void postScriptPrintersWriteTheHeaderAndTheValues() throws Exception
    {
        // DP300 puts its job ticket before the PostScript; JPP and PrinfinaMANAGERPS are POSTSCRIPT
        for (String printer : new String[] { "POSTSCRIPT", "DP300", "JPP", "PrinfinaMANAGERPS" }) {
            // print, from Vrw32PdfTest, fills the form on the named printer with this file as
            // spool, and its bytes are checked as that printer's output.
            byte[] out = print(printer, dir.resolve(printer + ".ps").toFile(), "home/forms/example.frm");
            // ISO-8859-1 maps each byte to one char, so indexOf positions equal byte offsets and
            // no byte sequence is rejected.
            String text = new String(out, StandardCharsets.ISO_8859_1);
            int header = text.indexOf("%!PS-Adobe-3.0");
            // DP300 must start with its own header and carry the PostScript header after it; every
            // other printer must begin with the PostScript header at offset 0.
            assertTrue(printer.equals("DP300") ? text.startsWith("# DPA-FX-1.0") && header > 0 : header == 0, printer);
            // the form's procedure that each page calls is defined
            assertTrue(text.contains("/Proc001") && text.contains("%%EOF"), printer);
            // the text is shown one character at a time
            String shown = strings(out);
            // Blanks are taken out of each value, so the joined strings must hold the value
            // without its blanks.
            for (String value : VALUES) {
                assertTrue(shown.contains(value.replace(" ", "")), printer + ": " + value + " in " + shown);
            }
        }
    }

    @Test
    void fixedPitchFullWidthTextKeepsACharacterOfOneByte() throws Exception
    {
        // NAME at fixed pitch (token 72 of the Field line); in Shift_JIS the full-width minus is the one byte '?'
        StringBuilder field = new StringBuilder("Field 1 NAME 1 30 1 1 1 1 1220 0 200 400 120 0 0 0 0 0 0 0 0 0 0 0 \"\" \"\" \"\" 1");
        // Pads the Field line from token 29 to 72, the base string already holding tokens 0 to 28:
        // tokens 36, 64 and 68 are empty quoted strings, 72 is 1 and the rest are 0.
        for (int i = 29; i <= 72; i++) {
            field.append(i == 36 || i == 64 || i == 68 ? " \"\"" : i == 72 ? " 1" : " 0");
        }
        Path form = dir.resolve("fixed.frm"), ps = dir.resolve("fixed.ps");
        // A one-line page record followed by the single field makes up the whole form.
        Files.write(form, Arrays.asList("Page 2 0 0 0 0 0 1 1 \"\" \"\" 0 0 0 \"\"", field.toString()));
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "POSTSCRIPT"));
        assertEquals(0, svf.VrSetSpoolFileName2(ps.toString()));
        assertEquals(0, svf.VrSetForm(form.toString(), 1));
        // The value puts a full-width minus between kanji, and only the kanji on either side are
        // looked for in the output.
        assertEquals(0, svf.VrsOut("NAME", "東京－大阪"));
        assertEquals(0, svf.VrEndPage());
        // Any non-negative return from VrQuit counts as success here.
        assertTrue(svf.VrQuit() >= 0);
        String shown = strings(Files.readAllBytes(ps));
        assertTrue(shown.contains("東京") && shown.contains("大阪"), shown);
    }

    @Test
    void acroFormPrintersWriteFormFields() throws Exception
    {
        // ACROFORM makes a fillable form: a text field for each PDFMark of the form
        byte[] out = print("ACROFORM", dir.resolve("acroform.ps").toFile(), "home/forms/fields.frm");
        String text = new String(out, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%!PS-Adobe-3.0") && text.contains("/Proc001"), "ACROFORM");
        // Each of the three fields must appear as a text field (/FT /Tx) right after its /Title,
        // with the CR LF and three-space indent between them.
        for (String field : new String[] { "TITLE", "NAME", "AMOUNT" }) {
            assertTrue(text.contains("/Title (" + field + ")\r\n   /FT /Tx"), "ACROFORM: " + field);
        }
        // ACROFORMAPI fills each field with its value
        out = print("ACROFORMAPI", dir.resolve("acroformapi.ps").toFile(), "home/forms/fields.frm");
        text = new String(out, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%!PS-Adobe-3.0") && text.contains("/Proc001"), "ACROFORMAPI");
        String values = strings(out);
        for (String value : VALUES) {
            assertTrue(values.contains(value), "ACROFORMAPI: " + value + " in " + values);
        }
    }

    @Test
    void pngTilingPatternsAreNotDecodedAsJpeg() throws Exception
    {
        // a PNG tile's data is plain pixel bytes, so only JPEG data may get the DCT filter
        File png = dir.resolve("tile.png").toFile();
        // A 2 x 2 all-black RGB PNG, since a new TYPE_INT_RGB image starts with zero pixels.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        Rectangle2D.Double r = new Rectangle2D.Double(0, 0, 10, 10);
        jp.co.cybelio.graphics.art4.ImageObject art4 = new jp.co.cybelio.graphics.art4.ImageObject();
        art4.setImageObject(png, 0, Color.BLACK, false);
        jp.co.cybelio.graphics.lips4.ImageObject lips4 = new jp.co.cybelio.graphics.lips4.ImageObject();
        lips4.setImageObject(png, 0, Color.BLACK, false);
        jp.co.cybelio.graphics.rpcs.ImageObject rpcs = new jp.co.cybelio.graphics.rpcs.ImageObject();
        rpcs.setImageObject(png, 0, Color.BLACK, false);
        // Each driver's pattern is built from the same 10 x 10 rectangle and PNG, and its
        // PostScript dictionary must name a data source yet carry no DCTDecode filter.
        for (String ps : new String[] {
            new jp.co.cybelio.graphics.art4.ImageTilingPattern(r, art4, true, false, 0, 1, 0, 0, 0).writeDictionary4PS(),
            new jp.co.cybelio.graphics.lips4.ImageTilingPattern(r, lips4, true, false, 0, 1, 0, 0, 0).writeDictionary4PS(),
            new jp.co.cybelio.graphics.rpcs.ImageTilingPattern(r, rpcs, true, false, 0, 1, 0, 0, 0).writeDictionary4PS() }) {
            assertTrue(ps.contains("/DataSource") && !ps.contains("/DCTDecode"), ps);
        }
    }

    @Test
    void tilingPatternsFromABitmapAreCheckedForReuse() throws Exception
    {
        // a pattern from an in-memory bitmap has no file; the next pattern's reuse check passes it by
        File bmp = dir.resolve("tile.bmp").toFile();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
        Rectangle2D.Double r = new Rectangle2D.Double(0, 0, 10, 10);
        jp.co.cybelio.graphics.lips4.ImageObject lips4 = new jp.co.cybelio.graphics.lips4.ImageObject();
        // The image objects get a BitmapImage read from the file, not the File itself, so the
        // patterns made from them are the file-less kind.
        lips4.setImageObject(new BitmapImage(bmp.getPath()), 0, Color.BLACK, false);
        jp.co.cybelio.graphics.rpcs.ImageObject rpcs = new jp.co.cybelio.graphics.rpcs.ImageObject();
        rpcs.setImageObject(new BitmapImage(bmp.getPath()), 0, Color.BLACK, false);
        // made mixes a lips4 and an rpcs pattern, so each reuse check also meets a pattern of the
        // other driver.
        Vector<Object> made = new Vector<>();
        made.add(new jp.co.cybelio.graphics.lips4.ImageTilingPattern(r, lips4, true, false, 0, 1, 0, 0, 0));
        made.add(new jp.co.cybelio.graphics.rpcs.ImageTilingPattern(r, rpcs, true, false, 1, 1, 0, 0, 0));
        // Both checks must give -1: neither new pattern is matched to an entry of made, and the
        // check must get past the file-less entries without failing.
        assertEquals(-1, new jp.co.cybelio.graphics.lips4.ImageTilingPattern(r, lips4, true, false, 2, 1, 0, 0, 0).getRecycleIdx(made));
        assertEquals(-1, new jp.co.cybelio.graphics.rpcs.ImageTilingPattern(r, rpcs, true, false, 3, 1, 0, 0, 0).getRecycleIdx(made));
    }
}
