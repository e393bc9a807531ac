package jp.co.cybelio.vfreport;

/**
 * AcrobatPDFドライバークラス．
 */
public class ACROFORM extends jp.co.cybelio.vfreport.VfrPrintDriver{
    ///通信ドライブオブジェクト
    protected VfrACROFORMDriver fDriver;

    /** フォントパラ保存用 **/
    protected boolean        fdirhanKind = true;
    protected boolean        fdirKind = false;
    protected boolean        OVER_RAY = false;
    protected int            fCurTextHDot;
    protected int            fCurTextWDot;
    protected int            fCurTextKind;
    protected int            fCurTextHanKind;
    protected int            fCurTextBright;
    protected int            fCurTextBold;
    protected int            fCurTextnItalicAdjX;
    protected int            fCurTextHanZen;
    protected int            fCurTextRoll;
    protected int            fCurTextDir;
    protected int            fCurTextColor;
    protected String         fCurMsg = "";

    protected int            fnDotY;
    protected int            fnAdjustY;
    protected int            fnAdjustX;
    ////////////////////ShadowPara//////////////////////////////////
    protected int            fnShadowWidth;
    protected int            fnShadowRatio;
    protected int            fpageNo = 0;
    protected boolean        fnShadow = false;
    protected byte           leadByte;
    protected byte           trailByte;
    protected String          textdata;
    protected String          textdata2;
    protected String          fFontName = "";
    protected String          fHanFontName = "";
    protected String          MinFont = "";
    protected String          GoFont = "";
    protected String          HanFont = "";
    protected String          fTextData = "OFF";

