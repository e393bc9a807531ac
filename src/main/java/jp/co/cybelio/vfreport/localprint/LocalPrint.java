package jp.co.cybelio.vfreport.localprint;

import java.io.IOException;

import jp.co.cybelio.vfreport.client.SvfrProperties;

/**
 * Sends a finished print file to a local spooler.
 */
public interface LocalPrint {

	/**
	 * プロパティファイルを読み込みクラスに反映
	 */
	public void readProperties(SvfrProperties props, String spoolerType);

	/**
	 * データ送信
	 *
	 * @param fileName 転送するファイル
	 * @return 戻り値 0=正常終了
	 * @throws IOException
	 */
	public int sendData(String fileName) throws IOException;
}
