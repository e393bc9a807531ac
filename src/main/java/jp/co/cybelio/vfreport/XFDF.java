/*
 * Writes each document as an XFDF field list through a VfrXFDFDriver that initPrinter creates, so
 * initPrinter must run before any other call. startDocument opens the list. pageOut records the
 * form's name as converted by xfdfFormFieldName, then draws the page's fields. endDocument closes
 * the list with the recorded name, so the name written is the one from the last page output. Every
 * box, line, text and image drawing hook ends in an empty method, so only field values reach the
 * output.
 */
package jp.co.cybelio.vfreport;

/**
  *
  * XFDF用ドライバです。<br>
  *
  */
public class XFDF extends VfrPrintDriver {

    public static final String cvsid = "$Revision: 5.0 $";
    /**
     * Only the starting value of fResolution; initPrinter replaces it with the resolution from the
     * driver properties.
     */
    public static int DEFAULT_RESOLUTION = 400;

    protected int fResolution = DEFAULT_RESOLUTION;

    /**
     * Set by every pageOut and read by endDocument, so it holds the converted form name of the
     * last page output.
     */
    protected String fsPDFLinker = "";
    protected boolean fbXFDF = true;

    protected String fsFrontField = "";
    protected int fnFrontFieldRepert = 0;
    protected String fsRepertName = "";

    /**
     * Starts true and is cleared by drawSpecialField after its first run; initPrinter does not
     * reset it, so the special fields are written at most once per instance.
     */
    protected boolean fbUpDateField = true;
    protected String fsUpDateFieldName = "";

    protected VfrXFDFDriver fDriver;
    protected DriverProperties fProps;
    protected int fDataInputMode = 0;

    public XFDF() {
    }

    public String getName() {
        return "XFDF";
    }

    public int getResolution() {
        return fResolution;
    }

    protected void setResolution(int pResolution) {
        fResolution = pResolution;
    }

    public String getVersion() {
        return "$Revision: 5.0 $";
    }

    public void initPrinter(VfrSpooler pOut, DriverProperties pProps) {
        fDriver = new VfrXFDFDriver(pOut);
        fProps = pProps;
        setResolution(fProps.getResolution());
        
        // Both keys are read from the property section named by getName(), which is XFDF here.
        fsRepertName = fProps.getProperty(getName(), "RepertName", "_R_");
        fsUpDateFieldName = fProps.getProperty(getName(), "UpDateFieldName",
            "ATTRIBUTE");
    }
    public void quitPrinter() {}

    public void startJob() {}
    public void endJob() {}

    public void startDocument() {
        fDriver.xfdfHeader();
    }
    public void endDocument() {
        fDriver.xfdfEndHeader(fsPDFLinker);
    }
    public void resetPrinter() {}

    protected void formSetup() {
    }
    protected void formOut() {
        formOutStart();

        formOutEnd();
    }
    protected void formOutStart() {
    }
    protected void formOutEnd() {
    }
    /**
     * 登録できるかどうかチェック ここでは全部true
     */
    protected boolean canRegister(BoxDataAccess boxData) {
        return true;
    }
    protected void drawFormBoxesStart() {
        initBoxStatus();
    }
    protected void drawFormBoxesEnd() {}
    protected void drawFormBox(BoxDataAccess pBox) {
        drawPrimitiveBox(pBox);
    }

    /**
     * 登録できるかどうかチェック ここでは全部true
     */
    protected boolean canRegister(LineDataAccess lineData) {
        return true;
    }
    protected void drawFormLinesStart() {
        initLineStatus();
    }
    protected void drawFormLinesEnd() {}
    protected void drawFormLine(LineDataAccess pLine) {
        drawPrimitiveLine(pLine);
    }

    /**
     * 登録できるかどうかチェック ここでは全部true
     */
    protected boolean canRegister(TextDataAccess textData) {
        return true;
    }
    protected void drawFormTextsStart() {
        initTextStatus();
    }
    protected void drawFormTextsEnd() {}
    protected void drawFormText(TextDataAccess pText) {
        drawPrimitiveText(pText);
    }

