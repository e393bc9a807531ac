/*
 * A command-line client for a print spooler daemon that it reaches over TCP. It runs either once
 * with arguments or as an interactive prompt. main picks the mode by whether any arguments were
 * given. The argument constructor parses options into host, port and the static notoptargs, then
 * dispatches the first leftover word to one daemon request. The no-argument constructor reads
 * single-letter commands and keeps the chosen printer between prompts. Every request passes
 * through execDaemonCommand, and getJobLists turns the reply lines into a table or comma-separated
 * rows.
 */
package jp.co.cybelio.PrintSpooler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.GetOpt.GetOpt;

/**
 * プリントスプーラのプリンタやジョブを参照・操作するコマンドです。
 * 
 * @version   $Revision: 5.0 $
 */
public class SvfPStat
{
	public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * getJobLists output modes: human mode prints a bordered table, and machine mode prints "up."
	 * or "down." followed by comma-separated rows.
	 */
	final static int FOR_HUMAN_READING   = 1;
	final static int FOR_MACHINE_READING = 2;

	/**
	 * Each row is the short letter, the long name and an argument marker for GetOpt; ":" marks the
	 * value-taking options server and port, and an empty string marks a flag.
	 */
	final static String[][] optList = { { "h", "help",    ""  },
	                                    { "v", "version", ""  },
	                                    { "s", "server",  ":" },
	                                    { "p", "port",    ":" } };

	/**	メッセージ用のリソースバンドル */
	static private ResourceBundle messageResource;

	/**
	 * Holds the words left after options; the first is the command word. It is static, so it holds
	 * whatever the last anaryzeArgs call stored.
	 */
	static private String[] notoptargs;

	/**
	 * Every daemon request goes to this host and port; -s, -p or the interactive S command
	 * overwrite the localhost/44081 defaults.
	 */
	private String serverHost;
	private int    serverPort;

	/**
	 * Set only by the interactive constructor; changePrinter prints and reads through these, so it
	 * is used only in interactive mode.
	 */
	private BufferedReader in;
	private PrintStream    out;

	/**
	 * Runs one command from argv. Each recognized command ends with System.exit: 0 on success, or
	 * 1 when parameters are missing or the daemon call throws.
	 */
	public SvfPStat(String[] argv)
	{
		// Loaded before option parsing because showUsage and the option error messages read from
		// it; a Japanese default locale picks SvfPStatResource_ja, and other locales fall back to
		// SvfPStatResource.
		messageResource = ResourceBundle.getBundle("jp.co.cybelio.PrintSpooler.SvfPStatResource", Locale.getDefault());

		// Defaults are set before anaryzeArgs runs so that -s and -p can overwrite them.
		serverHost = "localhost";
		serverPort = 44081;

		//  オプションを解析する。
		anaryzeArgs(argv);
		// When anaryzeArgs leaves notoptargs null, the usage text is printed and the process exits
		// with status 0.
		if (notoptargs == null)
		{
			//  使用方法を表示する。
			showUsage();
			System.exit(0);
		}

		try
		{
			//  実行時の引数を解析して、必要なデータを取得する。
			if (notoptargs[0].equalsIgnoreCase("list"))
			{
				// Printers are numbered from 1; two printers A and B print "1,A" and "2,B". An
				// empty list writes a notice to stderr but still exits with 0.
				String[] printerLists = getPrinterLists();
				if (printerLists.length == 0)
				{
					System.err.println("printer not found.");
				}
				for (int n = 0; n < printerLists.length; n++)
				{
					System.out.println((n + 1) + "," + printerLists[n]);
				}
				System.exit(0);
			}
			else if (notoptargs[0].equalsIgnoreCase("job"))
			{
				// "job" needs exactly one printer name, and extra words are rejected. It prints in
				// machine-readable form with a timeout value of 10.
				if (notoptargs.length != 2 || notoptargs[1] == null)
				{
					System.err.println("I need printer-name.");
					System.exit(1);
				}
				getJobLists(notoptargs[1], 10L, FOR_MACHINE_READING);
				System.exit(0);
			}
			else if (notoptargs[0].equalsIgnoreCase("delete"))
			{
				if (notoptargs.length < 3 || notoptargs[1] == null)
				{
					System.err.println("I need printer-name and job-no.");
					System.exit(1);
				}
				// Every word after the printer name is a job number. For example, "delete P1 3 5"
				// gives {"3","5"} and sends "delete-jobs;P1;3;5".
				String[] jobs = new String[notoptargs.length - 2];
				for (int n = 0; n < notoptargs.length - 2; n++)
				{
					jobs[n] = notoptargs[n + 2];
				}
				delete(notoptargs[1], jobs);
				System.exit(0);
			}
			else if (notoptargs[0].equalsIgnoreCase("delete-all"))
			{
				// delete-all, abort and restart share the same check: exactly one printer name
				// must follow the command.
				if (notoptargs.length != 2 || notoptargs[1] == null)
				{
					System.err.println("I need printer-name.");
					System.exit(1);
				}
				deleteAll(notoptargs[1]);
				System.exit(0);
			}
			else if (notoptargs[0].equalsIgnoreCase("abort"))
			{
				if (notoptargs.length != 2 || notoptargs[1] == null)
				{
					System.err.println("I need printer-name.");
					System.exit(1);
				}
				// "abort" maps to the daemon's inactivate request.
				inactivate(notoptargs[1]);
				System.exit(0);
			}
			else if (notoptargs[0].equalsIgnoreCase("restart"))
			{
				if (notoptargs.length != 2 || notoptargs[1] == null)
				{
					System.err.println("I need printer-name.");
					System.exit(1);
				}
				// "restart" maps to the daemon's activate request.
				activate(notoptargs[1]);
				System.exit(0);
			}
		}
		catch (Exception e)
		{
			// A connection error or a non-OK daemon status lands here; it is printed and the
			// process exits with 1.
			System.err.println(e);
			System.exit(1);
		}
	}

