/*
 * Reports product, runtime and bundled-library information, and checks that installed parts share
 * one build. Static initialization reads productinfo.properties through getResource, and sets
 * needCheck when the file came from a jar. It then derives the product name, the version strings
 * and the version type that isEarlierThan and isLaterThan compare against.
 * getEnvironmentDescription builds the report text and gets library entries by reflection from the
 * nested LibInfo subclasses; showProductInformation adds driver versions when ProductInfoDetail
 * could be loaded. checkConsistency compares build numbers from sibling property files and runs
 * the forme check, but enforces them only when needCheck is set.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import jp.co.cybelio.forme2.formeHandler.formeInterface.FormeInterface;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;

public class ProductInfo {

  /**
   * このクラスに対するＣＶＳバージョン<br>
   */
  public static final String cvsid = "$Revision: 5.8 $";

  /**
   * Bit flags for checkConsistency, combined with OR; for example, 5 asks for the BASIC and FORME
   * checks but not XML.
   */
  public static final int
    RUNTIME_CHECK_BASIC = 1,
    RUNTIME_CHECK_XML   = 2,
    RUNTIME_CHECK_FORME = 4;


  /*
   * The information below is read from "productinfo.properties".
   */
  private static Class detail;
  /**
   * Static initializers run top to bottom, so this false is assigned before props is loaded, and
   * the true set by loadProperties during that load is not overwritten. detail, above, has no
   * initializer for the same reason, since findProductName assigns it later.
   */
  private static boolean needCheck = false;
  /**
   * Must come before every field that reads it; if the file can't be found or read, it stays empty
   * and every lookup below takes its default.
   */
  private static final Properties props = loadProperties();
  /**
   * Initializing this also assigns detail, as a side effect of findProductName.
   */
  public static final String PRODUCT_NAME = findProductName();
  /**
   * 製品のコピーライト情報です。<br>
   */
  public static final String PRODUCT_COPYRIGHT = "Copyright (C) 2000-2013 Acme Group Ltd. Acme Labs Ltd. Acme Works Ltd. All rights reserved.";
  public static String PRODUCT_VERSION_NO = props.getProperty("ProductVersion", "Unknown");
  public static String PRODUCT_BUILD_NO = props.getProperty("BuildNumber", "(build unknown)");
  /**
   * Joined once at class initialization, so later assignments to PRODUCT_VERSION_NO or
   * PRODUCT_BUILD_NO do not change it; with no properties it reads "Unknown (build unknown)".
   */
  public static String PRODUCT_VERSION = PRODUCT_VERSION_NO + " " + PRODUCT_BUILD_NO;

  public static final String PRODUCT_NOTES = "";

  /*
   * バージョン種別
   */
  public static final int TYPE1 = 1;
  /**
   * The type values ascend, and isEarlierThan and isLaterThan rely on that numeric order.
   */
  public static final int TYPE2 = 2;
  public static final int TYPE3 = 3;

  /**
   * Computed once from PRODUCT_VERSION_NO; if the property is missing, "Unknown" has no leading
   * digits and the version is treated as TYPE3.
   */
  private static final int currentVersionType = getProductVersionType ( PRODUCT_VERSION_NO );


  /*
   * External files for product information.
   */
  private static final String PROPERTY_FILE = "productinfo.properties";
  /**
   * checkConsistency looks up each duplicate through the class loader of a different anchor class,
   * so its BuildNumber shows which build that class came from.
   */
  private static final String DUPLICATE1    = "productinfo1.properties";
  private static final String DUPLICATE2    = "productinfo2.properties";

  /**
   * Binary names with '$' so Class.forName can load the nested classes; the report lists libraries
   * in this order.
   */
  private static final String[] libnames = {
      "jp.co.cybelio.vfreport.ProductInfo$PdfParseInfo",
      "jp.co.cybelio.vfreport.ProductInfo$SvfCommonInfo",
      "jp.co.cybelio.vfreport.ProductInfo$FormeInfo"
    };

  /**
   * Empty argument arrays reused for the no-argument reflective calls in getLibraryDescription.
   */
  private static final Class[]  cparam = new Class[0];
  private static final Object[] oparam = new Object[0];


  /**
   * エントリーポイントです。<br>
   */
   public static void main ( String[] args ) {
     showProductInformation ( System.out );
   }


  /**
   * 製品情報を表示します。<br>
   */
   public static void showProductInformation ( PrintStream out ) {
     showEnvironment ( out );
     // detail is non-null only when findProductName could load ProductInfoDetail, so the driver
     // list appears only when that class is present.
     if ( detail != null ) {
       ( new ProductInfo() ).showDriverVersions ( detail, out );
     }
   }


  /**
   * 実行環境情報を表示します。<br>
   */
  private static void showEnvironment ( PrintStream out ) {
    out.println ( getEnvironmentDescription() );
  }


  /**
   * 実行環境情報を表わす文字列を返します。<br>
   */
  public  static final String getEnvironmentDescription() {
     // The number format groups digits by the default locale, e.g. "1,048,576/16,777,216 bytes" in
     // an English locale.
     String mem_io = MessageFormat.format (
       "{0,number}/{1,number} bytes",
       new Long ( Runtime.getRuntime().freeMemory() ),
       new Long ( Runtime.getRuntime().totalMemory() )
     );

     String EOL = System.getProperty ("line.separator", "");
     StringBuilder buf = new StringBuilder();

     buf.append ( EOL ).append ( "Product Information's" ).append ( EOL );
     buf.append ( "  Product : " ).append ( PRODUCT_NAME ).append ( EOL );
     buf.append ( "            " ).append ( PRODUCT_COPYRIGHT ).append ( EOL );
     buf.append ( "  Version : " ).append ( PRODUCT_VERSION ).append ( EOL );
     // With PRODUCT_NOTES empty, as declared, nothing is appended here.
     buf.append ( ( PRODUCT_NOTES . length() == 0 )? "" : ( "  Notes   : " + EOL ) );
     buf.append ( EOL );
     buf.append ( "Java Runtime Information's" ).append ( EOL );
     buf.append ( "  Operating system name            : " ).append ( System.getProperty ( "os.name" ) ).append ( EOL );
     buf.append ( "  Operating system version         : " ).append ( System.getProperty ( "os.version" ) ).append ( EOL );
     buf.append ( "  Operating system architecture    : " ).append ( System.getProperty ( "os.arch" ) ).append ( EOL );
     buf.append ( "  Java Runtime Environment version : " ).append ( System.getProperty ( "java.version" ) ).append ( EOL );
     buf.append ( "  Java Runtime Environment vendor  : " ).append ( System.getProperty ( "java.vendor" ) ).append ( EOL );
     buf.append ( "  Java vendor URL                  : " ).append ( System.getProperty ( "java.vendor.url" ) ).append ( EOL );
     buf.append ( "  Java class path                  : " ).append ( System.getProperty ( "java.class.path" ) ).append ( EOL );
     buf.append ( "  Java installation directory      : " ).append ( System.getProperty ( "java.home" ) ).append ( EOL );
     buf.append ( "  User's home directory            : " ).append ( System.getProperty ( "user.home" ) ).append ( EOL );
     buf.append ( "  User's current working directory : " ).append ( System.getProperty ( "user.dir" ) ).append ( EOL );
     buf.append ( "  Temporary directory              : -D" ).append ( "java.io.tmpdir" ).append ( "=" ).append ( System.getProperty ( "java.io.tmpdir" ) ).append ( EOL );
     buf.append ( "  Package home directory           : -D" ).append ( "jp.co.cybelio.vfreport.home" ).append ( "=" ).append ( System.getProperty ( "jp.co.cybelio.vfreport.home" ) ).append ( EOL );
     buf.append ( "  Temporary directory              : " ).append ( System.getProperty ( "java.io.tmpdir" ) ).append ( EOL );
     buf.append ( "  Character encoding name          : " ).append ( ByteToCharConverter.getDefault() . getCharacterEncoding() ).append ( EOL );
     buf.append ( "  Free/Total memory size           : " ).append ( mem_io ).append ( EOL );
     // Appends nothing when no library could be described.
     buf.append ( getLibraryDescription ( EOL ) );
     return buf.toString();
  }


  /**
   * リリースされたライブラリの情報を表す文字列を作成します。<br>
   */
  private static final String getLibraryDescription ( String crlf ) {
    // Each library class is loaded by name, and its static getLibName, getLibVersion and
    // getLibSupplement are called reflectively with a null receiver. getLibName is optional, so
    // FormeInfo's line shows only the version. Any failure in the version call drops that library
    // entirely.
    StringBuilder buf   = new StringBuilder(); 
    for ( int idx = 0; idx < libnames.length; idx ++ ) {
      try {
        String name = null;
        String value;
        Class cls = Class.forName ( libnames[idx] );
        try {
          // A NoSuchMethodException leaves name null, and the entry prints without a label. Other
          // failures here, such as the referenced library class being absent, fall to the outer
          // catch and skip the library.
          name = ( String ) cls.getDeclaredMethod ( "getLibName", cparam ) . invoke ( null, oparam );
        } catch ( NoSuchMethodException nsm ) { /* */ }
        value = ( String ) cls.getDeclaredMethod ( "getLibVersion", cparam ) . invoke ( null, oparam );

        // The heading is added only before the first entry that succeeds, so the result is empty
        // when every library fails.
        if ( buf.length() == 0 ) {
          buf.append ( "Library Information" ).append ( crlf );
        }
        buf.append ( "  " );
        if ( name != null ) {
          buf.append ( name ) . append ( " : " );
        }
        buf.append ( value ) . append ( crlf );

        // Runs after the version line is written; when getLibSupplement is not declared, as in
        // SvfCommonInfo and FormeInfo, the outer catch skips only the supplement line.
        value = ( String ) cls.getDeclaredMethod ( "getLibSupplement", cparam ) . invoke ( null, oparam );
        if ( value != null ) {
          if ( value.length() > 0 ) {
            buf.append ( "      " ). append ( value ) . append ( crlf );
          }
        }
      } catch ( Exception ex ) { /* */ }
    }
    return buf.toString();
  }


  /**
   * プロダクト名を返します。<br>
   */
  public static String getProductName() {
    return PRODUCT_NAME;
  }


  /**
   * 著作権情報を返します。<br>
   */
  public static String getProductCopyright() {
    return PRODUCT_COPYRIGHT;
  }


  /**
   * プロダクトバージョンを返します。<br>
   */
  public static String getProductVersion() {
    return PRODUCT_VERSION;
  }

  public static String getProductNotes() {
    return PRODUCT_NOTES;
  }


  /**
   * プロダクトバージョン種別を返します。<br>
   */
  public static int getProductVersionType() {
    return currentVersionType;
  }


  /**
   * プロダクトバージョンを判定します。<br>
   */
  private static int getProductVersionType ( String version ) {
    // Maps a version string to a type by its major and minor numbers. Below 6 is TYPE1, 6.0
    // through 6.2 is TYPE2, and 6.3 or anything above 6 is TYPE3. For example, "5.9" gives TYPE1,
    // "6.2.1" gives TYPE2 and "7.0" gives TYPE3.
    int len = version.length();
    int i;
    for ( i = 0; i < len; i ++ ) {
      if ( !Character.isDigit ( version.charAt ( i ) ) ) {
	break;
      }
    }
    // Reads only the leading run of digits as the major number, e.g. "6.3.1" gives 6; a version
    // that starts with a non-digit is treated as TYPE3.
    if ( i == 0 ) {
      return TYPE3;
    }
    int parent = Integer.parseInt ( version.substring ( 0, i ) );
    int result;
    if ( parent < 6 ) {
      result =  TYPE1;
    }else
    if ( parent > 6 ) {
      result = TYPE3;
    }else {
      // parent is 6: skip the separator and read the subversion
      int start = ++ i;
      for ( ; i < len; i ++ ) {
        if ( !Character.isDigit ( version.charAt ( i ) ) ) {
	  break;
	}
      }
      int subver = Integer.parseInt ( version.substring ( start, i ) );
      // Only the digits right after the first separator count, so "6.10" reads 10 and is TYPE3.
      result = ( subver > 2 )? TYPE3 : TYPE2;
    }
    return result;
  }


  /**
   * プロダクトバージョンが指定バージョンより前かを判定します。<br>
   */
  public static final boolean isEarlierThan ( int version_type, boolean same ) {
    // For example, with the current type TYPE2, isEarlierThan(TYPE2, true) is true and
    // isEarlierThan(TYPE2, false) is false.
    return ( same ) ? (currentVersionType <= version_type) : (currentVersionType < version_type);
  }


  /**
   * プロダクトバージョンが指定バージョンより後かを判定します。<br>
   */
  public static final boolean isLaterThan ( int version_type, boolean same ) {
    // same makes the comparison inclusive, as in isEarlierThan; with current TYPE3,
    // isLaterThan(TYPE3, false) is false.
    return ( same ) ? (currentVersionType >= version_type) : (currentVersionType > version_type);
  }


  /**
   * 製品情報プロパティを読み込みます。<br>
   */
  private static Properties loadProperties() {
    // Anchored on this class, so the file is searched through this class's loader first.
    return loadProperties ( PROPERTY_FILE, "jp.co.cybelio.vfreport.ProductInfo" );
  }


  /**
   * 指定クラスを基点にプロパティファイルを読み込みます。<br>
   */
  private static Properties loadProperties ( String file, String cls ) {
    Properties prop = new Properties();
    try {
      // If the anchor class can't be loaded, the empty Properties is returned.
      URL uobj = getResource ( file, Class.forName ( cls ) );
      if ( uobj != null ){
	// A jar: URL means the properties came from a packaged archive, and only then does
	// checkConsistency enforce its comparisons. getBuildNumber also comes through here, so loading
	// a duplicate file from a jar sets this flag too.
	if ( uobj.toString().startsWith ( "jar:" ) ) {
	  needCheck = true;
	}
        InputStream strm = uobj.openStream();
        try {
	  prop.load ( strm );
        } finally {
	  strm.close();
	}
      }
    } catch ( ClassNotFoundException | IOException ex ) {  /* 例外無視 */  }
    return prop;
  }


  /**
   * プロダクト名を取得します。<br>
   */
  private static String findProductName() {
    // Falls back to a fixed default name when the property is absent; the suffix below is added
    // whenever ProductInfoDetail cannot be loaded.
    String result = props.getProperty ( "ProductName", "SVF for Java Print" );
    try {
      // Assigns the static detail that showProductInformation checks later; this runs during
      // static initialization.
      detail = Class.forName ( "jp.co.cybelio.vfreport.ProductInfoDetail" );
    } catch ( ClassNotFoundException cnf ) {
      result += "  (for Graphic)";
    }
    return result;
  }


  /**
   * Tries three lookups and returns the first non-null URL: the class's own loader, then the
   * system loader, then Class.getResource. The loader is null for bootstrap classes, hence the
   * guard, and exceptions from the first step are swallowed so the later steps still run.
   * Class.getResource resolves a name without a leading slash against the class's package, so the
   * last step can find a file the loaders, which resolve from the root, did not.
   */
  private static URL getResource ( String name, Class cls ) {
    URL result;
    ClassLoader cl = cls.getClassLoader();

    // First, try the classloader of the given class
    if ( cl != null ) {
      try {
        if ( ( result = cl.getResource ( name ) ) != null ) {
	  return result;
	}
      } catch ( Throwable ex ) {
	/** 無視 */
      }
    }

    // Second, try the system classloader
    if ( ( result = ClassLoader.getSystemResource ( name ) ) != null ) {
      return result;
    }

    // Third, anything else failed, retry via the class itself
    return cls.getResource ( name );
  }


  /**
   * Runs the checks selected in mode in the order BASIC, XML, FORME, and stops at the first
   * failure because later checks run only while sts is true. BASIC and XML load a duplicate file
   * through a given class's loader and compare its BuildNumber with PRODUCT_BUILD_NO. When both
   * lack the key, both sides read "(build unknown)" and the check passes. With needCheck false
   * every check passes, and mode 0 returns true.
   */
  public static boolean checkConsistency ( int mode ) {
    String tmp;
    boolean sts = true;
    if ( ( mode & RUNTIME_CHECK_BASIC ) != 0 ) {
      tmp = getBuildNumber ( DUPLICATE1, RUNTIME_CHECK_BASIC_CLASS );
      // needCheck is read after getBuildNumber, which may itself have set it by loading the
      // duplicate from a jar.
      sts = ( needCheck ) ? ( PRODUCT_BUILD_NO.equals ( tmp ) ) : true;
    }
    if ( ( sts ) && ( ( mode & RUNTIME_CHECK_XML ) != 0 ) ) {
      tmp = getBuildNumber ( DUPLICATE2, RUNTIME_CHECK_XML_CLASS );
      sts = ( needCheck )? ( PRODUCT_BUILD_NO.equals ( tmp ) ) : true;
    }
    if ( ( sts ) && ( ( mode & RUNTIME_CHECK_FORME ) != 0 ) ) {
      boolean tmpb = false;
      try {
        // An exception from the check counts as a mismatch, which fails the result only when
        // needCheck is set.
        tmpb = FormeInterface.checkVersionInfo();
      } catch ( Exception ex ) { /* 無視 */ }
      sts  = ( needCheck )? tmpb :  true;
    }
    return sts;
  }

  /**
   * Anchor classes whose loaders locate productinfo1.properties and productinfo2.properties
   * respectively.
   */
  private static final String RUNTIME_CHECK_BASIC_CLASS = "jp.co.cybelio.vfreport.VR32MAIN";
  private static final String RUNTIME_CHECK_XML_CLASS   = "jp.co.cybelio.vfreport.XmlFormInfo";

  /**
   * Returns the default "(build unknown)" when the file is missing or unreadable, since
   * loadProperties then yields an empty Properties.
   */
  private static String getBuildNumber ( String file, String cls ) {
    String result = null;
    Properties prop = loadProperties ( file, cls );
    return prop.getProperty ( "BuildNumber", "(build unknown)" );
  }


  /**
   * Invokes the static showVersions(File, PrintStream) of cls reflectively, so this class needs no
   * compile-time link to ProductInfoDetail. The heading prints before any lookup. A missing or
   * inaccessible method, and exceptions thrown inside showVersions, are dropped.
   */
  private void showDriverVersions ( Class cls, PrintStream out ) {
    try {
      out.println ( "  Available Printer Drivers And Options" );
      File hdir = getHomeDirectory();
      if ( hdir != null ) {
        Class[] mthdarg = { File.class, PrintStream.class };
        Method mthd = cls.getDeclaredMethod ( "showVersions", mthdarg );
        mthd.invoke ( cls, hdir, out );
      }
    } catch ( NoSuchMethodException nsx ) {
    } catch ( InvocationTargetException itx ) {
    } catch ( IllegalAccessException ilx ) {
    }
  }


  /**
   * Returns the directory holding vfreport.properties, searched with the package home system
   * property and the jar name as hints. It returns "." when the located file does not exist, is a
   * URL with a protocol other than file, or can't be read. Otherwise the file is read twice: first
   * to get its "encoding" entry, then with that encoding. The parent of the loaded file's path is
   * returned.
   */
  private File getHomeDirectory() {
    FileLocator  locator;
    String       key    = "vfreport.properties";
    String       prop   = System.getProperty ( "jp.co.cybelio.vfreport.home" );
    String       clshom = "svf.jar";
    try {
      // If building the locator with the home property and the jar name throws, a locator from the
      // file name alone is used instead.
      locator = new FileLocator ( key, prop, clshom, getClass(), Locale.getDefault() );
    } catch ( Exception fx ) {
      locator =  new FileLocator ( key );
    }

    boolean exists = false;
    if ( locator.isLocalFile() ) {
      // Local files
      File hd = new File ( locator.toString() );
      exists  = hd.exists();

    } else {
      // URL resources
      try {
        URL url = new URL ( locator.toString() );
        // file プロトコルの場合のみ存在を確認
        if ( url.getProtocol().equalsIgnoreCase ( "file" ) ) {
          File hd = new File ( url.getFile() );
          // Canonicalizing resolves relative parts of the URL path before the existence test; if
          // it throws IOException, exists stays false.
          exists = ( ( new File ( hd.getCanonicalPath() ) ) . exists() );
        }
      } catch ( IOException iex ) {
      }
    }

    File parent = null;
    if ( !exists ) {
      parent = new File ( "." );
    }else {
      try {
        FileProperties fprop;
        // Load the property file with its declared encoding
        fprop   = FileProperties.getInstance ( locator, CharToByteConverter.getConverter(
            FileProperties.getInstance ( locator, "8859_1" ) . getProperty ( "encoding", Def.CHAR_ENCODING )
        ) .  getCharacterEncoding() );
        parent  = new File ( ( new File ( fprop.toString() ) ) . getParent() );
      } catch ( IOException iex ) {
        parent = new File ( "." );
      }
    }
    return parent;
  }


  /**
   * Reads name, version, build and encryption strength from static fields of the classes named by
   * reference and PDFCrypter. The classes are loaded by name, so nothing here links to them at
   * compile time.
   */
  static class PdfParseInfo extends LibInfo {
    static final String reference = "jp.c2software.documentparser.pdf.parser.PDF";
    static String getLibName()
      throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
      return getFieldValue ( reference, "PRODUCT_NAME" );
    }
    static String getLibVersion()
      throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
      String ver = getFieldValue ( reference, "PRODUCT_VERSION" );
      String bld = getFieldValue ( reference, "PRODUCT_BUILD"   );
      return ( ver + " " + bld );
    }
    static String getLibSupplement()
      throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
      String str = getFieldValue ( "jp.c2software.documentparser.pdf.parser.crypter.PDFCrypter", "STRENGTH_OF_ENCRYPTION" );
      return ( "Encryption strength : " + str );
    }
  }


  /**
   * Same field-reading pattern under other field names; with no getLibSupplement declared,
   * getLibraryDescription prints no supplement line.
   */
  static class SvfCommonInfo extends LibInfo {
    static final String reference = "jp.co.cybelio.svfcommon.ProductInfo";
    static String getLibName()
      throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
      String val = getFieldValue ( reference, "PRODUCT_NAME" );
      return val;
    }
    static String getLibVersion()
      throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
      String vno = getFieldValue ( reference, "VERSION_NO" );
      String bno = getFieldValue ( reference, "BUILD_NO"   );
      return ( vno + " " + bno );
    }
  }


  /**
   * Declares only getLibVersion, so its entry has no name label; the version is "" if calling info
   * fails.
   */
  static class FormeInfo extends LibInfo {
    static final String reference = "jp.co.cybelio.forme2.VersionInfo";
    static String getLibVersion()
      throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
      return getMethodValue ( reference, "info" );
    }
  }


  static class LibInfo {
    /**
     * Searches the named class, then each superclass in turn, for a declared field of any
     * visibility, and reads it as static with get(null). No access override is made, so the field
     * must be accessible from this package. If no class in the chain declares it, the exception
     * from the first class is rethrown.
     */
    protected static String getFieldValue ( String cls, String name )
      throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
      String result = "";
      Class clazz = Class.forName ( cls );
      Field fld   = null;
      NoSuchFieldException nfx = null;
      while ( true ) {
        try {
          fld = clazz.getDeclaredField ( name );
          break;
        } catch ( NoSuchFieldException nfxx ) {
          // Keep only the first failure, the one for the class actually named.
          if ( nfx == null ) {
            nfx = nfxx;
          }
          clazz = clazz.getSuperclass();
        }
        if ( ( fld != null ) || ( clazz == null ) ) {
          break;
        }
      }
      if ( fld != null ) {
        result = fld.get ( null ) . toString();
      } else {
        throw ( nfx != null )? nfx : new NoSuchFieldException ( name );
      }
      return result;
    }
    /**
     * Calls a declared static no-argument method on the named class and returns its result. A
     * missing class still throws ClassNotFoundException, but any failure in finding, calling or
     * casting the method returns "".
     */
    protected static String getMethodValue ( String cls, String name )
      throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
      String   result = "";
      Method   mthd   = null;
      Class    clazz  = Class.forName ( cls );

      try {
        mthd = clazz.getDeclaredMethod ( name, ( Class[] ) null );
        result = ( String ) mthd . invoke ( null, ( Object[] ) null );
      } catch ( Exception ix ) { /* */ }
      return result;
    }
  }

}
