package jp.co.cybelio.vfreport;
import java.io.File;
import java.util.ArrayList;

import jp.c2software.documentparser.fonts.resource.FixedFontResourceManager;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class POSTSCRIPT extends VfrPrintDriver {

  protected VfrPOSTSCRIPTDriver fDriver;

  protected int fnSizeY;
  protected int fnSizeX;

  protected int fResolution = DEFAULT_RESOLUTION;

  protected int fDirection;

  protected String fBitmapEncode;
  public String getBitmapEncode() {
    return fBitmapEncode;
  }

  protected String fBitmapString;
  public String getBitmapString() {
    return fBitmapString;
  }

  protected String fJpegBitmapString;
  public String getJpegBitmapString() {
    return fJpegBitmapString;
  }

  protected int fImageInDictDataSize;
  public int getImageInDictDataSize() {
    return fImageInDictDataSize;
  }

  protected String fImageInDictBitmapString;
  public String getImageInDictBitmapString() {
    return fImageInDictBitmapString;
  }

  protected String fJpegInDictBitmapString;
  public String getJpegInDictBitmapString() {
    return fJpegInDictBitmapString;
  }

  protected int fTilingImageInDictDataSize;
  public int getTilingImageInDictDataSize() {
    return fTilingImageInDictDataSize;
  }

  protected String fTilingImageInDictBitmapString;
  public String getTilingImageInDictBitmapString() {
    return fTilingImageInDictBitmapString;
  }

  protected int fShadingImageInDictAreaSize;
  public int getShadingImageInDictAreaSize() {
    return fShadingImageInDictAreaSize;
  }

  protected String fShadingImageInDictBitmapString;
  public String getShadingImageInDictBitmapString() {
    return fShadingImageInDictBitmapString;
  }


  protected boolean fColor = false;

  protected int fHWResolution = 400;

  protected boolean fPJL = false;

  protected boolean fCurPJL = false;

  public byte[] fInitialOut = null;

  public byte[] fFinalOut = null;

  protected ArrayList fPSFonts = null;

  protected POSTSCRIPTFontManager psFontManager = null;

  protected boolean fUseDoublePitchForProportionalFont = false;

  protected boolean fUseStyleFonts = false;

  protected int fPSFontCash;

  private boolean fCompatiblePaperSize;

  public boolean useDoublePitchForPropotionalFont() {
    return fUseDoublePitchForProportionalFont;
  }

  public boolean useStyleFonts() {
    return fUseStyleFonts;
  }

  // Each font definition in the property is enclosed in "[" and "]".
  protected ArrayList getPSFontsFromProperty(String property) {
    if (property == null) {
      return null;
    }
    ArrayList aList = new ArrayList();
    POSTSCRIPTFontInfo fontInfo = null;
    int startIndex = 0;
    int endIndex = 0;
    // Scans "[...]" groups left to right; each font gets a 1-based index from its position in the
    // returned list. An unclosed "[" ends the scan, and text outside brackets is ignored. An empty
    // property gives an empty list, a null one gives null.
    while ((startIndex = property.indexOf("[", endIndex)) >= 0) {
      endIndex = property.indexOf("]", startIndex + 1);
      if (endIndex > startIndex) {
        fontInfo = new POSTSCRIPTFontInfo(aList.size() + 1,
                        property.substring(startIndex + 1, endIndex));
        aList.add(fontInfo);
        // Preload the font files into the resource cache.
        String filePath = fontInfo.getEmbedFilePath();
        if ((filePath != null) && (filePath.length() > 0)) {
          try {
            // A cache mode of 1 passes the file's modification time so a changed file can be
            // reloaded; any other value loads by path alone.
            if (fPSFontCash == 1) {
              FixedFontResourceManager.getResource(filePath,
                  new File(filePath).lastModified());
            }
            else {
              FixedFontResourceManager.getResource(filePath);
            }
          }
          catch (Exception e) {
          }
        }
        filePath = fontInfo.getMetricsFilePath();
        if ((filePath != null) && (filePath.length() > 0)) {
          try {
            if (fPSFontCash == 1) {
              FixedFontResourceManager.getResource(filePath,
                  new File(filePath).lastModified());
            }
            else {
              FixedFontResourceManager.getResource(filePath);
            }
          }
          catch (Exception e) {
          }
        }
        // Style-aware lookup is switched on as soon as any listed font is bold or italic, and
        // nothing in this method turns it back off. This flag decides which lookup getPSFont(name,
        // charSet, size, bold, italic) uses.
        if(!fUseStyleFonts && (fontInfo.isBold() || fontInfo.isItalic())) {
          fUseStyleFonts = true;
        }
      }
      else {
        break;
      }
    }
    return aList;
  }

  /**
   * Returns the first font, in property order, whose key matches the name and character set, or
   * null when no fonts are loaded or none match.
   */
  public POSTSCRIPTFontInfo getPSFont(String fontName, String charSet) {
    if (fPSFonts == null) {
      return null;
    }
    POSTSCRIPTFontInfo retVal = null;
    POSTSCRIPTFontInfo fontInfo = null;
    int iMax = fPSFonts.size();
    for (int i = 0; i < iMax; i++) {
      fontInfo = (POSTSCRIPTFontInfo) fPSFonts.get(i);
      if (fontInfo.equalsKey(fontName, charSet)) {
        retVal = fontInfo;
        break;
      }
    }
    return retVal;
  }

  /**
   * Among matches, the first font in each of four groups is kept. Preference runs: encoding with
   * char range, encoding only, char range only, neither. For example, if entry 3 has only an
   * encoding and entry 5 has both, entry 5 wins. This method does not check fPSFonts for null, so
   * callers must do so first.
   */
  public POSTSCRIPTFontInfo getPSFont(String fontName, String charSet, int size) {
    POSTSCRIPTFontInfo retVal = null;
    POSTSCRIPTFontInfo fontInfo = null;
    POSTSCRIPTFontInfo fontInfoEncTrue = null;
    POSTSCRIPTFontInfo fontInfoEncFalse = null;
    POSTSCRIPTFontInfo fontInfoChrTrue = null;
    POSTSCRIPTFontInfo fontInfoEncChrFalse = null;
    int iMax = fPSFonts.size();
    for (int i = 0; i < iMax; i++) {
      fontInfo = (POSTSCRIPTFontInfo) fPSFonts.get(i);
      if (fontInfo.equalsKey(fontName, charSet, size)) {
        if (fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (fontInfoEncTrue == null) {
            fontInfoEncTrue = fontInfo;
          }
        }
        else if (fontInfo.hasEncoding() && !fontInfo.hasCharRange()) {
          if (fontInfoEncFalse == null) {
            fontInfoEncFalse = fontInfo;
          }
        }
        else if (!fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (fontInfoChrTrue == null) {
            fontInfoChrTrue = fontInfo;
          }
        }
        else {
          if (fontInfoEncChrFalse == null) {
            fontInfoEncChrFalse = fontInfo;
          }
        }
      }
    }
    if (fontInfoEncTrue != null) {
      retVal = fontInfoEncTrue;
    }
    else if (fontInfoEncFalse != null) {
      retVal = fontInfoEncFalse;
    }
    else if (fontInfoChrTrue != null) {
      retVal = fontInfoChrTrue;
    }
    else if (fontInfoEncChrFalse != null) {
      retVal = fontInfoEncChrFalse;
    }
    return retVal;
  }

  /**
   * Same ordering as the size lookup, but every font with the exact bold/italic combination beats
   * every font with a different one. A style mismatch with encoding and char range therefore loses
   * to an exact style match with neither. When nothing matches the style, the closest non-matching
   * font is still returned rather than null. This method does not check fPSFonts for null either.
   */
  public POSTSCRIPTFontInfo getPSFontWithStyle(String fontName,
      String charSet, int size, boolean isBold, boolean isItalic) {
    POSTSCRIPTFontInfo retVal = null;
    POSTSCRIPTFontInfo fontInfo = null;
    POSTSCRIPTFontInfo fontInfoEncTrue = null;
    POSTSCRIPTFontInfo fontInfoEncFalse = null;
    POSTSCRIPTFontInfo fontInfoChrTrue = null;
    POSTSCRIPTFontInfo fontInfoEncChrFalse = null;
    POSTSCRIPTFontInfo fInfoEncTFontStyle = null;
    POSTSCRIPTFontInfo fInfoEncFFontStyle = null;
    POSTSCRIPTFontInfo fInfoChrTFontStyle = null;
    POSTSCRIPTFontInfo fInfoEncChrFFontStyle = null;
    int iMax = fPSFonts.size();
    for (int i = 0; i < iMax; i++) {
      fontInfo = (POSTSCRIPTFontInfo) fPSFonts.get(i);
      if (fontInfo.equalsKey(fontName, charSet, size)) {
        if (fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoEncTrue == null) {
              fontInfoEncTrue = fontInfo;
            }
          }
          else {
            if (fInfoEncTFontStyle == null) {
              fInfoEncTFontStyle = fontInfo;
            }
          }
        }
        else if (fontInfo.hasEncoding() && !fontInfo.hasCharRange()) {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoEncFalse == null) {
              fontInfoEncFalse = fontInfo;
            }
          }
          else {
            if (fInfoEncFFontStyle == null) {
              fInfoEncFFontStyle = fontInfo;
            }
          }
        }
        else if (!fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoChrTrue == null) {
              fontInfoChrTrue = fontInfo;
            }
          }
          else {
            if (fInfoChrTFontStyle == null) {
              fInfoChrTFontStyle = fontInfo;
            }
          }
        }
        else {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoEncChrFalse == null) {
              fontInfoEncChrFalse = fontInfo;
            }
          }
          else {
            if (fInfoEncChrFFontStyle == null) {
              fInfoEncChrFFontStyle = fontInfo;
            }
          }
        }
      }
    }
    if (fontInfoEncTrue != null) {
      retVal = fontInfoEncTrue;
    }
    else if (fontInfoEncFalse != null) {
      retVal = fontInfoEncFalse;
    }
    else if (fontInfoChrTrue != null) {
      retVal = fontInfoChrTrue;
    }
    else if (fontInfoEncChrFalse != null) {
      retVal = fontInfoEncChrFalse;
    }
    else if (fInfoEncTFontStyle != null) {
      retVal = fInfoEncTFontStyle;
    }
    else if (fInfoEncFFontStyle != null) {
      retVal = fInfoEncFFontStyle;
    }
    else if (fInfoChrTFontStyle != null) {
      retVal = fInfoChrTFontStyle;
    }
    else if (fInfoEncChrFFontStyle != null) {
      retVal = fInfoEncChrFFontStyle;
    }
    return retVal;
  }

  public POSTSCRIPTFontInfo getPSFont(String fontName, String charSet, int size,
      boolean isBold, boolean isItalic) {
    if (fPSFonts == null) {
      return null;
    }
    POSTSCRIPTFontInfo retVal = null;
    // Fonts without style flags are looked up ignoring bold and italic, so a bold request can
    // still return a plain entry.
    if (useStyleFonts()) {
      retVal = getPSFontWithStyle(fontName, charSet, size, isBold, isItalic);
    }
    else {
      retVal = getPSFont(fontName, charSet, size);
    }
    return retVal;
  }

  /**
   * The font-manager pass-throughs below return null, false, 0 or -1 until startDocument has
   * created the manager.
   */
  public String getPrinterFontName(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getPrinterFontName(fontInfo, vertical, text);
  }

  public String getPrinterFontRedefine(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getPrinterFontRedefine(fontInfo, vertical, text);
  }

  public byte[] getPrinterFontCharCodeBytes(POSTSCRIPTFontInfo fontInfo, boolean vertical,
      String text, int charCode) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getPrinterFontCharCodeBytes(fontInfo, vertical, text, charCode);
  }

  public boolean existMetricsFile(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.existMetricsFile(fontInfo);
  }

  public boolean existEmbedFile(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.existEmbedFile(fontInfo);
  }

  public boolean hasMetricsInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.hasMetricsInfo(fontInfo, vertical, text);
  }

  public FontMetricsInfo getFontMetricsInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getFontMetricsInfo(fontInfo, vertical, text);
  }

  public double getCharAdvance(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text, int charCode,
      int usePrinterFontNumber) {
    if (psFontManager == null) {
      return 0;
    }
    return psFontManager.getCharAdvance(fontInfo, vertical, text, charCode, usePrinterFontNumber);
  }

  public String addEmbedFontInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.addEmbedFontInfo(fontInfo, vertical, text);
  }

  public String getEmbedFontDictionary(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    // GID-mode fonts never get an embedded font dictionary here.
    if (psFontManager == null || fontInfo.isModeGID()) {
      return null;
    }
    return psFontManager.getEmbedFontDictionary(fontInfo, vertical, text);
  }

  public byte[] getEmbedCharCodeBytes(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text,
      int charCode, int printerFontNo) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedCharCodeBytes(fontInfo, vertical, text, charCode, printerFontNo);
  }

  public String getEmbedGlyphInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text, int charCode,
      int usePrinterFontNumber) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedGlyphInfo(fontInfo, vertical, text, charCode, usePrinterFontNumber);
  }

  public boolean hasMetricsThaiAdjustInfo(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.hasMetricsThaiAdjustInfo(fontInfo);
  }

  public int getMetricsGlyphClass(POSTSCRIPTFontInfo fontInfo, String text) {
    if (psFontManager == null) {
      return -1;
    }
    return psFontManager.getMetricsThaiGlyphClass(fontInfo,text);
  }

  public int getMetricsGlyphMarkClass(POSTSCRIPTFontInfo fontInfo, String text) {
    if (psFontManager == null) {
      return -1;
    }
    return psFontManager.getMetricsThaiGlyphMarkClass(fontInfo,text);
  }

  public boolean isMetricsThaiGlyphClassMark(POSTSCRIPTFontInfo fontInfo, int glyphClass) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.isMetricsThaiGlyphClassMark(fontInfo, glyphClass);
  }

  public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(POSTSCRIPTFontInfo fontInfo, String baseGlyph, String markGlyph) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getMetricsThaiMarkToBaseAdjustment(fontInfo, baseGlyph, markGlyph);
  }

  public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(POSTSCRIPTFontInfo fontInfo, String baseGlyph, String markGlyph) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getMetricsThaiMarkToMarkAdjustment(fontInfo, baseGlyph, markGlyph);
  }

  public double getCharAdvanceByGlyphId(POSTSCRIPTFontInfo fontInfo, boolean vertical, String glyphId) {
    if (psFontManager == null) {
      return 0;
    }
    return psFontManager.getCharAdvanceByGlyphId(fontInfo, vertical, glyphId);
  }

  public boolean hasEmbedThaiSubstitutionInfo(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.hasEmbedThaiSubstitutionInfo(fontInfo);
  }

  public String[] getEmbmedThaiGlyphIds(POSTSCRIPTFontInfo fontInfo, boolean vertical, int[] thaiGlyphCodes) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbmedThaiGlyphIds(fontInfo, vertical, thaiGlyphCodes);
  }

  public byte[] getEmbedCharCodeBytesByGlyphId(POSTSCRIPTFontInfo fontInfo, boolean vertical,
      String glyphId, String containPrinterFontRedefine) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedCharCodeBytesByGlyphId(fontInfo, vertical, glyphId, containPrinterFontRedefine);
  }

  public String getEmbedGlyphInfoByGlyphId(POSTSCRIPTFontInfo fontInfo, boolean vertical,
      String glyphId, String containPrinterFontRedefine) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedGlyphInfoByGlyphId(fontInfo, vertical, glyphId, containPrinterFontRedefine);
  }
  public String getVersion() {
    return "$Revision: 8.28 $";
  }

  public int getResolution() {
    return fResolution;
  }

  protected void setResolution(int fResolution) {
    this.fResolution = fResolution;
  }

  public void startJob() {
  }

  /**
   * The trailing raw bytes, if set, are written once per job followed by a line break.
   */
  public void endJob() {
    if (fFinalOut != null) {
      fDriver.output(fFinalOut);
      fDriver.putEnter();
    }
  }

  public void quitPrinter() {
  }

  /**
   * Must run before the font pass-throughs are useful: the manager is created on first use and
   * reset on later documents, so font state from a previous document is not carried over.
   */
  public void startDocument() {

    if (this.psFontManager == null) {
      this.psFontManager = new POSTSCRIPTFontManager();
    } else {
      this.psFontManager.reset();
    }

    fDriver.setMasineType(this.getName());
    fDriver.setCompatiblePaperSize(fCompatiblePaperSize);

    int no = fForm.getMainForm().getSize();
    int dir = fForm.getMainForm().getDir();
    int renLength = fForm.getMainForm().getRenLength();
    int renWidth = fForm.getMainForm().getRenWidth();
    double freeHeightD = fForm.getMainForm().getFreeHeightD();
    double freeWidthD = fForm.getMainForm().getFreeWidthD();
    // Height and width are swapped when needed so the larger free dimension is always passed as
    // the height. For example, 210 x 297 becomes 297 x 210.
    if (freeHeightD < freeWidthD) {
      freeHeightD = fForm.getMainForm().getFreeWidthD();
      freeWidthD = fForm.getMainForm().getFreeHeightD();
    }
    baseKeisan(no, dir, renLength, renWidth, freeHeightD, freeWidthD);

    if (fPJL && this.getPJLCommands() != null) {
      ArrayList aList = new ArrayList();
      String[] info = this.getPJLCommands();
      boolean isHoldJob = false;
      boolean isHOLDKEY = false;
      boolean isHOLDTYPE = false;
      boolean isUniqueOn = false;
      // Default PJL values come from the job's user, document and computer names, cut by
      // checkPJLString to 1..24 or 1..32 characters. A missing name leaves an empty string.
      String usernamePJL =
      this.getUserName() == null ? "" : "USERNAME=\""
          + checkPJLString(this.getUserName(), 1, 24) + "\"";

      String jobPJL =
        this.getDocumentName() == null ? "" : "JOBNAME=\""
              + checkPJLString(this.getDocumentName(), 1, 32) + "\"";
      String joauPJL =
        this.getUserName() == null ? "" : "JOBATTR=\"@JOAU="
              + checkPJLString(this.getUserName(), 1, 32) + "\"";
      String cnamPJL =
        this.getComputerName() == null ? "" : "JOBATTR=\"@CNAM="
                + checkPJLString(this.getComputerName(), 1, 32) + "\"";

      // Configured entries for USERNAME, JOBNAME, @JOAU and @CNAM replace the defaults. Every
      // other entry is passed through as is, except HOLDKEY, which is first run through
      // checkPJLString. HOLDTYPE and HOLDKEY are tested before HOLD because they share that
      // prefix.
      for (int i = 0; i < info.length; i++) {
        if (info[i].startsWith("USERNAME")) {
          usernamePJL = checkPJLStringEndEquals(info[i], 1, 24);
        } else if (info[i].startsWith("JOBNAME")) {
          jobPJL = checkPJLStringEndEquals(info[i], 1, 32);
        } else if (info[i].startsWith("JOBATTR=\"@JOAU")) {
          joauPJL = checkPJLStringEndEquals(info[i], 1, 32);
        } else if (info[i].startsWith("JOBATTR=\"@CNAM")) {
          cnamPJL = checkPJLStringEndEquals(info[i], 1, 32);
        } else {
          if (info[i].startsWith("HOLDTYPE")) {
            isHOLDTYPE = true;
          } else if (info[i].startsWith("HOLDKEY")) {
            isHOLDKEY = true;
            info[i] = checkPJLString(info[i]);
          } else if (info[i].startsWith("HOLD")) {
            isHoldJob = true;
          }
          aList.add(info[i]);
        }

      }
      aList.trimToSize();
      // The PJL header is only written when there is something beyond the username and job name to
      // send. USERNAME and JOBNAME alone never trigger it.
      if (isHoldJob || isHOLDTYPE || isHOLDKEY || !joauPJL.equals("") || !cnamPJL.equals("") || aList.size() > 0) {
        isUniqueOn = true;
      }
      if (isUniqueOn) {
        fDriver.putStartUELforPJL();
        fDriver.putJOBMODEforPJL();
        // USERNAME and JOBNAME are only sent for held jobs.
        if (isHoldJob || isHOLDTYPE || isHOLDKEY) {
          fDriver.putSETforPJL(usernamePJL);
          fDriver.putSETforPJL(jobPJL);
        }
        fDriver.putSETforPJL(joauPJL);
        fDriver.putSETforPJL(cnamPJL);
        int count = aList.size();
        for (int i = 0; i < count; i++) {
          fDriver.putSETforPJL(aList.get(i).toString());
        }
        fDriver.putENTERLANGUAGEforPJL();
        fCurPJL = true;
      }
    }

    // Output order matters here: the PJL block must come before the document header, and the
    // initial raw bytes go inside the setup section before it is closed.
    fDriver.putDocumentHeader(fDirection, this.fnSizeX, this.fnSizeY);
    fDriver.putResourcePS();
    fDriver.putBeginSetUp();
    fDriver.putBeginSetUp2(fHWResolution, fColor);

    this.defineIPSiOSP9302(dir);

    if (fInitialOut != null) {
      fDriver.output(fInitialOut);
      fDriver.putEnter();
    }

    fDriver.putEndSetUp();
  }

}
