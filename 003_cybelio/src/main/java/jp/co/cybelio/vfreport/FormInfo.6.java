package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class FormInfo {
	public MainForm FormInfo;
	public FormLine[] FormLines;
	public LineData[] Lines;
	public FormBox[] FormBoxes;
	public BoxData[] Boxes;
	public FormText[] FormTexts;
	public TextData[] Texts;
	public MaskData[] MaskDatas;
	public MoveData[] MoveDatas;
	public SubForm[] SubForms;
	public RecordData[] Records;
	public FormCopyData[] FormCopies;
	public BmpData[] Bitmaps;
	public FieldData[] Fields;
	public MoveFieldData[] MoveFields;
	public PDFMarkData[] PDFMarks;
	public QRCodeData[] QRCodes;
	public PDF417Data[] PDF417Codes;
	public EditorInfo Editor;
	public int nFormLineCnt = 0;
	public int nLineCnt = 0;
	public int nFormBoxCnt = 0;
	public int nBoxCnt = 0;
	public int nFormTextCnt = 0;
	public int nTextCnt = 0;
	public int nFieldCnt = 0;
	public int nBitmapCnt = 0;
	public int nMaskCnt = 0;
	public int nMoveCnt = 0;
	public int nSubFormCnt = 0;
	public int nRecordCnt = 0;
	public int nFormCopyCnt = 0;
	public int nMFieldCnt = 0;
	public int nPDFMarkCnt = 0;
	public int nQRCodeCnt = 0;
	public int nPDF417CodeCnt = 0;
	private String attributeStartMarker;
	private String attributeEndMarker;
	protected int d2barOutputMode;

	/**
	 * Builds one PDF417 entry from a tokenized line. array[5] and array[6] are never read, and
	 * array[19] is optional. A non-number in any parsed slot throws NumberFormatException.
	 */
	private void appendPDF417CodeInfo(String[] array){
		// The array must be grown before the entry is written at index nPDF417CodeCnt, and the
		// count is raised only at the end.
		PDF417CodeAlloc4Append(1);
        PDF417Codes[nPDF417CodeCnt] = new PDF417Data(this,true);
		
        // 座標
        PDF417Codes[nPDF417CodeCnt].pos.nX = Integer.parseInt(array[1]);
        PDF417Codes[nPDF417CodeCnt].pos.nY = Integer.parseInt(array[2]);
        // PDF417実効サイズ
        PDF417Codes[nPDF417CodeCnt].Base.nWidth = Integer.parseInt(array[3]);
        PDF417Codes[nPDF417CodeCnt].Base.nHeight = Integer.parseInt(array[4]);
        // エラー訂正レベル
        if(array.length <= 19){
            PDF417Codes[nPDF417CodeCnt].Base.nErrLevel = 0;
        }else{
            PDF417Codes[nPDF417CodeCnt].Base.nErrLevel = Integer.parseInt(array[19]);
        }
        // 左右コンパクト
        PDF417Codes[nPDF417CodeCnt].Base.nCellAdjust = Integer.parseInt(array[7]);
        // 角度
        PDF417Codes[nPDF417CodeCnt].Base.nRotate = Integer.parseInt(array[8]);
        // 列ヘッダ
        PDF417Codes[nPDF417CodeCnt].Base.nColumnHeader = Integer.parseInt(array[9]);
        // 種別
        PDF417Codes[nPDF417CodeCnt].Base.nKind = Integer.parseInt(array[10]);
        
        // 区切り文字
        PDF417Codes[nPDF417CodeCnt].Base.nDelimiter = Integer.parseInt(array[11], 16);
        // コピーフラグ
        PDF417Codes[nPDF417CodeCnt].Base.strCopyFlags = array[12];
        // 繰り返しID
        PDF417Codes[nPDF417CodeCnt].Base.nRepeatID = Integer.parseInt(array[13]);
        // 囲み文字 (ダブルクォート=1, シングルクォート=2, それ以外は16進数値)
        String strComp = array[14];
        int nFlg = 0;
        if(strComp.equals("\"")){
            nFlg = 1;
        }else if(strComp.equals("'")){
            nFlg = 2;
        }
        else{    
            // Any other enclosing string must be hexadecimal, so "22" gives 34.
            nFlg = Integer.parseInt(strComp, 16);
        }
        PDF417Codes[nPDF417CodeCnt].Base.nEncloseChar = nFlg;
        // 行区切り
        strComp = array[15];
        // An unknown keyword assigns nothing, so the field keeps the value PDF417Data set for it.
        if(strComp.equalsIgnoreCase("null")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 0;
        }else if(strComp.equalsIgnoreCase("CR")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 1;
        }else if(strComp.equalsIgnoreCase("LF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 2;
        }else if(strComp.equalsIgnoreCase("CRLF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 3;
        }
        // 終端
        strComp = array[16];
        if(strComp.equalsIgnoreCase("null")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 0;
        }else if(strComp.equalsIgnoreCase("CR")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 1;
        }else if(strComp.equalsIgnoreCase("LF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 2;
        }else if(strComp.equalsIgnoreCase("CRLF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 3;
        }
        // フィールド列
        StringTokenizer st = new StringTokenizer( array[17], "," );	
        // The extra slot holds a -1 end marker, so "3,5" gives {3, 5, -1} and an empty string
        // gives {-1}.
        PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
        int cnt = 0;
        while ( st.hasMoreTokens() ) {
            String fieldNo = st.nextToken();
            PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex[cnt] = Integer.parseInt(fieldNo);
            cnt++;
        }
        PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex[cnt]=-1;
        
		PDF417Codes[nPDF417CodeCnt].fCopyReason = 0;
		PDF417Codes[nPDF417CodeCnt].fValid = 1;
		
	    // Bit 2 (value 4) of d2barOutputMode sets outputNull.
	    PDF417Codes[nPDF417CodeCnt].Base.outputNull =(d2barOutputMode & 4) != 0;
		nPDF417CodeCnt++;
	}
	
	/**
	 * エディタ情報を構築する
	 * @param array	rbfデータ解析結果
	 */
	private void appendEditorInfo(String[] array){
		Editor = new EditorInfo();
		Editor.nGridAlignment = Integer.parseInt(array[1]);
		Editor.nGridShow = Integer.parseInt(array[2]);
		Editor.strGridWidth = array[3];
		Editor.strGridHeight = array[4];
		Editor.nGridAlignment2 = Integer.parseInt(array[5]);
		Editor.nGridWidthIndex  = Integer.parseInt(array[6]);
		Editor.nGridHeightIndex = Integer.parseInt(array[7]);
		Editor.strGridWidth2  = array[8];
		Editor.strGridHeight2 = array[9];
		Editor.strVersion = (array.length > 10) ? array[10] : "";
		Editor.nMode      = (array.length > 11) ? Integer.parseInt(array[11]) : 0;
	}
	
	/**
	 * A box is taken as form only when no subform or form copy has been read yet, its line-width
	 * string holds no '0', and every line and fill colour byte equals the first. A null colour
	 * array passes its check.
	 */
	private boolean isFormBox(String[] array,byte[] ucColorVal,byte[] ucFillColor){
		if (nSubFormCnt > 0 || nFormCopyCnt > 0) {
			return false;
		}
		String strLineWidth = array[14];
		// 0があったらﾌｫｰﾑと判定しない
		if ( strLineWidth.indexOf( '0' ) >= 0 ){
			return false;
		}
		else{
			// 線の色が同色か判定
			if (ucColorVal != null) {
				for( int i = 1; i< ucColorVal.length ;i++ ){
					if (ucColorVal[i] != ucColorVal[0]) {
						return false;
					}
				}
			}
			// 塗りつぶしが同色か判定
			if(ucFillColor != null  ){
				for( int i = 1; i< ucFillColor.length ;i++ ){
					if (ucFillColor[i] != ucFillColor[0]) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Only colour uniformity decides this; the array argument is not read. A null or single-byte
	 * colour array always qualifies.
	 */
	private boolean isFormLine(String[] array,byte[] ucColorVal){
		// 線の色が同色か判定
		if (ucColorVal != null) {
			for (int i = 1; i< ucColorVal.length ;i++) {
				if (ucColorVal[i] != ucColorVal[0]) {
					return false;
				}
			}
		}		
		return true;
	}
	
	/**
	 * Same rule as isFormLine: uniform colour bytes, or none at all, qualify the text.
	 */
	private boolean isFormText(String[] array,byte[] ucColorVal){
		// 色が同色か判定
		if(ucColorVal != null	 ){
			for( int i = 1; i< ucColorVal.length ;i++ ){
				if (ucColorVal[i] != ucColorVal[0]) {
					return false;
				}
			}
		}		
		return true;
	}
	
	/**
	 * ﾊﾟｽの区切り文字を環境から取得した区切り文字に置換する
	 * @param str　ﾊﾟｽ
	 * @return　　区切り文字置換後のﾊﾟｽ
	 */
	protected static String replacePathSeparator(String str){
		StringBuilder sb = new StringBuilder();
        String sep = System.getProperty("file.separator");
        
		int length = str.length();
        
        for ( int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if ( ch == '\\' ) {
                sb.append( sep );
            }
            else {
                sb.append( ch );
            }
        }
        return sb.toString();
	}
	
    /**
     * 行データのラベル文字を取得する
     * @param strLine 行データ
     * @return　ラベル文字
     */
    private static String getLabel(String strLine){
        String strLabel = strLine;
        
        int nPos = strLine.indexOf(' ');
        if(nPos >= 0){
            strLabel = strLine.substring(0, nPos);
        }
        return strLabel;
    }

	/**
	 * 指定のデータを空白(スペース、タブ)で区切る。
	 * <p>空白がダブルクォート(")で囲まれている場合
	 * はデータの一部とみなし区切りを行わない。</p>
	 * <p>ダブルクォート(") 自身を使いたい場合はダブルクォートを二つ(""）重
	 * ねて表現する。</p>
	 * @param str 変換対象データ
	 * @param tmpVector 文字列変換用オブジェクト
	 * @param sbBuffer 文字列バッファ
	 * @return 区切られたデータ
	 */
	private static String[] parseLine( String str, Vector tmpVector , StringBuffer sbBuffer){
        
        // The caller's Vector and StringBuffer are reused and cleared on every call, so they must
        // not be shared across threads.
        tmpVector.clear();
        sbBuffer.setLength(0);
        
        char[] chars = str.toCharArray();
        boolean requestApp = false;
        boolean quoteMode = false;
        
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            switch (c) {            
            case '\"':
                if (quoteMode) {
                    // Inside quotes a doubled quote adds one literal quote and stays in quote
                    // mode; a single quote closes the token.
                    if (i + 1 < length && chars[i + 1] == '\"') {
                        i++;
                        sbBuffer.append(c);
                        requestApp = true;
                    }
                    else {
                        quoteMode = false;

                        tmpVector.addElement(sbBuffer.toString());
                        sbBuffer.setLength(0);
                        requestApp = false;
                    }
                }
                else {
                    // An opening quote does not flush text before it, so abc"de" gives one token,
                    // abcde. An unclosed quote keeps the rest of the line, blanks included, as one
                    // token.
                    quoteMode = true;
                }
                break;
                
            case '\t':
            case ' ':
                if(quoteMode) {
                    sbBuffer.append(c);
                    requestApp = true;
                }
                else {
                    if (sbBuffer.length() > 0) {
                        tmpVector.addElement(sbBuffer.toString());
                        sbBuffer.setLength(0);
                        requestApp = false;
                    }
                }
                break;
                
            default:
                sbBuffer.append(c);
                requestApp = true;
                break;
            }
        }
        // Flushes a trailing token that no blank or closing quote ended.
        if (requestApp) {
            tmpVector.addElement(sbBuffer.toString());
        }
        String[] result = new String[tmpVector.size()];
        tmpVector.copyInto(result);
        return result;
        
	}
	
    /**
     * 指定のデータを空白(スペース、タブ)で区切る。
     * @param str 変換対象データ
     * @return 区切られたデータ
     */
    private static String[] parseLine2(String str){
        StringTokenizer st = new StringTokenizer(str," \t");
        String[] array = new String[st.countTokens()];
        
        int cnt = 0;
        
        while(st.hasMoreTokens()){
            array[cnt] = st.nextToken();
            cnt++;
        }
        
        return array;
    }

	/**
	 * Pulls marker-enclosed attribute lists out of the comment, stores the remaining comment back
	 * on the field, then applies the attributes it knows.
	 */
	protected void setFieldAttribute(FieldData field) {
		String comment = field.Base.strComment;
		
		if (comment.length() == 0) {
			return;
		}
		else if ("".equals(attributeStartMarker) && "".equals(attributeEndMarker)) {
			return;
		}
		
		ArrayList<String> attrList = new ArrayList<>();

		int sPos = 0;
		int ePos = 0;
		
		// The search restarts at sPos because the removed block shifts the rest of the comment
		// left. An opening marker with no closing marker ends the loop and leaves that text in the
		// comment.
		while ((sPos = comment.indexOf(this.attributeStartMarker, sPos)) >= 0) {
			ePos = comment.indexOf(this.attributeEndMarker, sPos + this.attributeStartMarker.length());
			
			if (ePos < 0) {
				break;
			}
			
			String strAttr = comment.substring(
					sPos + this.attributeStartMarker.length(), ePos);
			
			// アトリビュートは、半角カンマ(,)区切りで複数指定可能
			StringTokenizer st = new StringTokenizer(strAttr, ",");
			
			while (st.hasMoreTokens()) {
				attrList.add(st.nextToken());
			}
			
			// アトリビュート文字列をコメントから取り除く
			comment = comment.substring(0, sPos) + comment.substring(
					ePos + this.attributeEndMarker.length());
		}
		
		field.Base.strComment = comment;
		
		String[] attrArray = new String[attrList.size()];
		
		attrList.toArray(attrArray);
		
		for (int i = 0; i < attrArray.length; i++) {
			String attr  = attrArray[i];
			String key   = null;
			String value = null;
			
			// The text before the first '=' is the key and the rest is the value, so "a=b=c" gives
			// key a and value b=c. With no '=' the value is empty.
			int pos = attr.indexOf('=');
			
			if (pos >= 0) {
				key   = attr.substring(0, pos);
				value = attr.substring(pos + 1);
			}
			else {
				key   = attr;
				value = "";
			}
			
			key   = key.trim();
			value = value.trim();
			
			int idx = FieldAttribute.getItemIndex(key); 
			
			// Only item indexes 28 and 29 are applied here; other keys are dropped. The narrowing
			// to byte keeps only the low 8 bits, so 300 becomes 44.
			if (idx == 28) {
				// FFEjectフラグ
				try {
					field.Base.nFFEject = (byte) Integer.parseInt(value);
				}
				catch (NumberFormatException e) {
					// 解析できなければ無視
				}
			}
			else if (idx == 29) {
				// バナー印刷フラグ
				try {
					field.Base.nBanner   = (byte) Integer.parseInt(value);
				}
				catch (NumberFormatException e) {
					// 解析できなければ無視
				}
			}
		}
	}
	
	public void FormBoxAlloc4Append( int cnt ){
		if( nFormBoxCnt == 0 ){
			FormBoxes = new FormBox[8];
		}
		// The old entries are copied up to the count only. The caller writes at index count and
		// then raises the count.
		if( nFormBoxCnt + cnt > FormBoxes.length ){
			FormBox[] Work = FormBoxes;
			int capacity = FormBoxes.length * 2 ;
			if ( capacity < (nFormBoxCnt + cnt ) ){
				capacity = (nFormBoxCnt + cnt );
			}
			FormBoxes = new FormBox[capacity];
			System.arraycopy( Work, 0, FormBoxes, 0, nFormBoxCnt );
		}
	}
	
	public void BoxDataAlloc4Append( int cnt ){
		if (nBoxCnt == 0 ) {
			Boxes = new BoxData[8];
		}
		if( nBoxCnt + cnt > Boxes.length ){
			BoxData[] Work = Boxes;
			int capacity = Boxes.length * 2 ;
			if ( capacity < (nBoxCnt + cnt ) ){
				capacity = (nBoxCnt + cnt );
			}
			Boxes = new BoxData[capacity];
			System.arraycopy( Work, 0, Boxes, 0, nBoxCnt );
		}
	}
	
	public void LineDataAlloc4Append(int cnt) {
		if (nLineCnt == 0 ) {
			Lines = new LineData[32];
		}
		if( nLineCnt + cnt > Lines.length ){
			LineData[] Work = Lines;
			int capacity = Lines.length * 2 ;
			if ( capacity < (nLineCnt + cnt ) ){
				capacity = (nLineCnt + cnt );
			}
			Lines = new LineData[capacity];
			System.arraycopy( Work, 0, Lines, 0, nLineCnt );
		}
	}

	public void TextDataAlloc4Append(int cnt) {
		if (nTextCnt == 0 ) {
			Texts = new TextData[32];
		}
		if( nTextCnt + cnt > Texts.length ){
			TextData[] Work = Texts;
			int capacity = Texts.length * 2 ;
			if ( capacity < (nTextCnt + cnt ) ){
				capacity = (nTextCnt + cnt );
			}
			Texts = new TextData[capacity];
			System.arraycopy( Work, 0, Texts, 0, nTextCnt );
		}
	}
	
	public void FormLineAlloc4Append( int cnt ){
		if( nFormLineCnt == 0 ){
			FormLines = new FormLine[32];
		}
		if( nFormLineCnt + cnt > FormLines.length ){
			FormLine[] Work = FormLines;
			int capacity = FormLines.length * 2 ;
			if ( capacity < (nFormLineCnt + cnt ) ){
				capacity = (nFormLineCnt + cnt );
			}
			FormLines = new FormLine[capacity];
			System.arraycopy( Work, 0, FormLines, 0, nFormLineCnt );
		}
	}
	
	public void FormTextAlloc4Append(int cnt) {
		if( nFormTextCnt == 0 ){
			 FormTexts = new FormText[32];
		}
		if( nFormTextCnt + cnt > FormTexts.length ){
			FormText[] Work = FormTexts;
			int capacity = FormTexts.length * 2 ;
			if ( capacity < (nFormTextCnt + cnt ) ){
				capacity = (nFormTextCnt + cnt );
			}
			FormTexts = new FormText[capacity];
			System.arraycopy( Work, 0, FormTexts, 0, nFormTextCnt );
		}
	}
	
	public void SubFormDataAlloc4Append( int cnt ){
		if( nSubFormCnt == 0 ){
			SubForms = new SubForm[8];
		}
		if( nSubFormCnt + cnt > SubForms.length ){
			SubForm[] Work = SubForms;
			int capacity = SubForms.length * 2 ;
			if ( capacity < (nSubFormCnt + cnt ) ){
				capacity = (nSubFormCnt + cnt );
			}
			SubForms = new SubForm[capacity];
			System.arraycopy( Work, 0, SubForms, 0, nSubFormCnt );
		}
	}
	
	public void RecordDataAlloc4Append( int cnt ){
		if( nRecordCnt == 0 ){
			Records = new RecordData[8];
		}
		if( nRecordCnt + cnt > Records.length ){
			RecordData[] Work = Records;
			int capacity = Records.length * 2 ;
			if ( capacity < (nRecordCnt + cnt ) ){
				capacity = (nRecordCnt + cnt );
			}
			Records = new RecordData[capacity];
			System.arraycopy( Work, 0, Records, 0, nRecordCnt );
		}
	}
	
	public void FormCopyInfoAlloc4Append( int cnt ){
		if( nFormCopyCnt == 0 ){
			FormCopies = new FormCopyData[8];
		}
		if( nFormCopyCnt + cnt > FormCopies.length ){
			FormCopyData[] Work = FormCopies;
			int capacity = FormCopies.length * 2 ;
			if ( capacity < (nFormCopyCnt + cnt ) ){
				capacity = (nFormCopyCnt + cnt );
			}
			FormCopies = new FormCopyData[capacity];
			System.arraycopy( Work, 0, FormCopies, 0, nFormCopyCnt );
		}
	}
	
	public void BitmapDataAlloc4Append(int cnt) {
		if( nBitmapCnt == 0 ){
			Bitmaps = new BmpData[8];
		}
		if( nBitmapCnt + cnt > Bitmaps.length ){
			BmpData[] Work = Bitmaps;
			int capacity = Bitmaps.length * 2 ;
			if ( capacity < (nBitmapCnt + cnt ) ){
				capacity = (nBitmapCnt + cnt );
			}
			Bitmaps = new BmpData[capacity];
			System.arraycopy( Work, 0, Bitmaps, 0, nBitmapCnt );
		}
	}
	
	public void FieldDataAlloc4Append(int cnt) {
		if( nFieldCnt == 0 ){
			Fields = new FieldData[64];
		}
		if( nFieldCnt + cnt > Fields.length ){
			FieldData[] Work = Fields;
			int capacity = Fields.length * 2 ;
			if ( capacity < (nFieldCnt + cnt ) ){
				capacity = (nFieldCnt + cnt );
			}
			Fields = new FieldData[capacity];
			System.arraycopy( Work, 0, Fields, 0, nFieldCnt );
		}
	}
	
	public void MaskDataAlloc4Append( int cnt ){
		if ( nMaskCnt == 0 ){
			MaskDatas = new MaskData[8];
		}
		if( nMaskCnt + cnt > MaskDatas.length ){
			MaskData[] Work = MaskDatas;
			int capacity = MaskDatas.length * 2 ;
			if ( capacity < (nMaskCnt + cnt ) ){
				capacity = (nMaskCnt + cnt );
			}
			MaskDatas = new MaskData[capacity];
			System.arraycopy( Work, 0, MaskDatas, 0, nMaskCnt );
		}
	}
	
	public void MoveDataAlloc4Append( int cnt ){
		if ( nMoveCnt == 0 ){
			MoveDatas = new MoveData[8];
		}
		if( nMoveCnt + cnt > MoveDatas.length ){
			MoveData[] Work = MoveDatas;
			int capacity = MoveDatas.length * 2 ;
			if ( capacity < (nMoveCnt + cnt ) ){
				capacity = (nMoveCnt + cnt );
			}
			MoveDatas = new MoveData[capacity];
			System.arraycopy( Work, 0, MoveDatas, 0, nMoveCnt );
		}
	}
	
	public void MFieldDataAlloc4Append( int cnt ){
		if ( nMFieldCnt == 0 ){
			MoveFields = new MoveFieldData[8];
		}
		if( ( nMFieldCnt + cnt ) > MoveFields.length ){
			MoveFieldData[] work = MoveFields;
			int cap = MoveFields.length * 2;
			if( cap < ( nMFieldCnt + cnt ) ){
				cap = ( nMFieldCnt + cnt );				
			}
			MoveFields = new MoveFieldData[cap];
			System.arraycopy( work, 0, MoveFields, 0, nMFieldCnt );
		}
	}
	
	public void PDFMarkAlloc4Append( int cnt ){
		if ( nPDFMarkCnt == 0 ){
			PDFMarks = new PDFMarkData[8];
		}
		if( ( nPDFMarkCnt + cnt ) > PDFMarks.length ){
			PDFMarkData[] work = PDFMarks;
			int cap = PDFMarks.length * 2;
			if( cap < ( nPDFMarkCnt + cnt ) ){
				cap = ( nPDFMarkCnt + cnt );				
			}
			PDFMarks = new PDFMarkData[cap];
			System.arraycopy( work, 0, PDFMarks, 0, nPDFMarkCnt );
		}
	}
	
	public void QRCodeAlloc4Append( int cnt ){
		if ( nQRCodeCnt == 0 ){
			QRCodes = new QRCodeData[8];
		}
		if( ( nQRCodeCnt + cnt ) > QRCodes.length ){
			QRCodeData[] work = QRCodes;
			int cap = QRCodes.length * 2;
			if( cap < ( nQRCodeCnt + cnt ) ){
				cap = ( nQRCodeCnt + cnt );				
			}
			QRCodes = new QRCodeData[cap];
			System.arraycopy( work, 0, QRCodes, 0, nQRCodeCnt );
		}
	}
}
