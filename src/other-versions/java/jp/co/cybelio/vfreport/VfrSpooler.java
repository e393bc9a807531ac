/*
 * Collects the bytes of one printed document and sends them to the destination picked by the
 * output mode: a temporary spool file handed to PrintSpooler, a file for Lpr, a named or temporary
 * file (compressed with Deflater for WEB_CLIENT), a socket to a print assistant after a text
 * header, or a stream supplied by the caller. Calls run startDoc, then write, endPage and
 * setFormFile, then endDoc or abortDoc. The output stream is opened lazily on the first write,
 * using the mode and settings current at that moment. IOExceptions from writing are not thrown;
 * they are stored in fException and set fAborted, which stops later writes. endDoc closes the
 * stream, then rethrows any stored failure or reports the abort, then clears that state for the
 * next document.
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

import jp.co.cybelio.PrintSpooler.Lpr;
import jp.co.cybelio.PrintSpooler.PrintSpooler;
import jp.co.cybelio.io.DeflaterOutputStream0;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;

/**
 * VfrSpooler
 * 
 */
public class VfrSpooler
{
	// バージョン
	public static final String cvsid = "$Revision: 5.1 $";

	// 出力モード
	public static final int PRINT_SPOOLER = 1;
	public static final int FILE = 2;
	public static final int WEB_CLIENT = 3;
	public static final int PRINT_ASSISTANT = 4;
	public static final int STREAM = 5;
	public static final int LPR = 100;
	
	/**
	 * Printer name passed to PrintSpooler through SpoolInfo in endDoc.
	 */
	private String fPrinter;
	private FileProperties fProps;

	/**
	 * Chooses the branch taken in openStream, createSpoolFile, closeStream and endDoc; once
	 * fixOutput has run, setOutput can no longer change it.
	 */
	private int fOutput;
	private File fSpoolDir;
	/**
	 * Fixed output file for FILE and WEB_CLIENT; when null, a temporary file is created in
	 * fSpoolDir instead.
	 */
	private File fSpoolFile;
	private String fFileExt;
	/**
	 * File actually written for this document; it stays set after endDoc so getSpoolFile can
	 * report it, and only startDoc clears it.
	 */
	private File fWorkFile;
	/**
	 * Null until the first write opens it; closeStream sets it back to null.
	 */
	private OutputStream fOut;
	private Exception fException;
	/**
	 * While true, write and flush do nothing; endDoc turns it into an InterruptedException and
	 * then clears it.
	 */
	private boolean fAborted;
	private String fDocName;
	private int fPageCnt;
	/**
	 * Distinct form files for this document, in the order they were first registered; reset
	 * empties it.
	 */
	private Vector fFormFiles;

	// 印刷BOXを使用する場合
	private PrintSpooler fSpooler;

	/**
	 * Non-null only while endDoc is printing through LPR, so that abortDoc can cancel that job.
	 */
	private Lpr fLpr;

	/**
	 * Print assistant target in the form host:port:user, parsed in openStream.
	 */
	private String fPAPrinter;
	private Socket fPASocket;
	/**
	 * Value 2 selects UTF-16BE with a two-byte zero separator for the header strings; any other
	 * value selects MS932 with a one-byte separator.
	 */
	private int fPAProtocolVersion;
	private long fFileSize;
	/**
	 * Counts bytes handed to write before any compression, so for WEB_CLIENT it can differ from
	 * fFileSize, which endDoc takes from the file's length.
	 */
	private long fNumberOfBytesWritten;
	
	/**
	 * VfrSpoolerの作成
	 */
	public VfrSpooler()
	{
		this("", new FileProperties());
	}

