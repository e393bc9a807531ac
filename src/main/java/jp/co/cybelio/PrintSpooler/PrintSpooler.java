package jp.co.cybelio.PrintSpooler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.Log.DebugLog;
import jp.co.cybelio.vfreport.Def;
import jp.co.cybelio.vfreport.SpoolInfo;

import sun.io.CharToByteConverter;

/**
 *
 * PrintSpooler はジョブデーモンと通信を行い、
 * プリントオペレーションのコマンドを送るためのクラスです。<br />
 * 要は、仲介役です。
 * @see SpoolInfo
 *
 */
public class PrintSpooler {

	/** コンポーネントベースのバージョン文字列です。*/
	public final static String cvsid = "$Revision: 5.0 $";

	/** サーバとの通信に使うホスト名です。 */
	private String serverHost;
	/** サーバとの通信に使うポート番号です。 */
	private int serverPort;

	/** ログを出力するディレクトリ名です。 */
	private static String logDirName = null;
	/** ログの有効期限です。 */
	private static int logExpireDays = -1;

	/** Syslogサーバ名です。 */
	private static String syslogServer = null;
	/** Syslogファシリティ名です。 */
	private static String syslogFacility = "LOCAL1";

	/** ログレベルです。 */
	private static String logLevel = "INFO";

	/** 既定のログ出力ディレクトリ名です。 */
	private static final String LOG_DIR_NAME = "SvfSpoolerLogs";

	/**
	 * コンストラクタです。
	 * @exception IOException ファイル読み出しエラー

	 */
	public PrintSpooler()
		throws IOException
	{
    	// The no-argument constructor starts from this host and port, and the properties file may
    	// override both.
    	serverHost = "127.0.0.1";
		serverPort = 44081;
		try {
			readDefaultProperties();
		} catch (IOException ioe) {
			// The original IOException is dropped, so the caller sees only this fixed message.
			throw new IOException("vfreport.properties can't read!");
		}
	}
	/**
	 * This constructor never reads the properties file, so it leaves the shared log settings as
	 * they are.
	 */
	public PrintSpooler(String host, int port)
	{
		serverHost = host; serverPort = port;
	}
	public PrintSpooler(int port)
		throws IOException
	{
		serverHost = "127.0.0.1";
		try {
			readDefaultProperties();
		} catch (IOException ioe) {
			throw new IOException("vfreport.properties can't read!");
		}
		// The port is set after the properties are read, so the argument wins over
		// Spooler.DaemonPort.
		serverPort = port;
	}

