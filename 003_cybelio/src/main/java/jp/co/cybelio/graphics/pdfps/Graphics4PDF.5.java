package jp.co.cybelio.graphics.pdfps;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.PDF;

public class Graphics4PDF extends MultiByteCharacterHandler {

	private PDF pdfDriver;

	private double pageHeight;

	private ByteArrayOutputStream output;

	private boolean textCMIssued = false;

	protected PDFMatrix pdfMatrixTmp = null;
	protected PDFMatrix textMatrix = null;
	private boolean textHeaderIssued = false;
	private boolean textRotationCMIssued = false;
	private TextParam curState = null;

	private void drawOneStringSub(TextParam[] params,
			int start,
			int end,
			double rotationOrigX,
			double rotationOrigY,
			AffineTransform af,
			double rotation,
			boolean widthAdjust,
			boolean forceExtraAdjust,
			boolean onlyOneAdjust,
			boolean ignoreAlign,
			int align,
			double docZoomRate,
			boolean adjust,
			boolean endIsZeroWidth,
			boolean lastIsZeroWidth){


		int i;
		double prevCharSpacing = 0;
		// true when the whole range can be written as a single text run
		boolean firstJobFinished = true;

		if(endIsZeroWidth){
			firstJobFinished = false;
		}

		if(firstJobFinished){

			curState.clear();

			for(i = start; i <= end; i++){
				TextParam param = params[i];

				if(param.widthType != 0 && align != 0){
					firstJobFinished = false;
					break;
				}


				if(param.emFont.isEmbed() == false &&
						(
								param.emFont.needEmbed(param.character) ||
								param.emFont.needEveryCharWidth(param.character)
								)){
					firstJobFinished = false;
					break;
				}



				if(curState.rg_colorIsSet){
					if(param.rg_colorIsSet){
						if(curState.rg_colorIsRGB != param.rg_colorIsRGB ||
								curState.rg_rgbColor.equals(param.rg_rgbColor) == false ||
								stringIsSame(curState.rg_patternName, param.rg_patternName) == false){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.rg_colorIsSet){
						curState.rg_colorIsSet = param.rg_colorIsSet;
						curState.rg_colorIsRGB = param.rg_colorIsRGB;
						param.rg_rgbColor.copyTo(curState.rg_rgbColor);
						curState.rg_patternName = copyString(param.rg_patternName);
					}
				}

				if(curState.RG_colorIsSet){
					if(param.RG_colorIsSet){
						if(curState.RG_colorIsRGB != param.RG_colorIsRGB ||
								curState.RG_rgbColor.equals(param.RG_rgbColor) == false ||
								stringIsSame(curState.RG_patternName, param.RG_patternName) == false){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.RG_colorIsSet){
						curState.RG_colorIsSet = param.RG_colorIsSet;
						curState.RG_colorIsRGB = param.RG_colorIsRGB;
						param.RG_rgbColor.copyTo(curState.RG_rgbColor);
						curState.RG_patternName = copyString(param.RG_patternName);
					}
				}

				if(curState.dashIsSet == false && param.dashIsSet){
					curState.dashIsSet = param.dashIsSet;
				}


				if(curState.lineWidthIsSet){
					if(param.lineWidthIsSet){
						if(curState.lineWidth != param.lineWidth){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.lineWidthIsSet){
						curState.lineWidthIsSet = param.lineWidthIsSet;
						curState.lineWidth = param.lineWidth;
					}
				}


				if(curState.lineCapIsSet){
					if(param.lineCapIsSet){
						if(curState.lineCap != param.lineCap){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.lineCapIsSet){
						curState.lineCapIsSet = param.lineCapIsSet;
						curState.lineCap = param.lineCap;
					}
				}


				if(curState.lineJoinIsSet){
					if(param.lineJoinIsSet){
						if(curState.lineJoin != param.lineJoin){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.lineJoinIsSet){
						curState.lineJoinIsSet = param.lineJoinIsSet;
						curState.lineJoin = param.lineJoin;
					}
				}


				if(curState.fontIsSet){
					if(param.fontIsSet){
						if(stringIsSame(curState.fontName, param.fontName) == false ||
								curState.fontSize != param.fontSize){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.fontIsSet){
						curState.fontIsSet = param.fontIsSet;
						curState.fontName = copyString(param.fontName);
						curState.fontSize = param.fontSize;
						curState.emFont = param.emFont;
					}
				}



				if(curState.textScaleIsSet){
					if(param.textScaleIsSet){
						if(curState.textScale != param.textScale){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.textScaleIsSet){
						curState.textScaleIsSet = param.textScaleIsSet;
						curState.textScale = param.textScale;
					}
				}


				if(curState.textRenderingModeIsSet){
					if(param.textRenderingModeIsSet){
						if(curState.textRenderingMode != param.textRenderingMode){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.textRenderingModeIsSet){
						curState.textRenderingModeIsSet = param.textRenderingModeIsSet;
						curState.textRenderingMode = param.textRenderingMode;
					}
				}

			}

		}


		curState.clear();

		for(i = start; i <= end; i++){
			TextParam param = params[i];

			if(param.skip) continue;

			boolean rg_colorChanged = false;
			boolean RG_colorChanged = false;
			boolean dashChanged = false;
			boolean widthChanged = false;
			boolean capChanged = false;
			boolean joinChanged = false;
			boolean fontChanged = false;
			boolean scaleChanged = false;
			boolean renderingModeChanged = false;
			boolean newLine = false;

			if(curState.rg_colorIsSet){
				if(param.rg_colorIsSet){
					if(curState.rg_colorIsRGB){
						if(param.rg_colorIsRGB){
							if(curState.rg_rgbColor.equals(param.rg_rgbColor) == false){
								rg_colorChanged = true;
							}
						}else{
							rg_colorChanged = true;
						}
					}else{
						if(param.rg_colorIsRGB){
							rg_colorChanged = true;
						}else{

							if(curState.rg_patternName.equals(param.rg_patternName) == false){
								rg_colorChanged = true;
							}
						}
					}
				}
			}else{
				if(param.rg_colorIsSet){
					rg_colorChanged = true;
				}
			}


			if(curState.RG_colorIsSet){
				if(param.RG_colorIsSet){
					if(curState.RG_colorIsRGB){
						if(param.RG_colorIsRGB){
							if(curState.RG_rgbColor.equals(param.RG_rgbColor) == false){
								RG_colorChanged = true;
							}
						}else{
							RG_colorChanged = true;
						}
					}else{
						if(param.RG_colorIsRGB){
							RG_colorChanged = true;
						}else{

							if(curState.RG_patternName.equals(param.RG_patternName) == false){
								RG_colorChanged = true;
							}
						}
					}
				}
			}else{
				if(param.RG_colorIsSet){
					RG_colorChanged = true;
				}
			}


			if(curState.dashIsSet == false && param.dashIsSet){
				dashChanged = true;
			}


			if(curState.lineWidthIsSet){
				if(param.lineWidthIsSet){
					if(curState.lineWidth != param.lineWidth){
						widthChanged = true;
					}
				}
			}else{
				if(param.lineWidthIsSet){
					widthChanged = true;
				}
			}


			if(curState.lineCapIsSet){
				if(param.lineCapIsSet){
					if(curState.lineCap != param.lineCap){
						capChanged = true;
					}
				}
			}else{
				if(param.lineCapIsSet){
					capChanged = true;
				}
			}


			if(curState.lineJoinIsSet){
				if(param.lineJoinIsSet){
					if(curState.lineJoin != param.lineJoin){
						joinChanged = true;
					}
				}
			}else{
				if(param.lineJoinIsSet){
					joinChanged = true;
				}
			}


			if(curState.fontIsSet){
				if(param.fontIsSet){
					if(curState.fontName.equals(param.fontName) == false ||
							curState.fontSize != param.fontSize){
						fontChanged = true;
					}
				}
			}else{
				if(param.fontIsSet){
					fontChanged = true;
				}
			}



			if(curState.textScaleIsSet){
				if(param.textScaleIsSet){
					if(curState.textScale != param.textScale){
						scaleChanged = true;
					}
				}
			}else{
				if(param.textScaleIsSet){
					scaleChanged = true;
				}
			}


			if(curState.textRenderingModeIsSet){
				if(param.textRenderingModeIsSet){
					if(curState.textRenderingMode != param.textRenderingMode){
						renderingModeChanged = true;
					}
				}
			}else{
				if(param.textRenderingModeIsSet){
					renderingModeChanged = true;
				}
			}



			if(rg_colorChanged){
				if(param.rg_colorIsRGB){
					appendPDFOperator_rg(param.rg_rgbColor);
					param.rg_rgbColor.copyTo(curState.rg_rgbColor);
				}else{
					appendPDFOperator_Pattern_cs_name_scn(param.rg_patternName);
					curState.rg_patternName = param.rg_patternName;
				}
				curState.rg_colorIsSet = true;
				curState.rg_colorIsRGB = param.rg_colorIsRGB;
			}


			if(RG_colorChanged){
				if(param.RG_colorIsRGB){
					appendPDFOperator_RG(param.RG_rgbColor);
					param.RG_rgbColor.copyTo(curState.RG_rgbColor);
				}else{
					appendPDFOperator_Pattern_CS_name_SCN(param.RG_patternName);
					curState.RG_patternName = param.RG_patternName;
				}
				curState.RG_colorIsSet = true;
				curState.RG_colorIsRGB = param.RG_colorIsRGB;
			}


			if(dashChanged){

				float[] noPattern = null;
				appendPDFOperator_d(noPattern, 0.0);
				curState.dashIsSet = true;
			}


			if(widthChanged){
				appendPDFOperator_w(param.lineWidth);
				curState.lineWidthIsSet = true;
				curState.lineWidth = param.lineWidth;
			}


			if(capChanged){
				appendPDFOperator_J(param.lineCap);
				curState.lineCapIsSet = true;
				curState.lineCap = param.lineCap;
			}


			if(joinChanged){
				appendPDFOperator_j(param.lineJoin);
				curState.lineJoinIsSet = true;
				curState.lineJoin = param.lineJoin;
			}


			if(fontChanged){
				appendPDFOperator_Tf(param.fontName, param.fontSize);
				curState.fontIsSet = true;
				curState.fontName = param.fontName;
				curState.fontSize = param.fontSize;
				curState.emFont = param.emFont;
			}


			if(scaleChanged){

				appendPDFOperator_Tz(param.textScale);
				curState.textScaleIsSet = true;
				curState.textScale = param.textScale;
			}


			if(renderingModeChanged){
				setTextRenderingMode(param.textRenderingMode);
				curState.textRenderingModeIsSet = true;
				curState.textRenderingMode = param.textRenderingMode;
			}




			if(firstJobFinished){

				boolean tcIssued = false;
				double singleAdvance = 0.0D;
				boolean issueTc = false;
				if(widthAdjust || forceExtraAdjust){
					if(params[start].widthType == 2){

						issueTc = true;
					}else if(params[start].widthType == 1){

						issueTc = true;
					}else if(params[start].widthType == 0){
						if(params[0].widthType == 0){
							if(lastIsZeroWidth){
								issueTc = true;
							}
						}else{
							if(onlyOneAdjust == false){
								issueTc = true;
							}
						}
					}
				}

				if(issueTc && param.fontIsSet){
					singleAdvance = (param.fontSize) / (docZoomRate * 100.0D);

					if(param.widthType == 2 && onlyOneAdjust == false){
						singleAdvance /= 2.0D;
					}

					if(singleAdvance != prevCharSpacing){

						if(param.charSpacing == 0){
							appendPDFOperator_Tc(singleAdvance);
							tcIssued = true;
						}

						prevCharSpacing = singleAdvance;
					}
				}

				if(param.charSpacing != 0){

					double dval = (param.charSpacing / docZoomRate / param.scaleX * param.scaleY);

					if(prevCharSpacing != 0){
						dval += prevCharSpacing;
					}

					if(adjust && params[0].widthType == 0){
						dval -= singleAdvance;
					}
					appendPDFOperator_Tc(dval);
					tcIssued = true;
				}

				if(tcIssued == false){
					appendPDFOperator_Tc(0);
				}

			}






			if(textHeaderIssued == false){
				if(textCMIssued == false){
					appendPDFOperator_q();
					appendPDFOperator_cm(1.0D, 0.0D, 0.0D, -1.0D, 0.0D,
							pageHeight);
					textCMIssued = true;
				}

				if(rotation != 0.0D){

					AffineTransform cTrans = AffineTransform.getRotateInstance(Math.toRadians(rotation), rotationOrigX, pageHeight - rotationOrigY);

					appendPDFOperator_q();
					textRotationCMIssued = true;

					appendPDFOperator_cm(cTrans.getScaleX(),
							cTrans.getShearY(),
							cTrans.getShearX(),
							cTrans.getScaleY(),
							cTrans.getTranslateX(),
							cTrans.getTranslateY());
				}

				appendPDFOperator_BT();
				textHeaderIssued = true;
			}






			boolean printFinished = false;

			if(param.textMatrix.equalsABCD(textMatrix)){
				double xIncr = param.textMatrix.e - textMatrix.e;
				double yIncr = param.textMatrix.f - textMatrix.f;

				if(param.textMatrix.isMoveOnly()){
					if(xIncr == 0){
						appendPDFOperator_TL(yIncr);

						newLine = true;
					}else{
						appendPDFOperator_Td(xIncr, yIncr);
					}

					printFinished = true;

				}else{

					pdfMatrixTmp.a = 0;
					pdfMatrixTmp.b = textMatrix.b;
					pdfMatrixTmp.c = textMatrix.c;
					pdfMatrixTmp.d = 0;
					pdfMatrixTmp.e = 0;
					pdfMatrixTmp.f = 0;

					if(calcInverseMatrix(pdfMatrixTmp)){

						double tpdfX = calcPDFCoordinatesX(xIncr, yIncr,
								pdfMatrixTmp);
						double tpdfY = calcPDFCoordinatesY(xIncr, yIncr,
								pdfMatrixTmp);

						if(tpdfX == 0.0D){

							appendPDFOperator_TL(tpdfY);

							newLine = true;
						}else{

							appendPDFOperator_Td(tpdfX, tpdfY);
						}

						printFinished = true;

					}else if(param.textMatrix.a == 1.0D &&
							param.textMatrix.b == 0.0D &&
							param.textMatrix.d == 1.0D){

						xIncr -= (yIncr * param.textMatrix.c);

						if(xIncr == 0.0D){
							appendPDFOperator_TL(yIncr);

							newLine = true;
						}else{
							appendPDFOperator_Td(xIncr, yIncr);
						}

						printFinished = true;
					}
				}
			}


			if(printFinished ==  false){
				appendPDFOperator_Tm(param.textMatrix);
			}

			param.textMatrix.copyTo(textMatrix);

			if(firstJobFinished){

				appendLParenthesis();
				flushOutput(output);

				for(int j = i; j <= end; j++){
					TextParam paramSub = params[j];

					if(paramSub.endSkip) break;

					try {
						pdfDriver.AppendStreamData(paramSub.emFont.getEncodeData(paramSub.character), output);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				if(newLine){
					appendPDFOperator_Quote();
				}else{
					appendPDFOperator_Tj();
				}

				break;

			}


			appendLParenthesis();
			flushOutput(output);

			try {
				pdfDriver.AppendStreamData(param.emFont.getEncodeData(param.character), output);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(newLine){
				appendPDFOperator_Quote();
			}else{
				appendPDFOperator_Tj();
			}

		}



		flushOutput(output);
	}

	private void clearTextCM(){
		if(textCMIssued){
			appendPDFOperator_Q();
			textCMIssued = false;
		}
	}

}