	/**
	 * Interactive mode. The user picks a printer first, then the loop runs single-letter commands
	 * until Q or end of input. An empty printer string means none is selected, and J, D, A and R
	 * then do nothing. Each action that changes a queue reprints that queue's job list afterwards.
	 */
	public SvfPStat()
	{
		//   対話形式でコマンドを実行する。

		serverHost  = "localhost";
		serverPort  = 44081;

		char char_command;
		in  = new BufferedReader(new InputStreamReader(System.in));
		out = System.out;

		String data = "";

		out.println();
		// Passing "" means a cancelled or failed first choice leaves no printer selected, and the
		// prompt shows "unknown".
		String printer = changePrinter("");

		boolean loop = true;
		while (loop)
		{
			if (printer.equals(""))
			{
				out.print("\n" + serverHost + ":" + "unknown");
			}
			else
			{
				out.print("\n" + serverHost + ":" + printer);
			}

			out.print("> Commands(s,p,j,d,a,r,h,q) ? : ");
			try
			{
				data = in.readLine();
			}
			catch (IOException e){}
			// Only single-character input counts as a command; anything else reprompts silently.
			// On end of input readLine returns null, so the loop ends.
			if (data == null)
			{
				out.println();
				break;
			}
			if (data.length() != 1)
			{
				continue;
			}
			out.println();
			// Uppercasing makes lower-case and upper-case letters equivalent.
			char_command = data.toUpperCase().charAt(0);
			switch (char_command)
			{
				//  Change server.
				case 'S':
					out.print("Server (address[:port]) ? : ");
					try
					{
						data = in.readLine();
					}
					catch (IOException e){}
					if (data == null || data.equals(""))
					{
						break;
					}
					// Input without a colon changes only the host and keeps the current port. For
					// example, "srv" uses srv with the old port, while "srv:5000" sets both.
					if (data.indexOf(':') == -1)
					{
						serverHost = data;
						printer = changePrinter(printer);
						break;
					}
					try
					{
						// Host and port are assigned only after the port parses, so "srv:abc"
						// prints an error and keeps the old pair before the printer is reselected.
						String shost = data.substring(0, data.indexOf(':'));
						int sport = Integer.parseInt(data.substring(data.indexOf(':') + 1));
						serverHost = shost;
						serverPort = sport;
					}
					catch (NumberFormatException nfe)
					{
						out.print("server name invalid.");
					}
					//  サーバを変更したらプリンタを選び直す。
					printer = changePrinter(printer);
					break;

				//  Change printer.
				case 'P':
					printer = changePrinter(printer);
					break;

				//  Show job lists.
				case 'J':
					if (printer.equals(""))
					{
						break;
					}
					try
					{
						// Interactive listings always use the bordered table.
						getJobLists(printer, 10L, FOR_HUMAN_READING);
					}
					catch (Exception e)
					{
						out.print("Error! : Server [" + serverHost + ":" + serverPort + "] can't connect.\n");
					}
					break;

				//  Delete jobs.
				case 'D':
					if (printer.equals(""))
					{
						break;
					}

					out.println("Delete No.");
					out.println("  ex) 1 2 3");
					out.println("      1,2,3");
					out.print("  or all    ? : ");
					try
					{
						data = in.readLine();
					}
					catch (IOException e){}

					// Empty input cancels the deletion.
					if (data == null || data.equals(""))
					{
						break;
					}

					// "all" needs a second confirmation; only "y" or "Y" proceeds, and any other
					// answer returns to the prompt.
					if (data.equalsIgnoreCase("all"))
					{
						out.print("delete [" + printer + "]'s ALL jobs ? (y/n) : ");
						try
						{
							data = in.readLine();
						}
						catch (IOException e){}
						if (data == null || data.equals(""))
						{
							break;
						}
						if (false == data.equalsIgnoreCase("y"))
						{
							break;
						}

						try
						{
							deleteAll(printer);
							out.println();
							getJobLists(printer, 10L, FOR_HUMAN_READING);
						}
						catch (Exception e)
						{
							out.print("Error! : " + "Server [" + serverHost + ":" + serverPort + "] can't connect.\n");
						}
					}
					else
					{
						// Job numbers may be separated by spaces, commas or both, so "1, 2,3"
						// yields "1", "2" and "3". They are sent as typed, without a numeric
						// check.
						StringTokenizer st = new StringTokenizer(data, " ,");
						String[] jobNos = new String[st.countTokens()];
						for (int i = 0; i < jobNos.length; i++)
						{
							jobNos[i] = st.nextToken();
						}

						try
						{
							delete(printer, jobNos);
							out.println();
							getJobLists(printer, 10L, FOR_HUMAN_READING);
						}
						catch (Exception e)
						{
							out.print("Error! : " + "Server [" + serverHost + ":" + serverPort + "] can't connect.\n");
						}
					}
					break;

				//  Abort printer.
				case 'A':
					if (printer.equals(""))
					{
						break;
					}
					try
					{
						inactivate(printer);
						getJobLists(printer, 10L, FOR_HUMAN_READING);
					}
					catch (Exception e)
					{
						out.print("Error! : " + "Server [" + serverHost + ":" + serverPort + "] can't connect.\n");
					}
					break;

				//  Restart printer.
				case 'R':
					if (printer.equals(""))
					{
						break;
					}
					try
					{
						activate(printer);
						getJobLists(printer, 10L, FOR_HUMAN_READING);
					}
					catch (Exception e)
					{
						out.print("Error! : " + "Server [" + serverHost + ":" + serverPort + "] can't connect.\n");
					}
					break;

				//  Quit.
				case 'Q':
					out.println();
					System.exit(0);
					break;

				// Reached by 'H' and by any letter without a case.
				default:
					out.println("\nCommands are :");
					out.println("  s : Change server.");
					out.println("  p : Change printer.");
					out.println("  j : Show job lists.");
					out.println("  d : Delete jobs.");
					out.println("  a : Abort printer.");
					out.println("  r : Restart printer.");
					out.println("\n  q : Quit.");
					break;
			}
		}
	}

