package jp.co.cybelio.vfreport;

import java.lang.reflect.Array;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.util.FileProperties;

public class Dim2BarcodeHandler {
    public static final String cvsid = "$Revision: 8.19 $";
    protected FormInfo Inf;
    protected ExtendedFormInfo exInf;
    protected ReportWriter rw;
    protected boolean fUseDynamicAttribute = true;
    protected boolean       fInhibitQRCodePut;
    protected VfrPrintDriver driver;

    protected QRCodeData[] QRCodes = null;
    protected int nQRCodeCnt = 0;
    protected MaxiCodeData[] MaxiCodes = null;
    protected int nMaxiCodeCnt = 0;
    protected PDF417Data[] PDF417Codes = null;
    protected int nPDF417CodeCnt = 0;
    protected DataMatrixData[] DataMatrixCodes = null;
    protected int nDataMatrixCodeCnt = 0;
    protected TextFrameData[] TextFrames = null;
    protected int nTextFrameCnt = 0;
    protected int nRecordNumber1 = -1;
    protected int fFormCopyTextFrameCompatibility;
    //Appコンソールログ
    private boolean isTextFrameFieldAccessToCosole;


    /**
     * The compatibility setting defaults to 0 and console field logging to false when the
     * properties do not set them.
     */
    public Dim2BarcodeHandler(ReportWriter rw,boolean fUseDynamicAttribute,FileProperties prop) {
        this.rw = rw;
        this.fUseDynamicAttribute = fUseDynamicAttribute;
        this.fFormCopyTextFrameCompatibility = prop.getProperty("ReportWriter", "FormCopyTextFrameCompatibility", 0);
        this.isTextFrameFieldAccessToCosole = prop.getProperty("Forme.FieldAccessToConsole",false);
    }

    public void setFormInfo(FormInfo newInf) {
        Inf = newInf;
        // Text frame handling runs only when the form info is an ExtendedFormInfo. Otherwise exInf
        // stays null and every text frame path is skipped.
        exInf = newInf instanceof ExtendedFormInfo ? (ExtendedFormInfo)newInf : null;
    }

    public void GetQRCodeRect(int index, RectPoint pRc)
    {
        pRc.left   = Inf.QRCodes[index].pos.nX;
        pRc.top    = Inf.QRCodes[index].pos.nY;
        // The right and bottom edges are inclusive. Example: x = 10 and width = 5 gives right =
        // 14.
        pRc.right  = Inf.QRCodes[index].pos.nX + (Inf.QRCodes[index].Base.nWidth-1);
        pRc.bottom = Inf.QRCodes[index].pos.nY + (Inf.QRCodes[index].Base.nHeight-1);
    }
    public void GetMaxiCodeRect(int index, RectPoint pRc)
    {
        pRc.left   = Inf.MaxiCodes[index].pos.nX;
        pRc.top    = Inf.MaxiCodes[index].pos.nY;
        pRc.right  = Inf.MaxiCodes[index].pos.nX + (Inf.MaxiCodes[index].Base.nWidth-1);
        pRc.bottom = Inf.MaxiCodes[index].pos.nY + (Inf.MaxiCodes[index].Base.nHeight-1);
    }
    public void GetPDF417CodeRect(int index, RectPoint pRc)
    {
        pRc.left   = Inf.PDF417Codes[index].pos.nX;
        pRc.top    = Inf.PDF417Codes[index].pos.nY;
        pRc.right  = Inf.PDF417Codes[index].pos.nX + (Inf.PDF417Codes[index].Base.nWidth-1);
        pRc.bottom = Inf.PDF417Codes[index].pos.nY + (Inf.PDF417Codes[index].Base.nHeight-1);
    }
    public void GetDataMatrixCodeRect(int index, RectPoint pRc)
    {
        pRc.left   = Inf.DataMatrixCodes[index].pos.nX;
        pRc.top    = Inf.DataMatrixCodes[index].pos.nY;
        pRc.right  = Inf.DataMatrixCodes[index].pos.nX + (Inf.DataMatrixCodes[index].Base.nWidth-1);
        pRc.bottom = Inf.DataMatrixCodes[index].pos.nY + (Inf.DataMatrixCodes[index].Base.nHeight-1);
    }
    public void GetTextFrameRect(int index, RectPoint pRc)
    {
        if (exInf != null)
        {
            pRc.left   = exInf.TextFrames[index].pos.nX;
            pRc.top    = exInf.TextFrames[index].pos.nY;
            pRc.right  = exInf.TextFrames[index].pos.nX + (exInf.TextFrames[index].Base.nWidth-1);
            pRc.bottom = exInf.TextFrames[index].pos.nY + (exInf.TextFrames[index].Base.nHeight-1);
        }
    }

    public void EnableDisableDim2BarcodeAsSubFormParts(int idx, int fValid,
                                                        int  left,
                                                        int top,
                                                        int right,
                                                        int bottom)
    {
        int           j;
        RectPoint           pRc = new RectPoint();
        SubForm            Actual = Inf.SubForms[idx];

        for( j = 0; j < Inf.nQRCodeCnt; j++ ){
            QRCodeData D = Inf.QRCodes[j];
            // Items copied for reason 0 (fCopyReason 1) are left untouched by subform enabling.
            if (D.fCopyReason == 1){
                continue;
            }
            // Items that are not onlyInRecord are disabled when they belong to a record, and
            // otherwise ignored. Subform validity only applies to onlyInRecord items.
            if (!D.Base.onlyInRecord){
                if (D.parent == null || !(D.parent instanceof RecordData)){
                    continue;
                }
                // レコードに所属するものは無効化する
                setValid(D, (byte)0);
                continue;
            }
            // With extended form info, items without a parent or owned by this subform are
            // skipped. Only items from other parents are tested against the area.
            if (Inf instanceof ExtendedFormInfo){
                if (D.parent == null || D.parent == Actual){
                    continue;
                }
            }
            GetQRCodeRect( j, pRc );
            // Validity is set only for items that IsSubItem places inside the given rectangle of
            // the subform.
            if( rw.IsSubItem( Actual, D, pRc, left, top, right, bottom, null) ){
                setValid(D, (byte)fValid);
            }
        }
        for( j = 0; j < Inf.nMaxiCodeCnt; j++ ){
            MaxiCodeData D = Inf.MaxiCodes[j];
            if (D.fCopyReason == 1){
                continue;
            }
            if (!D.Base.onlyInRecord){
                if (D.parent == null || !(D.parent instanceof RecordData)){
                    continue;
                }
                // レコードに所属するものは無効化する
                setValid(D, (byte)0);
                continue;
            }
            if (Inf instanceof ExtendedFormInfo){
                if (D.parent == null || D.parent == Actual){
                    continue;
                }
            }
            GetMaxiCodeRect( j, pRc );
            if( rw.IsSubItem( Actual, D, pRc, left, top, right, bottom,null) ){
                setValid(D, (byte)fValid);
            }
        }
        for( j = 0; j < Inf.nPDF417CodeCnt; j++ ){
            PDF417Data D = Inf.PDF417Codes[j];
            if (D.fCopyReason == 1){
                continue;
            }
            if (!D.Base.onlyInRecord){
                if (D.parent == null || !(D.parent instanceof RecordData)){
                    continue;
                }
                // レコードに所属するものは無効化する
                setValid(D, (byte)0);
                continue;
            }
            if (Inf instanceof ExtendedFormInfo){
                if (D.parent == null || D.parent == Actual){
                    continue;
                }
            }
            GetPDF417CodeRect( j, pRc );
            if( rw.IsSubItem( Actual, D, pRc, left, top, right, bottom,null)){
                setValid(D, (byte)fValid);
            }
        }
        for( j = 0; j < Inf.nDataMatrixCodeCnt; j++ ){
            DataMatrixData D = Inf.DataMatrixCodes[j];
            if (D.fCopyReason == 1){
                continue;
            }
            if (!D.Base.onlyInRecord){
                if (D.parent == null || !(D.parent instanceof RecordData)){
                    continue;
                }
                // レコードに所属するものは無効化する
                setValid(D, (byte)0);
                continue;
            }
            if (Inf instanceof ExtendedFormInfo){
                if (D.parent == null || D.parent == Actual){
                    continue;
                }
            }
            GetDataMatrixCodeRect( j, pRc );
            if( rw.IsSubItem( Actual, D, pRc, left, top, right, bottom,null)){
                setValid(D, (byte)fValid);
            }
        }
        if (exInf != null)
        {
            for (j = 0; j < exInf.nTextFrameCnt; j++)
            {
                TextFrameData D = exInf.TextFrames[j];
                if (D.fCopyReason == 1)
                {
                    continue;
                }
                // Text frames that are not onlyInRecord are skipped without being disabled, unlike
                // the barcode loops above.
                if (!D.Base.onlyInRecord)
                {
                    continue;
                }
                if (Inf instanceof ExtendedFormInfo)
                {
                    if (D.parent == null || D.parent == Actual)
                    {
                        continue;
                    }
                }
                GetTextFrameRect(j, pRc);
                if (rw.IsSubItem(Actual, D, pRc, left, top, right, bottom, null))
                {
                    setValid(D, (byte)fValid);
                }
            }
        }
    }

