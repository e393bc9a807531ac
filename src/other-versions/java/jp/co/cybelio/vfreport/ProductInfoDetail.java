/*
 * Lists the printer drivers configured in a home directory and, when an installation marker is
 * found, the SVFOA version; ProductInfo calls showVersions by reflection. showDriverVersions scans
 * driver property files through DriverPropFilter and checks that each file's PDL name matches its
 * file name. It then prints the driver's version, taken from a no-argument instance of the class
 * of that name. getSvfoaVersion first reads a products.xml two directories up and looks for a line
 * whose first quoted value begins with orakey.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import jp.co.cybelio.svfoa.SVFOA;
import jp.co.cybelio.util.FileProperties;

public class ProductInfoDetail {

  public static final String cvsid = "$Revision: 5.0 $";


  /*
   * Filter object
   */
  private static final DriverPropFilter propFilter = new DriverPropFilter();



  /****************************************
   * External interface
   ****************************************/
  /**
   * 指定ディレクトリ内のJPDR製品情報を表示します。<br>
   */
  public static final void showVersions ( File hdir, PrintStream out ) {
    showDriverVersions ( hdir, out );
    getSvfoaVersion    ( hdir, out );
  }


  /**
   * 指定ディレクトリ内のJPDRバージョンを表示します。<br>
   */
  public static final void showDriverVersions ( File hdir, PrintStream out ) {
    try {
      // listFiles returns null if hdir is not a readable directory, and then nothing is printed.
      File[] files = hdir.listFiles ( propFilter );
      // Drivers already reported; a name is added only after a version was printed.
      Vector keys  = new Vector();
      if ( files != null ) {
        Class[]    carg   = new Class[0];
        Object[]   darg   = new Object[0];
        String     pdl, ver;
        int        idx;
        Class      cls;
        VfrPrintDriver drv = null;
        for ( idx = 0; idx < files.length; idx ++ ) {
          try {
            pdl = DriverPropFilter.getDriverName ( files[idx] . getName() );
            if ( keys.contains ( pdl ) ) {
              continue;
            }
            // Read as ISO 8859-1, which decodes any byte sequence.
            FileProperties fprop = FileProperties.getInstance ( files[idx] . getPath(), "8859_1" );
            String alias = fprop.getProperty ( "PDLalias", "" );
            // A non-empty PDLalias takes precedence over PDL. A file whose resulting name differs
            // from its file-name driver is skipped silently; e.g. vfreport.PDF.properties needs
            // the name PDF.
            String name  = ( alias.equals ( "" ) )? fprop.getProperty ( "PDL", "" ) : alias;
            if ( !pdl.equals ( name ) ) {
              continue;
            }
            ver = null;
            // PDF is reported from a fixed revision string without loading a driver class.
            if ( name.equals ( "PDF" ) ) {
              ver = "$Revision: 5.24 $";
            } else {
              // The driver class must be in this package, have a public no-argument constructor
              // and be a VfrPrintDriver. A missing class is skipped without output, while other
              // failures, such as a failed cast, print a stack trace.
              cls = Class.forName ( "jp.co.cybelio.vfreport." + name );
              drv = ( VfrPrintDriver ) ( cls.getConstructor ( carg ) . newInstance ( darg ) );
              ver = ( drv != null )? drv.getVersion() : null;
            }
            out.print ( "    " + name );
            if ( ver != null ) {
              out.println ( " : " + ver );
              keys.add ( pdl );
            } else {
              out.println ( "  not found." );
            }
          } catch ( FileNotFoundException ex1 ) {
          } catch ( IOException ex2 ) {
          } catch ( ClassNotFoundException ex2 ) {
          } catch ( Exception ex ) {
            ex.printStackTrace();
          }
        }
      }
    } catch ( Exception ex ) {
    }
  }


  private static void getSvfoaVersion ( File hdir, PrintStream out ) {
    if ( checkSvfoaInstallation ( hdir ) ) {
      out.println ( "    SVFOA : " + new SVFOA().getVersion() );
    }
  }


  private static boolean checkSvfoaInstallation ( File hdir ) {
    boolean    result = false;
    File       fp   = null;
    BufferedReader in = null;
    try {
      // For hdir /a/b/c the file read is /a/products.xml; a missing parent or file ends in the
      // catch and yields false.
      fp = hdir.getParentFile() . getParentFile();
      fp = new File ( fp, "products.xml" );
      in = new BufferedReader ( new FileReader ( fp ) );
      String     tmp;
      // Stops at the first matching line or at end of file.
      while ( !result ) {
        if ( ( tmp = in.readLine() ) == null ) {
          break;
        }
        result = containSvfoaKey ( tmp );
      }
    } catch ( Exception ex ) {
    }
    return result;
  }


  /**
   * Finds the first double quote and tests whether the characters right after it equal orakey; a
   * line with no quote gives false. At least one character must follow the key. For a line x="
   * then the key then ", the quote is at 2, the key spans 3 to 23, and 24 is less than the length
   * 25, giving true.
   */
  private static boolean containSvfoaKey ( String src ) {
    final String svfoakey = orakey;
    boolean    result  = false;
    int        lensvf  = svfoakey.length(),
               offset, lensrc = src.length();
    for ( offset = 0; offset < lensrc; offset ++ ) {
      if ( src.charAt ( offset ) == '\"' ) {
        break;
      }
    }
    if ( offset < lensrc ) {
      offset ++;
      if ( offset + lensvf < lensrc ) {
        result = src.substring ( offset, offset + lensvf ) . equals ( svfoakey );
      }
    }
    return result;
  }

  private static final String orakey = "svfjpd_for_oracle_ebs";



  /****************************************
   * フィルタクラス
   ****************************************/
  private  static class DriverPropFilter implements FilenameFilter {
    public DriverPropFilter() {
    }
    /**
     * Accepts names such as vfreport.PDF.properties and rejects vfreport.properties itself, the
     * file ProductInfo.getHomeDirectory locates.
     */
    public boolean accept ( File dir, String name ) {
      boolean result  = false;
      if ( ( name.startsWith ( "vfreport." ) )  &
	   ( name.indexOf    ( ".properties" ) >= 0 ) &
	   ( !name.startsWith ( "vfreport.properties" ) ) ) {
	result = true;
      }
      return result;
    }
    public static String getDriverName ( String fname ) {
      int     eox = fname.lastIndexOf ( ".properties" );
      fname.length();
      // 9 is the length of "vfreport.", so vfreport.PDF.properties yields PDF.
      return fname.substring ( 9, eox );
    }
  }

}
