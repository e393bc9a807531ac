package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.StringReader;

/**
 * A data source that uses a string containing the entire dataset. The default interpreter reads the format described in JCDefaultDataInterpreter.
 * @see JCDefaultDataInterpreter
 */
public class JCStringDataSource extends JCInputStreamDataSource {

	/**
	 * Creates a StringDataSource from the given string using the default data interpreter.
	 * 
	 * @param source The string that is the source of this data source.
	 */
	public JCStringDataSource(String source) throws IOException{
		this(source, null);
	}

	/**
	 * Creates a StringDataSource from the given string using the  passed in data interpreter.
	 * @param source The string that is the source of this data source.
	 * @param ipr The interpreter this data source uses to read in data.
	 */
	public JCStringDataSource(String source, JCDataInterpreter ipr) throws IOException{
		// A null string is rejected up front with an IOException, the same failure type the other
		// readers use, rather than failing inside StringReader.
		if(source == null)
			throw new IOException("Null string for this data source");
		StringReader sr = new StringReader(source);
		// This is set before ctor, so a non-null interpreter is used and null falls back to the
		// default.
		interpreter = ipr;
		ctor(sr);
	}

}
