/*
 * Builds and prints product identity, version and Java runtime details, and checks that related
 * components share one build number. At class load, static initializers read
 * productinfo.properties, derive the name, version strings and a coarse version type, and record
 * whether any resource came from a jar and whether a detail class is present.
 * showProductInformation prints the environment text, then, if the detail class exists,
 * reflectively calls its showVersions with a home directory located from vfreport.properties.
 * Library lines come from nested LibInfo subclasses called by reflection.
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
import jp.co.cybelio.io.CharacterEncoding;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;

/**
 * SVF for Java Print の製品情報を表すクラスです。
 */
public class ProductInfo {

	/**
	 * このソース管理用のリビジョン番号。
	 */
	public static final String cvsid = "$Revision: 8.9 $";
	
	/**
	 * 整合性をチェックする製品を表すビット。
	 * <P>
	 * 1 SVF for Java Report の製品情報の整合性をチェックするかどうか。
	 * 2 SVF for Java XML の製品情報の整合性をチェックするかどうか。
	 * 4 FORME の製品情報の整合性をチェックするかどうか。
	 */
	public final static int RUNTIME_CHECK_BASIC = 0x01;
	public final static int RUNTIME_CHECK_XML = 0x02;
	public final static int RUNTIME_CHECK_FORME = 0x04;

	/**
	 * 製品詳細情報 
	 */
	private static Class detail = null;
	/**
	 * needCheck and detail are declared above props and PRODUCT_NAME on purpose. Their
	 * initializers run first, and loadProperties and findProductName may then overwrite them
	 * during static initialization; if declared below, those later initializers would reset the
	 * values.
	 */
	private static boolean needCheck = false;
	/**
	 * Loaded once at class initialization; if the resource is absent or unreadable this is an
	 * empty Properties, so the getProperty defaults below apply.
	 */
	private final static Properties props = loadProperties();
    
	/**
	 * 製品名。
	 */	
	public static final String PRODUCT_NAME =  findProductName();
	
	/**
	 * 著作権。
	 */
	public static final String PRODUCT_COPYRIGHT = "(c) 1995 Example Software Inc. All rights reserved.";
	
	/**
	 * 製品バージョン（内部製品バージョン）。
	 */
	public static String PRODUCT_VERSION_NO = props.getProperty("ProductVersion", "Unknown");
	public static String PRODUCT_BUILD_NO = props.getProperty("BuildNumber", "(build unknown)");
	/**
	 * Joins the two parts with a space, for example "Unknown (build unknown)" when no properties
	 * were loaded.
	 */
	public static String PRODUCT_VERSION = PRODUCT_VERSION_NO + " " + PRODUCT_BUILD_NO;
	
	/**
	 * 製品ノート。
	 */
	public static final String PRODUCT_NOTES = "";
	
	/**
	 * 製品バージョンタイプ（昇順）。
	 */
	public static final int TYPE1 = 1;
	public static final int TYPE2 = 2;
	public static final int TYPE3 = 3;

	/**
	 * 現在のバージョンタイプ
	 */
	private static final int currentVersionType = getProductVersionType(PRODUCT_VERSION_NO);

	/**
	 * バージョン情報ファイル名
	 */
	private static final String PROPERTY_FILE = "productinfo.properties";

	/**
	 *	ほかのバージョン情報ファイル名
	 */
	private final static String DUPLICATE1 = "productinfo1.properties";
	private final static String DUPLICATE2 = "productinfo2.properties";

	// ライブラリ情報を返す内部クラスの名前
	private static final String[] libnames = { "jp.co.cybelio.vfreport.ProductInfo$PdfParseInfo",
			"jp.co.cybelio.vfreport.ProductInfo$SvfCommonInfo", "jp.co.cybelio.vfreport.ProductInfo$FormeInfo"};

	/**
	 * Shared empty arrays used as the parameter types and arguments for reflective calls to
	 * zero-argument static methods.
	 */
	private static final Class[] cparam = new Class[0];
	private static final Object[] oparam = new Object[0];

	
	//////////////////////////////////////////////////////////////
	
	public static void main(String[] args) {
		showProductInformation(System.out);
	}
	
	/**
	 * The environment text is always printed; the driver list appears only if the detail class was
	 * found during class initialization.
	 */
	public static void showProductInformation(PrintStream out) {
		// 製品情報
		showEnvironment(out);
		// 使用可能なプリンタドライバ
		if (detail != null) {
			// An instance is needed because showDriverVersions and getHomeDirectory are instance
			// methods, and getHomeDirectory passes this.getClass() to the locator.
			ProductInfo pinfo = new ProductInfo();
			pinfo.showDriverVersions(detail, out);
		}
	}
	
