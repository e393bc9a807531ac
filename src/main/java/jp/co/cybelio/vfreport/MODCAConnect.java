package jp.co.cybelio.vfreport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *	<strong>MODCA送信</strong>
 *	
 */
public class MODCAConnect {
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * Program run by synchronizedConnect; if null nothing is launched and 0 is returned.
	 */
	private String fCommand; // 起動コマンド
	private String fParameter; // コマンドパラメータ
	private int fMode;
	private Debug fDebug;

	private boolean fConnect; // 連携実行の有無

	private static final int MODE_1 = 1; // Synchronous
	private static final int MODE_2 = 2; // Not Synchronous

	/**
	 * コンストラクタ
	 */
	public MODCAConnect() {
		fCommand = "C:\\Program Files\\IBM\\Infoprint Manager\\bin\\pdpr.exe";
		fParameter = "-p";
	}

	/**
	 * コンストラクタ
	 * @param	property	ドライバープロパティ
	 * @param	debug		デバッグ
	 */
	public MODCAConnect(DriverProperties property, Debug debug) {
		fDebug = debug;
		fCommand = property.getProperty("APPLI.Command", null);
		fParameter = property.getProperty("APPLI.parameter", "");
		// Any value other than 2 is treated as synchronous.
		fMode = property.getProperty("APPLI.Syncronize", MODE_1);
		// Only "TRUE" in any case enables sending; otherwise sendFile returns 0 without action.
		fConnect = property.getProperty("APPLI.Connect", "false").equalsIgnoreCase("TRUE")
				? true	// 連携処理を実行する
				: false; // 連携処理を実行しない
	}

	public void setSendInfo(String JobName) {
	}

	/**
	 * ファイル送信
	 * @param	file	DLLなら送信時通知ウインドウ用の設定文字列. プロパティ接続共通時は不要。
	 * @return プロセス実行結果(共通)
	 */
	public int sendFile(String file) {
		int ret = 0;

		if (fConnect) { // 連携実行
			if (fMode == MODE_2) {
				ret = notSynchronizedConnect(file); // 非同期連携
			} else {
				ret = synchronizedConnect(file); // 同期連携
			}
		} // 連携実行不可

		return ret;
	}

	/**
	 * 非同期連携
	 * @param	file	DLLなら送信時通知ウインドウ用の設定文字列. プロパティ接続共通時は不要。
	 * @return プロセス実行結果(共通)
	 */
	private int notSynchronizedConnect(String file) {
		// 未サポート
		return 0;
	}

	/**
	 * 同期連携
	 * @param	file	DLLなら送信時通知ウインドウ用の設定文字列. プロパティ接続共通時は不要。
	 * @return プロセス実行結果(共通)
	 */
	private int synchronizedConnect(String file) {
		int ret = 0;

		if (fCommand != null) { // 起動コマンド文字列
			// The command and the file are passed as single arguments; only the parameter
			// string is split on whitespace.
			String str = fCommand + " " + fParameter + " " + file;
			List<String> cmd = new ArrayList<String>();
			cmd.add(fCommand);
			StringTokenizer st = new StringTokenizer(fParameter);
			while (st.hasMoreTokens()) {
				cmd.add(st.nextToken());
			}
			cmd.add(file);
			try {
				Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
				// 出力を読み捨て、パイプが詰まって終了待ちが止まらないようにする
				InputStream in = process.getInputStream();
				byte[] buf = new byte[1024];
				while (in.read(buf) != -1) {
				}
				in.close();
				// Blocks until the process ends and returns its exit code.
				ret = process.waitFor(); // 終了コードを受け取る
			} catch (Exception e) {
				fDebug.debugPrint("MODCA-Connect Error!! : " + str, 6);
				fDebug.debugPrint(e.fillInStackTrace(), 6); // 失敗
				// Any failure to start or wait is reported as -4971.
				ret = -4971;
			}
		}

		return ret;
	}

	/**
	 * @param	args		コマンドライン引数
	 */
	public static void main(String[] args) {
		// This constructor leaves fConnect false, so sendFile here always returns 0.
		MODCAConnect c = new MODCAConnect();
		int i = c.sendFile("");
		System.out.println("ret = " + i);
	}
}
