/*
 * Sends the example form's values to two viewer spool drivers, to an RdServer running in a thread,
 * and to a fast-mode PDF driver, and checks each output for those values.
 */
package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.VectorDriversTest.assertHoldsValues;
import static jp.co.cybelio.vfreport.VectorDriversTest.fill;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.RdServer;

/** The example form for the report viewers, to the RD server, and as a fast-mode PDF. */
class ViewerRdLiteTest
{
    @TempDir
    Path dir;

    @Test
    void viewerSpoolsHoldTheValues() throws Exception
    {
        for (String printer : new String[] { "ReportViewer", "RViewer" }) {
            File out = dir.resolve(printer + ".dat").toFile();
            assertEquals(0, fill(printer, out));
            // MS932 decoding lets the Japanese label in NAME be matched.
            String data = new String(Files.readAllBytes(out.toPath()), "MS932");
            assertTrue(data.contains("Invoice") && data.contains("12,345"), printer);
            assertTrue(data.contains("Sample Co.") && data.contains("請求先"), printer);
        }
    }

    @Test
    void rdServerKeepsTheDocument() throws Exception
    {
        File kept = dir.resolve("rd").toFile();
        // The server thread is started on the bound socket before fill, and the socket closes only
        // when the try block ends, after fill has returned.
        try (ServerSocket socket = new ServerSocket(44095, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread server = new Thread(new RdServer(socket, kept));
            // Daemon, so the thread does not keep the JVM alive after the test.
            server.setDaemon(true);
            server.start();
            // The spool file named here is not read afterwards; the checks look under kept.
            assertEquals(0, fill("RDSPOOL", dir.resolve("unused.dat").toFile()));
        }
        String doc = new String(Files.readAllBytes(new File(kept, "doc-1/doc.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(doc.startsWith("SpoolCategory=0\n") && doc.contains("VrSetDocName2=") && doc.endsWith("End\n"), doc);
        String page = new String(Files.readAllBytes(new File(kept, "doc-1/page-1.txt").toPath()), StandardCharsets.UTF_8);
        // Each field appears as a /{FDID name}/ line followed by its value, in the order TITLE,
        // NAME, AMOUNT.
        assertTrue(page.contains("/{FDID TITLE}/\nInvoice\n/{FDID NAME}/\n請求先 Sample Co.\n/{FDID AMOUNT}/\n12,345\n"), page);
        assertArrayEquals(Files.readAllBytes(new File("home/forms/example.frm").toPath()),
                Files.readAllBytes(new File(kept, "doc-1/example.frm").toPath()));
    }

    @Test
    void fastModePdfIsFilledFromThePattern() throws Exception
    {
        File pdf = dir.resolve("fast.pdf").toFile();
        assertEquals(0, fill("FASTPDF", pdf));
        // ISO-8859-1 maps every byte to one char, so binary PDF bytes survive and the markers can
        // be found by substring.
        String raw = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(raw.contains("/FM_x_x 4 0 R") && raw.contains("(Invoice) Tj"), "written by vfreportlite.PDF");
        assertHoldsValues(Vrw32PdfTest.run("pdftotext", pdf.getPath(), "-"));
    }
}