	private void readDefaultProperties()
		throws IOException
	{
		final String buf_home = "PrintSpooler : readDefaultProperties : ";
		
		DebugLog log = DebugLog.getInstance();
		FileLocator f = null;
		
		// The home directory may be unset, so null is passed on to FileLocator as it is.
		String home = System.getProperty("jp.co.cybelio.vfreport.home");
		String jar = "svf.jar";
		// The spooler-specific file comes first, then vfreport.properties under home or the jar,
		// then a bare vfreport.properties.
		try {
			f = new FileLocator("vfreport.spooler.properties",
								home, jar, getClass());
		} catch(Exception e) {
			try {
				f = new FileLocator("vfreport.properties",
									home, jar, getClass());
			} catch (Exception e2) {
				f = new FileLocator("vfreport.properties");
			}
		}
		
		// The file is read as ISO-8859-1 first only to find the "encoding" key, then read again in
		// that encoding so other values decode correctly.
		FileProperties fp = FileProperties.getInstance(f, "8859_1");
		CharToByteConverter ctb 
			= CharToByteConverter.getConverter(
					fp.getProperty("encoding", Def.DEFAULT_ENCODING));
		fp = FileProperties.getInstance(f, ctb.getCharacterEncoding());
		
		log.println(buf_home
				+"Properties read from [" + f.toString() + "]", 7);
		
		String buf = null;

		buf = fp.getProperty("Spooler.DaemonHost");
		if (buf != null)
			serverHost = buf;

		buf = fp.getProperty("Spooler.DaemonPort");
		// A non-numeric port makes parseInt throw NumberFormatException out of the constructor.
		if (buf != null)
			serverPort = Integer.parseInt(buf);

		String log_host = fp.getProperty("Spooler.SyslogServer");
		String log_fac  = fp.getProperty("Spooler.SyslogFacility");

		String is_local = fp.getProperty("Spooler.UseLocalLog");
		// All file-log settings are read only when UseLocalLog is "true", in any letter case;
		// otherwise the static defaults stay.
		if (is_local != null
				&& is_local.equalsIgnoreCase("true")) {
			logDirName = fp.getProperty("Spooler.LocalLogDir");
			if(logDirName == null) {
				// With no log directory set, the default is a folder named by LOG_DIR_NAME under
				// java.io.tmpdir.
				logDirName = System.getProperty("java.io.tmpdir");
				if (!logDirName.endsWith(File.separator))
					logDirName += File.separator;
				logDirName += LOG_DIR_NAME;
			}
			// One trailing separator is removed, so "/var/log/" becomes "/var/log".
			if(logDirName.endsWith(File.separator))
				logDirName = logDirName.substring(0, logDirName.length() - 1);
			
			File lDirHandle = new File(logDirName);
			if (!lDirHandle.isDirectory()) {
				// When the directory cannot be created, logDirName becomes null and no file log is
				// written.
				if (!new File(logDirName).mkdirs())
					logDirName = null; // ログを出力しない
			}
			lDirHandle = null;
			
			String tmp = fp.getProperty("Spooler.LogExpireDays");
			if (tmp != null)
				logExpireDays = Integer.parseInt(tmp);

			tmp = fp.getProperty("Spooler.LogLevel");
			if (tmp != null)
				logLevel = tmp;
		}

		// The level is applied even without local logging, so the default "INFO" is used then.
		log.setLogLevel(logLevel);

		// The syslog facility may be null here when only the server is set.
		if (log_host != null) {
			log.setLog2Syslog(log_fac);
			log.setSyslogServer(log_host);
		}
		
		// An IOException from setting the log directory is ignored, so the spooler still runs
		// without a file log.
		try {
			if (logDirName != null) {
				log.setLogDirName(logDirName);
				log.setLogExpireDays(logExpireDays);
			}
		} catch (IOException ioe) {
		}
	}

	/**
	 * Jobデーモンコマンドの実行用関数です。
	 * @param cmd デーモンコマンド。
	 *
	 * @exception Exception ソケットでのエラー

	 * @return 各種情報
	 */
	public String[] execDaemonCommand(String cmd)
		throws Exception
	{
		final String buf_home = "PrintSpooler : execDaemonCommand : ";
		DebugLog log = DebugLog.getInstance();

		Vector vResult = new Vector();
		Socket sock = null;
		PrintWriter writer = null;
		log.println(buf_home
				+"start [" + cmd + "]", 7);
		try {
			// Each command opens a new connection. The protocol sends one line, expects "OK" as
			// the first reply line, then reads data lines.
			sock = new Socket(serverHost, serverPort);
			writer = new PrintWriter(sock.getOutputStream());
			writer.println(cmd);
			writer.flush();

			BufferedReader reader = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			String result = reader.readLine();
			// A closed connection with no reply makes readLine return null, which throws
			// NullPointerException here.
			if (!result.equals("OK")) {
				log.println(buf_home
						+"err [" + result + "]", 7);
				writer.close();
				sock.close();
				throw new IOException(buf_home + "Daemon-cmd [" + cmd + "] can't execute!");
			}

			log.println(buf_home
					+"exec OK.", 7);

			String tmp;
			// Reading stops at an empty line or at end of stream.
			while((tmp = reader.readLine()) != null) {
				if (tmp.equals(""))
					break;
				vResult.addElement(tmp);
			}
			tmp = null;

			reader.close();
			writer.close();
			sock.close();

			log.println(buf_home
					+"end", 7);
		} catch (Exception e) {
			throw e;
		} finally {
			// The finally block closes the socket on every path, including after the early close
			// on error.
			if (writer != null)
				writer.close();
			try {
				if (sock != null)
					sock.close();
			} catch (IOException e) {
				throw e;
			}
		}

		String[] rString = new String[vResult.size()];
		for (int i = 0, j = vResult.size(); i < j; i++) {
			rString[i] = (String)vResult.elementAt(i);
		}

		return rString;
	}