	private static void showEnvironment(PrintStream out) {
		out.println(getEnvironmentDescription());
	}
	
	public static final String getEnvironmentDescription() {
		// Takes a snapshot of the heap at call time, formatted with default-locale grouping, for
		// example "1,234/5,678 bytes".
		String freeMemory = java.text.MessageFormat.format(
				"{0,number}/{1,number} bytes",
				new Long[] {
				          new Long(Runtime.getRuntime().freeMemory()),
				          new Long(Runtime.getRuntime().totalMemory()) });
		// If line.separator is unset, the lines of the report run together with no breaks.
		String CR = System.getProperty("line.separator", "");
		
		StringBuilder builder = new StringBuilder();
		builder.append(CR);
		builder.append("Product Information's").append(CR);
		builder.append("  Product : ").append(PRODUCT_NAME).append(CR);
		builder.append("            ").append(PRODUCT_COPYRIGHT).append(CR);
		builder.append("  Version : ").append(PRODUCT_VERSION).append(CR);
		builder.append(PRODUCT_NOTES.length() == 0 ? "" : "  Notes   : " + CR).append(CR);
		builder.append("Java Runtime Information's").append(CR);
		builder.append("  Operating system name            : ").append(System.getProperty("os.name")).append(CR);
		builder.append("  Operating system version         : ").append(System.getProperty("os.version")).append(CR);
		builder.append("  Operating system architecture    : ").append(System.getProperty("os.arch")).append(CR);
		builder.append("  Java Runtime Environment version : ").append(System.getProperty("java.version")).append(CR);
		builder.append("  Java Runtime Environment vendor  : ").append(System.getProperty("java.vendor")).append(CR);
		builder.append("  Java vendor URL                  : ").append(System.getProperty("java.vendor.url")).append(CR);
		builder.append("  Java class path                  : ").append(System.getProperty("java.class.path")).append(CR);
		builder.append("  Java installation directory      : ").append(System.getProperty("java.home")).append(CR);
		builder.append("  User's home directory            : ").append(System.getProperty("user.home")).append(CR);
		builder.append("  User's current working directory : ").append(System.getProperty("user.dir")).append(CR);
		builder.append("  Temporary directory              : -D").append("java.io.tmpdir").append("=").
				append(System.getProperty("java.io.tmpdir")).append(CR);
		builder.append("  Package home directory           : -D").append("jp.co.cybelio.vfreport.home").append("=").append(System.getProperty("jp.co.cybelio.vfreport.home")).append(CR);
		builder.append("  Temporary directory              : ").append(System.getProperty("java.io.tmpdir")).append(CR);
		builder.append("  Character encoding name          : ").append(CharacterEncoding.getDefaultEncodingName()).append(CR);
		builder.append("  Free/Total memory size           : ").append(freeMemory).append(CR);
		// Library lines come last; this adds nothing when no library reports a version.
		builder.append(getLibraryDescription(CR));
		return builder.toString();
	}

	/**
	 * Each nested class named in libnames is loaded and its static methods are called
	 * reflectively. Any failure drops the rest of that library's entry through the catch below;
	 * entries already appended stay.
	 */
	private static final String getLibraryDescription(String CR) {
		StringBuilder builder = new StringBuilder();
		for (int idx = 0; idx < libnames.length; idx++) {
			try {
				String name = null;
				Class clazz = Class.forName(libnames[idx]);
				try {
					// getLibName is optional: FormeInfo does not declare it, so its line shows
					// only the version.
					Method method = clazz.getDeclaredMethod("getLibName", cparam);
					name = (String)method.invoke(null, oparam);
				} catch (NoSuchMethodException e) {}
				Method method = clazz.getDeclaredMethod("getLibVersion", cparam);
				String version = (String)method.invoke(null, oparam);
				// The header is added once, just before the first library whose version was read
				// successfully.
				if (builder.length() == 0) {
					builder.append("Library Information").append(CR);
				}
				builder.append("  ");
				if (name != null) {
					builder.append(name).append(" : ");
				}
				builder.append(version).append(CR);
				// Only PdfParseInfo declares getLibSupplement. For the others this lookup throws
				// after the version line is already written, so their entry stays without a
				// supplement.
				method = clazz.getDeclaredMethod("getLibSupplement", cparam);
				String supp = (String)method.invoke(null, oparam);
				if (supp != null && supp.length() > 0) {
					builder.append("      ").append(supp).append(CR);
				}
			} catch (Exception ignore) {}  // ignore
		}
		return builder.toString();
	}

