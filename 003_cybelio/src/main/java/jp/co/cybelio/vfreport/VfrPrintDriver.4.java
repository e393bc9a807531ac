package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Vector;

import jp.co.cybelio.barcode.BarcodeRect;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.UnicodeCharacter;

public abstract class VfrPrintDriver extends VfrPrintOperator
{
  private   boolean        fUseDynamicAttribute       = false;

  private   VfrPrinter      fPrinter;
  private   DriverSoftFontManager
                            fFontManager;
  protected Vector          fGraphics;
  protected Debug           fDebug;

  protected boolean         fBarcodeByRect;

  protected FormInfoAccess  fForm;

  private   int             displayType;
  public ClusteredStringBuilder clusteredStringBuilder;

  protected boolean prepareDA;

  protected void drawSoftFont( TextDataAccess text )
  {
    if( !fFontManager.isSoftFontAdaptable() )
      return;

    int skipcnt = 0;
    int startCnt = 0;
    int resolution = getResolution();
    int posx = text.getPosX( resolution ), posy = text.getPosY( resolution );
    int color = text.getColorNo(fCurrentPage);
    TextPitch pitch = null;
    ClusteredString sb = text.getClusteredString();
    String cpystr = text.getBaseString();
    boolean[] result = new boolean[2];
    boolean started = false;

    // offset tracks the char index into the base string, while i walks code points. offset is
    // advanced by the previous code point's char count before the current one is measured, so a
    // surrogate pair moves it by 2.
    for( int i=0, len=sb.length(), offset=0;
          i<len;
          ++i )
    {
      offset += startCnt;

      int ch = sb.codePointAt(i);
      startCnt = Character.charCount(ch);

      // result[0] reports whether the soft font applies at this offset; result[1] decides below
      // whether a failure is reported and the character replaced.
      fFontManager.useSoftFont(cpystr, offset, text.getEncoding(), false, result);
      if( result[0] ) //isSoftFont
      {
        // Characters already in the font cache are left to the normal text path; only the others
        // are rendered here as bitmaps.
        if(!isCacheFont(text, ch))
        {
          // drawSoftFontStart and pitch setup happen once, on the first character that needs a
          // bitmap, so texts without soft-font characters never call the start/end hooks.
          if(!started)
          {
            this.drawSoftFontStart();
            started = true;

            if( pitch == null )
              pitch = text.getPitch( resolution );

            // When ank3/kanji2 pitch is on but not allowed for soft fonts, the mode is cleared and
            // positions are rebuilt before generating them.
            if( pitch.getAnk3Kanji2Mode() != 0 && !fAnk3Kanji2SoftFont )
            {
              pitch.setAnk3Kanj2Mode( 0 );
              pitch.resetPositions();
            }
            pitch.generatePositions( posx, posy );
          }

          try
          {
            fFontManager.createFontImage(text, skipcnt, resolution);

            Position offsetPos = fFontManager.getFontOffset();
            int x = pitch.getPosX(i) + offsetPos.getX();
            int y = pitch.getPosY(i) + offsetPos.getY();
            this.drawBitmapImage(x, y, color, resolution, fFontManager.getBitmapImage());
            // The drawn character is blanked in the clustered string so that the later drawText
            // leaves its cell empty. A half-width space keeps half-width cells, and full-width
            // characters get the full-width form of space.
            if(UnicodeCharacter_2.isHalfWidth(ch))
              sb.setCharAt(i, ' ');
            else
              sb.setCharAt(i, UnicodeCharacter_2.toFullWidth(' '));
          }
          catch(Exception e)
          {
            // On failure, the character is replaced by a fallback of matching width, so
            // proportional layout stays unchanged when the soft font is missing.
            if(!result[1])
            {
              warningPrint(e);

              if(UnicodeCharacter_2.isHalfWidth(ch))
                sb.setCharAt(i, fSoftFontFailReplaceChar1);
              else
                sb.setCharAt(i, fSoftFontFailReplaceChar2);
            }
          }
        }

        // This runs for cached soft-font characters too. pitch is only assigned inside the started
        // branch, so a cached character before any non-cached one reaches here with pitch still
        // null.
        if( pitch.getAnk3Kanji2Mode() != 0 && !fAnk3Kanji2SoftFont )
        {
          pitch.setAnk3Kanj2Mode( 0 );
          pitch.resetPositions();
        }
        pitch.generatePositions( posx, posy );

        // skipcnt counts one per soft-font character but the char count for others; it is passed
        // to createFontImage as the position to render.
        ++skipcnt;
      }
      else
        skipcnt += startCnt;
    }

    if( started )
      this.drawSoftFontEnd();
  }

