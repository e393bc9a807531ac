package jp.co.cybelio.io;

/**
 * Runs single-shot tasks in time order on one background thread taken from a queue.
 */
public class OndemandTimer {
  private static OndemandTimer sharedTimer=
    new OndemandTimer("Shared Ondemand Timer",true);

  /**
   * Returns the shared instance.
   */
  public static OndemandTimer getInstance() {
    return sharedTimer;
  }

  private TimerTaskQueue queue = null;
  private TimerTaskThread thread = null;

  /*
   * Cancels this timer when it is no longer referenced.
   */
  private Object threadReaper = new Object() {
    protected void finalize() throws Throwable {
      cancel();
    }
  };
  /**
   * Creates a new timer.
   *
   * @param name the name of the corresponding thread.
   * @param isDaemon true if the associated thread should run as a daemon.
   */
  public OndemandTimer(String name, boolean isDaemon) {
    queue = new TimerTaskQueue();
    thread = new TimerTaskThread(queue);
    thread.setName(name);
    thread.setDaemon(isDaemon);
  }

  /**
   * Schedule a task for single execution.
   *
   * @param task task to be scheduled.
   * @param delay delay in milliseconds before task is to be executed.
   * @throws IllegalArgumentException if <tt>delay</tt> is negative.
   * @throws IllegalStateException if task was already scheduled or cancelled.
   */
  public void schedule(OndemandTimerTask task, long delay) {
    if (delay < 0)
      throw new IllegalArgumentException("Illegal schedule time.");
    long time = System.currentTimeMillis()+delay;
    synchronized(queue) {
      // A task can be scheduled only once; a task that ran or was cancelled needs a new instance.
      synchronized(task.lockObj) {
	if (task.getTaskState() != OndemandTimerTask.TASKSTATE_VIRGIN)
	  throw new IllegalStateException("OndemandTimerTask state illegal.");
	task.setExecuteTime(time);
	task.setTaskState(OndemandTimerTask.TASKSTATE_SCHEDULED);
      }
      // Start is invoked on every schedule call, so TimerTaskThread must allow being started more
      // than once.
      thread.start();
      queue.add(task);
      // The thread only needs waking when the new task becomes the earliest, since its wait time
      // was set by the old head.
      if (queue.getTask()==task)
	queue.notify();
    }
  }

  /**
   * Terminates this timer, discarding any currently scheduled tasks.
   */
  public void cancel() {
    synchronized(queue) {
      thread.scheduled = false;
      queue.clear();
      queue.notify();  // In case queue is empty.
    }
  }
}
