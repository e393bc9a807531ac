package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
        int port = Hosts.freePort();
        File settings = dir.toFile();
        // The settings are a copy in the temp dir with the free port and log paths added; the
        // server still runs with "home".
        Hosts.copyHomeFile(settings, "svfserver.properties", "Server.Port=" + port,
                "Log.File=" + dir.resolve("access.log"), "Log.Level=FINE");
        File log = dir.resolve("server.log").toFile();
        Process server = Hosts.start(new File("home"), log, RdSpoolPlayerServer.class.getName(),
                "-f", new File(settings, "svfserver.properties").getPath());
        try {
            // Up to 300 polls of 100 ms, about 30 s, for the server to listen.
            for (int i = 0; i < 300 && !SvfrServerTest.listens(port); i++) {
                Thread.sleep(100);
            }
            File pdf = dir.resolve("player.pdf").toFile();
            RdSpoolPlayerClient svf = new RdSpoolPlayerClient("127.0.0.1", port);
            assertEquals(0, svf.VrInit("UTF8"));
            assertEquals(0, svf.VrSetPrinter("", "PDF"));
            assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
            assertEquals(0, svf.VrSetForm(new File("home/forms/example.frm").getAbsolutePath(), 1));
            assertEquals(0, svf.VrsOut("TITLE", "Played"));
            assertEquals(0, svf.VrsOut("AMOUNT", "12,345"));
            assertEquals(0, svf.VrEndPage());
            assertEquals(0, svf.VrQuit());
            // The client session is closed and the connection dropped before the stopper connects.
            svf.close();
            svf.disconnect();
            // The written PDF is checked through pdftotext's extracted text.
            String text = Vrw32PdfTest.run("pdftotext", pdf.getPath(), "-");
            assertTrue(text.contains("Played") && text.contains("12,345"), text);

            RdSpoolPlayerServerStopper stopper = new RdSpoolPlayerServerStopper("127.0.0.1", port);
            stopper.run();
            stopper.close();
            assertEquals(0, stopper.returnCode);
            assertTrue(server.waitFor(30, TimeUnit.SECONDS));
            // This line in the server log shows the stopper ended it, not the destroy in the
            // finally.
            assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("SvfServer terminated"));
            String access = new String(Files.readAllBytes(dir.resolve("access.log")), StandardCharsets.UTF_8);
            // At FINE the access log records each call with its arguments and its return code in
            // brackets.
            assertTrue(access.contains("VrsOut(\"TITLE\",\"Played\") = [0]"), access);
        } finally {
            // Only takes effect if the stopper left the server running.
            server.destroy();
        }
    }

    @Test
    void recordWithRelatedKeysBeforeAnyPrinterGivesAReturnCode() throws Exception
    {
        // No printer is set yet, so the player has no output driver.
        RdSpoolPlayer svf = new RdSpoolPlayer();
        assertEquals(0, svf.VrInit("UTF8"));
        // With no printer set, VrSetRecord must still return a code (0) rather than throw.
        assertEquals(0, svf.VrSetRecord("DETAIL", 1, new String[] { "NAME" }, new int[] { 1 }));
        svf.VrQuit();
    }
}