	/**
	 * VfrSpoolerの作成
	 */
	public VfrSpooler(final String printer, final FileProperties props)
	{
		fPrinter = printer;
		fProps = props;

		fOutput =
			props.getProperty( "Spool.Method", PRINT_SPOOLER );
		String s = props.getProperty( "Spool.Directory", "" );
		fSpoolDir = new File( s );
		// Falls back to the temporary directory when the configured path is missing or is not a
		// directory, including the empty default.
		if ( !fSpoolDir.exists() || !fSpoolDir.isDirectory() )
		{
			// スプールディレクトリが存在しない場合はテンポラリディレクトリを使用する
			fSpoolDir = TemporaryFile.getTempDir();
		}
		// The "failure" default only signals that this key is absent; in that case the alternative
		// key is read, with ".spl" as its default.
		fFileExt = props.getProperty("Spool.DefaultExtension", "failure");
		if (fFileExt.equals("failure"))
		{
			fFileExt =
				props.getProperty( "Spool.DefaultExtention", ".spl" );
		}

		fWorkFile = null;
		fOut = null;
		fException = null;
		fAborted = false;
		fDocName = "";
		fPageCnt = 0;
		fFormFiles = new Vector();

		if (fOutput == PRINT_SPOOLER)
		{
			// "Spooler.Port"がホスト名:ポート番号:ユーザ名の形式で指定されたら印刷アシスタントに出力
			String paPrt = props.getProperty( "Spooler.Port", "" );
			// Counts colons in the port setting: "h:9100:usr" has two and switches to
			// PRINT_ASSISTANT, while "h:queue" has one and stays PRINT_SPOOLER.
			int cnt = 0, pos = 0;
			while ((pos = paPrt.indexOf(':', pos))
				   >= 0)
			{
				cnt++;
				pos++;
			}
			if (cnt >= 2)
			{
				setPAPrinter(paPrt);
				// fixOutput, not setOutput, so that a later setOutput call cannot undo the print
				// assistant choice.
				fixOutput(PRINT_ASSISTANT);
			}
		}
		fPAProtocolVersion =
			props.getProperty( "Spool.PAProtocolVersion", 1 );

	} // VfrSpooler

	/**
	 * 出力モードの設定
	 * 
	 * @param output
	 *            出力モード
	 */
	public void setOutput(final int output)
	{
		// すでに固定されている場合は設定できない
		if (!fFixOutput)
		{
			// Ignored once fixOutput has run.
			fOutput = output;
		}
	} // setOutput

	/**
	 * 出力モードの取得
	 * 
	 * @return 出力モード
	 */
	public int getOutput()
	{
		return fOutput;
	} // getOutput

	/**
	 * 出力モードの設定を固定。
	 *
	 * @param output
	 *            出力モード
	 */
	public void fixOutput(final int output)
	{
		fFixOutput = true;
		fOutput = output;
	} // fixOutput

	/**
	 * スプールファイル名の設定
	 * 
	 * @param file
	 *            スプールファイル名
	 */
	public void setSpoolFile(final File file)
	{
		// Must be set before the first write, because createSpoolFile reads it only when the
		// stream is opened.
		fSpoolFile = file;
	} // setSpoolFile

	/**
	 * スプールファイルの拡張子
	 * 
	 * @param fileExt
	 *            拡張子
	 */
	public void setSpoolFileExt(final String fileExt)
	{
		fFileExt = fileExt;
	}

	/**
	 * 印刷アシスタントの出力先
	 * 
	 * @param ppr
	 *            印刷アシスタントのパラメータ(ホスト名:ポート番号:ユーザ名)
	 */
	public void setPAPrinter(final String ppr)
	{
		fPAPrinter = ppr;
	}

	/**
	 * スプールストリームの設定
	 * 
	 * @param stream
	 *            スプールストリーム
	 */
	public void setSpoolStream(final OutputStream stream)
	{
		// Used only in STREAM mode; closeStream never closes it, so the caller keeps ownership.
		fSpoolOut = stream;
	}

	private OutputStream fSpoolOut;
	private boolean fFileCreated = false;
	private boolean fOverwriteFile = true;
	private int fCompressMode = 1;
	private boolean fFixOutput = false;

	/**
	 * ファイル出力モードの場合に同一ファイル名だった場合、上書きかタイムスタンプを付加するかどうかを設定する。
	 * @param bool
	 *            上書きする場合はtrue
	 */
	public void setOverwriteFile(boolean bool)
	{
		fOverwriteFile = bool;
	}
	/**
	 * WebClientの圧縮モードの設定。
	 * 
	 * @param mode
	 *            圧縮モード(1の場合は圧縮ストリームをバッファリングする)
	 */
	public void setCompressMode(final int mode)
	{
		fCompressMode = mode;
	}
	/**
	 * リセット、内部的なリセットのみを行う。
	 */
	public void reset()
	{
		// Leaves fAborted, fWorkFile and any open stream unchanged.
		fPageCnt = 0;
		fException = null;
		fFormFiles.removeAllElements();
	}

