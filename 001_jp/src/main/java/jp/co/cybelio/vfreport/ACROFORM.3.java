package jp.co.cybelio.vfreport;

//==============================================================================
/**
 * ACROFORMドライバ実装クラス
 */
//==============================================================================
public class ACROFORM extends VfrPrintDriver
{
 
    protected VfrACROFORMDriver fDriver;
    protected int fResolution = DEFAULT_RESOLUTION;

    protected    int   fDirection;         // 印刷方向
    protected int  fPaperSize;
    protected int  fDuplexMode;

    protected    int     fCurLineColor;    // 直前の罫線色
    protected    int     fCurLineKind;     // 直前の罫線種
    protected    int     fCurLineWidth;    // 直前の罫線の太さ


    protected    String        fCurMsg = "";             // 現在のエラーメッセージ文字列
    protected    int           fCurHopper = -1;          // 現在のトレイ指定
    protected    int           fPageSetupDuplex = 0;     // 現在のページオーバホルダーデータ
    protected int fnDotY;
    protected int fnSizeY;
    protected int fnWidth;
    protected int fnAdjustY;
    protected int fhopper = 0;
    protected int fpageNo = 0;
    protected int fnRenL = 0;
    protected int fnRenW = 0;
    protected boolean fColor = false;
    protected boolean fPageSize = false;
    protected boolean fPDFmark = true;
    protected String fTextData = "OFF";


    protected int fPageCount = 1;


    @Override
    protected void pageOut(){ //ページ出力

        // P．イメージ出力開始（１ページ用）
        pageOutStart();

        fDriver.putBeginPageSetup();

        // 1) ページサイズは最初のページで一度だけセット
        if ( !fPageSize ){
            fDriver.putPageSize( fPaperSize, fDirection, fnRenL,fnRenW, fPDFmark );
            fPageSize       = true;
        }
        // 2) 給紙トレイが変わった場合に選択。
        if ( fhopper != 0 ) {
            if	( fCurHopper != fhopper ) {
                fDriver.selectTray( fhopper );
                fCurHopper = fhopper;
            }
        }
        // 3) PageSetHolderマーク
        if ( fPageSetupDuplex != 1 ) {
            fDriver.PageSetupDuplex(fDuplexMode, fDirection );
            fPageSetupDuplex = 1;
        }

        fDriver.putEndPageSetup();

        // This runs after the page setup block is closed, on every page, so the coordinate and
        // resolution settings are renewed each time.
        fDriver.setConfigXY( fDirection, fPaperSize, fnRenL ,fnRenW, fPDFmark );
        fDriver.setCmtResol( fResolution );

        //  初期化
        fDriver.setLineConfig();
        drawBoxes();
        drawBitmaps();
        drawBarcodes();

        // 2) 罫線
        fDriver.setProc( 1);  // 罫線プロシージャーアサイン
        drawLines();
        fDriver.setLineConfig2( fnWidth );
        fDriver.setLineWidth( fnWidth );

        // 3) 文字
        fCurMsg = "";
        drawTexts();

        // 4) フィールド
        drawFields();

        // Buttons are written only on a page where fTextData was set to "ON". It is set back to
        // "OFF" at once, so later pages do not repeat it.
        if ( fTextData.equals( "ON" ) ){
        	writtingButtonOnly();
        	fTextData = "OFF";
        }

        // A．イメージ出力終了（１ページ用）
        pageOutEnd();
    }

    @Override
    protected void pageOutStart(){  //ページ出力開始
        //ページ移動
        fpageNo++;
        fPageCount++;

        //ページ番号をドライバーに設定
        fDriver.setPageNo(fpageNo);
    }

    @Override
    protected void pageOutEnd(){    //ページ出力終了
        fDriver.putEndPage();

        // The end-of-page marker is written before ControlData runs.
        ControlData();
    }

    protected void beginVectorMode()
    {
    }

    protected void endVectorMode()
    {
    }

    protected void beginTextMode()
    {
        //テキスト　印刷開始
        drawTextsStart();
    }

    protected void endTextMode()
    {
    }

    @Override
    protected void drawBoxes(BoxDataAccess[] boxes )
    {

        drawBoxesStart(); //罫線　印刷開始

        // fillが出るかないかで２重ループ
        for ( int loop=0; loop<2; loop++ ){
            for ( int i=0; i<boxes.length; i++ ){
                BoxDataAccess box = boxes[ i ];

                // 塗りがある場合は最初に出力
                if ( (loop == 0) && (box.getOutline() == 0) ){
                    drawBox( box );

                    // 塗りがない場合は次に出力
                }else if( (loop == 1) && (box.getOutline() != 0) ){
                    drawBox( box );
                }
            }
        }
        drawBoxesEnd();     //罫線　印刷終了
    }

    @Override
    protected void drawBoxesStart()
    {
        initBoxStatus();;
    }

    @Override
    protected void drawBoxesEnd(){}

    @Override
    protected void drawBox( BoxDataAccess box ) {	//罫線出力

        drawPrimitiveBox( box );

    }