	/**
	 * 指定のファイル群をプリントキューから削除します。
	 * fileNumber は、getJobLists で取得した管理番号を指定します。
	 * @param printerName プリンタ名
	 * @param fileNumber 削除するファイル
	 * @exception Exception 各種例外
	 * @see #addFile(SpoolInfo[])
	 * @see #execDaemonCommand
	 */
	public void delete(String printerName, String[] fileNumber)
		throws Exception
	{
		// The arguments are joined with ';', for example "delete-jobs;P1;3;7". A value that
		// contains ';' would split into extra fields.
		String   cmd = "delete-jobs;"+printerName;

		for (int i = 0; i < fileNumber.length; i++)
			cmd += ";"+fileNumber[i];

		execDaemonCommand(cmd);

		// Success is reported on stdout, because these methods serve the command-line tool.
		System.out.println("done.");
	}

	/**
	 * 指定のプリンタのジョブをすべてプリントキューから削除します。
	 * @param printerName プリンタ名
	 * @exception Exception 各種例外
	 * @see #delete
	 * @see #execDaemonCommand
	 */
	public void deleteAll(String printerName)
		throws Exception
 	{
		execDaemonCommand("delete-all-jobs;"+printerName);

		System.out.println("done.");
	}

	/**
	 * デーモンのprocessPrintが行われるよう、アクティブにします。
	 * @param printerName プリンタ名
	 * @exception Exception 各種例外
	 * @see #inactivate
	 * @see #execDaemonCommand
	 */
	public void activate(String printerName)
		throws Exception
	{
		execDaemonCommand("activate;"+printerName);

		System.out.println("done.");
	}

	/**
	 * デーモンのprocessPrintを行わないようディスアクティブにします。
	 * @param printerName プリンタ名
	 * @exception Exception 各種例外
	 * @see #activate
	 * @see #execDaemonCommand
	 */
	public void inactivate(String printerName)
		throws Exception
	{
		execDaemonCommand("inactivate;"+printerName);

		System.out.println("done.");
	}

	/**
	 * 各プリンタの稼動状態を表示します。
	 * @exception Exception 各種例外
	 * @see #activate
	 * @see #inactivate
	 * @see #execDaemonCommand
	 */
	public void getQueueLists()
		throws Exception
	{
		String rString[] = execDaemonCommand("get-queue-lists;");
		
		if (rString.length == 0) {
			System.out.println("0 queue found.");
		} else {
			for (int i = 0; i < rString.length; i++) {
				System.out.println(rString[i]);
			}
		}
	}

	/**
	 * プリンタの一覧を表示します。
	 * @exception Exception 各種例外
	 * @see #activate
	 * @see #inactivate
	 * @see #execDaemonCommand
	 */
	public void getPrinterLists()
		throws Exception
	{
		String rString[] = execDaemonCommand("get-printer-lists;");
		
		if (rString.length == 0) {
			System.out.println("printer not found.");
		} else {
			for (int i = 0; i < rString.length; i++) {
				System.out.println(rString[i]);
			}
		}
	}
				
