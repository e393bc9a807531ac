/*
 * Declares a check for whether a single char is half-width.
 */
package jp.co.cybelio.interfaces;

/**
 * 文字の種類（半角？全角？）を判別するインタフェース
 */

public interface UnicodeCharacterAccess{

 public static final String cvsid ="$Revision: 5.0 $";

  boolean isHalfWidth(char w);

}
