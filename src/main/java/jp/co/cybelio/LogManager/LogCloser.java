/*
 * Shutdown-hook thread that, when the JVM exits, tells the given messenger to stop sending through
 * LogKill.
 */
package jp.co.cybelio.LogManager;

/**
 * ShutdownHookとして登録され、終了時に送信処理を止める。
 */
class LogCloser extends Thread{

	private LogMessenger messenger;


	public LogCloser(LogMessenger messenger){
		this.messenger = messenger;
	}


	public void run(){
		messenger.LogKill();
	}
}
