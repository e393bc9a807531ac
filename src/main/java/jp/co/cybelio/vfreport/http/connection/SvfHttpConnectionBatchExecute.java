/*
 * Connection that sends its parameters and request as multipart data and hands file downloads
 * straight to internalReceiveFile, taking compression from the batch-compress setting.
 */
package jp.co.cybelio.vfreport.http.connection;

import java.io.IOException;
import java.io.OutputStream;

import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.http.SvfHttpConnectionFactory;

public class SvfHttpConnectionBatchExecute extends SvfHttpConnection {

	public SvfHttpConnectionBatchExecute(
					SvfHttpConnectionFactory factory,
					SvfrProperties props) {
		super(factory, props);
	}

	/**
	 * Every parameter goes through the multipart form; the numeric overloads below first convert
	 * the value to decimal text.
	 */
	public void setRequestParam(String key, String value)
					throws IOException {
		setRequestParamMultipart(key, value);
	}

	public void setRequestParam(String key, int value)
					throws IOException {
		setRequestParam(key, String.valueOf(value));
	}

	public void setRequestParam(String key, long value)
					throws IOException {
		setRequestParam(key, String.valueOf(value));
	}

	public void setRequestParam(String key, double value)
					throws IOException {
		setRequestParam(key, String.valueOf(value));
	}

	public void sendRequest()
					throws IOException {
		sendRequestMultipart();
	}

	/**
	 * rv is ignored, and no return code is read from ret first; the result is exactly what
	 * internalReceiveFile returns.
	 */
	public long receiveFile(long rv, MemoryBuffer ret, String fileName)
					throws IOException {
		return internalReceiveFile(ret, fileName);
	}

	public long receiveFile(long rv, MemoryBuffer ret, OutputStream output)
					throws IOException {
		return internalReceiveFile(ret, output);
	}

	public boolean isCompress() {
		return props.isHttpBatchCompress();
	}
}
