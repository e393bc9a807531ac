package jp.co.cybelio.pdfmark;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.vfreport.Def;

/**
 * A form's fields as pdfmark PostScript, XFDF and an HTML form, each app printing through
 * Vrw32 with its printer file. The exit code is the output's size, or the negative error code
 * (both as the low 8 bits a process exit keeps).
 */
class GenerateAppTest
{
    @TempDir
    Path dir;

    /** Runs an app's main in a new JVM and gives its exit code. */
    static int run(Class<?> app, String... args) throws Exception
    {
        // The app runs in its own JVM because its exit code is what is tested. The child gets this
        // JVM's class path and home property, runs headless, and has java.desktop's sun.font
        // exported to the class path's classes.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.awt.headless=true", "--add-exports", "java.desktop/sun.font=ALL-UNNAMED",
                "-Djp.co.cybelio.vfreport.home=" + System.getProperty("jp.co.cybelio.vfreport.home"), app.getName()));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }

    /** Runs the app on home/forms/fields.frm and gives the output, checking the exit code. */
    String generate(Class<?> app, String option, String name) throws Exception
    {
        Path out = dir.resolve(name);
        int code = run(app, "-F", "home/forms/fields.frm", option, out.toString());
        // A process exit keeps only 8 bits, so the size is compared mod 256. A 1000-byte output
        // exits with 232.
        assertEquals(Files.size(out) & 0xff, code, app.getSimpleName());
        // ISO-8859-1 maps every byte to one char, so any output decodes without error.
        return new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1);
    }

    @Test
    void formFieldsBecomePdfmarkXfdfAndHtmlForm() throws Exception
    {
        String ps = generate(PDFMARKGenerateApp.class, "-P", "fields.ps");
        assertTrue(ps.startsWith("%!PS-Adobe-3.0"), ps);
        for (String field : new String[] {"TITLE", "NAME", "AMOUNT"}) {
            assertTrue(ps.contains("[ /_objdef {" + field + "_R_10}"), field);
            assertTrue(ps.contains("/Title (" + field + ")"), field);
        }
        assertTrue(ps.contains("/ANN pdfmark"));

        String xfdf = generate(XFDFGenerateApp.class, "-X", "fields.xfdf");
        assertTrue(xfdf.contains("<field name=\"TITLE\">") && xfdf.contains("<field name=\"NAME\">")
                && xfdf.contains("<field name=\"AMOUNT\">") && xfdf.contains("fields.pdf\"/>"), xfdf);

        String html = generate(HTMLFORMGenerateApp.class, "-H", "fields.html");
        assertTrue(html.contains("<FORM NAME=\"JP_CO_FIT_SVF\""), html);
        assertTrue(html.contains("NAME=TITLE") && html.contains("NAME=NAME") && html.contains("NAME=AMOUNT"), html);
    }

    @Test
    void missingFormGivesItsErrorCode() throws Exception
    {
        Path out = dir.resolve("none.ps");
        int code = run(PDFMARKGenerateApp.class, "-F", "home/forms/nothere.frm", "-P", out.toString());
        // The error code is compared with the same 8-bit mask, and no output file may be left
        // behind.
        assertEquals(Def.FORM_FILE_OPEN_ERR & 0xff, code);
        assertFalse(Files.exists(out));
    }
}
