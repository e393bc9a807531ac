/*
 * Carries CCITT fax compression settings as plain fields, each set one by one and read back
 * through a same-named accessor; nothing here checks or combines them. Fields start at Java
 * defaults, so group is 0, equal to GROUP_3_1D, until setGroup is called, and checkFile stays null
 * until a check file is accepted.
 */
package jp.co.cybelio.image;

import java.io.File;

public class CCITTFaxCompressionSpec {
	public static final String	cvsid	= "$Revision: 5.0 $";

	/**
	 * Values meant for setGroup and stored in k. setGroup accepts any int without checking it
	 * against these.
	 */
	public static final int		GROUP_4	= -1;
	public static final int		GROUP_3_1D	= 0;
	public static final int		GROUP_3_2D	= 1;

	private int					cols;
	private int					rows;
	private int					k;
	private boolean				byteAlign;
	private boolean				doRTC;
	private boolean				doEOL;
	private boolean				blackIs1;
	private int					damagedRowsBeforeError;
	private boolean				uncompressedMode;
	private boolean				exitUncAtRowEnd;
	private int					reportRow;
	private File                checkFile;

	public void setCols( int cols ) {
		this.cols = cols;
	}

	public void setRows( int rows ) {
		this.rows = rows;
	}

	public void setGroup( int k ) {
		this.k = k;
	}

	public void setByteAlign( boolean byteAlign ) {
		this.byteAlign = byteAlign;
	}

	public void setInsertRTC( boolean doRTC ) {
		this.doRTC = doRTC;
	}

	public void setInsertEOL( boolean doEOL ) {
		this.doEOL = doEOL;
	}

	public void setBlackIs1( boolean blackIs1 ) {
		this.blackIs1 = blackIs1;
	}

	public void setUncompressedMode( boolean uncompressedMode ) {
		this.uncompressedMode = uncompressedMode;
	}

	public void setDamagedRowsBeforeError( int damagedRowsBeforeError ) {
		this.damagedRowsBeforeError = damagedRowsBeforeError;
	}

	public void setExitUncAtRowEnd( boolean exitUncAtRowEnd ) {
		this.exitUncAtRowEnd = exitUncAtRowEnd;
	}

	public void setReportRow( int reportRow ) {
		this.reportRow = reportRow;
	}

	/**
	 * Stores the file only when it exists and is readable, and returns whether it did. On false
	 * the previous value stays, and a null argument throws NullPointerException.
	 */
	public boolean setCheckFile( File file ) {
		if (file.exists() && file.canRead()) {
			this.checkFile = file;
			return true;
		}
		return false;
	}

	public int cols() {
		return cols;
	}

	public int rows() {
		return rows;
	}

	public int group() {
		return k;
	}

	public boolean byteAlign() {
		return byteAlign;
	}

	public boolean insertRTC() {
		return doRTC;
	}

	public boolean insertEOL() {
		return doEOL;
	}

	public boolean blackIs1() {
		return blackIs1;
	}

	public boolean uncompressedMode() {
		return uncompressedMode;
	}

	public int damagedRowsBeforeError() {
		return damagedRowsBeforeError;
	}

	public boolean exitUncAtRowEnd() {
		return exitUncAtRowEnd;
	}

	public int reportRow() {
		return reportRow;
	}

    public File checkFile(){
        return checkFile;
    }
}
