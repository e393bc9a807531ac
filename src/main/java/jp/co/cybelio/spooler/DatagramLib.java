/*
 * Sends a UDP datagram to a host and port, then waits for and reads one reply from that same
 * address, checking for cancellation between one-second waits. sendToPeer must run first: it
 * resolves and stores address and opens datagramChannel, which recvFromPeer then connects and
 * reads through canRead. close releases the channel but keeps the stored address. Cancellation
 * comes from the caller's CheckCancel, or from this object's own isCancel, which always returns
 * false. The mot argument counts one-second steps, so it roughly bounds each wait or retry phase
 * in seconds.
 */
package jp.co.cybelio.spooler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

import jp.co.cybelio.util.Log.DebugLog;

/**
 * <I>UDP通信機能ライブラリ</I>です。<BR>
 */
public class DatagramLib implements CheckCancel {
  // SourceSafeバージョン
  public final static String cvsid = "$Revision: 8.1 $";
  //------------------------------------------------------
  /** キャンセル判定 */
  private CheckCancel checkCancel;
  /** ログ出力用のヘッダ情報 */
  private String      headerInfo;
  /** UDPリソース */
  private DatagramChannel    datagramChannel;
  /** UDPセレクタ */
  private java.nio.channels.Selector selector;
  /** sendToPeerで保持するアドレス */
  private InetSocketAddress  address;


  /**
   * UDP通信ライブラリ初期化 <B>constructor</B>。<BR>
   *
   *<BR><B>引数</B><BR>
   *<DL>
   *  <DT><I>headerInfo</I>
   *      <DD>ログ出力用のヘッダ情報。<BR>
   *  <DT><I>checkCancel</I>
   *      <DD>キャンセル判定。nullの場合は自身を使う。<BR>
   *</DL>
   */
  public DatagramLib(String headerInfo, CheckCancel checkCancel) {
    this.headerInfo = headerInfo;
    // A null checkCancel makes the object its own canceller, so the field is never null and the
    // loops can call isCancel without a null test.
    if (checkCancel == null) {
      this.checkCancel = this;
    } else {
      this.checkCancel = checkCancel;
    }
    datagramChannel = null;
    address = null;
  }
  
  /**
   * キャンセル判定が指定されなかった場合の既定実装。<BR>
   * <BR>
   *<BR><B>返値</B><BR>
   *<DL>
   *  <DT><I>boolean</I>
   *      <DD>常にfalse。<BR>
   *</DL>
   */
  public boolean isCancel() {
    // With this default, a send or wait ends only when mot runs out or an I/O error occurs.
    return false;
  }
  
  /**
   * UDPチャネルを閉じる。<BR>
   *
   *<BR><B>引数</B><BR>
   *<DL>
   *  無し
   *</DL>
   */
  protected void close() {
    DebugLog            debugLog = DebugLog.getInstance();
    //------------------------------------------------------
    if (datagramChannel==null) return;
    try {
      datagramChannel.close();
    } catch (IOException ignore) {
      // A failed close is only logged; the reference is still cleared below.
      debugLog.println(ignore, 7, Constants.DEBUG_LOG_MASK_UDP);
    }
    // With the field cleared, a repeat call returns at the null check.
    datagramChannel = null;
    // ここではaddressは消さない
  }

  
  /**
   * データグラムが読み込み可能になるのを待つ。<BR>
   *<BR><B>引数</B><BR>
   *<DL>
   *  <DT><I>mot</I>
   *      <DD>1秒のselectを繰り返す回数。<BR>
   *</DL>
   *
   *<BR><B>返値</B><BR>
   *<DL>
   *  <DT><I>boolean</I>
   *      <DD>読み込み可能になった場合true。<BR>
   *</DL>
   *
   *<BR><B>例外</B><BR>
   *<DL>
   *  <DT><I>InterruptedException</I>
   *      <DD>キャンセルが指示された。<BR>
   *  <DT><I>IOException</I>
   *      <DD>タイムアウト、またはチャネルに問題アリ。<BR>
   *</DL>
   */
  protected boolean canRead(int mot)
      throws IOException, InterruptedException {
    String              method = "DatagramLib[" + headerInfo + "] : canRead : ";
    DebugLog            debugLog = DebugLog.getInstance();
    //------------------------------------------------------
    try {
      // A fresh selector is opened on each call; register needs the non-blocking mode that
      // sendToPeer set on the channel.
      selector = Selector.open();
      datagramChannel.register(selector, SelectionKey.OP_READ);
      // Each pass checks for cancel and then waits up to 1000 ms, so mot=5 allows about five
      // seconds; mot of 0 or less times out at once.
      for (int i=0; i<mot; i++) {
        if (checkCancel.isCancel()) {
          debugLog.println(method + "detect cancel!", 7,
                           Constants.DEBUG_LOG_MASK_DEBUG);
          throw new InterruptedException();
        }
        // A result of 0 means the second passed with no datagram, and the loop moves to the next
        // pass.
        if (selector.select(1000) != 0) {
          Iterator it = selector.selectedKeys().iterator();
          while (it.hasNext()) {
            SelectionKey selectionKey = (SelectionKey)it.next();
            // Removing the key from the selected set keeps it from being reported again by this
            // selector.
            it.remove();
            if (selectionKey.isReadable()) {
              selector.close();
              return true;
            }
          }
        }
      }

      // Running out of passes raises SocketTimeoutException, a subclass of IOException, so it fits
      // the throws clause.
      selector.close();
      throw new SocketTimeoutException(method + "select timed out!");
    } catch (CancelledKeyException cke) {
      debugLog.println(method + cke, 7,
                       Constants.DEBUG_LOG_MASK_DEBUG);
      // CancelledKeyException is unchecked; it is rethrown as IOException so callers handle a
      // single checked type.
      throw new IOException(method + "CancelledKeyException");
    }
  }
  

