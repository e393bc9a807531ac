/*
 * Keeps a process-wide, append-only queue of log messages in static fields. ListAdd wraps the
 * text, level and options in a LogList at index LogListcount and doubles the array when it is
 * full. The Thread subclass's run does nothing.
 */
package jp.co.cybelio.LogManager;

class LogMessengerAdd extends Thread
{
	//-----------------------------------
	//     FIFO
	//-----------------------------------
	static int		LogListcount = 0; // インデックス
	static int		LogListmax   = 50; // 初期サイズ
	static LogList	LOGFIFO[]    = new LogList[LogListmax]; // ログリスト
	
	//-----------------------------------
	//     ListAdd
	//     FIFOに追加する
	//-----------------------------------
	static void ListAdd(String Text,int Level,Object[] Option)
	{
		//*****配列オーバーの時、配列サイズを倍にする*****
		if(LogListcount >= LogListmax){
			//*****一時ログリストにコピー*****
			LogList TmpLogList[] = new LogList[LogListmax];
			System.arraycopy(LOGFIFO,0,TmpLogList,0,LogListmax);
			//*****配列サイズを変更*****
			LOGFIFO = new LogList[LogListmax*2];
			//*****一時ログリストから戻す*****
			System.arraycopy(TmpLogList,0,LOGFIFO,0,LogListmax);
			// Capacity starts at 50, so the 51st add grows it to 100 and the 101st to 200.
			LogListmax *= 2;
		}
		//*****配列に追加*****
		LOGFIFO[LogListcount]           = new LogList();
		LOGFIFO[LogListcount].LogText   = Text;
		LOGFIFO[LogListcount].LogLevel  = Level;
		LOGFIFO[LogListcount].LogOption = Option;
		LogListcount++;
	}
	public void run ()
	{
	}
}
