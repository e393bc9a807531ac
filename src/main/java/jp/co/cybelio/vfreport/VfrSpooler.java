/*
 * Collects a document's print data and routes it, by output mode, to one of several destinations:
 * a temporary spool file submitted to a spooler Client or sent by Lpr, a file left for the client
 * terminal (deflate-compressed for the web client), a socket to a print assistant, a
 * caller-supplied stream, or nowhere. The sink starts as a StreamLauncher, so the first write
 * opens the real stream through openStream. After a document ends, the sink goes back to that
 * placeholder. A failure while writing or flushing is stored, marks the document aborted and
 * switches the sink to a DataDisposer that swallows all later data. Callers run startDoc, then
 * write and endPage per page, then endDoc, which closes the stream, rethrows any stored error and
 * delivers or deletes the file.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.zip.Deflater;

import jp.co.cybelio.io.DeflaterOutputStream0;
import jp.co.cybelio.io.NoSyncBufferedOutputStream;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.spooler.Client;
import jp.co.cybelio.spooler.Lpr;
import jp.co.cybelio.util.FileProperties;

/**
 * 仮想印刷のスプールファイルへの出力先を管理するクラスです。
 */
public class VfrSpooler {
	// RCS ID strings
	public static final String cvsid = "$Revision: 8.10 $";

	/**
	 * 印刷スプーラーに出力する場合の{@link #setOutput}のパラメータです。
	 * パラメータ省略時のデフォルトでもあります。<BR>
	 * 
	 * @see #setOutput
	 */
	public static final int PRINT_SPOOLER = 1;
	/**
	 * クライアント端末に出力する場合の{@link #setOutput}のパラメータです。
	 * 
	 * @see #setOutput
	 */
	public static final int FILE = 2;
	/**
	 * クライアント端末に出力(Webクライアントが使用する)する場合の{@link #setOutput}のパラメータです。
	 * 
	 * @see #setOutput
	 */
	public static final int WEB_CLIENT = 3;
	/**
	 * 印刷アシスタントに出力する場合の{@link #setOutput}のパラメータです。
	 * 
	 * @see #setOutput
	 */
	public static final int PRINT_ASSISTANT = 4;
	/**
	 * ストリームに直接転送する場合の{@link #setOutput}のパラメータです。
	 * 
	 * @see #setOutput
	 */
	public static final int STREAM = 5;
	/**
	 * スプールファイルを問答無用で消滅させる場合の{@link #setOutput}のパラメータです。
	 * 
	 * @see #setOutput
	 */
	public static final int VANISH = 6;

	/**
	 * LPRで出力する場合の{@link #setOutput}のパラメータです。
	 * 
	 * @see #setOutput
	 */
	public static final int LPR = 100;

	private String fPrinter;
	private FileProperties fProps;
	/**
	 * One of the mode constants above; once fixOutput has run, setOutput can no longer change it.
	 */
	private int fOutput;
	private File fSpoolDir;
	private File fSpoolFile;
	private String fFileExt;
	private File fWorkFile;
	/**
	 * Current sink: a StreamLauncher before the first write, the opened buffered stream after it,
	 * and a DataDisposer after a failure or abort.
	 */
	private OutputStream fOut;
	private Exception fException;
	private boolean fAborted;
	private String fDocName;
	/**
	 * Makes the one-argument setDocName take effect only for its first call.
	 */
	private boolean fDocNameInitialized;
	private int fPageCnt;
	/**
	 * Distinct form files used by the document, handed to the spooler in endDoc and cleared by
	 * reset.
	 */
	private Vector fFormFiles;

	private Client fSpooler;
	private Lpr fLpr;
	private String fPAPrinter;
	private Socket fPASocket;
	private int fPAProtocolVersion;

	private long fFileSize;
	private long fNumberOfBytesWritten;
	private boolean fFixOutput = false;
	private OutputStream fSpoolOut;
	/**
	 * Lets repeated createSpoolFile calls within one document return the same file; startDoc
	 * clears it.
	 */
	private boolean fFileCreated = false;
	private boolean fOverwriteFile = true;

