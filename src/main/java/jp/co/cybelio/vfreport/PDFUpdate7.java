package jp.co.cybelio.vfreport;

import java.awt.Font;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompComposition;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.PdfGraphics;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.graphics.pdfps.ImageObject;
import jp.co.cybelio.graphics.pdfps.ShadingPatternIF;
import jp.co.cybelio.graphics.pdfps.TilingPatternIF;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;
import jp.co.cybelio.util.ClusteredString;

/**
 ********************************************************************************************
 *
 *<BR> <b>説明</b>
 *<BR>   PDFDriverから、PDF7への拡張機能を使用する場合の記述を分離するクラス。
 *   
 *******************************************************************************************
 */
public class PDFUpdate7 {
    public static final String cvsid = "$Revision: 8.13 $";
    private PDF pdfDriver;
    private PdfGraphics pdfGraphics;
    private LinkedList tilingPatterns;
    private LinkedList shadingPatterns;
    private LinkedList imageObjects;
    private LinkedList fnJpegContentsObjNum;
    private int tilingPatternNum;
    private int shadingPatternNum;
    private int imageObjectNum;
    private boolean commonResourceOutputed;
    public int commonTilingPatternNum;
    public int commonShadingPatternNum;
    public int commonImageObjectNum;
    private static LineData dummyLine;
    private static BoxData dummyBox;
    private static TextData dummyText;
    private HashMap imageTable;
    /**
     *　コンストラクタ。
     * @param pdfDriver PDFDriverのインスタンス。
     */
    protected PDFUpdate7(PDF pdfDriver) {
        this.pdfDriver = pdfDriver;
    }
    /**
     * 当該コンポーネントがPageオブジェクトに登録させ可能かどうか。
     * @param object コンポーネントオブジェクト
     * @return 可能の場合、trueを戻す。
     */
    protected boolean canRegister(Object object) {
        boolean ret = false;
        String className = object.getClass().toString();
        if (className.equals("jp.co.cybelio.component.BasicPropLine")) {
            if (dummyLine == null) {
                dummyLine = new LineData(pdfDriver.getXmlFormInfo(), false);
            }
            ret = canRegister(dummyLine);
        } else if (className.equals("jp.co.cybelio.component.BasicPropBox")) {
            if (dummyBox == null) {
                dummyBox = new BoxData(pdfDriver.getXmlFormInfo(), false);
            }
            ret = canRegister(dummyBox);
        } else if (className.equals("jp.co.cybelio.component.BasicPropText")) {
            if (dummyText == null) {
                dummyText = new TextData(pdfDriver.getXmlFormInfo(), false);
            }
            ret = canRegister(dummyText);
        } else if (object instanceof AbstractBasicProperties) {
            if (object instanceof BasicPropBitmap) {
                ret = false;
            } else if (object instanceof BasicPropText) {
                ret = !((BasicPropText) object).whiteChar;
            } else {
                ret = ((AbstractBasicProperties) object).commonPage;
            }
        }
        return ret;
    }
    /**
     * Ｔａｂｌｅを戻す。
     * @return Ｔａｂｌｅ
     */
    public HashMap getImageTable() {
        if (this.imageTable == null) {
            this.imageTable = new HashMap();
        }
        return this.imageTable;
    }
    /**
     * 帳票出力の開始前の処理
     */
    protected void formOutStart() {

    }
    /**
     * 帳票出力の終了時の処理
     */
    protected void formOutEnd() {
        // Whatever is still in the lists at form end is kept as the common set shared by later
        // pages; the counts mark where per-page entries start so they can be dropped after each
        // page.
        tilingPatternNum = this.commonTilingPatternNum = tilingPatterns == null ? 0 : tilingPatterns
                .size();
        shadingPatternNum = this.commonShadingPatternNum = shadingPatterns == null ? 0 : shadingPatterns
                .size();
        imageObjectNum = this.commonImageObjectNum = imageObjects == null ? 0 : imageObjects.size();
        // Cleared so the next form's first page counts and writes the common resources again.
        commonResourceOutputed = false;
    }

    /** 
     * 画像の直前に書かれるJPEG形式のクロスリファレンス#を記録
     */
    protected void addJpegContentsObjNum() {
        if (fnJpegContentsObjNum == null) {
            fnJpegContentsObjNum = new LinkedList();
        }
        fnJpegContentsObjNum.add(new Integer(pdfDriver.fPdfObjectNum));

    }