  /**
   * データグラムの内容を読み込んで返す。<BR>
   *<BR><B>引数</B><BR>
   *<DL>
   *  <DT><I>mot</I>
   *      <DD>1秒のselectを繰り返す回数。<BR>
   *</DL>
   *
   *<BR><B>返値</B><BR>
   *<DL>
   *  <I>ByteBuffer</I>
   *      <DD>受信データ。<BR>
   *</DL>
   *
   *<BR><B>例外</B><BR>
   *<DL>
   *  <DT><I>InterruptedException</I>
   *      <DD>キャンセルが指示された。<BR>
   *  <DT><I>IOException</I>
   *      <DD>データグラムに問題アリ。<BR>
   *</DL>
   */
  protected ByteBuffer recvFromPeer(int mot)
      throws IOException, InterruptedException {
    String              method = "DatagramLib[" + headerInfo + "] : recvFromPeer : ";
    DebugLog            debugLog = DebugLog.getInstance();
    //------------------------------------------------------
    final int C_BUFF_SIZE = 2048;
    // Holds one datagram of up to 2048 bytes; a longer datagram is cut to the buffer's capacity by
    // read.
    ByteBuffer buff = ByteBuffer.allocate(C_BUFF_SIZE);
    buff.clear();
    // DatagramChannel.read requires a connected channel; connecting to the address stored by
    // sendToPeer also drops datagrams from other sources.
    datagramChannel.connect(address);
    // canRead either returns true or throws, so reaching read means a datagram is ready.
    canRead(mot);
    int n = datagramChannel.read(buff);
    if (n < 0) {
      throw new IOException(method + "read error!");
    } else {
      debugLog.println(method + "  [" + n + "](bytes) read", 7,
                       Constants.DEBUG_LOG_MASK_UDP);
    }
    // read leaves position at n, so callers use absolute gets or rewind; e.g. a 120-byte reply
    // gives limit 120.
    buff.limit(n);
    return buff;
  }
  
  
  /**
   * UDPパケットを送信。<BR>
   *<BR><B>引数</B><BR>
   *<DL>
   *  <DT><I>sipAddr</I>
   *      <DD>IPアドレス。<BR>
   *  <DT><I>port</I>
   *      <DD>通信ポート。<BR>
   *  <DT><I>buff</I>
   *      <DD>送信データ。<BR>
   *  <DT><I>mot</I>
   *      <DD>送信を試みる回数（1秒間隔）。<BR>
   *</DL>
   *
   *<BR><B>例外</B><BR>
   *<DL>
   *  <DT><I>InterruptedException</I>
   *      <DD>キャンセルが指示された。<BR>
   *  <DT><I>IOException</I>
   *      <DD>データグラムに問題アリ。<BR>
   *</DL>
   */
  protected void sendToPeer(String sipAddr, int port, ByteBuffer buff, int mot)
      throws IOException, InterruptedException, UnknownHostException {
    String              method = "DatagramLib[" + headerInfo + "] : sendToPeer : ";
    DebugLog            debugLog = DebugLog.getInstance();
    //------------------------------------------------------
    address = new InetSocketAddress(sipAddr, port);
    if (address.isUnresolved()) {
      throw new java.net.UnknownHostException(method + 
          " [" + sipAddr + "] Unknown!");
    }

    debugLog.println(method + "data size=[" + buff.limit() + "](bytes)", 7,
                     Constants.DEBUG_LOG_MASK_UDP);
    // Sends from index 0 up to limit, whatever position the caller left; the expected size is that
    // limit.
    buff.position(0);
    int iSendDataSize = buff.limit();

    int i = 0;
    for (i = 0; i < mot; i++) {
      debugLog.println(method + "buff   =[" + buff + "]", 7,
                       Constants.DEBUG_LOG_MASK_UDP);
      debugLog.println(method + "address=[" + address + "]", 7,
                       Constants.DEBUG_LOG_MASK_UDP);
      // A new non-blocking channel is opened on each attempt; the field keeps the latest one for
      // recvFromPeer and close.
      datagramChannel = DatagramChannel.open();
      datagramChannel.configureBlocking(false);
      // sendするときは明示的に相手を指定してsendを用いる。
      int n = datagramChannel.send(buff, address);
      debugLog.println(method + "sent!", 7,
                       Constants.DEBUG_LOG_MASK_UDP);
      if (n == iSendDataSize) break; // 正常終了
      // Cancellation is checked only after an attempt that did not send.
      if (checkCancel.isCancel()) {
        debugLog.println(method + "detect cancel!", 7,
                         Constants.DEBUG_LOG_MASK_DEBUG);
        throw new InterruptedException();
      }
      try {
        // An interrupt during the one-second pause is swallowed and the retries go on; only
        // checkCancel stops them early.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
      }
    }
    // i equals mot only when the loop ended without break; e.g. mot=3 with three unsent attempts,
    // or mot=0 with none, throws the timeout.
    if (i == mot) {
      throw new IOException(method + "Send timeout!");
    }
  } 
}