    /**
     * Draws one text object glyph by glyph. Double-byte characters take two bytes of fStr and
     * single-byte characters one, but both advance curStrPos by one, so fPs must hold one position
     * per character, not per byte.
     */
    protected void drawPrimitiveText(TextDataAccess textObject)
    {
        if(fpageNo == 1){
            fTextData = "ON";
        }

        int resolution = getResolution();         //文字イメージDPI
        byte[] fStr    = textObject.getString();  //文字列データ
        int abx    = textObject.getPosX(resolution); //表示位置(X座標)
        int aby    = textObject.getPosY(resolution); //表示位置(Y座標)
        int kind       = textObject.getKind();    //書体(0:明朝体,1:ｺﾞｼｯｸ体)
        int hankind    = textObject.getHanKind(); //書体半角(0:明朝体,1:ｺﾞｼｯｸ体)
        int point = textObject.getPoint();        //ポイント
        int hSizeU     = textObject.getHSizeU();  //文字高さ比率(UP)
        int hSizeD     = textObject.getHSizeD();  //文字高さ比率(DOWN)
        int wSizeU     = textObject.getWSizeU();  //文字幅比率(UP)
        int wSizeD     = textObject.getWSizeD();  //文字幅比率(DOWN)
        int dir        = textObject.getDir();     //方向(0:横書,1:縦書)
        int roll       = textObject.getRoll();    //回転(0,90,180,270度)
        int hanzen     = textObject.getHanZen();  //半角文字全角フラグ(0:半角文字,1:全角文字)
        int bright     = textObject.getBright();  //明朝網(0:OFF,1:ON)
        int bold       = textObject.getBold();    //太字(0:OFF,1:ON)
        int nItalic    = textObject.getItalic();  //イタリック(0:OFF,1:ON)
        int nOutline   = textObject.getOutline(); //縁(0:OFF,1:ON)
        int nShadow    = textObject.getShadow();  //影(0:OFF,1:ON)
        textObject.getColorNo(fCurrentPage);
        TextPitch pitch =  textObject.getPitch(resolution); //ピッチ間隔
        pitch.getMoji1XDot();
        int nMoji2XDot = pitch.getMoji2XDot();    //全角文字幅(DOT単位)
        int nMojiYDot  = pitch.getMojiYDot();     //文字高さ（DOT単位）
        Position[] fPs = pitch.getPositions(abx, aby);
        int nPointDot  = pointToDpi(point, 1);    //ポイントのDOT換算値
        int nTextHDot  = nPointDot * hSizeU / hSizeD; //文字高さ(DOT単位)
        int nTextWDot  = nPointDot * wSizeU / wSizeD; //文字幅(DOT単位)
        pitch.getPitchSeisu();
        long nSyosu    = pitch.getPitchSyosu();   //ピッチ計算値小数項
        int Gap          = 0;                     //ピッチ誤差保存
        int lColorR      = -1;                    //文字列 R
        int lColorG      = -1;                    //文字列 G
        int lColorB      = -1;                    //文字列 B
        int nItalicAdjX  = 0;                     //イタリック補正値
        int curStrPos    = 0;                     //現在の文字列ポインタ
        int chr          = 0;                     //全角ピッチ誤差の加算切替(0:２倍)
        int GapXLinenum  = 0;                     //X方向Gap保存
        int GapYLinenum  = 0;                     //Y方向Gap保存
        String fontTitle = "MS";                  //明朝体ファイル名
        int joinnum      = 1;                     //先頭文字フラグ(1:未出力)

        /** フォントパラ保存用 **/
        MinFont = fFontName.substring(0,fFontName.indexOf(","));
        GoFont = fFontName.substring(fFontName.indexOf(",")+1);
        HanFont = fHanFontName;

        ///重なり線指定がある場合の線設定
        if(OVER_RAY == true){
            fDriver.setLineConfig2(1);
            OVER_RAY = false;
        }

        int gColor = textObject.getColorNo(fCurrentPage);
        if(gColor != -1){
            PaletteColorRGBAccess pr = fForm.getPaletteColorRGB(gColor);
            lColorR = pr.getRed();    //Ｒ取得
            lColorG = pr.getGreen();  //Ｇ取得
            lColorB = pr.getBlue();   //Ｂ取得
        }
        //書式情報で文字の太字指定がある場合、使用する書体題名を変更する
        if(nOutline == 0){
            if(bold == 0){
                fontTitle = "MS";
            }else{
                fontTitle = "MSB";
            }
        }else{
            fontTitle = "OUT";
            bright = 0;
        }

        // fCurTextBright and fCurTextColor cache what was last sent to the driver. State is
        // written only when it changes, so anything else that writes colour or mesh must keep
        // these fields in step.
        if(gColor != -1){
            //カラー文字列
            if(bright != 0){
                //明朝網
                if((fCurTextBright != bright)){
                    fDriver.output("1 1 1 r");
                    fDriver.putEnter();
                    fCurTextBright = bright; //網点
                }
            }else{
                //カラー出力
                if((fCurTextBright != bright) || (fCurTextColor != gColor)){
                    fDriver.output("" + GetRgbScaleString(gColor, 0, lColorR, lColorG, lColorB) + " r");
                    fDriver.putEnter();
                    fCurTextColor = gColor; //色
                    fCurTextBright = bright; //網点
                }
            }
        }else{
            if (bright == 0){
                //カラー文字以外の文字　明朝網でない場合
                if(fCurTextBright != bright){
                    fDriver.setBright(false);
                    fCurTextBright = bright; //網点
                }
            }else{
                if(fCurTextBright != bright){
                    fDriver.setBright(true);
                    fCurTextBright = bright; //網点
                }
            }
        }
        // The shear is a fixed fraction of the glyph width, with the result truncated. Example:
        // nTextWDot 100 gives nItalicAdjX 30.
        if(nItalic == 1){
            nItalicAdjX = (int)(new Integer(nTextWDot).doubleValue()*0.30543261909027775);
        }

        // ptr advances by 2 for a double-byte lead byte and by 1 otherwise. A lead byte in the
        // last position makes fStr[ptr + 1] throw ArrayIndexOutOfBoundsException.
        for(int ptr=0;ptr<fStr.length;){
            int tmpRoll = roll;

            if(DoubleByteCharacter.chkctype(fStr[ptr] , 0) != 0){
                leadByte = fStr[ptr];
                trailByte = fStr[ptr + 1];
                int szMoji = ((fStr[ptr] & 0xff )<<8)|(fStr[ptr+1] & 0xff);

                if(DoubleByteCharacter.isWhitespace(szMoji) == false){
                    int xpoint = fPs[curStrPos].getX();
                    int ypoint = fPs[curStrPos].getY();

                    setAtt(1, tmpRoll, nTextWDot, nTextHDot, kind, hankind, nItalicAdjX, bold, dir); // 全角
                    joinnum = 0;
                    if(nShadow == 1){
                        // Shadow width is 9 percent of the larger of the full-width pitch and the
                        // glyph width, truncated. Example: a base of 50 gives 450 / 100.0, so a
                        // width of 4.
                        int nShadowBase = (nMoji2XDot>=nTextWDot?nMoji2XDot:nTextWDot);
                        fnShadowRatio = 9;
                        fnShadowWidth = (int)(new Integer(nShadowBase*fnShadowRatio).doubleValue()/100.0);
                        fDriver.startShadow();
                        fnShadow = true;
                    }
                    // Vertical text with a 0x81 lead byte goes through the symbol handling before
                    // the offset below is tested, because that call can change fdirKind.
                    if((dir == 1) && ((leadByte & 0xFF) == 0x81)){
                        dirStringKigou();
                    }
                    // In vertical text, 0x81 0x43 and 0x81 0x44 are shifted right by two thirds of
                    // the full-width pitch and up by two thirds of the height. Example: a pitch of
                    // 30 moves x by 30 - 10 = 20.
                    if((fdirKind == true) && (dir == 1) &&((leadByte & 0xFF) == 0x81) && (((trailByte & 0xFF) == 67) || ((trailByte & 0xFF) == 68))){

                        xpoint = (xpoint + ((nMoji2XDot-(nMoji2XDot/3))));
                        ypoint = (ypoint - ((nMojiYDot-(nMojiYDot/3))));
                    }

                    // Fills textdata and textdata2, which the write calls below read. It must run
                    // before the switch.
                    ConvertStr2PsStrZen(leadByte, trailByte);
                    // Only 0, 90, 180 and 270 draw anything. Any other roll skips the write, but
                    // position and gap still advance.
                    switch(tmpRoll){
                    case 0:
                        if(dir == 1){  //縦向きの場合
                            // The Y axis is flipped against the page height fnDotY, because
                            // positions count downward from the top.
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot / 2, fnDotY - (ypoint + GapYLinenum) + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX, fnDotY - (ypoint + GapYLinenum) - nTextHDot + nTextHDot / 8 + fnAdjustY, textdata, textdata2, fontTitle);
                        }
                        break;
                    case 90:
                        if(dir == 1){  //縦向きの場合
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX, fnDotY - (ypoint + GapYLinenum) - nTextHDot + nTextHDot / 2 + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot - nMoji2XDot / 8, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY, textdata, textdata2, fontTitle);
                        }
                        break;
                    case 180:
                        if(dir == 1) { //縦向きの場合
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot / 2, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY + nTextHDot - nTextHDot / 8, textdata, textdata2, fontTitle);
                        }
                        break;
                    case 270:
                        if(dir == 1){  //縦向きの場合
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot, fnDotY - (ypoint + GapYLinenum) - nTextHDot + nTextHDot / 2 + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot / 8, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY + nTextHDot, textdata, textdata2, fontTitle);
                        }
                        break;
                    }

