package com.klg.jclass.chart.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A data source that uses a file as input. The default interpreter reads the format described in JCDefaultDataInterpreter. 
 * @see JCDefaultDataInterpreter
 */
public class JCFileDataSource extends JCInputStreamDataSource {

	/**
	 * Creates a new file data source using the file with the given name and using the default data interpreter.
	 */
	public JCFileDataSource(String fname) throws IOException, FileNotFoundException {
		// The file is opened here, so a missing file fails with FileNotFoundException before any
		// parsing starts.
		super(new FileInputStream(fname));
	}


	/**
	 * Creates a new file data source using the file with the given name and using the passed in interpreter.
	 * @param fname The file name.
	 * @param ipr The interpreter the basedatasource is to use.
	 */
	public JCFileDataSource(String fname, JCDataInterpreter ipr) throws IOException, FileNotFoundException {
		// A null interpreter is allowed and falls back to the default interpreter when the stream
		// is read.
		super(new FileInputStream(fname), ipr);
	}


	/**
	 * Creates a new file data source using the given file and using the default data interpreter.
	 */
	public JCFileDataSource(File f) throws IOException, FileNotFoundException {
		// Opening from a File behaves like opening by name, and any failure surfaces before the
		// interpreter is involved.
		super(new FileInputStream(f));
	}


	/**
	 * Creates a new file data source using the given file and using the passed in interpreter.
	 */
	public JCFileDataSource(File f, JCDataInterpreter ipr) throws IOException, FileNotFoundException {
		super(new FileInputStream(f), ipr);
	}

}
