/*
 * Drives a helper executable over its standard input and output. The executable is named after the
 * lowercased simple class name and lives in the folder of the jar the class was loaded from. Each
 * call follows the same order. getCommand resets the one shared MemoryBuffer and writes a command
 * code, the caller appends its arguments, and getResponse sends the block and reads the reply
 * block back into that buffer. Because the buffer and the pipe are shared, each request must get
 * its reply before the next one is built. The helper's error output is copied to System.err by a
 * daemon thread.
 */
package jp.co.cybelio.vfreport.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 複数サービス（ターミナルサービス、リモートデスクトップ）用 Javaラッパー
 */
public class Wtsapi
{

  /** APIのシグネチャ */
  private static final int SHUTDOWN=-1;
  /**
   * Command codes are written as the first int of each request; SHUTDOWN (-1) is sent by close.
   */
  private static final int GET_PROCESS_ID=0;
  private static final int GET_WTS_CLIENT_ADDRESS=1;
  private static final int GET_MEMORY_LENGTH=2;
  private static final int SET_EVENT=3;
  private static final int RESET_EVENT=4;
  private static final int WAIT_EVENT=5;
  private static final int ENTER_CRITICAL_SECTION=6;
  private static final int LEAVE_CRITICAL_SECTION=7;
  private static final int START_LOCAL_SERVER=8;
  private static final int READ_INT_VALUE=9;
  private static final int WRITE_INT_VALUE=10;

  /** GetWTSClientAddressで呼び出されるプロトコルファミリー*/
  private static final int AF_UNSPEC=0; // unspecified
  /**
   * These family codes are read from the client-address reply: 2 is followed by 4 address bytes
   * and 23 by 16.
   */
  private static final int AF_INET=2; // internetwork: UDP, TCP, etc.
  private static final int AF_INET6=23; // Internetwork version 6

  private Process process;
  private InputStream input;
  private OutputStream output;
  /**
   * Reused for every request and reply; getCommand clears it before each new command.
   */
  private MemoryBuffer buffer=new MemoryBuffer();

  /**
   *
   * @param dir String 実行ファイルのフォルダ
   * @throws IOException
   */
  public Wtsapi(String dir) throws IOException{
    this(dir,"");
  }

  /**
   *
   * @param dir String 実行ファイルのフォルダ
   * @param name String 実行ファイルに渡す名前
   * @throws IOException
   */
  public Wtsapi(String dir,String name) throws IOException{
    this(dir,name,0);
  }

  /**
   *
   * @param dir String 実行ファイルのフォルダ
   * @param name String 実行ファイルに渡す名前
   * @param size int 拡張用領域長
   * @throws IOException
   */
  public Wtsapi(String dir,String name,int size) throws IOException{

    // ローカルフォルダを使用する場合

    File f=getModuleFileName(getClass());
    // When the class came from a jar, that jar's folder replaces the dir argument; a null dir
    // becomes an empty string.
    if(f!=null){
      dir=f.getParent();
    }
    if(dir==null){
      dir="";
    }
    buffer.setCharacterEncoding("UTF8");

    //クラス名（小文字）の実行ファイルを実行

    Class c=getClass();
    String command=c.getName();
    // Because getClass is used, the name follows the runtime class, e.g.
    // jp.co.cybelio.vfreport.client.Wtsapi becomes wtsapi, and a subclass would launch its own
    // lowercased name.
    command=command.substring(command.lastIndexOf('.')+1).toLowerCase();
    File file=new File(dir,command);
    ArrayList args=new ArrayList();
    args.add(file.getPath());
    // "-name" is passed only for a non-empty name and "-size" only for a positive size.
    if(name.length()>0){
      args.add("-name");
      args.add(name);
    }
    if(size>0){
      args.add("-size");
      args.add(String.valueOf(size));
    }
    process=Runtime.getRuntime().exec(
        (String[]) args.toArray(new String[args.size()]));

    //入出力ストリームの取得
    input=process.getInputStream();
    output=process.getOutputStream();
    //エラー出力の取得
    threadCopyStream(process.getErrorStream(),System.err);
  }

