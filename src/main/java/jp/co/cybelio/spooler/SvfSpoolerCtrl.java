/*
 * Runs one spooler control command from the command line and reports its outcome through the
 * process exit status. main builds the controller, whose constructor calls checkOption to fill the
 * option fields, command and cmdArgs from the arguments. It then builds and configures a Client
 * and dispatches on the command name, ignoring case; each branch ends the process with
 * System.exit. When a log option is given, the controller registers itself as the Client's log
 * callback, and spoolerLogCallback writes timestamped messages to the chosen stream.
 */
package jp.co.cybelio.spooler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * SvfSpooler Controller.<BR>
 *
 * This controller controls the SVF spooler.<BR>
 *
 */
 
public class SvfSpoolerCtrl implements SpoolerLogCallback {
  public static final String cvsid = "$Revision: 8.2 $";

  /**
   * Exit statuses 0 to 6 report success or a usage, configuration, connection or lookup failure;
   * status codes for results start at 10.
   */
  private static final int ERR_SUCCESS = 0;
  private static final int ERR_IGNORE_COMMAND = 1;
  private static final int ERR_IGNORE_OPTION = 2;
  private static final int ERR_IGNORE_ARGS = 3;
  private static final int ERR_CONFIG_ERROR = 4;
  private static final int ERR_CANT_CONNECT = 5;
  private static final int ERR_PRINTER_CANT_FOUND = 6;
  
  /* check command return status code */
  private static final int SERVER_ALIVE = 10;
  
  /* qstatus command return status code */
  private static final int QUEUE_RUNNING = 11;
  private static final int QUEUE_SUSPENDED = 12;
  
  /* pstatus command return status code */
  public static final int PSTATUS_IDLE = 20;
  public static final int PSTATUS_POWERSAVE = 21;
  public static final int PSTATUS_PAPER_NEAR_EMPTY = 22;
  public static final int PSTATUS_TONER_NEAR_EMPTY = 23;
  public static final int PSTATUS_WARMING_UP = 24;
  /**
   * Codes from 30 up correspond to the spooler statuses 101 and above in printerStatusConvTbl.
   */
  public static final int PSTATUS_OFFLINE = 30;
  public static final int PSTATUS_PAPER_EMPTY = 31;
  public static final int PSTATUS_PAPER_JAM = 32;
  public static final int PSTATUS_TONER_EMPTY = 33;
  public static final int PSTATUS_NOT_READY = 34;
  public static final int PSTATUS_COVER_OPEN = 35;
  public static final int PSTATUS_SERVICE_CALL = 36;
  public static final int PSTATUS_CONFIG_ERROR = 37;

  /**
   * PSTATUS_UNKNOWN is also the exit status for any spooler status that the table does not list.
   */
  public static final int PSTATUS_INITIAL = 40;
  public static final int PSTATUS_NOT_USE = 41;
  public static final int PSTATUS_UNKNOWN = 42;
  
  /* spooler printer status -> pstatus return code, terminated by -1 */
  private static final int[][] printerStatusConvTbl = {
          { 0, PSTATUS_IDLE}
        , { 1, PSTATUS_POWERSAVE}
        , { 11, PSTATUS_PAPER_NEAR_EMPTY}
        , { 12, PSTATUS_TONER_NEAR_EMPTY}
        , { 13, PSTATUS_WARMING_UP}
        , { 101, PSTATUS_OFFLINE}
        , { 102, PSTATUS_PAPER_EMPTY}
        , { 103, PSTATUS_PAPER_JAM}
        , { 104, PSTATUS_TONER_EMPTY}
        , { 105, PSTATUS_NOT_READY}
        , { 106, PSTATUS_COVER_OPEN}
        , { 107, PSTATUS_SERVICE_CALL}
        , { 201, PSTATUS_CONFIG_ERROR}
        , { 32764, PSTATUS_INITIAL}
        , { 32766, PSTATUS_NOT_USE}
        , { 32767, PSTATUS_UNKNOWN}
        , { -1, -1}
        };
        
