package jp.co.cybelio.vfreport;

public class ACROFORM
  extends VfrPrintDriver
{
  protected VfrACROFORMDriver fDriver;
  protected int fDirection;
  protected boolean Rectangular_Revision = true;
  protected boolean AdjustmentCorner = true;
  protected int fCurLineWidth;
  protected int fCurLineKind;
  protected int fnDotY;
  protected int fnAdjustY;
  protected int fnAdjustX;
  protected byte leadByte;
  protected byte trailByte;
  protected String textdata;
  protected String textdata2;
  
  /**
   * Clamps pR to the box and then writes the outline path and its fill or stroke. Every y goes out
   * as fnDotY - y, which flips the top-down y of the input to a bottom-up page y. fnAdjustX and
   * fnAdjustY are added to every point.
   */
  protected boolean makeOneOfBoxData(int pX1, int tempY1, int pX2, int pY2, int pOuterLine, int pR, int pFillRequest, int pCopylnk, int pCurPgNo, int pEdge, int pLineWidth, int pLineKind, int pLineRGBno, int pFillRGBno, int red1, int green1, int blue1, int red2, int green2, int blue2)
  {
    int pY1 = tempY1;
    
    boolean flgOK = true;
    int pib = 0;
    int pFo = 0;
    String pRGB = "";
    double pi = 1.4142135623730951D;
    String[] ptnString = { "0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.750", "0.9", "0.980", "1" };
    

    // With no corner size, no corner bit may stay set. Otherwise the path steps below would still
    // draw zero-size corner segments.
    if (pR == 0) {
      pOuterLine = 0;
    }
    // limit the corner size to what fits into the box
    if ((this.AdjustmentCorner) && (pR != 0)) {
      // Rounded corners with all four corners set (15) are capped at half the shorter side minus
      // 2. Example: a 100 x 40 box asking for pR 30 gets 40 / 2 - 2 = 18.
      if (pEdge == 0)
      {
        if (pOuterLine == 15)
        {
          int wAdjustV = Math.abs(pX1 - pX2);
          int wh = Math.abs(pY1 - pY2);
          if (wh < wAdjustV) {
            wAdjustV = wh;
          }
          if (pR > wAdjustV / 2 - 2)
          {
            pR = wAdjustV / 2 - 2;
          }
        }
        else
        {
          int wAdjustV = Math.abs(pX2 - pX1);
          int wRl = Math.abs(pY2 - pY1);
          // Picks the shorter side: width when width < height, else height.
          int wAdjust = Math.abs(pX2 - pX1) - Math.abs(pY2 - pY1) < 0 ? wAdjustV : wRl;
          if (pOuterLine == 15)
          {
            if (pR > wAdjust / 2)
            {
              pR = wAdjust / 2;
            }
          }
          else if (pR > wAdjust / 3)
          {
            pR = wAdjust / 3;
          }
        }
      }
      else if (pEdge == 1)
      {
        // Chamfered corners are capped at a third of the shorter side, whatever pOuterLine holds.
        int wAdjustV = Math.abs(pX2 - pX1);
        int wRl = Math.abs(pY2 - pY1);
        int wAdjust = Math.abs(pX2 - pX1) - Math.abs(pY2 - pY1) < 0 ? wAdjustV : wRl;
        if (pOuterLine == 15)
        {
          if (pR > wAdjust / 3)
          {
            pR = wAdjust / 3;
          }
        }
        else if (pR > wAdjust / 3)
        {
          pR = wAdjust / 3;
        }
      }
    }
    

    if ((pLineRGBno != -1) || (pFillRGBno != -1))
    {
      this.fDriver.output("" + GetRgbScaleString(pLineRGBno, 0, red1, green1, blue1) + " r");
      this.fDriver.putEnter();
      if (pFillRequest != 17) {
        int pCurTint = 0;
      }
      else {
        int pCurTint = pCopylnk;
      }
    }
    
    // The current line width and kind are cached in fields, so the driver call is skipped when
    // nothing changes. These fields must always match what was last sent to fDriver.
    if (this.fCurLineWidth != pLineWidth)
    {
      this.fDriver.setLineWidth2(pLineWidth);
      this.fCurLineWidth = pLineWidth;
    }
    if (this.fCurLineKind != pLineKind)
    {
      this.fDriver.setLineKind(pLineKind);
      this.fCurLineKind = pLineKind;
    }
    

    // 1 = solid black, 2 = pattern, 3 = tint, 0 = no fill
    int pPaintKind;
    // Code 17 is a tint fill. pFo = pCopylnk / 10 indexes ptnString, so pCopylnk must be 0..109 or
    // the lookup throws. Example: 45 gives index 4, "0.4".
    if (pFillRequest == 17)
    {
      if (pFillRGBno != -1) {
        double pPaintAlpha = new Integer(pCopylnk).doubleValue() / 100.0D;
      }
      pPaintKind = 3;
      if (pCopylnk == 0) { pFo = 0;
      } else
        pFo = pCopylnk / 10;
    }
    else if (pFillRequest == 1)
    {
      this.fDriver.output("0 g");
      this.fDriver.putEnter();
      pPaintKind = 1;
      pFo = 0;
    }
    else if ((pFillRequest >= 1) && (pFillRequest <= 23))
    {
      if (pFillRGBno != -1)
      {
        this.fDriver.output("gs [/Pattern [/DeviceRGB]] setcolorspace");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("gs [/Pattern /DeviceGray] setcolorspace");
        this.fDriver.putEnter();
      }
      pPaintKind = 2;
    }
    else {
      pPaintKind = 0;
    }
    
    // A square box with no fill is written in a single RS call and needs no path.
    if ((pR == 0) && (pFillRequest == 0))
    {
      this.fDriver.output("" + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + (pX2 - pX1) + " " + (pY2 - pY1) + " RS");
      this.fDriver.putEnter();
    }
    else if (pEdge == 1)
    {
      // chamfered corners
      int rr = (int)(new Integer(pR).doubleValue() * pi);
      int r = rr;
      // Bit 1 is the (pX1, pY1) corner, 2 is (pX2, pY1), 4 is (pX1, pY2) and 8 is (pX2, pY2). The
      // path runs down the left side, across the bottom, up the right side and back along the top.
      if ((pOuterLine & 0x1) != 0)
      {
        if (this.Rectangular_Revision)
        {
          // extend the start point along the chamfer by a quarter of the line width
          double a1 = new Integer(pX1 + rr + this.fnAdjustX - (pX1 + this.fnAdjustX)).doubleValue();
          double b1 = new Integer(this.fnDotY - pY1 + this.fnAdjustY - (this.fnDotY - (pY1 + r) + this.fnAdjustY)).doubleValue();
          double hyp = Math.sqrt(a1 * a1 + b1 * b1);
          double dx = (hyp + this.fCurLineWidth / 4) * a1 / hyp;
          double dy = (hyp + this.fCurLineWidth / 4) * b1 / hyp;
          
          this.fDriver.output("n " + (pX1 + this.fnAdjustX + dx) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY + dy) + " M " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY) + " L");
        }
        else
        {
          this.fDriver.output("n " + (pX1 + rr + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " M " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY) + " L");
        }
        this.fDriver.putEnter();
      }
      else
      {
        if (!this.Rectangular_Revision)
        {
          this.fDriver.output("n " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " M ");
        }
        else {
          // A square start corner is moved half the line width so the first and last segments meet
          // without a notch. Widths of 1 or less get no shift.
          double pY1w; if (this.fCurLineWidth > 1) {
            pY1w = new Integer(this.fnDotY - pY1 + this.fnAdjustY).doubleValue() + this.fCurLineWidth / 2.0D;
          } else {
            pY1w = new Integer(this.fnDotY - pY1 + this.fnAdjustY).doubleValue();
          }
          this.fDriver.output("n " + (pX1 + this.fnAdjustX) + " " + pY1w + " M ");
        }
        this.fDriver.putEnter();
      }
      
      int tmpY1; int tmpX1; if ((pOuterLine & 0x4) != 0)
      {
        tmpX1 = pX1;
        tmpY1 = pY2 - r;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x4) != 0)
      {
        this.fDriver.output("" + (pX1 + rr + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " L");
        this.fDriver.putEnter();
      }
      
      if ((pOuterLine & 0x8) != 0)
      {
        tmpX1 = pX2 - rr;
        tmpY1 = pY2;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x8) != 0)
      {
        this.fDriver.output("" + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - (pY2 - r) + this.fnAdjustY) + " L");
        this.fDriver.putEnter();
      }
      
      if ((pOuterLine & 0x2) != 0)
      {
        tmpX1 = pX2;
        tmpY1 = pY1 + r;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x2) != 0)
      {
        this.fDriver.output("" + (pX2 - rr + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " L");
        this.fDriver.putEnter();
      }
      
      if ((pOuterLine & 0x1) != 0)
      {
        tmpX1 = pX1 + rr;
        tmpY1 = pY1;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
    }
    else if (pEdge == 0)
    {
      // rounded corners
      int wAdjustV = Math.abs(pX2 - pX1);
      int wRl = Math.abs(pY2 - pY1);
      int wAdjust = Math.abs(pX2 - pX1) - Math.abs(pY2 - pY1) < 0 ? wAdjustV : wRl;
      
      int r = pR;
      // Same corner bits and path order as the chamfered branch. Each set corner is drawn with
      // arct of radius r between its two edge tangents.
      int tmpY1; int tmpX1; if ((pOuterLine & 0x1) != 0)
      {
        tmpX1 = pX1 + r;
        tmpY1 = pY1;
      }
      else
      {
        tmpX1 = pX1;
        tmpY1 = pY1;
      }
      if (!this.Rectangular_Revision) {
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " M");
      }
      else if ((pOuterLine & 0x1) != 0) {
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " M");
      }
      else if (this.fCurLineWidth > 1)
      {
        double w1 = new Integer(this.fnDotY - tmpY1 + this.fnAdjustY).doubleValue() + this.fCurLineWidth / 2.0D;
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + w1 + " M");
      }
      else
      {
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " M");
      }
      this.fDriver.putEnter();
      if ((pOuterLine & 0x1) != 0)
      {
        this.fDriver.output("" + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x4) != 0)
      {
        tmpX1 = pX1;
        tmpY1 = pY2 - r;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x4) != 0)
      {
        this.fDriver.output("" + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + (pX1 + r + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x8) != 0)
      {
        tmpX1 = pX2 - r;
        tmpY1 = pY2;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x8) != 0)
      {
        this.fDriver.output("" + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - (pY2 - r) + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x2) != 0)
      {
        tmpX1 = pX2;
        tmpY1 = pY1 + r;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x2) != 0)
      {
        this.fDriver.output("" + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " " + (pX2 - r + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x1) != 0)
      {
        tmpX1 = pX1 + r;
        tmpY1 = pY1;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
    }
    

    // On page 1 the path is filled and then stroked (s). On other pages it is only filled. cp
    // closes the path and gs/gr keep the fill colour from reaching the stroke.
    if ((pCurPgNo == 1) && ((pPaintKind == 1) || (pPaintKind == 3)))
    {
      if (pFillRGBno != -1)
      {
        this.fDriver.output("cp gs " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " r f gr s n");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("cp gs " + ptnString[pFo] + " g f gr s n");
        this.fDriver.putEnter();
      }
    }
    else if ((pPaintKind == 1) || (pPaintKind == 3))
    {
      if (pFillRGBno != -1)
      {
        this.fDriver.output("cp gs " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " r f gr n");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("cp gs " + ptnString[pFo] + " g f gr n");
        this.fDriver.putEnter();
      }
    }
    else if (pPaintKind == 2)
    {
      // Pattern codes 8..16 always use a 50 percent tint of the fill colour, or gray 0.5. The
      // pattern name is Ptn followed by pFillRequest - 1.
      if ((pFillRequest >= 8) && (pFillRequest <= 16))
      {
        if (pFillRGBno != -1)
        {
          this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, 50, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
        else
        {
          this.fDriver.output("cp 0.5 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
      }
      else if (this.fDirection == 1)
      {
        if ((pFillRequest == 2) || (pFillRequest == 5) || (pFillRequest == 18) || (pFillRequest == 21))
        {
          if (pFillRGBno != -1)
          {
            this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
          else
          {
            this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
        }
        else if ((pFillRequest == 3) || (pFillRequest == 6) || (pFillRequest == 19) || (pFillRequest == 22))
        {
          if (pFillRGBno != -1)
          {
            this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
          else
          {
            this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
        }
        else if (pFillRGBno != -1)
        {
          this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
        else
        {
          this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
      }
      else if (pFillRGBno != -1)
      {
        this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
        this.fDriver.putEnter();
      }
      
      if ((pCurPgNo == 1) && (pFillRequest == 0))
      {
        this.fDriver.output("s");
        this.fDriver.putEnter();
      }
    }
    else if ((pCurPgNo == 1) && (pR > 0))
    {
      this.fDriver.output("s");
      this.fDriver.putEnter();
    }
    
    return flgOK;
  }
  
  // Returns "r g b" scaled to 0..1, lightened towards white by the tint percentage
  protected String GetRgbScaleString(int pIndex, int pTint, int wR, int wG, int wB)
  {
    double red = 0.0D; double green = 0.0D; double putB = 0.0D;
    if (pIndex != -1)
    {
      red = new Integer(wR).doubleValue();
      green = new Integer(wG).doubleValue();
      putB = new Integer(wB).doubleValue();
      red /= 255.0D;red *= 1000.0D;red /= 1000.0D;
      green /= 255.0D;green *= 1000.0D;green /= 1000.0D;
      putB /= 255.0D;putB *= 1000.0D;putB /= 1000.0D;
    }
    double tint = new Integer(pTint).doubleValue();
    tint = tint / 100.0D;
    if (tint == 100.0D)
    {
      red = 1.0D;
      green = 1.0D;
      putB = 1.0D;
    }
    else if ((0 < pTint) && (pTint < 100))
    {
      red = red + (1.0D - red) / 10.0D * (tint * 10.0D);
      green = green + (1.0D - green) / 10.0D * (tint * 10.0D);
      putB = putB + (1.0D - putB) / 10.0D * (tint * 10.0D);
    }
    
    return red + " " + green + " " + putB;
  }
  
  // Remaps the arrow symbols 0x81A8-0x81AB to their rotated counterparts
  protected void dirStringKigou() { if ((this.trailByte & 0xFF) == 168)
    {
      this.leadByte = -127;
      this.trailByte = -85;
    }
    else if ((this.trailByte & 0xFF) == 169)
    {
      this.leadByte = -127;
      this.trailByte = -86;
    }
    else if ((this.trailByte & 0xFF) == 170)
    {
      this.leadByte = -127;
      this.trailByte = -88;
    }
    else if ((this.trailByte & 0xFF) == 171)
    {
      this.leadByte = -127;
      this.trailByte = -87;
    } }
  
  // Writes both bytes of a double-byte character as octal escapes into textdata and textdata2
  protected void ConvertStr2PsStrZen(byte Str_zen1, byte Str_zen2)
  {
    int j = Str_zen1 & 0xFF;
    String textdata1 = "";
    String textdata2 = "";
    
    if ((j >= 224) || ((j >= 128) && (j < 160)))
    {
      j = Str_zen2 & 0xFF;
      int i = Str_zen1 & 0xFF;
      
      textdata1 = textdata1 + "\\";
      // Pads the octal form to three digits. Example: 0x81 gives "\201".
      String T_zen1 = Integer.toOctalString(i);
      for (int r = 0; r < 3 - T_zen1.length(); r++) {
        textdata1 = textdata1 + "0";
      }
      textdata1 = textdata1 + T_zen1;
      
      textdata2 = textdata2 + "\\";
      String T_zen2 = Integer.toOctalString(j);
      for (int r = 0; r < 3 - T_zen2.length(); r++) {
        textdata2 = textdata2 + "0";
      }
      textdata2 = textdata2 + T_zen2;
    }
    
    this.textdata = textdata1;
    this.textdata2 = textdata2;
  }
  
  // Writes a special single-byte character as an octal escape into textdata
  protected void ConvertStr2PsStrHan(byte Str_han1) {
    int i = Str_han1 & 0xFF;
    String textdata1 = "";
    
    if (((i >= 33) && (i <= 47)) || (i == 92) || (i == 44) || (i == 60) || (i == 62))
    {
      textdata1 = textdata1 + "\\";
      String T_zen = Integer.toOctalString(i);
      for (int r = 0; r < 3 - T_zen.length(); r++) {
        textdata1 = textdata1 + "0";
      }
      this.textdata = textdata1 + T_zen;
    }
  }
}
