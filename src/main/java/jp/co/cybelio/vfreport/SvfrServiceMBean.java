/*
 * Declares the management interface that SvfrService implements. Under the JMX standard MBean
 * naming rule, its getters and is-methods become attributes, those with matching setters are
 * writable, and the other methods are operations. Options with no setter here, such as the error
 * log name and log compression, can only be read remotely.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;

public abstract interface SvfrServiceMBean
{
  public abstract void setPort(int paramInt);

  public abstract int getPort();

  public abstract void setBacklog(int paramInt);

  public abstract int getBacklog();

  public abstract void setBindAddress(String paramString);

  public abstract String getBindAddress();

  public abstract void setRecvTimeout(int paramInt);

  public abstract int getRecvTimeout();

  public abstract void setSendTimeout(int paramInt);

  public abstract int getSendTimeout();

  public abstract void setMaxThreads(int paramInt);

  public abstract int getMaxThreads();

  public abstract void setDebugLog(String paramString);

  public abstract String getDebugLog();

  public abstract void setStabilized(boolean paramBoolean);

  public abstract boolean isStabilized();

  public abstract void setGCIntervalTime(long paramLong);

  public abstract long getGCIntervalTime();

  public abstract void setErrorShutdown(boolean paramBoolean);

  public abstract boolean isErrorShutdown();

  public abstract void setLogMode(int paramInt);

  public abstract int getLogMode();

  /**
   * Exposed as the read-only attribute ModeDefined, which reports bit 4 of LogMode.
   */
  public abstract boolean isModeDefined();

  public abstract void setLogRotate(int paramInt);

  public abstract int getLogRotate();

  public abstract boolean isLogCompress();

  public abstract String getErrLog();

  public abstract String getLogDir();

  public abstract int getActiveSessions();

  public abstract int getTotalSessions();

  public abstract int getPeakSessions();

  public abstract int getApiErrorSessions();

  public abstract int getExceptionSessions();

  public abstract int getAbortSessions();

  public abstract int getAutoClear();

  public abstract void setAutoClear(int paramInt);

  /**
   * Both clear overloads are operations; the one with no argument passes -1.
   */
  public abstract void clear();

  public abstract void clear(int paramInt);

  /**
   * When a server is running, the restart happens on another thread, so a remote call returns
   * before the server is back.
   */
  public abstract void restart()
    throws IOException, InterruptedException;

  public abstract void stop();

  public abstract void kill();
}