	/**
	 * 始末、現在のところresetと実際に同じ。
	 * <br>次回のstartDoc()が実施される前の
	 * 状態と同様にするメソッドとして利用。
	 */
	public void close()
	{
		this.reset();
	}

	/**
	 * データを１バイト単位で出力します。
	 * 
	 * @param b
	 *            出力データ
	 */
	public void write(byte b)
	{
		if (!fAborted)
		{
			try
			{
				if (fOut == null)
				{
					// The stream opens here, so settings that openStream reads, such as the
					// document name sent in the print assistant header, must be set before the
					// first write.
					fOut = openStream();
				}
				fOut.write(b);
				fNumberOfBytesWritten += 1L;
			}
			catch (IOException ex)
			{
				// キャッチした例外は後で参照できるようにしておく
				fException = ex;
				// From here on every write and flush is skipped until endDoc clears the flag.
				fAborted = true;
			}
		}
	} // write

	/**
	 * データを指定のバイト数分出力します。
	 * 
	 * @param b
	 *            出力データ(byte配列)
	 * @param off
	 *            出力開始位置
	 * @param len
	 *            出力データ長
	 */
	public void write(byte[] b, int off, int len)
	{
		if (!fAborted)
		{
			try
			{
				if (fOut == null)
				{
					fOut = openStream();
				}
				
				fOut.write(b, off, len);
				// Adds len exactly as given, without checking it against the array.
				fNumberOfBytesWritten += len;
			}
			catch (IOException ex)
			{
				// キャッチした例外は後で参照できるようにしておく
				fException = ex;
				fAborted = true;
			}
		}
	} // write

	/**
	 * コンテントのフラシュ
	 */
	public void flush()
	{
		if (!fAborted)
		{
			try
			{
				if (fOut != null)
				{
					fOut.flush();
				}
			}
			catch (IOException ex)
			{
				fException = ex;
				fAborted = true;
			}
		}
	} // flush

	/**
	 * ドキュメントの中断
	 */
	public void abortDoc()
	{
		// fSpooler is set only while endDoc is handing off to PrintSpooler, so this branch runs in
		// every other case.
		if (fSpooler == null)
		{
			if (fLpr != null)
			{
				// An LPR job in progress is cancelled; the work file is left for endDoc's finally
				// block to delete.
				fLpr.cancel();
			}
			else
			{
				closeStream();
				if (fWorkFile != null && fWorkFile.exists())
				{
					// Deletes whatever file was being written, including a fixed FILE output file.
					fWorkFile.delete();
				}
				if (fOutput == PRINT_ASSISTANT && fPASocket != null)
				{
					try
					{
						fPASocket.close();
					}
					catch (IOException e)
					{
					}
					finally
					{
						fPASocket = null;
					}
				}
			}
		}
		// Set on every path, so the following endDoc throws InterruptedException unless an earlier
		// exception is already stored.
		fAborted = true;
	} // abortDoc

	/**
	 * ドキュメントの開始
	 */
	public void startDoc()
	{
		// fAborted is not cleared here; endDoc is where it is cleared.
		reset();
		fFileSize = 0;
		fNumberOfBytesWritten=0;
		fWorkFile = null;
		// Clearing fFileCreated lets createSpoolFile make a new work file for this document.
		fFileCreated = false;
	} // startDoc