    /**
     * Pageオブジェクトの出力。
     * @param ba バッファ
     */
    public void makePageObject(PDF.PdfOutputStream ba) {
        /* get page size and setting */
        double x = 0;
        double y = 0;
        int nPageSize;
        PDF.PdfOutputStream ptr_NewPDFPage = null;
        if (pdfDriver.isMetaDataEmbed()) {
            if (pdfDriver.getPageID() != null) {
                PDF.MetaInfo mi1 = null;
                PDF.MetaInfo mi2 = null;
                // Page numbering for metadata starts at 1 on the first page written.
                pdfDriver.fCurrentPageNo++;
                // Key 0 holds the index object shared by all pages; it is created once and its
                // object number reserved.
                mi1 = (PDF.MetaInfo) pdfDriver.fMetaInfoMap.get(0);
                if (mi1 == null) {
                    mi1 = pdfDriver.new MetaInfo();
                    mi1.objNum = pdfDriver.fPdfObjectNum++;
                    pdfDriver.fMetaInfoMap.put(0, mi1);
                    pdfDriver.addPdfObjLastPos();
                }
                // Pages are grouped into data objects of fMetaDataPageBundleCount pages each.
                // Example: with a bundle count of 10, page 1 maps to key 1 and page 10 to key 2.
                int page = pdfDriver.fCurrentPageNo / pdfDriver.fMetaDataPageBundleCount + 1;
                mi2 = (PDF.MetaInfo) pdfDriver.fMetaInfoMap.get(page);
                if (mi2 == null) {
                    mi2 = pdfDriver.new MetaInfo();
                    mi2.objNum = pdfDriver.fPdfObjectNum++;
                    pdfDriver.fMetaInfoMap.put(page, mi2);
                    pdfDriver.addPdfObjLastPos();
                }
                ptr_NewPDFPage = pdfDriver.new PdfOutputStream(256);
                ptr_NewPDFPage.write("/PieceInfo <</SVF <</LastModified ");
                ptr_NewPDFPage.write(pdfDriver.fByteDocCreationDate);
                ptr_NewPDFPage.write(" /Private <</IndexXML ");
                ptr_NewPDFPage.writeDecimal(mi1.objNum);
                ptr_NewPDFPage.write(" 0 R /DataXML ");
                ptr_NewPDFPage.writeDecimal(mi2.objNum);
                ptr_NewPDFPage.write(" 0 R /PageID /" + pdfDriver.getPageID());
                ptr_NewPDFPage.write(">>>>>>\r");
            }
        }
        // The buffer is reused for each object, so it must be emptied before the page dictionary
        // is built.
        ba.reset();
        MainFormAccess form = (pdfDriver.fForm).getMainForm();
        // The index combines size and direction; values 16 and above use free size in millimetres,
        // 14 and 15 use the stored width and length, lower values index the standard size tables.
        nPageSize = (form.getSize() * 2 + form.getDir());
        if (nPageSize >= 16) {
            // double
            x = form.getFreeWidthD() / 25.4 * 72.0;
            y = form.getFreeHeightD() / 25.4 * 72.0;
        } else if (nPageSize >= 14) {
            // user
            x = (double) ((int) ((double) form.getRenWidth() / 254.0 * 72.0));
            y = (double) ((int) ((double) form.getRenLength() / 6.0 * 72.0));
        } else {
            // std.arcd,min
            if (pdfDriver.fCompatiblePaperSize) {
                x = pdfDriver.fnCTM[nPageSize][0];
                y = pdfDriver.fnCTM[nPageSize][1];
            } else {
                x = PDF.fnCTMForJIS[nPageSize][0];
                y = PDF.fnCTMForJIS[nPageSize][1];
            }
        }
        /* Parent の出力 */
        if (pdfDriver.getPageTreeMode() == 0) {
            ba.write("/Type /Page\r/Parent 2 0 R\r");
            ba.write("/MediaBox [ 0 0 ");
        } else {
            ba.write("/Type /Page\r/Parent ");
            /* Branchの検出 */
            if (pdfDriver.isBranchState()) {
                pdfDriver.setLeafObjNum(pdfDriver.fPdfObjectNum);
                pdfDriver.addPdfObjPos(0);
                pdfDriver.fPdfObjectNum++;
                pdfDriver.setLeafState(false);
            }
            // Once a leaf holds getPageTreeLeafValue() pages the branch count is cleared so the
            // next page opens a new leaf.
            if (pdfDriver.getLeafNum() < (pdfDriver.getPageTreeLeafValue() - 1)) {
                pdfDriver.addLeafNum(1);
            } else {
                pdfDriver.ClearBranchNum();
                pdfDriver.setLeafState(true);
            }
            ba.writeDecimal(pdfDriver.getLeafObjNum());
            ba.write(" 0 R\r/MediaBox [ 0 0 ");
        }
        ba.writeDecimalSp(x);
        ba.writeDecimalSp(y);
        ba.write("]\r/Resources ");
        ba.writeDecimalSp(pdfDriver.fPdfObjectNum + 1);
        ba.write("0 R\r/ProcSet [ /PDF /Text ]\r");
        // Contentsのオブジェクト番号
        int contentsObjCount = pdfDriver.fPdfObjectNum + 2;
        int nofTilingPattern = 0;
        if (tilingPatterns != null) {
            if (tilingPatterns.size() > 0) {
                // After the first page, entries below the common count were written with the
                // shared resources and are not counted again.
                int idx = commonResourceOutputed ? commonTilingPatternNum : 0;
                Iterator pttnNum = tilingPatterns.listIterator(idx);
                while (pttnNum.hasNext()) {
                    TilingPatternIF pattern = (TilingPatternIF) pttnNum.next();
                    if (!pattern.isWritten()) {
                        nofTilingPattern++;
                    }
                }
            }
        }
        int nofShadingPattern = 0;
        if (shadingPatterns != null) {
            if (shadingPatterns.size() > 0) {
                int idx = commonResourceOutputed ? commonShadingPatternNum : 0;
                Iterator pttnNum = shadingPatterns.listIterator(idx);
                while (pttnNum.hasNext()) {
                    ShadingPatternIF pattern = (ShadingPatternIF) pttnNum.next();
                    if (!pattern.isWritten()) {
                        nofShadingPattern++;
                    }
                }
            }
        }
        contentsObjCount += nofTilingPattern;
        // Each new shading pattern takes two objects, the pattern dictionary and its function
        // object, written back to back in makePageResourceInfoObject.
        contentsObjCount += nofShadingPattern * 2;
        int jpeg = 0;
        int softMask = 0;
        if (imageObjects != null) {
            if (imageObjects.size() > 0) {
                int idx = commonResourceOutputed ? commonImageObjectNum : 0;
                Iterator imgObj = imageObjects.listIterator(idx);
                while (imgObj.hasNext()) {
                    ImageObject obj = (ImageObject) imgObj.next();
                    if (!obj.written) {
                        jpeg++;
                        if (obj.getTransparency() == Transparency.TRANSLUCENT && !"JPEG".equals(obj.getType())) {
                            softMask++;
                        }
                    }
                }
                // One object per new image plus one per soft mask, and one extra for the shared
                // XObject resource dictionary written before the images. Example: 3 new images,
                // one translucent non-JPEG, adds 3 + 1 + 1 = 5.
                contentsObjCount += jpeg + softMask + 1; //1はファイルに関係しないimageobjectを書き出す空きObj
            }
        }
        ba.write("/Contents ");
        int generateOldSpooler = pdfDriver.getFormSetHash();
        // An array is written when earlier content streams (JPEG contents or a form set stream)
        // must come before this page's own stream.
        if (generateOldSpooler > 0 || fnJpegContentsObjNum != null) {
            ba.write('[');
            if (fnJpegContentsObjNum != null) {
                Iterator it = (fnJpegContentsObjNum.listIterator(0));
                while (it.hasNext()) {
                    ba.writeDecimal(((Integer) it.next()).intValue());
                    ba.write(" 0 R ");
                }
                // Cleared so these contents objects are listed on this page only.
                fnJpegContentsObjNum = null;
            }
            if (generateOldSpooler > 0) {
                ba.writeDecimal(generateOldSpooler);
                ba.write(" 0 R ");
            }
            ba.writeDecimal(contentsObjCount);
            ba.write(" 0 R]\r");
        } else {
            ba.writeDecimal(contentsObjCount);
            ba.write(" 0 R\r");
        }
        if (pdfDriver.hasPdfSignatureInfo()) {
            ba.write(pdfDriver.getPdfSignature().pagePageAnnot());
        }
        // Recorded before writing, while fPdfObjectNum still is this page's object number.
        pdfDriver.addPageObjNums(pdfDriver.fPdfObjectNum);
        if (pdfDriver.isMetaDataEmbed()) {
            if (pdfDriver.getPageID() != null) {
                ba.write(ptr_NewPDFPage.toByteArray());
                pdfDriver.objectPdfWriteWithEncrypt(ba.getBuffer(), 0, ba.size());
            } else {
                pdfDriver.objectPdfWrite(ba.getBuffer(), 0, ba.size(), true);
            }
        } else {
            pdfDriver.objectPdfWrite(ba.getBuffer(), 0, ba.size(), true);
        }
        // Must run right after the page object because the page referred to the resource
        // dictionary as the next object number.
        this.makePageResourceInfoObject(ba, jpeg, softMask, contentsObjCount);
    }

