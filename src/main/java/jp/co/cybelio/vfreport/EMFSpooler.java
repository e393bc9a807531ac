/*
 * Collects spooled byte data in a temporary file and later copies it in one pass to a VfrSpooler.
 * The spoolData and spoolDataDirect methods append bytes and advance the byte and record counters.
 * writeData overwrites bytes already spooled. flushBuffer streams the whole file to the
 * VfrSpooler, adds the counts to the totals, resets them, and starts a fresh temp file. Any
 * exception is caught and stored, after which every write is skipped and the next flush passes the
 * abort state and exception to the VfrSpooler.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * EMFのスプーラをあらわす.<br>
 *
 */
public class EMFSpooler implements EMFFixedVariables
{
	
	public static final String cvsid = "$Revision: 8.1 $";

	/**
	 * Null when temp file creation fails in the constructor; the fAborted guard then keeps every
	 * method from touching it.
	 */
	private RandomAccessFile fSpoolBuffer;/** スプールバッファ **/
	private int	fRecordCount;/** レコード数 **/
	private int	fByteCount;/** Byte数 **/

	private int fTotalByteCount;/** TotalのByte数 **/
	private int	fTotalFlushCount;/** データをflushした累計回数 **/
	
	/**
	 * Receives the data on each flushBuffer, and the abort state once an error has occurred.
	 */
	private VfrSpooler fVfrSpool;/** 出力先スプーラ **/
	
	private boolean fUseFlateEncodePerPage;/** ページごとFLATE Encode **/
	private int[] fPageOffset;/** ページごとのオフセット値 **/
	
	private Exception fException;/** 発生したException **/
	private boolean fAborted;/** スプーラが異常終了した場合はtrue **/
	
	private final static int MAX_PAGES = 0xffff;/** Max. Pages **/
	
	private File fTempFile;/** テンプファイル**/
	
	public EMFSpooler(VfrSpooler vfrSpool, boolean useFlateEncodePerPage)
	{
		fVfrSpool = vfrSpool;

		try {
			// A failure here sets fAborted, so the spooler is inert from the start rather than
			// throwing.
			fTempFile= File.createTempFile("aaa", "aaa");
			fSpoolBuffer = new RandomAccessFile(fTempFile, "rw");
		} catch (Exception e)
		{
			fException = e;
			fAborted = true;
		}
		
		fRecordCount = 0;
	    fByteCount = 0;
		fUseFlateEncodePerPage = useFlateEncodePerPage;
		
		if (fUseFlateEncodePerPage)
		{
			fPageOffset = new int[MAX_PAGES];
		}
	}
	
	/**
	 * Counts only spoolData calls since the last flush; the spoolDataDirect overloads add bytes
	 * but not records.
	 */
	public int getfRecordCount() {
		return fRecordCount;
	}

	public int getfByteCount() {
		return fByteCount;
	}
	
	public int getfTotalByteCount() {
		return fTotalByteCount;
	}

	public int getfTotalFlushCount() {
		return fTotalFlushCount;
	}
	
	/**
	 * 指定したデータを1レコードとしてスプールする.<br>
	 *
	 * @param 	data				データ
	 * @param 	len				サイズ
	 */
	public void spoolData(byte[] data, int len)
	{
		
		// Once aborted, the write is skipped, but the counters below still advance, so they count
		// bytes submitted rather than bytes stored.
		if (!fAborted)
		{
			try {
				fSpoolBuffer.write(data, 0, len);

			} catch (Exception e)
			{
				fException = e;
				fAborted = true;
			}

		}
		
		
		fByteCount+=len;
		fRecordCount++;
		
	}

	/**
	 * Appends like spoolData but leaves the record count alone, for data that continues the
	 * current record.
	 */
	public void spoolDataDirect(byte[] data, int len)
	{
		
		if (!fAborted)
		{
			try {
				fSpoolBuffer.write(data, 0, len);

			} catch (Exception e)
			{
				fException = e;
				fAborted = true;
			}

		}
		
		
		//バイトカウンタだけすすめる
		fByteCount+=len;
		
	}

