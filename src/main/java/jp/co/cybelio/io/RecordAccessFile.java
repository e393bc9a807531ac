/*
 * Keeps an in-memory table of file offsets, one per record, on top of the inherited access file,
 * and sorts the records without moving their data. add and set record where each record starts,
 * seek(int) positions the file at one, and sort builds a permutation of record numbers by reading
 * each record's keys through a SortRecordAccess. sort stores the key reader and two key arrays in
 * fields that compare and debug reuse, so those helpers work only during or after a sort with a
 * positive key count.
 */
package jp.co.cybelio.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class RecordAccessFile extends CachedAccessFile
{
	public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * Capacity grows in multiples of 512; this value is 512 - 1, so (reqcount + 511) & ~511 rounds
	 * up, for example 600 to 1024.
	 */
	private final static int RECORD_EXPAND_SIZE = 512 -1;
	private long[] records = new long[RECORD_EXPAND_SIZE + 1];
	private int count = 0;

	private final static int MAX_SORT_LEVELS = 32;
	private SortRecordAccess sort;
	private Object[] srcs;
	private Object[] dsts;


	public RecordAccessFile() throws IOException
	{
		this("rec", ".tmp", true);
	}

	public RecordAccessFile(String prefix, String suffix, boolean deleteOnExit) throws IOException
	{
		super(prefix, suffix, deleteOnExit);
	}

	private void expandRecord(int reqcount)
	{
		if (records.length < reqcount)
		{
			long[] rec = new long[(reqcount + RECORD_EXPAND_SIZE) & ~RECORD_EXPAND_SIZE];
			System.arraycopy(records, 0, rec, 0, records.length);
			records = rec;
		}
	}

	public void add()
	{
		// Uses the inherited length() value as the start of the next record.
		add(super.length());
	}

	public void add(long pos)
	{
		int n = count;
		try {
			// The array grows only when the store overflows, after which the value is written
			// again.
			records[n] = pos;
		} catch (ArrayIndexOutOfBoundsException e) {
			expandRecord(n +1);
			records[n] = pos;
		}
		count = n +1;
	}

	public void set(int i, long pos)
	{
		try {
			records[i] = pos;
		} catch (ArrayIndexOutOfBoundsException e) {
			expandRecord(i +1);
			records[i] = pos;
		}
		// Setting past the current count extends it; slots skipped over keep offset 0.
		if (count < (i +1))
		{
			count = (i +1);
		}
	}

	public long get(int i)
	{
		return records[i];
	}

	public void seek(int i)
	{
		super.seek(records[i]);
	}

	public int count()
	{
		return count;
	}

	private void readKeys(int n, Object[] keys) throws IOException
	{
		seek(n);
		sort.readSortKeys(this, keys);
	}

	private int compare(int src, int dst) throws IOException
	{
		int result = 0;
		// Keys of src are read into srcs and compared with dsts, which must already hold the
		// pivot's keys; equal keys fall back to record number, so only a record compared with
		// itself gives 0, and the result is clamped to -1, 0 or 1.
		if (src != dst)
		{
			readKeys(src, srcs);
			result = sort.compareSortKeys(srcs, dsts);
			if (result == 0)
			{
				result = src - dst;
			}
		}
		return (result == 0) ? 0 : ((result > 0) ? 1 : -1);
	}

	/**
	 * count is the number of keys per record and sizes the key arrays; the returned index covers
	 * all count() records, stays in record order when count is 0, and is null if reading keys
	 * fails.
	 */
	public synchronized int[] sort(SortRecordAccess sort, int count)
	{
		int[] index = new int[count()];
		for (int i = 0; i < index.length; ++i)
		{
			index[i] = i;
		}

		if (count > 0)
		{
			this.sort = sort;
			srcs = new Object[count];
			dsts = new Object[count];

			// Iterative quicksort: each level holds a range still to sort, and after partitioning
			// the side no larger than about half the range is pushed on top and sorted first, so
			// the depth fits the 32 slots.
			int[] leftStack  = new int[MAX_SORT_LEVELS];
			int[] rightStack = new int[MAX_SORT_LEVELS];

			try {
				leftStack[0]  = 0;
				rightStack[0] = index.length -1;

				int level = 0;
				while (level >= 0)
				{
					int left   = leftStack[level];
					int right  = rightStack[level];
					int length = right - left;

					if (length < 1)
					{
						--level;
						continue;
					}

					int position  = left + (length >> 1);
					int compValue = index[position];
					int result    = 0;
					int rightResult;
					// The pivot's keys are read once into dsts and kept for the whole partition
					// pass.
					readKeys(compValue, dsts);

					for (;;)
					{
						// Distinct records never tie, so each scan stops only at an element on the
						// wrong side or at the pivot itself.
						while ((result = compare(index[left], compValue)) < 0) {++left;}
						while ((rightResult = compare(index[right], compValue)) > 0) {--right;}
						if (!(left < right)) {
							if (result > 0) {
								left = right;
								result = rightResult;
							}
							break;
						}
						if (result > rightResult) {
							int temp = index[left];
							index[left] = index[right];
							index[right] = temp;
							result = rightResult;
						}
						++left; --right;
						if (left < right) continue;
						int lastResult;
						if ((left <= right) && ((lastResult = compare(index[left], compValue)) <= 0)) { result = lastResult; }
						else {--left;}
						break;
					}

					// 分割位置の値が基準値と等しい場合は左側の範囲から除く
					int end = (result == 0) ? left -1 : left;
					if (left <= position) {
						leftStack[level +1]  = leftStack[level];
						rightStack[level +1] = end;
						leftStack[level] = left +1;
						++level;
					}
					else
					{
						leftStack[level +1]  = left +1;
						rightStack[level +1] = rightStack[level];
						rightStack[level] = end;
						++level;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				index = null;
			}
		}
		return index;
	}

	/**
	 * Times sort and passes the result to debug, which prints a summary, writes every record's
	 * keys in sorted order to a text file, checks each key set against the previous one and then
	 * waits for a keypress.
	 */
	public synchronized int[] debugSort(SortRecordAccess sort, int count)
	{
		System.out.println("sort start");
		long start = System.currentTimeMillis();
		int[] index = sort(sort, count);
		debug(index, System.currentTimeMillis() -start);
		return index;
	}

	private void debug(int[] index, long time)
	{
		if (index == null)
		{
			System.out.println("sort failed !!");
			return;
		}

		System.out.println("sort success, count = " +index.length +", time = " +time +" ms");

		try {

			PrintWriter out = new PrintWriter(new FileOutputStream("/temp/sort_result.txt"));
			int i = 0;
			while (i < index.length)
			{
				readKeys(index[i], dsts);
				for (int j = 0; j < dsts.length; ++j)
				{
					if (j != 0) out.print(", ");
					if (dsts[j] instanceof byte[])
						out.print(new String((byte[])dsts[j]));
					else if (dsts[j] instanceof double[])
						out.print(((double[])dsts[j])[0]);
					else
						out.print(dsts[j]);
				}
				out.println();

				// srcs holds the previous record's keys, copied below, so a positive result means
				// the previous record sorts after this one.
				if ((i > 0) && (sort.compareSortKeys(srcs, dsts) > 0))
				{
					System.out.println("sort error !!");
					break;
				}

				System.arraycopy(dsts, 0, srcs, 0, srcs.length);
				++i;
			}
			out.flush();

		}catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("sort keys writed");


		try 
		{
			flush();
			System.in.read();
		} catch (Exception e) {}
	}
}
