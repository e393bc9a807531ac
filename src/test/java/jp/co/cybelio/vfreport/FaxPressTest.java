package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.FaxPressServer;
import standin.Hosts;

/**
 * With the FAX printer (FaxPress.Use=true) the page goes at VrQuit to the fax server
 * stand-in, which keeps the send information set by VrSendFaxPress and the (deflated) TIFF.
 * The engine runs in SvfrServer (own JVM, a test home: the engine finds its settings once per JVM).
 */
class FaxPressTest
{
    @TempDir
    Path dir;

    /** A test home: the shipped main, printer list and PDF/FAX printer files, lines added to vfreport.properties. */
    static File home(Path dir, String... main) throws Exception
    {
        // The home is a subfolder of the temp dir, so files the tests write directly into dir stay
        // apart from the engine's settings.
        File home = Files.createDirectories(dir.resolve("home")).toFile();
        Hosts.copyHomeFile(home, "vfreport.properties", main);
        for (String name : new String[] { "vfreport.printers.properties", "vfreport.common.properties",
                "vfreport.PDF.properties", "vfreport.FAX.properties" }) {
            Hosts.copyHomeFile(home, name);
        }
        return home;
    }

    /** SvfrServer with that home on a free port, and a client connected to it. */
    static SvfrClient client(File home, Process[] server) throws Exception
    {
        int port = Hosts.freePort();
        server[0] = Hosts.start(home, new File(home, "server.log"), SvfrServer.class.getName(), "-P" + port, "-B127.0.0.1");
        // Polls up to 300 times at 100 ms, about 30 s. If the port never opens, the loop just ends
        // and the client's connect fails instead.
        for (int i = 0; i < 300 && !SvfrServerTest.listens(port); i++) {
            Thread.sleep(100);
        }
        return new SvfrClient("127.0.0.1", port);
    }

    /** One page of example.frm sent as a fax through SvfrServer with that home; VrQuit's code. */
    int sendPage(File home) throws Exception
    {
        // A one-element array hands the started process back out of client(), so the finally below
        // can destroy it even when a call fails.
        Process[] server = new Process[1];
        SvfrClient svf = client(home, server);
        try {
            assertEquals(0, svf.VrInit());
            assertEquals(0, svf.VrSetPrinter("", "FAX"));
            assertEquals(0, svf.VrSetSpoolFileName2(dir.resolve("fax.tif").toString()));
            assertEquals(0, svf.VrSetForm(new File("home/forms/example.frm").getAbsolutePath(), 1));
            assertEquals(0, svf.VrStartSendFax("fax.tif", "0398765432"));
            assertEquals(0, svf.VrSendFaxPress("\"0311112222\",Example Inc.,Sales,Mr. Smith"));
            assertEquals(0, svf.VrsOut("TITLE", "Fax page"));
            assertEquals(0, svf.VrEndPage());
            assertEquals(0, svf.VrEndSendFax());
            return svf.VrQuit();
        } finally {
            svf.close();
            server[0].destroy();
        }
    }

    @Test
    void pageGoesToTheFaxServer() throws Exception
    {
        File home = home(dir);
        File received = dir.resolve("received").toFile();
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Hosts.copyHomeFile(home, "vfreport.FAX.properties", "FaxPress.Server=127.0.0.1:" + socket.getLocalPort());
            Hosts.serve(() -> {
                try {
                    FaxPressServer.serve(socket, received);
                } catch (Exception e) {
                }
            });
            assertEquals(0, sendPage(home)); // the spool file is gone once sent
        }
        String info = new String(Files.readAllBytes(new File(received, "fax-1.txt").toPath()), StandardCharsets.UTF_8);
        // The info file begins with the exact string given to VrSendFaxPress; more fields follow
        // after its comma.
        assertTrue(info.startsWith("\"0311112222\",Example Inc.,Sales,Mr. Smith,"), info);
        byte[] head = new byte[4];
        try (InflaterInputStream in = new InflaterInputStream(new FileInputStream(new File(received, "fax-1.dat")))) {
            // Only the first four inflated bytes are read. "II*\0" is the little-endian TIFF
            // header (byte order II, then 42).
            assertEquals(4, in.read(head));
        }
        assertEquals("II*\0", new String(head, StandardCharsets.ISO_8859_1));
    }

    @Test
    void busyFaxServerIsTriedAgain() throws Exception
    {
        File home = home(dir);
        File received = dir.resolve("received").toFile();
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Hosts.copyHomeFile(home, "vfreport.FAX.properties", "FaxPress.Server=127.0.0.1:" + socket.getLocalPort(),
                    "FaxPress.MaxRetry=1", "FaxPress.RetryInterval=0");
            Hosts.serve(() -> {
                try {
                    // the first request (the send information) is answered busy (-3010), the rest by the stand-in
                    try (Socket s = socket.accept()) {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        StringBuilder header = new StringBuilder();
                        // Reads the header one byte at a time up to the blank line (CRLF CRLF). 15
                        // is the length of "Content-length:", and the match is case-sensitive.
                        while (!header.toString().endsWith("\r\n\r\n")) {
                            header.append((char) in.readUnsignedByte());
                        }
                        String length = header.substring(header.indexOf("Content-length:") + 15);
                        // The whole body is read before the answer is written.
                        in.readFully(new byte[Integer.parseInt(length.substring(0, length.indexOf('\r')).trim())]);
                        DataOutputStream out = new DataOutputStream(s.getOutputStream());
                        // The busy answer is a bare 4-byte big-endian int, as DataOutputStream
                        // writes it.
                        out.writeInt(-3010);
                        out.flush();
                    }
                    // The same listening socket then takes the retried send and everything after
                    // it.
                    FaxPressServer.serve(socket, received);
                } catch (Exception e) {
                }
            });
            assertEquals(0, sendPage(home));
        }
        assertTrue(new File(received, "fax-1.dat").length() > 0, "the fax went at the second try");
    }
}
