/*
 * Stand-in for a network printer's line printer daemon (RFC 1179), the host that the spoolers'
 * Lpr classes and the engine's direct LPR output (Spool.Method=100) send to on port 515.
 * It takes the "receive a printer job" command with its control file and data file subcommands,
 * and keeps each job it receives in its own folder: <folder>/<queue>-<n>/ holding the control
 * file and the data file under the names the sender gave them.
 *
 *   java standin.LpdReceiver <port> <folder> [bind address]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LpdReceiver implements Runnable {

	private final ServerSocket server;
	private final File folder;
	private int jobs;

	public LpdReceiver(ServerSocket server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: LpdReceiver <port> <folder> [bind address]");
			System.exit(2);
		}
		InetAddress bind = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, bind);
		System.out.println("lpd receiver on " + bind.getHostAddress() + ":" + server.getLocalPort()
				+ ", jobs in " + new File(args[1]).getAbsolutePath());
		new LpdReceiver(server, new File(args[1])).run();
	}

	/** Serves one connection after another until the server socket is closed. */
	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				receive(s.getInputStream(), s.getOutputStream());
			} catch (IOException e) {
				if (!server.isClosed()) {
					System.err.println("lpd receiver: " + e);
				}
			}
		}
	}

	private void receive(InputStream is, OutputStream out) throws IOException {
		DataInputStream in = new DataInputStream(is);
		String line = readLine(in);
		// An RFC 1179 daemon also answers commands 01, 03, 04 and 05 (print waiting jobs, queue
		// state, remove jobs); this stub closes the connection on them without an answer.
		if (line == null || line.length() == 0 || line.charAt(0) != 2) {
			return; // only "receive a printer job" is served
		}
		String queue = line.substring(1).trim();
		File job = newJobFolder(queue.replaceAll("[^A-Za-z0-9_.-]", "_"));
		if (job == null) {
			out.write(1); // refuse: the job can't be kept
			return;
		}
		out.write(0);
		out.flush();
		String sub;
		while ((sub = readLine(in)) != null && sub.length() > 0) {
			int code = sub.charAt(0);
			if (code == 1) { // abort job
				for (File f : job.listFiles()) {
					f.delete();
				}
				out.write(0);
				out.flush();
				continue;
			}
			// 02 count SP name (control file), 03 count SP name (data file)
			String[] arg = sub.substring(1).split(" ", 2);
			if ((code != 2 && code != 3) || arg.length != 2) {
				out.write(1);
				out.flush();
				return;
			}
			out.write(0);
			out.flush();
			byte[] data = new byte[Integer.parseInt(arg[0])];
			in.readFully(data);
			in.readByte(); // the zero octet that ends the file
			try (FileOutputStream fo = new FileOutputStream(new File(job, new File(arg[1]).getName()))) {
				fo.write(data);
			}
			out.write(0);
			out.flush();
		}
		System.out.println("lpd receiver: job kept in " + job);
	}

	/** Makes the next unused folder <queue>-<n>; null if it can't be made. */
	private synchronized File newJobFolder(String queue) {
		File f;
		do {
			f = new File(folder, queue + "-" + (++jobs));
		} while (f.exists());
		return f.mkdirs() ? f : null;
	}

	/** Reads one LF-ended line as ISO-8859-1; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			b.write(c);
		}
		return (c == -1 && b.size() == 0) ? null : b.toString("ISO-8859-1");
	}
}
