/*
 * Stand-in for the XLS server, the spreadsheet host that the XLS driver (its client
 * JavaSocketXlsClient / VfrXLSDriver) talks to on port 9000: it fills the workbook the client
 * names with the cells the client sends, and gives the finished workbook back.
 * What it reads, one message per client write, each answered (/{OK}/ unless said otherwise):
 * /{xlsStart}/, /{ClientIP}/<address> (it shares the client's file system, so it never asks for
 * the file), /{Stream}/ (the workbook goes back over the socket), /{xlsFileName}/<path> (the
 * workbook to fill; /{FileNotFound}/ or /{I/O Err}/ when it cannot be read); per sheet
 * /{Comout}/, /{sht}/<name> or /{shtn}/<number from 1>, /{shtcp}/<name> (copy the sheet, work
 * on the copy), /{wd}/<column width>, then per cell /{cell}/<A1>, /{st}/<text>, /{fb}/<0|1>,
 * /{fc}/<colour index>, /{frgb}/<0x00BBGGRR> (anything else, e.g. moving a sheet, gets /{NG}/); then
 * /{ComoutEnd}/: the workbook is written to <folder>/xls-<n>.<ext> and named in the answer
 * /{SendFileName}/<path>; without stream the client moves that file to its output, with stream
 * it follows as /{SendFileData}/, the data in blocks of up to 1024 bytes and /{SendFileEnd}/,
 * each acknowledged by the client; /{xlsEnd}/ ends the connection.
 *
 *   java standin.XlsServer <port> <folder> [bind address]
 */
