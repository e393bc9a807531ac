package jp.co.cybelio.vfreport;

import java.awt.Color;

public class Chart {
  private int nChartWidth;
  FontDescription[] fontDescs = null;
  String[] strMasterPointLabels = null;
  class FontDescription {
    private static final int FONT_ATTR_MASK_ITALIC = 0x0002; //1
    private static final int FONT_ATTR_MASK_STRIKEOUT = 0x0008; //3
    private static final int FONT_ATTR_MASK_OUTLINE = 0x0010; //4
    private static final int FONT_ATTR_MASK_SHADOW = 0x0020; //5
    private static final int UNDER_LINE_STYLE_NONE = 0;
    private static final int UNDER_LINE_STYLE_UNDER1 = 1;
    private static final int UNDER_LINE_STYLE_UNDER2 = 2;
    private static final int UNDER_LINE_STYLE_UNDERA1 = 33;
    private static final int UNDER_LINE_STYLE_UNDERA2 = 34;
    int nHeight;
    int nAttribute;
    int nColorPalIdx;
    int nBoldStyle;
    int nSuperSubScript;
    int nUnderLineStyle;
    int nFontFamily;
    int nCharSet;
    String strFontName;
  }
  class LabelInfo { // Label に関する情報
    PositionInfo pos; // データラベルの位置
    int nSeriesIndex; // データ系列位置
    int nPointIndex; // データ番号
    int nFontIndex =-1;    
    TextFieldDispAttr textAttr;
    LineFormat lineForm;
    AreaFormat areaForm;
    int nFormatIndex; // 数値書式のインデックス
    String strText;
  } 
  class LineFormat {
    private static final int MASK_AUTO_FORMAT = 0x01;
    private static final int MASK_DRAW_TICK = 0x04;
    int nColor;
    int nPattern;
    int nThickness;
    int nFormatFlag;
    int nColorIdx;
    LineFormat() { }
    LineFormat(LineFormat lineForm) {
      nColor = lineForm.nColor;
      nPattern = lineForm.nPattern;
      nThickness = lineForm.nThickness;
      nFormatFlag = lineForm.nFormatFlag;
      nColorIdx = lineForm.nColorIdx;
    }
  }
  class AreaFormat {
    private static final int MASK_AUTO_FORMAT = 0x01;
    private static final int MASK_INVERT_NEG = 0x02;
    private static final int PIC_TYPE_MAGNIFY = 0x01;
    private static final int PIC_TYPE_STACKING = 0x02;
    private static final int PIC_TYPE_TICK_STACKING = 0x03;
    int nForeColor;
    int nBackColor;
    int nPattern;
    int nFormatFlag;
    int nForeColorIdx;
    int nBackColorIdx;
    int nPicType;
    boolean fNoDraw;
    AreaFormat() { }
    AreaFormat(AreaFormat areaForm) {
      nForeColor = areaForm.nForeColor;
      nBackColor = areaForm.nBackColor;
      nPattern = areaForm.nPattern;
      nFormatFlag = areaForm.nFormatFlag;
      nForeColorIdx = areaForm.nForeColorIdx;
      nBackColorIdx = areaForm.nBackColorIdx;
      nPicType = areaForm.nPicType;
      fNoDraw = areaForm.fNoDraw;
    }
  }
  
