package com.klg.jclass.chart.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * <p>
 * A data source that reads its data from an InputStream/Reader. The Java Reader class supports many types of input streams including regular files, 
 * URLs and even user generated input streams. The following shows how a JCInputStreamDataSource can be created from a file.
 * 
 * <blockquote><pre>
 * File f = new File("file.txt");
 *			InputStream inputStream;
 *			try {
 *				inputStream = new FileInputStream(f);
 *			} catch (IOException e) {
 *				// Error handling
 *			}
 *			JCInputStreamDataSource ds = new JCInputStreamDataSource(inputStream);
 * 
 * </pre></blockquote>
 * The text written into the InputStream should be in the default data format.
*/
public class JCInputStreamDataSource extends BaseDataSource {  

	/**
	 * Null means the default interpreter is created by class name when the data is read.
	 */
	JCDataInterpreter interpreter = null;


	/**
	 * Creates an inputstream data source using the default interpreter.
	 * @param inputStream The inputstream of numbers.
	 */
	public JCInputStreamDataSource(InputStream inputStream) throws IOException {
		ctor(inputStream);
	}

	/**
	 * Creates an inputstream data source using the passed in interpreter.
	 * @param inputStream The inputstream of numbers.
	 * @param p The interpreter for this data source to use.
	 */
	public JCInputStreamDataSource(InputStream inputStream, JCDataInterpreter p) throws IOException {
		// This must be set before ctor runs, or ctor would load the default interpreter instead.
		interpreter = p;
		ctor(inputStream);
	}

	/**
	 * Constructor.
	 */
	protected JCInputStreamDataSource() throws IOException {}


	/**
	 * Constructor.
	 */
	protected JCInputStreamDataSource(JCDataInterpreter p) throws IOException {
		interpreter = p;
	}


	/**
	 * Calls the datasource constructor to create this datasource.
	 * @param inputStream The inputstream of numbers.
	 * @exception IOException If there's an error reading the data.
	 */
 	protected void ctor(InputStream inputStream) throws IOException {
		Reader reader = null;
		try {
			// The JISAutoDetect charset is tried first. If the runtime lacks it, the platform
			// default charset is used.
			reader = new BufferedReader(new InputStreamReader(inputStream, "JISAutoDetect"));
		} catch (UnsupportedEncodingException e) {
			reader = new BufferedReader(new InputStreamReader(inputStream));
		}
		ctor(reader);
	}

	/**
	 * Calls the datasource constructor to create this datasource.
	 * @param reader The reader for the numbers.
	 * @exception IOException If there's an error reading the data.
	 */
 	protected void ctor(Reader reader) throws IOException {
		if(interpreter == null) {
			try {
				// The default interpreter is loaded by name at runtime. On failure the error is
				// only printed and the interpreter stays null. Nothing is read, so the source
				// holds no data and no exception reaches the caller.
				interpreter = (JCDataInterpreter)Class.forName("com.klg.jclass.chart.data.JCDefaultDataInterpreter").newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				interpreter = null;
				return;
			}
		}
		// The interpreter is linked to this source before parsing begins.
		interpreter.setBaseDataSource(this);
		interpreter.ctor(reader);
	}

}
