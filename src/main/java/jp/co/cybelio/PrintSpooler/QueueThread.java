/*
 * Worker thread that prints one queue's jobs in arrival order. addFile copies a job's file into
 * the spool directory, appends a PrintJob to the shared queue and wakes the thread; run then
 * sleeps while the queue is inactive or empty, otherwise sends the head job through Lpr for LPR
 * ports or by byte copy to the file named by the queue name, then deletes the spool file and drops
 * the job. The queue Vector is guarded by synchronizing on it, and the wakeup flag by the thread's
 * own monitor. On an LPR failure run retries as configured, then inactivates the queue and appends
 * a line to the abend log; only activate() resumes printing.
 */
package jp.co.cybelio.PrintSpooler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jp.co.cybelio.util.Log.DebugLog;

public class QueueThread extends Thread {

	private QueueProperties props;
	private Vector 			queue;
	/**
	 * While false, run prints nothing; inactivate sets it after LPR retries run out.
	 */
	private boolean			active;			// 出力状態(true = OK/false = NG)
	/**
	 * Set by delete and deleteAll when they cancel the head job; run clears it whenever it goes
	 * idle.
	 */
	private boolean			interrupt;
	private Lpr				lpr;
	private boolean			lprConnected;
	/**
	 * Records a notify that came while run was not waiting, so the next waitForWakeup returns at
	 * once instead of sleeping.
	 */
	private boolean			wakeup;
	private String			abendLogFile;
	private SimpleDateFormat	format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Copied from props in the constructor; later changes to props are not seen by this thread.
	 */
	private int lprRetryIntervalSec;			// LPR Retry Sec.
	private int lprMaxRetryCount;

	public static final String cvsid =
	"$Revision: 5.0 $";

	public QueueThread(QueueProperties props, String abendLogFile) {
		lpr = null;
		this.props = props;
		this.queue = new Vector();
		this.active = true;
		this.interrupt = false;
		lprConnected = false;
		wakeup = false;
		this.abendLogFile = abendLogFile;

		lprRetryIntervalSec = props.getLprRetryIntervalSec();
		lprMaxRetryCount    = props.getLprRetryCount();
	}

