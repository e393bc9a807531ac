/*
 * Models one barcode item on a form and turns its stored settings into printable output.
 * getBarcode is the core: it picks a BarcodeFactory from the form's BarcodeOption by kind and data
 * length, validates the data, and builds a Barcode at a given output resolution. getBitmapImage
 * wraps that Barcode in an in-memory 1-bit BMP, and getBarcodeText turns its human-readable
 * characters into TextData items placed relative to the barcode. The other methods read fields of
 * the shared BarcodeBaseData in Base, convert them between the form resolution and an output
 * resolution, or report colour, copy and validity settings. Base must be set before any of them is
 * called.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.barcode.BarcodeFactory;
import jp.co.cybelio.barcode.BarcodePrinterInfoManager;
import jp.co.cybelio.barcode.BarcodeText;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Position and flags live on this object, while the barcode definition lives in Base, which copies
 * made by copyMyself share by reference.
 */
public class BarcodeData extends ItemData implements BarcodeDataAccess
{

    /** バーコードID用 定義情報 Rev. */
    public final static String cvsid = "$Revision: 5.0 $";

    /**
     * Value of the Barcode.HumanCharDrawMethod property, and the default when it is absent:
     * human-readable characters are converted to full width and drawn at width scale 1.
     */
    private static int HUMAN_CHAR_FULL_WIDTH = 0;

    /**
     * Property value under which characters are not converted to full width and get width scale 2.
     */
    private static int HUMAN_CHAR_DOUBLE_WIDTH = 1;

    /**
     * Property value under which the text attribute kind is 0 and nHanKind is 1, where the other
     * two values give kind 1 and nHanKind 0.
     */
    private static int HUMAN_CHAR_COURIER = 2;

    /** 印刷位置 */
    public Point pos;

    /** バーコード ベースデータ */
    public BarcodeBaseData Base;

    /* バーコードチェックの有効/無効 */
    boolean fBarcodeCheck = true;

    /**
     * One of the three HUMAN_CHAR_* values, read once in the constructor. getBarcodeText and
     * getBarcodeString read it to choose font kind, width scale and full-width conversion.
     */
    int nHumanCharDrawMethod;

    /**
     * Records whether the constructor created Base. When false, Base stays null until the caller
     * assigns one, as copyMyself does.
     */
    boolean fMakeBaseData;

    /* バーコードコピー要因フラグ */
    public byte fCopyReason;

    /** 有効/無効フラグ*/
    public byte fValid;

    /**
     * インスタンス生成（ベースデータ利用）
     */
    public BarcodeData(boolean makeBaseData)
    {
        // Passes a null FormInfo to the two-argument constructor.
        this(null, makeBaseData);
    }

    /**
     * インスタンス生成（ベースデータ利用）
     * @param info FormInfoオブジェクト
     */
    public BarcodeData(FormInfo info, boolean fMakeBaseData)
    {
        // The superclass must hold the FormInfo before getMainProperties is called below.
        super(info);
        this.fMakeBaseData = fMakeBaseData;
        this.pos = new Point();
        if (fMakeBaseData)
        {
            this.Base = new BarcodeBaseData();
        }
        // Read per instance, so a copy rereads the property instead of inheriting the source's
        // value.
        nHumanCharDrawMethod = getMainProperties().getProperty(
                "Barcode.HumanCharDrawMethod", HUMAN_CHAR_FULL_WIDTH);
    }

    /**
     * Makes a copy that shares Base by reference. Changes made through one object's Base, such as
     * the prefix getBarcode may write, are seen by the other. fBarcodeCheck is not copied, so the
     * copy starts with checking enabled.
     */
    protected BarcodeData copyMyself()
    {
        // Passing false skips creating a BarcodeBaseData that would be replaced on the next line.
        BarcodeData data = new BarcodeData(getFormInfo(), false);
        data.Base = this.Base;
        CopyWithoutBase(data);
        return data;
    }

    /**
     * Copies position, flags, layer and the original reference onto an existing object but leaves
     * its Base alone. The target's pos must already exist, as the constructor ensures.
     */
    protected void CopyWithoutBase(BarcodeData data)
    {
        data.pos.nX = pos.nX;
        data.pos.nY = pos.nY;
        data.fCopyReason = fCopyReason;
        data.fValid = fValid;
        // layerNumber and original are inherited from ItemData.
        data.layerNumber = layerNumber;
        data.original = original;
    }

    /**
     * Raw position plus the superclass adjustment, in form resolution. getOffsetX and
     * getBarcodeText use pos.nX directly, without this adjustment.
     */
    public int getPosX()
    {
        return pos.nX + getAdjustX();
    }

    /**
     * Scales the adjusted position from the form resolution to the requested one.
     */
    public int getPosX(int outputResolution)
    {
        return UnitConverter.convertDpi(getPosX(), getResolution(),
                outputResolution);
    }

    public int getPosY()
    {
        return pos.nY + getAdjustY();
    }

    public int getPosY(int outputResolution)
    {
        return UnitConverter.convertDpi(getPosY(), getResolution(),
                outputResolution);
    }

    /**
     * Stored width in form resolution. getBarcode converts it separately and may replace it for
     * kind 19.
     */
    public int getWidth()
    {
        return this.Base.nWidth;
    }

    public int getWidth(int outputResolution)
    {
        return UnitConverter.convertDpi(getWidth(), getResolution(),
                outputResolution);
    }

    public int getHeight()
    {
        return this.Base.nHeight;
    }

