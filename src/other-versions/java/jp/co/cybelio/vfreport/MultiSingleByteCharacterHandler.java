/*
 * Adds a single-byte character object to the multi-byte handler base, so subclasses hold both
 * kinds. The two-argument setHandler overloads rather than overrides the inherited one-argument
 * version and replaces both objects in one call. setMultiHandler goes to the base setter to change
 * only the multi-byte object.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

public class MultiSingleByteCharacterHandler extends MultiByteCharacterHandler {
    protected MonoByteCharacter SingleByteCharacter;
    
    protected MultiSingleByteCharacterHandler(MonoByteCharacter mnChar, MultiByteCharacter mbChar) {
        // The base constructor stores the multi-byte object first, then the single-byte one is
        // set.
        super(mbChar);
        setMonoHandler(mnChar);
    }
    
    protected void setHandler(MonoByteCharacter mnChar, MultiByteCharacter mbChar) {
        setMonoHandler(mnChar);
        setMultiHandler(mbChar);
    }
    
    protected void setMonoHandler(MonoByteCharacter mnChar) {
        SingleByteCharacter = mnChar;
    }
    
    protected void setMultiHandler(MultiByteCharacter mbChar) {
        super.setHandler(mbChar);
    }
    
    /**
     * 製造時の情報
     */
    public static final String cvsid = "$Revision: 5.0 $";
}