	/**
	 * For WEB_CLIENT, 1 puts a 32 KiB buffer in front of the deflater; any other value writes to
	 * the deflater directly.
	 */
	private int fCompressMode = 1;
	/**
	 * 0 selects BufferedOutputStream, 1 selects NoSyncBufferedOutputStream; getSpoolerOutputStream
	 * maps any other value to no stream.
	 */
	private int fOutputStreamMode;
	/**
	 * Number returned by the spooler Client's addFile; stays -1 until a document is submitted that
	 * way.
	 */
	private int fManageNum = -1;
	private String fUserName;
	private boolean fPAViaSpooler;
	private DeflaterOutputStream0 fDeflaterOut;
	/**
	 * -1 means no preview level is appended to the print-assistant path.
	 */
	private int fPAPreview = -1;

	/**
	 * Shared across instances so that checking for and creating a timestamped file name happens as
	 * one step.
	 */
	private final static Object timestampedFileLock = new Object();

	public VfrSpooler() {
		this("", new FileProperties());
	}

	public VfrSpooler(String pName, FileProperties fprop) {
		fPrinter = pName;
		fProps = fprop;

		// Spool.Method is the starting mode, and PRINT_SPOOLER when it is not set.
		fOutput = fProps.getProperty("Spool.Method", PRINT_SPOOLER);

		String dir = fProps.getProperty("Spool.Directory", "");
		fSpoolDir = new File(dir);
		// A missing or non-directory Spool.Directory falls back to the system temporary directory.
		if (!fSpoolDir.exists() || !fSpoolDir.isDirectory()) {
			fSpoolDir = TemporaryFile.getTempDir();
		}

		// The sentinel tells an unset Spool.DefaultExtension apart from a set one, so that the
		// alternate key spelling is read only when the first key is absent.
		fFileExt = fProps.getProperty("Spool.DefaultExtension", "failure");
		if (fFileExt.equals("failure")) {
			fFileExt = fProps.getProperty("Spool.DefaultExtention", ".spl");
		}

		fWorkFile = null;
		fOut = new StreamLauncher();
		fException = null;
		fAborted = false;

		fDocName = "";
		fDocNameInitialized = false;
		fPageCnt = 0;
		fFormFiles = new Vector();

		// Counts the colons in Spooler.Port, starting after the closing bracket when a '[' comes
		// before the first colon. For example, "[fe80::1]:9100:lp" counts 2, so it is taken as a
		// print-assistant address and the mode is fixed to PRINT_ASSISTANT, while "host:515"
		// counts 1 and stays with the spooler.
		if (fOutput == PRINT_SPOOLER) {
			String port = fProps.getProperty("Spooler.Port", "");
			int pos = 0;
			int count = 0;
			int padelim = port.indexOf(':');
			int ipv6start = port.indexOf('[');
			if (ipv6start >= 0 && ipv6start < padelim) {
				pos = port.indexOf(']');
				if (pos < 0) {
					pos = ipv6start + 1;
				}
			}
			while ((pos = port.indexOf(':', pos)) >= 0) {
				pos++;
				count++;
			}
			if (count >= 2) {
				setPAPrinter(port);
				fixOutput(PRINT_ASSISTANT);
			}
		}

		fPAProtocolVersion = fProps.getProperty("Spool.PAProtocolVersion", 1);
		fOutputStreamMode = fProps.getProperty("Spool.OutputStreamMode", 1);
		fPAViaSpooler = fProps.getProperty("Spool.PAViaSpooler", true);
		// With Spool.PAViaSpooler left at its default of true, a print-assistant address still
		// goes through the spooler. fPAPrinter keeps the address either way.
		if (fOutput == PRINT_ASSISTANT && fPAViaSpooler) {
			fixOutput(PRINT_SPOOLER);
		}
	}

	/**
	 * Ignored after fixOutput, so a configured print-assistant routing cannot be overridden.
	 */
	public void setOutput(int output) {
		if (!fFixOutput) {
			this.fOutput = output;
		}
	}

	public int getOutput() {
		return fOutput;
	}

	public void fixOutput(int output) {
		fFixOutput = true;
		this.fOutput = output;
	}

	public void setSpoolFile(File file) {
		this.fSpoolFile = file;
	}

	public void setSpoolFileExt(String fileExt) {
		this.fFileExt = fileExt;
	}

	public void setPAPrinter(String printer) {
		this.fPAPrinter = printer;
	}

