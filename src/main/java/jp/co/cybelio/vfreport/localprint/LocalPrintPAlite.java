package jp.co.cybelio.vfreport.localprint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import jp.co.cybelio.vfreport.client.RemoteHost;
import jp.co.cybelio.vfreport.client.SvfrProperties;

public class LocalPrintPAlite implements LocalPrint {
	/** spoolerのホスト名 */
	private String host;

	/** 使用ポート */
	private int port;

	/** プリンタ名 */
	private String printerName;

	/** 転送に使うプロトコルバージョン */
	private int PAProtocolVersion;

	/**
	 * プロパティファイルを読み込みクラスに反映
	 *
	 */
	public void readProperties(SvfrProperties props, String spoolerType) {
		host = props.getProperty("LocalPrint.Spooler."
				+ spoolerType + ".Host", "127.0.0.1");
		port = props.getProperty("LocalPrint.Spooler."
				+ spoolerType + ".Port", 44201);
		RemoteHost rh = props.getHostAndPort(host, port);
		host = rh.getHost();
		port = rh.getPort();

		printerName = props.getProperty(
				"LocalPrint.Spooler." + spoolerType
				+ ".PrinterName", "");
		PAProtocolVersion = props.getProperty(
				"LocalPrint.Spooler." + spoolerType
				+ ".PAProtocolVersion", 3);
	}

	/**
	 * データ送信
	 *
	 * @param fileName 転送するファイル
	 * @return 戻り値 0=正常終了
	 * @throws IOException
	 */
	public int sendData(String fileName) throws IOException {

		Socket client = null;
		OutputStream out = null;
		FileInputStream in = null;
		File file = new File(fileName);

		try {
			client = new Socket(host, port);
			out = new BufferedOutputStream(client.getOutputStream(), 512);
			String encoding;
			byte[] terminator;
			// default shares case 1, so any version other than 2 or 3 uses MS932 with a one-byte
			// terminator; versions 2 and 3 use UTF-16BE with a two-byte terminator matching its
			// code unit width.
			switch (PAProtocolVersion) {
			default:
			case 1:
				encoding = "MS932";
				terminator = new byte[] { 0x00 };
				break;
			case 2:
			case 3:
				encoding = "UTF-16BE";
				terminator = new byte[] { 0x00, 0x00 };
			}

			// プロトコルバージョン,プロトコルオプション
			out.write((byte) PAProtocolVersion);
			// The option byte is always zero.
			out.write(0);

			byte[] buff = printerName.getBytes(encoding);
			out.write(buff, 0, buff.length);
			out.write(terminator);

			// Only the last name component of the path is sent, not its directory.
			buff = file.getName().getBytes(encoding);
			out.write(buff, 0, buff.length);
			out.write(terminator);
			out.flush();

			in = new FileInputStream(file);
			int len = 0;
			byte[] data = new byte[16384];
			// Copies the body in 16 KB chunks until read reports end of file.
			while((len = in.read(data))> 0) {
				out.write(data, 0, len);
			}
			in.close();

			byte[] endmark = new byte[]{
			 0x7F, 0x7F, 0x7F, 0x7F, 0x7F // DEL * 5
			,0x45, 0x4E, 0x44, 0x5F, 0x4D, 0x41, 0x52, 0x4B // END_MARK
			,0x7F, 0x7F, 0x7F, 0x7F, 0x7F // DEL * 5
			};
			out.write(endmark, 0, endmark.length);
			out.flush();
		} catch (Throwable e) {
			// Every failure, including unchecked ones, becomes an IOException carrying only the
			// original's toString text.
			throw new IOException("send file error! : "+e);
		} finally {

			// Each resource is closed on its own with close errors ignored, so one failing close
			// does not stop the others.
			if (in != null) {
				try {
					in.close();
				} catch (Throwable th) {
				}
				in = null;
			}
			if (out != null) {
				try {
					out.close();
				} catch (Throwable th) {
				}
				out = null;
			}
			if (client != null) {
				try {
					client.close();
				} catch (Throwable th) {
				}
				client = null;
			}
		}
		// 0 is returned only on success; failures are thrown instead.
		return 0;
	}

}
