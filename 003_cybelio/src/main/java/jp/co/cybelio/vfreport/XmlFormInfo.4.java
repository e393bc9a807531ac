package jp.co.cybelio.vfreport;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropText;

/**
 * Converts new-style text, bitmap and barcode properties into old-form item entries, and image
 * fields back into properties. It also keeps a colored-page flag array for each kind of part.
 */
public class XmlFormInfo extends ExtendedFormInfo {
	/** 部品ごとの着色ページフラグ */
	public int[] PageColorBarcode = new int[PAGE_NUM];
	public int[] PageColorBitmap = new int[PAGE_NUM];
	public int[] PageColorText = new int[PAGE_NUM];

	private int currentPage = 0;

	/***********************************************************************
	 * BasicPropTextの内容をFormTextに設定する
	 */
	private void setFormTextAsNewStyle(FormText txt,BasicPropText bpt,boolean isNew){

		// When isNew is false, txt.Attr must already exist, because every attribute below is
		// written into it.
		if(isNew){
			txt.Attr = new TextAttribute();
		}

		//font型
		txt.Attr.nKind = (byte)bpt.fontNum;

		//垂直方向
		if(bpt.vertRatio == 0.5){
			// A ratio of exactly 0.5 is stored as the fraction 1/2. Any other ratio is truncated
			// to a whole numerator over 1, so 2.0 becomes 2/1 and 1.5 becomes 1/1.
			txt.Attr.nHSizeU = 1;
			txt.Attr.nHSizeD = 2;
		}else{
			txt.Attr.nHSizeU = (byte)(int)bpt.vertRatio;
			txt.Attr.nHSizeD = 1;
		}
		//水平方向
		if(bpt.horzRatio == 0.5){
			txt.Attr.nWSizeU = 1;
			txt.Attr.nWSizeD = 2;
		}else{
			txt.Attr.nWSizeU = (byte)(int)bpt.horzRatio;
			txt.Attr.nWSizeD = 1;
		}

		//文字列の向き
		txt.Attr.nDir = (byte)bpt.direction;

		//位置
		txt.pos.nX = (int)bpt.x;
		txt.pos.nY = (int)bpt.y;

		//終了位置
		txt.nEndPos =(int)getEndPos(
			txt.pos.nX,
			txt.pos.nY,
			bpt.direction,
			bpt.strText,
			bpt.pitch,
			bpt.point,
			bpt.direction == 0 ? bpt.horzRatio:bpt.vertRatio);

		//ポイント 0.1倍
		double dPoint = bpt.point;
		// Adding 0.05 before scaling rounds the point size half up to tenths, e.g. 10.46 becomes
		// 105 and 9.96 becomes 100.
		dPoint += 0.05;
		txt.Attr.nPoint = (int)(dPoint * 10);

		txt.Attr.nBright = (byte)(evalBooleanToByte(bpt.whiteChar) * 100);//白ヌキ反転
		txt.Attr.nBold = evalBooleanToByte(bpt.bold);//         太字
		txt.Attr.nItalic = evalBooleanToByte(bpt.italic);//        斜体
		txt.Attr.nOutline = evalBooleanToByte(bpt.outline);//       袋
		txt.Attr.nShadow = evalBooleanToByte(bpt.shadow);//        影
		txt.Attr.nThreeD = 0;//        立体
		txt.strImage = bpt.strText;//テキスト文字列
		txt.Attr.nRoll = (int)bpt.rotation;//回転角度

		//半角フォント
		txt.Attr.nHanKind = (byte)bpt.hanFontNum;

		//ピッチ
		txt.Attr.nPitchType = evalBooleanToByte(bpt.fixPitch);
		// Adding 0.5 rounds a non-negative pitch to whole dots, e.g. 2.5 becomes 3 and 2.4 becomes
		// 2.
		txt.Attr.nPitchDot = (int)(bpt.pitch + 0.5);  //ドット単位のピッチ0.5四捨五入

		txt.Attr.nColor = getColorIndeces(bpt.colorIndex, bpt.colorIndexes, true, PageColorText);

		txt.Attr.strHighlightFgColor = bpt.strHighlightFgColor;
		txt.Attr.strHighlightBgColor = bpt.strHighlightBgColor;

		// Extend is always replaced, so earlier extend data on txt is discarded.
		txt.Extend = new TextExtendData();

		txt.Extend.point = bpt.point;
		txt.Extend.pitch = bpt.pitch;
		txt.Extend.horzRatio = bpt.horzRatio;
		txt.Extend.vertRatio = bpt.vertRatio;
		txt.Extend.outlineWidth = bpt.outlineWidth;
		txt.Extend.rotation = bpt.rotation;
		txt.Extend.strImagePath = bpt.strImage;
		txt.Extend.textColor = bpt.textColor;
		txt.Extend.x = bpt.x;
		txt.Extend.name = bpt.name;

		txt.Extend.useGradientPaint = bpt.useGradientPaint;
		txt.Extend.colorGradient1 = bpt.colorGradient1;
		txt.Extend.colorGradient2 = bpt.colorGradient2;
		txt.Extend.gradientKind = bpt.gradientKind;

		txt.Extend.colorIndex = bpt.colorIndex;
		txt.Extend.colorIndexes = bpt.colorIndexes;

		txt.fMakeExtendData = true;

		txt.layerNumber = bpt.layerNumber;
		txt.visible = bpt.visible;
	}