	public void setPAPreview(int previewLv) {
		this.fPAPreview = previewLv;
	}

	public void setSpoolStream(OutputStream stream) {
		this.fSpoolOut = stream;
	}

	public void setOverwriteFile(boolean overwriteFile) {
		this.fOverwriteFile = overwriteFile;
	}

	public void setCompressMode(int mode) {
		this.fCompressMode = mode;
	}

	/**
	 * Leaves fAborted, the sink and the file state alone; startDoc and endDoc handle those.
	 */
	public void reset() {
		fPageCnt = 0;
		fException = null;
		fFormFiles.removeAllElements();
	}

	public void close() {
		reset();
	}

	/**
	 * The byte count grows only on success. On failure, setAborted closes the current stream
	 * before the sink becomes a discarder.
	 */
	public void write(byte buf) {
		try {
			fOut.write(buf);
			fNumberOfBytesWritten++;
		} catch (IOException e) {
			fException = e;
			setAborted(true);
			fOut = new DataDisposer();
		}
	}

	public void write(byte[] buf, int off, int len) {
		try {
			fOut.write(buf, off, len);
			fNumberOfBytesWritten += len;
		} catch (IOException e) {
			fException = e;
			setAborted(true);
			fOut = new DataDisposer();
		}
	}

	public void flush() {
		try {
			fOut.flush();
		} catch (IOException e) {
			fException = e;
			setAborted(true);
			fOut = new DataDisposer();
		}
	}

	/**
	 * While fSpooler is set, that is, during endDoc's submission, only the abort flag and sink
	 * change. Otherwise a running LPR job is cancelled, or the partial work file is closed and
	 * deleted and any print-assistant socket is closed.
	 */
	public void abortDoc() {
		if (fSpooler == null) {
			if (fLpr != null) {
				fLpr.cancel();
			} else {
				closeStream();
				if (fWorkFile != null && fWorkFile.exists()) {
					fWorkFile.delete();
				}
				if (fOutput == PRINT_ASSISTANT && fPASocket != null) {
					try {
						fPASocket.close();
					} catch (IOException ex) {
					} finally {
						fPASocket = null;
					}
				}
			}
		}

		fAborted = true;
		fOut = new DataDisposer();
	}

	/**
	 * Clears the per-document state so that the next write creates a new work file.
	 */
	public void startDoc() {
		reset();
		fFileSize = 0;
		fNumberOfBytesWritten = 0;
		fWorkFile = null;
		fFileCreated = false;
	}

