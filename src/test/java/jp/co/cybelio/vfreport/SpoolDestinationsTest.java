/*
 * Prints the example form through Vrw32 in a child JVM for each print and checks that a PDF
 * reaches each destination. A destination is a file, a stream, nothing for discard, or a job
 * folder of the local LPD or print-assistant receiver. Before each test, settings builds a home
 * with both receivers listening on loopback, the printer files pointing at their ports, and a free
 * daemon port; stop closes the sockets. main runs in the child and prints its return codes on one
 * rc line, which print checks.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Hosts;
import standin.LpdReceiver;
import standin.PrintAssistantReceiver;

/**
 * The example form printed through Vrw32 to each output destination of the printer files
 * shipped in home/ (Spool.Method and /{SPLM n}/): file, stream, discard, spooler daemon, print
 * assistant, direct LPR. Each print runs in its own JVM with a test home that has free ports.
 */
class SpoolDestinationsTest {

	@TempDir
	File home;

	private File lpdJobs, paJobs;
	private ServerSocket lpd, pa;
	private int daemonPort;

	/** Prints the example form: args language, printer, spool file ("", or stream:file), comout. */
	public static void main(String[] a) throws Exception {
		Vrw32 svf = new Vrw32();
		OutputStream stream = null;
		// Each code gets a leading space, giving for example rc 0 0 0 0 0 0.
		StringBuilder rc = new StringBuilder();
		rc.append(' ').append(svf.VrInit());
		rc.append(' ').append(svf.VrSetPrinter(a[0], a[1]));
		if (a[2].startsWith("stream:")) {
			// substring(7) drops the seven-character stream: prefix, so stream:/h/stream.pdf gives
			// /h/stream.pdf. The stream is kept so it can be closed after VrQuit.
			rc.append(' ').append(svf.VrSetSpoolFileStream(stream = new FileOutputStream(a[2].substring(7))));
		} else if (a[2].length() > 0) {
			rc.append(' ').append(svf.VrSetSpoolFileName2(a[2]));
		}
		rc.append(' ').append(svf.VrSetForm(new File("home/forms/example.frm").getAbsolutePath(), 1));
		if (a.length > 3) {
			rc.append(' ').append(svf.VrComout(a[3]));
		}
		rc.append(' ').append(svf.VrsOut("TITLE", "Destination " + a[1]));
		rc.append(' ').append(svf.VrEndPage());
		rc.append(' ').append(svf.VrQuit());
		if (stream != null) {
			stream.close();
		}
		// A negative code would not match the parent's ( \d+)+ pattern, so print fails when any
		// call fails.
		System.out.println("rc" + rc);
	}

	@BeforeEach
	void settings() throws Exception {
		lpdJobs = new File(home, "lpd");
		paJobs = new File(home, "pa");
		lpd = Hosts.lpdSocket();
		Hosts.serve(new LpdReceiver(lpd, lpdJobs));
		pa = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Hosts.serve(new PrintAssistantReceiver(pa, paJobs));

		for (String f : new String[] { "vfreport.properties", "vfreport.common.properties", "vfreport.PDF.properties",
				"vfreport.SPOOLER.properties", "vfreport.LPR.properties", "vfreport.DISCARD.properties" }) {
			Hosts.copyHomeFile(home, f);
		}
		// The print-assistant file gets a Spooler.Port in host:port:printer form pointing at the
		// receiver, with printer PRN, which printAssistant expects as job folder PRN-1.
		Hosts.copyHomeFile(home, "vfreport.PA.properties", "Spooler.Port=127.0.0.1:" + pa.getLocalPort() + ":PRN");
		Hosts.write(home, "vfreport.printers.properties", "defaultprinter=PDF", "PDF=vfreport.PDF.properties",
				"SPOOLER=vfreport.SPOOLER.properties", "LPR=vfreport.LPR.properties",
				"DISCARD=vfreport.DISCARD.properties", "PA=vfreport.PA.properties");
		// The daemon port is kept for the health check that waits for the daemon to start.
		Hosts.write(home, "vfreport.spooler.properties", "Spooler.DaemonHost=127.0.0.1",
				"Spooler.DaemonPort=" + (daemonPort = Hosts.freePort()), "Spooler.SpoolDir=" + new File(home, "spool"));
	}

	@AfterEach
	void stop() throws Exception {
		lpd.close();
		pa.close();
	}

	@Test
	void fileStreamAndDiscard() throws Exception {
		File pdf = new File(home, "out.pdf");
		print("", "PDF", pdf.getPath());
		assertTrue(isPdf(pdf));

		File streamed = new File(home, "stream.pdf");
		print("", "PDF", "stream:" + streamed);
		assertTrue(isPdf(streamed));

		File none = new File(home, "none.pdf");
		// DISCARD writes nothing even though a spool file is named, and the next print shows that
		// PDF with /{SPLM 6}/ writes nothing either.
		print("", "DISCARD", none.getPath());
		assertFalse(none.exists());
		print("", "PDF", none.getPath(), "/{SPLM 6}/");
		assertFalse(none.exists());
	}

	@Test
	void spoolerDaemonAndDirectLpr() throws Exception {
		print("", "LPR", "");
		assertTrue(received(lpdJobs, "lp-1"));

		Process daemon = Hosts.start(home, new File(home, "daemon.log"), "jp.co.cybelio.spooler.Daemon");
		try {
			// Polls the daemon up to 51 times with 200 ms sleeps between tries, about 10 seconds,
			// and fails when the 51st try throws.
			for (int i = 0; ; i++) {
				try {
					new jp.co.cybelio.spooler.Client("127.0.0.1", daemonPort).healthCheck();
					break;
				} catch (java.io.IOException e) {
					assertTrue(i < 50, "daemon not started");
					Thread.sleep(200);
				}
			}
			print("", "SPOOLER", "");
			// The daemon's job reaches the same LPD receiver, so it is expected in job folder lp-2
			// after the direct job's lp-1.
			assertTrue(received(lpdJobs, "lp-2"));
		} finally {
			// waitFor lets the daemon exit before the test ends and its home is removed.
			daemon.destroy();
			daemon.waitFor();
		}
	}

	@Test
	void printAssistant() throws Exception {
		print("", "PA", ""); // Spooler.Port host:port:printer
		assertTrue(received(paJobs, "PRN-1"));
		// Here VrSetPrinter gives the host, the port and the printer user, and the job lands in
		// user-2 rather than in a PRN folder.
		print("127.0.0.1:" + pa.getLocalPort() + ":user", "PA", ""); // VrSetPrinter names it
		assertTrue(received(paJobs, "user-2"));
	}

	/** Prints in a new JVM; every call must succeed. */
	private void print(String... args) throws Exception {
		Hosts.Run run = Hosts.run(home, getClass().getName(), args);
		assertEquals(0, run.code, run.out);
		assertTrue(run.out.matches("(?s).*rc( \\d+)+\\R.*"), run.out);
	}

	private static boolean isPdf(File f) throws Exception {
		// ISO-8859-1 turns each byte into one char, so the %PDF- header is compared byte for byte.
		return f.isFile() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").startsWith("%PDF-");
	}

	/** Waits for a PDF in the job folder dir/job. */
	private static boolean received(File dir, String job) throws Exception {
		// Makes up to 200 polls 100 ms apart, about 20 seconds. listFiles gives null while the job
		// folder does not exist.
		for (int i = 0; i < 200; i++) {
			File[] files = new File(dir, job).listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				if (isPdf(files[j])) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}
}