	/**
	 * 旧フォーム仕様に従いテキストデータを用意する
	 * @param bpt 設定元のTextオブジェクト
	 * @param parent 親アイテム
	 * @return 旧テキストデータ
	 */
	public TextData convertTextToOldText(BasicPropText bpt,ItemData parent){

		// The slot is grown and filled at index nTextCnt, and the count is raised only at the end,
		// so the new entry counts only once it is complete.
		TextDataAlloc4Append(1);
		Texts[nTextCnt] = new TextData(this, true);

		TextData txt = Texts[nTextCnt];
		txt.parent = parent;
		// With isNew false no TextBaseData is created here, so txt.Base must already be non-null.
		setTextDataAsNewStyle(txt,bpt,false);

		//位置
		txt.pos.nX = (int)bpt.x;
		txt.pos.nY = (int)bpt.y;

		//終了位置
		txt.nEndPos =(int)getEndPos(
			bpt.x,
			bpt.y,
			bpt.direction,
			bpt.strText,
			bpt.pitch,
			bpt.point,
			bpt.direction == 0 ? bpt.horzRatio:bpt.vertRatio);

		txt.fCopyReason = 0;
		txt.fValid = 1;

		nTextCnt++;
		return txt;
	}

	private void setTextDataAsNewStyle(TextData txt, BasicPropText bpt, boolean isNew){
		if(isNew){
			txt.Base = new TextBaseData();
		}

		// On an axis the parent direction fixes, the position already in txt is kept. The end
		// position below is computed from whichever position results.
		int parentDirection = checkParentDirection(txt.parent);
		//位置
		if(!fixedX(parentDirection)){
			txt.pos.nX = (int)bpt.x;
		}
		if(!fixedY(parentDirection)){
			txt.pos.nY = (int)bpt.y;
		}

		//font型
		txt.Base.Attr.nKind = (byte)bpt.fontNum;

		//垂直方向
		if(bpt.vertRatio == 0.5){
			txt.Base.Attr.nHSizeU = 1;
			txt.Base.Attr.nHSizeD = 2;
		}else{
			txt.Base.Attr.nHSizeU = (byte)(int)bpt.vertRatio;
			txt.Base.Attr.nHSizeD = 1;
		}
		//水平方向
		if(bpt.horzRatio == 0.5){
			txt.Base.Attr.nWSizeU = 1;
			txt.Base.Attr.nWSizeD = 2;
		}else{
			txt.Base.Attr.nWSizeU = (byte)(int)bpt.horzRatio;
			txt.Base.Attr.nWSizeD = 1;
		}

		//終了位置
		txt.nEndPos =(int)getEndPos(
			txt.pos.nX,
			txt.pos.nY,
			bpt.direction,
			bpt.strText,
			bpt.pitch,
			bpt.point,
			bpt.direction == 0 ? bpt.horzRatio:bpt.vertRatio);

		//文字列の向き
		txt.Base.Attr.nDir = (byte)bpt.direction;

		//ポイント 0.1倍
		double dPoint = bpt.point;
		// Same rounding as in setFormTextAsNewStyle: the point size is stored in tenths, e.g.
		// 10.46 becomes 105.
		dPoint += 0.05;
		txt.Base.Attr.nPoint = (int)(dPoint * 10);

		txt.Base.Attr.nBright = (byte)(evalBooleanToByte(bpt.whiteChar) * 100);//白ヌキ反転
		txt.Base.Attr.nBold = evalBooleanToByte(bpt.bold);//         太字
		txt.Base.Attr.nItalic = evalBooleanToByte(bpt.italic);//        斜体
		txt.Base.Attr.nOutline = evalBooleanToByte(bpt.outline);//       袋
		txt.Base.Attr.nShadow = evalBooleanToByte(bpt.shadow);//        影
		txt.Base.Attr.nThreeD = 0;//        立体
		txt.Base.strImage = bpt.strText;//テキスト文字列
		txt.Base.strCpy = getCopyFlagString(bpt.pageFlags);
		txt.Base.Attr.nRoll = (int)bpt.rotation;//回転角度

		//半角フォント
		txt.Base.Attr.nHanKind = (byte)bpt.hanFontNum;

		//ピッチ
		txt.Base.Attr.nPitchType = evalBooleanToByte(bpt.fixPitch);
		txt.Base.Attr.nPitchDot = (int)(bpt.pitch + 0.5);  //ドット単位のピッチ0.5四捨五入

		txt.Base.Attr.nColor = getColorIndeces(bpt.colorIndex, bpt.colorIndexes, false, PageColorText);

		txt.Base.Attr.strHighlightFgColor = bpt.strHighlightFgColor;
		txt.Base.Attr.strHighlightBgColor = bpt.strHighlightBgColor;

		txt.Extend = new TextExtendData();

		txt.Extend.point = bpt.point;
		txt.Extend.pitch = bpt.pitch;
		txt.Extend.horzRatio = bpt.horzRatio;
		txt.Extend.vertRatio = bpt.vertRatio;
		txt.Extend.outlineWidth = bpt.outlineWidth;
		txt.Extend.rotation = bpt.rotation;
		txt.Extend.strImagePath = bpt.strImage;
		txt.Extend.textColor = bpt.textColor;
		txt.Extend.pageFlags = bpt.pageFlags;
		txt.Extend.x = bpt.x;
		txt.Extend.name = bpt.name;

		txt.Extend.useGradientPaint = bpt.useGradientPaint;
		txt.Extend.colorGradient1 = bpt.colorGradient1;
		txt.Extend.colorGradient2 = bpt.colorGradient2;
		txt.Extend.gradientKind = bpt.gradientKind;

		txt.Extend.colorIndexes = bpt.colorIndexes;

		txt.fMakeExtendData = true;

		txt.layerNumber = bpt.layerNumber;
		txt.visible = bpt.visible;
	}

