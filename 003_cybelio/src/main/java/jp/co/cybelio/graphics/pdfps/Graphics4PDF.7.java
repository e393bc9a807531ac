package jp.co.cybelio.graphics.pdfps;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import jp.co.cybelio.graphics.PdfGraphics;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.PDF;
import jp.co.cybelio.vfreport.PDFBasicFont;

public class Graphics4PDF extends MultiByteCharacterHandler {

    /**
     * <p>
     * PdfGraphics Common
     */
    public PdfGraphics gCommon;

    /**
     * <p>
     * PDFドライバ
     */
    private PDF pdfDriver;

    /**
     * <p>
     * ページ高さ
     */
    private double pageHeight;

    /**
     * <p>
     * 出力ストリーム
     */
    private ByteArrayOutputStream output;//byte data stream

    /**
     * <p>
     * テキスト CM発行済みフラグ
     */
    private boolean textCMIssued = false;

    /**
     * <p>
     * PDF操作用 Matrix(1)(テキスト処理用)
     */
    protected PDFMatrix pdfMatrixTmp = null;

    /**
     * <p>
     * PDF操作用 テキスト Matrixイメージ
     */
    protected PDFMatrix textMatrix = null;

    /**
     * <p>
     * テキスト ヘッダ発行済みフラグ
     */
    private boolean textHeaderIssued = false;

    /**
     * <p>
     * テキスト 回転用 CM発行済みフラグ
     */
    private boolean textRotationCMIssued = false;

    /**
     * <p>
     * 基底文字列 共通パラメータクラス
     */
    private class TextParam2AllCommon {
        //非ストローク色(塗り) RGB
        boolean rg_colorIsSet;
        boolean rg_colorIsRGB = true;
        PDFRGBColor rg_rgbColor;

        //非ストローク色(塗り) パターン
        String rg_patternName;

        //ストローク色 RGB
        boolean RG_colorIsSet;
        boolean RG_colorIsRGB;
        PDFRGBColor RG_rgbColor;

        //ストローク色 パターン
        String RG_patternName;

        //破線パターン
        boolean dashIsSet;

        //線幅
        boolean lineWidthIsSet;
        double lineWidth;

        //線端
        boolean lineCapIsSet;
        int lineCap;

        //線接続形状
        boolean lineJoinIsSet;
        int lineJoin;

        TextParam2AllCommon() {
            rg_rgbColor = new PDFRGBColor();
            RG_rgbColor = new PDFRGBColor();
        }

        void clear() {
            rg_colorIsSet = false;
            rg_colorIsRGB = true;
            rg_rgbColor.setDefault();
            rg_patternName = null;

            RG_colorIsSet = false;
            RG_colorIsRGB = true;
            RG_rgbColor.setDefault();
            RG_patternName = null;

            dashIsSet = false;

            lineWidthIsSet = false;
            lineWidth = 0;

            lineCapIsSet = false;
            lineCap = 0;

            lineJoinIsSet = false;
            lineJoin = 0;
        }
    }

    /**
     * <p>
     * 基底文字列 属性及び座標を保持するクラス
     */
    private class TextParam {

        //色
        boolean rg_colorIsSet;
        boolean rg_colorIsRGB;
        PDFRGBColor rg_rgbColor;
        String rg_patternName;
        boolean RG_colorIsSet;
        boolean RG_colorIsRGB;
        PDFRGBColor RG_rgbColor;
        String RG_patternName;

        //線属性
        boolean dashIsSet;
        boolean lineWidthIsSet;
        double lineWidth;
        boolean lineCapIsSet;
        int lineCap;
        boolean lineJoinIsSet;
        int lineJoin;

        //フォント属性
        boolean fontIsSet;
        String fontName;
        double fontSize;
        PDFBasicFont emFont;
        boolean textScaleIsSet;
        double textScale;
        boolean textRenderingModeIsSet;
        double textRenderingMode;