    public void CopyParts(
        ItemData Link,          // コピー元の宛先アイテム
        int copyReason,
        int left,              // コピー元となる領域
        int top,
        int right,
        int bottom,
        int dx, int dy,            // コピー先のoffset
        int fUseAllItems,
        int LinkIndex,              // 関連付けの対象
        Vector addProps //グラフィック要素リスト
        ) {
        int i, cnt, nRpCnt;
        QRCodeData D, E;
        MaxiCodeData D2, E2;
        PDF417Data D3, E3;
        DataMatrixData D4, E4;
        TextFrameData D5, E5;
        int recordIndex;
        boolean fixed;

        // nRecordIndex is stored one-based, so one is subtracted before it is passed to
        // setRecordNumbers.
        recordIndex = Inf.nRecordIndex-1;

        RectPoint pRc = new RectPoint();

        nRpCnt = 0;
        // With fUseAllItems set, cnt is 0 and no barcode of the four symbol types is copied. Text
        // frames below ignore this flag.
        if( fUseAllItems != 0 )	cnt = 0;
        else if ( copyReason == 0 )	cnt = Inf.nQRCodeCnt;
        else					cnt = Inf.nQRCodeBaseCnt;
        for( i = 0; i < cnt; i++ )	{
            D = Inf.QRCodes[i];
            // fCopyReason != 0 今回コピーされたものは再度コピーしない
            if( copyReason == 0 && (D.fCopyReason == 1||D.fCopyReason==11) )  continue;

            boolean frmCompatible = Inf.frmCompatible;
            // When not in frm-compatible mode and no record has been put yet, items with a subform
            // index are left out of the copy.
            if (!frmCompatible && Inf.nRecordPutCount==0 &&
                    D.nSubFormIdx>=0 ){
                continue;
            }


            GetQRCodeRect(i, pRc );

            // The first pass only counts matches, so the array can be grown once for all of them.
            // The second pass must apply exactly the same filters, or it would write past the
            // reserved space.
            if( rw.IsSubItem( Link, D, pRc, left, top, right, bottom,null) ) 	  nRpCnt++;
        }
        if( nRpCnt != 0 ) {
            Inf.QRCodeAlloc4Append( nRpCnt );		// 必要領域確保
            // The second pass writes into slots that start at the old count. The count is raised
            // only after the loop, so new copies are never revisited as sources within this call.
            for( i = nRpCnt = 0; i < cnt; i++ )	{
                D = Inf.QRCodes[i];

                if( copyReason == 0 && (D.fCopyReason == 1||D.fCopyReason==11) )  continue;
                boolean frmCompatible = Inf.frmCompatible;
                if (!frmCompatible &&Inf.nRecordPutCount==0 &&
                        D.nSubFormIdx>=0 ){
                    continue;
                }
                GetQRCodeRect(i, pRc );

                if( rw.IsSubItem( Link, D, pRc, left, top, right, bottom,null) ) {
                    fixed = false;
                    // A record with fixedPosition keeps its items in place. Its copies get no
                    // dx/dy offset.
                    if( D.parent instanceof RecordData ){
                        fixed = ((RecordData)D.parent).fixedPosition;
                    }
                    Inf.QRCodes[Inf.nQRCodeCnt+nRpCnt] = new QRCodeData(Inf,false);
                    E = Inf.QRCodes[Inf.nQRCodeCnt+nRpCnt];
                    // Base is shared with the source rather than cloned. Changes to E.Base also
                    // affect D.
                    E.Base = D.Base;
                    E.layerNumber = D.layerNumber;
                    E.name = D.name;
                    E.nRpCnt = D.nRpCnt;
                    E.nRpDir = D.nRpDir;
                    E.nRpPitch = D.nRpPitch;
                    E.nRpPitchAmari = D.nRpPitchAmari;


                    E.pos.nX  = D.pos.nX + ( fixed ? 0 : dx );
                    E.pos.nY  = D.pos.nY + ( fixed ? 0 : dy );
                    E.fValid = 1;
                    E.fCopyReason = (byte)(copyReason+1);
                    E.setRecordNumbers( Inf,recordIndex,fUseDynamicAttribute );
                    // For items that are not onlyInRecord, the first record number seen through a
                    // record link is kept. With copyReason 0, later copies belonging to another
                    // record number are marked invalid, so only one record's set is drawn.
                    if( !E.Base.onlyInRecord  ){
                        // OnlyInRecord指定されていない
                        if( nRecordNumber1 < 0 && Link != null && Link instanceof RecordData ){
                            // 最初のレコード番号を保持する
                            nRecordNumber1 = E.getMeisaiNumber();
                        }else if( copyReason == 0 && nRecordNumber1 != E.getMeisaiNumber() ){
                            // 別のレコード番号のものは無効とする
                            E.fValid = 0;
                        }
                    }

                    // The source is disabled once it has a copy, so only the copy is drawn.
                    D.fValid = 0;
                    // nSubFormIdx is one-based on Inf, matching the recordIndex adjustment above.
                    E.nSubFormIdx = Inf.nSubFormIdx - 1;
                    E.parent = rw.getLinkRecord( D.parent, LinkIndex );

                    E.original = D.original;
                    nRpCnt++;
                }
            }
            Inf.nQRCodeCnt += nRpCnt;
        }

        if( fUseAllItems != 0 ) cnt = 0;
        else if( copyReason == 0 )	cnt = Inf.nMaxiCodeCnt;
        else					cnt = Inf.nMaxiCodeBaseCnt;
        nRpCnt = 0;
        for( i = 0; i < cnt; i++ ){
            D2 = Inf.MaxiCodes[i];
            // fCopyReason != 0 今回コピーされたものは再度コピーしない
            if( copyReason == 0 && (D2.fCopyReason == 1||D2.fCopyReason==11) ) continue;
            boolean frmCompatible = Inf.frmCompatible;
            if (!frmCompatible &&Inf.nRecordPutCount==0 &&
                    D2.nSubFormIdx>=0 ){
                continue;
            }
            GetMaxiCodeRect(i, pRc );
            if( rw.IsSubItem( Link, D2, pRc, left, top, right, bottom,null) )	  nRpCnt++;
        }
        if( nRpCnt != 0 ){
            Inf.MaxiCodeAlloc4Append( nRpCnt );		// 必要領域確保
            for( i = nRpCnt = 0; i < cnt; i++ ){
                D2 = Inf.MaxiCodes[i];

                if( copyReason == 0 && (D2.fCopyReason == 1||D2.fCopyReason==11) ) continue;
                boolean frmCompatible = Inf.frmCompatible;
                if (!frmCompatible &&Inf.nRecordPutCount==0 &&
                        D2.nSubFormIdx>=0 ){
                    continue;
                }
                GetMaxiCodeRect(i, pRc );
                if( rw.IsSubItem( Link, D2, pRc, left, top, right, bottom, null) ) {
                    fixed = false;
                    if( D2.parent instanceof RecordData ){
                        fixed = ((RecordData)D2.parent).fixedPosition;
                    }
                    Inf.MaxiCodes[Inf.nMaxiCodeCnt+nRpCnt] = new MaxiCodeData(Inf,false);
                    E2 = Inf.MaxiCodes[Inf.nMaxiCodeCnt+nRpCnt];
                    E2.Base = D2.Base;
                    E2.layerNumber = D2.layerNumber;
                    E2.name = D2.name;
                    E2.nRpCnt = D2.nRpCnt;
                    E2.nRpDir = D2.nRpDir;
                    E2.nRpPitch = D2.nRpPitch;
                    E2.nRpPitchAmari = D2.nRpPitchAmari;

                    E2.pos.nX  = D2.pos.nX + ( fixed ? 0 : dx );
                    E2.pos.nY  = D2.pos.nY + ( fixed ? 0 : dy );
                    E2.fValid = 1;
                    E2.fCopyReason = (byte)(copyReason+1);
                    E2.setRecordNumbers( Inf,recordIndex,fUseDynamicAttribute );
                    if( !E2.Base.onlyInRecord  ){
                        // OnlyInRecord指定されていない
                        if( nRecordNumber1 < 0 && Link != null && Link instanceof RecordData ){
                            // 最初のレコード番号を保持する
                            nRecordNumber1 = E2.getMeisaiNumber();
                        }else if( copyReason == 0 && nRecordNumber1 != E2.getMeisaiNumber() ){
                            // 別のレコード番号のものは無効とする
                            E2.fValid = 0;
                        }
                    }

                    D2.fValid = 0;
                    E2.nSubFormIdx = Inf.nSubFormIdx - 1;
                    E2.parent = rw.getLinkRecord( D2.parent, LinkIndex );

                    E2.original = D2.original;
                    nRpCnt++;
                }
            }
            Inf.nMaxiCodeCnt += nRpCnt;
        }

        if( fUseAllItems != 0 ) cnt = 0;
        else if( copyReason == 0 )	cnt = Inf.nPDF417CodeCnt;
        else					cnt = Inf.nPDF417CodeBaseCnt;
        nRpCnt = 0;
        for( i = 0; i < cnt; i++ ){
            D3 = Inf.PDF417Codes[i];
            // fCopyReason != 0 今回コピーされたものは再度コピーしない
            if( copyReason == 0 && (D3.fCopyReason == 1||D3.fCopyReason==11) ) continue;
            boolean frmCompatible = Inf.frmCompatible;
            if (!frmCompatible &&Inf.nRecordPutCount==0 &&
                    D3.nSubFormIdx>=0 ){
                continue;
            }
            GetPDF417CodeRect(i, pRc );
            if( rw.IsSubItem( Link, D3, pRc, left, top, right, bottom,null) )	  nRpCnt++;
        }
        if( nRpCnt != 0 ){
            Inf.PDF417CodeAlloc4Append( nRpCnt );		// 必要領域確保
            for( i = nRpCnt = 0; i < cnt; i++ ){
                D3 = Inf.PDF417Codes[i];

                if( copyReason == 0 && (D3.fCopyReason == 1||D3.fCopyReason==11) ) continue;
                boolean frmCompatible = Inf.frmCompatible;
                if (!frmCompatible &&Inf.nRecordPutCount==0 &&
                        D3.nSubFormIdx>=0 ){
                    continue;
                }
                GetPDF417CodeRect(i, pRc );
                if( rw.IsSubItem( Link, D3, pRc, left, top, right, bottom,null) ) {
                    fixed = false;
                    if( D3.parent instanceof RecordData ){
                        fixed = ((RecordData)D3.parent).fixedPosition;
                    }
                    Inf.PDF417Codes[Inf.nPDF417CodeCnt+nRpCnt] = new PDF417Data(Inf,false);
                    E3 = Inf.PDF417Codes[Inf.nPDF417CodeCnt+nRpCnt];
                    E3.Base = D3.Base;
                    E3.layerNumber = D3.layerNumber;
                    E3.name = D3.name;
                    E3.nRpCnt = D3.nRpCnt;
                    E3.nRpDir = D3.nRpDir;
                    E3.nRpPitch = D3.nRpPitch;
                    E3.nRpPitchAmari = D3.nRpPitchAmari;


                    E3.pos.nX  = D3.pos.nX + ( fixed ? 0 : dx );
                    E3.pos.nY  = D3.pos.nY + ( fixed ? 0 : dy );
                    E3.fValid = 1;
                    E3.fCopyReason = (byte)(copyReason+1);
                    E3.setRecordNumbers( Inf,recordIndex,fUseDynamicAttribute );
                    if( !E3.Base.onlyInRecord  ){
                        // OnlyInRecord指定されていない
                        if( nRecordNumber1 < 0 && Link != null && Link instanceof RecordData ){
                            // 最初のレコード番号を保持する
                            nRecordNumber1 = E3.getMeisaiNumber();
                        }else if( copyReason == 0 && nRecordNumber1 != E3.getMeisaiNumber() ){
                            // 別のレコード番号のものは無効とする
                            E3.fValid = 0;
                        }
                    }

                    D3.fValid = 0;
                    E3.nSubFormIdx = Inf.nSubFormIdx - 1;
                    E3.parent = rw.getLinkRecord( D3.parent, LinkIndex );

                    E3.original = D3.original;
                    nRpCnt++;
                }
            }
            Inf.nPDF417CodeCnt += nRpCnt;
        }
        if( fUseAllItems != 0 ) cnt = 0;
        else if( copyReason == 0 )	cnt = Inf.nDataMatrixCodeCnt;
        else					cnt = Inf.nDataMatrixCodeBaseCnt;
        nRpCnt = 0;
        for( i = 0; i < cnt; i++ ){
            D4 = Inf.DataMatrixCodes[i];
            // fCopyReason != 0 今回コピーされたものは再度コピーしない
            if( copyReason == 0 && (D4.fCopyReason == 1||D4.fCopyReason==11) ) continue;
            boolean frmCompatible = Inf.frmCompatible;
            if (!frmCompatible &&Inf.nRecordPutCount==0 &&
                    D4.nSubFormIdx>=0 ){
                continue;
            }
            GetDataMatrixCodeRect(i, pRc );
            if( rw.IsSubItem( Link, D4, pRc, left, top, right, bottom,null) )	  nRpCnt++;
        }
        if( nRpCnt != 0 ) {
            Inf.DataMatrixCodeAlloc4Append( nRpCnt );		// 必要領域確保
            for( i = nRpCnt = 0; i < cnt; i++ ){
                D4 = Inf.DataMatrixCodes[i];

                if( copyReason == 0 && (D4.fCopyReason == 1||D4.fCopyReason==11) ) continue;
                boolean frmCompatible = Inf.frmCompatible;
                if (!frmCompatible &&Inf.nRecordPutCount==0 &&
                        D4.nSubFormIdx>=0 ){
                    continue;
                }
                GetDataMatrixCodeRect(i, pRc );
                if( rw.IsSubItem( Link, D4, pRc, left, top, right, bottom,null) ) {
                    fixed = false;
                    if( D4.parent instanceof RecordData){
                        fixed = ((RecordData)D4.parent).fixedPosition;
                    }
                    Inf.DataMatrixCodes[Inf.nDataMatrixCodeCnt+nRpCnt] = new DataMatrixData(Inf,false);
                    E4 = Inf.DataMatrixCodes[Inf.nDataMatrixCodeCnt+nRpCnt];
                    E4.Base = D4.Base;
                    E4.layerNumber = D4.layerNumber;
                    E4.name = D4.name;
                    E4.nRpCnt = D4.nRpCnt;
                    E4.nRpDir = D4.nRpDir;
                    E4.nRpPitch = D4.nRpPitch;
                    E4.nRpPitchAmari = D4.nRpPitchAmari;
                    E4.pos.nX  = D4.pos.nX + ( fixed ? 0 : dx );
                    E4.pos.nY  = D4.pos.nY + ( fixed ? 0 : dy );
                    E4.fValid = 1;
                    E4.fCopyReason = (byte)(copyReason+1);
                    E4.setRecordNumbers( Inf,recordIndex,fUseDynamicAttribute );
                    if( !E4.Base.onlyInRecord  ){
                        // OnlyInRecord指定されていない
                        if( nRecordNumber1 < 0 && Link != null && Link instanceof RecordData ){
                            // 最初のレコード番号を保持する
                            nRecordNumber1 = E4.getMeisaiNumber();
                        }else if( copyReason == 0 && nRecordNumber1 != E4.getMeisaiNumber() ){
                            // 別のレコード番号のものは無効とする
                            E4.fValid = 0;
                        }
                    }

                    D4.fValid = 0;
                    E4.nSubFormIdx = Inf.nSubFormIdx - 1;
                    E4.parent = rw.getLinkRecord( D4.parent, LinkIndex );

                    E4.original = D4.original;
                    nRpCnt++;
                }
            }
            Inf.nDataMatrixCodeCnt += nRpCnt;
        }
        if (exInf != null)
        {
            // Text frames ignore fUseAllItems and always use the full or base count based on
            // copyReason.
            if (copyReason == 0)
            {
                cnt = exInf.nTextFrameCnt;
            }
            else
            {
                cnt = exInf.nTextFrameBaseCnt;
            }
            nRpCnt = 0;
            for (i = 0; i < cnt; i++)
            {
                D5 = exInf.TextFrames[i];
                // fCopyReason != 0 今回コピーされたものは再度コピーしない
                if (copyReason == 0 && (D5.fCopyReason == 1 || D5.fCopyReason == 11))
                {
                    continue;
                }
                boolean frmCompatible = Inf.frmCompatible;
                if (!frmCompatible && Inf.nRecordPutCount == 0 &&
                        D5.nSubFormIdx >= 0)
                {
                    continue;
                }

                GetTextFrameRect(i, pRc);
                if (rw.IsSubItem(Link, D5, pRc, left, top, right, bottom, null))
                {
                    nRpCnt++;
                }
            }
            if (nRpCnt != 0)
            {
                exInf.TextFrameAlloc4Append(nRpCnt);        // 必要領域確保
                for (i = nRpCnt = 0; i < cnt; i++)
                {
                    D5 = exInf.TextFrames[i];

                    if (copyReason == 0 && (D5.fCopyReason == 1 || D5.fCopyReason == 11))
                    {
                        continue;
                    }
                    boolean frmCompatible = Inf.frmCompatible;
                    if (!frmCompatible && Inf.nRecordPutCount == 0 &&
                            D5.nSubFormIdx >= 0)
                    {
                        continue;
                    }
                    GetTextFrameRect(i, pRc);
                    if (rw.IsSubItem(Link, D5, pRc, left, top, right, bottom, null))
                    {
                        fixed = false;
                        if (D5.parent instanceof RecordData)
                        {
                            fixed = ((RecordData)D5.parent).fixedPosition;
                        }
                        exInf.TextFrames[exInf.nTextFrameCnt + nRpCnt] = new TextFrameData(Inf,false);
                        E5 = exInf.TextFrames[exInf.nTextFrameCnt + nRpCnt];
                        E5.Base = D5.Base;
                        E5.layerNumber = D5.layerNumber;
                        E5.name = D5.name;
                        E5.nRpCnt = D5.nRpCnt;
                        E5.nRpDir = D5.nRpDir;
                        E5.nRpPitch = D5.nRpPitch;
                        E5.nRpPitchAmari = D5.nRpPitchAmari;
                        E5.pos.nX = D5.pos.nX + (fixed ? 0 : dx);
                        E5.pos.nY = D5.pos.nY + (fixed ? 0 : dy);
                        E5.fValid = 1;
                        E5.fCopyReason = (byte)(copyReason + 1);
                        E5.setRecordNumbers(Inf, recordIndex, fUseDynamicAttribute);

                        E5.nSubFormIdx = Inf.nSubFormIdx - 1;
                        E5.parent = rw.getLinkRecord(D5.parent, LinkIndex);

                        // In front-loaded mode the copy shares the source's properties. Otherwise
                        // it gets its own clone, which is shifted, stamped with the copy reason
                        // and registered through addProperties.
                        if( rw.needsFrontLoadedD2() ){
                            E5.original = D5.original;
                        }else{
                            AbstractBasicProperties orig = D5.original.getClone();
                            if( !fixed ){
                            // サブフォームからコピーされたものは、オブジェクトの座標にサブフォームの座標を加算する
                            orig.translate(dx, dy);
                            }
                            orig.copyReason = copyReason+1;
                            E5.original = orig;
                            orig.setRecordNumber( E5 );
                            orig.converted = E5;
                            orig.forPaint = false;
                            // For repeated properties, one ItemData per repeat entry is created
                            // through copyMyself. Each repeat entry is linked back to its own
                            // converted item, and that item to the entry. E5.original keeps the
                            // clone, which is what addProperties receives.
                            if (D5.original.repeat != null ){
                                int repCnt =D5.original.repeat.length;
                                orig.convertedArray = new ItemData[repCnt];
                                for (int cnt2 = 0; cnt2 < repCnt; cnt2++) {
                                    orig.convertedArray[cnt2] = E5.copyMyself();
                                    ((ItemData)orig.convertedArray[cnt2]).original = orig.repeat[cnt2];
                                    orig.repeat[cnt2].converted = orig.convertedArray[cnt2];
                                }
                            }
                            ((ExtendedFormInfo)Inf).addProperties(E5.original, addProps);
                        }
                        nRpCnt++;
                    }
                }
                exInf.nTextFrameCnt += nRpCnt;
            }
        }
    }

    public void EnableDisableDim2BarcodeInSubFormArea(int       idx,
                                                       int itemLeft,
                                                       int itemTop,
                                                       int itemRight,
                                                       int itemBottom,
                                                       int fValid,
                                                       int     fCopyReasonOfSubFRR)
    {
        int           j;
        RectPoint           pRc = new RectPoint();
        RectPoint           pRcRec = new RectPoint();
        SubForm            Actual = Inf.SubForms[idx];

        for( j = 0; j < Inf.nQRCodeCnt; j++ ){
            QRCodeData D = Inf.QRCodes[j];
            if( !D.Base.onlyInRecord ) continue;
            GetQRCodeRect( j, pRcRec );
            // When enabling, items in a subform record area are left alone if the subform's copy
            // reason is 0. Disabling applies to everything in the area.
            if( fValid == 1 ){
                // 有効化時、サブフォーム内のレコード領域にあるものは対象外
                if( fCopyReasonOfSubFRR == 0 ){
                    if( rw.IsRecordAreaInSubForm(idx,pRcRec,itemLeft, itemTop, itemRight, itemBottom) ){
                        continue;
                    }
                }
            }
            // This call is given pRc as its last argument, where the other methods pass null.
            if( rw.IsSubItem( Actual, D, pRcRec, itemLeft, itemTop, itemRight, itemBottom,pRc) ){
                setValid(D, (byte)fValid);
            }
        }
        for( j = 0; j < Inf.nMaxiCodeCnt; j++ ){
            MaxiCodeData D = Inf.MaxiCodes[j];
            if( !D.Base.onlyInRecord ) continue;
            GetMaxiCodeRect( j, pRcRec );
            if( fValid == 1 ){
                // 有効化時、サブフォーム内のレコード領域にあるものは対象外
                if( fCopyReasonOfSubFRR == 0 ){
                    if( rw.IsRecordAreaInSubForm(idx,pRcRec,itemLeft, itemTop, itemRight, itemBottom) ){
                        continue;
                    }
                }
            }
            if( rw.IsSubItem( Actual, D, pRcRec, itemLeft, itemTop, itemRight, itemBottom,pRc) ){
                setValid(D, (byte)fValid);
            }
        }
        for( j = 0; j < Inf.nPDF417CodeCnt; j++ ){
            PDF417Data D = Inf.PDF417Codes[j];
            if( !D.Base.onlyInRecord ) continue;
            GetPDF417CodeRect( j, pRcRec );
            if( fValid == 1 ){
                // 有効化時、サブフォーム内のレコード領域にあるものは対象外
                if( fCopyReasonOfSubFRR == 0 ){
                    if( rw.IsRecordAreaInSubForm(idx,pRcRec,itemLeft, itemTop, itemRight, itemBottom) ){
                        continue;
                    }
                }
            }
            if( rw.IsSubItem( Actual, D, pRcRec, itemLeft, itemTop, itemRight, itemBottom,pRc) ){
                setValid(D, (byte)fValid);
            }
        }
        for( j = 0; j < Inf.nDataMatrixCodeCnt; j++ ){
            DataMatrixData D = Inf.DataMatrixCodes[j];
            if( !D.Base.onlyInRecord ) continue;
            GetDataMatrixCodeRect( j, pRcRec );
            if( fValid == 1 ){
                // 有効化時、サブフォーム内のレコード領域にあるものは対象外
                if( fCopyReasonOfSubFRR == 0 ){
                    if( rw.IsRecordAreaInSubForm(idx,pRcRec,itemLeft, itemTop, itemRight, itemBottom) ){
                        continue;
                    }
                }
            }
            if( rw.IsSubItem( Actual, D, pRcRec, itemLeft, itemTop, itemRight, itemBottom,pRc) ){
                setValid(D, (byte)fValid);
            }
        }
        if (exInf != null)
        {
            for (j = 0; j < exInf.nTextFrameCnt; j++)
            {
                TextFrameData D = exInf.TextFrames[j];
                if (!D.Base.onlyInRecord){
                    continue;
                }
                GetTextFrameRect(j, pRcRec);
                if (fValid == 1)
                {
                    // 有効化時、サブフォーム内のレコード領域にあるものは対象外
                    if (fCopyReasonOfSubFRR == 0)
                    {
                        if (rw.IsRecordAreaInSubForm(idx, pRcRec, itemLeft, itemTop, itemRight, itemBottom))
                        {
                            continue;
                        }
                    }
                }
                if (rw.IsSubItem(Actual, D, pRcRec, itemLeft, itemTop, itemRight, itemBottom, pRc))
                {
                    setValid(D, (byte)fValid);
                }
            }
        }
    }

