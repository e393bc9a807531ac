package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.calculate.ItemOperand;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.OperandFactory;
import jp.co.cybelio.util.FileProperties;

/** Report-writer mode (VrSetForm mode 5) with the XML form home/forms/sales.xml. */
class ReportWriterPdfTest
{
    @TempDir
    Path dir;

    /** The text of one page, runs of blanks made one. */
    static String page(File pdf, int n) throws Exception
    {
        String p = String.valueOf(n);
        return Vrw32PdfTest.run("pdftotext", "-layout", "-f", p, "-l", p, pdf.getPath(), "-").replaceAll("[ \\t]+", " ");
    }

    /** The fields of a record of home/forms/sales.xml. */
    static final String[] SALES = { "DEPT", "ITEM", "QTY", "PRICE" };

    /** A Vrw32 that writes the PDF file through the PDF printer. */
    static Vrw32 open(File pdf) throws Exception
    {
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        return svf;
    }

    /** Sends each row as a record, its values into the named fields. */
    static void records(Vrw32 svf, String[] names, String[][] rows)
    {
        for (String[] r : rows) {
            for (int i = 0; i < names.length; i++) {
                assertEquals(0, svf.VrsOut(names[i], r[i]));
            }
            assertEquals(0, svf.VrEndRecord());
        }
    }

    @Test
    void salesAreSortedTotalledAndBrokenByDepartment() throws Exception
    {
        File pdf = dir.resolve("sales.pdf").toFile();
        Vrw32 svf = open(pdf);
        assertEquals(0, svf.VrSetForm("home/forms/sales.xml", 5));
        assertEquals(0, svf.VrComout("/{DATE 2026/04/01 09:30:00}/")); // the date the date functions give
        assertEquals(0, svf.VrAttribute("DEPT", "FF=1"));               // a new page for each department
        String[][] rows = { { "Sales", "Pen", "3", "120" }, { "Books", "Novel", "1", "1500" }, { "Sales", "Ink", "10", "80" },
                { "Books", "Atlas", "2", "3000" }, { "Admin", "Paper", "5", "400" } };
        records(svf, SALES, rows);
        assertEquals(0, svf.VrComout("/{PRNT}/")); // VrPrint
        assertTrue(svf.VrQuit() >= 0);

        String info = Vrw32PdfTest.run("pdfinfo", pdf.getPath());
        assertTrue(info.matches("(?s).*Pages:\\s+3\\n.*"), info);
        String p1 = page(pdf, 1), p2 = page(pdf, 2), p3 = page(pdf, 3);
        // sorted by department; AMOUNT = QTY*PRICE; HIGH (attribute formula) only where AMOUNT >= 5000
        assertTrue(p1.contains("2026/04/01") && p1.contains("Admin Paper 5 400 2000\n") && p1.contains("Subtotal 2000"), p1);
        assertTrue(p2.contains("Books Novel 1 1500 1500\n") && p2.contains("Books Atlas 2 3000 6000 HIGH")
                && p2.contains("Subtotal 7500"), p2);
        assertTrue(p3.contains("Sales Pen 3 120 360\n") && p3.contains("Sales Ink 10 80 800\n") && p3.contains("Subtotal 1160")
                && p3.contains("Total 10660"), p3);
        assertFalse((p1 + p3).contains("HIGH") || p1.contains("Total 10660") || p2.contains("Total 10660"));
    }

    /** A field with _TOTAL_PAGE_COUNT (home/forms/pages.xml) prints the page group's total on each page. */
    @Test
    void totalPageCountOnEachPage() throws Exception
    {
        File pdf = dir.resolve("pages.pdf").toFile();
        Vrw32 svf = open(pdf);
        assertEquals(0, svf.VrSetForm("home/forms/pages.xml", 5));
        assertEquals(0, svf.VrComout("/{ATTR DEPT,FF=1}/"));
        String[][] rows = { { "Sales", "3" }, { "Books", "1" }, { "Sales", "10" }, { "Admin", "5" } };
        records(svf, new String[] { "DEPT", "QTY" }, rows);
        assertEquals(0, svf.VrPrint());
        assertTrue(svf.VrQuit() >= 0);

        String info = Vrw32PdfTest.run("pdfinfo", pdf.getPath());
        assertTrue(info.matches("(?s).*Pages:\\s+3\\n.*"), info);
        for (int n = 1; n <= 3; n++) {
            String p = page(pdf, n);
            assertTrue(p.startsWith("Page " + n + " of 3\n"), p);
        }
    }

    /** A second form in one session (VrSetForm after VrPrint) sums its groups afresh. */
    @Test
    void secondFormTotalsItsOwnGroups() throws Exception
    {
        File pdf = dir.resolve("twice.pdf").toFile();
        Vrw32 svf = open(pdf);
        String[][] rows = { { "Sales", "Pen", "3", "120" }, { "Books", "Novel", "1", "1500" }, { "Sales", "Ink", "10", "80" } };
        for (int n = 0; n < 2; n++) {
            assertEquals(0, svf.VrSetForm("home/forms/sales.xml", 5));
            records(svf, SALES, rows);
            assertEquals(0, svf.VrPrint());
        }
        assertTrue(svf.VrQuit() >= 0);

        String p2 = page(pdf, 2);
        assertTrue(p2.contains("Subtotal 1500\n") && p2.contains("Subtotal 1160\n") && p2.contains("Total 2660\n"), p2);
    }

    /** Data converted for a null-typed operand gives each call its own item. */
    @Test
    void nullTypedDataKeepsEachItem()
    {
        OperandFactory f = new OperandFactory(new FileProperties(), null);
        Operand first = f.NULL.getValue("a");
        f.NULL.getValue("b");
        assertEquals("a", ((ItemOperand) first).getSource());
    }
}
