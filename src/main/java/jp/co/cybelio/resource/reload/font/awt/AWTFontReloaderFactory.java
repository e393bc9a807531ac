/*
 * Always supplies a new Java7FontReloader, so each call returns a fresh instance that still needs
 * initialize.
 */
package jp.co.cybelio.resource.reload.font.awt;

/**
 * システムフォントリロード実行クラスFactory.
 * 
 */
public class AWTFontReloaderFactory {
	
	/**
	 * Factoryメソッド.
	 * @return AWTFontReloader
	 */
	public static AWTFontReloader getInstance() {
		return new Java7FontReloader();
	}
}
