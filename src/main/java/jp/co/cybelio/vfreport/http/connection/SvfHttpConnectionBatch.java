/*
 * Queues requests in a local temporary file instead of sending them, then uploads that file to the
 * server in pieces and reads back all results in one pass. Each sendRequest appends the pending
 * request as a block to the batch file. Meanwhile connect, close and receiveResponse only simulate
 * a server, so callers keep the same call order as with a live connection. Destinations passed to
 * receiveFile are remembered per command code, and the call made with code 2 runs batchProc, which
 * uploads the file and routes returned data to them. In debug mode, lines written through logOut
 * while batching go to a second temporary file and are later paired one to one with the
 * per-request results from the server.
 */
package jp.co.cybelio.vfreport.http.connection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import jp.co.cybelio.vfreport.SvfrConnectException;
import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.client.TemporaryFile;
import jp.co.cybelio.vfreport.http.HttpDebugLog;
import jp.co.cybelio.vfreport.http.SvfHttpConnectionFactory;
import jp.co.cybelio.vfreport.http.io.BufferControlInputStream;
import jp.co.cybelio.vfreport.http.io.GZIPInputStream0;
import jp.co.cybelio.vfreport.http.io.GZIPOutputStream0;

public class SvfHttpConnectionBatch extends SvfHttpConnection {

	/**
	 * Output destinations, either a file name String or an OutputStream, keyed by the command code
	 * current when receiveFile was called; batchProc looks them up by the code of each returned
	 * data block.
	 */
	private HashMap<Integer, Object> outputSave = new HashMap<Integer, Object>();

	/**
	 * Reused scratch buffer that frames each queued request as one block before it is appended to
	 * the batch file.
	 */
	private MemoryBuffer sendData = new MemoryBuffer();

	private File batchFile = null;
    private OutputStream batchOutput = null;
    /**
     * Sum of the uncompressed block lengths written to the batch file; sent as originalFileSize,
     * while the file's on-disk length is reported separately.
     */
    private long batchOriginalFileSize = 0;
    /**
     * True while requests are only being queued; batchProc clears it before uploading, so later
     * logOut calls go straight to the debug log instead of the save file.
     */
    private boolean batchExecute = true;

    private File saveLogFile = null;
    private OutputStream saveLogOutput = null;
    private long saveLogOriginalFileSize = 0;
    /**
     * Number of log blocks in the save file, which caps how many server results batchProc pairs
     * with log lines.
     */
    private int saveLogCount = 0;

	/**
	 * Both temp file names carry the current time to the second. Any failure while opening the
	 * files is swallowed after cleanup, so the object is still built, but with null streams and
	 * files.
	 */
	public SvfHttpConnectionBatch(
					SvfHttpConnectionFactory factory,
					SvfrProperties props) {
		super(factory, props);
		try {
			batchFile = TemporaryFile.createTempFile(
								MessageFormat.format(
									"svfhttpclient_batch_{0}_",
									new SimpleDateFormat(
												"yyyyMMddHHmmss")
											.format(new Date())),
								".tmp");
			// With compression on, the whole file is one gzip stream, which is complete only after
			// batchOutput is closed in batchProc.
			if (isCompress()) {
			    batchOutput = new BufferedOutputStream(
				    				new GZIPOutputStream0(
								    		new FileOutputStream(batchFile),
								    		props.getGZipBufferSize()));
			} else {
			    batchOutput = new BufferedOutputStream(
								new FileOutputStream(batchFile));
			}
			if (props.isDebugMode()) {
				saveLogFile = TemporaryFile.createTempFile(
									MessageFormat.format(
										"svfhttpclient_save_log_{0}_",
										new SimpleDateFormat(
													"yyyyMMddHHmmss")
												.format(new Date())),
									".tmp");
				if (isCompress()) {
				    saveLogOutput = new BufferedOutputStream(
					    				new GZIPOutputStream0(
									    		new FileOutputStream(saveLogFile),
									    		props.getGZipBufferSize()));
				} else {
					saveLogOutput = new BufferedOutputStream(
										new FileOutputStream(saveLogFile));
				}
			}
		} catch (Throwable t) {
			try {
				cleanup();
			} catch (Throwable ignore) { }
		}
	}

