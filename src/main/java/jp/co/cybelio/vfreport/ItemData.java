/*
 * Abstract base for one printable report item. It ties the item to a FormInfo, records which
 * record and detail row it was placed on, and carries the repeat attributes used when an item is
 * duplicated at a pitch. Most getters read shared settings from the FormInfo, so they need a
 * non-null form and fail after clear() until setFormInfo supplies a new one. clone() makes copies
 * of repeated items, trying a subclass copyMyself method before a reflective shallow copy, and
 * links each copy back through parent. copyAlmost and onRecord dispatch on the concrete item type,
 * and adjustRepeatCoordinate shifts a copy through the subclass's translate.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.XY12d4FF;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.UnicodeCharacter;

public abstract class ItemData implements Cloneable{

    public static final String cvsid = "$Revision: 8.3 $";

    /** 基準となるフォーム情報 */
    private FormInfo form;
    /** このインスタンスがコピーかつ基準データ以外の場合、基準データ */
    protected ItemData parent;
    /**
     * Starts at -1; setRepeated carries it over to copies.
     */
    protected int layerNumber=-1;

    /** 通常のデータに対する繰り返し情報 **/
    public int nRpID=0;

    public int nRpCnt=0;

    /** 繰り返し方向 */
    public byte  nRpDir=0;

    public int nRpPitch=0;

    /** 配置余り */
    public int nRpPitchAmari = 0;

    /** データ変換時の元プロパティ */
    public AbstractBasicProperties original = null;

    /** 座標変換された後の座標に対する非変換時の座標的なもの */
    public Vector subProperties = null;

    /**表示の状態フラグ*/
    public boolean visible = true;

    /**FCデータの表示の状態フラグ*/
    public boolean fcvisible = true;

    /**修正編集の不一致ＯＫ、を行うアイテムにセット*/
    public boolean incompatibleonly = false;

    /** レコード情報：このインスタンスがどのレコードに割り当てられたものかを示す
     *   -1以上を本当のレコードを示す */
    private int nRecordNumber = -1;

    /** 明細行情報：このインスタンスがどの明細行に割り当てられたものかを示す。
      *   -1以上を本当の行を示す */

    private int nMeisaiNumber = -1;

    /**明細フィ－ルドのインデックス(X12帳票用）*/
    public int nSubFormIdx = -1;

    /**同時複写用のデータ種別。-1:指定なし、0:上側データ、1:下側データ */
    public int formCopyNo = -1;

    /**フィールド番号指定のフィールドデータ*/
    public boolean isField = false;

    public String hyperlink = null;

    /**
     * Shared by every instance in the process and pre-incremented in the constructor, so ids start
     * at 1 and the third item constructed gets 3, including items built by clone's reflective
     * fallback.
     */
    private static int lastid = 0;

    public int id;                          // ID

    /**
     * Stored and returned by reference; the setter does not copy the list.
     */
    private List<String> attrFormulas4FF;

    public boolean isSearchField;
    public String name4FF;

    // X12データの座標変換（４ｍｍ単位の方眼を１２等分→４２配分）
    public XY12d4FF xy12d;

    /** コンストラクタ */
    public ItemData( FormInfo form )
    {
        // Delegates with forSerialize false, so both constructors take the same path.
        this( form, false);
    }

    public ItemData( FormInfo form, boolean forSerialize )
    {
        this.form = form;
        // The counter is advanced before assignment, so no item ever gets id 0.
        this.id = ++lastid;
        }


    /** 参照しているフィールドを解放します。 */
    public void clear()
    {
        // Drops every reference this item holds; afterwards getters that go through form, such as
        // getResolution or getDebug, dereference null.
        this.form = null;
        this.parent = null;

        this.original = null;
            if( subProperties != null )
        {
            // The vector is emptied before the reference is dropped, so any other holder of the
            // same Vector sees it empty too.
            subProperties.removeAllElements();
            this.subProperties = null;
        }
        this.xy12d=null;
    }

    /** 基準となるフォーム情報の取得 */
    public FormInfo getFormInfo()
    {
        return form;
    }

    /**　下駄のＸ座標補正の取得 */
    public int getAdjustX()
    {
        return form.FormInfo.nAdjustX;
    }

    /** 下駄のＹ座標補正の取得 */
    public int getAdjustY()
    {
        return form.FormInfo.nAdjustY;
    }

    /** DPI情報の取得 */
    public int getResolution()
    {
        return form.nResolution;
    }

    /** 検索パスの取得 */
    public String getSearchPath( String dir )
    {
        return form.searchPath.getSearchPath( dir );
    }

    public boolean isOldStyleCompatible()
    {
        // True when the item was not converted from a property set, or when that source is flagged
        // frmCompatible.
        return original==null || original.frmCompatible;
    }

    /** プロパティ用ハッシュマップの取得 */
    public FileProperties getMainProperties()
    {
        return form.MainProps;
    }

    /**
     * ユニコード変換クラス
     */
    public UnicodeCharacter getUnicodeCharacter()
    {
        return form.unicodeCharacter;
    }

    /**
     * 文字列生成クラス
     */
    public ClusteredString getClusteredString(String encode)
    {
        return form.getClusteredString(encode);
    }

    /** デバッグポートの取得 */
    public Debug getDebug()
    {
        return form.debug;
    }

    /** レイヤー情報の取得 */
    public int getLayerNumber()
    {
        return layerNumber;
    }

    /** レコード/明細処理状態の設定 */
    public void setRecordNumbers( FormInfo form, int r, boolean useRecordNo )
    {
        // Both numbers are one past the form's current put counters. An item placed when
        // nRecordPutCount is 4 gets record 5, so onTheRecord(form) matches it only once the count
        // reaches 5.
        nRecordNumber = form.nRecordPutCount + 1;
        nMeisaiNumber = form.nMeisaiPutCount + 1;
        if( form instanceof ExtendedFormInfo ){
            int meisaino = -1;
            ExtendedFormInfo exform = (ExtendedFormInfo)form;
            if( useRecordNo && (r>=0) ){
                // While the same record r is processed and newRecord is false, the cached number
                // is reused, so getRnoFieldValue runs once per record. Otherwise record r's name
                // is looked up, and the cache and lastRecord are updated with newRecord cleared.
                if( !exform.newRecord && r==exform.lastRecord ){
                    meisaino = exform.recordNumber;
                } else {
                    String rno = form.Records[r].strName;
                    meisaino = exform.getRnoFieldValue( rno );
                    exform.newRecord = false;
                    exform.lastRecord = r;
                    exform.recordNumber = meisaino;
                }
            }
            // A negative lookup, useRecordNo false or r below 0 all keep the put-count based
            // detail number.
            if( meisaino >= 0 ){
                nMeisaiNumber = meisaino;
            }
        }
    }

    /** 該当レコードにセット？ */
    public boolean onTheRecord(FormInfo form)
    {
        return onTheRecord(form.nRecordPutCount);
    }

    public boolean onTheRecord(int rec)
    {
        return nRecordNumber == rec;
    }

    public boolean isOnSubform()
    {
        // -1 means unassigned, so any assigned number, including 0, counts as on a subform.
        return nRecordNumber >= 0;
    }

    public int getRecordNumber()
    {
        return nRecordNumber;
    }

    /**
     * レコード番号を設定します。
     */
    public void setRecordNumber(int rnum)
    {
        nRecordNumber = rnum;
    }

    /** 明細行が処理中の明細にセット？ */
    public int getMeisaiNumber()
    {
        return nMeisaiNumber;
    }

    /** 該当明細行にセット？ */
    public boolean onTheMeisai(int meisai)
    {
        return nMeisaiNumber == meisai;
    }

    /** 指定レコードとの差が１を超えるか */
    public boolean nearRecord(int d)
    {
        // True when the distance exceeds one: with nRecordNumber 5, d 3 gives true while d 4 or 6
        // gives false.
        return Math.abs(nRecordNumber - d) > 1;
    }

    /** レコード/明細処理状態のコピー */
    protected void copyRecordNumbers(ItemData highlander)
    {
        // Writes this item's numbers into the argument, not the other way round.
        highlander.nRecordNumber=nRecordNumber;
        highlander.nMeisaiNumber=nMeisaiNumber;
    }

    /** 繰り返し属性のコピー */
    protected void copyRepeatAttrs(ItemData to)
    {
        // Copies all five repeat fields, whereas setRepeated leaves nRpCnt and nRpPitchAmari on
        // the target as they were.
        to.nRpCnt = nRpCnt;
        to.nRpDir = nRpDir;
        to.nRpID = nRpID;
        to.nRpPitch = nRpPitch;
        to.nRpPitchAmari = nRpPitchAmari;
    }

    /** カラーモードかどうか */
    protected boolean isColorMode()
    {
        // A missing form counts as color mode.
        return form == null || form.fUseColorInfo;
    }

    /** このインスタンスが、別のインスタンスからコピーされたものであるとセット */
    protected void setRepeated(ItemData to)
    {
        // Form and parent are shared by reference rather than copied.
        to.form = form;
        to.parent = parent;
        to.layerNumber = layerNumber;
        to.nRpID = nRpID;
        to.nRpDir = nRpDir;
        to.nRpPitch = nRpPitch;
    }

    /** このインスタンスが、繰り返し処理の何回目のものかを返します*/
    public   int  getRepeatIdx(){
        int idx = -1;

        // Matches by identity against the source's converted copies. With no source or no array
        // the result is -1, and if the same object appears twice the last index wins.
        if(original != null && original.convertedArray != null){
            for(int i=0; i < original.convertedArray.length; i++){
            if( this == original.convertedArray[i]) idx=i;
        }
        }
        return idx;
    }


    /**
     *　繰り返し属性を持つデータに対して、座標変換後のデータをクローンする.
     *    copyMyselfメソッドが無い場合は、リフレクションで全フィールドをショートコピーします。
     */
    public Object clone()
    {
        ItemData result = null;

        try
        {
        // Three strategies are tried in order, each used only when the previous one returned null
        // or is not declared: copyMyself(), then copyMyself(false), then reflective construction
        // with a shallow field copy.
        Class clazz = this.getClass();
            try
            {
            // getDeclaredMethod sees only methods declared on the concrete class itself, so an
            // inherited copyMyself is not found. An inaccessible one raises
            // IllegalAccessException, and the outer catch then returns null.
            result = (ItemData)(clazz.getDeclaredMethod("copyMyself", null).
                   invoke(this, null));
            }catch(NoSuchMethodException e){
            result = null;
            }
            if(result == null)
            {
            try
            {
                result =(ItemData)(clazz.getDeclaredMethod("copyMyself", new Class[]{Boolean.TYPE}).
                   invoke(this, new Object[]{new Boolean(false)}));
            }catch(NoSuchMethodException e){
            result = null;
            }
        }

        if( result == null )
        {
            // Needs a public constructor taking FormInfo; without one the NoSuchMethodException
            // leaves the result null.
            try
            {
            // 一つ簡単なコンストラクタを呼び出し
            result = (ItemData)(clazz.getConstructor(
                              new Class[]{FormInfo.class}).
                              newInstance(new Object[]{form}));

            // 全フィールドをショートコピー（関心のある深さは１）
            Field[] fields = clazz.getDeclaredFields();

            // getDeclaredFields lists only fields declared by the concrete class. Fields inherited
            // from ItemData or intermediate classes therefore keep their constructor defaults,
            // apart from form, subProperties, parent and xy12d, which are set explicitly.
            for(int i = 0; i < fields.length; i++)
            {
                if(Modifier.isStatic(fields[i].getModifiers()))
                {
                    continue;
                }
                // Required to read and write private fields of the subclass.
                fields[i].setAccessible(true);
                cloneField(result, fields[i]);
            }

            // 現在のデータ保持配列を複写
            result.subProperties = (Vector)subProperties.clone();
            }catch(NoSuchMethodException e){
            result = null;
            }
        }

        // ベースとなった始めのｵﾌﾞｼﾞｪｸﾄをセット
        if ( result!=null )
        {
            // Every copy points back to the item it was cloned from, whichever strategy produced
            // it, and gets its own XY12d4FF from copy(xy12d,false) rather than the shared
            // reference.
            result.parent = this;
            result.xy12d = xy12d != null ? xy12d.copy(xy12d,false):null;
        }
        }

        catch(IllegalAccessException e)     {   result = null;  }
        catch(InstantiationException e)     {   result = null;  }
        catch(java.lang.reflect.InvocationTargetException e)
                                            {   result = null;  }

        // Null means no strategy produced a copy; getClone passes that null on.
        return result;
    }

    /** フィールドの複写 */
    private void cloneField(ItemData dest, Field f) throws IllegalAccessException
    {
        // int, boolean, char, double, float, long and short go through typed accessors. Reference
        // fields are assigned as-is, so the copy shares arrays and objects with this item.
        Class type = f.getType();
        if( type.isPrimitive() )
        {
            if( type == Integer.TYPE )
            {
                f.setInt(dest, f.getInt(this));
            }
            else if( type == Boolean.TYPE )
            {
                f.setBoolean(dest, f.getBoolean(this));
            }
            else if( type == Character.TYPE )
            {
                f.setChar(dest, f.getChar(this));
            }
            else if( type == Double.TYPE )
            {
                f.setDouble(dest, f.getDouble(this));
            }
            else if( type == Float.TYPE )
            {
                f.setFloat(dest, f.getFloat(this));
            }
            else if( type == Long.TYPE )
            {
                f.setLong(dest, f.getLong(this));
            }
            else if( type == Short.TYPE )
            {
                f.setShort(dest, f.getShort(this));
            }
        }
        else
        {
           f.set(dest, f.get(this));
           
        }
    }

    /** 複製を取得する。 */
    public static ItemData getClone(ItemData i)
    {
        // Throws NullPointerException for a null argument and returns null when clone() fails.
        return (ItemData)i.clone();
    }

    /** 内部データが既存帳票であるかを示す。
     *  既存帳票ではこの値は常にfalseを表す */
    public boolean isXmlForm()
    {
        // A null form gives false.
        return form instanceof ExtendedFormInfo;
    }

    //漏れ印印刷アイテム設置間隔Ｘ
    public int getOffsetX(ItemData item)
    {
        // The base item reports zero spacing and ignores the item argument.
        return 0;
    }

    //漏れ印印刷アイテム設置間隔Ｙ
    public int getOffsetY(ItemData item)
    {
        return 0;
    }

    public void setFormInfo(FormInfo fInfo) {
        this.form = fInfo;
    }

    public FormInfo getForm() {
        return form;
    }
    protected void copyAlmost(ItemData dest){
        // Preserves dest's own extension data. A copy of dest's Extend is taken before
        // CopyWithoutBase copies this item into dest, and that copy is put back afterwards. Only
        // the first matching type branch runs, and any other type leaves dest unchanged.
        if( this instanceof TextData ){
            TextExtendData text = ((TextData)dest).Extend;
            if( text != null ){ text = text.copyMyself(); }
            ((TextData)this).CopyWithoutBase( (TextData)dest );
            ((TextData)dest).Extend = text;
        } else if( this instanceof BoxData ){
            BoxExtendData box = ((BoxData)dest).Extend;
            if( box != null ){ box = box.copy(); }
            ((BoxData)this).CopyWithoutBase( (BoxData)dest );
            ((BoxData)dest).Extend = box;
        } else if( this instanceof LineData ){
            LineExtendData line = ((LineData)dest).Extend;
            if( line != null ){ line = line.copyMyself(); }
            ((LineData)this).CopyWithoutBase( (LineData)dest );
            ((LineData)dest).Extend = line;
        } else if( this instanceof BmpData ){
            BmpExtendData bitmap = ((BmpData)dest).Extend;
            if( bitmap != null ){ bitmap = bitmap.copyMyself(); }
            ((BmpData)this).CopyWithoutBase( (BmpData)dest );
            ((BmpData)dest).Extend = bitmap;
        } else if( this instanceof QRCodeData ){
            ((QRCodeData)this).CopyWithoutBase( (QRCodeData)dest );
            } else if( this instanceof MaxiCodeData ){
               ((MaxiCodeData)this).CopyWithoutBase( (MaxiCodeData)dest );
               } else if( this instanceof PDF417Data ){
                  ((PDF417Data)this).CopyWithoutBase( (PDF417Data)dest );
        } else if( this instanceof DataMatrixData ){
           ((DataMatrixData)this).CopyWithoutBase( (DataMatrixData)dest );
        } else if( this instanceof FieldData ){
            ((FieldData)this).CopyWithoutBase( (FieldData)dest );
        } else if( this instanceof MaskData ){
            ((MaskData)this).CopyWithoutBase( (MaskData)dest );
        } else if( this instanceof BarcodeData ){
            ((BarcodeData)this).CopyWithoutBase( (BarcodeData)dest );
        }
    }

    /** 座標の移動 */
    public abstract void translate( int direction, int offsetR);

    public static ItemData  adjustRepeatCoordinate(
            ItemData clone, int d, int r, int pitch, int amari)
    {
        // The offset for the r-th repeat comes from the driver using pitch and remainder.
        int offsetR = VfrPrintDriver.getRepeatOffset(r, pitch, amari);
        // 方向0はＸ方向、それ以外はＹ方向に移動
        if( d == 0 ){
            // The offset goes as translate's first argument for d 0 and as the second otherwise.
            // The same clone object is returned, not a new one.
            clone.translate( offsetR, 0 );
        } else {
            clone.translate( 0, offsetR );
        }
        return clone;
    }

    /** 該当レコードにセットされたデータであるか？必要なもの以外は構わない（）*/
    public boolean onRecord ()
    {
        // Only fCopyReason 1 counts, with 4 also accepted for boxes and lines; any type not listed
        // yields false.
        boolean ret = false;
        if( this instanceof TextData ){
            ret = ((TextData)this).fCopyReason == 1;
        } else if( this instanceof BoxData ){
            BoxData d = (BoxData)this;
            ret = d.fCopyReason == 1
                        || d.fCopyReason == 4;
        } else if( this instanceof LineData ){
            LineData d = (LineData)this;
            ret = d.fCopyReason == 1
                        || d.fCopyReason == 4;
        } else if( this instanceof BmpData ){
            ret = ((BmpData)this).fCopyReason == 1;
        } else if( this instanceof QRCodeData ){
            ret = ((QRCodeData)this).fCopyReason == 1;
               } else if( this instanceof MaxiCodeData ){
            ret = ((MaxiCodeData)this).fCopyReason == 1;
               } else if( this instanceof PDF417Data ){
                  ret = ((PDF417Data)this).fCopyReason == 1;
        } else if( this instanceof FieldData ){
            ret = ((FieldData)this).fCopyReason == 1;
        } else if( this instanceof MaskData ){
            ret = ((MaskData)this).fCopyReason == 1;
        } else if( this instanceof BarcodeData ){
            ret = ((BarcodeData)this).fCopyReason == 1;
        }
        return ret;
    }

    /**繰り返し処理を行うフィ－ルドデータを修正編集する時レコードナンバ－を設定する*/
    protected void setRecordNumbers(int meisaino,int reccnt){
        // Sets both numbers directly, bypassing the put-count logic of the public overload.
        this.nMeisaiNumber = meisaino;
        this.nRecordNumber = reccnt;
    }

    public List<String> getAttrFormulas4FF()
    {
        return attrFormulas4FF;
    }

    public void setAttrFormulas4FF(List<String> attrFormulas4FF)
    {
        this.attrFormulas4FF = attrFormulas4FF;
    }
    
    public static ItemData getRepOrg(ItemData item){
    	ItemData repOrg = null;
		// Returns the item itself when its repeat count is positive, otherwise null; a null item
		// gives null.
		if( item != null && item.nRpCnt > 0 ){
			repOrg = item;
    	}
    	return repOrg;
    }
}
