/*
 * Holds helpers shared with the other driver tests: run starts an external tool and returns its
 * merged output after asserting exit code 0, and print fills the three fields with VALUES through
 * Vrw32 and returns the spool file's bytes. The two tests use pdftotext and pdfinfo to check a
 * plain PDF and one encrypted with passwords.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An old text form filled in process through Vrw32 and written as PDF (the README example);
 * the same form as an encrypted PDF.
 */
class Vrw32PdfTest
{
    /**
     * Indexed in step with the field names TITLE, NAME and AMOUNT in print.
     */
    static final String[] VALUES = { "Invoice", "請求先 Sample Co.", "12,345" };

    @TempDir
    Path dir;

    /** Runs a command and gives its standard output. */
    static String run(String... cmd) throws Exception
    {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reading to the end before waitFor keeps the child from blocking on a full pipe; errors
        // are merged in, so they show in the failure message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    /** Fills the form through Vrw32 on the printer and gives the file written. */
    static byte[] print(String printer, File spool, String form) throws Exception
    {
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", printer), printer);
        assertEquals(0, svf.VrSetSpoolFileName2(spool.getPath()));
        assertEquals(0, svf.VrSetForm(form, 1));
        for (int i = 0; i < 3; i++) {
            svf.VrsOut(new String[] { "TITLE", "NAME", "AMOUNT" }[i], VALUES[i]);
        }
        assertEquals(0, svf.VrEndPage(), printer);
        // VrQuit is only required to be non-negative, while VrEndPage must return exactly 0.
        assertTrue(svf.VrQuit() >= 0, printer);
        return Files.readAllBytes(spool.toPath());
    }

    @Test
    void exampleFormGivesPdfWithTheValues() throws Exception
    {
        File pdf = dir.resolve("example.pdf").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        assertEquals(0, svf.VrSetForm("home/forms/example.frm", 1));
        assertEquals(0, svf.VrsOut("TITLE", "Invoice"));
        assertEquals(0, svf.VrsOut("NAME", "請求先 Sample Co."));
        assertEquals(0, svf.VrsOut("AMOUNT", "12,345"));
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);

        String text = run("pdftotext", pdf.getPath(), "-");
        assertTrue(text.contains("Invoice") && text.contains("請求先 Sample Co.") && text.contains("12,345"), text);
        String info = run("pdfinfo", pdf.getPath());
        // The \n after 1 makes this a check for exactly one page: "Pages: 12" fails because 2
        // follows the 1.
        assertTrue(info.matches("(?s).*Pages:\\s+1\\n.*"), info);
        assertTrue(info.contains("(A4)"), info);
    }

    @Test
    void encryptedPdfOpensWithItsPasswords() throws Exception
    {
        // home/vfreport.PDFENCRYPT.properties: UserPassword=user, OwnerPassword=owner
        File pdf = dir.resolve("encrypted.pdf").toFile();
        print("%PDFENCRYPT%", pdf, "home/forms/example.frm");
        String info = run("pdfinfo", "-opw", "owner", pdf.getPath());
        assertTrue(info.matches("(?s).*Encrypted:\\s+yes.*"), info);
        String text = run("pdftotext", "-upw", "user", pdf.getPath(), "-");
        for (String value : VALUES) {
            assertTrue(text.contains(value), text);
        }
        // Without the user password the tool must fail to open the file, so a non-zero exit is
        // required.
        assertNotEquals(0, new ProcessBuilder("pdftotext", pdf.getPath(), "-").start().waitFor());
    }
}