	/**
	 * Lists the server's printers numbered from 1, reads a choice and returns that printer's name.
	 * Empty, non-numeric or out-of-range input returns current unchanged; with three printers, "2"
	 * gives the second name, while "0" or "4" gives current. If the server has no printers or
	 * can't be reached, it returns "", which clears the selection.
	 */
	private String changePrinter(String current)
	{
		try
		{
			//  Change printer.
			String data = "";
			String[] printerLists = getPrinterLists();
			if (printerLists.length == 0)
			{
				out.print("printer not found.\n");
				return "";
			}
			for (int i = 0; i < printerLists.length; i++)
			{
				out.println((i + 1) + " : " + printerLists[i]);
			}

			out.print("");
			out.print("No. ? : ");
			try
			{
				data = in.readLine();
			}
			catch (IOException e){}
			if (data == null || data.equals(""))
			{
				return current;
			}
			try
			{
				// Converts the user's 1-based number to an array index.
				int selecting = Integer.parseInt(data) - 1;
				if (selecting < 0 || selecting >= printerLists.length)
				{
					return current;
				}
				return printerLists[selecting];
			}
			catch (NumberFormatException nfe) {}
			return current;
		}
		catch (Exception e)
		{
			// A connection failure clears the selection instead of keeping the old printer.
			out.print("Error! : " + "Server [" + serverHost + ":" + serverPort + "] can't connect.\n");
			return "";
		}
	}

