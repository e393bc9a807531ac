/*
 * Reports the operating system name and the free space of a disk path by running external
 * commands. The system name comes from uname -s, or is "DOS" when uname cannot run, and is kept in
 * a static field. That name selects by reflection the nested sensor class named Sensor plus the
 * name, so Linux, SunOS, AIX and DOS are handled and any other name raises ClassNotFoundException.
 * The Unix sensors read a row and column of df output as kilobytes, while the DOS sensor feeds dir
 * to cmd and parses a number from near the end of its output.
 */
package jp.co.cybelio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class SystemInfo {

    // リビジョンコメント用文字列
    public static final String
	    cvsid = "$Revision: 8.0 $";


    private static String systemType;
    private static SensorForEachSystem sensor;
    private static final boolean DEBUG = false;

    public static
    void main(String[] args) {
	try {
	    System.out.println("system type = " + getSystemType());
	    System.out.println("free disk = " + getFreeDiskSize("."));
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private static
    void checkSystemType() {
	// Runs uname once, and the first line of its output, e.g. Linux, becomes the suffix of the
	// sensor class name. If uname prints nothing, readLine gives null and the class name ends in
	// "null", which then fails the class lookup.
	if (systemType == null) {
	    try {
		String[] command = {"uname", "-s",};
		ChildProcess process = new ChildProcess(command);
		BufferedReader stdout = process.getStdout();
		systemType = stdout.readLine();
		stdout = null;
	    } catch (Exception e) {
		// uname が実行できない場合は DOS (Windows) とみなす
		systemType = "DOS";
	    }
	}
    }

    public static
    String getSystemType() {
	checkSystemType();

	return systemType;
    }

    private static
    void loadSensor()	throws ClassNotFoundException,
	    IllegalAccessException,
	    InstantiationException {

	String name = "No sensor";	// デバッグ用
	Object[] param = new Object[0];	// デバッグ用

	checkSystemType();
	if (sensor == null) {
	    name = "jp.co.cybelio.util.SystemInfo$Sensor" + systemType;
	    // Class.forName needs the binary name with $ for a nested class, and newInstance needs a
	    // no-argument constructor, which each sensor has by default.
	    sensor = (SensorForEachSystem)Class.forName(name).newInstance();
	}
    }

    /**
     * 指定パスのフリーディスク容量を取得する。
     * @param path ファイルパス
     * @return		指定ディレクトリのフリーディスク容量(Byte単位)。取得できない場合は0。
     * @exception	ClassNotFoundException 想定外のシステムで動作している場合
     */
    public static
    long getFreeDiskSize(String path)	throws ClassNotFoundException,
	    IllegalStateException {

	// Reflection access and instantiation failures are rethrown as IllegalStateException, while
	// the ClassNotFoundException for an unhandled system reaches the caller.
	try {
	    loadSensor();
	} catch (IllegalAccessException e) {
	    throw new IllegalStateException(e.toString());
	} catch (InstantiationException e) {
	    throw new IllegalStateException(e.toString());
	}

	return sensor.getFreeDiskSize(path);
    }

    private static abstract class SensorForEachSystem {
	protected static
	String		getToken(String s, int tokenNumber) {

	    int index = 0;
	    int length = s.length();
	    int codePoint;
	    String retval = null;
	    int tokenCount = 0;
	    int begin = 0;
	    int end = 0;
	    boolean captureFlag = false;

	    // トークンを捕獲
	    for (int i = 0; i < length && (tokenCount < tokenNumber || captureFlag); i += Character.charCount(codePoint)) {
		codePoint = Character.codePointAt(s, i);
		if (captureFlag) {
		    if (Character.isSpaceChar(codePoint)) {

			end = i;
			captureFlag = false;
		    }
		} else {

		    if (! Character.isSpaceChar(codePoint)) {

			begin = i;
			captureFlag = true;
			tokenCount++;
		    }
		}
	    }

	    // トークンを取得
	    if (captureFlag) {

		end = length;
	    }
	    // Asking for more tokens than there are gives null, and tokenNumber 0 skips the loop and
	    // returns an empty string.
	    if (tokenCount == tokenNumber) {

		retval = s.substring(begin, end);
	    }
	    return retval;
	}

	/**
	 * UNIX の df コマンドの出力からフリーディスク容量を取得する <br>
	 * @param command 実行するコマンド
	 * @param row 読み取る行 (1から)
	 * @param uldat 読み取る列 (1から)
	 * @return		フリーディスク容量(Byte単位)。取得できない場合は0。
	 */
	protected
	long		getFreeDiskSizeOnStdUnix(String[] command,
	int row, int uldat) {

	    long retval = 0;
	    BufferedReader stdout;
	    String s = null;

	    try {

		stdout = new ChildProcess(command).getStdout();

		// 必要な行まで読み進める
		int linesOfInterest = row;
		// Reads row lines and keeps the last one; if the output ends early, s becomes null and 0
		// is returned.
		while (linesOfInterest > 0) {

		    s = stdout.readLine();

		    linesOfInterest--;
		}

		if (s != null) {

		    // df figures are taken as 1024-byte units, so a column value of 60 gives 61440. A
		    // missing column passes null to Long.parseLong, whose NumberFormatException leads to
		    // 0.
		    retval = Long.parseLong(getToken(s, uldat)) * 1024L;
		}

		stdout = null;
	    } catch (IOException e) {

		retval = 0;
	    } catch (NumberFormatException e) {

		retval = 0;
	    }

	    return retval;
	}
	public abstract
	long		getFreeDiskSize(String path);
    }

    static
    class SensorDOS extends SensorForEachSystem {
	private static
	String		getNormalizedString(String s) {
	    int index = 0;
	    int length = s.length();
	    int codePoint;
	    StringBuilder retStr = new StringBuilder();
	    // 数字のみを抽出
	    for (int i = 0; i < length; i += Character.charCount(codePoint)) {
		codePoint = Character.codePointAt(s, i);
		// Keeps only digits, so "1,234,567" becomes "1234567"; a token with no digits becomes
		// empty and makes parseLong fail.
		if (Character.isDigit(codePoint)) {

		    retStr.appendCodePoint(codePoint);
		}
	    }
	    return retStr.toString();
	}

	/**
	 * DOS の dir コマンドの出力からフリーディスク容量を取得する <br>
	 * @param path ファイルパス
	 * @return		フリーディスク容量(Byte単位)。取得できない場合は0。
	 */
	public
	long		getFreeDiskSize(String path) {
	    long retval = 0;
	    String[] command = {"cmd"};
	    BufferedReader stdout;
	    OutputStreamWriter stdin;
	    String[] lines = new String[4];

	    try {

		// 最後の行から、さかのぼって4行を取得

		ChildProcess child = new ChildProcess(command);
		stdout = child.getStdout();
		stdin = child.getStdin();
		// コマンドラインに "dir" と指定パスと CR/LF を流し込む
		stdin.write("dir \"" + path + "\"\r\n");
		stdin.flush();
		stdin.close();
		child = null;
		stdin = null;
		// lines[0] is the newest line and lines[3] the oldest in a four-line window that slides
		// until the output ends.
		for (int i = 3; i >= 0; i--) {
		    lines[i] = stdout.readLine();
		}

		while (lines[0] != null) {

		    // 1 行ずつずらして最後の 4 行を保持する
		    for (int i = 3; i > 0; i--) {

			lines[i] = lines[i - 1];
		    }
		    lines[0] = stdout.readLine();
		}
		// After the loop lines[0] is null, so lines[3] holds the third line from the end. Its
		// third token, reduced to digits, is taken as bytes with no scaling.
		retval = Long.parseLong(getNormalizedString(getToken(lines[3], 3)));
		stdout = null;
	    } catch (IOException e) {

		retval = 0;
	    } catch (NumberFormatException e) {

		retval = 0;
	    }

	    return retval;
	}
    }

    static
    class SensorLinux extends SensorForEachSystem {

	/**
	 * Linux プロセスから情報を取得する <br>
	 * "df"コマンドがなかったらどのディレクトリを指定しても0を返す<br>
	 * @param path ファイルパス
	 * @return		指定ディレクトリのフリーディスク容量(Byte単位)。取得できない場合は0。
	 */
	public
	long		getFreeDiskSize(String path) {

	    long retval = 0;
	    String[] command = {"df", path,};

	    // 2行、4列 の df 形式
	    retval = getFreeDiskSizeOnStdUnix(command, 2, 4);

	    return retval;
	}
    }

    static
    class SensorSunOS extends SensorForEachSystem {

	/**
	 * SunOS プロセスから情報を取得する <br>
	 * @param path ファイルパス
	 * @return		指定ディレクトリのフリーディスク容量(Byte単位)。取得できない場合は0。
	 */
	public
	long		getFreeDiskSize(String path) {

	    long retval = 0;

	    String[] command = {"df", "-b", path,};

	    // Reads row 2, column 2 of the df -b output.
	    retval = getFreeDiskSizeOnStdUnix(command, 2, 2);

	    return retval;
	}
    }

    static
    class SensorAIX extends SensorForEachSystem {

	/**
	 * AIX プロセスから情報を取得する <br>
	 * @param path ファイルパス
	 * @return		指定ディレクトリのフリーディスク容量(Byte単位)。取得できない場合は0。
	 */
	public
	long		getFreeDiskSize(String path) {

	    long retval = 0;

	    String[] command = {"df", "-k", path,};

	    // Reads row 2, column 3 of the df -k output.
	    retval = getFreeDiskSizeOnStdUnix(command, 2, 3);

	    return retval;
	}
    }

    private static
    class ChildProcess {

	Process child;
	OutputStream stdin;
	InputStream stdout;
	InputStream stderr;

	public
	ChildProcess(String[] command)	throws IOException {

	    // Opens all three pipes of the child. Each getter wraps its stream in a new reader or
	    // writer using the platform default charset, so each stream is meant to be fetched once.
	    this.child = Runtime.getRuntime().exec(command);
	    this.stdin = child.getOutputStream();
	    this.stdout = child.getInputStream();
	    this.stderr = child.getErrorStream();
	}

	public
	OutputStreamWriter getStdin() {
	    return new OutputStreamWriter(stdin);
	}

	public
	BufferedReader getStdout() {
	    return new BufferedReader(new InputStreamReader(stdout));
	}

	public
	BufferedReader getStderr() {
	    return new BufferedReader(new InputStreamReader(stderr));
	}
    }
}
