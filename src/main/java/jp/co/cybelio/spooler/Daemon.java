/*
 * Runs the print spooler as a socket server. initialize reads the spooler settings, registers one
 * Printer per entry in the printers file and starts its thread, and main then accepts connections
 * and serves each on its own thread. serve reads an int command and, for some commands, a HashMap
 * request, and execute writes an int result code followed by any reply data. The printers map and
 * the jobs list are shared by all threads, and each is locked on itself. addFile appends jobs and
 * wakes the printer through its syncObj, and getFirstJob hands the oldest waiting job to a
 * printer.
 */
package jp.co.cybelio.spooler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.Log.DebugLog;
import jp.co.cybelio.vfreport.Def;
import jp.co.cybelio.vfreport.ProductInfo;
import jp.co.cybelio.vfreport.SpoolInfo;

/**
 * プリンタスプーラデーモン。
 * <p>
 * vfreport.spooler.properties の Spooler.DaemonPort (既定 44081) で {@link Client} のコマンドを受け付け、
 * vfreport.printers.properties に登録されたプリンタごとに {@link Printer} のスレッドを動かし、
 * スプールしたジョブを順に印刷させる。Spooler.HttpdPort を指定すると {@link HttpdThread} で状態を表示する。
 * </p>
 * 設定 (vfreport.spooler.properties):
 * <ul>
 * <li>Spooler.DaemonPort 待受けポート
 * <li>Spooler.SpoolDir スプールディレクトリ (既定: 一時ディレクトリの SvfSpooler)
 * <li>Spooler.HttpdPort 状態表示の待受けポート (0 または無指定で起動しない)
 * <li>Spooler.AbendLogFile 印刷エラーを追記するファイル
 * <li>Spooler.StopPrinterAtAbend true で印刷エラー時にプリンタを停止する
 * <li>Spooler.AbendInDataPhase データ送信中のエラー時の動作 (stop: プリンタを停止, skip: ジョブを飛ばす)
 * <li>Spooler.BlackHole true でデータをプリンタに送らない
 * </ul>
 */
public class Daemon {

	public static final String cvsid = "$Revision: 8.0 $";

	private static final String LOG_HEADER = "Daemon : ";

	/** プリンタ名 → プリンタ */
	private static final Map printers = new LinkedHashMap();

	/** スプール済みジョブ (到着順) */
	private static final List jobs = new ArrayList();

	/**
	 * Incremented under the jobs lock in addFile, so the first job gets 1 and each accepted
	 * request takes the next number.
	 */
	private static int lastJobNo = 0;

	private static File spoolDir;

	private static File abendLogFile;

	private static boolean blackHole = false;

	private static boolean stopPrinterAtAbend = false;

	/**
	 * Stays at the stop action unless initialize reads the value skip from the settings.
	 */
	private static int abendInDataPhase = Constants.ABEND_IN_DATAPHASE_STOP;

	/**
	 * Set at the end of initialize; the health check reports the time elapsed since then.
	 */
	private static long startupDate;

	/**
	 * Counts every printer entry, including ones that failed to register; putCounts reports it
	 * unchanged.
	 */
	private static int numOfTotalPrinters;

	private static int numOfRdspoolPrinters;

	/**
	 * Printers that threw during registration are not in the map, so putCounts adds this count to
	 * the invalid total.
	 */
	private static int numOfBrokenPrinters;

	/**
	 * Written by the command thread that handles the terminate command, and read by the accept
	 * loop and by every serve thread, hence volatile.
	 */
	private static volatile boolean terminating = false;

	private static HttpdThread httpd;

	/**
	 * プリンタを返す。
	 * @param printerName プリンタ名
	 * @return プリンタ。登録されていない場合 null
	 */
	protected static Printer getPrinter(String printerName) {
		synchronized (printers) {
			return (Printer) printers.get(printerName);
		}
	}

	/**
	 * 印刷エラーを記録するファイルを返す。
	 * @return ファイル。指定されていない場合 null
	 */
	protected static File getAbendLogFile() {
		return abendLogFile;
	}

