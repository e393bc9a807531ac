/*
 * Queues log records, files and control requests as LogMessengerTask objects in a ring of
 * 1,048,576 slots and sends them in order. Producers fill the slot at toDef and advance it; the
 * consumer loop in routine takes the slot at toExec, calls send and clears it. With perfLevel 0
 * every request is sent in the caller's thread. Otherwise this thread runs the consumer, and a
 * shutdown hook drains what is left through a second phase of routine. Slots are reused, so a
 * producer waits until the task in its slot is no longer active.
 */
package jp.co.cybelio.LogManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

public class LogMessengerClient extends Thread {
	public final static String cvsid = "$Revision: 8.0 $";

	private final static int QUEUE_COUNT = 1024 * 1024;

	public LogFormat log;

	private LogMessengerTask[] taskQueue;

	/**
	 * Consumer index into taskQueue; routine advances it, wrapping at QUEUE_COUNT.
	 */
	private int toExec;
	/**
	 * Producer index; it is advanced only when separate is true.
	 */
	private int toDef;
	private final Object defLock = new Object();

	/**
	 * Set when a task's send returns true, on an empty slot in inline or shutdown mode, or by
	 * LogKill; it ends routine.
	 */
	private boolean stop;

	private boolean fast = false;
	public Socket socket;
	public DataOutputStream dos = null;

	private int stdPriority;
	/**
	 * Set on close or kill; it breaks the consumer's waits on empty or inactive slots.
	 */
	private boolean closed;

	private int perfLevel = PERF_SEPARATE_ALWAYS;
	private static final int PERF_DIRECT					= 0;
	private static final int PERF_SEPARATE_IFALLOWED	= PERF_DIRECT + 1;
	private static final int PERF_SEPARATE_ALWAYS	= PERF_SEPARATE_IFALLOWED + 1;

	/**
	 * Counts up through the phases: 0 is normal, 1 follows the start of the shutdown hook, and 2
	 * follows the exit of the normal loop. routine loops only while its own phase matches.
	 */
	private int currentPhase		= PHASE_NORMAL;
	private static final int PHASE_NORMAL		= 0;
	private static final int PHASE_SHUTDOWN		= PHASE_NORMAL + 2;

	/**
	 * Whether this thread consumes the queue; false means each request is sent in the calling
	 * thread.
	 */
	private boolean separate;

	private boolean started;

	public Locale locale;

	LogMessageHandler file;
	LogMessageTable messages;

	public LogMessengerClient(String p, int perfLevel, Locale locale) {
		log = new LogFormat();
		log.id_product = p;
		log.id_machine = "";
		log.id_process =  Long.toString(System.currentTimeMillis());
		log.id_thread  =  Thread.currentThread().toString();

		this.perfLevel = perfLevel;

		started = false;

		taskQueue = new LogMessengerTask[QUEUE_COUNT];

		toDef = 0;
		toExec = 0;
		stop = false;
		closed = false;

		fast = true;
		// Any level other than PERF_DIRECT starts the consumer thread here, possibly before
		// LogStart supplies the socket.
		if (this.perfLevel != PERF_DIRECT) {
			separate 	= true;
			stdPriority 	= getPriority();
			start();
		} else {
			separate 	= false;
		}
		this.locale = locale;
	}

	public void setFileWriter(LogMessageHandler writer) {
		file = writer;
	}

	/**
	 * Gives up the processor briefly; every wait loop here polls through this.
	 */
	private final void nap() {
		try {
			sleep(0);
		} catch (InterruptedException e) {
		}
	}

	private final void incrementExec() {
		toExec++;
		if (toExec == QUEUE_COUNT) toExec = 0;
	}

	private final void incrementDef() {
		toDef++;
		if (toDef == QUEUE_COUNT) toDef = 0;
	}

	private class LogCloser extends Thread {
		private Thread reference;

		public LogCloser(Thread reference) {
			this.reference = reference;
		}

