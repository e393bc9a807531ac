/*
 * Holds a report server's listener and logging options, fills them from command-line switches, and
 * starts, stops or restarts one SvfrServer with them, while also acting as a JMX management bean.
 * start hands the server a private copy of the options, so setters called later take effect only
 * on the next start or restart. Session counters and auto-clear pass through to the running
 * server, and return 0 or do nothing when none runs. The nested MBeans class holds the JMX
 * registration that the public constructor performs.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import jp.co.cybelio.io.TemporaryFile;

public class SvfrService
  implements SvfrServiceMBean
{
  public static final String PRODUCT_NAME = "SVF Connect Service for Java";
  public static final String PRODUCT_VERSION = "Copyright (C) 2000-2013 Acme Reporting Ltd. All rights reserved., Version " + Constants.PRODUCT_VERSION;
  /**
   * Defaults are in minutes, per the help text; the recvTimeout and sendTimeout fields start at
   * the same 15.
   */
  public static final int DEFAULT_RECV_TIMEOUT = 15;
  public static final int DEFAULT_SEND_TIMEOUT = 15;
  public static final String FILE_ENCODING = "utf8";
  /**
   * Special access-log names that -L accepts in place of a file name, as the help text lists.
   */
  public static final String STDOUTLOG_FILE_NAME = "(STDOUT)";
  public static final String STDERRLOG_FILE_NAME = "(STDERR)";
  public static final String EVENTLOG_FILE_NAME = "(EVENTLOG)";
  public static final String EVENTLOG_INFO_TYPE = ">> INFO";
  public static final String EVENTLOG_WARN_TYPE = ">> WARN";
  public static final String EVENTLOG_ERROR_TYPE = ">> ERROR";
  /**
   * The SLOG_ values cover 1 and 2; the help text and isModeDefined also treat 4 as a flag bit of
   * logMode.
   */
  public static final int SLOG_NONE = 0;
  public static final int SLOG_ALWAYS = 1;
  public static final int SLOG_ERRORCODE = 2;
  private int port = 4141;
  private int backlog = 50;
  private String bindAddr = "0.0.0.0";
  private int recvTimeout = 15;
  private int sendTimeout = 15;
  /**
   * 0 means no thread limit, per the -M help line.
   */
  private int maxThreads = 0;
  private String debugLog = "";
  private boolean stabilized = false;
  /**
   * Interval in ms for the GC thread. start launches that thread only for values above 0, so the
   * default -1 and 0 both mean no thread.
   */
  private long gcIntervalTime = -1L;
  private boolean errorShutdown = false;
  private int logMode = 0;
  /**
   * Held as a bare file name; getErrLog places it inside getLogDir.
   */
  private String errLog = "SvfrServer.Port.{0}.Error.log";
  private boolean logCompress = true;
  /** Rotation of the access and error logs: 0 none, 1 daily, 2 weekly, 3 monthly. */
  private int logRotate = 0;
  private int terminate = 0;
  private boolean help = false;

  private boolean connectionLog = false;

  /**
   * The running server, or null when stopped. start creates a server only while this is null, and
   * stop and kill reset it.
   */
  public SvfrServer server = null;

  public SvfrService()
  {
    try
    {
      // Without JMX this does nothing. A second instance gets the same object name, so the JMX
      // server rejects it and only a stack trace is printed.
      SvfrService.MBeans.register(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Snapshot used by start. It copies every option field but not server, and it does not register
   * with JMX.
   */
  private SvfrService(SvfrService opt)
  {
    this.port = opt.port;
    this.backlog = opt.backlog;
    this.bindAddr = opt.bindAddr;
    this.recvTimeout = opt.recvTimeout;
    this.sendTimeout = opt.sendTimeout;
    this.maxThreads = opt.maxThreads;
    this.debugLog = opt.debugLog;
    this.stabilized = opt.stabilized;
    this.gcIntervalTime = opt.gcIntervalTime;
    this.errorShutdown = opt.errorShutdown;
    this.logMode = opt.logMode;
    this.errLog = opt.errLog;
    this.logCompress = opt.logCompress;
    this.logRotate = opt.logRotate;
    this.terminate = opt.terminate;
    this.help = opt.help;

    this.connectionLog = opt.connectionLog;
  }

  public void showHelp()
  {
    System.out.println("SVF Connect Service for Java");
    System.out.println(PRODUCT_VERSION);
    System.out.println();
    System.out.println("  usage: java " + SvfrServer.class.getName() + " [options]");
    System.out.println();
    System.out.println("  options:");
    System.out.println("    -P[n] ... listen port number    [n] (4141)");
    System.out.println("    -B[a] ... listen bind address   [a] (0.0.0.0)");
    System.out.println("    -W[n] ... socket recv timeout   [n] (15 min)");
    System.out.println("    -T[n] ... socket send timeout   [n] (15 min)");
    System.out.println("    -L[f] ... access log file name  [f] [filename|(STDOUT)|(STDERR)|(EVENTLOG)]");
    System.out.println("    -M[n] ... max threads           [n] (0=unrestricted)");
    System.out.println("    -E[n] ... session log mode      [n] (bit combination of [1(always), 2(error), 4(exception)])");
    System.out.println("    -S    ... stabilized access mode");
    System.out.println("    -G    ... no execute GC");
    System.out.println("    -G[n] ... execute GC interval time (msec)");
    System.out.println("    -X    ... shutdown at fatal error");
    System.out.println("    -K    ... terminate of server (use with -P option)");
    System.out.println("    -H    ... this help");
  }

  /**
   * Each argument is a switch: a '-' or '/' prefix, one letter matched case-insensitively, and the
   * rest of the argument as its value, so "/p4141" sets port 4141. A bad argument sets help and
   * throws IllegalArgumentException carrying that argument; options parsed before it stay applied.
   */
  public void parse(String[] args)
  {
    for (int idx = 0; idx < args.length; idx++)
    {
      String arg = args[idx];
      if ((!arg.startsWith("-")) && (!arg.startsWith("/"))) {
        setHelp(true);
        throw new IllegalArgumentException(arg);
      }
      char opt = 0;
      String val = "";
      // A bare "-" leaves opt at 0, which reaches default and is rejected.
      if (arg.length() >= 2) opt = arg.charAt(1);
      if (arg.length() > 2) val = arg.substring(2);
      try {
        // The case labels are character codes of the upper-case letters, e.g. 80 is 'P' and 63 is
        // '?'.
        switch (Character.toUpperCase(opt))
        {
        case 80:
          setPort(Integer.parseInt(val));
          break;
        case 66:
          // The host is resolved and stored as its numeric address text; an unknown host throws,
          // and the catch below reports it.
          setBindAddress(InetAddress.getByName(val).getHostAddress());
          break;
        case 87:
          setRecvTimeout(Integer.parseInt(val));
          break;
        case 84:
          setSendTimeout(Integer.parseInt(val));
          break;
        case 76:
          setDebugLog(val);
          break;
        case 77:
          setMaxThreads(Integer.parseInt(val));
          break;
        case 69:
          setLogMode(Integer.parseInt(val));
          break;
        case 90:
          setLogCompress(true);
          break;
        case 83:
          setStabilized(true);
          break;
        case 71:
          // -G with no number stores -1, which start treats as no GC thread.
          setGCIntervalTime(val.length() > 0 ? Long.parseLong(val) : -1L);
          break;
        case 88:
          setErrorShutdown(true);
          break;
        case 75:
          // -K alone requests terminate type 0, which getTerminateServer then reports as 0, not
          // -1.
          setTerminateServer(val.length() > 0 ? Integer.parseInt(val) : 0);
          break;

        case 67:
          setConnectionLog(true);
          break;
        case 72:
        case 63:
          // -H and -? only set help, and parsing continues.
          setHelp(true);
          break;
        default:
          setHelp(true);
          throw new IllegalArgumentException(arg);
        }
      }
      catch (Exception ex)
      {
        // This also catches the IllegalArgumentException from default and any
        // NumberFormatException such as "-Pabc", so every failure surfaces the same way.
        setHelp(true);
        throw new IllegalArgumentException(arg);
      }
    }
  }

  // The high bit marks that a terminate request was given.
  public void setTerminateServer(int type)
  {
    this.terminate = (type | 0x80000000);
  }

  public int getTerminateServer()
  {
    // The default 0 gives -1, and setTerminateServer(3) stores 0x80000003, which returns 3. A
    // negative type already has the high bit set, so -1 comes back as 0x7FFFFFFF.
    return (this.terminate & 0x80000000) == 0 ? -1 : this.terminate & 0x7FFFFFFF;
  }

  public void setHelp(boolean help)
  {
    this.help = help;
  }

  public boolean isHelp()
  {
    return this.help;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public int getPort()
  {
    return this.port;
  }

  public void setBacklog(int backlog)
  {
    this.backlog = backlog;
  }

  public int getBacklog()
  {
    return this.backlog;
  }

  public void setBindAddress(String bindAddr)
  {
    this.bindAddr = bindAddr;
  }

  public String getBindAddress()
  {
    return this.bindAddr;
  }

  public void setRecvTimeout(int recvTimeout)
  {
    this.recvTimeout = recvTimeout;
  }

  public int getRecvTimeout()
  {
    return this.recvTimeout;
  }

  public void setSendTimeout(int sendTimeout)
  {
    this.sendTimeout = sendTimeout;
  }

  public int getSendTimeout()
  {
    return this.sendTimeout;
  }

  public void setMaxThreads(int maxThreads)
  {
    this.maxThreads = maxThreads;
  }

  public int getMaxThreads()
  {
    return this.maxThreads;
  }

  public void setDebugLog(String debugLog)
  {
    this.debugLog = debugLog;
  }

  public String getDebugLog()
  {
    return this.debugLog;
  }

  public void setStabilized(boolean stabilized)
  {
    this.stabilized = stabilized;
  }

  public boolean isStabilized()
  {
    return this.stabilized;
  }

  public void setGCIntervalTime(long gcIntervalTime)
  {
    this.gcIntervalTime = gcIntervalTime;
  }

  public long getGCIntervalTime()
  {
    return this.gcIntervalTime;
  }

  public void setErrorShutdown(boolean errorShutdown)
  {
    this.errorShutdown = errorShutdown;
  }

  public boolean isErrorShutdown()
  {
    return this.errorShutdown;
  }

  public void setLogMode(int logMode)
  {
    this.logMode = logMode;
  }

  public int getLogMode()
  {
    return this.logMode;
  }

  public void setLogCompress(boolean logCompress)
  {
    this.logCompress = logCompress;
  }

  public boolean isLogCompress()
  {
    return this.logCompress;
  }

  /**
   * Bit 4 (exception) of the session log mode: argument errors are then logged as exceptions too.
   */
  public boolean isModeDefined()
  {
    return (this.logMode & 4) != 0;
  }

  public void setLogRotate(int logRotate)
  {
    this.logRotate = logRotate;
  }

  public int getLogRotate()
  {
    return this.logRotate;
  }

  public void setConnectionLog(boolean connectionLog)
  {
    this.connectionLog = connectionLog;
  }

  public boolean isConnectionLog()
  {
    return this.connectionLog;
  }

  public void setErrLog(String fileName)
  {
    // Only the last path part is kept, so "/a/b/err.log" becomes "err.log".
    this.errLog = new File(fileName).getName();
  }

  public String getErrLog()
  {
    // Returns null for an empty or null name; otherwise the name joined to getLogDir.
    return (this.errLog != null) && (this.errLog.length() > 0) ? new File(getLogDir(), this.errLog).getPath() : null;
  }

  public String getLogDir()
  {
    // Uses the access log's directory, so "/var/log/svf/access.log" gives "/var/log/svf". An empty
    // log name, or one with no parent such as "(STDOUT)", falls back to the temp directory.
    String dir = this.debugLog;
    if ((dir != null) && (dir.length() > 0)) dir = new File(dir).getParent();
    if ((dir == null) || (dir.length() == 0)) dir = TemporaryFile.getTempDir().getPath();
    return dir;
  }

  public int getActiveSessions()
  {
    // These counters read 0 while no server runs.
    return this.server != null ? this.server.getActiveSessions() : 0;
  }

  public int getTotalSessions()
  {
    return this.server != null ? this.server.getTotalSessions() : 0;
  }

  public int getPeakSessions()
  {
    return this.server != null ? this.server.getPeakSessions() : 0;
  }

  public int getApiErrorSessions()
  {
    return this.server != null ? this.server.getApiErrorSessions() : 0;
  }

  public int getExceptionSessions()
  {
    return this.server != null ? this.server.getExceptionSessions() : 0;
  }

  public int getAbortSessions()
  {
    return this.server != null ? this.server.getAbortSessions() : 0;
  }

  public int getAutoClear()
  {
    return this.server != null ? this.server.getAutoClear() : 0;
  }

  public void setAutoClear(int timeout)
  {
    // With no running server the value is dropped. A later start does not pass it on, because the
    // options copy has no auto-clear field.
    if (this.server != null) this.server.setAutoClear(timeout);
  }

  public void clear()
  {
    clear(-1);
  }

  public void clear(int maxInactiveInterval)
  {
    if (this.server != null) this.server.clear(maxInactiveInterval);
  }

  public void restart()
    throws IOException, InterruptedException
  {
    // A running server is stopped and started on a separate non-daemon thread. This call returns
    // at once, and the JVM stays up between stop and start. Failures on that thread are only
    // printed.
    if (this.server != null) {
      Thread th = new Thread(new Runnable()
      {
        public void run()
        {
          try
          {
            SvfrService.this.stop();
            SvfrService.this.start();
          }
          catch (Throwable e) {
            e.printStackTrace();
          }
        }
      });
      th.setDaemon(false);
      th.start();
    }
    else {
      // With nothing running, the start is synchronous, so an IOException reaches the caller.
      start();
    }
  }

  public void start()
    throws IOException
  {
    if (this.server == null) {
      // The copy fixes the options for this server, so later setter calls do not alter it.
      final SvfrService opt = new SvfrService(this);
      // svf is captured so that the GC thread keeps following this instance even after stop clears
      // the field.
      final SvfrServer svf = this.server = new SvfrServer(opt);
      this.server.start();

      if (opt.getGCIntervalTime() > 0L) {
        Thread th = new Thread(new Runnable()
        {
          public void run() {
            try {
              // Runs until this server instance closes; waitFor paces each pass by the interval in
              // ms.
              while (!svf.isClosed()) {
                System.gc();
                svf.waitFor(opt.getGCIntervalTime());
              }
            }
            catch (Throwable e) {
              e.printStackTrace();
            }
          }
        });
        // Daemon, so the loop never keeps the JVM running.
        th.setDaemon(true);
        th.start();
      }
    }
  }

  public void stop()
  {
    if (this.server != null) {
      // stop and kill differ only in the flag passed to close. Both drop the reference, so the
      // next start builds a new server.
      this.server.close(false);
      this.server = null;
    }
  }

  public void kill()
  {
    if (this.server != null) {
      this.server.close(true);
      this.server = null;
    }
  }

  // JMX is reached through reflection; registration happens only when remote JMX is enabled.
  abstract static class MBeans
  {
    /**
     * Two maps kept in step, one from bean to ObjectName and one from ObjectName to bean, used for
     * duplicate checks and for unregistering.
     */
    private static Hashtable mbeanObject = new Hashtable();

    private static Hashtable mbeanObjName = new Hashtable();

    /**
     * Null when the jmxremote property is absent or the lookup failed. register then does nothing
     * and the maps stay empty, so the unregister methods never reach this field.
     */
    private static Object mbeanServer = null;

    static {
      if (System.getProperties().containsKey("com.sun.management.jmxremote")) {
        try {
          mbeanServer = getPlatformMBeanServer();
        }
        catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }

    private static Object getPlatformMBeanServer() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
      // Reflection keeps this class free of compile-time references to java.lang.management and
      // javax.management.
      Class cls = Class.forName("java.lang.management.ManagementFactory");
      return cls.getMethod("getPlatformMBeanServer", (Class[])null).invoke(null, (Object[])null);
    }

    private static Object createObjectName(Object obj)
      throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
      Class c1 = obj.getClass();
      String pn = c1.getPackage().getName();
      // Name is the package as domain and the class name after it as type, e.g.
      // "jp.co.cybelio.vfreport:type=SvfrService".
      String cn = c1.getName().substring(pn.length() + 1);
      Class c2 = Class.forName("javax.management.ObjectName");
      return c2.getConstructor(new Class[] { String.class }).newInstance(new Object[] { pn + ":type=" + cn });
    }

    public static synchronized void register(Object obj)
      throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException, InstantiationException
    {
      // An object already in the map is not registered twice.
      if ((mbeanServer != null) && (!mbeanObject.containsKey(obj))) {
        Object mo = createObjectName(obj);
        // registerMBean is looked up with the ObjectName class as its second parameter type; a JMX
        // failure arrives as InvocationTargetException.
        mbeanServer.getClass().getMethod("registerMBean", new Class[] { Object.class, mo.getClass() }).invoke(mbeanServer, new Object[] { obj, mo });
        mbeanObjName.put(mo, obj);
        mbeanObject.put(obj, mo);
      }
    }

    public static synchronized void unregister()
      throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException, InstantiationException
    {
      // Unregisters every recorded name, then empties both maps; if one call throws, the maps keep
      // all their entries.
      for (Enumeration en = mbeanObjName.keys(); en.hasMoreElements(); ) {
        Object mo = en.nextElement();
        mbeanServer.getClass().getMethod("unregisterMBean", new Class[] { mo.getClass() }).invoke(mbeanServer, new Object[] { mo });
      }

      mbeanObjName.clear();
      mbeanObject.clear();
    }

    public static synchronized void unregister(Object obj)
      throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException, InstantiationException
    {
      // Objects that were never registered are ignored.
      Object mo = mbeanObject.get(obj);
      if (mo != null) {
        mbeanServer.getClass().getMethod("unregisterMBean", new Class[] { mo.getClass() }).invoke(mbeanServer, new Object[] { mo });
        mbeanObject.remove(obj);
        mbeanObjName.remove(mo);
      }
    }
  }
}
