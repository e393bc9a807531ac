/*
 * Fills the example form through Vrw32 on the EMF, EMFPLUS and XPS printers and reads the text
 * back out of each file. emfText walks the EMF records from the header to EMR_EOF, taking text
 * from ExtTextOutW records and from EMF+ DrawString records held in comment records; the XPS test
 * reads the page part of the ZIP package. fill returns VrSetPrinter's code and fills nothing when
 * it is not 0, which lets the XPS test handle a missing font file. Other tests call
 * MultiLangFontManager and EMFPLUSDriver directly.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example form through the EMF, EMF+ and XPS printers. */
class VectorDriversTest
{
    /**
     * The font file the XPS test checks for; when it is absent the XPS printer is expected to fail
     * with -3.
     */
    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    @TempDir
    Path dir;

    /** Fills home/forms/example.frm through Vrw32 on the printer; the return code of VrSetPrinter. */
    static int fill(String printer, File spool) throws Exception
    {
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        int rc = svf.VrSetPrinter("", printer);
        if (rc == 0) {
            assertEquals(0, svf.VrSetSpoolFileName2(spool.getPath()));
            assertEquals(0, svf.VrSetForm("home/forms/example.frm", 1));
            // The VrsOut results are not checked; the values are looked for in the output instead.
            svf.VrsOut("TITLE", "Invoice");
            svf.VrsOut("NAME", "請求先 Sample Co.");
            svf.VrsOut("AMOUNT", "12,345");
            assertEquals(0, svf.VrEndPage());
        }
        assertTrue(svf.VrQuit() >= 0);
        return rc;
    }

    static void assertHoldsValues(String text)
    {
        assertTrue(text.contains("Invoice") && text.contains("請求先 Sample Co.") && text.contains("12,345"), text);
    }

