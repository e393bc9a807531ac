package jp.co.cybelio.vfreport;

/**
 * <p>
 * Field object and the index of overlap layers.
 * </p>
 */
public class FieldIndex {

    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * <p>The field object. </p>
     */
    private FieldObject field;

    /**
     * <p>The index of overlap layers of the Field data that is currently in progress. </p>
     */
    private int index;

    /**
     * Initializer. Set up field to null and index to 0.
     */
    public FieldIndex() {
        this(null, 0);
    }

    /**
     * Initializer. Set up the field and index.
     */
    public FieldIndex(FieldObject field, int index) {
        set(field, index);
    }

    /**
     * Returns this so a caller can set both values and use the object in the same expression.
     */
    public FieldIndex set(FieldObject field, int index) {
        this.field = field;
        this.index = index;
        return this;
    }

    public FieldObject getField() {
        return field;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FieldIndex) {
            FieldIndex fieldIndex = (FieldIndex) obj;
            // Throws NullPointerException when this.field is null, as it is after the no-argument
            // constructor; equality needs both the same field and the same layer index.
            return (this.field.equals(fieldIndex.field) && this.index == fieldIndex.index);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Also throws on a null field. The hash matches equals because it combines
        // field.hashCode() with the index.
        return field.hashCode() ^ (new Integer(index)).hashCode();
    }
}
