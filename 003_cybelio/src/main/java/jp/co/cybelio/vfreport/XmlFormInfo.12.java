package jp.co.cybelio.vfreport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jp.co.cybelio.chart.ChartReference;
import jp.co.cybelio.chart.interfaces.BasicChartProperties;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.XmlProperties;

/**
 * <p>タイトル: XmlFormInfoクラス</p>
 * <p>説明: 帳票定義XMLの構文解析後、データを保持するためのクラス</p>
 */
public class XmlFormInfo extends ExtendedFormInfo {
    /**
     * 属性変更前の印字情報
     */
    public XmlProperties unconvertedProps = new XmlProperties();
    /**
     * 属性取得時に参照する印字情報
     */
    public XmlProperties originalProps = null;
    /**
     * 仮想の層を表す印字情報プロパティ
     */
    private static final AbstractBasicProperties virtualLayerComp = new BasicLayerProperties();
    protected ReportWriter rw;
    /**
     * 定義属性を管理するクラスのインスタンス
     */
    public XmlAttributeManager attrManager = null;
    /**
     * グローバル変数
     */
    private Hashtable globals = new Hashtable();
    // 属性が作用するスコープ
    private int fAttrScope = 1;
    private int attrChangeId = 0;

    public int getAttr( String strAttr, StringBuffer strValue )
    {
        StringTokenizer stoken;
        AbstractBasicProperties target = null;
        Object objAtr = null;
        XmlProperties props = originalProps;
        int nRC = 0;
        int nTokenCnt, nTarTokenCnt;
        String strTar;
        String strWkProp = null;

        /*属性無指定の場合エラーとする。*/
        stoken = new StringTokenizer( strAttr, "." );
        nTokenCnt = stoken.countTokens();
        if ( nTokenCnt <= 1 ) {
            return -11;
        }

        /*対象コンポーネントを取得する*/
        nTarTokenCnt = nTokenCnt - 1;
        // Each component is looked up in the previous component's subProperties, with the previous
        // token passed as its parent name. The first unresolved name stops the walk with -11.
        for ( int i = 0; i < nTarTokenCnt; i++ ) {
            strTar = stoken.nextToken();
            target = props.getCompProperty( strTar, -1, strWkProp );
            if ( target != null ) {
                props = target.subProperties;
            } else {
                nRC = -11;
                break;
            }
            strWkProp = strTar;
        }
        String strAtr = stoken.nextToken();

        /*指定された属性による値を取得する*/
        if ( target != null ) {
            Class targetClass = target.getClass();
            /*old-styleの場合、変換メソッドを呼び出す*/
            if ( target.converted != null ) {
                try {
                    String aowsf = targetClass.getName();
                    // The runtime class name minus its first 29 characters gives the conversion
                    // method name "set<rest>AsOldStyle". getDeclaredMethod only searches methods
                    // declared directly on the runtime class, so a subclass instance would not
                    // find them here.
                    aowsf = "set" + aowsf.substring( 29 ) + "AsOldStyle";
                    Method setAttr = getClass().getDeclaredMethod( aowsf,
                            new Class[] { targetClass,
                            target.converted.getClass() } );
                    setAttr.invoke( this, new Object[] { target,
                                    target.converted } );
                } catch ( NoSuchMethodException nsme ) {
                    //変換メソッドが無い場合は何もしない。
                } catch ( IllegalAccessException f3 ) {
                    nRC = -25;
                } catch ( InvocationTargetException f3 ) {
                    nRC = -25;
                }
            }
            try {
                objAtr = targetClass.getDeclaredField( strAtr );
            } catch ( NoSuchFieldException f2 ) {
                // Only the immediate superclass is searched. A field declared two or more levels
                // up yields -12.
                try { //継承関係調査（一階層だけみる）
                    objAtr = targetClass.getSuperclass().getDeclaredField( strAtr );
                } catch ( NoSuchFieldException f3 ) {
                    nRC = -12;
                }
            }
            try {
                if ( objAtr != null ) {
                    Field field = ( Field ) objAtr;
                    strValue.append( getCompAttributeValue( field, target ) );
                } else {
                    // Reached only when the field lookup failed, so this returns -12.
                    return nRC;
                }
            } catch ( IllegalAccessException f3 ) {
                nRC = -25;
            }
        }
        return nRC;
    }

