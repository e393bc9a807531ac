package jp.co.cybelio.util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Holds one soft font file per size slot, kept in the order the names were given; every per-slot
 * array below is indexed the same way.
 */
public class SoftFontManager extends SoftFontManagerPrimitive {
    public static final String cvsid = "$Revision: 5.4 $";

    protected int nSoftFontCount;
    protected String[] strFontName;
    protected int[] nFontSizes;
    protected int[] nFontFileType;
    protected int[] nRealFontSizes;
    protected NewSoftFontFile[] rafDat2;
    protected Ver1SoftFontFile[] rafDat1;
    protected boolean[] fReadyToRefer;

    public static final String V1SOFTFONT_FILE_EXT = ".idx";
    public static final String V2SOFTFONT_FILE_EXT = ".sft";
    private static HashMap<String, NewSoftFontFileCached> SFT_CACHED_FILES
                                = new HashMap<String, NewSoftFontFileCached>();
    private boolean fCacheSftTable;

    public SoftFontManager(String[] fontNames) {
        this(fontNames, null);
    }

    public SoftFontManager(String[] fontNames, File fontDir) {
        this(fontNames, fontDir, false);
    }

    /**
     * Slots exist only for names whose file is found, so index i need not match fontNames[i]. When
     * fCacheSftTable is true, version-2 files are shared across all instances through a static map
     * and never closed here.
     */
    public SoftFontManager(String[] fontNames, File fontDir, boolean fCacheSftTable) {
        this.fCacheSftTable = fCacheSftTable;

        LinkedList fontFiles = new LinkedList();
        for (int i = 0; i < fontNames.length; i++) {
            // The ".sft" file wins when both extensions exist; the ".idx" file is only tried when
            // the ".sft" one is missing.
            File fontFile = new File(fontDir, fontNames[i] + V2SOFTFONT_FILE_EXT);
            if (fontFile.exists()) {
                fontFiles.add(fontFile);
            } else {
                fontFile = new File(fontDir, fontNames[i] + V1SOFTFONT_FILE_EXT);
                if (fontFile.exists()) {
                    fontFiles.add(fontFile);
                }
            }
        }

        // Arrays are sized after filtering, so a name with no file on disk leaves no empty slot
        // behind.
        nSoftFontCount = fontFiles.size();
        strFontName = new String[nSoftFontCount];
        fReadyToRefer = new boolean[nSoftFontCount];
        nFontSizes = new int[nSoftFontCount];
        nFontFileType = new int[nSoftFontCount];
        nRealFontSizes = new int[nSoftFontCount];
        rafDat2 = new NewSoftFontFile[nSoftFontCount];

        int i = 0;
        for (Iterator it = fontFiles.iterator(); it.hasNext(); i++) {
            File fontFile = (File)it.next();
            strFontName[i] = fontFile.getAbsolutePath();

            try {
                NewSoftFontFile raFontFile;
                // The map is static and shared by every instance, so lookup and insert must happen
                // under one lock to keep two threads from opening the same path twice.
                if (fCacheSftTable) {
                    synchronized (SFT_CACHED_FILES) {
                        raFontFile = (NewSoftFontFile)SFT_CACHED_FILES.get(strFontName[i]);
                        if (raFontFile == null) {
                            raFontFile = new NewSoftFontFileCached(fontFile, "r");
                            SFT_CACHED_FILES.put(strFontName[i], (NewSoftFontFileCached)raFontFile);
                        }
                    }
                } else {
                    raFontFile = new NewSoftFontFile(fontFile, "r");
                }

                // Every file is first opened as a version-2 file; a result of 0 or less sends it
                // down the version-1 path, where only the sizes are read and the file is closed
                // again.
                nFontFileType[i] = raFontFile.getFileVersion();
                if (nFontFileType[i] > 0) {
                    nFontSizes[i] = raFontFile.getBaseSizeWidth();
                    nRealFontSizes[i] = raFontFile.getExtraSizeWidth();
                    rafDat2[i] = raFontFile;

                    fReadyToRefer[i] = true;
                } else {
                    // Created lazily, so rafDat1 stays null when no slot holds a version-1 file.
                    if (rafDat1 == null) rafDat1 = new Ver1SoftFontFile[nSoftFontCount];

                    // Version-1 slots start not ready; setupSoftFontIndex reopens them on first
                    // use.
                    fReadyToRefer[i] = false;
                    Ver1SoftFontFile ver1SftFile = new Ver1SoftFontFile(fontFile, "r");
                    nFontSizes[i] = ver1SftFile.getBaseSizeWidth();
                    nRealFontSizes[i] = ver1SftFile.getExtraSizeWidth();
                    ver1SftFile.close();
                    // A cached handle is left open because other instances may share it from the
                    // map.
                    if (!fCacheSftTable) raFontFile.close();
                }
            } catch (Exception exc) {
                System.out.println("Error !! SoftFontManagerNew.SoftFontManagerNew("+ fontDir + "):" + exc);
                exc.printStackTrace();
            }
        }
    }

