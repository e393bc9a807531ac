package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.DecimalFormat;
import jp.co.cybelio.graphics.PdfGraphics;
import jp.co.cybelio.graphics.SpecialVerticalCharDimension;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.PDF;
import jp.co.cybelio.vfreport.PDFBasicFont;

/**
 * PDF版ファイルを直接生成するクラス
 *
 */
public class Graphics4PDF extends MultiByteCharacterHandler {
    public PdfGraphics gCommon;
    private PDF pdfDriver;
    private double pageHeight;
    private DecimalFormat decimalFormat;
    private DecimalFormat decimalFormatDefault;
    private DecimalFormat decimalFormat1;
    private DecimalFormat decimalFormat2;
    private boolean textHeaderIssued = false;
    private boolean textRotationCMIssued = false;

    /** 出力中のテキストの状態 */
    private TextParam curState = null;

    private TextParam2AllCommon textParam2ac;

    protected void new_drawText_optimized2(double x, double y, int textType, double fontSize, double widthScale,
            double heightScale, String fullFamily, String halfFamily, String fullFontName, String halfFontName,
            FontMetrics fullMetrics, FontMetrics halfMetrics, FontMetrics rotatedFullMetrics,
            FontMetrics rotatedHalfMetrics, boolean fullProportional, boolean halfProportional, double metricsScale,
            double charSpacing, boolean bold, boolean italic, boolean outline, double lineWidth, boolean shadow,
            int direction, double angle, File imageFile, String text, Color color, boolean gradation,
            int gradationType, Color gradationColor1, Color gradationColor2, Color shadowColor, double textWidth,
            double textHeight, String fieldName) {
        boolean boldEmulation = false;
        int boldStyle = bold ? 1 : 0;
        int italicStyle = italic ? 1 : 0;
        double textScale = widthScale / heightScale * 100.0;
        double scaledFontSize = fontSize * heightScale;
        double red = color.getRed() / 255.0;
        double green = color.getGreen() / 255.0;
        double blue = color.getBlue() / 255.0;
        if (pdfDriver.isOutputDocInfo()) {
            pdfDriver.addTextFieldInfo(text, new Point2D.Double(pdfDriver.dotToPoint(x), pdfDriver.dotToPoint(y)), true,
                    new Point2D.Double(x, y));
        }
        textHeaderIssued = false;
        textRotationCMIssued = false;
        int shadowDepth = 0;
        double shadowRed = 0.0;
        double shadowGreen = 0.0;
        double shadowBlue = 0.0;
        if (shadow) {
            shadowDepth = (int) (scaledFontSize * 0.1 + 0.5);
            shadowRed = shadowColor.getRed() / 255.0;
            shadowGreen = shadowColor.getGreen() / 255.0;
            shadowBlue = shadowColor.getBlue() / 255.0;
        }
        AffineTransform transform = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        if (angle != 0.0) {
            transform = AffineTransform.getRotateInstance(Math.toRadians(angle), x * gCommon.metricsRatio,
                    (pageHeight - y) * gCommon.metricsRatio);
        }
        if (angle != 0.0) {
            decimalFormat = decimalFormat1;
        } else {
            decimalFormat = decimalFormat2;
        }
        Rectangle2D.Double textBounds;
        if (direction == 0) {
            textBounds = new Rectangle2D.Double(x * gCommon.metricsRatio,
                    (pageHeight - y) * gCommon.metricsRatio - textHeight, textWidth, textHeight);
        } else {
            textBounds = new Rectangle2D.Double(x * gCommon.metricsRatio - textWidth,
                    (pageHeight - y) * gCommon.metricsRatio - textHeight, textWidth, textHeight);
        }
        String shadingPattern = null;
        String imagePattern = null;
        if (gradation) {
            shadingPattern = makeTextShadingPattern(textBounds, transform, scaledFontSize, direction, gradationColor1,
                    gradationColor2, gradationType);
        } else if (outline && imageFile != null && imageFile.length() > 0L) {
            imagePattern = makeTextImagePattern(imageFile, textBounds, transform);
        }
        double ascent = fullMetrics.getAscent() / metricsScale;
        double descent = fullMetrics.getDescent() / metricsScale;
        double maxAdvance = fullMetrics.getMaxAdvance() / metricsScale;
        double charHeight = ascent + descent;
        double rotatedFullAscent;
        double rotatedHalfAscent;
        double verticalDescent;
        double columnWidth;
        double dimensionScale;
        double startX;
        double topAscent;
        if (direction == 1) {
            rotatedFullAscent = rotatedFullMetrics.getAscent() / metricsScale;
            rotatedHalfAscent = rotatedFullMetrics == rotatedHalfMetrics ? rotatedFullAscent
                    : rotatedHalfMetrics.getAscent() / metricsScale;
            verticalDescent = descent;
            columnWidth = Math.max(maxAdvance, verticalDescent + rotatedHalfAscent);
            dimensionScale = 1.0 / metricsScale;
            startX = x - columnWidth / gCommon.metricsRatio;
            topAscent = ascent;
        } else {
            startX = x;
            if (halfMetrics != fullMetrics) {
                topAscent = Math.max(ascent, halfMetrics.getAscent() / metricsScale);
            } else {
                topAscent = ascent;
            }
            dimensionScale = 0.0;
            columnWidth = 0.0;
            verticalDescent = 0.0;
            rotatedHalfAscent = 0.0;
            rotatedFullAscent = 0.0;
        }
        double ascentOffset = topAscent / gCommon.metricsRatio;
        double startY = pageHeight - y - ascentOffset;
        SpecialVerticalCharDimension smallKanaDimension = null;
        SpecialVerticalCharDimension commaPeriodDimension = null;
        double posX = 0.0;
        double posY = 0.0;
        double columnX = 0.0;
        double columnY = 0.0;
        int length = text.length();
        TextParam[] params = new TextParam[length];
        boolean containsBlank = false;
        boolean forceOneByOne = false;
        // 固定ピッチ時の文字幅キャッシュ（未計測は負の値）
        double fullWidthCache = -1.0;
        double halfWidthCache = -1.0;
        double rotatedFullWidthCache = -1.0;
        double rotatedHalfWidthCache = -1.0;
        double previousAdvance = 0.0;
        double pdfFontSize = scaledFontSize / gCommon.metricsRatio;
        UnicodeCharacter unicodeCharacter = gCommon.getUnicodeCharacter();
        if (curState == null) {
            curState = new TextParam();
        }
        // 影の段数分ずらして描画し、最後(pass == 0)に本体を描画する
        for (int pass = shadowDepth; pass >= 0; pass--) {
            if (direction == 0) {
                posX = startX;
                posY = startY;
            } else {
                columnX = startX;
                columnY = startY;
            }
            if (pass > 0) {
                double shadowOffsetX = direction == 0 ? 2.0 * pass : -2.0 * pass;
                double shadowOffsetY = -2.0 * pass;
                if (direction == 0) {
                    posX += shadowOffsetX;
                    posY += shadowOffsetY;
                } else {
                    columnX += shadowOffsetX;
                    columnY += shadowOffsetY;
                }
            }
            if (textParam2ac == null) {
                textParam2ac = new TextParam2AllCommon();
            } else {
                textParam2ac.clear();
            }
            if (pass > 0) {
                textParam2ac.rg_colorIsSet = true;
                textParam2ac.rg_colorIsRGB = true;
                textParam2ac.rg_rgbColor.setValues(shadowRed, shadowGreen, shadowBlue);
            } else {
                if (gradation) {
                    if (!outline) {
                        textParam2ac.rg_colorIsSet = true;
                        textParam2ac.rg_colorIsRGB = false;
                        textParam2ac.rg_patternName = shadingPattern;
                    }
                    textParam2ac.RG_colorIsSet = true;
                    textParam2ac.RG_colorIsRGB = false;
                    textParam2ac.RG_patternName = shadingPattern;
                } else {
                    textParam2ac.rg_colorIsSet = true;
                    textParam2ac.rg_colorIsRGB = true;
                    textParam2ac.rg_rgbColor.setValues(red, green, blue);
                    textParam2ac.RG_colorIsSet = true;
                    textParam2ac.RG_colorIsRGB = true;
                    textParam2ac.RG_rgbColor.setValues(red, green, blue);
                }
                if (outline) {
                    if (!gradation && imagePattern != null) {
                        textParam2ac.rg_colorIsSet = true;
                        textParam2ac.rg_colorIsRGB = false;
                        textParam2ac.rg_patternName = imagePattern;
                    } else {
                        textParam2ac.rg_colorIsSet = true;
                        textParam2ac.rg_rgbColor.setValues(1.0, 1.0, 1.0);
                    }
                }
            }
            textParam2ac.dashIsSet = true;
            if (outline) {
                textParam2ac.lineWidthIsSet = true;
                textParam2ac.lineWidth = lineWidth;
                textParam2ac.lineCapIsSet = true;
                textParam2ac.lineCap = 0;
                textParam2ac.lineJoinIsSet = true;
                textParam2ac.lineJoin = 0;
            }
            double advance = 0.0;
            boolean leadingBlanks = true;
            int halfWidthCount = 0;
            double baseSpacing = charSpacing;
            for (int index = 0; index < length; index++) {
                char ch = text.charAt(index);
                boolean halfWidth = unicodeCharacter.isHalfWidth(ch);
                boolean cjkSpecialHalfWidth = TextUtility.isCJKSpecialHalfWidth(ch);
                double spacing = baseSpacing;
                if (direction == 1) {
                    if (!halfWidth) {
                        if (!fullProportional && fullMetrics == halfMetrics) {
                            baseSpacing = charSpacing + charSpacing;
                        }
                    } else {
                        baseSpacing = charSpacing;
                    }
                } else if (!halfWidth && !fullProportional && fullMetrics == halfMetrics) {
                    spacing *= 2.0;
                }
                boolean rotated = direction == 1 && (halfWidth || TextUtility.strRotateChars.indexOf(ch) != -1);
                if (params[index] != null) {
                    params[index].clear();
                } else {
                    params[index] = new TextParam();
                }
                TextParam param = params[index];
                param.character = ch;
                param.charSpacing = spacing;
                // 先頭の空白は出力しない
                if (leadingBlanks) {
                    if (ch == ' ') {
                        param.skip = true;
                    } else {
                        leadingBlanks = false;
                    }
                }
                boolean fullWidth = !(halfWidth && !cjkSpecialHalfWidth);
                boolean proportional;
                FontMetrics charMetrics;
                String charFontName;
                if (fullWidth) {
                    proportional = fullProportional;
                    charMetrics = rotated ? rotatedFullMetrics : fullMetrics;
                    charFontName = fullFontName;
                    param.widthType = cjkSpecialHalfWidth ? 2 : 1;
                } else {
                    proportional = halfProportional;
                    charMetrics = rotated ? rotatedHalfMetrics : halfMetrics;
                    charFontName = halfFontName;
                    halfWidthCount++;
                    param.widthType = 0;
                }
                PDFBasicFont fontObject = pdfDriver.getFontObject(charFontName, ch, boldStyle, italicStyle);
                String aliasName = fontObject.getAliasName();
                boldEmulation = bold && !fontObject.isBold();
                boolean italicEmulation = italic && !fontObject.isItalic();
                if (param.charSpacing != 0.0) {
                    AffineTransform fontTransform = charMetrics.getFont().getTransform();
                    param.scaleX = fontTransform.getScaleX();
                    param.scaleY = fontTransform.getScaleY();
                }
                double charWidth;
                if (fullWidth) {
                    if (!fullProportional && rotated && rotatedFullWidthCache >= 0.0) {
                        charWidth = rotatedFullWidthCache;
                        if (cjkSpecialHalfWidth) {
                            charWidth /= 2.0;
                        }
                    } else if (!fullProportional && !rotated && fullWidthCache >= 0.0) {
                        charWidth = fullWidthCache;
                        if (cjkSpecialHalfWidth) {
                            charWidth /= 2.0;
                        }
                    } else {
                        charWidth = charMetrics.charWidth(ch) / metricsScale;
                        if (!fullProportional) {
                            if (rotated) {
                                rotatedFullWidthCache = charWidth;
                                if (cjkSpecialHalfWidth) {
                                    rotatedFullWidthCache *= 2.0;
                                }
                            } else {
                                fullWidthCache = charWidth;
                                if (cjkSpecialHalfWidth) {
                                    fullWidthCache *= 2.0;
                                }
                            }
                        }
                    }
                } else if (!halfProportional && rotated && rotatedHalfWidthCache >= 0.0) {
                    charWidth = rotatedHalfWidthCache;
                } else if (!halfProportional && !rotated && halfWidthCache >= 0.0) {
                    charWidth = halfWidthCache;
                } else {
                    charWidth = charMetrics.charWidth(ch) / metricsScale;
                    if (!halfProportional) {
                        if (rotated) {
                            rotatedHalfWidthCache = charWidth;
                        } else {
                            halfWidthCache = charWidth;
                        }
                    }
                    if (ch == ' ') {
                        containsBlank = true;
                    }
                }
                if (direction == 0) {
                    // 横書き
                    param.fontName = aliasName;
                    param.fontSize = pdfFontSize;
                    param.emFont = fontObject;
                    param.textScale = textScale;
                    param.textRenderingModeIsSet = true;
                    param.textRenderingMode = getTextRenderingMode(pass, outline, shadow, imagePattern, bold,
                            boldEmulation);
                    posX += advance;
                    if (italic && italicEmulation) {
                        param.textMatrix.setValues(1.0, 0.0, 0.20000000298023224, 1.0, posX, posY);
                    } else {
                        param.textMatrix.setValues(1.0, 0.0, 0.0, 1.0, posX, posY);
                    }
                    advance = (charWidth + spacing) / gCommon.metricsRatio;
                } else {
                    // 縦書き（小書きかな・句読点は位置を補正する）
                    int smallKanaIndex = TextUtility.strSmallKanas.indexOf(ch);
                    int specialIndex = -1;
                    boolean isSmallKana = smallKanaIndex >= 0;
                    boolean isCommaPeriod = false;
                    if (isSmallKana) {
                        specialIndex = smallKanaIndex;
                        if (smallKanaDimension == null) {
                            smallKanaDimension = new SpecialVerticalCharDimension(fullMetrics.getFont(),
                                    TextUtility.strSmallKanas, true, proportional, dimensionScale);
                        }
                    } else {
                        int commaPeriodIndex = TextUtility.strCommaPeriods.indexOf(ch);
                        isCommaPeriod = commaPeriodIndex >= 0;
                        if (isCommaPeriod) {
                            specialIndex = commaPeriodIndex;
                            if (commaPeriodDimension == null) {
                                commaPeriodDimension = new SpecialVerticalCharDimension(fullMetrics.getFont(),
                                        TextUtility.strCommaPeriods, true, proportional, dimensionScale);
                            }
                        }
                    }
                    double charAdvanceHeight = charHeight;
                    double offsetY;
                    if (!isSmallKana && !isCommaPeriod) {
                        offsetY = 0.0;
                    } else {
                        double specialAscent = isSmallKana ? smallKanaDimension.ascents[specialIndex]
                                : commaPeriodDimension.ascents[specialIndex];
                        if (proportional) {
                            if (isSmallKana) {
                                charAdvanceHeight = smallKanaDimension.pureHeights[specialIndex];
                            } else {
                                charAdvanceHeight = commaPeriodDimension.pureHeights[specialIndex];
                            }
                            if (charAdvanceHeight < charHeight * 0.9) {
                                charAdvanceHeight += charHeight * 0.1;
                            }
                            offsetY = -(specialAscent - ascent);
                        } else if (isSmallKana) {
                            offsetY = -(ascent + smallKanaDimension.pureHeight) / 2.0;
                        } else {
                            offsetY = -commaPeriodDimension.pureHeight;
                        }
                    }
                    double offsetX;
                    if (!rotated) {
                        if (isSmallKana) {
                            if (proportional) {
                                offsetX = (Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - smallKanaDimension.widths[specialIndex]) * 3.0 / 4.0;
                            } else {
                                offsetX = Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - smallKanaDimension.width;
                            }
                        } else if (isCommaPeriod) {
                            if (proportional) {
                                offsetX = Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - commaPeriodDimension.width;
                            } else {
                                offsetX = Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - commaPeriodDimension.width;
                            }
                        } else {
                            offsetX = (Math.max(maxAdvance, columnWidth - verticalDescent) - charWidth) / 2.0;
                        }
                    } else if (!halfWidth) {
                        offsetX = Math.max(maxAdvance, columnWidth - verticalDescent) - rotatedFullAscent;
                    } else {
                        offsetX = columnWidth - rotatedHalfAscent;
                    }
                    if (!rotated) {
                        param.fontName = aliasName;
                        param.fontSize = pdfFontSize;
                        param.emFont = fontObject;
                        param.textScale = textScale;
                    } else {
                        param.fontName = aliasName;
                        param.fontSize = fontSize * widthScale / gCommon.metricsRatio;
                        param.emFont = fontObject;
                        param.textScale = heightScale / widthScale * 100.0;
                    }
                    param.textRenderingModeIsSet = true;
                    param.textRenderingMode = getTextRenderingMode(pass, outline, shadow, imagePattern, bold,
                            boldEmulation);
                    posX = columnX + offsetX / gCommon.metricsRatio;
                    if (index > 0) {
                        columnY -= (previousAdvance + spacing) / gCommon.metricsRatio;
                    }
                    if (!rotated) {
                        posY = columnY + offsetY / gCommon.metricsRatio;
                        if ((isSmallKana || isCommaPeriod) && !proportional) {
                            posY += ascentOffset;
                        }
                        if (italic && italicEmulation) {
                            param.textMatrix.setValues(1.0, 0.0, 0.20000000298023224, 1.0,
                                    -0.20000000298023224 * columnY, 0.0);
                        } else {
                            param.textMatrix.setValues(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
                        }
                    } else {
                        posY = columnY + ascentOffset;
                        if (italic && italicEmulation) {
                            param.textMatrix.setValues(0.0, -1.0, 1.0, -0.20000000298023224, posX - posY,
                                    posX + 1.2000000476837158 * posY);
                        } else {
                            param.textMatrix.setValues(0.0, -1.0, 1.0, 0.0, posX - posY, posX + posY);
                        }
                    }
                    changePDFMatrix(param.textMatrix, 1.0, 0.0, 0.0, 1.0, posX, posY);
                    if (!rotated) {
                        previousAdvance = charAdvanceHeight;
                    } else {
                        previousAdvance = charWidth;
                    }
                }
            }
            if (pass == shadowDepth && halfWidthCount > 0) {
                if (params[length - 1].skip) {
                    return;
                }
                // 末尾の空白は出力しない
                for (int index = length - 1; index >= 0; index--) {
                    TextParam param = params[index];
                    if (param.character != ' ') {
                        break;
                    }
                    param.skip = true;
                    param.endSkip = true;
                }
                if (bold || boldEmulation) {
                    forceOneByOne = true;
                }
            }
            drawOneString2(params, x, y, transform, angle, bold, boldEmulation, fullProportional, halfProportional,
                    direction, containsBlank, forceOneByOne);
        }
        if (textHeaderIssued) {
            appendPDFOperator_ET();
            if (textRotationCMIssued) {
                appendPDFOperator_Q();
                textRotationCMIssued = false;
            }
            textHeaderIssued = false;
        }
        decimalFormat = decimalFormatDefault;
    }

    private void drawOneString2(TextParam[] params, double w_ratio, double h_ratio, AffineTransform at, double rotate, boolean bold,
            boolean textBoldEmulation, boolean doCacheFont, boolean doCacheNStringWidth, int graphicMode, boolean contain_blank,
            boolean forceOneByOne) {
        boolean singlecharacterMode = pdfDriver.getGraphicSinglecharacterMode();
        boolean nonembedFont = false;
        if (singlecharacterMode) {
            forceOneByOne = true;
        }

        // 同じ幅種別の文字が続く範囲ごとに出力する
        int end;
        for (int start = 0; start < params.length; start = end + 1) {
            int current = start;
            int widthType = params[current].widthType;
            if (!forceOneByOne) {
                this.curState.clear();
            }
            if (params[current].emFont.getFontLocale() != null && !params[current].emFont.getFontLocale().equals("GID")
                    && !params[current].emFont.isEmbed()) {
                nonembedFont = true;
            }
            while (true) {
                if (current >= params.length - 1) {
                    if (!forceOneByOne && checkForForceOneByOne(params[current], graphicMode, nonembedFont)) {
                        forceOneByOne = true;
                    }
                    end = params.length - 1;
                    break;
                }
                if (params[current + 1].widthType != widthType) {
                    end = current;
                    break;
                }
                if (!forceOneByOne && checkForForceOneByOne(params[current], graphicMode, nonembedFont)) {
                    forceOneByOne = true;
                }
                current++;
            }

            drawOneStringSub2(params, start, end, w_ratio, h_ratio, at, rotate, bold, textBoldEmulation, doCacheFont,
                    doCacheNStringWidth, graphicMode, contain_blank, forceOneByOne);
        }
    }

    private boolean checkForForceOneByOne(TextParam tp, int graphicMode, boolean nonEmbedFontFlag) {
        if (graphicMode != 0) {
            // 全半のチェック
            if (tp.widthType != 0) {
                return true;
            }
            if (this.curState.textScale != 0) {
                if (this.curState.textScale != tp.textScale) {
                    return true;
                }
            } else {
                this.curState.textScale = tp.textScale;
            }
        }
        if (curState.emFont != null) {
            if (!stringIsSame(curState.fontName, tp.fontName) || curState.fontSize != tp.fontSize) {
                return true;
            }
            if (nonEmbedFontFlag) {
                if (tp.emFont.needEmbed(tp.character) || tp.emFont.needEveryCharWidth(tp.character)) {
                    return true;
                }
            }
        } else {
            if (tp.emFont != null) {
                if (nonEmbedFontFlag) {
                    if (tp.emFont.needEmbed(tp.character) || tp.emFont.needEveryCharWidth(tp.character)) {
                        return true;
                    }
                }
                this.curState.fontName = copyString(tp.fontName);
                this.curState.fontSize = tp.fontSize;
                this.curState.emFont = tp.emFont;
            }
        }
        return false;
    }
}
