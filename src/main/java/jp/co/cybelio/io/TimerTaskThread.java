/*
 * Runs queued timer tasks on one worker thread that starts on demand and ends itself after an idle
 * spell. start() and the worker both use the queue's monitor: start() spawns a thread only while
 * scheduled is clear, and the worker clears it and empties the queue when it leaves, so a later
 * start() spawns a fresh one. The worker waits for the head task to fall due, then removes it and
 * runs it outside the lock.
 */
package jp.co.cybelio.io;

/**
 * タイマタスクを処理する専用スレッドクラス．
 */
class TimerTaskThread implements Runnable
{
	/**
	 * スレッド起動と停止の過負荷抑制のため，生存期間を設けるが．この時間．
	 * NOTE：定期的に実行される場合，この期間以上に短いインターバルならば，
	 *       生きているスレッドでタスクが実行される．そうでなければ，
	 *       その都度，スレッド再起動となる．
	 */
	private static final int THREAD_ACTIVE_TIME = 5000; // 5seconds.

	/** スレッドの実行待ち(アクティブ)状態 */
	boolean scheduled = false;
	
	/** 処理対象のキュー */
    private TimerTaskQueue queue = null;

	/** スレッド名 */
    private String name = "TimerTaskThread";
    /** デーモンスレッドかどうか． */
    private boolean daemon = false;

	//===============================================
	/**
	 * Constructor (タイマスレッドを初期化するだけ)
	 * @param <b>[IN]</b> queue 処理対象のキュー
	 */
    TimerTaskThread(TimerTaskQueue queue)
    {
		this.queue = queue;
    }

	//===============================================
	/**
	 * スレッド名を指定する．
	 * @param <b>[IN]</b> name スレッド名
	 */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * スレッド名を返す．
     * @return スレッド名
     */
    public String getName()
    {
        return this.name;
    }

	/**
	 * スレッドがデーモンスレッドかどうかを指定する．
	 * @param <b>[IN]</b> daemon デーモンスレッドかどうか．
	 */
    public void setDaemon(boolean daemon)
    {
        this.daemon = daemon;
    }

    /**
     * スレッドがデーモンスレッドかどうか．
     * @return デーモンスレッドかどうか．
     */
    public boolean isDaemon()
    {
        return daemon;
    }

	/**
	 * スレッドを起動する．<br>
	 *  なお，実際はキューをexclusiveし，タスクのアクティベーションをチェック後
	 *  未アクティブの場合，アクティブに設定することによる，重複したスレッド実行の
	 *  回避
	 */
	public void start()
	{
		synchronized (queue)
		{
	        if (!scheduled)
	        {
	        	// スレッドを起動する．
	        	Thread currentThread = new Thread(this);
	            currentThread.setName(getName());
	            currentThread.setDaemon(isDaemon());
	            currentThread.start();
	            // 起動済み設定
	            scheduled = true;            
	        }
		}
	}

	/**
	 * 実行時の親メソッド
	 */
	public void run()
	{
		// completed becomes true only when threadMain returns, which it does after clearing
		// scheduled itself; an exception from a task leaves it false, so the finally block resets
		// the flag and drops pending tasks.
		boolean completed = false;
		try
		{
			threadMain();
			completed = true;
		}
		finally
		{
			// 終了後の状態設定
			if (!completed)
			synchronized (queue)
			{
				scheduled = false;
				queue.clear();
			}
		}
	}
	
	/**
	 * 実際のタイマスレッドの処理
	 */
	private void threadMain()
    {
        // 割り込まれても処理を継続する
        while (true)
        {
	        // An InterruptedException from either wait lands in the empty catch and the outer loop
	        // re-enters, so an interrupt does not stop the worker.
	        try
	        {
		        while (true)
		        {
		        	OndemandTimerTask task;
		        	boolean taskFired;
		        	long currentTime, executeTime;
		            synchronized (queue)
		            {
		                // タスクが存在しない状態があるか確かめます．
		                if (queue.isEmpty() && scheduled)
		                {
		                    // (THREAD_ACTIVE_TIME)までに処理されるタスクがなければget out.
		                    queue.wait(THREAD_ACTIVE_TIME);
		                }
		                
		                // Reached after at most THREAD_ACTIVE_TIME (5000 ms) of waiting or a
		                // notify; a queue still empty here ends the thread.
		                if (queue.isEmpty())
		            	{
		                	// タイマスレッドの利用が，(THREAD_ACTIVE_TIME)内に来なかったため，
		                	// スレッドを開放し，自分を解除する．
		                	scheduled = false;
		                	// キューをクリアする
		                	queue.clear();
		    	            return;
		                }

		                // 実行すべきタスクを取り出す．
		                task = queue.getTask();
		
		                synchronized (task.lockObj)
		                {
		                    // 状態が 3 のタスクは実行せずにキューから取り除く
		                    if (task.getTaskState() == 3)
		                    {
		                        // A task in state 3 is dropped unrun, and continue re-reads the
		                        // head.
		                        queue.removeTask();
		                        continue;
		                    }

		                    currentTime = System.currentTimeMillis();
		                    executeTime = task.getExecuteTime();
		                    // Due when executeTime is not after now; executeTime 1500 with now
		                    // 1000 gives false and a 500 ms wait below, after which the head is
		                    // checked again.
		                    taskFired = (executeTime <= currentTime);
		                    if (taskFired)
		                    {
		                        queue.removeTask();
		                        task.setTaskState(2);
		                    }
		                }

		                if (taskFired == false)
		                {
		                    // The difference is at least 1 here because taskFired is false, so
		                    // this is never wait(0), which would block until a notify.
		                    queue.wait(executeTime - currentTime);
		                }
		            }
		            
			        // Running outside the synchronized block lets other threads add tasks or call
			        // start() while a long task runs.
			        if (taskFired)
			        {
			            // いったんロックを開放してから実行
			            task.run();
			        }
		        }
	        }
	        catch (InterruptedException e)
	        {
	        }
        }
    }
}
