package jp.co.cybelio.svfoa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.query.DatabaseReportTest;

/**
 * SvfOraServer takes an SVFOA command line over TCP and runs it with the defaults of
 * home/svfoa.def (the sample report of sample.vrq, as operating unit "Vision Operations") against
 * the local test database, then replies with byte 0 and the result code.
 */
class SvfOraServerTest {

    @Test
    void requestGivesReplyCodeAndReport(@TempDir Path dir) throws Exception {
        Path pdf = dir.resolve("svfoa.pdf");
        // The command ends in a NUL byte. The quotes keep "Condition=DEPTNO = 20" one argument
        // despite its spaces.
        int code = request(" SpoolFileName=\"" + pdf + "\" DBQ=" + DatabaseReportTest.dbq()
                + " \"Condition=DEPTNO = 20\"\0");
        assertTrue(code >= 0, "reply code " + code);
        DatabaseReportTest.assertRows(DatabaseReportTest.pdfLines(pdf),
                "7369 SMITH CLERK 7902 80-12-17 800 20 RESEARCH DALLAS",
                "7566 JONES MANAGER 7839 81-04-02 2975 20 RESEARCH DALLAS",
                "7788 SCOTT ANALYST 7566 87-04-19 3000 20 RESEARCH DALLAS",
                "7876 ADAMS CLERK 7788 87-05-23 1100 20 RESEARCH DALLAS",
                "7902 FORD ANALYST 7566 81-12-03 3000 20 RESEARCH DALLAS");
        assertFalse(DatabaseReportTest.pdfLines(pdf).toString().contains("ALLEN"));
    }

    @Test
    void requestSentInTwoPartsIsReadWhole(@TempDir Path dir) throws Exception {
        Path pdf = dir.resolve("svfoa.pdf");
        // If only the first part were read, no condition would apply and ALLEN (department 30)
        // would be printed.
        int code = request(" SpoolFileName=\"" + pdf + "\" DBQ=" + DatabaseReportTest.dbq(),
                " \"Condition=DEPTNO = 20\"\0");
        assertTrue(code >= 0, "reply code " + code);
        assertFalse(DatabaseReportTest.pdfLines(pdf).toString().contains("ALLEN"), "the condition was read");
        assertTrue(DatabaseReportTest.pdfLines(pdf).toString().contains("SMITH"));
    }

    /** SvfOraServer on a free port, sent the command in these parts (half a second apart); its reply code. */
    private static int request(String... parts) throws Exception {
        System.setProperty("jp.co.cybelio.vfreport.home", new File("home").getAbsolutePath());
        int port;
        // This socket only finds a free port. It is closed again before the server binds that
        // port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SvfOraServer.main(new String[] { "-p", String.valueOf(port), "-n" });

        try (Socket s = connect(port)) {
            // Two minutes leaves time for the report to run before the reply.
            s.setSoTimeout(120000);
            OutputStream out = s.getOutputStream();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    Thread.sleep(500); // the rest of the command comes in a later segment
                }
                // The command is sent encoded as MS932.
                out.write(parts[i].getBytes("MS932"));
                out.flush();
            }
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The reply is one byte 0, then the result code as a 4-byte big-endian int.
            assertEquals(0, in.readUnsignedByte());
            return in.readInt();
        }
    }

    /** The server thread starts listening shortly after main returns. */
    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                // Gives up after 100 retries 100 ms apart (about 10 s), rethrowing the last
                // refusal.
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
