/*
 * Reports the system type and a disk's free space by running external commands. The type is the
 * first line of uname -s output, or "DOS" when that fails, and it is cached in a static field.
 * loadSensor then creates, once, the nested class named "Sensor" plus that type. Each sensor reads
 * one field of one output line through ChildProcess, and returns 0 on an IOException or a number
 * it cannot parse.
 */
package jp.co.cybelio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * システムの情報から、個別のシステムタイプに基づく情報を得る。
 * 
 */
public class SystemInfo {
	/** CVSレビジョン */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Stays null if uname prints nothing, because readLine then returns null, so detection runs
	 * again on the next call.
	 */
	private static String systemType; // システムタイプ
	private static SensorForEachSystem sensor; // センサー
	private final static boolean DEBUG = false; //デバッグレベルの可変化

	/**
	 * システムの種別および、ディスクの空きサイズを表示する。
	 * 
	 * @param cmdLineArgs
	 *            起動パラメータ
	 */
	public static void main(String[] cmdLineArgs) {
		try {
			System.out.println("system type = " + getSystemType());
			System.out.println("free disk = "
					+ getFreeDiskSize("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * システムのタイプを調べる、未調査の場合は uname -s を実行して調べる。
	 * 実行できない場合はDOSとみなす。
	 */
	private static void checkSystemType() {
		if (systemType == null) {
			try {
				String[] cmdArray = { "uname", "-s" };
				systemType = (new ChildProcess(cmdArray)).getStdout().readLine();
			} catch (Exception e) {
				systemType = "DOS";
			}
		}
		return;
	}

	/**
	 * システムのタイプを返却する
	 * 
	 * @return システムのタイプ
	 */
	public static String getSystemType() {
		checkSystemType();
		return systemType;
	}

	/*
	 * sensorを生成する
	 */
	private static void loadSensor() throws ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		String urlstr = ("No sensor");
		Object[] iargs = new Object[] {};

		checkSystemType();
		if (sensor == null) {
			// The types "Linux", "SunOS", "AIX" and "DOS" select their sensor by class name. Any
			// other type has no class, and the ClassNotFoundException reaches the caller of
			// getFreeDiskSize.
			sensor = (SensorForEachSystem) Class.forName(
					"jp.co.cybelio.util.SystemInfo$Sensor" + systemType)
					.newInstance();
		}
		return;
	}

	/**
	 * システムの空きエリアのサイズを返す。
	 * 
	 * @param pathName
	 *            調査を行いたいディスクのパス
	 * @return バイト単位のサイズ。
	 */
	public static long getFreeDiskSize(String pathName)
			throws ClassNotFoundException, IllegalStateException {
		try {
			loadSensor();
		} catch (java.lang.IllegalAccessException e) {
			// Failures to create the sensor become IllegalStateException, carrying the original
			// exception's text.
			throw new java.lang.IllegalStateException(e.toString());
		} catch (java.lang.InstantiationException e) {
			throw new java.lang.IllegalStateException(e.toString());
		}
		return sensor.getFreeDiskSize(pathName);
	}

	/**
	 * 各システムに依存したセンサークラスだが、以下に実装されている。
	 * 
	 */
	private static abstract class SensorForEachSystem {

		/**
		 * パスのディスクの空きを調べるメソッド
		 * 
		 * @param path
		 *            パス
		 * @return 空き領域（バイト）
		 */
		public abstract long getFreeDiskSize(String path);

		/**
		 * 文字列からn番目を取り出す
		 * 
		 * @param msg
		 *            文字列
		 * @param number
		 *            取り出す位置
		 * @return トークン。見つからない場合がある
		 */
		protected static String getToken(String msg, int number) {
			int startPos = 0;
			int endPos = 0;
			int len = msg.length();
			String ret = null;

			int count = 0;
			boolean step = false;
			// Tokens are 1-based runs of chars that Character.isSpaceChar does not class as space;
			// a tab is not a space there. The loop keeps running while inside a token so that it
			// finds the token's end. getToken("fs 100 40 60", 3) gives "40"; too few tokens give
			// null, and number 0 gives an empty string.
			for (int i = 0; i < len && (count < number || step); i++) {
				if (step) {
					if (Character.isSpaceChar(msg.charAt(i))) {
						step = false;
						endPos = i;
					}
				} else {
					if (!Character.isSpaceChar(msg.charAt(i))) {
						step = true;
						startPos = i;
						count++;
					}
				}
			}
			// A token that reaches the end of msg has no following space to set endPos.
			if (step)
				endPos = len;
			if (count == number) {
				ret = msg.substring(startPos, endPos);
			}
			return ret;
		}

		/**
		 * 愚直に実装されたセンサー
		 * 
		 * @param cmda
		 *            実行するコマンド
		 * @param lines
		 *            何行読み飛ばすか
		 * @param posim
		 *            テキストのトークンのどの位置を切り出すか
		 * @return 空きブロック * 1024 バイト
		 */
		protected long getFreeDiskSizeOnStdUnix(String[] cmda, int lines,
				int posim) {
			long ret = 0;
			String str = null;
			try {
				BufferedReader inp = (new ChildProcess(cmda)).getStdout();
				// Only the last line read is kept, so lines picks the 1-based output line. A value
				// of 0 leaves str null and the result 0.
				for (; lines > 0; lines--) {
					str = inp.readLine();
				}
				if (str != null) {
					// The field is taken as a count of 1024-byte blocks. A missing field makes
					// getToken return null, which parseLong rejects with NumberFormatException, so
					// the result is 0.
					ret = java.lang.Long.parseLong(getToken(str, posim)) * 1024;
				}
			} catch (IOException e) {
				ret = 0;
			} catch (NumberFormatException e) {
				ret = 0;
			}
			str = null;
			return ret;
		}
	}

	/*
	 * SunOSセンサーの実装
	 */
	private static class SensorSunOS extends SensorForEachSystem {
		@Override
		public long getFreeDiskSize(String path) {
			long ret=0;
			String[] cmda = { "df", "-b", path };
			int lines= 2;
			int posim= 2;
			return getFreeDiskSizeOnStdUnix(cmda, lines, posim);
		}
	}

	/*
	 * AIXセンサーの実装
	 */
	private static class SensorAIX extends SensorForEachSystem {
		@Override
		public long getFreeDiskSize(String path) {
			long ret=0;
			String[] cmda = { "df", "-k", path };
			int lines= 2;
			int posim= 3;
			return getFreeDiskSizeOnStdUnix(cmda, lines, posim);
		}
	}

	/*
	 * LINUXセンサーの実装
	 */
	private static class SensorLinux extends SensorForEachSystem {
		@Override
		public long getFreeDiskSize(String path) {
			long ret=0;
			String[] cmda = { "df", path };
			int lines= 2;
			int posim= 4;
			return getFreeDiskSizeOnStdUnix(cmda, lines, posim);
		}
	}

	/*
	 * DOSセンサーの実装
	 */
	private static class SensorDOS extends SensorForEachSystem {
		private static String getNormalizedString(String str) {
			int len = str.length();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < len; i++) {
				if (Character.isDigit(str.charAt(i))) {
					sb.append(str.charAt(i));
				}
			}
			return sb.toString();
		}

		@Override
		public long getFreeDiskSize(String path) {
			long ret = 0;

			String[] cmd = { "cmd" };
			String[] lineNumNow= new String[4];
			BufferedReader inp = null;
			OutputStreamWriter stdin = null;
			try {
				ChildProcess child = new ChildProcess(cmd);
				inp = child.getStdout();
				stdin = child.getStdin();

				// XXX windows固有
				String dir = "dir\r\n";
				stdin.write(dir, 0, dir.length());
				stdin.flush();
				// Closing stdin after the one command gives cmd end of input, which lets its
				// output come to an end.
				stdin.close();
				stdin = null;

				// 末尾からの読み込みで、4行読み取る
				for (int i=3; i>=0; i--) {
					lineNumNow[i] = inp.readLine();
				}
			
				// A four-line window slides over the output, with index 0 holding the newest line.
				// Once readLine returns null, index 1 holds the last line and index 3 holds the
				// third line from the end, which is the one parsed.
				while (lineNumNow[0] != null) {
					for (int i=3; i>0; i--) {
						lineNumNow[i]=lineNumNow[i-1]; // keep previous line
					}
					// refill first line
					lineNumNow[0] = inp.readLine();
				}
				// 数字に正規化
				ret = java.lang.Long.parseLong(getNormalizedString(getToken(lineNumNow[3], 3)));
			} catch (IOException e) {
				ret = 0;
			} catch (NumberFormatException e) {
				ret = 0;
			}
			lineNumNow = null;
			inp = null;
			stdin = null;
			return ret;
		}
	}

	/**
	 * 子プロセスを呼び出す
	 * 
	 */
	private static class ChildProcess {
		Process child;
		OutputStream stdin;
		InputStream stdout;
		InputStream stderr;

		/**
		 * コンストラクタ
		 * @param cmdArray 実行コマンド
		 * @throws IOException 子プロセス呼び出し不能
		 */
		public ChildProcess(String[] cmdArray) throws IOException {
			// The streams are fetched once here. Each getter wraps them in a new reader or writer
			// that uses the platform default charset.
			child = Runtime.getRuntime().exec(cmdArray);
			stdin = child.getOutputStream();
			stdout = child.getInputStream();
			stderr = child.getErrorStream();
		}

		/**
		 * 子プロセスの標準入力
		 * @return 標準入力のWriter
		 */
		public OutputStreamWriter getStdin() {
			return new OutputStreamWriter(stdin);
		}

		/**
		 * 子プロセスの標準出力
		 * @return 標準出力（１行ずつよみこめる）
		 */
		public BufferedReader getStdout() {
			return new BufferedReader(new InputStreamReader(stdout));
		}

		/**
		 * 子プロセスの標準エラー
		 * @return 標準エラー
		 */
		public BufferedReader getStderr() {
			return new BufferedReader(new InputStreamReader(stderr));
		}
	}
}