    /**
     * Opens the slot's file by absolute path and marks it ready. Returns false and leaves the slot
     * not ready on any exception. A version-2 slot reopened here gets its own uncached handle.
     */
    protected boolean setupSoftFontIndex(int nIndex) {
        boolean fOK = false;

        try {
            if (nFontFileType[nIndex] > 0) {
                rafDat2[nIndex] = new NewSoftFontFile(strFontName[nIndex], "r");
            } else {
                rafDat1[nIndex] = new Ver1SoftFontFile(strFontName[nIndex], "r");
            }
            fReadyToRefer[nIndex] = true;
            fOK = true;
        } catch (Exception exc) {
            System.out.println("Error !! SoftFontManagerNew.setupSoftFontIndex(" + strFontName[nIndex] + "<" + nIndex + ">):" + exc);
            exc.printStackTrace();
        }

        return fOK;
    }

    /**
     * Returns the first slot whose base size is at least nSize, or -1 if none is. This only picks
     * the smallest fitting size if the files were given in ascending size order. Example: sizes
     * {16, 24, 32} and nSize 20 give index 1.
     */
    protected int getSizeIndex(int nSize) {
        int nRealFontSize = -1;

        for (int i = 0; i < nSoftFontCount; i++) {
            if (nSize <= nFontSizes[i]) {
                nRealFontSize = i;
                break;
            }
        }
        return nRealFontSize;
    }

    /**
     * Indicates whether the specified bitmap font image should exist.  This method also
     * checks style manipulation(bold/italic).
     * @param nZone Indicates the index value of font-family.
     * @param nSize Indicates the magnification of the desired font.
     * @param nChar Indicates the code of the desired character.
     * @param fBold true if the desired font should be decorated with bold.
     * @param fItalic true if the desired font should be decorated with italic.
     * @return true if the specified bitmap font image should exist.
     */
    public boolean existFontImage(int nZone, int nSize, int nChar, boolean fBold, boolean fItalic) {
        boolean nOK = false;

        // A size above every slot returns false without touching any file.
        int nRealFontSizeIndex = getSizeIndex(nSize);
        if (nRealFontSizeIndex == -1) return nOK;
        int nDecorateIndex = getDecorateIndex(fBold, fItalic);

        if (!fReadyToRefer[nRealFontSizeIndex]) {
            if (setupSoftFontIndex(nRealFontSizeIndex) == false) return nOK;
        }

        try {
            // The version-1 and version-2 readers both receive nZone here; existFontImage2 passes
            // zPriority to version-2 files instead.
            if (nFontFileType[nRealFontSizeIndex] < 1) {
                nOK = rafDat1[nRealFontSizeIndex].checkCharacterFlag4Character(nChar, nDecorateIndex, nZone);
            } else {
                nOK = rafDat2[nRealFontSizeIndex].checkCharacterFlag4Character(nChar, nDecorateIndex, nZone);
            }
        } catch (Exception exc) {
            System.out.println("Error !! SoftFontManagerNew.existFontImage("
                                + nZone + "," + nSize + "," + nChar + "," + fBold + "," + fItalic + ","
                                + "):" + exc);
        }

        return nOK;
    }

