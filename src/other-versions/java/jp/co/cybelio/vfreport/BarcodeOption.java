/*
 * Supplies barcode settings taken from a form's FormInfo and a FileProperties: the base angle, the
 * element-mode flag, per-kind element widths and a cached BarcodeFactory. getFactory picks an
 * algorithm number from the form's flags and keeps a single factory, rebuilding it only when a
 * different factory class is requested. The pattern file name and printer info manager are plain
 * holders that callers set and read.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.barcode.BarcodeCODE39;
import jp.co.cybelio.barcode.BarcodeCODE39C;
import jp.co.cybelio.barcode.BarcodeCVS128;
import jp.co.cybelio.barcode.BarcodeFactory;
import jp.co.cybelio.barcode.BarcodeITF;
import jp.co.cybelio.barcode.BarcodeJAN13;
import jp.co.cybelio.barcode.BarcodeJAN13BOOK;
import jp.co.cybelio.barcode.BarcodeJAN8;
import jp.co.cybelio.barcode.BarcodeNW7;
import jp.co.cybelio.barcode.BarcodePNUM;
import jp.co.cybelio.barcode.BarcodePrinterInfoManager;
import jp.co.cybelio.barcode.BarcodeUPC_A;
import jp.co.cybelio.barcode.BarcodeUPC_E;
import jp.co.cybelio.util.FileProperties;

/**
 * バーコードの詳細設定用のクラスです。
 * バーコード印字のパターンファイルやプリンタのバーコードエミュレーション情報等を
 * 保持します。
 */
public class BarcodeOption
{
    /** CVSバージョン(識別子) */
    public static final String cvsid = "$Revision: 5.0 $";

    // キャッシング用
    private BarcodeFactory factory;
    /**
     * Form whose FormInfo flags and BarElmInfo widths are read on every call, not copied at
     * construction.
     */
    private FormInfo form;
    /**
     * Properties passed both to angle lookups and to each factory's createInstance.
     */
    private FileProperties props;

    /**
     * Barcodeパターン記述ファイル。
     */
    private String patternFile;

    /**
     * プリンタのバーコードエミュレーション情報の格納管理オブジェクト。
     */
    private BarcodePrinterInfoManager printerInfoManager;

    /**
     * 帳票情報と設定ファイルをもとに構築します。
     */
    public BarcodeOption(FormInfo form, FileProperties prop)
    {
        this.form = form;
        this.props = prop;
    }

    /**
     * バーコード基本角度の取得。
     */
    public int getAngle()
    {
        // Defaults to 90 when Barcode.Angle is absent.
        return props.getProperty("Barcode.Angle", 90);
    }

    /**
     * バーコード設定項目のうち、要素ベースモードでの値か否か
     */
    public boolean elementMode()
    {
        // Same nonzero test that makes getFactory choose algorithm number 2.
        return form.FormInfo.nBarUseElement != 0;
    }

    /**
     * バーコードの要素に関するパラメータを取得します。
     */
    public int[] getElementSize(int kind)
    {
        // Kinds UPC_A, UPC_E and POST_NUMBER fall to default and return null. Otherwise the array
        // order follows the cases: NW7 and CODE-39 give five entries (narrow bar, wide bar, narrow
        // space, wide space, gap), ITF gives four, and JAN and the 128 family give eight (bars
        // 1–4, then spaces 1–4).
        int[] result = null;
        switch (kind)
        {
            case BarcodeDataAccess.NW7 :
                result = new int[5];
                result[0] = form.BarElmInfo.CodeNW7.nNarrowBar;
                result[1] = form.BarElmInfo.CodeNW7.nWideBar;
                result[2] = form.BarElmInfo.CodeNW7.nNarrowSpace;
                result[3] = form.BarElmInfo.CodeNW7.nWideSpace;
                result[4] = form.BarElmInfo.CodeNW7.nCharGap;
                break;
            case BarcodeDataAccess.CODE39 :
            // The checksum variant shares the plain CODE-39 widths.
            case BarcodeDataAccess.CODE39_C :
                result = new int[5];
                result[0] = form.BarElmInfo.Code39.nNarrowBar;
                result[1] = form.BarElmInfo.Code39.nWideBar;
                result[2] = form.BarElmInfo.Code39.nNarrowSpace;
                result[3] = form.BarElmInfo.Code39.nWideSpace;
                result[4] = form.BarElmInfo.Code39.nCharGap;
                break;
            case BarcodeDataAccess.JAN13 :
            case BarcodeDataAccess.JAN8 :
            case BarcodeDataAccess.JAN13BOOK :
                result = new int[8];
                result[0] = form.BarElmInfo.CodeJAN.nBar1;
                result[1] = form.BarElmInfo.CodeJAN.nBar2;
                result[2] = form.BarElmInfo.CodeJAN.nBar3;
                result[3] = form.BarElmInfo.CodeJAN.nBar4;
                result[4] = form.BarElmInfo.CodeJAN.nSpace1;
                result[5] = form.BarElmInfo.CodeJAN.nSpace2;
                result[6] = form.BarElmInfo.CodeJAN.nSpace3;
                result[7] = form.BarElmInfo.CodeJAN.nSpace4;
                break;
            case BarcodeDataAccess.ITF :
                result = new int[4];
                result[0] = form.BarElmInfo.CodeITF.nNarrowBar;
                result[1] = form.BarElmInfo.CodeITF.nWideBar;
                result[2] = form.BarElmInfo.CodeITF.nNarrowSpace;
                result[3] = form.BarElmInfo.CodeITF.nWideSpace;
                break;
            case BarcodeDataAccess.CODE128 :
            case BarcodeDataAccess.CVS128 :
            // CODE128, CVS128 and EAN128 all read the same Code128 width set.
            case BarcodeDataAccess.EAN128 :
                result = new int[8];
                result[0] = form.BarElmInfo.Code128.nBar1;
                result[1] = form.BarElmInfo.Code128.nBar2;
                result[2] = form.BarElmInfo.Code128.nBar3;
                result[3] = form.BarElmInfo.Code128.nBar4;
                result[4] = form.BarElmInfo.Code128.nSpace1;
                result[5] = form.BarElmInfo.Code128.nSpace2;
                result[6] = form.BarElmInfo.Code128.nSpace3;
                result[7] = form.BarElmInfo.Code128.nSpace4;
                break;
            default :
                break;
        }

        return result;
    }