	public void endDoc() throws Exception {
		if (fOutput == PRINT_ASSISTANT) {
			// Fixed trailer bytes sent to the print assistant before the stream is closed.
			byte[] buf = new byte[] { 127, 127, 127, 127, 127, 69, 78, 68, 95,
					77, 65, 82, 75, 127, 127, 127, 127, 127 };
			write(buf, 0, buf.length);
		}

		// Closing first makes sure all buffered and compressed data is in the file before its
		// length is read or it is submitted.
		closeStream();
		try {
			switch (fOutput) {
			case PRINT_SPOOLER: //プリントスプーラ
				try {
					// A stored write error or abort stops delivery; the finally block below still
					// deletes the work file.
					if (fException != null) {
						throw fException;
					}
					if (fAborted) {
						throw new InterruptedException(
								"document was aborted");
					}
					if (fWorkFile != null && fWorkFile.exists()) {
						fFileSize = fWorkFile.length();
						try {
							String lPrinter = fPrinter;
							String fileType = fProps.getProperty("PDL", "");
							SpoolInfo lSpoolInfo = new SpoolInfo();
							lSpoolInfo.setPrinterName(lPrinter);
							lSpoolInfo.setPrinterLanguage(fileType);
							lSpoolInfo.setSpoolFile(fWorkFile);
							lSpoolInfo.setDocumentName(getDocName());
							lSpoolInfo.setUserName(getUserName());
							File[] lFormFiles = new File[fFormFiles.size()];
							fFormFiles.copyInto(lFormFiles);
							lSpoolInfo.setFormName(lFormFiles);
							lSpoolInfo.setPageCount(fPageCnt);

							fSpooler = new Client();
							// Client.addFile receives the file, printer, PDL property, names,
							// forms and page count, and returns the manage number.
							fManageNum = fSpooler.addFile(lSpoolInfo);

						} finally {
							fSpooler = null;
						}
					}
				} finally {
					// The spool work file is deleted whether the submission succeeded or threw.
					if (fWorkFile != null && fWorkFile.exists()) {
						fWorkFile.delete();
					}
				}
				break;

			// On success the file is kept for the caller through getSpoolFile; it is deleted only
			// when an error is rethrown.
			case WEB_CLIENT: //Webクライアント
			case FILE: //クライアント端末
				try {
					if (fException != null) {
						throw fException;
					}
					if (fAborted) {
						throw new InterruptedException(
								"document was aborted");
					}
					if (fWorkFile != null && fWorkFile.exists()) {
						fFileSize = fWorkFile.length();
					}
				} catch (Exception e) {
					if (fWorkFile != null && fWorkFile.exists()) {
						fWorkFile.delete();
					}
					throw e;
				}
				break;

			case PRINT_ASSISTANT: //プリントアシスタント
				try {
					if (fException != null) {
						throw fException;
					}
					if (fAborted) {
						throw new InterruptedException(
								"document was aborted");
					}
				} finally {
					// The socket is closed even when an error is rethrown.
					if (fPASocket != null) {
						try {
							fPASocket.close();
						} catch (IOException ex) {
						} finally {
							fPASocket = null;
						}
					}
				}
				break;

			// No file or socket is owned here, so only the stored error and abort flag are
			// checked.
			case STREAM: //クライアント端末相当
			case VANISH: //スプールファイル処理なし
				if (fException != null) {
					throw fException;
				}
				if (fAborted) {
					throw new InterruptedException("document was aborted");
				}
				break;
			case LPR: //LPRスプーラ	
				try {
					if (fException != null) {
						throw fException;
					}
					if (fAborted) {
						throw new InterruptedException(
								"document was aborted");
					}
					if (fWorkFile != null && fWorkFile.exists()) {
						fFileSize = fWorkFile.length();
						try {
							String spooler = fProps.getProperty("Spooler.Port", "");
							String portRange = fProps.getProperty("Spooler.LprPortRange", "");
							String lpHost, lpPort;
							// Spooler.Port is split at its first colon, so "lp:515" gives host
							// "lp" and port "515", and a value with no colon leaves the port
							// empty.
							int pos = spooler.indexOf(':');
							lpHost = (pos >= 0) ? spooler.substring(0, pos)
									: spooler;
							lpPort  = (pos >= 0) ? spooler.substring(pos + 1) : "";

							fLpr = new Lpr(lpHost, lpPort);
							// An optional "start-end" range such as "721-731" is applied to Lpr. A
							// value with no dash or with non-numeric parts is ignored.
							if (portRange.length() > 0) {
								try {
									pos = portRange.indexOf('-');
									if (pos >= 0) {
										int startPort = Integer.parseInt(portRange.substring(0, pos));
										int endPort = Integer.parseInt(portRange.substring(pos + 1));
										fLpr.setPortRange(startPort, endPort);
									}
								}
								catch (NumberFormatException ex) {
								}
							}
							fLpr.print(fWorkFile);
							
						} finally {
							fLpr = null;
						}
					}
				} finally {
					if (fWorkFile != null && fWorkFile.exists()) {
						fWorkFile.delete();
					}
				}
				break;
			}
		} finally {
			// Clearing the abort flag here lets the same instance run another document.
			reset();
			fAborted = false;
		}
	}

	/**
	 * Linear search by File.equals, so each form file is recorded only once.
	 */
	public void setFormFile(File formFile) {
		int offset = fFormFiles.size();
		int i;
		for (i = 0; i < offset
				&& !((File) fFormFiles.elementAt(i)).equals(formFile); i++) {
			// search for an existing entry
		}
		if (i >= offset) { // formFile is new entry
			fFormFiles.addElement(formFile);
		}
	}

	public void endPage() {
		// Flushing the StreamLauncher does nothing, so a page with no data opens no file.
		flush();
		++fPageCnt;
	}

