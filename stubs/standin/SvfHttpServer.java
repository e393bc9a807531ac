/*
 * Stand-in for the HTTP server that SvfHttpClient posts to (the web application at
 * /SvfHttpServer/SvfHttpServerNormal and /SvfHttpServer/SvfHttpServerBatch), which no part ships.
 * It runs on the JDK's com.sun.net.httpserver and hands each call to the engine's own dispatch,
 * SvfrExecuter, as SvfrServer does for the socket client: the form parameters of a request become
 * the socket protocol's argument block, the reply goes back in the socket protocol's blocks, and
 * the spool of VrQuit / VrOutputQuery follows its block as raw (batch: gzip) bytes.
 * Handshake cmd=83 opens a session, cmd=-1 closes it, cmd=76 runs buffered calls, cmd=84 receives
 * the batch file in parts and, on the last part, runs it. Sessions are told apart by ";jsessionid="
 * in the URL (client setting Remote.HTTP.SessionID=1): this server's "Set-cookie" header name is not
 * the "Set-Cookie" that the client looks for.
 *
 * Usage: java standin.SvfHttpServer port [connection-version]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.vfreport.Constants;
import jp.co.cybelio.vfreport.SvfrConstants;
import jp.co.cybelio.vfreport.SvfrExecuter;
import jp.co.cybelio.vfreport.SvfrNetworkConstants;
import jp.co.cybelio.vfreport.http.CommandData;
import jp.co.cybelio.vfreport.http.util.URLUtility;

public class SvfHttpServer {

	/**
	 * Arguments of each command in the order of the socket protocol: s, i, d = string, int, double
	 * form parameter; #n = a fixed int the socket client sends and the HTTP client does not.
	 */
	private static final String[] ARGS = new String[83];
	static {
		String[] t = {
			"1 senc", "3 sformName imode", "5 sfieldName sdata", "6 sfieldName idata",
			"7 sfieldName ddata", "8 sfieldName iindex sdata", "9 sfieldName iindex idata",
			"10 sfieldName iindex ddata", "12 icopies", "13 ix iy", "14 sflags",
			"15 sprinterName sportName", "16 sdata", "18 sformName ix iy", "19 sformName ix iy",
			"20 sdata", "23 ssndInfo srcvInfo", "25 ienable iinput", "28 imode",
			"29 ipageNo iincValue", "31 sfieldName sdata", "32 sfieldName iindex sdata",
			"33 sfieldName sattrName", "37 sconnectStr squeryName imode", "38 scondition imode",
			"41 sdocName", "44 ienable", "45 ifUse", "46 imode idata sdirName icompress",
			"47 sserverName", "48 sgroupName", "49 sgroupName", "50 sprinterName ipreferedPageCount",
			"51 sfileName istream", "52 sfileName icache", "53 sgroupName", "54 ikind",
			"55 suserName", "56 scomputerName", "58 ix iy", "59 ix iy", "60 inUnit inLine",
			"62 shostName suserName", "64 imode", "65 smsg ilevel", "66 sfileName #1 istream",
			"67 inMode inMargin", "68 inTray", "69 inMachine",
			"70 sfileName inLevel inMode istream", "71 ifUse", "72 inBin", "73 inLocation",
			"74 inCondition", "75 inLocation", "77 scategory scharSet", "78 ssendInfo",
			"79 slocale", "81 #-1 imode", "82 icontrol ivalue" };
		for (int i = 0; i < t.length; i++) {
			int n = t[i].indexOf(' ');
			ARGS[Integer.parseInt(t[i].substring(0, n))] = t[i].substring(n + 1);
		}
	}

	private static final Pattern PART =
		Pattern.compile("name=\"(\\w+)\"\r\nContent-Type: text/plain;\r\n\r\n([^\r]*)\r\n");

	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	private final String version;

	private SvfHttpServer(String version) {
		this.version = version;
	}

	/** One client: the engine, its argument and reply buffers, and the batch upload. */
	private static class Session {
		SvfrExecuter svf = new SvfrExecuter(null);
		MemoryBuffer ib = new MemoryBuffer();
		MemoryBuffer ob = new MemoryBuffer();
		String encoding;
		File upload;

		Session(String encoding) {
			this.encoding = encoding;
			ib.setCharacterEncoding(Constants.CHAR_ENCODING);
			ob.setCharacterEncoding(Constants.CHAR_ENCODING);
		}

		void close() {
			svf.close();
			if (upload != null) {
				upload.delete();
			}
		}
	}

	public static HttpServer start(int port, String version) throws IOException {
		final SvfHttpServer s = new SvfHttpServer(version);
		HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/SvfHttpServer/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					s.handle(exchange);
				} catch (Throwable t) {
					t.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		start(port, args.length > 1 ? args[1] : "1.0");
		System.out.println("SvfHttpServer listening on port " + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String text = new String(body, "ISO-8859-1");
		String id = sessionId(ex);
		Session session = id != null ? sessions.get(id) : null;
		String enc = session != null ? session.encoding : "UTF-8";
		CommandData cd;
		boolean multipart = text.startsWith("--");
		if (multipart) {
			cd = new CommandData();
			Matcher m = PART.matcher(text);
			while (m.find()) {
				cd.add(m.group(1), URLUtility.URLDecode(m.group(2), enc));
			}
		} else {
			cd = new CommandData(text, enc);
		}
		int cmd = cd.getValueInt("cmd");
		if (cmd == SvfrNetworkConstants.VRGETCONNECTVERSION) {
			id = UUID.randomUUID().toString().replace("-", "");
			session = new Session(enc);
			sessions.put(id, session);
		}
		ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		MemoryBuffer reply = new MemoryBuffer();
		reply.initBlock();
		if (session == null) {
			reply.writeInt(-4979);
			reply.writeBlockTo(out, true);
			return;
		}
		if (cd.getValueString("encoding").length() > 0) {
			session.encoding = cd.getValueString("encoding");
		}
		synchronized (session) {
			switch (cmd) {
			case SvfrNetworkConstants.VRGETCONNECTVERSION:
				reply.setCharacterEncoding(session.encoding);
				reply.writeInt(0);
				reply.writeString(id);
				reply.writeString(version);
				reply.writeBlockTo(out, true);
				break;
			case SvfrNetworkConstants.DISCONNECT:
				sessions.remove(id);
				session.close();
				reply.writeInt(0);
				reply.writeBlockTo(out, true);
				break;
			case SvfrNetworkConstants.VRBATCH_REQUEST:
				upload(session, cd, body, text, out);
				break;
			default:
				call(session, cmd, cd, out, false, false);
				break;
			}
		}
	}

	/** The session id from ";jsessionid=" in the path. */
	private static String sessionId(HttpExchange ex) {
		String path = ex.getRequestURI().getRawPath();
		int i = path.indexOf(";jsessionid=");
		return i >= 0 ? path.substring(i + ";jsessionid=".length()) : null;
	}

	/** Writes one call's arguments (after its command number) into b. */
	private static void writeArgs(MemoryBuffer b, int cmd, CommandData cd) throws IOException {
		String spec = cmd >= 0 && cmd < ARGS.length ? ARGS[cmd] : null;
		if (spec == null) {
			return;
		}
		for (String a : spec.split(" ")) {
			String name = a.substring(1);
			switch (a.charAt(0)) {
			case 's':
				b.writeString(cd.getValueString(name));
				break;
			case 'i':
				b.writeInt(cd.getValueInt(name));
				break;
			case 'd':
				b.writeDouble(cd.getValueDouble(name));
				break;
			default:
				b.writeInt(Integer.parseInt(name));
				break;
			}
		}
	}

	/**
	 * Runs one call through SvfrExecuter and writes its reply. Normal mode: the reply block, and
	 * for VrQuit / VrOutputQuery a second block (code, size, size) and the file. Batch mode: the
	 * file only, as a block (command, compressed size, size) and the file gzipped when compressed.
	 * Returns the call's code.
	 */
	private int call(Session s, int cmd, CommandData cd, OutputStream out, boolean batch,
			boolean compress) throws IOException {
		MemoryBuffer ib = s.ib, ob = s.ob;
		ib.seek(0);
		ib.setLength(0);
		ib.writeInt(cmd);
		if (cmd == SvfrNetworkConstants.VRBUFFEREDOUT) {
			for (int i = 1; cd.getValueString("buffering" + i).length() > 0; i++) {
				CommandData sub = new CommandData(cd.getValueString("buffering" + i), s.encoding);
				int c = sub.getValueInt("cmd");
				ib.writeInt(c);
				writeArgs(ib, c, sub);
			}
		} else {
			writeArgs(ib, cmd, cd);
		}
		ib.seek(0);
		ob.initBlock();
		int[] result = { 0 };
		s.svf.dispatch(ib, ob, null, result, false);
		if (cmd != SvfrNetworkConstants.VRQUIT && cmd != SvfrNetworkConstants.VROUTPUTQUERY) {
			if (!batch) {
				ob.writeBlockTo(out, true);
			}
			return result[0];
		}
		ob.seek(4);
		int rc = ob.readInt();
		long size = ob.readInt();
		if (size == -1) {
			size = ob.readLong();
		}
		byte[] data = new byte[(int) size];
		ob.readFully(data);
		MemoryBuffer b = new MemoryBuffer();
		if (!batch) {
			b.initBlock();
			b.writeInt(rc);
			b.writeBlockTo(out);
			if (rc < 0) {
				out.flush();
				return rc;
			}
			b.initBlock();
			b.writeInt(rc);
			b.writeInt(data.length);
			b.writeInt(data.length);
			b.writeBlockTo(out);
			out.write(data);
		} else if (rc >= 0) {
			sendFile(out, cmd, data, compress);
		}
		out.flush();
		return rc;
	}

	/** Batch mode: a block (command, sent size, size) and the bytes, gzipped when compressed. */
	private static void sendFile(OutputStream out, int cmd, byte[] data, boolean compress)
			throws IOException {
		byte[] sent = data;
		if (compress) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(z);
			gz.write(data);
			gz.close();
			sent = z.toByteArray();
		}
		MemoryBuffer b = new MemoryBuffer();
		b.initBlock();
		b.writeInt(cmd);
		b.writeInt(sent.length);
		b.writeInt(data.length);
		b.writeBlockTo(out);
		out.write(sent);
	}

	/**
	 * cmd=84: stores one part of the batch file and confirms its size; after the last part runs
	 * the recorded calls in order and sends their files, then (code, count) -- the code being the
	 * first error, else the last call's -- and, in debug mode, each call's code.
	 */
	private void upload(Session s, CommandData cd, byte[] body, String text, OutputStream out)
			throws IOException {
		boolean compress = cd.getValueInt("compress") != 0;
		long position = cd.getValueLong("position");
		int sendSize = cd.getValueInt("sendSize");
		long total = compress ? cd.getValueLong("compressFileSize") : cd.getValueLong("originalFileSize");
		int head = text.indexOf("name=\"file\"");
		int start = text.indexOf("\r\n\r\n", head) + 4;
		if (s.upload == null) {
			s.upload = File.createTempFile("svfhttpserver_batch_", ".tmp");
		}
		RandomAccessFile f = new RandomAccessFile(s.upload, "rw");
		try {
			if (position == 0) {
				f.setLength(0);
			}
			f.seek(position);
			f.write(body, start, sendSize);
		} finally {
			f.close();
		}
		MemoryBuffer b = new MemoryBuffer();
		b.initBlock();
		b.writeInt(SvfrNetworkConstants.VRBATCH_REQUEST);
		b.writeLong(sendSize);
		b.writeBlockTo(out, true);
		if (position + sendSize < total) {
			return;
		}
		InputStream in = new FileInputStream(s.upload);
		if (compress) {
			in = new GZIPInputStream(in);
		}
		MemoryBuffer code = new MemoryBuffer();
		ByteArrayOutputStream codes = new ByteArrayOutputStream();
		int rv = 0, count = 0;
		try {
			MemoryBuffer req = new MemoryBuffer();
			req.setCharacterEncoding(s.encoding);
			while (true) {
				try {
					req.readBlockFrom(in);
				} catch (EOFException e) {
					break;
				}
				req.seek(4);
				CommandData call = new CommandData(req.readString(), s.encoding);
				if (call.getValueString("encoding").length() > 0) {
					s.encoding = call.getValueString("encoding");
				}
				int cmd = call.getValueInt("cmd");
				int rc;
				try {
					rc = call(s, cmd, call, out, true, compress);
				} catch (Throwable t) {
					rc = SvfrConstants.ERROR_SERVER_EXCEPTION;
				}
				code.initBlock();
				code.writeInt(rc);
				code.writeBlockTo(codes);
				count++;
				if (rv >= 0 || rc == SvfrConstants.ERROR_SERVER_EXCEPTION) {
					rv = rc;
				}
				if (rc == SvfrConstants.ERROR_SERVER_EXCEPTION) {
					break;
				}
			}
		} finally {
			in.close();
		}
		b.initBlock();
		b.writeInt(-1);
		b.writeInt(rv);
		b.writeInt(count);
		b.writeBlockTo(out, true);
		if (cd.getValueInt("debug") != 0 && count > 0) {
			sendFile(out, 0, codes.toByteArray(), compress);
		}
		out.flush();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
