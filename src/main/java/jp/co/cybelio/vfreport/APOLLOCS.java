/*
 * A print driver that renders only text, placing each string into a fixed-width character grid and
 * writing that grid as a plain line-oriented file. initPrinter reads the line ending, row width
 * and header bytes from the properties. pageOut draws the fields, and drawText fills page rows;
 * pageWrite then opens the spool file if needed, writes rows up to the highest one used and resets
 * the grid. The first text on a page fixes the character size, and text of another size is dropped
 * until the page is written. quitPrinter flushes and closes the file.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jp.co.cybelio.io.TemporaryFile;

public class APOLLOCS extends VfrPrintDriver
{
	public static final String cvsid = "$Revision: 8.0 $";
	/**
	 * True only while apollodos is open; startJob sets it and quitPrinter clears it.
	 */
	private boolean fileActive = false;
	/**
	 * Size, in tenths of a point, that is locked for the current page; 0 means no text has been
	 * accepted yet. LSX_dot and LSY_dot hold the matching cell width and height in dots.
	 */
	private int LetterSize = 0;
	private int LSX_dot = 0;
	private int LSY_dot = 0;
	private BufferedOutputStream apollodos;



	/**
	 * One byte row per output line, created when the first text reaches that line; text beyond row
	 * index 98 is dropped.
	 */
	private byte[][] page = new byte[99][];
	/**
	 * Accepted sizes in points; getPointChar compares them, multiplied by ten, against text sizes,
	 * so 72 and 90 match.
	 */
	private final double[] PointList = {  7.2, 9.0};
	private DriverProperties Props;
	private int Resolution;
	private VfrSpooler Spooler;
	private int usedMaxLine = 0;
	/**
	 * Row width in bytes; any bytes past this column are cut off.
	 */
	private int textLength = 300; // 既定の長さ
	private String Encoding = "MS932"; // Default
	private byte[] Eoln;
	private byte[] pageHeader,lineHeader;

	protected boolean canRegister(BoxDataAccess boxData)
	{
		return false;
	}

	protected boolean canRegister(LineDataAccess lineData)
	{
		return false;
	}

	protected boolean canRegister(TextDataAccess textData)
	{
		return false;
	}

	protected void drawBox(BoxDataAccess box)
	{

	}

	protected void drawFormText(TextDataAccess text)
	{

	}

	protected void drawTextsEnd()
	{

	}

	protected void drawLine(LineDataAccess line)
	{

	}

	protected void drawMonochromeImage(int dstX, int dstY, int dstWidth, int dstHeight, int srcWidth, int srcHeight, byte[] image)
	{

	}

	protected void drawText(TextDataAccess text)
	{
		try
		{
			if(getPointChar(text.getPoint()))
			{
				// CellSizeはポイントからDotへ変換すること
				double X = text.getPosX(); // 絶対座標
				double Y = text.getPosY(); // 絶対座座標
				// Rounds to the nearest cell by adding half a cell before truncating: with 20-dot
				// cells, X = 50 gives (50 + 10) / 20 = column 3.
				double posX = (long)((X + (LSX_dot / 2  ))  / LSX_dot); // X座標　列番号
				double posY = (long)((Y + (LSY_dot / 2)) / LSY_dot); // Y座標　行番号(LiN)
				// Tracks the lowest line used, so that pageWrite knows how many rows to emit.
				if (posY > usedMaxLine && posY < page.length)
					usedMaxLine = (int) posY;

				if ((int) posY + 1 <= page.length)
				{
					if (page[(int) posY] == null)
					{
					// データバッファがnullなら長さ分のバッファ作成
						page[(int) posY] = new byte[textLength];
						// New rows are filled with spaces, so unwritten columns print as blanks.
						for (int xc = 0; xc < textLength; xc++)
							page[(int) posY][xc] = ' ';
					}
					try
					{
						// Bytes are copied from the column onward and cut off at textLength; later
						// text overwrites earlier bytes in the same cells.
						byte [] sdata = text.getStringObject().getBytes(getEncoding());
						for (int i = (int) posX, ni = 0; i < (int) posX + sdata.length && i < textLength && (int) posY < page.length; i++, ni++)
						{
							page[(int) posY][i] = sdata[ni];
						}
					}
					catch (Exception e)
					{
						super.debugPrint("!! Error Encoding : " + e + "(" + text.getStringObject() + ")");
					}
				}
			}
		}
		finally
		{
	  	}
	}

	protected void drawVariablePitchText(TextDataAccess text)
	{

	}

	public void endDocument()
	{

	}

	public void endJob()
	{

	}

	protected void formSetup()
	{
	}

	public String getName()
	{
		return "APOLLOCS";
	}

