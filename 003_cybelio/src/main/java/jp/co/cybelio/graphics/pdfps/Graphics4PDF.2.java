package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.util.Stack;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;

public class Graphics4PDF extends MultiByteCharacterHandler{

private boolean fcommonPage;// 出力するバッファをきめるフラグ

private ByteArrayOutputStream pageOutput;
private ByteArrayOutputStream formOutput;
private ByteArrayOutputStream output;
private boolean textCMIssued = false;
protected PDFMatrix 	textMatrix = null;
protected PDFMatrix 	pdfMatrixTmp = null;
protected Stack 		graphicsStateStack = null;
protected PDFGraphicsState 			graphicsState = null;

private StringBuilder strBuf = new StringBuilder();// 文字列output用

protected void appendPDFOperator_j(int n) {
	if (graphicsState.lineJoinIsSet && graphicsState.lineJoin == n) 
		return;

	graphicsState.lineJoinIsSet = true;
	graphicsState.lineJoin = n;
	appendIntSpaceStringNewline(n, "j");
}

protected void appendPDFOperator_J(int n) {
	if (graphicsState.endCapIsSet && graphicsState.endCap == n) 
		return;

	graphicsState.endCapIsSet = true;
	graphicsState.endCap = n;
	appendIntSpaceStringNewline(n, "J");
}

protected void appendPDFOperator_M(double n) {
	if (graphicsState.miterLimitIsSet && graphicsState.miterLimit == n) 
		return;

	graphicsState.miterLimitIsSet = true;
	graphicsState.miterLimit = n;
	appendDoubleSpaceStringNewline(n, "M");
}

protected void appendPDFOperator_d(float[] ft, double dft) {
	boolean isDefault = false;
	if (dft == 0) {
		if (ft != null) {
			if (ft.length == 0) {
				isDefault = true;
			}
			else if (ft.length == 2) {
				if (ft[0] > 0 && ft[1] == 0)
					isDefault = true;
			}

		}
		else {
			isDefault = true;
		}

	}

	if (graphicsState.dashIsSet) {
		if (graphicsState.dashIsDefault && isDefault) 
			return;

		if (floatArrayIsSame(graphicsState.dashArray, ft) && graphicsState.dashPhase == dft) 
			return;		
	}

	graphicsState.dashIsSet = true;
	graphicsState.dashArray = copyFloatArray(ft);
	graphicsState.dashPhase = dft;
	graphicsState.dashIsDefault = isDefault;

	appendLBracket();
	if (ft != null) {
		if (! isDefault) {
			for (int i=0; i<ft.length; i++) {
				appendDoubleAndSpace(ft[i]);
			}
			// drop the trailing space before ']'
			if (ft.length > 0)
				strBuf.deleteCharAt(strBuf.length()-1);
		}
	}
	appendRBracket();
	appendDoubleSpaceStringNewline(dft, "d");
}

protected void appendPDFSymbol(String str) {
	appendString("/");
	appendString(str);
}

protected void appendPDFSymbol_Pattern() {
	appendPDFSymbol("Pattern");
}
protected void appendPDFSymbol_TPattern() {
	appendPDFSymbol("TPattern");
}
protected void appendPDFSymbol_SPattern() {
	appendPDFSymbol("SPattern");
}
protected void appendPDFSymbol_Image() {
	appendPDFSymbol("Image");
}

protected void appendPDFOperator_CS() {
	appendStringAndNewline("CS");
}

protected void appendPDFOperator_cs() {
	appendStringAndNewline("cs");
}

protected void appendPDFOperator_SCN() {
	appendStringAndNewline("SCN");
}

protected void appendPDFOperator_scn() {
	appendStringAndNewline("scn");
}

protected void appendPDFOperator_Do() {// /imageXX Do
	appendStringAndNewline("Do");
}

// /Pattern CS
protected void appendPDFOperator_Pattern_CS() {
	if (graphicsState.strokeColorIsSet &&
		graphicsState.strokeColorSpaceType == 2)
		return;// unchange colorspace

	graphicsState.strokeColorIsSet = true;
	graphicsState.strokeColorSpaceType = 2;
	appendPDFSymbol_Pattern();
	appendSpace();
	appendPDFOperator_CS();
}

// /Pattern cs
protected void appendPDFOperator_Pattern_cs() {
	if (graphicsState.fillColorIsSet &&
			graphicsState.fillColorSpaceType == 2)
			return;// unchange colorspace

	graphicsState.fillColorIsSet = true;
	graphicsState.fillColorSpaceType = 2;
	appendPDFSymbol_Pattern();
	appendSpace();
	appendPDFOperator_cs();
}

protected void appendPDFOperator_TPattern_SCN(int n) {
	if (graphicsState.specialStrokeColorIsSet &&
			graphicsState.specialStrokeColorSpaceType == 2 &&
			graphicsState.specialStrokeColorSpaceIsInt &&
			graphicsState.specialStrokeColorSpaceIndexIsT &&
			graphicsState.specialStrokeColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialStrokeColorIsSet = true;
	graphicsState.specialStrokeColorSpaceType = 2;
	graphicsState.specialStrokeColorSpaceIsInt = true;
	graphicsState.specialStrokeColorSpaceIndexIsT = true;
	graphicsState.specialStrokeColorSpaceIndex = n;
	appendPDFSymbol_TPattern();
	appendIntAndSpace(n);
	appendPDFOperator_SCN();
}

protected void appendPDFOperator_TPattern_scn(int n) {
	if (graphicsState.specialFillColorIsSet &&
			graphicsState.specialFillColorSpaceType == 2 &&
			graphicsState.specialFillColorSpaceIsInt &&
			graphicsState.specialFillColorSpaceIndexIsT &&
			graphicsState.specialFillColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialFillColorIsSet = true;
	graphicsState.specialFillColorSpaceType = 2;
	graphicsState.specialFillColorSpaceIsInt = true;
	graphicsState.specialFillColorSpaceIndexIsT = true;
	graphicsState.specialFillColorSpaceIndex = n;
	appendPDFSymbol_TPattern();
	appendIntAndSpace(n);
	appendPDFOperator_scn();
}

// /imageXX Do
protected void appendPDFOperator_Image_Do(int index) {
	appendPDFSymbol_Image();
	appendIntAndSpace(index);
	appendPDFOperator_Do();
}

// /Pattern CS name SCN
protected void appendPDFOperator_Pattern_CS_name_SCN(String name) {
	if (graphicsState.specialStrokeColorIsSet &&
			graphicsState.specialStrokeColorSpaceType == 2 &&
			!graphicsState.specialStrokeColorSpaceIsInt &&
			graphicsState.specialStrokeColorSpaceString.compareTo(name) == 0)
			return;// unchange colorspace

	graphicsState.specialStrokeColorIsSet = true;
	graphicsState.specialStrokeColorSpaceType = 2;
	graphicsState.specialStrokeColorSpaceIsInt = false;
	graphicsState.specialStrokeColorSpaceString = new String(name);
	appendPDFOperator_Pattern_CS();
	appendStringAndSpace(name);
	appendPDFOperator_SCN();
}

// /Pattern cs name scn
protected void appendPDFOperator_Pattern_cs_name_scn(String name) {
	if (graphicsState.specialFillColorIsSet &&
			graphicsState.specialFillColorSpaceType == 2 &&
			!graphicsState.specialFillColorSpaceIsInt &&
			graphicsState.specialFillColorSpaceString.compareTo(name) == 0)
			return;// unchange colorspace

	graphicsState.specialFillColorIsSet = true;
	graphicsState.specialFillColorSpaceType = 2;
	graphicsState.specialFillColorSpaceIsInt = false;
	graphicsState.specialFillColorSpaceString = new String(name);
	appendPDFOperator_Pattern_cs();
	appendStringAndSpace(name);
	appendPDFOperator_scn();
}

protected void appendPDFOperator_Pattern_CS_TPattern_SCN(int index) {
	appendPDFOperator_Pattern_CS();
	appendPDFOperator_TPattern_SCN(index);
}

// /Pattern cs
protected void appendPDFOperator_Pattern_cs_TPattern_scn(int index) {
	appendPDFOperator_Pattern_cs();
	appendPDFOperator_TPattern_scn(index);
}

protected void appendPDFOperator_SPattern_SCN(int n) {
	if (graphicsState.specialStrokeColorIsSet &&
			graphicsState.specialStrokeColorSpaceType == 2 &&
			graphicsState.specialStrokeColorSpaceIsInt &&
			!graphicsState.specialStrokeColorSpaceIndexIsT &&
			graphicsState.specialStrokeColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialStrokeColorIsSet = true;
	graphicsState.specialStrokeColorSpaceType = 2;
	graphicsState.specialStrokeColorSpaceIsInt = true;
	graphicsState.specialStrokeColorSpaceIndexIsT = false;
	graphicsState.specialStrokeColorSpaceIndex = n;
	appendPDFSymbol_SPattern();
	appendIntAndSpace(n);
	appendPDFOperator_SCN();
}

protected void appendPDFOperator_SPattern_scn(int n) {
	if (graphicsState.specialFillColorIsSet &&
			graphicsState.specialFillColorSpaceType == 2 &&
			graphicsState.specialFillColorSpaceIsInt &&
			!graphicsState.specialFillColorSpaceIndexIsT &&
			graphicsState.specialFillColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialFillColorIsSet = true;
	graphicsState.specialFillColorSpaceType = 2;
	graphicsState.specialFillColorSpaceIsInt = true;
	graphicsState.specialFillColorSpaceIndexIsT = false;
	graphicsState.specialFillColorSpaceIndex = n;
	appendPDFSymbol_SPattern();
	appendIntAndSpace(n);
	appendPDFOperator_scn();
}

protected void appendPDFOperator_Pattern_CS_SPattern_SCN(int index) {
	appendPDFOperator_Pattern_CS();
	appendPDFOperator_SPattern_SCN(index);
}

protected void appendPDFOperator_Pattern_cs_SPattern_scn(int index) {
	appendPDFOperator_Pattern_cs();
	appendPDFOperator_SPattern_scn(index);
}

protected void appendPDFOperator_m(double x, double y) {
	appendDoubleSpaceStringNewline2(x, y, "m");
}

protected void appendPDFOperator_l(double x, double y) {
	appendDoubleSpaceStringNewline2(x, y, "l");
}

protected void appendPDFOperator_S() {
	appendStringAndNewline("S");
}

protected void appendPDFOperator_c(double x1, double y1, double x2,
		double y2, double x3, double y3) {
	appendDoubleSpaceStringNewline6(x1, y1, x2, y2, x3, y3, "c");
}

protected void appendPDFOperator_h() {
	appendStringAndNewline("h");
}

protected void appendPDFOperator_f() {
	appendStringAndNewline("f");
}

protected void appendPDFOperator_fStar() {
	appendStringAndNewline("f*");
}

protected void appendPDFOperator_Quote() {
	appendRParenthesis();
	appendStringAndNewline("'");
}

protected void appendPDFOperator_BT() {
	if (cutLastET())return;// the last ET was removed, so the text object is still open
	appendStringAndNewline("BT");
	initTextState();
}

protected void appendPDFOperator_ET() {
	appendStringAndNewline("ET");
}

protected void appendPDFOperator_TL(double n) {
	if (graphicsState.textLeadingIsSet &&
				sameDouble(graphicsState.textLeading, n))
		return;

	graphicsState.textLeadingIsSet = true;
	graphicsState.textLeading = n;
	appendDoubleSpaceStringNewline(-n, "TL");
}

protected void appendPDFOperator_Td(double x, double y) {
	if (x == 0) {
		appendPDFOperator_TL(y);
		appendStringAndNewline("T*");
	}
	else {
		appendDoubleSpaceStringNewline2(x, y, "Td");
	}
}

protected void appendPDFOperator_Tm(double a, double b, double c,
		double d, double e, double f) {
	appendDoubleSpaceStringNewline6(a, b, c, d, e, f, "Tm");
}

protected void appendPDFOperator_Tm(PDFMatrix m) {
	appendPDFOperator_Tm(m.a, m.b, m.c, m.d, m.e, m.f);
}

// Tf All the Same
protected void appendPDFOperator_Tf(String str, double n) {
	if (graphicsState.fontIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			stringIsSame(graphicsState.fontName, str) &&
			graphicsState.fontSize == n)
			return;
	graphicsState.fontIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.fontName = copyString(str);
	graphicsState.fontSize = n;
	appendStringAndSpace(str);
	appendDoubleAndSpace(n);
	appendStringAndNewline("Tf");
}

protected void appendPDFOperator_Tz(double n){
	if (graphicsState.textScaleIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.textScale == n)
			return;
	graphicsState.textScaleIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.textScale = n;
	appendDoubleSpaceStringNewline(n, "Tz");
}

protected void appendPDFOperator_Tr(double n) {
	if (graphicsState.textRenderingIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.textRendering == n)
			return;
	graphicsState.textRenderingIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.textRendering = n;
	appendDoubleSpaceStringNewline(n, "Tr");
}

protected void appendPDFOperator_Tc(double n) {
	if (graphicsState.charSpacingIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.charSpacing == n)
			return;
	graphicsState.charSpacingIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.charSpacing = n;
	appendDoubleSpaceStringNewline(n, "Tc");
}

protected void appendPDFOperator_Tw(double n) {
	if (graphicsState.wordSpacingIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.wordSpacing == n)
			return;
	graphicsState.wordSpacingIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.wordSpacing = n;
	appendDoubleSpaceStringNewline(n, "Tw");
}

protected void appendPDFOperator_Tj() {
	appendRParenthesis();
	appendStringAndNewline("Tj");
}

protected void appendPDFOperator_TJ() {
	appendRBracket();
	appendStringAndNewline("TJ");
}

protected void multiplyPDFMatrix(PDFMatrix dst, PDFMatrix m1, PDFMatrix m2) {
	dst.setValues(
		m1.a * m2.a + m1.b * m2.c,
		m1.a * m2.b + m1.b * m2.d,
		m1.c * m2.a + m1.d * m2.c,
		m1.c * m2.b + m1.d * m2.d,
		m1.e * m2.a + m1.f * m2.c + m2.e,
		m1.e * m2.b + m1.f * m2.d + m2.f);
}

protected void changePDFMatrix(PDFMatrix tar, double a, double b, double c,
		double d, double e, double f) {
	pdfMatrixTmp.setValues(a, b, c, d, e, f);
	multiplyPDFMatrix(tar, pdfMatrixTmp, tar);
}

protected double calcPDFCoordinatesX(double x, double y, PDFMatrix mt) {
	return mt.a * x + mt.c * y + mt.e;
}

protected double calcPDFCoordinatesY(double x, double y, PDFMatrix mt) {
	return mt.b * x + mt.d * y + mt.f;
}

protected void calcPDFCoordinates(Point2D.Double dst, Point2D.Double src, PDFMatrix mt) {
	double _x = calcPDFCoordinatesX(src.x, src.y, mt);
	double _y = calcPDFCoordinatesY(src.x, src.y, mt);
	dst.x = _x;dst.y = _y;
}

protected void calcPDFCoordinates(Point2D.Double p, PDFMatrix mt) {
	calcPDFCoordinates(p, p, mt);
}

protected boolean calcInverseMatrix(PDFMatrix tar) {
	return calcInverseMatrix(tar, tar);
}

protected boolean calcInverseMatrix(PDFMatrix tar, PDFMatrix src) {
	// det = ad-bc
	double det = src.a * src.d - src.c * src.b;
	if (det == 0) return false;

	double a = src.d / det;
	double b = -src.b / det;
	double c = -src.c / det;
	double d = src.a / det;
	double e = (src.c * src.f - src.d * src.e) / det;
	double f = (src.b * src.e - src.a * src.f) / det;

	tar.setValues(a,b,c,d,e,f);

	return true;
}

protected float[] copyFloatArray(float[] ft) {
	if (ft == null) return null;

	float[] copy = new float[ft.length];
	for (int i=0; i<ft.length; i++)
		copy[i] = ft[i];

	return copy;
}

protected boolean floatArrayIsSame(float[] ft1, float[] ft2) {
	if (ft1 != null) {
		if (ft2 != null) {
			if (ft1.length != ft2.length) return false;

			for (int i=0; i<ft1.length; i++) {
				if (ft1[i] != ft2[i]) return false;
			}
			return true;
		}
		else {
			return false;
		}
	}
	else {
		if (ft2 != null) return false;
		return true;
	}
}

protected String copyString(String str) {
	if (str == null) return null;

	return new String(str);
}

protected boolean stringIsSame(String str1, String str2) {
	if (str1 != null) {
		if (str2 != null) 
			return str1.equals(str2);
		
		else return false;
	}
	else {
		if (str2 != null) return false;
		return true;
	}
}

protected void initGrahicsState() {
	if (graphicsState==null) 
		graphicsState = new PDFGraphicsState();
	graphicsState.setDefault();
	
	if (graphicsStateStack == null) {
		graphicsStateStack = new Stack();
	}
	else {
		while (! graphicsStateStack.empty())
			graphicsStateStack.pop();
	}

	if (pdfMatrixTmp == null) {
		pdfMatrixTmp = new PDFMatrix();
	}
	
	initTextState();
}

// requires initGrahicsState() to have run
protected void saveGraphicsState() {
	graphicsStateStack.push(graphicsState.duplicate());
}

protected void restoreGraphicsState() {
	if (! graphicsStateStack.empty()) {
		graphicsState = (PDFGraphicsState)graphicsStateStack.pop();
	}
}

protected void initTextState() {
	if (textMatrix == null) {
		textMatrix = new PDFMatrix();
	}
	textMatrix.setDefault();
}

protected void PDFpageStart() {
	initGrahicsState();
}

protected void PDFpageEnd() {
}

protected void preparePDFObject() {
}


protected void new_Constructor(double h, double xInit, double yInit, ByteArrayOutputStream fos, ByteArrayOutputStream pos) {	
	PDFpageStart();
	flushOutput(fos);
	flushOutput(pos);
	appendPDFOperator_q();
	appendPDFOperator_cm(1, 0, 0, -1, xInit, h-yInit);
	textCMIssued = false;
	appendPDFOperator_Tc(0);
	flushOutputWithoutClear(fos);
	flushOutput(pos);
}

protected void new_dispose() {
	PDFpageEnd();
	clearTextCM();
	if (output != null) {
		flushOutput(output);
	}
	appendPDFOperator_Q();
	flushOutputWithoutClear(formOutput);
	flushOutput(pageOutput);
	clearStrBuf();
}

protected void new_setBuffer(boolean fCommonPage) {
	preparePDFObject();
	fcommonPage = fCommonPage;
	if (fCommonPage) {
		if (output != null) {
			if (output != formOutput) {
				clearTextCM();
			}
			flushOutput(output);	// flush not CurrentBuffer
		}
		output = formOutput;	// set CurrentBuffer
	} 
	else {
		if (output != null) {
			if (output != pageOutput) {
				clearTextCM();
			}
			flushOutput(output);	// flush not CurrentBuffer
		}
		output = pageOutput;	// set CurrentBuffer
	}
}

protected void new_clip(Shape s) {
	clearTextCM();
	appendPDFOperator_q();
	
	GeneralPath shape = new GeneralPath(s);
	writeGeneralPath( shape.getPathIterator(new AffineTransform()) );
	
	if (shape.getWindingRule() == GeneralPath.WIND_NON_ZERO) {
		appendPDFOperator_W();
	}
	else {
		appendPDFOperator_WStar();
	}
	appendPDFOperator_n();
	flushOutput(output);
}

protected void new_resetGraphicsState() {
	clearTextCM();
	appendPDFOperator_Q();
	flushOutput(output);
}

protected void new_setColor(Color c, int mode) {
	clearTextCM();
	double r = c.getRed();
	double g = c.getGreen();
	double b = c.getBlue();
	r /= 0xFF;
	g /= 0xFF;
	b /= 0xFF;

	if (mode == CommonGraphics.STROKE || mode == CommonGraphics.STROKE_FILL) {
		appendPDFOperator_RG(r, g, b);
	}

	if (mode == CommonGraphics.FILL || mode == CommonGraphics.STROKE_FILL) {
		appendPDFOperator_rg(r, g, b);
	}
	
	flushOutput(output);
}

}
