/*
 * Stores form property items in a Vector and keeps two lookup structures in step with it: per-type
 * lists for BasicPropFormCopy, BasicPropSubForm and BasicPropRecord items, and a map from a name
 * key to every item filed under that key. add and remove update the vector, the matching type list
 * and the name map together, so all three stay consistent. getCompProperty resolves a name, which
 * may end in an "(n)" suffix. It looks first in this instance's name map and then recurses into
 * the subProperties of each typed item. createItemMap walks the same tree depth-first to build a
 * flat map keyed by upper-case XML name.
 */
package jp.co.cybelio.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jp.co.cybelio.formula.FormulaException;

/**
 * <p>タイトル : XmlProperties.java</p>
 * <p>説明 : XMLのプロパティ情報格納クラス</p>
 */

public class XmlProperties extends Vector implements Cloneable {



	private static final long serialVersionUID = -260368843533020528L;



	public static final String cvsid = "$Revision: 8.3 $";

	/**
	 * The three type lists are created on the first add of their type and set back to null by
	 * clear and removeAllElements. Code reading them must allow for null.
	 */
	private ArrayList formCopies	= null;   // 複写エリア
	private ArrayList subForms		= null;   // サブフォーム
	private ArrayList records		= null;   // レコード

	/**
	 * Maps a key to an ArrayList of items. One key can hold several items, for example the same
	 * XML name on different record numbers, and getCompProperty chooses among them.
	 */
	private HashMap	  indexes		= null;

	/**
	 * A static counter shared by all instances. It is incremented in the constructor only.
	 */
	private static int lastid = 0;
	private int id;

	private String refname = null;

	/**
	 * コンストラクタです。<br>
	 */
	public XmlProperties() {

		super();

		// Ids run 1, 2, 3… in construction order. clone does not run a constructor, so a copy
		// keeps the same id as its source.
		id = ++lastid;

    }

	public void setName(String name){
		this.refname = name;
	}

	public String getName(){
		return refname;
	}

    /**
     *  プロパティの複製を返します。<br>
     *
     * @return プロパティの複製
     */
	public Object clone() {
        // super.clone gives a shallow copy. The three type lists and the name index map with its
        // lists are cloned so the copy can add and remove without touching this instance.
        XmlProperties obj = (XmlProperties) super.clone();

        if (this.formCopies != null)
        	obj.formCopies = (ArrayList) formCopies.clone();
        if (this.subForms != null)
        	obj.subForms   = (ArrayList) subForms.clone();
        if (this.records  != null)
        	obj.records    = (ArrayList) records.clone();
        if (this.indexes  != null) {
        	obj.indexes    = new HashMap();
        	// Each list is cloned one by one so that adding to or removing from a list in the copy
        	// leaves the source list alone. The items themselves stay shared, because
        	// ArrayList.clone is shallow.
        	for (Object key : indexes.keySet())
        		obj.indexes.put(key, ((ArrayList) indexes.get(key)).clone());
        }

        return obj;
    }

    /**
     * アイテムを追加します。<br>
     *
     * @param aItem プロパティアイテム
     */
	public boolean add(Object aItem) {

		// A null item skips all bookkeeping and is still appended to the vector. Any non-null item
		// must be an AbstractBasicProperties, or the cast below throws ClassCastException.
		if (aItem != null) {

			if (aItem instanceof BasicPropFormCopy) {
				// 複写エリア
				if (formCopies == null)
				    formCopies = new ArrayList();
				formCopies.add(aItem);
			} else if (aItem instanceof BasicPropSubForm) {
				// サブフォーム
				if (subForms == null)
				    subForms = new ArrayList();
				subForms.add(aItem);
			} else if (aItem instanceof BasicPropRecord) {
				// レコード
				if (records == null)
				    records = new ArrayList();
				records.add(aItem);
			}

			// Main properties are filed under getXmlName. Sub-properties are filed under their
			// runtime class name with its first 29 characters dropped. getCompProperty looks up
			// names in this same map.
			if (!((AbstractBasicProperties) aItem).isSubProperty){
				// 副プロパティ以外は、定義XML名で登録
				put(((AbstractBasicProperties) aItem).getXmlName(), aItem);
			}else{
				// 副プロパティは、クラス名で登録
				put(aItem.getClass().getName().substring(29), aItem);
			}

		}

		// The item is appended to the vector even when it matched none of the three types, so the
		// vector holds every item.
		return super.add(aItem);
	}

	/**
	 * Creates the map and the per-key list on demand. A repeated add of the same item puts a
	 * second entry into the list.
	 */
	private void put(String xmlname, Object aItem){
		if (indexes == null){
			indexes = new HashMap();
		}
		ArrayList list = (ArrayList)indexes.get(xmlname);
		if (list == null){
			list = new ArrayList();
			indexes.put(xmlname, list);
		}
		list.add(aItem);
	}

    /**
     * アイテムを削除します。<br>
     * int型でインデックス番号を指定します。
     *
     * @param index アイテムインデックス
     */
	public Object remove(int index) {
		// Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size-1. If the
		// slot holds null, nothing is removed and null is returned.
		Object obj = get(index);

		if (obj != null){
			remove(obj);
		}

		return obj;
	}

