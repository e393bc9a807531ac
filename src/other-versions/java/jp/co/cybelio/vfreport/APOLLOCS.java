/*
 * A print driver that lays text out on a character grid and writes it as plain fixed-width lines
 * to a spool file. initPrinter reads the line ending, the row length and single-byte page and line
 * header codes from the properties. drawText snaps each text position to a cell whose size depends
 * on the first point size accepted. It then encodes the string into a space-filled row buffer of
 * up to 99 rows. pageOutEnd opens the spool file through startJob if needed, writes rows 0 through
 * usedMaxLine with their header bytes, and then clears the buffer and the point size. Line, box,
 * image and other text kinds draw nothing.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jp.co.cybelio.io.TemporaryFile;

public class APOLLOCS extends VfrPrintDriver {
  private DriverProperties Props;         //  プリンタプロパティー
  private VfrSpooler       Spooler;       //  スプーラー
  private int             Resolution;     //  プリンター解像度

  private boolean fileActive = false;
  private BufferedOutputStream apollodos;

  private int LetterSize = 0;

  private int LSX_dot = 0;
  private int LSY_dot = 0;

  /**
   * One byte array per text row, created on first write; drawText drops rows at index 99 or
   * beyond.
   */
  private byte[][] page = new byte[99][];
  /**
   * Bytes per row; initPrinter overwrites this with the datalength property.
   */
  private int textLength = 300;
  /**
   * Highest row index written on this page; pageWrite outputs rows 0 through this index, so row 0
   * is written even when no text was drawn.
   */
  private int usedMaxLine = 0;

  /**
   * getPointChar compares each entry, multiplied by 10, with the text's point value.
   */
  private final double[] PointList = { 7.2, 9.0 };

  private String Encoding = "MS932";


  //  CVSバージョン
  public static final String cvsid = "$Revision: 5.0 $";

  private byte[] Eoln;                         //  改行コード
  private byte[] pageHeader;
  private byte[] lineHeader;

//**************************************************************************
public void initPrinter(VfrSpooler spooler,DriverProperties printerProps)
{
  Props = printerProps;
  //  プロパティーから情報の取得
  Resolution = printerProps.getResolution();
  Spooler = spooler;

  //--  改行コード設定
  Eoln = new byte[0];
  pageHeader = new byte[]{(byte)'1'};
  lineHeader = new byte[]{(byte)' '};
  // Any value other than CRLF, CR or LF leaves Eoln empty, so rows are written with no terminator.
  String eolnStr = Props.getProperty("EndLine","CRLF");
  if ( eolnStr.equals("CRLF") ) {
    Eoln = new byte[2];
    Eoln[0] = 0x0d;
    Eoln[1] = 0x0a;
  } else if ( eolnStr.equals("CR") ) {
    Eoln = new byte[1];
    Eoln[0] = 0x0d;
  } else if ( eolnStr.equals("LF") ) {
    Eoln = new byte[1];
    Eoln[0] = 0x0a;
  }
  textLength = Props.getProperty("datalength",300);

  //--  頁先頭コード設定
  String pageWord = Props.getProperty("PageHeader","49");
  if ( pageWord.toLowerCase().equals("blank") == true ) {
    pageHeader = new byte[0];
  } else {
    try {
      // new Byte accepts only decimal strings in -128..127; any other string falls back to the
      // byte '1' here (and ' ' for the line header).
      int code = (new Byte(pageWord)).intValue();
      pageHeader = new byte[1];
      pageHeader[0] = (byte)code;
    } catch (Exception ee) {
      pageHeader = new byte[]{(byte)'1'};
    }
  }

  //--  行先頭コード設定
  String lineWord = Props.getProperty("LineHeader","32");
  if ( lineWord.toLowerCase().equals("blank") == true ) {
    lineHeader = new byte[0];
  } else {
    try {
      int code = (new Byte(lineWord)).intValue();
      lineHeader = new byte[1];
      lineHeader[0] = (byte)code;
    } catch (Exception ee) {
      lineHeader = new byte[]{(byte)' '};
    }
  }
}

//**************************************************************************

public void startJob()
{
  // The fileActive guard lets pageWrite call this on every page without reopening the file.
  if ( fileActive==false ) {  //  スプールファイルを開く
    File file = Spooler.getSpoolFile();

    try {
      // A temporary file is created only when the spooler has none and a temp directory exists; if
      // file is still null, opening the stream throws, the exception is swallowed, and fileActive
      // stays false.
      if ( file==null && TemporaryFile.getTempDir()!=null ) {
        file = TemporaryFile.createTempFile("apollo",".txt",file);
        Spooler.setSpoolFile(file);
      }
      DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
      apollodos = new BufferedOutputStream(dos,1024);
      fileActive = true;
    } catch(Exception e) {
    }
  }

}

