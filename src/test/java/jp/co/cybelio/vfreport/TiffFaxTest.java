/*
 * Checks the TIFF and fax drivers through a shared page check: the image must have the fixed fax
 * size and, when the font file is present, black pixels where the title is drawn. The fax tests
 * also read the control file written beside the image, whose name is the image's base name with
 * .TXT. One of them compares the copy under sent/ with the image.
 */
package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.VectorDriversTest.FONT;
import static jp.co.cybelio.vfreport.VectorDriversTest.fill;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example form as a fax-size TIFF page, and through the fax server's drop folder. */
class TiffFaxTest
{
    @TempDir
    Path dir;

    /** Reads the TIFF at the A4 fax page size (200 dpi); with the font file, the title is inked. */
    static void assertA4FaxPage(File tif) throws Exception
    {
        BufferedImage page = ImageIO.read(tif);
        // ImageIO.read returns null when no installed reader recognizes the file.
        assertNotNull(page, "javax.imageio reads the TIFF");
        assertEquals(1728, page.getWidth());
        assertEquals(2287, page.getHeight());
        if (new File(FONT).exists()) {
            int ink = 0; // the title stands at 1/2 inch from the left and top, 18 point high
            // At 200 dpi half an inch is 100 pixels and 18 points is 50 pixels, so the scan covers
            // x 100 to 299 and y 100 to 149, 10,000 pixels.
            for (int x = 100; x < 300; x++) {
                for (int y = 100; y < 150; y++) {
                    // Alpha is masked off, so only pure black pixels count.
                    ink += (page.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
                }
            }
            assertTrue(ink > 100, "ink " + ink);
        }
    }

    @Test
    void tiffPageAtThePageSize() throws Exception
    {
        File tif = dir.resolve("example.tif").toFile();
        assertEquals(0, fill("TIFF", tif));
        assertA4FaxPage(tif);
    }

    @Test
    void faxDropFolderGetsImageAndControlFile() throws Exception
    {
        File tif = dir.resolve("invoice.tif").toFile();
        assertEquals(0, fill("FAXPRESSPREMIER", tif));
        assertA4FaxPage(tif);
        String control = new String(Files.readAllBytes(dir.resolve("invoice.TXT")), StandardCharsets.US_ASCII);
        assertTrue(control.startsWith("##DIAL 0312345678\n##FILENAME invoice.tif\n"), control);
        assertTrue(control.contains("##TO Accounts\n##COMPANY Sample Co.\n##MESSAGE1 Invoice attached\n"), control);
        assertArrayEquals(Files.readAllBytes(tif.toPath()), Files.readAllBytes(dir.resolve("sent/invoice.tif")));
    }

    @Test
    void faxDropFolderKeepsBlankSendInfoFields() throws Exception
    {
        File tif = dir.resolve("order.tif").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "FAXPRESSPREMIER"));
        assertEquals(0, svf.VrSetSpoolFileName2(tif.getPath()));
        assertEquals(0, svf.VrSetForm("home/forms/example.frm", 1));
        // TEL, company, department (blank), name, sender, title, invoice flag, invoice, message, send time
        svf.VrSendFaxPress("0398765432,Example Inc.,,Mr. Smith,Sales,,,,Order attached,");
        svf.VrsOut("TITLE", "Order");
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);
        String control = new String(Files.readAllBytes(dir.resolve("order.TXT")), StandardCharsets.US_ASCII);
        assertTrue(control.startsWith("##DIAL 0398765432\n##FILENAME order.tif\n"), control);
        // The department position is empty, yet the values after it keep their places: the fourth
        // entry, Mr. Smith, becomes ##TO and the fifth, Sales, becomes ##FROM.
        assertTrue(control.contains("##FROM Sales\n##TO Mr. Smith\n##COMPANY Example Inc.\n##MESSAGE1 Order attached\n"), control);
    }
}
