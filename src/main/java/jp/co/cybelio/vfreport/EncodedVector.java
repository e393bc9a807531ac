/*
 * Keeps an ordered key list, which is the Vector itself, next to a Properties map from each key to
 * its text, and loads and saves them as a file of key=value lines. Loading reads the file in the
 * current encoding, then re-decodes each key and value with the header encoding, which an
 * 'encoding=' line can change for the lines after it. That header encoding becomes the current
 * encoding once the load succeeds. Saving writes the encoding line first, then every key, so a
 * later load picks the same encoding up.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

import jp.co.cybelio.util.QuickSort;

class EncodedVector extends Vector
{
	protected String   fEncoding = Def.DEFAULT_ENCODING;
	protected String   fFileName = "";
	protected Properties fTable = new Properties ();

	public EncodedVector ()
	{
	}

	public void setEncoding(String encoding)
	{
		fEncoding=encoding;
	}
	public String getEncoding()
	{
		return fEncoding;
	}

	public static EncodedVector createEncodedVector (String fileName)
	{
		EncodedVector v = new EncodedVector ();
		v.load (fileName);
		return v;
	}
	public void load (String fileName)
	{
		load(fileName,"");
	}
	public void load (String fileName,String headerEncoding)
	{
		// Both slash kinds are normalised in the stored name used by store(), while the file is
		// opened with the argument unchanged.
		fFileName=fileName.replace('\\',File.separatorChar).replace('/',File.separatorChar);
		try
		{
			if(headerEncoding.equals(""))headerEncoding=fEncoding;
			BufferedReader br = null;

			// The file is always read in fEncoding; headerEncoding is applied afterwards to each
			// entry.
			br=new BufferedReader (new InputStreamReader (new FileInputStream (fileName), fEncoding));

			int lineNumber=0;
			for (; ; )
			{
				String line = br.readLine ();
				if (line==null)break;
				line=line.trim ();
				if (!line.equals (""))
				{
					char c = line.charAt (0);
					if ((c != ';') && (c != '#'))
					{
						int i = line.indexOf ("=");
						if (i >= 0)
						{
							String key = line.substring (0, i);
							String text = line.substring (i + 1);
							// An 'encoding' key changes decoding for the lines after it and is not
							// stored as an entry.
							if(key.equalsIgnoreCase("encoding"))headerEncoding=text;
							else
							{
								// Turns the text back into fEncoding bytes and reads them as
								// headerEncoding; when both names are the same the text is
								// unchanged.
								key = new String (key.getBytes (fEncoding), headerEncoding);
								text = new String (text.getBytes (fEncoding), headerEncoding);
								// A duplicate key is added to the list again, while the map keeps
								// only its last value.
								super.addElement (key);
								fTable.put (key, text);
							}
						}
					}
				}
				++lineNumber;
			}
			// Reached only when reading succeeds; an IOException skips it and leaves the encoding
			// as before, keeping the entries read so far.
			setEncoding(headerEncoding);
			br.close();
			br=null;
		}
		catch (IOException e)
		{
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}
	public void store (String fileName)
	{
		this.fFileName=fileName;
		store();
	}

	public void store ()
	{
		if (fFileName.equals (""))return;
		// QuickSort.sort returns indexes into this vector, and entries are written in that index
		// order.
		int a[] = QuickSort.sort (new VectorComparator(), this, size ());
		String text = "encoding="+fEncoding+"\n";
		for (int i = 0; i < a.length; i++)
		{
			String key = elementAt (a[i]).toString ();
			// A key in the list but absent from the map is saved with an empty value.
			String s   = fTable.getProperty (key, "");
			text += key + "=" + s + "\n";
		}

		try
		{
			byte[] buffer = text.getBytes (fEncoding);
			FileOutputStream fos = new FileOutputStream (fFileName);
			fos.write (buffer);
			fos.close ();
			fos = null;
			buffer = null;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	public String getItem (String key)
	{
		String s=null;
		Object obj = fTable.get (key);

		// False when get returns null, so a missing key yields null.
		if (obj instanceof Object)
		{
			s=obj.toString ();
		}
		return s;
	}

	public void addItem (String key, String value)
	{
		// Keeps each key once in the list; a repeat call only replaces the value.
		if (!super.contains (key))super.addElement (key);
		fTable.put (key, value);
	}

	public void removeItem (String key)
	{
		super.remove (key);
		fTable.remove (key);
	}
}
