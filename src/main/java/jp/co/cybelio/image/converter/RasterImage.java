package jp.co.cybelio.image.converter;

/**
 * Reads a PNG and writes it out as a BMP; fValid and fErrorCode carry the outcome of the last
 * input and output.
 */
public class RasterImage{

 public static final String cvsid ="$Revision: 5.0 $";

 private byte[] fImage;
 private int fWidth, fHeight, fChannel;
 private PNG fPNG = new PNG();
 private BMP fBMP = new BMP();

 private boolean fValid = false;
 private int fErrorCode = 0;
 public static final int NORMAL = 0; //正常
 public static final int ERROR_SYS = -1; //システムエラー
 public static final int ERROR_PNG = -100; //PNGエラー
 public static final int ERROR_BMP = -200; //BMPエラー

 public RasterImage(){}

 /*======================================================================*/
 /* フォーマット変換                                                     */
 /*======================================================================*/
 /**
  * フォーマット変換をします(PNGをBMPに変換)
  *
  * @param inputFileName 入力ファイル名
  * @param outputFileName 出力ファイル名
  *
  * @return 変換結果 true:変換成功 false:変換失敗
  */
 public boolean convert( String inputFileName, String outputFileName ){

  // The BMP is written only when the PNG read succeeded, so a failed input never produces an
  // output file.
  boolean result = inputPNG( inputFileName );
  if( result ){
   result = outputBMP( outputFileName );
  }
  return result;
 }

 /*======================================================================*/
 /* PNG入力                                                              */
 /*======================================================================*/
 /**
  * PNGファイル入力
  *
  * @param fileName ファイル名
  *
  * @return 入力結果 true:入力成功 false:入力失敗
  */
 public boolean inputPNG( String fileName ){

  fValid = fPNG.input( fileName );
  if( fValid ){
   fWidth = fPNG.getImageWidth();
   fHeight = fPNG.getImageHeight();
   fChannel = fPNG.getChannel();
   fImage = fPNG.getImage();
  }
  else{
   // The error code is never reset to NORMAL, so after a failure it stays set even when a later
   // input succeeds.
   fErrorCode = ERROR_PNG;
  }

  return fValid;
 }

 /**
  * 変換結果(PNG)を返します
  *
  * @return 変換結果 true:有効 false:無効
  */
 public boolean isfValid(){
  return fValid;
 }

 /**
  * エラーコードを返します
  *
  * @return リターンコード
  */
 public int getErrorCode(){
  return fErrorCode;
 }


 /*======================================================================*/
 /* BMP出力                                                              */
 /*======================================================================*/
 /**
  * BMPファイル書き込み
  *
  * @param fileName ファイル名
  *
  * @return 出力結果 true:PNG入力が有効かつBMP書き込み成功 false:無効または書き込み失敗
  */
 public boolean outputBMP( String fileName ){

  // The return value is true only when PNG input was valid and the BMP write succeeded; a failed
  // write also sets getErrorCode().
  boolean result = fValid;
  if( fValid ){
   fBMP.setInfoHeader( fWidth, fHeight, fChannel, 0, 0 );
   // Row length in bytes rounds the bit count up to whole bytes, e.g. width 10 at 24 bits:
   // (240+7)/8 = 30.
   fBMP.setImage( fImage, (fChannel*fWidth+7)/8 );
   int ret = fBMP.write( fileName );

   if( ret != 0 ){
    fErrorCode = ERROR_BMP;
    result = false;
   }
  }

  return result;
 }

}
