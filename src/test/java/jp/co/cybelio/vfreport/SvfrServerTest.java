/*
 * Runs the server in a child JVM with remote JMX open on a second free port, waits until its
 * report port accepts connections, then drives one client session that fills a form into a PDF and
 * checks the text with pdftotext. It then reads the Port attribute over JMX. Last, it starts
 * another JVM with -K against the same port and bind address, and expects the server process to
 * exit within 30 seconds after logging its stop.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Hosts;

/**
 * SvfrServer started (own JVM, from the repository root) on a free loopback port serves
 * the client's SvfrClient, which gets the PDF back; its SvfrService MBean is registered; -K stops it.
 */
class SvfrServerTest
{
    @TempDir
    Path dir;

    /** A java command on the test class path with the server's JVM options. */
    static ProcessBuilder java(String... args)
    {
        // Four fixed slots come first (java binary, -cp, class path, home property), then the
        // arguments are copied from index 4; with three arguments the array has seven entries.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "-Djp.co.cybelio.vfreport.home=" + System.getProperty("jp.co.cybelio.vfreport.home");
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    /**
     * Any exception from the connect, such as a refused connection, means the port is not
     * listening yet.
     */
    static boolean listens(int port)
    {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void serverServesClientAndStopsWithK() throws Exception
    {
        // freePort closes its probe socket before returning, so each port is only likely to stay
        // free until the server binds it.
        int port = Hosts.freePort(), jmx = Hosts.freePort();
        File log = dir.resolve("server.log").toFile();
        Process server = java("-Djava.awt.headless=true", "--add-exports", "java.desktop/sun.font=ALL-UNNAMED",
                "--add-exports", "java.management/com.sun.jmx.mbeanserver=ALL-UNNAMED",
                "-Dcom.sun.management.jmxremote", "-Dcom.sun.management.jmxremote.port=" + jmx,
                "-Dcom.sun.management.jmxremote.authenticate=false", "-Dcom.sun.management.jmxremote.ssl=false",
                "-Djava.rmi.server.hostname=127.0.0.1",
                SvfrServer.class.getName(), "-P" + port, "-B127.0.0.1", "-L(STDOUT)").redirectOutput(log).start();
        try {
            // Polls up to 300 times at 100 ms, about 30 seconds; the loop ends then whether or not
            // the port answers.
            for (int i = 0; i < 300 && !listens(port); i++) {
                Thread.sleep(100);
            }
            File pdf = dir.resolve("sample.pdf").toFile();
            SvfrClient svf = new SvfrClient("127.0.0.1", port);
            try {
                assertEquals(0, svf.VrInit());
                assertEquals(0, svf.VrSetPrinter("", "PDF"));
                assertEquals(0, svf.VrSetSpoolFileName2(pdf.getPath()));
                assertEquals(Def.FORM_FILE_OPEN_ERR, svf.VrSetForm("./nosuch.frm", 5)); // -30, the session goes on
                assertEquals(0, svf.VrSetForm("./sample.frm", 5));
                assertEquals(0, svf.VrsOut("HEAD_ID", "Employees"));
                String[][] rows = { { "7369", "SMITH", "CLERK" }, { "7499", "ALLEN", "SALESMAN" } };
                for (String[] row : rows) {
                    assertEquals(0, svf.VrsOut("EMPNO", row[0]));
                    assertEquals(0, svf.VrsOut("ENAME", row[1]));
                    assertEquals(0, svf.VrsOut("JOB", row[2]));
                    assertEquals(0, svf.VrEndRecord());
                }
                assertTrue(svf.VrQuit() > 0);
            } finally {
                // Closed in finally so the connection is released even when an assertion above
                // fails.
                svf.close();
            }
            String text = Vrw32PdfTest.run("pdftotext", "-layout", pdf.getPath(), "-");
            // The -layout output keeps each row on one line; " +" accepts any run of spaces
            // between columns, and the (?s) pattern needs the SMITH row before the ALLEN row.
            assertTrue(text.contains("Employees") && text.matches("(?s).*7369 +SMITH +CLERK.*7499 +ALLEN +SALESMAN.*"), text);

            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + jmx + "/jmxrmi");
            try (JMXConnector c = JMXConnectorFactory.connect(url)) {
                MBeanServerConnection mbs = c.getMBeanServerConnection();
                // The expected int is boxed to Integer and compared with equals, so the attribute
                // must come back as an Integer.
                assertEquals(port, mbs.getAttribute(new ObjectName("jp.co.cybelio.vfreport:type=SvfrService"), "Port"));
            }

            Process stop = java(SvfrServer.class.getName(), "-P" + port, "-B127.0.0.1", "-K").start();
            // The output is read to its end before waitFor so the child cannot block on a full
            // pipe.
            String out = new String(stop.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(0, stop.waitFor(), out);
            assertTrue(server.waitFor(30, TimeUnit.SECONDS));
            assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("server stopped"));
        } finally {
            // Ends the server if an assertion failed before it stopped; after a normal stop the
            // process has already exited.
            server.destroy();
        }
    }
}
