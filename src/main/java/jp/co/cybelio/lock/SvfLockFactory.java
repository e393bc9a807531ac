/*
 * Each call builds a new SvfLockImpl; no instance is cached or shared.
 */
package jp.co.cybelio.lock;

import jp.co.cybelio.lock.impl.SvfLockImpl;

/**
 * ロックインスタンス生成クラス
 * 
 */
public class SvfLockFactory
{
	/**
	 * ロックのセットアップ
	 * @return 実装クラスのインスタンス
	 */
	public static ISvfLock getInstance()
	{
		return new SvfLockImpl();
	}

}
