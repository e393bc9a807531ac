/*
 * Sends a spool file to a printer over one TCP connection: a header record, then the file in
 * buffer-sized chunks, then an 18-byte trailer unless the job is zipped, and, for protocol 3, a
 * wait for a one-byte reply. print(Job) stores the job and then calls print(File), which reads
 * that job from its first line, so the job must be set first. The Relay hands itself to SocketLib
 * as its CheckCancel, and isCancel answers from the job's flag or from interruptRequest.
 */
package jp.co.cybelio.spooler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import jp.co.cybelio.util.Log.DebugLog;

/**
 *
 * ジョブをPrinterにリレーするクラスです。
 *<br>
 * CheckCancelインターフェースを実装しています。
 * <br>
 *
 */
public class Relay implements CheckCancel {
	/**
	 * このクラスのCVSのバージョンです。
	 */
	public final static String cvsid = "$Revision: 8.4 $";
	/**
	 * print 処理の中断指示の有無です。
	 */
	boolean interruptRequest = false;
	/**
	 * 処理対象の Job です。
	 * print(Job) で設定されます。
	 */
	Job job = null;
	/**
	 * Printer 情報です。
	 * コンストラクタで引き渡されます。
	 */
	private Printer printer = null;
	/**
	 * ログ表示用の文字列です。
	 */
	private String docInfo = "unknown";

	/**
	 * デフォルト・コンストラクタです。
	 * 他クラスからの インスタンス作成は禁止しています。
	 */
	private Relay() {
	}

	/**
	 * コンストラクタです。
	 * @param printer  Printer クラスのオブジェクト
	 */
	protected Relay(Printer printer) {
		this();
		this.printer = printer;
	}
	
	/**
	 * While a job is set, only the job's cancel flag counts; interruptRequest is consulted only
	 * when job is null.
	 */
	public boolean isCancel() {
		if (job != null) {
			return job.isCancel();
		}
		return interruptRequest;
	}

	
	/* (非 Javadoc)
	 * @see jp.co.cybelio.spooler.CheckCancel#cancel()
	 */
	public void cancel() {
		interruptRequest = true;
	}
	