    private String getCompAttributeValue( Field ch, AbstractBasicProperties target ) throws IllegalAccessException
    {
        Object obj = ch.get( target );

        // Arrays are joined with commas and no spaces. For example, {1,2,3} gives "1,2,3" and
        // {true,false} gives "true,false". Other values use toString().
        if ( obj instanceof int[] ) {
            int[] arr = ( int[] ) obj;
            int size = arr.length;
            StringBuilder temp = new StringBuilder( 0 );
            for ( int i = 0; i < size; i++ ) {
                if ( i != 0 ) {
                    temp.append( ',' );
                }
                temp.append( arr[ i ] );
            }
            return temp.toString();
        }
        else if ( obj instanceof boolean[] ) {
            boolean[] arr = ( boolean[] ) obj;
            int size = arr.length;
            StringBuilder temp = new StringBuilder( 0 );
            for ( int i = 0; i < size; i++ ) {
                if ( i != 0 ) {
                    temp.append( ',' );
                }
                temp.append( arr[ i ] );
            }
            return temp.toString();
        }
        else {
            return obj.toString();
        }
    }

    public void setFieldAttribute( FieldAttribute field, int nArrayIdx, int nStyle )
    {
        if ( attrManager != null ) {
            attrManager.setFieldAttribute( field, nArrayIdx, nStyle );
        }
    }

    protected void setFieldAttribute( FieldData data, BasicPropField prop )
    {
        // Base field attributes are set by the superclass first, then banner and form-feed flags
        // are copied to the component.
        super.setFieldAttribute( data );
        prop.banner = evalByteToBoolean( data.Base.nBanner );
        prop.ffeject = evalByteToBoolean( data.Base.nFFEject );
    }

    public void processAttribute()
    {
        if ( attrManager != null ) {
            attrManager.processAttribute();
        }
    }

    public void checkAttribute( AbstractBasicProperties target )
    {
        // Consistency checks are skipped when there is no manager or the manager asks for no
        // checks.
        if ( attrManager != null && !attrManager.toSkipCheck() ) {
            target.checkAttrConsistency( attrManager );
        }
    }

    private String getStrCpy( AbstractBasicProperties target )
    {
        String strCpy = "";
        // Components printed on every page get '1' for all nPrintCnt copies.
        if ( target.commonPage ) {
            StringBuilder temp = new StringBuilder( 0 );
            for ( int i = 0; i < FormInfo.nPrintCnt; i++ ) {
                temp.append( '1' );
            }
            strCpy = temp.toString();
        } else {
            strCpy = getCopyFlagString( target.pageFlags );
        }
        return strCpy;
    }

    private String getCopyFlagString( boolean[] pfs )
    {
        StringBuilder temp = new StringBuilder( 0 );
        for ( int i = 0; i < FormInfo.nPrintCnt; i++ ) {
            // Pages beyond the flag array, or all pages when it is null, default to '1'. With
            // nPrintCnt 4 and flags {false,true}, the result is "0111".
            if ( pfs != null && i < pfs.length ) {
                temp.append( pfs[ i ] ? '1' : '0' );
            } else {
                temp.append( '1' );
            }
        }
        return temp.toString();
    }

    private static final boolean[] getCopyFlagArray( String strCopy )
    {
        int nLen = strCopy.length();
        boolean[] bCopy = new boolean[ nLen ];
        for ( int i = 0; i < nLen; i++ ) {
            // Only '1' counts as set. Any other character gives false.
            bCopy[ i ] = ( strCopy.charAt( i ) == '1' ) ? true : false;
        }
        return bCopy;
    }

    private int[] getFieldIndices( String names )
    {
        int[] values;
        if ( names != null ) {
            String[] strs = names.split( "," );
            int[] indices = new int[ strs.length ];
            int cnt = 0;
            for ( int i = 0; i < strs.length; i++ ) {
                indices[ i ] = -1;
                if ( strs[ i ].length() != 0 ) {
                    for ( int j = 0; j < nFieldCnt; j++ ) {
                        if ( Fields[ j ].Base.strFieldName.equals( strs[ i ] ) ) {
                            indices[ i ] = j;
                            cnt++;
                            break;
                        }
                    }
                }
            }
            // The result holds 1-based field indices in input order, followed by a -1 terminator.
            // Empty or unknown names are dropped and duplicates are kept. With fields A, B, C, the
            // names "C,,X,A" give {3,1,-1}. Matching here is case-sensitive.
            values = new int[ cnt + 1 ];
            if ( cnt > 0 ) {
                for ( int i = 0, idx = 0; i < strs.length; i++ ) {
                    if ( indices[ i ] >= 0 ) {
                        values[ idx++ ] = indices[ i ] + 1;
                    }
                }
            }
            values[ cnt ] = -1;
        } else {
            // A null list gives an empty array with no -1 terminator.
            values = new int[ 0 ];
        }
        return values;
    }

