package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * What the spooler and destination tests share: the stand-ins run in the test, the daemons and
 * the command-line tools in their own JVMs (each reads its settings from its own home folder).
 */
public class Hosts {

	/** Result of a command-line tool: exit code and what it printed. */
	public static class Run {
		public final int code;
		public final String out;

		Run(int code, String out) {
			this.code = code;
			this.out = out;
		}
	}

	/**
	 * Port 0 lets the system pick an unused loopback port. The socket closes before the number is
	 * returned, so the caller binds the port anew.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** Starts a stand-in on a loopback socket in a daemon thread. */
	public static void serve(Runnable standin) {
		Thread t = new Thread(standin, "stand-in");
		t.setDaemon(true);
		t.start();
	}

	/** The lpd stand-in's socket: the senders use port 515. */
	public static ServerSocket lpdSocket() throws IOException {
		return new ServerSocket(515, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts a class's main in a new JVM with the given home; its output goes to log. */
	public static Process start(File home, File log, String main, String... args) throws IOException {
		// The child uses the same java binary and class path as the test, so it runs the same
		// classes. Each child reads its settings from the home folder passed here.
		List<String> cmd = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.awt.headless=true", "--add-exports", "java.desktop/sun.font=ALL-UNNAMED",
				"-Djp.co.cybelio.vfreport.home=" + home.getAbsolutePath(), main));
		cmd.addAll(Arrays.asList(args));
		// Standard error is merged into standard output, and both go to log, which is truncated
		// first.
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
	}

	/** Runs a class's main in a new JVM to its end. */
	public static Run run(File home, String main, String... args) throws Exception {
		// The log is created inside home, so concurrent runs in different homes never share a log.
		File log = File.createTempFile("run", ".log", home);
		// This blocks until the child exits; there is no timeout.
		int code = start(home, log, main, args).waitFor();
		return new Run(code, new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
	}

	/** Waits until a file whose name starts with prefix, in a job folder under dir, holds data. */
	public static boolean received(File dir, String prefix, byte[] data, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The loop body always runs once, so a millis of 0 still checks the folder once.
		do {
			File[] jobs = dir.listFiles();
			// listFiles gives null for a plain file or on an I/O error; such entries are skipped,
			// not failed.
			for (int i = 0; jobs != null && i < jobs.length; i++) {
				File[] files = jobs[i].listFiles();
				for (int j = 0; files != null && j < files.length; j++) {
					if (files[j].getName().startsWith(prefix)
							&& Arrays.equals(data, Files.readAllBytes(files[j].toPath()))) {
						return true;
					}
				}
			}
			// Checks happen every 100 ms, so the wait can run past the deadline by up to one
			// sleep.
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** A spool file of random bytes. */
	public static File spool(File dir, String name) throws IOException {
		byte[] b = new byte[5000];
		// The bytes are unseeded random data, so two spool files almost surely differ. This lets
		// received tell jobs apart by content.
		new Random().nextBytes(b);
		return Files.write(new File(dir, name).toPath(), b).toFile();
	}

	/** Copies a shipped file of home/ into a test home, with lines added. */
	public static void copyHomeFile(File home, String name, String... more) throws IOException {
		// "home" is resolved against the working directory; readAllLines and write both use UTF-8.
		List<String> lines = new ArrayList<>(Files.readAllLines(new File("home", name).toPath()));
		lines.addAll(Arrays.asList(more));
		Files.write(new File(home, name).toPath(), lines);
	}

	public static void write(File home, String name, String... lines) throws IOException {
		Files.write(new File(home, name).toPath(), Arrays.asList(lines));
	}
}