    /**
     * Writes the resource dictionary and then, in the reserved order, the shared XObject
     * dictionary, new images with masks, tiling patterns and shading patterns. Per-page list
     * entries are removed afterwards, so only the common entries outlive the page.
     */
    private void makePageResourceInfoObject(PDF.PdfOutputStream buf, int jpeg, int softMask, int contentsObjCount) {
        /* resource 情報出力 */
        buf.reset();
        PDF.FontResource fonts[] = pdfDriver.getFontResources();
        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                /* Resource - Font Type1 */
                /*
                 * ASCII文字フラグを確認し、対応するフォントリファレンスを出力
                 */
                buf.write("/F");
                buf.writeDecimalSp(fonts[i].fFontName);
                buf.write(fonts[i].fObjectNum);
                buf.write(" 0 R ");
                if (fonts[i].fWithAsciiFont) {
                    buf.write("/F");
                    buf.writeDecimal(fonts[i].fFontName);
                    buf.write("A ");
                    buf.write(fonts[i].fAsciiFontObjNum);
                    buf.write(" 0 R ");
                }
            }
        }
        pdfDriver.appendFontIndirectNumber(buf);
        // 埋め込みフォント
        String formfonts = pdfDriver.appendEmbedFontIndirectNumber();
        if (formfonts != null) {
            buf.write(formfonts);
        }
        // The /Font key is only prefixed when at least one font reference was written.
        if (0 != buf.size()) {
            buf.insert("/Font <<", 0);
            buf.write(">>\r");
        }
        String name = pdfDriver.fForm.getFormFileName();
        if (pdfDriver.fnPaintPtnCnts != null
                || (tilingPatterns != null && tilingPatterns.size() > 0)
                || (shadingPatterns != null && shadingPatterns.size() > 0)) {
            /* Resource - Pattern */
            buf.write("/Pattern << ");
            if (pdfDriver.fnPaintPtnCnts != null) {
                int ncColor = pdfDriver.fnPaintPtnCnts.length;
                int ncPtn = pdfDriver.fnPaintPtnCnts2[0].length;
                for (int i = 0; i < ncColor; i++) {
                    if (pdfDriver.fnPaintPtnCnts[i] != 0) {
                        for (int j = 0; j < ncPtn; j++) {
                            if (pdfDriver.fnPaintPtnCnts2[i][j]) {
                                buf.write("/P");
                                buf.write(pdfDriver.GetPaintPatternString(
                                        i + 1, j - 1));
                                buf.write(' ');
                                buf.writeDecimalSp(pdfDriver.fnPaintPtnObjNums[i][j]);
                                buf
                                        .write("0 R ");
                            }
                        }
                    }
                }
            }
            /*
             * タイル化パターンリソース出力
             */
            int patternObjNumOffset = pdfDriver.fPdfObjectNum + 1 + jpeg + softMask;
            if (imageObjects != null) {
                if (imageObjects.size() > 0) {
                    patternObjNumOffset++;
                }
            }
            if (tilingPatterns != null) {
                Iterator tpi = tilingPatterns.listIterator(0);
                while (tpi.hasNext()) {
                    TilingPatternIF ptn = (TilingPatternIF) tpi.next();
                    if (!ptn.isWritten()) {
                        ptn.setObjIndex(patternObjNumOffset);
                        ptn.setFormName(name);
                        patternObjNumOffset++;
                    } else {
                        // Patterns already written for another form are left out of this page's
                        // resources.
                        if (!ptn.getFormName().equals(name)) {

                            continue;
                        }
                    }
                    buf.write("/TPattern");
                    buf.writeDecimalSp(ptn.getIndex());
                    buf.writeDecimalSp(ptn.getObjIndex());
                    buf.write("0 R ");
                }
            }
            if (shadingPatterns != null) {
                Iterator ptni = shadingPatterns.listIterator(0);
                while (ptni.hasNext()) {
                    ShadingPatternIF ptn = (ShadingPatternIF) ptni.next();
                    if (!ptn.isWritten()) {
                        ptn.setObjIndex(patternObjNumOffset);
                        ptn.setFormName(name);
                        patternObjNumOffset += 2;
                    } else {
                        if (!ptn.getFormName().equals(name)) {

                            continue;
                        }
                    }
                    buf.write("/SPattern");
                    buf.writeDecimalSp(ptn.getIndex());
                    buf.writeDecimalSp(ptn.getObjIndex());
                    buf.write("0 R ");
                }
            }
            buf.write(">>\r/ColorSpace << /CS1 [/Pattern /DeviceRGB] >>\r");
        }
        /* Resource - ProcSet */
        Iterator imgIterator = pdfDriver.getXObjectVecIterator();
        if (((imgIterator != null) && (imgIterator.hasNext()))
                || (imageObjects != null && imageObjects.size() != 0)) {
            buf.write("/ProcSet [/PDF /Text /ImageC]\r/XObject <<");

            if (imgIterator != null) {
                /*
                 * 同一のImageリソースを重複して登録しないようにする
                 */
                LinkedList imageIds = new LinkedList();
                while (imgIterator.hasNext()) {
                    PDF.XObjectInfo xobj = (PDF.XObjectInfo) imgIterator.next();
                    Integer imgid =
                            new Integer(xobj.fImgNum);
                    if (imageIds.contains(imgid)) {

                        continue;
                    }
                    imageIds.add(imgid);
                    buf.write(" /im");
                    buf.writeDecimalSp(xobj.fImgNum);
                    buf.writeDecimalSp(xobj.fObjNum);
                    buf.write("0 R");
                }
            }
            // New images are numbered from the object after the resource dictionary, where the
            // shared XObject dictionary is not counted; this must agree with patternObjNumOffset
            // above.
            int pdfObjNum = pdfDriver.fPdfObjectNum + 2;
            int imageObjectNumOffset;
            if (imageObjects != null) {
                /*
                 * 画像のResource出力
                 */
                Iterator ti = imageObjects.listIterator(0);
                while (ti.hasNext()) {
                    ImageObject imageOb = (ImageObject) ti.next();
                    if (!imageOb.written) {
                        imageObjectNumOffset = pdfObjNum;
                        imageOb.setObjIndex(pdfObjNum);
                        imageOb.setFormName(name);
                        pdfObjNum++;
                        // 半透明画像はマスク用のオブジェクトも確保する
                        if (imageOb.getTransparency() == Transparency.TRANSLUCENT && !"JPEG".equals(imageOb.getType())) {
                            // The mask is written as the object right after its image, see
                            // writeImageObject.
                            pdfObjNum++;
                        }
                    } else {
                        // Written images from files are always listed; other written images only
                        // for the form they belong to.
                        if (imageOb.file != null || imageOb.getFormName().equals(name)) {
                            imageObjectNumOffset = imageOb.getObjIndex();
                        } else {
                            continue;
                        }

                    }
                    buf.write(" /Image");
                    buf.writeDecimalSp(imageOb.getIndex());
                    buf.writeDecimalSp(imageObjectNumOffset);
                    buf.write("0 R");
                }
            }

            buf.write(" >>\r");
        } else {
            buf.write("/ProcSet [/PDF /Text]\r");
        }

        //Layer
        if (pdfDriver.isLayerState()) {

            if (pdfDriver.GetLayeObjSize() > 0) {

                pdfDriver.PDFLayerResourcesSet(buf, contentsObjCount);

            }

        }
        // Layer end
        /* Resource情報のクロスリファレンスの出力 */
        pdfDriver.objectPdfWrite(buf.getBuffer(), 0, buf.size(), true);
        // The shared XObject dictionary gets this number, and image tiling patterns point their
        // /Resources to it.
        int pageObjNum = pdfDriver.fPdfObjectNum;
        if (imageObjects != null) {
            if (imageObjects.size() != 0) {
                buf.reset();
                /* use buffer to write file-image-objects */
                buf.write("<< /XObject <<");
                Iterator imageOb = imageObjects.listIterator(0);
                while (imageOb.hasNext()) {
                    ImageObject tpio = (ImageObject) imageOb.next();
                    if (!tpio.isResource()) {
                        buf.write(" /Image");
                        buf.writeDecimalSp(tpio.getIndex());
                        buf.writeDecimalSp(tpio.getObjIndex());
                        buf.write("0 R");
                    }
                }
                buf.write(" >> >>\n");
                pdfDriver.objectPdfWrite(buf.getBuffer(), 0, buf.size(), false);
                // Common images were already written on the first page of the form.
                int startIdx = commonResourceOutputed ? commonImageObjectNum : 0;
                Iterator ti = imageObjects.listIterator(startIdx);
                while (ti.hasNext()) {
                    ImageObject img = (ImageObject) ti.next();
                    if (!img.written) {
                        writeImageObject(img);
                        img.written = true;
                    }
                }
            }
        }
        if (imageObjects != null) {
            if (imageObjects.size() != 0) {
                // Entries from the common count onwards belong to this page alone and are dropped
                // here, while the running number keeps growing so later indices stay unique.
                int objects = imageObjects.size() - commonImageObjectNum;
                int count = 0;
                Iterator imgObj = imageObjects.listIterator(commonImageObjectNum);
                while (imgObj.hasNext() && count < objects) {
                    imgObj.next();
                    imgObj.remove();
                    count++;
                }
                this.imageObjectNum += objects;
            }
        }

        if (tilingPatterns != null) {
            int nofTilingPattern = tilingPatterns.size();
            Iterator ttpi = tilingPatterns.listIterator(0);
            while (ttpi.hasNext()) {
                TilingPatternIF ptn = (TilingPatternIF) ttpi.next();
                if (!ptn.isWritten()) {
                    ptn.setWritten(true);
                    buf.reset();
                    writeTilingPattern(ptn, pageObjNum, buf);
                    pdfDriver.objectPdfWrite(buf.getBuffer(), 0, buf.size(),
                            false);
                }
            }
            int patterns = nofTilingPattern - this.commonTilingPatternNum;
            int count = 0;
            Iterator tilingPattern2 = tilingPatterns
                    .listIterator(this.commonTilingPatternNum);
            while (tilingPattern2.hasNext() && count < patterns) {
                tilingPattern2.next();
                tilingPattern2.remove();
                count++;
            }
            this.tilingPatternNum += patterns;
        }
        if (shadingPatterns != null) {
            int patternCount = shadingPatterns.size();
            Iterator spp = shadingPatterns.iterator();
            while (spp.hasNext()) {
                ShadingPatternIF ptn = (ShadingPatternIF) spp.next();
                if (ptn.isWritten()) {
                    continue;
                }
                ptn.setWritten(true);
                buf.reset();
                buf.write("<< /Type /Pattern\n/PatternType 2\n/Shading <<\n");
                // The function object is written right after, so its number is the next object
                // number.
                buf.write(ptn.writeDictionary4PDF(pdfDriver.fPdfObjectNum + 1));
                buf.write(">>\n>>\n");
                pdfDriver.objectPdfWrite(buf.getBuffer(), 0, buf.size(), false);
                buf.reset();
                /*
                 * Function部の出力
                 */
                writeShadingFunction(ptn, buf);
                pdfDriver.objectPdfWrite(buf.getBuffer(), 0, buf.size(), false);
            }
            int count = 0;
            // As with images, only per-page patterns are removed.
            patternCount = patternCount - this.commonShadingPatternNum;
            Iterator shadingPattern2 = shadingPatterns
                    .listIterator(commonShadingPatternNum);
            while (shadingPattern2.hasNext()) {
                if (count >= patternCount) {
                    break;
                }
                shadingPattern2.next();
                shadingPattern2.remove();
                count++;
            }
            this.shadingPatternNum += patternCount;

        }

        /*
         * 共通リソース出力済みフラグの設定
         */
        if (!commonResourceOutputed) {
            commonResourceOutputed = true;
        }
    }
    /**
     * コンテンツの出力。
     * @param subComponents コンポーネントリスト
     * @param w 幅
     * @param h 高さ
     * @param buf1 バッファ
     * @param buf2 バッファ
     */
    protected void writeContents(List subComponents, double x, double y,
            double w, double h, ByteArrayOutputStream buf1,
            ByteArrayOutputStream buf2) {
        if (subComponents == null) {

            return;
        }

        AbstractBasicComponent comp = null;
        String compName = null;
        Class compClass = null;
        Object parameters[] = new Object[1];
        CommonGraphics graphics = null;
        try {
            // The graphics object and the pattern and image lists are created once and kept across
            // pages so common resources stay registered.
            if (pdfGraphics == null) {
                pdfGraphics = new PdfGraphics();
                /*
                 * パターン登録用のLinkedList生成
                 */
                tilingPatterns = new LinkedList();
                shadingPatterns = new LinkedList();
                imageObjects = new LinkedList();
            }
            graphics = pdfGraphics;
            /*
             * StrokePatternの使用パラメータ初期化
             */
            graphics.initStrokePattern(pdfDriver);
            /*
             * StrokePatternのストリーム、リソース情報取得用ストリームを設定
             */
            graphics.setGraphics(pdfDriver, pdfDriver.fPdfEncoding, pdfDriver
                    .getMetricsRatioForText(), x, y, w, h,
                    buf1, buf2, tilingPatterns, shadingPatterns, imageObjects,
                    tilingPatternNum, shadingPatternNum, imageObjectNum);
            int objCount = subComponents.size();
            int i = 0;
            while (i < objCount) {
                AbstractBasicProperties props = (AbstractBasicProperties) subComponents.get(i);

                int count = 0;
                props.setPrintDriver(pdfDriver);
                compName = AbstractBasicProperties.getComponentClassName(props.getName());
                compClass = Class.forName(compName);
                Constructor[] ctors = compClass.getConstructors();
                // The last one-argument constructor taking AbstractBasicProperties is used; comp
                // keeps the previous component if none matches.
                while (count < ctors.length) {
                    if (ctors[count].getParameterTypes().length == 1) {
                        Class propertiesClass = Class
                                .forName("jp.co.cybelio.component.AbstractBasicProperties");
                        if (ctors[count].getParameterTypes()[0]
                                .equals(propertiesClass)) {
                            parameters[0] = props;
                            comp = (AbstractBasicComponent) ctors[count].newInstance(parameters);
                        }
                    }
                    count++;
                }
                if (comp != null) {
                    pdfDriver.setCurrentComponentName(props.getXmlName());
                    boolean whiteChar = (props instanceof BasicPropText) ? ((BasicPropText) props).whiteChar : false;
                    // Components common to every page that are not white characters go to buf1 and
                    // are painted only once, through forPaint.
                    graphics.setBuffer(props.commonPage && !whiteChar);
                    if (props.commonPage && !whiteChar) {
                        if (props.forPaint) {
                            pdfDriver.fnFormFlg = 1;
                            comp.setGraphicData();
                            count = 0;
                            int layerNumber = comp.getProperties().layerNumber;

                            // Layers from 51 upwards get a marked content block, unless one is
                            // already open.
                            if (pdfDriver.isLayerState() && layerNumber >= 51 && (!pdfDriver.GetLayerMood())) {
                                pdfDriver.setPDFLayerNum(layerNumber);
                                PdfLayeData Laye = new PdfLayeData(pdfDriver);
                                String str = "/OC /oc" + pdfDriver.GetLayeOCNum() + " BDC\r";
                                pdfDriver.AppendStreamData(str, buf1);
                                if (comp.getProperties().isGraphicComponent() || comp.getProperties().isImageComponent()) {
                                    Laye.SetLayeData(pdfDriver.GetLayeOCNum(), pdfDriver.GetPageNum() + 1, pdfDriver.getPDFLayerNum(), pdfDriver.fnFormFlg, true);
                                } else {
                                    Laye.SetLayeData(pdfDriver.GetLayeOCNum(), pdfDriver.GetPageNum() + 1, pdfDriver.getPDFLayerNum(), pdfDriver.fnFormFlg);
                                }
                                pdfDriver.SetLaye(Laye);
                                pdfDriver.SetLayerMood(true);
                                pdfDriver.addLayeOCNum();
                                this.paintWithTag(comp, props, graphics, buf1);
                                pdfDriver.AppendStreamData("EMC\r", buf1);
                                pdfDriver.SetLayerMood(false);
                            } else {
                                this.paintWithTag(comp, props, graphics, buf1);
                            }
                            // Cleared so the common component is not painted again on later pages.
                            props.forPaint = false;
                        }
                    } else {
                        comp.setGraphicData();
                        count = 0;
                        int layerNumber = comp.getProperties().layerNumber;
                        if (pdfDriver.isLayerState() && layerNumber >= 51 && (!pdfDriver.GetLayerMood())) {
                            pdfDriver.setPDFLayerNum(layerNumber);
                            PdfLayeData Laye = new PdfLayeData(pdfDriver);
                            String str = "/OC /oc" + pdfDriver.GetLayeOCNum() + " BDC\r";
                            pdfDriver.AppendStreamData(str, buf2);
                            if (comp.getProperties().isGraphicComponent() || comp.getProperties().isImageComponent()) {
                                Laye.SetLayeData(pdfDriver.GetLayeOCNum(), pdfDriver.GetPageNum() + 1, pdfDriver.getPDFLayerNum(), pdfDriver.fnFormFlg, true);
                            } else {
                                Laye.SetLayeData(pdfDriver.GetLayeOCNum(), pdfDriver.GetPageNum() + 1, pdfDriver.getPDFLayerNum(), pdfDriver.fnFormFlg);
                            }
                            pdfDriver.SetLaye(Laye);
                            pdfDriver.SetLayerMood(true);
                            pdfDriver.addLayeOCNum();
                            this.paintWithTag(comp, props, graphics, buf2);
                            pdfDriver.AppendStreamData("EMC\r", buf2);
                            pdfDriver.SetLayerMood(false);

                        } else {
                            this.paintWithTag(comp, props, graphics, buf2);
                        }
                    }
                    if (comp instanceof BasicCompComposition) {
                        this.writeContents(comp.subComponents, x, y, w, h, buf1, buf2);
                    }
                }
                i++;
            }
            // Dispose also runs on each reflection failure below, which ends the loop early.
            graphics.dispose();
            pdfDriver.setCurrentComponentName(null);
        } catch (ClassNotFoundException cnfe) {
            graphics.dispose();
            pdfDriver.setCurrentComponentName(null);
            pdfDriver.warningPrint(cnfe);
        } catch (InstantiationException ie) {
            graphics.dispose();
            pdfDriver.setCurrentComponentName(null);
            pdfDriver.warningPrint(ie);
        } catch (IllegalAccessException iae) {
            graphics.dispose();
            pdfDriver.setCurrentComponentName(null);
            pdfDriver.warningPrint(iae);
        } catch (InvocationTargetException ite) {
            graphics.dispose();
            pdfDriver.setCurrentComponentName(null);
            pdfDriver.warningPrint(ite);
        }
    }
    /*
     * タイリングパターンの出力
     */
    private void writeTilingPattern(TilingPatternIF tpi, int resourcesObjNum,
            PDF.PdfOutputStream buf) {
        byte[] data = null;
        try {
            String streamData = tpi.writeStream4PDF();
            data = streamData.getBytes(pdfDriver.fPdfEncoding);
        } catch (Exception e) {
            // An unencodable stream is written as an empty pattern rather than failing the page.
            data = new byte[0];
        }
        byte[] encodedData = pdfDriver.streamDataCompression(data);
        buf.write("<< /Type /Pattern\n/PatternType 1\n/PaintType ");
        buf.writeDecimal(tpi.getPaintType());
        buf.write("\n/TilingType ");
        buf.writeDecimal(tpi.getTilingType());

        if (tpi.isLineTiling()) {
            Rectangle2D.Double bbox = tpi.getBBox();
            buf.write("\n/BBox [");
            buf.write(TextUtility.toOrdinaryDecimalString(bbox.x));
            buf.write(' ');
            buf.write(TextUtility.toOrdinaryDecimalString(bbox.y));
            buf.write(' ');
            buf.write(TextUtility.toOrdinaryDecimalString(bbox.width));
            buf.write(' ');
            buf.write(TextUtility.toOrdinaryDecimalString(bbox.height));
            buf.write("]\n/XStep ");
            buf.write(TextUtility.toOrdinaryDecimalString(tpi.getXStep()));
            buf.write("\n/YStep ");
            buf.write(TextUtility.toOrdinaryDecimalString(tpi.getYStep()));
            buf.write("\n/Resources << >>\n");
        } else if (tpi.isImageTiling()) {
            // Image tilings repeat a unit cell scaled by /Matrix.
            buf.write("\n/BBox [0 0 1 1]\n/XStep 1\n/YStep 1\n/Resources ");
            buf.writeDecimal(resourcesObjNum);
            buf.write(" 0 R \n");
        }

        double matrix[] = new double[6];
        tpi.getMatrix().getMatrix(matrix);

        buf.write("/Matrix [");

        for (int i = 0; i < 6; i++) {
            buf.write(TextUtility.toOrdinaryDecimalString(matrix[i]));

            buf.write(' ');
        }

        buf.write("]\n/Length ");
        buf.writeDecimal(encodedData.length);

        if (pdfDriver.isFlateDecode()) {

            buf.write(" /Filter /FlateDecode");
        }

        buf.write("\n>>\nstream\n");
        buf.write(encodedData);
        buf.write("\nendstream\n");
    }
    /*
     * ShadingPatternFunctionの出力
     */
    private void writeShadingFunction(ShadingPatternIF ptn, PDF.PdfOutputStream buf) {
        if (ptn.useStreamInFunction()) {
            byte[] data = null;
            String str = ptn.writeFunctionStream4PDF();
            if (str != null) {
                try {
                    data = str.getBytes(pdfDriver.fPdfEncoding);
                    data = pdfDriver.streamDataCompression(data);
                } catch (UnsupportedEncodingException uee) {
                    data = null;
                }
            }
            // When encoding fails a head with length 0 and no filter is written.
            if (data != null) {
                str = ptn.writeFunctionHead4PDF(data.length,
                        pdfDriver.isFlateDecode());
                if (str != null) {
                    buf.write(str);
                }
                buf.write(data);
            } else {
                str = ptn.writeFunctionHead4PDF(0, false);
                if (str != null) {
                    buf.write(str);
                }
            }
            str = ptn.writeFunctionTail4PDF();
            if (str != null) {
                buf.write(str);
            }
        }
        else {
            String str = ptn.writeFunctionHead4PDF(0, false);
            if (str != null) {
                buf.write(str);
            }
        }
    }
    /*
     * ImageObjectを印刷するうえでの画像情報の書き出し
     */
    private boolean writeImageObject(ImageObject io) {

        ImageManager manager = null;
        String path = null;
        // 1: BMP, 2: JPEG
        int fileType = 0;
        byte[] newImage = null;
        JpegImage jpegImage = null;
        // Images without an in-memory bitmap are read from their file; unreadable files leave
        // bitmap and manager null.
        BitmapImage bitmap = io.getBitmapImage();
        if (bitmap == null) {
            path = io.getFile().getPath();
            try {
                manager = new ImageManager(path);
                if (manager.isBITMAP()) {
                    bitmap = new BitmapImage(path);
                }
            } catch (Exception e) {
                //画像ではない又はその他の原因
            }
        }
        // A value of 0 or below is treated as two-colour.
        int bpp = io.getBitsPerComponent() * 3;
        if (bpp <= 0) {
            bpp = 1;
        }
        try {
            if (bitmap != null) {
                if (bpp == 1) {//2値カラー
                    newImage = bitmap.get1bitImageBits(
                            false, true, false);
                } else {//8ビットカラーに対応
                    newImage = bitmap.get24bitImageBits(
                            false, true, false);
                }
                fileType = 1;
            } else if (manager != null && manager.isJPEG()) {
                   jpegImage = new JpegImage(path);
                   newImage = jpegImage.getJpegImage();
                   fileType = 2;
            } else if (newImage == null) {
                newImage = GraphicUtility.getImageData(path, 0, true);
                if (newImage == null) {
                    this.pdfDriver.setGlobalReturnCode(-31);
                }
                fileType = 1;
            }
        } catch (Exception e) {
            this.pdfDriver.setGlobalReturnCode(-31);
            this.pdfDriver.warningPrint(e);
            return false;
        }
        PDF.XObjectInfo xobj = pdfDriver.new XObjectInfo();
        xobj.fFileType = fileType;
        xobj.fWidth = io.getWidth();
        xobj.fHeight = io.getHeight();
        switch (fileType) {
        case 1:
            if (bpp > 1) {//bpp = BitsPerComponent*3 for pixel
                //24ビットカラーの場合
                boolean translucent = io.getTransparency() == Transparency.TRANSLUCENT;
                int sMaskObj = -1;
                if (translucent) {
                    // The mask uses the object number reserved right after the image.
                    sMaskObj = io.getObjIndex() + 1;
                }
                pdfDriver.make24BitColorXObject(newImage, xobj, io.getTransparentRGB(), sMaskObj);
                if (translucent) {
                    // The mask is read from path. Only an image read from a file is TRANSLUCENT (an in-memory
                    // bitmap leaves transparency 0), so path is set here.
                    makeMaskXObject(GraphicUtility.getImageAlphaData(path), sMaskObj, xobj);
                }
            } else {
                pdfDriver.make1BitColorXObject(newImage, xobj, false);
            }
            break;
        case 2:
            /* JPEGファイル */
            int colorType = jpegImage.getJpegColorType();
            pdfDriver.makeJpegXObject(newImage, xobj, colorType);
            break;
        }
        return true;
    }
    /*
     * 透過用のマスク画像（DeviceGray）をXObjectとして出力する
     */
    private void makeMaskXObject(byte image[], int objNum, PDF.XObjectInfo xobj) {
        if (pdfDriver.isFlateDecode()) {
            image = pdfDriver.streamDataCompression(image);
        }
        // 256 bytes leave room for the dictionary before the data.
        PDF.PdfOutputStream ibuf = pdfDriver.new PdfOutputStream(256 + image.length);

        ibuf.write("<<\r/Type /XObject\n/Subtype /Image\n/Width ");
        ibuf.writeDecimal(xobj.fWidth);
        ibuf.write("\n/Height ");
        ibuf.writeDecimal(xobj.fHeight);
        ibuf.write("\n/ColorSpace /DeviceGray\n/BitsPerComponent 8\n");
        if (pdfDriver.isFlateDecode()) {
            ibuf.write("/Filter /FlateDecode\n");
        }
        ibuf.write("/Length ");
        ibuf.writeDecimal(image.length);
        ibuf.write(" \n>>\nstream\r\n");
        ibuf.write(image);
        ibuf.write("\rendstream\r");

        pdfDriver.objectPdfWrite(objNum, ibuf.getBuffer(), 0, ibuf.size(), false);
    }
    /**
     * タグ入りＰＤＦの出力
     * @param comp コンポーネント
     * @param props プロパティ
     * @param graphics グラフィックオブジェクト
     * @param buf バッファ
     */
    private void paintWithTag(AbstractBasicComponent comp,
                              AbstractBasicProperties props,
                              CommonGraphics graphics,
                              ByteArrayOutputStream buf) {
        // Only Text fields in tagged output are wrapped in field tags; everything else is painted
        // as is.
        if (!pdfDriver.isTaggedField() || !"Text".equals(props.getName())) {
            comp.paint(graphics);
        } else {
            BasicPropText text = (BasicPropText) props;
            if (!text.isField) {
                comp.paint(graphics);
            } else {
                if (text.strText == null || text.strText.length() == 0) {
                    comp.paint(graphics);
                } else {
                    Font font = text.font;
                    Font hanFont = text.hanFont;
                    String fontName = null;
                    String hanFontName = null;
                    //フォントの取得
                    if (font != null) {
                        fontName = font.getName();
                    } else {
                        fontName = text.printDriver
                                .getDesignerZenFontName(text.fontNum);
                        // A trailing "/P" is removed before font lookup; a font not available
                        // falls back to plain paint.
                        if (fontName.endsWith("/P")) {
                            fontName = fontName.substring(0, fontName.length()-2);
                        }
                        fontName = text.printDriver.getAvailableFontName(fontName);
                        if (null == fontName) {
                            comp.paint(graphics);
                            return;
                        }
                    }
                    if (hanFont != null) {
                        hanFontName = hanFont.getName();
                    } else if (text.hanFontNum == 0) {
                        hanFontName = fontName;
                    } else {
                        hanFontName = text.printDriver.getDesignerHanFontName(text.hanFontNum);
                        if (hanFontName.endsWith("/P")) {
                            hanFontName = hanFontName.substring(0, hanFontName.length()-2);
                        }
                        hanFontName = text.printDriver.getAvailableFontName(hanFontName);
                        if (null == hanFontName) {
                            comp.paint(graphics);
                            return;
                        }
                    }

                    //フォントサイズの取得
                    double fontSize =
                        (font == null)
                        ? text.point
                        : (text.fFormeFontSizeCompatible
                           ? ((double) font.getSize())
                           : font.getSize2D());

                    //ソフトフォントアダプタの初期化
                    DriverSoftFontManager sfa =
                        text.printDriver.getSoftFontManager();
                    sfa.setTextSize(text.fontNum, text.hanFontNum,
                                    fontName, hanFontName,
                                    (int)Math.round(fontSize * 10),
                                    text.horzRatio, text.vertRatio,
                                    text.formInfo.nResolution);

                    //所属文字列が存在すれば出力
                    String group = null;
                    if (sfa.isSoftFontAdaptable()) {
                        // The second flag is set to true before the scan; the first reports a
                        // belonging string.
                        boolean existBelongString[] = new boolean[] {false, true};
                        String enc = text.printDriver.getEncoding();
                        ClusteredString uniPs = text.strText;
                        String uniString = text.strText.getBaseString();
                        int index = 0; //文字列中のコードポイント位置
                        // index counts code points, point counts chars, so surrogate pairs advance
                        // point by 2.
                        int point = 0; //文字列中のchar位置
                        while (index < uniPs.length()) {
                            int codePoint = uniPs.codePointAt(index);
                            sfa.useSoftFont(uniString, point, enc, true, existBelongString);
                            if (existBelongString[0]) {
                                group = text.strText.getFullString();
                                break;
                            }
                            index++;
                            point += Character.charCount(codePoint);
                        }
                    }
                    pdfDriver.AppendStreamData(pdfDriver.fieldTag(text.name, text, group), buf);
                    comp.paint(graphics);
                    pdfDriver.AppendStreamData(pdfDriver.fieldTagEnd(), buf);
                }
            }
        }
    }
}