    protected boolean BuildStructuredFormTree()
    {
        int i, j;
        FormTreeInfo = new FormTree();

        // チャートに関連しているフィールドのリストの作成
        ArrayList chartFields = new ArrayList();
        int chartCount;
        int cCount = props.size();
        for ( i = 0; i < cCount; i++ ) {
            AbstractBasicProperties prop = ( AbstractBasicProperties ) props.elementAt( i );
            if ( prop instanceof BasicChartProperties ) {
                ChartReference cr = ( ( BasicChartProperties ) prop ).getChartReference();
                ArrayList fieldNames = new ArrayList();
                // Collected names are the row title(s), then the width cell names, then the width
                // column titles. Only cell fields get refChart. Matching ignores case and stops at
                // the first field with that name.
                if ( cr.rowTitleInRowProp ) {
                    fieldNames.add( cr.rowTitle );
                } else {
                    for ( j = 0; j < cr.height; j++ ) {
                        fieldNames.add( cr.rowTitleNames.get( j ) );
                    }
                }
                for ( j = 0; j < cr.width; j++ ) {
                    String fn = ( String ) cr.cellNames.get( j );
                    fieldNames.add( fn );
                    for ( int k = 0; k < nFieldCnt; k++ ) {
                        FieldData field = Fields[ k ];
                        if ( field.Base.strFieldName.equalsIgnoreCase( fn ) ) {
                            field.Base.refChart = true;
                            break;
                        }
                    }
                }
                for ( j = 0; j < cr.width; j++ ) {
                    fieldNames.add( cr.columnTitleNames.get( j ) );
                }
                chartCount = fieldNames.size();
                for ( j = 0; j < chartCount; j++ ) {
                    String fn = ( String ) fieldNames.get( j );
                    for ( int k = 0; k < nFieldCnt; k++ ) {
                        FieldData field = Fields[ k ];
                        // chartFields holds each field once, in order of first appearance.
                        if ( field.Base.strFieldName.equalsIgnoreCase( fn ) && !chartFields.contains( field ) ) {
                            chartFields.add( field );
                            break;
                        }
                    }
                }
            }
        }
        FormTreeInfo.ChartFields = new FieldData[ chartFields.size() ];
        chartFields.toArray( FormTreeInfo.ChartFields );
        FormTreeInfo.nChartFieldCnt = FormTreeInfo.ChartFields.length;
        FormTreeInfo.FormInfo = FormInfo;

        //サブフォームが無いとき
        if ( nSubFormCnt == 0 ) {
            // With no subforms the tree shares this Fields array instead of copying it.
            FormTreeInfo.Fields = Fields;
            FormTreeInfo.nFieldCnt = nFieldCnt;
            return true;
        }
        //サブフォームどれにも属さないフィールドの登録
        int fo;
        for ( i = 0, fo = 0; i < nFieldCnt; i++ ) {
            for ( j = 0; j < nSubFormCnt; j++ ) {
                // A field inside any subform is left out of the top level.
                if ( rw.IsSubItem( SubForms[ j ], Fields[ i ] ) ) {
                    break;
                }
            }
            if ( j == nSubFormCnt ) {
                if ( fo == 0 ) {
                    // The array grows in steps of 64, so its length can exceed the count.
                    // nFieldCnt is the number of valid entries, and the array is not assigned here
                    // when no field qualifies.
                    FormTreeInfo.Fields = new FieldData[ 64 ];
                } else if ( fo >= FormTreeInfo.Fields.length ) {
                    FieldData[] temp = FormTreeInfo.Fields;
                    FormTreeInfo.Fields = new FieldData[ temp.length + 64 ];
                    System.arraycopy( temp, 0, FormTreeInfo.Fields, 0, temp.length );
                }
                FormTreeInfo.Fields[ fo++ ] = Fields[ i ];
            }
        }
        FormTreeInfo.nFieldCnt = fo;

        /*サブフォームの登録*/
        FormTreeInfo.SubForms = new SubFormTree[ nSubFormCnt ];
        FormTreeInfo.nSubFormCnt = nSubFormCnt;
        for ( i = 0; i < nSubFormCnt; i++ ) {
            FormTreeInfo.SubForms[ i ] = new SubFormTree();
            SubFormTree sft = FormTreeInfo.SubForms[ i ];
            sft.SubFormInfo = SubForms[ i ];

            for ( j = 0, fo = 0; j < nFieldCnt; j++ ) {
                //このフィールドがこのサブフォームに属するかどうか
                if ( rw.IsSubItem( SubForms[ i ], Fields[ j ] ) ) {
                    int k;
                    //このサブフォームのレコードにこのフィールドが含まれているか
                    for ( k = 0; k < nRecordCnt; k++ ) {
                        if ( Records[ k ].nSubFormIdx == i ) {
                            if ( rw.IsSubItem( Records[ k ], Fields[ j ] ) ) {
                                break;
                            }
                        }
                    }
                    // レコードに属さないフィールドのとき
                    if ( nRecordCnt == 0 || k == nRecordCnt ) {
                        if ( fo == 0 ) {
                            sft.Fields = new FieldData[ 64 ];
                        } else if ( fo >= sft.Fields.length ) {
                            FieldData[] temp = sft.Fields;
                            sft.Fields = new FieldData[ temp.length +
                                    64 ];
                            System.arraycopy( temp, 0, sft.Fields, 0, temp.length );
                        }
                        sft.Fields[ fo++ ] = Fields[ j ];
                    }
                }
            }
            sft.nFieldCnt = fo;

            /*レコードの登録*/
            for ( j = 0, fo = 0; j < nRecordCnt; j++ ) {
                if ( Records[ j ].nSubFormIdx == i ) {
                    fo++;
                }
            }
            if ( fo == 0 ) {
                continue;
            }
            sft.Records = new RecordTree[ fo ];
            sft.nRecordCnt = fo;
            for ( j = 0, fo = 0; j < nRecordCnt; j++ ) {
                if ( Records[ j ].nSubFormIdx == i ) {
                    sft.Records[ fo ] = new RecordTree();
                    RecordTree rt = sft.Records[ fo++ ];
                    rt.RecInfo = Records[ j ];

                    int k, l;
                    for ( k = 0, l = 0; k < nFieldCnt; k++ ) {
                        //このフィールドはこのレコードに属するか
                        if ( rw.IsSubItem( Records[ j ], Fields[ k ] ) ) {
                            if ( l == 0 ) {
                                rt.Fields = new FieldData[ 64 ];
                            } else if ( l >= rt.Fields.length ) {
                                FieldData[] temp = rt.Fields;
                                rt.Fields = new FieldData[ temp.length +
                                        64 ];
                                System.arraycopy( temp, 0, rt.Fields, 0, temp.length );
                            }
                            rt.Fields[ l++ ] = Fields[ k ];
                        }
                    }
                    rt.nFieldCnt = l;

                }
            }
        }
        return true;
    }

