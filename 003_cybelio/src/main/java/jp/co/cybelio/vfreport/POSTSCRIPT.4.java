package jp.co.cybelio.vfreport;

public class POSTSCRIPT extends VfrPrintDriver {
   protected VfrPOSTSCRIPTDriver fDriver;

   /** 解像度 */
   protected int fResolution = DEFAULT_RESOLUTION;

   protected DriverProperties fProps;

   protected int fDirection;

   protected int fPaperSize;

   protected int fMinifyMode;

   protected int fDuplexMode;

   protected int fDuplexMargin;

   protected int fCurPaperSize;

   protected int fCurDirection;

   protected int fCurRenL;

   protected int fCurRenW;

   protected int fCurMinifyMode;

   protected double fCurFreeL;

   protected double fCurFreeW;

   protected boolean fCurBoxRegisterPaint = false;

   protected int fCurLineColor;

   protected int fCurLineKind;

   protected int fCurLineWidth;

   protected int fPageSetupDuplex = 0;

   protected int fnDotY;
   protected int fnWidth;
   protected int fnAdjustY;
   protected int fnAdjustX;

   protected int fpageNo = 0;
   protected int fnRenL = 0;
   protected int fnRenW = 0;
   protected double fnFreeL = 0.0;
   protected double fnFreeW = 0.0;

   protected boolean fColor = false;

   protected int fnStaple = 0;

   protected int fnPunch = 0;

   protected int fDuplexPageCount = 0;

   protected String fOutline = "0.1";

   protected String[] fLD = {"7,6", "14,10", "22,15", "22,5,5,5", "22,5,5,5,5,5"};

   protected MainFormAccess fCurrentForm;

   protected int fDuplexBreaker;

   protected int fDuplexBreakMargin;

   protected boolean fEjectOnDuplexSetup;

   protected int fDefaultSort;

   protected int fDictCollate = 1;

   protected int fDictInputSlot = 1;

   protected int fDictOutputBin = 1;

   protected int fDictMediaColor = 0;

   protected int fDictMediaType = 0;

   protected String fDictPaperType = null;

   protected int fCurCopyCnt = -99;

   protected int fCurSort = -99;

   protected int fCurTray = -99;

   protected int fCurOutputBin = -99;

   protected String fCurMediaColor = null;

   protected String fCurMediaType = null;

   protected int fCurPaperType = -99;

   protected int fPunch = -1;

   protected int fproPunch = -1;

   protected int fTrayCompulsion = -1;

   protected boolean fOutputDeviceComment = false;

   // 1つ前の帳票がバナーか
   // false→バナーじゃない、true→バナー
   protected boolean fPrevFormIsBanner = false;


   //-- SPD関連 --
   private SPDReader spd;
   public String fSPDComout = "";

   //-- BEGIN PAGE上書き対応 --
   public byte[] fPageStartOut = null;
   //-- END PAGE上書き対応 --

   //-- BEGIN PAGE上書き対応 --
   public byte[] fPageEndOut = null;
   //-- END PAGE上書き対応 --

   protected boolean fFixedPitchTextV6Compatible = false;