	/**
	 * 新形式のビットマップオブジェクトを旧形式のアイテムに変換する
	 * レイアウト用画像の場合は何もしない
	 * @param bpb 設定元のBitmapオブジェクト
	 * @param parent 親アイテム
	 * @return 旧形式のアイテム（変換しない場合はnull）
	 */
	public ItemData convertBitmapToOldStyle(BasicPropBitmap bpb,ItemData parent){
		ItemData result = null;
		// Layout images produce no item, and null is returned, so callers must accept null.
		if(!bpb.forDraftImage){//レイアウト用画像の場合は登録しない
			// Kind 0 becomes a plain BmpData. Any other kind becomes an image field.
			if(bpb.bmpKind == 0){
				result = convertBitmapToOldBitmap(bpb,parent);
			}else{
				result = convertBitmapToOldField(bpb,parent);
			}
		}
		return result;
	}

	/**
	 * 旧フォーム仕様のBmpDataオブジェクトを用意する
	 * @param bpb 設定元のBitmapオブジェクト
	 * @return 旧BmpDataオブジェクト
	 */
	public ItemData convertBitmapToOldBitmap(BasicPropBitmap bpb,ItemData parent){

		BitmapDataAlloc4Append(1);
		Bitmaps[nBitmapCnt] = new BmpData(this, true);

		BmpData bmp = Bitmaps[nBitmapCnt];
		bmp.parent = parent;
		setBmpDataAsNewStyle(bmp, bpb, false);

		//位置
		bmp.pos.nX = (int)bpb.x1;
		bmp.pos.nY = (int)bpb.y1;

		bmp.fCopyReason = 0;
		bmp.fValid = 1;

		nBitmapCnt++;
		return bmp;
	}