    /**
     * Searches, starting at the specified size, for a font size whose bitmap font image
     * for the character exists.  This method also checks style manipulation(bold/italic).
     * @param nZone Indicates the index value of font-family (used for version-1 font files).
     * @param zPriority Indicates the priority within single font-family (used for version-2 font files).
     * @param nSize Indicates the magnification of the desired font.
     * @param nChar Indicates the code of the desired character.
     * @param fBold true if the desired font should be decorated with bold.
     * @param fItalic true if the desired font should be decorated with italic.
     * @param flags flags[0] returns 1 if a version-2 soft font file was consulted, otherwise 0.
     * @return the size at which the image was found, or 0 if none was found.
     */
    public int existFontImage2(int nZone, int zPriority, int nSize, int nChar, boolean fBold, boolean fItalic, byte[] flags) {
        boolean nOK = false;
        int nFirstSizeIndex = -1;
        int nSizeIndex;

        flags[0] = 0;

        // try successively larger sizes until the character is found
        while ((nSizeIndex = getSizeIndex(nSize)) != -1) {
            if (nFirstSizeIndex == nSizeIndex) {
                nSize++;
                continue;
            } else {
                nFirstSizeIndex = nSizeIndex;
                int nDecorateIndex = getDecorateIndex(fBold, fItalic);

                if (!fReadyToRefer[nSizeIndex]) {
                    // A slot that cannot be opened ends the whole search with 0 rather than moving
                    // on to larger sizes.
                    if (setupSoftFontIndex(nSizeIndex) == false) return 0;
                }

                try {
                    if (nFontFileType[nSizeIndex] < 1) {
                       nOK = rafDat1[nSizeIndex].checkCharacterFlag4Character(nChar, nDecorateIndex, nZone);
                    } else {
                       nOK = rafDat2[nSizeIndex].checkCharacterFlag4Character(nChar, nDecorateIndex, zPriority);
                       flags[0] = 1;
                    }
                } catch (Exception exc) {
                    System.out.println("Error !! SoftFontManagerNew.existFontImage("
                                      + nZone + "," + nSize + "," + nChar + "," + fBold + "," + fItalic + ","
                                      + "):" + exc);
                    // A read error returns the current size as though the image were found.
                    return nSize;
                }

                if (nOK) return nSize;
                nSize++;
            }
        }

        return 0;
    }

    /**
     * Returns the stored file version of the slot serving nSize, or -1 when no slot is large
     * enough.
     */
    public int getFontFileVersion(int nSize) {
        int nRet = 0;
        if ((nSize = getSizeIndex(nSize)) >= 0) {
            nRet = nFontFileType[nSize];
        } else {
            nRet = -1;
        }
        return nRet;
    }

    /**
     * Retrieves the specified bitmap font image.  This method also return style manipulation(bold/italic).
     * @param nZone Indicates the index value of font-family.
     * @param nSize Indicates the magnification of the desired font.
     * @param nChar Indicates the code of the desired character.
     * @param nOutSize Returns magnification of the GOT retrieval char.
     * @param fBold true if the desired font should be decorated with bold.
     * @param fItalic true if the desired font should be decorated with italic.
     * @return the specified bitmap font image.  null if not specified one not found.
     */
    public byte[] getSoftFont(int nZone, int nSize, int nChar, int[] nOutSize, boolean fBold, boolean fItalic) {
        byte[] imgDatas = null;

        int nRealFontSizeIndex = getSizeIndex(nSize);
        if (nRealFontSizeIndex == -1) return imgDatas;

        if (!fReadyToRefer[nRealFontSizeIndex]) {
            if (setupSoftFontIndex(nRealFontSizeIndex) == false) return imgDatas;
        }

        int nDecorateIndex = getDecorateIndex(fBold, fItalic);

        try {
            // nOutSize must have at least 3 elements. Index 0 receives the base width and index 2
            // the extra width; index 1 is not written.
            nOutSize[0] = nFontSizes[nRealFontSizeIndex];
            nOutSize[2] = nRealFontSizes[nRealFontSizeIndex];

            if (nFontFileType[nRealFontSizeIndex] < 1) {
                imgDatas = rafDat1[nRealFontSizeIndex].getImage4Character(nChar, nDecorateIndex, nZone);
            } else {
                imgDatas = rafDat2[nRealFontSizeIndex].getImage4Character(nChar, nDecorateIndex, nZone);
                // Version-2 images are inverted here so that both file versions return the same
                // polarity; getNegaSoftFont inverts version-1 images instead. A null image from a
                // version-2 file throws here and is caught below, giving null.
                for (int i = 0; i < imgDatas.length; i++) {
                    imgDatas[i] = (byte)(~imgDatas[i]);
                }
            }
        } catch (Exception exc) {
            System.out.println("Error !! SoftFontManagerNew.getSoftFont("
                                + nZone + "," + nSize + "," + nChar + ",nOutSize," + fBold + "," + fItalic + ","
                                + "):" + exc);
        }

        return imgDatas;
    }

