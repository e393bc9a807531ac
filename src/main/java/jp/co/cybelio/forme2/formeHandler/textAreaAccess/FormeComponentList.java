/*
 * Collects FormeTextComponent objects in a growable array and walks them itself, so the list is
 * also its own TextAreaIterator. Two longs pack the state: componentsManage holds the capacity in
 * its high 32 bits and the size in its low 32, and iteratorManage holds the end snapshot and the
 * current index the same way. Only one iteration can run at a time, because getIterator resets the
 * shared iterator state.
 */
package jp.co.cybelio.forme2.formeHandler.textAreaAccess;

/**
 * formeライブラリ内のforme2.FormeHandlerにて値を取得する場合において
 * 複数のコンポーネント情報を一つの管理するためのクラス
 *
 */
public final class FormeComponentList implements TextAreaAccess.TextAreaIterator {

	/**
	 * @see TextAreaAccess#run(Object)
	 */
	public final static int TEXT_COMP = 0;

	/**
	 * 管理するテキストのコンポーネント群
	 */
	private FormeTextComponent[] components;

	/**
	 * 上位32bit: capacity, 下位32bit: size
	 */
	private long componentsManage;

	/**
	 * 現在コンポーネントのイテレーション状態を管理する<br>
	 * 上位32bit:終端(イテレーション開始時の要素数)
	 * 下位32bit:コンポーネントの現在のインデックス番号
	 */
	private long iteratorManage;

	/**
	 * コンポーネントを新たに登録・追加します。
	 * @param category タグ情報 (see {@link FormeComponentList})
	 * @param obj 種類に対応したコンポーネント(コンポーネント内容のリスト、各種フォーム情報)
	 */
	public void add(int category, FormeTextComponent obj) {

		switch (category) {
		case TEXT_COMP:
			long buffManage = componentsManage;
			FormeTextComponent[] buffComponents;
			int compCap;
			int compSize;

			// A zero state means nothing has been added yet, so the array is created lazily with
			// room for 10.
			if (0L == buffManage) {
				this.components = buffComponents = new FormeTextComponent[10];
				compCap = 10;
				compSize = 0;
			} else {
				compCap = (int)(buffManage >>> 32);
				// Shifting left and then unsigned right by 32 keeps only the low half, which is
				// the size.
				compSize = (int)(buffManage << 32 >>> 32);
				// When the array is full, the capacity doubles and the items are copied over: 10,
				// then 20, then 40.
				if (compCap == compSize) {

					// sizeが上限に達している場合は他の情報同様、サイズを二倍に
					compCap <<= 1;
					buffComponents = new FormeTextComponent[compCap];
					System.arraycopy(components, 0, buffComponents, 0, compSize);
					this.components = buffComponents;
				} else {

					// 未だ上限に達していない場合はそのまま
					buffComponents = components;
				}
			}

			buffComponents[compSize] = obj;
			// Repacks the state; e.g. capacity 10 with the new size 3 becomes 10 << 32 | 3.
			// Categories other than TEXT_COMP fall to default and are ignored.
			componentsManage = (long)compCap << 32 | (compSize + 1);
			break;
		default:
		}
	}

	/**
	 * 指定された種類のコンポーネントを先頭から走査するイテレータを返します。
	 * @param tag コンポーネントの種類
	 * @return イテレータ(未対応の種類の場合はnull)
	 */
	public TextAreaAccess.TextAreaIterator getIterator(int tag) {

		switch (tag) {
		case TEXT_COMP:
			// Moves the size into the high half as the end and zeroes the index, so components
			// added after this call are not visited.
			iteratorManage = componentsManage << 32;
			return this;
		default:
		}

		return null;
	}

	/**
	 * 保持しているコンポーネント群の情報を既知の文字列形式で返します。<br>
	 * (フォームの保持している文章データなど一括で)
	 * @return コンポーネント情報の文字列表現
	 */
	@Override
	public String toString() {
		String lineSeparator = System.getProperty("line.separator");
		final StringBuilder builder = new StringBuilder()
			.append(lineSeparator);

		StringBuilder subBuilder = new StringBuilder(4096);
		// If nothing was ever added, the size is 0, the loop is skipped and components, still
		// null, is never touched.
		for (int i = 0, l = (int)(componentsManage << 32 >>> 32); l > i; ++i) {
			if (0 < i) {
				builder.append(lineSeparator);
			}

			components[i]._debug(subBuilder);
			builder.append('[').append(i).append(']').append('\t').append(subBuilder);
			subBuilder.setLength(0);
		}

		return builder.append(lineSeparator).toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasMoreElements() {

		return (iteratorManage >>> 32) > (iteratorManage << 32 >>> 32);
	}

	/**
	 * {@inheritDoc} 内部呼び出しのためNoSuchElementException は投げない
	 */
	@Override
	public Object nextElement() {

		final long buffManage = iteratorManage;
		final int index = (int)(buffManage << 32 >>> 32);
		final FormeTextComponent ret = components[index];

		// 現在のイテレーション状態を更新
		iteratorManage = buffManage >>> 32 << 32 | (index + 1L);
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TextAreaAccess.TextAreaComponent getNextComponent() {
		final long buffManage = iteratorManage;
		final int index = (int)(buffManage << 32 >>> 32);
		final FormeTextComponent ret = components[index];

		// 現在のイテレーション状態を更新
		iteratorManage = buffManage >>> 32 << 32 | (index + 1L);
		return ret;
	}
}