	/**
	 * Reached only from StreamLauncher on a document's first write. It replaces fOut with the real
	 * stream for the current mode and returns it.
	 */
	private OutputStream openStream() throws IOException {
		switch (fOutput) {
		case PRINT_SPOOLER: //プリントスプーラ
		case LPR:
			fWorkFile = createSpoolFile();
			fOut = getSpoolerOutputStream(new FileOutputStream(fWorkFile),
					32768);
			break;

		case WEB_CLIENT: //Webクライアント
		case FILE: //クライアント端末
			fWorkFile = createSpoolFile();
			fOut = getSpoolerOutputStream(new FileOutputStream(fWorkFile),
					32768);
			if (fOutput == WEB_CLIENT) {
				// closeStream must call finish on this deflater so the compressed trailer is
				// written before the file is closed.
				fDeflaterOut = new DeflaterOutputStream0(fOut, new Deflater(
						Deflater.DEFAULT_COMPRESSION));
				if (fCompressMode == 1) {
					fOut = getSpoolerOutputStream(fDeflaterOut, 32768);
				} else {
					fOut = fDeflaterOut;
				}
			}
			break;

		case PRINT_ASSISTANT: //プリントアシスタント
			String printer;
			int port = -1;
			int pos0;
			int pos1;

			// Accepts "host:port:path", "[ipv6]:port:path", "host:port" or a bare host. For
			// example, "prt:9100:LP1" gives printer "prt", port 9100 and path "LP1".
			pos1 = fPAPrinter.indexOf('[');
			pos0 = fPAPrinter.indexOf(':');
			if (pos1 >= 0 && pos1 < pos0) {
				pos0 = fPAPrinter.indexOf(']');
				if (pos0 < 0) {
					throw new IOException("Invalid PA printer: " + fPAPrinter);
				} else {
					String address = fPAPrinter.substring(pos1 + 1, pos0);
					printer = address;
					pos0++;
				}
			} else if (pos0 >= 0) {
				String address = fPAPrinter.substring(0, pos0);
				printer = address;
			} else {
				printer = fPAPrinter;
			}
			
			if (pos0 >= 0) {
				pos1 = pos0 + 1;
				pos1 = fPAPrinter.indexOf(':', pos1);
				try {
					// An empty port field, as in "prt::LP1", uses the built-in default port 44201.
					if (pos1 == pos0 + 1) {
						port = 44201;
					} else if (pos1 > pos0 + 1) {
						String s = fPAPrinter.substring(pos0 + 1, pos1);
						port = Integer.parseInt(s);
					} else {
						String s = fPAPrinter.substring(pos0 + 1, 
								fPAPrinter.length());
						port = Integer.parseInt(s);
					}
				} catch (NumberFormatException ex) {
				}
			}
			
			String lpath = null;
			if (pos0 >= 0 && pos1 >= 0) {
				lpath = fPAPrinter.substring(pos1 + 1);
			} else {
				lpath = "";
			}

			// Handshake: the protocol version as one byte followed by 0, then the path and the
			// document name, each followed by a zero terminator. Strings are MS932 with a one-byte
			// terminator, except for versions 2 and 3, which use UTF-16BE with a two-byte
			// terminator.
			if (printer.length() != 0 && port != -1) {
				fPASocket = new Socket(printer, port);
				fOut = getSpoolerOutputStream(fPASocket.getOutputStream());

				String encoding;
				byte[] terminator;
				switch (fPAProtocolVersion) {
				case 2:
				case 3:
					encoding = "UTF-16BE";
					terminator = new byte[] { (byte) 0, (byte) 0 }; //Unicodeのターミネイタ(NULL)
					break;
				case 1:
				default:
					encoding = "MS932";
					terminator = new byte[] { (byte) 0 }; //ターミネイタ(NULL)
					break;
				}

				//プロトコルバージョンを転送
				int protocolVersion = fPAProtocolVersion;
				fOut.write(protocolVersion);
				fOut.write(0);

				//プリンタ名を転送
				if (fPAPreview > -1) {
					// For example, preview level 2 turns path "LP1" into "LP1,2".
					lpath += String.format(",%d", fPAPreview);	// for preview
				}
				byte fields[] = lpath.getBytes(encoding);
				fOut.write(fields, 0, fields.length);
				fOut.write(terminator); //ターミネイタ(NULL)を転送

				//docNameを転送
				fields = fDocName.getBytes(encoding);
				fOut.write(fields, 0, fields.length);
				fOut.write(terminator); //ターミネイタ(NULL)を転送
				fOut.flush();
			} else {
				throw new IOException("Invalid PA printer: " + fPAPrinter);
			}
			break;

		case VANISH: //スプールファイル処理なし
			fOut = new DataDisposer();
			break;

		case STREAM: //ストリームに直接転送
			// The caller's stream is used unbuffered, and closeStream never closes it.
			fOut = fSpoolOut;
			break;
		}
		return fOut;
	}

