/*
 * Base single-byte handler adding only a revision string to MonoByteCharacter.
 */
package jp.co.cybelio.character;

public class SingleByteCharacter extends MonoByteCharacter {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";
}
