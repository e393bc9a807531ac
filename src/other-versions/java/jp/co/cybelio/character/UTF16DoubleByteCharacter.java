package jp.co.cybelio.character;

//***********************************************************************
//*                                                                     *
//*        【クラス】Ｕｎｉｃｏｄｅ２バイト文字コード処理系定義        *
//*                                                                     *
//***********************************************************************
public class UTF16DoubleByteCharacter extends MultiByteCharacter {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";

}
