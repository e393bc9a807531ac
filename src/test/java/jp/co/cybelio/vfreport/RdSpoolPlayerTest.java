/*
 * Runs RdSpoolPlayerServer in a separate JVM and drives it over a socket with RdSpoolPlayerClient,
 * checking the PDF it writes through pdftotext and the server's logs. startServer, openSession and
 * endSession are called in that order. The server listens on a free port taken from its own
 * settings file, the session sets the PDF printer and the example form, and ending it quits and
 * disconnects before the PDF is read. A last test calls RdSpoolPlayer in-process with no server.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Hosts;

/**
 * RdSpoolPlayerServer (own JVM, settings as home/svfserver.properties on a free port)
 * runs an RdSpoolPlayer for RdSpoolPlayerClient, which writes the PDF; RdSpoolPlayerServerStopper
 * stops the server.
 */
class RdSpoolPlayerTest
{
    @TempDir
    Path dir;

    @Test
    void clientDrivesPlayerAndStopperStopsServer() throws Exception
    {
        // A port free at this moment, handed to the server through its settings file.
        int port = Hosts.freePort();
        Process server = startServer(port);
        try {
            File pdf = dir.resolve("player.pdf").toFile();
            RdSpoolPlayerClient svf = openSession(port, pdf);
            assertEquals(0, svf.VrsOut("TITLE", "Played"));
            assertEquals(0, svf.VrsOut("AMOUNT", "12,345"));
            String text = endSession(svf, pdf);
            assertTrue(text.contains("Played") && text.contains("12,345"), text);

            // The stop request goes over its own connection; a return code of 0 and the server
            // process exiting within 30 seconds show it was acted on.
            RdSpoolPlayerServerStopper stopper = new RdSpoolPlayerServerStopper("127.0.0.1", port);
            stopper.run();
            stopper.close();
            assertEquals(0, stopper.returnCode);
            assertTrue(server.waitFor(30, TimeUnit.SECONDS));
            assertTrue(new String(Files.readAllBytes(dir.resolve("server.log")), StandardCharsets.UTF_8).contains("SvfServer terminated"));
            String access = new String(Files.readAllBytes(dir.resolve("access.log")), StandardCharsets.UTF_8);
            // At level FINE the access log records each call with its quoted arguments and its
            // return code in brackets.
            assertTrue(access.contains("VrsOut(\"TITLE\",\"Played\") = [0]"), access);
        } finally {
            // Kills the server JVM if a check failed before it was stopped; after a clean stop the
            // process has already exited.
            server.destroy();
        }
    }

    @Test
    void debugPrintOfAnyExceptionAndFormatValuesKeepsTheSession() throws Exception
    {
        int port = Hosts.freePort();
        Process server = startServer(port);
        try {
            File pdf = dir.resolve("debug.pdf").toFile();
            RdSpoolPlayerClient svf = openSession(port, pdf);
            // Two debug prints: one of an exception, one of a message pattern with a timestamp and
            // a decimal as arguments. Neither return is checked, only that the next call still
            // gives 0.
            svf.VrDebugPrint(new SocketException("peer reset"), 1);
            svf.VrDebugPrint("at {0} sum {1}", 1, new Object[] { new Timestamp(0), new BigDecimal("12.50") });
            assertEquals(0, svf.VrsOut("TITLE", "Logged"));
            String text = endSession(svf, pdf);
            assertTrue(text.contains("Logged"), text);
        } finally {
            server.destroy();
        }
    }

    /** Starts the server in its own JVM on the port and waits until it listens. */
    private Process startServer(int port) throws Exception
    {
        File settings = dir.toFile();
        // Copies the home settings file into the temp directory with the port, the access log path
        // and the log level set in it.
        Hosts.copyHomeFile(settings, "svfserver.properties", "Server.Port=" + port,
                "Log.File=" + dir.resolve("access.log"), "Log.Level=FINE");
        Process server = Hosts.start(new File("home"), dir.resolve("server.log").toFile(),
                RdSpoolPlayerServer.class.getName(), "-f", new File(settings, "svfserver.properties").getPath());
        // Polls every 100 ms for up to 300 tries, about 30 seconds, and returns whether or not the
        // port listens.
        for (int i = 0; i < 300 && !SvfrServerTest.listens(port); i++) {
            Thread.sleep(100);
        }
        return server;
    }

    /** Opens a client session that writes the example form as a PDF to the file. */
    private static RdSpoolPlayerClient openSession(int port, File pdf) throws Exception
    {
        RdSpoolPlayerClient svf = new RdSpoolPlayerClient("127.0.0.1", port);
        assertEquals(0, svf.VrInit("UTF8"));
        assertEquals(0, svf.VrSetPrinter("", "PDF"));
        assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
        // The form path is made absolute so it names the same file whatever the server process's
        // working directory is.
        assertEquals(0, svf.VrSetForm(new File("home/forms/example.frm").getAbsolutePath(), 1));
        return svf;
    }

    /** Ends the page and the session; gives the PDF's text. */
    private static String endSession(RdSpoolPlayerClient svf, File pdf) throws Exception
    {
        assertEquals(0, svf.VrEndPage());
        // VrQuit must succeed before the connection is closed and the PDF read.
        assertEquals(0, svf.VrQuit());
        svf.close();
        svf.disconnect();
        return Vrw32PdfTest.run("pdftotext", pdf.getPath(), "-");
    }

    @Test
    void recordWithRelatedKeysBeforeAnyPrinterGivesAReturnCode() throws Exception
    {
        // No printer is set yet, so the player has no output driver.
        RdSpoolPlayer svf = new RdSpoolPlayer();
        assertEquals(0, svf.VrInit("UTF8"));
        // The call must still give 0 though no printer, and so no output driver, is set.
        assertEquals(0, svf.VrSetRecord("DETAIL", 1, new String[] { "NAME" }, new int[] { 1 }));
        svf.VrQuit();
    }
}
