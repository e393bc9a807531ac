package jp.co.cybelio.vfreport;

public class ACROFORMDriver extends MultiByteCharacterHandler {
	protected boolean fFontSelectMode = true;
	protected String jsMouseDown = "";
	protected String jsMouseUp = "";
	protected String jsMouseEnter = "";
	protected String jsMouseExit = "";
	protected String jsListChange = "";
	protected String jsOnFocus = "";
	protected String jsOutFocus = "";

	protected String fToolTip = "";

	protected boolean bDebug = false;	// pdfコントロール作成位置出力

	protected int nDistillerAdjust = 0;	// Distiller用コントロール位置補正

	protected boolean fFontSelect = true;

	public void pdfmarkListBox(int pageNo, int left, int top, int right, int bottom, String fieldName,
			int seq,
			String bgColor, String borderColor, String fontName, int fontSize, String fontColor,
			String prefix, String items, String selected, int flagAInt, int flagBInt, int borderIndex,
			int styleIndex, String reserved, String targetField, int fieldFlags, String value,
			String exportValues, String initScript, String visibility, int itemMode,
			int fontIndex, String fontStyle) {
		if (bDebug) pdfmarkCommentPrint(fieldName);

		// 0.pdfmark 文法
		output("[ /_objdef {");
		output(fieldName.getBytes());
		// The object name joins the field name bytes, prefix, page number and seq with no
		// separator, so page 3 with seq 12 and page 31 with seq 2 both end in "312".
		output(prefix + pageNo + "" + seq + "}\r\n");

		// 1.サブタイプ
		output("  /Subtype /Widget\r\n");
		output("  /NeedAppearances true\r\n");

		// 2.ページ番号
		output("  /SrcPg " + pageNo + "\r\n");

		// 3.デバイス座標
		output("  /Rect [" + left + " " + ( top - nDistillerAdjust ) + " "
				+ right + " " + ( bottom - nDistillerAdjust ) + "]\r\n");

		// 4.フィールド名
		if (visibility.equals("OFF")) {
			output("  /T (" + fieldName + ")\r\n");
		} else {
			// Visible fields get a numbered name, numbered from 1: with prefix "_" and seq 0 the
			// name is fieldName + "_1". A field whose visibility is "OFF" keeps the bare name.
			output("  /T (" + fieldName + prefix + ""
					+ (seq + 1) + ")\r\n");
		}

		// 5.フォーム・フィールドの種類
		output("  /FT /Ch\r\n");

		// AnnotationFlag
		String flagString= this.pdfmarkFieldFlag(flagAInt, flagBInt);
		output("  /F " + flagString + "\r\n");

		// フィールドフラグ
		if (fieldFlags != -1) {
			output("  /Ff " + fieldFlags + "\r\n");
		}

		// DefaultAppearance
		if(fFontSelectMode){
			if(fFontSelect){
				// In font select mode, the font resource name comes from column 1 of MSFont at
				// fontIndex, and fontStyle stands where the size would be.
				output("  /DA (" + MSFont[fontIndex][1] +
						" " + fontStyle + " Tf " + fontColor + " rg)\r\n");
		 	}else{
				output("  /DA (" + fontName +
						" " + fontSize + " Tf " + fontColor + " rg)\r\n");
		 	}
		}else{
			output("  /DA (" + fontName +
					" " + fontSize + " Tf " + fontColor + " rg)\r\n");
		}

		// 7.ウィジェットの外見の特性
		if (!bgColor.equals("") || !borderColor.equals("")) {
			output("  /MK << /BG[" + bgColor + "] /BC["
					+ borderColor + "] >>\r\n");
		}

		// 8.アウトライン外見
		String styleName = pdfmarkFieldStyle(styleIndex);
		int width = pdfmarkFieldBorderWidth(borderIndex);
		output("  /BS << /W " + width + " /S /" + styleName
				+ " >>\r\n");
		int selcount = 0;
		// 9.オプション
		if (!items.equals("")) {
			int cnt = 0;

			// itemMode 0: ':'区切り、それ以外: <ItemN>タグ形式
			if(itemMode==0){
			// A ':' list holds one more item than it has colons, so "A:B:C" counts 3. A non-empty
			// list with no colon counts 1.
			for (int i = 0; i < items.length(); i++) {
				if (items.charAt(i) == ':')
					cnt++;
			}
			cnt++;
			}else{
				String s = items;
				// Counts <Item tags by moving past each "><" until no tag remains. The entries are
				// then read back by name as Item1..ItemN.
				do {
					if(s.indexOf("<Item")!=-1){
						cnt++;

						if(s.indexOf("><")!=-1){
							s=s.substring(s.indexOf("><")+1);
						}else{
							s="";
						}
					} else {
						s="";
					}
				} while (!s.equals(""));
			}

			String[] disp = new String[cnt];
			String[] dat = new String[cnt];
			String tmp = "";
			int pos = 0;
			if(itemMode==0){
			for (int i = 0; i < items.length(); i++) {
				if (items.charAt(i) != ':') {
					tmp += items.charAt(i);
				} else {
					// \376\377 is the octal UTF-16BE byte order mark, so the PDF reader treats the
					// converted text as Unicode.
					String s = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
					disp[pos] = s;
					if (tmp.equals(selected)) {
						selcount = pos;
					}
					tmp = "";
					pos++;
				}
			}
			String s = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
			disp[pos] = s;
			}else{
				for(int i=0;i<cnt;i++){
					String s = "(\\376\\377"
							+ this.pdfmarkStringConv(this.getTagData("Item"
									+ (i + 1), items, ""))
							+ ")";
					disp[i] = s;

					if(selected.equals(this.getTagData("Item" + (i + 1),items, ""))){
						selcount=i;
					}
				}
			}

			// In ':' mode, tmp still holds the last item after the loop. This check lets the last
			// item be the selected one too.
			if (tmp.equals(selected)) {
				selcount = pos;
			}

			pos = 0;
			tmp = "";
			if(itemMode==0){
			// Export values are split by the same ':' rule and stored in an array sized from the
			// items count. So exportValues must not hold more ':' entries than items.
			for (int i = 0; i < exportValues.length(); i++) {
				if (exportValues.charAt(i) != ':') {
					tmp += exportValues.charAt(i);
				} else {
					String s = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
					dat[pos] = s;

					tmp = "";
					pos++;
				}
			}
			dat[pos] = "(\\376\\377" + pdfmarkStringConv(tmp) + ")";
			}else{
				for(int i=0;i<cnt;i++){
					dat[i]="(\\376\\377"
							+ this.pdfmarkStringConv(this.getTagData("Item" + (i + 1),
									exportValues, "")) + ")";
				}
			}

			//	 リストボックス(/Ch)の場合: [エクスポート値 表示値] の組
			output("  /Opt [");
			// Each /Opt entry is written as [export display], in item order.
			for (int i = 0; i < cnt; i++) {
				output("[");
				output(dat[i]);
				output(disp[i]);
				output("]");
			}
			output("]\r\n");
		}

		// 10.初期値
		if (!selected.equals("")) {
			output("  /V (");
			output("\\376\\377" + pdfmarkStringConv(value) + ")\r\n");
			output("  /DV (");
			output("\\376\\377" + pdfmarkStringConv(value) + ")\r\n");

			// /I holds the index of the item matching selected. It stays 0 when nothing matches.
			output("  /I [ " + selcount + " ]\r\n");
		}

		// 12.テキスト位置
		output("  /Q 0\r\n");

		// 13.確定時に指定フィールドへフォーカスを移すアクション
		if (!targetField.equals("")) {
			output("   /AA << \r\n");
			// commitKey 2 means the value was committed with Enter. Only then does focus move to
			// targetField.
			output("      /K << /S /JavaScript /JS (if\\(event.commitKey == 2\\) {\\r  this.getField\\(\""
					+ targetField + "\"\\).setFocus\\(\\);\\r}\\r) >>\r\n");
			output("   >>\r\n");
		}

		// initJS runs before the tooltip and action entries below, which read the js and fToolTip
		// fields.
		this.initJS(initScript);

		String js = "";

		if (!fToolTip.equals("")) {
			output("/TU (\\376\\377" + pdfmarkStringConv(fToolTip) + ")\r\n");
		}
		if (!jsMouseUp.equals(""))
			output("  /A << /S /JavaScript /JS (" + jsMouseUp + ") >>\r\n");

		output("   /AA << \r\n");

		if (!jsMouseDown.equals("")) {
			output("    /D << /S /JavaScript /JS (" + jsMouseDown
					+ ") >>\r\n");
		}
		if (!jsOnFocus.equals("")) {
			output("    /Fo << /S /JavaScript /JS ("
					+ jsOnFocus + ") >>\r\n");
		}
		if (!jsOutFocus.equals("")) {
			output("    /Bl << /S /JavaScript /JS (" + jsOutFocus
					+ ") >>\r\n");
		}
		if (!jsMouseEnter.equals("")) {
			output("    /E << /S /JavaScript /JS (" + jsMouseEnter
					+ ") >>\r\n");
		}
		if (!jsMouseExit.equals("")) {
			output("    /X << /S /JavaScript /JS (" + jsMouseExit
					+ ") >>\r\n");
		}
		if (!jsListChange.equals("")) {
			output("    /K << /S /JavaScript /JS (" + jsListChange
					+ ") >>\r\n");
		}
		output("   >>\r\n");

		output("/ANN pdfmark\r\n");
	}

}