	/**
	 * デーモンにコマンドを送信して、その応答を受信する。
	 * コマンドの実行結果がエラーであった場合は例外を throw する。
	 * 
	 * @param cmd コマンド
	 * @return 応答を文字列の配列として返す。
	 * @exception Exception 発生する可能性のある例外
	 */
	public String[] execDaemonCommand(String cmd)
		throws Exception
	{
		//  要求を発信する。
		Socket sock = null;
		// Protocol: send one request line, then read one status line that must be "OK", then read
		// data lines until an empty line or end of stream.
		PrintWriter requestCmd = null;

		Vector respData = new Vector();

		try
		{
			// A new connection is opened for each call; nothing stays open between requests.
			sock = new Socket(serverHost, serverPort);
			requestCmd = new PrintWriter(sock.getOutputStream());
			requestCmd.println(cmd);
			requestCmd.flush();
			BufferedReader responseData = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			String statMessage = responseData.readLine();
			// Any status other than "OK" is written to stderr and raised as an IOException naming
			// the command, so callers treat it as a failure.
			if (false == statMessage.equals("OK"))
			{
				System.err.println("Error! : " + statMessage);
				requestCmd.close();
				sock.close();
				throw new IOException("Daemon cmd [" + cmd + "] can't execute!");
			}

			// Reads lines until the server sends an empty line or closes the connection.
			while (true)
			{
				String inputData = responseData.readLine();
				if (inputData == null || inputData.equals(""))
				{
					break;
				}
				respData.addElement(inputData);
			}

			responseData.close();
			requestCmd.close();
			sock.close();
		}
		catch (Exception e)
		{
			// The exception is rethrown unchanged, and the finally block closes the writer and
			// socket on every path; closing an already closed socket has no effect.
			throw e;
		}
		finally
		{
			if (requestCmd != null)
			{
				requestCmd.close();
			}
			try
			{
				if (sock != null)
				{
					sock.close();
				}
			}
			catch (IOException e)
			{
				throw e;
			}
		}
		// An empty array means the daemon answered OK with no data lines.
		String[] result = new String[respData.size()];
		for (int n = 0, size = respData.size(); n < size; n++)
		{
			result[n] = (String)respData.elementAt(n);
		}
		return result;
	}

	/**
	 * サーバに指定したプリンターの指定したジョブの削除を要求する。
	 * この関数は同期で動作して、サーバからの応答が戻るまで処理が戻ってこない。
	 * 
	 * @param queue サーバに存在するキューの名前
	 * @param jobs ジョブのID
	 * @exception Exception 発生する可能性のある例外
	 */
	public void delete(String queue, String[] jobs)
		throws Exception
	{
		//  要求を発信する。
		String send_data = "delete-jobs;" + queue;
		// Builds "delete-jobs;queue;job1;job2..."; an empty jobs array sends only
		// "delete-jobs;queue".
		for (int n = 0; n < jobs.length; n++)
		{
			send_data += ";" + jobs[n];
		}

		// Reply lines are discarded; only success or the thrown exception matters.
		execDaemonCommand(send_data);
	}

	/**
	 * サーバに指定したプリンターの全てのジョブの削除を要求する。
	 * この関数は同期で動作して、サーバからの応答が戻るまで処理が戻ってこない。
	 * 
	 * @param queue サーバに存在するキューの名前
	 * @exception Exception 発生する可能性のある例外
	 */
	public void deleteAll(String queue)
		throws Exception
	{
		//  要求を発信する。
		String send_data = "delete-all-jobs;" + queue;

		execDaemonCommand(send_data);
	}

	/**
	 * サーバに指定したプリンターの起動を要求する。
	 * この関数は同期で動作して、サーバからの応答が戻るまで処理が戻ってこない。
	 * 
	 * @param queue サーバに存在するキューの名前
	 * @exception Exception 発生する可能性のある例外
	 */
	public void activate(String queue)
		throws Exception
	{
		//  要求を発信する。
		String send_data = "activate;" + queue;

		execDaemonCommand(send_data);
	}