    protected void pageOut() {
        pageOutStart();
        // Overwritten on every page, so endDocument writes the conversion of the last page's form
        // file name.
        fsPDFLinker = fForm.getFormFileName();
        fsPDFLinker = fDriver.xfdfFormFieldName(fsPDFLinker);

        drawFields();
        pageOutEnd();
    }
    protected void pageOutStart() {
    }
    protected void pageOutEnd() {
    }

    protected void beginVectorMode() {}
    protected void endVectorMode() {}
    protected void beginTextMode() {
        drawTextsStart();
    }
    protected void endTextMode() {}

    protected void drawBoxes(BoxDataAccess[] data) {
        drawBoxesStart();
        // 1巡目は outline が 0 の箱、2巡目はそれ以外を描画する
        for (int s=0; s<2; s++){
            for (int i=0; i<data.length; i++){
                BoxDataAccess pBox = data[i];
                // Each box matches exactly one pass, so it is drawn once; for outlines [2, 0, 1]
                // the order is index 1, then index 0, then index 2.
                if ( (s == 0 && pBox.getOutline() == 0) ||
                    (s == 1 && pBox.getOutline() != 0) ) {
                    drawBox(pBox);
                }
            }
        }
        drawBoxesEnd();
    }
    protected void drawBoxesStart() {
        initBoxStatus();
    }
    protected void drawBoxesEnd() {}
    protected void drawBox(BoxDataAccess pBox) {
        drawPrimitiveBox(pBox);
    }
    protected void drawPrimitiveBox(BoxDataAccess box) {
    }

    protected void drawLinesStart() {
        initLineStatus();
    }
    protected void drawLinesEnd() {}
    protected void drawLine(LineDataAccess pLine) {
        drawPrimitiveLine(pLine);
    }
    protected void drawPrimitiveLine(LineDataAccess line) {
    }

    protected void drawTextsStart() {
    }
    protected void drawTextsEnd() {}

    protected void drawVariablePitchText(TextDataAccess text) {
        drawPrimitiveText(text);
    }

    protected void drawPrimitiveText(TextDataAccess text) {
    }
    protected void drawMonochromeImage(int boxx, int boxy, int boxxZ, int boxyZ,
            int clipRadius, int colorNum, byte[] data) {
    }

    /**
     * Writes one field element in a fixed order: the opening tag with its name, then the value,
     * then the closing tag.
     */
    protected void drawField(TextFieldAccess field, int index) {
        String name = field.getFieldName();

        // A repeat count of zero marks a single field written under its plain name. Otherwise
        // index is zero-based and the suffix one-based, so index 0 of field AMT becomes AMT_R_1.
        if (field.getRpCnt() == 0) {
            fDriver.drawField(name);
        } else {
            fDriver.drawField(name + "_R_" + (index + 1));
        }
        // The value is the field's text for this index on the current page at the driver's
        // resolution.
        fDriver.drawData(field.getTextData(index, fCurrentPage,
            getResolution()).getStringObject());

        fDriver.drawFieldEnd();
    }

    protected void drawSpecialField() {

        // Writes five fields with empty values: the first is named by UpDateFieldName and the
        // other four have fixed names. It then clears the flag so that later calls write nothing.
        if (fbUpDateField == true) {
            fDriver.drawField(fsUpDateFieldName);
            fDriver.drawData();
            fDriver.drawFieldEnd();
            fDriver.drawField("jpcofit_Min");
            fDriver.drawData();
            fDriver.drawFieldEnd();
            fDriver.drawField("jpcofit_Go");
            fDriver.drawData();
            fDriver.drawFieldEnd();
            fDriver.drawField("jpcofit_ReadOnly");
            fDriver.drawData();
            fDriver.drawFieldEnd();
            fDriver.drawField("jpcofit_FieldReadOnly");
            fDriver.drawData();
            fDriver.drawFieldEnd();
            fbUpDateField = false;
        }
    }

    protected void initLineStatus() {}
    protected void initBoxStatus() {}
    protected void initTextStatus() {}

}
