/*
 * Stand-in for the print assistant, the host program on a client PC that prints what the
 * engine sends it (Spool.Method=4, "host:port:printer"), what the spooler relays to it
 * (Spooler.Port=host:port:printer) and what the client's LocalPrintPAlite sends.
 * What it reads, as those senders write it: the protocol version byte, an option byte (1: the
 * data is deflated and runs to the end of the stream), the printer name and the document name
 * (version 1: MS932 ending in one zero byte; versions 2 and 3: UTF-16BE ending in two), then
 * the data up to the end mark DEL*5 "END_MARK" DEL*5. For version 3 it answers one zero byte
 * (done). Each job is kept in its own folder <folder>/<printer>-<n>/: the data under the
 * document's name, and job.properties with the header.
 *
 *   java standin.PrintAssistantReceiver <settings file>
 * settings: PrintAssistant.Port (default 44201), PrintAssistant.Folder (default pa-jobs),
 *           PrintAssistant.Address (default 127.0.0.1)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.zip.InflaterInputStream;

public class PrintAssistantReceiver implements Runnable {

	private static final byte[] END_MARK = { 0x7f, 0x7f, 0x7f, 0x7f, 0x7f,
			'E', 'N', 'D', '_', 'M', 'A', 'R', 'K', 0x7f, 0x7f, 0x7f, 0x7f, 0x7f };

	private final ServerSocket server;
	private final File folder;
	private int jobs;

	public PrintAssistantReceiver(ServerSocket server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		Properties p = new Properties();
		if (args.length > 0) {
			try (InputStream in = new FileInputStream(args[0])) {
				p.load(in);
			}
		}
		InetAddress bind = InetAddress.getByName(p.getProperty("PrintAssistant.Address", "127.0.0.1"));
		ServerSocket server = new ServerSocket(
				Integer.parseInt(p.getProperty("PrintAssistant.Port", "44201").trim()), 50, bind);
		File folder = new File(p.getProperty("PrintAssistant.Folder", "pa-jobs").trim());
		System.out.println("print assistant receiver on " + bind.getHostAddress() + ":"
				+ server.getLocalPort() + ", jobs in " + folder.getAbsolutePath());
		new PrintAssistantReceiver(server, folder).run();
	}

	/** Serves one connection after another until the server socket is closed. */
	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				receive(s.getInputStream(), s.getOutputStream());
			} catch (IOException e) {
				if (!server.isClosed()) {
					System.err.println("print assistant receiver: " + e);
				}
			}
		}
	}

	private void receive(InputStream is, OutputStream out) throws IOException {
		DataInputStream in = new DataInputStream(is);
		int version = in.readUnsignedByte();
		int option = in.readUnsignedByte();
		boolean wide = version == 2 || version == 3;
		String printer = readName(in, wide);
		String document = readName(in, wide);

		Data data = new Data();
		if (option == 1) {
			InflaterInputStream zin = new InflaterInputStream(in);
			byte[] buf = new byte[8192];
			int n;
			while ((n = zin.read(buf)) > 0) {
				data.write(buf, 0, n);
			}
		} else {
			int c;
			while ((c = in.read()) != -1) {
				data.write(c);
				if (c == 0x7f && data.endsWithMark()) {
					data.cut(END_MARK.length);
					break;
				}
			}
		}

		File job = newJobFolder(safe(printer.length() > 0 ? printer : "printer"));
		Properties info = new Properties();
		info.setProperty("Protocol", String.valueOf(version));
		info.setProperty("Zipped", String.valueOf(option == 1));
		info.setProperty("Printer", printer);
		info.setProperty("Document", document);
		try (FileOutputStream fo = new FileOutputStream(new File(job, "job.properties"))) {
			info.store(fo, "print assistant job");
		}
		try (FileOutputStream fo = new FileOutputStream(new File(job,
				safe(document.length() > 0 ? document : "data")))) {
			data.writeTo(fo);
		}
		System.out.println("print assistant receiver: job kept in " + job);
		if (version == 3) {
			try {
				out.write(0);
				out.flush();
			} catch (IOException e) {
				// senders other than the spooler close without waiting for the answer
			}
		}
	}

	private static String readName(DataInputStream in, boolean wide) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while (true) {
			int c = in.readUnsignedByte();
			if (wide) {
				int c2 = in.readUnsignedByte();
				if (c == 0 && c2 == 0) {
					break;
				}
				b.write(c);
				b.write(c2);
			} else if (c == 0) {
				break;
			} else {
				b.write(c);
			}
		}
		return b.toString(wide ? "UTF-16BE" : "MS932");
	}

	private static String safe(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|,\\s]", "_");
	}

	/** Makes the next unused folder <printer>-<n>. */
	private synchronized File newJobFolder(String printer) throws IOException {
		File f;
		do {
			f = new File(folder, printer + "-" + (++jobs));
		} while (f.exists());
		if (!f.mkdirs()) {
			throw new IOException("can't make " + f);
		}
		return f;
	}

	/** The received bytes, with a look at their end for the end mark. */
	private static class Data extends ByteArrayOutputStream {
		boolean endsWithMark() {
			if (count < END_MARK.length) {
				return false;
			}
			for (int i = 0; i < END_MARK.length; i++) {
				if (buf[count - END_MARK.length + i] != END_MARK[i]) {
					return false;
				}
			}
			return true;
		}

		void cut(int n) {
			count -= n;
		}
	}
}
