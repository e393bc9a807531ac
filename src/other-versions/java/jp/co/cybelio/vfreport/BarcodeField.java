/*
 * Wraps one barcode FieldData and copies each repeat's data string and attribute expressions into
 * its own Buffer when constructed. getBarcodeData(index) builds a fresh BarcodeData for one
 * repeat. It first re-applies that repeat's original attributes to the shared field, then derives
 * position and width from the field's base position, the repeat offset and the adjust values, and
 * copies kind, digit count, colors and highlight colors. Highlight colors stay null until
 * applyAttribute parses them from the buffered attributes. Byte conversion defaults to the form's
 * encoding, and getTestString builds dummy digit data sized for each barcode kind.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/**
 * BarcodeFieldクラスは、帳票内のバーコードを取り扱うための情報を格納するクラスです。
 * 繰り返し設定の場合は、繰り返しごとのバーコードデータ文字列を保持します。
 */
public class BarcodeField extends ItemData
{

    /** CVSバージョン(識別子) */
    public static final String cvsid = "$Revision: 5.0 $";
    /**
     * Kind codes with the same values as BarcodeDataAccess's constants, compared against
     * field.Base.Attr.nKind.
     */
    private static final int NW7 = 10;
    private static final int CODE39 = 11;
    private static final int CODE39_C = 12;
    private static final int JAN13 = 13;
    private static final int JAN8 = 14;
    private static final int ITF = 15;
    private static final int CODE128 = 16;
    private static final int UPC_A = 17;
    private static final int UPC_E = 18;
    private static final int POST_NUMBER = 19;
    private static final int CVS128 = 20;
    private static final int JAN13BOOK = 21;
    private static final int EAN128 = 22;
    /**
     * Source field; getBarcodeData changes it in place (re-applied attributes, a CODE128 to CVS128
     * rewrite, a temporarily swapped parent).
     */
    private FieldData field;

    /** バッファ配列 */
    private Buffer[] buffers;
    /**
     * Set once in the constructor; when false, applyAttribute never stores highlight colors.
     */
    private boolean enableHighlight;

    /**
     * 設定されたバーコードによりバーコード用データクラスのインスタンスを生成します。
     *
     * @param field
     *            バーコードフィールド
     */
    public BarcodeField(FieldData field)
    {
        super(field.getFormInfo());
        this.field = field;
        this.layerNumber = field.layerNumber;
        // There are nRpCnt + 1 buffers, indexed 0..nRpCnt, so an nRpCnt of 0 still yields one
        // buffer for the single barcode.
        int nRpCnt = field.nRpCnt + 1;
        this.buffers = new Buffer[nRpCnt];
        for (int i = 0; i < buffers.length; i++)
        {
            buffers[i] = new Buffer(field, i);
        }
        this.layerNumber = field.layerNumber;
        this.original = field.original;
        field.copyRecordNumbers(this);
        this.visible = field.visible;
        this.fcvisible = field.fcvisible;
        // Only the bit with value 2 enables highlighting. The default of 1 gives 1 & 2 = 0, so
        // highlighting is off, while a property value of 3 turns it on.
        enableHighlight = (getMainProperties().getProperty("Attribute", "HighlightItem", 1) & 2) != 0;
    }

    /**
     * バッファを取得します。
     *
     * @param index
     *            添え字
     * @return バッファ
     */
    private Buffer getBuffer(int index)
    {
        // No range check: an index outside 0..nRpCnt throws ArrayIndexOutOfBoundsException.
        return buffers[index];
    }

    /**
     * 属性を再適用します。
     * マーカーペンによるハイライト装飾で使用します。<BR>
     */
    public void applyAttribute()
    {
        // Re-parses the attributes of every repeat, including index 0.
        int nRpCnt = field.nRpCnt + 1;

        for (int i = 0; i < nRpCnt; i++)
        {
            applyAttribute(i);
        }
    }