    /**
     * Retrieves the specified Negative(reversed) bitmap font image.  This method also return style manipulation(bold/italic).
     * @param nZone Indicates the index value of font-family.
     * @param nSize Indicates the magnification of the desired font.
     * @param nChar Indicates the code of the desired character.
     * @param nOutSize Returns magnification of the GOT retrieval char.
     * @param fBold true if the desired font should be decorated with bold.
     * @param fItalic true if the desired font should be decorated with italic.
     * @return the specified bitmap font image.  null if not specified one not found.
     */
    public byte[] getNegaSoftFont(int nZone, int nSize, int nChar, int[] nOutSize, boolean fBold, boolean fItalic) {
        byte[] imgDatas = null;

        int nRealFontSizeIndex = getSizeIndex(nSize);
        if (nRealFontSizeIndex == -1) return imgDatas;

        if (!fReadyToRefer[nRealFontSizeIndex]) {
            if (setupSoftFontIndex(nRealFontSizeIndex) == false) return imgDatas;
        }

        int nDecorateIndex = getDecorateIndex(fBold, fItalic);

        try {
            nOutSize[0] = nFontSizes[nRealFontSizeIndex];
            nOutSize[2] = nRealFontSizes[nRealFontSizeIndex];

            // This is the reverse of getSoftFont: here version-1 data is inverted and version-2
            // data is returned as read.
            if (nFontFileType[nRealFontSizeIndex] < 1) {
                imgDatas = rafDat1[nRealFontSizeIndex].getImage4Character(nChar, nDecorateIndex, nZone);
                if (imgDatas != null) {
                    for (int i = 0; i < imgDatas.length; i++) {
                        imgDatas[i] = (byte)(~imgDatas[i]);
                    }
                }
            } else {
                imgDatas = rafDat2[nRealFontSizeIndex].getImage4Character(nChar, nDecorateIndex, nZone);
            }
        } catch (Exception exc) {
            System.out.println("Error !! SoftFontManagerNew.getSoftFont("
                                + nZone + "," + nSize + "," + nChar + ",nOutSize," + fBold + "," + fItalic + ","
                                + "):" + exc);
        }

        return imgDatas;
    }

    /**
     * Returns magnification of ascent value.
     * @param nSize Indicates the magnification of the desired font.
     * @return magnification of ascent value.
     */
    public int getAscent(int nSize) {
        int nAscent = -1;

        int nRealFontSizeIndex = getSizeIndex(nSize);
        if (nRealFontSizeIndex == -1) return nAscent;

        if (!fReadyToRefer[nRealFontSizeIndex]) {
            if (setupSoftFontIndex(nRealFontSizeIndex) == false) return nAscent;
        }

        try {
            if (nFontFileType[nRealFontSizeIndex] < 1) {
                nAscent = rafDat1[nRealFontSizeIndex].getAscent();
            } else {
                nAscent = rafDat2[nRealFontSizeIndex].getAscent();
            }
        } catch (Exception exc) {
            System.out.println("Error !! SoftFontManagerNew.getAscent(" + nSize + "):" + exc);
        }

        return nAscent;
    }

