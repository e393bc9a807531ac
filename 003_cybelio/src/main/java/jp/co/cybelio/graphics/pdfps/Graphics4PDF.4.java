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

public class Graphics4PDF extends MultiByteCharacterHandler{
	
	public PdfGraphics gCommon;

	private PDF pdfDriver;
	
	private double pageHeight;
	private DecimalFormat decimalFormat;
	private DecimalFormat decimalFormatDefault;
	private DecimalFormat decimalFormat1;
	private DecimalFormat decimalFormat2;

	private boolean textHeaderIssued = false;
	private boolean textRotationCMIssued = false;
	private TextParam curState = null;

	protected void new_drawText_optimized(double x,double y,int fontSizeDots,double fontSizePoints,double scaleMetrics,double rotateMetrics,
                                          String fontNameSpec1,String fontNameSpec2,
                                          String fontNameZen,String fontNameHan,
                                          FontMetrics fontMetricsZen,FontMetrics fontMetricsHan,
                                          FontMetrics fontMetricsPVZen,FontMetrics fontMetricsPVHan,
                                          boolean isFixedSpaceZen,boolean isFixedSpaceHan,
                                          double ratio_mf,double charSpace,
                                          boolean isBold1,boolean isItalic1,boolean isGraphicalFont,double linewidth_graph,
                                          boolean isShadow,
                                          int alignmentMode1,double rotationAngle,
                                          File graphicsFont,String renderedText,Color rgbColor,
                                          boolean isShading,int shadingAngle,Color rgbColor1,Color rgbColor2,Color rgbShado,
                                          double width,double height,String param39){

		// 擬似ボールド（前の文字の判定結果を引き継ぐ）
		boolean isPseudoBold = false;
		int xBold = isBold1?1:0;
		int xItalic = isItalic1?1:0;
		double ratio_fm = scaleMetrics / rotateMetrics;
		double fontSize = fontSizePoints * rotateMetrics;
		
		// 印刷文字色
		double rcolor = 1.0 * rgbColor.getRed() / 255;
		double gcolor = 1.0 * rgbColor.getGreen() / 255;
		double bcolor = 1.0 * rgbColor.getBlue() / 255;
		
		// 文字の影
		int numIterations = 0;
		double shadowOffset = 2.0;
		double shadowRedR = 0,shadowRedG = 0,shadowRedB = 0;
		
		if (pdfDriver.isOutputDocInfo()){
			pdfDriver.addTextFieldInfo(renderedText
									  ,new Point2D.Double(pdfDriver.dotToPoint(x)
									  					 ,pdfDriver.dotToPoint(y))
									  ,true
									  ,new Point2D.Double(x,y));
		}
		textHeaderIssued = false;
		textRotationCMIssued = false;
		
		if (curState == null) {
			curState = new TextParam();
		}
		
		if (isShadow) {
			numIterations = (int)(0.1 * fontSize + 0.5);
			shadowRedR = 1.0 * rgbShado.getRed() / 255;
			shadowRedG = 1.0 * rgbShado.getGreen() / 255;
			shadowRedB = 1.0 * rgbShado.getBlue() / 255;
		}
		
		// 初期回転マトリクス
		AffineTransform af = new AffineTransform(1.0F,0F,0F,1.0F,0F,0F);
		if (rotationAngle != 0.0) {
			af = AffineTransform.getRotateInstance(
								Math.toRadians(rotationAngle)
								,x * gCommon.metricsRatio
								,(pageHeight - y) * gCommon.metricsRatio);
		}
		if (rotationAngle != 0.0) {
			decimalFormat = decimalFormat1;
		}else{
			decimalFormat = decimalFormat2;
		}
		
		// シェーディングパターンの生成
		Rectangle2D.Double bounds;
		if (alignmentMode1 == 0) {
			bounds = new Rectangle2D.Double(x * gCommon.metricsRatio,(pageHeight - y) * gCommon.metricsRatio - height
							,width,height);
		}else{
			bounds = new Rectangle2D.Double(x * gCommon.metricsRatio - width,(pageHeight - y) * gCommon.metricsRatio - height
							,width,height);
		}
		String shadingName = null;
		String imagePatternName = null;
		if (isShading) {
			shadingName = makeTextShadingPattern(bounds,af,fontSize,alignmentMode1
												,rgbColor1,rgbColor2,shadingAngle);
		}else{
			// 背景のイメージフィル
			if (isGraphicalFont){
				if (graphicsFont != null
				&& graphicsFont.length() > 0){
					imagePatternName = makeTextImagePattern(graphicsFont,bounds,af);
				}
			}
		}
		
		////////////////////////////////////////////////////////////
		// 行高等の計算
		////////////////////////////////////////////////////////////
			
		double maxAscent = fontMetricsZen.getAscent() / ratio_mf;
		double maxDescent = fontMetricsZen.getDescent() / ratio_mf;
		double maxWidth = fontMetricsZen.getMaxAdvance() / ratio_mf;
		double charHeightMax = Math.max(maxAscent,fontMetricsHan.getAscent() / ratio_mf);
		double maxWidthZenPV = 0;
		double maxWidthHanPV = 0;
		double maxDescentPV = 0;
		double lineWidthPV = 0;
		if (alignmentMode1 == 1) {
			charHeightMax = maxAscent;
		}
		if (alignmentMode1 == 1) {
			maxWidthZenPV = fontMetricsPVZen.getAscent() / ratio_mf;
			maxWidthHanPV = fontMetricsPVHan.getAscent() / ratio_mf;
			maxDescentPV = maxDescent;
			lineWidthPV = Math.max(maxWidth,maxDescentPV + maxWidthHanPV);
		}
		// 文字幅のキャッシュ（負の値は未設定）
		double cachedWidthZen = -1.0;
		double cachedWidthHan = -1.0;
		double cachedWidthZenPV = -1.0;
		double cachedWidthHanPV = -1.0;
		// 縦書きで直前の文字が進んだ量
		double prevAdvance = 0.0;
		// 行高
		double lineHeight = maxAscent + maxDescent;
		// 擬似イタリックの傾き
		double italicRatio = 0.2f;
		
		////////////////////////////////////////////////////////////
		// 描画ループ
		////////////////////////////////////////////////////////////

		double curX = x;
		double curY = pageHeight - y - charHeightMax / gCommon.metricsRatio;
		if (alignmentMode1 == 1) {
			curX -= lineWidthPV / gCommon.metricsRatio;
		}
		double px = 0.0,py = 0.0;
		// 縦書き対応
		double pvCurX = 0.0;
		double pvCurY = 0.0;

		int pvKanaIndex = -1;
		SpecialVerticalCharDimension pvKanaData = null;
		SpecialVerticalCharDimension pvEAMData = null;
		int length = renderedText.length();
		TextParam[] param = new TextParam[length];
		int hanCount = 0,zenCount = 0;
		boolean hasSpace = false;
		boolean useSpacingForFixedSpace = false;
		boolean zenSpacingDiffers = false;
		boolean hanSpacingDiffers = false;
		for (int therstart = numIterations;therstart >= 0;therstart--){
			if (alignmentMode1 == 0){
				px = curX;
				py = curY;
			}else{
				pvCurX = curX;
				pvCurY = curY;
			}
			// 影を描画する場合の位置ずらし
			if (therstart > 0) {
				double offsetX;
				if (alignmentMode1 == 0) {
					offsetX = shadowOffset * therstart;
				}else{
					offsetX = -shadowOffset * therstart;
				}
				double offsetY = -shadowOffset * therstart;
				if (alignmentMode1 == 0) {
					px += offsetX;
					py += offsetY;
				}else{
					pvCurX += offsetX;
					pvCurY += offsetY;
				}
			}
			double shiftX = 0;
			UnicodeCharacter uCharacter = gCommon.getUnicodeCharacter();
			int realIndex = 0;
	    	for(int ptr = 0;ptr < length;ptr++) {
	    		char character = renderedText.charAt(ptr);
	    		if(param[realIndex] != null){
	    			param[realIndex].clear();
	    		}else{
	    			param[realIndex] = new TextParam();
	    		}
	    		TextParam tprm = param[realIndex];
	    		realIndex++;
	    		
	    		tprm.character = character;
	    		
	    		// 影を描画する場合（therstart > 0）
	    		// シェーディングやイメージによる文字の
	    		// 穴あけ処理は行わない
	    		if (therstart > 0) {
	    			tprm.rg_colorIsSet = true;
		    		tprm.rg_colorIsRGB = true;
		    		tprm.rg_rgbColor.setValues(shadowRedR,shadowRedG,shadowRedB);
	    		} else {
		    		// シェーディング描画の場合
		    		if (isShading){
		    			if (!isGraphicalFont){
			        		tprm.rg_colorIsSet = true;
			        		tprm.rg_colorIsRGB = false;
			        		tprm.rg_patternName = shadingName;
		    			}
		        		tprm.RG_colorIsSet = true;
		        		tprm.RG_colorIsRGB = false;
		        		tprm.RG_patternName = shadingName;
		    		}else{
		        		tprm.rg_colorIsSet = true;
		        		tprm.rg_colorIsRGB = true;
		        		tprm.rg_rgbColor.setValues(rcolor,gcolor,bcolor);
		        		tprm.RG_colorIsSet = true;
		        		tprm.RG_colorIsRGB = true;
		        		tprm.RG_rgbColor.setValues(rcolor,gcolor,bcolor);    		
		    		}
		    		// イメージ描画の場合
		    		// 文字に指定されたイメージで穴を開ける処理
		    		if (isGraphicalFont){
		    			if (!isShading
		    			&& imagePatternName != null){
				        	tprm.rg_colorIsSet = true;
				        	tprm.rg_colorIsRGB = false;
				        	tprm.rg_patternName = imagePatternName;
		    			}else{
				        	tprm.rg_colorIsSet = true;
				        	tprm.rg_colorIsRGB = true;
				        	tprm.rg_rgbColor.setValues(1.0,1.0,1.0);
		    			}
		    		}
	    		}
	    		// 点線なし
	        	tprm.dashIsSet = true;
		    	
	        	if (isGraphicalFont){
	        		// 線の幅
	            	tprm.lineWidthIsSet = true;
	            	tprm.lineWidth = linewidth_graph;
	            	// 線端の形式
	            	tprm.lineCapIsSet = true;
	            	tprm.lineCap = 0;
	            	// 線交差部の形式
	            	tprm.lineJoinIsSet = true;
	            	tprm.lineJoin = 0;
	        	}
	    		
				boolean tokenIsHankaku = uCharacter.isHalfWidth(character);				
				boolean tokenIsKanaHankaku = TextUtility.isCJKSpecialHalfWidth(character);
			
				double local_charSpace = charSpace;
				if (!tokenIsHankaku
				&& !isFixedSpaceZen
				&& fontNameZen.equals(fontNameHan)){
					local_charSpace *= 2.0;
				}
				tprm.charSpacing = local_charSpace;

	    		boolean isRotatable = alignmentMode1 == 1
	    				&& (TextUtility.strRotateChars.indexOf(character) != -1 || tokenIsHankaku);

	    		boolean isFullWidth = !tokenIsHankaku || tokenIsKanaHankaku;
	    		boolean isFixedSpaceCurFont;
	    		FontMetrics fontMetricsCurFont;
	    		String curFontName;
			    // フォントごとの情報を代入
	    		if (isFullWidth){
	    			isFixedSpaceCurFont = isFixedSpaceZen;
	    			fontMetricsCurFont = isRotatable ? fontMetricsPVZen : fontMetricsZen;
	    			curFontName = fontNameZen;
	    			zenCount++;
	    		}else{
	    			isFixedSpaceCurFont = isFixedSpaceHan;
	    			fontMetricsCurFont = isRotatable ? fontMetricsPVHan : fontMetricsHan;
	    			curFontName = fontNameHan;
	    			hanCount++;
	    		}
			    // ボールドの場合、全角空白と「あ」、半角空白と「0」の幅を比較
			    if (isBold1
				|| isPseudoBold){
			    	zenSpacingDiffers = fontMetricsCurFont.charWidth((int) '\u3000') != fontMetricsCurFont.charWidth((int) '\u3042');
			    	hanSpacingDiffers = fontMetricsCurFont.charWidth((int) ' ') != fontMetricsCurFont.charWidth((int) '0');
			    }
				PDFBasicFont pdfProp = pdfDriver.getFontObject(curFontName,
															   character,
											  			       xBold,xItalic);
				String curFontNamePDF = pdfProp.getAliasName();
				isPseudoBold = isBold1 && !pdfProp.isBold();
				boolean isPseudoItalic = isItalic1 && !pdfProp.isItalic();
				tprm.scaleX = fontMetricsCurFont.getFont().getTransform().getScaleX();
				tprm.scaleY = fontMetricsCurFont.getFont().getTransform().getScaleY();

				// 文字の幅の計算
				double charWidth;
				if (isFullWidth){
					if (!isFixedSpaceZen && isRotatable && cachedWidthZenPV >= 0.0){
						charWidth = cachedWidthZenPV;
						if (tokenIsKanaHankaku){
							charWidth /= 2.0;
						}
					}else if (!isFixedSpaceZen && !isRotatable && cachedWidthZen >= 0.0){
						charWidth = cachedWidthZen;
						if (tokenIsKanaHankaku){
							charWidth /= 2.0;
						}
					}else{
						charWidth = fontMetricsCurFont.charWidth(character) / ratio_mf;
						if (!isFixedSpaceZen){
							if (isRotatable){
								cachedWidthZenPV = charWidth;
								if (tokenIsKanaHankaku){
									cachedWidthZenPV *= 2.0;
								}
							}else{
								cachedWidthZen = charWidth;
								if (tokenIsKanaHankaku){
									cachedWidthZen *= 2.0;
								}
							}
						}
					}
				}else if (!isFixedSpaceHan && isRotatable && cachedWidthHanPV >= 0.0){
					charWidth = cachedWidthHanPV;
				}else if (!isFixedSpaceHan && !isRotatable && cachedWidthHan >= 0.0){
					charWidth = cachedWidthHan;
				}else{
					charWidth = fontMetricsCurFont.charWidth(character) / ratio_mf;
					if (!isFixedSpaceHan){
						if (isRotatable){
							cachedWidthHanPV = charWidth;
						}else{
							cachedWidthHan = charWidth;
						}
					}
					if (character == ' '){
						hasSpace = true;
						if (isFixedSpaceZen && fontNameZen.equals(fontNameHan)){}
					}
				}
				double charHeight = lineHeight;
				
				tprm.widthType = 0;
				if (isFullWidth){
					if (tokenIsKanaHankaku){
						tprm.widthType = 2;
					}else{
						tprm.widthType = 1;
					}
				}

			    if (alignmentMode1 == 0){
			    	tprm.fontIsSet = true;
			    	tprm.fontName = curFontNamePDF;
			    	tprm.fontSize = fontSize / gCommon.metricsRatio;
			    	tprm.emFont = pdfProp;
			    	tprm.textScaleIsSet = true;
			    	tprm.textScale = 100 * ratio_fm;
    				tprm.textRenderingModeIsSet = true;
					tprm.textRenderingMode = this.getTextRenderingMode(therstart
																	  ,isGraphicalFont
																	  ,isShadow
																	  ,imagePatternName
																	  ,isBold1
																	  ,isPseudoBold);

			    	px += shiftX;
			        if (isPseudoItalic){
			        	tprm.textMatrix.setValues(1.0,0.0
			        						 	 ,italicRatio,1.0
			        						 	 ,px,py);
			        }else{
			        	tprm.textMatrix.setValues(1.0,0.0
			        						 	 ,0.0,1.0
			        						 	 ,px,py);
			        }
			        tprm.charWidth = charWidth;
			        tprm.charHeight = charHeight;
			        shiftX = (charWidth + local_charSpace) / gCommon.metricsRatio;
			        tprm.shiftX = shiftX;
			        
			    // 縦書き対応
			    }else{
			    	double dtmp = 1.0 / ratio_mf;
			    	int kanaIndex = TextUtility.strSmallKanas.indexOf(character);
			    	boolean isSmallKana = kanaIndex >= 0;
			    	if (isSmallKana){
			    		pvKanaIndex = kanaIndex;
			    	}
			    	if (isSmallKana
			    	&& pvKanaData == null){
			    		pvKanaData = 
			    				new SpecialVerticalCharDimension(fontMetricsZen
			    						.getFont(),TextUtility.strSmallKanas
			    							,true
			    							,isFixedSpaceCurFont
			    							,dtmp);
			    	}
			    	int eamIndex = TextUtility.strCommaPeriods.indexOf(character);
			    	boolean isEAM = eamIndex >= 0;
			    	if (isEAM){
			    		pvKanaIndex = eamIndex;
			    	}
			    	if (isEAM
			    	&& pvEAMData == null){
			    		pvEAMData = 
			    				new SpecialVerticalCharDimension(fontMetricsZen
			    						.getFont(),TextUtility.strCommaPeriods
			    							,true
			    							,isFixedSpaceCurFont
			    							,dtmp);
			    	}
			    	// 小カナ・句読点の縦方向の補正
			    	double offsetY = 0.0;
			    	if (isSmallKana
			    	|| isEAM){
			    		double ascent = isSmallKana ? pvKanaData.ascents[pvKanaIndex] : pvEAMData.ascents[pvKanaIndex];
			    		if (isFixedSpaceCurFont){
			    			if (isSmallKana){
			    				charHeight = pvKanaData.pureHeights[pvKanaIndex];
			    			}else{
			    				charHeight = pvEAMData.pureHeights[pvKanaIndex];
			    			}
			    			if (charHeight < lineHeight * 0.9){
			    				charHeight += lineHeight * 0.1;
			    			}
			    			offsetY = -(ascent - maxAscent);
			    		}else if (isSmallKana){
			    			offsetY = -(maxAscent + pvKanaData.pureHeight) / 2.0;
			    		}else{
			    			offsetY = -pvEAMData.pureHeight;
			    		}
			    	}
			    	// 横方向の位置
			    	double offsetX;
			    	if (!isRotatable){
			    		if (isSmallKana){
			    			if (isFixedSpaceCurFont){
			    				offsetX = (Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvKanaData.widths[pvKanaIndex]) * 3.0 / 4.0;
			    			}else{
			    				offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvKanaData.width;
			    			}
			    		}else if (isEAM){
			    			if (isFixedSpaceCurFont){
			    				offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvEAMData.width;
			    			}else{
			    				offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvEAMData.width;
			    			}
			    		}else{
			    			offsetX = (Math.max(maxWidth,lineWidthPV - maxDescentPV) - charWidth) / 2.0;
			    		}
			    	}else if (!tokenIsHankaku){
			    		offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - maxWidthZenPV;
			    	}else{
			    		offsetX = lineWidthPV - maxWidthHanPV;
			    	}
			    	tprm.fontIsSet = true;
			    	tprm.fontName = curFontNamePDF;
					if (!isRotatable){
				    	tprm.fontSize = fontSize / gCommon.metricsRatio;
				    	tprm.emFont = pdfProp;
				    	tprm.textScaleIsSet = true;
				    	tprm.textScale = 100 * ratio_fm;
			    	}else{
				    	tprm.fontSize = fontSizePoints * scaleMetrics
				    						   / gCommon.metricsRatio;
				    	tprm.emFont = pdfProp;
				    	tprm.textScaleIsSet = true;
				    	tprm.textScale = rotateMetrics / scaleMetrics * 100.0;
			    	}
    				tprm.textRenderingModeIsSet = true;
					tprm.textRenderingMode = this.getTextRenderingMode(therstart
																	  ,isGraphicalFont
																	  ,isShadow
																	  ,imagePatternName
																	  ,isBold1
																	  ,isPseudoBold);
					px = pvCurX + offsetX / gCommon.metricsRatio;
					if (ptr > 0){
						pvCurY -= (prevAdvance + local_charSpace) / gCommon.metricsRatio;
					}
					if (!isRotatable){
						py = pvCurY + offsetY / gCommon.metricsRatio;
						if ((isSmallKana || isEAM)
						&& !isFixedSpaceCurFont){
							py += charHeightMax / gCommon.metricsRatio;
						}
						if (isPseudoItalic){
							tprm.textMatrix.setValues(1.0,0.0
													 ,italicRatio,1.0
													 ,-italicRatio * pvCurY,0.0);
						}else{
							tprm.textMatrix.setValues(1.0,0.0
													 ,0.0,1.0
													 ,0.0,0.0);
						}
					}else{
						// 半角は横倒しに回転
						py = pvCurY + charHeightMax / gCommon.metricsRatio;
						if (isPseudoItalic){
							tprm.textMatrix.setValues(0.0,-1.0
													 ,1.0,-italicRatio
													 ,px - py,px + 1.2f * py);
						}else{
							tprm.textMatrix.setValues(0.0,-1.0
													 ,1.0,0.0
													 ,px - py,px + py);
						}
					}
					changePDFMatrix(tprm.textMatrix,1.0,0.0,0.0,1.0,px,py);
					tprm.charWidth = charWidth;
					tprm.charHeight = charHeight;
					if (!isRotatable){
						prevAdvance = charHeight;
					}else{
						prevAdvance = charWidth;
					}
	    		}
			}
	    	// 固定ピッチのセット
		    if ((isBold1
			 || isPseudoBold)
		    &&  hanCount > 0){
		    	useSpacingForFixedSpace = true;
		    }
			drawOneString(param,realIndex, x,y,af,rotationAngle
						 ,isBold1,isPseudoBold,isFixedSpaceZen,isFixedSpaceHan
						 ,zenCount,hanCount,alignmentMode1
						 ,gCommon.metricsRatio,hasSpace,useSpacingForFixedSpace
						 ,zenSpacingDiffers,hanSpacingDiffers);
		}
		if (textHeaderIssued){
			appendPDFOperator_ET();
			if (textRotationCMIssued){
				appendPDFOperator_Q();
				textRotationCMIssued = false;
			}
			textHeaderIssued = false;
		}
		decimalFormat = decimalFormatDefault;
	}
	private boolean isSpace(char c){
		if (c == ' '){
			return true;
		}
		return false;
	}
	private boolean cutExtraSpace(TextParam[] a,int size){
		int i = -1,j = -1;
		TextParam px;
		for(int k = 0;k < size;k++){
			px = a[k];
			if (!isSpace(px.character)){
				i = k;
				break;
			}
			px.skip = true;
		}
		for(int k = (size-1);k >= 0;k--){
			px = a[k];
			if (px.skip){
				break;
			}
			if (!isSpace(px.character)){
				j = k;
				break;
			}
			px.skip = true;
			px.endSkip = true;
		}
		if (i >= 0
		&&  j >= 0){
			return true;
		}
		return false;
	}
	private void drawOneString(TextParam[] a,int size
							  ,double left,double base,AffineTransform af,double rotateAngle
							  ,boolean fakeBoldChar,boolean fakeBoldSize
							  ,boolean fixedSpaceZen,boolean fixedSpaceHan
							  ,int zenCount,int hanCount
							  ,int alignmentMode,double zoomrate
							  ,boolean hasSpace,boolean useSpacing
							  ,boolean checkFull,boolean checkSpace){
		// 空行対応 
		if (hanCount > 0
		&& !cutExtraSpace(a,size)){
			return;
		}
		// 同じ幅種別の文字が続く範囲ごとに描画
		int from  = 0;
		int to;
		while(from < size){
			int widthType = a[from].widthType;
			to = from;
			while(to < (size-1) && a[to+1].widthType == widthType){
				to++;
			}
			if (widthType != 0){
				drawOneStringZen(a,from,to,left,base,af,rotateAngle
								,fakeBoldChar,fakeBoldSize
								,fixedSpaceZen,fixedSpaceHan
								,alignmentMode,zoomrate
								,hasSpace,useSpacing
								,checkFull);
			}else{
				drawOneStringHan(a,from,to,left,base,af,rotateAngle
								,fakeBoldChar,fakeBoldSize
								,fixedSpaceZen,fixedSpaceHan
								,alignmentMode,zoomrate
								,hasSpace,useSpacing
								,checkSpace);
			}
			from = to + 1;
		}

	}
	private void drawOneStringZen(TextParam[] a,int from,int to
								,double left,double base,AffineTransform at,double rotateAngle
								,boolean fakeBoldChar,boolean fakeBoldSize
								,boolean fixedSpaceZen,boolean fixedSpaceHan
								,int alignmentMode,double zoomrate
								,boolean hasSpace,boolean useSpacing
								,boolean checkSpace){
		this.drawOneStringWithCheckingSpace(a,from,to,left,base,at,rotateAngle
										   ,fakeBoldChar,fakeBoldSize
										   ,fixedSpaceZen,fixedSpaceHan
										   ,alignmentMode,zoomrate
										   ,hasSpace,useSpacing
										   ,'　',fixedSpaceZen
										   ,checkSpace);
	}
	private void drawOneStringHan(TextParam[] a,int from,int to
								,double left,double base,AffineTransform at,double rotateAngle
								,boolean fakeBoldChar,boolean fakeBoldSize
								,boolean fixedSpaceZen,boolean fixedSpaceHan
								,int alignmentMode,double zoomrate
								,boolean hasSpace,boolean useSpacing
								,boolean checkSpace){
		this.drawOneStringWithCheckingSpace(a,from,to,left,base,at,rotateAngle
										   ,fakeBoldChar,fakeBoldSize
										   ,fixedSpaceZen,fixedSpaceHan
										   ,alignmentMode,zoomrate
										   ,hasSpace,useSpacing
										   ,' ',fixedSpaceHan
										   ,checkSpace);
	}
	private void drawOneStringWithCheckingSpace(TextParam[] a,int from,int to
								,double left,double base,AffineTransform at,double rotateAngle
								,boolean fakeBoldChar,boolean fakeBoldSize
								,boolean fixedSpaceZen,boolean fixedSpaceHan
								,int alignmentMode,double zoomrate
								,boolean hasSpace,boolean useSpacing
								,char horizon,boolean fix
								,boolean checkSpace){
		if (!checkSpace){
			drawOneStringSub(a,from,to,left,base,at,rotateAngle
							,fakeBoldChar,fakeBoldSize
							,fixedSpaceZen,fixedSpaceHan
							,alignmentMode,zoomrate
							,hasSpace,useSpacing
							,checkSpace);
		}else{
			// 空白の連続とそれ以外の連続に分けて描画
			int inner;
			for(int i = from;i <= to;i = inner + 1){
				TextParam px;
				inner = i;
				px = a[i];
				if (px.character == horizon){
					for(;inner < to;inner++){
						px = a[inner+1];
						if (px.character != horizon){
							break;
						}
					}
				}else{
					for(;inner < to;inner++){
						px = a[inner+1];
						if (px.character == horizon){
							break;
						}
					}
				}
				drawOneStringSub(a,i,inner,left,base,at,rotateAngle
								,fakeBoldChar,fakeBoldSize
								,fixedSpaceZen,fixedSpaceHan
								,alignmentMode,zoomrate
								,hasSpace,useSpacing
								,checkSpace);
			}
		}
	}
	
}
