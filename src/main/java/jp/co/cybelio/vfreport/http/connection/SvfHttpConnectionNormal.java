/*
 * Connection that sends its parameters and request in the normal, non-multipart form, reports
 * buffering as on, and reads downloads after skipping a leading return code.
 */
package jp.co.cybelio.vfreport.http.connection;

import java.io.IOException;
import java.io.OutputStream;

import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.http.SvfHttpConnectionFactory;

public class SvfHttpConnectionNormal extends SvfHttpConnection {

	public SvfHttpConnectionNormal(
					SvfHttpConnectionFactory factory,
					SvfrProperties props) {
		super(factory, props);
	}

	/**
	 * Parameters go through the normal encoding; the numeric overloads convert the value to
	 * decimal text first.
	 */
	public void setRequestParam(String key, String value)
					throws IOException {
		setRequestParamNormal(key, value);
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

	public void setSendFileInfo(SendFileInfo info)
					throws IOException {
	}

	public void sendRequest()
					throws IOException {
		sendRequestNormal();
	}

	/**
	 * The leading return code in ret is read and discarded. The download's byte count is returned
	 * if positive, otherwise the caller's rv; for example, size 0 with rv 3 gives 3.
	 */
	public long receiveFile(long rv, MemoryBuffer ret, String fileName)
					throws IOException {
		ret.readInt(); //rtnCode
		long size = internalReceiveFile(ret, fileName);
		return ((size > 0) ? size : rv);
	}

	/**
	 * Same as the file-name variant, with a stream as the destination.
	 */
	public long receiveFile(long rv, MemoryBuffer ret, OutputStream output)
					throws IOException {
		ret.readInt(); //rtnCode
		long size = internalReceiveFile(ret, output);
		return ((size > 0) ? size : rv);
	}

	/**
	 * Returns true on every call; deciding what buffering means is left to the caller.
	 */
	public boolean isBuffering() {
		return true;
	}
}