        //文字の描画位置を設定するMatrix(3x2)
        PDFMatrix textMatrix;

        //その他文字自体の座標及び属性
        char character;
        int widthType;	//0:単語系要素(単語枠) 1:全角(1:1) 2:半角(1:0.5)
        double charWidth;
        double charHeight;
        double shiftX;
        double charSpacing;

        //文字図形の拡縮倍率
        double scaleX;
        double scaleY;

        //スキップフラグ＋1文字出力準備完了フラグ
        boolean skip;
        boolean endSkip;

        public TextParam() {
            textMatrix = new PDFMatrix();
        }

        public void clear() {
            fontName = null;
            fontSize = 0;
            emFont = null;
            textScale = 0;
            textRenderingModeIsSet = false;
            textRenderingMode = 0;
        }
    }

    /**
     * <p>
     * PDF Graphicのステータスを保持する構造体
     */
    class PDFGraphicsState {
        //The parameters that x-form the device space to the coordinate space
        //設定時だけトランス実行時：描画時に座標変換
        PDFMatrix pdfMatrix;

        //color for all
        //default 0:gray
        //1:RGB
        //塗りブール色
        boolean fillColorIsSet;
        int fillColorSpaceType;
        double fillGray;
        PDFRGBColor fillRGBColor;
        boolean specialFillColorIsSet;		//if fillColorType!=0(0 is default)
        int specialFillColorSpaceType;		//1:CS0(Separation); 2:fd
        boolean specialFillColorSpaceIsInt;
        boolean specialFillColorSpaceIndexIsT;
        int specialFillColorSpaceIndex;
        String specialFillColorSpaceString;

        //線ブール色
        boolean strokeColorIsSet;
        int strokeColorSpaceType;
        double strokeGray;
        PDFRGBColor strokeRGBColor;
        boolean specialStrokeColorIsSet;	//if fillColorType!=0
        int specialStrokeColorSpaceType;	//1:CS0(Separation); 2:fd
        boolean specialStrokeColorSpaceIsInt;
        boolean specialStrokeColorSpaceIndexIsT;
        int specialStrokeColorSpaceIndex;
        String specialStrokeColorSpaceString;

        //line parameters
        //破線パターン
        boolean dashIsSet;
        float[] dashArray;
        double dashPhase;
        boolean dashIsDefault;

        //線幅
        boolean lineWidthIsSet;
        double lineWidth;

        //線接続形状
        boolean lineJoinIsSet;
        double lineJoin;

        //線端形状
        boolean endCapIsSet;
        double endCap;

        //マイターリミット
        boolean miterLimitIsSet;
        double miterLimit;

        //フォント属性
        //toLogic Code用
        boolean fontIsSet;
        boolean isCommonPage;
        String fontName;
        double fontSize;

        //スケール
        boolean textScaleIsSet;
        double textScale;

        //文字消えフラグ
        boolean textRenderingIsSet;
        double textRendering;

        //キャラスペース
        boolean charSpacingIsSet;
        double charSpacing;

        //ワードスペース
        boolean wordSpacingIsSet;
        double wordSpacing;

        //線分の高さ
        boolean textLeadingIsSet;
        double textLeading;

        //デフォルト値
        static final int default_colorSpace = 0; //0:gray
        static final int default_fillColorSpace = 0; //0:gray
        static final int default_strokeColorSpace = 0; //0:gray
        static final int default_fillGray = 0; //0:gray
        static final int default_strokeGray = 0; //0:gray

        static final double default_dashPhase = 0.0;
        static final boolean default_dashIsDefault = true;

        static final double default_textScale = 100.0;
        static final double default_textRendering = 0.0;
        static final double default_charSpacing = 0.0;
        static final double default_wordSpacing = 0.0;

        PDFGraphicsState() {
            pdfMatrix = new PDFMatrix();
            fillRGBColor = new PDFRGBColor();
            strokeRGBColor = new PDFRGBColor();
        }

