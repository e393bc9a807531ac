/*
 * Starts the spooler Daemon as a separate process against a temporary home, with loopback lpd and
 * print assistant receivers standing in for the output hosts, and waits until it answers. Each
 * test drives it three ways: the Client adds spools and reads job info, ctl runs SvfSpoolerCtrl as
 * a child process and checks its exit code, and get reads the web pages. The printer properties
 * written in start decide where each printer's jobs go, so the tests rely on those names. stop
 * kills the process if it is still running, then closes both receiver sockets.
 */
package jp.co.cybelio.spooler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.vfreport.SpoolInfo;
import standin.Hosts;
import standin.LpdReceiver;
import standin.PrintAssistantReceiver;

/**
 * The spooler daemon takes spools from its Client and sends them on by Lpr to the lpd
 * stand-in and by Relay to the print assistant stand-in; SvfSpoolerCtrl commands and their exit
 * codes; the web status page; a printer that no SNMP agent answers; an lpd host that refuses.
 */
class SpoolerDaemonTest {

	/**
	 * Holds every properties file, the spool directory and both logs, so each test starts from an
	 * empty home.
	 */
	@TempDir
	File home;

	/**
	 * Folders where the receivers store the jobs they get; the tests read them to confirm
	 * delivery.
	 */
	private File lpdJobs, paJobs;
	private ServerSocket lpd, pa;
	private Process daemon;
	/**
	 * Free ports chosen at start; port goes both into the daemon's properties and into every ctl
	 * call.
	 */
	private int port, httpPort;
	private Client client;

	@BeforeEach
	void start() throws Exception {
		lpdJobs = new File(home, "lpd");
		paJobs = new File(home, "pa");
		lpd = Hosts.lpdSocket();
		Hosts.serve(new LpdReceiver(lpd, lpdJobs));
		// Port 0 takes any free port and binds it to loopback; PASPOOL's Spooler.Port is built
		// from it below.
		pa = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
		Hosts.serve(new PrintAssistantReceiver(pa, paJobs));

		port = Hosts.freePort();
		httpPort = Hosts.freePort();
		// The daemon listens on the chosen ports, and StopPrinterAtAbend makes a failed job
		// suspend its printer, which the refused-lpd test checks.
		Hosts.write(home, "vfreport.spooler.properties", "Spooler.DaemonHost=127.0.0.1",
				"Spooler.DaemonPort=" + port, "Spooler.HttpdPort=" + httpPort,
				"Spooler.SpoolDir=" + new File(home, "spool"),
				"Spooler.AbendLogFile=" + new File(home, "abend.log"), "Spooler.StopPrinterAtAbend=true");
		// Four printer names, each mapped to its own properties file; list reports this count.
		Hosts.write(home, "vfreport.printers.properties", "SPOOLER=vfreport.SPOOLER.properties",
				"PASPOOL=vfreport.PASPOOL.properties", "STATUS=vfreport.STATUS.properties",
				"REFUSED=vfreport.REFUSED.properties");
		Hosts.copyHomeFile(home, "vfreport.SPOOLER.properties");
		Hosts.write(home, "vfreport.PASPOOL.properties", "PDL=PDF", "Spool.Method=1",
				"Spooler.Port=127.0.0.1:" + pa.getLocalPort() + ":PRN");
		// A one-second status timeout lets the unanswered SNMP status turn unknown within the
		// polling window.
		Hosts.copyHomeFile(home, "vfreport.STATUS.properties", "Status.TimeoutSec=1");
		// nothing listens on 127.0.0.2: the connection is refused
		Hosts.write(home, "vfreport.REFUSED.properties", "PDL=PDF", "Spool.Method=1",
				"Spooler.Port=127.0.0.2:lp", "Spooler.ConnectionTimeoutSec=1", "Spooler.RetryIntervalSec=1");
		daemon = Hosts.start(home, new File(home, "daemon.log"), "jp.co.cybelio.spooler.Daemon");
		client = new Client("127.0.0.1", port);
		// Polls at most 50 times, 200 ms apart (about 10 s); check exits 10 once the daemon is up.
		for (int i = 0; ctl("check").code != 10; i++) {
			assertTrue(i < 50, "daemon not started");
			Thread.sleep(200);
		}
	}

	@AfterEach
	void stop() throws Exception {
		// The terminate test stops the daemon itself, so it is destroyed only if still alive;
		// waitFor makes sure it has ended before its receivers close.
		if (daemon.isAlive()) {
			daemon.destroy();
		}
		daemon.waitFor();
		lpd.close();
		pa.close();
	}

