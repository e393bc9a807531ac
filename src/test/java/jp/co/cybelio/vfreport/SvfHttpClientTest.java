package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.co.cybelio.vfreport.http.SvfHttpClient;
import standin.Hosts;
import standin.SvfHttpServer;

/**
 * The client's Sample with Connection.Method=1 (SvfHttpClient) posts to the HTTP server stand-in
 * (own JVM, the shipped home), in normal and in batch mode (the client settings of home/http and
 * home/http-batch), and gets the PDF back. A server of another connection version is refused.
 */
class SvfHttpClientTest
{
    @TempDir
    Path dir;

    /** Runs Sample in its own JVM in a folder of its own, with the client settings of folder. */
    String sample(String folder, int port) throws Exception
    {
        File home = Files.createDirectories(dir.resolve(folder)).toFile();
        // The shipped client settings are copied with the port appended, so the client reaches
        // this test's server.
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("home", folder, "svfrclient.properties")));
        lines.add("Remote.HTTP.Port=" + port);
        Files.write(new File(home, "svfrclient.properties").toPath(), lines);
        // The working directory is the folder, so Sample's ./sample.pdf is written there.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djp.co.cybelio.vfreport.home=" + home,
                Sample.class.getName(), "", "127.0.0.1").directory(home).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        File pdf = new File(home, "sample.pdf");
        // The byte count Sample reports must equal the file's size.
        assertTrue(out.contains("success: output to \"./sample.pdf\" (" + pdf.length() + " bytes)"), out);
        return Vrw32PdfTest.run("pdftotext", "-layout", pdf.getPath(), "-");
    }

    @Test
    void normalAndBatchModeGiveThePdf() throws Exception
    {
        int port = Hosts.freePort();
        Process server = Hosts.start(new File("home"), dir.resolve("server.log").toFile(),
                SvfHttpServer.class.getName(), String.valueOf(port));
        try {
            // Waits up to 300 × 100 ms = 30 s and does not fail by itself; a server that never
            // listens fails in sample().
            for (int i = 0; i < 300 && !SvfrServerTest.listens(port); i++) {
                Thread.sleep(100);
            }
            for (String folder : new String[] { "http", "http-batch" }) {
                String text = sample(folder, port);
                // Normal and batch mode must give the same rows.
                assertTrue(text.contains("日本語") && text.matches("(?s).*7369 +SMITH +CLERK.*7934 +MILLER +CLERK.*"), text);
            }
        } finally {
            server.destroy();
        }
    }

    @Test
    void otherConnectionVersionIsRefused() throws Exception
    {
        int port = Hosts.freePort();
        HttpServer server = SvfHttpServer.start(port, "0.9");
        try {
            SvfrException e = assertThrows(SvfrException.class, () -> new SvfHttpClient("127.0.0.1", port));
            // The connect failure comes wrapped as the target exception.
            assertTrue(e.getTargetException() instanceof SvfrConnectException);
            assertEquals("Different Connection Version. Server : 0.9, Client : 1.0", e.getMessage());
        } finally {
            server.stop(0);
        }
    }
}
