/*
 * Collects output bytes in a temporary file, and flushBuffer copies the whole file to a VfrSpooler
 * and then starts a fresh file. Any I/O failure is recorded and sets fAborted. After that, writes
 * are skipped but the byte and record counters still advance, and the next flushBuffer passes the
 * failure on to the VfrSpooler. fByteCount and fRecordCount count since the last flush, while the
 * total fields add up across flushes. closeSpooler closes and deletes the current temporary file.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.RandomAccessFile;

public class EMFSpooler
	implements EMFFixedVariables
{
	public static final String cvsid="$Revision: 5.3 $";

	private RandomAccessFile fSpoolBuffer;
	private int fRecordCount;
	private int fByteCount;
	private int fTotalByteCount;
	private int fTotalFlushCount;
	private VfrSpooler fVfrSpool;
	private boolean fUseFlateEncodePerPage;
	private int[] fPageOffset;
	private Exception fException;
	private boolean fAborted;
	private static final int MAX_PAGES=65535;
	private File fTempFile;


	public EMFSpooler(VfrSpooler Vfr,boolean useFlateEncodePerPage)
	{
		fVfrSpool = Vfr;
		try
		{
			// If creating the file fails, the spooler starts out aborted and every write is
			// skipped.
			fTempFile = File.createTempFile("aaa","aaa");
			fSpoolBuffer= new RandomAccessFile(fTempFile,"rw");
		}
		catch(Exception fe)
		{
			fException=fe;
			fAborted=true;
		}
		fRecordCount=0;
		fByteCount=0;
		fUseFlateEncodePerPage=useFlateEncodePerPage;
		// The per-page offset table is allocated only in this mode, with MAX_PAGES entries.
		if(fUseFlateEncodePerPage)
			fPageOffset=new int[MAX_PAGES];
	}

	public int getfRecordCount() { return fRecordCount; }
	public int getfByteCount() { return fByteCount; }
	public int getfTotalByteCount() { return fTotalByteCount; }
	public int getfTotalFlushCount(){ return fTotalFlushCount; }


	public void spoolData(byte[] buffer,int spoolSize)
	{
		if(!fAborted){
			try
			{
				fSpoolBuffer.write(buffer,0,spoolSize);
			}
			catch(Exception fe)
			{
				fException=fe;
				fAborted=true;
			}
		}
		// Counted even when aborted, so the counters give the bytes requested rather than the
		// bytes written.
		fByteCount+=spoolSize;
		fRecordCount++;
	}

	/**
	 * Same as spoolData but does not count a record.
	 */
	public void spoolDataDirect(byte[] buffer,int spoolSize)
	{
		if(!fAborted){
			try
			{
				fSpoolBuffer.write(buffer,0,spoolSize);
			}
			catch(Exception fe)
			{
				fException=fe;
				fAborted=true;
			}
		}
		fByteCount+=spoolSize;
	}
	public void spoolDataDirect(int c)
	{
		if(!fAborted){
			try
			{
				fSpoolBuffer.write(c);
			}
			catch(Exception fe)
			{
				fException=fe;
				fAborted=true;
			}
		}
		fByteCount++;
	}
	public void writeData(byte[] buffer,int spoolSize,int offset)
	{
		if(!fAborted){
			try
			{
				// Overwrites bytes at an absolute file offset and leaves the file pointer just
				// after them, so later spool calls continue from there rather than from the end.
				fSpoolBuffer.seek(offset);
				fSpoolBuffer.write(buffer,0,spoolSize);
			}
			catch(Exception fe)
			{
				fException=fe;
				fAborted=true;
			}
		}
	}

	public void flushBuffer(boolean flush)
	{
		if(!fAborted)
			try{
				// Rewinds so the file is copied from its start, in chunks of up to 65535 bytes.
				fSpoolBuffer.seek(0);
				byte[] buf=new byte[65535];
				int rc=0;

				while((rc=fSpoolBuffer.read(buf))!=-1){
					fVfrSpool.write(buf,0,rc);
				}

        // The batch is added to the totals only when the copy succeeded.
        fTotalByteCount += fByteCount;
        fTotalFlushCount ++;
				//バッファをクローズ
				fSpoolBuffer.close();
				//フラッシュ他終わったので新たにテンポラリファイル生成
				fTempFile.delete();
				// A new temporary file replaces the deleted one so spooling can go on after the
				// flush.
				fTempFile = File.createTempFile("aaa","aaa");
				fSpoolBuffer= new RandomAccessFile(fTempFile,"rw");
			}catch(Exception fe)
			{
				fException=fe;
				fAborted=true;
			}
		// Reported on every flush once aborted, including failures from earlier writes.
		if(fAborted)
		{
			fVfrSpool.setAborted(fAborted);
			fVfrSpool.setException(fException);
		}

		// Reset even after a failure, so the counts always start over at each flush.
		fRecordCount=0;
		fByteCount=0;
	}

	public boolean getSpoolFlateMode()
	{
		return fUseFlateEncodePerPage;
	}
	/**
	 * Does nothing once aborted; otherwise closes and deletes the current temporary file.
	 */
	public void closeSpooler(boolean needClose, int pageCount)
	{
		if(!fAborted)
			try
			{
				//バッファをクローズ
				fSpoolBuffer.close();
				fTempFile.delete();
			}
			catch(Exception fe)
			{
				fException=fe;
				fAborted=true;
			}
	}
}