	/**
	 * サーバに指定したプリンターの停止を要求する。
	 * この関数は同期で動作して、サーバからの応答が戻るまで処理が戻ってこない。
	 * 
	 * @param queue サーバに存在するキューの名前
	 * @exception Exception 発生する可能性のある例外
	 */
	public void inactivate(String queue)
		throws Exception
	{
		//  要求を発信する。
		String send_data = "inactivate;" + queue;

		execDaemonCommand(send_data);
	}

	/**
	 * サーバに存在するキューの一覧を要求し、その結果を出力する。
	 * @exception Exception 発生する可能性のある例外
	 */
	public void getQueueLists()
		throws Exception
	{
		//  要求を発信する。
		String[] responseData = execDaemonCommand("get-queue-lists;");

		// Each reply line is printed as received.
		if (responseData.length == 0)
		{
			System.out.println("0 queue found.");
		}
		else
		{
			for (int n = 0; n < responseData.length; n++)
			{
				System.out.println(responseData[n]);
			}
		}
	}

	/**
	 * サーバが持つ全プリンタのプリンタ名リストを取得する。
	 * @return プリンタ名リスト
	 * @exception Exception 失敗した場合の例外
	 */
	public String[] getPrinterLists()
		throws Exception
	{
		// Each reply line is one printer name, used as-is by "list" and changePrinter.
		return execDaemonCommand("get-printer-lists;");
	}

	/**
	 * サーバに指定したプリンターのジョブ一覧の取得を要求する。
	 * この関数は同期で動作して、サーバからの応答が戻るまで処理が戻ってこない。
	 * 
	 * @param queue サーバに存在するキューの名前
	 * @param timeout  ジョブの有効時間
	 * @param readingMode ジョブの出力形式
	 * @exception Exception 失敗した場合の例外
	 */
	public void getJobLists(String queue, long timeout, int readingMode)
		throws Exception
	{
		//  要求を発信する。
		String[] responseData = execDaemonCommand("get-job-lists;" + queue + ";" + timeout);


		// The request is "get-job-lists;queue;timeout", for example "get-job-lists;P1;10". The
		// first reply line is the queue state, and each later line describes one job.
		if (responseData == null || responseData.length == 0)
		{
			System.out.println("Empty.");
		}
		else
		{
			// Only the exact word "inactive" counts as stopped. Human mode prints only that
			// notice, and machine mode prints "down." or "up.".
			if (responseData[0].equals("inactive"))
			{
				if (readingMode == FOR_HUMAN_READING)
				{
					System.out.println("Queue is inactive.");
				}
				else
				{
					System.out.println("down.");
				}
			}
			else
			{
				if (readingMode == FOR_MACHINE_READING)
				{
					System.out.println("up.");
				}
			}
			// A single line carries the state with no jobs.
			if (responseData.length == 1)
			{
				System.out.println("Empty.");
			}
			else
			{
				if (readingMode == FOR_HUMAN_READING)
				{
					System.out.println("+--------+---------------------+---------------------------+-------+---------+");
					System.out.println("|   No.  " + "|      Date/Time      |         Form Name         " + "| Page  |  size   |");
					System.out.println("+--------+---------------------+---------------------------+-------+---------+");
				}
				for (int n = 1; n < responseData.length; n++)
				{
					// Fields used are 1 id, 2 time, 5 path separator, 9 pages, 10 size, and an
					// optional 11th form path; the rest are skipped. StringTokenizer merges
					// adjacent ";" delimiters, so an empty field shifts every later position.
					StringTokenizer st = new StringTokenizer(responseData[n], ";");
					String id = st.nextToken();
					String time = st.nextToken();
					st.nextToken();
					st.nextToken();
					String separator = st.nextToken();
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String pageNum = st.nextToken();
					String jobSize = st.nextToken();
					String form_fullpath = null;
					if (st.hasMoreTokens())
					{
						form_fullpath = st.nextToken(); 
					}
					Date date = (Date)null;
					try
					{
						// Parsed as milliseconds since the epoch, as the Date constructor expects;
						// a non-numeric value leaves date null.
						long l_time = Long.parseLong(time);
						date = new Date(l_time);
					}
					catch (Exception e){}
					// The "yyyy/MM/dd HH:mm:ss" pattern gives 19 characters, which fills the
					// Date/Time column.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

					time = sdf.format(date);
					if (readingMode == FOR_HUMAN_READING)
					{
						// Pads with five spaces and keeps the last six characters to right-align
						// the id: "42" becomes "    42", and "1234567" becomes "234567".
						String jobNo = "     " + id;
						jobNo = jobNo.substring(jobNo.length() - 6, jobNo.length());
						String form;
						// lastIndexOf returns -1 when the separator is absent, so the whole path
						// is kept. For example, "/forms/inv.xml" with "/" gives "inv.xml".
						if (form_fullpath != null)
						{
							//  区切り文字より後ろのフォーム名を取り出して、25桁に揃える。
							form = form_fullpath.substring(form_fullpath.lastIndexOf(separator) + 1);
							form = form + "                         ";
							form = form.substring(0, 25);
						}
						else
						{
							form = "N/A                      ";
						}
						// Right-aligns pages to 5 and size to 7 the same way: "3" becomes "    3",
						// and "2048" becomes "   2048".
						pageNum = "    " + pageNum;
						pageNum = pageNum.substring(pageNum.length() - 5, pageNum.length());
						jobSize = "       " + jobSize;
						jobSize = jobSize.substring(jobSize.length() - 7, jobSize.length());

						System.out.println("| " + jobNo + " | " + time + " | " + form + " | " + pageNum + " | " + jobSize + " |");
					}
					else
					{
						String form;
						if (form_fullpath != null)
						{
							//  区切り文字より後ろのフォーム名を取り出す。
							form = form_fullpath.substring(form_fullpath.lastIndexOf(separator) + 1);
						}
						else
						{
							form = "N/A";
						}
						// Machine rows are unpadded, for example "42,<time>,inv.xml,3,2048".
						System.out.println(id + "," + time + "," + form + "," + pageNum + "," + jobSize);
					}
				}
				if (readingMode == FOR_HUMAN_READING)
				{
					System.out.println("+--------+---------------------+---------------------------+-------+---------+");
				}
			}
		}
	}

