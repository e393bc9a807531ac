/*
 * Sends each report call to a server over HTTP as one request built by a connection factory,
 * returning the server's status code and, for most calls, throwing SvfrException when an exception
 * was caught. Writes to fields the client already knows as valid can be queued into one batched
 * request, which most other commands flush before their own request. Cached per-field codes and
 * the repeat counts from the server's field list decide whether a write is queued, sent at once or
 * refused locally. When error recovery is configured, sent requests are appended to a temporary
 * file; a failing call then rebuilds the factory and replays the file through dispatch, which
 * calls the public methods again, until it succeeds or the session's attempts run out. Calls can
 * be bound to the creating thread, and close or finalization ends the server session and deletes
 * the file.
 */
package jp.co.cybelio.vfreport.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.vfreport.AbstractSvfrClient;
import jp.co.cybelio.vfreport.SvfrException;
import jp.co.cybelio.vfreport.client.CharConverter;
import jp.co.cybelio.vfreport.client.FileLocator;
import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.vfreport.client.RandomAccessFileInputStream;
import jp.co.cybelio.vfreport.client.RandomAccessFileOutputStream;
import jp.co.cybelio.vfreport.client.RemoteHost;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.client.TemporaryFile;
import jp.co.cybelio.vfreport.http.connection.SvfHttpConnection;

/**
 * サーバサイドのレポートエンジンとHTTPプロトコルで通信するクラスです。
 * 
 */
public class SvfHttpClient extends AbstractSvfrClient {

	/** コントロールコマンド(セッションスリープ) */
	public static final int CONTROL_SESSION_SLEEP = 0;

	/** コントロールコマンド(KeepAliveインターバル) */
	public static final int CONTROL_KEEPALIVE_INTERVAL = 1;

	/**
	 * Creates one SvfHttpConnection per call, each bound to a command number. Recovery replaces it
	 * with a new instance. Disconnect sets it to null, after which every call ends in its
	 * caught-exception path.
	 */
	private SvfHttpConnectionFactory factory = null;

	/**
	 * Filled by loadProperties in the constructor and again by VrSetLocale; holds the retry,
	 * timeout, encoding, form cache and debug settings read throughout the class.
	 */
	private SvfrProperties props = new SvfrProperties();

	/**
	 * Copied from the properties' debug mode by loadProperties; when true, isDebug logs successful
	 * calls too, not only failed ones.
	 */
	private boolean debug = false;

	/**
	 * Created in the constructor from the properties and set to null by close, so logging only
	 * works between those two points.
	 */
	private HttpDebugLog debugLog = null;

	/**
	 * Set only when the properties enable thread checking. checkAccess then rejects calls from any
	 * other thread, and cleanup clears it, so the check stops after close.
	 */
	private Thread ownerThread = null;

	/**
	 * Per-form status tables keyed by the form name passed to changeForm. A form's table is kept
	 * here only when the properties enable the form cache; otherwise each VrSetForm starts with an
	 * empty table.
	 */
	private Hashtable formFields = new Hashtable();

	/**
	 * Status table of the current form, mapping an upper-case field id to the last cacheable
	 * return code. Null means no form is loaded, in which case getFieldStatus answers 74 for every
	 * ordinary field.
	 */
	private Hashtable fieldStatus = null;

	/**
	 * Maps an upper-case repeat field name to its slot count, which is the repeat count from the
	 * field list plus one; rebuilt by each changeForm that runs.
	 */
	private Hashtable fieldRepeat = new Hashtable();

	/**
	 * Total slots in the current field list, with single fields counting one and repeat fields
	 * their slot count, or -1 while no list is loaded. VrSeqOut and the repeat writes behave
	 * differently when it is negative.
	 */
	private int fieldCount = -1;

	/**
	 * Sequential writes counted for the current record. VrSeqOut adds one per queued write, sets
	 * it to 1 after a direct send that succeeds, and sets it to 0 after one that fails.
	 */
	private int fieldSeqNo = 0;

	/**
	 * Slots of a repeat field already used by earlier linked field lists. checkRepeatIndex
	 * subtracts it from every index, and initFieldState resets it to zero.
	 */
	private int indexOffset = 0;

	/**
	 * Set when changeForm(null) loaded a field list. initFieldState returns and clears it, so the
	 * following VrEndPage or VrTest loads the list again.
	 */
	private boolean fieldReload = false;

	/**
	 * Set from a field-list line whose repeat count is negative and whose type and length are both
	 * positive; it lets changeForm(null) run even without a form name.
	 */
	private boolean formLink = false;

	/**
	 * Output target: either a file name String or an OutputStream, set by the spool and CSV
	 * setters and cleared by VrInit. VrQuit writes the received output into it, and
	 * GetSpoolFileName reads it.
	 */
	private Object spool = null;

	/**
	 * True only after VrInit got a non-negative result. VrQuit and cleanup clear it, and
	 * VrDebugPrint2 sends nothing while it is false.
	 */
	private boolean initialized = false;

	/**
	 * Reset to true by VrInit. A plain VrComout response carrying a second int sets it to whether
	 * that int is 0. While it is false, VrGetSpoolFileName asks the server instead of answering
	 * locally.
	 */
	private boolean transfer = true;

	/**
	 * While true, isDebug stores the exception in internalException and suppresses logging. This
	 * way the nested calls made by VrComout, VrGetAttribute and the constructor are logged once,
	 * by the outer call.
	 */
	private boolean internalCall = false;

	/**
	 * Last exception, or null, that isDebug saw during an internal call; VrComout takes it over as
	 * its own error and clears it.
	 */
	private Throwable internalException = null;

	/**
	 * Mode passed to the last successful VrSetForm, or -1 before any. VrComout and VrSeqOut act on
	 * 0, and 1 enables the linked-list reload in the repeat writes.
	 */
	private int currentFormMode = -1;

	/**
	 * Form mode gathered from a VrComout MODE command, -1 until a valid one is seen; VrSetForm
	 * resets it.
	 */
	private int comoutFormMode = -1;

	/**
	 * Form name gathered from a VrComout READ command; VrSetForm resets it to null.
	 */
	private String comoutFormName = null;

	/**
	 * Target field for plain VrComout data in random mode, set by FDID and cleared by
	 * initFieldState.
	 */
	private String comoutFieldName = null;

	/**
	 * Repeat index set by RPID, 0 when absent or unparsable; a value above 0 makes plain VrComout
	 * data go through VrsOutn instead of VrsOut.
	 */
	private int comoutFieldIndex = 0;

	/**
	 * File names and OutputStreams given to the spool, CSV and query output calls, appended in
	 * call order while recovery is enabled. They are kept here because the recovery file holds
	 * only request text; a replay takes them back in the same order.
	 */
	private Vector streamObjectList = new Vector();

	/**
	 * Position of the next streamObjectList entry during replay; recovery resets it to 0 before
	 * each attempt.
	 */
	private int streamObjectIndex = 0;

	/**
	 * Recovery selector from the properties. 0 turns recovery off and makes isSuccess accept every
	 * code; 1 and 2 choose how isSuccess reads targetErrorList.
	 */
	private int targetErrorMode = 0;

	/**
	 * Error codes that isSuccess compares a failing code against, read from the properties by the
	 * constructor.
	 */
	private int[] targetErrorList = null;

	/**
	 * Replay attempts allowed for the whole session; 0 disables recovery. disconnect, or a failed
	 * save or flush, sets it to 0.
	 */
	private int errorRecvRetry = 0;

	/**
	 * Replay attempts already used. recovery writes back its advanced count, so attempts spent on
	 * one failure are not available to later ones.
	 */
	private int errorRecvCount = 0;

	/**
	 * Temporary file holding the saved requests, deleted by cleanup.
	 */
	private File errorRecvFile = null;

	/**
	 * Opened read-write on the temporary file. The buffered appender writes at its end; recovery
	 * seeks it to the start to read the requests back, then to the end again.
	 */
	private RandomAccessFile errorRecvIO = null;

	/**
	 * Buffered appender over errorRecvIO; saved requests can sit in its buffer until recovery
	 * flushes it.
	 */
	private OutputStream errorRecvOutput = null;

	/**
	 * True while recovery replays the file. It makes isErrorRecoveryEnabled false, so replayed
	 * calls are neither saved again nor able to start a nested recovery, and it keeps the getters
	 * from taking a replayed value.
	 */
	private boolean errorRecvCall = false;

	/**
	 * True while a batch connection with queued writes exists; bufferingFlush sends it and
	 * bufferingInitialize resets this and the next two fields.
	 */
	private boolean isBuffered = false;

	/**
	 * Batch connection created for command 76 by requestBuffering; each queued write becomes one
	 * of its request parameters.
	 */
	private SvfHttpConnection bufferingConn = null;

	/**
	 * Number of writes in the current batch, used to name the next parameter.
	 */
	private int bufferingCount = 0;

	/**
	 * Opening mark of a "/{COMMAND value}/" string that VrComout handles on the client instead of
	 * sending it as data.
	 */
	private static final String COMMAND_PREFIX = "/{";

	private static final String COMMAND_SUFFIX = "}/";

	/**
	 * コンストラクタです。
	 * 
	 * @param host ホスト名
	 * @param port ポート番号
	 * @throws java.io.IOException
	 */
	public SvfHttpClient(String host, int port) throws java.io.IOException
	{
		// The base class gets the host and port as given; the mapped values from the properties
		// are only used for the factory and the debug line.
		super(host, port);

		// Failures while loading properties or creating the log are only printed, and construction
		// continues.
		try {
			loadProperties(Locale.getDefault());
			debugLog = new HttpDebugLog(props);
		} catch (Exception e) {
			System.out.println(e);
		}

		Throwable ex = null;
		try {
			// The owner is bound before the first request, so the keepalive call below and every
			// later call are checked against this thread.
			if (props.isCheckThread()) {
				ownerThread = Thread.currentThread();
			}
			// The properties may map the given host and port to another remote. The mapped pair
			// replaces the locals, so the debug line shows the address actually used.
			RemoteHost remote = props.getRemoteHost(host, port);
			host = remote.getHost();
			port = remote.getPort();
			factory = new SvfHttpConnectionFactory(remote, props, debugLog);

			targetErrorList = props.getHttpErrorRecoveryTargetErrorList();
			targetErrorMode = props.getHttpErrorRecoveryTargetErrorMode();
			errorRecvRetry = props.getHttpErrorRecoveryRetryCount();
			// Recovery needs both a mode and a retry count above 0. Otherwise both are set to 0,
			// so isSuccess accepts every code and nothing is ever saved.
			if (targetErrorMode > 0 && errorRecvRetry > 0) {
				// The temporary file name carries the creation time as yyyyMMddHHmmss after the
				// fixed prefix, with a .tmp suffix.
				errorRecvFile = TemporaryFile
						.createTempFile(
								MessageFormat
										.format(
												"svfhttpclient_recovery_{0}_",
												new SimpleDateFormat(
														"yyyyMMddHHmmss")
														.format(new Date())),
								".tmp");
				// One RandomAccessFile serves both as the append target, through errorRecvOutput,
				// and as the replay source in recovery, which moves its file pointer.
				errorRecvIO = new RandomAccessFile(errorRecvFile, "rw");
				errorRecvOutput = new BufferedOutputStream(
						new RandomAccessFileOutputStream(errorRecvIO));
			} else {
				targetErrorMode = 0;
				errorRecvRetry = 0;
			}

			// KeepAliveインターバルをサーバへ設定
			internalCall = true;
			// internalCall keeps this call from logging and stores its exception. When recovery is
			// enabled, the keepalive request becomes the first record of the recovery file, so
			// every replay sends it again first.
			VrServerControl(CONTROL_KEEPALIVE_INTERVAL, props
					.getHttpKeepAliveInterval());
			internalCall = false;
		} catch (Throwable e) {
			ex = e;
			internalCall = false;
			try {
				cleanup();
			} catch (Throwable discard) {
			}
		}
		// With no failure this logs only in debug mode; with a failure it always logs the call and
		// the connection details, then throws.
		if (isDebug(ex)) {
			debugLog.debugFormat(ex, null, "new SvfHttpClient(\"{0}\", {1})",
					new Object[] { toStr(host), toStr(port) });
			if (factory != null) {
				debugLog.debugOutput(props.getLogErrorLevel(), MessageFormat
						.format("address    [{0}]", factory.getRequestAddress()));
				debugLog.debugOutput(props.getLogErrorLevel(), MessageFormat
						.format("compress   [{0}]", (props.isHttpBatchCompress() ? "true" : "false")));
				debugLog.debugOutput(props.getLogErrorLevel(),
						MessageFormat.format("jsessionid [{0}]",
								factory.getJsessionid()));
				debugLog.debugOutput(props.getLogErrorLevel(),
						MessageFormat.format("connection version [{0}]",
								props.getConnectionVersion()));
			}
			if (ex != null) {
				if (ex instanceof InterruptedException) {
					// Restores the interrupt flag, so the constructor's caller can still see that
					// the thread was interrupted.
					Thread.currentThread().interrupt();
				}
				throw new SvfrException(ex);
			}
		}
	}

