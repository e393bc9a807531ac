/*
 * Runs queued OndemandTimerTask objects on one worker thread that start launches on demand. All
 * shared state is guarded by the queue's monitor. The loop waits until the earliest task is due,
 * removes it, marks it with state 2 and runs it outside the lock. Tasks already in state 3 are
 * dropped. After 5000 ms with an empty queue the thread exits and resets scheduled, so a later
 * start launches a fresh thread.
 */
package jp.co.cybelio.vfreport.client;

class TimerTaskThread implements Runnable
{

  private static final int THREAD_ACTIVE_TIME=5000;

  /**
   * True while a worker thread is running; it is read and written under the queue lock, so start
   * creates at most one worker at a time.
   */
  boolean scheduled=false;

  private TimerTaskQueue queue;
  private String name="TimerTaskThread";
  private boolean daemon=false;

  TimerTaskThread(TimerTaskQueue queue){
    this.queue=queue;
  }

  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return name;
  }

  public void setDaemon(boolean daemon){
    this.daemon=daemon;
  }

  public boolean isDaemon(){
    return daemon;
  }

  public void start(){
    synchronized(queue){
      if(!scheduled){
        Thread t=new Thread(this);
        t.setName(getName());
        t.setDaemon(isDaemon());
        t.start();
        scheduled=true;
      }
    }
  }

  public void run(){
    try{
      threadMain();
    }
    finally{
      // Resets scheduled and clears the queue even when a task throws, so start can launch a new
      // thread afterward.
      synchronized(queue){
        scheduled=false;
        queue.clear();
      }
    }
  }

  /**
   * The main timer loop.
   */
  private void threadMain(){
    while(true){
      try{
        boolean ready;
        OndemandTimerTask task;
        synchronized(queue){
          // Idles for up to 5000 ms waiting for a notify; if the queue is still empty afterward,
          // the thread exits.
          if(queue.isEmpty()&&scheduled){
            queue.wait(THREAD_ACTIVE_TIME);
          }
          if(queue.isEmpty()){
            scheduled=false;
            queue.clear();
            return;
          }
          task=queue.getTask();
          long currentTime;
          long executionTime;
          synchronized(task.lockObj){
            // A task in state 3 is removed without running, and the loop re-checks the new head.
            if(task.getTaskState()==3){
              queue.removeTask();
              continue; // No action required, poll queue again
            }
            currentTime=System.currentTimeMillis();
            executionTime=task.getExecuteTime();
            if(ready=(executionTime<=currentTime)){
              queue.removeTask();
              task.setTaskState(2);
            }
          }
          if(!ready){
            // Waits until the head task is due, e.g. 250 ms when it is due in 250 ms; a notify
            // wakes it early to re-check the head.
            queue.wait(executionTime-currentTime);
          }
        }
        if(ready){
          // The task runs outside the queue lock, so other threads can add tasks while it
          // executes.
          task.run();
        }
      }
      catch(InterruptedException ex){
      }
    }
  }

}
