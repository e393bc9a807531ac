package com.klg.jclass.util;

import java.util.Hashtable;

/**
 *  Use Version.getVersionString(String pkg) to retrieve version information.
 */
public class Version {
  /**
   * Cache of built strings keyed by package name; the lookup runs once per package.
   */
  protected static Hashtable versionHashTable = new Hashtable();
  public static final String PACKAGE = "com.klg.jclass.util";
  public static final String VERSION = " 5.0.0";

  /**
   * Gets the version string of the given package on the classpath.
   *
   * @return [Title] Version #.#.#
   */
  public static String getVersionString(String pkg) {
    String version = (String) versionHashTable.get(pkg);
    if (version == null) {
      Package p = Package.getPackage(pkg);
      if (p == null) {
	version = pkg + VERSION;
      } else {
	// Manifest values can be null, which gives the text "null" in the result.
	version = p.getSpecificationTitle() + " " + p.getImplementationVersion();
      }
      // The fallback string is cached as well, so a package loaded later keeps the fallback.
      versionHashTable.put(pkg, version);
    }
    return version;
  }

  /**
   * Gets the version string of this package.
   *
   * @return [Title] Version #.#.#
   */
  public static String getVersionString() {
    String version = (String) versionHashTable.get(PACKAGE);
    if (version == null) {
      Package p = Package.getPackage(PACKAGE);
      if (p == null) {
	version = PACKAGE + VERSION;
      } else {
	version = p.getSpecificationTitle() + " " + p.getImplementationVersion();
      }
      versionHashTable.put(PACKAGE, version);
    }
    return version;
  }

}
