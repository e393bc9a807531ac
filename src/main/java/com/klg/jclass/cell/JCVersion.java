package com.klg.jclass.cell;

import com.klg.jclass.util.Version;

public final class JCVersion extends Version
{
  /*========================================================================*
   * public methods
   *========================================================================*/ 

  /**
   * Writes the version information for JClass to standard output.
   */
  public final static void main(
    String[] args)
  {
    // Prints the version string looked up under this package key, which is passed exactly as
    // written.
    System.out.println(getVersionString("com.klg.jclass.cel"));
  }
}