	/**
	 * 指定プリンタの印刷待ち (スプール完了) のジョブのうち最も古いものを返す。
	 * @param printerName プリンタ名
	 * @return ジョブ。無い場合 null
	 */
	protected static Job getFirstJob(String printerName) {
		// Jobs are appended in arrival order, so the first match is the oldest. The job stays in
		// the list and its status is not changed here.
		synchronized (jobs) {
			for (Iterator it = jobs.iterator(); it.hasNext();) {
				Job job = (Job) it.next();
				if (job.getPrinterName().equals(printerName)
						&& job.getJobStatus() == StatusCode.JOB_STATUS_SPOOL_COMPLETED) {
					return job;
				}
			}
		}
		return null;
	}

	protected static boolean isBlackHoleMode() {
		return blackHole;
	}

	protected static boolean isStopPrinterAtAbend() {
		return stopPrinterAtAbend;
	}

	/**
	 * データ送信中のエラー時の動作を返す。
	 * @return 1: プリンタを停止, 2: ジョブを飛ばす
	 */
	protected static int getAbendInDataPhase() {
		return abendInDataPhase;
	}

	/**
	 * ジョブを一覧から除き、スプールファイルを削除する。
	 * @param jobNo ジョブ番号
	 */
	protected static void deleteJob(int jobNo) {
		// findJob and the removal take the jobs lock separately. The spool file is deleted after
		// the lock is released.
		Job job = findJob(jobNo);
		if (job != null) {
			synchronized (jobs) {
				jobs.remove(job);
			}
			job.deleteSpoolFile();
		}
	}

	/**
	 * Linear scan by job number; returns null when no job matches.
	 */
	private static Job findJob(int jobNo) {
		synchronized (jobs) {
			for (Iterator it = jobs.iterator(); it.hasNext();) {
				Job job = (Job) it.next();
				if (job.getJobNo() == jobNo) {
					return job;
				}
			}
		}
		return null;
	}

	/**
	 * ファイルのプロパティを、その encoding の値の文字コードで読み込む。
	 */
	private static FileProperties loadProperties(FileLocator fl) throws IOException {
		// The file is read once as ISO-8859-1 only to find its encoding key, then read again in
		// that encoding. This works because the key itself is ASCII.
		String enc = FileProperties.getInstance(fl, "8859_1").getProperty("encoding", Def.DEFAULT_ENCODING);
		return FileProperties.getInstance(fl, enc);
	}

	/**
	 * 設定を読み込み、プリンタを登録してスレッドを開始する。
	 * @return 待受けポート
	 */
	private static int initialize() throws IOException {
		DebugLog log = DebugLog.getInstance();
		String home = System.getProperty("jp.co.cybelio.vfreport.home");
		FileProperties conf = loadProperties(
				new FileLocator(Constants.SPOOLER_PROPERTIES, home, "svf.jar", Daemon.class));

		int port = conf.getProperty("Spooler.DaemonPort", Constants.DEFAULT_DAEMON_PORT);
		String dir = conf.getProperty("Spooler.SpoolDir");
		spoolDir = (dir != null) ? new File(dir)
				: new File(TemporaryFile.getTempDir(), Constants.DEFAULT_SPOOL_DIR);
		// A missing directory that cannot be created raises IOException, and main answers that by
		// exiting with status 1.
		if (!spoolDir.isDirectory() && !spoolDir.mkdirs()) {
			throw new IOException("[" + spoolDir + "] can't create!");
		}
		String abend = conf.getProperty("Spooler.AbendLogFile");
		// An empty value is treated the same as an absent one, so no abend log is written.
		abendLogFile = (abend != null && abend.length() > 0) ? new File(abend) : null;
		blackHole = conf.getProperty("Spooler.BlackHole", false);
		stopPrinterAtAbend = conf.getProperty("Spooler.StopPrinterAtAbend", false);
		// Only the value skip, in any case, selects skipping; any other value, or none, keeps
		// stop.
		abendInDataPhase = "skip".equalsIgnoreCase(conf.getProperty("Spooler.AbendInDataPhase", "stop"))
				? Constants.ABEND_IN_DATAPHASE_SKIP : Constants.ABEND_IN_DATAPHASE_STOP;
		log.println(LOG_HEADER + "port=[" + port + "] spoolDir=[" + spoolDir + "] blackHole=[" + blackHole
				+ "] StopPrinterAtAbend=[" + stopPrinterAtAbend + "] AbendInDataPhase=[" + abendInDataPhase + "]", 6, 0);

		// プリンタの登録 : キーがプリンタ名、値がプリンタのプロパティファイル
		File homeDir = new File(home != null ? home : ".");
		// The printers file is looked up in the home directory, or in the current directory when
		// the home property is unset.
		FileProperties list = loadProperties(new FileLocator(new File(homeDir, Def.PRINTERS_PROPERTY_FILE).getPath()));
		for (Enumeration e = list.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// These two keys are settings, not printer names, so they are neither registered nor
			// counted.
			if (name.equals("encoding") || name.equals("defaultprinter")) {
				continue;
			}
			// Counted before construction, so entries that fail below are still part of the total.
			numOfTotalPrinters++;
			try {
				Printer printer = new Printer(name,
						new FileLocator(new File(homeDir, list.getProperty(name)).getPath()));
				synchronized (printers) {
					printers.put(name, printer);
				}
				printer.threadStart();
			} catch (RdspoolPrinterException ex) {
				// Such printers are neither registered nor logged; they are only counted for the
				// spooler info reply.
				numOfRdspoolPrinters++;
			} catch (Exception ex) {
				numOfBrokenPrinters++;
				log.println(LOG_HEADER + "printer=[" + name + "] can't use : " + ex, 3, 0);
			}
		}

		int httpdPort = conf.getProperty("Spooler.HttpdPort", 0);
		// A port of zero or less, the default, leaves the status server off, and httpd stays null.
		if (httpdPort > 0) {
			httpd = new HttpdThread(httpdPort);
			new Thread(httpd).start();
		}
		startupDate = System.currentTimeMillis();
		return port;
	}

