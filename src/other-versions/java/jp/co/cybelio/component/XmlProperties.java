/*
 * Holds a component's property objects as a Vector and also keeps a per-name index plus separate
 * lists of form copy, sub-form and record properties, so lookups need not scan every element. add
 * and remove(Object) update the vector, the matching type list and the index together. clear,
 * removeAllElements and clone keep those side structures in step with the elements.
 * getCompProperty resolves a name, with an optional "(n)" suffix and a record number, first in
 * this index and then recursively in the subProperties of each held form copy, sub-form and
 * record.
 */
package jp.co.cybelio.component;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * VSPの各プロパティ群を集約して保持するクラスです。<br>
 */
public class XmlProperties extends Vector implements Cloneable {

    /** CVSリビジョン文字列 */
    public static final String cvsid = "$Revision: 5.2 $";

    /** 配下にフォームコピーを持つ場合のフォームコピーコンポーネントのプロパティ群配列 */
    private ArrayList formCopies = null;

    /** 配下にサブフォームを持つ場合のサブフォームコンポーネントのプロパティ群配列 */
    private ArrayList subForms = null;
    
    /** 固定長などレコードを持てる場合のレコードコンポーネントのプロパティ群配列 */
    private ArrayList records = null;

    /** 名前で参照するためのインデックス キー {@link java.lang.String} 値 {@link java.util.ArrayList} */
    private Hashtable indexes = new Hashtable();

    /**
     * Incremented by each constructor call, so ids run 1, 2, 3 in construction order across all
     * instances; clone does not run the constructor, so a clone keeps its source's id.
     */
    private static int lastid = 0;
    private int id;

    /** 固有の名前 */
    private String refname= null;
    
    public XmlProperties() {
        id = ++lastid;
    }
    
    /**
     * 固有refnameをセットします。
     * @param refname ユニークキーとしての名前
     */
    public void setName(String refname) {
        this.refname= refname;
    }
    
    /**
     * 固有refnameを取得します。
     * @return 固有refname
     */
    public String getName() {
        return this.refname;
    }

    /**
     * クローンを作成します。
     * @return クローンオブジェクト
    */
    public Object clone() {
        // super.clone() copies the element array and the indexes reference, so the name index and
        // the records list are re-created below for the clone.
        XmlProperties albs = (XmlProperties)super.clone();
        albs.indexes = new Hashtable();
        for (Enumeration e = this.indexes.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            // Each key's list is cloned, so adding to or removing from the clone's index leaves
            // this instance's lists unchanged, while the property objects themselves stay shared.
            albs.indexes.put(key, ((ArrayList)this.indexes.get(key)).clone());
        }
        // The type lists are copied shallowly the same way; a null list stays null in the clone
        // because super.clone already copied the null reference.
        if (this.records != null) albs.records = (ArrayList)this.records.clone();
        if (this.formCopies != null) albs.formCopies = (ArrayList)this.formCopies.clone();
        if (this.subForms != null)   albs.subForms = (ArrayList)this.subForms.clone();
        return albs;
    }

    /**
     * {@inheritDoc} <br>
     * フォームコピー、サブフォーム、レコードの場合はそれぞれの個別Listにも追加し、
     * 名前のインデックスにも登録する。
     * @param arg0 値
    */
    public boolean add(Object arg0) {
        // A null element is still appended to the vector below, but it goes into no type list or
        // index.
        if (arg0 != null) {
            if ( arg0 instanceof BasicPropFormCopy ) {
                if (this.formCopies == null) this.formCopies = new ArrayList();
                this.formCopies.add(arg0);
            }else if ( arg0 instanceof BasicPropSubForm ) {
                if (this.subForms == null) this.subForms = new ArrayList();
                this.subForms.add(arg0);
            }else if ( arg0 instanceof BasicPropRecord ) {
                if (this.records == null) this.records = new ArrayList();
                this.records.add(arg0);
            }
            // サブプロパティはクラス名をキーとする
            if ( ! ((AbstractBasicProperties)arg0).isSubProperty){
                // Non-sub properties are indexed by getXmlName and sub-properties by their class
                // name from character 29 on; any non-null element must be an
                // AbstractBasicProperties, or the cast throws ClassCastException.
                this.put(((AbstractBasicProperties)arg0).getXmlName(), arg0);
            }else{
                this.put(arg0.getClass().getName().substring(29), arg0);
            }
        }
        // Vector.add always returns true, so this method does as well.
        return super.add(arg0);
    }
    /**
     * 名前のインデックスに {@link java.util.ArrayList} の要素として登録します。
     * @param key キー
     * @param obj 値
     */
    private void put(String key, Object obj) {
        // Each key maps to a list, so several properties with one name are kept in insertion
        // order, and getCompProperty relies on that order when it picks the first match.
        ArrayList list = (ArrayList)indexes.get(key);
        if (list == null) {
            list = new ArrayList();
            indexes.put(key, list);
        }
        list.add(obj);
    }