	/**
	 * Copies one byte at a time through buffered streams, overwriting the destination.
	 */
	public void copyFile(File source, File destination)
			throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destination));

		int read;
		while ((read = in.read()) != -1) {
			out.write(read);
		}

		in.close();
		out.close();
	}

	private synchronized void sendNotify() {
		wakeup = true;
		notify();
	}

	/**
	 * The wait is capped at 5 seconds, so run rechecks active and the queue at least that often
	 * even with no notify; the flag is always cleared on return.
	 */
	private synchronized void waitForWakeup(boolean logging) {
		String logPreface = "QueueThread[" + props.getName() + "] : waitForWakeup : ";
		DebugLog log = DebugLog.getInstance();
		if (!wakeup) {
			try {
				wait(5 * 1000);
			} catch (InterruptedException ignore) {
			}
			if (logging) {
				log.println(logPreface + "waked up.", 7);
			}
		}
		wakeup = false;
	}

	/**
	 * The spool copy is made before the queue lock is taken, so a failed copy throws IOException
	 * and nothing is enqueued.
	 */
	public void addFile(int fileNo, File file)
			throws IOException {
		PrintJob	printJob
			= new PrintJob(fileNo, file, props.getSpoolDir());
		copyFile(printJob.getOriginalFile(), printJob.getSpoolFile());
		synchronized (queue) {
			queue.addElement(printJob);
			sendNotify();
		}
	}

	public void addFile(PrintJob printJob) throws IOException {
		copyFile(printJob.getOriginalFile(), printJob.getSpoolFile());
		synchronized (queue) {
			queue.addElement(printJob);
			sendNotify();
		}
	}

	public void addFile(int fileNo, String filepath) throws IOException {
		addFile(fileNo, new File(filepath));
	}

	public void activate() {
		String logPreface = "QueueThread[" + props.getName() + "] : activate : ";
		DebugLog.getInstance().println(logPreface + "Activate request.", 7);
		active = true;
		sendNotify();
	}

	/**
	 * Cancels any LPR transfer in progress but sends no notify; run sees the change on its next
	 * pass.
	 */
	public void inactivate() {
		String logPreface = "QueueThread[" + props.getName() + "] : inactivate : ";
		DebugLog.getInstance().println(logPreface + "Inactivate request.", 7);
		if (lpr != null) {
			lpr.cancel();
		}
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Enumerates the live Vector without taking the queue lock.
	 */
	public Enumeration elements() {
		return queue.elements();
	}

	/**
	 * For each number, scans the queue and removes only the first match; index 0 is the job run
	 * may be printing, so its LPR transfer is cancelled. Numbers not found are ignored.
	 */
	public void delete(long[] fileNo) {

		String logPreface = "QueueThread[" + props.getName() + "] : delete : ";
		DebugLog log = DebugLog.getInstance();
		synchronized (queue) {
			for (int i = 0; i < fileNo.length; i++) {
				int			count = queue.size();
				for (int j = 0; j < count; j++) {
					PrintJob	printJob = (PrintJob) queue.elementAt(j);
					long		tmp_fileNo = printJob.getFileNo();
					if (fileNo[i] == tmp_fileNo) {
						if (j == 0) {
 							// job currently being printed
							interrupt = true;
							if (lpr != null) {
								lpr.cancel();
							}
						}
						log.println(logPreface + "jobNo=[" + fileNo[i] + "]", 7);
						printJob.getSpoolFile().delete();
						queue.removeElementAt(j);
						// Needed because the removal shifts later elements and leaves count stale.
						break; // JobNo一致で抜ける
					}
				}
			}
		}
	}

	public void deleteAll() {
		synchronized (queue) {
			interrupt = true;

			if (lpr != null) {
				lpr.cancel();
			}
			for (int i = 0, count = queue.size();
						i < count; i++) {
				PrintJob printJob = (PrintJob) queue.elementAt(i);
				printJob.getSpoolFile().delete();
			}
			queue.removeAllElements();
		}
	}

	/*********** status I/O ***********/

	public void setLprConnStatus(boolean lprConnected) {
		String logPreface = "QueueThread[" + props.getName() + "] : setLprConnStatus : ";
		DebugLog log = DebugLog.getInstance();

		// Logs only real transitions, so repeated reports of the same state stay quiet.
		if (this.lprConnected == lprConnected)
			return ;
 		if (lprConnected) {
			log.println(logPreface + "Status=[Lpr Connected.]", 7);
		} else {
			log.println(logPreface + "Status=[Lpr Aborted.  ]", 7);
		}
		this.lprConnected = lprConnected;
	}

	public boolean isLprConnected() {
		return lprConnected;
	}

	/**
	 * Returns -1 for an empty queue, otherwise the head job's number.
	 */
	public long getCurrentJobNo() {
		synchronized (queue) {
			if (queue.isEmpty()) {
				return -1;
			} else {
				return ((PrintJob) queue.firstElement()).getFileNo();
			}
		}
	}

	public void run() {
		String logPreface = "QueueThread[" + props.getName() + "] : run : ";
		DebugLog log = DebugLog.getInstance();
		boolean logInactive = false;
		boolean logEmpty = false;
		PrintJob printJob;

		// The Lpr is built once per run; for other port types lpr stays null, which delete,
		// deleteAll and inactivate check before cancelling.
		if (props.getType() ==
			QueueProperties.PORT_TYPE_LPR) {
			lpr = new Lpr(this, props);
			if (props.isBlackHole())
				lpr.setBlackHole();
		}
		// LPR Retry用
		int  tryNum         = 0;

		while (true) {
			try {
				if (!isActive()) {
					interrupt = false;
					logEmpty = false;
					if (!logInactive) {
						logInactive = true;
						log.println(logPreface + "queue is inactive. go wait. Zzzz..",
								7);
					}
					waitForWakeup(logInactive==false);

				} else if (queue.isEmpty() == true) {
					logInactive = false;
					if (!logEmpty) {
						logEmpty = true;
						log.println(logPreface + "queue is empty. go wait. Zzzz..",
								7);
					}
					interrupt = false;
					waitForWakeup(logEmpty==false);

				} else {
					logInactive = false;
					logEmpty = false;
					log.println(logPreface + "found job.", 7);
					printJob = null;
					// Only reading the head is locked; the print runs outside the lock, so addFile
					// and delete are not blocked meanwhile.
					synchronized (queue) {
						printJob = (PrintJob) queue.firstElement();
					}
					if (props.getType() ==
						QueueProperties.PORT_TYPE_LPR) {
						try {
							lpr.print(printJob.getSpoolFile());
						} catch(InterruptedException e) {
							log.println(logPreface + "interrupt!", 6);
							// The job stays queued, so the next pass sends the head again, or
							// whichever job is now the head after a delete.
							continue;
						} catch (Exception e) {
							log.println(logPreface + "Exception!" + e, 6);
							e.printStackTrace();
							// With a count of 2 and an interval of 30, failures 1 and 2 each wait
							// 30 seconds and retry the same job; failure 3 gives tryNum 3 > 2 and
							// falls through to inactivate. With a count of 0 the first failure
							// inactivates.
							if( lprMaxRetryCount > 0 ) {
								tryNum++;
								log.println(logPreface + "lprRetry++=[" + tryNum +
									"] lprMaxRetryCount=[" + lprMaxRetryCount +"]", 6);
								if( tryNum <= lprMaxRetryCount ) {
									log.println(logPreface + "go lpr retry wait [" + lprRetryIntervalSec + "]sec" , 6);
									int i=0;
									try{
										// Sleeps one second per step; an interrupt ends the wait
										// early and the retry goes ahead.
										for( ; i<lprRetryIntervalSec ;i++) {
											sleep(1000);
										}
									} catch( InterruptedException e2) {
									}
									continue;
								} else {
									log.println(logPreface + "lpr retryout [" + lprRetryIntervalSec +
										"]sec", 6);
								}
							}
							tryNum = 0;

							// Lprのコネクトが失敗したら、スレッドを非アクティブにして、永久待ちにする。
							// activeが来るまで次のジョブは処理しない様にする。
							inactivate();
							if (abendLogFile != null) {
							// 異常時にログファイルにエラーを残す。
								String prnNames[] = props.getPrinterName();
								try {
									PrintWriter fout =
										new PrintWriter(new FileOutputStream(abendLogFile, true));
									String now = format.format(new Date());
									// Uses the first printer name; any failure building or writing
									// this line is caught below and reported to standard output.
									fout.println(now + " Printer=[" + prnNames[0] + "] Error=[" + e + "]");
									fout.close();
								} catch (Exception ee) {
									System.out.println("ABEND LOG [" + abendLogFile + "] can't write!");
								}
							}
							continue;
						}
					} else {
						log.println(logPreface + "Direct out start!", 7);
						// The spool file is opened before the try, so if it is missing the
						// exception skips both the output and the removal below.
						BufferedInputStream in = new BufferedInputStream(new FileInputStream(printJob.getSpoolFile()));
						BufferedOutputStream out = null;
						try {
							out = new BufferedOutputStream(new FileOutputStream(props.getName()));

							int read;
							while ((read = in.read()) != -1) {
								out.write(read);
							}
						} finally {
							try {
								if (out != null) {
									out.close();
								}
							} finally {
								in.close();
							}
						}
					}
					tryNum = 0;
					synchronized (queue) {
						printJob.getSpoolFile().delete();
						// The printed job is removed by identity, since delete or deleteAll
						// during the print can change the head.
						queue.removeElement(printJob);
					}
				}
			} catch (Exception e) {
				// The job is not removed here, so after at most a 5-second wait the same head job
				// is tried again.
				log.println(logPreface + e, 7);
				waitForWakeup(false);
			}
		}

	}
}