  protected void drawSoftFontStart()
  {

  }

  protected void drawSoftFontEnd()
  {

  }

  public void drawTextFrame( TextFrameData tf )
  {
    tf.setDataString(fDebug);

    try {
      AbstractBasicProperties converted = (AbstractBasicProperties) Class.forName( "jp.co.cybelio.component.BasicPropTextFrame" ).newInstance();
      converted.copyProperties(tf.original, false);
      converted.moveAttrChanges(tf.original);
      converted.forPaint   = true;
      converted.copyReason = 1;
      fGraphics.add(converted);
    }
    catch (Exception e) {
      debugPrint(e);
    }
  }

  protected void drawFields()
  {
    // Local alternatives are enabled only while fields are drawn and are switched off again at the
    // end. An exception thrown in between would leave them enabled.
    clusteredStringBuilder.enableLocalAlternative(true);

    int textFieldCnt = fForm.getTextFieldCount();
    int moveFieldCnt = fForm.getMoveFieldCount();

    if( textFieldCnt + moveFieldCnt > 0 )
    {
      boolean started = false;
      int resolution = getResolution();

      for( int i = 0 ; i < textFieldCnt ; ++i )
      {
        TextFieldAccess field = fForm.getTextField(i);
        if( !((ItemData)field).fcvisible )
          continue ;

        int rpCnt = field.getRpCnt();
        // The repeat count is raised by one when it is zero, or whenever the form is not XML. For
        // non-XML forms this means rpCnt+1 passes.
        if( rpCnt == 0 || !usingXmlForm()  )
          ++rpCnt;

        for( int j = 0 ; j < rpCnt ; ++j )
        {
          if(!isAvailableField((TextField)field, j))
            continue ;

          // Dynamic attributes are applied before the visibility checks below, so they can change
          // visible or validity.
          if( fUseDynamicAttribute && prepareDA )
            checkAttribute(field);

          if( !(this instanceof RDSPOOL)
             && field.isValid(j, fCurrentPage)
             && ((ItemData)field).visible
             && this.onActiveLayer((ItemData)field)
             && field.getPoint(j) != 0
              )
          {
            UnicodeCharacter_2.setFontNum( field.getFontIndex(j) );

            ((TextField)field).rpNo = j;
            field.setEditStyleParameter(this.displayType, this, this.fFontManager);

            // Old-method fields are drawn directly between drawFieldsStart and drawFieldsEnd.
            // Other fields are converted into fGraphics objects, and nothing is added for
            // FRM-compatible forms.
            if( this.useOldMethod((ItemData)field) )
            {
              if( !started )
              {
                this.drawFieldsStart();
                started = true;
              }

              this.drawField(field, j);
            }
            else if(!usingFrmCompatibleForm())
            {
              makeAnnotation(field, j);
              TextData rawdata = (TextData)field.getTextData(j, fCurrentPage, resolution);
              if(!((TextField)field).field.suppressed)
              {
                // Mask numbers are read from the raw data before conversion and copied onto the
                // converted object.
                int[][] maskNames = ((BasicPropText)rawdata.original).MskNo;
                this.convertToNewStyle( rawdata, fGraphics, false );

                // convertToNewStyle is expected to have appended the converted text, so the last
                // element of fGraphics is taken as the object for this field.
                BasicPropText converted = (BasicPropText)fGraphics.get(fGraphics.size() - 1);
                converted.MskNo = maskNames;
                converted.isField = true;
                converted.rpNo = j;

                //position and offset of mask
                converted.parentProp = rawdata.original.parentProp;
                converted.subFormNo = ((TextField)field).nSubFormIdx;
                converted.name = field.getFieldName();
                // Mask offsets follow the repeat index only when masks are not repeated per item;
                // otherwise they stay at zero.
                if( rpCnt > 0
                    && !this.getXmlFormInfo().maskRepeatEach() )
                {
                  if( ((TextField)field).field.nRpDir == 0 )
                  {
                    // Repeat offset as a double: with nRpPitch 100, nRpPitchAmari 2500 and j=3
                    // this gives 300 + 0.75 = 300.75. Direction 0 offsets horizontally, any other
                    // value vertically.
                    converted.offsetw = ((TextField)field).field.nRpPitch * j + ((TextField)field).field.nRpPitchAmari * j / (double)10000;
                    converted.offseth = 0;
                  }
                  else
                  {
                    converted.offsetw = 0;
                    converted.offseth = ((TextField)field).field.nRpPitch * j + ((TextField)field).field.nRpPitchAmari * j / (double)10000;
                  }
                }
                else
                {
                  converted.offsetw = 0;
                  converted.offseth = 0;
                }
                converted.isSearchField = ((TextField)field).isSearchField;
                converted.field = ((TextField) field).field;
                converted.meta = fPrinter.getMetaDataManager();
              }
            }
          }
        }
      }

      for( int i = 0 ; i < moveFieldCnt ; ++i )
      {
        TextFieldAccess field = fForm.getMoveField(i);
        if(fUseDynamicAttribute)
          checkAttribute(field);
        if( !(this instanceof RDSPOOL)
            && field.isValid(fCurrentPage) )
        {
          int rpCnt = field.getRpCnt();
          if( rpCnt == 0 )
            ++rpCnt;

          for( int j = 0 ; j < rpCnt ; ++j )
          {
            if( field.isValid(j, fCurrentPage) )
            {
              UnicodeCharacter_2.setFontNum( field.getFontIndex(j) );

              field.setEditStyleParameter(displayType, this, fFontManager);

              if( this.useOldMethod((ItemData)field) )
              {
                if( !started )
                {
                  this.drawFieldsStart();
                  started = true;
                }

                this.drawField(field, j);
              }
              else if(!usingFrmCompatibleForm())
              {
                makeAnnotation(field, j);
                TextData rawdata = (TextData)field.getTextData(j, fCurrentPage, resolution);
                this.convertToNewStyle( rawdata, fGraphics, false );
              }
            }
          }
        }
      }

      if( started )
        this.drawFieldsEnd();
    }
    clusteredStringBuilder.enableLocalAlternative(false);
  }