	private void setBmpDataAsNewStyle(BmpData bmp, BasicPropBitmap bpb, boolean isNew){

		if(isNew){
			bmp.Base = new BmpBaseData();
		}

		//set params
		int parentDirection = checkParentDirection(bmp.parent);
		//位置
		if(!fixedX(parentDirection)){
			bmp.pos.nX = (int)bpb.x1;
		}
		if(!fixedY(parentDirection)){
			bmp.pos.nY = (int)bpb.y1;
		}

		// Size is the corner difference, e.g. x1 10 and x2 110 give 100. It is negative when x2
		// lies left of x1.
		bmp.Base.nWidth = (int)(bpb.x2 - bpb.x1);
		bmp.Base.nHeight = (int)(bpb.y2 - bpb.y1);
		bmp.Base.strName = replacePathSeparator(bpb.strFileName);
		bmp.Base.strCpy = getStrCpy(bpb);

		bmp.Base.nColor = getColorIndeces(bpb.colorIndex, bpb.colorIndexes, false, PageColorBitmap);

		bmp.Base.strHighlightFgColor = bpb.strHighlightFgColor;
		bmp.Base.strHighlightBgColor = bpb.strHighlightBgColor;

		bmp.Extend = new BmpExtendData();

		bmp.Extend.name = bpb.name;
		bmp.Extend.width = bpb.x2 - bpb.x1;
		bmp.Extend.height = bpb.y2 - bpb.y1;
		bmp.Extend.commonPage = bpb.commonPage;
		bmp.Extend.forDraftImage = bpb.forDraftImage;
		bmp.Extend.rotation = bpb.rotation;
		bmp.Extend.pageFlags = bpb.pageFlags;
		bmp.Extend.colorIndex = bpb.colorIndex;
		bmp.Extend.colorIndexes = bpb.colorIndexes;

		bmp.layerNumber = bpb.layerNumber;
		bmp.visible = bpb.visible;
	}

	/**
	 * 旧フォーム仕様のBmp用Fieldオブジェクトを用意する
	 * @param bpb 設定元のBitmapオブジェクト
	 * @return 旧FieldDataオブジェクト
	 */
	public FieldData convertBitmapToOldField(BasicPropBitmap bpb,ItemData parent){

		FieldDataAlloc4Append(1);
		Fields[nFieldCnt] = new FieldData(this, true);

		FieldData fld = Fields[nFieldCnt];
		fld.parent = parent;

		setFieldDataAsNewStyle(fld, bpb, false);

		//head
		fld.nRpID = 0;
		fld.nRpCnt = 0;
		fld.nRpDir = 0;
		fld.nRpPitch = 0;
		fld.nRpPitchAmari = 0;

		//pos
		fld.pos.nX = (int)bpb.x1;
		fld.nEndPos = (int)bpb.x2;
		fld.pos.nY = (int)bpb.y1;

		//original sub
		fld.Extend.iWidth = bpb.x2 - bpb.x1;
		fld.Extend.iHeight = bpb.y2 - bpb.y1;
		fld.Extend.iFileName = bpb.strFileName;
		//バッファ確保
		allocateFieldBuffer(nFieldCnt);
		//ファイル名
		if (bpb.strFileName != null && !(bpb.strFileName.equals(""))) {
			fld.Buff[0].strImage = bpb.strFileName;
		}

		fld.fCopyReason = 0;
		fld.fValid = 1;

		nFieldCnt++;
		return fld;
	}

