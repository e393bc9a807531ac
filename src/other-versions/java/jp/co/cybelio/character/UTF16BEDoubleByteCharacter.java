package jp.co.cybelio.character;

//***********************************************************************
//*                                                                     *
//*     【クラス】Ｕｎｉｃｏｄｅ２バイト文字コード処理系定義            *
//*         （ビッグエンディアン）                                      *
//*                                                                     *
//***********************************************************************
public class UTF16BEDoubleByteCharacter extends UTF16DoubleByteCharacter {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";

}
