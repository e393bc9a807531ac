package jp.co.cybelio.spooler;

/**
 * TCPやUDPの送信処理の途中で、外部からキャンセルを指示できる
 * ようにするための<I>interface</I>宣言です。<BR>
 */
public interface CheckCancel {
  // SourceSafeバージョン
  public final String cvsid = "$Revision: 8.0 $";
  /**
   *  外部からキャンセルが指示されたかを判定する。<BR>
   *
   *<BR><B>返値</B><BR>
   *<DL>
   *  <DT><I>boolean</I>
   *      <DD>true : 外部からの停止が指示された。<BR>
   *      false: 外部からの停止指示無し。<BR>
   *</DL>
   */
  public boolean isCancel();
}