	private void setFieldDataAsNewStyle(FieldData fld, BasicPropBitmap bpb, boolean isNew) {

		if (isNew) {
			fld.Base = new FieldBaseData();
		}

		//set params
		String msgBmp = "";
		int parentDirection = checkParentDirection(fld.parent);
		//位置
		if(!fixedX(parentDirection)){
			fld.pos.nX = (int)bpb.x1;
			fld.nEndPos = (int)bpb.x2;
		}
		if(!fixedY(parentDirection)){
			fld.pos.nY = (int)bpb.y1;
		}

		//head
		fld.Base.Attr.nKind = (byte)bpb.fixSize;
		fld.Base.Attr.nHanKind = 0;
		fld.Base.Attr.nHSizeU = 1;
		fld.Base.Attr.nHSizeD = 1;
		fld.Base.Attr.nWSizeU = 1;
		fld.Base.Attr.nWSizeD = 1;
		// For image fields nPoint holds the image height, e.g. y1 20 and y2 70 give 50.
		fld.Base.Attr.nPoint = (int)(bpb.y2 - bpb.y1);
		fld.Base.Attr.nThreeD = 0;
		fld.Base.Attr.nRoll = (int)bpb.rotation;
		fld.Base.Attr.nPitchType = 0;
		fld.Base.Attr.nPitchDot = 0;
		fld.Base.Attr.nColor = getColorIndeces(bpb.colorIndex, bpb.colorIndexes, false, PageColorBitmap);

		// nFieldCnt is not yet raised, so field numbers start at 1.
		fld.Base.nNo = nFieldCnt + 1;
		fld.Base.strFieldName = bpb.name;
		fld.Base.nKeta = 1;
		fld.Base.nEditStyle = 0;
		fld.Base.strEditFormula = "";
		fld.Base.strCalcFormula = "";
		fld.Base.strStr = msgBmp;
		fld.Base.strCpy = getStrCpy(bpb);
		fld.Base.nZenPitch = -1;
		// Type 3 marks an image field. Barcode fields use type 2.
		fld.Base.nType = 3;
		fld.Base.strLnkFldName = "";
		fld.Base.strLinkDelim = "";
		fld.Base.nHanZen = 0;
		fld.MskNo = new int[0];
		fld.MskNoR = new int[0][0];
		fld.Base.nLockFlag = 0;
		fld.Base.nFlag1 = 0;
		fld.Base.nFlag2 = 0;
		fld.Base.nFlag3 = 0;
		fld.Base.nBuffLen = 0;
		fld.Base.strRecName = "";
		fld.Base.strHdrRecName = "";
		fld.Base.strComment = "";
		fld.Base.nBookmarkLevel = 0;
		fld.fOriginal = 0;
		fld.nRecordCount = 0;

		fld.Extend = new FieldExtendData();
		fld.Extend.iWidth = bpb.x2 - bpb.x1;
		fld.Extend.iHeight = bpb.y2 - bpb.y1;
		fld.Extend.iFileName = bpb.strFileName;
		fld.Extend.forDraftImage = bpb.forDraftImage;
		fld.Extend.commonPage = bpb.commonPage;
		fld.Extend.pageFlags = bpb.pageFlags;
		fld.Extend.colorIndex = bpb.colorIndex;
		fld.Extend.colorIndexes = bpb.colorIndexes;
		fld.Extend.strImagePath = bpb.strFileName;
		fld.Extend.rotation = bpb.rotation;

		fld.layerNumber = bpb.layerNumber;
		fld.visible = bpb.visible;
	}

