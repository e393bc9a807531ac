/*
 * Runs a TCP log server: main accepts connections forever and gives each socket its own thread,
 * which reads four UTF id strings and then records until a level of -1. Each record becomes one
 * line of a log file that every thread shares. Level 0 records carry a file saved beside the log;
 * other levels carry a MessageFormat message whose pattern is either sent or looked up in a
 * message table.
 */
package jp.co.cybelio.LogManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log server that LogMessengerClient (Debug.UseLogServer) sends to: it accepts connections,
 * reads the stream that LogMessengerTask writes (four id strings, then records until -1) and
 * appends one line per record to a log file; a sent file is kept beside the log file.
 * <p>
 * Usage: java jp.co.cybelio.LogManager.LogReceiver port logfile
 */
public class LogReceiver implements Runnable {

	private final Socket socket;
	private final PrintWriter log;
	private final File dir;
	/**
	 * Created with each connection object; getMsgFormat maps the nest level and message number of
	 * a packed record to a pattern, and an empty result is replaced below by a generated one.
	 */
	private final LogMessageTable messages = new LogMessageTable(Locale.getDefault(), "svf.jar");

	public LogReceiver(Socket socket, PrintWriter log, File dir) {
		this.socket = socket;
		this.log = log;
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		File file = new File(args[1]).getAbsoluteFile();
		// Appends in UTF-8 with autoflush, so each println reaches the file at once; this one
		// writer is shared by every connection thread, which locks on it per line.
		PrintWriter log = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"), true);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("LogReceiver listening on port " + args[0] + ", writing " + file);
		while (true) {
			new Thread(new LogReceiver(server.accept(), log, file.getParentFile())).start();
		}
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			String id = in.readUTF() + " " + in.readUTF() + " " + in.readUTF() + " " + in.readUTF();
			for (int level; (level = in.readInt()) != -1;) {
				String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date(Long.parseLong(in.readUTF())));
				String text;
				if (level == 0) {
					// a file: name, mode, size, bytes
					String name = new File(in.readUTF()).getName();
					in.readUTF();
					int size = Integer.parseInt(in.readUTF());
					byte[] data = new byte[Math.min(size, 8192)];
					// getName above kept only the last path element, so the copy lands in the log
					// file's directory and replaces any file of that name.
					FileOutputStream out = new FileOutputStream(new File(dir, name));
					try {
						// Copies in chunks of at most 8192 bytes; readFully throws EOFException if
						// the stream ends early, which ends the connection. A size of 0 writes an
						// empty file.
						for (int left = size, k; left > 0; left -= k) {
							k = Math.min(left, data.length);
							in.readFully(data, 0, k);
							out.write(data, 0, k);
						}
					} finally {
						out.close();
					}
					text = "file " + name + " (" + size + " bytes)";
				} else {
					int n = in.readInt();
					String format;
					if (n > 0) {
						format = in.readUTF();
						n--;
					} else {
						// message number, nest level and result type packed by combineParam
						int c = -2 - n;
						format = messages.getMsgFormat((c >> 2) & 0x3f, c >> 8);
						String result = (c & 3) == 1 ? String.valueOf(in.readLong()) : (c & 3) == 2 ? in.readUTF() : null;
						n = in.readInt();
						if (format.length() == 0) {
							format = "message " + (c >> 8) + (result != null ? " [" + result + "]" : "");
							for (int i = 0; i < n; i++) {
								format += " {" + i + "}";
							}
						}
					}
					Object[] args = new Object[n];
					for (int i = 0; i < n; i++) {
						args[i] = in.readUTF();
					}
					try {
						// A malformed pattern makes MessageFormat throw IllegalArgumentException,
						// and the raw pattern is logged instead.
						text = n > 0 ? MessageFormat.format(format, args) : format;
					} catch (IllegalArgumentException e) {
						text = format;
					}
				}
				synchronized (log) {
					log.println("[" + time + "] [" + id + "] " + level + " " + text);
				}
			}
		} catch (IOException e) {
			// Reached on any read error, including EOFException when the sender closes without
			// sending -1; a normal -1 ends the connection without this line.
			synchronized (log) {
				log.println("connection ended: " + e);
			}
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