    /**
     * {@inheritDoc} <br>
     * 指定位置の要素を {@link #remove(Object)} で削除する。
     * @param arg0 削除インデックス値
    */
    public Object remove (int arg0) {
        // Removal goes by value through remove(Object), so if an equal object sits at several
        // positions, the first occurrence in the vector is removed, which is not necessarily the
        // one at arg0; an index out of range throws from get.
        Object result = this.get(arg0);
        if (result != null) {
            this.remove(result);
        }
        return result;
    }

    /**
     * {@inheritDoc} <br>
     * 個別Listと名前のインデックスからも削除する。
     * @param arg0 値
     * @return 個別Listまたは名前のインデックスから削除された場合true
    */
    public boolean remove (Object arg0) {
        boolean result = false;
        if (arg0 != null){
            if ( arg0 instanceof BasicPropFormCopy ) {
                if (this.formCopies != null) {
                    result = this.formCopies.remove(arg0);
                }
            }else if ( arg0 instanceof BasicPropSubForm ) {
                if (this.subForms != null) {
                    result = this.subForms.remove(arg0);
                }
            }else if ( arg0 instanceof BasicPropRecord ) {
            	if (this.records != null) {
            		result = this.records.remove(arg0);
            	}
            }
            // Both possible index keys are tried because add used only one of them, chosen by
            // isSubProperty; only the getXmlName removal counts toward the result, and the
            // class-name and vector removals leave it unchanged.
            result = this.remove(((AbstractBasicProperties)arg0).getXmlName(), arg0) || result;
            this.remove(arg0.getClass().getName().substring(29), arg0);
            super.remove(arg0);
        }
        return result;
    }

    /**
     * 名前のインデックスから要素を削除します。
     * @param key キー
     * @param obj 値
     * @return 削除された場合true
     */
    private boolean remove (String key, Object obj) {
        boolean result = false;
        ArrayList list = (ArrayList)indexes.get(key);
        if (list != null) {
        	result= list.remove(obj);
        }
        return result; 
    }

    /** 要素を取得します。 {@link Vector#get(int)} */
    public Object get(int arg0) {
        return super.get(arg0);
    }

    /** 要素数を取得します。 {@link Vector#size()} */
    public int size() {
        return super.size();
    }

    /** 要素をすべて削除します。 {@link Vector#removeAllElements()} */
	public void removeAllElements() {
	    // The type lists are set back to null so that add creates them again on demand; refname
	    // and id are kept.
	    super.removeAllElements();
	    // The records list is emptied here and in clear() as well.
	    if (this.records != null) {
            this.records.clear();
            this.records = null;
        }
	    if (this.formCopies != null) {
            this.formCopies.clear();
            this.formCopies = null;
        }
	    if (this.subForms != null) {
            this.subForms.clear();
            this.subForms = null;
        }
        this.indexes.clear();
	}
	/** 要素をすべて削除します。 {@link Vector#clear()} */
	public void clear() {
	    super.clear();
        if (this.records != null) {
            this.records.clear();
            this.records = null;
        }
        if (this.formCopies != null) {
            this.formCopies.clear();
            this.formCopies = null;
        }
        if (this.subForms != null) {
            this.subForms.clear();
            this.subForms = null;
        }
        this.indexes.clear();
	}