    /**
     * 属性を再適用します。
     * マーカーペンによるハイライト装飾で使用します。<BR>
     *
     * @param index 添え字
     */
    private void applyAttribute(int index)
    {
        Buffer buff = getBuffer(index);

        //属性配列をチェックして無ければ処理を終える
        if (buff.attrs == null)
            return;

        // Each entry is split at its first '=': " k = v " gives key "k" and value "v", and an
        // entry with no '=' becomes the key with an empty value.
        for (int j = 0; j < buff.attrs.length; j++)
        {
            String str = buff.attrs[j];
            int pos = str.indexOf('=');
            String key;
            String val;

            if (pos >= 0)
            {
                key = str.substring(0, pos); // = の前
                val = str.substring(pos + 1); // = の後
            }
            else
            {
                key = str; // 無い場合は全体
                val = ""; // 値は空
            }

            key = key.trim(); // 不要な空白除去
            val = val.trim();

            // Item index 32 is stored as the foreground highlight color and 33 as the background;
            // any other index is ignored here.
            int n = FieldAttribute.getItemIndex(key);

            //「ハイライトフラグ」オプションがONの場合だけ処理する
            if (this.enableHighlight)
            {
                if (n == 32)
                    buff.strHighlightFgColor = val;
                else if (n == 33)
                    buff.strHighlightBgColor = val;
            }

        }
    }

    /**
     * 指定された繰り返しのバーコードデータ文字列を取得します。
     *
     * @param index
     *            添え字（0−繰り返し数）
     * @return バーコードデータ文字列
     */
    public String getDataString(int index)
    {
        // Never null, because Buffer replaces a null strImage with "".
        return getBuffer(index).data;
    }

    /**
     * 指定された繰り返しのバーコードデータを、帳票のエンコーディングでバイト列に変換して取得します。
     *
     * @param index
     *            添え字（0−繰り返し数）
     * @return バーコードデータのバイト列
     */
    public byte[] getDataBytes(int index)
    {
        // Uses the form's strEncoding as the character encoding.
        return getDataBytes(index,getFormInfo().strEncoding);
    }

    /**
     * Converts one repeat's data with the named encoding. The match against "UTF-16" is exact and
     * case-sensitive, so only that name gets its byte-order mark removed.
     */
    public byte[] getDataBytes(int index,String encord)
    {
        byte[] bResult = null;
        byte[] tmpBytes = null;

            try
            {
            //文字コードを変換させる。
            tmpBytes = getDataString(index).getBytes(encord);

            if (encord.equals("UTF-16"))
            {
                // A result of two bytes or fewer is returned unchanged, even when those two bytes
                // are a byte-order mark.
                if (tmpBytes.length > 2)
                {
                    //UTF-16の場合であってもBOMが付加されることがあるので除去
                    if ((tmpBytes[0] == -1 && tmpBytes[1] == -2) || (tmpBytes[0] == -2 && tmpBytes[1] == -1))
                    {
                        bResult = new byte[tmpBytes.length - 2];
                        //2バイト分飛ばしてコピーする
                        System.arraycopy(tmpBytes, 2, bResult, 0, tmpBytes.length - 2);
                    }
                    else
                    {
                        bResult = tmpBytes;   //BOM無し
                    }
                }
                else
                {
                    bResult = tmpBytes;
                }
            }
            else
            {
                bResult = tmpBytes;
            }
            }
            catch (UnsupportedEncodingException excp)
            {
                //使用できない文字コードだった場合は空のバイト配列を返す。
                bResult = new byte[0];
            }

        return bResult;
    }