    public void setAttrManager( FieldObject mtr )
    {
        // Any manager that is not an XmlAttributeManager throws ClassCastException here.
        attrManager = ( XmlAttributeManager ) mtr;
    }

    public void applyGlobalVariableInitValues()
    {
        Variable temp;
        boolean unapplied = false;
        for ( Enumeration e = globals.keys(); e.hasMoreElements(); ) {
            String name = ( String ) e.nextElement();
            temp = ( Variable ) globals.get( name );
            temp.applied = attrManager.setGlobalAttribute( name, temp.value, temp.init );
            if ( !temp.applied ) {
                unapplied = true;
            }
        }
        // すべての初期値を反映できた場合はHashtableを空にする
        if ( !unapplied ) {
            globals.clear();
        }
        attrManager.refreshGlobalVariables();
    }

    public FieldObject getAttrManager()
    {
        return attrManager;
    }

    @Override
    protected RectPoint getFieldRect( FieldData data )
    {
        return getFieldRect( data, 0 );
    }

    /**
     * 繰り返し位置と回転を考慮したフィールドの外接矩形を返す<br>
     *@param repeat 繰り返しフィールドの場合の繰り返し回数
     */
    protected RectPoint getFieldRect( FieldData data, int repeat )
    {
        RectPoint rp = super.getFieldRect( data );

        // nRoll is passed to Math.cos and Math.sin directly, so it is taken as radians.
        double rad = data.Base.Attr.nRoll;

        if ( repeat > 0 && repeat <= data.nRpCnt ) {
            // nRpPitchAmari is scaled by 1/10000 after multiplying by repeat, so the fraction
            // accumulates. With pitch 100 and remainder 2500, repeat 3 moves 300 and repeat 4
            // moves 401. A repeat of 0 or beyond nRpCnt gives no offset.
            int move = data.nRpPitch * repeat + ( data.nRpPitchAmari *
                    repeat / 10000 );
            //縦横の繰り返しで場合分け
            if ( data.Base.nRpDir == 0 ) {
                //水平方向
                rp.left += move;
                rp.right += move;
            } else {
                rp.top += move;
                rp.bottom += move;
            }
        }

        // Rotation is applied only to fields backed by properties that are not frmCompatible.
        if ( data.original != null ) {
            if ( !( ( AbstractBasicProperties ) data.original ).frmCompatible ) {
                //回転処理（左上を軸として回転）
                //フィールドの各頂点を求める
                Point vertex = new Point();
                vertex.nY = rp.bottom - rp.top;
                vertex.nX = rp.right - rp.left;
                Point vertexA = new Point();
                Point vertexB = new Point();
                Point vertexC = new Point();
                vertexA.nX = rp.left + ( int ) ( vertex.nX * Math.cos( rad ) );
                vertexA.nY = rp.top + ( int ) ( vertex.nX * Math.sin( rad ) );
                vertexB.nX = rp.left + ( int ) ( vertex.nY * Math.sin( rad ) );
                vertexB.nY = rp.top + ( int ) ( vertex.nY * Math.cos( rad ) );
                vertexC.nX = rp.left + ( int ) ( vertex.nX * Math.cos( rad ) ) +
                        +( int ) ( vertex.nY * Math.sin( rad ) );
                vertexC.nY = rp.top + ( int ) ( vertex.nX * Math.sin( rad ) ) +
                        +( int ) ( vertex.nY * Math.cos( rad ) );
                //外周となる（上下左右の最端）点を設定
                rp.bottom = rp.top;
                rp.right = rp.left;
                //各頂点を外周（上下左右の最端）と比較する
                compareRect( rp, vertexA );
                compareRect( rp, vertexB );
                compareRect( rp, vertexC );
            }
        }

        return rp;
    }