    /**
     * バーコード生成に使われるBarcodeFactoryを取得します。 インスタンス生成は初回呼び出し時と呼び出しタイプの違いがある場合だけで、 それ以外はキャッシングしているインスタンスを返します。
     *
     * @param kind
     *            種別番号（0〜12）
     * @return BarcodeFactory
     */
    public BarcodeFactory getFactory(int kind)
    {
        // Element mode (2) takes precedence over adjust mode (1); when neither flag is set the
        // number is 0.
        int no;

        // アルゴリズムタイプを調べる
        if (form.FormInfo.nBarUseElement != 0)
        {
            // バーコード要素ベース
            no = 2;
        }
        else if (form.FormInfo.nBarAdjust != 0)
        {
            no = 1;
        }
        else
        {
            no = 0;
        }

        // インスタンス生成
        switch (kind)
        {
            case 0 :
                // The cache is tested only by class. A cached factory of the right class is
                // returned even if the algorithm number or properties have changed since it was
                // built.
                if (factory == null || !(factory instanceof BarcodeNW7))
                    factory = BarcodeNW7.createInstance(no, props);
                break;
            case 1 :
                if (factory == null || !(factory instanceof BarcodeCODE39))
                    factory = BarcodeCODE39.createInstance(no, props);
                break;
            case 2 :
                if (factory == null || !(factory instanceof BarcodeCODE39C))
                    factory = BarcodeCODE39C.createInstance(no, props);
                break;
            case 3 :
                if (factory == null || !(factory instanceof BarcodeJAN13))
                    factory = BarcodeJAN13.createInstance(no, props);
                break;
            case 4 :
                if (factory == null || !(factory instanceof BarcodeJAN8))
                    factory = BarcodeJAN8.createInstance(no, props);
                break;
            case 5 :
                if (factory == null || !(factory instanceof BarcodeITF))
                    factory = BarcodeITF.createInstance(no, props);
                break;
            case 6 :
                if (factory == null || !(factory instanceof BarcodeCODE128))
                    factory = BarcodeCODE128.createInstance(no, props);
                break;
            case 7 :
                if (factory == null || !(factory instanceof BarcodeUPC_A))
                    factory = BarcodeUPC_A.createInstance(no, props);
                break;
            case 8 :
                if (factory == null || !(factory instanceof BarcodeUPC_E))
                    factory = BarcodeUPC_E.createInstance(no, props);
                break;
            case 9 :
                if (factory == null || !(factory instanceof BarcodePNUM))
                    factory = BarcodePNUM.createInstance(no, props);
                break;
            case 10 :
                if (factory == null || !(factory instanceof BarcodeCVS128))
                    factory = BarcodeCVS128.createInstance(no, props);
                break;
            case 11 :
                if (factory == null || !(factory instanceof BarcodeJAN13BOOK))
                    factory = BarcodeJAN13BOOK.createInstance(no, props);
                break;
            case 12 :
                if (factory == null || !(factory instanceof BarcodeCODE128))
                    factory = BarcodeCODE128.createInstance(no, props);
                break;
            // An unknown kind leaves the cache untouched, so the previously cached factory, or
            // null, is returned.
            default :
                break;
        }

        return factory;
    }

    //
    // 以下Getter/Setter

    /**
     * Barcodeパターン記述ファイル名を設定します。
     */
    public void setPatternFile(String name)
    {
        this.patternFile = name;
    }

    /**
     * Barcodeパターン記述ファイル名を取得します。
     */
    public String getPatternFile()
    {
        return this.patternFile;
    }

    /**
     * プリンタのバーコードエミュレーション情報の格納管理オブジェクトを設定します。
     *
     * @param printerInfoManager
     *            プリンタ情報解析用オブジェクト
     */
    public void setPrinterInfoManager(BarcodePrinterInfoManager printerInfoManager)
    {
        this.printerInfoManager = printerInfoManager;
    }

    /**
     * プリンタのバーコードエミュレーション情報の格納管理オブジェクトを取得します。
     *
     * @return プリンタ情報管理オブジェクト
     */
    public BarcodePrinterInfoManager getPrinterInfoManager()
    {
        return this.printerInfoManager;
    }

}