    /**
     * Attributes are re-applied before positions are read, because setFieldDataAsNewStyle rewrites
     * the field that getEndPos and Attr are taken from. As a result, the values copied below are
     * those of the requested repeat.
     */
    public BarcodeDataAccess getBarcodeData(int index)
    {
        BarcodeData data = new BarcodeData(this.getFormInfo(),true);

        FormInfo form = getFormInfo();

        if (field.original != null)
        {
            ExtendedFormInfo fi = (ExtendedFormInfo) form;
            fi.checkAttribute(field.original);
        }
        data.original = field.original;

        // 繰り返しの場合は添え字に応じた元情報で属性を再適用する
        if ((field.original != null) && field.nRpCnt > 0)
        {
            if ((index >= 0) && (field.original.repeat != null))
            {
                data.original = field.original.repeat[index];
            }

            if (data.original != null)
            {
                ExtendedFormInfo fi = (ExtendedFormInfo) form;
                fi.checkAttribute(data.original);

                // 属性を再適用
                ItemData parent = field.parent;
                // Parent is swapped to the coordinate fixer only for the re-apply call and
                // restored right after it.
                field.parent = ExtendedFormInfo.getCoordFixer();

                fi.setFieldDataAsNewStyle(field, data.original, false);
                field.parent = parent;
            }
        }

        Buffer buff = getBuffer(index);
        // getPosX already adds the adjust, so subtracting it leaves base plus repeat offset. For
        // example, nX 100, offset 50 and adjust 5 give 155 - 5 = 150.
        data.pos.nX = getPosX(index) - getAdjustX();

        data.pos.nY = getPosY(index) - getAdjustY();
        // Width is the end coordinate minus the start along the barcode's direction: Y when nDir
        // is nonzero, else X. The adjust is added on both sides and cancels, so an end of 400 and
        // a start of 150 give 250.
        data.Base.nWidth = ((getEndPos(index)) - ((field.Base.Attr.nDir !=0) ? getPosY(index):getPosX(index)));
        data.Base.nHeight = field.Base.Attr.nPoint;
        //CODE128でnHSizeDが2の場合はCVS128として扱う
        if (field.Base.Attr.nKind == CODE128 && field.Base.Attr.nHSizeD == 2) {
            field.Base.Attr.nKind = CVS128;
        }

        data.Base.nKind = field.Base.Attr.nKind;
        data.Base.nKeta = field.Base.nKeta;

        data.Base.nDir = field.Base.Attr.nDir;
        data.Base.nHumanChar = field.Base.Attr.nHanKind;
        data.Base.nZenPitch = field.Base.nZenPitch;

        data.Base.strComment = field.Base.strComment;
        data.Base.strData = buff.data;
        data.Base.nColor = field.Base.Attr.nColor;
        data.Base.strCpy = field.Base.strCpy;

        data.Base.strHighlightFgColor = buff.strHighlightFgColor;
        data.Base.strHighlightBgColor = buff.strHighlightBgColor;

        // Uses the field-wide isValid(), not the per-repeat isValid(index).
        data.fValid = (byte) (isValid() ? 1 : 0);

        // 行番号の設定
        data.layerNumber = ((FieldData) field).layerNumber;

        // Original情報を格納
        data.original = field.original;

        // 表示フラグ
        data.visible = field.visible;

        //フィールドからの変換かのフラグを設定する
        data.isField = true;
        return data;
    }

    /**
     * バーコードの種別と桁数に応じた確認用のダミーデータ文字列を返します。
     *
     * @param field フィールドデータ
     * @param index 添え字
     * @return ダミーデータ文字列
     */
    public static String getTestString(FieldData field,int index)
    {
        // Digits cycle 0..8 (i % 9). NW7 replaces the first and last digit with 'a', so nKeta 5
        // gives "a123a", and nKeta 0 throws because setCharAt has no character to replace. CODE39
        // uses nKeta-2 digits, CODE39_C uses nKeta-3, JAN13 uses 12 ("012345678012"), JAN8 uses 7
        // and JAN13BOOK uses 17. CVS128 puts "91" over the first two digits.
        String results = null;
        if (field.Base.Attr.nKind == NW7)
        {
            StringBuilder buff = new StringBuilder();

            for (int i = 0,t = field.Base.nKeta; i < t; i++)
            {
        		buff.append(i % 9);
            }

            buff.setCharAt(0, 'a');
            buff.setCharAt(field.Base.nKeta - 1, 'a');
            results = buff.toString();
        }
        else if (field.Base.Attr.nKind == CODE39)
        {
            StringBuilder buff = new StringBuilder();

            for (int i = 0,t = field.Base.nKeta - 2; i < t; i++)
            {
                buff.append(i % 9);
            }
            results = buff.toString();
        }
        else if (field.Base.Attr.nKind == CODE39_C)
        {
            StringBuilder buff = new StringBuilder();

            for (int i = 0,t = field.Base.nKeta - 3; i < t; i++)
            {
                buff.append(i % 9);
            }
            results = buff.toString();
        }
        else if (field.Base.Attr.nKind == JAN13)
        {
            StringBuilder buff = new StringBuilder();

            for (int i = 0,t = 12; i < t; i++)
            {
                buff.append(i % 9);
            }
            results = buff.toString();
        }
        else if (field.Base.Attr.nKind == JAN8)
        {
            StringBuilder buff = new StringBuilder();

            for (int i = 0,t = 7; i < t; i++)
            {
                buff.append(i % 9);
            }
            results =  buff.toString();
        }
        else if (field.Base.Attr.nKind == CVS128)
        {
            StringBuilder buff = new StringBuilder();

            for (int i = 0,t = field.Base.nKeta; i < t; i++)
            {
        		buff.append(i % 9);
            }

            // StringBuilder.replace clamps the end to the length, so an nKeta of 1 yields "91".
            buff.replace(0, 2, "91");
            results = buff.toString();
        }
        else if (field.Base.Attr.nKind == JAN13BOOK)
        {
            StringBuilder buff = new StringBuilder();

            for (int i = 0,t = 17; i < t; i++)
            {
                buff.append(i % 9);
            }

            results = buff.toString();
        }
        else
        {
        		StringBuilder buff = new StringBuilder();
        		for (int i = 0,t = field.Base.nKeta; i < t; i++)
        		{
        			buff.append(i % 9);
                }
        		results = new String(buff);
        }

        return results;
    }