	/**
	 * Closes and deletes the temp files, ignoring errors from each step, and nulls the fields so a
	 * second call does nothing. The save-log file is handled only in debug mode, matching the
	 * constructor.
	 */
	public void cleanup()
					throws IOException {
		if (batchOutput != null) {
			try {
				batchOutput.close();
			} catch (Throwable t) { }
			batchOutput = null;
		}
		if (batchFile != null) {
			try {
				batchFile.delete();
			} catch (Throwable t) { }
			batchFile = null;
		}
		if (props.isDebugMode()) {
			if (saveLogOutput != null) {
				try {
					saveLogOutput.close();
				} catch (Throwable t) { }
				saveLogOutput = null;
			}
			if (saveLogFile != null) {
				try {
					saveLogFile.delete();
				} catch (Throwable t) { }
				saveLogFile = null;
			}
		}
	}

	/**
	 * No network connection is made while batching; returning true lets callers go on to
	 * sendRequest as usual.
	 */
	public boolean connect()
					throws IOException {
		return true;
	}

	public boolean connect(String method, String addr)
					throws IOException {
		return true;
	}

	public void close()
					throws IOException {
	}

	public void setRequestParam(String key, String value)
					throws IOException {
		setRequestParamNormal(key, value);
	}

	public void setRequestParam(String key, int value)
					throws IOException {
		setRequestParam(key, String.valueOf(value));
	}

	public void setRequestParam(String key, long value)
					throws IOException {
		setRequestParam(key, String.valueOf(value));
	}

	public void setRequestParam(String key, double value)
					throws IOException {
		setRequestParam(key, String.valueOf(value));
	}

	public void setSendFileInfo(SendFileInfo info)
					throws IOException {
	}

	/**
	 * Appends the text gathered in request, encoded with the connection's character encoding, as
	 * one block to the batch file, then empties request so the next call starts fresh. Nothing
	 * reaches the server here.
	 */
	public void sendRequest()
					throws IOException {
		sendData.setCharacterEncoding(
						getCharacterEncoding());
		sendData.initBlock();
		sendData.writeString(request.toString());
		sendData.writeBlockTo(batchOutput);
		batchOriginalFileSize += sendData.length();
		request.delete(0, request.length());
	}

	/**
	 * Returns a fabricated reply so callers can continue without a server: the buffer holds the
	 * ints 4 and 0 and is positioned at offset 4, so the caller's first readInt yields 0.
	 */
	public MemoryBuffer receiveResponse()
					throws IOException {
		response.initBlock();
		response.seek(0);
		response.writeInt(4);
		response.writeInt(0);
		response.seek(4);
		return response;
	}

	/**
	 * The rv argument is ignored. The target is stored under the current cmd, replacing any
	 * earlier one for that code; only when cmd is 2 is the batch actually run and its result
	 * returned, otherwise 0.
	 */
	public long receiveFile(long rv, MemoryBuffer ret, String fileName)
					throws IOException {
		rv = 0;
		outputSave.put(cmd, fileName);
		if (cmd == 2) {
			rv = batchProc();
		}
		return rv;
	}

	/**
	 * Same as the file-name variant, but stores a stream as the destination.
	 */
	public long receiveFile(long rv, MemoryBuffer ret, OutputStream output)
					throws IOException {
		rv = 0;
		outputSave.put(cmd, output);
		if (cmd == 2) {
			rv = batchProc();
		}
		return rv;
	}