    /**
     * アイテムを削除します。<br>
     * 本メソッドはアイテムそのものを削除します。
     *
     * @param aItem 削除アイテム
     */
	public boolean remove(Object aItem) {

		// The result is true only if the item left a type list or its XML-name index list. Removal
		// from the class-name key and from the vector does not change it.
		boolean bRemoved = false;

		if (aItem != null) {

			if (aItem instanceof BasicPropFormCopy) {
				// 複写エリア
				if (formCopies != null)
			    	bRemoved = formCopies.remove(aItem);
			} else if (aItem instanceof BasicPropSubForm) {
				// サブフォーム
				if (subForms != null)
				    bRemoved = subForms.remove(aItem);
			} else if (aItem instanceof BasicPropRecord) {
				// レコード
				if (records != null)
				    bRemoved = records.remove(aItem);
			}
			
			// Both index keys are tried, because the item's isSubProperty flag decides which key
			// add used. Trying a key the item was never filed under simply finds nothing.
			boolean ret = remove(((AbstractBasicProperties) aItem).getXmlName(), aItem);
			bRemoved = bRemoved || ret;
			
			remove(aItem.getClass().getName().substring(29), aItem);
			super.remove(aItem);
		}

		return bRemoved;
	}

	/**
	 * Returns false when the map, the key's list or the item is absent. An emptied list stays in
	 * the map under its key.
	 */
	private boolean remove(String xmlname, Object aItem){
		
		boolean bRemoved = false;
		
		if (indexes != null){
			ArrayList list = (ArrayList)indexes.get(xmlname);
			if (list != null){
				bRemoved = list.remove(aItem);
			}
		}
		
		return bRemoved;
	}

    /**
     * 指定したインデックスのアイテムを返します。<br>
     *
     * @param aIndex インデックス
     */
	public Object get(int aIndex) {
		return super.get(aIndex);
	}

    /**
     *  このプロパティベクタ内のアイテム数を返します。<br>
     *
     * @return 要素数
     */
	public int size() {
		return super.size();
	}

    /**
     *  プロパティを全初期化します。<br>
     */
	public void removeAllElements() {
		// The type lists are dropped to null, but the index map is only emptied, so it is reused
		// by later adds.
		super.removeAllElements();

		if (formCopies != null) {
		    formCopies.clear();
		    formCopies = null;
		}
		if (subForms != null) {
		    subForms.clear();
		    subForms = null;
		}
		if (records != null) {
		    records.clear();
		    records = null;
		}
		
		if (indexes != null){
			indexes.clear();
		}
	}

    /**
     *  プロパティを全消去します。<br>
     */
	public void clear() {
		// Does the same bookkeeping as removeAllElements.
		super.clear();

		if (formCopies != null) {
		    formCopies.clear();
		    formCopies = null;
		}
		if (subForms != null) {
		    subForms.clear();
		    subForms = null;
		}
		if (records != null) {
		    records.clear();
		    records = null;
		}

		if (indexes != null){
			indexes.clear();
		}
	}

