/*
 * Runs SvfrServer in its own process with a test home that turns on debug logging to a log server,
 * and plays that server with a LogReceiver on a loopback socket. The receiver thread accepts one
 * connection and writes what arrives to a PrintWriter. The first test reads that file once the
 * session is closed and the receiver has been joined. The second test checks that the server
 * process exits when it is destroyed while a session is still open.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.LogManager.LogReceiver;

/**
 * With Debug.UseLogServer the engine's debug log (here of an SvfrServer session) goes to
 * the LogManager receiver, which writes it.
 */
class LogServerTest
{
    @TempDir
    Path dir;

    @Test
    void debugLogIsWrittenByTheReceiver() throws Exception
    {
        File file = dir.resolve("svf-log.txt").toFile();
        Process[] server = new Process[1];
        // Port 0 picks a free port, and the socket is bound before the home is written so that its
        // port can go into Debug.LogServer.
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                PrintWriter log = new PrintWriter(file, "UTF-8")) {
            File home = FaxPressTest.home(dir, "Debug.Debug=ON", "Debug.UseLogServer=True",
                    "Debug.LogServer=127.0.0.1:" + socket.getLocalPort());
            Thread receiver = new Thread(() -> {
                try {
                    // Only one connection is accepted, and the receiver is also given the temp
                    // dir, where the test later expects a vfreport.properties holding the debug
                    // settings.
                    new LogReceiver(socket.accept(), log, dir.toFile()).run();
                } catch (Exception e) {
                }
            });
            // Started before the client, so that an accept is already waiting when the engine
            // connects.
            receiver.start();
            SvfrClient svf = FaxPressTest.client(home, server);
            try {
                assertEquals(0, svf.VrInit());
                assertEquals(0, svf.VrSetPrinter("", "PDF"));
                assertEquals(0, svf.VrSetSpoolFileName2(dir.resolve("logged.pdf").toString()));
                assertEquals(0, svf.VrSetForm(new File("home/forms/example.frm").getAbsolutePath(), 1));
                assertEquals(0, svf.VrsOut("TITLE", "Logged"));
                assertEquals(0, svf.VrEndPage());
                // Every other call here must return 0, but VrQuit is only required to return more
                // than 0.
                assertTrue(svf.VrQuit() > 0);
            } finally {
                svf.close(); // the session ends: the engine closes its log
            }
            // Waits at most 30 seconds for the receiver to finish before the file is read; the
            // PrintWriter is closed afterwards by try-with-resources.
            receiver.join(30000);
            server[0].destroy();
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Both parts must be present: a log line prefix and the line naming the properties file
        // the engine read.
        assertTrue(text.contains("] [SVF ") && text.contains("file vfreport.properties ("), text);
        assertTrue(new String(Files.readAllBytes(dir.resolve("vfreport.properties")), StandardCharsets.UTF_8)
                .contains("Debug.UseLogServer=True"));
    }

    @Test
    void serverStopsWithALoggedSessionOpen() throws Exception
    {
        Process[] server = new Process[1];
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                PrintWriter log = new PrintWriter(dir.resolve("svf-log.txt").toFile(), "UTF-8")) {
            File home = FaxPressTest.home(dir, "Debug.Debug=ON", "Debug.UseLogServer=True",
                    "Debug.LogServer=127.0.0.1:" + socket.getLocalPort());
            new Thread(() -> {
                try {
                    new LogReceiver(socket.accept(), log, dir.toFile()).run();
                } catch (Exception e) {
                }
            }).start();
            SvfrClient svf = FaxPressTest.client(home, server);
            try {
                assertEquals(0, svf.VrInit());
                server[0].destroy(); // stopped while the session is open: the log is closed by the hook
                // waitFor returns false if the process is still alive after 30 seconds, which
                // fails the test.
                assertTrue(server[0].waitFor(30, TimeUnit.SECONDS), "server still running");
            } finally {
                // Kills the process whatever the outcome, so that a hung server does not outlive
                // the test.
                server[0].destroyForcibly();
            }
        }
    }
}
