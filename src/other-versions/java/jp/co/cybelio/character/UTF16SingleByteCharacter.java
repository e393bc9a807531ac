package jp.co.cybelio.character;

//***********************************************************************
//*                                                                     *
//*        【クラス】Ｕｎｉｃｏｄｅ１バイト文字コード処理系定義        *
//*                                                                     *
//***********************************************************************
public class UTF16SingleByteCharacter extends SingleByteCharacter {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";

}