  /**
   * 終了
   */
  public void close(){
    if(process!=null){
      //終了命令を送信し応答を待つ
      try{
        // Sends SHUTDOWN and waits for one int; any failure is swallowed, and the process
        // reference is dropped either way, so a second close does nothing.
        MemoryBuffer mb=getCommand(SHUTDOWN);
        getResponse(mb).readInt();
      }
      catch(Throwable e){
      }
      process=null;
    }
  }

  protected MemoryBuffer getCommand(int cmd) throws IOException{
    // Returns the shared buffer with the command code already written; callers append their
    // arguments before calling getResponse.
    MemoryBuffer mb=buffer;
    mb.initBlock();
    mb.writeInt(cmd);
    return mb;
  }

  protected MemoryBuffer getResponse(MemoryBuffer mb) throws IOException{
    // Sends the request block and then reads the reply into the same buffer, so the request
    // contents are replaced by the reply.
    mb.writeBlockTo(output,true);
    mb.readBlockFrom(input);
    return mb;
  }

  /**
   * プロセスIDの取得
   * @return int セッションのプロセスID
   * @throws IOException
   */
  public int getProcessId() throws IOException{
    MemoryBuffer mb=getCommand(GET_PROCESS_ID);
    return getResponse(mb).readInt();
  }

  /**
   * リモートデスクトップクライアントの Address を取得します。
   *
   * @return InetAddress Address ファミリと Internet Address を表します。
   * @throws IOException
   */
  public InetAddress getWTSClientAddress() throws IOException{

    MemoryBuffer mb=getCommand(GET_WTS_CLIENT_ADDRESS);
    getResponse(mb);
    // Reply layout: an OS error code, then the address family, then the raw address bytes.
    int errorCode=mb.readInt();
    int addressFamily=mb.readInt();
    if(errorCode==0){
      switch(addressFamily){
      // An unspecified family yields null rather than an address.
      case AF_UNSPEC:{
          return null;
        }
      case AF_INET:{
          byte[] b=new byte[4];
          mb.readFully(b);
          return InetAddress.getByAddress(b);
        }
      case AF_INET6:{
          byte[] b=new byte[16];
          mb.readFully(b);
          return InetAddress.getByAddress(b);
        }
      default:{
          throw new UnsupportedOperationException(
              "unsupported addressfamily [" + addressFamily + "]");
        }
      }
    }
    else{
      // A nonzero error code from the helper becomes an IOException carrying that code.
      throw new IOException("os api error code [" + errorCode + "]");
    }
  }

  /**
   * 共有メモリのサイズを返します。
   * （型の長さが異なる言語間で利用する場合、長さを一致させるために使用します。）<br>
   *
   * @return int 共有メモリのサイズ
   */
  public int length() throws IOException{
    MemoryBuffer mb=getCommand(GET_MEMORY_LENGTH);
    return getResponse(mb).readInt();
  }

  /**
   * 指定したイベントを設定します。
   *
   * @return boolean イベントを設定に成功すればtrue
   */
  public boolean set() throws IOException{
    MemoryBuffer mb=getCommand(SET_EVENT);
    // The reply is one int, and any nonzero value counts as success; reset, waitFor, enter, leave
    // and writeInt read it the same way.
    return getResponse(mb).readInt()!=0;
  }

  /**
   * 指定したイベントをリセットします。
   *
   * @return boolean イベントのリセットに成功すればtrue
   */
  public boolean reset() throws IOException{
    MemoryBuffer mb=getCommand(RESET_EVENT);
    return getResponse(mb).readInt()!=0;
  }

  /**
   * 指定したイベントを待ちます。
   *
   * @return boolean イベントの待機に成功すればtrue
   */
  public boolean waitFor() throws IOException{
    // Passes -1 as the timeout value to the helper.
    return waitFor(-1);
  }

  /**
   * 指定したイベントを待ちます。
   *
   * @param milliseconds int タイムアウト時間
   * @return boolean イベントの待機に成功すればtrue
   */
  public boolean waitFor(int milliseconds) throws IOException{
    MemoryBuffer mb=getCommand(WAIT_EVENT);
    // The timeout follows the command code in the request, in the same order the helper reads
    // them.
    mb.writeInt(milliseconds);
    return getResponse(mb).readInt()!=0;
  }

  /**
   * 指定したクリティカルセクションに制御を要求します。他のスレッドが制御中の場合、それが終了するまで待機します。
   *
   * @return boolean イベントを待機に成功すればtrue
   */
  public boolean enter() throws IOException{
    return enter(-1);
  }