	/**
	 * 互換用のFieldデータからプロパティを設定する
	 * @param bpb プロパティデータ
	 * @param ibmp Fieldのアイテムデータ
	 */
	public void setBitmapAsOldStyle(BasicPropBitmap bpb,FieldData ibmp){
		//位置
		bpb.x1 = ibmp.pos.nX;
		bpb.x2 = ibmp.pos.nX + ibmp.nEndPos;
		bpb.y1 = ibmp.pos.nY;
		// The bottom edge is rebuilt from the height kept in nPoint, e.g. y 20 and nPoint 50 give
		// y2 70.
		bpb.y2 = ibmp.pos.nY + ibmp.Base.Attr.nPoint;

		bpb.name = ibmp.Base.strFieldName;
		bpb.fixSize = ibmp.Base.Attr.nKind;
		// Without extend data the part is treated as not common to all pages.
		bpb.commonPage = false;
		if (ibmp.Extend != null){
			bpb.strFileName = ibmp.Extend.iFileName;
			bpb.forDraftImage = ibmp.Extend.forDraftImage;
			bpb.rotation = ibmp.Extend.rotation;
			bpb.commonPage = ibmp.Extend.commonPage;
			bpb.colorIndex = ibmp.Extend.colorIndex;
			bpb.colorIndexes = ibmp.Extend.colorIndexes;
			setPageColor(bpb, PageColorBitmap, currentPage);
			bpb.layerOrder = ibmp.original.layerOrder;
		}
		bpb.pageFlags = getCopyFlagArray(ibmp.Base.strCpy);

		bpb.layerNumber = ibmp.layerNumber;
		bpb.visible = ibmp.visible;

		bpb.formInfo = this;
		// Without an original object the part is treated as compatible.
		bpb.frmCompatible = ibmp.original != null ? ((AbstractBasicProperties)ibmp.original).frmCompatible : true;
		bpb.forPaint = true;
	}

	/**
	 * 新形式のバーコードオブジェクトから旧フォーム仕様のFieldオブジェクトを用意する
	 * @param bpb 設定元のBarcodeオブジェクト
	 * @param parent 親アイテム
	 * @return 旧FieldDataオブジェクト
	 */
	public FieldData convertBarcodeToOldStyle(BasicPropBarcode bpb,ItemData parent) {
		FieldDataAlloc4Append(1);
		Fields[nFieldCnt] = new FieldData(this, true);

		FieldData fld = Fields[nFieldCnt];
		fld.parent = parent;
		setFieldDataAsNewStyle(fld,bpb,false);
		//head
		fld.nRpID = 0;
		fld.nRpCnt = 0;
		fld.nRpDir = 0;
		fld.nRpPitch = 0;
		fld.nRpPitchAmari = 0;

		//pos
		fld.pos.nX = (int)bpb.x;
		fld.pos.nY = (int)bpb.y;
		// Direction 0 ends the field along x, any other direction along y, e.g. x 100 and width
		// 300 give 400.
		if(bpb.nDir == 0){
			fld.nEndPos = (int)(bpb.x + bpb.width);
		}else{
			fld.nEndPos = (int)(bpb.y + bpb.width);
		}

		//バッファ確保
		allocateFieldBuffer(nFieldCnt);

		fld.fCopyReason = 0;
		fld.fValid = 1;

		nFieldCnt++;
		return fld;
	}

