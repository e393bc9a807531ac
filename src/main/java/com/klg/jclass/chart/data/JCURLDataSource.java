package com.klg.jclass.chart.data;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A data source that uses a URL as input. The default interpreter reads the format described in JCDefaultDataInterpreter.
 * @see JCDefaultDataInterpreter
 */
public class JCURLDataSource extends JCInputStreamDataSource {

	/**
	 * Constructs a URL data source using the given URL and using the default data interpreter.
	 */
	public JCURLDataSource(String url) throws IOException, MalformedURLException {
		// A malformed URL fails in the URL constructor before any connection is made. openStream
		// then connects and may throw IOException.
		super(new URL(url).openStream());
	}


	/**
	 * Constructs a URL data source using the given URL and using the passed in interpreter.
	 */
	public JCURLDataSource(String url, JCDataInterpreter ipr) throws IOException, MalformedURLException {
		super(new URL(url).openStream(), ipr);
	}


	/**
	 * Constructs a URL data source using the given HTTP host and file and using the default data interpreter.
	 */
	public JCURLDataSource(String host, String file) throws IOException, MalformedURLException {
		// These forms always use the http protocol with the given host and file path.
		super(new URL("http", host ,file).openStream());
	}


	/**
	 * Constructs a URL data source using the given HTTP host and file and using the passed in interpreter.
	 */
	public JCURLDataSource(String host, String file, JCDataInterpreter ipr) throws IOException, MalformedURLException {
		super(new URL("http", host, file).openStream(), ipr);
	}


	/**
	 * Constructs a URL data source using the given protocol, host and file and using the default data interpreter.
	 */
	public JCURLDataSource(String protocol, String host, String file) throws IOException, MalformedURLException {
		// The protocol is taken as given, and an unknown protocol raises MalformedURLException.
		super(new URL(protocol, host ,file).openStream());
	}


	/**
	 * Constructs a URL data source using the given protocol, host and file and using the passed in interpreter.
	 */
	public JCURLDataSource(String protocol, String host, String file, JCDataInterpreter ipr) throws IOException, MalformedURLException {
		super(new URL(protocol, host, file).openStream(), ipr);
	}


	/**
	 * Constructs a URL data source using the given base URL and file and using the default data interpreter.
	 */
	public JCURLDataSource(URL base, String file) throws IOException, MalformedURLException {
		// The file is resolved against base, so a base path of dir/a.txt with file b.txt reads
		// dir/b.txt. An absolute URL in file replaces base entirely.
		super(new URL(base, file).openStream());
	}


	/**
	 * Constructs a URL data source using the given base URL and file and using the passed in interpreter.
	 */
	public JCURLDataSource(URL base, String file, JCDataInterpreter ipr) throws IOException, MalformedURLException {
		super(new URL(base, file).openStream(), ipr);
	}


}