   @Override
   protected void pageOut() {

      // Runs the base-class hook first, so page start work happens before any page setup is
      // written.
      pageOutStart();

      MainFormAccess mainForm;
      boolean useV8Draw = true;

      // useV8Draw is always true, so the paint pattern is registered only when the form has a box
      // paint pattern, and at most once per driver instance because fCurBoxRegisterPaint is never
      // reset to false here.
      if (useV8Draw) {
         if (fCurBoxRegisterPaint == false) {
            if (fForm.existBoxPaintPattern()) {
               if(fCurBoxRegisterPaint == false) {	// 1回だけ、ペイントデータパターン登録
                  fDriver.registerPaintPattern();
                  fCurBoxRegisterPaint = true;
               }
            }
         }
      } else {
         if (!fCurBoxRegisterPaint) {	// 1回だけ、ペイントデータパターン登録
            fDriver.registerPaintPattern();
            fCurBoxRegisterPaint = true;
         }
      }

      // Everything written between putBeginPageSetup and putEndPageSetup is page setup; the tray,
      // media, size, bin, duplex, staple and punch settings must stay inside this bracket.
      fDriver.putBeginPageSetup();

      //-- SPD 関連 --
      if (spd != null && !fSPDComout.equals("")) {
         fDriver.output(fSPDComout);
         fSPDComout = "";
      }

      // When SPD supplies collate strings, copy count and sort are compared against the last
      // values on every page. Without SPD they are looked at only on the first page and whenever
      // the form switches between banner and non-banner.
      if (spd != null && spd.GetCollate() != null && spd.GetCollate().size() > 0) {
         // generatePageSetup for copyCount/sort.
         int copyCnt = fForm.getMainForm().getCopyCnt();
         int sort = fForm.getMainForm().getSort();
         if (copyCnt != fCurCopyCnt || sort != fCurSort) {
            fDriver.putNumCopies(copyCnt);
            fCurCopyCnt = copyCnt;
            // A sort index inside the SPD collate list selects that list's string. Any other value
            // falls back to fDefaultSort, and only 0 or 1 produce a collate command.
            if (sort >= 0 && sort < spd.GetCollate().size()) {
               if (!fOutputDeviceComment) {
                  String str = (String)spd.GetCollate().get(sort);
                  fDriver.output(str);
               }
            } else if (fDefaultSort >= 0 && (fDefaultSort == 0 || fDefaultSort == 1)) {
               fDriver.putCollate(fDefaultSort == 1);
            }
            fCurSort = sort;
         }
      } else if (fpageNo == 1 || (fForm.isBanner() && !fPrevFormIsBanner) || (!fForm.isBanner() && fPrevFormIsBanner)) {
         // generatePageSetup for copyCount/sort.
         int copyCnt = fForm.getMainForm().getCopyCnt();
         int sort = fForm.getMainForm().getSort();
         // The form's sort value is mapped to a device value, with the sort value itself as the
         // default. A negative device value means the device mapping has no collate setting, so
         // the default sort is used instead.
         int sortDevice = fProps.getSortDevice(sort, sort);
         if (copyCnt != fCurCopyCnt || sortDevice != fCurSort) {
            fDriver.putNumCopies(copyCnt);
            fCurCopyCnt = copyCnt;
            if (fDictCollate != 0) {
               if (sortDevice < 0 && fDefaultSort >= 0) {
                  switch (fDictCollate) {
                     case 1:
                        if (fDefaultSort == 0 || fDefaultSort == 1) {
                           fDriver.putCollate(fDefaultSort == 1);
                        }
                        break;
                  }
               }
               // fCurSort is updated only when fDictCollate is non-zero. With 0 the copy count is
               // still resent whenever it changes.
               fCurSort = sortDevice;
            }
         }
      }

      // The tray index picks an SPD input-slot string when it is in range. Otherwise it is mapped
      // through the properties, and a device value of -1 means manual feed.
      if (spd != null && spd.GetInputSlot() != null && spd.GetInputSlot().size() > 0) {
         // generatePageSetup for Tray
         int tray = fForm.getMainForm().getTray();
         if (tray != fCurTray) {
            if (tray >= 0 && tray < spd.GetInputSlot().size()) {
               // When the previous tray was manual feed (-1), manual feed is switched off before a
               // real slot is selected.
               if (fCurTray == -1) {
                  fDriver.putManualFeed(false);
               }
               String str = (String)spd.GetInputSlot().get(tray);
               // デバイスコメント付きで出力
               if (fOutputDeviceComment) {
                  String name = spd.GetCommentInputSlot(tray);
                  name = name != null ? name : "";
                  fDriver.output("%%BeginFeature: " + name);
                  fDriver.putEnter();
                  fDriver.output(str);
                  fDriver.output("%%EndFeature");
                  fDriver.putEnter();
               } else {
                  fDriver.output(str);
               }
            } else {
               int trayDevice = fProps.getTrayDevice(tray, tray);
               if (trayDevice == -1) {
                  fDriver.putManualFeed(true);
                  // Stores -1 as the current tray, so the next real tray turns manual feed off
                  // again.
                  tray = trayDevice;
               } else {
                  if (trayDevice >= 0 && fCurTray == -1) {
                     fDriver.putManualFeed(false);
                  }
                  fDriver.putInputAttributes(trayDevice, fTrayCompulsion);
               }
            }
            fCurTray = tray;
         }
      } else if (fDictInputSlot != 0) {
         // generatePageSetup for Tray
         int tray = fForm.getMainForm().getTray();
         int trayDevice = fProps.getTrayDevice(tray, tray);
         if (trayDevice != fCurTray) {
            // fDictInputSlot selects the command style: 1 uses the standard input attributes and
            // manual feed, and 2 uses the XJX tray selection. Any other value only records the
            // tray.
            switch (fDictInputSlot) {
               case 1:
                  if (trayDevice == -1) {
                     fDriver.putManualFeed(true);
                  } else {
                     if (trayDevice >= 0 && fCurTray == -1) {
                        fDriver.putManualFeed(false);
                     }
                     fDriver.putInputAttributes(trayDevice, fTrayCompulsion);
                  }
                  break;
               case 2:
                  fDriver.putXJXsettraysel(trayDevice);
                  break;
            }
            fCurTray = trayDevice;
         }
      }

      // Media color and type are keyed per tray through the properties "MediaColor<n>" and
      // "MediaType<n>", for example "MediaColor2" for tray 2. A missing key gives "", and "" is
      // still sent once because the current values start as null.
      if (fDictMediaColor != 0) {
         int tray = fForm.getMainForm().getTray();
         String color = fProps.getProperty("MediaColor" + tray, "");
         if (!color.equals(fCurMediaColor)) {
            switch (fDictMediaColor) {
               case 1:
                  fDriver.putMediaColor(color);
                  break;
            }
            fCurMediaColor = color;
         }
      }

      if (fDictMediaType != 0) {
         int tray = fForm.getMainForm().getTray();
         String mtype = fProps.getProperty("MediaType" + tray, "");
         if (!mtype.equals(fCurMediaType)) {
            switch (fDictMediaType) {
               case 1:
                  fDriver.putMediaType(mtype);
                  break;
               case 2:
                  fDriver.putXJXsetmediatype(mtype);
                  break;
            }
            fCurMediaType = mtype;
         }
      }

      // A negative paper type is ignored. The paper type is applied only when fDictMediaType is 0
      // and fDictPaperType is set to something other than "NONE", so it never competes with a
      // MediaType command.
      int paperType = fForm.getMainForm().getPaperType();
      if (paperType >= 0) {
         if (fCurPaperType != paperType) {
            if (fDictMediaType == 0 && fDictPaperType != null
                && !fDictPaperType.equals("NONE")) {
               if (spd != null && spd.GetMeidaType() != null && spd.GetMeidaType().size() > paperType) {
                  if (!fOutputDeviceComment) {
                     // 出力する
                     String str = (String)spd.GetMeidaType().get(paperType);
                     if (str != null && str.length() > 0) {
                        fDriver.output(str);
                     }
                  }
               } else {
                  String fmtver = fProps.getPaperTypeDevice(paperType, "");
                  if (fDictPaperType.equals("MEDIATYPE")) {
                     fDriver.putMediaType(fmtver);
                  } else if (fDictPaperType.equals("MEDIACLASS")) {
                     fDriver.putMediaClass(fmtver);
                  } else if (fDictPaperType.equals("OTHER")) {
                     // For "OTHER", the device string must be exactly "key=value", for example
                     // "MediaWeight=90". Strings with no '=' or with more than one '=' are skipped
                     // silently.
                     String[] tmp = fmtver.split("=");
                     if (tmp != null && tmp.length == 2) {
                        fDriver.putPageDevice(tmp[0],tmp[1]);
                     }
                  }
               }
               // The paper type is recorded even when nothing was written, so a given type is
               // tried only once until it changes.
               fCurPaperType = paperType;
            }
         }
      }

      // Paper size 7 also compares the Ren dimensions and size 8 compares the free dimensions, so
      // a change to only those values still resends the page size.
      if (fPaperSize != fCurPaperSize
          || fDirection != fCurDirection
          || (fPaperSize == 7 && (fnRenL != fCurRenL || fnRenW != fCurRenW))
          || (fPaperSize == 8 && (fnFreeL != fCurFreeL || fnFreeW != fCurFreeW))
          || fMinifyMode != fCurMinifyMode) {

         fDriver.putPageSize(fPaperSize, fDirection, fnRenL, fnRenW, fnFreeL,
                             fnFreeW, fMinifyMode);
         fCurDirection = fDirection;
         fCurPaperSize = fPaperSize;
         fCurRenL = fnRenL;
         fCurRenW = fnRenW;
         fCurFreeL = fnFreeL;
         fCurFreeW = fnFreeW;
         fCurMinifyMode = fMinifyMode;
      }

      if (spd != null && spd.GetOutputbin() != null && spd.GetOutputbin().size() > 0) {
         int outputBin = fForm.getMainForm().getOutputBin();
         if (outputBin != fCurOutputBin) {
            // generatePageSetup for OutputBin
            if (outputBin >= 0 && outputBin < spd.GetOutputbin().size()) {
               if (!fOutputDeviceComment) {
                  String str = (String)spd.GetOutputbin().get(outputBin);
                  fDriver.output(str);
               }
            } else {
               int outputBinDevice = fProps.getOutputBinDevice(outputBin, outputBin);
               fDriver.putOutputAttributes(outputBinDevice);
            }
            fCurOutputBin = outputBin;
         }
      } else if (fDictOutputBin != 0) {
         // generatePageSetup for OutputBin
         int outputBin = fForm.getMainForm().getOutputBin();
         int outputBinDevice = fProps.getOutputBinDevice(outputBin, outputBin);
         if (outputBinDevice != fCurOutputBin) {
            switch (fDictOutputBin) {
               case 1:
                  fDriver.putOutputAttributes(outputBinDevice);
                  break;
            }
            fCurOutputBin = outputBinDevice;
         }
      }

      // Duplex is set up on the first page, and then again only when a breaker is configured and
      // ifBreakDuplex reports a break between the previous main form and this one.
      if (fCurrentForm == null || (fDuplexBreaker != 0)) {
         mainForm = fForm.getMainForm();

         boolean result = true;

         if (fCurrentForm != null) {
            result = ifBreakDuplex(fCurrentForm, mainForm, fDuplexBreaker,
                                   fDuplexBreakMargin);
         }

         if (result) {

            if (spd != null && spd.GetDuplex() != null && spd.GetDuplex().size() > 0) {
               if (fDuplexMode >= 0 && fDuplexMode < spd.GetDuplex().size()) {
                  // 出力する
                  if (!fOutputDeviceComment) {
                     String str = (String)spd.GetDuplex().get(fDuplexMode);
                     fDriver.output(str);
                  }
               } else {
                  fDriver.putDuplex(fDuplexMode, fDirection);
               }
            } else {
               fDriver.putDuplex(fDuplexMode, fDirection);
            }

            // After a duplex setup, the duplex page count restarts at 0 unless a subclass takes
            // over the reset. The parity of this count drives the margin applied below.
            fPageSetupDuplex = 1;

            if (!isSubclassDuplexReset()) {
               fDuplexPageCount = 0;
               super.resetPrintCount();
            }

            fCurrentForm = mainForm;

            // generatePageSetup for Duplex
            if (fEjectOnDuplexSetup) {
               this.firePaperEjected();
            }

         }
      }

      // STAPLE.
      if (fnStaple != -1) {
         if (spd != null && spd.GetStaple() != null && spd.GetStaple().size() > 0
             && fnStaple >= 0 && fnStaple < spd.GetStaple().size()) {
            if (!fOutputDeviceComment) {
               String str = (String)spd.GetStaple().get(fnStaple);
               fDriver.output(str);
            }
         }
         fnStaple = -1;
      }

      // PUNCH.
      if (fproPunch != -1) {
         fDriver.putPunch(fPunch, fDirection);
         fproPunch = -1;
      } else if (fnPunch != -1) {
         if (spd != null && spd.GetPunch() != null && spd.GetPunch().size() > 0) {
            if (fPunch >= 0 && fPunch < spd.GetPunch().size()) {
               if (!fOutputDeviceComment) {
                  String str = (String)spd.GetPunch().get(fPunch);
                  fDriver.output(str);
               }
            } else {
              fDriver.putPunch(fPunch, fDirection);
            }
         }
         fnPunch = -1;
      }

      //-- BEGIN PAGE上書き対応 --
      if (fPageStartOut != null) {
         fDriver.output(fPageStartOut);
         fDriver.putEnter();
      }
      //-- END PAGE上書き対応 --

      fDriver.putEndPageSetup();
      // The configuration and scale are set after putEndPageSetup, because the drawing calls below
      // depend on them.
      fDriver.setConfigXY(fPaperSize, fDirection, fnRenL, fnRenW, fnFreeL, fnFreeW, fMinifyMode);

      // The margin call receives the count before it is incremented, so the first page after a
      // duplex setup is passed 0.
      if (fDuplexMode != -1) {
         if (fDuplexMargin > 0) {
            fDriver.PageSetupDuplexMargin(fDuplexPageCount, fDuplexMode,
                                          fDuplexMargin, fResolution);
         }

         fDuplexPageCount++;
      }

      fDriver.setScale(fPaperSize, fDirection, fnRenL, fnRenW, fnFreeL,fnFreeW, fMinifyMode);
      fDriver.setCmtResol2(fResolution);
      fDriver.setLineConfig();
      // The draw order fixes stacking: watermark, then boxes and bitmaps, then lines, then text
      // and fields on top. Line width is reset from fnWidth before the text is drawn.
      drawWatermark();
      drawBoxes();
      drawBitmaps();
      fDriver.setProc(1);
      drawLines();
      drawBarcodesForBarcode();
      fDriver.setLineConfig2(fnWidth, fOutline);
      fDriver.setLineWidth(fnWidth);
      drawTexts();
      drawBarcodesForHumanChar();
      drawFields();

      //-- BEGIN PAGE上書き対応 --
      if (fPageEndOut != null) {
         fDriver.output(fPageEndOut);
         fDriver.putEnter();
      }
      //-- END PAGE上書き対応 --

      pageOutEnd();
   }