  /**
   * 指定したクリティカルセクションに制御を要求します。他のスレッドが制御中の場合、それが終了するまで待機します。
   *
   * @param milliseconds int タイムアウト時間
   * @return boolean イベントを待機に成功すればtrue
   */
  public boolean enter(int milliseconds) throws IOException{
    MemoryBuffer mb=getCommand(ENTER_CRITICAL_SECTION);
    mb.writeInt(milliseconds);
    return getResponse(mb).readInt()!=0;
  }

  /**
   * クリティカルセクションの制御をリセットします。
   *
   * @return boolean 制御状態のリセットに成功すればtrue
   */
  public boolean leave() throws IOException{
    MemoryBuffer mb=getCommand(LEAVE_CRITICAL_SECTION);
    return getResponse(mb).readInt()!=0;
  }

  public int startLocalServer(String fileName,String arguments,int timeout)throws IOException{
    MemoryBuffer mb=getCommand(START_LOCAL_SERVER);
    mb.writeString(fileName);
    mb.writeString(arguments);
    // The timeout is given in seconds and sent in milliseconds, e.g. 30 becomes 30000; -1 is
    // passed through unchanged.
    mb.writeInt((timeout==-1?-1:timeout*1000));
    return getResponse(mb).readInt();
  }

  public int readInt(int ofs)throws IOException{
    MemoryBuffer mb=getCommand(READ_INT_VALUE);
    // buffer is the same object as mb, so the offset is written right after the command code.
    buffer.writeInt(ofs);
    return getResponse(mb).readInt();
  }
  public boolean writeInt(int ofs,int val)throws IOException{
    MemoryBuffer mb=getCommand(WRITE_INT_VALUE);
    mb.writeInt(ofs);
    // Offset first, then value, matching the order of the request layout.
    mb.writeInt(val);
    return getResponse(mb).readInt()!=0;
  }
  /**
   *　入力データの出力データへコピー
   * @param input InputStream
   * @param output OutputStream
   */
  private void threadCopyStream(final InputStream input,final OutputStream output){
    // Copies until end of stream or the first error, after which the thread just ends.
    Thread t=new Thread(new Runnable(){
      public void run(){
        try{
          byte[] b=new byte[1024];
          int len;
          while(true){
            len=input.read(b);
            if(len<0){
              break;
            }
            if(output!=null){
              output.write(b,0,len);
            }
          }
        }
        catch(Throwable e){
        }
      }
    });
    // A daemon thread does not keep the JVM alive after the rest of the program exits.
    t.setDaemon(true);
    t.start();
  }

  /**
   * この実行中JARファイルのパスを取得する
   * @return File 実行中のJAR
   */
  private static File getModuleFileName(Class c){
    try{
      // Looks up the class file relative to its own package, e.g.
      // jp.co.cybelio.vfreport.client.Wtsapi resolves "Wtsapi.class".
      URL url=c.getResource(
          new File(c.getName().replace('.','/')).getName()+".class");
      if(url!=null){
        URLConnection uc=url.openConnection();
        try{
          if(uc instanceof JarURLConnection){
            String name=((JarURLConnection) uc).getJarFile().getName();
            return new File(name).getCanonicalFile();
          }
          else{
            final String FILE_URL_PREFIX="file:";
            final String JAR_URL_SEPARATOR="!/";
            String urlFile=url.getFile();
            // Handles jar-style URLs reached through other connection types, e.g.
            // "file:/app/lib.jar!/jp/..." yields "/app/lib.jar".
            int urlSeparatorIndex=urlFile.indexOf(JAR_URL_SEPARATOR);
            if(urlSeparatorIndex>0){
              urlFile=urlFile.substring(0,urlSeparatorIndex);
              if(urlFile.startsWith(FILE_URL_PREFIX)){
                urlFile=urlFile.substring(FILE_URL_PREFIX.length());
              }
              return new File(urlFile).getCanonicalFile();
            }
            else{
              // A class loaded from a plain directory has no separator, so no jar folder is
              // reported.
              return null;
            }
          }
        }
        finally{
          // If closing throws, the outer catch turns that into a null result too.
          uc.getInputStream().close();
        }
      }
      else{
        return null;
      }
    }
    catch(Throwable e){
      return null;
    }
  }
}
