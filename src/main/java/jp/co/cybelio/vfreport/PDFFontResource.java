/*
 * Opens font resource files under RESOURCE_PATH through this class's class loader, and gives null
 * when no loader or resource is found.
 */
package jp.co.cybelio.vfreport;

import java.io.InputStream;

/** フォントのリソースを読み込む */
public class PDFFontResource {
	public static final String cvsid = "$Revision: 8.0 $";

	/** resource path */
	protected static final String RESOURCE_PATH = "jp/co/cybelio/vfreport/";

	public static InputStream getResourceStream(
			String name) {

		// 現在のクラスのクラスローダを使う
		// インスタンスを作ってクラスローダを取得
		InputStream is = null;
		// The instance exists only to reach this class's loader; callers must close the stream
		// they receive.
		PDFFontResource pfr = new PDFFontResource();
		ClassLoader cl = pfr.getClass().getClassLoader();

		is = getResourceStream(RESOURCE_PATH + name, cl);

		return is;
	}

	/**
	 * クラスローダからリソースのストリームを取得する.
	 * クラスローダがnullの場合はnullを返す.
	 */
	public static InputStream getResourceStream(
			String name,
			ClassLoader cl) {

		InputStream inStream = null;
		if(cl != null) {
			inStream = cl.getResourceAsStream(name);
		}

		return inStream;
	}
}