   @Override
   protected void pageOutEnd() {
      fDriver.putEndPage();
      // Remembered so the next page can detect a switch between banner and non-banner forms and
      // resend the copy and sort setup.
      fPrevFormIsBanner = fForm.isBanner();
   }

   // 塗りつぶしのみの枠を先に、枠線ありの枠を後に描画する
   @Override
   protected void drawBoxes(BoxDataAccess[] boxes) {
      drawBoxesStart();

      // Boxes are drawn in two passes, so every box with an outline is drawn over all boxes that
      // have no outline.
      for (int r = 0; r < 2; ++r) {
         for (int i = 0; i < boxes.length; ++i) {
            BoxDataAccess b = boxes[i];
            if (r == 0 && b.getOutline() == 0) {
               drawBox(b);
            } else if (r == 1 && b.getOutline() != 0) {
               drawBox(b);
            }
         }
      }
      drawBoxesEnd();

   }

   @Override
   protected void drawBoxesStart() {	// per Page
      initBoxStatus();
   }

   @Override
   protected  void drawBoxesEnd() {
   }

   @Override
   protected void drawBox(BoxDataAccess data) {
      drawPrimitiveBox(data);
   }

   @Override
   protected void drawLinesStart() {	// per Page
      initLineStatus();
   }

   @Override
   protected void drawLinesEnd() {
   }