		public void run() {
			// closed frees the normal loop from its waits, and the phase step to 1 makes it exit.
			// Its own increment then brings the phase to 2, which this call waits for.
			closed = true;
			currentPhase++;
			routine(PHASE_SHUTDOWN, reference);
		}
	}

	public void run() {
		try {
			Runtime.getRuntime().addShutdownHook(new LogCloser(this));
		} catch (SecurityException se) {
			// Without permission for a shutdown hook, PERF_SEPARATE_IFALLOWED falls back to
			// sending inline. Other levels keep consuming here and log message 0 at level 1 once
			// LogStart has run.
			if (perfLevel != PERF_SEPARATE_IFALLOWED) {
				while (!started) {
					try {
						sleep(0);
					} catch (InterruptedException ie) {
					}
				}
				sendLog(1, 0, 0, null);
			} else {
				separate = false;
			}
		}

		if (separate) {
			routine(PHASE_NORMAL, null);
		}

	}

	private final void routine(int in_phase, Thread her) {
		if (separate) {
			try {
				// Raises priority while waiting, for example from 5 to 7; an out-of-range priority
				// throws and is ignored.
				setPriority(stdPriority + 2);
			} catch (Exception ie) {
			}

			// Waits until the phase reaches in_phase and the thread given as her has ended; during
			// shutdown her is the client thread.
			while (in_phase > currentPhase || (her != null && her.isAlive())) {
				try {
					sleep(0);			// Throttling as much as possible
				} catch (InterruptedException ie) {
				}
			}
		}

		if (in_phase > currentPhase) {	// maybe hurry up
			currentPhase = in_phase;
		}

		// The shutdown notice goes out first, and then any queued tasks are drained in phase 2.
		if (!stop && in_phase == PHASE_SHUTDOWN) {
			LogMessengerTask shutdown = new LogMessengerTask(log, (LogMessengerClient) her, messages);
			shutdown.sendShutDown();
		}

		while (!stop && in_phase == currentPhase) {
			if (separate) {
				if (fast) {
					// Backlog hysteresis: below 131,072 pending tasks (one eighth) the thread
					// drops to the standard priority minus 2, and above 209,715 (one fifth) it
					// returns to plus 2.
					if (toDef - toExec < QUEUE_COUNT / 8) {
						try {
							setPriority(stdPriority - 2);
						} catch (Exception ie) {
						}
						fast = false;
					}
				} else {
					if (toDef - toExec > QUEUE_COUNT / 5) {
						try {
							setPriority(stdPriority + 2);
						} catch (Exception ie) {
						}
						fast = true;
					}
				}

				while (taskQueue[toExec] == null
						&& !closed
						&& in_phase == currentPhase) {
					nap();
				}
			}
			LogMessengerTask tmp = taskQueue[toExec];

			if (separate)
				while (!closed
						&& (tmp == null || !tmp.isActive())
						&& in_phase == currentPhase) {
					nap();
				}

			// When sending inline or shutting down, an empty slot ends the loop. A true result from
			// send stops all processing.
			if (tmp != null && tmp.isActive()) {
				stop = tmp.send();
				taskQueue[toExec] = null;
			} else if (!separate || in_phase == PHASE_SHUTDOWN) {
				stop = true;
			}
			incrementExec();
		}

		currentPhase++;
	}

	public final void setInterval(int i) {
	}

	public final void LogStart(Socket sock) {
		LogMessengerTask tmp = taskQueue[toDef];
		if (tmp == null)
			tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

		while (tmp.isActive()) {
			nap();
		}

		this.socket = sock;

		tmp.setInitialize();
		// run waits on this flag before logging when no shutdown hook could be added.
		started = true;

		if (separate) {
			incrementDef();
		} else {
			tmp.send();
		}
	}

	public void flush() {
	}

