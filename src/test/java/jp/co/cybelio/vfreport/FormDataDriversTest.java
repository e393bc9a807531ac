/*
 * Prints the example and fields forms through the XFDF, HTML, HTMLFORM and CSV drivers using
 * Vrw32PdfTest.print, which returns the output bytes. Each output is checked against
 * Vrw32PdfTest.VALUES in field order. The markup and CSV outputs are decoded as MS932 because
 * those drivers write Shift_JIS.
 */
package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.Vrw32PdfTest.VALUES;
import static jp.co.cybelio.vfreport.Vrw32PdfTest.print;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The plain form through the data and page-markup drivers: XFDF, HTML, HTMLFORM, CSV. */
class FormDataDriversTest
{
    static final Charset SJIS = Charset.forName("MS932");
    /**
     * Kept in the same order as VALUES, so the XFDF and HTMLFORM checks pair FIELDS[i] with
     * VALUES[i].
     */
    static final String[] FIELDS = { "TITLE", "NAME", "AMOUNT" };

    @TempDir
    Path dir;

    @Test
    void xfdfHoldsEachFieldWithItsValue() throws Exception
    {
        byte[] out = print("XFDF", dir.resolve("example.xfdf").toFile(), "home/forms/example.frm");
        NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(out)).getElementsByTagName("field");
        // There is one field element per form field, and the loop below expects them in document
        // order.
        assertEquals(3, fields.getLength());
        for (int i = 0; i < 3; i++) {
            Element field = (Element) fields.item(i);
            assertEquals(FIELDS[i], field.getAttribute("name"));
            assertEquals(VALUES[i], field.getElementsByTagName("value").item(0).getTextContent());
        }
    }

    @Test
    void htmlShowsTheValues() throws Exception
    {
        // the text is placed character by character (Shift_JIS, as its META says)
        String html = new String(print("HTML", dir.resolve("example.html").toFile(), "home/forms/example.frm"), SJIS);
        assertTrue(html.contains("CHARSET=Shift-JIS"), html);
        // Tags are stripped and all whitespace is removed, so characters placed one by one join
        // back into a single run, and the values are compared with their spaces removed as well.
        String text = html.replaceAll("<[^>]*>", "").replaceAll("\\s", "");
        for (String value : VALUES) {
            assertTrue(text.contains(value.replace(" ", "")), value + " in " + text);
        }
    }

    @Test
    void htmlFormHoldsAnInputWithEachValue() throws Exception
    {
        String html = new String(print("HTMLFORM", dir.resolve("fields.html").toFile(), "home/forms/fields.frm"), SJIS);
        for (int i = 0; i < 3; i++) {
            // TABINDEX counts from 1, so the third field is expected with TABINDEX=3.
            assertTrue(html.contains("<INPUT TYPE=TEXT NAME=" + FIELDS[i] + " TABINDEX=" + (i + 1) + " VALUE=\"" + VALUES[i] + "\""),
                FIELDS[i]);
        }
    }

    @Test
    void htmlFormWritesAFormWhoseMarksAreAllButtons() throws Exception
    {
        Path form = dir.resolve("buttons.frm");
        // A minimal form written on the spot: one page, one TITLE field and a PDFMark Button named
        // SEND.
        Files.write(form, Arrays.asList(
            "Page 2 0 0 0 0 0 1 1 \"\" \"\" 0 0 0 \"\"",
            "Field 1 TITLE 1 30 1 1 1 1 1700 0 200 200 180 0 0 0 0 0 0 0 0 0 0 0 \"\" \"\" \"\" 1",
            "PDFMark Button SEND 200 700 600 780 SEND \"\" \"Send=1,Address=http://localhost/,Text=Send\""));
        String html = new String(print("HTMLFORM", dir.resolve("buttons.html").toFile(), form.toString()), SJIS);
        // The button mark comes out as an INPUT of type BUTTON that carries the mark's name.
        assertTrue(html.contains("<INPUT TYPE=BUTTON NAME=SEND "), html);
    }

    @Test
    void csvHoldsALinePerField() throws Exception
    {
        String csv = new String(print("CSV", dir.resolve("example.csv").toFile(), "home/forms/example.frm"), SJIS);
        // Lines may end in CRLF or LF, and the whole file must be exactly one line per value in
        // field order.
        assertEquals(Arrays.asList(VALUES), Arrays.asList(csv.split("\r?\n")));
    }
}
