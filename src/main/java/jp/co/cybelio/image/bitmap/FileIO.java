/*
 * Copies a whole file into a byte array and a byte array into a file, one byte at a time, turning
 * a failure to open either file into a RuntimeException. Loading grows its buffer as bytes arrive
 * and then trims it to the count read; saving always tries to close the stream and then throws the
 * first failure.
 */
package jp.co.cybelio.image.bitmap;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * ファイル操作を行う
 * @version	$Revision: 5.0 $
 */
public class FileIO {
	/**
	 * CVS ID (Revision)
	 */
	static final public String cvsid = "$Revision: 5.0 $";
	/**
	 * 指定したファイルからデータを読み込む
	 * @param	filename (String),ファイルネーム
	 * @return	byte[], 配列データ
	 */
	public byte[] loadimage(String filename) {
		int c;
		byte[] image = new byte[256];
		FileInputStream ins = null;
		try{
			ins =  new FileInputStream(filename);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	try{
	    int i = 0;
	    while((c=ins.read())!= -1){
		image[i] = (byte)c;
		i++;
		// A full buffer grows fourfold, so 256 bytes become a 1024-byte buffer, then 4096.
		if(i >= image.length){
		    byte[] temp =  new byte[i * 4];
		    System.arraycopy(image,0,temp,0,i);
		    image = temp;
		}
	    }
	
	    // Trims the buffer so the array length equals the number of bytes read.
	    if(image.length > i){
		byte[] temp = new byte[i];
		System.arraycopy(image,0,temp,0,i);
		image = temp;
	    }
	
	    }catch (Exception e) {
    }
	try{
	    ins.close();
	}catch(Exception e){
	}
	return image;
    }
	/**
	 * ファイルへデータを書き出す
	 * @param	filename (String フィルネーム)
	 * @param	imagefile (byte[]),配列データ
	 */
	public void saveimage(String filename,byte[] imagefile) {
		FileOutputStream ous = null;
		try {
			ous = new FileOutputStream(filename);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Keeps the write failure so that a later close failure cannot replace it.
		RuntimeException failure = null;
		try {
		    for(int i = 0; i < imagefile.length; i++){
				ous.write(imagefile[i]);
		    }
		} catch (Exception e) {
			failure = new RuntimeException(e);
		}
		try {
		    ous.close();
		} catch (Exception e) {
			if (failure == null) {
				failure = new RuntimeException(e);
			}
		}
		if (failure != null) {
			throw failure;
		}
    }
}