    public void output(boolean fInhibitQRCodePut,
                       VfrPrintDriver driver) {
        this.fInhibitQRCodePut = fInhibitQRCodePut;
        this.driver = driver;
        QRCodeOutput();

        MaxiCodeOutput();

        PDF417CodeOutput();

        DataMatrixCodeOutput();

        if (exInf != null)
        {
            TextFrameOutput();
        }
     }
    protected void QRCodeOutput() {
        int index;
        int copyNo;
        int workNumInDatas;
        int meisaiNumInBase;
        Point pOffset = new Point();
        QRCodeData D;
        if( Inf.nQRCodeCnt <= 0 ) return;

        RectPoint pRc = new RectPoint();
        RectPoint rcOrg = Inf.FormCopies[0].rcOrg;

        // In buffered mode, each item is drawn once per stored copy value at that copy's offset.
        // The position is shifted only for the draw and restored right after, so the item's stored
        // position never drifts.
        if (fInhibitQRCodePut) {
            // buffered QRCode
            for( index = 0; index < Inf.nQRCodeCnt; index++ ){
                D = Inf.QRCodes[index];

                workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                if( workNumInDatas == 0 ) continue;
                for( copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                    if( D.Datas[copyNo] == null ) continue;
                    rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                    D.pos.nX += pOffset.nX;
                    D.pos.nY += pOffset.nY;
                    D.WorkData = D.Datas[copyNo];
                    driver.drawQRCode( D );
                    D.pos.nX -= pOffset.nX;
                    D.pos.nY -= pOffset.nY;
                    D.WorkData = null;
                    // Each datum is cleared after drawing and the buffer dropped, so a second
                    // output call in buffered mode draws nothing.
                    D.Datas[copyNo] = null;
                }
                D.Datas = null;
            }

        } else {

            for( index = 0; index < Inf.nQRCodeCnt; index++ ){
                D = Inf.QRCodes[index];
                meisaiNumInBase = D.Base.nFieldIndex.length;
                if( meisaiNumInBase == 0 ) continue;

                pRc.left  = D.pos.nX;
                pRc.right = D.pos.nX + D.Base.nWidth - 1;
                pRc.top  = D.pos.nY;
                pRc.bottom = D.pos.nY + D.Base.nHeight - 1;

                // An invalid item inside the form-copy area still gets an empty buffer sized to
                // the copy count, so later per-copy indexing by nFormCopyIdx cannot fail on null.
                if( !D.isValid() ){// 前の計算で無効なQRCode
                    if (Inf.nFormCopyCnt > 0){
                        if(rw.IsSubItem( Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null) ){
                            if( D.Datas == null ){
                                D.Datas = new String[Inf.FormCopies[0].nCount];
                            }
                        }
                    }
                    continue;
                }

                String workData = null;

                try{
                    // Data is read for onlyInRecord items and items without a record parent.
                    // Copies are read only once, and the form-copy index at which they were read
                    // is recorded in formCopyNo.
                    if( (D.Base.onlyInRecord || !(D.parent instanceof RecordData) )
                            && (D.fCopyReason == 0 || D.formCopyNo < 0) ){
                        workData = D.getDataString();
                        if( D.fCopyReason != 0 ) D.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint(e);
                }

                if (Inf.nFormCopyCnt > 0)
                {
                    // With form copies, data is buffered under the current copy index instead of
                    // drawn. A copied item is buffered only in the copy where it was first read.
                    if ( rw.IsSubItem(Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom, null) &&
                        (D.fCopyReason == 0 || D.formCopyNo == Inf.nFormCopyIdx) )
                    {
                        if ( D.Datas == null ){
                            D.Datas = new String[Inf.FormCopies[0].nCount];
                        }

                        D.Datas[Inf.nFormCopyIdx] = workData;
                    }
                }
                else
                {
                    // This test is always true inside this branch, because nFormCopyCnt is not
                    // positive here.
                    if( (!(Inf.nFormCopyCnt > 0) || Inf.nFormCopyIdx == 0) || D.Base.onlyInRecord ){
                        D.WorkData = workData;
                        driver.drawQRCode(D);
                        D.WorkData = null;
                    }

                    // Drawing stops at the first item that has properties and is not parented to a
                    // form copy. Later items of this type are not drawn in this pass.
                    if (D.original != null && !(D.parent instanceof FormCopyData))
                    {
                        break;
                    }
                }
            }
        }
    }
    protected void MaxiCodeOutput(){
        int index;
        int copyNo;
        int workNumInDatas;
        int meisaiNumInBase;
        Point pOffset = new Point();
        MaxiCodeData D;
        if( Inf.nMaxiCodeCnt <= 0 ) return;

        RectPoint pRc = new RectPoint();
        RectPoint rcOrg = Inf.FormCopies[0].rcOrg;

        if (fInhibitQRCodePut) {
            // buffered MaxiCode
            for( index = 0; index < Inf.nMaxiCodeCnt; index++ ){
                D = Inf.MaxiCodes[index];

                workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                if( workNumInDatas == 0 ) continue;
                for( copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                    if( D.Datas[copyNo] == null ) continue;
                    rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                    D.pos.nX += pOffset.nX;
                    D.pos.nY += pOffset.nY;
                    D.WorkData = D.Datas[copyNo];
                    driver.drawMaxiCode( D );
                    D.pos.nX -= pOffset.nX;
                    D.pos.nY -= pOffset.nY;
                    D.WorkData = null;
                    D.Datas[copyNo] = null;
                }
                D.Datas = null;
            }

        } else {

            for( index = 0; index < Inf.nMaxiCodeCnt; index++ ){
                D = Inf.MaxiCodes[index];
                meisaiNumInBase = D.Base.nFieldIndex.length;
                if( meisaiNumInBase == 0 ) continue;

                pRc.left  = D.pos.nX;
                pRc.right = D.pos.nX + D.Base.nWidth - 1;
                pRc.top  = D.pos.nY;
                pRc.bottom = D.pos.nY + D.Base.nHeight - 1;

                if( !D.isValid() ){// 前の計算で無効なMaxiCode
                    if (Inf.nFormCopyCnt > 0){
                        if (rw.IsSubItem( Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null) ){
                            workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                            if( D.Datas == null ){
                                D.Datas = new String[Inf.FormCopies[0].nCount];
                            }
                        }
                    }
                    continue;
                }

                String workData = null;

                try{
                    if( (D.Base.onlyInRecord || !(D.parent instanceof RecordData) )
                            && (D.fCopyReason == 0 || D.formCopyNo < 0) ){
                        workData = D.getDataString();
                        if( D.fCopyReason != 0 ) D.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint( e );
                }

                if (Inf.nFormCopyCnt > 0)
                {
                    if (rw.IsSubItem(Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom, null) &&
                        (D.fCopyReason == 0 || D.formCopyNo == Inf.nFormCopyIdx))
                    {
                        if ( D.Datas == null){
                            D.Datas = new String[Inf.FormCopies[0].nCount];
                        }

                        D.Datas[Inf.nFormCopyIdx] = workData;
                    }
                }
                else
                {
                    if( (!(Inf.nFormCopyCnt > 0) || Inf.nFormCopyIdx == 0) || D.Base.onlyInRecord ){
                        D.WorkData = workData;
                        driver.drawMaxiCode(D);
                        D.WorkData = null;
                    }

                    if (D.original != null && !(D.parent instanceof FormCopyData))
                    {
                        break;
                    }
                }
            }
        }
    }
    protected void PDF417CodeOutput(){
        int index;
        int copyNo;
        int workNumInDatas;
        int meisaiNumInBase;
        Point pOffset = new Point();
        PDF417Data D;
        if( Inf.nPDF417CodeCnt <= 0 ) return;

        RectPoint pRc = new RectPoint();
        RectPoint rcOrg = Inf.FormCopies[0].rcOrg;

        if (fInhibitQRCodePut) {
            // buffered PDF417Code
            for( index = 0; index < Inf.nPDF417CodeCnt; index++ ){
                D = Inf.PDF417Codes[index];

                workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                if( workNumInDatas == 0 ) continue;
                for( copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                    if( D.Datas[copyNo] == null ) continue;
                    rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                    D.pos.nX += pOffset.nX;
                    D.pos.nY += pOffset.nY;
                    D.WorkData = D.Datas[copyNo];
                    driver.drawPDF417Code( D );
                    D.pos.nX -= pOffset.nX;
                    D.pos.nY -= pOffset.nY;
                    D.WorkData = null;
                    D.Datas[copyNo] = null;
                }
                D.Datas = null;
            }

        } else {

            for( index = 0; index < Inf.nPDF417CodeCnt; index++ ){
                D = Inf.PDF417Codes[index];
                meisaiNumInBase = D.Base.nFieldIndex.length;
                if( meisaiNumInBase == 0 ) continue;

                pRc.left  = D.pos.nX;
                pRc.right = D.pos.nX + D.Base.nWidth - 1;
                pRc.top  = D.pos.nY;
                pRc.bottom = D.pos.nY + D.Base.nHeight - 1;

                if( !D.isValid() ){// 前の計算で無効なPDF417Code
                    if (Inf.nFormCopyCnt > 0){
                        if (rw.IsSubItem( Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom, null)){
                            workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                            if( D.Datas == null ){
                                D.Datas = new String[Inf.FormCopies[0].nCount];
                            }
                        }
                    }
                    continue;
                }

                String workData = null;

                try{
                    if( (D.Base.onlyInRecord || !(D.parent instanceof RecordData) )
                            && (D.fCopyReason == 0 || D.formCopyNo < 0) ){
                        workData = D.getDataString();
                        if( D.fCopyReason != 0 ) D.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint( e );
                }

                if (Inf.nFormCopyCnt > 0)
                {
                    if (rw.IsSubItem(Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom, null) &&
                        (D.fCopyReason == 0 || D.formCopyNo == Inf.nFormCopyIdx) )
                    {
                        if ( D.Datas == null ){
                            D.Datas = new String[Inf.FormCopies[0].nCount];
                        }

                        D.Datas[Inf.nFormCopyIdx] = workData;
                    }
                }
                else
                {
                    if( (!(Inf.nFormCopyCnt > 0) || Inf.nFormCopyIdx == 0) || D.Base.onlyInRecord ){
                        D.WorkData = workData;
                        driver.drawPDF417Code( D );
                        D.WorkData = null;
                    }
                    if (D.original != null && !(D.parent instanceof FormCopyData))
                    {
                        break;
                    }
                }
            }
        }
    }
    protected void DataMatrixCodeOutput(){
        int index;
        int copyNo;
        int workNumInDatas;
        int meisaiNumInBase;
        Point pOffset = new Point();
        DataMatrixData D;
        if( Inf.nDataMatrixCodeCnt <= 0 ) return;

        RectPoint pRc = new RectPoint();
        RectPoint rcOrg = Inf.FormCopies[0].rcOrg;

        if (fInhibitQRCodePut) {
            // buffered DataMatrixCode
            for( index = 0; index < Inf.nDataMatrixCodeCnt; index++ ){
                D = Inf.DataMatrixCodes[index];

                workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                if( workNumInDatas == 0 ) continue;
                for( copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                    if( D.Datas[copyNo] == null ) continue;
                    rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                    D.pos.nX += pOffset.nX;
                    D.pos.nY += pOffset.nY;
                    D.WorkData = D.Datas[copyNo];
                    driver.drawDataMatrixCode( D );
                    D.pos.nX -= pOffset.nX;
                    D.pos.nY -= pOffset.nY;
                    D.WorkData = null;
                    D.Datas[copyNo] = null;
                }
                D.Datas = null;
            }

        } else {

            for( index = 0; index < Inf.nDataMatrixCodeCnt; index++ ){
                D = Inf.DataMatrixCodes[index];
                meisaiNumInBase = D.Base.nFieldIndex.length;
                if( meisaiNumInBase == 0 ) continue;

                pRc.left  = D.pos.nX;
                pRc.right = D.pos.nX + D.Base.nWidth - 1;
                pRc.top  = D.pos.nY;
                pRc.bottom = D.pos.nY + D.Base.nHeight - 1;

                if( !D.isValid() ){// 前の計算で無効なDataMatrixCode
                    if (Inf.nFormCopyCnt > 0){
                        if (rw.IsSubItem( Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null) ){
                            workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                            if( D.Datas == null ){
                                D.Datas = new String[Inf.FormCopies[0].nCount];
                            }
                        }
                    }
                    continue;
                }

                String workData = null;

                try{
                    if( (D.Base.onlyInRecord || !(D.parent instanceof RecordData) )
                            && (D.fCopyReason == 0 || D.formCopyNo < 0) ){
                        workData = D.getDataString();
                        if( D.fCopyReason != 0 ) D.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint( e );
                }

                if (Inf.nFormCopyCnt > 0)
                {
                    if (rw.IsSubItem( Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null) &&
                        (D.fCopyReason == 0 || D.formCopyNo == Inf.nFormCopyIdx))
                    {
                        if ( D.Datas == null ){
                            D.Datas = new String[Inf.FormCopies[0].nCount];
                        }

                        D.Datas[Inf.nFormCopyIdx] = workData;
                    }
                }
                else
                {
                    if( (!(Inf.nFormCopyCnt > 0) || Inf.nFormCopyIdx == 0)  || D.Base.onlyInRecord){
                        D.WorkData = workData;
                        driver.drawDataMatrixCode( D );
                        D.WorkData = null;
                    }

                    if (D.original != null && !(D.parent instanceof FormCopyData))
                    {
                        break;
                    }
                }
            }
        }
    }


    protected void TextFrameOutput()
    {
        int index;
        int copyNo;
        int workNumInDatas;
        Point pOffset = new Point();
        TextFrameData D;
        if (exInf.nTextFrameCnt <= 0)
        {
            return;
        }

        RectPoint pRc = new RectPoint();
        RectPoint rcOrg = Inf.FormCopies[0].rcOrg;

        if (fInhibitQRCodePut)
        {
            // buffered TextFrame
            for (index = 0; index < exInf.nTextFrameCnt; index++)
            {
                D = exInf.TextFrames[index];

                // A null Datas counts as one pass, so a frame without buffered data is still drawn
                // once at copy offset 0.
                workNumInDatas = (D.Datas != null ? D.Datas.length : 1);
                if (workNumInDatas == 0)
                {
                    continue;
                }
                for (copyNo = 0; copyNo < workNumInDatas; copyNo++)
                {
                    rw.GetFormCopyCoordinate(copyNo, null, null, pOffset);
                    D.pos.nX += pOffset.nX;
                    D.pos.nY += pOffset.nY;
                    // The properties are shifted together with the position and shifted back
                    // afterwards, so text frame graphics follow the copy offset.
                    D.original.translate(pOffset.nX, pOffset.nY);
                    if (D.Datas != null)
                    {
                        D.WorkData = D.Datas[copyNo];
                    }
                    driver.drawTextFrame(D);
                    D.pos.nX -= pOffset.nX;
                    D.pos.nY -= pOffset.nY;
                    D.original.translate(-pOffset.nX, -pOffset.nY);
                    D.WorkData = null;
                    if (D.Datas != null)
                    {
                        D.Datas[copyNo] = null;
                    }
                }
                D.Datas = null;
            }

        }
        else
        {
            String workData = null;

            //Appコンソールログ
            byte flg             = 0;
            // Bit 1 of flg enables debug mode 13 output and bit 2 enables field-access logging.
            // Both are passed to getDataString and debugPrint.
            Debug fDebug = (driver).fDebug;
            if( true                     == fDebug.mode( 13 ) ){     flg|= 1;  }
            if( true                     == isTextFrameFieldAccessToCosole    ){     flg|= 2;  }

            for (index = 0; index < exInf.nTextFrameCnt; index++)
            {
                D = exInf.TextFrames[index];

                // Frames for which isReportWriterFormCopyExcecute is not true are skipped
                // entirely.
                if( true != D.isReportWriterFormCopyExcecute() ){
                    continue;
                }

                //Appコンソールログ
                if( true != D.isValid( Integer.MIN_VALUE ) ){
                    if( 0 != flg ){
                        D.debugPrint( fDebug, flg );
                    }
                    if( true != D.visible ){
                        continue;
                    }
                    workData = D.WorkData;
                }
                else
                {
                    try
                    {
                        workData = D.getDataString(fDebug,flg);
                    }
                    catch (Exception e)
                    {
                        // A failed evaluation yields null data, and the frame is still drawn or
                        // buffered.
                        workData = null;
                    }
                }

                if (Inf.nFormCopyCnt > 0)
                {
                    pRc.left = D.pos.nX;
                    pRc.right = D.pos.nX + D.Base.nWidth - 1;
                    pRc.top = D.pos.nY;
                    pRc.bottom = D.pos.nY + D.Base.nHeight - 1;
                    // A copied frame is stamped with the first form copy in which it was output.
                    if (D.fCopyReason > 0 && (D.formCopyNo < 0))
                    {
                        D.formCopyNo = Inf.nFormCopyIdx;
                    }
                    if (rw.IsSubItem(Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom, null))
                    {
                        // Each call appends one more value to Datas. Example: two calls leave
                        // Datas with length 2, with indices 0 and 1 filled in call order.
                        workNumInDatas = (D.Datas != null ? D.Datas.length : 0);
                        if (workNumInDatas == 0)
                        {
                            D.Datas = new String[1];
                        }
                        else
                        {
                            String[] tmpBK = D.Datas;
                            D.Datas = new String[tmpBK.length + 1];
                            System.arraycopy(tmpBK, 0, D.Datas, 0, tmpBK.length);
                        }

                        D.Datas[workNumInDatas] = workData;
                    }
                }
                else
                {
                    //Appコンソールログ
                    if( true == isTextFrameFieldAccessToCosole ) {
                        D.allowFieldAccessLogToConsole();
                    }
                    driver.drawTextFrame(D);
                    D.WorkData = null;
                    // The same early stop as the barcode types applies: the first frame with
                    // properties that is not under a form copy ends the loop.
                    if (D.original != null && !(D.parent instanceof FormCopyData))
                    {
                        break;
                    }
                }
            }
        }
    }

	public void PageOutBeforeProcess(){
        int copyNo;
        int workNumInDatas;
        QRCodeData D, E;
        MaxiCodeData D2;
        PDF417Data D3;
        DataMatrixData D4;
        Point pOffset;

        // In front-loaded mode the form-copy duplication is skipped entirely, and the per-copy
        // arrays are never swapped in.
        if( rw.needsFrontLoadedD2() ){
            return;
        }

        // Runs only when form copies exist. The live arrays are moved into this handler's fields
        // and replaced with per-copy clones. PageOutAfterProcess must run afterwards to put the
        // originals back, or the next page sees only the clones.
        if (Inf.nFormCopyCnt > 0)
        {
            RectPoint pRc = new RectPoint();
            RectPoint rcOrg = Inf.FormCopies[0].rcOrg;
            int i;
            if( Inf.nQRCodeCnt > 0 ){
                QRCodes = Inf.QRCodes;
                nQRCodeCnt = Inf.nQRCodeCnt;
                // The array is emptied before it is rebuilt, because Alloc4Append below appends to
                // it. Without this reset the clones would be added after the originals and
                // everything would be drawn twice.
                Inf.QRCodes = null;
                Inf.nQRCodeCnt = 0;

                pOffset = new Point();
                for( i = 0; i < nQRCodeCnt; i++ ){
                    D = QRCodes[i];
                    boolean visible = true;
                    // Items that are not onlyInRecord but belong to a record are treated as
                    // invisible. They get no buffered data, and only the one with record number 1
                    // is reproduced, with its data evaluated afresh for each copy.
                    if (!D.Base.onlyInRecord && D.parent instanceof RecordData){
                        visible = false;
                    }

                    workNumInDatas = 0;
                    if (visible){
                        workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
                    }else{
                        if (D.getRecordNumber() == 1){
                            workNumInDatas = 1;
                        }
                    }
                    if (workNumInDatas != 0){
                        for (copyNo = 0; copyNo < workNumInDatas; copyNo++){
                            if (visible){
                                // Copy slots that buffered no data are skipped, so a copy without
                                // a value produces no symbol rather than an empty one.
                                if (D.Datas[copyNo] == null){
                                    continue;
                                }
                            }
                            Inf.QRCodeAlloc4Append(1);
                            Inf.QRCodes[Inf.nQRCodeCnt] = D.copyMyself();
                            E = Inf.QRCodes[Inf.nQRCodeCnt];
                            rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                            // Each clone is placed at the source position plus that copy's offset
                            // from GetFormCopyCoordinate. The source itself keeps its original
                            // position.
                            E.pos.nX  = D.pos.nX + pOffset.nX;
                            E.pos.nY  = D.pos.nY + pOffset.nY;
                            E.fValid  = 1;
                            if (visible){
                                E.WorkData = D.Datas[copyNo];
                            }
                            else{
                                try{
                                    E.WorkData = E.getDataString();
                                }catch( Exception e ){
                                    driver.warningPrint( e );
                                }
                            }

                            E.layerNumber = D.layerNumber;
                            E.name = D.name;
                            E.formCopyNo = copyNo;
                            if (D.original != null){
                                E.original = D.original.getClone();
                                E.original.converted = E;
                                // Only clones that have properties are reparented to the first
                                // form copy. Clones without properties keep whatever parent
                                // copyMyself gave them.
                                E.parent = Inf.FormCopies[0];
                            }
                            Inf.nQRCodeCnt++;

                        }
                    }
                    pRc.left = D.pos.nX;
                    pRc.right = D.pos.nX + D.Base.nWidth - 1;
                    pRc.top = D.pos.nY;
                    pRc.bottom = D.pos.nY + D.Base.nHeight - 1;

                    // A symbol with no buffered data that lies outside the form-copy area is
                    // reproduced once, unshifted, so it is not lost when the array is rebuilt.
                    if( D.Datas == null && !rw.IsSubItem( Inf.FormCopies[0], D, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null) ){
                        Inf.QRCodeAlloc4Append(1);
                        Inf.QRCodes[Inf.nQRCodeCnt] = D.copyMyself();
                        E = Inf.QRCodes[Inf.nQRCodeCnt];

                        E.layerNumber = D.layerNumber;
                        E.name = D.name;
                        if (D.original != null){
                            E.original = D.original.getClone();
                            E.original.converted = E;
                        }
                        Inf.nQRCodeCnt++;

                    }
                }
            }

            if( Inf.nMaxiCodeCnt > 0 ){
                MaxiCodes = Inf.MaxiCodes;
                nMaxiCodeCnt = Inf.nMaxiCodeCnt;
                Inf.MaxiCodes = null;
                Inf.nMaxiCodeCnt = 0;

                MaxiCodeData E1;
                pOffset = new Point();
                for( i = 0; i < nMaxiCodeCnt; i++ ){
                    D2 = MaxiCodes[i];
                    boolean visible = true;
                    if (!D2.Base.onlyInRecord && D2.parent instanceof RecordData){
                        visible = false;
                    }

                    workNumInDatas = 0;
                    if (visible){
                        workNumInDatas = ( D2.Datas != null ? D2.Datas.length : 0 );
                    }else{
                        if (D2.getRecordNumber() == 1){
                            workNumInDatas = 1;
                        }
                    }
                    if (workNumInDatas != 0){
                        for (copyNo = 0; copyNo < workNumInDatas; copyNo++){
                            if (visible){
                                if (D2.Datas[copyNo] == null){
                                    continue;
                                }
                            }
                            Inf.MaxiCodeAlloc4Append(1);
                            Inf.MaxiCodes[Inf.nMaxiCodeCnt] = D2.copyMyself();
                            E1 = Inf.MaxiCodes[Inf.nMaxiCodeCnt];
                            rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                            E1.pos.nX  = D2.pos.nX + pOffset.nX;
                            E1.pos.nY  = D2.pos.nY + pOffset.nY;
                            E1.fValid  = 1;
                            if (visible){
                                E1.WorkData = D2.Datas[copyNo];
                            }else{
                                try{
                                    E1.WorkData = E1.getDataString();
                                }catch( Exception e ){
                                    driver.warningPrint( e );
                                }
                            }
                            E1.layerNumber = D2.layerNumber;
                            E1.name = D2.name;
                            E1.formCopyNo = copyNo;
                            if (D2.original != null){
                                // The MaxiCode clones use getClone(false), while the other symbol
                                // types use getClone().
                                E1.original = D2.original.getClone(false);
                                E1.original.converted = E1;
                                E1.parent = Inf.FormCopies[0];
                            }
                            Inf.nMaxiCodeCnt++;

                        }
                    }
                    pRc.left = D2.pos.nX;
                    pRc.right = D2.pos.nX + D2.Base.nWidth - 1;
                    pRc.top = D2.pos.nY;
                    pRc.bottom = D2.pos.nY + D2.Base.nHeight - 1;

                    if( D2.Datas == null && !rw.IsSubItem( Inf.FormCopies[0], D2, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null) ){
                        Inf.MaxiCodeAlloc4Append(1);
                        Inf.MaxiCodes[Inf.nMaxiCodeCnt] = D2.copyMyself();
                        E1 = Inf.MaxiCodes[Inf.nMaxiCodeCnt];

                        E1.layerNumber = D2.layerNumber;
                        E1.name = D2.name;
                        if (D2.original != null){
                            E1.original = D2.original.getClone(false);
                            E1.original.converted = E1;
                        }
                        Inf.nMaxiCodeCnt++;

                    }
                }
            }

            if( Inf.nPDF417CodeCnt > 0 ){
                PDF417Codes = Inf.PDF417Codes;
                nPDF417CodeCnt = Inf.nPDF417CodeCnt;
                Inf.PDF417Codes = null;
                Inf.nPDF417CodeCnt = 0;

                PDF417Data E2;
                pOffset = new Point();
                for( i = 0; i < nPDF417CodeCnt; i++ ){
                    D3 = PDF417Codes[i];
                    boolean visible = true;
                    if (!D3.Base.onlyInRecord && D3.parent instanceof RecordData){
                        visible = false;
                    }

                    workNumInDatas = 0;
                    if (visible){
                        workNumInDatas = ( D3.Datas != null ? D3.Datas.length : 0 );
                    }else{
                        if (D3.getRecordNumber() == 1){
                            workNumInDatas = 1;
                        }
                    }
                    if (workNumInDatas != 0){
                        for (copyNo = 0; copyNo < workNumInDatas; copyNo++){
                            if (visible){
                                if (D3.Datas[copyNo] == null){
                                    continue;
                                }
                            }
                            Inf.PDF417CodeAlloc4Append(1);
                            Inf.PDF417Codes[Inf.nPDF417CodeCnt] = D3.copyMyself();
                            E2 = Inf.PDF417Codes[Inf.nPDF417CodeCnt];
                            rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                            E2.pos.nX  = D3.pos.nX + pOffset.nX;
                            E2.pos.nY  = D3.pos.nY + pOffset.nY;
                            E2.fValid  = 1;
                            if (visible){
                                E2.WorkData = D3.Datas[copyNo];
                            }else{
                                try{
                                    E2.WorkData = E2.getDataString();
                                }catch( Exception e ){
                                    driver.warningPrint(e);
                                }
                            }
                            E2.layerNumber = D3.layerNumber;
                            E2.name = D3.name;
                            E2.formCopyNo = copyNo;
                            if (D3.original != null){
                                E2.original = D3.original.getClone();
                                E2.original.converted = E2;
                                E2.parent = Inf.FormCopies[0];
                            }
                            Inf.nPDF417CodeCnt++;

                        }
                    }
                    pRc.left = D3.pos.nX;
                    pRc.right = D3.pos.nX + D3.Base.nWidth - 1;
                    pRc.top = D3.pos.nY;
                    pRc.bottom = D3.pos.nY + D3.Base.nHeight - 1;

                    if( D3.Datas == null && !rw.IsSubItem( Inf.FormCopies[0], D3, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null)){
                        Inf.PDF417CodeAlloc4Append(1);
                        Inf.PDF417Codes[Inf.nPDF417CodeCnt] = D3.copyMyself();
                        E2 = Inf.PDF417Codes[Inf.nPDF417CodeCnt];

                        E2.layerNumber = D3.layerNumber;
                        E2.name = D3.name;
                        if (D3.original != null){
                            E2.original = D3.original.getClone();
                            E2.original.converted = E2;
                        }
                        Inf.nPDF417CodeCnt++;

                    }
                }
            }

            if( Inf.nDataMatrixCodeCnt > 0 ){
                DataMatrixCodes = Inf.DataMatrixCodes;
                nDataMatrixCodeCnt = Inf.nDataMatrixCodeCnt;
                Inf.DataMatrixCodes = null;
                Inf.nDataMatrixCodeCnt = 0;

                DataMatrixData E3;
                pOffset = new Point();
                for( i = 0; i < nDataMatrixCodeCnt; i++ ){
                    D4 = DataMatrixCodes[i];
                    boolean visible = true;
                    if (!D4.Base.onlyInRecord && D4.parent instanceof RecordData){
                        visible = false;
                    }

                    workNumInDatas = 0;
                    if (visible){
                        workNumInDatas = ( D4.Datas != null ? D4.Datas.length : 0 );
                    }else{
                        if (D4.getRecordNumber() == 1){
                            workNumInDatas = 1;
                        }
                    }
                    if (workNumInDatas != 0){
                        for (copyNo = 0; copyNo < workNumInDatas; copyNo++){
                            if (visible){
                                if (D4.Datas[copyNo] == null){
                                    continue;
                                }
                            }
                            Inf.DataMatrixCodeAlloc4Append(1);
                            Inf.DataMatrixCodes[Inf.nDataMatrixCodeCnt] = D4.copyMyself();
                            E3 = Inf.DataMatrixCodes[Inf.nDataMatrixCodeCnt];
                            rw.GetFormCopyCoordinate( copyNo, null, null, pOffset );
                            E3.pos.nX  = D4.pos.nX + pOffset.nX;
                            E3.pos.nY  = D4.pos.nY + pOffset.nY;
                            E3.fValid  = 1;
                            if (visible){
                                E3.WorkData = D4.Datas[copyNo];
                            }else{
                                try{
                                    E3.WorkData = E3.getDataString();
                                }catch( Exception e ){
                                    driver.warningPrint( e );
                                }
                            }
                            E3.layerNumber = D4.layerNumber;
                            E3.name = D4.name;
                            E3.formCopyNo = copyNo;
                            if (D4.original != null){
                                E3.original = D4.original.getClone();
                                E3.original.converted = E3;
                                E3.parent = Inf.FormCopies[0];
                            }
                            Inf.nDataMatrixCodeCnt++;

                        }
                    }
                    pRc.left = D4.pos.nX;
                    pRc.right = D4.pos.nX + D4.Base.nWidth - 1;
                    pRc.top = D4.pos.nY;
                    pRc.bottom = D4.pos.nY + D4.Base.nHeight - 1;

                    if( D4.Datas == null && !rw.IsSubItem( Inf.FormCopies[0], D4, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null )){
                        Inf.DataMatrixCodeAlloc4Append(1);
                        Inf.DataMatrixCodes[Inf.nDataMatrixCodeCnt] = D4.copyMyself();
                        E3 = Inf.DataMatrixCodes[Inf.nDataMatrixCodeCnt];

                        E3.layerNumber = D4.layerNumber;
                        E3.name = D4.name;
                        if (D4.original != null){
                            E3.original = D4.original.getClone();
                            E3.original.converted = (ItemData)E3;
                        }
                        Inf.nDataMatrixCodeCnt++;

                    }
                }
            }
            if (exInf != null)
            {
                if (exInf.nTextFrameCnt > 0)
                {
                    TextFrames = exInf.TextFrames;
                    nTextFrameCnt = exInf.nTextFrameCnt;
                    exInf.TextFrames = null;
                    exInf.nTextFrameCnt = 0;

                    int lNo;
                    Point pOffset2 = new Point();
                    TextFrameData D5, E5;
                    for (i = 0; i < nTextFrameCnt; i++)
                    {
                        D5 = TextFrames[i];
                        workNumInDatas = (D5.Datas != null ? D5.Datas.length : 1);
                        // With form copies and either the compatibility property set or a record
                        // parent, one copy per form-copy slot is considered (the
                        // FormCopies[0].nCount slots). Otherwise it is one per buffered datum, or
                        // one when Datas is null.
                        if (exInf.nFormCopyCnt>0 && (fFormCopyTextFrameCompatibility != 0 || D5.parent instanceof RecordData)){
                            lNo = exInf.FormCopies[0].nCount;
                        }else{
                            lNo = workNumInDatas;
                        }
                        pRc.left = D5.pos.nX;
                        pRc.right = D5.pos.nX + D5.Base.nWidth - 1;
                        pRc.top = D5.pos.nY;
                        pRc.bottom = D5.pos.nY + D5.Base.nHeight - 1;

                        for (copyNo = 0; copyNo < lNo; copyNo++){
                            if (!rw.IsSubItem( Inf.FormCopies[0], D5, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom,null )){
                                continue;
                            }
                            rw.GetFormCopyCoordinate(copyNo, null, null, pOffset2);

                            // In compatibility mode a non-record frame is emitted only for the
                            // last workNumInDatas slots. Example: lNo = 4 and 2 buffered values
                            // gives copyNo 2 and 3, which read Datas[0] and Datas[1] through
                            // copyNo + workNumInDatas - lNo.
                            if ((fFormCopyTextFrameCompatibility == 0   // 互換性チェック
                                    || copyNo + workNumInDatas   >= lNo
                                    || D5.parent instanceof RecordData)
                                && (    D5.getRecordNumber() <= 0
                                        || D5.formCopyNo == copyNo)){
                                exInf.TextFrameAlloc4Append(1);
                                exInf.TextFrames[exInf.nTextFrameCnt] = D5.copyMyself();
                                E5 = exInf.TextFrames[exInf.nTextFrameCnt];

                                E5.pos.nX = D5.pos.nX + pOffset2.nX;
                                E5.pos.nY = D5.pos.nY + pOffset2.nY;

                                if (D5.Datas != null){
                                    if (D5.parent instanceof RecordData){
                                        // Record-parented frames always take the first buffered
                                        // value, whatever the copy number.
                                        E5.WorkData = D5.Datas[0];
                                    }else{
                                        if( fFormCopyTextFrameCompatibility != 0 ){
                                            E5.WorkData = D5.Datas[(copyNo + workNumInDatas) - lNo];
                                        }else{
                                            E5.WorkData = D5.Datas[copyNo];
                                        }
                                    }
                                }

                                E5.layerNumber = D5.layerNumber;
                                E5.name = D5.name;
                                E5.formCopyNo = copyNo;
                                if (D5.original != null){
                                    AbstractBasicProperties grOrg = D5.original;
                                    AbstractBasicProperties orgGr = grOrg.getClone();
                                    // Attribute changes made on the source properties are moved
                                    // onto the clone. After this step the source no longer carries
                                    // them, so this must run once per source per copy.
                                    orgGr.moveAttrChanges(grOrg);
                                    E5.original = orgGr;
                                    // The clone is shifted by the copy's offset so its graphics
                                    // line up with the shifted item position set above.
                                    orgGr.translate(pOffset2.nX, pOffset2.nY);
                                    orgGr.converted = E5;
                                    E5.parent = Inf.FormCopies[0];
                                    orgGr.formCopyNo = copyNo;
                                    // formCopyBase keeps the untranslated source, so later code
                                    // can map each per-copy clone back to the item it came from.
                                    orgGr.formCopyBase = grOrg;
                                    exInf.formCopyGraphicProps.add(orgGr);

                                    if (orgGr.subProperties != null){ // SUBPROPERTYが存在
                                        AbstractBasicProperties subProp;
                                        int cnt2 = orgGr.subProperties.size();
                                        // Sub-properties are paired with the source's
                                        // sub-properties by index. This relies on getClone keeping
                                        // the same count and order of subProperties.
                                        for (int cnt3 = 0; cnt3 < cnt2; cnt3++){
                                            subProp = (AbstractBasicProperties)orgGr.subProperties.get(cnt3);
                                            subProp.formCopyNo = copyNo;
                                            //コピー元を保持
                                            subProp.formCopyBase = (AbstractBasicProperties)grOrg.subProperties.get(cnt3);
                                            exInf.formCopyGraphicProps.add(subProp);
                                        }
                                    }
                                }
                                exInf.nTextFrameCnt++;
                            }
                        }

                        // Frames lying outside the form-copy source rectangle are copied once,
                        // unshifted and without data. They are not duplicated per copy, so they
                        // still appear exactly once on the page.
                        if (!rw.IsSubItem(Inf.FormCopies[0], D5, pRc, rcOrg.left, rcOrg.top, rcOrg.right, rcOrg.bottom, null))
                        {
                            exInf.TextFrameAlloc4Append(1);
                            exInf.TextFrames[exInf.nTextFrameCnt] = D5.copyMyself();
                            E5 = exInf.TextFrames[exInf.nTextFrameCnt];

                            E5.layerNumber = D5.layerNumber;
                            E5.name = D5.name;
                            if (D5.original != null)
                            {
                                E5.original = D5.original.getClone();
                                E5.original.converted = E5;
                            }
                            exInf.nTextFrameCnt++;

                        }
                    }
                }
            }
        }
    }

    public void PageOutAfterProcess()
    {
        // This mirrors PageOutBeforeProcess. The saved arrays are restored only if that step saved
        // something, and per-page Datas and WorkData are cleared so the next page starts empty.
        if( Inf.nFormCopyCnt > 0 ){
            if (nQRCodeCnt > 0 ){
                Inf.QRCodes = QRCodes;
                Inf.nQRCodeCnt = nQRCodeCnt;
                int cnt;
                for( cnt = 0; cnt < Inf.nQRCodeCnt; cnt++ ){
                    Inf.QRCodes[cnt].Datas = null;
                    Inf.QRCodes[cnt].WorkData = null;
                }
                QRCodes = null;
                nQRCodeCnt = 0;
            }
            if (nMaxiCodeCnt > 0 ){
                Inf.MaxiCodes = MaxiCodes;
                Inf.nMaxiCodeCnt = nMaxiCodeCnt;
                int cnt;
                for( cnt = 0; cnt < Inf.nMaxiCodeCnt; cnt++ ){
                    Inf.MaxiCodes[cnt].Datas = null;
                    Inf.MaxiCodes[cnt].WorkData = null;
                }
                MaxiCodes = null;
                nMaxiCodeCnt = 0;
            }
            if (nPDF417CodeCnt > 0 ){
                Inf.PDF417Codes = PDF417Codes;
                Inf.nPDF417CodeCnt = nPDF417CodeCnt;
                int cnt;
                for( cnt = 0; cnt < Inf.nPDF417CodeCnt; cnt++ ){
                    Inf.PDF417Codes[cnt].Datas = null;
                    Inf.PDF417Codes[cnt].WorkData = null;
                }
                PDF417Codes = null;
                nPDF417CodeCnt = 0;
            }
            if (nDataMatrixCodeCnt > 0 ){
                Inf.DataMatrixCodes = DataMatrixCodes;
                Inf.nDataMatrixCodeCnt = nDataMatrixCodeCnt;
                int cnt;
                for( cnt = 0; cnt < Inf.nDataMatrixCodeCnt; cnt++ ){
                    Inf.DataMatrixCodes[cnt].Datas = null;
                    Inf.DataMatrixCodes[cnt].WorkData = null;
                }
                DataMatrixCodes = null;
                nDataMatrixCodeCnt = 0;
            }

            if (nTextFrameCnt > 0)
            {
                exInf.TextFrames = TextFrames;
                exInf.nTextFrameCnt = nTextFrameCnt;
                int cnt;
                for (cnt = 0; cnt < exInf.nTextFrameCnt; cnt++)
                {
                    exInf.TextFrames[cnt].Datas = null;
                    exInf.TextFrames[cnt].WorkData = null;
                    // Frames are made form-copy visible again, so a frame hidden during the last
                    // copy is shown on the next page.
                    exInf.TextFrames[cnt].fcvisible = true;
                }
                TextFrames = null;
                nTextFrameCnt = 0;
            }
        }
        // The first-record number is reset on every page, whether or not form copies exist.
        nRecordNumber1 = -1;
     }

    public void resetRecNumber()
    {
        nRecordNumber1 = -1;
    }

    public void DeAlloc4ReportWriter(){
        // Extra items are released and counts reset to the base counts only when there are no form
        // copies, or after the last form copy. Resetting earlier would discard copies still needed
        // by later form copies.
        if ((Inf.nFormCopyCnt == 0) || (Inf.nFormCopyIdx == Inf.FormCopies[0].nCount )){
            rw.DeAllocItemOrg( Inf.QRCodes, Inf.nQRCodeBaseCnt, Inf.nQRCodeCnt );
            Inf.nQRCodeCnt = Inf.nQRCodeBaseCnt;
            rw.DeAllocItemOrg( Inf.MaxiCodes, Inf.nMaxiCodeBaseCnt, Inf.nMaxiCodeCnt );
            Inf.nMaxiCodeCnt = Inf.nMaxiCodeBaseCnt;
            rw.DeAllocItemOrg( Inf.PDF417Codes, Inf.nPDF417CodeBaseCnt, Inf.nPDF417CodeCnt );
            Inf.nPDF417CodeCnt = Inf.nPDF417CodeBaseCnt;
            rw.DeAllocItemOrg( Inf.DataMatrixCodes, Inf.nDataMatrixCodeBaseCnt, Inf.nDataMatrixCodeCnt );
            Inf.nDataMatrixCodeCnt = Inf.nDataMatrixCodeBaseCnt;
        }

        if (exInf != null)
        {
            if ((Inf.nFormCopyCnt == 0) || (Inf.nFormCopyIdx == Inf.FormCopies[0].nCount))
            {
                rw.DeAllocItemOrg(exInf.TextFrames, exInf.nTextFrameBaseCnt, exInf.nTextFrameCnt);
                exInf.nTextFrameCnt = exInf.nTextFrameBaseCnt;
            }
        }
    }

    private void setValid(QRCodeData D, byte fValid){

        if(D == null) return;
        // Only 0 and 1 are applied; any other value leaves the item unchanged. The state is also
        // pushed to every converted item of its repeat array, so the repeats stay in step.
        if(fValid != 0 && fValid != 1) return;

        D.fValid = fValid;
        if(D.original != null
                && D.original.convertedArray != null){
            for(int i = 0; i < D.original.convertedArray.length; i++){
                ((QRCodeData)D.original.convertedArray[i]).fValid =fValid;
            }
        }
    }

    private void setValid(MaxiCodeData D, byte fValid){

           if(D == null) return;
        if(fValid != 0 && fValid != 1) return;

        D.fValid = fValid;
        if(D.original != null
                && D.original.convertedArray != null){
            for(int i = 0; i < D.original.convertedArray.length; i++){
                ((MaxiCodeData)D.original.convertedArray[i]).fValid =fValid;
            }
        }
    }

    private void setValid(PDF417Data D, byte fValid){

        if(D == null) return;
        if(fValid != 0 && fValid != 1) return;

        D.fValid = fValid;
        if(D.original != null
                && D.original.convertedArray != null){
            for(int i = 0; i < D.original.convertedArray.length; i++){
                ((PDF417Data)D.original.convertedArray[i]).fValid =fValid;
            }
        }
    }

    private void setValid(DataMatrixData D, byte fValid){

        if(D == null) return;
        if(fValid != 0 && fValid != 1) return;

        D.fValid = fValid;
        if(D.original != null
                && D.original.convertedArray != null){
            for(int i = 0; i < D.original.convertedArray.length; i++){
                ((DataMatrixData)D.original.convertedArray[i]).fValid =fValid;
            }
        }
    }

    private void setValid(TextFrameData D, byte fValid)
    {
        if (D == null) return;
        if (fValid != 0 && fValid != 1) return;

        D.fValid = fValid;
        if (D.original != null
                && D.original.convertedArray != null)
        {
            for (int i = 0; i < D.original.convertedArray.length; i++)
            {
                ((TextFrameData)D.original.convertedArray[i]).fValid = fValid;
            }
        }
    }

    private RectPoint setD2Rect(ItemData pD2)
    {
        RectPoint pRc = new RectPoint();
        // A null item yields a zero-initialised rectangle. Other item types also fall through to
        // that empty rectangle.
        if (pD2 == null) return pRc;

        if (pD2 instanceof QRCodeData)
        {
            QRCodeData tmpD = (QRCodeData)pD2;
            pRc.left = tmpD.pos.nX;
            pRc.right = tmpD.pos.nX + tmpD.Base.nWidth - 1;
            pRc.top = tmpD.pos.nY;
            pRc.bottom = tmpD.pos.nY + tmpD.Base.nHeight - 1;
        }
        else if (pD2 instanceof MaxiCodeData)
        {
            MaxiCodeData tmpD = (MaxiCodeData)pD2;
            pRc.left = tmpD.pos.nX;
            pRc.right = tmpD.pos.nX + tmpD.Base.nWidth - 1;
            pRc.top = tmpD.pos.nY;
            pRc.bottom = tmpD.pos.nY + tmpD.Base.nHeight - 1;
        }
        else if (pD2 instanceof PDF417Data)
        {
            PDF417Data tmpD = (PDF417Data)pD2;
            pRc.left = tmpD.pos.nX;
            pRc.right = tmpD.pos.nX + tmpD.Base.nWidth - 1;
            pRc.top = tmpD.pos.nY;
            pRc.bottom = tmpD.pos.nY + tmpD.Base.nHeight - 1;
        }
        else if (pD2 instanceof DataMatrixData)
        {
            DataMatrixData tmpD = (DataMatrixData)pD2;
            pRc.left = tmpD.pos.nX;
            pRc.right = tmpD.pos.nX + tmpD.Base.nWidth - 1;
            pRc.top = tmpD.pos.nY;
            pRc.bottom = tmpD.pos.nY + tmpD.Base.nHeight - 1;
        }
        else if (pD2 instanceof TextFrameData)
        {
            TextFrameData tmpD = (TextFrameData)pD2;
            pRc.left = tmpD.pos.nX;
            pRc.right = tmpD.pos.nX + tmpD.Base.nWidth - 1;
            pRc.top = tmpD.pos.nY;
            pRc.bottom = tmpD.pos.nY + tmpD.Base.nHeight - 1;
        }

        return pRc;
    }

    /**
     * This returns a copy of the rcOrg of FormCopies[0] shifted by the current copy offset. The
     * stored rectangle itself is left in place.
     */
    private RectPoint setFormCopyRect()
    {
        RectPoint rcOrg = new RectPoint();
        Inf.FormCopies[0].rcOrg.copyTo(rcOrg);
        Point tPoint = new Point();

        rw.GetFormCopyCoordinate(Inf.nFormCopyIdx, (Point)null, (Point)null, tPoint);
        rcOrg.translate(tPoint.nX, tPoint.nY);

        return rcOrg;
    }

     /**
      * This is the per-copy cycle entry point: each symbol type is saved, then the text frames.
      * fInhibitQRCodePut decides whether saving means drawing at once.
      */
     protected void evacuateFormCopyD2(boolean fInhibitQRCodePut,VfrPrintDriver driver)
    {
        this.fInhibitQRCodePut = fInhibitQRCodePut;
        this.driver = driver;

        evacuateFormCopyQR();

        evacuateFormCopyMaxi();

        evacuateFormCopyPDF417();

        evacuateFormCopyDataMatrix();

        if (exInf != null)
        {
            evacuateFormCopyTextFrame();
        }
     }

    protected void restore4PrevFormCopy()
    {
        restore4PrevFormCopyQR();

        restore4PrevFormCopyMaxi();

        restore4PrevFormCopyPDF417();

        restore4PrevFormCopyDataMatrix();

        if (exInf != null)
        {
            restore4PrevFormCopyTextFrame();
        }
    }

    protected void restore4NextFormCopy()
    {
        restore4NextFormCopyQR();

        restore4NextFormCopyMaxi();

        restore4NextFormCopyPDF417();

        restore4NextFormCopyDataMatrix();

        if (exInf != null)
        {
            restore4NextFormCopyTextFrame();
        }
    }

    protected void mergeFormCopyD2()
    {
        mergeFormCopyQR();

        mergeFormCopyMaxi();

        mergeFormCopyPDF417();

        mergeFormCopyDataMatrix();

        if (exInf != null)
        {
            mergeFormCopyTextFrame();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // QR Code処理
    ///////////////////////////////////////////////////////////////////////////////////
    private void evacuateFormCopyQR(){
        if (Inf.nQRCodeCnt <= 0)  return;

        QRCodeData org, d;

        if (fInhibitQRCodePut) {
            //直接ファイルに出力しない
            drawFormCopyQR();

        } else {

            AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
            XmlFormInfo info = (XmlFormInfo)Inf;
            FormCopyData fm = Inf.FormCopies[0];
            RectPoint rPos1 = setFormCopyRect();

            for( int i = 0; i < Inf.nQRCodeCnt; i++ ){
                org = Inf.QRCodes[i];
                ItemData id = ( org == null ) ? null : org.parent;
                // Record-owned items are skipped if they have no record number or belong to an
                // earlier copy. Items that are not onlyInRecord are handled only in copy 0.
                if( null != id && (id instanceof RecordData ) ) {
                    if (org.getRecordNumber() < 0 || org.nFormCopyIdx < Inf.nFormCopyIdx) {
                        continue;
                    }
                    if (!org.Base.onlyInRecord) {
                        if (Inf.nFormCopyCnt > 0 && Inf.nFormCopyIdx != 0) {
                            continue;
                        }
                    }
                }
                RectPoint rPos2 = setD2Rect(org);
                int meisaiNumInBase = org.Base.nFieldIndex.length;
                if (meisaiNumInBase == 0) continue;

                String workData = null;
                try{
                    // Data is evaluated for base items and for copies not yet stamped. On failure
                    // the item is skipped for this copy.
                    if( org.fCopyReason == 0 || org.formCopyNo < 0 ){
                        workData = org.getDataString();
                        if( org.fCopyReason != 0 ) org.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint(e);
                    continue;
                }

                if( rw.IsSubItem(fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom, null) ){
                    // A fresh item is built from a clone of the properties, and runtime state is
                    // copied over without Base. The saved item then has properties independent of
                    // the live one.
                    AbstractBasicProperties useGradeBP = org.original.getClone(false);
                    d = (QRCodeData)info.convertD2ToOldStyle(useGradeBP, true);
                    d.original = useGradeBP;
                    org.CopyWithoutBase(d);
                    Opr.setValid(d, org);

                    // A base item (copy reason 0) is hidden from further form-copy display once a
                    // saved copy exists.
                    if ((org.fCopyReason & 0xff) == 0) {
                        org.fcvisible = false;
                    }
                    // The saved copy's reason becomes 10 plus the last digit of its reason.
                    // Example: reason 2 becomes 12, and the merge step reads the tens digit 1 as
                    // "saved".
                    d.fCopyReason = (byte)(10+(d.fCopyReason & 0xff)%10);
                    d.original = useGradeBP;
                    d.original.copyReason =d.fCopyReason;
                    d.original.converted = d;
                    d.original.formCopyBase = useGradeBP;
                    d.original.formCopyNo = Inf.nFormCopyIdx;
                    //ItemDataに追加する
                    d.nFormCopyIdx = Inf.nFormCopyIdx;
                    // Datas has one slot per form copy. The current copy's value goes into slot
                    // nFormCopyIdx and earlier slots are kept from the previous copy.
                    String[] tmpStrs = new String[fm.nCount];
                    if (d.Datas == null || !(Inf.nFormCopyIdx > 0)){
                        d.Datas = new String[fm.nCount];
                    }else{
                        System.arraycopy(d.Datas, 0, tmpStrs, 0, fm.nCount);
                    }
                    tmpStrs[Inf.nFormCopyIdx] = workData;
                    System.arraycopy(tmpStrs, 0, d.Datas, 0, fm.nCount);
                    Inf.formCopyQRCodes.add(d);
                    // The live slot is replaced by the saved item, so later per-copy steps work on
                    // it.
                    Inf.QRCodes[i] = d;
                }
            }
        }
    }

    private void drawFormCopyQR(){

        for( int i = 0; i < Inf.nQRCodeCnt; i++){
            QRCodeData D = Inf.QRCodes[i];
            int workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
            if( workNumInDatas == 0 ) continue;
            for( int copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                // Null slots and invalid items are skipped, but the slots are still cleared by
                // dropping Datas.
                if( D.Datas[copyNo] == null || !D.isValid() ) continue;
                D.WorkData = D.Datas[copyNo];
                driver.drawQRCode( D );
                D.WorkData = null;
                D.Datas[copyNo] = null;
            }
            D.Datas = null;
        }
    }

    private void restore4PrevFormCopyQR(){
        if( Inf.nQRCodeCnt <= 0 ) return;

        QRCodeData d;
        AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
        XmlFormInfo info = (XmlFormInfo)Inf;
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        // Only base entries are rebuilt, each from the source of its properties (original.org).
        // This undoes per-copy changes before the previous copy is redrawn.
        for( int i = 0; i < Inf.nQRCodeBaseCnt; i++){
            QRCodeData org = Inf.QRCodes[i];
            RectPoint rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                    continue;
            }
            ////QRCodeDataの復元
            AbstractBasicProperties useGradeBP = org.original.org.getClone(false);
            d =(QRCodeData)info.convertD2ToOldStyle(useGradeBP, true);
            int nFormCopyNo = org.original.formCopyNo;

            Opr.setValid(d, org);
            org.fcvisible = true;
            d.original = useGradeBP;
            d.original.converted = d;
            d.original.formCopyNo = nFormCopyNo;
            Inf.QRCodes[i] = d;
        }
    }

    private void restore4NextFormCopyQR(){
        if( Inf.nQRCodeCnt <= 0 ) return;

        RectPoint rPos2;
        //複写されている場合、座標モデファイするので
        Point pPoint = new Point();
        rw.GetFormCopyCoordinate( Inf.nFormCopyIdx, (Point)null, (Point)null, pPoint);
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for( int i = 0; i < Inf.nQRCodeCnt; i++){
            QRCodeData org = Inf.QRCodes[i];
            rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                continue;

            }
            // Record items that already have a record number keep their place and are not shifted.
            if( (org.parent instanceof RecordData)
                    && (org.getRecordNumber() > 0) ){
                continue;
            }
            // The item and its properties move by the current copy's offset, so they stay in step.
            org.translate(pPoint.nX, pPoint.nY);
            //座標モデファイ
            org.original.translate(pPoint.nX,pPoint.nY);
            translateUnderTheDirectD2Parts4NextFormCopy(org, i, Inf.nQRCodeCnt);
            // After the last copy, the base item is hidden so it does not draw again on top of the
            // copies.
            if( Inf.nFormCopyIdx == fm.nCount ){
                org.fcvisible = false;
            }
            Inf.QRCodes[i] = org;
        }
    }

    private void mergeFormCopyQR(){

        if( Inf.formCopyQRCodes == null || Inf.formCopyQRCodes.size() <= 0 ) return;
        if( Inf.nQRCodeCnt <= 0 ) return;

        QRCodeData org;
        QRCodeBaseData useBP;
        Object[] objArray = Inf.formCopyQRCodes.toArray();
        int cnt2 = objArray.length;
        for( int cnt = 0; cnt < cnt2; cnt++ ){
            org = ( QRCodeData )objArray[cnt];
            useBP = ( org.Base != null ? org.Base : null );

            // A tens digit above 0 marks an item saved by evacuate. It is re-enabled only if it is
            // still form-copy visible.
            int tmpBK = ( org.fCopyReason & 0xff ) / 10;
            if( tmpBK > 0 && org.fcvisible ){
                org.fValid =1;
            }
            boolean visible = false;
            if( org.Datas != null ){
                try{
                    String workData = org.Datas[org.nFormCopyIdx];
                    org.WorkData = new String( workData );

                    // Visibility requires data longer than the enclosure and delimiters alone.
                    // Items with empty data stay disabled after the merge.
                    visible = isExistsRefData( org.WorkData,
                                                useBP.nEncloseChar,
                                                useBP.nLineDelimLine, useBP.nLineDelimEnd );
                }catch( Exception e ){
                    rw.printer.warningPrint( e );
                }
            }
            //ItemDataに追加する
            if( !visible ){

                org.fValid = 0;
            }
            ((XmlFormInfo)Inf).QRCodeAlloc4Append( 1 );
            Inf.QRCodes[Inf.nQRCodeCnt++] = org;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Maxi Code処理
    ///////////////////////////////////////////////////////////////////////////////////
    private void evacuateFormCopyMaxi(){
        if (Inf.nMaxiCodeCnt <= 0)  return;

        MaxiCodeData org, d;

        if (fInhibitQRCodePut) {

                drawFormCopyMaxi();

        } else {

            AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
            XmlFormInfo info = (XmlFormInfo)Inf;
            FormCopyData fm = Inf.FormCopies[0];
            RectPoint rPos1 = setFormCopyRect();

            for( int i = 0; i < Inf.nMaxiCodeCnt; i++ ){
                org = Inf.MaxiCodes[i];
                ItemData id = ( org == null ) ? null : org.parent;
                if( null != id && (id instanceof RecordData ) ) {
                    if (org.getRecordNumber() < 0 || org.nFormCopyIdx < Inf.nFormCopyIdx) {
                        continue;
                    }
                    if (!org.Base.onlyInRecord) {
                        if (Inf.nFormCopyCnt > 0 && Inf.nFormCopyIdx != 0) {
                            continue;
                        }
                    }
                }
                RectPoint rPos2 = setD2Rect(org);
                int meisaiNumInBase = org.Base.nFieldIndex.length;
                if (meisaiNumInBase == 0) continue;

                String workData = null;
                try{
                    if( org.fCopyReason == 0 || org.formCopyNo < 0 ){
                        workData = org.getDataString();
                        if( org.fCopyReason != 0 ) org.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint(e);
                    continue;
                }

                if( rw.IsSubItem(fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom, null) ){
                    AbstractBasicProperties useGradeBP = org.original.getClone(false);
                    d = (MaxiCodeData)info.convertD2ToOldStyle(useGradeBP, true);
                    d.original = useGradeBP;
                    org.CopyWithoutBase(d);
                    Opr.setValid(d, org);

                    if ((org.fCopyReason & 0xff) == 0) {
                        org.fcvisible = false;
                    }
                    d.fCopyReason = (byte)(10+(d.fCopyReason & 0xff)%10);
                    d.original = useGradeBP;
                    d.original.copyReason =d.fCopyReason;
                    d.original.converted = d;
                    d.original.formCopyBase = useGradeBP;
                    d.original.formCopyNo = Inf.nFormCopyIdx;
                    //ItemDataに追加する
                    d.nFormCopyIdx = Inf.nFormCopyIdx;
                    String[] tmpStrs = new String[fm.nCount];
                    if (d.Datas == null || !(Inf.nFormCopyIdx > 0)){
                        d.Datas = new String[fm.nCount];
                    }else{
                        System.arraycopy(d.Datas, 0, tmpStrs, 0, fm.nCount);
                    }
                    tmpStrs[Inf.nFormCopyIdx] = workData;
                    System.arraycopy(tmpStrs, 0, d.Datas, 0, fm.nCount);
                    Inf.formCopyMaxiCodes.add(d);
                    Inf.MaxiCodes[i] = d;
                }
            }
        }
    }

    private void drawFormCopyMaxi(){

        for( int i = 0; i < Inf.nMaxiCodeCnt; i++){
            MaxiCodeData D = Inf.MaxiCodes[i];
            int workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
            if( workNumInDatas == 0 ) continue;
            for( int copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                if( D.Datas[copyNo] == null || !D.isValid() ) continue;
                D.WorkData = D.Datas[copyNo];
                driver.drawMaxiCode( D );
                D.WorkData = null;
                D.Datas[copyNo] = null;
            }
            D.Datas = null;
        }
    }

    private void restore4PrevFormCopyMaxi(){
        if( Inf.nMaxiCodeCnt <= 0 ) return;

        MaxiCodeData d;
        AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
        XmlFormInfo info = (XmlFormInfo)Inf;
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for( int i = 0; i < Inf.nMaxiCodeBaseCnt; i++){
            MaxiCodeData org = Inf.MaxiCodes[i];
            RectPoint rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                continue;

            }
            ////MaxiCodeDataの復元
            AbstractBasicProperties useGradeBP = org.original.org.getClone(false);
            d =(MaxiCodeData)info.convertD2ToOldStyle(useGradeBP, true);
            int nFormCopyNo = org.original.formCopyNo;

            Opr.setValid(d, org);
            org.fcvisible = true;
            d.original = useGradeBP;
            d.original.converted = d;
            d.original.formCopyNo = nFormCopyNo;
            Inf.MaxiCodes[i] = d;
        }
    }

    private void restore4NextFormCopyMaxi(){
        if( Inf.nMaxiCodeCnt <= 0 ) return;

        RectPoint rPos2;
        //複写されている場合、座標モデファイするので
        Point pPoint = new Point();
        rw.GetFormCopyCoordinate( Inf.nFormCopyIdx, (Point)null, (Point)null, pPoint);
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for( int i = 0; i < Inf.nMaxiCodeCnt; i++){
            MaxiCodeData org = Inf.MaxiCodes[i];
            rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                continue;
            }
            if( (org.parent instanceof RecordData)
                    && (org.getRecordNumber() > 0) ){
                continue;
            }
            org.translate(pPoint.nX, pPoint.nY);
            org.original.translate(pPoint.nX,pPoint.nY);
            translateUnderTheDirectD2Parts4NextFormCopy(org, i, Inf.nMaxiCodeCnt);
            if( Inf.nFormCopyIdx == fm.nCount ){
                org.fcvisible = false;
            }
            Inf.MaxiCodes[i] = org;
        }
    }

    private void mergeFormCopyMaxi(){

        if( Inf.formCopyMaxiCodes == null || Inf.formCopyMaxiCodes.size() <= 0 ) return;
        if( Inf.nMaxiCodeCnt <= 0 ) return;

        MaxiCodeData org;
        MaxiCodeBaseData useBP;
        Object[] objArray = Inf.formCopyMaxiCodes.toArray();
        int cnt2 = objArray.length;
        for( int cnt = 0; cnt < cnt2; cnt++ ){
            org = ( MaxiCodeData )objArray[cnt];
            useBP = ( org.Base != null ? org.Base : null );

            int tmpBK = ( org.fCopyReason & 0xff ) / 10;
            if( tmpBK > 0 && org.fcvisible ){
                org.fValid =1;
            }
            boolean visible = false;
            if( org.Datas != null ){
                try{
                    String workData = org.Datas[org.nFormCopyIdx];
                    org.WorkData = new String( workData );

                    visible = isExistsRefData( org.WorkData,
                                                useBP.nEncloseChar,
                                                useBP.nLineDelimLine, useBP.nLineDelimEnd );
                }catch( Exception e ){
                    rw.printer.warningPrint( e );
                }
            }
            //ItemDataに追加する
            if( !visible ){
                org.fValid = 0;
            }

            ((XmlFormInfo)Inf).MaxiCodeAlloc4Append( 1 );
            Inf.MaxiCodes[Inf.nMaxiCodeCnt++] = org;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // PDF417　Code処理
    ///////////////////////////////////////////////////////////////////////////////////
    private void evacuateFormCopyPDF417(){
        if (Inf.nPDF417CodeCnt <= 0)  return;

        PDF417Data org, d;

        if (fInhibitQRCodePut) {

                drawFormCopyPDF417();

        } else {

            AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
            XmlFormInfo info = (XmlFormInfo)Inf;
            FormCopyData fm = Inf.FormCopies[0];
            RectPoint rPos1 = setFormCopyRect();

            for( int i = 0; i < Inf.nPDF417CodeCnt; i++ ){
                org = Inf.PDF417Codes[i];
                ItemData id = ( org == null ) ? null : org.parent;
                if( null != id && (id instanceof RecordData ) ) {
                    if (org.getRecordNumber() < 0 || org.nFormCopyIdx < Inf.nFormCopyIdx) {
                        continue;
                    }
                    if (!org.Base.onlyInRecord) {
                        if (Inf.nFormCopyCnt > 0 && Inf.nFormCopyIdx != 0) {
                            continue;
                        }
                    }
                }
                RectPoint rPos2 = setD2Rect(org);
                int meisaiNumInBase = org.Base.nFieldIndex.length;
                if (meisaiNumInBase == 0) continue;

                String workData = null;
                try{
                    if( org.fCopyReason == 0 || org.formCopyNo < 0 ){
                        workData = org.getDataString();
                        if( org.fCopyReason != 0 ) org.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint(e);
                    continue;
                }

                if( rw.IsSubItem(fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                    AbstractBasicProperties useGradeBP = org.original.getClone(false);
                    d = (PDF417Data)info.convertD2ToOldStyle(useGradeBP, true);
                    d.original = useGradeBP;
                    org.CopyWithoutBase(d);
                    Opr.setValid(d, org);

                    if ((org.fCopyReason & 0xff) == 0) {
                        org.fcvisible = false;
                    }
                    d.fCopyReason = (byte)(10+(d.fCopyReason & 0xff)%10);
                    d.original = useGradeBP;
                    d.original.copyReason =d.fCopyReason;
                    d.original.converted = d;
                    d.original.formCopyBase = useGradeBP;
                    d.original.formCopyNo = Inf.nFormCopyIdx;
                    //ItemDataに追加する
                    d.nFormCopyIdx = Inf.nFormCopyIdx;
                    String[] tmpStrs = new String[fm.nCount];
                    if (d.Datas == null || !(Inf.nFormCopyIdx > 0)){
                        d.Datas = new String[fm.nCount];
                    }else{
                        System.arraycopy(d.Datas, 0, tmpStrs, 0, fm.nCount);
                    }
                    tmpStrs[Inf.nFormCopyIdx] = workData;
                    System.arraycopy(tmpStrs, 0, d.Datas, 0, fm.nCount);
                    Inf.formCopyPDF417Datas.add(d);
                    Inf.PDF417Codes[i] = d;
                }
            }
        }
            
    }

    private void drawFormCopyPDF417(){

        for( int i = 0; i < Inf.nPDF417CodeCnt; i++){
            PDF417Data D = Inf.PDF417Codes[i];
            int workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
            if( workNumInDatas == 0 ) continue;
            for( int copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                if( D.Datas[copyNo] == null || !D.isValid() ) continue;
                D.WorkData = D.Datas[copyNo];
                driver.drawPDF417Code( D );
                D.WorkData = null;
                D.Datas[copyNo] = null;
            }
            D.Datas = null;
        }
    }

    private void restore4PrevFormCopyPDF417(){
        if( Inf.nPDF417CodeCnt <= 0 ) return;

        PDF417Data d;
        AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
        XmlFormInfo info = (XmlFormInfo)Inf;
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for( int i = 0; i < Inf.nPDF417CodeBaseCnt; i++){
            PDF417Data org = Inf.PDF417Codes[i];
            RectPoint rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                continue;

            }
            ////PDF417Dataの復元
            AbstractBasicProperties useGradeBP = org.original.org.getClone(false);
            d =(PDF417Data)info.convertD2ToOldStyle(useGradeBP, true);
            int nFormCopyNo = org.original.formCopyNo;

            Opr.setValid(d, org);
            org.fcvisible = true;
            d.original = useGradeBP;
            d.original.converted = d;
            d.original.formCopyNo = nFormCopyNo;
            Inf.PDF417Codes[i] = d;
        }
    }

    private void restore4NextFormCopyPDF417(){
        if( Inf.nPDF417CodeCnt <= 0 ) return;

        RectPoint rPos2;
        //複写されている場合、座標モデファイするので
        Point pPoint = new Point();
        rw.GetFormCopyCoordinate( Inf.nFormCopyIdx, (Point)null, (Point)null, pPoint);
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for( int i = 0; i < Inf.nPDF417CodeCnt; i++){
            PDF417Data org = Inf.PDF417Codes[i];
            rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                continue;
            }
            if( (org.parent instanceof RecordData)
                    && (org.getRecordNumber() > 0) ){
                continue;
            }
            org.translate(pPoint.nX, pPoint.nY);
             //座標モデファイ
             org.original.translate(pPoint.nX, pPoint.nY);
            translateUnderTheDirectD2Parts4NextFormCopy(org, i, Inf.nPDF417CodeCnt);
            if( Inf.nFormCopyIdx == fm.nCount ){
                org.fcvisible = false;
            }
            Inf.PDF417Codes[i] = org;
        }
    }

    private void mergeFormCopyPDF417(){

        if( Inf.formCopyPDF417Datas == null || Inf.formCopyPDF417Datas.size() <= 0 ) return;
        if( Inf.nPDF417CodeCnt <= 0 ) return;

        PDF417Data org;
        PDF417BaseData useBP;
        Object[] objArray = Inf.formCopyPDF417Datas.toArray();
        int cnt2 = objArray.length;
        for( int cnt = 0; cnt < cnt2; cnt++ ){
            org = ( PDF417Data )objArray[cnt];
            useBP = 
                ( org.Base != null ? org.Base : null );

            int tmpBK = ( org.fCopyReason & 0xff ) / 10;
            if( tmpBK > 0 && org.fcvisible ){
                org.fValid =1;
            }
            boolean visible = false;
            if( org.Datas != null ){
                try{
                    String workData = org.Datas[org.nFormCopyIdx];
                    org.WorkData = new String( workData );

                    visible = isExistsRefData( org.WorkData,
                                                useBP.nEncloseChar,
                                                useBP.nLineDelimLine, useBP.nLineDelimEnd );
                }catch( Exception e ){
                    rw.printer.warningPrint( e );
                }
            }
            //ItemDataに追加する
            if( !visible ){

                org.fValid = 0;
            }
            ((XmlFormInfo)Inf).PDF417CodeAlloc4Append( 1 );
            Inf.PDF417Codes[Inf.nPDF417CodeCnt++] = org;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // DataMatrix処理
    ///////////////////////////////////////////////////////////////////////////////////
    private void evacuateFormCopyDataMatrix(){
        if (Inf.nDataMatrixCodeCnt <= 0)  return;
        DataMatrixData org, d;

        if (fInhibitQRCodePut) {

            drawFormCopyDataMatrix();

        } else {

            AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
            XmlFormInfo info = (XmlFormInfo)Inf;
            FormCopyData fm = Inf.FormCopies[0];
            RectPoint rPos1 = setFormCopyRect();

            for( int i = 0; i < Inf.nDataMatrixCodeCnt; i++ ){
                org = Inf.DataMatrixCodes[i];
                ItemData id = ( org == null ) ? null : org.parent;
                if( null != id && (id instanceof RecordData ) ) {
                    if (org.getRecordNumber() < 0 || org.nFormCopyIdx < Inf.nFormCopyIdx) {
                        continue;
                    }
                    if (!org.Base.onlyInRecord) {
                        if (Inf.nFormCopyCnt > 0 && Inf.nFormCopyIdx != 0) {
                            continue;
                        }
                    }
                }

                RectPoint rPos2 = setD2Rect(org);


                int meisaiNumInBase = org.Base.nFieldIndex.length;
                if (meisaiNumInBase == 0) continue;

                String workData = null;
                try{
                    if( org.fCopyReason == 0 || org.formCopyNo < 0 ){
                        workData = org.getDataString();
                        if( org.fCopyReason != 0 ) org.formCopyNo = Inf.nFormCopyIdx;
                    }
                }catch( Exception e ){
                    driver.warningPrint(e);
                    continue;
                }

                if( rw.IsSubItem(fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                    AbstractBasicProperties useGradeBP = org.original.getClone(false);
                    d = (DataMatrixData)info.convertD2ToOldStyle(useGradeBP, true);
                    d.original = useGradeBP;
                    org.CopyWithoutBase(d);
                    Opr.setValid(d, org);

                    if ((org.fCopyReason & 0xff)  == 0) {
                        org.fcvisible = false;
                    }
                    d.fCopyReason = (byte)(10+(d.fCopyReason & 0xff)%10);
                    d.original = useGradeBP;
                    d.original.copyReason =d.fCopyReason;
                    d.original.converted = d;
                    d.original.formCopyBase = useGradeBP;
                    d.original.formCopyNo = Inf.nFormCopyIdx;
                    //ItemDataに追加する
                    d.nFormCopyIdx = Inf.nFormCopyIdx;
                    String[] tmpStrs = new String[fm.nCount];
                    if (d.Datas == null || !(Inf.nFormCopyIdx > 0)){
                        d.Datas = new String[fm.nCount];
                    }else{
                        System.arraycopy(d.Datas, 0, tmpStrs, 0, fm.nCount);
                    }
                    tmpStrs[Inf.nFormCopyIdx] = workData;
                    System.arraycopy(tmpStrs, 0, d.Datas, 0, fm.nCount);
                    Inf.formCopyDataMatrixDatas.add(d);
                    Inf.DataMatrixCodes[i] = d;
                }
            }
        }
    }

    private void drawFormCopyDataMatrix(){

        for( int i = 0; i < Inf.nDataMatrixCodeCnt; i++){
            DataMatrixData D = Inf.DataMatrixCodes[i];
            int workNumInDatas = ( D.Datas != null ? D.Datas.length : 0 );
            if( workNumInDatas == 0 ) continue;
            for( int copyNo = 0; copyNo < workNumInDatas; copyNo++ ){
                if( D.Datas[copyNo] == null || !D.isValid() ) continue;
                D.WorkData = D.Datas[copyNo];
                driver.drawDataMatrixCode( D );
                D.WorkData = null;
                D.Datas[copyNo] = null;
            }
            D.Datas = null;
        }
    }

    private void restore4PrevFormCopyDataMatrix(){
        if( Inf.nDataMatrixCodeCnt <= 0 ) return;

        DataMatrixData d;
        AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
        XmlFormInfo info = (XmlFormInfo)Inf;
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for( int i = 0; i < Inf.nDataMatrixCodeBaseCnt; i++){
            DataMatrixData org = Inf.DataMatrixCodes[i];
            RectPoint rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                continue;

            }
            ////DataMatrixDataの復元
            AbstractBasicProperties useGradeBP = org.original.org.getClone(false);
            d =(DataMatrixData)info.convertD2ToOldStyle(useGradeBP, true);
            int nFormCopyNo = org.original.formCopyNo;

            Opr.setValid(d, org);
            org.fcvisible = true;
            d.original = useGradeBP;
            d.original.converted = d;
            d.original.formCopyNo = nFormCopyNo;
            Inf.DataMatrixCodes[i] = d;
        }
    }

    private void restore4NextFormCopyDataMatrix(){
        if( Inf.nDataMatrixCodeCnt <= 0 ) return;

        RectPoint rPos2;
        //複写されている場合、座標モデファイするので
        Point pPoint = new Point();
        rw.GetFormCopyCoordinate( Inf.nFormCopyIdx, (Point)null, (Point)null, pPoint);
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for( int i = 0; i < Inf.nDataMatrixCodeCnt; i++){
            DataMatrixData org = Inf.DataMatrixCodes[i];
            rPos2 = setD2Rect(org);
            if( !rw.IsSubItem( fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom,null) ){
                continue;
            }
            if( (org.parent instanceof RecordData)
                    && (org.getRecordNumber() > 0) ){
                continue;
            }
            org.translate(pPoint.nX, pPoint.nY);
            //座標モデファイ
            org.original.translate(pPoint.nX,pPoint.nY);
            translateUnderTheDirectD2Parts4NextFormCopy(org, i, Inf.nDataMatrixCodeCnt);
            if( Inf.nFormCopyIdx == fm.nCount ){
                org.fcvisible = false;
            }
            Inf.DataMatrixCodes[i] = org;
        }
    }

    private void mergeFormCopyDataMatrix(){

        if( Inf.formCopyDataMatrixDatas == null || Inf.formCopyDataMatrixDatas.size() <= 0 ) return;
        if( Inf.nDataMatrixCodeCnt <= 0 ) return;

        DataMatrixData org;
        DataMatrixBaseData useBP;
        Object[] objArray = Inf.formCopyDataMatrixDatas.toArray();
        int cnt2 = objArray.length;
        for( int cnt = 0; cnt < cnt2; cnt++ ){
            org = ( DataMatrixData )objArray[cnt];
            useBP = 
                ( org.Base != null ? org.Base : null );

            int tmpBK = ( org.fCopyReason & 0xff ) / 10;
            if( tmpBK > 0 && org.fcvisible ){
                org.fValid =1;
            }
            boolean visible = false;
            if( org.Datas != null ){
                try{
                    String workData = org.Datas[org.nFormCopyIdx];
                    org.WorkData = new String( workData );
                    
                    visible = isExistsRefData( org.WorkData,
                                                useBP.nEncloseChar,
                                                useBP.nLineDelimLine, useBP.nLineDelimEnd );
                }catch( Exception e ){
                    rw.printer.warningPrint( e );
                }
            }
            //ItemDataに追加する
            if( !visible ){

                org.fValid = 0;
            }
            ((XmlFormInfo)Inf).DataMatrixCodeAlloc4Append( 1 );
            Inf.DataMatrixCodes[Inf.nDataMatrixCodeCnt++] = org;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // TextFrame処理
    ///////////////////////////////////////////////////////////////////////////////////
    private void evacuateFormCopyTextFrame()
    {

        if (exInf == null || exInf.nTextFrameCnt <= 0) return;

        if (fInhibitQRCodePut)
        {

            drawFormCopyTextFrame();

        }
        else
        {

            TextFrameData org;
            AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
            XmlFormInfo info = (XmlFormInfo)Inf;
            FormCopyData fm = Inf.FormCopies[0];
            RectPoint rPos1 = setFormCopyRect();

            //Appコンソールログ
            byte flg             = 0;
            Debug fDebug = (driver).fDebug;
            if( true                     == fDebug.mode( 13 ) ){     flg|= 1;  }
            if( true                     == isTextFrameFieldAccessToCosole    ){     flg|= 2;  }

            for (int i = 0; i < exInf.nTextFrameCnt; i++)
            {
                org = exInf.TextFrames[i];
                ItemData id = (org == null) ? null : org.parent;
                if (null != id && (id instanceof RecordData))
                {
                    if (org.getRecordNumber() < 0 || org.nFormCopyIdx < Inf.nFormCopyIdx)
                    {
                        continue;
                    }
                }

                RectPoint rPos2 = setD2Rect(org);

                String workData;
                try
                {
                    org.doReportWriterFormCopyExcecute();
                    workData = org.getDataString(fDebug,flg);
                }
                catch (Exception e)
                {
                    continue;
                }

                if( rw.IsSubItem(fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom, null) ){
                    AbstractBasicProperties useGradeBP = org.original.getClone(false);
                    TextFrameData d = (TextFrameData)info.convertD2ToOldStyle(useGradeBP, true);
                    d.original = useGradeBP;
                    org.CopyWithoutBase(d);
                    Opr.setValid(d, org);

                    if ((org.fCopyReason & 0xff) == 0)
                    {
                        org.fcvisible = false;
                    }
                    d.fCopyReason = (byte)(10 + (d.fCopyReason & 0xff) % 10);
                    d.original = useGradeBP;
                    d.original.copyReason = d.fCopyReason;
                    d.original.converted = d;
                    d.original.formCopyBase = useGradeBP;
                    d.original.formCopyNo = Inf.nFormCopyIdx;
                    //ItemDataに追加する
                    d.nFormCopyIdx = Inf.nFormCopyIdx;
                    String[] tmpStrs = new String[fm.nCount];
                    if (d.Datas == null || !(Inf.nFormCopyIdx > 0))
                    {
                        d.Datas = new String[fm.nCount];
                    }
                    else
                    {
                        System.arraycopy(d.Datas, 0, tmpStrs, 0, fm.nCount);
                    }
                    tmpStrs[Inf.nFormCopyIdx] = workData;
                    System.arraycopy(tmpStrs, 0, d.Datas, 0, fm.nCount);
                    Inf.formCopyTextFrames.add(d);
                    exInf.TextFrames[i] = d;
                }
            }
        }
    }

    private void drawFormCopyTextFrame()
    {
        if (exInf == null) return;

        for (int i = 0; i < exInf.nTextFrameCnt; i++)
        {
            TextFrameData D = exInf.TextFrames[i];
            int workNumInDatas = (D.Datas != null ? D.Datas.length : 1);
            if( workNumInDatas == 0 ) {
                continue;
            }
            for (int copyNo = 0; copyNo < workNumInDatas; copyNo++)
            {
                if (D.Datas != null && D.isValid(Integer.MIN_VALUE))
                {
                    D.WorkData = D.Datas[copyNo];
                    driver.drawTextFrame(D);
                    D.WorkData = null;
                    D.Datas[copyNo] = null;
                }
            }
            D.Datas = null;
        }
    }

    private void restore4PrevFormCopyTextFrame()
    {
        if (exInf == null || exInf.nTextFrameCnt <= 0) return;

        TextFrameData d;
        AttrOperator Opr = rw.printer.getAttrFormulaManager().getOperator();
        XmlFormInfo info = (XmlFormInfo)Inf;
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for (int i = 0; i < exInf.nTextFrameBaseCnt; i++)
        {
            TextFrameData org = exInf.TextFrames[i];
            RectPoint rPos2 = setD2Rect(org);
            if (!rw.IsSubItem(fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom, null))
            {
                continue;

            }
            ////TextFrameDataの復元
            AbstractBasicProperties useGradeBP = org.original.org.getClone(false);
            d = (TextFrameData)info.convertD2ToOldStyle(useGradeBP, true);
            int nFormCopyNo = org.original.formCopyNo;

            Opr.setValid(d, org);
            org.fcvisible = true;
            d.original = useGradeBP;
            d.original.converted = d;
            d.original.formCopyNo = nFormCopyNo;
            exInf.TextFrames[i] = d;
        }
    }

    private void restore4NextFormCopyTextFrame()
    {
        if (exInf == null || exInf.nTextFrameCnt <= 0) return;

        RectPoint rPos2;
        //複写されている場合、座標モデファイするので
        Point pPoint = new Point();
        rw.GetFormCopyCoordinate(Inf.nFormCopyIdx, (Point)null, (Point)null, pPoint);
        FormCopyData fm = Inf.FormCopies[0];
        RectPoint rPos1 = setFormCopyRect();

        for (int i = 0; i < exInf.nTextFrameCnt; i++)
        {
            TextFrameData org = exInf.TextFrames[i];
            rPos2 = setD2Rect(org);
            if (!rw.IsSubItem(fm, org, rPos2, rPos1.left, rPos1.top, rPos1.right, rPos1.bottom, null))
            {
                continue;
            }
            if ((org.parent instanceof RecordData)
                    && (org.getRecordNumber() > 0))
            {
                continue;
            }
            org.translate(pPoint.nX, pPoint.nY);
            //座標モデファイ
            org.original.translate(pPoint.nX, pPoint.nY);
            translateUnderTheDirectD2Parts4NextFormCopy(org, i, exInf.nTextFrameCnt);

            if (Inf.nFormCopyIdx == fm.nCount)
            {
                org.fcvisible = false;        // 最後の処理後のフォームアイテムは表示しない
            }
            exInf.TextFrames[i] = org;
        }
    }

    private void mergeFormCopyTextFrame()
    {

        if (Inf.formCopyTextFrames == null || Inf.formCopyTextFrames.size() <= 0) return;
        if (exInf == null || exInf.nTextFrameCnt <= 0) return;

        TextFrameData org;
        TextFrameBaseData useBP;
        Object[] objArray = Inf.formCopyTextFrames.toArray();
        int cnt2 = objArray.length;
        for (int cnt = 0; cnt < cnt2; cnt++)
        {
            org = (TextFrameData)objArray[cnt];
            useBP =
                (org.Base != null ? org.Base : null);

            int tmpBK = (org.fCopyReason & 0xff) / 10;
            if (tmpBK > 0 && org.fcvisible)
            {
                org.fValid = 1;
            }
            boolean visible = false;
            if (org.Datas != null)
            {
                try
                {
                    String workData = org.Datas[org.nFormCopyIdx];
                    org.WorkData = new String(workData);

                    visible = isExistsRefData( org.WorkData,
                                                useBP != null ? useBP.nFieldIndex : null );
                }
                catch (Exception e)
                {
                    rw.printer.warningPrint(e);
                }
            }
            //ItemDataに追加する
            if (!visible)
            {

                org.fValid = 0;
            }
            ((XmlFormInfo)exInf).TextFrameAlloc4Append(1);
            exInf.TextFrames[exInf.nTextFrameCnt++] = org;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Tools
    //////////////////////////////////////////////////////////////////////////////////////////////
    private boolean isExistsRefData( String workStr,
                                     int nEncloseChar,
                                     int nLineDelimLine,
                                     int nLineDelimEnd )
    {
        if( workStr == null ) return false;

        // Example: with a one-character enclosure and one-character delimiters, the wrapper is 4
        // characters, so a string of up to 4 characters counts as empty.
        int len = workStr.length();

        StringBuilder tmpBf = new StringBuilder();
        String  encloseStr = BasicPropQRCode.getEncloseStr( nEncloseChar );
        String  lineStr0   = BasicPropQRCode.getDelimStr( nLineDelimLine );
        String  lineStr1   = BasicPropQRCode.getDelimStr( nLineDelimEnd  );
        tmpBf.append(encloseStr).append(lineStr0).append(lineStr1).append(encloseStr);
        if( len > 0 && len > tmpBf.toString().length() ){
            return true;
        }
        return false;
    }
    private boolean isExistsRefData( String workStr,
                                     int[]  nFields )
    {
        if( workStr == null || nFields == null ) return false;

        int len = nFields.length;
        // No field indices means a static frame, which always counts as having data. So does a
        // frame whose indices are all negative.
        if( len == 0 ) return true;

        boolean meisaiCntErr = false;
        for( int j = 0; j < len; j++ ){
            if( nFields[j] >= 0 ){
                meisaiCntErr = true;
                break;
            }
        }
        if( !meisaiCntErr ) return true;

        //通常フィールド項目のチエック
        if (workStr.indexOf("=") >= 0){
            return true;
        }
        return false;
    }
    private void translateUnderTheDirectD2Parts4NextFormCopy(ItemData id, int i, int cnt)
    {
        AbstractBasicProperties org = ( id == null ) ? null : id.original;
        if( org == null ) return;

        // Only properties whose copy reason ends in 2 are shifted by the linked subform's offset.
        int tmpBK = org.copyReason % 10;
        if( tmpBK != 2 ) return;

        AttrFormulaManager mng = rw.printer.getAttrFormulaManager();
        try{
            // エラーはログ表示のみ(対応しない)
            BasicPropSubForm pr = ( BasicPropSubForm )org.parentProp;
            BasicPropSubForm subPr = ( BasicPropSubForm )mng.getResolver().findItem( pr.linkName );
            id.translate( ( int )subPr.offsetX, ( int )subPr.offsetY );
            org.translate( subPr.offsetX, subPr.offsetY );

        }catch( Exception e ){
            mng.outLog( "***** Exception occured at [translateUnderTheDirectD2Parts4NextFormCopy("+( i+1 )+"/"+cnt+")]. "
                    + "describe=[{0}]",
                        1, new Object[]{ AttrFormulaManager.outException( e ) } );
            if( mng.getProps().traceException ) mng.outLog( e, 1 );
        }
    }

    /**
     * Clears the processed flag of every barcode. Text frames are not reset here.
     */
    public void resetAll(){
        if (Inf.QRCodes != null){
            for( int index = 0; index < Inf.nQRCodeCnt; index++){
                Inf.QRCodes[index].setProcessed( false );
            }
        }
        if (Inf.MaxiCodes != null){
            for( int index = 0; index < Inf.nMaxiCodeCnt; index++){
                Inf.MaxiCodes[index].setProcessed( false );
            }

        }
        if (Inf.PDF417Codes != null){
            for( int index = 0; index < Inf.nPDF417CodeCnt; index++){
                Inf.PDF417Codes[index].setProcessed( false );
            }
        }
        if (Inf.DataMatrixCodes != null){
            for( int index = 0; index < Inf.nDataMatrixCodeCnt; index++){
                Inf.DataMatrixCodes[index].setProcessed( false );
            }
        }
    }

    /**
     * CHECK LINKED ITEM NAME
     * @param Items Target of sort
     * @param item Count of FormInfo's Items
     * @param of Name used in the error message
     * @return Sorted Items
     * @throws VfrException
     */
    public static Dim2MultiSymbolAccess[] tsort(   Dim2MultiSymbolAccess[] Items,
                                                    int item,
                                                    String of )
        throws VfrException {

        // Returns the input array itself when fewer than two items, a null array, or no resolved
        // links leave nothing to reorder. A new array is built only when at least one link name
        // matches another item's name.
        Dim2MultiSymbolAccess wRet[] = Items;
        boolean fDupl  = false;
        if( Items != null && item > 1 ){
            int len = Items.length;
            // countDepend[j] counts how many items link to item j. A count above one means two
            // items claim the same target, which is treated as a duplicate-link error.
            int[]   countDepend = new int[ item ];
            String  linkItemName;
            for( int i = 0; i < item; i++ ) countDepend[i] = 0;

            //１．各ITEMと重複リンクチエック
            int[] indexs = new int[ item ];
            int cnt2 = 0;
            // Each item's link name is matched case-insensitively against every other item's name,
            // and the first match wins. An empty or null link name is recorded as -1 so the sort
            // step never decrements a counter for it.
            for( int i = 0; i < item; i++ ){
                linkItemName = Items[i].getLinkName();
                if( linkItemName == null || "".equals( linkItemName ) ){
                    indexs[i] = -1;
                    continue;
                }
                for( int j = 0; j < item; j++ ){
                    if( i == j ) continue;
                    if( linkItemName.equalsIgnoreCase( Items[j].getName() ) ){
                        indexs[i] = j;
                        countDepend[j]++;
                        // The loop keeps counting after a duplicate is found. The error is only
                        // raised once the sort has run, so a duplicate still yields an exception
                        // rather than a partially sorted array.
                        if( countDepend[j] > 1 ) fDupl = true;
                        cnt2++;
                        break;
                    }
                }
            }
            if( cnt2 > 0 ){
                //２．ソートされたイテムの作成
                Class<?> sortClass = Items.getClass().getComponentType();
                if( Dim2MultiSymbolAccess.class.isAssignableFrom( sortClass ) ){
                    wRet = ( Dim2MultiSymbolAccess[] )Array.newInstance( sortClass, len );

                    boolean[]    fCopied     = new boolean[ item ];
                    for( int i = 0; i < item; i++ ){
                        fCopied[i]  = false;
                    }
                    //sort items
                    for( int tgt = 0; tgt < item; tgt++ ){
                        int src;
                        // 依存されていない未転送のイテムを探す
                        for( src = 0; src < item && ( countDepend[src] > 0 || fCopied[src] ); src++ ){
                        }
                        // If no candidate is found, the remaining items form a cycle. Their slots
                        // in wRet stay null, and cnt2 stays above zero, which triggers the
                        // exception below.
                        if( src < item ){
                            wRet[tgt] = Items[src];
                            // 依存している場合は、依存テーブルを更新
                            if( indexs[src] >= 0 ){
                                // Placing a linking item releases one dependency on its target, so
                                // the target can be chosen on a later pass.
                                countDepend[indexs[src]]--;
                                cnt2--;
                            }
                            // 以降は、既に転送されいているものを転送しないためのマーク
                            fCopied[src] = true;
                        }
                    }
                }
                // A nonzero cnt2 means some links were never released, for example A→B and B→A.
                // With fDupl, this turns an unresolvable order into error -96 instead of returning
                // an incomplete array.
                if( fDupl || cnt2 != 0 ){
                    throw new VfrException( -96, of + " linkage error" );
                }
            }
        }
        return wRet;
    }

    public void setLinked(){
        // Links are marked only when form copies exist. Without form copies the flag is never set
        // by this class.
        if( Inf.nFormCopyCnt > 0 ){
            setLinked( Inf.QRCodes, Inf.nQRCodeCnt );
            setLinked( Inf.MaxiCodes, Inf.nMaxiCodeCnt );
            setLinked( Inf.PDF417Codes, Inf.nPDF417CodeCnt );
            setLinked( Inf.DataMatrixCodes, Inf.nDataMatrixCodeCnt );
        }
    }

    public void setLinked( Dim2MultiSymbolAccess[] Items, int item ){
        if( Items == null || item <= 0 ) return;

        for( int i = 0; i < item; i++ ){
            String linkItemName = Items[i].getLinkName();
            if( linkItemName == null || "".equals( linkItemName ) ) continue;
            for( int j = 0; j < item; j++ ){
                if( i == j ) continue;
                Dim2MultiSymbolAccess target = Items[j];
                // This match is case-sensitive, unlike tsort, which uses equalsIgnoreCase. A pair
                // whose names differ only in case is ordered by tsort but not flagged as linked
                // here.
                if( linkItemName.equals( target.getName() ) ){
                    target.setLinked();
                }
            }
        }
    }
}
