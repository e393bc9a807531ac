package jp.co.cybelio.vfreport;

/**
 * <p>Field data and the index of overlap layers. </p>
 */
public class FieldDataIndex {

    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * <p>The field data. </p>
     */
    private FieldData field;

    /**
     * <p>The index of overlap layers of the Field data that is currently in progress. </p>
     */
    private int nIndex;

    /**
     * Initializer. Set up the field data and index.
     */
    public FieldDataIndex(FieldData field, int nIndex) {
        set(field, nIndex);
    }

    /**
     * Set a value. 
     * 
     * @param field The field data
     * @param nIndex The index of overlap layers. 
     */
    public void set(FieldData field, int nIndex) {
        // This overwrites both values, so one instance can be reused for another field and layer
        // index.
        this.field = field;
        this.nIndex = nIndex;
    }

    public FieldData getField() {
        return field;
    }

    public int getIndex() {
        return nIndex;
    }

}