  class SeriesText {
    private static final int OBJ_LINK_GRAPH_TITLE = 1;
    private static final int OBJ_LINK_Y_AXIS_TITLE = 2;
    private static final int OBJ_LINK_X_AXIS_TITLE = 3;
    private static final int OBJ_LINK_DATA_SERIES = 4;
    private static final int OBJ_LINK_Z_AXIS_TITLE = 7;
    String strText;
    int nObjLink;
    TextFieldDispAttr textAttr;
    AreaFormat areaForm;
    LineFormat lineForm;
    int nFontIndex = -1; 
    boolean fParticularPos;
    int swMainOrSub; // 0 主軸、1 副軸

  }
  /**
   *  目盛りの属性を設定する
   *  data: グラフデータ
   *  common: GraphCommonインスタンス
   *  nAxisGroup: 0 主軸、1 副軸
   */
  private void setTickAttribute(GraphData data, GraphCommon common, int nAxisGroup)
  {
    boolean fPrimaryNone = false;
    boolean alreadySetPrimary = false;    
    int i;
    TickData tick;
    // タイト属性を設定　
    AxisLine axisLine = null;
    int nAxisLineID;
    if( data.nAxisLineCount == 0 ) return;
    for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++) {
      if( data.axisLines[nAxisLineID].swMainOrSub == nAxisGroup && data.axisLines[nAxisLineID].nKind == 2 
        && data.axisLines[nAxisLineID].nID == 0 )
        break;       
    }
    // When no kind-2 axis line with ID 0 exists in this group, the kind-0 line with ID 0 is used
    // instead; if neither exists, nAxisLineID ends equal to nAxisLineCount, and every later use
    // checks for that before indexing axisLines.
    if( nAxisLineID >= data.nAxisLineCount ) { // 存在しない時 ,代わりのGRIDを操作
      for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++) {
        if( data.axisLines[nAxisLineID].swMainOrSub == nAxisGroup && data.axisLines[nAxisLineID].nKind == 0 
          && data.axisLines[nAxisLineID].nID == 0 )
          break;       
      }      
    }    
    // Only the first axis of kind 0 or 2 in this group is used; the break leaves i pointing at it,
    // and later code reads data.axis[i] only when alreadySetPrimary is true, because otherwise i
    // equals nAxisCount.
    for(i = 0; i < data.nAxisCount; i++) {
      if( data.axis[i].swMainOrSub != nAxisGroup ) continue;
      if( data.axis[i].nKind == 2 || data.axis[i].nKind == 0 ) {
        alreadySetPrimary = true; 
        if( data.axis[i].tick != null ) {
          if(data.axis[i].tick.nPrimaryKind == 0 && data.axis[i].tick.nLabelRelativePos == 0) {
            // A tick with primary kind 0 and label position 0 hides the axis only in the main
            // group; in the sub group this does not set fPrimaryNone.
            if( nAxisGroup == 0 ) fPrimaryNone = true;            
          }
        }
        else {
          // 目盛りが無く、線が「なし」の時は軸を表示しない
          if( nAxisLineID != data.nAxisLineCount 
            && nAxisGroup == 0
            && data.axisLines[nAxisLineID].lineForm != null  
            && data.axisLines[nAxisLineID].lineForm.nPattern == 5 ) {
              fPrimaryNone = true;
          }
        }
        break;        
      }
    }

    // Tick spacing scales with chart width but never drops below 2; e.g. width 600 gives 5, width
    // 100 gives 2, and width 240 also gives 2 through the division.
    int tickSpace = nChartWidth < 120 ? 2 : nChartWidth / 120;
    if( fPrimaryNone ) {
      common.setToNullAxis(nAxisGroup, 1); 
    }
    else {
      common.setTickStyle(1, 1, new Integer(tickSpace), nAxisGroup);
    }
    if( fPrimaryNone == false ) {
      // Primary tick kind falls back to 1 when there is no tick record from either the matched
      // axis or the matched axis line; otherwise the axis's own tick is preferred over the line's.
      if( (alreadySetPrimary == false && (nAxisLineID >= data.nAxisLineCount || data.axisLines[nAxisLineID].tick == null)) 
        || (alreadySetPrimary && data.axis[i].tick == null) )
        common.setTickStyle(2, 1, new Integer(1), nAxisGroup);
      else {
        if( alreadySetPrimary )
          tick = data.axis[i].tick;
        else 
          tick = data.axisLines[nAxisLineID].tick;
        common.setTickStyle(2, 1, new Integer(tick.nPrimaryKind), nAxisGroup);
        common.setTickStyle(4, 1, createColorFromExcelColor(tick.nLabelColor), nAxisGroup);
        int nDisplaySub = 0;
        // Bits 2..4 of nDispFlag pick the sub-tick display: 3 maps to 1, 2 maps to 3, and every
        // other value maps to 0. For example, nDispFlag 0x000C gives (0x0C & 0x1C) >> 2 = 3, so
        // nDisplaySub is 1.
        int flag =(tick.nDispFlag &  0x001c)>> 2;
        if( flag == 3 ) nDisplaySub = 1;
        else if( flag == 2 ) nDisplaySub = 3;
        
        common.setTickStyle(9, 1, new Integer(nDisplaySub), nAxisGroup);
        if( tick.nLabelRelativePos ==2 ){
          boolean fVertical = false;
          // Style 12 is applied only when no value range in this group qualifies as vertical. A
          // range qualifies when the axis's 0x10 ext flag is clear and the range's 0x80 flag is
          // set. The range does not qualify when the chart type is 1 in 3D with a non-zero bar
          // shape on the first series' first data form.
          for(int j = 0;j < data.nValueRangeCnt; j++) {
            ValueRange range = data.valueRange[j];     
            if(range.swMainOrSub == nAxisGroup
             && ( data.axis[i].nExtFlag & 0x10) == 0
             && (range.nFlag & 0x80) != 0
             && (!(data.nChartType[nAxisGroup] == 1
                 && data.threeD != null &&  data.seriesDefs[0].dataForm[0].n3dBarShape != 0 ))
              ) {
              fVertical = true;
            }
          }
          if( fVertical == false)
            common.setTickStyle(12, 1, null, nAxisGroup);
        }
        if( tick.nLabelRelativePos ==1 || tick.nLabelRelativePos ==2 )
          common.setTickStyle(17, 1, new Integer(tick.nLabelRelativePos), nAxisGroup);
        //主目盛りを表示しない軸の場合
        if( ((tick.nDispFlag &  0x001c)>> 2) == 1 )
          common.setTickStyle(13, 1, null, nAxisGroup);        
      }
    }
    // Line pattern 5 means no line, so no colour, pattern or thickness is sent; the same value is
    // what hides the axis when there is no tick record.
    if( fPrimaryNone == false && nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].lineForm != null 
      && data.axisLines[nAxisLineID].lineForm.nPattern != 5) { // 値なしの時はなにもしない
      common.setTickStyle(3, 1, 
        createColorFromExcelColor(data.axisLines[nAxisLineID].lineForm.nColor), nAxisGroup);
      common.setTickStyle(10, 1, 
        new Integer(data.axisLines[nAxisLineID].lineForm.nPattern), nAxisGroup);
      common.setTickStyle(11, 1, 
        new Integer( data.axisLines[nAxisLineID].lineForm.nThickness), nAxisGroup);
    }   
    // Font priority is the axis tick font, then the axis-line font, then the chart default. The
    // else branch indexes fontDescs with nDefaultFontIdx, so it relies on the condition above
    // having admitted only cases where one of the three indexes is not -1.
    if( fPrimaryNone == false && ( (nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].nFontIndex != -1)
      || (alreadySetPrimary 
          && data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1) || data.nDefaultFontIdx != -1) ) { 
      FontDescription font = null;
      if( alreadySetPrimary && data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1 )
        font = fontDescs[data.axis[i].tick.nFontIndex];
      else if( nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].nFontIndex != -1 )
        font = fontDescs[data.axisLines[nAxisLineID].nFontIndex];
      else
        font = fontDescs[data.nDefaultFontIdx];
      if( font != null ) {
        common.setTickStyle(5, 1, 
          new Integer(font.nHeight), nAxisGroup);
        common.setTickStyle(6, 1, 
          new Integer(font.nBoldStyle), nAxisGroup);
        common.setTickStyle(7, 1, 
          new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0), nAxisGroup);
        common.setTickStyle(8, 1, font.strFontName, nAxisGroup); 
      }
      // data.axis[i] is read here without checking alreadySetPrimary, so when this block is
      // reached, i must point at a matched axis.
      if( (data.axis[i].nCatFlag &  0x0004) != 0 || (data.axis[i].nCatFlag &  0x0002) != 0) 
          common.setTickStyle(12, 2, null, nAxisGroup);      
    }         
    //主単位を設定するかしないか
    if( fPrimaryNone == false && alreadySetPrimary && (data.axis[i].nExtFlag & 0x04) == 0 ){
      if( data.nChartType[nAxisGroup] == 8 )
        common.setTickStyle(15, 1, new Double(0.5d), nAxisGroup);
      common.setTickStyle(14, 1, new Double(data.axis[i].nMajorValue), nAxisGroup);        
    }
    //=====Y2 軸
    fPrimaryNone = false;
    alreadySetPrimary = false;      
    for( i = 0; i < data.nAxisCount; i++) {
      if( data.axis[i].swMainOrSub != nAxisGroup ) continue;
      if( data.axis[i].nKind == 1 ) {
        alreadySetPrimary = true; 
        if( data.axis[i].tick != null ) { 
          if(data.axis[i].tick.nPrimaryKind == 0 && data.axis[i].tick.nLabelRelativePos == 0) {
            // Unlike the first half, this hides the axis in either group, not just the main one.
            fPrimaryNone = true;
          }
        }
        else {
          // 目盛りが無く、線が「なし」の時は軸を表示しない
          for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++) {
            if( data.axisLines[nAxisLineID].nKind == 1  ) break;
          }
          if( nAxisLineID != data.nAxisLineCount 
            && data.axisLines[nAxisLineID].lineForm != null 
            && data.axisLines[nAxisLineID].lineForm.nPattern == 5 ) {
              fPrimaryNone = true;
          }
        }
        break;        
      }
    }    
    if( fPrimaryNone ) {
      common.setToNullAxis(nAxisGroup, 2); 
    }
    else {
      common.setTickStyle(1, 2, new Integer(tickSpace), nAxisGroup);
    }
    if( fPrimaryNone == false ) {
      if( alreadySetPrimary && data.axis[i].tick != null ){
        tick = data.axis[i].tick;
        common.setTickStyle(2, 2, new Integer(tick.nPrimaryKind), nAxisGroup);
        common.setTickStyle(4, 2, createColorFromExcelColor(tick.nLabelColor), nAxisGroup);
        int nDisplaySub = 0;
        int flag =(tick.nDispFlag &  0x001c)>> 2;
        if( flag == 3 ) nDisplaySub = 1;
        else if( flag == 2 ) nDisplaySub = 3;
        common.setTickStyle(9, 2, new Integer(nDisplaySub), nAxisGroup);
        if( tick.nLabelRelativePos ==2 )
          common.setTickStyle(12, 2, null, nAxisGroup); 
        if( ((tick.nDispFlag &  0x001c)>> 2) == 1 )
          common.setTickStyle(13, 2, null, nAxisGroup);
        if( tick.nLabelRelativePos ==1 || tick.nLabelRelativePos ==2 )
          common.setTickStyle(17, 2, new Integer(tick.nLabelRelativePos), nAxisGroup);
      }
      else
        common.setTickStyle(2, 2, new Integer(1), nAxisGroup);
    }
    // The grid line used for colour and pattern is searched again with group and ID 0, so it can
    // differ from the line that decided visibility above.
    for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++)  //Y2 軸のグリッド線
      if( data.axisLines[nAxisLineID].swMainOrSub == nAxisGroup
        && data.axisLines[nAxisLineID].nKind == 1 
        && data.axisLines[nAxisLineID].nID == 0 ) break;
    if( fPrimaryNone == false && nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].lineForm != null 
        && data.axisLines[nAxisLineID].lineForm.nPattern != 5) { // 値なしの時はなにもしない
        common.setTickStyle(3, 2, 
        createColorFromExcelColor(data.axisLines[nAxisLineID].lineForm.nColor), nAxisGroup);
        common.setTickStyle(10, 2, 
          new Integer(data.axisLines[nAxisLineID].lineForm.nPattern), nAxisGroup);
        common.setTickStyle(11, 2,
          new Integer( data.axisLines[nAxisLineID].lineForm.nThickness), nAxisGroup);
    }  
    // i equals nAxisCount when no kind-1 axis was found, so that is checked before every axis
    // access. There is no null check on font here, unlike the first half.
    if( fPrimaryNone == false && ( (i != data.nAxisCount
      && (data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1
         || data.axis[i].nFontIndex != -1)) || data.nDefaultFontIdx != -1) ) { 
      FontDescription font = null;
      if( i != data.nAxisCount && data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1 )
        font = fontDescs[data.axis[i].tick.nFontIndex];
      else if( i != data.nAxisCount && data.axis[i].nFontIndex != -1 )
        font = fontDescs[data.axis[i].nFontIndex];
      else
        font = fontDescs[data.nDefaultFontIdx];   
      common.setTickStyle(5, 2, 
        new Integer(font.nHeight), nAxisGroup);
      common.setTickStyle(6, 2, 
        new Integer(font.nBoldStyle), nAxisGroup);
      common.setTickStyle(7, 2, 
        new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0), nAxisGroup);
      common.setTickStyle(8, 2, font.strFontName, nAxisGroup);        
    }    
  }
  /**
   * A title with no text attributes is sent unrotated and black. Otherwise bits 8..10 of
   * nOptionFlag give direction: 3 rotates 90, 2 rotates 270, and 1 stacks the text vertically.
   */
  private void setSeriesTitleStyle(SeriesText seriesText, 
    int nAxisGroup, GraphCommon common, int titleID, GraphData data) {
    if( seriesText.textAttr == null ) {
      common.setAxisTitleStyle(1, nAxisGroup,
        new Object[] { 
          seriesText.strText,
          new Integer(0),
          new Boolean(false)
        }, titleID);
      common.setAxisTitleStyle(2, nAxisGroup, 
        new Object[] { Color.black }, titleID);
    }
    else {
      boolean fVertical = false;
      int rotation;
      rotation = 0;
      int nDir = (seriesText.textAttr.nOptionFlag &  0x0700)>>8;
      if( nDir ==3 )rotation = 90;
      else if( nDir ==2 ) rotation = 270;
      else if( nDir ==1 ) fVertical = true;
      common.setAxisTitleStyle(1, nAxisGroup,
          new Object[] { 
            seriesText.strText,
            new Integer(rotation),
            new Boolean(fVertical)
          }, titleID);
      // テキスト色
      Color color = createColorFromExcelColor(seriesText.textAttr.nColor);
      common.setAxisTitleStyle(2, nAxisGroup, 
        new Object[] { color }, titleID);
        // フォント情報
      if( seriesText.nFontIndex != -1 || data.nDefaultFontIdx != -1 ) {
        FontDescription font = null;
        if( seriesText.nFontIndex != -1 )
          font = fontDescs[seriesText.nFontIndex];
        else  
          font = fontDescs[data.nDefaultFontIdx];
        common.setAxisTitleStyle(3, nAxisGroup, new Object[] { new Integer(font.nHeight)}, titleID);
        common.setAxisTitleStyle(4, nAxisGroup, new Object[] { new Integer(font.nBoldStyle)}, titleID);
        common.setAxisTitleStyle(5, nAxisGroup,
          new Object[] { new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0)},titleID);
        common.setAxisTitleStyle(6, nAxisGroup, new Object[] { font.strFontName}, titleID); 
        // Size values are converted with the Y conversion as well as position Y; only position X
        // uses the X conversion.
        if( seriesText.fParticularPos ) // 特定の位置を表す場合のみ
          common.setAxisTitleStyle(7, nAxisGroup,
            new Object[] { 
              new Integer(convertExcel2GraphX(seriesText.textAttr.nPosX)),
              new Integer(convertExcel2GraphY(seriesText.textAttr.nPosY)),
              new Integer(convertExcel2GraphY(seriesText.textAttr.nSizeX)),
              new Integer(convertExcel2GraphY(seriesText.textAttr.nSizeY))
            }, titleID);        
      }
    }
    // Area and border colours are sent only when the auto-format bit is clear; a border is also
    // skipped for pattern 5.
    if( seriesText.areaForm != null &&  (seriesText.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT) == 0 ) {
      AreaFormat form = seriesText.areaForm;       
      common.setAxisTitleStyle(8, nAxisGroup, 
      new Object[] { 
        createColorFromExcelColor(form.nForeColor),
        createColorFromExcelColor(form.nBackColor),
        new Integer( form.nPattern )
      }, titleID);
    }
    if( seriesText.lineForm != null &&  (seriesText.lineForm.nFormatFlag & LineFormat.MASK_AUTO_FORMAT) == 0 &&
      seriesText.lineForm.nPattern !=5 ) {
      LineFormat form = seriesText.lineForm;       
      common.setAxisTitleStyle(9, nAxisGroup, 
      new Object[] { 
        createColorFromExcelColor(form.nColor),
        new Integer(form.nPattern),
        new Integer(form.nThickness)
      }, titleID);
 
    }
    
  }
  // データラベルの属性を設定する
  private void setDataLabelStyle(GraphData data, GraphCommon common, int nAxisGroup) {
    int nLabelCount = data.nLabelCount;
    boolean fPerSeries = false;
    // 書式指定の無いラベルが一つだけの時はラベル情報なしとして扱う
    if( nLabelCount == 1 && data.labels[0].nFontIndex == -1 && data.labels[0].areaForm == null
      && data.labels[0].lineForm == null )
      nLabelCount = 0;
    // ラベル情報が無い時は系列ごとに設定する
    if( nLabelCount == 0 ) {
      fPerSeries = true;
      // In per-series mode, j runs over all series across both groups, and info is the first label
      // for that series, which may be null; every later use of info in that mode checks for null.
      nLabelCount = data.nSeriesCount;
    }
    for(int j = 0; j < nLabelCount; j++) {
      LabelInfo info = null;
      if( fPerSeries ) {
        for(int k = 0; k < data.nLabelCount; k++) {
          if( data.labels[k].nSeriesIndex == j ) {
            info = data.labels[k];
            break;
          }
        }
      }
      else
        info = data.labels[j];
      int nLabelType = 1;
      boolean fAttached = false;
      for(int s = 0; s < data.nSeriesCount; s++) {
        if( data.seriesDefs[s].nGroupIndex != nAxisGroup ) continue;
        for(int f = 0; f < data.seriesDefs[s].nDataFormCount; f++) {
          // In the sub group, per-series indexes are made relative by subtracting the main group's
          // series count. For example, with 3 main series, j = 4 matches data form series 1.
          if( (!fPerSeries && info.nSeriesIndex == data.seriesDefs[s].dataForm[f].nSeriesIndex)
            || (fPerSeries && data.seriesDefs[s].dataForm[f].nSeriesIndex
                == (nAxisGroup == 0 ? j : j - data.nSeriesCountMS[0])) ) {
            int nAttachedLabel = data.seriesDefs[s].dataForm[f].nAttachedLabel;
            // Bit 0x01 wins over 0x04, then 0x02, 0x10 and 0x20, so with several bits set only the
            // first in that order decides the label type. A label is emitted only when some bit is
            // set.
            if( (nAttachedLabel & 0x01) != 0 ) nLabelType = 1;
            else if( (nAttachedLabel & 0x04) != 0 ) nLabelType = 3;
            else if( (nAttachedLabel & 0x02) != 0 ) nLabelType = 2;
            else if( (nAttachedLabel & 0x10) != 0 ) nLabelType = 4;
            else if( (nAttachedLabel & 0x20) != 0 ) nLabelType = 5;
            if( nAttachedLabel != 0 ) fAttached = true;
            break;
          }
        }
      }
      if( fAttached ) {
        // 副軸の系列番号は主軸の系列数を引いたもの
        int nSeriesIndex;
        if( nAxisGroup == 0 )
          nSeriesIndex = fPerSeries ? j : info.nSeriesIndex;
        else
          nSeriesIndex = (fPerSeries ? j : info.nSeriesIndex) - data.nSeriesCountMS[0];
        if( !fPerSeries )
          common.setGraphLabel(1,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              new Integer(nLabelType),
              this,
              new Integer(info.nFormatIndex),
              info.strText,
              strMasterPointLabels
            });
        else
          common.setGraphLabel(1,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(-1),
              new Integer(nLabelType),
              this,
              new Integer(info != null ? info.nFormatIndex : 0),
              info != null ? info.strText : null,
              strMasterPointLabels
            });
        if( info != null && info.lineForm != null ) {
          LineFormat form = info.lineForm;
          common.setGraphLabel(2,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              createColorFromExcelColor(form.nColor),
              new Integer(form.nPattern),
              new Integer(form.nThickness)
            });
        }
        if( info != null && info.areaForm != null && (info.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT) == 0 ) {
          AreaFormat form = info.areaForm;
          common.setGraphLabel(3,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              createColorFromExcelColor(form.nForeColor),
              createColorFromExcelColor(form.nBackColor),
              new Integer(form.nPattern),
              new Integer(form.nPicType)
            });
        }
        // フォント情報
        if( info != null && info.nFontIndex != -1 ) {
          FontDescription font = fontDescs[info.nFontIndex];
          common.setGraphLabel(4,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              new Integer(font.nHeight),
              new Integer(font.nBoldStyle),
              new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0),
              font.strFontName
            });
        }
        if( info != null && info.textAttr != null ) {
          TextFieldDispAttr textAttr = info.textAttr;
          boolean fVertical = false;
          int nRotation = 0;
          int nDir = (textAttr.nOptionFlag & 0x0700)>>8;
          // Label rotation is sent as a code, not degrees: direction 3 gives 1 and direction 2
          // gives 3, where titles use 90 and 270.
          if( nDir ==3 ) nRotation = 1;
          else if( nDir ==2 ) nRotation = 3;
          else if( nDir ==1 ) fVertical = true;
          common.setGraphLabel(5,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              createColorFromExcelColor(textAttr.nColor),
              new Integer(textAttr.nHorzPosition),
              new Integer(textAttr.nOptionFlag2 & 0x0f),
              new Boolean(fVertical),
              new Integer(nRotation)
            });
          // Placement code 10 in the low four bits of nOptionFlag2 sends an explicit position, and
          // only when a position record exists.
          if( (textAttr.nOptionFlag2 & 0x0f) == 10 && info.pos != null )
            common.setGraphLabel(7,
              new Object[] {
                new Integer(nAxisGroup),
                new Integer(nSeriesIndex),
                new Integer(info.nPointIndex),
                new Integer(convertExcel2GraphX(textAttr.nPosX)),
                new Integer(convertExcel2GraphY(textAttr.nPosY))
              });
        }
        if( !fPerSeries )
          common.setGraphLabel(6,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex)
            });
      }
    }
  }
  private int convertExcel2GraphX(int value) {
    // Values are scaled from a 0..4000 range to the chart width. For example, 1000 with width 800
    // gives 200, truncated toward zero.
    if( value == 0 ) return 0;
    return (int)( ((double)value / 4000) * nChartWidth);
  }  
      
}