                    // With shadow on, the line break is left out here. The shadow is closed by
                    // setShadow at the end of the loop.
                    if(nShadow != 1){
                        fDriver.putEnter();
                    }
                }

                // Always true at this point, because ptr has not yet advanced. The pitch remainder
                // is carried even for whitespace, so spacing stays even.
                if(ptr<fStr.length){
                    // The carry is reset for each character, so a 1 or 2 dot correction applies to
                    // the next glyph only.
                    GapXLinenum = 0;
                    GapYLinenum = 0;
                    if(dir == 0){  //横
                        // chr is never changed from 0, so horizontal double-byte characters always
                        // add the remainder twice, as two half-width pitches. 100000 units make
                        // one dot. A sum of 200000 or more gives 2 dots, and a sum from 100000 to
                        // 199999 gives 1.
                        if(chr == 0){
                            Gap = (int)(Gap + (nSyosu * 2));
                        }else{
                            Gap = (int)(Gap + nSyosu);
                        }
                        if(Gap>199999){
                            GapXLinenum += 2;
                            Gap -= 200000;
                        }else if(Gap>99999){
                            GapXLinenum++;
                            Gap -= 100000;
                        }
                    }else{
                        // Vertical text adds the remainder once, because a double-byte character
                        // takes one row.
                        Gap = (int)(Gap + nSyosu); //100000で1DOT
                        if(Gap>199999){
                            GapYLinenum += 2;
                            Gap -= 200000;
                        }else if(Gap>99999){
                            GapYLinenum++; //溢れが発生すれば1DOT越えたということ
                            Gap -= 100000;
                        }
                    }
                }

                ptr = ptr + 2;
            }else{
                leadByte = fStr[ptr];
                int tmpHanKind = hankind;

                if(SingleByteCharacter.isWhitespace(fStr[ptr]) == false){
                    int nMoji1XDot2;

                    // In vertical text, a half-width character shown in a full-width cell is moved
                    // right by a quarter of the full-width pitch to centre it.
                    if(dir == 1){
                        if(hanzen == 1){
                            nMoji1XDot2 = fPs[curStrPos].getX()+nMoji2XDot/4;
                        }else{
                            nMoji1XDot2 = fPs[curStrPos].getX();
                        }
                    }else {
                        nMoji1XDot2 = fPs[curStrPos].getX();
                    }

                    int ypoint2 =  fPs[curStrPos].getY();
                    int chrtmp = (int)(leadByte & 0xFF);

                    boolean kigou2 = false;
                    // In vertical text, '=', '(' and ')' are turned 270 degrees for this character
                    // only. tmpRoll is reset from roll on each pass.
                    if(fdirhanKind == true){
                        if((dir == 1) &&
                                ((chrtmp == 61) || (chrtmp == 40) || (chrtmp == 41))){
                                    tmpRoll = 270;
                                }
                    }

                    //記号文字
                    if(((chrtmp >= 33)&&(chrtmp <= 47)) ||
                            (chrtmp == 92) ||
                            (chrtmp == 44) ||
                            (chrtmp == 60) ||
                            (chrtmp == 62) ||
                            (chrtmp == 37)){
                        ConvertStr2PsStrHan(leadByte);//変換処理
                        kigou2 = true;
                    }

                    // Half-width kana (166 to 221) always take the full-width font. So does any
                    // character after the first when hankind is not 1, since joinnum is 0 once
                    // something has been drawn.
                    if(((tmpHanKind != 1)&&(joinnum != 1)) ||
                            (((leadByte & 0xFF) >= 166) && ((leadByte & 0xFF) <= 221))){  //166～221＝半角カナ コード
                        // Under 90 or 270 degrees the width is halved and the height doubled
                        // before setAtt swaps the axes, so a half-width glyph keeps its
                        // proportions.
                        if((tmpRoll == 90)||(tmpRoll == 270)){
                            setAtt(0, tmpRoll, nTextWDot/2, nTextHDot*2, kind, 0, nItalicAdjX, bold, dir);
                        }else{
                            setAtt(0, tmpRoll, nTextWDot, nTextHDot, kind, 0, nItalicAdjX, bold, dir);
                        }
                        joinnum = 0;
                        tmpHanKind = 0;
                    }else{
                        if((tmpRoll == 90)||(tmpRoll == 270)){
                            setAtt(0, tmpRoll, nTextWDot/2, nTextHDot*2, kind, tmpHanKind, nItalicAdjX, bold, dir);
                        }else{
                            setAtt(0, tmpRoll, nTextWDot, nTextHDot, kind, tmpHanKind, nItalicAdjX, bold, dir);
                        }
                        joinnum = 0;
                    }

                    if(nShadow == 1){
                        int nShadowBase = (nMoji2XDot>=nTextWDot?nMoji2XDot:nTextWDot);
                        fnShadowRatio = 9;
                        fnShadowWidth = (int)(new Integer(nShadowBase*fnShadowRatio).doubleValue()/100.0);
                        fDriver.startShadow();
                        fnShadow = true;
                    }

                    if(kigou2 == false){
                        if(tmpHanKind == 0){
                            int dx = 0;
                            switch(tmpRoll){
                            case 0:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2+fnAdjustY, leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY,leadByte, fontTitle);
                                }
                                break;
                            case 90:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY,leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY,leadByte, fontTitle);
                                }
                                break;
                            case 180:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY,leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8,leadByte, fontTitle);
                                }
                                break;
                            case 270:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY,leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/8,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot,leadByte, fontTitle);
                                }
                                break;
                            }
                        }else{
                            // Glyphs in the separate half-width font move left by 3/60 of the
                            // width. Example: nTextWDot 60 gives dx = -3.
                            int dx = 3*nTextWDot/60*-1;
                            switch(tmpRoll){
                            case 0:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY,leadByte, fontTitle);
                                break;
                            case 90:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY,leadByte, fontTitle);
                                break;
                            case 180:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8,leadByte, fontTitle);
                                break;
                            case 270:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot,leadByte, fontTitle);
                                break;
                            }
                        }
                    }else{
                        if(tmpHanKind == 0){
                            int dx = 0;
                            switch(tmpRoll){
                            case 0:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY, textdata, fontTitle);
                                }
                                break;
                            case 90:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY, textdata, fontTitle);
                                }
                                break;
                            case 180:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8, textdata, fontTitle);
                                }
                                break;
                            case 270:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/8,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot, textdata, fontTitle);
                                }
                                break;
                            }
                        }else{
                            int dx = 3*nTextWDot/60*-1;
                            switch(tmpRoll){
                            case 0:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY, textdata, fontTitle);
                                break;
                            case 90:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY, textdata, fontTitle);
                                break;
                            case 180:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8, textdata, fontTitle);
                                break;
                            case 270:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot, textdata, fontTitle);
                                break;
                            }
                        }
                    }

                    if(nShadow != 1){
                        fDriver.putEnter();
                    }
                }

                // Single-byte characters add the remainder once. In both directions the carry goes
                // to GapXLinenum, but the half-width write calls never use GapYLinenum.
                if(ptr<fStr.length){
                    GapXLinenum = 0;
                    GapYLinenum = 0;
                    if(dir == 0){  //横
                        Gap = (int)(Gap + nSyosu); //100000で1DOT
                        if(Gap>99999){
                            GapXLinenum++; //溢れが発生すれば1DOT越えたということ
                            Gap -= 100000;
                        }
                    }else{
                        Gap = (int)(Gap + nSyosu); //100000で1DOT
                        if(Gap>99999){
                            GapXLinenum++; //溢れが発生すれば1DOT越えたということ
                            Gap -= 100000;
                        }
                    }
                }

                ptr++;
            }
            // A shadow opened for this character is closed with the outline flag and width, then
            // the flag is cleared so the next character starts without one.
            if(fnShadow == true){
                if(nShadow == 1){
                    fDriver.setShadow(nOutline, fnShadowWidth);
                }
                fnShadow = false;
            }
            curStrPos = curStrPos + 1;
        }
    }

    /**
     * かき込み文字情報の登録
     */
    public void setAtt(int kanji, int roll, int xscale, int yscale, int kind,
            int feature, int nshear, int bold, int dirString)
    {
        String fMsgLineWidthStr= "";
        String fMsgMat = "";

        // 太字処理
        if(fCurTextBold != bold){
            if(bold == 1){
                // The bold stroke is 1/60 of the larger scale, with a floor of 1. Example: a scale
                // of 100 gives 1, and 30 gives 0, which is raised to 1.
                int lineWidth = (xscale>=yscale?xscale:yscale)/60;
                if(lineWidth == 0){
                    lineWidth = 1;
                }
                fMsgLineWidthStr = "blw " + lineWidth + " def";
                fDriver.output(fMsgLineWidthStr);
                fDriver.putEnter();
                fCurTextBold = bold;
            }
        }
        // 回転処理
        if((roll == 90)||(roll == 270)){
            int tmp = xscale;
            xscale = yscale;
            yscale = tmp;
        }

        // Shear applies only at roll 0. Any roll outside the four cases leaves fMsgMat empty, so
        // only the font name is sent.
        switch(roll){
        case 0:
            fMsgMat = "[" + xscale + " 0 " + nshear + " " + yscale + " 0 0]";
            break;
        case 90:
            fMsgMat = "[0 " + xscale + " -" + yscale + " 0 0 0]";
            break;
        case 180:
            fMsgMat = "[-" + xscale  + " 0 0 -" + yscale + " 0 0]";
            break;
        case 270:
            fMsgMat = "[0 -" + xscale  + " " + yscale + " 0 0 0]";
            break;
        }

        String fUKmoji;
        if(kanji == 1){
            if(kind == 0){
                fUKmoji = fMsgMat + fDriver.setFontMinR(dirString, MinFont);
            }else{
                fUKmoji = fMsgMat + fDriver.setFontMinR(dirString, GoFont);
            }
        }else{
            // feature 1 selects the separate half-width font. Otherwise kind 0 picks Mincho and
            // any other value picks Gothic.
            if(feature == 1){
                fUKmoji = fMsgMat + fDriver.setHanFontR(HanFont);
            }else{
                if(kind == 0){
                    fUKmoji = fMsgMat + fDriver.setFontMinR(dirString,MinFont);
                }else{
                    fUKmoji = fMsgMat + fDriver.setFontMinR(dirString,GoFont);
                }
            }
        }

        // フォントセット
        fUKmoji = fUKmoji + " MF";

        // Comparing the full string avoids repeating the same font command. fCurMsg must be reset
        // wherever the output stream's font state is reset.
        if(!fCurMsg.equals(fUKmoji)){
            fDriver.output(fUKmoji);
            fDriver.putEnter();
            fCurMsg = fUKmoji;
        }

        fCurTextWDot = xscale;
        fCurTextnItalicAdjX = nshear;
        fCurTextHDot = yscale;
        fCurTextHanZen = kanji;
        fCurTextKind = kind;
        fCurTextHanKind = feature;
        fCurTextRoll = roll;
        fCurTextDir = dirString;
    }
}