	/**
	 * 指定したデータを直接スプールする.<br>
	 *
	 * @param 	data				データ
	 * @param 	offset				データの開始位置
	 * @param 	len				サイズ
	 */
	public void spoolDataDirect(byte[] data,int offset, int len)
	{
		
		if (!fAborted)
		{
			try {
				fSpoolBuffer.write(data, offset, len);

			} catch (Exception e)
			{
				fException = e;
				fAborted = true;
			}

		}
		
		
		//バイトカウンタだけすすめる
		fByteCount+=len;
		
	}

	/**
	 * 指定した1Byteのデータをスプールする.<br>
	 *
	 * @param 	data				データ
	 */
	public void spoolDataDirect(int data)
	{
		
		if (!fAborted)
		{
			try {
				fSpoolBuffer.write(data);

			} catch (Exception e)
			{
				fException = e;
				fAborted = true;
			}

		}
		
		//バイトカウンタだけすすめる
		fByteCount++;
		
	}

	/**
	 * Changes no counter, since it overwrites existing bytes instead of adding new ones.
	 */
	public void writeData(byte[] data, int len, int pos)
	{
		
		if (!fAborted)
		{
			try {
				// Overwrites len bytes at pos; writing past the current end extends the file.
				fSpoolBuffer.seek(pos);
				fSpoolBuffer.write(data, 0, len);
				// Returns the file pointer to the end so that later spoolData calls keep
				// appending.
				fSpoolBuffer.seek(fSpoolBuffer.length());

			} catch (Exception e)
			{
				fException = e;
				fAborted = true;
			}

		}
		
	}

	/**
	 * Buffer内容をスプーラへ送る.<br>
	 * @param useFlateEncode FlateEncodeを使うかどうか
	 */
	public void flushBuffer(boolean useFlateEncode)
	{

		if (!fAborted)
		{
			try {
				
				fSpoolBuffer.seek(0);
				int len = 0;
				// Copies in chunks of up to 65535 bytes until read returns -1 at end of file.
				byte[] data = new byte[65535];
				while((len= fSpoolBuffer.read(data)) != -1)
				{
					fVfrSpool.write(data, 0, len);
				}
				
				//トータルの出力バイト数、データを流した回数を増やす
				fTotalByteCount+=fByteCount;
				// The totals grow only after a full copy succeeds; on an exception they keep their
				// previous values.
				fTotalFlushCount++;

				// Replaces the used temp file with an empty one, so the next flush sends only the
				// data spooled after this one.
				fSpoolBuffer.close();
				fTempFile.delete();
				fTempFile = File.createTempFile("aaa", "aaa");
				fSpoolBuffer = new RandomAccessFile(fTempFile, "rw");

			} catch (Exception e)
			{
				fException = e;
				fAborted = true;
			}

		}
		
		//スプーラの状態をVfrSpoolに渡す
		if (fAborted)
		{
			// The abort state is forwarded on every flush after the first failure, including
			// failures from earlier writes.
			fVfrSpool.setAborted(fAborted);
			fVfrSpool.setException(fException);
		}
	    // The per-flush counters reset even when aborted, so they always describe the data since
	    // the last flush.
	    fRecordCount = 0;
	    fByteCount = 0;

	}

	public boolean getSpoolFlateMode()
	{
		return fUseFlateEncodePerPage;
	}
	
	/**
	 * スプーラを閉じる.<br>
	 *
	 * @param useFlateEncode FlateEncodeを使うかどうか
	 * @param pages ページ数
	 */
	public void closeSpooler(boolean useFlateEncode, int pages)
	{

		// Only closes and deletes the current temp file; data spooled since the last flushBuffer
		// is not sent.
		if (!fAborted)
		{
			try {

				fSpoolBuffer.close();
				fTempFile.delete();

			} catch (Exception e)
			{
				fException = e;
				fAborted = true;
			}

		}
		
	}
	
}