        public void setDefault() {
            pdfMatrix.setDefault();

            fillColorIsSet = false;
            fillColorSpaceType = default_colorSpace;
            fillGray = default_fillGray;
            fillRGBColor.setDefault();

            specialFillColorIsSet = false;
            specialFillColorSpaceType = 0;
            specialFillColorSpaceIsInt = false;
            specialFillColorSpaceIndexIsT = false;
            specialFillColorSpaceIndex = 0;
            specialFillColorSpaceString = "";

            strokeColorIsSet = false;
            strokeColorSpaceType = default_colorSpace;
            strokeGray = default_strokeGray;
            strokeRGBColor.setDefault();

            specialStrokeColorIsSet = false;
            specialStrokeColorSpaceType = 0;
            specialStrokeColorSpaceIsInt = false;
            specialStrokeColorSpaceIndexIsT = false;
            specialStrokeColorSpaceIndex = 0;
            specialStrokeColorSpaceString = "";

            dashIsSet = false;
            dashArray = null;
            dashPhase = default_dashPhase;
            dashIsDefault = default_dashIsDefault;

            lineWidthIsSet = false;
            lineWidth = 1.0;

            lineJoinIsSet = false;
            lineJoin = 1.0;

            endCapIsSet = false;
            endCap = 1.0;

            miterLimitIsSet = false;
            miterLimit = 1.0;

            fontIsSet = false;
            isCommonPage = false;
            fontName = null;
            fontSize = 1.0;
            textScaleIsSet = false;
            textScale = default_textScale;
            textRenderingIsSet = false;
            textRendering = default_textRendering;
            charSpacingIsSet = false;
            charSpacing = default_charSpacing;
            wordSpacingIsSet = false;
            wordSpacing = default_wordSpacing;
            textLeadingIsSet = false;
            textLeading = 0.0;
        }

        public void copyTo(PDFGraphicsState to) {

            pdfMatrix.copyTo(to.pdfMatrix);

            to.fillColorIsSet = fillColorIsSet;
            to.fillColorSpaceType = fillColorSpaceType;
            to.fillGray = fillGray;
            fillRGBColor.copyTo(to.fillRGBColor);

            to.specialFillColorIsSet = specialFillColorIsSet;
            to.specialFillColorSpaceType = specialFillColorSpaceType;
            to.specialFillColorSpaceIsInt = specialFillColorSpaceIsInt;
            to.specialFillColorSpaceIndex = specialFillColorSpaceIndex;
            to.specialFillColorSpaceIndexIsT = specialFillColorSpaceIndexIsT;
            to.specialFillColorSpaceString = new String(specialFillColorSpaceString);

            to.strokeColorIsSet = strokeColorIsSet;
            to.strokeColorSpaceType = strokeColorSpaceType;
            to.strokeGray = strokeGray;
            strokeRGBColor.copyTo(to.strokeRGBColor);

            to.specialStrokeColorIsSet = specialStrokeColorIsSet;
            to.specialStrokeColorSpaceType = specialStrokeColorSpaceType;
            to.specialStrokeColorSpaceIsInt = specialStrokeColorSpaceIsInt;
            to.specialStrokeColorSpaceIndexIsT = specialStrokeColorSpaceIndexIsT;
            to.specialStrokeColorSpaceIndex = specialStrokeColorSpaceIndex;
            to.specialStrokeColorSpaceString = new String(specialStrokeColorSpaceString);

            to.dashIsSet = dashIsSet;
            to.dashArray = copyFloatArray(dashArray);
            to.dashPhase = dashPhase;
            to.dashIsDefault = dashIsDefault;

            to.lineWidthIsSet = lineWidthIsSet;
            to.lineWidth = lineWidth;

            to.lineJoinIsSet = lineJoinIsSet;
            to.lineJoin = lineJoin;

            to.endCapIsSet = endCapIsSet;
            to.endCap = endCap;

            to.miterLimitIsSet = miterLimitIsSet;
            to.miterLimit = miterLimit;

            to.fontIsSet = fontIsSet;
            to.isCommonPage = isCommonPage;
            to.fontName = copyString(fontName);
            to.fontSize = fontSize;
            to.textScaleIsSet = textScaleIsSet;
            to.textScale = textScale;
            to.textRenderingIsSet = textRenderingIsSet;
            to.textRendering = textRendering;
            to.charSpacingIsSet = charSpacingIsSet;
            to.charSpacing = charSpacing;
            to.wordSpacingIsSet = wordSpacingIsSet;
            to.wordSpacing = wordSpacing;
            to.textLeadingIsSet = textLeadingIsSet;
            to.textLeading = textLeading;
        }