   @Override
   protected void drawLine(LineDataAccess data) {
      drawPrimitiveLine(data);
   }


   @Override
   protected void drawTextsStart() {	// per Page
      initTextStatus();
   }

   @Override
   protected void drawTextsEnd() {
   }

   @Override
   protected void drawVariablePitchText(TextDataAccess data) {
      drawPrimitiveText(data);
   }

   @Override
   protected void drawFixedPitchText(TextDataAccess data) {
      int bold = data.getBold();
      int outline = data.getOutline();

      if(usePSFont(data))	{
         drawPrimitiveText(data);
         return;
      }

      // Bold or outlined text always uses variable-pitch drawing. For plain text, half-width kana
      // falls back to variable pitch. In V6-compatible mode this happens only when a han kind is
      // also set.
      if ((bold != 0) || (outline != 0)) {
         drawPrimitiveText(data);
      } else {
         if (data.getHanZen() == 0) {
            // 等幅文字
            if (fFixedPitchTextV6Compatible) {
               if(isHankana(data.getDataString()) && data.getHanKind() != 0) {
                  // 半角カタカナ指定文字サイズが指定されている場合、可変ピッチで描画する
                  drawPrimitiveText(data);
               } else {
                  drawPrimitiveTextFixed(data);
               }
            } else {
               if (isHankana(data.getDataString())) {
                  // 半角カナは可変ピッチで描画する
                  drawPrimitiveText(data);
               } else {
                  drawPrimitiveTextFixed(data);
               }
            }
         } else {
            drawPrimitiveTextFixed(data);
         }
      }
   }

