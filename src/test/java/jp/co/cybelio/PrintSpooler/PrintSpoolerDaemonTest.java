/*
 * Starts a print spooler daemon as a separate process in a temporary home and checks that each
 * spool's bytes arrive unchanged at a local LPD receiver. It then drives the job-control command
 * line against the same daemon. Setup order matters: the LPD socket and receiver start first, then
 * the property files are written, then the daemon is launched. Teardown stops the daemon before
 * closing the socket.
 */
package jp.co.cybelio.PrintSpooler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Hosts;
import standin.Hosts.Run;
import standin.LpdReceiver;

/**
 * The print spooler daemon takes a spool (PrintSpooler.addFile) and sends it by Lpr to the
 * lpd stand-in; SvfPStat lists and deletes its jobs; Lpr.main sends a file by hand.
 */
class PrintSpoolerDaemonTest {

	@TempDir
	File home;

	private ServerSocket lpd;
	private Process daemon;

	@AfterEach
	void stop() throws Exception {
		// Waiting after destroy ensures the process has exited, so it no longer holds its port or
		// log file when the next test starts.
		if (daemon != null) {
			daemon.destroy();
			daemon.waitFor();
		}
		if (lpd != null) {
			lpd.close();
		}
	}

	@Test
	void spoolGoesToLpd() throws Exception {
		File lpdJobs = new File(home, "lpd");
		lpd = Hosts.lpdSocket();
		Hosts.serve(new LpdReceiver(lpd, lpdJobs));

		// The port is picked before launch and written into both the daemon's properties and the
		// client calls, so they agree on it.
		int port = Hosts.freePort();
		Hosts.write(home, "vfreport.spooler.properties", "Spooler.DaemonHost=127.0.0.1",
				"Spooler.DaemonPort=" + port, "Spooler.SpoolDir=" + new File(home, "spool"));
		Hosts.write(home, "vfreport.printers.properties", "SPOOLER=vfreport.SPOOLER.properties");
		Hosts.copyHomeFile(home, "vfreport.SPOOLER.properties");
		daemon = Hosts.start(home, new File(home, "daemon.log"), "jp.co.cybelio.PrintSpooler.Daemon");

		String[] pstat = { "-s", "127.0.0.1", "-p", String.valueOf(port) };
		File first = Hosts.spool(home, "first.spl");
		PrintSpooler spooler = new PrintSpooler("127.0.0.1", port);
		// A ConnectException means the daemon is not listening yet. The loop retries every 100 ms,
		// and the assertion fails once i reaches 100, which is about 10 s of attempts.
		for (int i = 0; ; i++) { // the daemon is starting
			try {
				spooler.addFile("SPOOLER", first);
				break;
			} catch (java.net.ConnectException e) {
				assertTrue(i < 100, "daemon not started");
				Thread.sleep(100);
			}
		}
		// Polls for up to 20000 ms for a received data file whose bytes equal the spool.
		assertTrue(Hosts.received(lpdJobs, "dfA", Files.readAllBytes(first.toPath()), 20000));

		Run list = Hosts.run(home, "jp.co.cybelio.PrintSpooler.SvfPStat", concat(pstat, "list"));
		assertEquals(0, list.code);
		assertTrue(list.out.contains("1,SPOOLER"), list.out);

		// held while the printer is stopped: listed, then deleted
		assertEquals(0, Hosts.run(home, "jp.co.cybelio.PrintSpooler.SvfPStat", concat(pstat, "abort", "SPOOLER")).code);
		spooler.addFile("SPOOLER", Hosts.spool(home, "second.spl"));
		Run job = Hosts.run(home, "jp.co.cybelio.PrintSpooler.SvfPStat", concat(pstat, "job", "SPOOLER"));
		assertEquals(0, job.code);
		assertTrue(job.out.startsWith("down."), job.out);
		// The job listing's first line is the status ("down."); the job number is the second
		// line's text before its first comma.
		String jobNo = job.out.split("\\R")[1].split(",")[0];
		assertEquals(0, Hosts.run(home, "jp.co.cybelio.PrintSpooler.SvfPStat", concat(pstat, "delete", "SPOOLER", jobNo)).code);
		job = Hosts.run(home, "jp.co.cybelio.PrintSpooler.SvfPStat", concat(pstat, "job", "SPOOLER"));
		assertTrue(job.out.contains("Empty."), job.out);
		assertEquals(0, Hosts.run(home, "jp.co.cybelio.PrintSpooler.SvfPStat", concat(pstat, "restart", "SPOOLER")).code);

		File byHand = Hosts.spool(home, "byhand.spl");
		// The queue is given as host:queue, so Lpr sends the file directly to the receiver without
		// going through the daemon.
		assertEquals(0, Hosts.run(home, "jp.co.cybelio.PrintSpooler.Lpr", "127.0.0.1:lp", byHand.getPath()).code);
		assertTrue(Hosts.received(lpdJobs, "dfA", Files.readAllBytes(byHand.toPath()), 20000));
	}

	/**
	 * Builds a new array with a's elements followed by b's, leaving both inputs unchanged.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
