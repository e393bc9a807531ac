package jp.co.cybelio.lock;

/**
 * シリアライズするロックオブジェクトのインターフェース
 * 
 */
public interface ILockObject
{
	/**
	 * 排他or共有ロックかどうかの判定
	 * @return 共有ロックかどうか
	 */
	public boolean isShared();

	/**
	 * 排他or共有ロックの解除
	 */
	public void release();
}
