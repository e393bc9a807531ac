/*
 * ConnectException subtype that adds no state beyond the optional message.
 */
package jp.co.cybelio.vfreport;

import java.net.ConnectException;

/**
 * 接続失敗時の例外 {@link ConnectException} です。
 */
public class SvfrConnectException extends ConnectException {
	public SvfrConnectException() {
	}

	public SvfrConnectException(String msg) {
		super(msg);
	}
}
