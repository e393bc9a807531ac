/*
 * Keeps one shared file lock per process and counts its users by id. Both methods synchronize on
 * the class: the first lock() takes the lock, each call adds a new id, and unlock() releases the
 * lock once no ids remain.
 */
package jp.co.cybelio.lock;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * ロックマネージャ
 * 
 */
public class SvfLockManager
{
	/** ロックオブジェクト */
	private static ILockObject lockObj;
	
	/** ロックを参照しているオブジェクトID集合 */
	private static Set<Integer> refObjSet = new HashSet<Integer>();
	
	/** ID採番用カウンタ */
	private static int counter;
	
	/**
	 * ロック
	 * @return オブジェクトID
	 * @throws IOException 
	 */
	public synchronized static int lock() throws IOException
	{
		// ロックオブジェクトが未生成の場合、生成する。
		if (lockObj == null)
		{
			lockObj = SvfLockFactory.getInstance().lock(true);
		}
		
		refObjSet.add(++counter);
		
		return counter;
	}

	/**
	 * ロック解除
	 * @param refId 参照オブジェクトID
	 * @return ロックが完全に解除されたらtrue
	 * @throws IOException 
	 */
	public synchronized static boolean unlock(int refId) throws IOException
	{
		// Unknown or repeated ids are ignored; counter only grows, so ids are not reused.
		refObjSet.remove(refId);
		if (refObjSet.size() == 0)
		{
			if (lockObj != null)
			{
				SvfLockFactory.getInstance().unlock(lockObj);
				lockObj = null;
			}
			return true;
		}
		else
		{
			return false;
		}
	}

}