	@Test
	void spoolsGoToLpdAndPrintAssistant() throws Exception {
		File spool = Hosts.spool(home, "a.spl");
		add("SPOOLER", spool);
		// Delivery counts only when a file whose name begins with dfA holds exactly the spool's
		// bytes.
		assertTrue(Hosts.received(lpdJobs, "dfA", Files.readAllBytes(spool.toPath()), 20000));
		add("PASPOOL", spool);
		assertTrue(Hosts.received(paJobs, "doc", Files.readAllBytes(spool.toPath()), 20000));

		Hosts.Run list = ctl("list");
		assertEquals(0, list.code);
		// The first line of list is the printer count, four here.
		assertEquals("4", list.out.split("\\R")[0]);
		assertTrue(list.out.contains("SPOOLER"), list.out);

		// a suspended printer holds its job: listed by "job", removed by "delete"
		assertEquals(0, ctl("suspend", "SPOOLER").code);
		// qstatus exits 12 for a suspended printer and 11 once it is resumed.
		assertEquals(12, ctl("qstatus", "SPOOLER").code);
		// While the printer is suspended the job stays queued, so job and delete can still find
		// it.
		int jobNo = add("SPOOLER", spool);
		Hosts.Run job = ctl("job", "SPOOLER");
		assertEquals(0, job.code);
		assertTrue(job.out.startsWith("down.") && job.out.contains(jobNo + ","), job.out);
		assertEquals(0, ctl("delete", "SPOOLER", String.valueOf(jobNo)).code);
		assertEquals(0, client.getJobInfo("SPOOLER").length);
		assertEquals(0, ctl("resume", "SPOOLER").code);
		assertEquals(11, ctl("qstatus", "SPOOLER").code);
		// An unknown printer name gives exit 6.
		assertEquals(6, ctl("job", "NOSUCH").code);

		String page = get("/printers");
		assertTrue(page.contains("SPOOLER"), page);

		// no SNMP agent answers on this host: the status becomes "unknown" (pstatus exit 42)
		int status = 0;
		// At most 100 polls, 200 ms apart; the loop stops early once pstatus reports 42.
		for (int i = 0; i < 100 && (status = ctl("pstatus", "STATUS").code) != 42; i++) {
			Thread.sleep(200);
		}
		assertEquals(42, status);

		assertEquals(0, ctl("terminate").code);
		daemon.waitFor();
		// Once terminate has run and the process has exited, check gives 5 because no daemon
		// answers.
		assertEquals(5, ctl("check").code);
	}

	@Test
	void refusedLpdFailsTheJobAndStopsThePrinter() throws Exception {
		int jobNo = add("REFUSED", Hosts.spool(home, "b.spl"));
		JobInfo[] info = null;
		// Polls at most 100 times, 100 ms apart, until the first job shows PRINTING_FAILED.
		for (int i = 0; i < 100; i++) {
			info = client.getJobInfo("REFUSED");
			if (info[0].getJobStatus() == StatusCode.JOB_STATUS_PRINTING_FAILED) {
				break;
			}
			Thread.sleep(100);
		}
		assertEquals(jobNo, info[0].getJobNo());
		assertEquals(StatusCode.JOB_STATUS_PRINTING_FAILED, info[0].getJobStatus());
		assertEquals(StatusCode.JOB_ERRCODE_IOEXCEPTION, info[0].getErrorCode());
		assertEquals(12, ctl("qstatus", "REFUSED").code); // Spooler.StopPrinterAtAbend=true
		String abend = new String(Files.readAllBytes(new File(home, "abend.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(abend.contains("Printer=[REFUSED]"), abend);
	}

	@Test
	void deleteWithJobNumberNotNumericIsAnArgumentError() throws Exception {
		assertEquals(0, ctl("suspend", "SPOOLER").code);
		int jobNo = add("SPOOLER", Hosts.spool(home, "c.spl"));
		// A job number that is not numeric is an argument error (exit 3), and the queued job is
		// left in place.
		assertEquals(3, ctl("delete", "SPOOLER", "x").code);
		assertEquals(jobNo, client.getJobInfo("SPOOLER")[0].getJobNo());
	}

	@Test
	void spoolFileOutsideTheTemporaryFolderIsRefused() throws Exception {
		// target lies outside java.io.tmpdir, so addFile throws and nothing is queued.
		File spool = Hosts.spool(new File("target"), "d.spl"); // the daemon's temporary folder is java.io.tmpdir
		assertThrows(IOException.class, () -> add("SPOOLER", spool));
		assertEquals(0, client.getJobInfo("SPOOLER").length);
	}

	@Test
	void webPageAnswersOnlyOnTheLoopbackAddress() throws Exception {
		assertTrue(get("/").contains("</html>"));
		// 127.0.0.2 stands for an address of this host that other hosts reach
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.2", httpPort).close());
	}

	@Test
	void snmpSetSendsTheRequestedValue() throws Exception {
		// A UDP socket on loopback port 161 plays the SNMP agent but never replies; the 5 s
		// timeout keeps receive from waiting forever.
		try (DatagramSocket agent = new DatagramSocket(161, InetAddress.getLoopbackAddress())) {
			agent.setSoTimeout(5000);
			Snmp snmp = new Snmp("set", "127.0.0.1", () -> false);
			// With no reply, set must fail with IOException, but the request itself still reaches
			// the socket.
			assertThrows(IOException.class, () -> snmp.set("1.3.6.1.2.1.1.5.0", 5, 1)); // not answered
			DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
			do {
				agent.receive(p); // the daemon's status requests may come in too
			} while (p.getData()[13] != Snmp.SnmpCmdSet);
			// The request's last byte must be 5, the value given to set.
			assertEquals(5, p.getData()[p.getLength() - 1]);
		}
	}

	/**
	 * Queues a one-page PDF spool for the printer and returns the job number that addFile gives
	 * back.
	 */
	private int add(String printer, File spool) throws Exception {
		SpoolInfo info = new SpoolInfo();
		info.setPrinterName(printer);
		info.setPrinterLanguage("PDF");
		info.setSpoolFile(spool);
		info.setDocumentName("doc-" + printer);
		info.setUserName("test");
		info.setPageCount(1);
		info.setFormName(new File[] { new File("form.xml") });
		return client.addFile(info);
	}

	/**
	 * Puts -h host:port in front of the command arguments so SvfSpoolerCtrl talks to this test's
	 * daemon.
	 */
	private Hosts.Run ctl(String... args) throws Exception {
		String[] a = new String[args.length + 2];
		a[0] = "-h";
		a[1] = "127.0.0.1:" + port;
		System.arraycopy(args, 0, a, 2, args.length);
		return Hosts.run(home, "jp.co.cybelio.spooler.SvfSpoolerCtrl", a);
	}

	/**
	 * Fails unless the answer is 200, then returns the body decoded as UTF-8.
	 */
	private String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