	/**
	 * メッセージ（バージョン情報）を表示する。
	 */
	private static void showVersion()
	{
		System.out.println(messageResource.getString("VersionAndCopyright"));
	}

	/**
	 * メッセージ（使用方法）を表示する。
	 */
	private static void showUsage()
	{
		// Usage always follows the version banner.
		showVersion();
		System.out.println();
		System.out.println(messageResource.getString("Usage"));
	}

	/**
	 * 実行時引数を解析する。
	 *
	 * @param argv 引数の配列
	 */
	private void anaryzeArgs(String[] argv)
	{
		try
		{
			GetOpt go = new GetOpt(argv, optList);
			while (go.isValidOpt())
			{
				// ':' is reported with the NeedParam message and exits with 1; '?' is reported
				// with the Invalid message and exits with 0.
				switch (go.getOptChar())
				{
				case ':':
					System.out.println(messageResource.getString("Option")
										+ go.getOpt() + messageResource.getString("NeedParam"));
					showUsage();
					System.exit(1);
					break;

				case '?':
					System.out.println(messageResource.getString("Option")
										+ go.getOpt() + messageResource.getString("Invalid"));
					showUsage();
					System.exit(0);
					break;

				case 'h':
					showUsage();
					System.exit(0);
					break;

				case 'p':
					try
					{
						// Only the integer format is checked here; a value outside the port range
						// surfaces later, when the Socket is created.
						serverPort = Integer.parseInt(go.getOptArg());
					}
					catch (NumberFormatException nfe)
					{
						System.out.println("Port No. invalid!");
						System.exit(1);
					}
					break;

				case 's':
					serverHost = go.getOptArg();
					break;

				case 'v':
					showVersion();
					System.exit(0);
					break;
				}
			}
			// Leftover words become the command and its parameters.
			notoptargs = go.getNotOptArgs();
		}
		catch (Exception e)
		{
			// On failure notoptargs keeps its earlier value, which is null on the first parse, so
			// the constructor then shows usage.
			System.err.println(e);
			return;
		}
	}

	/**
	 * メインエントリポイント
	 *
	 * @param argv 引数の配列
	 */
	public static void main(String[] argv)
	{
		// Any argument, option or not, selects one-shot mode; with no arguments the interactive
		// prompt starts.
		if (argv.length > 0)
		{
			new SvfPStat(argv);
		}
		else
		{
			new SvfPStat();
		}
	}
}