	/**
	 * Releases the server session and temporary file if the object is collected without close;
	 * errors are printed because finalization cannot report them.
	 */
	protected void finalize() throws java.lang.Throwable
	{
		try {
			cleanup();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.finalize();
	}

	/**
	 * Ends the server session with a request for command -1 and discards the factory; every error
	 * is swallowed so it can run inside cleanup and recovery.
	 */
	private void disconnect() throws java.io.IOException
	{
		// Zeroing both counters turns recovery off, so the end-of-session request cannot start a
		// replay. recovery keeps its own copies and writes them back afterwards.
		errorRecvRetry = 0;
		errorRecvCount = 0;

		int rv = 0;
		SvfHttpConnection connection = null;
		if (factory != null) {
			try {
				checkAccess();
				connection = factory.getHttpConnection(-1);
				try {
					if (connection.connect()) {
						connection.sendRequest();
						rv = connection.receiveResponse().readInt();
					}
				} finally {
					connection.close();
				}
			} catch (Throwable e) {
			} finally {
				// factory.cleanup runs even when the end request failed, and factory becomes null
				// either way.
				try {
					factory.cleanup();
				} catch (Throwable ignore) {
				}
				factory = null;
			}
		}
	}

	/**
	 * Marks the client uninitialized, drops the thread binding and the stream list, and ends the
	 * session. It then closes the recovery streams and deletes the temporary file, even when
	 * disconnect throws.
	 */
	private void cleanup() throws java.io.IOException
	{
		initialized = false;
		ownerThread = null;
		streamObjectList.setSize(0);
		try {
			disconnect();
		} finally {
			// The buffered appender is closed before the RandomAccessFile it writes through, and
			// each step's errors are ignored so the file is still deleted.
			if (errorRecvOutput != null) {
				try {
					errorRecvOutput.close();
				} catch (Throwable ignore) {
				}
				errorRecvOutput = null;
			}
			if (errorRecvIO != null) {
				try {
					errorRecvIO.close();
				} catch (Throwable ignore) {
				}
				errorRecvIO = null;
			}
			if (errorRecvFile != null) {
				try {
					errorRecvFile.delete();
				} catch (Throwable discard) {
				}
				errorRecvFile = null;
			}
		}
	}

	/**
	 * サーバとの接続をクローズします。
	 * 
	 */
	public void close()
	{
		Throwable ex = null;
		try {
			// When called from a non-owner thread, checkAccess fails and cleanup is skipped; the
			// failure is then logged.
			checkAccess();
			cleanup();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			try {
				debugLog.debugFormat(ex, null, "close()", null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// `logClose` runs even when `cleanup` fails; `debugLog` is then nulled, so a second call to
		// `close` skips it.
		if (debugLog != null) {
			debugLog.logClose();
		}
		debugLog = null;
	}

	/**
	 * Loads the property file located through FileLocator for the given locale; a missing file
	 * keeps the current values.
	 */
	private void loadProperties(Locale locale) throws java.io.IOException
	{
		try {
			props.load(new FileLocator(props.getPropertyFileName(), System
					.getProperty(props.getProductHome()), props
					.getProductFileName(), getClass(), locale));
		} catch (java.io.FileNotFoundException e) {
		} finally {
			// The debug flag is taken from the properties in finally, so it is refreshed whether
			// or not the file was found.
			setDebug(props.isDebugMode());
		}
	}

	/**
	 * Throws IllegalAccessException for a call from any thread other than ownerThread. Every
	 * public call runs it first, so a refusal turns into that call's caught-exception result.
	 */
	private void checkAccess() throws java.lang.IllegalAccessException
	{
		if (ownerThread != null) {
			if (Thread.currentThread() != ownerThread) {
				throw new IllegalAccessException("Illegal thread access");
			}
		}
	}

	private void setDebug(boolean v)
	{
		debug = v;
	}

	/**
	 * Decides whether a call logs itself. During an internal call it never does and only records
	 * the exception for the outer caller; otherwise it logs when debug mode is on or the call
	 * failed.
	 */
	private boolean isDebug(Throwable e)
	{
		if (internalCall) {
			internalException = e;
			return false;
		}
		return debug || (e != null);
	}

	/**
	 * Gives "(null)" for null, so log lines show absent arguments.
	 */
	private static String toStr(Object v)
	{
		return v == null ? "(null)" : v.toString();
	}

	private static String toStr(int v)
	{
		return String.valueOf(v);
	}

	private static String toStr(long v)
	{
		return String.valueOf(v);
	}

	private static String toStr(double v)
	{
		return String.valueOf(v);
	}

	/**
	 * Forgets the pending batch without sending it. recovery calls it after replacing the factory,
	 * because the batch belonged to the old one.
	 */
	private void bufferingInitialize() throws java.io.IOException
	{
		isBuffered = false;
		bufferingCount = 0;
		bufferingConn = null;
	}

	/**
	 * Sends the queued writes as one request and returns its status; with nothing queued it
	 * returns 0 without any request.
	 */
	private int bufferingFlush() throws java.io.IOException
	{
		int rv = 0;
		Throwable ex = null;
		boolean recovery = false;
		if (isBuffered) {
			try {
				checkAccess();
				// recovery is set as soon as checkAccess passes. Each queued write was saved when
				// it was queued, so a failed batch can be replayed from the file.
				recovery = true;
				try {
					if (bufferingConn.connect()) {
						bufferingConn.sendRequest();
						rv = bufferingConn.receiveResponse().readInt();
					}
				} finally {
					bufferingConn.close();
				}
			} catch (Throwable e) {
				// Any exception during the batch becomes -4979, the value every call uses for a
				// caught exception, which isSuccess never accepts.
				rv = -4979;
				ex = e;
				if (isDebug(ex)) {
					debugLog.logOut(bufferingConn, ex, rv, "bufferingFlush()",
							null);
				}
			}
			// The batch is dropped whether or not the send worked, so a failed batch is not sent a
			// second time.
			bufferingInitialize();
		}
		// Callers ignore the returned status. An exception that recovery cannot cure is thrown
		// from here, though, and turns the caller's own result into -4979.
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * Queues one request text into the batch instead of sending it, creating the batch connection
	 * on first use.
	 */
	private void requestBuffering(String request)
			throws java.io.IOException {
		if (!isBuffered) {
			// The batch uses command 76, which dispatch skips on replay because each queued write
			// was saved on its own.
			bufferingConn = factory.getHttpConnection(76);
			isBuffered = true;
		}
		bufferingCount++;
		// Parameters are named buffering1, buffering2 and so on, in queue order.
		bufferingConn.setRequestParam("buffering" + bufferingCount, request);
	}

	/**
	 * Clears the per-record state (VrComout target field and index, sequence count, repeat offset)
	 * and returns whether a reload was pending, clearing that flag too.
	 */
	private boolean initFieldState()
	{
		boolean reload = fieldReload;
		comoutFieldName = null;
		comoutFieldIndex = 0;
		fieldSeqNo = 0;
		indexOffset = 0;
		fieldReload = false;
		return reload;
	}

	/**
	 * Lists the return codes worth caching per field: 0 and the four negative codes below. Any
	 * other code is not stored, so the next write to that field asks the server again.
	 */
	private boolean isFieldStatus(int status)
	{
		switch (status) {
		case -505:
		case -501:
		case -22:
		case -21:
		case 0:
			return true;
		}
		return false;
	}

	/**
	 * Drops the current status table, so isFormLoaded turns false and every ordinary field reports
	 * 74 until the next changeForm with a name.
	 */
	private void resetForm()
	{
		fieldStatus = null;
		initFieldState();
	}

	private boolean isFormLoaded()
	{
		return fieldStatus != null;
	}

	/**
	 * Field ids are upper-case, so cache lookups ignore the case the caller used.
	 */
	private static String getFieldId(String fieldName)
	{
		return (fieldName != null ? fieldName.toUpperCase() : null);
	}

	private static String getFieldId(String fieldName, int index)
	{
		return (fieldName != null ? fieldName.toUpperCase() + "[" + index + "]"
				: null);
	}

	/**
	 * Returns the cached code for a field id, 0 for special fields, or 74 when nothing is known.
	 * The write methods send at once on any positive value, may queue on 0, and refuse locally on
	 * a negative one.
	 */
	private int getFieldStatus(String fieldId)
	{
		Integer status = null;
		if (fieldId != null) {
			// Example: "$PAGE$" is longer than two characters and starts and ends with $, so it
			// counts as valid and may be queued; "$$" is too short to be special.
			if (fieldId.length() > 2
					&& (fieldId.startsWith("$") && fieldId.endsWith("$"))) {
				// $～$ 形式の特殊フィールドは常に成功とみなす
				return 0;
			}

			if (isFormLoaded()) {
				status = (Integer) fieldStatus.get(fieldId);
			}
		}
		// 74 is also the answer for a null id and for any field while no form is loaded.
		return status != null ? status.intValue() : 74;
	}

	/**
	 * Stores a code only for a loaded form and a cacheable code, so other failures are not
	 * remembered.
	 */
	private void addFieldStatus(String fieldId, int rv)
	{
		if (fieldId != null) {
			if (isFormLoaded() && isFieldStatus(rv)) {
				fieldStatus.put(fieldId, new Integer(rv));
			}
		}
	}

	/**
	 * Loads the server's field list for a named form, or reloads it for the current form when a
	 * link was flagged. It rebuilds the repeat table, the slot count and the cached field
	 * statuses.
	 */
	private void changeForm(String name)
	{
		// With no name and no pending link the whole method does nothing.
		if (name != null || formLink) {
			fieldRepeat.clear();
			initFieldState();
			fieldCount = -1;
			formLink = false;
			if (name != null) {
				// A cached table is reused for a named form, so codes learned for its fields on
				// earlier uses still apply.
				fieldStatus = (Hashtable) formFields.get(name);
				if (fieldStatus == null) {
					fieldStatus = new Hashtable();
					if (props.getFormCache()) {
						formFields.put(name, fieldStatus);
					}
				}
			}
			try {
				// The list comes from a real request through VrGetFieldList, which flushes the
				// batch first and logs on its own.
				String fieldList = VrGetFieldList();
				if (fieldList != null) {
					if (name == null) {
						// A reload without a name is flagged so that the next page end loads the
						// list again.
						fieldReload = true;
					}
					fieldCount = 0;
					// accessed starts as a copy of the cached ids. Ids seen as single fields in
					// the new list are removed from it, leaving the ones the list no longer names.
					Hashtable accessed = (Hashtable) fieldStatus.clone();
					Vector columns = new Vector();
					BufferedReader br = new BufferedReader(new StringReader(
							fieldList));
					while (true) {
						String line = br.readLine();
						if (line != null) {
							columns.setSize(0);
							StringTokenizer st = new StringTokenizer(line, "\t");
							while (st.hasMoreTokens()) {
								columns.addElement(st.nextToken());
							}
							try {
								String id = (String) columns.elementAt(0);
								// Columns are name, repeat count, type and length, separated by
								// tabs. A line with fewer columns or a non-number throws and is
								// skipped by the empty catch below.
								int rpcnt = Integer.parseInt((String) columns
										.elementAt(1));
								int type = Integer.parseInt((String) columns
										.elementAt(2));
								int len = Integer.parseInt((String) columns
										.elementAt(3));
								// A negative repeat count marks the link line, which adds no
								// slots.
								if (rpcnt < 0) {
									formLink = (type > 0 && len > 0);
								} else {
									// A single field is cached as 0, so later writes to it may be
									// queued.
									if (rpcnt == 0) {
										id = getFieldId(id);
										accessed.remove(id);
										addFieldStatus(id, 0);
									} else {
										// A repeat field is stored with its slot count; for
										// example, a repeat count of 4 gives 5 slots.
										fieldRepeat.put(id.toUpperCase(),
												new Integer(rpcnt + 1));
									}
									// Example: a field A with repeat count 0 and a field B with
									// repeat count 4 give fieldCount 1 + 5 = 6.
									fieldCount += rpcnt + 1;
								}
							} catch (Throwable e) {
							}
						} else {
							break;
						}
					}
					// Ids missing from the new list lose a cached 0, so writes to them are sent
					// directly again; cached negative codes stay.
					Enumeration e = accessed.keys();
					while (e.hasMoreElements()) {
						String id = (String) e.nextElement();
						if (getFieldStatus(id) == 0) {
							fieldStatus.remove(id);
						}
					}
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Checks a repeat index against the slots left after indexOffset. It returns 0 when the index
	 * fits and the new offset when it runs past the end. It returns -1 when the name is null, the
	 * index does not exceed the offset, or the field is not a known repeat field.
	 */
	private int checkRepeatIndex(String fieldName, int index)
	{
		int rv = -1;
		if (fieldName != null && index > indexOffset) {
			Object obj = fieldRepeat.get(fieldName.toUpperCase());
			if (obj instanceof Integer) {
				int count = ((Integer) obj).intValue();
				// Example: with 5 slots and offset 0, index 3 gives 0 and index 7 gives 5. After
				// the caller moves the offset to 5, index 7 gives 0, because 7 - 5 = 2 fits.
				if (index - indexOffset <= count) {
					rv = 0;
				} else {
					rv = indexOffset + count;
				}
			}
		}
		return rv;
	}

	/**
	 * Decides whether a code counts as success for recovery; codes of 0 and above, and every code
	 * while recovery is off, always do.
	 */
	private boolean isSuccess(int err)
	{
		if (err < 0 && targetErrorMode > 0) {
			// -7474 is always accepted.
			if (err == -7474) {
				return true;
			}
			switch (err) {
			// -4971 and -4979 are never accepted, so a call that failed with an exception always
			// qualifies for recovery.
			case -4971:
				return false;
			case -4979:
				return false;
			default:
				boolean target = false;
				for (int i = 0; i < targetErrorList.length; i++) {
					if (targetErrorList[i] == err) {
						target = true;
						break;
					}
				}
				// Mode 1 treats only the listed codes as recoverable; mode 2 treats the listed codes
				// as not recoverable and any other negative code as recoverable, as in
				// SvfSocketClient. Example: list {-5}, mode 1: -5 triggers recovery, -6 does not.
				switch (targetErrorMode) {
				case 1: // EXCEPT
					return !target;
				case 2: // INCLUDE
					return target;
				}
			}
		}
		// A mode other than 1 or 2 also ends here and accepts the code.
		return true;
	}

	/**
	 * Variant for callers without a text result; the buffer it passes is discarded.
	 */
	private int checkRecovery(boolean recovery, int err, Throwable t)
			throws java.io.IOException
	{
		StringBuffer dummy = new StringBuffer();
		return checkRecovery(recovery, err, t, dummy);
	}

	/**
	 * Turns a call's outcome into its return value. A failing code on a saved request starts
	 * recovery, and a replay that ends in success drops the original exception. An exception still
	 * left over is thrown as SvfrException.
	 */
	private int checkRecovery(boolean recovery, int err, Throwable t,
			StringBuffer recoveryBuffer) throws java.io.IOException
	{
		// Without a saved request (recovery false), a failing code is simply returned and no
		// replay happens.
		if (recovery && !isSuccess(err)) {
			err = recovery(err, recoveryBuffer);
			if (isSuccess(err)) {
				t = null;
			}
		}
		if (t != null) {
			if (t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			throw new SvfrException(t);
		}
		return err;
	}

	/**
	 * Recovery is possible only outside a replay and while attempts remain; with a retry count of
	 * 0 it is always false.
	 */
	private boolean isErrorRecoveryEnabled()
	{
		return !errorRecvCall && errorRecvCount < errorRecvRetry;
	}

	/**
	 * Appends one request text as a block to the recovery file and reports whether it did. The
	 * result becomes the recovery flag each call later hands to checkRecovery.
	 */
	private boolean saveRecoveryData(String data)
	{
		boolean rv = false;
		if (isErrorRecoveryEnabled()) {
			try {
				MemoryBuffer buffer = new MemoryBuffer();
				// The text is encoded with the factory's current character encoding, which
				// recovery later hands to CommandData.divide when reading the blocks back.
				buffer.setCharacterEncoding(factory.getCharacterEncoding());
				buffer.initBlock();
				buffer.writeString(data);
				buffer.writeBlockTo(errorRecvOutput);
				rv = true;
			} catch (Throwable e) {
				// A failed save turns recovery off for the rest of the session, since the file
				// would no longer hold every request.
				errorRecvRetry = 0;
				errorRecvCount = 0;
				debugLog.debugOutput(props.getLogErrorLevel(), "error recovery data save error");
				debugLog.debugOutput(props.getLogErrorLevel(), debugLog.getExceptionString(e));
			}
		}
		return rv;
	}

	/**
	 * Rebuilds the connection and replays the whole recovery file, up to the allowed attempts. It
	 * returns the last replayed code, or err unchanged when recovery is not possible.
	 */
	private int recovery(int err, StringBuffer recoveryBuffer)
			throws java.io.IOException
	{
		if (isErrorRecoveryEnabled()) {
			try {
				// Saved requests may only be in the stream's buffer until this flush, so it must
				// come before the file is read.
				errorRecvOutput.flush();
			} catch (java.io.IOException e) {
				errorRecvRetry = 0;
				errorRecvCount = 0;
				debugLog.debugOutput(props.getLogErrorLevel(), "error recovery data flush error");
				debugLog.debugOutput(props.getLogErrorLevel(), debugLog.getExceptionString(e));
				return err;
			}

			RemoteHost remote = factory.getRemoteHost();
			// Local copies are needed because disconnect below zeroes errorRecvRetry and
			// errorRecvCount; the finally block writes them back.
			int _errorRecvRetry = errorRecvRetry;
			int _errorRecvCount = errorRecvCount;
			String encode = factory.getCharacterEncoding();
			// errorRecvCall blocks saving and nested recovery while the saved commands run again
			// through the public methods.
			errorRecvCall = true;

			Throwable exception = null;
			int feCount = 0;

			try {
				// Example: retry 3 and count 0 allow attempts 1, 2 and 3; a later recovery in the
				// same session starts from the count left here.
				while (_errorRecvCount++ < _errorRecvRetry) {
					exception = null;
					debugLog.setRecovery(false);
					debugLog.debugOutput(props.getLogErrorLevel(), "error recovery start (" + _errorRecvCount + "/"
							+ _errorRecvRetry + ")");
					debugLog.setRecovery(true);
					if (factory != null) {
						// The count from the old factory's fe is carried into the new factory.
						feCount = factory.fe.getCount();
					}
					try {
						// The old session is ended first; a failure here does not stop the
						// attempt.
						disconnect();
					} catch (Throwable discard) {
					}
					try {
						// A factory that cannot be created costs one attempt and sets the result
						// to -4979.
						factory = new SvfHttpConnectionFactory(remote, props, debugLog, feCount);
						bufferingInitialize();
					} catch (Throwable e) {
						exception = e;
						err = -4979;
						continue;
					}
					debugLog.setRecovery(false);
					debugLog.debugOutput(props.getLogErrorLevel(),
							MessageFormat.format("change jsessionid [{0}]",
									factory.getJsessionid()));
					debugLog.setRecovery(true);
					// The new factory gets the encoding that VrInit set on the old one, before any
					// replayed command runs.
					factory.setCharacterEncoding(encode);
					// Reading starts at the first saved request; finally restores the appender's
					// position.
					errorRecvIO.seek(0);
					InputStream input = new BufferedInputStream(
							new RandomAccessFileInputStream(errorRecvIO));
					// Stream and file objects are handed out again from the start on each attempt.
					streamObjectIndex = 0;
					try {
						MemoryBuffer cmd = new MemoryBuffer();
						CommandData cd = new CommandData();
						// Replay runs request by request while each result is accepted; the first
						// rejected one ends this attempt, and the outer loop tries again. An
						// EOFException from reading past the last block leaves both loops through
						// the catch below, with err holding the last result.
						do {
							cmd.readBlockFrom(input);
							cd.removeAll();
							cd.divide(cmd.readString(), encode);
							try {
								err = dispatch(cd, recoveryBuffer);
							} catch (Throwable e) {
								exception = e;
								err = -4979;
							}
						} while (isSuccess(err));
					} finally {
						input.close();
					}
				}
			} catch (java.io.EOFException e) {
			} catch (Throwable e) {
				exception = e;
				err = -4979;
			} finally {
				// The counters go back to the values this replay reached, and the replay state
				// ends.
				errorRecvRetry = _errorRecvRetry;
				errorRecvCount = _errorRecvCount;
				errorRecvCall = false;
				// The file pointer returns to the end, so later saves append after the replayed
				// requests.
				errorRecvIO.seek(errorRecvIO.length());

				debugLog.setRecovery(false);
				// The result is logged with the recovery mark off, including the exception when
				// one remains.
				if (exception != null && !isSuccess(err)) {
					debugLog.debugOutput(props.getLogErrorLevel(), "error recovery failed [ Exception ]");
					debugLog.debugOutput(props.getLogErrorLevel(), debugLog.getExceptionString(exception));
				} else if (!isSuccess(err)) {
					debugLog.debugOutput(props.getLogErrorLevel(), "error recovery failed [" + err + "]");
				} else {
					debugLog.debugOutput(props.getLogErrorLevel(), "error recovery successed [" + err + "]");
				}
			}
		}
		return err;
	}

	/**
	 * Runs one saved request again by calling the public method that matches its cmd number, with
	 * the saved parameters, and returns that method's code.
	 */
	private int dispatch(CommandData cd, StringBuffer recoveryBuffer)
			throws java.io.IOException
	{
		int rv = 0;
		int cmd = cd.getValueInt("cmd");
		switch (cmd) {
		case 0:
			rv = VrGetPID();
			break;
		case 1:
			rv = VrInit(cd.getValueString("enc"));
			break;
		case 2:
			rv = VrQuit();
			break;
		case 3:
			rv = VrSetForm(cd.getValueString("formName"), cd
					.getValueInt("mode"));
			break;
		case 4:
			rv = VrEndPage();
			break;
		case 5:
			rv = VrsOut(cd.getValueString("fieldName"), cd
					.getValueString("data"));
			break;
		case 6:
			rv = VriOut(cd.getValueString("fieldName"), cd.getValueInt("data"));
			break;
		case 7:
			rv = VrrOut(cd.getValueString("fieldName"), cd
					.getValueDouble("data"));
			break;
		case 8:
			rv = VrsOutn(cd.getValueString("fieldName"),
					cd.getValueInt("index"), cd.getValueString("data"));
			break;
		case 9:
			rv = VriOutn(cd.getValueString("fieldName"), cd
					.getValueInt("index"), cd.getValueInt("data"));
			break;
		case 10:
			rv = VrrOutn(cd.getValueString("fieldName"),
					cd.getValueInt("index"), cd.getValueDouble("data"));
			break;
		case 11:
			rv = VrTest();
			break;
		case 12:
			rv = VrCopy(cd.getValueInt("copies"));
			break;
		case 13:
			rv = VrAdjust(cd.getValueInt("x"), cd.getValueInt("y"));
			break;
		case 14:
			rv = VrPage(cd.getValueString("flags"));
			break;
		case 15:
			rv = VrSetPrinter(cd.getValueString("printerName"), cd
					.getValueString("portName"));
			break;
		case 16:
			rv = VrComout(cd.getValueString("data"));
			break;
		case 17:
			rv = VrGetStatus();
			break;
		case 18:
			rv = VrAdjustd(cd.getValueString("formName"),
					cd.getValueInt("x"), cd.getValueInt("y"));
			break;
		case 19:
			rv = VrAdjustm(cd.getValueString("formName"),
					cd.getValueInt("x"), cd.getValueInt("y"));
			break;
		case 20:
			rv = VrSeqOut(cd.getValueString("data"));
			break;
		case 21:
			rv = VrStack();
			break;
		case 22:
			rv = VrStackOut();
			break;
		case 23:
			rv = VrStartSendFax(cd.getValueString("sndInfo"), cd
					.getValueString("rcvInfo"));
			break;
		case 24:
			rv = VrEndSendFax();
			break;
		case 25:
			rv = VrEnablePreview(cd.getValueInt("enable"), cd
					.getValueInt("input"));
			break;
		case 26:
			rv = VrPreviewStartPage();
			break;
		case 27:
			rv = VrPreviewEndPage();
			break;
		case 28:
			rv = VrSetSpoolMode(cd.getValueInt("mode"));
			break;
		case 29:
			rv = VrSetPageCount(cd.getValueInt("pageNo"), cd
					.getValueInt("incValue"));
			break;
		case 30:
			rv = VrPaperEject();
			break;
		case 31:
			rv = VrAttribute(cd.getValueString("fieldName"), cd
					.getValueString("data"));
			break;
		case 32:
			rv = VrAttributen(cd.getValueString("fieldName"), cd
					.getValueInt("index"), cd.getValueString("data"));
			break;
		case 33:
			// recoveryBuffer is cleared before each text result, so it holds the last one
			// replayed.
			recoveryBuffer.setLength(0);
			rv = VrGetAttribute(cd.getValueString("fieldName"), cd
					.getValueString("attrName"), recoveryBuffer);
			break;
		case 34:
			recoveryBuffer.setLength(0);
			rv = VrGetPrintFlag(recoveryBuffer);
			break;
		case 35:
			rv = VrAbortDoc();
			break;
		case 36:
			rv = VrEndRecord();
			break;
		case 37:
			rv = VrSetQuery(cd.getValueString("connectStr"), cd
					.getValueString("queryName"), cd.getValueInt("mode"));
			break;
		case 38:
			rv = VrCondition(cd.getValueString("condition"), cd
					.getValueInt("mode"));
			break;
		case 39:
			rv = VrExecQuery();
			break;
		case 40:
			rv = VrPrint();
			break;
		case 41:
			rv = VrSetDocName2(cd.getValueString("docName"));
			break;
		case 42:
			rv = VrGetManageNum();
			break;
		case 43:
			rv = VrTestPalette();
			break;
		case 44:
			rv = VrEnablePrintBTN(cd.getValueInt("enable"));
			break;
		case 45:
			rv = VrSetUseReportDirector(cd.getValueInt("fUse"));
			break;
		case 46:
			rv = VrSetDocumentSaveMode(cd.getValueInt("mode"), cd
					.getValueInt("data"), cd.getValueString("dirName"), cd
					.getValueInt("compress"));
			break;
		case 47:
			rv = VrSetServerName(cd.getValueString("serverName"));
			break;
		case 48:
			rv = VrSetOutputVPrinter(cd.getValueString("groupName"));
			break;
		case 49:
			rv = VrSetOutputVPrinter2(cd.getValueString("groupName"));
			break;
		case 50:
			rv = VrSetOutputPrinter(cd.getValueString("printerName"), cd
					.getValueInt("preferedPageCount"));
			break;
		case 51: {
			// Stream and file targets come from streamObjectList in the order they were recorded,
			// so a replay hands the same object or name back to the setter.
			Object obj = streamObjectList.elementAt(streamObjectIndex++);
			cd.getValueString("fileName");
			cd.getValueInt("stream");
			if (obj instanceof OutputStream) {
				rv = VrSetSpoolFileStream((OutputStream) obj);
			} else {
				rv = VrSetSpoolFileName2((String) obj);
			}
			break;
		}
		case 52:
			rv = VrPreLoadForm(cd.getValueString("fileName"), cd
					.getValueInt("cache"));
			break;
		case 53:
			rv = VrSetPrinterGroup(cd.getValueString("groupName"));
			break;
		case 54:
			rv = VrSetPrinterKind(cd.getValueInt("kind"));
			break;
		case 55:
			rv = VrSetUserName(cd.getValueString("userName"));
			break;
		case 56:
			rv = VrSetComputerName(cd.getValueString("computerName"));
			break;
		case 57:
			rv = VrEndDoc();
			break;
		case 58:
			rv = VrAdjustd2(cd.getValueInt("x"), cd.getValueInt("y"));
			break;
		case 59:
			rv = VrAdjustm2(cd.getValueInt("x"), cd.getValueInt("y"));
			break;
		case 60:
			rv = VrFeed(cd.getValueInt("nUnit"), cd.getValueInt("nLine"));
			break;
		case 61:
			rv = VrNotUseServer();
			break;
		case 62:
			rv = VrSetClientInfo2(cd.getValueString("hostName"), cd
					.getValueString("userName"));
			break;
		case 63:
			rv = VrSetUseSaveMode2();
			break;
		case 64:
			rv = VrSetCalcMode(cd.getValueInt("mode"));
			break;
		case 65:
			rv = VrDebugPrint2(cd.getValueString("msg"), cd
					.getValueInt("level"));
			break;
		case 66: {
			Object obj = streamObjectList.elementAt(streamObjectIndex++);
			cd.getValueString("fileName");
			cd.getValueInt("stream");
			if (obj instanceof OutputStream) {
				rv = VrOutputQueryStream((OutputStream) obj);
			} else {
				rv = VrOutputQuery((String) obj);
			}
			break;
		}

		case 67:
			rv = VrSetDuplex(cd.getValueInt("nMode"), cd.getValueInt("nMargin"));
			break;
		case 68:
			rv = VrSetTray(cd.getValueInt("nTray"));
			break;
		case 69:
			rv = VrSetMachineKind(cd.getValueInt("nMachine"));
			break;
		case 70: {
			Object obj = streamObjectList.elementAt(streamObjectIndex++);
			cd.getValueString("fileName");
			cd.getValueInt("stream");
			if (obj instanceof OutputStream) {
				rv = VrSetCSVFileStream((OutputStream) obj, cd.getValueInt("nLevel"), cd.getValueInt("nMode"));
			} else {
				rv = VrSetCSVFileName((String) obj, cd.getValueInt("nLevel"), cd.getValueInt("nMode"));
			}
			break;
		}
		case 71:
			rv = VrSetPreviewAndSpool(cd.getValueInt("fUse"));
			break;
		case 72:
			rv = VrSetOutputBin(cd.getValueInt("nBin"));
			break;
		case 73:
			rv = VrSetStaple(cd.getValueInt("nLocation"));
			break;
		case 74:
			rv = VrSetSort(cd.getValueInt("nCondition"));
			break;
		case 75:
			rv = VrSetPunch(cd.getValueInt("nLocation"));
			break;

		// 再実行しないコマンド
		case 76:
		case 83:
		case 84:
		case 85:
		case 86:
			break;

		// String results go into recoveryBuffer instead of rv, so a getter whose own call failed
		// can take the replayed value.
		case 77:
			recoveryBuffer.setLength(0);
			recoveryBuffer.append(VrSetLang(cd
					.getValueString("category"), cd
					.getValueString("charSet")));
			break;

		case 78:
			rv = VrSendFaxPress(cd.getValueString("sendInfo"));
			break;

		case 79:
			rv = VrSetLocale(cd.getValueString("locale"));
			break;
		case 80:
			recoveryBuffer.setLength(0);
			recoveryBuffer.append(VrGetFieldList());
			break;
		case 81: {
			recoveryBuffer.setLength(0);
			rv = VrEnumPrinters(recoveryBuffer, cd.getValueInt("mode"));
			break;
		}
		case 82:
			rv = VrServerControl(cd.getValueInt("control"), cd.getValueInt("value"));
			break;

		// An unknown command number of 0 or more returns -7000 minus the number, so 90 gives
		// -7090; negative numbers return 0.
		default:
			if (cmd >= 0) {
				rv = -7000 - cmd;
			}
			break;
		}
		return rv;
	}

	/**
	 * Returns the local spool name: null for a stream target, otherwise the name that was set, or
	 * the property default when it is null or empty.
	 */
	private String GetSpoolFileName()
	{
		if (spool instanceof OutputStream) {
			return null;
		}
		String fileName = (String) spool;
		return fileName != null && fileName.length() > 0 ? fileName : props
				.getDefaultSpoolFileName();
	}

	/**
	 * スプールファイル名を返します。
	 * 
	 * @return スプールファイル名
	 */
	public String VrGetSpoolFileName()
	{
		int rv = 0;
		String name = "";
		// While output is transferred to the client, or goes to a stream, the name is known
		// locally. Otherwise the server is asked with an attribute request for $SPOOLFILENAME$.
		if (transfer || spool instanceof OutputStream) {
			name = GetSpoolFileName();
		} else {
			Throwable ex = null;
			SvfHttpConnection connection = null;
			boolean recovery = false;
			try {
				checkAccess();
				bufferingFlush();
				connection = factory.getHttpConnection(33);
				connection.setRequestParam("fieldName", "$SPOOLFILENAME$");
				connection.setRequestParam("attrName", "");
				// The request is saved as command 33, which replays through VrGetAttribute and,
				// for this field name, back into this method.
				recovery = saveRecoveryData(connection.getRequestParam());
				try {
					if (connection.connect()) {
						connection.sendRequest();
						MemoryBuffer ret = connection.receiveResponse();
						if (ret.readInt() == 0) {
							// name stays "" when the server returns a non-zero status.
							name = ret.readString();
						}
					}
				} finally {
					connection.close();
				}
			} catch (Throwable e) {
				rv = -4979;
				ex = e;
			}
			if (isDebug(ex)) {
				try {
					debugLog.logOut(connection, ex, name,
							"VrGetSpoolFileName()", null);
				} catch (Throwable ignore) {
				}
			}
			// Every failure, including a thrown SvfrException, is swallowed here, so this method
			// returns "" instead of throwing.
			try {
				StringBuffer recoveryBuffer = new StringBuffer();
				rv = checkRecovery(recovery, rv, ex, recoveryBuffer);
				// A value from a successful replay replaces the name read before the failure.
				if (!errorRecvCall && isSuccess(rv)
						&& recoveryBuffer.length() > 0) {
					name = recoveryBuffer.toString();
				}
			} catch (Throwable ignore) {
			}
		}
		return name;
	}

	/**
	 * 接続先サーバのPIDを返します。
	 * 
	 * @return PID 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrGetPID() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			// Queued writes go out before this command, so the server receives requests in call
			// order; most other commands open with the same step.
			bufferingFlush();
			// Command number 0, which dispatch maps back to VrGetPID when the recovery file is
			// replayed.
			connection = factory.getHttpConnection(0);
			// Saving before sending puts the request into the recovery file, so a replay after a
			// failure includes it.
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				// When connect returns false, nothing is sent and rv stays 0.
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			// Any exception, including a checkAccess refusal, becomes -4979 and is kept for
			// checkRecovery.
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrGetPID()", null);
		}
		// Nearly every public call ends the same way: log if needed, then recover or throw.
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * デフォルトのエンコーディングで印刷オブジェクトを初期化します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrInit() throws java.io.IOException
	{
		// Passing null makes the overload below take the default encoding from the properties.
		return VrInit(null);
	}

	/**
	 * 印刷オブジェクトを初期化します。
	 * 
	 * @param enc エンコーディング(nullの場合はプロパティのデフォルト)
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrInit(String enc) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		// _enc keeps the caller's argument, so the log can tell a default encoding from an
		// explicit one.
		String _enc = enc;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			if (enc == null) {
				enc = props.getDefaultEncoding();
			}
			// The name is checked against the supported encodings, and the client-side encoding
			// derived from it is set on the factory for every later request.
			enc = CharConverter.checkSupportEncodingName(enc, props.getSupportedEncodings());
			String encode = CharConverter.getClientEncoding(enc);
			factory.setCharacterEncoding(encode);
			// The spool target, initialized and transfer flags and the form state are reset before
			// the request, so they start clean even if it fails.
			spool = null;
			initialized = false;
			transfer = true;
			resetForm();
			connection = factory.getHttpConnection(1);
			connection.setRequestParam("enc", enc);
			connection.setRequestParam("encoding", encode);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					if (rv >= 0) {
						// initialized only turns true on a non-negative result, and VrDebugPrint2
						// below needs it to send anything.
						initialized = true;
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			if (_enc == null) {
				debugLog.debugOutput(props.getLogErrorLevel(),
						"VrInit() ... Use Default Encoding Property [" + props.getDefaultEncoding() + "]");
			} else {
				debugLog.debugOutput(props.getLogErrorLevel(), "VrInit(\"" + _enc + "\") ... Use Application Encoding");
			}
			debugLog.logOut(connection, ex, rv, "VrInit(\"{0}\")",
					new Object[] { toStr(enc) });
		}
		// After a good init the property debug info is sent to the server. This is skipped during
		// a replay, where the saved debug request runs on its own.
		if (rv >= 0 && !errorRecvCall) {
			VrDebugPrint2(props.debugInfo(), props.getLogErrorLevel());
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * VrInitにより作成された印刷オブジェクトを破棄し、出力結果を受信します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrQuit() throws java.io.IOException
	{
		Throwable ex = null;
		// rv is a long because receiveFile returns a long; checkRecovery gets it clamped to
		// Integer.MAX_VALUE.
		long rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The client is marked uninitialized and the form state dropped before the request,
			// whatever its outcome.
			initialized = false;
			resetForm();
			connection = factory.getHttpConnection(2);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					// A non-negative status is followed by the output. It is written to the stream
					// target, or to the spool file name from GetSpoolFileName.
					if (rv >= 0) {
						if (spool instanceof OutputStream) {
							rv = connection.receiveFile(rv, connection
									.receiveResponse(), (OutputStream) spool);
						} else {
							rv = connection.receiveFile(rv, connection
									.receiveResponse(), GetSpoolFileName());
						}
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrQuit()", null);
		}
		// Example: a result of 3000000000 is returned as 2147483647; negative codes pass
		// unchanged.
		return checkRecovery(recovery, (int) Math.min(Integer.MAX_VALUE, rv), ex);
	}

	/**
	 * 使用するフォームを設定します。
	 * 
	 * @param formName フォーム名
	 * @param mode 帳票の使用モード( 0:シーケンシャル 1:ランダム)
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetForm(String formName, int mode) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Pending READ and MODE values and the per-record state are cleared before the
			// request.
			comoutFormName = null;
			comoutFormMode = -1;
			initFieldState();
			connection = factory.getHttpConnection(3);
			connection.setRequestParam("formName", formName);
			connection.setRequestParam("mode", mode);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					if (rv >= 0) {
						// Only a successful VrSetForm changes the mode and loads the form's field
						// list, through changeForm, which makes a second request.
						currentFormMode = mode;
						changeForm(formName);
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetForm(\"{0}\", {1})", new Object[] { toStr(formName),
							toStr(mode) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 現在のページの出力を終了します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrEndPage() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The reload flag is taken before the request. If it is set, the field list is loaded
			// again after the page ends, whatever the page-end result.
			boolean reload = initFieldState();
			connection = factory.getHttpConnection(4);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					if (reload) {
						changeForm(null);
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrEndPage()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定したフィールド名のフィールドに、指定した文字列を出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param data 文字列
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrsOut(String fieldName, String data) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			// The cached status decides the path. A negative code refuses the write here with that
			// code and no request; 0 lets it be queued; any other value sends it now.
			rv = getFieldStatus(id);
			if (rv >= 0) {
				connection = factory.getHttpConnection(5);
				connection.setRequestParam("fieldName", fieldName);
				connection.setRequestParam("data", data);
				recovery = saveRecoveryData(connection.getRequestParam());
				// A direct send is also used whenever the connection does not allow buffering.
				if (rv != 0 || !connection.isBuffering()) {
					try {
						if (connection.connect()) {
							connection.sendRequest();
							rv = connection.receiveResponse().readInt();
							// The server's answer is cached when cacheable, so a field rejected
							// once is then rejected locally.
							addFieldStatus(id, rv);
						}
					} finally {
						connection.close();
					}
				} else {
					requestBuffering(connection.getRequestParam());
					// A queued write reports 0. Its real result is only seen when a later call
					// flushes the batch.
					rv = 0;
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrsOut(\"{0}\", \"{1}\")", new Object[] {
							toStr(fieldName), toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定したフィールド名のフィールドに、指定した数値(int型)を出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param data 数字
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VriOut(String fieldName, int data)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			rv = getFieldStatus(id);
			if (rv >= 0) {
				// Command 6, replayed through VriOut; the cache and queue rules are the same as
				// for VrsOut.
				connection = factory.getHttpConnection(6);
				connection.setRequestParam("fieldName", fieldName);
				connection.setRequestParam("data", data);
				recovery = saveRecoveryData(connection.getRequestParam());
				if (rv != 0 || !connection.isBuffering()) {
					try {
						if (connection.connect()) {
							connection.sendRequest();
							rv = connection.receiveResponse().readInt();
							addFieldStatus(id, rv);
						}
					} finally {
						connection.close();
					}
				} else {
					requestBuffering(connection.getRequestParam());
					rv = 0;
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VriOut(\"{0}\", {1})", new Object[] { toStr(fieldName),
							toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定したフィールド名のフィールドに、指定した数値(long型)を文字列として出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param data 数字
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrlOut(String fieldName, long data)
			throws java.io.IOException
	{
		// The long is sent as its decimal string through VrsOut, so the saved request replays as
		// command 5.
		return VrsOut(fieldName, toStr(data));
	}

	/**
	 * 指定したフィールド名のフィールドに、指定した数値(double型)を出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param data 数字
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrrOut(String fieldName, double data)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			rv = getFieldStatus(id);
			if (rv >= 0) {
				// Command 7, replayed through VrrOut with the saved double.
				connection = factory.getHttpConnection(7);
				connection.setRequestParam("fieldName", fieldName);
				connection.setRequestParam("data", data);
				recovery = saveRecoveryData(connection.getRequestParam());
				if (rv != 0 || !connection.isBuffering()) {
					try {
						if (connection.connect()) {
							connection.sendRequest();
							rv = connection.receiveResponse().readInt();
							addFieldStatus(id, rv);
						}
					} finally {
						connection.close();
					}
				} else {
					requestBuffering(connection.getRequestParam());
					rv = 0;
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrrOut(\"{0}\", {1})", new Object[] { toStr(fieldName),
							toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定した繰り返しフィールドの指定インデックスに、指定した文字列を出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param index インデックス
	 * @param data 文字列
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrsOutn(String fieldName, int index, String data)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			// The cache key is the field name without the index, so one cached code covers every
			// slot.
			rv = getFieldStatus(id);
			if (rv >= 0) {
				connection = factory.getHttpConnection(8);
				connection.setRequestParam("fieldName", fieldName);
				connection.setRequestParam("index", index);
				connection.setRequestParam("data", data);
				recovery = saveRecoveryData(connection.getRequestParam());
				// Example: with 5 slots and offset 0, index 3 gives flag 0 and index 7 gives flag
				// 5.
				int flag = checkRepeatIndex(fieldName, index);
				// The write is queued when buffering is allowed and either the field is known
				// valid (rv 0) or the index fits (flag 0); otherwise it is sent now.
				if ((rv != 0 && flag != 0) || !connection.isBuffering()) {
					try {
						if (connection.connect()) {
							connection.sendRequest();
							rv = connection.receiveResponse().readInt();
							// With no field list (fieldCount -1), or on a failure, the result is
							// cached against the field name.
							if (rv < 0 || fieldCount < 0) {
								addFieldStatus(id, rv);
							} else if (currentFormMode == 1 && flag > 0) {
								// In random mode, a successful write past the last slot means the
								// server moved on to a linked list. The list is reloaded, and the
								// offset is set after changeForm, which would otherwise reset it
								// to 0.
								changeForm(null);
								indexOffset = flag;
							}
						}
					} finally {
						connection.close();
					}
				} else {
					requestBuffering(connection.getRequestParam());
					rv = 0;
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrsOutn(\"{0}\", {1}, \"{2}\")", new Object[] {
							toStr(fieldName), toStr(index), toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定した繰り返しフィールドの指定インデックスに、指定した数値(int型)を出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param index インデックス
	 * @param data 数字
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VriOutn(String fieldName, int index, int data)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			rv = getFieldStatus(id);
			if (rv >= 0) {
				connection = factory.getHttpConnection(9);
				connection.setRequestParam("fieldName", fieldName);
				connection.setRequestParam("index", index);
				connection.setRequestParam("data", data);
				recovery = saveRecoveryData(connection.getRequestParam());
				// Command 9; the index and reload rules are those of VrsOutn.
				int flag = checkRepeatIndex(fieldName, index);
				if ((rv != 0 && flag != 0) || !connection.isBuffering()) {
					try {
						if (connection.connect()) {
							connection.sendRequest();
							rv = connection.receiveResponse().readInt();
							if (rv < 0 || fieldCount < 0) {
								addFieldStatus(id, rv);
							} else if (currentFormMode == 1 && flag > 0) {
								changeForm(null);
								indexOffset = flag;
							}
						}
					} finally {
						connection.close();
					}
				} else {
					requestBuffering(connection.getRequestParam());
					rv = 0;
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VriOutn(\"{0}\", {1}, {2})", new Object[] {
							toStr(fieldName), toStr(index), toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定した繰り返しフィールドの指定インデックスに、指定した数値(long型)を文字列として出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param index インデックス
	 * @param data 数字
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrlOutn(String fieldName, int index, long data)
			throws java.io.IOException
	{
		// Sent as a string through VrsOutn, so it replays as command 8.
		return VrsOutn(fieldName, index, toStr(data));
	}

	/**
	 * 指定した繰り返しフィールドの指定インデックスに、指定した数値(double型)を出力します。
	 * 
	 * @param fieldName フィールド名
	 * @param index インデックス
	 * @param data 数字
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrrOutn(String fieldName, int index, double data)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			rv = getFieldStatus(id);
			if (rv >= 0) {
				// Command 10, with the index and reload rules of VrsOutn and a double value.
				connection = factory.getHttpConnection(10);
				connection.setRequestParam("fieldName", fieldName);
				connection.setRequestParam("index", index);
				connection.setRequestParam("data", data);
				recovery = saveRecoveryData(connection.getRequestParam());
				int flag = checkRepeatIndex(fieldName, index);
				if ((rv != 0 && flag != 0) || !connection.isBuffering()) {
					try {
						if (connection.connect()) {
							connection.sendRequest();
							rv = connection.receiveResponse().readInt();
							if (rv < 0 || fieldCount < 0) {
								addFieldStatus(id, rv);
							} else if (currentFormMode == 1 && flag > 0) {
								changeForm(null);
								indexOffset = flag;
							}
						}
					} finally {
						connection.close();
					}
				} else {
					requestBuffering(connection.getRequestParam());
					rv = 0;
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrrOutn(\"{0}\", {1}, {2})", new Object[] {
							toStr(fieldName), toStr(index), toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * テスト印刷を行います。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrTest() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// As in VrEndPage, a pending reload loads the field list again after the request.
			boolean reload = initFieldState();
			connection = factory.getHttpConnection(11);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					if (reload) {
						changeForm(null);
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrTest()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 帳票の印刷部数を設定します。
	 * 
	 * @param copies 印刷部数
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrCopy(int copies) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 12, replayed through VrCopy with the saved copies value.
			connection = factory.getHttpConnection(12);
			connection.setRequestParam("copies", copies);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrCopy({0})",
					new Object[] { toStr(copies) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 印刷位置補正を設定します。
	 * 
	 * @param x - X軸補正値
	 * @param y - Y軸補正値
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAdjust(int x, int y) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 13 carries x and y; dispatch replays it through VrAdjust.
			connection = factory.getHttpConnection(13);
			connection.setRequestParam("x", x);
			connection.setRequestParam("y", y);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrAdjust({0}, {1})",
					new Object[] { toStr(x), toStr(y) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ページのフラグを設定します。
	 * 
	 * @param flags フラグ
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrPage(String flags) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 14, with the flags sent as text.
			connection = factory.getHttpConnection(14);
			connection.setRequestParam("flags", flags);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrPage(\"{0}\")",
					new Object[] { toStr(flags) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 出力するプリンタを設定します。
	 * 
	 * @param printerName - プリンタ名
	 * @param portName - ポート名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetPrinter(String printerName, String portName)
			throws java.io.IOException
	{
		Throwable ex = null;
		// rv is a long as in VrQuit and clamped the same way on return, though the response is
		// read as an int.
		long rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Per-record state (VrComout target, sequence count, repeat offset) is cleared before
			// the printer changes.
			initFieldState();
			connection = factory.getHttpConnection(15);
			connection.setRequestParam("printerName", printerName);
			connection.setRequestParam("portName", portName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetPrinter(\"{0}\", \"{1}\")", new Object[] {
							toStr(printerName), toStr(portName) });
		}
		return checkRecovery(recovery, (int) Math.min(Integer.MAX_VALUE, rv), ex);
	}

	/**
	 * コマンド文字列またはデータを送信します。<br>
	 * "/{コマンド 値}/" 形式の一部のコマンドはクライアント側で対応するメソッドに置き換えて処理します。
	 * 
	 * @param data - 文字列
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrComout(String data) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The connection is taken before parsing, but it is only used when the data goes to
			// the server unchanged.
			connection = factory.getHttpConnection(16);
			try {
				if (data != null) {
					// Surrounding blanks are ignored when checking for the command marks.
					String data0 = data.trim();
					if (data0.startsWith(COMMAND_PREFIX)
							&& data0.endsWith(COMMAND_SUFFIX)) {
						int cmdPos = COMMAND_PREFIX.length();
						int endPos = data0.length() - COMMAND_SUFFIX.length();
						// Example: "/{RPID 3}/" has endPos 8 and its first blank at 6, giving
						// command "RPID" and value "3". "/{EOFD}/" has no blank, so the command
						// runs to endPos and the value is "".
						int valPos = data0.indexOf(' ');
						if (valPos < 0) {
							valPos = endPos;
						}
						String command = data0.substring(cmdPos, valPos);
						if (valPos < endPos) {
							valPos++;
						}
						String value = data0.substring(valPos, endPos).trim();
						// FDID and RPID only record the target for later plain data; no request is
						// sent and rv stays 0.
						if (command.equalsIgnoreCase("FDID")) {
							internalCall = true;
							comoutFieldName = value;
						} else if (command.equalsIgnoreCase("RPID")) {
							internalCall = true;
							try {
								comoutFieldIndex = Integer.parseInt(value);
							} catch (Exception e) {
								// An unparsable RPID value gives index 0, which sends later plain
								// data through VrsOut.
								comoutFieldIndex = 0;
							}
						} else if (command.equalsIgnoreCase("EOFD")) {
							internalCall = true;
							rv = VrEndPage();
						} else if (command.equalsIgnoreCase("ENDDOC")) {
							internalCall = true;
							rv = VrEndDoc();
						} else if (command.equalsIgnoreCase("SPFN")
								|| command.equalsIgnoreCase("SPF2")) {
							// SPFN and SPF2 both set the spool file name.
							internalCall = true;
							rv = VrSetSpoolFileName2(value);
						} else if (command.equalsIgnoreCase("TEST")) {
							internalCall = true;
							rv = VrTest();
						} else if (command.equalsIgnoreCase("MODE")) {
							// MODE accepts S, R or a number. Anything else gives -1, which keeps
							// VrSetForm from running.
							initFieldState();
							internalCall = true;
							if (value.equalsIgnoreCase("S")) {
								comoutFormMode = 0;
							} else if (value.equalsIgnoreCase("R")) {
								comoutFormMode = 1;
							} else {
								try {
									comoutFormMode = Integer.parseInt(value);
								} catch (Exception e) {
									comoutFormMode = -1;
								}
							}
							// VrSetForm runs once both READ and MODE have supplied values, in
							// whichever order they came.
							if (comoutFormName != null && comoutFormMode >= 0) {
								rv = VrSetForm(comoutFormName, comoutFormMode);
							}
						} else if (command.equalsIgnoreCase("READ")) {
							initFieldState();
							internalCall = true;
							comoutFormName = value;
							if (comoutFormName != null && comoutFormMode >= 0) {
								rv = VrSetForm(comoutFormName, comoutFormMode);
							}
						}
					} else {
						// Plain data goes to VrSeqOut for a sequential form and to the FDID field
						// for a random one. It is sent to the server as is when no form was set or
						// no target field is known.
						if (currentFormMode >= 0) {
							if (currentFormMode == 0) {
								internalCall = true;
								rv = VrSeqOut(data);
							} else if (comoutFieldName != null) {
								internalCall = true;
								if (comoutFieldIndex > 0) {
									rv = VrsOutn(comoutFieldName,
											comoutFieldIndex, data);
								} else {
									rv = VrsOut(comoutFieldName, data);
								}
							}
						}
					}
				}
				// Unrecognized commands inside the marks leave internalCall false and are sent to
				// the server like plain data. The internal path takes the nested call's exception
				// instead of saving a request, since the nested call saved its own.
				if (internalCall) {
					ex = internalException;
					internalException = null;
				} else {
					connection.setRequestParam("data", data);
					recovery = saveRecoveryData(connection.getRequestParam());
					try {
						if (connection.connect()) {
							connection.sendRequest();
							MemoryBuffer ret = connection.receiveResponse();
							rv = ret.readInt();
							// A second int in the answer, when present, updates transfer.
							if (ret.available() > 0) {
								transfer = ret.readInt() == 0;
							}
						}
					} finally {
						connection.close();
					}
				}
			} finally {
				// internalCall is cleared in finally, so a nested call that threw does not leave
				// logging suppressed.
				internalCall = false;
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrComout(\"{0}\")",
					new Object[] { toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * サーバの状態を取得します。
	 * 
	 * @return 状態
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrGetStatus() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 17; the returned value is the server's status as read, not only 0 or an
			// error.
			connection = factory.getHttpConnection(17);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrGetStatus()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定したフォームの位置補正を設定します。
	 * 
	 * @param formName - フォーム名
	 * @param x - X軸変移
	 * @param y - Y軸変移
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAdjustd(String formName, int x, int y)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 18, with the form name and offsets.
			connection = factory.getHttpConnection(18);
			connection.setRequestParam("formName", formName);
			connection.setRequestParam("x", x);
			connection.setRequestParam("y", y);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrAdjustd(\"{0}\", {1}, {2})", new Object[] {
							toStr(formName), toStr(x), toStr(y) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 指定したフォームの位置補正を設定します。
	 * 
	 * @param formName - フォーム名
	 * @param x - X軸変移
	 * @param y - Y軸変移
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAdjustm(String formName, int x, int y)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 19, with the same parameters as VrAdjustd.
			connection = factory.getHttpConnection(19);
			connection.setRequestParam("formName", formName);
			connection.setRequestParam("x", x);
			connection.setRequestParam("y", y);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrAdjustm(\"{0}\", {1}, {2})", new Object[] {
							toStr(formName), toStr(x), toStr(y) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * フィールド名を指定せずにデータを順に出力します。
	 * 
	 * @param data データ
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSeqOut(String data) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			// Unlike named writes, no flush is done before queueing: consecutive sequential writes
			// share one pending batch, which is flushed before a direct send.
			if (fieldCount >= 0 && fieldSeqNo >= fieldCount) {
				bufferingFlush();
			}
			// Command 20, replayed through VrSeqOut.
			connection = factory.getHttpConnection(20);
			connection.setRequestParam("data", data);
			recovery = saveRecoveryData(connection.getRequestParam());
			// Example: with fieldCount 3, the first three writes are queued, counting 1, 2, 3; the
			// fourth flushes them and is sent directly.
			if ((fieldCount >= 0 && fieldSeqNo >= fieldCount)
					|| !connection.isBuffering()) {
				try {
					if (connection.connect()) {
						connection.sendRequest();
						rv = connection.receiveResponse().readInt();
						if (rv >= 0) {
							// In sequential mode, a direct write that arrives after exactly
							// fieldCount writes reloads the field list, and the write then counts
							// as the first of the new record.
							if (currentFormMode == 0 && fieldSeqNo == fieldCount) {
								changeForm(null);
							}
							fieldSeqNo = 1;
						} else {
							// A failed direct write restarts the count at 0.
							fieldSeqNo = 0;
						}
					}
				} finally {
					connection.close();
				}
			} else {
				requestBuffering(connection.getRequestParam());
				fieldSeqNo++;
				rv = 0;
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSeqOut(\"{0}\")",
					new Object[] { toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * スタック処理を行います。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrStack() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 21; VrStackOut uses 22.
			connection = factory.getHttpConnection(21);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrStack()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * スタックしたデータを出力します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrStackOut() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 22, replayed through VrStackOut.
			connection = factory.getHttpConnection(22);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrStackOut()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ファックス送信を開始します。
	 * 
	 * @param sndInfo 送信情報
	 * @param rcvInfo 受信情報
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrStartSendFax(String sndInfo, String rcvInfo)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 23, with the send and receive info; VrEndSendFax closes with 24.
			connection = factory.getHttpConnection(23);
			connection.setRequestParam("sndInfo", sndInfo);
			connection.setRequestParam("rcvInfo", rcvInfo);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrStartSendFax(\"{0}\", \"{1}\")", new Object[] {
							toStr(sndInfo), toStr(rcvInfo) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ファックス送信を終了します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrEndSendFax() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(24);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrEndSendFax()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * プレビューの使用可否を設定します。
	 * 
	 * @param enable - プレビューの使用可否
	 * @param input - 入力の使用可否
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrEnablePreview(int enable, int input)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 25, with both flags sent as ints.
			connection = factory.getHttpConnection(25);
			connection.setRequestParam("enable", enable);
			connection.setRequestParam("input", input);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrEnablePreview({0}, {1})", new Object[] {
							toStr(enable), toStr(input) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * プレビューのページを開始します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrPreviewStartPage() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 26; VrPreviewEndPage uses 27.
			connection = factory.getHttpConnection(26);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrPreviewStartPage()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * プレビューのページを終了します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrPreviewEndPage() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(27);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrPreviewEndPage()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * スプールモードの設定を行います。
	 * 
	 * @param mode - スプールモード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetSpoolMode(int mode) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 28, replayed with the saved mode.
			connection = factory.getHttpConnection(28);
			connection.setRequestParam("mode", mode);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetSpoolMode({0})",
					new Object[] { toStr(mode) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ページカウントを設定します。
	 * 
	 * @param pageNo - ページ番号
	 * @param incValue - 増分値
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetPageCount(int pageNo, int incValue)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 29, with the start page and the increment.
			connection = factory.getHttpConnection(29);
			connection.setRequestParam("pageNo", pageNo);
			connection.setRequestParam("incValue", incValue);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetPageCount({0}, {1})",
					new Object[] { toStr(pageNo), toStr(incValue) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 排紙を行います。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrPaperEject() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 30, with no parameters.
			connection = factory.getHttpConnection(30);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrPaperEject()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * フィールドに属性を設定します。
	 * 
	 * @param fieldName フィールド名
	 * @param data 属性
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAttribute(String fieldName, String data)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Attribute changes flush the batch first, unlike the field writes, so queued values
			// reach the server before the attribute.
			connection = factory.getHttpConnection(31);
			connection.setRequestParam("fieldName", fieldName);
			connection.setRequestParam("data", data);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrAttribute(\"{0}\", \"{1}\")", new Object[] {
							toStr(fieldName), toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 繰り返しフィールドの指定インデックスに属性を設定します。
	 * 
	 * @param fieldName フィールド名
	 * @param index インデックス
	 * @param data 属性
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAttributen(String fieldName, int index, String data)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 32. The index goes to the server as given, without the indexOffset handling
			// of the repeat writes.
			connection = factory.getHttpConnection(32);
			connection.setRequestParam("fieldName", fieldName);
			connection.setRequestParam("index", index);
			connection.setRequestParam("data", data);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrAttributen(\"{0}\", {1}, \"{2}\")", new Object[] {
							toStr(fieldName), toStr(index), toStr(data) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * フィールドの属性値を取得します。
	 * 
	 * @param fieldName フィールド名（$SPOOLFILENAME$ を指定するとスプールファイル名を取得します。）
	 * @param attrName 属性名
	 * @param buffer 属性値
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrGetAttribute(String fieldName, String attrName,
			StringBuffer buffer) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(33);
			// The caller's buffer is emptied first, so after a failure it stays empty unless a
			// replay fills it.
			buffer.setLength(0);
			// $SPOOLFILENAME$, in any case, is answered by VrGetSpoolFileName as an internal call;
			// no request of its own is saved and rv stays 0.
			if (fieldName.equalsIgnoreCase("$SPOOLFILENAME$")) {
				internalCall = true;
				buffer.append(toStr(VrGetSpoolFileName()));
				internalCall = false;
			} else {
				connection.setRequestParam("fieldName", fieldName);
				connection.setRequestParam("attrName", attrName);
				recovery = saveRecoveryData(connection.getRequestParam());
				try {
					if (connection.connect()) {
						connection.sendRequest();
						MemoryBuffer ret = connection.receiveResponse();
						rv = ret.readInt();
						// Only a 0 status carries the text; other codes leave the buffer empty.
						if (rv == 0) {
							buffer.append(ret.readString());
						}
					}
				} finally {
					connection.close();
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrGetAttribute(\"{0}\", \"{1}\", \"{2}\")",
					new Object[] { toStr(fieldName), toStr(attrName),
							toStr(buffer) });
		}
		StringBuffer recoveryBuffer = new StringBuffer();
		rv = checkRecovery(recovery, rv, ex, recoveryBuffer);
		// After a successful replay, the last replayed text result replaces the buffer.
		if (!errorRecvCall && isSuccess(rv) && recoveryBuffer.length() > 0) {
			buffer.setLength(0);
			buffer.append(recoveryBuffer.toString());
		}
		return rv;
	}

	/**
	 * 印刷フラグを取得します。
	 * 
	 * @param buffer 印刷フラグ
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrGetPrintFlag(StringBuffer buffer) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(34);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					MemoryBuffer ret = connection.receiveResponse();
					rv = ret.readInt();
					// The buffer is emptied only once a response has arrived; an earlier failure
					// leaves its old content.
					buffer.setLength(0);
					if (rv == 0) {
						buffer.append(ret.readString());
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrGetPrintFlag(\"{0}\")", new Object[] { toStr(buffer) });
		}
		StringBuffer recoveryBuffer = new StringBuffer();
		rv = checkRecovery(recovery, rv, ex, recoveryBuffer);
		if (!errorRecvCall && isSuccess(rv) && recoveryBuffer.length() > 0) {
			buffer.setLength(0);
			buffer.append(recoveryBuffer.toString());
		}
		return rv;
	}

	/**
	 * ドキュメントの出力を中止します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAbortDoc() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 35, with no parameters.
			connection = factory.getHttpConnection(35);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrAbortDoc()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * レコードの終了を通知します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrEndRecord() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 36, with no parameters.
			connection = factory.getHttpConnection(36);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrEndRecord()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * クエリを設定します。
	 * 
	 * @param connectStr - 接続文字列
	 * @param queryName - クエリ名
	 * @param mode - モード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetQuery(String connectStr, String queryName, int mode)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(37);
			connection.setRequestParam("connectStr", connectStr);
			connection.setRequestParam("queryName", queryName);
			connection.setRequestParam("mode", mode);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					// With no form loaded and mode 0, the query name is used as the form key,
					// loading its field list so the write checks apply.
					if (rv >= 0 && !isFormLoaded() && mode == 0) {
						changeForm(queryName);
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetQuery(\"{0}\", \"{1}\", {2})", new Object[] {
							toStr(connectStr), toStr(queryName), toStr(mode) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * コンディションを設定します。
	 * 
	 * @param condition - コンディション
	 * @param mode - モード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrCondition(String condition, int mode)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 38, with the condition text and mode.
			connection = factory.getHttpConnection(38);
			connection.setRequestParam("condition", condition);
			connection.setRequestParam("mode", mode);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrCondition(\"{0}\", {1})", new Object[] {
							toStr(condition), toStr(mode) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * クエリを実行します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrExecQuery() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 39; VrReport only calls this method.
			connection = factory.getHttpConnection(39);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrExecQuery()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * レポート出力を行います。VrExecQuery()と同じです。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrReport() throws java.io.IOException
	{
		return VrExecQuery();
	}

	/**
	 * 印刷を行います。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrPrint() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The form's status table is dropped before printing, so later writes are sent
			// directly until a form is loaded again.
			resetForm();
			connection = factory.getHttpConnection(40);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrPrint()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 印刷オブジェクトに対しジョブ名を設定します。
	 * 
	 * @param docName - ジョブ名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetDocName2(String docName) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 41, with the job name.
			connection = factory.getHttpConnection(41);
			connection.setRequestParam("docName", docName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetDocName2(\"{0}\")", new Object[] { toStr(docName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * サーバ側での印刷オブジェクトの管理番号を返します。
	 * 
	 * @return 管理番号 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrGetManageNum() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(42);
			recovery = saveRecoveryData(connection.getRequestParam());
			// The factory may already hold the number; only -1 makes it ask the server. The
			// request is saved either way.
			rv = factory.getVrManageNum();
			if (rv == -1) {
				try {
					if (connection.connect()) {
						connection.sendRequest();
						rv = connection.receiveResponse().readInt();
					}
				} finally {
					connection.close();
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrGetManageNum()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * パレットのテスト印刷を行います。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrTestPalette() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 43, with no parameters.
			connection = factory.getHttpConnection(43);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrTestPalette()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 印刷ボタンの有効／無効を設定します。
	 * 
	 * @param enable - 印刷ボタンの有効／無効
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrEnablePrintBTN(int enable) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 44, with the flag sent as an int.
			connection = factory.getHttpConnection(44);
			connection.setRequestParam("enable", enable);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrEnablePrintBTN({0})",
					new Object[] { toStr(enable) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ReportDirectorの使用有無を設定します。
	 * 
	 * @param fUse - 使用有無
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetUseReportDirector(int fUse) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 45, with the flag sent as an int.
			connection = factory.getHttpConnection(45);
			connection.setRequestParam("fUse", fUse);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetUseReportDirector({0})",
					new Object[] { toStr(fUse) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ドキュメントの保存モードを設定します。
	 * 
	 * @param mode - 保存モード
	 * @param data - データ
	 * @param dirName - 保存先ディレクトリ
	 * @param compress - 圧縮モード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetDocumentSaveMode(int mode, int data, String dirName,
			int compress) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 46 carries all four values, which dispatch passes back in the same order.
			connection = factory.getHttpConnection(46);
			connection.setRequestParam("mode", mode);
			connection.setRequestParam("data", data);
			connection.setRequestParam("dirName", dirName);
			connection.setRequestParam("compress", compress);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetDocumentSaveMode({0}, {1}, \"{2}\", {3})",
					new Object[] { toStr(mode), toStr(data), toStr(dirName),
							toStr(compress) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * サーバ名を設定します。
	 * 
	 * @param serverName - サーバ名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetServerName(String serverName) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 47, with the server name.
			connection = factory.getHttpConnection(47);
			connection.setRequestParam("serverName", serverName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetServerName(\"{0}\")",
					new Object[] { toStr(serverName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 出力先の仮想プリンタを設定します。
	 * 
	 * @param groupName - グループ名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetOutputVPrinter(String groupName) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 48; VrSetOutputVPrinter2 sends the same parameter as command 49.
			connection = factory.getHttpConnection(48);
			connection.setRequestParam("groupName", groupName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetOutputVPrinter(\"{0}\")", new Object[] { toStr(groupName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 出力先の仮想プリンタを設定します。
	 * 
	 * @param groupName - グループ名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetOutputVPrinter2(String groupName) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(49);
			connection.setRequestParam("groupName", groupName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetOutputVPrinter2(\"{0}\")", new Object[] { toStr(groupName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 出力プリンタを設定します。
	 * 
	 * @param printerName - プリンタ名
	 * @param preferedPageCount - ページ数
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetOutputPrinter(String printerName, int preferedPageCount)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 50, with the printer name and page count.
			connection = factory.getHttpConnection(50);
			connection.setRequestParam("printerName", printerName);
			connection.setRequestParam("preferedPageCount", preferedPageCount);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetOutputPrinter(\"{0}\", {1})", new Object[] {
							toStr(printerName), toStr(preferedPageCount) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * スプールファイル名を設定します。
	 * 
	 * @param fileName - ファイル名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetSpoolFileName2(String fileName) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The name is recorded for replay only while recovery is enabled, the same condition
			// under which the request itself is saved.
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(fileName);
			}

			// The client keeps the target itself, because VrQuit writes the received output there.
			spool = fileName;
			connection = factory.getHttpConnection(51);
			connection.setRequestParam("fileName", fileName);
			connection.setRequestParam("stream", 0);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetSpoolFileName2(\"{0}\")", new Object[] { toStr(fileName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * スプールデータの出力先ストリームを設定します。
	 * 
	 * @param out - OutputStream
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetSpoolFileStream(OutputStream out)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		String fileName = null;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			if (isErrorRecoveryEnabled()) {
				// The stream object itself is kept so a replay can hand the same instance to this
				// method again.
				streamObjectList.addElement(out);
			}

			spool = out;
			// The stream's class name is sent as the file name, with stream 1; the stream itself
			// stays on the client.
			fileName = out.getClass().getName();
			connection = factory.getHttpConnection(51);
			connection.setRequestParam("fileName", fileName);
			connection.setRequestParam("stream", 1);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetSpoolFileStream({0})", new Object[] { toStr(fileName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * フォームを事前ロードします。
	 * 
	 * @param fileName フォームのファイル名
	 * @param cache キャッシュ指定
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrPreLoadForm(String fileName, int cache)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 52, with the form file and cache flag.
			connection = factory.getHttpConnection(52);
			connection.setRequestParam("fileName", fileName);
			connection.setRequestParam("cache", cache);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrPreLoadForm(\"{0}\", {1})", new Object[] {
							toStr(fileName), toStr(cache) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * プリンタグループの設定を行います。
	 * 
	 * @param groupName グループ名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetPrinterGroup(String groupName) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 53, with the group name.
			connection = factory.getHttpConnection(53);
			connection.setRequestParam("groupName", groupName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetPrinterGroup(\"{0}\")", new Object[] { toStr(groupName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * プリンタの種類を設定します。
	 * 
	 * @param kind プリンタの種類
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetPrinterKind(int kind) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 54, with the kind as an int.
			connection = factory.getHttpConnection(54);
			connection.setRequestParam("kind", kind);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetPrinterKind({0})",
					new Object[] { toStr(kind) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ユーザー名を設定します。
	 * 
	 * @param userName - ユーザー名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetUserName(String userName) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 55, with the user name.
			connection = factory.getHttpConnection(55);
			connection.setRequestParam("userName", userName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetUserName(\"{0}\")",
					new Object[] { toStr(userName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 使用するクライアントマシンのコンピュータ名を設定します。
	 * 
	 * @param computerName コンピュータ名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetComputerName(String computerName)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 56, with the computer name.
			connection = factory.getHttpConnection(56);
			connection.setRequestParam("computerName", computerName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetComputerName(\"{0}\")", new Object[] { toStr(computerName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ドキュメントの出力を終了します。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrEndDoc() throws java.io.IOException
	{
		Throwable ex = null;
		// rv is a long and is clamped on return, as in VrQuit.
		long rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Per-record state is cleared before the document ends.
			initFieldState();
			connection = factory.getHttpConnection(57);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrEndDoc()", null);
		}
		return checkRecovery(recovery, (int) Math.min(Integer.MAX_VALUE, rv), ex);
	}

	/**
	 * 位置補正を設定します。
	 * 
	 * @param x - X軸変移
	 * @param y - Y軸変移
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAdjustd2(int x, int y) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 58, with x and y.
			connection = factory.getHttpConnection(58);
			connection.setRequestParam("x", x);
			connection.setRequestParam("y", y);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrAdjustd2({0}, {1})",
					new Object[] { toStr(x), toStr(y) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 位置補正を設定します。
	 * 
	 * @param x - X軸変移
	 * @param y - Y軸変移
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrAdjustm2(int x, int y) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 59, with x and y.
			connection = factory.getHttpConnection(59);
			connection.setRequestParam("x", x);
			connection.setRequestParam("y", y);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrAdjustm2({0}, {1})",
					new Object[] { toStr(x), toStr(y) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 用紙送りを行います。
	 * 
	 * @param nUnit - 単位
	 * @param nLine - 行数
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrFeed(int nUnit, int nLine) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 60, with unit and line count.
			connection = factory.getHttpConnection(60);
			connection.setRequestParam("nUnit", nUnit);
			connection.setRequestParam("nLine", nLine);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrFeed({0}, {1})",
					new Object[] { toStr(nUnit), toStr(nLine) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * サーバを使用しない設定にします。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrNotUseServer() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 61, with no parameters.
			connection = factory.getHttpConnection(61);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrNotUseServer()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 使用するクライアントのコンピュータ名とユーザー名を設定します。
	 * 
	 * @param hostName - コンピュータ名
	 * @param userName - ユーザー名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetClientInfo2(String hostName, String userName)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 62, with host and user name.
			connection = factory.getHttpConnection(62);
			connection.setRequestParam("hostName", hostName);
			connection.setRequestParam("userName", userName);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetClientInfo2(\"{0}\", \"{1}\")", new Object[] {
							toStr(hostName), toStr(userName) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 保存モードを使用する設定にします。
	 * 
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetUseSaveMode2() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 63, with no parameters.
			connection = factory.getHttpConnection(63);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetUseSaveMode2()", null);
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 計算モードを設定します。
	 * 
	 * @param mode - 計算モード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetCalcMode(int mode) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 64, with the mode.
			connection = factory.getHttpConnection(64);
			connection.setRequestParam("mode", mode);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetCalcMode({0})",
					new Object[] { toStr(mode) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * デバッグ用のメッセージ出力を行います。<br>
	 * 初期化済みの場合のみサーバへ送信します。
	 * 
	 * @param msg - メッセージ
	 * @param level - レベル
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrDebugPrint2(String msg, int level) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Before a successful VrInit nothing is sent and 0 is returned, though the batch is
			// still flushed.
			if (initialized) {
				connection = factory.getHttpConnection(65);
				connection.setRequestParam("msg", msg);
				connection.setRequestParam("level", level);
				recovery = saveRecoveryData(connection.getRequestParam());
				try {
					if (connection.connect()) {
						connection.sendRequest();
						rv = connection.receiveResponse().readInt();
					}
				} finally {
					connection.close();
				}
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrDebugPrint2(\"{0}\", {1})", new Object[] { toStr(msg),
							toStr(level) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * クエリの出力結果を指定したストリームに受信します。
	 * 
	 * @param out - 出力先のOutputStream
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrOutputQueryStream(OutputStream out)
			throws java.io.IOException
	{
		Throwable ex = null;
		long rv = 0;
		String fileName = null;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The stream is recorded for replay only while recovery is enabled.
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(out);
			}

			fileName = out.getClass().getName();
			connection = factory.getHttpConnection(66);
			connection.setRequestParam("fileName", fileName);
			connection.setRequestParam("stream", 1);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					if (rv >= 0) {
						// After a non-negative status, the query output is received into the
						// caller's stream; the long result is clamped on return.
						rv = connection.receiveFile(rv, connection
								.receiveResponse(), out);
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrOutputQueryStream({0})", new Object[] { toStr(fileName) });
		}
		return checkRecovery(recovery, (int) Math.min(Integer.MAX_VALUE, rv), ex);
	}

	/**
	 * クエリの出力結果を指定したファイルに受信します。
	 * 
	 * @param fileName - ファイル名
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrOutputQuery(String fileName) throws java.io.IOException
	{
		Throwable ex = null;
		long rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(fileName);
			}

			// Command 66 with stream 0; the output is written to the named file on the client.
			connection = factory.getHttpConnection(66);
			connection.setRequestParam("fileName", fileName);
			connection.setRequestParam("stream", 0);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
					if (rv >= 0) {
						rv = connection.receiveFile(rv, connection
								.receiveResponse(), fileName);
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrOutputQuery(\"{0}\")", new Object[] { toStr(fileName) });
		}
		return checkRecovery(recovery, (int) Math.min(Integer.MAX_VALUE, rv), ex);
	}

	/**
	 * 両面印刷の設定を行います。
	 * 
	 * @param nMode - モード
	 * @param nMargin - マージン
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetDuplex(int nMode, int nMargin) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 67, with mode and margin.
			connection = factory.getHttpConnection(67);
			connection.setRequestParam("nMode", nMode);
			connection.setRequestParam("nMargin", nMargin);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetDuplex({0}, {1})",
					new Object[] { toStr(nMode), toStr(nMargin) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 給紙トレイの指定を行います。
	 * 
	 * @param nTray - トレイ番号
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetTray(int nTray) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 68, with the tray number.
			connection = factory.getHttpConnection(68);
			connection.setRequestParam("nTray", nTray);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetTray({0})",
					new Object[] { toStr(nTray) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * プリンター機種の指定を行います。
	 * 
	 * @param nMachine - プリンター機種番号
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetMachineKind(int nMachine) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 69, with the machine number.
			connection = factory.getHttpConnection(69);
			connection.setRequestParam("nMachine", nMachine);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetMachineKind({0})", new Object[] { toStr(nMachine) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * CSV出力先のファイル名を設定します。
	 * 
	 * @param fileName - ファイル名
	 * @param nLevel - 出力レベル
	 * @param nMode - 出力モード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetCSVFileName(String fileName, int nLevel, int nMode)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(fileName);
			}

			// The CSV target also replaces spool, so VrQuit writes its output there.
			spool = fileName;
			connection = factory.getHttpConnection(70);
			connection.setRequestParam("fileName", fileName);
			connection.setRequestParam("nLevel", nLevel);
			connection.setRequestParam("nMode", nMode);
			connection.setRequestParam("stream", 0);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetCSVFileName(\"{0}\", {1}, {2})", new Object[] {
							toStr(fileName), toStr(nLevel), toStr(nMode) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * CSV出力先のストリームを設定します。
	 * 
	 * @param out - 出力先ストリーム
	 * @param nLevel - 出力レベル
	 * @param nMode - 出力モード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetCSVFileStream(OutputStream out, int nLevel, int nMode)
			throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		String fileName = null;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(out);
			}

			spool = out;
			// The class name stands for the stream in the request, as in VrSetSpoolFileStream.
			fileName = out.getClass().getName();
			connection = factory.getHttpConnection(70);
			connection.setRequestParam("fileName", fileName);
			connection.setRequestParam("nLevel", nLevel);
			connection.setRequestParam("nMode", nMode);
			connection.setRequestParam("stream", 1);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrSetCSVFileStream({0}, {1}, {2})", new Object[] {
							toStr(fileName), toStr(nLevel), toStr(nMode) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * プレビューとスプールの併用を設定します。
	 * 
	 * @param fUse - 使用有無
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetPreviewAndSpool(int fUse) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 71, with the flag as an int.
			connection = factory.getHttpConnection(71);
			connection.setRequestParam("fUse", fUse);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetPreviewAndSpool({0})",
					new Object[] { toStr(fUse) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * 排紙ビンの指定を行います。
	 * 
	 * @param nBin - ビン番号
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetOutputBin(int nBin) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 72, with the bin number.
			connection = factory.getHttpConnection(72);
			connection.setRequestParam("nBin", nBin);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetOutputBin({0})",
					new Object[] { toStr(nBin) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ステープル設定を行います。
	 * 
	 * @param nLocation - 位置
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetStaple(int nLocation) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 73, with the location.
			connection = factory.getHttpConnection(73);
			connection.setRequestParam("nLocation", nLocation);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetStaple({0})",
					new Object[] { toStr(nLocation) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ソート設定を行います。
	 * 
	 * @param nCondition - ソート条件
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetSort(int nCondition) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 74, with the condition.
			connection = factory.getHttpConnection(74);
			connection.setRequestParam("nCondition", nCondition);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetSort({0})",
					new Object[] { toStr(nCondition) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * パンチ設定を行います。
	 * 
	 * @param nLocation - 位置
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetPunch(int nLocation) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 75, with the location.
			connection = factory.getHttpConnection(75);
			connection.setRequestParam("nLocation", nLocation);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetPunch({0})",
					new Object[] { toStr(nLocation) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * サーバ側の言語設定を変更します。
	 * 
	 * @param category  カテゴリ
	 * @param charSet  文字コード
	 * @return 設定された言語
	 */
	private String VrSetLang(String category, String charSet)
		throws java.io.IOException
	{
		Throwable ex = null;
		// rv carries no server status here; it is 0 unless an exception sets it to -4979.
		int rv = 0;
		String lang = "";
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(77);
			connection.setRequestParam("category", category);
			connection.setRequestParam("charSet", charSet);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					MemoryBuffer ret = connection.receiveResponse();
					// The answer is read as a single string, with no status in front.
					lang = ret.readString();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, '\"' + lang + '\"',
					"VrSetLang(\"{0}\", \"{1}\")",
					new Object[] { toStr(category), toStr(charSet) });
		}
		StringBuffer recoveryBuffer = new StringBuffer();
		rv = checkRecovery(recovery, rv, ex, recoveryBuffer);
		// After a successful replay, dispatch case 77 has placed the replayed language in the
		// buffer.
		if (!errorRecvCall && isSuccess(rv) && recoveryBuffer.length() > 0) {
			lang = recoveryBuffer.toString();
		}
		return lang;
	}

	/**
	 * FAX送信を行います。
	 * @param sendInfo - 送信情報
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSendFaxPress(String sendInfo)
		throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;

		try {
			checkAccess();
			bufferingFlush();
			// Command 78, with the send info.
			connection = factory.getHttpConnection(78);
			connection.setRequestParam("sendInfo", sendInfo);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSendFaxPress(\"{0}\")",
					new Object[] { toStr(sendInfo) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * ロケールを設定します。<br>
	 * クライアント側のプロパティもそのロケールで読み直します。
	 * 
	 * @param locale ロケール文字列(例: ja_JP)
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrSetLocale(String locale) throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The client properties are reloaded for the locale before the request, which also
			// refreshes debug mode.
			loadProperties(toLocaleInfo(locale));
			connection = factory.getHttpConnection(79);
			connection.setRequestParam("locale", locale);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrSetLocale(\"{0}\")",
					new Object[] { toStr(locale) });
		}
		return checkRecovery(recovery, rv, ex);
	}

	/**
	 * Splits on underscores and hyphens into language, country and variant, padding missing parts
	 * with empty strings. "ja_JP" gives ja, JP and "", and any tokens beyond the third are
	 * ignored.
	 */
	private Locale toLocaleInfo(String s)
	{
		Vector ids = new Vector();
		StringTokenizer st = new StringTokenizer(s, "_-");
		while (st.hasMoreTokens()) {
			ids.addElement(st.nextToken());
		}
		while (ids.size() < 3)
			ids.addElement("");
		return new Locale(ids.elementAt(0).toString(), ids.elementAt(1)
				.toString(), ids.elementAt(2).toString());
	}

	/**
	 * フォームのフィールド情報を返します。<br>
	 * フィールド情報は「タブ区切り」の行でフィールドの数分返ってきます。<br>
	 * フィールド名\t繰り返し数\t属性\t文字長さ\n<br>
	 * <br>
	 * 
	 * @return フォームのフィールド情報
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public String VrGetFieldList() throws java.io.IOException
	{
		Throwable ex = null;
		int rv = 0;
		String fieldList = null;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// Command 80, with no parameters.
			connection = factory.getHttpConnection(80);
			// recovery is set without saving this request, so a recovery here replays only the
			// requests saved before it.
			recovery = true;
			try {
				if (connection.connect()) {
					connection.sendRequest();
					MemoryBuffer ret = connection.receiveResponse();
					rv = ret.readInt();
					// A negative status leaves the result null, which changeForm treats as no
					// list.
					if (rv >= 0) {
						fieldList = ret.readString();
					}
				}
			} finally {
				connection.close();
			}
		} catch (Throwable e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv, "VrGetFieldList()", null);
		}
		StringBuffer recoveryBuffer = new StringBuffer();
		rv = checkRecovery(recovery, rv, ex, recoveryBuffer);
		// After a successful replay, the text from dispatch case 80 replaces the list.
		if (!errorRecvCall && isSuccess(rv) && recoveryBuffer.length() > 0) {
			fieldList = recoveryBuffer.toString();
		}
		return fieldList;
	}

	/**
	 * プリンタのリストを取得します。<br>
	 * 
	 * @param buffer プリンタリスト
	 * @param mode モード
	 * @return 0:正常 負:エラー
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrEnumPrinters(StringBuffer buffer, int mode)
			throws java.io.IOException
	{
		// Only Exception is caught here, so an Error from the request leaves the method directly
		// instead of becoming -4979.
		Exception ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			// The buffer is emptied before the request, so it only holds text from a non-negative
			// answer or a replay.
			buffer.setLength(0);
			connection = factory.getHttpConnection(81);
			connection.setRequestParam("mode", mode);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					MemoryBuffer ret = connection.receiveResponse();
					rv = ret.readInt();
					if (rv >= 0) {
						buffer.append(ret.readString());
					}
				}
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			debugLog.logOut(connection, ex, rv,
					"VrEnumPrinters(\"{0}\", {1})", new Object[] { toStr(buffer),
							toStr(mode) });
		}
		StringBuffer recoveryBuffer = new StringBuffer();
		rv = checkRecovery(recovery, rv, ex, recoveryBuffer);
		if (!errorRecvCall && isSuccess(rv) && recoveryBuffer.length() > 0) {
			buffer.setLength(0);
			buffer.append(recoveryBuffer.toString());
		}
		return rv;
	}

	/**
	 * サーバ側へコントロールに対するコマンドと、そのコマンドに関するパラメータを送信します。<br>
	 * 
	 * @param control コントロールコマンド
	 * @param value コマンドに対するパラメータ
	 * @return ステータス
	 * @throws java.io.IOException サーバと接続出来ない場合
	 */
	public int VrServerControl(int control, int value)
			throws java.io.IOException
	{
		Exception ex = null;
		int rv = 0;
		SvfHttpConnection connection = null;
		boolean recovery = false;
		try {
			checkAccess();
			bufferingFlush();
			connection = factory.getHttpConnection(82);
			connection.setRequestParam("control", control);
			connection.setRequestParam("value", value);
			recovery = saveRecoveryData(connection.getRequestParam());
			try {
				if (connection.connect()) {
					connection.sendRequest();
					rv = connection.receiveResponse().readInt();
				}
			} finally {
				connection.close();
			}

			// KeepAlive有効時は受信タイムアウトをKeepAlive用に切り替える
			switch (control) {
			case CONTROL_KEEPALIVE_INTERVAL: {
				// For the keepalive control, a positive reply switches the factory's receive
				// timeout to the keepalive timeout, and any other reply sets the normal receive
				// timeout; other controls change nothing here.
				if (rv > 0) {
					factory.setReceiveTimeOut(props.getHttpKeepAliveTimeout());
				} else {
					factory.setReceiveTimeOut(props.getHttpRecvTimeout());
				}
				break;
			}
			}
		} catch (Exception e) {
			rv = -4979;
			ex = e;
		}
		if (isDebug(ex)) {
			// Logged through debugFormat without the connection, unlike the other calls.
			debugLog.debugFormat(ex, rv, "VrServerControl({0}, {1})",
					new Object[] { toStr(control), toStr(value) });
		}
		return checkRecovery(recovery, rv, ex);
	}

}