  private Client client = null;
  private String host = null;
  /**
   * checkOption keeps this value when a port cannot be parsed and resets to it when a port is
   * outside 0 to 65535.
   */
  private int  port = 44081; /* default port No. */
  private boolean verbose = false;
  private boolean debug = false;
  private String command = null;
  /**
   * Stays null when no arguments follow the command, and each command branch tests for null to
   * mean "no arguments".
   */
  private String[] cmdArgs = null;
  /**
   * When null, no log callback is registered; otherwise it is System.out or a file opened in
   * append mode.
   */
  private PrintStream log = null;
  /**
   * A value of -1 means not set, so the Client's own timeout is left unchanged; only values of 0
   * or more are passed on.
   */
  private int connectTimeoutSec = -1;
  private int readTimeoutSec = -1;
  
  public SvfSpoolerCtrl(String args[]) {
    /* check option */
    checkOption(args);
    
    if (debug) {
      System.out.println("command=[" + command + "]");
      if (cmdArgs != null) {
        System.out.println("num of args=[" + cmdArgs.length + "]");
        for (int i = 0; i < cmdArgs.length; i++) {
          System.out.println("  args[" + i + "]=[" + cmdArgs[i] + "]");
        }
      }
    }
    
    // The finally block is reached only if control leaves this block without calling System.exit,
    // because System.exit does not return.
    try {
      try {
        /* create client object */
        if (host != null) {
          client = new Client(host, port);
        } else {
          // With no -h option given, the Client is built through its no-argument constructor.
          client = new Client();
        }
        
        if (log != null) {
          client.setLogCallback(this);
        }
        
        if (connectTimeoutSec >= 0) {
          client.setConnectTimeoutSec(connectTimeoutSec);
        }
        
        if (readTimeoutSec >= 0) {
          client.setReadTimeoutSec(readTimeoutSec);
        }
      } catch (IOException e1) {
        // An IOException while creating or configuring the Client ends the process with
        // ERR_CONFIG_ERROR, before any command is tried.
        System.exit(ERR_CONFIG_ERROR);
      }

      if (command.equalsIgnoreCase("check")) {
        // check accepts no arguments, and any argument ends the process with ERR_IGNORE_ARGS.
        if (cmdArgs != null) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }

        try {
          client.healthCheck();
          if (verbose) {
            System.out.println("alive.");
          }
          
          // A successful check exits with SERVER_ALIVE (10), not ERR_SUCCESS.
          System.exit(SERVER_ALIVE);
        } catch (IOException e1) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("list")) {
        if (cmdArgs != null) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
          
        try {
          String[] printers = client.enumPrinters();
          // A null printer list is treated as zero printers.
          int num = (printers==null) ? 0: printers.length;
          
          if (verbose) {
            System.out.println("Number of printers=[" + num + "]");
            
            for (int i = 0; i < num; i++) {
              System.out.println("printer[" + i + "]=[" + printers[i] + "]");
            }
          } else {
            // Without verbose, the output is the count on one line followed by one printer name
            // per line.
            System.out.println(num);
            for (int i = 0; i < num; i++) {
              System.out.println(printers[i]);
            }
          }
          
          System.exit(ERR_SUCCESS);
        } catch (IOException e) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("suspend")) {
        // suspend, abort, resume and jobrestart need at least one argument, and every argument is
        // passed to the Client as a printer name.
        if (cmdArgs == null) {
          /* Not found arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
        try {
          /* operate printer object */
          client.suspendPrinter(cmdArgs);

          System.exit(ERR_SUCCESS);
        } catch (IOException e1) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("abort")) {
        if (cmdArgs == null) {
          /* Not found arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
        try {
          /* operate printer object */
          client.abortPrinter(cmdArgs);

          System.exit(ERR_SUCCESS);
        } catch (IOException e1) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("resume")
          || command.equalsIgnoreCase("restart")) {
        if (cmdArgs == null) {
          System.exit(ERR_IGNORE_ARGS);
        }
        try {
          client.resumePrinter(cmdArgs);
          
          System.exit(ERR_SUCCESS);
        } catch (IOException e1) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("jobrestart")) {
        if (cmdArgs == null) {
          System.exit(ERR_IGNORE_ARGS);
        }
        try {
          client.resumePrinterAndRestartJobs(cmdArgs);
          
          System.exit(ERR_SUCCESS);
        } catch (IOException e1) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("pstatus")) {
        // pstatus, qstatus, job and delete-all need exactly one argument, the printer name.
        if (cmdArgs == null || cmdArgs.length != 1) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
          
        try {
          PrinterStatus st = client.getPrinterStatus(cmdArgs[0]);
          int status;
          
          if (st == null) {
            /* Printer can't found */
            if (verbose) {
              System.out.println("Printer=[" + cmdArgs[0] + "] can't found!");
            }
            // ERR_PRINTER_CANT_FOUND (6) is used whenever getPrinterStatus returns null.
            System.exit(ERR_PRINTER_CANT_FOUND);
          }
          
          if (verbose) {
            // The display string and the "(suspended)" or "(running)" marker are printed on the
            // same line.
            System.out.print(StatusCode.getPrinterStatusDisplayString(st.getStatus(), st.isPrinting()));
            if (st.isSuspend()) {
              System.out.println("(suspended)");
            } else {
              System.out.println("(running)");
            }
          }
          
          status = st.getStatus();
          // The table is scanned until its -1 sentinel row. For example, spooler status 102
          // matches the row {102, PSTATUS_PAPER_EMPTY}, so the process exits with 31.
          for (int i = 0; printerStatusConvTbl[i][0] != -1; i++) {
            if (status == printerStatusConvTbl[i][0]) {
              System.exit(printerStatusConvTbl[i][1]);
            }
          }
          
          /* status is other value */
          System.exit(PSTATUS_UNKNOWN);
          
        } catch (IOException e) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("qstatus")) {
        if (cmdArgs == null || cmdArgs.length != 1) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
          
        try {
          PrinterStatus st = client.getPrinterStatus(cmdArgs[0]);
          if (st == null) {
            /* Printer can't found */
            if (verbose) {
              System.out.println("Printer=[" + cmdArgs[0] + "] can't found!");
            }
            System.exit(ERR_PRINTER_CANT_FOUND);
          }
          
          // The exit status reflects only the queue's suspend flag: 12 when suspended and 11
          // otherwise.
          if (st.isSuspend()) {
            if (verbose) {
              System.out.println("suspended");
            }
            System.exit(QUEUE_SUSPENDED);
          } else {
            if (verbose) {
              System.out.println("running");
            }
            System.exit(QUEUE_RUNNING);
          }
        } catch (IOException e) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("terminate")) {
        if (cmdArgs != null) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
          
        try {
          client.terminateSpooler();
          
          System.exit(ERR_SUCCESS);
        } catch (IOException e) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("job")) {
        if (cmdArgs == null || cmdArgs.length != 1) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
          
        try {
          // The printer is looked up before its jobs, so an unknown printer exits with 6 instead
          // of printing "Empty.".
          PrinterStatus st = client.getPrinterStatus(cmdArgs[0]);
          JobInfo[] jobInfo;
          
          if (st == null) {
            /* Printer can't found */
            if (verbose) {
              System.out.println("Printer=[" + cmdArgs[0] + "] can't found!");
            }
            System.exit(ERR_PRINTER_CANT_FOUND);
          }
          
          jobInfo = client.getJobInfo(cmdArgs[0]);
          
          // A null job array is handled the same as an empty one.
          if (jobInfo == null) {
            System.out.println("Empty.");
            System.exit(ERR_SUCCESS);
          }
          
          String tmp_str = null;
          int cnt = 0;
          
          cnt = jobInfo.length;
          if (cnt == 0) {
            System.out.println("Empty.");
            System.exit(ERR_SUCCESS);
          } else if (st.isSuspend()) {
            System.out.println("down.");
          } else {
            System.out.println("up.");
          }
          
          if (cnt > 0) {
            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            
            for (int i = 0; i < jobInfo.length; i++) {
              StringBuilder sb = new StringBuilder();
              
              sb.append(jobInfo[i].getJobNo());
              sb.append(",");
              // The spool end time is wrapped as a Number, which SimpleDateFormat.format treats as
              // milliseconds since the epoch.
              sb.append(sdf.format(Long.valueOf(jobInfo[i].getSpoolEndTime())));
              sb.append(",");
              tmp_str = jobInfo[i].getFormName();
              // Only the part after the last path separator is kept. For example, "/forms/a.xml"
              // becomes "a.xml" on a system that uses "/", and a name with no separator is kept
              // whole because lastIndexOf gives -1 and adding 1 gives 0.
              sb.append((tmp_str!=null ? tmp_str.substring(tmp_str.lastIndexOf(File.separator) + 1) : "N/A"));
              sb.append(",");
              sb.append(jobInfo[i].getNumOfPages());
              sb.append(",");
              // Each line has the form jobNo,spoolEnd,formName,pages,fileSize.
              sb.append(jobInfo[i].getFileSize());
              
              System.out.println(sb.toString());
            }
          }
          System.exit(ERR_SUCCESS);
          
        } catch (IOException e) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("delete-all")) {
        if (cmdArgs == null || cmdArgs.length != 1) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
          
        try {
          PrinterStatus st = client.getPrinterStatus(cmdArgs[0]);
          JobInfo[] jobInfo;
          
          if (st == null) {
            /* Printer can't found */
            if (verbose) {
              System.out.println("Printer=[" + cmdArgs[0] + "] can't found!");
            }
            System.exit(ERR_PRINTER_CANT_FOUND);
          }
          
          jobInfo = client.getJobInfo(cmdArgs[0]);
          
          if (jobInfo == null) {
            System.exit(ERR_SUCCESS);
          }
          
          int cnt = 0;
          
          cnt = jobInfo.length;
          if (cnt == 0) {
            System.exit(ERR_SUCCESS);
          }
          
          if (cnt > 0) {
            // All job numbers are collected first, so the printer's whole queue is deleted in a
            // single deleteJob call.
            int[] id_list = new int[cnt];
            
            for (int i = 0; i < jobInfo.length; i++) {
              id_list[i] = jobInfo[i].getJobNo();
            }
            
            client.deleteJob(id_list);
          }
          
          System.exit(ERR_SUCCESS);
          
        } catch (IOException e) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else if (command.equalsIgnoreCase("delete")) {
        // delete takes the printer name followed by one or more job numbers.
        if (cmdArgs == null || cmdArgs.length < 2) {
          /* Ignore arguments */
          System.exit(ERR_IGNORE_ARGS);
        }
          
        try {
          PrinterStatus st = client.getPrinterStatus(cmdArgs[0]);
          JobInfo[] jobInfo;
          
          if (st == null) {
            /* Printer can't found */
            if (verbose) {
              System.out.println("Printer=[" + cmdArgs[0] + "] can't found!");
            }
            System.exit(ERR_PRINTER_CANT_FOUND);
          }
          
          jobInfo = client.getJobInfo(cmdArgs[0]);
          
          if (jobInfo == null) {
            System.exit(ERR_SUCCESS);
          }
          
          int cnt = 0;
          
          cnt = jobInfo.length;
          if (cnt == 0) {
            System.exit(ERR_SUCCESS);
          }
          
          // cnt is reused here as the number of job-number arguments that follow the printer name.
          cnt = cmdArgs.length - 1;
          if (cnt > 0) {
            List<Integer> l = new ArrayList<Integer>();
            
            for (int i = 0; i < cnt; i++) {
              // A job number that is not numeric ends the command with ERR_IGNORE_ARGS.
              Integer v = null;
              try {
                v = Integer.parseInt(cmdArgs[i+1]);
              } catch (NumberFormatException e) {
                System.exit(ERR_IGNORE_ARGS);
              }
              
              // Only numbers found among the printer's current jobs are kept, and the rest are
              // dropped without an error. For example, with jobs 5 and 7 and the arguments "P 5
              // 9", only 5 is kept.
              for (int j = 0; j < jobInfo.length; j++) {
                if (v.intValue() == jobInfo[j].getJobNo()) {
                  l.add(v);
                  break;
                }
              }
            }
            
            // When no requested number matches a job, deleteJob is not called, and the process
            // still exits with ERR_SUCCESS.
            if (!l.isEmpty()) {
              Integer[] id_list = l.toArray(new Integer[0]);
              
              // This call passes an Integer array, while delete-all passes an int array.
              client.deleteJob(id_list);
            }
          }
          
          System.exit(ERR_SUCCESS);
          
        } catch (IOException e) {
          System.exit(ERR_CANT_CONNECT);
        }
      } else {
        // Any unrecognised command name exits with ERR_IGNORE_COMMAND.
        System.exit(ERR_IGNORE_COMMAND);
      }
    } finally {
      if (log != null) {
        log.close();
      }
    }
  }
  