package standin;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class XlsServer implements Runnable {

	private static final String OK = "/{OK}/";
	private static final String END = "/{xlsEnd}/";

	private final ServerSocket server;
	private final File folder;
	private int books;

	public XlsServer(ServerSocket server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: XlsServer <port> <folder> [bind address]");
			System.exit(2);
		}
		InetAddress bind = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, bind);
		System.out.println("XLS server on " + bind.getHostAddress() + ":" + server.getLocalPort()
				+ ", workbooks in " + new File(args[1]).getAbsolutePath());
		new XlsServer(server, new File(args[1])).run();
	}

	/** Serves one connection after another until the server socket is closed. */
	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				serve(s.getInputStream(), s.getOutputStream());
			} catch (Exception e) {
				if (!server.isClosed()) {
					System.err.println("XLS server: " + e);
				}
			}
		}
	}

	private void serve(InputStream in, OutputStream out) throws Exception {
		Workbook book = null;
		String name = "";
		boolean stream = false;
		Sheet sheet = null;
		Cell cell = null;
		String msg;
		while ((msg = read(in)) != null && !msg.endsWith(END)) {
			String arg = msg.substring(msg.indexOf("}/") + 2);
			String answer = OK;
			if (msg.startsWith("/{xlsStart}/") || msg.startsWith("/{ClientIP}/") || msg.startsWith("/{Comout}/")) {
				// nothing to do but answer
			} else if (msg.startsWith("/{Stream}/")) {
				stream = true;
			} else if (msg.startsWith("/{xlsFileName}/")) {
				name = arg;
				File f = new File(arg);
				if (!f.isFile()) {
					answer = "/{FileNotFound}/";
				} else {
					try (InputStream i = new FileInputStream(f)) {
						book = WorkbookFactory.create(i);
					} catch (Exception e) {
						answer = "/{I/O Err}/";
					}
				}
			} else if (msg.startsWith("/{sht}/")) {
				sheet = book.getSheet(arg) != null ? book.getSheet(arg) : book.createSheet(arg);
			} else if (msg.startsWith("/{shtn}/")) {
				int n = Integer.parseInt(arg.trim());
				while (book.getNumberOfSheets() < n) {
					book.createSheet();
				}
				sheet = book.getSheetAt(n - 1);
			} else if (msg.startsWith("/{shtcp}/")) {
				sheet = book.cloneSheet(book.getSheetIndex(sheet));
				if (arg.trim().length() > 0) {
					book.setSheetName(book.getSheetIndex(sheet), arg.trim());
				}
			} else if (msg.startsWith("/{wd}/")) {
				sheet.setDefaultColumnWidth(Integer.parseInt(arg.trim()));
			} else if (msg.startsWith("/{cell}/")) {
				CellReference ref = new CellReference(arg.trim());
				Row row = sheet.getRow(ref.getRow()) != null ? sheet.getRow(ref.getRow()) : sheet.createRow(ref.getRow());
				cell = row.getCell(ref.getCol()) != null ? row.getCell(ref.getCol()) : row.createCell(ref.getCol());
			} else if (msg.startsWith("/{st}/")) {
				cell.setCellValue(arg);
			} else if (msg.startsWith("/{fb}/") || msg.startsWith("/{fc}/") || msg.startsWith("/{frgb}/")) {
				font(book, cell, msg.substring(2, msg.indexOf('}')), Integer.parseInt(arg.trim()));
			} else if (msg.startsWith("/{ComoutEnd}/")) {
				File f = newBook(name.substring(name.lastIndexOf('.') + 1));
				try (OutputStream o = new FileOutputStream(f)) {
					book.write(o);
				}
				System.out.println("XLS server: workbook kept in " + f);
				write(out, "/{SendFileName}/" + f.getAbsolutePath());
				msg = read(in);
				if (stream && msg != null) {
					msg = send(in, out, Files.readAllBytes(f.toPath()));
				}
				if (msg == null || msg.endsWith(END)) {
					break;
				}
				continue;
			} else {
				answer = "/{NG}/";
			}
			write(out, answer);
		}
		if (msg != null) {
			write(out, OK);
		}
	}

	/** Gives the cell its own font: bold (fb), a colour index (fc) or an RGB colour (frgb). */
	private static void font(Workbook book, Cell cell, String kind, int value) {
		CellStyle style = book.createCellStyle();
		style.cloneStyleFrom(cell.getCellStyle());
		Font font = book.createFont();
		Font old = book.getFontAt(cell.getCellStyle().getFontIndex());
		font.setBold(kind.equals("fb") ? value == 1 : old.getBold());
		font.setColor(old.getColor());
		if (kind.equals("fc")) {
			font.setColor((short) value);
		} else if (kind.equals("frgb")) {
			int r = value & 0xff, g = (value >> 8) & 0xff, b = (value >> 16) & 0xff;
			if (book instanceof HSSFWorkbook) {
				font.setColor(((HSSFWorkbook) book).getCustomPalette().findSimilarColor(r, g, b).getIndex());
			} else {
				((XSSFFont) font).setColor(new XSSFColor(new Color(r, g, b)));
			}
		}
		style.setFont(font);
		cell.setCellStyle(style);
	}

	/**
	 * Sends the workbook in blocks, each after the client's answer to the one before; gives the
	 * last answer, which may carry the client's next message too.
	 */
	private static String send(InputStream in, OutputStream out, byte[] data) throws IOException {
		write(out, "/{SendFileData}/");
		read(in);
		for (int i = 0; i < data.length; i += 1024) {
			out.write(Arrays.copyOfRange(data, i, Math.min(data.length, i + 1024)));
			out.flush();
			read(in);
		}
		write(out, "/{SendFileEnd}/");
		return read(in);
	}

	/** One message: what one read gives (the client waits for each answer before it writes again). */
	private static String read(InputStream in) throws IOException {
		byte[] buf = new byte[65536];
		int n = in.read(buf);
		return n < 0 ? null : new String(buf, 0, n);
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes());
		out.flush();
	}

	/** Names the next unused file xls-<n>.<ext>. */
	private synchronized File newBook(String ext) throws IOException {
		File f;
		do {
			f = new File(folder, "xls-" + (++books) + "." + ext);
		} while (f.exists());
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot make " + folder);
		}
		return f;
	}
}