    /**
     * フィールド名を返します。
     *
     * @return フィールド名
     */
    public String getFieldName()
    {
        return this.field.Base.strFieldName;
    }

    /**
     * The repeat offset is added to X only when repeats run horizontally (nRpDir 0); the adjust is
     * always added.
     */
    public int getPosX(int index)
    {
        return field.pos.nX + (getRpDir() ==0 ? getRepeatOffset(index) : 0) + getAdjustX();
    }

    /**
     * The repeat offset is added to Y only when repeats run vertically (nRpDir nonzero).
     */
    public int getPosY(int index)
    {
        return field.pos.nY + (getRpDir() !=0 ? getRepeatOffset(index) : 0) + getAdjustY();
    }

    /**
     * The end shifts with the repeat only when the repeat runs along the barcode's own direction.
     * The adjust is applied on that direction's axis.
     */
    public int getEndPos(int index)
    {
        //終了座標の取得に補正を入れる
        return field.nEndPos + (getRpDir() == getDir() ? getRepeatOffset(index) : 0) + (getDir() == 0 ? getAdjustX() : getAdjustY());
    }

    /**
     * 繰り返しによるオフセットを返します。
     */
    private int getRepeatOffset(int index)
    {
        // XML forms take the pitch from field.nRpPitch, other forms from field.Base.nRpPitch.
        int offset = index * (isXmlForm() ? field.nRpPitch : field.Base.nRpPitch);

        offset += getRepeatPitchAmari(index);

        return offset;
    }

    /**
     * 繰り返しの余りに伴うオフセットを返します。
     */
    private int getRepeatPitchAmari(int index)
    {
        // Computes amari × 1000 × index / 100000 in long arithmetic so the product cannot overflow
        // int, truncating the result. For example, amari 50 and index 3 give 150000 / 100000 = 1.
        long mili = field.Base.nRpPitchAmari;

        mili *= 1000;
        mili *= index;
        mili /= 100000;

        return (int) mili;
    }

    public int getRpCnt()
    {
        return field.nRpCnt;
    }

    public int getRpDir()
    {
        return field.nRpDir;
    }

    public boolean isValid()
    {
        // Valid only if fValid is nonzero, fOriginal is zero and bit 0 of nFlag1 is clear.
        return field.fValid != 0 && field.fOriginal==0 && (field.Base.nFlag1 & 1) == 0 ? true : false;
    }

    public boolean isValid(int index)
    {
        // Each character of strCpy gates one repeat, and '0' suppresses it. An index at or beyond
        // strCpy's length throws StringIndexOutOfBoundsException.
        return isValid() && field.Base.strCpy.charAt(index) != '0';
    }

    /**
     * フィールドの表示方向を取得します。
     *
     * @return 表示方向
     */
    public int getDir()
    {
        return field.Base.Attr.nDir;
    }

    /**
     * バーコードデータ文字列をbyte型の配列で返します。
     *
     * @param index 添え字
     * @return フィールドデータ
     *
     */
    public byte[] getString(int index)
    {
        return getDataBytes(index);
    }

    /**
     * バーコードデータ文字列を返します。
     *
     * @param index 添え字
     * @return フィールドデータ
     */
    public String getStringObject(int index)
    {
        return getDataString(index);
    }

    /**
     * バーコードの繰り返し用でバーコードデータの文字列を保持するバッファです。
     *
     */
    private class Buffer
    {
        /** フィールドデータ文字列 */
        public String data;

        /** フィールド式 */
        public String attrs[];

        /** ハイライト色 */
        public String strHighlightFgColor;
        public String strHighlightBgColor;

        /**
         * fieldのバッファの情報をこのオブジェクトにコピーします。
         *
         * @param field
         *            フィールドデータ
         * @param index
         *            添字
         */
        public Buffer(FieldData field, int index)
        {
            // A null strImage becomes "", so data is never null.
            this.data = (field.Buff[index].strImage != null) ? field.Buff[index].strImage
                : "";
            // Keeps the field's attribute array itself; the assignment does not copy it.
            this.attrs = field.Buff[index].strAttr;
            this.strHighlightFgColor = null;
            this.strHighlightBgColor = null;
        }
    }
}
