/*
 * Runs report functions through a native wrapper, one command at a time, reading each command
 * number and its arguments from a request buffer and writing the return code and any extra values
 * to a reply buffer. The public dispatch reads the command and may hold a lock shared by every
 * instance. The private dispatch then switches on the number. State kept between calls (the
 * temporary spool file, the transfer bit flags, the CSMD permission, the CSV settings and the
 * keep-alive interval) makes call order matter. VrInit resets the flags, form or query setup binds
 * the spool file, and VrQuit, VrEndDoc or VrSetPrinter send its contents back and empty it; close
 * releases the wrapper and deletes the file.
 */
package jp.co.cybelio.vfreport;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;

/**
 * SVF 全関数を Vrw0 経由で実行するクラス
 */
public class SvfrExecuter
{
	/** リビジョン */
	public static final String cvsid =
		"$Revision: 5.0 $";

	/** {@link #transmitSpoolFile(MemoryBuffer, OutputStream, File)} のファイル入出力バッファのサイズ */
	private static final int FILE_BUFFER_SIZE = 16384;

	/** ロックオブジェクト */
	private static final Object LOCK = new Object();

	/** SVF DLL への JNI 機能をラップしたクラス */
	private SvfWrapper report = new SvfWrapper();

	/** エラー伝播先のオブジェクト */
	private SvfrServer.Session session;

	/** スプール・ファイル・オブジェクト (= null: 未作成) */
	private File spool = null;

	/**
	 * スプール・モードのビット・フラグ -- 1 = クライアント側に保存, 2 = クライアント側ファイルパス指定,
	 * 4 = VrOutputQuery の結果を転送中
	 * (= 0: クライアントにスプールファイルを送らない)
	 */
	private int transfer = 1;

	/** CSMDコマンドの呼び出しに関する制限フラグ (= false: 現在は呼び出せない) */
	private boolean canSetCSMD = true;

	/** CSVファイルのレベル */
	private int csvLevel = 2;
	/** CSVファイルのモード */
	private int csvMode = 1;

	/** キープアライブの送信間隔 (ミリ秒, 0: 送信しない) */
	private long keepAliveInterval = 0;

	/**
	 * コンストラクタ
	 * @param session	{@link jp.co.cybelio.vfreport.SvfrServer.Session} オブジェクト
	 */
	public SvfrExecuter(SvfrServer.Session session)
	{
		// session may be null; the wrapper's exceptionOccurred and printer enumeration both check
		// for null before forwarding to it.
		this.session = session;
	}

	/**
	 * Vrw0 をクローズする
	 */
	public void close()
	{
		// Fields are nulled so a second close does nothing; after close, report is null, so
		// dispatch must not be called again.
		if (report != null) {
			report.close();
			report = null;
		}
		if (spool != null) {
			// Between documents the spool file is only truncated, so deletion happens here alone.
			spool.delete();
			spool = null;
		}
	}

	/**
	 * キープアライブの送信間隔を返す
	 * @return ミリ秒単位の送信間隔 (0: 送信しない)
	 */
	public long getKeepAliveInterval()
	{
		return keepAliveInterval;
	}