   protected void drawPrimitiveBox(BoxDataAccess data) {
      int resolution = getResolution();
      int startx = data.getStartX(resolution);
      int starty = data.getStartY(resolution);
      int endx   = data.getEndX(resolution);
      int endy   = data.getEndY(resolution);
      data.getLog();
      int kind   = data.getKind();
      int width  = data.getWidth(resolution);
      // Only the low 4 bits of the corner value are kept.
      int corner = data.getCorner() & 15;
      int cornerKind = data.getCornerKind();
      int radius   = data.getRadius(resolution);
      int paint  = data.getPaint();
      int gray   = data.getGrayLevel();
      int outline= data.getOutline();
      int lineColorNo = data.getLineColorNo(fCurrentPage);
      int paintColorNo= data.getPaintColorNo(fCurrentPage);

      boolean once = true;

      int lcr=-1, lcg=-1, lcb=-1, pcr=-1, pcg=-1, pcb=-1;

      lineColorNo = data.getLineColorNo(fCurrentPage);
      paintColorNo= data.getPaintColorNo(fCurrentPage);

      fnWidth = width;

      // カラー対応
      if (fColor) {
         if (lineColorNo != -1) {
            // 指定の実LINE色あり
            PaletteColorRGBAccess paletteColor = fForm.getPaletteColorRGB(lineColorNo);
            lcr = paletteColor.getRed();
            lcg = paletteColor.getGreen();
            lcb = paletteColor.getBlue();
         }

         if (paintColorNo != -1) {
            // 指定の実PAINT色あり
            PaletteColorRGBAccess paletteColor = fForm.getPaletteColorRGB(paintColorNo);
            pcr = paletteColor.getRed();
            pcg = paletteColor.getGreen();
            pcb = paletteColor.getBlue();
         }
      } else {
         // In monochrome mode, the color numbers are forced to -1 so no palette color is used.
         lineColorNo = -1;
         paintColorNo= -1;
      }

      if ((paint != 0) &&  (outline == 0)) {
         makeOneOfBoxData(startx, starty, endx,  endy, corner, radius, paint, gray,
                          outline, cornerKind, width, kind,
                          lineColorNo, paintColorNo, lcr, lcg, lcb, pcr, pcg, pcb);
         once = false;
      }
      // A box with a paint and an outline is first drawn in a single call. If that call returns
      // true, the outline is drawn again with no paint, except when the paint is 17.
      if (once) {
         if ((paint != 0) &&  (outline == 1)) {
            once = makeOneOfBoxData(startx, starty, endx,  endy, corner, radius, paint, gray,
                                    outline, cornerKind, width, kind,
                                    lineColorNo, paintColorNo, lcr, lcg, lcb, pcr, pcg, pcb);
         }
         if (once && (paint != 17) &&  (outline == 1)) {
            makeOneOfBoxData(startx, starty, endx,  endy, corner, radius, 0, 0,
                             outline, cornerKind, width, kind,
                             lineColorNo, paintColorNo, lcr, lcg, lcb, pcr, pcg, pcb);
         }
      }
   }