	/**
	 * ジョブの状態を表示します。
	 * maxJob で、最大表示数を制限できます。
	 * @param printerName プリンタ名
	 * @param maxJob 一覧の最大表示数
	 * @exception Exception 各種例外
	 * @see #execDaemonCommand
	 */
	public void getJobLists(String printerName, long maxJob)
		throws Exception
	{
		String rString[] = execDaemonCommand("get-job-lists;" + printerName + ";" + maxJob);

		// The first reply line is the queue state. Only the lines after it are jobs.
		if (rString == null || rString.length == 0) {
			System.out.println("Empty.");
		} else {
			if (rString[0].equals("inactive"))
				System.out.println("Queue is inactive.");

			if (rString.length == 1) {
				System.out.println("Empty.");
			} else {
				StringTokenizer tok;
				String jobNo, date, fileName, formName,
					   pageName, imgSize;
				System.out.println("+--------+---------------------+---------------------------+-------+---------+");
				System.out.println("|   No.  |      Date/Time      |         Form Name         | Page  |  size   |");
				System.out.println("+--------+---------------------+---------------------------+-------+---------+");
				// Each job line has at least 10 fields separated by ';'. Fields 3-4 and 6-8 are
				// skipped, and an 11th field, when present, is the file name. Fewer fields throw
				// NoSuchElementException.
				for (int i = 1; i < rString.length; i++) {
					tok = new StringTokenizer(rString[i], ";");
					// Leading spaces and the later substring keep the last 6 characters, so "42"
					// becomes "    42", right-aligned.
					jobNo		= "     " + tok.nextToken();
					date		= tok.nextToken();
						 tok.nextToken(); tok.nextToken(); 
					formName	= tok.nextToken();
						 tok.nextToken(); tok.nextToken(); tok.nextToken();
					pageName	= "    " + tok.nextToken();
					imgSize		= "       " + tok.nextToken();
					fileName	= null;
					if (tok.hasMoreTokens())
						fileName = tok.nextToken();
					tok = null;
				
					jobNo		= jobNo.substring(jobNo.length() - 6);
					Date buf	= null;
					// A date that cannot be parsed leaves buf null, and format() then throws.
					try { buf = new Date(Long.parseLong(date));
					} catch(Exception e) { }
					date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(buf);
					
					if (fileName != null) {
						// Only the part after the last occurrence of formName is kept. It is then
						// padded and cut to 25 characters to fit the column.
						fileName = fileName.substring(fileName.lastIndexOf(formName) + 1);
						fileName += "                         ";
						fileName = fileName.substring(0, 25);
					} else {
						fileName = "N/A                      ";
					}
					// pageName is kept at 5 characters and imgSize at 7, right-aligned like jobNo.
					pageName	= pageName.substring(pageName.length() - 5);
					imgSize		= imgSize.substring(imgSize.length() - 7);
				
					System.out.println("| " + jobNo + " | " + date + " | " + fileName + " | " + pageName + " | " + imgSize + " |");
				}
				
				System.out.println("+--------+---------------------+---------------------------+-------+---------+");
			}
		}
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param info プリンタ情報
	 * @exception Exception 各種例外
	 * @see SpoolInfo
	 * @see #addFile(String, File)
	 * @see #addFile(String, File[])
	 * @see #execDaemonCommand
	 */
	public void addFile(SpoolInfo info)
		throws Exception
	{
				
		GregorianCalendar calendar = new GregorianCalendar();
		// The enqueue time is sent as epoch milliseconds.
		String utime		= String.valueOf(calendar.getTime().getTime());
		String printerName	= info.getPrinterName();
		String languageName	= info.getPrinterLanguage();
		String fileName		= info.getSpoolFile().getAbsolutePath();
		String documentName	= info.getDocumentName();
		String pageCount	= String.valueOf(info.getPageCount());
		File[] formName		= info.getFormName();
		
		// utime;printerName;languageName;fileName;documentName;pageCount;formName;.....
		String   cmd = "add-file;"+utime+";"+printerName+";"
								+languageName+";"+fileName+";"
								+documentName+";"
								+pageCount+";";
		
		if (formName != null) {
			// Null entries are skipped, so a null-only array adds no form fields.
			for (int i = 0, j = formName.length; i < ( j ); i++) {
				if (formName[i] != null)
					cmd += formName[i].getAbsolutePath() + ";";
			}
		}

		// The trailing ';' is removed, so the command ends with pageCount or with the last form
		// path.
		execDaemonCommand(cmd.substring(0, cmd.length() - 1));
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param info プリンタ情報
	 * @exception Exception 各種例外
	 * @see SpoolInfo
	 * @see #addFile(String, File)
	 * @see #addFile(String, File[])
	 * @see #execDaemonCommand
	 */
	public void addFile(SpoolInfo[] info)
		throws Exception
	{
		for (int i = 0, j = info.length; i < j; i++) {
			addFile(info[i]);
		}
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param printerName プリンタ名
	 * @param fileName 追加するファイル
	 * @exception Exception 各種例外
	 * @see SpoolInfo
	 * @see #addFile(SpoolInfo[])
	 * @see #execDaemonCommand
	 */
	public void addFile(String printerName, File fileName)
		throws Exception
	{
		SpoolInfo info = new SpoolInfo();
		info.setPrinterName(printerName);
		// Placeholder values are used when only a file is given. A page count of 0 and a single
		// null form name add no form fields.
		info.setPrinterLanguage("N/A");
		info.setSpoolFile(fileName);
		info.setDocumentName("SVF PrintSpooler");
		info.setPageCount(0);
		File[] f = new File[1];
		f[0] = null;
		info.setFormName(f);
		addFile(info);
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param printerName プリンタ名
	 * @param fileName 追加するファイル
	 * @exception Exception 各種例外
	 * @see File
	 * @see #addFile(SpoolInfo[])
	 * @see #addFile(String, File)
	 * @see #execDaemonCommand
	 */
	public void addFile(String printerName, String fileName)
		throws Exception
	{
		addFile(printerName, new File(fileName));
	}

	/**
	 * プリントキューにファイルリストを追加します。
	 * @param printerName プリンタ名
	 * @param fileName ファイルリスト
	 * @see File[]
	 * @see #addFile(SpoolInfo[])
	 * @see #execDaemonCommand
	 */
	public void addFile(String printerName, String[] fileName)
		throws Exception
	{
		for (int i = 0, j = fileName.length; i < j; i++) {
			addFile(printerName, fileName[i]);
		}
	}

	/**
	 * プリントキューにファイルリストを追加します。
	 * @param printerName プリンタ名
	 * @param fileName ファイルリスト
	 * @see File[]
	 * @see #addFile(SpoolInfo[])
	 * @see #execDaemonCommand
	 */
	public void addFile(String printerName, File[] fileName)
		throws Exception
	{
		for (int i = 0, j = fileName.length; i < j; i++) {
			addFile(printerName, fileName[i]);
		}
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param printerName プリンタ名
	 * @param fileName 追加するファイル
	 * @exception Exception 各種例外
	 * @see File
	 * @see #addFile(SpoolInfo[])
	 * @see #addFile(String, File)
	 * @see #execDaemonCommand
	 */
	public void print(String printerName, File fileName)
		throws Exception
	{
		addFile(printerName, fileName);
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param printerName プリンタ名
	 * @param fileName 追加するファイル
	 * @exception Exception 各種例外
	 * @see File
	 * @see #addFile(SpoolInfo[])
	 * @see #addFile(String, File)
	 * @see #execDaemonCommand
	 */
	public void print(String printerName, String fileName)
		throws Exception
	{
		addFile(printerName, fileName);
	}

	/**
	 * プリントキューにファイルリストを追加します。
	 * @param printerName プリンタ名
	 * @param fileName ファイルリスト
	 * @see File[]
	 * @see #addFile(SpoolInfo[])
	 * @see #execDaemonCommand
	 */
	public void print(String printerName, String[] fileName)
		throws Exception
	{
		addFile(printerName, fileName);
	}

	/**
	 * プリントキューにファイルリストを追加します。
	 * @param printerName プリンタ名
	 * @param fileName ファイルリスト
	 * @see File[]
	 * @see #addFile(SpoolInfo[])
	 * @see #execDaemonCommand
	 */
	public void print(String printerName, File[] fileName)
		throws Exception
	{
		addFile(printerName, fileName);
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param info プリンタ情報
	 * @exception Exception 各種例外
	 * @see SpoolInfo
	 * @see #addFile(String, File)
	 * @see #addFile(String, File[])
	 * @see #execDaemonCommand
	 */
	public void print(SpoolInfo info)
		throws Exception
	{
		addFile(info);
	}

	/**
	 * プリントキューにファイルを追加します。
	 * @param info プリンタ情報
	 * @exception Exception 各種例外
	 * @see SpoolInfo
	 * @see #addFile(String, File)
	 * @see #addFile(String, File[])
	 * @see #execDaemonCommand
	 */
	public void print(SpoolInfo[] info)
		throws Exception
	{
		addFile(info);
	}

	/**
	 * このクラスは外部からの使用を想定していません。<br>
	 * args[0] のプリンタのキューに args[1] のファイルを追加します。
	 */

	public static void main(String[] args)
	{
		try {
			PrintSpooler sender = new PrintSpooler();
			// A missing argument throws ArrayIndexOutOfBoundsException, which is reported by the
			// same message and exit code 1.
			sender.addFile(args[0], args[1]);
		} catch (Exception e) {
			System.err.println("Sorry, this class can't use from external.(Only internal.)\n");
			System.exit(1);
		}
	}
}