	/**
	 * Returns the work file for the current mode, creating it at most once per document. Spooler
	 * and LPR modes always use a ".spl" temporary file in the system temporary directory, whatever
	 * fFileExt says.
	 */
	public File createSpoolFile() throws IOException {
		String spoolfileName = "svf";
		switch (fOutput) {
		case PRINT_SPOOLER: //プリントスプーラ
		case LPR:
			if (!fFileCreated) {
				fWorkFile = createSpoolFile(spoolfileName, ".spl",
						TemporaryFile.getTempDir());
				fFileCreated = true;
			}
			break;
		case PRINT_ASSISTANT: //プリントアシスタント
			break;
		case STREAM: //クライアント端末相当
			break;
		case VANISH: //スプールファイル処理なし
			fWorkFile = new File("");
			break;
		case WEB_CLIENT: //Webクライアント
		case FILE: //クライアント端末
			if (fSpoolFile == null) {
				if (!fFileCreated && fWorkFile == null) {
					String ext;
					// Normalises the extension: "pdf" becomes ".pdf", ".pdf" is kept as is, and an
					// empty value adds none.
					if (fFileExt.length() == 0) {
						ext = "";
					} else if (fFileExt.charAt(0) == '.') {
						ext = fFileExt;
					} else {
						ext = "." + fFileExt;
					}
					fWorkFile = createSpoolFile(spoolfileName, ext, fSpoolDir);
					fFileCreated = true;
				}
			} else {
				if (!fFileCreated) {
					fWorkFile = createSpoolFile(fSpoolFile);
					fFileCreated = true;
				}
			}
			break;
		}
		return fWorkFile;

	}

	private File createSpoolFile(String prefix, String suffix, File parentDir)
			throws IOException {
		return TemporaryFile.createTempFile(prefix, suffix, parentDir);
	}

	/**
	 * In overwrite mode the file is truncated by opening and closing it. Otherwise the given name
	 * is used only if it can be newly created; if not, timestamped names are tried until one can
	 * be. The loop covers two attempts within the same millisecond, which produce the same name.
	 */
	private File createSpoolFile(File file) throws IOException {
		File hFile = null;
		if (fOverwriteFile) {
			new FileOutputStream(file).close();
			hFile = file;
		} else {
			synchronized (timestampedFileLock) {
				hFile = file;
				if (!checkAndCreate(hFile)) {
					do {
						hFile = generateTimestampedFile(file);
					} while (!checkAndCreate(hFile));
				}
			}
		}
		return hFile;
	}

	/**
	 * Inserts the current time before the last dot, so "report.pdf" becomes
	 * "report_yyyyMMddHHmmssSSS.pdf"; a name with no dot gets the stamp appended.
	 */
	private static File generateTimestampedFile(File file) {
		String timestamp = new SimpleDateFormat("_yyyyMMddHHmmssSSS")
				.format(new Date());
		String fileParent = file.getParent();
		String fileName = file.getName();
		String basename, ext;
		int pos = fileName.lastIndexOf('.');
		if (pos >= 0) {
			basename = fileName.substring(0, pos);
			ext = fileName.substring(pos);
			fileName = basename + timestamp + ext;
		} else {
			basename = fileName;
			ext = "";
			fileName = basename + timestamp;
		}
		return new File(fileParent, fileName);
	}

	/**
	 * False when the file already exists or createNewFile finds it was created in the meantime.
	 */
	private static boolean checkAndCreate(File file) throws IOException {
		boolean ret = false;
		if (!file.exists()) {
			ret = file.createNewFile();
		}
		return ret;
	}