   protected void drawPrimitiveLine(LineDataAccess data) {
      int resolution = getResolution();
      int startx = data.getStartX(resolution);
      int starty = data.getStartY(resolution);
      int endx   = data.getEndX(resolution);
      int endy   = data.getEndY(resolution);
      int width  = data.getWidth(resolution);
      int kind   = data.getKind();

      data.getCaps();
      data.getLog();

      int lr = -1;
      int lg = -1;
      int lb = -1;

      fnWidth = width;

      // Width, kind and color are sent only when they change. The cached values are cleared per
      // page by initLineStatus.
      if (fCurLineWidth != width) {
         fDriver.setLineWidth2(width);
         fCurLineWidth = width;
      }

      if (fCurLineKind != kind) {
         fDriver.setLineKind(kind, fLD);
         fCurLineKind =kind;
      }

      int colorNo = data.getColorNo(fCurrentPage);
      if (colorNo != -1) {
         PaletteColorRGBAccess paletteColor = fForm.getPaletteColorRGB(colorNo);
         lr = paletteColor.getRed();
         lg = paletteColor.getGreen();
         lb = paletteColor.getBlue();
      }

      // Color number -1 keeps whatever color was last set, instead of sending a new color.
      if (colorNo != -1 && fCurLineColor != colorNo) {
         // 変更されたとき
         fDriver.output("" + GetRgbScaleString(colorNo, 0, lr, lg, lb) + " r");
         fDriver.putEnter();
         fCurLineColor = colorNo;
      }
      fDriver.drawLine(startx, endx, starty, endy, fnDotY, fnAdjustX, fnAdjustY);
   }

