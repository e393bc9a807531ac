package jp.co.cybelio.vfreport.localprint;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.vfreport.SvfrClient;
import standin.Hosts;
import standin.PrintAssistantReceiver;

/**
 * The client's local print: SvfrClient.VrLocalPrint hands a spool file to the print
 * assistant through LocalPrintPAlite, as svfrclient.properties sets it (run in its own JVM, which
 * reads the settings from its home).
 */
class LocalPrintPAliteTest {

	@TempDir
	File home;

	/** Runs VrLocalPrint(args[0], args[1]) and prints its result. */
	public static void main(String[] args) throws Exception {
		// The parent test reads the return value from this line of standard output.
		System.out.println("rv=" + SvfrClient.VrLocalPrint(args[0], args[1]));
	}

	@Test
	void spoolGoesToPrintAssistant() throws Exception {
		File jobs = new File(home, "pa");
		// Port 0 takes any free loopback port, which is written into the settings below.
		try (ServerSocket pa = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Hosts.serve(new PrintAssistantReceiver(pa, jobs));
			Hosts.write(home, "svfrclient.properties", "LocalPrint.Spooler.PA=PAlite",
					"LocalPrint.Spooler.PA.Host=127.0.0.1", "LocalPrint.Spooler.PA.Port=" + pa.getLocalPort(),
					"LocalPrint.Spooler.PA.PrinterName=PRN");
			File spool = Hosts.spool(home, "local.spl");
			byte[] data = Files.readAllBytes(spool.toPath());

			// This runs main in its own JVM with home as its settings folder; the args are the
			// spooler name and the spool file.
			Hosts.Run run = Hosts.run(home, LocalPrintPAliteTest.class.getName(), "PA", spool.getPath());
			assertTrue(run.out.contains("rv=0"), run.out);
			assertTrue(Hosts.received(jobs, "local.spl", data, 10000));
			assertFalse(spool.exists()); // LocalPrint.Delete defaults to true
			Properties job = new Properties();
			// Jobs land in a folder named from the printer name and a job number.
			try (FileInputStream in = new FileInputStream(new File(jobs, "PRN-1/job.properties"))) {
				job.load(in);
			}
			assertEquals("3", job.getProperty("Protocol"));
		}
	}
}
