/*
 * Takes a whole-file shared or exclusive lock on SRU.lock in the directory from
 * ResourceUpdateInfoAccess.getDirStr(), creating the file if needed. lock() retries once a second
 * until the lock is free, and any failure closes the file and surfaces as IOException; unlock()
 * only calls release() on the given object.
 */
package jp.co.cybelio.lock.impl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import jp.co.cybelio.lock.ILockObject;
import jp.co.cybelio.lock.ISvfLock;
import jp.co.cybelio.resource.ResourceUpdateInfoAccess;

/**
 * ロック/アンロックの実装
 */
public class SvfLockImpl implements ISvfLock
{
	/** ロックファイル名 */
	private static final String LOCK_FILE = "SRU.lock";
	
	/** ロックのリトライ間隔[ms] */
	private int retryInterval = 1000;

	/**
	 * ロックする
	 * @param shared trueの場合、共有ロックを取得する。falseの場合、排他ロック する。
	 * @return 取得したILockObjectインスタンス
	 * @throws IOException ロックを取得できなかった場合
	 */
	public ILockObject lock(boolean shared) throws IOException
	{
		RandomAccessFile file = null;
		FileLock lock = null;

		try
		{
			// 一本化のためロックファイルは一種類
			// ロックファイルがなければ生成
			generateLockFile();
			
			// ロックファイルのチャンネルを取得する。
			file = new RandomAccessFile(getLockFile(), "rw");
			FileChannel channel = file.getChannel();

			// ロックを取得できるまでリトライ。
			// 取得できなかった場合は、一定間隔で再取得を試みる。
			while ((lock = channel.tryLock(0, Long.MAX_VALUE, shared)) == null)
			{
				// tryLock returns null while another process holds an overlapping lock, so this
				// loop has no limit; an overlap already held in this JVM throws instead and ends
				// in "lock failed."
				Thread.sleep(this.retryInterval);
			}
		}
		catch (Exception e)
		{
			// ロック生成なので、例外が発生した場合は、ファイルを閉じる。
			if(file!=null){
				// Reached on any failure, including an interrupt during sleep; with file set to
				// null the check below throws IOException.
				try{file.close();}catch(IOException e2){}
				file = null;
			}
		}

		// ロック処理が終った時、lockとfileが両方nullでない場合は、取得できたことが保証される。
		if(lock != null && file != null){
			return new LockObjectImpl(file, lock);
		}

		throw new IOException("lock failed.");				

	}

	/**
	 * ロックを解除する。
	 * @param lockObject ロックしたオブジェクト
	 * @return 常にfalse
	 */
	public boolean unlock(ILockObject lockObject) throws IOException
	{
		lockObject.release();
		return false;
	}
	
	//====================================================================================
	// プライベートメソッド
	//====================================================================================
	/**
	 * ロックファイルが存在しなければ生成する。
	 */
	private void generateLockFile()
	{
		File lockFile = getLockFile();
		if(!lockFile.exists())
		{
			try
			{
				// If another process creates it first, createNewFile returns false, and the "rw"
				// open below opens it anyway.
				lockFile.createNewFile();
			}
			catch(IOException e)
			{
				// 既に存在すればOKなので特になにもしない
			}
		}
	}
	
	private static File getLockFile()
	{
		return new File(ResourceUpdateInfoAccess.getDirStr(), LOCK_FILE); 
	}

}
