/*
 * Holds the settings one run shares, as public fields with no methods: property files, home
 * directory, debug and search-path objects, encoding, character handlers and locale, plus a gray
 * scale multiplier that starts at 1.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Locale;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

public class GlobalVariable {
  public static final String cvsid = "$Revision: 5.0 $";
  public int GlobalReturnCode;
  public FileProperties props;
  public File home;
  public FileProperties message;
  public FileProperties printers;
  public Debug debug;
  public SearchPath path;
  public String encoding;
  public MonoByteCharacter singleByteCharacter;
  public MultiByteCharacter doubleByteCharacter;
  public UnicodeCharacter unicodeCharacter;
  public Locale locale;
  public int grayScaleMultiplyer = 1;
}