	/**
	 * Runs in two phases: upload the batch file in pieces over fresh connections, then read all
	 * results from the connection that carried the last piece. Every Throwable is caught and
	 * logged, so failures show only through the returned value.
	 */
	protected long batchProc()
					throws IOException {
		SvfHttpConnection conn = null;
		HttpDebugLog debugLog = factory.getDebugObject();
		// Stays -4979 unless a final result code is read, so that is what the caller gets when
		// anything fails earlier.
		long rv = -4979L;
		long size = 0;
		// Progress and result logging happens only in debug mode, and not while the debug log is
		// in recovery.
		boolean debug =
					(props.isDebugMode() ?
						!debugLog.isRecovery() : false);
		boolean sendError = false;

		// From here on, logOut writes straight to the debug log, so lines logged during the upload
		// are not added to the save file.
		batchExecute = false;
		try {
			// Closing flushes the buffered data and finishes the gzip stream, so
			// batchFile.length() below is final.
			batchOutput.close();
			if (props.isDebugMode()) {
			    saveLogOutput.close();
			}
			long position = 0;
	        long totalSendSize = batchFile.length();
	        // Example: a 250-byte file with a divide size of 100 is sent as pieces at positions 0,
	        // 100 and 200, with sizes 100, 100 and 50.
	        long sendSize =
	        			Math.min(
	        				totalSendSize,
	        				props.getHttpBatchDivideSize());
	        SendFileInfo info =
        			new SendFileInfo(
        						batchFile,
        						batchOriginalFileSize,
        						totalSendSize,
        						isCompress());

	        if (debug) {
				debugLog.debugOutput(
							props.getLogBatchLevel(), 
							MessageFormat.format(
								"Total Send Size : {0}",
								totalSendSize));
				debugLog.debugOutput(
							props.getLogBatchLevel(), 
							MessageFormat.format(
								"Divide Size     : {0}",
								sendSize));
	        }
	        // send the batch file in divided parts
	        while (position < totalSendSize) {
	        	info.setDivideInfo(
	        				position,
	        				sendSize);
		        // Each piece gets its own connection from the factory for code 84; the piece's
		        // offset and length travel both as request parameters and through setSendFileInfo.
		        conn =
		        		factory.getHttpConnection(84);
		        conn.setRequestParam(
		        				"encoding",
		        				getCharacterEncoding());
		        conn.setRequestParam(
		        				"compress",
		        				(isCompress() ? 1 : 0));
		        conn.setRequestParam(
		        				"debug",
		        				(debug ? 1 : 0));
		        conn.setRequestParam(
		        				"originalFileSize",
		        				info.getOriginalFileSize());
		        conn.setRequestParam(
		        				"compressFileSize",
		        				info.getCompressFileSize());
		        conn.setRequestParam(
		        				"sendSize",
		        				info.getSendSize());
		        conn.setRequestParam(
		        				"position",
		        				position);
		        conn.setSendFileInfo(info);
		        try {
			        if (conn.connect()) {
				        if (debug) {
							debugLog.debugOutput(
										props.getLogBatchLevel(), 
										MessageFormat.format(
											"Send Data  : {0} / {1}",
											position + sendSize,
											totalSendSize));
				        }
				        conn.sendRequest();
						MemoryBuffer ret = conn.receiveResponse();
						// The server must answer 84 followed by the number of bytes it stored. Any
						// other code, a size mismatch or a failed connect aborts the upload with
						// SvfrConnectException, which the outer catch logs.
						int batchCmd = ret.readInt();
						switch (batchCmd) {
						case 84:
							{
								long writeSize = ret.readLong();
								if (writeSize == sendSize) {
							        if (debug) {
										debugLog.debugOutput(
													props.getLogBatchLevel(), 
													MessageFormat.format(
														"Send OK    : {0} / {1}",
														position + sendSize,
														totalSendSize));
							        }
									position += writeSize;
									// The next piece is the divide size or whatever remains,
									// whichever is smaller; when position reaches the total the
									// loop ends and conn is left open.
									sendSize =
											Math.min(
												props.getHttpBatchDivideSize(),
												totalSendSize - position);
								} else {
									if (debug) {
										debugLog.debugOutput(
													props.getLogBatchLevel(), 
													MessageFormat.format(
														"Send size is different from receive data : {0} / {1}",
														writeSize,
														sendSize));
									}
									sendError = true;
								}
							}
							break;
						default:
							if (debug) {
								debugLog.debugOutput(
											props.getLogBatchLevel(), 
											MessageFormat.format(
												"Unknown Response : {0}",
												batchCmd));
							}
							sendError = true;
							break;
						}
			        } else {
			        	sendError = true;
			        }
		        } finally {
		        	// the last connection stays open to read the results
					if (position < totalSendSize) {
				        conn.close();
					}
		        }
		        if (sendError) {
		        	throw
		        		new SvfrConnectException("Send Request Failure");
		        }
	        }
	        boolean endOfReturnData = false;
	        // Reads result blocks from the last upload connection until a code other than 2, 66 or
	        // 42 arrives; that block carries the final result.
	        while (!endOfReturnData) {
				MemoryBuffer ret = conn.receiveResponse();
				int returnCmd = ret.readInt();
				switch (returnCmd) {
				case 2:
				case 66:
					{
						// Data is written to the destination registered under the same code; if
						// none was registered, neither branch matches and the block is not read
						// here.
						Object output = outputSave.get(returnCmd);
						if (output instanceof OutputStream) {
							// size keeps only the byte count of the last transfer.
							size =
								conn.receiveFile(
									rv,
									ret,
									(OutputStream)output);
						} else if (output instanceof String) {
							size =
								conn.receiveFile(
									rv,
									ret,
									(String)output);
						}
					}
					break;
				case 42:
					{
				        int manageNum = ret.readInt();
				    	factory.setVrManageNum(manageNum);
						if (debug) {
							debugLog.debugOutput(
										props.getLogBatchLevel(), 
										MessageFormat.format(
											"PostProc : VrManageNum : {0}",
											manageNum));
						}
					}
					break;
				default:
					endOfReturnData = true;
					{
						InputStream s_in = null;
						InputStream l_in = null;
						MemoryBuffer s_data = new MemoryBuffer();
				        MemoryBuffer l_data = new MemoryBuffer();
				        s_data.setCharacterEncoding(
				        					debugLog.getCharacterEncoding());
				        l_data.setCharacterEncoding(
				        					debugLog.getCharacterEncoding());
				        long compressFileSize = 0;
				        long originalFileSize = 0;
				        // The final block gives the result code and the count of per-request
				        // results that follow.
				        rv = ret.readInt();
				        int s_count = ret.readInt();
						if (debug) {
							// The per-request results are fetched only when debug logging is on;
							// otherwise the loop ends right after reading the counts.
							if (s_count > 0) {
								ret = conn.receiveResponse();
								ret.readInt();
								// -1 means the size follows as a long
								try {
									if ((compressFileSize = ret.readInt()) == -1L) {
										compressFileSize = ret.readLong();
									}
								} catch (Throwable t) {
									compressFileSize = 0L;
								}
								try {
									if ((originalFileSize = ret.readInt()) == -1L) {
										originalFileSize = ret.readLong();
									}
								} catch (Throwable t) {
									originalFileSize = 0L;
								}
								// When both sizes are 0 or could not be read, pairing is skipped.
								if ((compressFileSize > 0) || (originalFileSize > 0)) {
									int count = 0;
									// l_count comes from saveLogCount, so pairing stops at
									// whichever side has fewer entries.
									int l_count= saveLogCount;
									try {
										// The server stream is limited to the compressed or the
										// plain size, matching how the save-log file was written.
										if (isCompress()) {
											s_in =
													new BufferedInputStream(
															new GZIPInputStream0(
																	new BufferControlInputStream(
																			conn.getInputStream(),
																			compressFileSize,
																			false),
																	props.getGZipBufferSize()));
											l_in =
													new BufferedInputStream(
															new GZIPInputStream0(
																	new FileInputStream(saveLogFile),
																	props.getGZipBufferSize()));
										} else {
											s_in =
													new BufferedInputStream(
															new BufferControlInputStream(
																	conn.getInputStream(),
																	originalFileSize,
																	false));
											l_in =
													new BufferedInputStream(
															new FileInputStream(saveLogFile));
										}
										// pair each server result with the saved log line
										while ((count < s_count) && (count < l_count)) {
											s_data.readBlockFrom(s_in);
											l_data.readBlockFrom(l_in);
											int r = s_data.readInt();
											String logData = l_data.readString();
											// -4971 is printed as [ Exception ] rather than as the
											// number; every other value is printed as is.
											if (r == -4971) {
												debugLog.debugOutput(
														props.getLogBatchLevel(),
														logData + " = [ Exception ]");
											} else {
												debugLog.debugOutput(
														props.getLogBatchLevel(),
														logData + " = [" + r + "]");
											}
											count++;
										}
									} finally {
										if (s_in != null) {
											try {
												s_in.close();
											} catch (Throwable t) { }
										}
										if (l_in != null) {
											try {
												l_in.close();
											} catch (Throwable t) { }
										}
									}
								}
							}
						}
					}
					break;
				}
	        }
		} catch (Throwable t) {
			// rv here is whatever was read so far, which is -4979 if no final result arrived.
			debugLog.debugOutput(
						props.getLogBatchLevel(), 
						"Batch Execute Error = [" + rv + "]");
			debugLog.debugOutput(
						props.getLogBatchLevel(), 
						debugLog.getExceptionString(t));
		} finally {
			// conn is the last connection used; it is closed here even if the upload failed
			// partway.
			if (conn != null) {
				try {
					conn.close();
				} catch (Throwable t) { }
			}
		}
		// A positive result code is replaced by the byte count of the last file transfer, e.g. rv
		// 1 with size 2048 returns 2048; zero or negative codes pass through.
		if ((rv > 0) && (size > 0)) {
			rv = size;
		}
		return rv;
	}