	/**
	 * スプール・ファイルを転送する
	 * @param buffer	{@link jp.co.cybelio.io.MemoryBuffer} オブジェクト
	 * @param stream	出力先 {@link java.io.OutputStream} オブジェクト
	 * @param file		スプール・ファイル {@link java.io.File} オブジェクト
	 */
	private void transmitSpoolFile(MemoryBuffer buffer, OutputStream stream, File file)
	{
		// Length and position are saved so the fallback below can roll the reply back, dropping
		// any partly written length header or file data before writing a single 0.
		int savedLength = buffer.length();
		int savedPosition = buffer.position();

		// ネイティブ側でスプール・ファイル名を指定した場合にはファイル自体の転送は行わない
		if (transfer != 0 && file != null)
		{
			// Any Throwable while opening, reading or writing is swallowed and falls through to
			// the rollback, so the client receives length 0 rather than an error.
			try {
				// スプール・ファイルを開く
				InputStream input = new FileInputStream(file);
				try {
					long fileLength = file.length();
					// The read buffer is min(file length, 16384): a 5000-byte file gets a
					// 5000-byte array, a 1 MB file gets 16384; an empty file gives a zero-length
					// array, so both read loops end at once after a length of 0.
					byte[] fileBuffer =
						new byte[(int)Math.min(fileLength, FILE_BUFFER_SIZE)];

					// ファイルデータ長の送信
					if (fileLength <= Integer.MAX_VALUE) {
						// Lengths up to Integer.MAX_VALUE go as one int; e.g. a 3 GB file is sent
						// as -1 followed by the long 3221225472.
						buffer.writeInt((int)fileLength);
					}
					else {
						// 2G byte より大きい場合は -1 の後に long で送信
						buffer.writeInt(-1);
						buffer.writeLong(fileLength);
					}

					// ファイルを直接転送するかチェック
					if (stream != null && fileLength > fileBuffer.length) {
						// バッファにあるデータをフラッシュ
						buffer.writeBlockTo(stream);
						// The direct path is taken only when a stream is given and the file
						// exceeds the read buffer; the pending reply, including the length just
						// written, is written to the stream first so the receiver reads the length
						// before the file bytes.
						buffer.initBlock();

						// ファイルを直接転送
						int read;

						// Stops when read returns -1 at end of file.
						while ((read = input.read(fileBuffer)) > 0) {
							stream.write(fileBuffer, 0, read);
						}
					}
					else {
						// バッファ長を必要分だけ確保
						buffer.setLength((int)Math.min(buffer.position() + fileLength, Integer.MAX_VALUE));

						// スプール・ファイルの読み込み
						int read;

						// Otherwise the file is appended to the reply, which has been pre-sized to
						// position plus file length, capped at Integer.MAX_VALUE; files of 16384
						// bytes or less always take this path, even when a stream is given.
						while ((read = input.read(fileBuffer)) > 0) {
							buffer.write(fileBuffer, 0, read);
						}
					}
				}
				finally {
					input.close();
				}
				// Success returns here and skips the zero-length fallback.
				return;
			}
			catch (Throwable ex) {}
		}

		// データ・バッファを復元し 0 バイトを転送
		try {
			// Also reached directly when transfer is 0 or file is null; a length of 0 tells the
			// client no file data follows.
			buffer.setLength(savedLength);
			buffer.seek(savedPosition);
			buffer.writeInt(0);
		}
		catch (Throwable ex) {}
	}

	/**
	 * スプール・ファイルをクリアする
	 */
	private void truncateSpoolFile()
	{
		if (spool != null) {
			try {
				// Opening a FileOutputStream without append empties the file but keeps it, so the
				// same path stays bound in the native layer for the next document.
				new FileOutputStream(spool).close();
			}
			catch (Throwable ex) {}
		}
	}

	/**
	 * スポール・ファイル名を設定する
	 * @param useCsv	CSV出力 (= true: CSVファイル, false: スプール・ファイル)
	 * @return イベント ID
	 * @throws IOException スプール・ファイルの作成に失敗した
	 */
	private int setSpoolFile(boolean useCsv) throws IOException
	{
		// With no transfer mode set, no temporary file is created and no native output name is
		// bound; 0 is returned as success.
		if (transfer == 0)
			return 0;

		// Created once and reused by every later form, query, printer or CSV setup until close.
		if (spool == null)
			spool = TemporaryFile.createTempFile("svf_output_", ".tmp");

		// CSV mode uses the level and mode last stored by command 70, which start at 2 and 1.
		return
			useCsv ?
				report.VrSetCSVFileName(spool.toString(), csvLevel, csvMode)
			:	report.VrSetSpoolFileName2(spool.toString());
	}

	/**
	 * ファイル経由のプロパティ設定を取得する
	 * @return ファイル経由のプロパティ {@link jp.co.cybelio.util.FileProperties} オブジェクト
	 */
	private FileProperties VrGetProperties()
	{
		FileProperties properties;

		try {
			// If the native layer lacks this method, an empty property set is used, so lookups
			// fall back to their default values.
			properties = report.VrGetProperties();
		}
		catch (NoSuchMethodError ex)
		{
			properties = new FileProperties();
		}
		return properties;
	}

	/**
	 * Vrw を初期化する
	 * @param encoding	通信エンコーディング
	 * @return イベント ID
	 */
	private int VrInit(String encoding)
	{
		int rc;

		try {
			// If the encoding variant is missing, the no-argument VrInit runs and the encoding is
			// ignored.
			rc = report.VrInit(encoding);
		}
		catch (NoSuchMethodError ex) {
			rc = report.VrInit();
		}
		return rc;
	}

	/**
	 * 通信エンコーディング設定文字列をパースしてクライアント側エンコーディングを取得する
	 * @param controlEncoding	通信エンコーディング設定
	 * @return クライアント側エンコーディング
	 */
	public static String parseClientEncoding(String controlEncoding)
	{
		// The setting has the form "client:server"; e.g. "MS932:UTF-8" gives "MS932" here. Without
		// a colon the whole string is returned, and null returns null.
		int pos = controlEncoding != null ? controlEncoding.indexOf(':') : -1;
		if (pos >= 0)
			controlEncoding = controlEncoding.substring(0, pos);
		return controlEncoding;
	}