	private void setFieldDataAsNewStyle(FieldData fld, BasicPropBarcode bpb, boolean isNew){
		if (isNew){
			fld.Base = new FieldBaseData();
		}

		//set params
		int parentDirection = checkParentDirection(fld.parent);
		//位置
		if(!fixedX(parentDirection)){
			fld.pos.nX = (int)bpb.x;
		}
		if(!fixedY(parentDirection)){
			fld.pos.nY = (int)bpb.y;
		}

		//終了位置
		if(bpb.nDir == 0){
			fld.nEndPos = (int)(fld.pos.nX + bpb.width);
		}else{
			fld.nEndPos = (int)(fld.pos.nY + bpb.width);
		}

		//head
		if(bpb.nKind <=6){
			fld.Base.Attr.nKind = (byte)(10 + bpb.nKind);
		}else{
			switch(bpb.nKind){
			case 7:
				fld.Base.Attr.nKind = 19;
				break;
			case 8:
				fld.Base.Attr.nKind = 20;
				break;
			case 9:
				fld.Base.Attr.nKind = 21;
				break;
			case 10:
				fld.Base.Attr.nKind = 22;
				break;
			}
		}

		// The half-width font slot carries the human-readable text flag as 1 or 0.
		if(bpb.humanChar){
			fld.Base.Attr.nHanKind = 1;
		}else{
			fld.Base.Attr.nHanKind = 0;
		}
		fld.Base.Attr.nHSizeU = 1;
		fld.Base.Attr.nHSizeD = 1;
		fld.Base.Attr.nWSizeU = 1;
		fld.Base.Attr.nWSizeD = 1;
		fld.Base.Attr.nDir = (byte)bpb.nDir;
		fld.Base.Attr.nPoint = (int)bpb.height;

		// Kind 7 replaces the height with the point size in tenths, truncated, e.g. 12.56 becomes
		// 125.
		if(bpb.nKind == 7){
			fld.Base.Attr.nPoint = (int)(bpb.point * 10);
		}

		fld.Base.Attr.nThreeD = 0;
		fld.Base.Attr.nRoll = 0;
		fld.Base.Attr.nPitchType = 0;
		fld.Base.Attr.nPitchDot = bpb.nZenPitch;
		fld.Base.Attr.nColor = getColorIndeces(bpb.colorIndex, bpb.colorIndexes, false, PageColorBarcode);

		fld.Base.Attr.strHighlightFgColor = bpb.strHighlightFgColor;
		fld.Base.Attr.strHighlightBgColor = bpb.strHighlightBgColor;

		fld.Base.nNo = nFieldCnt+1;
		fld.Base.strFieldName = bpb.name;
		fld.Base.nKeta = bpb.nKeta;
		fld.Base.nEditStyle = 0;
		fld.Base.strEditFormula = bpb.strEditFormula;
		fld.Base.strCalcFormula = bpb.strCalcFormula;
		fld.Base.strStr = "";

		if(bpb.commonPage){
			StringBuilder sb = new StringBuilder(0);
			for(int i = 0;i<FormInfo.nPrintCnt;i++){
				sb.append("1");
			}
			fld.Base.strCpy = sb.toString();
		}else{
			fld.Base.strCpy = getCopyFlagString(bpb.pageFlags);
		}
		fld.Base.strCpy = getStrCpy(bpb);
		// The stored full-width pitch is one less than the property value, e.g. 5 becomes 4, while
		// nPitchDot above keeps the value as given.
		fld.Base.nZenPitch = bpb.nZenPitch - 1;
		fld.Base.nType = 2;
		fld.Base.strLnkFldName = "";
		fld.Base.nHanZen = 0;
		fld.MskNo = new int[0];
		fld.MskNoR = new int[0][0];
		fld.Base.nLockFlag = 0;
		fld.Base.strLinkDelim = "";
		// Each option adds its own bit to nFlag1, so the flags combine without overlap, e.g.
		// maskFlag plus pageFeed gives 1 + 8 = 9.
		int tmpNumber = 0;
		if(bpb.maskFlag){
			tmpNumber+=1;
		}
		if(bpb.suppressLineOnDuplicated){
			tmpNumber+=2;
		}
		if(bpb.groupSuppressFree){
			tmpNumber+=4;
		}
		if(bpb.pageFeed){
			tmpNumber+=8;
		}
		if(bpb.onlyFirstPage){
			tmpNumber+=0x10;
		}
		if(bpb.onlyLastPage){
			tmpNumber+=0x20;
		}
		if(bpb.centeringOnDuplicated){
			tmpNumber+=0x40;
		}
		if(bpb.groupSuppress){
			tmpNumber+=0x80;
		}
		if(bpb.printLastOfGroup){
			tmpNumber+=0x100;
		}
		if(bpb.clearAccumulateCount){
			tmpNumber+=0x200;
		}
		if(bpb.clearPageCount){
			tmpNumber+=0x400;
		}
		fld.Base.nFlag1 = tmpNumber;
		// The sort direction travels in the sign of nFlag2 while nFlag3 keeps keyNum unsigned,
		// e.g. keyNum 3 descending gives -3 and 3. With keyNum 0 the direction is lost.
		tmpNumber = bpb.isDescending ? -1 : 1;
		tmpNumber *= bpb.keyNum;
		fld.Base.nFlag2 = tmpNumber;
		fld.Base.nFlag3 = bpb.keyNum;
		fld.Base.strRecName = bpb.strTotalRecName;
		fld.Base.strHdrRecName = bpb.strHeaderRecName;
		fld.Base.strComment = bpb.strComment;
		fld.Base.nBookmarkLevel = 0;
		fld.Base.nBuffLen = 0;
		fld.fOriginal = 0;
		fld.nRecordCount = 0;

		fld.layerNumber = bpb.layerNumber;
		fld.visible = bpb.visible;
	}
}