  /**
   * Reads the leading arguments that start with '-' as options, stores the next argument as the
   * command, and copies any remaining arguments into cmdArgs. It ends the process instead of
   * returning when the arguments cannot be used.
   */
  private void checkOption(String args[]) {
    int len = args.length;
    int i = 0;
    
    if (len == 0) {
      System.out.println("Usage : SvfSpoolerCtrl [options] command [arg]...");
      System.out.println("  commands are : check, list, suspend, abort, resume, pstatus, qstatus, terminate");
      System.exit(ERR_IGNORE_COMMAND);
    }
    
    // Only the first '-' is removed, so "-h" becomes "h" and "--host" becomes "-host".
    // Unrecognised options are skipped without an error.
    while (i < len && args[i].charAt(0) == '-') {
      String opt = args[i].substring(1);
      if (opt.equalsIgnoreCase("h") || opt.equalsIgnoreCase("-host")) {
        // An option that needs a value fails when it is the last argument or when the next
        // argument starts with '-'.
        if (i+1 == len || args[i+1].charAt(0) == '-') {
          System.exit(ERR_IGNORE_OPTION);
        }
          
        String hostPort = args[++i];
        String a = hostPort;
        String b = null;
        // The value is split at the first ':'. For example, "srv:9000" sets the host to srv and
        // the port to 9000, and ":9000" changes only the port.
        if (a.indexOf(':') >= 0) {
          a = a.substring(0, a.indexOf(':'));
          b = hostPort.substring(hostPort.indexOf(':')+1);
        }
        
        if (a != null && !a.equals("")) {
          host = a;
        }
        
        if (b != null) {
          try {
          // A non-numeric port leaves port at its previous value. A number outside 0 to 65535,
          // such as 70000, is reset to 44081 with a message.
          port = Integer.parseInt(b);
          } catch (NumberFormatException e) { }
          
          if (port < 0 || port > 65535) {
            System.out.println("Port No. ignore. use default[44081]");
            port = 44081;
          }
        }
      } else if (opt.equalsIgnoreCase("l") || opt.equalsIgnoreCase("-log")) {
        if (i+1 == len || args[i+1].charAt(0) == '-') {
          // -l without a file name sends log lines to standard output.
          log = System.out;
        } else {
          File file = new File(args[++i]);
          try {
            // The file is opened in append mode, and if it cannot be opened, logging falls back to
            // standard output.
            log = new PrintStream(new FileOutputStream(file, true));
          } catch (FileNotFoundException e) {
            System.out.println("log file can't open!");
            log = System.out;
          }
        }
      } else if (opt.equalsIgnoreCase("c") || opt.equalsIgnoreCase("-ctimeout")) {
        if (i+1 == len || args[i+1].charAt(0) == '-') {
          System.exit(ERR_IGNORE_OPTION);
        }
        
        try {
          // A non-numeric value leaves the field at its previous value, which is -1 unless an
          // earlier -c set it, so the check below then exits with ERR_IGNORE_OPTION.
          connectTimeoutSec = Integer.parseInt(args[++i]);
        } catch (NumberFormatException e) {
        }
        
        if (connectTimeoutSec < 0) {
          System.exit(ERR_IGNORE_OPTION);
        }
      } else if (opt.equalsIgnoreCase("r") || opt.equalsIgnoreCase("-rtimeout")) {
        if (i+1 == len || args[i+1].charAt(0) == '-') {
          System.exit(ERR_IGNORE_OPTION);
        }
        
        try {
          readTimeoutSec = Integer.parseInt(args[++i]);
        } catch (NumberFormatException e) {
        }
        
        if (readTimeoutSec < 0) {
          System.exit(ERR_IGNORE_OPTION);
        }
      } else if (opt.equalsIgnoreCase("v") || opt.equalsIgnoreCase("-verbose")) {
        verbose = true;
      } else if (opt.equalsIgnoreCase("d") || opt.equalsIgnoreCase("-debug")) {
        debug = true;
      }
      i++;
    }
    
    // When every argument was an option, no command is left.
    if (i == len) {
      System.exit(ERR_IGNORE_COMMAND);
    }
    
    command = args[i++];
    
    if (i < len) {
      // For example, with the arguments "-v delete P 5", the command is delete and cmdArgs is
      // {"P", "5"}.
      cmdArgs = new String[len-i];
      for (int j = 0; i < len; j++) {
        cmdArgs[j] = args[i++];
      }
    }
  }

  /**
   * Called by the Client, and only registered when log is set, so log is not null here. The
   * reserve argument is not used, and each message is prefixed with the current time followed by a
   * space.
   */
  public void spoolerLogCallback(String message, int reserve)
  {
    DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
    Date date = new Date();
    
    log.println(sdf.format(Long.valueOf(date.getTime())) + message);
  }
  
  public static void main(String[] args) {
    // The constructor does all the work and ends the process itself through System.exit.
    new SvfSpoolerCtrl(args);
  }
}
