/*
 * Adapts a VfrPrintDriver to the GraphicInfo and ChartInfo interfaces, so chart drawing code can
 * get fonts, text ratios, line-break characters and a colour palette from the print driver. The
 * constructor maps a language name to an index, and initFontManager uses that index to pick font
 * categories and fill a FontManager from the driver's designer font lists. Ratios, forbidden
 * characters and main properties are read through to the driver on each call. The palette is built
 * once on first request and then cached. Several interface methods return fixed values such as
 * null, zero or black.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;
import java.util.Locale;
import java.util.StringTokenizer;

import jp.co.cybelio.chart.ChartInfo;
import jp.co.cybelio.font.FontData;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SVFConfigInfo;
import jp.co.cybelio.vfreport.VfrPrintDriver;

public class ChartGraphicDriver implements GraphicInfo, ChartInfo, SVFConfigInfo
{
    public static final String cvsid = "$Revision: 5.1 $";
    VfrPrintDriver vfrPrintDriver;
    FontManager fontManager;
    static String localeLanguage = Locale.getDefault().getLanguage();
    Color[] paletteColors;

    public ChartGraphicDriver(VfrPrintDriver driver, String language)
    {
        this.vfrPrintDriver = driver;
        this.fontManager = new FontManager();
        // The FontManager must exist before initFontManager runs, because fonts are added to it
        // while the driver's font lists are read.
        initFontManager(getCountryIndex(language));
    }

    /**
     * Matches case-insensitively, and any name not listed (for example "Japanese" or an empty
     * string) returns 0, which getDocumentFontCategory maps to JA and useZenkakuCharacter treats
     * as full-width; "french" gives 5 and category LATIN1.
     */
    private int getCountryIndex(String language)
    {
        if (language.equalsIgnoreCase("Chinese"))
        {
            return 1;
        }
        if (language.equalsIgnoreCase("Taiwan"))
        {
            return 2;
        }
        if (language.equalsIgnoreCase("English"))
        {
            return 3;
        }
        if (language.equalsIgnoreCase("Czech"))
        {
            return 4;
        }
        if (language.equalsIgnoreCase("French"))
        {
            return 5;
        }
        if (language.equalsIgnoreCase("Korea"))
        {
            return 6;
        }

        return 0;
    }

    public void repaintDocument(int nFirstPage, int nLastPage, int x, int y)
    {
    }

    @Override
	public void addUndoUpdateData()
    {
    }

    @Override
	public FGraphicsIF getCommonGraphics()
    {
        return null;
    }

    @Override
	public float getTolerance()
    {
        return 0;
    }

    @Override
	public float[] getDash(int no)
    {
        return null;
    }

    @Override
	public FontManager getDocumentFontManager()
    {
        return fontManager;
    }

    @Override
	public float getGraphicMetricRatio()
    {
        return (float) vfrPrintDriver.getMetricsRatioForText();
    }

    @Override
	public float getPointRatio()
    {
        return (float) vfrPrintDriver.getPointRatioForText();
    }

    @Override
	public Color getDefaultSeriesColor(int index)
    {
        return Color.BLACK;
    }

    public String getCharactersForbiddenAtLineStart()
    {
        return vfrPrintDriver.getCharactersForbiddenAtLineStart();
    }

    public String getCharactersForbiddenAtLineEnd()
    {
        return vfrPrintDriver.getCharactersForbiddenAtLineEnd();
    }

    public Object showConfigDialog(String className, Object[] param)
    {
        return null;
    }

    public String getLocaleChar()
    {
        return null;
    }

    @Override
	public GraphicInfo getGraphicInfo()
    {
        return this;
    }

    @Override
	public ChartInfo getChartInfo()
    {
        return this;
    }

    /**
     * For full-width languages the driver's Zen list gets the language's category and the Han list
     * gets LATIN0; for other languages the roles swap, with Zen fonts in LATIN0 and Han fonts in
     * the language's category.
     */
    public void initFontManager(int language)
    {
        boolean isJapanese = useZenkakuCharacter(language);
        String strFontDocCategory, latinFontDocCategory = null;

        if (isJapanese)
        {
            strFontDocCategory = getDocumentFontCategory(language);
            latinFontDocCategory = "LATIN0";
        } else
        {
            strFontDocCategory = "LATIN0";
            latinFontDocCategory = getDocumentFontCategory(language);
        }

        int countForJPFont = 0;
        int countForLatinFont = 0;
        String fontNM;
        // Reads Zen font names from index 0 until the driver returns null or an empty name; a name
        // the driver cannot resolve to an available font is skipped but still advances the index.
        while ((fontNM = vfrPrintDriver.getDesignerZenFontName(countForJPFont)) != null && fontNM.length() != 0)
        {
            boolean bmaru;
            // A trailing /P is cut off and passed to addFont as the bmaru flag, so "Name/P" is
            // added as "Name" with true.
            if (bmaru = fontNM.endsWith("/P"))
            {
                fontNM = fontNM.substring(0, fontNM.length() - 2);
            }

            fontNM = vfrPrintDriver.getAvailableFontName(fontNM, false);

            if (fontNM != null && fontNM.length() > 0)
            {
                FontData font = fontManager.addFont(fontNM, strFontDocCategory, bmaru);

                // countForLatinFont counts only fonts actually added, so the first resolvable Zen
                // font, not the first listed, becomes both locale and Latin font, and this happens
                // only for full-width languages.
                if (countForLatinFont == 0 && isJapanese)
                {
                    fontManager.setLocaleFont(font);
                    fontManager.setLatinFont(font);
                }

                countForLatinFont++;
            }
            countForJPFont++;
        }

        // The Han list is read starting at index 1, so its entry 0 is never added here.
        int countForLatin2Font = 1;
        while ((fontNM = vfrPrintDriver.getDesignerHanFontName(countForLatin2Font)) != null && fontNM.length() != 0)
        {
            boolean bmaru;
            if (bmaru = fontNM.endsWith("/P"))
            {
                fontNM = fontNM.substring(0, fontNM.length() - 2);
            }

            fontNM = vfrPrintDriver.getAvailableFontName(fontNM, false);

            if (fontNM != null && fontNM.length() > 0)
            {
                fontManager.addFont(fontNM, latinFontDocCategory, bmaru);
            }
            countForLatin2Font++;
        }
    }

    /**
     * True for indices 0, 1, 2 and 6: the unmatched default, Chinese, Taiwan and Korea.
     */
    public boolean useZenkakuCharacter(int language)
    {
        return (language == 0 || language == 1 || language == 2 || language == 6);
    }

    private String getDocumentFontCategory(int language)
    {
        switch (language)
        {
        case 0:
            return "JA";
        case 1:
            return "ZHS";
        case 2:
            return "ZHT";
        case 3:
            return "LATIN0";
        case 4:
            return "LATINA";
        case 5:
            return "LATIN1";
        case 6:
            return "KO";
        }

        return "LATIN0";
    }

    /**
     * Each driver palette entry is parsed as "R,G,B"; a missing component, a non-number or a value
     * outside 0..255 makes that entry black.
     */
    public Color[] getPaletteColors()
    {
        // Built only once, so later changes to the driver's palette are not seen through the
        // cached array.
        if (paletteColors == null)
        {
            String[] palette = vfrPrintDriver.getColorPalette();
            paletteColors = new Color[palette.length];

            for (int i = 0; i < palette.length; i++)
            {
                try
                {
                    StringTokenizer stkPaletteColor = new StringTokenizer(palette[i], ",");
                    int iR = Integer.parseInt(stkPaletteColor.nextToken());
                    int iG = Integer.parseInt(stkPaletteColor.nextToken());
                    int iB = Integer.parseInt(stkPaletteColor.nextToken());
                    paletteColors[i] = new java.awt.Color(iR, iG, iB);
                }
                catch (Exception e)
                {
                    paletteColors[i] = Color.BLACK;
                }
            }

            // Pad the palette to 256 entries with black
            if (paletteColors.length < 256)
            {
                // Example: a 16-entry palette keeps entries 0..15 and fills 16..255 with black; a
                // palette of 256 or more entries is returned as parsed.
                Color[] temp = paletteColors;
                paletteColors = new Color[256];
                System.arraycopy(temp, 0, paletteColors, 0, temp.length);

                for (int i = temp.length; i < paletteColors.length; i++)
                {
                    paletteColors[i] = Color.BLACK;
                }
            }
        }

        return paletteColors;
    }

    public FileProperties getMainProperties()
    {
    	return vfrPrintDriver.getMainProperties();
    }
}
