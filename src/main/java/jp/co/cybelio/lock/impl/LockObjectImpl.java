/*
 * Holds an open lock file with the FileLock taken on it, so both are handed back as one object.
 * release() frees the lock and then closes the file, discarding any IOException from either, so it
 * never throws one.
 */
package jp.co.cybelio.lock.impl;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import jp.co.cybelio.lock.ILockObject;

/**
 * シリアライズするロックオブジェクトのインプメントクラス
 * 排他 or 共有ロックオブジェクト
 */
public class LockObjectImpl implements ILockObject
{
	private RandomAccessFile file;
	private FileLock lock;

	public LockObjectImpl(RandomAccessFile file, FileLock lock)
	{
		this.file = file;
		this.lock = lock;
	}
	/**
	 * @return Returns the file.
	 */
	public RandomAccessFile getFile()
	{
		return file;
	}
	/**
	 * @return Returns the lock.
	 */
	public FileLock getLock()
	{
		return lock;
	}
	
	public boolean isShared()
	{
		return lock.isShared();
	}

	public void release()
	{
		try {lock.release();} catch (IOException e){}
		try {file.close();} catch (IOException e){}
	}
}