        public PDFGraphicsState duplicate() {

            PDFGraphicsState newState = new PDFGraphicsState();

            copyTo(newState);

            return newState;
        }
    }

    /**
     * <p>
     * PDF Matrix
     */
    protected class PDFMatrix implements Cloneable {

        /**
         * 基本データ
         */
        double a;
        double b;
        double c;
        double d;
        double e;
        double f;

        /**
         * デフォルト値
         */
        private static final double defaultA = 1.0;
        private static final double defaultB = 0.0;
        private static final double defaultC = 0.0;
        private static final double defaultD = 1.0;
        private static final double defaultE = 0.0;
        private static final double defaultF = 0.0;

        PDFMatrix() {
            setDefault();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public void copyTo(PDFMatrix to) {
            to.a = a;
            to.b = b;
            to.c = c;
            to.d = d;
            to.e = e;
            to.f = f;
        }

        public boolean equals(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d
                    && compObj.e == e
                    && compObj.f == f) {
                return true;
            }
            return false;
        }

        public boolean equalsABCD(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d) {
                return true;
            }
            return false;
        }

        public boolean equalsEF(PDFMatrix compObj) {
            if (compObj.e == e
                    && compObj.f == f) {
                return true;
            }
            return false;
        }

        public boolean equalsABCDE(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d
                    && compObj.e == e) {
                return true;
            }
            return false;
        }

        public boolean equalsABCDF(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d
                    && compObj.f == f) {
                return true;
            }
            return false;
        }

        public boolean isDefault() {
            if (a == defaultA
                    && b == defaultB
                    && c == defaultC
                    && d == defaultD
                    && e == defaultE
                    && f == defaultF) {
                return true;
            }
            return false;
        }

        public void setDefault() {
            setValues(defaultA, defaultB, defaultC, defaultD, defaultE, defaultF);
        }

        public void setValues(double inputA, double inputB, double inputC, double inputD, double inputE, double inputF) {
            a = inputA;
            b = inputB;
            c = inputC;
            d = inputD;
            e = inputE;
            f = inputF;
        }

        public boolean isMoveOnly() {
            if (a == 1.0
                    && b == 0.0
                    && c == 0.0
                    && d == 1.0) {
                return true;
            }
            return false;
        }

        public void debugOut() {
            debugOut("");
        }

        public void debugOut(String seg) {
            System.out.println(seg + "["
                    + TextUtility.toOrdinaryDecimalString(a)
                    + " " + TextUtility.toOrdinaryDecimalString(b)
                    + " " + TextUtility.toOrdinaryDecimalString(c)
                    + " " + TextUtility.toOrdinaryDecimalString(d)
                    + " " + TextUtility.toOrdinaryDecimalString(e)
                    + " " + TextUtility.toOrdinaryDecimalString(f)
                    + "]");
        }
    }

    /**
     * <p>
     * PDFRGBColor
     */
    protected class PDFRGBColor implements Cloneable {

        /**
         * 基本データ
         */
        double r;
        double g;
        double b;

        /**
         * デフォルト値
         */
        private static final double defaultR = 0.0;
        private static final double defaultG = 0.0;
        private static final double defaultB = 0.0;

        PDFRGBColor() {
            setDefault();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public void copyTo(PDFRGBColor to) {
            to.r = r;
            to.g = g;
            to.b = b;
        }

        public boolean equals(double inputR, double inputG, double inputB) {
            if (inputR == r
                    && inputG == g
                    && inputB == b) {
                return true;
            }
            return false;
        }

        public boolean equals(PDFRGBColor rgb) {
            return equals(rgb.r, rgb.g, rgb.b);
        }

        public boolean isDefault() {
            if (r == defaultR
                    && g == defaultG
                    && b == defaultB) {
                return true;
            }
            return false;
        }

        public void setDefault() {
            setValues(defaultR, defaultG, defaultB);
        }

        public void setValues(double inputR, double inputG, double inputB) {
            r = inputR;
            g = inputG;
            b = inputB;
        }
    }

    private TextParam2AllCommon textParam2ac;

    private TextParam curState = null;

    /**
     * <p>
     * 基底文字列
     *
     * @param args
     * @param beginIndex
     * @param endIndex
     * @param x
     * @param y
     * @param affineRotate
     * @param rotateDeg
     * @param Left2Right
     * @param horizontal
     * @param widthAdjust
     * @param checkOnlyVertical
     */
    private void drawOneStringSub2(TextParam[] args, int beginIndex, int endIndex, double x, double y, AffineTransform affineRotate, double rotateDeg, boolean Left2Right, boolean horizontal, boolean widthAdjust, boolean checkOnlyVertical, int yScalingAndVertical, boolean calcLineTop, boolean lastDrawFilter) {
        TextParam param;

        int i;
        double x_d1 = 0;
        AffineTransform affine = null;

        boolean useTj = true;

        if (lastDrawFilter == true) {
            useTj = false;
        }

        //単語部マイナスキャラスペースを使用するか否か
        boolean useTc = false;
        if (useTj == true) {
            if (Left2Right == true || horizontal == true) {
                //該当word要素が全角要素or先頭単語の場合のみ抽
                if (args[beginIndex].widthType == 2) { //半角
                    useTc = true;
                } else if (args[beginIndex].widthType == 1) { //全角
                    useTc = true;
                } else if (args[beginIndex].widthType == 0 && args[0].widthType == 0 && !widthAdjust) { //単語単位
                    useTc = true;
                }
            }
        }

        double tcValue = 0;
        //cm(1)非ストローク色(塗り)
        if (textParam2ac.rg_colorIsSet) {
            if (textParam2ac.rg_colorIsRGB) {
                appendPDFOperator_rg(textParam2ac.rg_rgbColor);
            } else {
                appendPDFOperator_Pattern_cs_name_scn(textParam2ac.rg_patternName);
            }
        }

        //cm(1)ストローク色
        if (textParam2ac.RG_colorIsSet) {
            if (textParam2ac.RG_colorIsRGB) {
                appendPDFOperator_RG(textParam2ac.RG_rgbColor);
            } else {
                appendPDFOperator_Pattern_CS_name_SCN(textParam2ac.RG_patternName);
            }
        }

        //cm(1)線種
        if (textParam2ac.dashIsSet) {
            appendPDFOperator_d(null, 0);
        }

        //cm(1)線幅
        if (textParam2ac.lineWidthIsSet) {
            appendPDFOperator_w(textParam2ac.lineWidth);
        }

        //cm(1)線端
        if (textParam2ac.lineCapIsSet) {
            appendPDFOperator_J(textParam2ac.lineCap);
        }

        //cm(1)線接続部形状
        if (textParam2ac.lineJoinIsSet) {
            appendPDFOperator_j(textParam2ac.lineJoin);
        }

        //before call
        curState.clear();

        boolean call1 = false;

        for (i = beginIndex; i <= endIndex; i++) {
            param = args[i];
            if (param.skip == true) {
                //drop
                continue;
            }

            boolean outputFont = false;
            boolean outputSize = false;
            boolean outputScale = false;
            boolean outputUseLeading = false;

            //ループ1回目及び単語区間の場合だけ処理実行（他単語とのフォント情報は実行しない）
            if (useTj == false || call1 == false) {
                call1 = true;

                //font check
                if (curState.emFont != null) {
                    if (param.emFont != null
                            && (!curState.fontName.equals(param.fontName) || curState.fontSize != param.fontSize)) {
                        outputFont = true; //Font
                    }
                } else {
                    if (param.emFont != null) {
                        outputFont = true; //Font
                    }
                }

                //Scale
                if (curState.textScale != 0) {
                    if (param.textScale != 0 && curState.textScale != param.textScale) {
                        outputScale = true;
                    }
                } else {
                    if (param.textScale != 0) {
                        outputScale = true;
                    }
                }

                //lineMode check
                if (curState.textRenderingModeIsSet) {
                    if (param.textRenderingModeIsSet && curState.textRenderingMode != param.textRenderingMode) {
                        outputSize = true;
                    }
                } else {
                    if (param.textRenderingModeIsSet) {
                        outputSize = true;
                    }
                }
            }

            if (outputFont == true) {
                appendPDFOperator_Tf(param.fontName, param.fontSize);
                curState.fontName = param.fontName;
                curState.fontSize = param.fontSize;
                curState.emFont = param.emFont;
            }

            if (outputScale == true) {
                appendPDFOperator_Tz(param.textScale);
                curState.textScale = param.textScale;
            }

            if (outputSize == true) {
                setTextRenderingMode(param.textRenderingMode);
                curState.textRenderingModeIsSet = true;
                curState.textRenderingMode = param.textRenderingMode;
            }

            //全角CHAR横スペース間（強制単語同士が離れる場合:重要すべての文字に対して半角サイズCHARスペースを無効化）
            if (useTj == true) {
                //文字間隔調整処理(単語単位序数処理値にて一致単語以外ではNgWordSpace強制無効化)
                boolean charSpaceEnbled = false;

                //前の文字とのWordSpace:Char対象でないJを使わせる
                double tmp = 0;
                if (useTc == true && param.emFont != null) {
                    //計算実施
                    tmp = param.fontSize / (gCommon.metricsRatio * 100.0);

                    if (param.widthType == 2 && widthAdjust == false) {  //half-width
                        tmp /= 2.0;
                    }
                    if (tmp != tcValue) {
                        if (param.charSpacing == 0) {
                            appendPDFOperator_Tc(tmp);
                            charSpaceEnbled = true;
                        }
                        tcValue = tmp;
                    }
                }

                //前の文字とのCharacterSpace
                if (param.charSpacing != 0) {
                    double tmp2 = param.charSpacing / gCommon.metricsRatio / param.scaleX * param.scaleY;	//スケールを１にして入れもどし
                    if (tcValue != 0) {
                        tmp2 += tcValue;
                    }
                    if (calcLineTop == true && args[0].widthType == 0) { //単語無効処理
                        tmp2 -= tmp;
                    }
                    appendPDFOperator_Tc(tmp2);
                    charSpaceEnbled = true;
                }

                if (charSpaceEnbled == false) {
                    appendPDFOperator_Tc(0);
                }
            }

            if (textHeaderIssued == false) {
                if (textCMIssued == false) {
                    //q分離Formatの場合、使用不可能をPutQする
                    appendPDFOperator_q();
                    //単語単位で（１個目のみ）CM変換して出力（１回のみ）
                    appendPDFOperator_cm(1, 0.0, 0.0, -1, 0.0, pageHeight);
                    textCMIssued = true;
                }

                //单語単位で角度が実行されているか否か
                if (rotateDeg != 0.0) {
                    affine = AffineTransform.getRotateInstance(Math.toRadians(rotateDeg), x, pageHeight - y);

                    //q
                    appendPDFOperator_q();
                    textRotationCMIssued = true;

                    //affine
                    appendPDFOperator_cm(
                            affine.getScaleX(),
                            affine.getShearY(),
                            affine.getShearX(),
                            affine.getScaleY(),
                            affine.getTranslateX(),
                            affine.getTranslateY());
                }

                appendPDFOperator_BT();

                textHeaderIssued = true;
            }

            if (param.textMatrix.equalsABCD(textMatrix)) {
                //Td or TL

                //get moverTD
                x_d1 = param.textMatrix.e - textMatrix.e;
                double y_d1 = param.textMatrix.f - textMatrix.f;
                if (param.textMatrix.isMoveOnly()) {
                    if (x_d1 == 0) {
                        appendPDFOperator_TL(y_d1);
                        outputUseLeading = true;
                    } else {
                        appendPDFOperator_Td(x_d1, y_d1);
                    }
                } else {
                    pdfMatrixTmp.a = 0.0;
                    pdfMatrixTmp.b = textMatrix.b;
                    pdfMatrixTmp.c = textMatrix.c;
                    pdfMatrixTmp.d = 0.0;
                    pdfMatrixTmp.e = 0.0;
                    pdfMatrixTmp.f = 0.0;

                    //line CordinateRevert
                    if (calcInverseMatrix(pdfMatrixTmp) == true) {
                        double tmpXD1 = calcPDFCoordinatesX(x_d1, y_d1, pdfMatrixTmp);
                        double tmpYD1 = calcPDFCoordinatesY(x_d1, y_d1, pdfMatrixTmp);

                        if (tmpXD1 == 0) {
                            //x=0固定
                            appendPDFOperator_TL(tmpYD1);
                            outputUseLeading = true;
                        } else {
                            appendPDFOperator_Td(tmpXD1, tmpYD1);
                        }
                    } else { //逆行列が求められない場合
                        if (param.textMatrix.a == 1.0
                                && param.textMatrix.b == 0.0
                                && param.textMatrix.d == 1.0) {
                            double tmpXD1 = x_d1 - y_d1 * param.textMatrix.c;	//C多倍処理
                            double tmpYD1 = y_d1;
                            if (tmpXD1 == 0) {
                                appendPDFOperator_TL(tmpYD1);
                                outputUseLeading = true;
                            } else {
                                appendPDFOperator_Td(tmpXD1, tmpYD1);
                            }
                        } else {
                            appendPDFOperator_Tm(param.textMatrix);
                        }
                    }
                }
            } else {
                appendPDFOperator_Tm(param.textMatrix);
            }

            //テキストMatrixイメージを更新
            param.textMatrix.copyTo(textMatrix);

            if (useTj == true) {
                //Tj
                //書き込み文字が()\用AN区別が必要なため、単語単位で文字抜き出し
                appendLParenthesis();

                //文字列集約
                flushOutput(output);

                for (int j = i; j <= endIndex; j++) {
                    TextParam param2 = args[j];

                    if (param2.endSkip == true) {
                        break;
                    }

                    //vfRealとの区別で[]操作となるため、文字単位で操作
                    try {
                        pdfDriver.AppendStreamData(param2.emFont.getEncodeData(param2.character), output);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //書き込み文字が()\用AN区別が必要なため、単語単位で文字抜き出し
                if (outputUseLeading == true) {
                    appendPDFOperator_Quote();
                } else {
                    appendPDFOperator_Tj();
                }
            } else { //後半sustringだけがTj処理path
                //単語単位でのPDF文字列出力処理
                appendLParenthesis();

                //文字列集約
                flushOutput(output);

                try {
                    pdfDriver.AppendStreamData(param.emFont.getEncodeData(param.character), output);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //改行TJ:リーディングあり
                if (outputUseLeading == true) {
                    appendPDFOperator_Quote();
                } else {
                    appendPDFOperator_Tj();
                }
            }

            if (useTj == true) {
                break;
            }
        }

        flushOutput(output);
    }
}