	private void closeStream() {
		// Flushes first so buffered bytes reach the underlying stream before it is closed.
		flush();
		switch (fOutput) {
		case PRINT_SPOOLER:
		case FILE:
		case PRINT_ASSISTANT:
		case WEB_CLIENT:
		case LPR:
			try {
				if (fOut != null) {
					if (fOutput == WEB_CLIENT && fDeflaterOut != null) {
						fDeflaterOut.finish();
					}
					fOut.close();
				}
			} catch (IOException e) {
				// A close error is recorded only if no earlier error is stored, so the first cause
				// is kept.
				if (fException == null) {
					fException = e;
				}
				fAborted = true;
			}
			break;
		}

		// A discarding sink is kept so that an aborted document keeps dropping data until endDoc.
		// Any other sink returns to the placeholder, so the next write reopens.
		if (!(fOut instanceof DataDisposer)) {
			fOut = new StreamLauncher();
		}
		fDeflaterOut = null;
	}

	/**
	 * Before the first write, returns the configured spool path instead of the not-yet-created
	 * work file.
	 */
	public File getSpoolFile() {
		if (fWorkFile == null && fSpoolFile != null) {
			return fSpoolFile;
		} else {
			return fWorkFile;
		}
	}

	public void setDocName(String str) {
		if (!fDocNameInitialized) {
			fDocNameInitialized = true;
			fDocName = str;
		}
	}

	/**
	 * Sets the name unconditionally; init decides whether later one-argument calls are ignored.
	 */
	public void setDocName(String str, boolean init) {
		fDocNameInitialized = init;
		fDocName = str;
	}

	public String getDocName() {
		String docName = fDocName;
		// A null or empty name falls back to a fixed default title.
		if (docName == null || docName.length() == 0) {
			docName = "Super Visual Formade Print";
		}
		return docName;
	}

	public void setUserName(String userName) {
		fUserName = userName;
	}

	public String getUserName() {
		String userName = fUserName;
		if (userName == null || userName.length() == 0) {
			// Falls back to the JVM's user.name property.
			userName = System.getProperty("user.name");
		}
		return userName;
	}

	public long getSpoolFileSize() {
		return fFileSize;
	}

	public long getNumberOfBytesWritten() {
		return fNumberOfBytesWritten;
	}

	public void setException(Exception ex) {
		fException = ex;
	}

	public Exception getException() {
		return fException;
	}

	/**
	 * Setting true closes the current sink, keeps the first stored error, and discards all further
	 * data. Setting false only clears the flag.
	 */
	public void setAborted(boolean b) {
		fAborted = b;
		if (fAborted) {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException ex) {
					if (fException == null) {
						fException = ex;
					}
				}
			}
			fOut = new DataDisposer();
		}
	}

	public boolean isAborted() {
		return fAborted;
	}

	public int getManageNum() {
		return fManageNum;
	}

	private OutputStream getSpoolerOutputStream(OutputStream aOut) {
		// Socket streams get a 512-byte buffer; the file paths above pass 32768.
		return getSpoolerOutputStream(aOut, 512);
	}

	private OutputStream getSpoolerOutputStream(OutputStream aOut, int size) {
		OutputStream out = null;
		switch (fOutputStreamMode) {
		case 0: //同期あり
			out = new BufferedOutputStream(aOut, size);
			break;
		case 1: //同期なし
			out = new NoSyncBufferedOutputStream(aOut, size);
			break;
		}
		return out;
	}

	/**
	 * Swallows every write and flush; close is the no-op inherited from OutputStream.
	 */
	private static class DataDisposer extends OutputStream {
		DataDisposer() {
		}

		public void write(byte b) throws IOException {
		}

		public void write(int b) throws IOException {
		}

		public void write(byte[] b, int start, int length) throws IOException {
		}

		public void flush() throws IOException {
		}
	}

	/**
	 * Each write opens the real stream and replaces fOut with it, so only the first write after
	 * startDoc or closeStream passes through here.
	 */
	private class StreamLauncher extends OutputStream {
		StreamLauncher() {
		}

		public void write(byte b) throws IOException {
			fOut = openStream();
			fOut.write(b);
		}

		public void write(int b) throws IOException {
			fOut = openStream();
			fOut.write(b);
		}

		public void write(byte[] b, int start, int length) throws IOException {
			fOut = openStream();
			fOut.write(b, start, length);
		}

		public void flush() throws IOException {
		}
	}
}
