/*
 * Gathers compressed image data from one or more chunks and inflates it with
 * java.util.zip.Inflater. addData appends each new chunk to the stored source bytes. getData
 * inflates the whole concatenation on every call and returns an empty array when no data has been
 * added. input copies a single block and inflates it at once. fEntry records that data is held; it
 * is cleared when inflation throws DataFormatException.
 */
package jp.co.cybelio.image.converter;

import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * IDAT
 */
class IDAT
{
	// フィールド
	private byte[] fSrcData; // 整形なしのデータ
	private byte[] fDstData; // 整形済みのデータ
	/**
	 * addData reads this flag to decide between appending and starting a new source buffer.
	 */
	private boolean fEntry = false;// 読み込み済みフラグ true読み込み済み

	private boolean fDebug = false; // inflateデバッグ true:print

	// 作成
	public IDAT()
	{
	}

	public void input(byte[] data)
	{
		// 整形データ作成
		fSrcData = new byte[data.length];
		System.arraycopy(data, 0, fSrcData, 0, data.length);

		// inflater初期化
		Inflater inflater = new Inflater();

		try
		{
			// 設定
			inflater.setInput(data);

			// バッファ作成
			fDstData = new byte[0];
			byte[] buffer = new byte[IDAT_BUFFER_SIZE];
			byte[] fDstDataCopy;

			// inflate
			int size = 0;
			int digit = 1;
			int read;
			do
			{
				// 読み込み
				read = inflater.inflate(buffer, 0, buffer.length);
				size += read;
				// サイズ変更
				fDstDataCopy = new byte[fDstData.length];
				System.arraycopy(fDstData, 0, fDstDataCopy, 0, fDstData.length);
				// Grows the output by copying the previous bytes plus this round's new bytes into
				// a fresh array each round.
				fDstData = new byte[size];

				// データコピー
				System.arraycopy(fDstDataCopy, 0, fDstData, 0, fDstDataCopy.length);
				System.arraycopy(buffer, 0, fDstData, fDstDataCopy.length, read);

				// Ends the loop once the inflater can make no more progress on the data it was
				// given.
				if (inflater.needsInput() || inflater.finished() || inflater.needsDictionary())
				{
					fEntry = true;
					break;
				}

				digit++;
			} while (true);
		}
		catch (DataFormatException e)
		{
			fEntry = false;
		}
	}

	// データ設定
	public void addData(byte[] data)
	{
		// Later chunks are appended so that a stream split across chunks inflates as one; after a
		// failed inflate the flag is false, so the next chunk replaces the stored data.
		if (isValid())
		{
			int srcSize = fSrcData.length;
			byte[] srcDataTmp = new byte[srcSize];
			System.arraycopy(fSrcData, 0, srcDataTmp, 0, srcSize);

			// データの再構築 + 追加
			fSrcData = new byte[srcDataTmp.length + data.length];
			System.arraycopy(srcDataTmp, 0, fSrcData, 0, srcSize);
			System.arraycopy(data, 0, fSrcData, srcSize, data.length);
		}
		else
		{
			// 最初のIDATはコピー
			fSrcData = new byte[data.length];
			System.arraycopy(data, 0, fSrcData, 0, data.length);
		}

		fEntry = true;
	}

	// isValid data
	public boolean isValid()
	{
		return fEntry;
	}

	// 元データ取得
	public byte[] getSourceData()
	{
		return fSrcData;
	}

	// 整形済みデータ取得
	public byte[] getData()
	{
		// Decompresses again on each call, so repeated calls redo the full inflation.
		if (this.isValid() == true)
		{
			this.inflate();
		}
		else
		{
			fDstData = new byte[0];
		}
		return fDstData;
	}

	// inflate
	public void inflate()
	{
		Inflater inflater = new Inflater();

		try
		{
			inflater.setInput(fSrcData);

			// バッファ作成
			fDstData = new byte[0];

			// inflate
			int size = 0;
			int read;
			int digit = 0;
			ArrayList buffList = new ArrayList();
			byte[] buffTmp = null;

			do
			{
				buffTmp = new byte[IDAT_BUFFER_SIZE];
				// 読み込み
				read = inflater.inflate(buffTmp, 0, buffTmp.length);
				size += read;

				// 読み込んだ分だけのバッファに詰め直す
				if (read < buffTmp.length)
				{
					byte[] lastBuff = buffTmp;
					buffTmp = new byte[read];
					System.arraycopy(lastBuff, 0, buffTmp, 0, read);
				}
				buffList.add(digit, buffTmp);

				if (inflater.needsInput() || inflater.finished() || inflater.needsDictionary())
				{
					fEntry = true;
					break;
				}

				digit++;
			} while (true);

			digit = buffList.size();

			// A single block is used as it is, without copying.
			if (digit == 1)
			{
				fDstData = (byte[])buffList.get(0);
			}
			else
			{
				fDstData = new byte[size];

				read = 0;
				// Joins the blocks in order; size is the sum of their lengths, so the copies fill
				// fDstData exactly.
				for (int i = 0; i < digit; i++)
				{
					buffTmp = (byte[])buffList.get(i);

					System.arraycopy(buffTmp, 0, fDstData, read, buffTmp.length);
					read += buffTmp.length;
				}
			}

			buffList.clear();
			buffList = null;
			buffTmp = null;
			inflater = null;
		}
		catch (DataFormatException e)
		{
			fEntry = false;
		}
	}

	// データサイズ
	public int getDataSize()
	{
		// Reads fDstData, so it is meaningful only after getData, inflate or input has run.
		return fDstData.length;
	}

	// デバッグ指定
	// option 0008:debug inflate
	public void setDebug(int option)
	{
		// Only bit 0x0008 of option is examined.
		fDebug = (option & 0x0008) > 0;
	}

	// デバッグ状態取得
	public boolean isDebug()
	{
		return fDebug;
	}

	// 定数
	private final static int IDAT_BUFFER_SIZE = 16384;
}
