/*
 * Loads an INI-style profile whose encoding may be declared inside the file itself. load uses the
 * encoding given to setEncoding if any; otherwise it pre-reads the file as ISO-8859-1, takes the
 * ENCODING value from the [APPLICATION] section and lets CharacterEncoding choose between it and
 * the caller's default before the inherited load runs.
 */
package jp.co.cybelio.io;

import java.io.BufferedReader;
import java.io.IOException;

public class VrqFile extends WinProfile
{
	public final static String cvsid = "$Revision: 5.0 $";

	protected static final String IOENCODING  = "8859_1";
	protected static final String APPLICATION = "APPLICATION";
	protected static final String ENCODING    = "ENCODING";

	private String encoding = null;

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	public void load(FileLocator locator, String defaultEncoding) throws IOException
	{
		String loadEncoding;
		if ((encoding != null) && (encoding.length() > 0)) {
			loadEncoding = encoding;
		} else {
			// The file is opened twice: this pass only looks for the declared encoding.
			BufferedReader reader = locator.getBufferedReader(IOENCODING);
			try {
				loadEncoding = CharacterEncoding.getAppropriateEncoding(defaultEncoding, readEncodingProperty(reader));
			} finally {
				reader.close();
			}
		}
		super.load(locator, loadEncoding);
	}

	protected String readEncodingProperty(BufferedReader reader) throws IOException
	{
		String value = "";

		boolean application_mode = false;
		boolean done = false;

		// Stops at the first ENCODING key in the application section or at the next section header
		// after it, returning "" when none is found; for "[Application]" followed by "Encoding =
		// UTF8" the result is "UTF8".
		while (!done)
		{
			String line = reader.readLine();
			if (line == null)
				break;
			if ((line = line.trim()).length() <= 0)
				continue;
			if (";".indexOf(line.charAt(0)) >= 0)
				continue;
			if (line.startsWith("[") && line.endsWith("]"))
			{
				if (application_mode) {
					break;
				}
				application_mode = APPLICATION.equalsIgnoreCase(line.substring("[".length(), line.length() -"]".length()));
			}
			else
			if (application_mode)
			{
				int i = line.indexOf('=');
				// i > 0 skips lines without '=' and lines with an empty key.
				if (i > 0)
				{
					String key = line.substring(0, i).trim();
					String val = line.substring(i +1).trim();

					if (key.equalsIgnoreCase(ENCODING))
					{
						done  = true;
						value = val;
					}
				}
			}

		}
		return value;
	}

}
