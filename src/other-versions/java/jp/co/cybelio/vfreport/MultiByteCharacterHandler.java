/*
 * Holds a multi-byte character object for subclasses. The constructor stores it through
 * setHandler, so any override of that method changes what construction does.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

public class MultiByteCharacterHandler {
    protected MultiByteCharacter DoubleByteCharacter;
    
    protected MultiByteCharacterHandler(MultiByteCharacter mbChar) {
        setHandler(mbChar);
    }
    
    protected void setHandler(MultiByteCharacter mbChar) {
        DoubleByteCharacter = mbChar;
    }
    
    /**
     * 製造時の情報
     */
    public static final String cvsid = "$Revision: 5.0 $";
}