	/**
	 * ドキュメントの終了
	 * 
	 * @exception Exception
	 */
	public void endDoc() throws Exception
	{
		// 印刷アシスタントの場合は0x7fで囲んだ"END_MARK"を送信する
		if (fOutput == PRINT_ASSISTANT)
		{
			byte[] b = {(byte) 0x7f,(byte) 0x7f,(byte) 0x7f,(byte) 0x7f,(byte) 0x7f,(byte) 'E',(byte) 'N',(byte) 'D',(byte) '_',(byte) 'M',(byte) 'A',(byte) 'R',(byte) 'K',(byte) 0x7f,(byte) 0x7f,(byte) 0x7f,(byte) 0x7f,(byte) 0x7f};

			// Goes through write, so the mark is skipped once the document is aborted, and the
			// socket is opened here if nothing was written yet.
			write(b, 0, b.length);
		}

		// Closing comes before the checks, so an error raised while closing is also thrown below.
		closeStream();
		try
		{
			switch (fOutput)
			{
				case PRINT_SPOOLER : // 印刷BOX
					try
					{
						// A stored exception takes priority over the abort flag; a document with
						// no output file is silently skipped.
						if (fException != null)
						{
							// 途中で例外が発生していたら
							throw fException;
						}
						else if (fAborted)
						{
							// 処理が中断されていたら
							throw new InterruptedException("document was aborted");
						}
						else if (fWorkFile == null || !fWorkFile.exists())
						{
							// スプールファイルが存在しなかったら何もしない
							break;
						}
						else
						{
							fFileSize = fWorkFile.length();
						}
						
						try
						{
							String pname = fPrinter;
							String pdl = fProps.getProperty("PDL", "");

							// 印刷BOXへ出力
							SpoolInfo i = new SpoolInfo();
							i.setPrinterName(pname);
							i.setPrinterLanguage(pdl);
							i.setSpoolFile(fWorkFile);
							i.setDocumentName(getDocName());
							// Copies the Vector into the File array that SpoolInfo expects.
							File[] f = new File[fFormFiles.size()];
							fFormFiles.copyInto(f);
							i.setFormName(f);
							i.setPageCount(fPageCnt);
							fSpooler = new PrintSpooler();
							fSpooler.addFile(i);
						}
						finally
						{
							fSpooler = null;
						}
					}
					finally
					{
						if (fWorkFile != null && fWorkFile.exists())
						{
							// エラーが発生してもテンポラリファイルは削除する
							fWorkFile.delete();
						}
					}
					break;

				case FILE : // ファイル
				case WEB_CLIENT : // Webプリントクライアント
					try
					{
						if (fException != null)
						{
							// 途中で例外が発生していたら
							throw fException;
						}
						else if (fAborted)
						{
							// 処理が中断されていたら
							throw new InterruptedException("document was aborted");
						}
						else if (fWorkFile == null || !fWorkFile.exists())
						{
							// スプールファイルが存在しなかったら何もしない
							break;
						}
						else
						{
							fFileSize = fWorkFile.length();
						}
					}
					catch (Exception e)
					{
						// On success the file is kept for the caller; it is removed only when one
						// of the checks above fails.
						if (fWorkFile != null && fWorkFile.exists())
						{
							// エラーが発生した場合のみ(途中で終了した場合)スプールファイルを削除
							fWorkFile.delete();
						}
						throw e;
					}
					break;
					
				case LPR : // OSのLPR
					try
					{
						if (fException != null)
						{
							// 途中で例外が発生していたら
							throw fException;
						}
						else if (fAborted)
						{
							// 処理が中断されていたら
							throw new InterruptedException("document was aborted");
						}
						else if (fWorkFile == null || !fWorkFile.exists())
						{
							// スプールファイルが存在しなかったら何もしない
							break;
						}
						else
						{
							fFileSize = fWorkFile.length();
						}
						
						try
						{
							String lprPort = fProps.getProperty("Spooler.Port", "");
							String lprPortRange = fProps.getProperty("Spooler.LprPortRange", "");
							
							int pos = lprPort.indexOf(':');
							// Splits at the first colon: "lp1:raw" gives host "lp1" and queue
							// "raw", while "lp1" alone gives an empty queue.
							String host = pos >= 0 ? lprPort.substring(0, pos) : lprPort;
							String queue = pos >= 0 ? lprPort.substring(pos + 1) : "";
							
							fLpr = new Lpr(host, queue);
							if (lprPortRange.length() > 0)
							{
								try
								{
									// For example "721-731" sets ports 721 to 731; a range with no
									// dash or a non-numeric bound is skipped and the Lpr default
									// is kept.
									int rangePos = lprPortRange.indexOf('-');
									if (rangePos >= 0)
									{
										int portFrom = Integer.parseInt(lprPortRange.substring(0, rangePos));
										int portTo = Integer.parseInt(lprPortRange.substring(rangePos + 1));
										fLpr.setPortRange(portFrom, portTo);
									}
								}
								catch (NumberFormatException e)
								{
								}
							}
							
							fLpr.print(fWorkFile);
						}
						finally
						{
							fLpr = null;
						}
					}
					finally
					{
						if (fWorkFile != null && fWorkFile.exists())
						{
							// エラーが発生してもテンポラリファイルは削除する
							fWorkFile.delete();
						}
					}
					break;

				case PRINT_ASSISTANT :
					try
					{
						if (fException != null)
						{
							throw fException;
						}
						else if (fAborted)
						{
							throw new InterruptedException("document was aborted");
						}
					}
					finally
					{
						// The socket is closed whether or not an error is thrown.
						if (fPASocket != null)
						{
							// PAにデータを送信し終わったのでソケットを閉じる
							try
							{
								fPASocket.close();
							}
							catch (IOException ioe)
							{
							}
							finally
							{
								fPASocket = null;
							}
						}
					}
					break;

				// The caller's stream is only checked here, never closed.
				case STREAM :
					if (fException != null)
					{
						throw fException;
					}
					else if (fAborted)
					{
						throw new InterruptedException("document was aborted");
					}
					break;

				default :
					// 何もしない
					break;
			}
		}
		finally
		{
			// Runs even when an exception propagates, so the next document starts with no page
			// count, forms, stored exception or abort flag.
			reset();
			fAborted = false;
		}
	} // endDoc