	public void logOut(
					HttpDebugLog debugLog,
					Throwable e,
					long rv,
					String format,
					Object[] args)
					throws IOException {
		logOut(debugLog, e, String.valueOf(rv), format, args);
	}

	/**
	 * Messages with an exception, and all messages once batchProc has started, go to the debug log
	 * at once. While batching, the formatted text is instead appended as one block to the save
	 * file and counted, so batchProc can later print it beside the matching server result in the
	 * same order.
	 */
	public void logOut(
					HttpDebugLog debugLog,
					Throwable e,
					String rv,
					String format,
					Object[] args)
					throws IOException {
		if (e != null) {
			debugLog.debugFormat(e, rv, format, args);
		} else {
			if (!isBatchExecute()) {
				debugLog.debugFormat(e, rv, format, args);
			} else {
				String msg = MessageFormat.format(format, args);
				try {
					MemoryBuffer saveLogData =
									new MemoryBuffer();
					saveLogData.setCharacterEncoding(
										debugLog.getCharacterEncoding());
					saveLogData.initBlock();
					saveLogData.writeString(msg);
					saveLogData.writeBlockTo(saveLogOutput);
					saveLogOriginalFileSize += saveLogData.length();
					saveLogCount++;
				} catch (Throwable t) {
					debugLog.debugOutput(
								props.getLogErrorLevel(), 
								"batch log data save error");
					debugLog.debugOutput(
								props.getLogErrorLevel(), 
								debugLog.getExceptionString(t));
				}
			}
		}
	}

	/**
	 * The same setting decides gzip for both the batch file and the save-log file, and is sent to
	 * the server as the compress parameter.
	 */
	public boolean isCompress() {
		return props.isHttpBatchCompress();
	}

	public boolean isBatchExecute() {
		return batchExecute;
	}
}