	public static String getProductName() { return PRODUCT_NAME; }
	
	public static String getProductCopyright() { return PRODUCT_COPYRIGHT; }
	
	public static String getProductVersion() { return PRODUCT_VERSION; }
	
	public static String getProductNotes() { return PRODUCT_NOTES; }
	
	public static int getProductVersionType() { return currentVersionType; }

	/**
	 *	バージョンタイプを取得する
	 */
	private static int getProductVersionType(String version) {
		// Scans leading digits, so i ends at the first non-digit or at the length.
		int i = 0, len = version.length(), type = 0;
        for (i = 0; i < len; i++) {
            if (!Character.isDigit(version.charAt(i))) { break; } // ここにきたら数字じゃない
        }
		// A string with no leading digit, such as the "Unknown" default, is treated as TYPE3.
		if (i == 0) {
			return TYPE3;
		}
		// Worked examples: "5.9" gives major 5 and TYPE1; "10.0" gives TYPE3; "6.x" goes on to the
		// minor check.
		int major = Integer.parseInt(version.substring(0, i));
		if (major < 6) {
			type = TYPE1;
		} else if (major > 6) {
			type = TYPE3;
		} else {
			// Skips one separator character after the major number, then reads the minor digits.
			// For example, "6.2.1" gives minor 2 and TYPE2, and "6.3" gives TYPE3.
			int start = i + 1;
	        for (i = start; i < len; i++) {
	            if (!Character.isDigit(version.charAt(i))) { break; } // ここにきたら数字じゃない
	        }
			int minor = Integer.parseInt(version.substring(start, i));
			if (minor > 2) {
				type = TYPE3;
			} else {
				type = TYPE2;
			}
		}
		return type;
	}
	
	/**
	 *	現在のバージョンタイプが指定のバージョンタイプより前であるかもしくは
	 *	同じであるか条件を取得します。
	 *	@param version バージョンタイプ
	 *	@param isEqual 前であるか同じであるか
	 *	@return 条件
	 */
	public static final boolean isEarlierThan(int version, boolean isEqual) {
		// For example, with current type TYPE2, isEarlierThan(TYPE2, true) is true and
		// isEarlierThan(TYPE2, false) is false.
		return isEqual ? getProductVersionType() <= version : getProductVersionType() < version;
	}

	/**
	 *	現在のバージョンタイプが指定のバージョンタイプより後であるかもしくは
	 *	同じであるか条件を取得します。
	 *	@param version バージョンタイプ
	 *	@param isEqual 後であるか同じであるか
	 *	@return 条件
	 */
	public static final boolean isLaterThan(int version, boolean isEqual) {
		// Mirror of isEarlierThan; with current TYPE3, isLaterThan(TYPE2, false) is true.
		return isEqual ? getProductVersionType() >= version : getProductVersionType() > version;
	}

	/**
	 * 製品情報のプロパティを読み込みます。
	 */
	private static Properties loadProperties() {
		return loadProperties(PROPERTY_FILE, "jp.co.cybelio.vfreport.ProductInfo");
	}
	
	/**
	 * Loads the named class only to choose the class loader for the lookup. A missing class,
	 * missing resource or read error all yield an empty Properties instead of an exception.
	 */
	private static Properties loadProperties(String prop, String clazz) {
        Properties props = new Properties();
        try {
            Class caller = Class.forName(clazz);
		    URL url = getResource(prop, caller);
			if (url != null) {
				// Any resource found inside a jar sets needCheck. This includes the later loads
				// made by checkConsistency, and nothing in the shown code sets it back to false.
				if (url.toString().startsWith("jar:")) {
					needCheck = true;
				}
				// The stream is closed in finally even when load fails, and the IOException is
				// then dropped by the outer catch.
				InputStream is = url.openStream();
				try {
                    props.load(is);
				} finally {
					is.close();
				}
			}
        } catch (ClassNotFoundException ignored) {
        } catch (IOException ignored) {
        }
		return props;
	}

	private static String findProductName() {
		// The name comes from the ProductName property, with a built-in default when it is absent.
		String name = props.getProperty("ProductName", "SVF for Java Print");
		Class claz = null;
		try {
			// Presence of the detail class is recorded in detail as a side effect of static
			// initialization; if it is absent, a suffix is appended to the name.
			claz = Class.forName("jp.co.cybelio.vfreport.ProductInfoDetail");
		} catch (ClassNotFoundException ignore) {
			name = name + "  (for Graphic)";
		}
		detail = claz;
		return name;
	}