  public boolean checkMask( double[][] points, int[] maskNames )
  {
    MainForm mf = this.getXmlFormInfo().FormInfo;
    int adjustX = mf.nAdjustX;
    int adjustY = mf.nAdjustY;

    // While printing, points are shifted into mask coordinates in place. The same shift is undone
    // after the search, so the caller's array comes back with its values; any early return placed
    // between the two loops would leave it shifted.
    if(isPrinting)
    {
      for (int i=0; i<points.length; ++i)
      {
        points[i][0] += -maskOffsetForGraphic[0] + adjustX;
        points[i][1] += -maskOffsetForGraphic[1] + adjustY;
      }
    }

    MaskData[] maskDatas = fForm1 != null ? fForm1.MaskDatas : null;
    int maskCount = fForm1 != null ? fForm1.nMaskCnt : 0;

    int resolution = this.getFormResolution();

    boolean isIn = false;
    int cnt = maskNames != null ? maskNames.length : 0;
    for (int i=0; !isIn && i<cnt; ++i)
    {
      // Mask numbers are 1-based; 0, negative values and numbers above nMaskCnt are ignored rather
      // than indexed.
      if(maskNames[i] <= 0 || maskNames[i] > maskCount) continue;

      MaskData maskData = maskDatas[maskNames[i]-1];

      // A mask is skipped when it is marked invalid or when its copy string holds '0' at the
      // current page index.
      if( maskData.fValid == 0
         || maskData.Base.strCpy.charAt(fCurrentPage) == '0' )
      {
        continue ;
      }

      // A mask with no repeat count still gets one pass.
      int rpCnt = maskData.nRpCnt > 0 ? maskData.nRpCnt : 1;

      for (int j=0; !isIn && j<rpCnt; ++j)
      {
        int x = 0, y = 0;

        if( maskData.nRpDir == 0 )
        {
          // The repeat offset is pitch times index plus a fractional part stored in
          // ten-thousandths. Integer division truncates here, e.g. amari 2500 with j=3 adds
          // 7500/10000 = 0, whereas drawFields divides by 10000.0 and keeps 0.75.
          x = maskData.nRpPitch * j
              + maskData.nRpPitchAmari * j / 10000;
        }
        else
        {
          y = maskData.nRpPitch * j
              + maskData.nRpPitchAmari * j / 10000;
        }

        int[] area =
        {
          UnitConverter.convertDpi(maskData.rcArea.left + maskData.getAdjustX() + x, maskData.getResolution(), resolution),
          UnitConverter.convertDpi(maskData.rcArea.right + maskData.getAdjustX() + x, maskData.getResolution(), resolution),
          UnitConverter.convertDpi(maskData.rcArea.top + maskData.getAdjustY() + y, maskData.getResolution(), resolution),
          UnitConverter.convertDpi(maskData.rcArea.bottom + maskData.getAdjustY() + y, maskData.getResolution(), resolution)
        };

        // For each corner k, first test containment in the mask rectangle, then test the edge from
        // corner k to corner (k+1)%4 against all four rectangle sides. With k=3, np wraps to 0 so
        // the quadrilateral is closed. Only points[0..3] are read here.
        for (int k=0; !isIn && k<4; ++k)
        {
          if( points[k][0] >= area[0] && points[k][0] <= area[1]
              && points[k][1] >= area[2] && points[k][1] <= area[3] )
          {
            isIn = true;
          }

          int np = (k+1) % 4;

          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[0], area[2],
              area[0], area[3] );
          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[0], area[2],
              area[1], area[2] );
          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[1], area[3],
              area[0], area[3] );
          if( !isIn )
            isIn = this.cross(
              points[k][0], points[k][1],
              points[np][0], points[np][1],
              area[1], area[3],
              area[1], area[2] );
        }
      }
    }

    if(isPrinting)
    {
      for (int i=0; i<points.length; ++i)
      {
        points[i][0] += maskOffsetForGraphic[0] - adjustX;
        points[i][1] += maskOffsetForGraphic[1] - adjustY;
      }
    }
    return isIn;
  }

  /**
   * Segment intersection test for the edge (x1,y1)-(x2,y2) against (x3,y3)-(x4,y4). Returns true
   * only when ar and br are both positive and sum above 1; a zero determinant dd (collinear or
   * degenerate input) always yields false.
   */
  private boolean cross( double x1, double y1,
                         double x2, double y2,
                         double x3, double y3,
                         double x4, double y4 )
  {
    boolean ret = false;
    double dd = (x1-x3) * (y2-y3) - (x2-x3) * (y1-y3);

    if (dd != 0)
    {
      double ar = ((x4-x3)*(y2-y3) - (x2-x3)*(y4-y3)) / dd;
      double br = ((x1-x3)*(y4-y3) - (x4-x3)*(y1-y3)) / dd;

      if (ar > 0 && br > 0 && ar+br>1)
      {
        ret = true;
      }
    }
    return ret;
  }

  public void setEditStyleParameter(TextField field, DriverSoftFontManager fontmanager)
  {
    field.setEditStyleParameter(displayType, this, fontmanager);
  }

  private boolean isAvailableField( TextField field, int rpNo )
  {
    //XMLでも実際に表示するか判断すべき
    ItemData data = field.field;
    // Unconverted fields are checked as they are. Converted ones are checked through the
    // per-repeat converted item, or through the single converted item for repeat 0, except inside
    // form copies.
    if( data.original == null )
      data = field;
    else
    {
      if( !(data.parent instanceof FormCopyData) )
      {
        if( data.original.convertedArray != null )
        {
          data = (ItemData)data.original.convertedArray[rpNo];
        }
        else if( rpNo == 0 && data.original.converted != null )
        {
          data = (ItemData)data.original.converted;
        }
      }
    }

    boolean result = true;

    if(data != null)
    {
      result &= this.onActiveLayer((ItemData)data);

      if(fUseDynamicAttribute && prepareDA)
        checkAttribute((ItemData)data);

      result &= !(this instanceof RDSPOOL);

      // A field without repeats is rejected when it is not valid for the current page.
      result &= !(field.field.nRpCnt == 0 && !field.isValid(fCurrentPage));

      result &= data.visible;
    }
    else
    {
      result &= !(this instanceof RDSPOOL);
    }
    return result;
  }

  protected void makeAnnotation(TextFieldAccess field, int rpNo) {}

  protected void drawFieldsStart()
  {
    this.drawTextsStart();
  }

  protected void drawFieldsEnd()
  {
    this.drawTextsEnd();
  }

  protected void drawField( TextFieldAccess field, int rpcnt )
  {
    TextDataAccess text = field.getTextData(rpcnt, fCurrentPage, getResolution());

    if( !field.isSuppressed() )
      this.drawField(text);
  }

  protected void drawField( TextDataAccess text )
  {
    if(text.isSuppressed())
      return ;

    // The soft-font pass changes the text's string, so it is saved first and restored after
    // drawing, leaving the field data unchanged for later passes.
    text.save();
    this.drawSoftFont(text);
    drawText(text);
    text.restore();
  }

  protected final void drawBarcodes()
  {
    int barcodeCnt = fForm.getBarcodeFieldCount();

    if( barcodeCnt > 0 )
    {
      boolean started = false;
      int resolution = getResolution();
      ArrayList text = new ArrayList();

      for( int i = 0 ; i < barcodeCnt ; ++i )
      {
        BarcodeField field = fForm.getBarcodeField(i);
        if( !field.fcvisible
            || !this.onActiveLayer(field) )
          continue ;
        if(fUseDynamicAttribute && prepareDA)
            checkAttribute(field);
        if( !(this instanceof RDSPOOL) && field.isValid(fCurrentPage)
            && field.visible )
        {
          int rpCnt = field.getRpCnt();
          if( rpCnt == 0 || !usingXmlForm()  )
            ++rpCnt;

          for( int j = 0 ; j < rpCnt ; ++j )
          {
            if( field.isValid(j, fCurrentPage) )
            {
              // An empty barcode value draws nothing, but its meta area is still recorded with a
              // zero-width mark.
              if( field.getString(j).length == 0 )
              {
                writeBarcodeMetaArea(field.getBarcodeData(j, this.getMetaDataManager()), null, resolution);
              }
              else
              {
                if( !started )
                {
                  this.drawBarcodesStart();
                  started = true;
                }

                BarcodeDataAccess barcode = field.getBarcodeData(j, getMetaDataManager());
                // Barcodes with an invalid element size or bar-element error are skipped after the
                // start hook, so drawBarcodesEnd still runs.
                if(invalidElementSize(barcode)) {
                  continue;
                }
                if(fBarcodeByRect) {
                  this.drawBarcodeByRect(barcode);
                }
                else {
                  this.drawBarcode(barcode);
                }

                if(barcode.getHumanChar() != 0)
                {
                  TextDataAccess[] barcodeText = barcode.getBarcodeText(resolution);
                  for( int k=0; k<barcodeText.length; ++k )
                    text.add(barcodeText[k]);
                }
              }
            }
          }
        }
      }

      if( started )
        this.drawBarcodesEnd();

      // Human-readable texts are collected during the barcode pass and drawn afterwards in a
      // separate text pass.
      if( !(this instanceof RDSPOOL) )
      {
        int cnt = text.size();

        if( cnt > 0 )
        {
          this.drawBarcodeTextsStart();

          for( int j = 0 ; j < cnt ; ++j )
          {
            fFontManager.setTextSize((TextDataAccess)text.get(j), getResolution());
            this.drawBarcodeText((TextDataAccess)text.get(j));
          }

          this.drawBarcodeTextsEnd();
        }
      }
    }
    // Two-dimensional codes are drawn after linear barcodes whether or not any linear barcode
    // exists.
    this.drawQRCodes();
    this.drawMaxiCodes();
    this.drawPDF417Codes();
    this.drawDataMatrixCodes();
  }

  private static final boolean invalidElementSize(BarcodeDataAccess bd)
  {
    BarcodeData data = (BarcodeData)bd;

    return data.invalidElementSize(data.Base.nKind) || (
        data.barElment != null && data.barElment.isError());
  }

  protected void drawBarcodesStart() {}

  protected void drawBarcodesEnd() {}

  protected void drawBarcode( BarcodeDataAccess data )
  {
    try {
      int resolution = getResolution();

      int x = data.getPosX(resolution);
      int y = data.getPosY(resolution);
      int color = data.getColorNo(fCurrentPage);
      BitmapImage image = data.getBitmapImage(resolution);

      writeBarcodeMetaArea(data, image, resolution);

      this.drawBitmapImage(x, y, color, resolution, image);
    }
    catch (VfrException vfre) {
      warningPrint(vfre.getErrorCode(), vfre.getMessage());
      warningPrint(vfre);
      FieldData field = data.getFieldData();
      if(field != null)
      {
        MetaDataManager metaManager = fPrinter.getMetaDataManager();
        if(metaManager != null && metaManager.isActive())
        {
          metaManager.setField(field);
          metaManager.setFieldInvalid();
        }
      }
    }
    catch (Exception e) {
      warningPrint(e);
    }
  }

  protected void drawBarcodeByRect(BarcodeDataAccess data) {
    try  {
      int resolution = getResolution();
      MainFormAccess mainForm = this.getFormInfo().getMainForm();
      // Rect positions are relative to the barcode origin without the main form adjustment.
      // Negative rect coordinates are clamped to 0.
      int posX = data.getPosX(resolution) - mainForm.getAdjustX();
      int posY = data.getPosY(resolution) - mainForm.getAdjustY();
      int color = data.getColorNo(fCurrentPage);
      BoxData box = BoxData.getBlackBox(getXmlFormInfo());
      box.Base.strCpy = ((BarcodeData)data).getCpy();
      int pNum = mainForm.getPrintCnt();
      // The paint color array is sized to the print count, and only the current page's entry is
      // set, to the low byte of the color number.
      box.Base.Attr.nPaintColor = new byte[pNum];
      box.Base.Attr.nPaintColor[fCurrentPage] = (byte)(color&0xff);
      BarcodeRect[] rectArray = data.getRects(resolution);
      for (int i=0; i<rectArray.length; ++i) {
        BarcodeRect rect = rectArray[i];
        int left = rect.left < 0 ? 0 : rect.left;
        int top = rect.top < 0 ? 0 : rect.top;
        int right = rect.right < 0 ? 0 : rect.right;
        int bottom = rect.bottom < 0 ? 0 : rect.bottom;
        box.Start.nX = posX + left;
        box.Start.nY = posY + top;
        box.End.nX = posX + right;
        box.End.nY = posY + bottom;
        drawBox(box);
      }
    }
    catch (VfrException vfre) {
      warningPrint(vfre.getErrorCode(), vfre.getMessage());
      warningPrint(vfre);
      FieldData field = data.getFieldData();
      if(field != null)
      {
        MetaDataManager metaManager = fPrinter.getMetaDataManager();
        if(metaManager != null && metaManager.isActive())
        {
          metaManager.setField(field);
          metaManager.setFieldInvalid();
        }
      }
    }
    catch (Exception e) {
      warningPrint(e);
    }
  }

  private void writeBarcodeMetaArea( BarcodeDataAccess data, BitmapImage image, int resolution )
  {
    FieldData field = data.getFieldData();
    if(field != null)
    {
      MetaDataManager manager = fPrinter.getMetaDataManager();
      if(manager != null && manager.isActive())
      {
        int[] mark = new int[4];

        mark[0] = data.getPosX();
        mark[1] = data.getPosY();

        if(image != null) {
          // The mark is stored in form resolution. Without an image, only the height is known, so
          // the mark has zero width.
          mark[2] = mark[0] + UnitConverter.convertDpi(image.getWidth(), resolution, fForm1.nResolution);
          mark[3] = mark[1] + UnitConverter.convertDpi(image.getHeight(), resolution, fForm1.nResolution);
        }
        else {
          mark[2] = mark[0];
          mark[3] = mark[1] + UnitConverter.convertDpi(data.getHeight(), resolution, fForm1.nResolution);
        }

        manager.setField(field);
        manager.setFieldArea(mark);
      }
    }
  }

  protected void drawBarcodeTextsStart()
  {
    this.drawTextsStart();
  }

  protected void drawBarcodeTextsEnd()
  {
    this.drawTextsEnd();
  }

  //ソフトフォントがない場合のプロポーショナル対策の置き換え文字。
  private int fSoftFontFailReplaceChar1 = ' ';
  /**
   * Full-width fallback, U+3000 ideographic space; the half-width fallback is ASCII space.
   */
  private int fSoftFontFailReplaceChar2 = 0x3000;

  private boolean fAnk3Kanji2SoftFont = true;

  protected UnicodeCharacter UnicodeCharacter_2;
  
  public double[] maskOffsetForGraphic;
  public boolean isPrinting;
}
