package jp.co.cybelio.lock;

import java.io.IOException;

/**
 * ロック/アンロックインターフェース
 */
public interface ISvfLock
{
	/**
	 * 共有or排他ロックのかけること
	 * @param shared 共有ロックか、排他ロックか。trueは共有で、falseは排他。
	 * @return ロックオブジェクト
	 * @throws IOException ロックに失敗した場合
	 */
	public ILockObject lock(boolean shared)
	throws IOException;

	/**
	 * ロック解除
	 * ロックしたオブジェクトを渡す
	 * @param lockObject ロックしたオブジェクト
	 * @return ロック解除の結果
	 * @throws IOException 
	 */
	public boolean unlock(ILockObject lockObject)
	throws IOException;

}