    /** The text of the records (EMR_EXTTEXTOUTW, or EMF+ DrawString in EMR_COMMENT) after the EMF header. */
    static String emfText(byte[] data)
    {
        // The signature " EMF" sits 40 bytes into the EMR_HEADER record, so the header starts 40
        // bytes before it.
        int start = new String(data, StandardCharsets.ISO_8859_1).indexOf(" EMF") - 40;
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, b.getInt(start), "EMR_HEADER");
        StringBuilder text = new StringBuilder();
        // Each record's size is at its offset 4, so adding it moves to the next record; the loop
        // ends after the record of type 14.
        for (int off = start, type = 0; type != 14; off += b.getInt(off + 4)) { // to EMR_EOF
            type = b.getInt(off);
            if (type == 84) {
                // In EMR_EXTTEXTOUTW the character count is at offset 44 and the offset of the
                // UTF-16LE text from the record start is at 48, so 7 characters take 14 bytes.
                text.append(new String(data, off + b.getInt(off + 48), 2 * b.getInt(off + 44), StandardCharsets.UTF_16LE));
            } else if (type == 70 && b.getInt(off + 12) == 0x2B464D45) { // "EMF+"
                // EMF+ records start at offset 16 of the comment, after its data size at 8 and the
                // EMF+ identifier at 12, and end 12 + data size bytes in; each EMF+ record's size
                // is at its own offset 4.
                for (int p = off + 16; p < off + 12 + b.getInt(off + 8); p += b.getInt(p + 4)) {
                    if (b.getShort(p) == 0x401C) { // DrawString: brush, format, length, rectangle, text
                        // The text starts 40 bytes in, after the 12-byte record head, brush,
                        // format, length and 16-byte layout rectangle; the length at offset 20
                        // counts UTF-16 characters.
                        text.append(new String(data, p + 40, 2 * b.getInt(p + 20), StandardCharsets.UTF_16LE));
                    }
                }
            }
        }
        return text.toString();
    }

    @Test
    void multiLangFontOfAFamilyNotListedIsNull()
    {
        // Only Gothic is listed, so a Mincho lookup must give null whether the character is passed
        // as an int or as a char.
        MultiLangFontManager fonts = new MultiLangFontManager("[Gothic," + FONT + ",0]", "");
        assertNotNull(fonts.getFont("Gothic", (int) 'A'));
        assertNull(fonts.getFont("Mincho", (int) 'A'));
        assertNull(fonts.getFont("Mincho", 'A'));
    }

    @Test
    void emfAndEmfPlusRecordsHoldTheValues() throws Exception
    {
        File emf = dir.resolve("example.emf").toFile(), plus = dir.resolve("plus.emf").toFile();
        assertEquals(0, fill("EMF", emf));
        assertHoldsValues(emfText(Files.readAllBytes(emf.toPath())));
        assertEquals(0, fill("EMFPLUS", plus));
        assertHoldsValues(emfText(Files.readAllBytes(plus.toPath())));
    }

    @Test
    void emfPlusDrawsADashedRuleWithoutLinePatterns() throws Exception
    {
        // order.xml with its rule dashed (line kind 1); the EMF+ printer file sets no LinePattern
        Path form = dir.resolve("order.xml");
        // Copies order.xml with lineType="1" added to the element named RULE, leaving the shipped
        // form unchanged.
        Files.write(form, new String(Files.readAllBytes(Path.of("home/forms/order.xml")), StandardCharsets.UTF_8)
                .replace("name=\"RULE\"", "name=\"RULE\" lineType=\"1\"").getBytes(StandardCharsets.UTF_8));
        File emf = dir.resolve("dashed.emf").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "EMFPLUS"));
        assertEquals(0, svf.VrSetSpoolFileName2(emf.getPath()));
        assertEquals(0, svf.VrSetForm(form.toString(), 1));
        assertEquals(0, svf.VrsOut("ORDERNO", "A-1001"));
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);

        // the rule is one of the EMF+ DrawLines (0x400D) records, and the page's text follows it
        byte[] data = Files.readAllBytes(emf.toPath());
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int lines = 0;
        // Walks the records the same way as emfText, but counts EMF+ records of type 0x400D
        // instead of reading text.
        for (int off = new String(data, StandardCharsets.ISO_8859_1).indexOf(" EMF") - 40, type = 0; type != 14; off += b.getInt(off + 4)) {
            type = b.getInt(off);
            if (type == 70 && b.getInt(off + 12) == 0x2B464D45) {
                for (int p = off + 16; p < off + 12 + b.getInt(off + 8); p += b.getInt(p + 4)) {
                    if (b.getShort(p) == 0x400D) {
                        lines++;
                    }
                }
            }
        }
        assertTrue(lines >= 1, "lines: " + lines);
        assertTrue(emfText(data).contains("A-1001"), emfText(data));
    }

    @Test
    void emfPlusMakesThePixelsOfTheGivenRgbTransparent()
    {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFFFFFF);
        image.setRGB(1, 0, 0x000000);
        // 0x00FFFFFF names white with no alpha; the white pixel must come out fully transparent
        // while the black one stays opaque black.
        BufferedImage argb = new EMFPLUSDriver(null).createArgbBufImage(image, 0x00FFFFFF);
        assertEquals(0, argb.getRGB(0, 0) >>> 24);
        assertEquals(0xFF000000, argb.getRGB(1, 0));
    }

    @Test
    void xpsPackageHoldsTheFixedPage() throws Exception
    {
        File xps = dir.resolve("example.xps").toFile();
        if (!new File(FONT).exists()) {
            // the printer file's font file is missing: the printer can't be set up
            assertEquals(-3, fill("XPS", xps));
            return;
        }
        assertEquals(0, fill("XPS", xps));
        // An XPS file is a ZIP package; it must hold the content types part, the fixed document
        // sequence and the first page of the first document.
        try (ZipFile zip = new ZipFile(xps)) {
            assertNotNull(zip.getEntry("[Content_Types].xml"));
            assertNotNull(zip.getEntry("FixedDocSeq.fdseq"));
            String page = new String(zip.getInputStream(zip.getEntry("Documents/1/Pages/1.fpage")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<FixedPage"), page);
            StringBuilder text = new StringBuilder();
            // Each UnicodeString attribute holds one run of the page's text; the runs are joined
            // before the values are looked for.
            Matcher m = Pattern.compile("UnicodeString=\"([^\"]*)\"").matcher(page);
            while (m.find()) {
                text.append(m.group(1));
            }
            assertHoldsValues(text.toString());
        }
    }
}