    protected void drawPrimitiveBox( BoxDataAccess box )    {	//罫線出力

        int resol = getResolution();

        int startX    = box.getStartX( resol );   //矩形の座標
        int startY    = box.getStartY( resol );   //
        int endX      = box.getEndX( resol );     //
        int endY      = box.getEndY( resol );     //
        int distance  = box.getLog();             //遠景
        int lineKind  = box.getKind();            //罫線種
        int width     = box.getWidth( resol );    //罫線の太さ
        int angle     = box.getCorner() & 0x0f;   //角の角度
        int cornerKind = box.getCornerKind( );    //角の種類
        int cornerR   = box.getRadius( resol );   //角の曲率半径
        int fill      = box.getPaint();           //塗りパターン No
        int grayLelel = box.getGrayLevel();       //塗りの網点
        int outLine   = box.getOutline();         //罫線と塗りの順

        int rgbColor  = box.getLineColorNo( fCurrentPage );  //罫線パターン（色）
        int paintNo   = box.getPaintColorNo( fCurrentPage ); //塗りパターン（色）
        int aColor = 0;
        int bKind = 0;
        int scale = 0;

        int rgbLeptonRed  = -1;
        int rgbLeptonGreen  = -1;
        int rgbLeptonBlue  = -1;
        int rgbPaintRed  = -1;
        int rgbPaintGreen  = -1;
        int rgbPaintBlue  = -1;

        boolean rc = true;

        int lineColorNo  = box.getLineColorNo( fCurrentPage ); //罫線パターン（色）
        int paintColorNo  = box.getPaintColorNo( fCurrentPage ); //塗りパターン（色）

        // fnWidth keeps the width of the last box or line drawn. pageOut later passes it to
        // setLineConfig2 and setLineWidth.
        fnWidth = width;

        if ( fColor ){
            if ( lineColorNo != -1 ) {
                PaletteColorRGBAccess    col = fForm.getPaletteColorRGB( lineColorNo );
                rgbLeptonRed          = col.getRed();
                rgbLeptonGreen        = col.getGreen();
                rgbLeptonBlue         = col.getBlue();
            }
            if ( paintColorNo != -1 ) {
                PaletteColorRGBAccess    col = fForm.getPaletteColorRGB( paintColorNo );
                rgbPaintRed           = col.getRed();
                rgbPaintGreen         = col.getGreen();
                rgbPaintBlue          = col.getBlue();
            }
        }else{
            lineColorNo = -1;
            paintColorNo = -1;
        }

        // When the fill comes before the outline (outLine 0), only one call is made, with the real
        // fill values and the line settings together. Its result is ignored, and rc is cleared so
        // neither branch below runs.
        if( (fill != 0 )&&(outLine == 0) ){

            makeOneOfBoxData( startX, startY, endX, endY, angle, cornerR, fill, grayLelel, outLine, cornerKind, width, lineKind, lineColorNo, paintColorNo, rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue, rgbPaintRed, rgbPaintGreen, rgbPaintBlue );
            rc = false;
        }

        if( rc ){

            //塗り印刷
            if( (fill != 0 )&&(outLine == 1) ){
                // With outLine 1, the fill is drawn first. A false return from makeOneOfBoxData
                // skips the outline call below.
                rc = makeOneOfBoxData( startX, startY, endX, endY, angle, cornerR, fill, grayLelel, outLine, cornerKind, width, lineKind, lineColorNo, paintColorNo, rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue, rgbPaintRed, rgbPaintGreen, rgbPaintBlue );
            }

            //罫線印刷
            if( rc && (fill != 17) && (outLine == 1) ){
                // This is the outline pass. Fill and gray level are passed as 0 so only the border
                // is drawn. It is skipped when the fill number is 17.
                makeOneOfBoxData( startX, startY, endX, endY, angle, cornerR,  0, 0, outLine, cornerKind, width, lineKind, lineColorNo, paintColorNo,rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue, rgbPaintRed, rgbPaintGreen, rgbPaintBlue );
            }
        }

    }


    @Override
    protected void drawLinesStart(){
        initLineStatus();
    }

    @Override
    protected void drawLinesEnd(){}

    @Override
    protected void drawLine(LineDataAccess line) //罫線出力
    {
        drawPrimitiveLine( line );
    }

    protected void drawPrimitiveLine(LineDataAccess line){
        int resol = getResolution();

        int startX    = line.getStartX( resol ); //線座標
        int startY    = line.getStartY( resol ); //
        int endX      = line.getEndX( resol );   //
        int endY      = line.getEndY( resol );   //
        int width     = line.getWidth( resol );  //線幅
        int kind      = line.getKind();         //線種
        int cap       = line.getCaps();         //線端
        int distance  = line.getLog();          //遠近

        int rgbLeptonRed  	= -1;
        int rgbLeptonGreen  	= -1;
        int rgbLeptonBlue  	= -1;

        fnWidth = width;

        //罫線の太さを出力
        if ( fCurLineWidth != width ){
            fDriver.setLineWidth2( width );
            fCurLineWidth = width;
        }

        //線種　出力
        if( fCurLineKind != kind ){
            fDriver.setLineKind( kind );
            fCurLineKind = kind;
        }

        //カラーNo取得
        int colorNo = line.getColorNo( fCurrentPage );

        //RGB 値を取得
        if ( colorNo != -1 ) {
            PaletteColorRGBAccess    col = fForm.getPaletteColorRGB( colorNo );
            rgbLeptonRed    = col.getRed();
            rgbLeptonGreen  = col.getGreen();
            rgbLeptonBlue   = col.getBlue();
        }
        // RGB値をセット
        if ((colorNo != -1)&&(fCurLineColor != colorNo)) {
            fDriver.output("" + GetRgbScaleString(colorNo, 0 , rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue ) + " r");
            fDriver.putEnter();
            fCurLineColor = colorNo;
        }

        // 罫線を出力
        fDriver.drawLine( startX,endX,startY,endY, fnDotY, fnSizeY, fnAdjustY  );


    }

    @Override
    protected void drawTextsStart(){

    }

    @Override
    protected void drawTextsEnd() {}//テキスト　印刷終了

    @Override
    protected void drawVariablePitchText(TextDataAccess text) //テキスト可変長出力
    {
        drawPrimitiveText( text );
    }



}
//==============================================================================
//<<ACROFORM>>END
//==============================================================================