	/**
	 * フォームファイル名の登録
	 * 
	 * @param file
	 *            フォームファイル
	 */
	public void setFormFile(File file)
	{
		// Duplicates are detected with File.equals, so each file is added once, at its first
		// position.
		int cnt = fFormFiles.size();

		int i = 0;
		for (i = 0; i < cnt; i++)
		{
			File f = (File) fFormFiles.elementAt(i);
			if (f.equals(file))
			{
				break;
			}
		}
		if (i >= cnt)
		{
			// まだ登録されていなかったので今回のを追加
			fFormFiles.addElement(file);
		}
	} // setFormFile

	/**
	 * ページの終了
	 */
	public void endPage()
	{
		// Flushes at each page boundary; the count becomes the page count given to PrintSpooler.
		flush();
		fPageCnt++;
	} // endPage

	private OutputStream openStream() throws IOException
	{
		switch (fOutput)
		{
			case FILE : // ファイル
			case WEB_CLIENT : // Webプリントクライアント
			case PRINT_SPOOLER : // 印刷BOX
			case LPR : // OSのLPR
				// Within one document this returns the file that was already created rather than
				// making a new one.
				fWorkFile = createSpoolFile();
				fOut = new BufferedOutputStream(
						new FileOutputStream(fWorkFile),32768);
				if(fOutput == WEB_CLIENT)
				{
					// The deflater wraps the buffered file stream, and mode 1 adds a second 32 KB
					// buffer in front of it; fDeflaterOut is kept so closeStream can call finish
					// on it.
					fDeflaterOut = new DeflaterOutputStream0(
								this.fOut, new Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION));
					if(this.fCompressMode == 1)
					{
						this.fOut = new BufferedOutputStream(fDeflaterOut,32768);
					}
					else
					{
						this.fOut = fDeflaterOut;
					}
				}
				// スプールファイルを作成して、ストリームをオープン
				break;

			case PRINT_ASSISTANT : // 印刷アシスタント
				// PAへ接続
				String host = null;
				// Examples: "pa:9100:usr" gives port 9100 and user usr; "pa::usr" gives 44201;
				// "pa:9100" gives an empty user; "pa" or a non-numeric port leaves port at -1,
				// which leads to the IOException below.
				int pos1 = fPAPrinter.indexOf(':');
				if( pos1>=0 ) {
					host = fPAPrinter.substring(0,pos1);
				} else {
					host = this.fPAPrinter;
				}
				int port = -1;
				String user = null;
				int pos2;
				if( pos1>=0 ) {
					pos2 = fPAPrinter.indexOf(':',pos1+1);
					try {
					if (pos2 == pos1+1)
					{
						port = 44201;
					}
					else if(pos2>pos1+1)
					{
						port = Integer.parseInt(fPAPrinter.substring(pos1+1,pos2));
					} else {
						port = Integer.parseInt(fPAPrinter.substring(pos1+1));
					}
					} catch(NumberFormatException nfe) {
					}
				} else {
					pos2 = -1;
				}
				if(pos2>=0) {
					user = fPAPrinter.substring(pos2+1);
				} else {
					user = "";
				}
				if ((host.length() != 0) && (port != -1))
				{
					fPASocket = new Socket(host, port);
					fOut = new BufferedOutputStream(fPASocket.getOutputStream());

					String encode = "";
					byte[] sep = null;
					if (fPAProtocolVersion == 2)
					{
						encode = "UTF-16BE";
						sep = new byte[2];
						sep[0] = (byte) 0;
						sep[1] = (byte) 0;
					}
					else
					{
						encode = "MS932";
						sep = new byte[1];
						sep[0] = (byte) 0;
					}

					// ヘッダを送信
					// プロトコルバージョン、文字コード
					fOut.write( (int) fPAProtocolVersion);
					fOut.write( (int) 0);
					// ユーザ
					byte[] b = user.getBytes(encode);
					fOut.write(b, 0, b.length);
					fOut.write(sep);

					// ドキュメント名
					b = fDocName.getBytes(encode);
					fOut.write(b, 0, b.length);
					fOut.write(sep);

					// Pushes the header out on its own before any document data.
					fOut.flush();
				}
				else
				{
					throw new IOException("Invalid PA printer: " + fPAPrinter);
				}
				break;

			case STREAM :
				fOut = fSpoolOut;
				break;

			default :
				break;
		}

