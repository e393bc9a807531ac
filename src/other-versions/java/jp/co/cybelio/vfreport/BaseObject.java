/*
 * Base of a parent-linked tree of form, subform, record and field objects. The ancestor getters
 * walk the parent links upward until they reach an instance of the wanted type, or null. Child
 * lookups and listings here return null or empty arrays, so initCalcState does nothing unless
 * getFieldObjects is overridden. It also holds an optional detail-count field reference with a
 * plain setter and getter.
 */
package jp.co.cybelio.vfreport;

/**
 * 帳票、サブ帳票、レコード、フィールドなどの基底となるクラスです。
 * 共通の情報などが設定されています。
 *
 * @see FormObject
 * @see SubFormObject
 * @see RecordObject
 * @see FieldObject
 */
public abstract class BaseObject
{
    /** CVSバージョン(識別子) */
    public static final String cvsid = "$Revision: 5.1 $";

    /** 親のオブジェクト */
    private BaseObject parent;

    /**
     * Stays null until setDetailCountField is called.
     */
    private FieldObject detailCntField = null;

    /**
     * 親を指定して、BaseObjectのインスタンスを生成します。
     *
     * @param parent 親のオブジェクト
     */
    public BaseObject(BaseObject parent)
    {
        this.parent = parent;
    }

    /**
     * 親のオブジェクトを返します。
     *
     * @return 親のオブジェクト
     */
    public BaseObject getParent()
    {
        return parent;
    }

    /**
     * 親のオブジェクトを設定します。
     *
     * @param parent 親のオブジェクト
     */
    protected void setParent(BaseObject parent)
    {
        this.parent = parent;
    }

    /**
     * オブジェクトの名前を返します。
     *
     * @return オブジェクト名
     */
    public abstract String getName();

    /**
     * このBaseObjectのString表現を返します。
     * このメソッドはgetName()メソッドの戻り値を返します。
     *
     * @return このオブジェクトのString表現
     */
    public String toString()
    {
        return getName();
    }

    /**
     * このオブジェクトのFormObjectを返します。
     *
     * @return このオブジェクトのFormObject
     */
    public FormObject getFormObject()
    {
        // The walk starts at the parent, so the object itself is never returned even when it is a
        // FormObject, and null means no such ancestor. The same holds for the subform and record
        // getters below.
        BaseObject parent = getParent();
        while (parent != null && !(parent instanceof FormObject)) {
            parent = parent.getParent();
        }

        return (FormObject) parent;
    }

    /**
     * このオブジェクトのSubFormObjectを返します。
     *
     * @return このオブジェクトのSubFormObject
     */
    public SubFormObject getSubFormObject()
    {
        BaseObject parent = getParent();
        while (parent != null && !(parent instanceof SubFormObject)) {
            parent = parent.getParent();
        }

        return (SubFormObject) parent;
    }

    /**
     * このオブジェクトが属するRecordObjectを返します。
     *
     * @return このオブジェクトのRecordObject
     */
    public RecordObject getRecordObject()
    {
        BaseObject parent = getParent();
        while (parent != null && !(parent instanceof RecordObject)) {
            parent = parent.getParent();
        }

        return (RecordObject) parent;
    }

    /**
     * 名前を指定してSubFormObjectを検索します。このクラスでは常にnullを返します。
     * @param strName 名前
     * @return SubFormObject
     */
    public SubFormObject findSubFormObject(String strName)
    {
        // In this base class the find methods return null and the list methods return empty
        // arrays, never null.
        return null;
    }

    /**
     * 名前を指定してRecordObjectを検索します。このクラスでは常にnullを返します。
     * @param strName 名前
     * @return RecordObject
     */
    public RecordObject findRecordObject(String strName)
    {
        return null;
    }

    /**
     * 名前を指定してFieldObjectを検索します。このクラスでは常にnullを返します。
     * @param strName 名前
     * @return FieldObject
     */
    public FieldObject findFieldObject(String strName)
    {
        return null;
    }

    /**
     * 子がもっているSubFormを全てを配列に入れて返します。
     * @return SubFormObjectの配列
     */
    public SubFormObject[] getSubFormObjects()
    {
        return new SubFormObject[0];
    }

    /**
     * 子がもっているRecordを全て配列に入れて返します。
     * @return RecordObjectの配列
     */
    public RecordObject[] getRecordObjects()
    {
        return new RecordObject[0];
    }

    /**
     * 配下にある全てのフィールドを配列に入れて返します。
     * @return FieldObjectの配列
     */
    public FieldObject[] getFieldObjects()
    {
        return new FieldObject[0];
    }

    /**
     * 配下の全てのフィールドの計算状態を初期化します。
     */
    public void initCalcState()
    {
        // Resets each field's calculation state with setCalcState(-1, false).
        FieldObject[] fSet = getFieldObjects();
        for(int i=0;i<fSet.length;i++)
        {
            fSet[i].setCalcState(-1, false);
        }
    }

    public void setDetailCountField(FieldObject field){
    	this.detailCntField = field;
    }
    public FieldObject getDetailCountField(){
    	return this.detailCntField;
    }
}
