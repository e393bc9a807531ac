/*
 * Stand-in for the RD server, the report-distribution host that the RDSPOOL driver sends each
 * document to (ServerHost, ServerPort, default 44095).
 * What it reads, as RDSPOOL writes it on object streams: an int, then per kind: the spool
 * category (first int of a connection), 0 and the document info (String[]), a page number and
 * the page (comout data String, FormInfoObject, two BitmapInfoObject[]), -1 (end) or -2 (abort).
 * It answers each with an int: the document's manage number for the document info, else 0.
 * Each document is kept in its own folder <folder>/doc-<n>/: doc.txt (spool category, document
 * info, end or abort), page-<p>.txt (the comout commands, one a line), the form file and the
 * bitmaps under the names they were sent with, and form.txt (the form details).
 *
 *   java standin.RdServer <port> <folder> [bind address]
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import jp.co.cybelio.rd.common.BitmapInfoObject;
import jp.co.cybelio.rd.common.FormInfoObject;

public class RdServer implements Runnable {

	private final ServerSocket server;
	private final File folder;
	private int docs;

	public RdServer(ServerSocket server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: RdServer <port> <folder> [bind address]");
			System.exit(2);
		}
		InetAddress bind = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, bind);
		System.out.println("RD server on " + bind.getHostAddress() + ":" + server.getLocalPort()
				+ ", documents in " + new File(args[1]).getAbsolutePath());
		new RdServer(server, new File(args[1])).run();
	}

	/** Serves one connection after another until the server socket is closed. */
	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				receive(s);
			} catch (IOException | ClassNotFoundException e) {
				if (!server.isClosed()) {
					System.err.println("RD server: " + e);
				}
			}
		}
	}

	private void receive(Socket s) throws IOException, ClassNotFoundException {
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()));
		out.flush();
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(s.getInputStream()));
		File doc = newDocFolder();
		StringBuilder info = new StringBuilder("SpoolCategory=" + in.readInt() + "\n");
		reply(out, 0);
		try {
			while (true) {
				int kind = in.readInt();
				int answer = 0;
				if (kind == 0) {
					for (String line : (String[]) in.readObject()) {
						info.append(line).append('\n');
					}
					answer = docs;
				} else if (kind > 0) {
					String comouts = (String) in.readObject();
					write(new File(doc, "page-" + kind + ".txt"), text(comouts.replace('\0', '\n')));
					FormInfoObject form = (FormInfoObject) in.readObject();
					if (form != null && form.getFormData() != null) {
						write(new File(doc, new File(form.getFormName()).getName()), form.getFormData());
						write(new File(doc, "form.txt"), text(String.join("\n", form.getFormDetails()) + "\n"));
					}
					for (int i = 0; i < 2; i++) {
						BitmapInfoObject[] bmps = (BitmapInfoObject[]) in.readObject();
						for (int j = 0; bmps != null && j < bmps.length; j++) {
							if (bmps[j] != null && bmps[j].getBitmapData() != null) {
								write(new File(doc, new File(bmps[j].getBitmapName()).getName()), bmps[j].getBitmapData());
							}
						}
					}
				} else {
					info.append(kind == -1 ? "End\n" : "Abort\n");
				}
				write(new File(doc, "doc.txt"), text(info.toString()));
				reply(out, answer);
			}
		} catch (EOFException e) {
			// the sender closed the connection
		}
		System.out.println("RD server: document kept in " + doc);
	}

	private static void reply(ObjectOutputStream out, int value) throws IOException {
		out.writeInt(value);
		out.flush();
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void write(File f, byte[] data) throws IOException {
		try (OutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
	}

	/** Makes the next unused folder doc-<n>. */
	private synchronized File newDocFolder() throws IOException {
		File f;
		do {
			f = new File(folder, "doc-" + (++docs));
		} while (f.exists());
		if (!f.mkdirs()) {
			throw new IOException("cannot make " + f);
		}
		return f;
	}
}