	/**
	 * ジョブのリレー操作を実行します。
	 * 処理が中断された場合は例外を発行します。
	 * @param printFile  リレーするファイル 
	 * @throws FileNotFoundException printFile が見つからない場合に発生します。
	 * @throws InterruptedException  処理の中断指示があった場合に発生します。
	 */
	public void print(File printFile) throws FileNotFoundException,
											 InterruptedException,
											 UnknownHostException,
											 IOException {
		/*
		 * jobNo を設定する
		 */
		docInfo = "No." + job.getJobNo()
					 + " " + printer.address
					 + ":" + printer.palitePort
					 + ":" + printer.queue;
		String logTop = "Relay[" + docInfo + "] : print : ";

		DebugLog dbglog = DebugLog.getInstance();
		/*
		 * 中断要求を無効にする
		 */
		interruptRequest = false;

		dbglog.println(logTop + "file=[" + printFile.getName() + "]",
					   			7,
					   			2);

		SocketLib sl = null;
		try {
			
			sl = new SocketLib(dbglog, docInfo, this);
			
			sl.connect(printer.address, printer.palitePort,
					printer.oneConnectionTimeoutSec,
					printer.retryIntervalSec, printer.connectionTimeoutSec);

			/*
			 * ファイルサイズを桁区切りで表示する
			 */
			DecimalFormat df = new DecimalFormat("#,###");
			// Grouped formatting for log lines only: 1234567 bytes prints as 1,234,567.
			String fileSize = df.format(printFile.length());
			long totalLength = 0;
			
			// One direct buffer carries the header, every file chunk and the trailer, so the
			// header and the 18-byte trailer must fit in printBuffSizeKB*1024 bytes or put throws
			// BufferOverflowException.
			ByteBuffer bbuff 
				= ByteBuffer.allocateDirect(1024 * printer.printBuffSizeKB);
			
			bbuff.clear();
			
			FileInputStream fis = null;
			FileChannel fc = null;
			try {

				String encoding = "UTF-16BE";
				byte[] nul = {0, 0};
				// Protocol 1 encodes strings as MS932 with one zero byte as terminator; any other
				// value uses UTF-16BE with two zero bytes.
				if (printer.paViaSpoolerProtocol == 1) {
					encoding = "MS932";
					nul = new byte[] {0};
				}

				// Header layout is protocol byte (low 8 bits), zipped flag 1 or 0, queue,
				// terminator, document name, terminator. For protocol 1, queue "Q1" and document
				// "a.txt" that is 1+1+2+1+5+1 = 11 bytes; under UTF-16BE it is 1+1+4+2+10+2 = 20.
				bbuff.put((byte)printer.paViaSpoolerProtocol);
				bbuff.put((byte)(job.isZipped()?1:0));
				bbuff.put(printer.queue.getBytes(encoding));
				bbuff.put(nul);
				bbuff.put(job.getDocumentName().getBytes(encoding));
				bbuff.put(nul);

				/*
				 * 制御レコード送信
				 */
				bbuff.flip();
				// flip limits the send to the bytes just written, and the clear after it readies
				// the buffer to be filled by file reads.
				sl.sendToPeer(bbuff,
						      printer.tcpSendTimeoutSec);
				bbuff.clear();

				fis = new FileInputStream(printFile);
				fc = fis.getChannel();
				
				/*
				 * ファイルを読み取り、ソケットに送信する。
				 */
				for (;;) {

					// Each read fills at most the whole cleared buffer; -1 at end of file, or a
					// zero count, ends the loop.
					int length = fc.read(bbuff);
					if (length <= 0) {
						break;
					}
					bbuff.flip();
					totalLength += length;
					/*
					 * Job にサイズを設定
					 */
					if (job != null) {
						// The running total is stored on the job before the chunk is sent, so it
						// already counts the bytes in flight.
						job.setSentSize(totalLength);
					}
					sl.sendToPeer(bbuff,
								  printer.tcpSendTimeoutSec);

					dbglog.println(logTop + "["
								   + df.format(totalLength)
								   + "/" + fileSize
								   + "] bytes written.",
								   7,
								   2);

					bbuff.clear();
				}

				dbglog.println(logTop + "data end.",
							   7,
							   2);

				/*
				 * 制御レコード(ENDマーク)の送信
				 * 圧縮されている場合は送信しない
				 */
				if (!job.isZipped()) {
					// The buffer was cleared after the last chunk, so the trailer starts at
					// position 0.
					byte[] endmark = { (byte) 0x7f, (byte) 0x7f, (byte) 0x7f,
							(byte) 0x7f, (byte) 0x7f,
							(byte) 0x45, (byte) 0x4e, (byte) 0x44,
							(byte) 0x5f, (byte) 0x4d, (byte) 0x41,
							(byte) 0x52, (byte) 0x4b,
							(byte) 0x7f, (byte) 0x7f, (byte) 0x7f,
							(byte) 0x7f, (byte) 0x7f
					};

					dbglog.println(logTop + "END Mark",
								   7,
								   2);

					bbuff.put(endmark);
					bbuff.flip();
					sl.sendToPeer(bbuff,
							      printer.tcpSendTimeoutSec);
				}
				/*
				 * ACK(true)を待つ
				 */
				if (printer.paViaSpoolerProtocol == 3) {

					dbglog.println(logTop + "result waiting...",
								   		7,
								   		2);

					// bbuff is replaced by the received one-byte buffer, read within
					// tcpLastReceiveTimeoutSec.
					bbuff = sl.recvFromPeer(1,
											printer.tcpLastReceiveTimeoutSec);
					// Zero means success; any other byte throws an IOException that the catch
					// below treats like a send failure: socket reset, then rethrow.
					if (bbuff.get(0) != 0) {
						dbglog.println(logTop + "NG received.",
									   		7,
									   		2);
						throw new IOException("ABEND from PAlite.");
					} else {
						dbglog.println(logTop + "OK received.",
										7,
										2);
					}

				}
				dbglog.println(logTop + "Normal exit",
					   			6,
					   			0);
			} catch (IOException e1) {
				// The socket is reset, and sl is nulled so the outer finally does not close it
				// again; a reset failure is only logged, so the original exception is rethrown.
				if (sl != null) {
					try {
						sl.reset(0);
					} catch (IOException e2) {
						dbglog.println(logTop + e2,
									   6,
									   0);
					} 
					sl = null;
				}
				dbglog.println(logTop + "Abnormal exit",
						   6,
						   0);
				throw e1;
			} finally {
				dbglog.println(logTop + "finally!",
				   				7,
				   				2);
				// Channel and stream close separately with errors only logged, so a close failure
				// never replaces the exception already propagating.
				if (fc != null) {
					try {
						fc.close();
					} catch (Exception e3) {
						dbglog.println(logTop + "fc.close()" + e3,
									   		7,
									   		2);
					}
					fc = null;
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e4) {
						dbglog.println(logTop + "fis.close()" + e4,
					   					7,
					   					2);
					}
					fis = null;
				}
			}
			
		} finally {
			dbglog.println(logTop + "finally! socketLib=[" + sl + "]",
					   7,
					   32);
			// Reached on success and on every failure; sl is still non-null only when the inner
			// catch did not reset it.
			if (sl != null) {
				try {
					sl.close();
				} catch (Exception e5) {
					dbglog.println(logTop + e5,
						   7,
						   32);
				}
				sl = null;
			}
		}
	}

	/**
	 * ジョブのリレー操作を実行します。
	 * 処理が中断された場合は例外を発行します。
	 * 中断されたか否かは、job が設定されていれば job.isCancel() の値に従い、
	 * 設定されていなければ local の変数に従います。
	 * 
	 * @param job  リレーする Job
	 * @throws FileNotFoundException job のスプールファイルが見つからない場合に発生します。
	 * @throws InterruptedException  処理の中断指示があった場合に発生します。
	 */
	protected void print(Job job) throws FileNotFoundException,
									  InterruptedException,
				   					  UnknownHostException,
				   					  IOException {
		// The job stays set after return, so later isCancel calls keep following the job's flag.
		this.job = job;
		print (job.getSpoolFile());
	}

}