    /**
     * 複写エリアIDの複写前複写後複写を区別せずにプロパティを取得します。<br>
     *
     * @param aName 要素名(複写エリアID)
     * @return プロパティ
     */
	public AbstractBasicProperties getCompProperty(String aName, int recordnum, String groupname) {

		// idx stays -1 unless the name ends in ")". Example: "ITEM(2)" gives idx 2 and aName
		// "ITEM". Text between the parentheses that is not an integer throws
		// NumberFormatException.
		AbstractBasicProperties comProp = null;
		AbstractBasicProperties subProp = null;

		int idx = -1;
		int n = size();

		if( aName.endsWith(")")){
			int p1 = aName.indexOf("(");
	    	idx = Integer.parseInt( aName.substring(p1+1, aName.length()-1) );
	    	aName = aName.substring(0, p1);
	    }

		// 自身もチェック
		if (aName.equals(this.refname) && idx >= 0){
			// When the name is this instance's own name and it has a suffix, the suffix is a
			// 0-based index into this vector. An index past the end returns null.
			if (idx < size()){
				comProp = (AbstractBasicProperties)get(idx);
			}
		}else{
			boolean found = false;
			ArrayList list = null;
			if (indexes != null){
				list = (ArrayList)indexes.get(aName);
			}
			
			if (list != null){
				
				int j = 1;
				int num = list.size();

				// レコード番号・項目名で検索
				for(int i = 0 ; comProp == null && i < num ; i++){
					// First pass: only items whose record number equals recordnum are considered.
					// The loop stops at the first one taken. A sub-property whose parent is not a
					// BasicPropTextFrame is held as a fallback, and the last such item seen is the
					// one kept.
					AbstractBasicProperties prop = (AbstractBasicProperties)list.get(i);
					if(prop != null){
						if( recordnum != prop.getRecordNumber() ){
							continue;
						}
						if( prop.isSubProperty && ( !(prop.parentProp instanceof BasicPropTextFrame ) ) ){
							// 副要素(駆体メイン以外)の場合は保留
							subProp = prop;
						}else{
							// 副要素以外,駆体メイン要素はこちらを採用
							found = true;
							comProp = prop;
						}
					}
				}

				// Second pass: it takes effect only when recordnum is negative, and then it
				// accepts items of any record number under the same preference rules. For
				// recordnum 0 or more, nothing is chosen here.
				if(comProp == null){
					// レコード番号を判定しないデータ(貼り付けフォーム系等)
					for(int i = 0 ; comProp == null && i < num ; i++){
						AbstractBasicProperties prop = (AbstractBasicProperties)list.get(i);
						if(prop != null){
							if( recordnum < 0 ){
								if( prop.isSubProperty && ( !(prop.parentProp instanceof BasicPropTextFrame ) ) ){
									// 副要素(駆体メイン以外)の場合は保留
									subProp = prop;								
								}else{
									// 副要素以外,駆体メイン要素はこちらを採用
									found = true;
									comProp = prop;
								}							
							}
						}
					}
				}
				
				// The held sub-property is used only if neither pass found a preferred item.
				if( !found && subProp != null ){
					// 見つかっていなければ保留分で代替
					comProp = subProp;
					found = true;
				}
				
			}

		    // 複写エリアプロパティ群をチェック
		    if (comProp == null) {
		    	// If nothing matched, the search recurses into the subProperties of each copy area
		    	// in order, then subforms, then records, and stops at the first hit. The recursive
		    	// calls pass the suffix-free name.
		    	if (formCopies != null) {
					int k = formCopies.size();
					for (int i = 0; comProp == null && i < k; i++){
					    comProp = ((AbstractBasicProperties) formCopies.get(i)).subProperties
							    .getCompProperty(aName, recordnum, null);
					}
			    }
			}

		    // サブフォームプロパティ群をチェック
		    if (comProp == null) {
		    	if (subForms != null) {
					int k = subForms.size();
					for (int i = 0; comProp == null && i < k; i++){
					    comProp = ((AbstractBasicProperties) subForms.get(i)).subProperties
							    .getCompProperty(aName, recordnum, null);
					}
			    }
			}

		    // レコード 群をチェック
		    if (comProp == null) {
		    	if (records != null) {
					int k = records.size();
					for (int i = 0; comProp == null && i < k; i++){
					    comProp = ((AbstractBasicProperties) records.get(i)).subProperties
							    .getCompProperty(aName, recordnum, null);
					}
			    }
			}

		    // A positive suffix then picks a child of the match, 1-based. "ITEM(1)" yields the
		    // first element of the match's subProperties. An idx of 0, or one larger than the
		    // child count, keeps the match itself.
		    if( idx > 0 && comProp != null && comProp.subProperties != null && idx <= comProp.subProperties.size() ){
		    	comProp = (AbstractBasicProperties)comProp.subProperties.get( idx-1 );
		    }

 		}

		return comProp;
	}
	
	
	
	/**
	 * プロパティ単位に名前Mapを作成します。<br>
	 * 
	 * @param nameMap 名前Map
	 */
	public void createItemMap(Map<String, AbstractBasicProperties> nameMap){
		// Any exception from the recursive walk, including a ClassCastException from a
		// non-property element, is rethrown as FormulaException with code -707.
		try{
			createItemMap(this, nameMap);
			
		}catch(Exception ex){
			throw new FormulaException(-707, ex);
			
		}
	}
	private void createItemMap(XmlProperties Properties, Map<String, AbstractBasicProperties> nameMap){
		
        AbstractBasicProperties  _itemProperties = null;
		// A null subProperties list counts as zero items, so recursion ends at leaves without a
		// separate check.
		int                      itemNumber      = Properties == null ? 0 : Properties.size();
		
		for(int i = 0; i < itemNumber; i++){
			_itemProperties = (AbstractBasicProperties)Properties.get(i);
			
			//プロパティ項目のチェック処理-----------------------------------------------------------------
			if(_itemProperties == null) continue;
			// Search field items are skipped together with their whole subtree, because the
			// recursion below is never reached for them.
			if(((Object) _itemProperties) instanceof BasicPropSearchFields) continue; // 検索フィールド 除外
            if(((Object) _itemProperties) instanceof BasicPropSearchField)  continue; //検索フィールド 除外
			
			if(!_itemProperties.isSubProperty){
        		// Keys are upper-cased and the first item seen wins. Example: "name" found before
        		// "NAME" keeps the first. Only main properties get a key.
        		if(!nameMap.containsKey(_itemProperties.getXmlName().toUpperCase())){
        			nameMap.put(_itemProperties.getXmlName().toUpperCase(), _itemProperties);
        		}
        	}
        	
        	// Sub-properties are descended into even though they get no key themselves, so main
        	// properties nested beneath them are still collected.
        	createItemMap(_itemProperties.subProperties, nameMap);
			
		}//End for(int i = 0; i < itemNumber; i++)-------------------------------------------------------------


	}
	
	
}
