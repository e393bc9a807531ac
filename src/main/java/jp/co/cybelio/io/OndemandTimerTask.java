package jp.co.cybelio.io;

/**
 * A task for OndemandTimer; either subclass it and override run, or wrap a Runnable.
 */
public class OndemandTimerTask implements Runnable {
  /**
   * Guards state changes shared by the scheduler and cancel.
   */
  final Object lockObj = new Object();

  /**
   * The execution time for this task in the format returned by
   * Date.getTime().
   */
  private long executeTime = 0;

  /**
   * Current state of this task, one of the TASKSTATE_ values.
   */
  private int taskState = TASKSTATE_VIRGIN;

  static final int TASKSTATE_VIRGIN = 0; // Task not yet scheduled
  static final int TASKSTATE_SCHEDULED = 1; // Task is scheduled
  static final int TASKSTATE_EXECUTED = 2; // Task has been executed
  static final int TASKSTATE_CANCELLED = 3; // Task has been cancelled

  private Runnable task=null;

  protected OndemandTimerTask() {
  }

  public OndemandTimerTask(Runnable task) {
    this.task=task;
  }

  public void run() {
    if(task!=null)
      task.run();
  }

  public void setTaskState(int taskState) {
    this.taskState=taskState;
  }
  public int getTaskState() {
    return taskState;
  }

  public void setExecuteTime(long time) {
    executeTime=time;
  }
  public long getExecuteTime() {
    return executeTime;
  }

  /**
   * Returns true only if the task was waiting to run; it is marked cancelled in every case,
   * including after it has run.
   */
  public boolean cancel() {
    synchronized(lockObj) {
      boolean result=false;
      if (taskState == TASKSTATE_SCHEDULED)
	result=true;
      taskState = TASKSTATE_CANCELLED;
      return result;
    }
  }

}