    public int getHeight(int outputResolution)
    {
        return UnitConverter.convertDpi(getHeight(), getResolution(),
                outputResolution);
    }

    /**
     * The remaining getters read Base without conversion, so they throw if Base is null.
     */
    public int getKind()
    {
        return Base.nKind;
    }

    public int getKeta()
    {
        return Base.nKeta;
    }

    public int getDir()
    {
        return Base.nDir;
    }

    public int getHumanChar()
    {
        return Base.nHumanChar;
    }

    public int getZenPitch()
    {
        return Base.nZenPitch;
    }

    public String getComment()
    {
        return Base.strComment;
    }

    public String getDataString()
    {
        return Base.strData;
    }

    /**
     * Encodes with the form's configured encoding name.
     */
    public byte[] getDataBytes()
    {
        return getDataBytes(this.getFormInfo().strEncoding);
    }

    /**
     * Encodes the data string and, for "UTF-16", removes a leading byte-order mark in either byte
     * order. For example, "12" becomes FE FF 00 31 00 32, which is returned as 00 31 00 32.
     */
    public byte[] getDataBytes(String encoding)
    {
        byte[] data;

        try
        {
            data = this.getDataString().getBytes(encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            // An unsupported encoding name gives an empty array instead of an exception.
            data = new byte[0];
        }

        // Only the exact name "UTF-16" is checked, and only arrays longer than two bytes. Names
        // such as "UTF-16LE" pass through unchanged.
        if (encoding.equals("UTF-16"))
        {
            // UTF-16の場合はBOMが付加されているので除去
            if (data.length > 2)
            {
                // リトルエンディアンとビッグエンディアンは注意
                if ((data[0] == (byte) 0xFF && data[1] == (byte) 0xFE)
                        || (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF))
                {
                    // Copies everything after the two mark bytes into a shorter array.
                    byte[] tmp = new byte[data.length - 2];
                    System.arraycopy(data, 2, tmp, 0, data.length - 2);
                    data = tmp;
                }
            }
        }
        return data;
    }

    /**
     * このバーコードに適用するオプションクラスを返す。
     */
    public BarcodeOption getBarcodeOption()
    {
        // The option object belongs to the FormInfo, so every barcode on the form shares its
        // factories and printer info manager.
        return this.getFormInfo().BarcodeOpt;
    }

    /**
     * バーコードチェックの有効、無効を設定する。
     * @param fEnable チェック処理有効or無効
     */
    public void enableBarcodeCheck(boolean fEnable)
    {
        // Controls only the final checkBarcode step of getBarcode. Data checking always runs.
        this.fBarcodeCheck = fEnable;
    }

    /**
     * Uses charWidth 0, so the factory's character width is left as it is, and normal rather than
     * designer sizing.
     */
    public Barcode getBarcode(int outputResolution) throws Exception
    {
        return getBarcode(outputResolution, 0, false);
    }

    public Barcode getBarcode(int outputResolution, int charWidth)
            throws Exception
    {
        return getBarcode(outputResolution, charWidth, false);
    }

    // isDesignerの場合はベースデータの幅・高さを出力解像度の値として扱う
    public Barcode getBarcode(int outputResolution, int charWidth,
            boolean isDesigner) throws Exception
    {
        Barcode code;
        // A local copy of the data. Kind 22 may replace it and Base.strData with a prefixed form.
        String strData = Base.strData;
        // With isDesigner, source and target resolutions are both outputResolution, so the stored
        // size is taken as already at output resolution. Otherwise it is scaled from the form
        // resolution.
        int width = UnitConverter.convertDpi(Base.nWidth, isDesigner ? 
                outputResolution : getResolution(), outputResolution);
        int height = UnitConverter.convertDpi(Base.nHeight, isDesigner ? 
                outputResolution : getResolution(), outputResolution);
        int kind = Base.nKind;
        int keta = Base.nKeta;
        int dir = Base.nDir;
        int human = Base.nHumanChar;
        int zen_pitch = Base.nZenPitch;
        BarcodeFactory factory;

        // オプション情報の取得
        BarcodeOption opt = getBarcodeOption();
        // The data length drives factory selection for kinds 13 and 14.
        int dataLen = strData.length();
        // Each supported kind maps to an index into the option's factory list. Any other kind
        // throws VfrException -73 with the data.
        switch (kind)
        {
        case 10:
            factory = opt.getFactory(0);
            break;
        case 11:
            factory = opt.getFactory(1);
            if (charWidth > 0)
                factory.setCharWidth(charWidth);
            break;
        case 12:
            factory = opt.getFactory(2);
            if (charWidth > 0)
                factory.setCharWidth(charWidth);
            break;
        case 13:
            // Kind 13 chooses by length: 7 or 8 gives factory 4, 10 or 11 gives 7, 6 gives 8, 17
            // or 18 gives 11, and anything else gives 3.
            if (dataLen == 7 || dataLen == 8)
            {
                factory = opt.getFactory(4);
            }
            else if (dataLen == 10 || dataLen == 11)
            {
                factory = opt.getFactory(7);
            }
            else if (dataLen == 6)
            {
                factory = opt.getFactory(8);
            }
            else if (dataLen == 17 || dataLen == 18)
            {
                // For 17 or 18 characters the digit count is overridden with the actual length, so
                // an 18-character value is checked against 18.
                factory = opt.getFactory(11);
                keta = dataLen;
            }
            else
            {
                factory = opt.getFactory(3);
            }
            break;
        case 14:
            // Kind 14 mirrors kind 13 except that 12 or 13 characters give factory 3 and the
            // fallback is factory 4.
            if (dataLen == 12 || dataLen == 13)
            {
                factory = opt.getFactory(3);
            }
            else if (dataLen == 10 || dataLen == 11)
            {
                factory = opt.getFactory(7);
            }
            else if (dataLen == 6)
            {
                factory = opt.getFactory(8);
            }
            else if (dataLen == 17 || dataLen == 18)
            {
                factory = opt.getFactory(11);
                keta = dataLen;
            }
            else
            {
                // Fallback for kind 14 when no length rule matches.
                factory = opt.getFactory(4);
            }
            break;
        case 15:
            factory = opt.getFactory(5);
            break;
        case 16:
            factory = opt.getFactory(6);
            break;
        case 19:
            factory = opt.getFactory(9);
            break;
        case 20:
            factory = opt.getFactory(10);
            // Only this factory is given the output resolution directly.
            factory.setrRsolution(outputResolution);
            break;
        case 21:
            factory = opt.getFactory(11);
            break;
        // When the extension-function check does not match and the data does not start with ">F",
        // the prefix is added. For example, "0123" becomes ">F0123". The new value is written back
        // to Base, so later calls and copies sharing Base see the prefix and do not add it again.
        case 22:
            // 拡張ファンクション対象外で先頭に">F"が無い場合は付加する。
            if (!BarcodeCODE128.EAN128ExFunctions.isTarget(strData)
                    && (strData.charAt(0) != '>' || strData.charAt(1) != 'F'))
            {
                strData = ">F" + Base.strData;
                Base.strData = strData;
            }
            factory = opt.getFactory(12);
            break;
        default:
            throw new VfrException(-73, strData);
        }
        // The designer flag is set on the shared factory on every call, so each call resets what a
        // previous one left.
        factory.setForDesigner(isDesigner);
        // checkData receives this buffer, and str is read back from it afterwards, so whatever the
        // factory leaves in the buffer is what gets encoded.
        StringBuffer strNumber = new StringBuffer(strData);

        // バーコード桁情報補正
        int nKeta = keta;
        // For kind 22 the allowed length is increased by the two prefix characters when the
        // extension-function check does not match, mirroring the prefix added above.
        if (kind == 22
                && !BarcodeCODE128.EAN128ExFunctions.isTarget(strNumber))
        {
            // 拡張ファンクション対象外の場合は">F"の2桁分を加算
            nKeta += 2;
        }

        // checkData results are mapped to form error codes: 1 becomes -73, 6 becomes -75, 7
        // becomes -76, and any other non-zero value is thrown unchanged.
        int nRet;

        // データチェック
        if ((nRet = factory.checkData(strNumber, nKeta)) != 0)
        {
            if (nRet == 1)
                nRet = -73;
            else if (nRet == 6)
                nRet = -75;
            else if (nRet == 7)
                nRet = -76;
            throw new VfrException(nRet, strData);
        }
        // From here on the checked buffer content is used, not strData.
        String str = strNumber.toString();
        // The printer info manager is created lazily and stored on the shared option. The first
        // barcode on the form initializes it from the pattern file.
        BarcodePrinterInfoManager prm = opt.getPrinterInfoManager();
        // Initialization runs after the manager is stored on the option, so a later call sees it
        // even if initialize leaves it uninitialized.
        if (prm == null)
        {
            prm = new BarcodePrinterInfoManager();
            opt.setPrinterInfoManager(prm);
            prm.initialize(opt.getPatternFile());
        }
        else if (!prm.isInitialized())
        {
            // An existing but uninitialized manager aborts with a plain Exception, not a
            // VfrException. getBarcodeText and getBarcodeDimension catch it.
            throw new Exception("skip barcode");
        }
        // The kind must be set before the factory uses the manager, because the manager is shared
        // by all barcodes on the form.
        prm.setCurrentBarcodeKind(kind);
        factory.setPrinterInfoManager(prm);
        // Kind 19 ignores the converted size: width becomes the output resolution and height is
        // the stored height without conversion.
        if (kind == 19) {
          // 幅には出力解像度、高さにはベースデータの値をそのまま渡す
          width = outputResolution;
          height = this.Base.nHeight;
        }
        // The factory may change the width using the pitch and digit count before character sizes
        // are computed from it.
        width = factory.adjustWidth(str, width, zen_pitch, keta);

        // The two values returned here are passed to getBarcode as its character width and height
        // arguments.
        int[] c = factory.getCharWH(width, height, human, keta, str);
        boolean fCorrectX = true;
        String caption = "";
        int ret;
        // A new Barcode is created for each call, and the factory fills it in.
        code = new Barcode();

        // 要素指定が有効ならば設定する
        if (opt.elementMode())
        {
          // Element size is set per kind only when the option enables element mode.
          code.setElementSize(opt.getElementSize(kind));
        }
        // The caption is always empty, the X correction is always on, and the direction comes from
        // Base.
        ret = factory.getBarcode(str, width, height, code, 
                            0, c[0], c[1], caption, fCorrectX, dir);
        // Build results are mapped to form error codes: 1 becomes -70, 3 becomes -71, 2 becomes
        // -72, and other non-zero values pass through.
        if (ret != 0)
        {
          if (ret == 1)
            ret = -70;
          else if (ret == 3)
            ret = -71;
          else if (ret == 2)
            ret = -72;
          throw new VfrException(ret, str);
        }
        // A failed post-build check is reported with the same code -71 as build result 3.
        if (fBarcodeCheck)
        {
            if (factory.checkBarcode(code) != 0)
                throw new VfrException(-71, str);
        }

        return code;
    }

    /**
     * Renders the barcode with default sizing and wraps it in an in-memory BMP file. Exceptions
     * from getBarcode propagate.
     */
    public BitmapImage getBitmapImage(int outputResolution) throws Exception
    {
        Barcode barcode = getBarcode(outputResolution);
        int width = barcode.getWidth();
        int height = barcode.getHeight();
        BitmapImage bitmap = null;

        // The three true flags are passed as given. The returned bytes are written unchanged as
        // the pixel data.
        byte[] bits = barcode.get1bitImageBits(true, true, true);
        // The header is 62 bytes: a 14-byte file header (2+4+2+2+4), the 40-byte info header, and
        // two 4-byte palette entries. With 100 pixel bytes the file size field is 162.
        int length = 62 + bits.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LittleEndianDataOutputStream stream = new LittleEndianDataOutputStream(
                out);

        // 白黒(1bit)のBMPを作成する
        try
        {
            // Two signature bytes that open the BMP file header.
            stream.write(new byte[]
            { 0x42, 0x4d });
            stream.writeInt(length);
            stream.writeShort(0); // RESERVED
            stream.writeShort(0); // RESERVED
            // Pixel data starts right after the headers and the palette, at the same 62 used in
            // the length.
            stream.writeInt(62); // offset to bits
            stream.writeInt(40); // info. header size
            stream.writeInt(width); // width
            stream.writeInt(height); // height
            stream.writeShort(1); // num_of_plane
            stream.writeShort(1); // bits_per_pixel
            stream.writeInt(0); // compress_type
            stream.writeInt(0); // image_size
            stream.writeInt(0); // x_pixel_per_m
            stream.writeInt(0); // y_pixel_per_m
            // Two palette entries, matching the two written below for a 1-bit image.
            stream.writeInt(2); // num_of_useful_colors_in_palette
            stream.writeInt(0); // num_of_important_color
            // Index 0 is black, so a 0 bit in the pixel data is black.
            stream.write(new byte[]
            { 0, 00, 00, 00 }); // palette 0 (black)
            // Index 1 is white.
            stream.write(new byte[]
            { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff }); // palette 1 (white)
            // No row padding is added here, so the bits must already be laid out as BMP rows.
            stream.write(bits);
        }
        finally
        {
            // Closing in finally runs even if a write throws. The byte array stream keeps its
            // content after close.
            stream.close();
        }
        byte[] bitmapFile = out.toByteArray();
        // The bitmap is parsed from the finished file bytes, so width and height in the header
        // must match the bits.
        bitmap = new BitmapImage(bitmapFile);
        return bitmap;
    }

    /**
     * Builds TextData items for the human-readable characters of the barcode, with positions
     * returned at the form resolution. Any exception, including unsupported kinds or a skipped
     * barcode, results in an empty array, never null.
     */
    public TextDataAccess[] getBarcodeText(int primOutputResolution)
    {
        // Stays null when the barcode has no texts or when an exception occurs, and is replaced
        // with an empty array at the end.
        TextDataAccess[] txtAccess = null;

        try
        {
            BarcodeText[] btxts;

            // Texts are laid out at primOutputResolution and converted back at the end.
            Barcode barcode = getBarcode(primOutputResolution);
            btxts = barcode.getTexts();
            // With no characters, nothing is built and an empty array is returned.
            if (btxts.length > 0)
            {
                // Uses the raw position without getAdjustX or getAdjustY, converted to the working
                // resolution.
                int pos_x = UnitConverter.convertDpi(pos.nX, this
                        .getResolution(), primOutputResolution);
                int pos_y = UnitConverter.convertDpi(pos.nY, this
                        .getResolution(), primOutputResolution);

                // The first character's size is used for every character when computing end
                // positions and rotation offsets.
                int width = btxts[0].sizeX;
                int height = btxts[0].sizeY;
                // escapement is divided by 10, so 900 gives roll 90 and 2700 gives 270.
                int roll = btxts[0].escapement / 10;
                TextData outTexts[] = null;
                TextData copyTxt;

                // The first item is configured here. The other items copy its settings below.
                copyTxt = new TextData(getFormInfo(), true);
                // Courier mode gives kind 0, and both other modes give kind 1.
                copyTxt.Base.Attr.nKind = (byte) ((nHumanCharDrawMethod == HUMAN_CHAR_COURIER) ? 
                        0 : 1);
                // Converts pixel height to points at 72 per inch, times 10. A height of 50 at 600
                // dpi gives 50/600*720 = 60.
                copyTxt.Base.Attr.nPoint = (int) ((double) height
                        / primOutputResolution * 72.0 * 10.0);
                copyTxt.Base.Attr.nHSizeU = 1;
                copyTxt.Base.Attr.nHSizeD = 1;
                // Full-width mode keeps width scale 1. The other two modes use 2.
                copyTxt.Base.Attr.nWSizeU = (byte) ((nHumanCharDrawMethod == HUMAN_CHAR_FULL_WIDTH) ? 1 : 2);
                copyTxt.Base.Attr.nWSizeD = 1;
                copyTxt.Base.Attr.nDir = 0;
                copyTxt.Base.Attr.nBright = 0;
                copyTxt.Base.Attr.nBold = 0;
                copyTxt.Base.Attr.nItalic = 0;
                copyTxt.Base.Attr.nOutline = 0;
                copyTxt.Base.Attr.nShadow = 0;
                // nHanKind is the opposite of nKind: 1 only in Courier mode.
                copyTxt.Base.Attr.nHanKind = (byte) ((nHumanCharDrawMethod == HUMAN_CHAR_COURIER) ? 
                        1 : 0);
                copyTxt.Base.Attr.nPitchType = 0;
                copyTxt.Base.Attr.nPitchDot = 0;
                // Carries the barcode's text rotation into the text attributes.
                copyTxt.Base.Attr.nRoll = roll;
                copyTxt.Base.Attr.nColor = this.Base.nColor;
                copyTxt.Base.strCpy = this.Base.strCpy;
                // fType 2 and fValid are copied onto every other item created below.
                copyTxt.fType = 2;
                copyTxt.fValid = fValid;

                // 回転なしの場合
                if (roll == 0)
                {
                    // The type reported by the Barcode decides how characters are grouped into
                    // lines. Each group's end position is the last character's X plus the first
                    // character's width.
                    int typ = barcode.getType();

                    if (typ == 3)
                    {
                        outTexts = new TextData[3];
                        outTexts[0] = copyTxt;
                        outTexts[1] = new TextData(getFormInfo(), true);
                        outTexts[2] = new TextData(getFormInfo(), true);

                        // 先頭以外の項目にオプション値をコピーする
                        for (int idx = 1; idx < outTexts.length; idx++)
                        {
                            outTexts[idx].fType = copyTxt.fType;
                            outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                            outTexts[idx].fValid = copyTxt.fValid;
                            // Attr is assigned by reference, so all items share one attribute
                            // object, and changing it on one changes all.
                            outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                            outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                        }

                        // 1行目分
                        outTexts[0].pos.nX = pos_x + btxts[0].posX;
                        // Positions are relative to the barcode origin computed above.
                        outTexts[0].pos.nY = pos_y + btxts[0].posY;
                        // With pos_x 100, a character at posX 10 and width 20, the end is 130.
                        outTexts[0].nEndPos = pos_x + btxts[0].posX + width;
                        outTexts[0].Base.strImage = getBarcodeString(btxts, 0,
                                1);

                        // 2行目分
                        outTexts[1].pos.nX = pos_x + btxts[1].posX;
                        outTexts[1].pos.nY = pos_y + btxts[1].posY;
                        // The end uses character 6, the last of the six in this group.
                        outTexts[1].nEndPos = pos_x + btxts[6].posX + width;
                        outTexts[1].Base.strImage = getBarcodeString(btxts, 1,
                                6);

                        // 3行目分
                        outTexts[2].pos.nX = pos_x + btxts[7].posX;
                        outTexts[2].pos.nY = pos_y + btxts[7].posY;
                        // The end uses character 12, the last of this group.
                        outTexts[2].nEndPos = pos_x + btxts[12].posX + width;
                        outTexts[2].Base.strImage = getBarcodeString(btxts, 7,
                                6);
                    }
                    else if (typ == 4)
                    {
                        // Type 4 needs at least 8 characters: characters 0 to 3 and 4 to 7 as two
                        // lines.
                        outTexts = new TextData[2];
                        outTexts[0] = copyTxt;
                        outTexts[1] = new TextData(getFormInfo(), true);

                        // 先頭以外の項目にオプション値をコピーする
                        for (int idx = 1; idx < outTexts.length; idx++)
                        {
                            outTexts[idx].fType = copyTxt.fType;
                            outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                            outTexts[idx].fValid = copyTxt.fValid;
                            outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                            outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                        }

                        // 1行目分
                        outTexts[0].pos.nX = pos_x + btxts[0].posX;
                        outTexts[0].pos.nY = pos_y + btxts[0].posY;
                        // The end position comes from character 3, the last of the first four.
                        outTexts[0].nEndPos = pos_x + btxts[3].posX + width;
                        outTexts[0].Base.strImage = getBarcodeString(btxts, 0,
                                4);

                        // 2行目分
                        outTexts[1].pos.nX = pos_x + btxts[4].posX;
                        outTexts[1].pos.nY = pos_y + btxts[4].posY;
                        outTexts[1].nEndPos = pos_x + btxts[7].posX + width;
                        outTexts[1].Base.strImage = getBarcodeString(btxts, 4,
                                4);
                    }
                    else if (typ == 7)
                    {
                        outTexts = new TextData[3];
                        outTexts[0] = copyTxt;
                        outTexts[1] = new TextData(getFormInfo(), true);
                        outTexts[2] = new TextData(getFormInfo(), true);

                        // 先頭以外の項目にオプション値をコピーする
                        for (int idx = 1; idx < outTexts.length; idx++)
                        {
                            outTexts[idx].fType = copyTxt.fType;
                            outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                            outTexts[idx].fValid = copyTxt.fValid;
                            outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                            outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                        }

                        // 1行目分
                        outTexts[0].pos.nX = pos_x + btxts[0].posX;
                        outTexts[0].pos.nY = pos_y + btxts[0].posY;
                        outTexts[0].nEndPos = pos_x + btxts[11].posX + width;
                        // A two-element array lets getBarcodeString join characters 0 and 11,
                        // which are not adjacent in btxts.
                        BarcodeText[] tmpText =
                        { btxts[0], btxts[11] };
                        outTexts[0].Base.strImage = getBarcodeString(tmpText,
                                0, 2);

                        // 2行目分
                        outTexts[1].pos.nX = pos_x + btxts[1].posX;
                        outTexts[1].pos.nY = pos_y + btxts[1].posY;
                        outTexts[1].nEndPos = pos_x + btxts[5].posX + width;
                        outTexts[1].Base.strImage = getBarcodeString(btxts, 1,
                                5);

                        // 3行目分
                        outTexts[2].pos.nX = pos_x + btxts[6].posX;
                        outTexts[2].pos.nY = pos_y + btxts[6].posY;
                        outTexts[2].nEndPos = pos_x + btxts[10].posX + width;
                        outTexts[2].Base.strImage = getBarcodeString(btxts, 6,
                                5);
                    }
                    else if (typ == 8)
                    {
                        outTexts = new TextData[2];
                        outTexts[0] = copyTxt;
                        outTexts[1] = new TextData(getFormInfo(), true);

                        // 先頭以外の項目にオプション値をコピーする
                        for (int idx = 1; idx < outTexts.length; idx++)
                        {
                            outTexts[idx].fType = copyTxt.fType;
                            outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                            outTexts[idx].fValid = copyTxt.fValid;
                            outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                            outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                        }

                        // 1行目分
                        outTexts[0].pos.nX = pos_x + btxts[0].posX;
                        outTexts[0].pos.nY = pos_y + btxts[0].posY;
                        outTexts[0].nEndPos = pos_x + btxts[7].posX + width;
                        // Joins characters 0 and 7, as type 7 does with 0 and 11.
                        BarcodeText[] tmpText =
                        { btxts[0], btxts[7] };
                        outTexts[0].Base.strImage = getBarcodeString(tmpText,
                                0, 2);

                        // 2行目分
                        outTexts[1].pos.nX = pos_x + btxts[1].posX;
                        outTexts[1].pos.nY = pos_y + btxts[1].posY;
                        outTexts[1].nEndPos = pos_x + btxts[6].posX + width;
                        outTexts[1].Base.strImage = getBarcodeString(btxts, 1,
                                6);
                    }
                    else if ((typ == 0) || (typ == 1)
                            || (typ == 2) || (typ == 5)
                            || (typ == 6) || (typ == 12)
                            || (typ == 9))
                    {
                        // These types put every character on one line.
                        outTexts = new TextData[1];
                        outTexts[0] = copyTxt;

                        outTexts[0].pos.nX = pos_x + btxts[0].posX;
                        outTexts[0].pos.nY = pos_y + btxts[0].posY;
                        // The end uses the last character in the array, whatever the count.
                        outTexts[0].nEndPos = pos_x + btxts[btxts.length - 1].posX
                                + width;
                        outTexts[0].Base.strImage = getBarcodeString(btxts, 0,
                                btxts.length);
                    }
                    else if (typ == 11)
                    {
                        // Type 11 needs at least 19 characters: characters 0 to 12 and 13 to 18.
                        outTexts = new TextData[2];
                        outTexts[0] = copyTxt;
                        outTexts[1] = new TextData(getFormInfo(), true);

                        // 先頭以外の項目にオプション値をコピーする
                        for (int idx = 1; idx < outTexts.length; idx++)
                        {
                            outTexts[idx].fType = copyTxt.fType;
                            outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                            outTexts[idx].fValid = copyTxt.fValid;
                            outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                            outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                        }

                        // 1-13文字目
                        outTexts[0].pos.nX = pos_x + btxts[0].posX;
                        outTexts[0].pos.nY = pos_y + btxts[0].posY;
                        // The end of the first line comes from character 12.
                        outTexts[0].nEndPos = pos_x + btxts[12].posX + width;
                        outTexts[0].Base.strImage = getBarcodeString(btxts, 0,
                                13);

                        // 14-19文字目
                        outTexts[1].pos.nX = pos_x + btxts[13].posX;
                        outTexts[1].pos.nY = pos_y + btxts[13].posY;
                        // The end of the second line comes from character 18.
                        outTexts[1].nEndPos = pos_x + btxts[18].posX + width;
                        outTexts[1].Base.strImage = getBarcodeString(btxts,
                                13, 6);
                    }
                    else if (typ == 10)
                    {
                        // 1桁ずつに分割する。
                        outTexts = new TextData[btxts.length];
                        // Type 10 gives one item per character, built with String.valueOf directly
                        // instead of through getBarcodeString.
                        for (int idx = 0; idx < btxts.length; idx++)
                        {
                            if (idx == 0)
                            {
                                // 1回目はそのまま使う
                                outTexts[idx] = copyTxt;
                            }
                            else
                            {
                                outTexts[idx] = new TextData(getFormInfo(),
                                        true);
                                outTexts[idx].fType = copyTxt.fType;
                                outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                                outTexts[idx].fValid = copyTxt.fValid;
                                outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                                outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                            }
                            outTexts[idx].pos.nX = pos_x + btxts[idx].posX;
                            outTexts[idx].pos.nY = pos_y + btxts[idx].posY;
                            outTexts[idx].nEndPos = pos_x + btxts[idx].posX
                                    + width;
                            // No full-width conversion is applied here, whatever
                            // nHumanCharDrawMethod says.
                            outTexts[idx].Base.strImage = String
                                    .valueOf((char) btxts[idx].ch);
                        }
                    }
                    else
                    {
                        // Unlisted types also give one item per character, but with
                        // getBarcodeString's full-width conversion.
                        outTexts = new TextData[btxts.length];
                        for (int idx = 0; idx < btxts.length; idx++)
                        {
                            if (idx == 0)
                            {
                                // 1回目はそのまま使う
                                outTexts[idx] = copyTxt;
                            }
                            else
                            {
                                outTexts[idx] = new TextData(getFormInfo(),
                                        true);
                                outTexts[idx].fType = copyTxt.fType;
                                outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                                outTexts[idx].fValid = copyTxt.fValid;
                                outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                                outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                            }
                            outTexts[idx].pos.nX = pos_x + btxts[idx].posX;
                            outTexts[idx].pos.nY = pos_y + btxts[idx].posY;
                            outTexts[idx].nEndPos = pos_x + btxts[idx].posX
                                    + width;

                            // One character starting at idx, converted by getBarcodeString.
                            outTexts[idx].Base.strImage = getBarcodeString(
                                    btxts, idx, 1);
                        }
                    }
                }

                // 回転ありの場合
                else
                {
                    // For rotated text, type 10 uses the character height for both the shift and
                    // the end. The other types use width for the end, and the 270 case also shifts
                    // by width.
                    if (barcode.getType() == 10)
                    {
                        // 1桁ずつに分割する。
                        outTexts = new TextData[btxts.length];
                        for (int idx = 0; idx < btxts.length; idx++)
                        {
                            if (idx == 0)
                            {
                                // 1回目はそのまま使う
                                outTexts[idx] = copyTxt;
                            }
                            else
                            {
                                outTexts[idx] = new TextData(getFormInfo(),
                                        true);
                                outTexts[idx].fType = copyTxt.fType;
                                outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                                outTexts[idx].fValid = copyTxt.fValid;
                                outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                                outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                            }
                            // Only 90 and 270 set positions here. At 90, Y moves up by the height.
                            // At 270, X moves left.
                            if (roll == 90)
                            {
                                outTexts[idx].pos.nX = pos_x + btxts[idx].posX;
                                outTexts[idx].pos.nY = pos_y + btxts[idx].posY
                                        - height;
                                // For type 10 at roll 90, the end is X plus the height instead of
                                // the width.
                                outTexts[idx].nEndPos = pos_x + btxts[idx].posX + height;
                            }
                            else if (roll == 270)
                            {
                                // At 270 the end is the character's unshifted X.
                                outTexts[idx].pos.nX = pos_x + btxts[idx].posX
                                        - height;
                                outTexts[idx].pos.nY = pos_y + btxts[idx].posY;
                                outTexts[idx].nEndPos = pos_x + btxts[idx].posX;
                            }
                            outTexts[idx].Base.strImage = getBarcodeString(
                                    btxts, idx, 1);

                        }
                    }
                    else
                    {
                        outTexts = new TextData[btxts.length];
                        for (int idx = 0; idx < btxts.length; idx++)
                        {
                            if (idx == 0)
                            {
                                // 1回目はそのまま使う
                                outTexts[idx] = copyTxt;
                            }
                            else
                            {
                                outTexts[idx] = new TextData(getFormInfo(),
                                        true);
                                outTexts[idx].fType = copyTxt.fType;
                                outTexts[idx].fCopyReason = copyTxt.fCopyReason;
                                outTexts[idx].fValid = copyTxt.fValid;
                                outTexts[idx].Base.Attr = copyTxt.Base.Attr;
                                outTexts[idx].Base.strCpy = copyTxt.Base.strCpy;
                            }
                            // The same rotation rules as for type 10, but the 90 case ends at X
                            // plus width and the 270 case shifts X by width.
                            if (roll == 90)
                            {
                                outTexts[idx].pos.nX = pos_x + btxts[idx].posX;
                                outTexts[idx].pos.nY = pos_y + btxts[idx].posY
                                        - height;
                                outTexts[idx].nEndPos = pos_x + btxts[idx].posX
                                        + width;
                            }
                            else if (roll == 270)
                            {
                                // Shifts left by the first character's width.
                                outTexts[idx].pos.nX = pos_x + btxts[idx].posX
                                        - width;
                                outTexts[idx].pos.nY = pos_y + btxts[idx].posY;
                                outTexts[idx].nEndPos = pos_x + btxts[idx].posX;
                            }

                            outTexts[idx].Base.strImage = getBarcodeString(
                                    btxts, idx, 1);

                        }
                    }
                }

                // 出力リゾルーションに変換して返す
                txtAccess = new TextDataAccess[outTexts.length];

                // getResolution is the form resolution, so each position is converted from
                // primOutputResolution back to it. Point size is not converted.
                int OutResol = getResolution();
                for (int idx = 0; idx < outTexts.length; idx++)
                {
                    // Converts X, Y and the end position. TextData objects are returned directly
                    // as TextDataAccess.
                    outTexts[idx].pos.nX = UnitConverter.convertDpi(
                            outTexts[idx].pos.nX, primOutputResolution,
                            OutResol);
                    outTexts[idx].pos.nY = UnitConverter.convertDpi(
                            outTexts[idx].pos.nY, primOutputResolution,
                            OutResol);
                    outTexts[idx].nEndPos = UnitConverter.convertDpi(
                            outTexts[idx].nEndPos, primOutputResolution,
                            OutResol);

                    txtAccess[idx] = outTexts[idx];
                }
            }

        }
        catch (Exception e)
        {
        }
        // Covers both an empty texts array and a caught exception.
        if (txtAccess == null)
            txtAccess = new TextDataAccess[0];
        return txtAccess;
    }

    // バーコードタイプにおける文字の内容を1つの文字列にして返す。
    private String getBarcodeString(BarcodeText[] btxts, int start, int chars)
    {
        // Joins chars consecutive characters from btxts starting at start, converting each to full
        // width in full-width mode. start + chars must not exceed the array length.
        UnicodeCharacter uc = getUnicodeCharacter();
        // The char array is sized exactly to the count, so no trimming is needed.
        char[] charArray = new char[chars];
        for (int idx = 0; idx < chars; idx++)
        {
            char ch = (char) btxts[start + idx].ch;
            // Only the full-width mode converts. Double-width and Courier keep the characters as
            // given.
            if (nHumanCharDrawMethod == HUMAN_CHAR_FULL_WIDTH)
                ch = uc.toFullWidth(ch);
            charArray[idx] = ch;
        }
        return new String(charArray);
    }

    /**
     * Returns the palette index at position rgbalv of Base.nColor, or -1 when colour mode is off
     * or nColor is null. Bytes above 127 give negative values because of the byte cast.
     */
    public int getColorNo(int rgbalv)
    {
        
        byte[] colNo = null;
        // In monochrome mode the stored colour is ignored.
        if (isColorMode()) {
            colNo = Base.nColor;
        }
        // rgbalv must be a valid index into nColor.
        return (colNo == null) ? -1 : (int) colNo[rgbalv];
    }

    /**
     * -1 maps to the form's black palette entry. Any other value indexes PaletteRGBs directly.
     */
    public PaletteColorRGBAccess getColor(int rgbalv)
    {
        int nColorNo = getColorNo(rgbalv);
        // For example, a colour number of 3 returns PaletteRGBs[3].
        return (nColorNo == -1) ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[nColorNo];
    }

    public String getCpy()
    {
        return this.Base.strCpy;
    }

    public int getValid()
    {
        return fValid;
    }

    /**
     * An item prints in copy copyCount only if it is valid and the character at that index in the
     * copy string is not '0'. With strCpy "101", copies 0 and 2 print and copy 1 does not.
     */
    public boolean isValid(int copyCount)
    {
        // copyCount must be less than the copy string's length.
        return (getValid() != 0) && getCpy().charAt(copyCount) != '0';
    }

    /**
     * Same bytes as getDataBytes with the form encoding, including the UTF-16 mark removal.
     */
    public byte[] getString()
    {
        return getDataBytes();
    }

    public String getStringObject()
    {
        return getDataString();
    }
    
    /**
     * Strips one outer pair of parentheses: "(red)" becomes "red", while "red" and "(red" come
     * back unchanged. Null stays null.
     */
    public String getHighlightFgColor()
    {
        String strColor = Base.strHighlightFgColor;
        if (strColor == null)
            return null;
            
        int len = strColor.length();
        // Both ends must be parentheses. Otherwise the string is returned as stored.
        return strColor.charAt(0) != '(' || strColor.charAt(len - 1) != ')' ?
                strColor : strColor.substring(1, len - 1);
    }
    
    /**
     * Same parenthesis stripping as the foreground colour, applied to the background value.
     */
    public String getHighlightBgColor()
    {
        String strColor = Base.strHighlightBgColor;
        if (strColor == null)
            return null;
            
        int len = strColor.length();
        return strColor.charAt(0) != '(' || strColor.charAt(len - 1) != ')' ?
                strColor : strColor.substring(1, len - 1);
    }
    
    /**
     * Returns width and height of the rendered bitmap. If rendering fails for any reason, it falls
     * back to the stored size with no exception.
     */
    public int[] getBarcodeDimension(int outputResolution)
    {
        int w, h;
        try
        {
            // Full render just to read the size, so this costs as much as getBitmapImage.
            BitmapImage bitmap = getBitmapImage(outputResolution);
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
        catch (Exception ex)
        {
            // Kind 19 takes its stored height at 720 dpi: a height of 360 at 300 dpi output gives
            // 150. Width is still converted from the form resolution.
            if (Base.nKind == 19)
            {
                w = getWidth(outputResolution);
                // The division happens in double arithmetic before truncating to int.
                h = (int) ((getHeight() / 
                        720.0) * outputResolution);
            }
            else
            {
                w = getWidth(outputResolution);
                h = getHeight(outputResolution);
            }
            // Any non-zero direction swaps width and height in the fallback. The rendered path
            // reports the bitmap's own size.
            if (Base.nDir != 0)
            {
                // 横と縦が逆
                int temp = w;
                w = h;
                h = temp;
            }
        }
        return new int[] { w, h };
    }
    
    /**
     * Between two barcodes, the offset is the difference of raw X positions without adjustment.
     * Other item types go to the superclass rule.
     */
    @Override
    public int getOffsetX(ItemData item)
    {
        int offset;
        // For example, this at X 300 and the other at X 120 gives 180.
        if (item instanceof BarcodeData)
            offset = pos.nX - ((BarcodeData) item).pos.nX;
        else
            offset = super.getOffsetX(item);
        return offset;
    }
    
    /**
     * Same rule on Y: the raw difference for barcodes, and the superclass rule otherwise.
     */
    @Override
    public int getOffsetY(ItemData item)
    {
        int offset;
        if (item instanceof BarcodeData)
            offset = pos.nY - ((BarcodeData) item).pos.nY;
        else
            offset = super.getOffsetY(item);
        return offset;
    }
}
