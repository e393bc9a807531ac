/*
 * Declares logging calls for indented debug text, exceptions, and sending a named file.
 */
package jp.co.cybelio.interfaces;

public interface Log{

 public static final String cvsid ="$Revision: 5.0 $";

 void debugPrint(String text, int tab);
 void debugPrint(String text, int tab, Object[] object);
 void debugPrint(Throwable th, int tab);

 void sendFile(String inputPDFName);
}
