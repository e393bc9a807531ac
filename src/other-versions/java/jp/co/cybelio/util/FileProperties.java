package jp.co.cybelio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.CharacterEncoding;
import jp.co.cybelio.io.FileLocator;

import sun.io.ByteToCharConverter;

/**
 *  Properties that are read from and written to a file as <tt>key=value</tt> lines
 *  in a given character encoding. Values enclosed in quotes are returned without them,
 *  and typed getters for strings, string arrays, numbers and booleans are provided.
 */
public
class FileProperties
      extends Properties {
  ///
  private static final boolean  RECONVERT  = false;
  ///
  private static final String   IOENCODING = "8859_1";
  ///
  private static final String   QUOTECHARS = "\"'";
  ///
  private static final String   COMMENTS   = "#!";
  ///
  private static final char     SEPARATOR  = '=';

  ///
  private String  fileName = "";
  ///
  private String  encoding = null;

  /**  Constructor.
   */
  public
  FileProperties() {
  }

  /**  Constructor.
   *  @param  defaultProperties  default properties.
   */
  public
  FileProperties( Properties defaultProperties ) {
    super(defaultProperties);
  }

  /**  Returns the name of the file last loaded or stored.
   *  @return  the file name used at the time of input/output.
   */
  public String
  toString() {
    return fileName;
  }

  /**  Returns the name of the character encoding in use.
   *  @return  the encoding name; the system default if none was set.
   */
  public String
  getCharacterEncoding() {
    // The default is resolved once and then cached, so later changes to the system default are not
    // seen.
    if ( encoding == null ) {
      //       system default.
      encoding = ByteToCharConverter.getDefault().getCharacterEncoding();
    }
    return encoding;
  }

  /**  Sets the name of the character encoding in use.
   *  @param  enc  encoding name (example: <tt>sjis</tt>)
   */
  public void
  setCharacterEncoding( String enc )
        throws UnsupportedEncodingException {
    // Only the name is changed; keys and values already loaded keep their text, unlike
    // changeCharacterEncoding.
    encoding = ByteToCharConverter.getConverter(enc).getCharacterEncoding();
  }

  /**  Changes the character encoding in use. Unless the new encoding is a Unicode encoding
   *  or equal to the current one, all keys and values are re-decoded from the current
   *  encoding into the new one.
   *  @param  enc  encoding name (example: <tt>sjis</tt>)
   */
  public void
  changeCharacterEncoding( String enc )
        throws UnsupportedEncodingException {
    // The argument is first normalised to the converter's canonical name, so two spellings of one
    // encoding compare equal below.
    String        newEnc = ByteToCharConverter.getConverter(enc).getCharacterEncoding();
    String        oldEnc = getCharacterEncoding();
    // Unicode targets are skipped entirely: no re-decoding happens and the stored encoding name is
    // left unchanged.
    if ( CharacterEncoding.isUnicodeEncoding(newEnc) == false ) {
      if ( newEnc.equals(oldEnc) == false ) {
        //           buffer for the converted key-value pairs.
        Properties    table = new Properties();
        Enumeration   keys = keys();
        String        key, value;
        while ( keys.hasMoreElements() == true ) {
          // Each key and value is re-read as if its bytes in the old encoding were bytes in the
          // new one; a pair that fails to convert is kept with its old text.
          key   = String.valueOf(keys.nextElement());
          value = String.valueOf(super.get(key));
          try {
            key   = new String(key.getBytes(oldEnc), newEnc);
          }
          catch ( Exception e ) {
            e.printStackTrace();
          }
          try {
            value = new String(value.getBytes(oldEnc), newEnc);
          }
          catch ( Exception e ) {
            e.printStackTrace();
          }
          // Pairs go into a separate table first because the own table cannot be rewritten while
          // its keys are being enumerated.
          table.put(key, value);
        }
        //           clear own table.
        clear();
        //           restore the converted pairs from the buffer.
        keys = table.keys();
        while ( keys.hasMoreElements() == true ) {
          key = String.valueOf(keys.nextElement());
          // Converted keys that collide keep only the last value put.
          put(key, String.valueOf(table.get(key)));
        }
        encoding = newEnc;
      }
    }
  }



  /**  Creates an instance loaded from the given file in the default encoding.
   */
  public static FileProperties
  getInstance( String file )
        throws IOException {
    return getInstance(file, null);
  }

  /**  Creates an instance loaded from the given file in the given encoding.
   */
  public static FileProperties
  getInstance( String file , String enc )
        throws IOException {
    return getInstance(new FileLocator(file), enc);
  }

  /**  Creates an instance loaded from the given file in the default encoding.
   */
  public static FileProperties
  getInstance( FileLocator file )
        throws IOException {
    return getInstance(file, null);
  }

  /**  Creates an instance loaded from the given file in the given encoding.
   */
  public static FileProperties
  getInstance( FileLocator file , String enc )
        throws IOException {
    FileProperties  prop = new FileProperties();
    prop.load(file, enc);
    return prop;
  }



  /**  Reads the given file and adds its properties.
   *  @exception  IOException  if the file cannot be read.
   *  @see  #getCharacterEncoding()
   *  @see  #setCharacterEncoding(String)
   */
  public void
  load( String file )
        throws IOException {
    load(file, null);
  }

  /**  Reads the given file in the given encoding and adds its properties.
   *  @exception  IOException  if the file cannot be read.
   *  @see  #getCharacterEncoding()
   *  @see  #setCharacterEncoding(String)
   */
  public void
  load( String file, String enc )
        throws IOException {
    load(new FileLocator(file), enc);
  }

  /**  Reads the given file and adds its properties.
   *  @exception  IOException  if the file cannot be read.
   *  @see  #getCharacterEncoding()
   *  @see  #setCharacterEncoding(String)
   */
  public void
  load( FileLocator file )
        throws IOException {
    load(file, null);
  }

  /**  Reads the given file in the given encoding and adds its properties.
   *  @exception  IOException  if the file cannot be read.
   *  @see  #getCharacterEncoding()
   *  @see  #setCharacterEncoding(String)
   */
  public void
  load( FileLocator file , String enc )
        throws IOException {
    // A given encoding becomes the instance's encoding for later loads and stores too.
    if ( enc != null ) {
      setCharacterEncoding(enc);
    }
    enc = getCharacterEncoding();
    // The file name is recorded before opening, so toString reports it even if opening fails.
    fileName = file.toString();
    BufferedReader  in = file.getBufferedReader(enc);
    try {
      load(in, enc);
    }
    finally {
      in.close();
    }
  }

  /**  Parses <tt>key=value</tt> lines; blank lines, comment lines and
   *  pairs with an empty key or value are skipped.
   *  @see  #load(String)
   */
  private synchronized void
  load( BufferedReader in , String enc )
        throws IOException {
    int     len;                       //  line length.
    int     parm;                      //  separator position.
    String  line;                      //  each line from the file.
    String  field;                     //  key.
    String  value;                     //  value.
    while ( ( line = in.readLine() ) != null ) {
      line = line.trim();
      // A line whose first non-blank character is '#' or '!' is a comment.
      if ( ( ( len = line.length() ) > 0 ) && ( COMMENTS.indexOf(line.charAt(0)) < 0 ) ) {
        // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c"; lines without '='
        // are skipped.
        if ( ( parm = line.indexOf(SEPARATOR) ) >= 0 ) {
          try {
            field = line.substring(0, parm).trim();
            value = line.substring(parm + 1).trim();
            // An empty value does not remove an existing key; the earlier value stays.
            if ( ( field.length() > 0 ) && ( value.length() > 0 ) ) {
              put(field, value);
            }
          }
          catch ( Exception e ) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**  Reads properties from the given stream, processed the same as load(String).
   *  @see  #load(String)
   */
  public void
  load( InputStream source )
        throws IOException {
    // This reader decodes with the instance encoding, which is also passed alongside it.
    String          enc = getCharacterEncoding();
    BufferedReader  in = new BufferedReader(new InputStreamReader(source, enc));
    load(in, enc);
  }



  /**  Stores the properties in the given file, headed by the title and the current time
   *  as comment lines. Empty values are not stored.
   *  @see  #save(OutputStream, String)
   */
  public void
  store( String file , String title )
        throws IOException {
    store(file, title, null);
  }

  /**  Stores the properties in the given file in the given encoding.
   *  @see  #save(OutputStream, String)
   */
  public void
  store( String file , String title , String enc )
        throws IOException {
    store(new FileLocator(file), title, enc);
  }

  /**  Stores the properties in the given file.
   *  @see  #save(OutputStream, String)
   */
  public void
  store( FileLocator file , String title )
        throws IOException {
    store(file, title, null);
  }

  /**  Stores the properties in the given file in the given encoding.
   *  @see  #save(OutputStream, String)
   */
  public void
  store( FileLocator file , String title , String enc )
        throws IOException {
    if ( enc != null ) {
      setCharacterEncoding(enc);
    }
    enc = getCharacterEncoding();
    fileName = file.toString();
    PrintWriter  out = file.getPrintWriter(enc);
    try {
      store(out, title);
    }
    finally {
      out.close();
    }
  }

  /**  Writes the title, the current time and all non-empty pairs.
   *  @see  #save(OutputStream, String)
   */
  private synchronized void
  store( PrintWriter out , String title )
        throws IOException {
    char    comment;                   //  comment mark.
    String  key;
    String  value;
    // Comment lines use '#', the first comment mark, so they are skipped on reload.
    comment = COMMENTS.charAt(0);
    if ( title != null ) {
      out.println(comment + title);
    }
    out.println(comment + new java.util.Date().toString());
    Enumeration keys = keys();
    while ( keys.hasMoreElements() == true ) {
      // The cast requires every key and value to be a String; other objects put through the
      // Hashtable API throw here.
      key   = (String)keys.nextElement();
      value = (String)get(key);
      if ( ( value != null ) && ( value.length() > 0 ) ) {
        // Keys and values are written unescaped, so a key containing '=' does not read back as the
        // same pair.
        out.println(key + SEPARATOR + value);
      }
    }
    out.flush();
  }

  /**  Writes the properties to the given stream; errors are ignored.
   *  @see  #store(String, String)
   */
  public void
  save( OutputStream out , String title ) {
    try {
      // The writer uses the platform default charset, and any failure is dropped silently.
      store(new PrintWriter(new OutputStreamWriter(out)), title);
    }
    catch ( Exception e ) {
    }
  }



  /**  Returns the string of the specified name, with enclosing quotes removed.
   */
  public String
  getProperty( String name ) {
    String   value;                    //  quoted value.
    int     len;                       //  value length.
    char    c;                         //  first character.
    if ( ( value = super.getProperty( name ) ) != null ) {
      //  strip matching quotes.
      if ( ( ( len = value.length() ) >= 2 ) &&
          ( ( ( c = value.charAt(0) ) == value.charAt(len - 1) ) && ( QUOTECHARS.indexOf(c) >= 0 ) ) ) {
        value = value.substring(1, len -1);
      }
    }
    return value;
  }

  /**  Returns the string of the specified name, or the default if absent.
   */
  public String
  getProperty( String name, String def ) {
    String  str = getProperty(name);

    return (str != null)? str: def;
  }

  /**  Returns the value of the specified name split into tokens by the characters
   *  in charset, or the default if the value is absent or empty.
   */
  public String[]
  getProperty( String name, String[] def, String charset ) {
    String[]  result = def;
    String    value = getProperty(name, "");

    if ( value.length() > 0 ) {
      // Empty tokens are dropped, so "a,,b" with charset "," gives two elements.
      StringTokenizer parser = new StringTokenizer(value, charset);
      Vector          wordlist = new Vector();
      while ( parser.hasMoreTokens() == true ) {
        wordlist.addElement(parser.nextToken());
      }
      result = new String[wordlist.size()];
      wordlist.copyInto(result);
    }
    return result;
  }

  /**  Returns the number of the specified name, or the default if absent or not a number.
   */
  public int
  getProperty( String name, int def ) {
    int result = def;
    try {
      String  value = getProperty(name, "");
      if ( value.length() > 0 ) {
        // A value that does not parse, including one with surrounding spaces inside quotes, yields
        // the default.
        result = Integer.parseInt(value);
      }
    }
    catch ( Exception e ) {
    }
    return result;
  }

  /**  Returns the boolean value of the specified name, or the default if absent.
   */
  public boolean
  getProperty( String name, boolean def ) {
    boolean result = def;

    try {
      String  value = getProperty(name, "");
      if ( value.length() > 0 ) {
        // Any present value other than "true" in any case yields false, not the default.
        result = Boolean.valueOf(value).booleanValue();
      }
    }
    catch ( Exception e ) {
    }
    return result;
  }



  /**  Same as getProperty(String, String[], String) for the key <tt>header.name</tt>.
   */
  public String[]
  getProperty( String header, String name, String[] def, String charset ) {
    return getProperty(header + '.' + name, def, charset);
  }

  /**  Same as getProperty(String, String) for the key <tt>header.name</tt>.
   */
  public String
  getProperty( String header, String name, String def ) {
    return getProperty(header + '.' + name, def);
  }

  /**  Same as getProperty(String, int) for the key <tt>header.name</tt>.
   */
  public int
  getProperty( String header, String name, int def ) {
    return getProperty(header + '.' + name, def);
  }

  /**  Same as getProperty(String, boolean) for the key <tt>header.name</tt>.
   */
  public boolean
  getProperty( String header, String name, boolean def ) {
    return getProperty(header + '.' + name, def);
  }

  /**  Sets the value for the key <tt>header.name</tt>.
   */
  public Object
  setProperty( String header, String name, String value ) {
    return put(header + '.' + name, value);
  }
}