	/**
	 * 通信エンコーディング設定文字列をパースしてサーバ側エンコーディングを取得する
	 * @param controlEncoding	通信エンコーディング設定
	 * @return サーバ側エンコーディング
	 */
	public static String parseServerEncoding(String controlEncoding)
	{
		// For "MS932:UTF-8" this returns "UTF-8"; without a colon both parsers return the same
		// whole string.
		int pos = controlEncoding != null ? controlEncoding.indexOf(':') : -1;
		if (pos >= 0)
			controlEncoding = controlEncoding.substring(pos + 1);
		return controlEncoding;
	}

	/**
	 * SVF 関数を実行する
	 * @param buffer		引数バッファ {@link jp.co.cybelio.io.MemoryBuffer} オブジェクト
	 * @param reply			返値バッファ {@link jp.co.cybelio.io.MemoryBuffer} オブジェクト
	 * @param stream		出力先 {@link java.io.OutputStream} オブジェクト
	 * @param result		処理結果
	 * @param synchronous	排他処理が必要だったらtrue
	 * @return 正常なら true
	 * @throws IOException 引数バッファの読み込み中に入出力エラーが起きた
	 */
	public boolean dispatch(
		MemoryBuffer buffer, MemoryBuffer reply, OutputStream stream,
		int[] result, boolean synchronous)
	throws IOException
	{
		// A negative command runs nothing: it is stored in result and false is returned; the batch
		// command relies on this to detect its end marker -4971.
		int command = buffer.readInt();

		if (command < 0) {
			result[0] = command;
			return false;
		}

		// 排他処理
		boolean fRet;
		if (synchronous)
		{
			// LOCK is static, so synchronous calls are serialized across all executers in the JVM,
			// not only within this session.
			synchronized (LOCK) {
				fRet = dispatch(command, buffer, reply, stream, result);
			}
		}
		else
		{
			fRet =  dispatch(command, buffer, reply, stream, result);
		}
		return fRet;
	}

