/*
 * Base for the nodes of a report object tree, each holding a link to its parent. The get*Object
 * methods walk upward starting from the parent, not from the node itself, and return the first
 * ancestor of the wanted type, or null once the root is passed. The find and list methods return
 * null or empty arrays here, for subclasses that hold children to override.
 */
package jp.co.cybelio.vfreport;

public abstract class BaseObject {
    public static final String cvsid = "$Revision: 8.0 $";
    
    private BaseObject parent;
    private FieldObject detailCntField;

    public BaseObject(BaseObject parent) {
        this.parent = parent;
    }

    public BaseObject getParent() {
        return parent;
    }

    protected void setParent(BaseObject parent) {
        this.parent = parent;
    }

    public abstract String getName();

    public String toString() {
        return getName();
    }

    public FormObject getFormObject() {
        BaseObject p = getParent();
        // A node that is itself a FormObject still gets its enclosing form, not itself.
        while (p != null && !(p instanceof FormObject)) {
            p = p.getParent();
        }
        return (FormObject) p;
    }

    public SubFormObject getSubFormObject() {
        BaseObject p = getParent();
        while (p != null && !(p instanceof SubFormObject)) {
            p = p.getParent();
        }
        return (SubFormObject) p;
    }

    public RecordObject getRecordObject() {
        BaseObject p = getParent();
        while (p != null && !(p instanceof RecordObject)) {
            p = p.getParent();
        }
        return (RecordObject) p;
    }

    public SubFormObject findSubFormObject(String name) {
        return null;
    }

    public RecordObject findRecordObject(String name) {
        return null;
    }

    public FieldObject findFieldObject(String name) {
        return null;
    }

    public SubFormObject[] getSubFormObjects() {
        return new SubFormObject[0];
    }

    public RecordObject[] getRecordObjects() {
        return new RecordObject[0];
    }

    public FieldObject[] getFieldObjects() {
        return new FieldObject[0];
    }

    public void initCalcState() {
        // With the default empty field list this does nothing; the values -1 and false are written
        // to every field a subclass returns.
        FieldObject[] fields = getFieldObjects();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setCalcState(-1, false);
        }
    }

    public void setDetailCountField(FieldObject field) {
        detailCntField = field;
    }

    public FieldObject getDetailCountField() {
        return detailCntField;
    }

}
