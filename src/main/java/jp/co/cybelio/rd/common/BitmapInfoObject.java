/*
 * Carries one named bitmap as raw bytes plus two integer positions in a serializable holder; the
 * byte array is stored and returned as the same reference, so a caller that changes it changes
 * this object too.
 */
package jp.co.cybelio.rd.common;

import java.io.Serializable;

public class BitmapInfoObject implements Serializable {

	private String bitmapName;
	private byte[] bitmapData;
	private int index;
	private int subIndex;
	
	/**
	 * Unset fields read as null, and both positions read as -1.
	 */
	public BitmapInfoObject() {
		this(null, null, -1, -1);
	}
	
	public BitmapInfoObject(String name, byte[] data, int index, int subIndex) {
		this.bitmapName = name;
		this.bitmapData = data;
		this.index = index;
		this.subIndex = subIndex;
	}
	
	public void setBitmapName(String name) {
		this.bitmapName = name;
	}
	public String getBitmapName() {
		return bitmapName;
	}
	
	public void setBitmapData(byte[] data) {
		this.bitmapData = data;
	}
	public byte[] getBitmapData() {
		return bitmapData;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	public int getIndex() {
		return index;
	}
	
	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}
	public int getSubIndex() {
		return subIndex;
	}
}