	/**
	 * Lookup order is the caller's own loader, then the system loader, then Class.getResource.
	 * With no leading slash, the last one resolves relative to the caller's package.
	 */
	private static URL getResource(String filename, Class callerClass) {
		URL url;
	    ClassLoader cl = callerClass.getClassLoader();
	    if (cl != null) {
	        try {
	            // Throwables from the caller's loader are swallowed so the search continues with
	            // the system loader.
	            if ((url = cl.getResource(filename)) != null) {
	                return url;
	            }
	        } catch (Throwable t) {}
	    }
	    // fallback to the system class loader.
	    if ((url = ClassLoader.getSystemResource(filename)) != null) {
	        return url;
	    }
	    return callerClass.getResource(filename);
	}

	/**
	 * SVF for Java関連の製品の整合を確認する
	 *	@param bits ビットが立っている製品に関して整合性をチェックする。
	 *	@return すべての製品が整合しているならtrue そうでないなら false
	 */
	public static boolean checkConsistency(int bits) {
		// Starts true, so bits of 0 returns true. Bits combine with OR, and each later check runs
		// only while the earlier ones passed; for example, 5 runs the first and third checks.
		boolean resulted = true;
		if ((bits & RUNTIME_CHECK_BASIC) != 0) {
			// getBuildNumber runs before needCheck is read on the next line, so if this file is
			// found in a jar, needCheck becomes true and the comparison is enforced even when the
			// main resource was not in a jar.
			String vno1 = getBuildNumber(DUPLICATE1, "jp.co.cybelio.vfreport.VR32MAIN");
			// A missing file yields "(build unknown)", which matches only if the main build number
			// is also unknown.
			resulted = needCheck ? PRODUCT_BUILD_NO.equals(vno1) : true;
		}
		if (resulted && (bits & RUNTIME_CHECK_XML) != 0) {
			String vno2 = getBuildNumber(DUPLICATE2, "jp.co.cybelio.vfreport.XmlFormInfo");
			resulted = needCheck ? PRODUCT_BUILD_NO.equals(vno2) : true;
		}
		if (resulted && (bits & RUNTIME_CHECK_FORME) != 0) {
			if (true == needCheck) {
				try {
					// Loading the class explicitly lets a missing class surface as a Throwable
					// caught below, which turns into false instead of propagating.
					Class.forName("jp.co.cybelio.forme2.formeHandler.formeInterface.FormeInterface");
					resulted = FormeInterface.checkVersionInfo(9.28f);
				} catch (Throwable t) {
					resulted = false;
				}
			} else {
				resulted = true;
			}
		}
		return resulted;
	}
	
	/**
	 * Reads a fresh Properties through the given class's loader on every call and may set
	 * needCheck as a side effect.
	 */
	private static String getBuildNumber(String filename, String clazz) {
		Properties props = null;
		props = loadProperties(filename, clazz);
		return props.getProperty("BuildNumber", "(build unknown)");
	}
	
	/**
	 *  利用可能なプリンタドライバとそのバージョンを表示します。
	 */
	private void showDriverVersions(Class clazz, PrintStream out) {
		// The heading is printed even when showVersions is missing. It must be a static method
		// declared directly on clazz taking (File, PrintStream), and reflection failures are
		// dropped silently.
		try {
			out.println("  Available Printer Drivers And Options");
			File home = getHomeDirectory();
			if (home != null) {
				java.lang.reflect.Method method = clazz.getDeclaredMethod("showVersions", new Class[] {File.class, PrintStream.class});
				method.invoke(clazz, new Object[] {home, out});
			}
		} catch (NoSuchMethodException ignore) {
		} catch (InvocationTargetException ignore) {
		} catch (IllegalAccessException ignore) {
		}
	}

