/*
 * Sorts a permutation of indices rather than the data itself: sort fills ptr with 0..n-1,
 * partitions ranges of it around the middle element by calling the inherited compare with comp,
 * data and two indices, and swaps only entries of ptr. Pending ranges live in ds_left and
 * ds_right, used as an explicit stack of at most MAX_SORT_LEVELS slots with ds_index at the top,
 * and the loop ends when that stack is empty.
 */
package jp.co.cybelio.util;

public class QuickSort extends Sorter
{
	public static final String cvsid = "$Revision: 5.0 $";

	// スタックの最大深さ
	private static final int MAX_SORT_LEVELS = 32;

	// インスタンス化させない。
	protected QuickSort() {}

	public static int[] sort(SortComparator comp, Object data, int n)
	{
		// ポインタを入れる配列
		int[] ptr = new int[n];

		for (int i = 0; i < n; i++)
		{
			ptr[i] = i;
		}

		// データが2個未満のときはソートの必要なし
		if (n < 2)
		{
			return ptr;
		}

		// 再帰の代わりのためのスタック
		int[] ds_left = new int[MAX_SORT_LEVELS];	// ポインタ左
		int[] ds_right = new int[MAX_SORT_LEVELS];	// ポインタ右
		int ds_index = 0;

		ds_left [ds_index] = 0;
		ds_right[ds_index] = n - 1;

		// メインループ
		while (ds_index >= 0)
		{
			int i,
				i1 = ds_left[ds_index],
				i2 = ds_right[ds_index],
				d = i2 - i1;

			// すでにソートが終わっているときは以下の処理をスキップ
			if (d < 1)
			{
				ds_index--;
				continue;
			}

			// ソートのための下準備 ----------------------------------
			int tmp1   = 0,
				tmp2   = 0,
				result = 0,
				mn     = i1 + (d >> 1),
				cmp    = ptr[mn];

			// データを大小に分割 ----------------------------------
			while (true)
			{
				// result keeps the comparison of the element at i1 with the pivot, so it can later
				// tell whether i1 holds a value equal to the pivot.
				while ((result = compare(comp, data, ptr[i1], cmp)) < 0)
				{
					i1++;
				}

				while ((tmp1 = compare(comp, data, ptr[i2], cmp)) > 0)
				{
					i2--;
				}

				if (i1 >= i2)
				{
					if (result > 0)
					{
						i1 = i2;
						result = tmp1;
					}
					break;
				}

				if (result > tmp1)
				{
					tmp2 = ptr[i1];
					ptr[i1] = ptr[i2];
					ptr[i2] = tmp2;
					result = tmp1;
				}

				i1++;

				if (i1 < --i2)
				{
					continue;
				}

				if (i1 <= i2 && (tmp1 = compare(comp, data, ptr[i1], cmp)) <= 0)
				{
					result = tmp1;
				}
				else
				{
					i1--;
				}

				break;
			}

			// ポインタを動かして再帰の代わりを行う ------------------
			i = (result == 0) ? i1 - 1 : i1;

			// The current slot is reused for one side and the other is pushed above it, so the
			// pushed range is handled next; when result is 0, i stops before i1 and the equal
			// element joins neither range.
			if (i1 <= mn)
			{
				// PUSH
				ds_left [ds_index + 1] = ds_left[ds_index];
				ds_right[ds_index + 1] = i;
				ds_left [ds_index++]   = i1 + 1;
			}
			else
			{
				// PUSH
				ds_left [ds_index + 1] = i1 + 1;
				ds_right[ds_index + 1] = ds_right[ds_index];
				ds_right[ds_index++]   = i;
			}
		}

		// ソートされた後のポインタ配列を返す
		return ptr;
	}
}