public void endJob()
{
}

public void resetPrinter()
{
}

public void quitPrinter()
{
  //  スプールファイルを閉じる
  if ( fileActive==true ) {
    try {
      // If flush or close throws, fileActive stays true.
      apollodos.flush();
      apollodos.close();
      fileActive = false;
    } catch (Exception e) {
    }
  }
}

protected boolean canRegister( TextDataAccess acc )
{
  return false;
}

protected boolean canRegister( LineDataAccess acc )
{
  return false;
}

protected boolean canRegister( BoxDataAccess acc )
{
  return false;
}

protected void drawText( TextDataAccess acc )
{
  String str;
  int intX;
  int intY;
  long longX;
  long longY;

  // Text whose point size differs from the first accepted size on this page is skipped.
  if ( getPointChar( acc.getPoint() )==true ) {

    intX = acc.getPosX();
    intY = acc.getPosY();
    // Rounds to the nearest cell: with LSX_dot 20, x=29 gives (29+10)/20 = 1 and x=31 gives 2.
    longX = (intX + LSX_dot / 2 ) / LSX_dot;
    longY = (intY + LSY_dot / 2 ) / LSY_dot;
    if ( longY > usedMaxLine && longY < page.length ) usedMaxLine = (int)longY;
    if ( (int)(longY+1) <= page.length ) {
      if ( page[(int)longY] == null ) {
        page[(int)longY] = new byte[textLength];
        for ( int i=0; i<textLength; i++ ) {
          page[(int)longY][i] = (byte)' ';
        }
      }
      //8bitデータに変換して書き込む
      try {
        str  = acc.getStringObject();
        // The encoded bytes overwrite the row starting at column longX and are cut off at
        // textLength.
        byte[] bb = str.getBytes(getEncoding());
        int lp = 0;
        for ( int i=(int)longX; i<(int)longX+bb.length && i<textLength && (int)longY<page.length; i++ ) {
          page[(int)longY][i] = bb[lp++];
        }
      } catch (Exception e) {
        super.debugPrint("!! Error Encoding : " + e + "(" + acc.getStringObject() + ")");
      }
    }
  }

}

protected void drawFormText(TextDataAccess acc) {
}

protected void drawVariablePitchText(TextDataAccess acc) {
}

protected void drawLine(LineDataAccess acc) {
}

protected void drawBox( BoxDataAccess acc )
{
}

protected void drawMonochromeImage(int x,int y, int width, int height, int scaleX, int scaleY, byte[] img)
{
}

protected void formSetup() {
}

/**
 * pageOutEnd writes the page and then clears the buffer for the next page.
 */
protected void pageOut() {
  pageOutStart();

  drawFields();

  pageOutEnd();
}

public void pageOutEnd()
{
  pageWrite();
}

private void pageWrite() {
  startJob();
  if ( fileActive==true ) {
    try {
      for ( int i=0; i<=usedMaxLine; i++ ) {
        if ( i==0 ) {
          apollodos.write(pageHeader);
        } else {
          apollodos.write(lineHeader);
        }
        // A row that was never written is output as textLength spaces.
        if ( page[i]==null) {
          for ( int n=0; n<textLength; n++ ) {
            apollodos.write(' ');
          }
        } else {
          apollodos.write( page[i] );
        }
        apollodos.write(Eoln);
      }
    } catch (Exception e) {
    }
  }

  // Clearing LetterSize lets getPointChar pick a fresh point size and cell size for the next page.
  LetterSize = 0;       //  ポイントチェック用
  usedMaxLine = 0;    //  改ページ時の最終行
  page = new byte[99][];

  return;
}


protected void drawTextsEnd() {
}

public String getVersion()
{
  return cvsid;
}

public String getName()
{
  return "APOLLOCS";
}

public int getResolution()
{
  return Resolution;
}



/**
 * The first matching size fixes LetterSize and the cell size in dots: 72 gives 20 by 40, and 90
 * gives 25 by 50. After that, only that same size returns true until pageWrite resets it.
 */
boolean getPointChar(int pt) {
  if ( LetterSize==0 ) {                //  初回
    for ( int i=0; i<PointList.length; i++ ) {
      if ( PointList[i]*10 == pt ) {
        LetterSize = pt;
        if (LetterSize==72) {
          LSX_dot = 20;
          LSY_dot = 40;
        } else {
          LSX_dot = 25;
          LSY_dot = 50;
        }

        return true;
      }
    }
  } else {                              //  2回目以後
    if ( LetterSize == pt ) {
      return true;
    }
  }
  return false;
}

}