    /**
     * Returns magnification of desecnt value.
     * @param nSize Indicates the magnification of the desired font.
     * @return magnification of desecnt value.
     */
    public int getDesecnt(int nSize) {
        int nDesecnt = -1;

        int nRealFontSizeIndex = getSizeIndex(nSize);
        if (nRealFontSizeIndex == -1) return nDesecnt;

        if (!fReadyToRefer[nRealFontSizeIndex]) {
            if (setupSoftFontIndex(nRealFontSizeIndex) == false) return nDesecnt;
        }

        try {
            if (nFontFileType[nRealFontSizeIndex] < 1) {
                nDesecnt = rafDat1[nRealFontSizeIndex].getDesecnt();
            } else {
                nDesecnt = rafDat2[nRealFontSizeIndex].getDesecnt();
            }
        } catch (Exception exc) {
            System.out.println("Error !! SoftFontManagerNew.getDesecnt(" + nSize + "):" + exc);
        }

        return nDesecnt;
    }

    /**
     * Returns width of the specified bitmap font image.  This method also return style manipulation(bold/italic).
     * @param nZone Indicates the index value of font-family.
     * @param nSize Indicates the magnification of the desired font.
     * @param nChar Indicates the code of the desired character.
     * @param fBold true if the desired font should be decorated with bold.
     * @param fItalic true if the desired font should be decorated with italic.
     * @return Returns width of the specified bitmap font image(bit).
     */
    public int charWidth(int nZone, int nSize, int nChar, boolean fBold, boolean fItalic) {
        int nWidth = -1;

        int nRealFontSizeIndex = getSizeIndex(nSize);
        if (nRealFontSizeIndex == -1) return nWidth;

        if (!fReadyToRefer[nRealFontSizeIndex]) {
            if (setupSoftFontIndex(nRealFontSizeIndex) == false) return nWidth;
        }

        int nDecorateIndex = getDecorateIndex(fBold, fItalic);

        try {
            if (nFontFileType[nRealFontSizeIndex] < 1) {
                nWidth = rafDat1[nRealFontSizeIndex].charWidth(nChar, nDecorateIndex, nZone);
            } else {
                nWidth = rafDat2[nRealFontSizeIndex].charWidth(nChar, nDecorateIndex, nZone);
            }
        } catch (Exception exc) {
            System.out.println("Error !! SoftFontManagerNew.charWidth("
                                + nZone + "," + nSize + "," + nChar + "," + fBold + "," + fItalic + ","
                                + "):" + exc);
        }
        return nWidth;
    }

    /**
     * Frees all resources.
     */
    public void closeAll() {
        // Version-1 handles are always owned by this instance and are closed.
        if (rafDat1 != null) {
            for (int i = 0; i < rafDat1.length; i++) {
                if (rafDat1[i] != null) {
                    try {
                        rafDat1[i].close();
                    } catch (Exception exc) {}
                }
            }
        }
        rafDat1 = null;

        if (rafDat2 != null) {
            for (int i = 0; i < rafDat2.length; i++) {
                if (rafDat2[i] != null) {
                    // Cached version-2 handles are only dropped, because the static map and other
                    // instances still use them. After this call, the lookup methods throw inside
                    // their try blocks and return their failure values.
                    if (fCacheSftTable) {
                        rafDat2[i] = null;
                    } else {
                        try {
                            rafDat2[i].close();
                        } catch (Exception exc) {}
                    }
                }
            }
        }
        rafDat2 = null;
    }

    /**
     * Retrieves a debug string in order to develop.
     * @return debug string in order to develop.
     */
    public String[] debugString() {
        Vector v = new Vector();
        for (int i = 0; i < nSoftFontCount; i++) {
            v.addElement(strFontName[i] + " (type=" + nFontFileType[i] + ",size=" + nFontSizes[i] + ")");
        }

        String[] strResults = new String[v.size()];
        v.copyInto(strResults);
        return strResults;
    }

    public static void main(String[] args) {
    }
}