	/**
	 * Finds vfreport.properties through FileLocator and returns its parent directory. If the file
	 * cannot be confirmed to exist or read, the fallback is the current directory ".".
	 */
	private File getHomeDirectory() {
		String resname = "vfreport.properties";
		FileLocator locator;
		String path = java.lang.System.getProperty("jp.co.cybelio.vfreport.home");
		String bstr = "svf.jar";
		try {
			// The locator gets the home system property, a jar name hint, this class and the
			// default locale. Any exception falls back to a locator built from the file name
			// alone.
			locator = new FileLocator(
				resname, path, bstr, this.getClass(), Locale.getDefault());
		} catch (Exception e) {
			locator = new FileLocator(resname);
		}
		boolean exists = false;
		// A local file is checked directly. Otherwise the locator text is parsed as a URL, and
		// only file: URLs are checked, through their canonical path; any other protocol counts as
		// not existing.
		if (locator.isLocalFile()) {
			exists = (new File(locator.toString())).exists();
		} else {
			try {
				URL url = new URL(locator.toString());
				if (url.getProtocol().equalsIgnoreCase("file")) {
					exists = (new File(new File(url.toURI()).getCanonicalPath())).exists();
				}
			} catch (Exception e) {
			}
		}
		if (!exists) {
			return new File(".");
		}
		// ファイル中の encoding を読んでから、そのエンコードで読み直します。
		FileProperties conf = null;
		try {
			conf = FileProperties.getInstance(locator, "8859_1");
			conf = FileProperties.getInstance(locator, conf.getProperty("encoding", Def.CHAR_ENCODING));
			// Returns the parent of the path given by the properties object's string form; an
			// IOException on either read falls through to ".".
			return new File(new File(conf.toString()).getParent());
		} catch (IOException e) {
		}
		return new File(".");
	}

	/**
	 * Reports the name, the version with build, and the encryption strength by reading static
	 * fields of the referenced classes.
	 */
	static class PdfParseInfo extends LibInfo {
		static final String reference = "jp.c2software.documentparser.pdf.parser.PDF";
		static String getLibName()
		throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
			return getFieldValue(reference, "PRODUCT_NAME");
		}
		static String getLibVersion()
		throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
			String ver = getFieldValue(reference, "PRODUCT_VERSION");
			String bno = getFieldValue(reference, "PRODUCT_BUILD");
			// Version and build are joined with one space, the same way PRODUCT_VERSION is built.
			return ver + " " + bno;
		}
		static String getLibSupplement()
		throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
			String ref = "jp.c2software.documentparser.pdf.parser.crypter.PDFCrypter";
			String str = getFieldValue(ref, "STRENGTH_OF_ENCRYPTION");
			return "Encryption strength : " + str;
		}
	}

	/**
	 * Reports name and version only; having no getLibSupplement, its entry has no supplement line.
	 */
	static class SvfCommonInfo extends LibInfo {
		static final String reference = "jp.co.cybelio.svfcommon.ProductInfo";
		static String getLibName()
		throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
			return getFieldValue(reference, "PRODUCT_NAME");
		}
		static String getLibVersion()
		throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
			String ver = getFieldValue(reference, "VERSION_NO");
			String bno = getFieldValue(reference, "BUILD_NO");
			return ver + " " + bno;
		}
	}

	/**
	 * Reports only a version, taken from a static method. A missing class still throws, but a
	 * failing method yields "" so the entry shows an empty version.
	 */
	static class FormeInfo extends LibInfo {
		static final String reference = "jp.co.cybelio.forme2.core.util.ver.LibVer";
		static String getLibVersion()
		throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
			return getMethodValue(reference, "getFormeBuildInfo");
		}
	}

	static class LibInfo {
		protected static String getFieldValue(String ref, String fieldName)
		throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
			String buf = "";
			Field field = null;
			Class claz = Class.forName(ref);
			NoSuchFieldException ex = null;
			// 見つかるまでスーパークラスをたどります。
			do {
				try {
					field = claz.getDeclaredField(fieldName);
				} catch (NoSuchFieldException e) {
					if (ex == null) {
						ex = e;
					}
					if ((claz = claz.getSuperclass()) == null) {
						break;
					}
				}
			} while(field == null);
			if (field != null) {
				// The field is read as static and its toString is used. No setAccessible call is
				// made, so a field the caller cannot access raises IllegalAccessException to the
				// caller.
				buf = field.get(null).toString();
			} else {
				throw ex != null ? ex : new NoSuchFieldException(fieldName);
			}
			return buf;
		}
		protected static String getMethodValue(String ref, String methodName)
		throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
			String str = "";
			Method method = null;
			Class claz = Class.forName(ref);
			try {
				// Finds only a zero-argument method declared directly on that class. Any failure,
				// including a result that is not a String, leaves the empty string.
				method = claz.getDeclaredMethod(methodName);
				str = (String)method.invoke(null);
			} catch (Exception ignore) {}
			return str;
		}
	}

}