   // 文字列中にPSフォントで描画する文字があればtrue
   protected boolean usePSFont(TextDataAccess data) {
      boolean result = false;
      String showstr = data.getStringObject();
      int len = showstr.length();
      String econding = data.getEncoding();
      String fontname = null;
      POSTSCRIPTFontInfo info = null;
      int hanFontIndex = 0;
      int codePoint;

      // The string is walked by code point so surrogate pairs are tested as one character. For
      // half-width characters, han font index 0 uses the main font, and index 1 uses the main font
      // only for half-width kana; all other half-width characters use the han font.
      for (int i = 0; i < len; i += Character.charCount(codePoint)) {
         codePoint = showstr.codePointAt(i);
         char charAterI = showstr.charAt(i);
         if (!(UnicodeCharacter_2.isHalfWidth(codePoint))) {
            fontname = data.getFontName();
         } else {
            hanFontIndex = data.getHanFontIndex();
            if ((hanFontIndex == 0) || (hanFontIndex == 1 && isHankana(charAterI))) {
               fontname = data.getFontName();
            } else {
               fontname = data.getHanFontName();
            }
         }
         // Returns true at the first character that has a PostScript font. In drawFixedPitchText,
         // that sends the whole string through variable-pitch drawing.
         info = getPSFont(fontname, econding, codePoint, false, false);
         if (info != null) {
            result = true;
            break;
         }

      }

      return result;
   }
}