    /**
     * プロパティオブジェクトを取得します。
     * 
     * @param name
     *            コンポーネント名。末尾に"(n)"を付けると番号指定となる
     * @param recordNumber
     *            record_number。マイナス値の場合は指定なしとする
     * @param subnumber
     *            未使用
     * @return 該当するコンポーネントプロパティクラスオブジェクト
     */
    public AbstractBasicProperties getCompProperty(String name, int recordNumber, String subnumber) {
        AbstractBasicProperties result = null;
        // サブプロパティとしてのみ一致した候補
        AbstractBasicProperties subMatch= null;
        int numbered = -1; // 名前末尾の"(n)"による番号指定
        // A trailing ")" marks a number: for "Text1(2)", numbered becomes 2 and name becomes
        // "Text1"; text between the parentheses that is not an integer makes parseInt throw
        // NumberFormatException.
        if (name.endsWith( ")")) {
        	int temp= name.indexOf( "(");
        	numbered= Integer.parseInt( name.substring( temp + 1, name.length() - 1));
        	name= name.substring( 0, temp);
        }

        // With this container's own refname, the number is a 0-based position in the vector:
        // "Form(0)" returns the first element, and a number at or beyond size() gives null without
        // any further search.
        if ((name.equals(this.refname)) &&
            (numbered >= 0)) { // 自身の名前での番号指定は要素の位置とする
        	if (numbered < size())
            	result= (AbstractBasicProperties)get( numbered);
        } else {
            boolean isMainDirect= false; // サブプロパティ以外で直接一致したものがあったか
	        ArrayList list = (ArrayList)indexes.get(name);
	        if (list != null) {
		        int l = list.size();
		        AbstractBasicProperties tmp;
		        // record_numberが一致するものを探す
		        for ( int i= 0; ((result == null) && (i < l)); i++) {
		            // First pass, exact record number: a main match stops the loop, while a
		            // sub-property whose parent is not a BasicPropTextFrame is only remembered in
		            // subMatch (the last one seen wins) and the search goes on.
		            tmp = (AbstractBasicProperties)list.get(i);
		            if (tmp != null) {
		            	if (recordNumber == tmp.getRecordNumber()) {
		            		if (tmp.isSubProperty && !(tmp.parentProp instanceof BasicPropTextFrame)) {
		            			subMatch= tmp;
		            		} else {
		            			isMainDirect= true;
		            			result= tmp;
		            		}
		            	}
		            }
		        }
		        // record_number指定なしの場合は最初に見つかったものとする
		        for ( int i= 0; ((result == null) && (i < l)); i++) {
		            tmp = (AbstractBasicProperties)list.get(i);
		            if (tmp != null) {
		            	// This pass acts only when recordNumber is negative; it takes the first
		            	// main entry in list order and otherwise again remembers sub-property
		            	// candidates.
		            	if (recordNumber < 0) {
		            		if (tmp.isSubProperty && !(tmp.parentProp instanceof BasicPropTextFrame)) {
		            			subMatch= tmp;
		            		} else {
		            			isMainDirect= true;
		            			result= tmp;
		            		}
		            	}
		            }
		        }
		        // 直接一致が無かった場合はサブプロパティの候補を使う
		        if ( ! isMainDirect && subMatch != null) {
            		result= subMatch;
            	}
		    }
	        // 配下のフォームコピー、サブフォーム、レコードのプロパティ群も探す
	        if ((result == null) && (formCopies != null)) {
	            AbstractBasicProperties baseProp;
	            int l = formCopies.size();
	            for (int i = 0; (result == null) && (i < l); i++) {
	                baseProp= (AbstractBasicProperties)formCopies.get(i);
					result= baseProp.subProperties.getCompProperty(name, recordNumber, null);
	            }
	        }
	        if ((result == null) && (subForms != null)) {
	            AbstractBasicProperties baseProp;
	            int l = subForms.size();
	            for (int i = 0; (result == null) && (i < l); i++) {
	                baseProp= (AbstractBasicProperties)subForms.get(i);
					result= baseProp.subProperties.getCompProperty(name, recordNumber, null);
	            }
	        }
	        if ((result == null) && (records != null)) {
	        	AbstractBasicProperties baseProp;
	        	int l = records.size();
	        	for (int i = 0; (result == null) && (i < l); i++) {
	        		baseProp= (AbstractBasicProperties)records.get(i);
	        		result= baseProp.subProperties.getCompProperty(name, recordNumber, null);
	        	}
	        }	        
	        
	        // 番号指定があればサブプロパティの該当位置(1始まり)を返す
	        if ((numbered > 0) && (result != null) &&
	          	(result.subProperties != null) && (numbered <= result.subProperties.size())) {
	        	// Here the number is 1-based over the found property's subProperties, so
	        	// "Table(1)" returns the first sub-property; a number of 0 or one out of range
	        	// leaves the found property itself as the result.
	        	result= (AbstractBasicProperties)result.subProperties.get( numbered - 1);
	        }
        }
        return result;
    }

}
