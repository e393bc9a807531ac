package com.klg.jclass.util;

/**
 *  JCVersion is a convenience class for retrieving the JClass version of this package.
 */
public final class JCVersion extends Version {
  /**
   *  A convenience main method to print the version out to the command line
   */
  public static final void main(String args[]) {
    // Prints the manifest title and version when the package is found, else the package name
    // followed by the fixed version.
    System.out.println(Version.getVersionString("com.klg.jclass.util"));
  }
}
