package jp.co.cybelio.vfreport;
import java.lang.reflect.Field;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropComposition;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.component.BasicPropRepeat;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.component.XmlProperties;

/**
 * ＸＭＬ定義帳票データ拡張クラス
 */

public class XmlFormInfo extends ExtendedFormInfo
{
	
	private int lastRpId = 0;	

	//----------------------------
	// QRコード
	private boolean setQRCodeDelimiter(String str, QRCodeData code)
	{
		boolean ret = false;

		// A null country or "Japan" selects the Japanese labels, and anything else the English
		// ones. "TAB" works in both. A label from the other language is not recognised and returns
		// false.
		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("カンマ")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("Comma")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * Only the "none" label is recognised here; the caller maps every other encloser.
	 */
	private boolean setQRCodeEncloser(String str, QRCodeData code)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * The slot is reserved before indexing. The count rises only after the item is filled, so the
	 * new item sits at the old count. The position is written again afterwards, so it applies even
	 * where the parent direction fixed X or Y.
	 */
	public ItemData convertQRCodeToOldMaxiCode(BasicPropQRCode qrcode, ItemData parent)
	{
	    MaxiCodeAlloc4Append(1);
		MaxiCodes[nMaxiCodeCnt] = new MaxiCodeData(this, true);
		MaxiCodeData code = MaxiCodes[nMaxiCodeCnt];
		code.parent = parent;
		setMaxiCodeDataAsNewStyle(code, qrcode, false);
		code.pos.nX = (int)qrcode.x;
		code.pos.nY = (int)qrcode.y;
		code.fCopyReason = 0;
		code.fValid = 1;
		nMaxiCodeCnt++;
		return code;
	}

	private void setMaxiCodeDataAsNewStyle(
		MaxiCodeData code, BasicPropQRCode qrcode, boolean fCopy)
	{
		code.name = qrcode.name;

		int pdir = checkParentDirection(code.parent);
		if (!fixedX(pdir))
			code.pos.nX = (int)qrcode.x;
		if (!fixedY(pdir))
			code.pos.nY = (int)qrcode.y;

		// With fCopy false, the Base made by the constructor is filled in place.
		if (fCopy)
			code.Base = new MaxiCodeBaseData();

		code.Base.nWidth = (int) qrcode.width;
		// Height is taken from width, so the symbol is square.
		code.Base.nHeight = (int) qrcode.width;

		code.Base.nErrLevel = qrcode.errorLevel;
		code.Base.nCellAdjust = qrcode.adjustCellSize;
		code.Base.nRotate = qrcode.rotation;
		code.Base.nAppend = qrcode.symbolCombination ? 1 : 0;
		code.Base.nColumnHeader = evalBooleanToByte(qrcode.outputHeader);
		code.Base.nKind = evalBooleanToByte(qrcode.headerOneTime);

	    String str = qrcode.strDelimiter;
	    // An unrecognised label becomes custom delimiter 3, with the text kept verbatim.
	    if (!setMaxiCodeDelimiter(str, code)) {
	        code.Base.nDelimiter = 3;
	        code.Base.strDelimiter = str;
	    }

	    str = qrcode.strEncloser;
	    if (!setMaxiCodeEncloser(str, code)) {
	        // A double quote maps to 1 and a single quote to 2. Any other text stores its first
	        // char code, e.g. "#" gives 35. An empty string gives 0.
	        if (str.equals("\""))
	            code.Base.nEncloseChar = 1;
	        else if (str.equals("'"))
	            code.Base.nEncloseChar = 2;
	        else if (str.length()>0)
	            code.Base.nEncloseChar = str.charAt(0);
	        else
	        	code.Base.nEncloseChar = 0;
	    }

	    str = qrcode.strLFCodeRow;
	    // Matching is case-insensitive and an empty string means 0. Any other value leaves
	    // nLineDelimLine unchanged; the same applies to the end delimiter below.
	    if (str.equalsIgnoreCase(""))
	    	code.Base.nLineDelimLine = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	code.Base.nLineDelimLine = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	code.Base.nLineDelimLine = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	code.Base.nLineDelimLine = 3;

	    str = qrcode.strLFCodeLast;
	    if (str.equalsIgnoreCase(""))
	    	code.Base.nLineDelimEnd = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	code.Base.nLineDelimEnd = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	code.Base.nLineDelimEnd = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	code.Base.nLineDelimEnd = 3;

	    // フィールド
    	code.Base.nCountryCodeField = 0;
    	// Field numbers are 1-based: Fields[0] gives 1, and 0 means no field has that name.
    	for (int i=0; i<nFieldCnt; i++) {
    		if (Fields[i].Base.strFieldName.equals(qrcode.strCountryField)) {
    	    	code.Base.nCountryCodeField = i+1;
    			break;
    		}
    	}
    	code.Base.nPostalCodeField = 0;
    	for(int i=0; i<nFieldCnt; i++) {
    		if (Fields[i].Base.strFieldName.equals(qrcode.strPostalField)) {
    	    	code.Base.nPostalCodeField = i+1;
    			break;
    		}
    	}
    	code.Base.nServiceClassField = 0;
    	for(int i=0; i<nFieldCnt; i++) {
    		if (Fields[i].Base.strFieldName.equals(qrcode.strServiceClassField)) {
    	    	code.Base.nServiceClassField = i+1;
    			break;
    		}
    	}

	    // コードに出力するフィールド
		code.Base.nFieldIndex = getFieldIndices(qrcode.strFields);
		code.Base.strCopyFlags = getStrCpy(qrcode);
		code.Base.onlyInRecord = qrcode.onlyInRecord;
		// limitLevel is computed only for onlyInRecord; otherwise it is left as it was.
		if (qrcode.onlyInRecord)
			code.Base.limitLevel = getLimitLevel(code);

		code.layerNumber = qrcode.layerNumber;
		code.visible = qrcode.visible;

		// 空データ出力の有無
		code.Base.outputNull = ((d2barOutputMode & 2)!=0);
	}

	private boolean setMaxiCodeDelimiter(String str, MaxiCodeData code)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("カンマ")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("Comma")) {
				code.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				code.Base.nDelimiter = 2;
				ret = true;
			}
		}
		
		return ret;
	}

	private boolean setMaxiCodeEncloser(String str, MaxiCodeData code)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				code.Base.nEncloseChar = 0;
				ret = true;
			}
		}
		
		return ret;
	}

	public ItemData convertQRCodeToOldPDF417Code(BasicPropQRCode code, ItemData parent)
	{
	    PDF417CodeAlloc4Append(1);
		PDF417Codes[nPDF417CodeCnt] = new PDF417Data(this, true);
		PDF417Data pdf = PDF417Codes[nPDF417CodeCnt];
		pdf.parent = parent;
		setPDF417DataAsNewStyle(pdf, code, false);
		pdf.pos.nX = (int)code.x;
		pdf.pos.nY = (int)code.y;
		pdf.fCopyReason = 0;
		pdf.fValid = 1;

		nPDF417CodeCnt++;
		return pdf;
	}

	private void setPDF417DataAsNewStyle(
		PDF417Data pdf, BasicPropQRCode qrcode, boolean fCopy)
	{
		int pdir = checkParentDirection(pdf.parent);
		if (!fixedX(pdir))
			pdf.pos.nX = (int)qrcode.x;
		if (!fixedY(pdir))
			pdf.pos.nY = (int)qrcode.y;

	    // Rotation 0 or 2 keeps width and height; any other value swaps them.
	    if (qrcode.rotation==0 || qrcode.rotation==2) {
	    	pdf.Base.nWidth = (int) qrcode.width;
	    	pdf.Base.nHeight = (int) qrcode.height;
	    	
	    } else {
	    	pdf.Base.nWidth = (int) qrcode.height;
	    	pdf.Base.nHeight = (int) qrcode.width;
	    }

		pdf.Base.nErrLevel = qrcode.errorLevel;
		pdf.Base.nCellAdjust = qrcode.adjustCellSize;
		pdf.Base.nRotate = qrcode.rotation;
		pdf.Base.nColumnHeader = evalBooleanToByte(qrcode.outputHeader);

	    String str = qrcode.strDelimiter;
	    if (!setPDF417Delimiter(str, pdf)) {
	        pdf.Base.nDelimiter = 3;
	        pdf.Base.strDelimiter = str;
	    }

		pdf.Base.strCopyFlags = getStrCpy(qrcode);

		str = qrcode.strEncloser;
	    if (!setPDF417Encloser(str, pdf)) {
	        if (str.equals("\""))
	            pdf.Base.nEncloseChar = 1;
	        else if (str.equals("'"))
	            pdf.Base.nEncloseChar = 2;
	        else if (str.length()>0)
	            pdf.Base.nEncloseChar = str.charAt(0);
	        else
	        	pdf.Base.nEncloseChar = 0;
	    }

	    str = qrcode.strLFCodeRow;
	    // Here no delimiter is the literal text "null", matched case-insensitively. An unmatched
	    // value leaves the field unchanged.
	    if (str.equalsIgnoreCase("null"))
    		pdf.Base.nLineDelimLine = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	pdf.Base.nLineDelimLine = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	pdf.Base.nLineDelimLine = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	pdf.Base.nLineDelimLine = 3;

	    str = qrcode.strLFCodeLast;
	    if (str.equalsIgnoreCase("null"))
	    	pdf.Base.nLineDelimEnd = 0;
	    else if (str.equalsIgnoreCase("CR"))
	    	pdf.Base.nLineDelimEnd = 1;
	    else if (str.equalsIgnoreCase("LF"))
	    	pdf.Base.nLineDelimEnd = 2;
	    else if (str.equalsIgnoreCase("CRLF"))
	    	pdf.Base.nLineDelimEnd = 3;

		// コードに出力するフィールド
		pdf.Base.nFieldIndex = getFieldIndices(qrcode.strFields);
		pdf.Base.nKind = evalBooleanToByte(qrcode.headerOneTime);
		pdf.Base.onlyInRecord = qrcode.onlyInRecord;
		if (qrcode.onlyInRecord)
			pdf.Base.limitLevel = getLimitLevel(pdf);

		pdf.layerNumber = qrcode.layerNumber;
		pdf.visible = qrcode.visible;

		// 空データ出力の有無
		pdf.Base.outputNull = ((d2barOutputMode & 4)!=0);
	}

	private boolean setPDF417Delimiter(String str, PDF417Data pdf)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				pdf.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("カンマ")) {
				pdf.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				pdf.Base.nDelimiter = 2;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				pdf.Base.nDelimiter = 0;
				ret = true;
			} else if (str.equals("Comma")) {
				pdf.Base.nDelimiter = 1;
				ret = true;
			} else if (str.equals("TAB")) {
				pdf.Base.nDelimiter = 2;
				ret = true;
			}
		}
		
		return ret;
	}

	private boolean setPDF417Encloser(String str, PDF417Data pdf)
	{
		boolean ret = false;

		String clocale = FormInfo.getCountry();
		if (clocale==null || clocale.equals("Japan")) {
			if (str.equals("なし")) {
				pdf.Base.nEncloseChar = 0;
				ret = true;
			}
		} else {
			if (str.equals("None")) {
				pdf.Base.nEncloseChar = 0;
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * Walks from the item itself up the parent chain. Bit 1 marks a FormCopyData and bit 2 a
	 * RecordData, so both give 3 and neither gives 0.
	 */
	private int getLimitLevel(ItemData data)
	{
	    int level = 0;
	    for(ItemData pdt=data; pdt!=null; pdt=pdt.parent) {
	        if (pdt instanceof FormCopyData)
	            level |= 1;
	        else if (pdt instanceof RecordData)
	            level |= 2;
	    }
	    return level;
	}

	//----------------------------
	// テキストフレーム
	@Override
	protected void saveInitialCounts() {
		super.saveInitialCounts();
		// Keeps the text frame count as a baseline together with the counts saved by super.
		nTextFrameBaseCnt = nTextFrameCnt;
	}
	
	public void TextFrameAlloc4Append(int num)
	{
		// When the count is 0, a fresh 8-slot array replaces any existing one. Growth doubles, but
		// at least to the needed size: length 8, count 8, num 1 gives 16; num 20 gives 28.
		if (nTextFrameCnt==0) TextFrames = new TextFrameData[8];
		int newSize = nTextFrameCnt+num;
		if (newSize > TextFrames.length) {
			TextFrameData[] tmpTextFrames = TextFrames;
			newSize = tmpTextFrames.length*2 < newSize? newSize:tmpTextFrames.length*2;
			TextFrames = new TextFrameData[newSize];
			System.arraycopy(tmpTextFrames, 0, TextFrames, 0, nTextFrameCnt);
		}
	}
	
	public ItemData convertTextFrameToOldStyle(BasicPropTextFrame textframe, ItemData parent) {
		return convertTextFrameToOldTextFrame(textframe, parent);
	}
	
	public ItemData convertTextFrameToOldTextFrame(BasicPropTextFrame textframe, ItemData parent)
	{
		TextFrameAlloc4Append(1);
		TextFrames[nTextFrameCnt] = new TextFrameData(this, true);
		TextFrameData frm = TextFrames[nTextFrameCnt];
		frm.parent = parent;
		setTextFrameDataAsNewStyle(frm, textframe, false);
		frm.pos.nX = (int)textframe.x1;
		frm.pos.nY = (int)textframe.y1;
		frm.fCopyReason = 0;
		frm.fValid = 1;
		nTextFrameCnt++;
		return frm;
	}

	private void setTextFrameDataAsNewStyle(
		TextFrameData frm, BasicPropTextFrame data, boolean fCopy)
	{
		int pdir = checkParentDirection(frm.parent);
		if (!fixedX(pdir))
			frm.pos.nX = (int)data.x1;
		if (!fixedY(pdir))
			frm.pos.nY = (int)data.y1;

	    frm.name = data.name;
	    
	    // フレームでは回転は０固定
	    frm.Base.nRotate = 0;
	    
	    // Size comes from the two corners, e.g. x1=10 and x2=110 give a width of 100.
	    frm.Base.nWidth = (int)(data.x2 - data.x1);
	    frm.Base.nHeight = (int)(data.y2 - data.y1);

		frm.Base.nColumnHeader = 0; // なし
		frm.Base.nDelimiter = 3; 	// デリミタ＝その他
		frm.Base.strDelimiter = "\u001b"; // Escキー
		frm.Base.strCopyFlags = getStrCpy(data);
		frm.Base.nEncloseChar = 1;	// ダブルクォーテーション
		frm.Base.nLineDelimLine = 2; // 改行=LF
		frm.Base.nLineDelimEnd = 2;	// 改行=LF

		// コードに出力するフィールド
		frm.Base.nFieldIndex = getFieldIndices(data.fields);
		frm.Base.nKind = 0;	// 出力先 = 全てのページ
		frm.Base.onlyInRecord = true; 	// レコード行のみ
		// onlyInRecord is fixed to true just above, so the limit level is always computed for
		// frames.
		frm.Base.limitLevel = getLimitLevel(frm);
		frm.layerNumber = data.layerNumber;
		frm.visible = data.visible;
	}

    /**
     * Always returns null; the effect is the attributes set on matched items.
     */
    public ItemData convertRepeatToOldStyle(BasicPropRepeat repeat, ItemData parent) {
    	// 帳票拡張用の繰り返しデータから帳票標準の繰り返しデータへの変換
    	// 1: Form50のオブジェクトに対して設定
    	// 2: subPropertiesに対して設定
    	boolean[] done = new boolean[repeat.strIncludeComp.length];
    	for (int i=0; i < repeat.strIncludeComp.length; i++) {
    		done[i] =  false;
    	}
    	convertRepeatToOldStyle(repeat, parent, done);
    	return null;
    }

    /**
     * Each name in strIncludeComp is claimed by the first match, searched in this order: fields,
     * form lines, lines, boxes, form boxes, form texts, texts, bitmaps, QR codes, MaxiCodes,
     * masks. done[n] carries that result across calls, so a name already claimed is not applied
     * again. Each call advances lastRpId.
     */
    private void convertRepeatToOldStyle(BasicPropRepeat repeat, ItemData parent, boolean[] done) {
    	Object obj = null;
    	boolean fRepeat = false;
    	lastRpId++;
    	for (int n=0; n < repeat.strIncludeComp.length; n++) {
    		String name = repeat.strIncludeComp[n];
    		boolean findf = done[n];

    		// 項目展開
    		for (int k=0; !findf && k < nFieldCnt; k++) {
    			FieldData data = Fields[k];
    			if (name.equals(data.Base.strFieldName)) {
    				setRepeatAttribute(data, repeat);
    				allocateFieldBuffer(k);
    				// These values are read back from the ItemData side, which setRepeatAttribute
    				// filled. Base keeps the count minus one, so a repeat of 5 stores 4.
    				data.Base.nRpCnt = ((ItemData)data).nRpCnt - 1;
    				data.Base.nRpDir = ((ItemData)data).nRpDir;
    				data.Base.nRpPitch = ((ItemData)data).nRpPitch;
    				data.Base.nRpPitchAmari = ((ItemData)data).nRpPitchAmari;
    				data.Base.nRpID = ((ItemData)data).nRpID;
    				findf = true;
    				fRepeat = true;
    			}
    		}

    		// フォーム罫線
        	for (int i = 0; !findf && i < nFormLineCnt; i++) {
        		obj = FormLines[i];
        		if (name.equals(((FormLineData)obj).Extend.name)) {
    				setRepeatAttribute((FormLineData)obj, repeat);
    				findf = true;
    			} 
        	}

        	// 一般罫線
        	for (int i = 0; !findf && i < nLineCnt; i++) {
        		obj = Lines[i];
        		if (name.equals( ((LineData)obj).Extend.name)) {
        			setRepeatAttribute((LineData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// 一般四角
        	for (int i = 0; !findf && i < nBoxCnt; i++) {
        		obj = Boxes[i];
        		// Boxes that are sub-properties are not matched here. Texts follow the same rule
        		// below.
        		if ((name.equals(((BoxData)obj).Extend.name)) && !((BoxData)obj).original.isSubProperty) {
        			setRepeatAttribute((BoxData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// フォーム四角
        	for (int i = 0; !findf && i < nFormBoxCnt; i++) {
        		obj = FormBoxes[i];
        		if (name.equals(((FormBoxData)obj).Extend.name)) {
        			setRepeatAttribute((FormBoxData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// フォームテキスト
        	for (int i = 0; !findf && i < nFormTextCnt; i++) {
        		obj = FormTexts[i];
        		if (name.equals(((FormTextData)obj).Extend.name)) {
        			setRepeatAttribute((FormTextData)obj, repeat);
        			findf = true;
        		} 
        	}

            // 一般テキスト
        	for (int i = 0; !findf && i < nTextCnt; i++) {
        		obj = Texts[i];
        		if ((name.equals(((TextData)obj).Extend.name)) && !((TextData)obj).original.isSubProperty) {
        			setRepeatAttribute((TextData)obj, repeat);
        			findf = true;
        		}
        	}
        	
        	// ビットマップ
        	for (int i = 0; !findf && i < nBitmapCnt; i++) {
        		obj = Bitmaps[i];
        		if (name.equals(((BitmapData)obj).Extend.name)) {
        			setRepeatAttribute((BitmapData)obj, repeat);
        			findf = true;
        		} 
        	}
        	
        	// QRコード
        	for (int i = 0; !findf && i < nQRCodeCnt; i++) {
        		obj = QRCodes[i];
        		if (name.equals(((QRCodeData)obj).name)) {
        			setRepeatAttribute((QRCodeData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// MaxiCode
        	for (int i = 0; !findf && i < nMaxiCodeCnt; i++) {
        		obj = MaxiCodes[i];
        		if (name.equals(((MaxiCodeData)obj).name)) {
        			setRepeatAttribute((MaxiCodeData)obj, repeat);
        			findf = true;
        		} 
        	}

        	// マスク
        	if (maskRepeatEach()) {
        		// Masks take part only when maskRepeatEach() is true; otherwise a mask name stays
        		// unclaimed at this level.
        		for (int i = 0; !findf && i < nMaskCnt; i++) {
        			obj = MaskDatas[i];
        			if (name.equals(((MaskData)obj).Base.name)) {
        				setRepeatAttribute((MaskData)obj, repeat);
        				findf = true;
        			} 
        		}
        	}

        	done[n] = findf;
    	}

    	// Only field matches set fRepeat. The first repeat that touches a field records its count.
    	// Any later one sets -1 even when the counts are equal, and -1 then stays.
    	if (fRepeat) {
    		if (nFormCopyRepeatCount==0)
    			nFormCopyRepeatCount = repeat.count;
    		else if (nFormCopyRepeatCount>0)
    			nFormCopyRepeatCount = -1; // 不正データ
    	}

    	// ここまで設定対象が見つからなかったものを拡張オブジェクトの中から探す
    	if (props!=null && props.size()>0) {
    		// Names still unclaimed are looked up in the extension property tree, sharing the same
    		// done array.
    		convertRepeatToOldStyle(repeat, parent, (XmlProperties)props, done);
    	}

    }

    /**
     * Recursive over subProperties. Every level reads and writes the one done array passed in from
     * the top.
     */
    private void convertRepeatToOldStyle(BasicPropRepeat repeatprop, ItemData parent,
		XmlProperties props, boolean[] done) {
        String name;
        Object obj = null;
    	int size = props.size();
        for (int n=0; n < repeatprop.strIncludeComp.length; n++) {
        	boolean findf = done[n];
        	
        	for (int i = 0; !findf && i < size; i++) {
        		AbstractBasicProperties prop = (AbstractBasicProperties)props.get(i);
        		try {
        			// Only properties with a repeat setting that are not frmComvertible and not
        			// children of a composition are matched; their subProperties are still
        			// searched below.
        			if (prop!=null && prop.repeatprop!=null && !prop.frmComvertible && 
        					(prop.parentProp==null || !(prop.parentProp instanceof BasicPropComposition))) {
        				// The name is read from a public field "name". A class without it throws
        				// NoSuchFieldException, which is swallowed; that also skips the
        				// subProperties search for that property.
        				Field f = prop.getClass().getField("name");
        				name = (String)f.get(prop);
	        			if (repeatprop.strIncludeComp[n].equals(name)) {
	        				// 元の繰り返し配列を共有している場合は新たに確保
	        				if (prop.repeat == prop.org.repeat)
	        					prop.repeat = new AbstractBasicProperties[repeatprop.count];

	        				// prop.org.repeat must hold at least repeatprop.count entries. Each
	        				// copy gets its index k and a link back to its original.
	        				for (int k=0; k < repeatprop.count; k++) {
	        					AbstractBasicProperties copy = prop.org.repeat[k].getClone();
	        					copy.commonPage = prop.commonPage;
	        					copy.layerNumber = prop.layerNumber;
	        					copy.visible = repeatprop.visible;
	        					copy.formInfo = this;
	        					copy.repeatprop = repeatprop;
	        					copy.rpIdx = k;
	        					if (copy instanceof BasicPropComposition) {
	        						// コンポジションは元の位置を保存
	        						BasicPropComposition comp = (BasicPropComposition)copy;
	        						comp.orgX = comp.x;
	        						comp.orgY = comp.y;
	        					}
	        					prop.repeat[k] = copy;
	        					prop.repeat[k].org = prop.org.repeat[k];
	        				}
	        				findf = true;
	        				done[n] = true;
	        			}
        			}
	        		// Children are searched whether or not this property matched.
	        		if (prop!=null && prop.subProperties!=null && prop.subProperties.size()>0) {
	        			convertRepeatToOldStyle(repeatprop, parent, prop.subProperties, done);
	            	}
        		} catch (NoSuchFieldException e) {}
        		  catch (IllegalAccessException e) {}
        	}
        	done[n] = findf;
    	}

    }
	
}