	/**
	 * SVF 関数を実行する
	 * @param command		コマンド
	 * @param buffer		引数バッファ {@link jp.co.cybelio.io.MemoryBuffer} オブジェクト
	 * @param reply			返値バッファ {@link jp.co.cybelio.io.MemoryBuffer} オブジェクト
	 * @param stream		出力先 {@link java.io.OutputStream} オブジェクト
	 * @param result		処理結果
	 * @return 正常なら true
	 * @throws IOException 引数バッファの読み込み中に入出力エラーが起きた
	 */
	private boolean dispatch(
		int command, MemoryBuffer buffer, MemoryBuffer reply, OutputStream stream,
		int[] result)
	throws IOException
	{
		// rc receives each command's return code and is copied into result[0] at the end; a, s, t
		// and z are scratch values reused by several cases.
		int rc = 0;
		int a = 0;
		String s = null, t = null;
		StringBuffer z = null;

		switch (command)
		{
		case 0:			// 0x00 VrGetPID
			reply.writeInt(rc = report.VrGetPID());
			break;

		case 1:			// 0x01 VrInit
			// スプール・モードを初期化
			transfer = 1;
			// Both the transfer mode, reset to client-save only, and the CSMD permission are
			// restored here, undoing any switches made for a previous document.
			canSetCSMD = true;

			// 通信エンコーディングを取得し、初期化する。
			String encoding = null;
			// The encoding argument is optional; when it is absent, null reaches VrInit through
			// parseServerEncoding.
			if (buffer.available() > 0)
				encoding = buffer.readString();
			reply.writeInt(rc = VrInit(parseServerEncoding(encoding)));
			if (rc >= 0)
			{
				// クライアント側エンコーディングを設定する。
				String clientEncoding;
				// The client encoding comes from the text before the colon only when a colon
				// appears after the first character; e.g. for "UTF-8" the whole string goes to
				// VrInit, and the client side uses the Current.Encoding property or else the
				// buffer's current encoding.
				if (encoding != null && encoding.indexOf(':') > 0)
					clientEncoding = parseClientEncoding(encoding);
				else
					clientEncoding =
						VrGetProperties().getProperty(
							"Current.Encoding",
							buffer.getCharacterEncoding());
				// Both buffers switch, so every later string in requests and replies is decoded
				// and encoded in the client encoding.
				buffer.setCharacterEncoding(clientEncoding);
				reply.setCharacterEncoding(clientEncoding);
			}

			// スプール・ファイルをクリア
			truncateSpoolFile();
			break;

		case 2:			// 0x02 VrQuit
			// The optional flag, when nonzero, allows large spool data to be written straight to
			// the stream instead of being embedded in the reply.
			if (buffer.available() > 0)
				a = buffer.readInt();
			reply.writeInt(rc = report.VrQuit());
			// Unlike VrEndDoc and VrSetPrinter, VrQuit sends the spool whenever the call succeeds
			// and a spool exists, whatever the flag.
			if (rc >= 0 && spool != null) {
				transmitSpoolFile(reply, (a != 0) ? stream : null, spool);
			}
			else
				reply.writeInt(0);
			// スプール・ファイルをクリア
			truncateSpoolFile();
			break;

		case 3:			// 0x03 VrSetForm
			// Once a form is set, CSMD switches are refused with -8 until the next VrInit.
			canSetCSMD = false;
			reply.writeInt(rc = report.VrSetForm(buffer.readString(), buffer.readInt()));
			// スプール・ファイル名を設定する。
			if (rc >= 0)
				setSpoolFile(false);
			break;

		case 4:			// 0x04 VrEndPage
			reply.writeInt(rc = report.VrEndPage());
			break;

		case 5:			// 0x05 VrsOut
			reply.writeInt(rc = report.VrsOut(
				buffer.readString(), buffer.readString()));
			break;

		case 6:			// 0x06 VriOut
			reply.writeInt(rc = report.VriOut(
				buffer.readString(), buffer.readInt()));
			break;

		case 7:			// 0x07 VrrOut
			reply.writeInt(rc = report.VrrOut(
				buffer.readString(), buffer.readDouble()));
			break;

		case 8:			// 0x08 VrsOutn
			reply.writeInt(rc = report.VrsOutn(
				buffer.readString(), buffer.readInt(), buffer.readString()));
			break;

		case 9:			// 0x09 VriOutn
			reply.writeInt(rc = report.VriOutn(
				buffer.readString(), buffer.readInt(), buffer.readInt()));
			break;

		case 10:		// 0x0A VrrOutn
			reply.writeInt(rc = report.VrrOutn(
				buffer.readString(), buffer.readInt(), buffer.readDouble()));
			break;

		case 11:		// 0x0B VrTest
			reply.writeInt(rc = report.VrTest());
			break;

		case 12:		// 0x0C VrCopy
			reply.writeInt(rc = report.VrCopy(buffer.readInt()));
			break;

		case 13:		// 0x0D VrAdjust
			reply.writeInt(rc = report.VrAdjust(
				buffer.readInt(), buffer.readInt()));
			break;

		case 14:		// 0x0E VrPage
			reply.writeInt(rc = report.VrPage(buffer.readString()));
			break;

		case 15:		// 0x0F VrSetPrinter
			canSetCSMD = false;
			s = buffer.readString();
			t = buffer.readString();
			if (buffer.available() > 0)
				a = buffer.readInt();
			// Output collected so far is sent only when the flag is nonzero; the spool is then
			// emptied and rebound whatever rc was, so unsent output is dropped.
			reply.writeInt(rc = report.VrSetPrinter(s, t));
			// スプール・ファイルを送信
			if (rc >= 0 && spool != null && a != 0) {
				transmitSpoolFile(reply, (a != 0) ? stream : null, spool);
			}
			else
				reply.writeInt(0);
			// スプール・ファイルをクリア
			truncateSpoolFile();
			// スプール・ファイル名を設定する。
			setSpoolFile(false);
			break;

		case 16:		// 0x10 VrComout
			s = buffer.readString();
			// Only when this ioctl flag is nonzero is a "/{...}/" string examined as a CSMD
			// request.
			a = 0;	// ioctl起動フラグ
			if (buffer.available() > 0)
				a = buffer.readInt();
			if (a != 0 && s.startsWith("/{") && s.endsWith("}/")) {
				// Ioctl("CSMD")の判定
				String ioctlCode = s.substring(
					"/{".length(), s.length() - "}/".length());
				// E.g. "/{CSMD 0}/" gives the code "CSMD 0" with the space at 4, so the value 0
				// selects client save; "CSMD 1" selects server save. The space must come after at
				// least one character.
				int l = ioctlCode.indexOf(' ');
				if (l > 0 && ioctlCode.substring(0, l).equalsIgnoreCase("CSMD")) {
					String message;
					// CSMDコール回数判定
					if (!canSetCSMD) {
						// The request is refused after form, printer, query, spool-name or CSV
						// setup, and transfer is left unchanged.
						rc = -8;
						message = MessageFormat.format(
							"Code=[{0}], CSMD command cannot call at this time",
							String.valueOf(rc));
					}
					else {
						// CSMD == 0 の場合にのみクライアント側でスプールを保存する
						int csmdCode = 0;
						try {
							csmdCode = Integer.parseInt(ioctlCode.substring(l + 1).trim());
						}
						catch (NumberFormatException ex) {}
						// Only bit 0 changes; e.g. transfer 3 with "CSMD 1" becomes 2, keeping the
						// client-path bit. A value after CSMD that is not a number counts as 0,
						// meaning client save.
						transfer = (transfer & ~0x01) | (csmdCode == 0 ? 1 : 0);
						message = MessageFormat.format(
							"switch to {0} save mode",
							(transfer & 0x01) != 0 ? "client" : "server");
					}
					// CSMD requests are answered here and never reach the native VrComout.
					report.VrDebugPrint2(message, 10);

					message = MessageFormat.format(
						"VrComout(\"{0}\") = [{1}]",
						s, String.valueOf(rc));
					report.VrDebugPrint2(message, 11);

					reply.writeInt(rc);
					// The second int reports where output is saved: 0 for the client, 1 for the
					// server.
					reply.writeInt((transfer & 0x01) != 0 ? 0 : 1);
					break;
				}
			}
			// Every other string goes to the native VrComout, followed by the same save-location
			// flag.
			reply.writeInt(rc = report.VrComout(s));
			reply.writeInt((transfer & 0x01) != 0 ? 0 : 1);
			break;

		case 17:		// 0x11 VrGetStatus
			reply.writeInt(rc = report.VrGetStatus());
			break;

		case 18:		// 0x12 VrAdjustd
			reply.writeInt(rc = report.VrAdjustd(
				buffer.readString(), buffer.readInt(), buffer.readInt()));
			break;

		case 19:		// 0x13 VrAdjustm
			reply.writeInt(rc = report.VrAdjustm(
				buffer.readString(), buffer.readInt(), buffer.readInt()));
			break;

		case 20:		// 0x14 VrSeqOut
			reply.writeInt(rc = report.VrSeqOut(buffer.readString()));
			break;

		case 21:		// 0x15 VrStack
			reply.writeInt(rc = report.VrStack());
			break;

		case 22:		// 0x16 VrStackOut
			reply.writeInt(rc = report.VrStackOut());
			break;

		case 23:		// 0x17 VrStartSendFax
			reply.writeInt(rc = report.VrStartSendFax(
				buffer.readString(), buffer.readString()));
			break;

		case 24:		// 0x18 VrEndSendFax
			reply.writeInt(rc = report.VrEndSendFax());
			break;

		case 25:		// 0x19 VrEnablePreview
			reply.writeInt(rc = report.VrEnablePreview(
				buffer.readInt(), buffer.readInt()));
			break;

		case 26:		// 0x1A VrPreviewStartPage
			reply.writeInt(rc = report.VrPreviewStartPage());
			break;

		case 27:		// 0x1B VrPreviewEndPage
			reply.writeInt(rc = report.VrPreviewEndPage());
			break;

		case 28:		// 0x1C VrSetSpoolMode
			reply.writeInt(rc = report.VrSetSpoolMode(buffer.readInt()));
			break;

		case 29:		// 0x1D VrSetPageCount
			reply.writeInt(rc = report.VrSetPageCount(
				buffer.readInt(), buffer.readInt()));
			break;

		case 30:		// 0x1E VrPaperEject
			reply.writeInt(rc = report.VrPaperEject());
			break;

		case 31:		// 0x1F VrAttribute
			reply.writeInt(rc = report.VrAttribute(
				buffer.readString(), buffer.readString()));
			break;

		case 32:		// 0x20 VrAttributen
			reply.writeInt(rc = report.VrAttributen(
				buffer.readString(), buffer.readInt(), buffer.readString()));
			break;

		case 33:		// 0x21 VrGetAttribute
			z = new StringBuffer();
			reply.writeInt(
				rc = report.VrGetAttribute(buffer.readString(), buffer.readString(), z));
			// The text filled in by the native call follows rc even when rc is negative.
			reply.writeString(z.toString());
			break;

		case 34:		// 0x22 VrGetPrintFlag
			z = new StringBuffer();
			reply.writeInt(rc = report.VrGetPrintFlag(z));
			reply.writeString(z.toString());
			break;

		case 35:		// 0x23 VrAbortDoc
			reply.writeInt(rc = report.VrAbortDoc());
			break;

		case 36:		// 0x24 VrEndRecord
			reply.writeInt(rc = report.VrEndRecord());
			break;

		case 37:		// 0x25 VrSetQuery
			canSetCSMD = false;
			// Handled like VrSetForm: CSMD is locked and, on success, the spool file is bound.
			reply.writeInt(rc = report.VrSetQuery(
				buffer.readString(), buffer.readString(), buffer.readInt()));
			// スプール・ファイル名を設定する。
			if (rc >= 0)
				setSpoolFile(false);
			break;

		case 38:		// 0x26 VrCondition
			reply.writeInt(rc = report.VrCondition(buffer.readString(), buffer.readInt()));
			break;

		case 39:		// 0x27 VrExecQuery
			reply.writeInt(rc = report.VrExecQuery());
			break;

		case 40:		// 0x28 VrPrint
			reply.writeInt(rc = report.VrPrint());
			break;

		case 41:		// 0x29 VrSetDocName2
			reply.writeInt(rc = report.VrSetDocName2(buffer.readString()));
			break;

		case 42:		// 0x2A VrGetManageNum
			reply.writeInt(rc = report.VrGetManageNum());
			break;

		case 43:		// 0x2B VrTestPalette
			reply.writeInt(rc = report.VrTestPalette());
			break;

		case 44:		// 0x2C VrEnablePrintBTN
			reply.writeInt(rc = report.VrEnablePrintBTN(buffer.readInt()));
			break;

		case 45:		// 0x2D VrSetUseReportDirector
			reply.writeInt(rc = report.VrSetUseReportDirector(buffer.readInt()));
			break;

		case 46:		// 0x2E VrSetDocumentSaveMode
			reply.writeInt(rc = report.VrSetDocumentSaveMode(
				buffer.readInt(), buffer.readInt(), buffer.readString(), buffer.readInt()));
			break;

		case 47:		// 0x2F VrSetServerName
			reply.writeInt(rc = report.VrSetServerName(buffer.readString()));
			break;

		case 48:		// 0x30 VrSetOutputVPrinter
			reply.writeInt(rc = report.VrSetOutputVPrinter(buffer.readString()));
			break;

		case 49:		// 0x31 VrSetOutputVPrinter2
			reply.writeInt(rc = report.VrSetOutputVPrinter2(buffer.readString()));
			break;

		case 50:		// 0x32 VrSetOutputPrinter
			reply.writeInt(rc = report.VrSetOutputPrinter(buffer.readString(), buffer.readInt()));
			break;

		case 51:		// 0x33 VrSetSpoolFileName2
			{
				canSetCSMD = false;
				String spoolFileName = buffer.readString();
				// A nonzero optional flag marks the name as a client-side path, setting bit 1 of
				// transfer.
				if (buffer.available() > 0)
					a = buffer.readInt();

				// クライアント側出力ファイルパスの判断
				if (a != 0)
					transfer |= 0x02;
				else
					transfer &= ~0x02;

				// When any transfer bit is set, the supplied name is only logged and never passed
				// to the native layer; rc stays 0 unless client save is off, in which case the
				// temporary spool is bound instead.
				if (transfer != 0)
				{
					s = MessageFormat.format(
						"VrSetSpoolFileName2(\"{0}\") = [0] (Client File Path)",
						spoolFileName);
					report.VrDebugPrint2(s, 10);

					if ((transfer & 0x01) == 0)
						rc = setSpoolFile(false);
				}
				else
					rc = report.VrSetSpoolFileName2(spoolFileName);

				reply.writeInt(rc);
				break;
			}

		case 52:		// 0x34 VrPreLoadForm
			reply.writeInt(rc = report.VrPreLoadForm(buffer.readString(), buffer.readInt()));
			break;

		case 53:		// 0x35 VrSetPrinterGroup
			reply.writeInt(rc = report.VrSetPrinterGroup(buffer.readString()));
			break;

		case 54:		// 0x36 VrSetPrinterKind
			reply.writeInt(rc = report.VrSetPrinterKind(buffer.readInt()));
			break;

		case 55:		// 0x37 VrSetUserName
			reply.writeInt(rc = report.VrSetUserName(buffer.readString()));
			break;

		case 56:		// 0x38 VrSetComputerName
			reply.writeInt(rc = report.VrSetComputerName(buffer.readString()));
			break;

		case 57:		// 0x39 VrEndDoc
			a = 0;
			if (buffer.available() > 0)
				a = buffer.readInt();
			reply.writeInt(rc = report.VrEndDoc());
			// Without a nonzero flag, a 0 length is written and the truncation below discards the
			// output.
			if (rc >= 0 && spool != null && a != 0) {
				transmitSpoolFile(reply, (a != 0) ? stream : null, spool);
			}
			else
				reply.writeInt(0);
			// スプール・ファイルをクリア
			truncateSpoolFile();
			break;

		case 58:		// 0x3A VrAdjustd2
			reply.writeInt(rc = report.VrAdjustd2(buffer.readInt(), buffer.readInt()));
			break;

		case 59:		// 0x3B VrAdjustm2
			reply.writeInt(rc = report.VrAdjustm2(buffer.readInt(), buffer.readInt()));
			break;

		case 60:		// 0x3C VrFeed
			reply.writeInt(rc = report.VrFeed(buffer.readInt(), buffer.readInt()));
			break;

		case 61:		// 0x3D VrNotUseServer
			reply.writeInt(rc = report.VrNotUseServer());
			break;

		case 62:		// 0x3E VrSetClientInfo2
			reply.writeInt(rc = report.VrSetClientInfo2(buffer.readString(), buffer.readString()));
			break;

		case 63:		// 0x3F VrSetUseSaveMode2
			reply.writeInt(rc = report.VrSetUseSaveMode2());
			break;

		case 64:		// 0x40 VrSetCalcMode
			reply.writeInt(rc = report.VrSetCalcMode(buffer.readInt()));
			break;

		case 65:		// 0x41 VrDebugPrint2
			reply.writeInt(rc = report.VrDebugPrint2(buffer.readString(), buffer.readInt()));
			break;

		case 66:		// 0x42 VrOutputQuery
			s = buffer.readString();
			a = 0;
			if (buffer.available() > 0)
				a = buffer.readInt();
			// A nonzero second flag forces the temporary-file path even when transfer is 0.
			int b = 0;
			if (buffer.available() > 0)
				b = buffer.readInt();

			if (transfer == 0 && b == 0) {
				// The native layer writes directly to the given name.
				reply.writeInt(rc = report.VrOutputQuery(s));
			}
			else {
				// Client File Name の判断
				s = MessageFormat.format(
					"VrOutputQuery(\"{0}\") = [0] (Client File Path)",
					s);
				report.VrDebugPrint2(s, 10);

				// Each call gets its own temporary file, separate from the spool, and the finally
				// block deletes it even if sending fails.
				File f = TemporaryFile.createTempFile("svf_output_", ".tmp");
				try {
					reply.writeInt(rc = report.VrOutputQuery(f.getPath()));
					if (rc >= 0 && a != 0) {
						// Bit 2 is set during the send so that transmitSpoolFile's transfer check
						// passes even when transfer was otherwise 0 on the forced path.
						transfer |= 0x04;
						transmitSpoolFile(reply, (a != 0) ? stream : null, f);
						transfer &= ~0x04;
					}
					else
						reply.writeInt(0);
				}
				finally {
					f.delete();
				}
			}
			break;

		case 67:		// 0x43 VrSetDuplex
			reply.writeInt(rc = report.VrSetDuplex(buffer.readInt(), buffer.readInt()));
			break;

		case 68:		// 0x44 VrSetTray
			reply.writeInt(rc = report.VrSetTray(buffer.readInt()));
			break;

		case 69:		// 0x45 VrSetMachineKind
			reply.writeInt(rc = report.VrSetMachineKind(buffer.readInt()));
			break;

		case 70:		// 0x46 VrSetCSVFileName
			canSetCSMD = false;
			String fileName = buffer.readString();
			// Level and mode are stored in fields because setSpoolFile reads them when binding the
			// CSV output.
			csvLevel = buffer.readInt();
			csvMode = buffer.readInt();
			a = 0;
			if (buffer.available() > 0)
				a = buffer.readInt();

			// クライアント側ファイルパスの場合はクライアントにスプールファイルを送信する。
			if(a != 0){
				transfer |= 0x02;
			} else{
				transfer &= ~0x02;
			}

			// E.g. transfer 1 with flag 0 binds the temporary spool as the CSV file; transfer 0
			// with flag 0 passes the given name to the native layer.
			if (transfer != 0)
			{
				s = MessageFormat.format(
					"VrSetCSVFileName(\"{0}\", {1}, {2}) = [0] (Client File Path)",
						fileName, new Integer(csvLevel), new Integer(csvMode));
				report.VrDebugPrint2(s, 10);
				rc = setSpoolFile(true);
			}
			else
				rc = report.VrSetCSVFileName(fileName, csvLevel, csvMode);
			reply.writeInt(rc);
			break;

		case 71:		// 0x47 VrSetPreviewAndSpool
			reply.writeInt(rc = report.VrSetPreviewAndSpool(buffer.readInt()));
			break;

		case 72:		// 0x48 VrSetOutputBin
			reply.writeInt(rc = report.VrSetOutputBin(buffer.readInt()));
			break;

		case 73:		// 0x49 VrSetStaple
			reply.writeInt(rc = report.VrSetStaple(buffer.readInt()));
			break;

		case 74:		// 0x4A VrSetSort
			reply.writeInt(rc = report.VrSetSort(buffer.readInt()));
			break;

		case 75:		// 0x4B VrSetPunch
			reply.writeInt(rc = report.VrSetPunch(buffer.readInt()));
			break;

		case 76:		// 0x4C まとめて送られたコマンドを順に実行
			// Sub-commands are read one after another from the same request buffer. Each sub-reply
			// goes to a scratch buffer that is discarded, and the last negative code other than
			// -4971 is reported.
			rc = 0;
			try {
				MemoryBuffer _buffer = new MemoryBuffer();
				_buffer.setCharacterEncoding(buffer.getCharacterEncoding());
				int[] _result = new int[1];
				_result[0] = 0;
				// -4971 は終了コード
				while (_result[0] != -4971 && buffer.available() > 0) {
					// The scratch buffer is rewound for each sub-command so it does not grow
					// across the batch.
					_buffer.seek(0);
					// No lock is taken here, because an outer synchronous call already holds it;
					// an EOFException from a truncated sub-command ends the batch quietly.
					dispatch(buffer, _buffer, stream, _result, false);
					// エラー処理
					if (_result[0] < 0 && _result[0] != -4971)
						rc = _result[0];
				}
			}
			catch (EOFException ex) {}

			reply.writeInt(rc);
			break;

		case 77:		// 0x4D VrSetLang
			// Only the returned string is written, with no return code; rc stays 0 for result.
			s = report.VrSetLang(buffer.readString(), buffer.readString());
			reply.writeString(s);
			break;

		case 78:		// 0x4E VrSendFaxPress
			reply.writeInt(rc = report.VrSendFaxPress(buffer.readString()));
			break;

		case 79:		// 0x4F VrSetLocale
			reply.writeInt(rc = report.VrSetLocale(buffer.readString()));
			break;

		case 80:		// 0x50 VrGetFieldList
			// This command always reports rc 0, followed by the field list string.
			rc = 0;
			reply.writeInt(rc);
			reply.writeString(report.VrGetFieldList());
			break;

		case 81:		// 0x51 VrEnumPrinters
			// Both ints are consumed only to keep the request buffer aligned; their values are not
			// used.
			buffer.readInt();	// 常に -1
			buffer.readInt();	// モード
			{
				// vfreport.printers.properties のプリンタ名を1行ずつ返す
				StringBuilder list = new StringBuilder();
				try {
					Enumeration names = SvfUtils.getPrintersProperties().propertyNames();
					while (names.hasMoreElements()) {
						String name = (String)names.nextElement();
						// Every remaining property name is followed by a newline, including the
						// last; "defaultprinter" and "encoding" are skipped in any letter case.
						if (!name.equalsIgnoreCase("defaultprinter") && !name.equalsIgnoreCase("encoding"))
							list.append(name).append('\n');
					}
				}
				catch (IOException ex) {
					if (session != null)
						session.exceptionOccurred(ex);
					// On a read failure, -32 is returned and no list string follows.
					rc = -32;
				}
				reply.writeInt(rc);
				if (rc >= 0)
					reply.writeString(list.toString());
			}
			break;

		case 82:		// 0x52 VrServerControl
			a = buffer.readInt();
			{
				int value = buffer.readInt();
				// Only subcommand 1 is supported; seconds are clamped at 0, e.g. 30 gives rc 30
				// and 30000 ms, and -5 gives 0, which turns keep-alive off.
				if (a == 1) {
					// キープアライブ間隔 (秒): 正の値を返すとクライアントはキープアライブ用の受信タイムアウトにする
					rc = Math.max(value, 0);
					keepAliveInterval = rc * 1000L;
				}
				else
					rc = -7474;
			}
			reply.writeInt(rc);
			break;

		default:
			// Unknown commands return -7474 with no further values.
			rc = -7474;
			reply.writeInt(rc);
			break;
		}
		// Every command that reaches this point returns true even when rc is negative; false is
		// returned only for a negative command number.
		result[0] = rc;
		return true;
	}

	/**
	 * Vrw のラッパー
	 */
	private class SvfWrapper extends Vrw0
	{
		/**
		 * 例外発生を通知する
		 * @param ex	例外
		 */
		@Override
		protected void exceptionOccurred(Throwable ex)
		{
			// Default handling runs first, then the exception is forwarded to the session when one
			// exists.
			super.exceptionOccurred(ex);
			// session は SvfrServer 以外 (HTTP サーバなど) から使う場合 null
			if (session != null)
				session.exceptionOccurred(ex);
		}
	}
}
