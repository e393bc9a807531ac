package jp.co.cybelio.character;

//***********************************************************************
//*                                                                     *
//*     【クラス】Ｕｎｉｃｏｄｅ１バイト文字コード処理系定義            *
//*         （ビッグエンディアン）                                      *
//*                                                                     *
//***********************************************************************
public class UTF16BESingleByteCharacter extends UTF16SingleByteCharacter {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";

}