// 文字サイズを取得する（ただし、複数のサイズの文字列の混在は認めない）
	boolean getPointChar(int size)
	{
		// The first matching size on a page fixes the grid: 72 uses 20x40-dot cells and 90 uses
		// 25x50-dot cells.
		if (LetterSize == 0)
		{
			for (int i = 0; i < PointList.length; i++)
			{
				if (PointList[i] * 10 == size)
				{
					LetterSize = size;
					if (LetterSize == 72)
					{
						LSX_dot = 20;
						LSY_dot = 40;
					}
					else
					{
						LSX_dot = 25;
						LSY_dot = 50;
					}
					return true;
				}
			}
		}
		else
		{
			if (LetterSize == size) return true;
		}
		return false;
	}


	public int getResolution()
	{
		return Resolution;
	}

	public String getVersion()
	{
		return cvsid;
	}

	public void initPrinter(VfrSpooler spooler, DriverProperties props)
	{
		Props = props;
		Resolution = props.getResolution();
		Spooler = spooler;
		Eoln = new byte[0];
		pageHeader =  new byte[]{'1'};
		lineHeader =  new byte[]{' '};

		// Any value other than CRLF, CR or LF leaves the line ending empty.
		String endLine = Props.getProperty ("EndLine","CRLF");
		if (endLine.equals("CRLF"))
		{
			Eoln = new byte [] {0x0d, 0x0a};
		}
		else
		{
			if (endLine.equals("CR"))
			{
				Eoln = new byte [] {0x0d};
			}
			else
			{
				if (endLine.equals("LF"))
				{
					Eoln = new byte [] {0x0a};
				}
			}
		}
		textLength = Props.getProperty ("datalength",300);
// ページヘッダの設定("blank" or 数字)
		String header = Props.getProperty ("PageHeader","49");
		// "blank" in any letter case omits the header; otherwise the value is parsed as one byte
		// (the default 49 is the character '1'), and non-numbers or values outside -128..127 fall
		// back to '1'.
		if (header.toLowerCase().equals("blank"))
			pageHeader = new byte[0];
		else
		{
			try
			{
				pageHeader = new byte[] {Byte.parseByte(header)};
			}
			catch (Exception e)
			{
				pageHeader =  new byte[]{'1'};
			}
		}

// 行ヘッダの設定("blank" or 数字)
		header = Props.getProperty ("LineHeader","32");
		// Same rules as the page header, with 32 (a space) as the default and the fallback.
		if (header.toLowerCase().equals("blank"))
			lineHeader = new byte[0];
		else
		{
			try
			{
				lineHeader = new byte[] {Byte.parseByte(header)};
			}
			catch (Exception e)
			{
				lineHeader =  new byte[]{' '};
			}
		}
	}


	private void pageWrite()
	{
		// Opens the spool file on demand; if that fails, fileActive stays false, nothing is
		// written, and the page is still discarded.
		startJob();
		if (fileActive)
		{
			try
			{
				// Row 0 is written even on a page without text; it gets the page header, and every
				// later row gets the line header.
				for (int num = 0; num <= usedMaxLine; num++)
				{
					if(num == 0)
						apollodos.write(pageHeader);
					else
						apollodos.write(lineHeader);

					 if(page[num] == null)
					 {
						// Rows that never received text are written as textLength spaces.
						for (int xc = 0; xc < textLength; xc++)
							apollodos.write(' ');
					 }
					 else
					 {
						apollodos.write(page[num]);
					 }

					apollodos.write(Eoln);
				}
			}
			catch (Exception e)
			{
			}
		}
		// Clears the size lock and the grid, so the next page may use a different character size.
		LetterSize = 0;
		usedMaxLine = 0;
		page = new byte[99][];
	}

	protected void pageOut()
	{
		pageOutStart();
		drawFields();
		pageOutEnd();
	}

	public void pageOutEnd()
	{
		pageWrite();
	}

	public void quitPrinter()
	{
		if (fileActive)
		{
			try
			{
				apollodos.flush();
				apollodos.close();
				fileActive = false;
			}
			catch (Exception e)
			{
			}
		}

	}

	public void resetPrinter()
	{

	}

	public void startJob() {
		if (!fileActive) {
			File spool = Spooler.getSpoolFile();
			try {
				// When the spooler has no file, a temporary file is created and registered back
				// with the spooler.
				if (spool == null && TemporaryFile.getTempDir() != null) {
					spool = TemporaryFile.createTempFile("apollo",".txt",spool);
					Spooler.setSpoolFile(spool);
				}
				// Failures are swallowed, leaving fileActive false, so the next pageWrite tries to
				// open the file again.
				apollodos = new BufferedOutputStream(new DataOutputStream(new FileOutputStream(spool)), 1024);
				fileActive = true;
			}
			catch (Exception e)
			{
			// 一応すっとばす
			}
		}
	}
}
