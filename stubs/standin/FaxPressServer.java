/*
 * Stand-in for the FAXPRESS fax server that FaxPressClient sends to (requests
 * "POST FaxPressHandler.serverobject HTTP/1.0" on a plain socket), which no part ships.
 * Each request is header lines (Content-order, Content-length, Cookie), an empty line and the body;
 * the reply is one int status (0 = accepted). The client sends the send information (URL-encoded
 * MS932) first, then the fax file, both under one cookie. This stand-in keeps what it receives in
 * a folder: fax-N.txt (the decoded send information) and fax-N.dat (the file).
 *
 * Usage: java standin.FaxPressServer printer-properties-file folder
 * (the port is taken from FaxPress.Server=host:port of the printer file)
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FaxPressServer {

	public static void main(String[] args) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(args[0]);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		String server = p.getProperty("FaxPress.Server", "localhost:44080");
		int port = Integer.parseInt(server.substring(server.indexOf(':') + 1).trim());
		File folder = new File(args[1]);
		ServerSocket ss = new ServerSocket(port);
		System.out.println("FaxPressServer listening on port " + port + ", keeping faxes in " + folder);
		serve(ss, folder);
	}

	/** Accepts requests one after the other until the socket is closed. */
	public static void serve(ServerSocket ss, File folder) throws IOException {
		folder.mkdirs();
		Map<String, String> info = new HashMap<String, String>();
		int count = 0;
		while (!ss.isClosed()) {
			Socket s = ss.accept();
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				int length = 0;
				String cookie = "";
				for (String line; (line = readLine(in)).length() > 0;) {
					if (line.startsWith("Content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					} else if (line.startsWith("Cookie:")) {
						cookie = line.substring(7).trim();
					}
				}
				byte[] body = new byte[length];
				in.readFully(body);
				String sent = info.remove(cookie);
				if (sent == null) {
					info.put(cookie, URLDecoder.decode(new String(body, "ISO-8859-1"), "MS932"));
				} else {
					count++;
					write(new File(folder, "fax-" + count + ".txt"), sent.getBytes("UTF-8"));
					write(new File(folder, "fax-" + count + ".dat"), body);
				}
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeInt(0);
				out.flush();
			} finally {
				s.close();
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			if (c != '\r') {
				b.append((char) c);
			}
		}
		return b.toString();
	}

	private static void write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