    /**
     * getFieldRectから呼ばれる回転処理後のフィールドサイズ決定のための<br>
     * ユーティリティメソッド。<br>
     * 頂点を外周(上下左右の最端)と比較する<br>
     */
    private void compareRect( RectPoint rp, Point vertex )
    {
        //上下左右の最端点を設定
        if ( rp.left > vertex.nX ) {
            rp.left = vertex.nX;
        }
        if ( rp.right < vertex.nX ) {
            rp.right = vertex.nX;
        }
        if ( rp.top > vertex.nY ) {
            rp.top = vertex.nY;
        }
        if ( rp.bottom < vertex.nY ) {
            rp.bottom = vertex.nY;
        }
    }

    /**
     * 指定した(サブ)アイテムの親アイテム(レコード/フォームコピー/サブフォーム)<br>
     * の方向を返す<br>
     *
     * @param node アイテム
     * @return 親アイテムの方向(どの親にも属さない:0 /
     *         nDirが0のサブフォーム:1 / それ以外のサブフォーム:2 / フォームコピー:3)
     */
    private int checkParentDirection( ItemData node )
    {
        int result = 0;

        // レコードのときは親情報で考える
        if ( node instanceof RecordData ) {
            node = ( ( RecordData ) node ).parent;
        }
        // サブフォームのとき
        if ( node instanceof SubForm ) {
            if ( ( ( SubForm ) node ).nDir == 0 ) {
                result = 1;
            } else {
                result = 2;
            }
        }
        // 親がフォームコピーのときは親で考える
        if ( node != null && node.parent instanceof FormCopyData ) {
            node = node.parent;
        }
        // フォームコピーの下のアイテム
        if ( node instanceof FormCopyData ) {
            result = 3;
        }

        return result;
    }

    /**
     * X方向が固定される親方向か
     *
     * @param dir checkParentDirectionの戻り値
     * @return true:親方向が1または3 false:違う
     */
    private final boolean fixedX( int dir )
    {
        return ( dir == 1 || dir == 3 );
    }

    /**
     * Y方向が固定される親方向か
     *
     * @param dir checkParentDirectionの戻り値
     * @return true:親方向が2または3 false:違う
     */
    private final boolean fixedY( int dir )
    {
        return ( dir == 2 || dir == 3 );
    }

    public void setGlobalAttribute( String name, String value, boolean init )
    {
        Variable gv = new Variable( name, value, init );
        // A second variable with the same name replaces the first.
        globals.put( name, gv );
    }

    public Hashtable getGlobalAttribute()
    {
        return globals;
    }