	/**
	 * コマンドの待受けを行う。Client の terminateSpooler で終了する。
	 * @param args 使用しない
	 */
	public static void main(String[] args) {
		DebugLog log = DebugLog.getInstance();
		ServerSocket server = null;
		try {
			// initialize must finish before the socket is bound, because it supplies the port. A
			// failure in either is caught below and exits with status 1.
			server = new ServerSocket(initialize());
			// With a one-second timeout, accept returns regularly so the loop can notice
			// terminating. After a terminate command, the loop ends within about a second.
			server.setSoTimeout(1000);
			while (!terminating) {
				Socket socket;
				try {
					socket = server.accept();
				} catch (SocketTimeoutException e) {
					continue;
				}
				final Socket s = socket;
				// Each connection runs on its own thread. A delete command can wait for a job to
				// stop, and this keeps that wait from holding up accept.
				new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "Daemon:command").start();
			}
		} catch (IOException e) {
			log.println(e, 3, 0);
			System.exit(1);
		} finally {
			if (server != null) {
				try { server.close(); } catch (IOException e) {}
			}
		}
		log.println(LOG_HEADER + "terminated.", 6, 0);
		// Exits the JVM even while printer or command threads are still running.
		System.exit(0);
	}

	/**
	 * 1接続分のコマンドを処理する。
	 */
	private static void serve(Socket socket) {
		DebugLog log = DebugLog.getInstance();
		ObjectOutputStream out = null;
		try {
			// Only classes in java.lang, java.util, java.io.File, array types and this program's
			// own package prefix are resolved. Any other class throws InvalidClassException, which
			// serve logs, closing the connection without a reply.
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream())) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String n = desc.getName();
					if (!(n.startsWith("java.lang.") || n.startsWith("java.util.") || n.equals("java.io.File")
							|| n.startsWith("[") || n.startsWith("jp.co.cybelio."))) {
						throw new InvalidClassException(n, "unexpected class");
					}
					return super.resolveClass(desc);
				}
			};
			int command = in.readInt();
			log.println(LOG_HEADER + "command=[" + command + "]", 7, Constants.DEBUG_LOG_MASK_CMD);
			// Commands below CMD_ADD_FILE, and the terminate command, send no map. For those,
			// request is null, so execute must not read it.
			HashMap request = (command >= Constants.CMD_ADD_FILE && command != Constants.CMD_TERMINATE_SPOOLER)
					? (HashMap) in.readObject() : null;
			out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// Once termination has started, every new command gets NG with the being-terminated
			// code instead of running.
			if (terminating) {
				out.writeInt(Constants.RESULT_NG);
				out.writeInt(Constants.ERROR_CODE_BEING_TERMINATED);
			} else {
				execute(command, request, out);
			}
			// The stream is buffered, so nothing reaches the client until this flush.
			out.flush();
		} catch (Exception e) {
			log.println(e, 3, 0);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				socket.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * A success reply is a single int; any data for the command follows it.
	 */
	private static void ok(ObjectOutputStream out) throws IOException {
		out.writeInt(Constants.RESULT_OK);
	}

	/**
	 * A failure reply is two ints, the NG code and then the reason.
	 */
	private static void ng(ObjectOutputStream out, int reason) throws IOException {
		out.writeInt(Constants.RESULT_NG);
		out.writeInt(reason);
	}

	private static void execute(int command, HashMap request, ObjectOutputStream out) throws IOException {
		HashMap reply = new HashMap();
		switch (command) {
		case Constants.CMD_GET_SPOOLER_INFO:
		case Constants.CMD_HEALTH_CHECK:
			reply.put(Constants.KEY_STARTUP_DATE, Long.valueOf(startupDate));
			reply.put(Constants.KEY_DURATION, Long.valueOf(System.currentTimeMillis() - startupDate));
			// The spooler itself is always reported as not suspended.
			reply.put(Constants.KEY_SPOOLER_SUSPEND, Boolean.FALSE);
			if (command == Constants.CMD_GET_SPOOLER_INFO) {
				putCounts(reply);
			}
			ok(out);
			out.writeObject(reply);
			break;
		case Constants.CMD_ENUM_PRINTERS:
			synchronized (printers) {
				// Names come out in registration order, because the map is a LinkedHashMap.
				reply.put(Constants.KEY_PRINTERS, printers.keySet().toArray(new String[printers.size()]));
			}
			ok(out);
			out.writeObject(reply);
			break;
		case Constants.CMD_ADD_FILE:
			addFile(request, out);
			break;
		case Constants.CMD_GET_JOB_INFO: {
			String[] names = (String[]) request.get(Constants.KEY_PRINTER_NAMES);
			List infos = new ArrayList();
			synchronized (jobs) {
				for (Iterator it = jobs.iterator(); it.hasNext();) {
					Job job = (Job) it.next();
					// A null name array selects the jobs of every printer.
					if (names == null || contains(names, job.getPrinterName())) {
						infos.add(new JobInfo(job));
					}
				}
			}
			reply.put(Constants.KEY_JOB_INFO, infos.toArray(new JobInfo[infos.size()]));
			ok(out);
			out.writeObject(reply);
			break;
		}
		case Constants.CMD_CANCEL_JOB:
		case Constants.CMD_DELETE_JOB:
		case Constants.CMD_REPRINT_JOB: {
			Integer[] jobNos = (Integer[]) request.get(Constants.KEY_JOB_NO);
			// A null array, or job numbers not found, are skipped, and the reply is still OK.
			for (int i = 0; jobNos != null && i < jobNos.length; i++) {
				Job job = findJob(jobNos[i].intValue());
				if (job == null) {
					continue;
				}
				if (command == Constants.CMD_REPRINT_JOB) {
					restart(job);
					continue;
				}
				cancel(job);
				if (command == Constants.CMD_DELETE_JOB) {
					// 印刷中のジョブは中断されるまで待ってから削除する
					for (int t = 0; t < Constants.DEFAULT_DELETE_JOB_TIMEOUT_SEC * 10 && inProgress(job); t++) {
						try { Thread.sleep(100); } catch (InterruptedException e) {}
					}
					deleteJob(job.getJobNo());
				}
			}
			ok(out);
			break;
		}
		case Constants.CMD_GET_PRINTER_STATUS: {
			String[] names = (String[]) request.get(Constants.KEY_PRINTER_NAMES);
			// The array matches the requested names one to one, and an unknown name leaves a null
			// entry at its position.
			PrinterStatus[] statuses = new PrinterStatus[names == null ? 0 : names.length];
			for (int i = 0; i < statuses.length; i++) {
				Printer p = getPrinter(names[i]);
				if (p != null) {
					statuses[i] = new PrinterStatus(p.printerName, p.printerStatus, p.printing, p.isSuspend());
				}
			}
			reply.put(Constants.KEY_PRINTER_STATUS, statuses);
			ok(out);
			out.writeObject(reply);
			break;
		}
		case Constants.CMD_SUSPEND_PRINTER:
		case Constants.CMD_ABORT_PRINTER:
		case Constants.CMD_RESUME_PRINTER:
		case Constants.CMD_RESUME_PRINTER_AND_RESTART_JOBS: {
			String[] names = (String[]) request.get(Constants.KEY_PRINTER_NAMES);
			for (int i = 0; names != null && i < names.length; i++) {
				Printer p = getPrinter(names[i]);
				if (p == null) {
					continue;
				}
				if (command == Constants.CMD_SUSPEND_PRINTER) {
					p.suspend();
				} else if (command == Constants.CMD_ABORT_PRINTER) {
					p.abort();
				} else {
					// The jobs of the printer are restarted before it resumes. restart changes
					// only canceled or failed jobs.
					if (command == Constants.CMD_RESUME_PRINTER_AND_RESTART_JOBS) {
						synchronized (jobs) {
							for (Iterator it = jobs.iterator(); it.hasNext();) {
								Job job = (Job) it.next();
								if (job.getPrinterName().equals(names[i])) {
									restart(job);
								}
							}
						}
					}
					p.resume();
				}
			}
			ok(out);
			break;
		}
		case Constants.CMD_TERMINATE_SPOOLER:
			// The flag is set first, so that connections arriving while printers shut down are
			// rejected.
			terminating = true;
			synchronized (printers) {
				for (Iterator it = printers.values().iterator(); it.hasNext();) {
					Printer p = (Printer) it.next();
					// resume follows endRequest so that a suspended printer thread wakes up and
					// can act on the end request.
					p.endRequest();
					p.resume();
				}
			}
			if (httpd != null) {
				httpd.interrupt();
			}
			ok(out);
			break;
		default:
			// An unknown command gets a distinct result code, followed by the command-error
			// reason.
			out.writeInt(Constants.RESULT_UNKNOWN_CMD);
			out.writeInt(Constants.ERROR_CODE_COMMAND_ERROR);
			break;
		}
	}

	/**
	 * ファイルをスプールしてジョブにする。応答はジョブ番号。
	 */
	private static void addFile(HashMap request, ObjectOutputStream out) throws IOException {
		String printerName = (String) request.get(Constants.KEY_PRINTER_NAME);
		Printer printer = getPrinter(printerName);
		if (printer == null) {
			ng(out, Constants.ERROR_CODE_PRINTER_CANNOT_FOUND);
			return;
		}
		SpoolInfo info = new SpoolInfo();
		info.setPrinterName(printerName);
		info.setPrinterLanguage((String) request.get(Constants.KEY_PRINTER_LANGUAGE));
		File spool = (File) request.get(Constants.KEY_SPOOL_FILE);
		// 受け付けるのは一時ディレクトリ (クライアントがスプールファイルを作る場所) の中のファイルのみ
		if (!spool.getCanonicalFile().toPath().startsWith(TemporaryFile.getTempDir().getCanonicalFile().toPath())) {
			ng(out, Constants.ERROR_CODE_COMMAND_ERROR);
			return;
		}
		info.setSpoolFile(spool);
		Integer pages = (Integer) request.get(Constants.KEY_PAGE_COUNT);
		// A missing page count is stored as 0.
		info.setPageCount(pages != null ? pages.intValue() : 0);
		info.setDocumentName((String) request.get(Constants.KEY_DOCUMENT_NAME));
		info.setUserName((String) request.get(Constants.KEY_USER_NAME));
		info.setFormName((File[]) request.get(Constants.KEY_FORM_NAME));
		int jobNo;
		synchronized (jobs) {
			// The number is taken before the Job is built, so a failed construction uses up its
			// number and leaves a gap.
			jobNo = ++lastJobNo;
		}
		Job job;
		try {
			job = new Job(jobNo, info, spoolDir);
		} catch (IOException e) {
			DebugLog.getInstance().println(e, 3, 0);
			ng(out, Constants.ERROR_CODE_IO_EXCEPTION);
			return;
		}
		synchronized (jobs) {
			jobs.add(job);
		}
		// Wakes the printer thread that waits on syncObj, so it can pick up the new job through
		// getFirstJob.
		synchronized (printer.syncObj) {
			printer.syncObj.notify();
		}
		ok(out);
		// The new job number follows the OK code as a second int.
		out.writeInt(jobNo);
	}

	/** 印刷待ちのジョブは取り消し済みに、処理中のジョブは取り消し要求中にする。 */
	private static void cancel(Job job) {
		// A job still waiting is canceled at once. A job in progress is marked canceling and
		// flagged for the printer thread to stop. Jobs in any other state are left unchanged.
		if (job.getJobStatus() == StatusCode.JOB_STATUS_SPOOL_COMPLETED) {
			job.setJobStatus(StatusCode.JOB_STATUS_PRINTING_CANCELED);
		} else if (inProgress(job)) {
			job.setJobStatus(StatusCode.JOB_STATUS_CANCELING);
			job.setCancel(true);
		}
	}

	/** 取り消し・失敗したジョブを印刷待ちに戻す。 */
	private static void restart(Job job) {
		int st = job.getJobStatus();
		// Only canceled or failed jobs are reset. Setting sentSize to zero makes the job count as
		// unsent again, and the notify wakes its printer.
		if (st == StatusCode.JOB_STATUS_PRINTING_CANCELED || st == StatusCode.JOB_STATUS_PRINTING_FAILED) {
			job.setCancel(false);
			job.setErrorCode(StatusCode.JOB_ERRCODE_NO_ERROR);
			job.setSentSize(0);
			job.setJobStatus(StatusCode.JOB_STATUS_SPOOL_COMPLETED);
			Printer p = getPrinter(job.getPrinterName());
			if (p != null) {
				synchronized (p.syncObj) {
					p.syncObj.notify();
				}
			}
		}
	}

	private static boolean inProgress(Job job) {
		int st = job.getJobStatus();
		// CANCELING counts as in progress, so a delete keeps waiting until the printer finishes
		// canceling the job.
		return st == StatusCode.JOB_STATUS_WAITING_FOR_PRINTING || st == StatusCode.JOB_STATUS_WAITING_FOR_PRINTER_READY
				|| st == StatusCode.JOB_STATUS_PRINTING || st == StatusCode.JOB_STATUS_CANCELING;
	}

	private static boolean contains(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** スプーラ情報のプリンタ数と製品情報を入れる。 */
	private static void putCounts(HashMap reply) {
		int control = 0, valid = 0, file = 0, invalid = 0, direct = 0;
		synchronized (printers) {
			for (Iterator it = printers.values().iterator(); it.hasNext();) {
				Printer p = (Printer) it.next();
				control++;
				// Flags are checked in this order (file, then invalid, then direct), so each
				// printer falls into one category; for example, a printer that is both a file and
				// a direct printer counts only as a file printer.
				if (p.filePrinter) {
					file++;
				} else if (p.invalidPrinter) {
					invalid++;
				} else if (p.svfDirectPrinter) {
					direct++;
				} else {
					valid++;
				}
			}
		}
		reply.put(Constants.KEY_PRODUCT_VERSION, ProductInfo.PRODUCT_VERSION_NO);
		reply.put(Constants.KEY_PRODUCT_INFO, ProductInfo.PRODUCT_NAME + " " + ProductInfo.PRODUCT_VERSION);
		reply.put(Constants.KEY_NUM_OF_TOTAL_PRINTERS, Integer.valueOf(numOfTotalPrinters));
		reply.put(Constants.KEY_NUM_OF_VALID_PRINTERS, Integer.valueOf(valid));
		reply.put(Constants.KEY_NUM_OF_CONTROL_PRINTERS, Integer.valueOf(control));
		reply.put(Constants.KEY_NUM_OF_RDSPOOL_PRINTERS, Integer.valueOf(numOfRdspoolPrinters));
		reply.put(Constants.KEY_NUM_OF_FILE_PRINTERS, Integer.valueOf(file));
		reply.put(Constants.KEY_NUM_OF_INVALID_PRINTERS, Integer.valueOf(invalid + numOfBrokenPrinters));
		reply.put(Constants.KEY_NUM_OF_SVF_DIRECT_PRINTERS, Integer.valueOf(direct));
	}
}
