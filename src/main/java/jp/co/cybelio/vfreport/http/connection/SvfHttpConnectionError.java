/*
 * Connection that never talks to a server: connecting always succeeds, parameters and requests are
 * dropped, every response carries the code -7474, and every file download reports -1.
 */
package jp.co.cybelio.vfreport.http.connection;

import java.io.IOException;
import java.io.OutputStream;

import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.http.SvfHttpConnectionFactory;

public class SvfHttpConnectionError extends SvfHttpConnection {

	public SvfHttpConnectionError(
					SvfHttpConnectionFactory factory,
					SvfrProperties props) {
		super(factory, props);
	}

	public boolean connect()
					throws IOException {
		return true;
	}

	public boolean connect(String method, String addr)
					throws IOException {
		return true;
	}

	public void close()
					throws IOException {
	}

	/**
	 * Parameters of every value type are discarded.
	 */
	public void setRequestParam(String key, String value)
					throws IOException {
	}

	public void setRequestParam(String key, int value)
					throws IOException {
	}

	public void setRequestParam(String key, long value)
					throws IOException {
	}

	public void setRequestParam(String key, double value)
					throws IOException {
	}

	public void setSendFileInfo(SendFileInfo info)
					throws IOException {
	}

	public void sendRequest()
					throws IOException {
	}

	/**
	 * The buffer holds the ints 4 and -7474 and is positioned at offset 4, so a caller's first
	 * readInt yields -7474.
	 */
	public MemoryBuffer receiveResponse()
					throws IOException {
		response.initBlock();
		response.seek(0);
		response.writeInt(4);
		response.writeInt(-7474);
		response.seek(4);
		return response;
	}

	/**
	 * Nothing is read from ret, and -1 is returned whatever rv is.
	 */
	public long receiveFile(long rv, MemoryBuffer ret, String fileName)
					throws IOException {
		return -1;
	}

	public long receiveFile(long rv, MemoryBuffer ret, OutputStream output)
					throws IOException {
		return -1;
	}
}