		return fOut;
	} // openStream
	
	public File createSpoolFile() throws IOException{
		switch (fOutput)
		{
			case PRINT_SPOOLER : // 印刷BOX
			case LPR : // OSのLPR
				// テンポラリディレクトリにスプールファイルを作成
				if(!fFileCreated)
				{
					// PRINT_SPOOLER and LPR always use the temporary directory with ".spl",
					// ignoring fSpoolDir and fFileExt.
					fWorkFile = createSpoolFile("svf", ".spl", TemporaryFile.getTempDir());
					fFileCreated = true;
				}
				break;
			case FILE : // ファイル
			case WEB_CLIENT : // Webプリントクライアント
				if(fFileCreated)break;
				// スプールファイルを作成する場合
				if(fSpoolFile == null)
				{
					// Also skips creation when fWorkFile is already set.
					if(fFileCreated || fWorkFile != null)break;
					// テンポラリファイル
					String tmpExt = "";
					if(fFileExt.length() == 0)
					{
						tmpExt = "";;
					}
					else if (fFileExt.charAt(0) == '.')
					{
						tmpExt = fFileExt;
					}
					else
					{
						// Normalizes the extension: "pdf" becomes ".pdf", ".pdf" is unchanged and
						// "" adds none.
						tmpExt = "." + fFileExt;
					}
					fWorkFile = createSpoolFile("svf", tmpExt, fSpoolDir);
					fFileCreated= true;
				}
				else
				{
					// 固定のファイル名を使用する場合
					if(!fFileCreated)
					{
						fWorkFile = this.createSpoolFile(fSpoolFile);
						fFileCreated=true;
					}
				}
				break;
			case PRINT_ASSISTANT : // 印刷アシスタント
			case STREAM :
			default :
				break;
		}
		return fWorkFile;
	}
	private File createSpoolFile(final String prefix, final String suffix, final File dir) 
			throws IOException
	{
		return TemporaryFile.createTempFile(prefix, suffix, dir);
	}
	
	/**
	 * タイムスタンプ付きファイル作成時の排他ロック。
	 */
	private static final Object timestampedFileLock = new Object();
	/**
	 * スプールファイルを作成します。<br> fOverwriteFileがtrueの場合、常に同じファイルです。
	 * 
	 * falseの場合、同じファイルが既に存在する場合新たな名前のファイルを生成します。
	 * 
	 * @return スプールファイルのFileオブジェクト
	 * @throws IOException
	 *             ファイル新規作成時のエラー
	 */
	private File createSpoolFile(final File orig) throws IOException
	{
		File f = null;
		if (this.fOverwriteFile)
		{
			// Creates the file, or truncates an existing one, so any earlier content is gone
			// before writing starts.
			new FileOutputStream(orig).close();
			f = orig;
		}
		else
		{
			// The lock is static, so instances in the same JVM take turns picking a free
			// timestamped name; createNewFile is what claims the name.
			synchronized (timestampedFileLock)
			{
				f = orig;
				if (!checkAndCreate(f))
				{
					while (true)
					{
						// Retries with a fresh millisecond timestamp until a name is claimed.
						f = generateTimestampedFile(orig);
						if (checkAndCreate(f))
						{
							break;
						}
					}
				}
			}
		}
		return f;
	}
	/**
	 * 元のファイル名の拡張子の前にタイムスタンプを付加したファイルを作成します。
	 * 
	 * @param orig
	 *            元のファイル記述
	 * @return タイムスタンプ付きファイル名記述ファイル
	 */
	private static File generateTimestampedFile(final File orig)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("_yyyyMMddHHmmssSSS");
		String timestamp = formatter.format(new Date());
		String parent = orig.getParent();
		String name = orig.getName();
		int dotPosition = name.lastIndexOf('.');
		if (dotPosition >= 0)
		{
			// Inserts before the last dot: "a.b.txt" becomes "a.b_yyyyMMddHHmmssSSS.txt", and a
			// name without a dot gets the stamp at the end.
			name = name.substring(0, dotPosition) + timestamp + name.substring(dotPosition);
		}
		else
		{
			name = name + timestamp;
		}	
		return new File(parent, name);
	}

	/**
	 * ファイルを新規作成します。既に存在する場合、新規作成は行いません。
	 * @param f
	 * @return ファイルを新規作成した場合はtrue
	 * @throws IOException IO関連例外
	 */
	private static boolean checkAndCreate(final File f) throws IOException
	{
		boolean fileCreated = false;
		if (!f.exists())
		{
			// Returns false if the file exists, or if createNewFile finds it already created.
			fileCreated = f.createNewFile();
		}
		return fileCreated;
	}

	/**
	 * 参照していたストリームをクローズ
	 */
	private void closeStream()
	{
		flush();

		// STREAM and unknown modes are not closed here, only detached below.
		switch (fOutput)
		{
			case FILE : // ファイル
			case WEB_CLIENT : // Webプリントクライアント
			case PRINT_SPOOLER : // 印刷BOX
			case PRINT_ASSISTANT : // 印刷アシスタント
			case LPR : // OSのLPR
				if (fOut != null)
				{
					try
					{
						if(fOutput == WEB_CLIENT)
						{
							// finish writes the remaining compressed data before the underlying
							// file is closed.
							this.fDeflaterOut.finish();
						}
						fOut.close();
					}
					catch (IOException ignoreExp)
					{
						// クローズで例外は外へ投げない
						if (fException == null)
						{
							// Keeps the first failure rather than the closing error.
							fException = ignoreExp;
						}
						fAborted = true;
					}
					finally
					{
					}
				}
				break;

			default :
				break;
		}
		// Cleared on every path, so a later write opens a fresh stream.
		fOut = null;
		fDeflaterOut = null;
	} // closeStream
	private DeflaterOutputStream0 fDeflaterOut;
	/**
	 * どこの作業ファイルが使用されているかを呼び出し元に通知。<br>
	 * ストリーム出力などの場合はnull。
	 * @return 作業ファイル
	 */
	public File getSpoolFile(){
		// Before the first write, reports the configured fixed file.
		if(fWorkFile == null && fSpoolFile != null)
		{
			return fSpoolFile;
		}
		return fWorkFile;
	}

	public void setDocName(String docName)
	{
		fDocName = docName;
	}
	public String getDocName()
	{
		// A null or empty name is replaced by a built-in default title.
		if(fDocName == null || fDocName.length()==0)
		{
			return "Super Visual Formade Print";
		}
		else
		{
			return fDocName;
		}
	}
	public long getSpoolFileSize()
	{
		return fFileSize;
	}
	public long getNumberOfBytesWritten()
	{
		return fNumberOfBytesWritten;
	}
	public void setException(Exception ex)
	{
		this.fException = ex;
	}
	public Exception getException()
	{
		return fException;
	}
	public void setAborted(boolean aborted)
	{
		this.fAborted = aborted;
	}
	public boolean isAborted()
	{
		return this.fAborted;
	}
}