    public void setGlobalAttribute( Variable value )
    {
        globals.put( value.name, value );
    }

    public void forceFrmCompatible( boolean flag )
    {
        frmCompatible = flag;
    }

    public void resetGraphicObjects()
    {
        if ( fAttrScope == 1 ) {
            recoverItems( FormLines, nFormLineCnt );
            recoverItems( FormBoxes, nFormBoxCnt );
            recoverItems( FormTexts, nFormTextCnt );
            recoverItems( Lines, nLineCnt );
            recoverItems( Boxes, nBoxCnt );
            recoverItems( Texts, nTextCnt );
            recoverItems( Fields, nFieldCnt );
            recoverItems( MaskDatas, nMaskCnt );
            recoverItems( SubForms, nSubFormCnt );
            recoverItems( Records, nRecordCnt );
            recoverItems( FormCopies, nFormCopyCnt );
            recoverItems( Bitmaps, nBitmapCnt );
            recoverItems( QRCodes, nQRCodeCnt );
            recoverItems( MaxiCodes, nMaxiCodeCnt );
            recoverItems( PDF417Codes, nPDF417CodeCnt );
            recoverItems( TextFrames, nTextFrameCnt );

            // Current properties are restored before props is emptied. props always ends as a
            // fresh clone of unconvertedProps, whether or not the scope is 1.
            recoverProperties( ( XmlProperties ) props );
        }

        props.removeAllElements();
        if ( fAttrScope == 1 ) {
            recoverProperties( originalProps );
            recoverProperties( unconvertedProps );
        }
        props = ( XmlProperties ) unconvertedProps.clone();
    }

    /**
     * 有効化された層を登録するメソッド<br>
     */
    public void activateLayer( int layerId )
    {
        if ( fActiveLayers == null ) {
            // 初期値設定時
            fActiveLayers = new boolean[ layerId + 1 ];
            for ( int i = 0; i < layerId; i++ ) {
                fActiveLayers[ i ] = false;
            }
        } else if ( fActiveLayers.length <= layerId ) {
            // The array grows to layerId*2+1, so length 3 with layerId 5 becomes 11. New slots are
            // false.
            boolean[] layers = new boolean[ layerId * 2 + 1 ];
            System.arraycopy( fActiveLayers, 0, layers, 0, fActiveLayers.length );
            // コピーされている所以外はfalseに
            for ( int i = fActiveLayers.length; i < layers.length; i++ ) {
                layers[ i ] = false;
            }
            fActiveLayers = layers;
        }
        fActiveLayers[ layerId ] = true;
    }

    public AbstractBasicProperties getVirtualLayer()
    {
        return virtualLayerComp;
    }

    public class Variable implements Cloneable {
        String name, value;
        boolean init;
        boolean applied;

        Variable( String name, String value, boolean init )
        {
            this.name = name;
            this.value = value;
            this.init = init;
            applied = false;
        }

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    }

    private class AttrToken {
        AbstractBasicProperties prop;
        String field = null;
        int id;

        AttrToken()
        {
            // Ids start at 1 and are unique per XmlFormInfo instance, because the counter is on
            // the outer object.
            id = ++attrChangeId;
        }

        void applyValue( String value, String compType, int nLayer, String curLayer,
                         int gNo, int codeNo )
                throws IllegalAccessException
        {
            // When checks are skipped, the value is written straight into the field and reported
            // with 0 in place of the token id.
            if ( attrManager.toSkipCheck() ) {
                prop.changeFieldValue( field, value );
                attrManager.reportAttributeChange( compType, 0, nLayer, curLayer, gNo, codeNo, prop );
            } else {
                prop.changeAttribute( field, value, compType, nLayer, curLayer, gNo,
                        codeNo, new Integer( id ), attrManager );
            }
            // Both branches mark the form as changed.
            attrChanged = true;
        }
    }

    private static class SubFormComparator implements Comparator {
        public int compare( Object t1, Object t2 )
        {
            int rc = 0;
            if ( t1 instanceof SubForm && t2 instanceof SubForm ) {
                SubForm sf1 = ( SubForm ) t1;
                SubForm sf2 = ( SubForm ) t2;
                // A subform named by another's strLinkName sorts after that other subform.
                // Unrelated pairs and non-SubForm objects compare as equal.
                if ( sf1.strName.equals( sf2.strLinkName ) ) {
                    rc = 1;
                }
                else if ( sf2.strName.equals( sf1.strLinkName ) ) {
                    rc = -1;
                }
            }
            return rc;
        }
    }
}
