/*
 * Background sender thread that drains a fixed ring of 1024 reusable tasks. Callers wait for the
 * slot at toDef to be inactive, fill it and advance toDef. run waits for the slot at toExec to
 * become active, sends it and advances toExec, and waiting counts the filled slots in between. The
 * thread starts itself in the constructor and ends once a task's send returns true.
 */
package jp.co.cybelio.LogManager;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URL;

/**
 *
 * キューに積まれたタスクをバックグラウンドで送信するスレッド。
 *
 */
public class LogMessengerClient extends Thread{


	public static final String cvsid = "$Revision: 5.0 $";

	private static final int QUEUE_COUNT = 1024;

	public LogFormat log;

	private LogMessengerTask[] taskQueue;
	private int toExec;						// 次に実行する番号
	private int toDef;						// 次に定義する番号
	private final Object defLock = new Object();

	private int waiting = 0;

	private boolean stop;

	private int interval = 0;

	private boolean fast = false;


	public Socket socket;
	public DataOutputStream dos = null;		// 送信用stream
	public BufferedOutputStream bos;
	private int stdPriority;


	/**
	 * コンストラクタ
	 */
	public LogMessengerClient(String id_product){

		log = new LogFormat();

		log.id_product = id_product;
		log.id_machine = "";
		log.id_process = Long.toString(System.currentTimeMillis());
		log.id_thread  = Thread.currentThread().toString();


		int i;

		taskQueue = new LogMessengerTask[QUEUE_COUNT];
		for (i=0; i<QUEUE_COUNT; i++){

			// All tasks share this one LogFormat and this client, whose socket and streams they
			// set and write through.
			taskQueue[i] = new LogMessengerTask(log,this);
		}

		toDef  = 0;
		toExec = 0;
		stop   = false;
		fast   = false;
		stdPriority = getPriority();


					// 送信スレッド開始
		start();
	}


	private void nap(){

		try{
			Thread.currentThread().sleep(10);
		}catch(InterruptedException e){}
	}

	private void incrementExec(){

		// Wraps at the ring end, e.g. 1023 + 1 becomes 0. waiting is also changed by incrementDef,
		// so both lock on this.
		synchronized(this){
			toExec++;
			if (toExec==QUEUE_COUNT)
				toExec = 0;
			waiting--;
		}
	}

	private void incrementDef(){

		synchronized(this){
			toDef++;
			if (toDef==QUEUE_COUNT)
				toDef = 0;
			waiting++;
		}
	}


	public void run(){

		while (!stop){
			if (fast){
				// The threshold is 3*1024/4 = 768 pending tasks. Above it the thread runs two
				// priority steps higher, and it drops back once the count falls below.
				if (waiting<3*QUEUE_COUNT/4){
					setPriority(stdPriority-2);
					fast = false;
				}
			}
			else {
				if (waiting>3*QUEUE_COUNT/4){
					setPriority(stdPriority+2);
					fast = true;
				}
			}

			// A slot becomes active only when a caller fills it, so this polls every 10 ms while
			// nothing is queued.
			while (!taskQueue[toExec].isActive()){
				nap();
			}
			// send returns true after a failed handshake, a write failure or a close, which ends
			// the loop.
			stop = taskQueue[toExec].send();
			incrementExec();
		}
	}





	/**
	 * flush間隔を設定
	 */
	public void setInterval(int interval){

		synchronized(this){
			this.interval = interval;
		}
	}


	/**
	 * 接続の初期化を依頼する
	 */
	public void LogStart(Socket socket){

		while (taskQueue[toDef].isActive()){
			nap();
		}
		taskQueue[toDef].setInitialize(socket);
		incrementDef();
	}


	/**
	 * 何もしない
	 */
	public void flush(){
	}



	/**
	 * ログを送信
	 */
	public void sendLog(int level,String message,Object[] params) {

		// Only sendLog holds defLock; the other enqueue methods read and advance toDef without it.
		synchronized(defLock){
			while (taskQueue[toDef].isActive()){
				nap();
			}
			taskQueue[toDef].setLog(level, message, params);
			incrementDef();
		}
	}


	/**
	 * ファイルを送信する
	 */
	public void sendFile(String filename,boolean delete,int option){

		while (taskQueue[toDef].isActive()){
			nap();
		}
		taskQueue[toDef].setFile(filename, delete, option);
		incrementDef();
	}

	public void sendFile(String filename){

		while (taskQueue[toDef].isActive()){
			nap();
		}
		taskQueue[toDef].setFile(filename);
		incrementDef();
	}

	/**
	 * ファイルを送信する
	 */
	public void sendFile(URL url){

		while (taskQueue[toDef].isActive()){
			nap();
		}
		taskQueue[toDef].setFile(url);
		incrementDef();
	}


	/**
	 * スレッドの終了
	 */
	public void LogCloseThread() {

		LogCloseThreadActually();
	}


	/**
	 * スレッドを終了させる
	 */
	public void LogCloseThreadActually() {

		while (taskQueue[toDef].isActive()){
			nap();
		}
		taskQueue[toDef].close();
		incrementDef();
	}



	/**
	 * 先頭のタスクで即座に終了処理を行う
	 */
	public synchronized void LogKill(){

		// Uses slot 0 whatever its state and runs it on the calling thread: close followed by send
		// writes the end marker and closes the socket.
		taskQueue[0].close();
		taskQueue[0].send();
		yield();
	}


	/**
	 * 常にtrueを返す
	 */
	public boolean getIfOpen(){

		return true;
	}
}