	public final void sendLog(int loglevel, String mes, Object[] optData) {
		// The first such call sends, in the caller's thread, any tasks queued while separate was
		// true; an empty slot ends that drain, and later calls find the phase already past normal.
		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		synchronized (defLock) {
			LogMessengerTask tmp = taskQueue[toDef];
			if (tmp == null)
				tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

			// Waits until the reused task in this slot has finished its previous send.
			while (tmp.isActive()) {
				nap();
			}

			tmp.setLog(loglevel, mes, optData);

			if (separate) {
				// Separate mode only queues. Inline mode sends now without moving toDef, so the
				// same slot is reused each time.
				incrementDef();
			} else {
				tmp.send();
			}
		}
	}

	public final void sendLog(
		int loglevel,
		int textID,
		int resultType,
		Object[] optData) {
		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		synchronized (defLock) {
			LogMessengerTask tmp = taskQueue[toDef];
			if (tmp == null)
				tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

			while (tmp.isActive()) {
				nap();
			}

			tmp.setLog(loglevel, textID, resultType, optData);

			if (separate) {
				incrementDef();
			} else {
				tmp.send();
			}
		}
	}

	public final void sendLog(int loglevel, int textID, long errorCode, int resultType, Object[] optData) {
		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		synchronized (defLock) {
			LogMessengerTask tmp = taskQueue[toDef];
			if (tmp == null)
				tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

			while (tmp.isActive()) {
				nap();
			}

			tmp.setLog(loglevel, textID, errorCode, resultType, optData);

			if (separate) {
				incrementDef();
			} else {
				tmp.send();
			}
		}
	}

	public final void sendLog(int loglevel, int textID, String errorCode, int resultType, Object[] optData) {
		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		synchronized (defLock) {
			LogMessengerTask tmp = taskQueue[toDef];
			if (tmp == null)
				tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

			while (tmp.isActive()) {
				nap();
			}

			tmp.setLog(loglevel, textID, errorCode, resultType, optData);

			if (separate) {
				incrementDef();
			} else {
				tmp.send();
			}
		}
	}


	public final void sendFile(String fileName, boolean binary, int removeFile) {
		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		LogMessengerTask tmp = taskQueue[toDef];
		if (tmp == null)
			tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

		while (tmp.isActive()) {
			nap();
		}

		tmp.setFile(fileName, binary, removeFile);

		if (separate) {
			incrementDef();
		} else {
			tmp.send();
		}
	}

	public final void sendFile(String logfile) {
		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		LogMessengerTask tmp = taskQueue[toDef];
		if (tmp == null)
			tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

		while (tmp.isActive()) {
			nap();
		}

		tmp.setFile(logfile);

		if (separate) {
			incrementDef();
		} else {
			tmp.send();
		}
	}

	public final void sendFile(URL logfile) {
		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		LogMessengerTask tmp = taskQueue[toDef];
		if (tmp == null)
			tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

		while (tmp.isActive()) {
			nap();
		}

		tmp.setFile(logfile);

		if (separate) {
			incrementDef();
		} else {
			tmp.send();
		}
	}

	public void LogCloseThread() {
		LogCloseThreadActually();
	}

	public final void LogCloseThreadActually() {

		if (!separate && perfLevel != PERF_DIRECT) {
			// If running on WebStart context, nullify multithreadingly
			// by forcing calling routine's thread.
			routine(PHASE_NORMAL, null);
		}

		LogMessengerTask tmp = taskQueue[toDef];
		if (tmp == null)
			tmp = taskQueue[toDef] = new LogMessengerTask(log, this, messages);

		while (tmp.isActive()) {
			nap();
		}

		tmp.close();

		if (separate) {
			incrementDef();
		} else {
			tmp.send();
		}

		// Marked closed after the close task is queued, which ends the consumer's waits.
		closed = true;
	}

	public synchronized void LogKill() {
		closed = true;
		stop = true;

		try {
			// Slot 0's task is closed and sent directly in this thread; the finally block closes
			// the socket even if that send throws.
			taskQueue[0].close();
			taskQueue[0].send();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ioe) {
				}
			}
		}
		yield();
	}

	public boolean getIfOpen() {
		return true;
	}

	public void setMessageTable(LogMessageTable msgs) {
		messages = msgs;
	}

}
