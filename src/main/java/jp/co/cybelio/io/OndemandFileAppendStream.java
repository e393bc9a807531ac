/*
 * Buffers written bytes in memory and appends them to a file only on flush, opening the file on
 * demand and closing it again once no flush has happened for the idle interval. Each flush first
 * checks whether the current day, week-of-month or month differs from the one recorded for the
 * open file. If it does, it closes the file and renames it with a date suffix, or deletes it when
 * empty. The shared timer's task and flush both work under lockObj, so closing and writing never
 * overlap.
 */
package jp.co.cybelio.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OndemandFileAppendStream extends OutputStream {

  /**
   * You should specify filename.
   */
  public OndemandFileAppendStream(String file) throws IOException {
    this(new File(file));
  }
  /**
   * You should specify filename and rotation mode.
   */
  public OndemandFileAppendStream(String file,int rotate) throws IOException {
    this(new File(file),rotate);
  }
  /**
   * You should specify filename, rotation mode and open active time.
   */
  public OndemandFileAppendStream(String file,int rotate,long time)
    throws IOException{
    this(new File(file),rotate,time);
  }
  /**
   * You should specify file descriptor.
   */
  public OndemandFileAppendStream(File file) throws IOException {
    this(file,0);
  }
  /**
   * You should specify file descriptor and rotation mode.
   */
  public OndemandFileAppendStream(File file,int rotate) throws IOException {
    this(file,rotate,OPEN_ACTIVE_TIME);
  }
  /**
   * You should specify file descriptor, rotation mode and open active time.
   */
  public OndemandFileAppendStream(File file,int rotate,long time)
    throws IOException {
    fileInfo=file;
    rotation=rotate;
    interval=time;
    // Any mode other than 1, 2 or 3 has no date pattern and turns rotation off.
    if(getDatePattern().length()==0) {
      rotation=0;
    }
    // An existing file left from an earlier period is rotated at once, before anything is appended
    // to it.
    if((rotation!=0)&&(fileInfo.isFile())) {
      fileDate=new Date(fileInfo.lastModified());
      fileRotate=getRotateValue(fileDate);
      this.rotate();
    }
  }

  /**
   * Idle time in milliseconds before the open file is closed.
   */
  private static final int OPEN_ACTIVE_TIME=3000;

  private File fileInfo;
  private Date fileDate;
  private int fileRotate;
  private int rotation;
  private OutputStream output;

  private OndemandTimerTask task;
  private long interval;
  private long execTime;

  private ByteArrayOutputStream buffer=new ByteArrayOutputStream();
  private Object lockObj=new Object();

  private Calendar calendar=Calendar.getInstance();

  // rotation mode: 0 none, 1 daily, 2 weekly, 3 monthly
  private String getDatePattern() {
    switch(rotation) {
    case 1:
      return ".yyyy-MM-dd";
    case 2:
      return ".yyyy-MM-F";
    case 3:
      return ".yyyy-MM";
    default:
      return "";
    }
  }

  private int getRotateValue(Date date) {
    return getRotateValue(date.getTime());
  }
  private int getRotateValue(long date) {
    calendar.setTimeInMillis(date);
    // Packs the period into one int, year*10000 + month*100 + part. With rotation 1, day 7 of
    // month 4 gives year*10000+407. With rotation 3 the last two digits are always 00, and 0 means
    // no period is recorded.
    switch(rotation) {
    case 1:
      return (calendar.get(Calendar.YEAR)*10000
	      +(calendar.get(Calendar.MONTH)+1)*100
	      +calendar.get(Calendar.DATE));
    case 2:
      return (calendar.get(Calendar.YEAR)*10000
	      +(calendar.get(Calendar.MONTH)+1)*100
	      +calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH));
    case 3:
      return (calendar.get(Calendar.YEAR)*10000
	      +(calendar.get(Calendar.MONTH)+1)*100);
    default:
      return 0;
    }
  }

  private void rotate() {
    // Rotates only when a period was recorded and the current time falls in a different one.
    if((fileRotate>0)&&(fileRotate!=
			getRotateValue(System.currentTimeMillis()))) {
      try {
	close0();
      } catch(Throwable e) {
      }

      if(fileInfo.length()>0) {
	File dst=new File(fileInfo.getPath()
			  +new SimpleDateFormat(getDatePattern()).format(fileDate));
	// Any earlier file with the same suffix is removed first so the rename can take its name.
	dst.delete();
	fileInfo.renameTo(dst);
      } else {
	fileInfo.delete();
      }

      // Cleared so the next open records the period again.
      fileRotate=0;
    }
  }

  private void start(long t) {
    task=new OndemandTimerTask() {
	public void run() {
	  OndemandFileAppendStream.this.timeup();
	}
      };
    OndemandTimer.getInstance().schedule(task,t);
  }

  private void timeup() {
    synchronized(lockObj) {
      task=null;
      if(output!=null) {
	long t=execTime-System.currentTimeMillis();
	// Rounds the remaining time down to 10 ms. For example, 25 ms left gives 20, so the task is
	// rescheduled. With 9 ms left, t becomes 0 and the file is closed.
	t-=(t%10);
	if(t>0) {
	  start(t);
	} else {
	  try {
	    close0();
	  } catch(Throwable e) {
	  }
	}
      }
    }
  }

  private OutputStream getOutputStream() throws IOException {
    // Every flush that writes pushes the close deadline forward. timeup reschedules rather than
    // closing while this deadline lies ahead.
    execTime=System.currentTimeMillis()+interval;

    if(output==null) {
      output=new FileOutputStream(fileInfo,true);
      // The file exists once it is opened for append, so its modification time is read to record
      // the current period.
      if((rotation!=0)&&(fileInfo.isFile())) {
	fileDate=new Date(fileInfo.lastModified());
	fileRotate=getRotateValue(fileDate);
      }
      start(interval);
    }

    return output;
  }

  private void close0() throws IOException {
    if(task!=null) {
      task.cancel();
      task=null;
    }
    if(output!=null) {
      try {
	output.close();
      } finally {
	output=null;
      }
    }
  }
  public void close() throws IOException {
    try {
      // Buffered bytes reach the file before it is closed, even if flush throws.
      flush();
    } finally {
      synchronized(lockObj) {
	close0();
      }
    }
  }
  public void flush() throws IOException {
    synchronized(lockObj) {
      if(rotation!=0) rotate();
      if(buffer.size()>0) {
	buffer.writeTo(getOutputStream());
	buffer.reset();
      }
      if(output!=null)
	output.flush();
    }
  }
  public void write(int c) throws IOException {
    // Bytes stay in memory until flush, so nothing reaches the file without a flush or close.
    buffer.write(c);
  }
  public void write(byte[] buf) throws IOException {
    buffer.write(buf);
  }
  public void write(byte[] buf,int off,int len) throws IOException {
    buffer.write(buf,off,len);
  }
}
