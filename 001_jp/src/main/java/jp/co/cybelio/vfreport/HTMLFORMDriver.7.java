package jp.co.cybelio.vfreport;

/**
 * Webブラウザであるレベルのレイアウトを実現し，入力欄へ値をセットする機能を持つクラスです．
 */
public class HTMLFORMDriver extends MultiByteCharacterHandler 
{

	/* JavaScript String */
	protected String fJSOnMouseUp   = "";
	protected String fJSOnMouseDown = "";
	protected String fJSOnMouseOver = "";
	protected String fJSOnMouseOut  = "";
	protected String fJSOnFocus     = "";
	protected String fJSOnBlur      = "";
	protected String fJSOnChange    = "";

	/* ToolTip用 */
	protected String fToolTip = "";

	/* Calc用 */
	protected boolean fCalcOutPut = true;

	/* JavaScript用情報 */
	private String[][] fFieldData;
	private int        fFieldDataCount;

	/**
	 * TEXTAREA文の作成を行います．
	 * @param iName フィールドの名称
	 * @param iRsv0 予約
	 * @param iX 左位置
	 * @param iY 上位置
	 * @param iW 幅
	 * @param iH 高さ
	 * @param iFontSize フォントサイズ
	 * @param iRow 行番号
	 * @param iChar 名称の連結文字
	 * @param iCLR 文字色
	 * @param iBCLR 背景色
	 * @param iBRD 境界線色
	 * @param iRsv1 予約
	 * @param iRsv2 予約
	 * @param iFlag 名称に行番号を付加するか
	 * @param iChar2 予約
	 * @param iValue 文字値
	 * @param iFmt 予約
	 * @param iRsv3 予約
	 * @param iBorder 境界線の太さ
	 * @param iFont フォント名称
	 * @param iTabindex TABINDEX値
	 * @param iDoCalc JavaScript情報
	 * @param iIME IME制御
	 * @param iHidden 非表示フラグ
	 * @param iEditable 編集可能
	 * @param iScrollBar スクロールバー
	 * @param iDataLength データ桁数
	 * @param iType データー種類
	 */
	public void tagInputTextArea(String iName,
								 int iRsv0,
								 int iX,
								 int iY,
								 int iW,
								 int iH,
								 int iFontSize,
								 int iRow,
								 String iChar,
								 String iCLR,
								 String iBCLR,
								 String iBRD,
								 int iRsv1,
								 String iRsv2, 
								 boolean iFlag,
								 String iChar2,
								 String iValue,
								 String iFmt,
								 String iRsv3,
								 String iBorder,
								 String iFont,
								 int iTabindex,
								 String iDoCalc,
								 int iIME,
								 String iHidden,
								 int iEditable,
								 int iScrollBar,
								 int iDataLength,
								 int iType)
	{

		// The outer SPAN is absolutely positioned at (iX, iY); the closing SPAN and TEXTAREA are
		// always written after the try block, so the markup stays balanced even if a step inside
		// fails.
		output("<SPAN STYLE=\"left: " + iX + "px;top: " + iY + "px;position:absolute;z-index:1\">");

		/* TEXTAREA */
		if(!iFlag) {
			output("<TEXTAREA TYPE=TEXT NAME=" + iName);
			// Only the bare field name is recorded, even when the HTML name gets the row suffix
			// below, so the script-side table keys on iName rather than on the emitted NAME
			// attribute.
			fFieldData[fFieldDataCount][0] = iName;
		}else{
			// With iFlag set the NAME becomes name + separator + one-based row, e.g. iName "QTY",
			// iChar "_", iRow 0 gives QTY_1.
			output("<TEXTAREA TYPE=TEXT NAME=" + iName + iChar + (iRow+1));
			fFieldData[fFieldDataCount][0] = iName;
		}

		/* 各種データ設定 */
		fFieldData[fFieldDataCount][1] = ""+iType;
		// Each row of fFieldData holds six columns: name, type, data length, a fixed "0", the
		// editable code, and an empty sixth entry; fFieldData must be allocated with room for one
		// more row before each call.
		fFieldData[fFieldDataCount][2] = ""+iDataLength;
		fFieldData[fFieldDataCount][3] = "0";
		fFieldData[fFieldDataCount][4] = ""+iEditable;
		fFieldData[fFieldDataCount][5] = "";

		// The counter advances before any later output can throw, so a row is recorded for every
		// call that gets this far.
		fFieldDataCount++;

		/* 読み取り専用・編集不可はタブ移動の対象外 */
		if(iEditable >= 3) iTabindex = -1;

		/* TABIndex情報 */
		output(" TABINDEX=" + iTabindex);
		// Editable codes 3 and 4 were already forced to TABINDEX -1 above; only these two values
		// add an attribute, other codes leave the control editable.
		if(iEditable == 4) {				// 編集不可 - Disable
			output(" DISABLED");
		}
		if(iEditable == 3) {				// 値の展開 - ReadOnly
			output(" READONLY");
		}

		/* 空白のみであるかを調べる */
		boolean blank = true;
		// A value made only of ASCII spaces is treated as empty so no content is written between
		// the tags; other whitespace such as tabs or full-width spaces counts as content.
		if(iValue.length() != 0) {
			for(int i=0; i<iValue.length(); i++) {
				if(iValue.charAt(i) != ' ') {
					blank = false;
					break;
				}
			}
			if(blank) iValue = "";
		}

		/* TEXTAREAのスタイル情報 */
		output(" STYLE=\"width: "       + iW + "px;" + 
						"height: "      + iH + "px;" +
						"font-size: "   + iFontSize + "px");
		// Colour strings are inserted inside RGB(...), so they are expected as comma-separated
		// components; an empty string omits the property.
		if(!iCLR.equals(""))  output(";color: RGB(" + iCLR + ")");
		if(!iBCLR.equals("")) output(";background-color: RGB(" + iBCLR + ")");
		if(!iBRD.equals("")) {
			output(";border-color: RGB(" + iBRD + ")");
		}
		if(!iBorder.equals("1")) {
			// Any border value other than "1" is parsed as an integer and widened by one, e.g. "2"
			// gives border-width 3; a non-numeric value throws NumberFormatException here, outside
			// the try block.
			output(";border-width: "  + (Integer.parseInt(iBorder)+1));
		}

		try {
			if(!iFont.equals("")) {
				output(";font-family:");
				output(iFont);
			}
			if(iHidden.equals("1")) output(";visibility: hidden");
			// setIMEcontrol and setMLNoScrollBar each supply a style fragment that is appended
			// after a semicolon, so they must return text without a leading separator.
			output(";"+setIMEcontrol(iIME));
			output(";"+setMLNoScrollBar(iScrollBar));
			output("\"");

			/* JavaScript情報を初期化 */
			initJS(iDoCalc);

			/* Tool Tip上に表示 */
			if(!fToolTip.equals("")) {
				// The tooltip is written without escaping, so it must not contain a double quote.
				output(" TITLE=\"");
				output(fToolTip);
				output("\"");
			}

			/* JavaScriptが存在 */
			if(!fJSOnMouseUp.equals("")) {
				// Handlers are wrapped in single quotes, so handler code set by initJS must not
				// itself contain a single quote.
				output(" OnMouseUp='");
				output(fJSOnMouseUp);
				output("'");
			}
			if(!fJSOnMouseDown.equals("")) {
				output(" OnMouseDown='");
				output(fJSOnMouseDown);
				output("'");
			}
			if(!fJSOnFocus.equals("")) {
				output(" OnFocus='");
				output(fJSOnFocus);
				output("'");
			}
			if(!fJSOnBlur.equals("")) {
				output(" OnBlur='");
				output(fJSOnBlur);
				output("'");
			}
			if(!fJSOnMouseOver.equals("")) {
				output(" OnMouseOver='");
				output(fJSOnMouseOver);
				output("'");
			}
			if(!fJSOnMouseOut.equals("")) {
				output(" OnMouseOut='");
				output(fJSOnMouseOut);
				output("'");
			}
			if(!fJSOnChange.equals("")) {
				output(" OnChange='");
				output(fJSOnChange);
				output("'");
			}
			output(">");

			// Only the value is HTML-escaped; it is the TEXTAREA body, so characters like < and &
			// would otherwise be parsed as markup.
			if(!iValue.equals("")) {
				output(escapeHTML(iValue));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		output("</TEXTAREA>");
		output("</SPAN>\r\n");

	}

	/**
	 * LINKを設定します．
	 * @param iSrc リンク先
	 * @param iAlt リンク文字列
	 * @param iX 左位置
	 * @param iY 上位置
	 */
	public void tagOutputLink(String iSrc,
							  String iAlt,
							  int iX,
							  int iY)
	{

		output("<SPAN STYLE=\"left: " + iX + "px;top: " + iY + "px;position:absolute;z-index:1\">");

		// The link target is escaped as well because it sits inside a double-quoted attribute.
		output("<A HREF=\"" + escapeHTML(iSrc) + "\">");
		try {
			output(escapeHTML(iAlt));
		}catch(Exception e) {
			e.printStackTrace();
		}
		output("</A></SPAN>\r\n");

	}

	/**
	 * FORMの開始を行います．
	 */
	public void tagOutputForm()
	{

		// The generated calculation scripts address the form as document.JP_CO_FIT_SVF, so this
		// name must stay in step with them.
		output("<FORM NAME=\"JP_CO_FIT_SVF\" METHOD=\"POST\">\r\n");

	}

	/**
	 * FORMの終了を行います．
	 */
	public void tagOutputFormEnd()
	{

		output("</FORM>\r\n");

	}

	/**
	 * スクリプト用の隠しフィールドを出力します．
	 */
	public void tagHIDDEN_SCRIPT()
	{

		output("<INPUT TYPE=\"HIDDEN\" NAME=\"__SCRIPTS__\">\r\n");

	}

	/**
	 * 日付入力欄をJavaScriptで生成します．
	 * @param iCmd コマンド名称
	 * @param iVName フィールドの名称
	 */
	public String generationDateJavaScript(String iCmd,
										   String iVName)
	{

		String jsCMD = "";

		// Commands containing DTOC, CTOC or CDOW (either case) produce no script and an empty
		// string is returned.
		if(iCmd.indexOf("DTOC(") == -1 && iCmd.indexOf("CTOC(") == -1 &&
		   iCmd.indexOf("dtoc(") == -1 && iCmd.indexOf("ctoc(") == -1 &&
		   iCmd.indexOf("CDOW(") == -1 && iCmd.indexOf("cdow(") == -1) {

			if(iCmd.indexOf("YEAR(") != -1 || iCmd.indexOf("year(") != -1) {

				jsCMD = javaScript_getYear(iVName);			// 年のみ処理

			}else if(iCmd.indexOf("MONTH(") != -1 || iCmd.indexOf("month(") != -1 ||
					 iCmd.indexOf("MONTH2(") != -1 || iCmd.indexOf("month2(") != -1) {

				// The character third from the end decides zero padding, e.g. for "MONTH(X,9)" it
				// is '9' and the padded variant is used; a command shorter than three characters
				// throws StringIndexOutOfBoundsException.
				if(iCmd.substring(iCmd.length()-3,iCmd.length()-2).equals("9")) {
					jsCMD = javaScript_getMonth2(iVName);
				}else{
					jsCMD = javaScript_getMonth(iVName);
				}

			}else if(iCmd.indexOf("DAY(") != -1 || iCmd.indexOf("day(") != -1) {

				if(iCmd.substring(iCmd.length()-3,iCmd.length()-2).equals("9")) {
					jsCMD = javaScript_getDay2(iVName);
				}else{
					jsCMD = javaScript_getDay(iVName);
				}

			}else{
				jsCMD = javaScript_date(iVName);
			}

		}

		return jsCMD;

	}

	/**
	 * JavaScriptの挿入を行います．
	 * @param iSrc JavaScriptのコード
	 */
	public void tagWritingJavaScript(String iSrc)
	{

		/* JavaScript開始 */
		output("<SCRIPT TYPE=\"text/javascript\" LANGUAGE=\"JavaScript\">\r\n");
		// The script body is wrapped in an HTML comment with a JavaScript line comment closing it,
		// so browsers that ignore SCRIPT do not print the code.
		output("<!--\r\n");

		/* JavaScriptコード挿入 */
		outputText(iSrc);

		/* JavaScript終了 */
		output("\r\n");
		output("//-->\r\n");
		output("</SCRIPT>\r\n");

	}

	/**
	 * JavaScriptを作成します．（日付）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_date(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_date_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  yy = dd.getYear();\r\n";
		js += "  mm = dd.getMonth() + 1;\r\n";
		js += "  da = dd.getDay();\r\n";
		js += "  if (mm < 10) { mm = \"0\" + mm;}\r\n";
		js += "  if (da < 10) { da = \"0\" + da;}\r\n";
		js += "  document.forms[0]." + iVName + ".value = yy +\"\"+ mm +\"\"+ da;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（月）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getMonth(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_month_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  mm = dd.getMonth() + 1;\r\n";
		js += "  document.forms[0]." + iVName + ".value = mm;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（月 - 0埋め）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getMonth2(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_month2_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  mm = dd.getMonth() + 1;\r\n";
		js += "  if (mm < 10) { mm = \"0\" + mm;}\r\n";
		js += "  document.forms[0]." + iVName + ".value = mm;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（日）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getDay(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_day_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  da = dd.getDay();\r\n";
		js += "  document.forms[0]." + iVName + ".value = da;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（日 - 0埋め）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getDay2(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_day2_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  da = dd.getDay();\r\n";
		js += "  if (da < 10) { da = \"0\" + da;}\r\n";
		js += "  document.forms[0]." + iVName + ".value = da;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（年）
	 * @param iVName フィールドの名称
	 */
	public String javaScript_getYear(String iVName)
	{

		String js = "";

		js += "function jp_co_cybelio_eforms_year_" + iVName + "(){\r\n";
		js += "  dd = new Date();\r\n";
		js += "  yy = dd.getYear();\r\n";
		js += "  document.forms[0]." + iVName + ".value = yy;\r\n";
		js += "}";

		return js;

	}

	/**
	 * JavaScriptを作成します．（計算）
	 * @param iCMD コマンド名称
	 * @param iVName フィールドの名称
	 * @param fieldData フィールド情報を保持した配列
	 */
	public String javaScript_calculation(String iCMD,
										 String iVName,
										 String fieldData[][])
	{

		String js      = "";
		int    wc      = 0;
		int    idx     = 0;
		int    used    = 0;

		// Operators, their positions and operand names are sized at length/2+1, the most a string
		// of that length can hold when operands and operators alternate.
		String operator[]    = new String[iCMD.length()/2+1];
		int    operatorPos[] = new int[iCMD.length()/2+1];
		String calcData[]    = new String[iCMD.length()/2+1];

		for(int i=0; i<iCMD.length()/2+1; i++) {
			operator[i]    = "";
			calcData[i]    = "";
		}

		/* 計算スクリプトを解析 */
		for(int i=0; i<iCMD.length(); i++) {
			char c = iCMD.charAt(i);

			// An operator followed by a non-operator starts a new operand slot, except at position
			// 0, where the leading operand is still slot 0.
			if(c == '+' || c == '-' || c == '*' || c == '/' || c == '(' || c == ')') {
				operator[idx] += c;
				operatorPos[idx] = i;
				idx++;
				if(i != 0) {
					if((i+1) == iCMD.length()) break;
					c = iCMD.charAt(i+1);
					if(c != '+' && c != '-' && c != '*' && c != '/' && c != '(' && c != ')') {
						used++;
					}
				}
			}else{
				calcData[used] += c;
			}
		}

		/* 共通部分 */
		js += "function jp_co_cybelio_eforms_calc_" + iVName + "(" + iVName + ",b){\r\n";
		/* 見つからない場合は直前のデータ値を引き継ぐ */
		String data = "";
		for(int i=0; i<used+1; i++) {
			/* データ名称からデータ値を取得 */
			for(int j=0; j<calcData.length; j++) {
				// The lookup scans at most calcData.length rows and stops at the first null name;
				// when no row matches, data keeps the value found for the previous operand.
				if(fieldData[j][0] == null) break;
				if(fieldData[j][0].equals(calcData[i])) {
					data = ""+fieldData[j][1];
					break;
				}
			}
			js += "  A" + i + " = CalcComma('"+calcData[i]+"',"+data+");\r\n";
		}
		js += "  var cal = ";
		for(int i=0; i<operator.length; i++) {

			/* 計算式の先頭処理 */
			if(operator[0] != "(" && operatorPos[0] != 0 && i == 0) {
				js += "parseInt(A0)";
				wc++;
			}

			/* 計算式を導出 */
			js += operator[i];
			if(operator.length != i+1) {
				// Two adjacent operators, such as "*(", are emitted together with no operand
				// between them.
				if((operatorPos[i]+1) == operatorPos[i+1]) {
					i++;
					js += operator[i];
				}else{

					/* データを変数として追加 */
					if(!calcData[wc].equals("")) {
						js += "parseInt(A"+i+")";
						wc++;
					}

				}
			}
			// Emission stops once as many operands have been written as there are slots.
			if(calcData.length == wc) {
				break;
			}

		}
		js += ";\r\n";

		/* 計算結果を設定 */
		js += "  if (b) {\r\n";
		js += "    document.JP_CO_FIT_SVF["+iVName+"].value = MojiInMark('' + cal);\r\n";
		js += "  }\r\n";
		js += "  else {\r\n";
		js += "    document.JP_CO_FIT_SVF["+iVName+"].value = MojiOutMark('' + cal);\r\n";
		js += "  }\r\n";
		js += "}\r\n";

		/* SUM関数を組み込む */
		if(fCalcOutPut) {
			js += javaScript_SUMSUM();
			fCalcOutPut = false;
		}

		return js;

	}

	/**
	 * JavaScriptを作成します．（メイン）
	 * @param fieldData フィールド情報を保持した配列
	 */
	public String javascript_main(String fieldData[][])
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		/* 共通部分 */
		sb.append("var mode     = \"html\";\r\n");
		sb.append("var formname = \"JP_CO_FIT_SVF\";\r\n");

		sb.append("var gfieldname = \"\";\r\n");			// グローバル変数

		/* 西暦変換用 */
		sb.append("var ZeroYear = 0;\r\n");
		sb.append("var gengou   = new Array(\"\u660e\u6cbb\", \"\u5927\u6b63\", \"\u662d\u548c\", \"\u5e73\u6210\");\r\n");
		sb.append("var gengouc  = new Array(\"M\", \"T\", \"S\", \"H\");\r\n");
		sb.append("var kaigen   = new Array(1868, 1912, 1926, 1989);\r\n");

		result = sb.toString();

		/* フィールドのデータ保存箇所を作成 */
		if(fieldData != null) {
			for(int i=0; i<fieldData.length; i++) {
				if(i == 0) {
					result += "var fielddata = new Array();\r\n";
				}
				// Only the first two columns of each row are written; the submit check script
				// reads columns up to index 5 from this same fielddata array.
				result += "    fielddata["+i+"] = new Array("+"\"" + fieldData[i][0] + "\", "+"\"" + fieldData[i][1] + "\");\r\n";
			}
		}

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミット）
	 */
	public String javaScript_getSubmitForm()
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitForm(url,enc){\r\n");

		sb.append("  document.forms[0].action = url;\r\n");
		sb.append("  if (enc != '')\r\n");
		sb.append("    document.forms[0].encoding = enc;\r\n");
		sb.append("  document.forms[0].submit();\r\n");

		sb.append("}\r\n");

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミットチェック）
	 */
	public String javaScript_getSubmitForm1()
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitForm(url,enc) {\r\n");
		sb.append("  if (jp_co_cybelio_eforms_submitCheck()) {\r\n");
		sb.append("    document.forms[0].action = url;\r\n");
		sb.append("    if (enc != '')\r\n");
		sb.append("      document.forms[0].encoding = enc;\r\n");
		sb.append("    document.forms[0].submit();\r\n");
		sb.append("  }\r\n");
		sb.append("}\r\n");

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミットチェック）
	 */
	public String javaScript_getSubmitForm2()
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitCheck() {\r\n");

		sb.append("  var b   = false;\r\n");
		sb.append("  var s   = \"\";\r\n");
		sb.append("  for (var i = 0; i < fielddata.length; i++) {\r\n");
		// Only rows whose column 4 is "1" are checked; column 3 values 2 or 3 mark checkable
		// controls, checked either by name or, when column 5 names a group, by any member being
		// checked.
		sb.append("    if (fielddata[i][4] == \"1\") {\r\n");
		sb.append("      if (fielddata[i][3] == \"2\" || fielddata[i][3] == \"3\") {\r\n");
		sb.append("        if ((fielddata[i][5] == \"\") || (fielddata[i][1] == \"0\")) {\r\n");
		sb.append("          if (eval(\"!document.forms[0].\" + fielddata[i][0] + \".checked\")) {\r\n");
		sb.append("            b = true;\r\n");
		sb.append("          }\r\n");
		sb.append("        }\r\n");
		sb.append("        else {\r\n");
		sb.append("          var bo = true;\r\n");
		sb.append("          for (var n = 0; n < eval(\"document.forms[0].\" + fielddata[i][5] + \".length\"); n++) {\r\n");
		sb.append("            if (eval(\"document.forms[0].\" + fielddata[i][5] + \"[\" + n + \"].checked\")) {\r\n");
		sb.append("              bo = false;\r\n");
		sb.append("              break;\r\n");
		sb.append("            }\r\n");
		sb.append("          }\r\n");
		sb.append("          if (bo) {\r\n");
		sb.append("            b = true;\r\n");
		sb.append("          }\r\n");
		sb.append("        }\r\n");
		sb.append("      }\r\n");
		sb.append("      else {\r\n");
		sb.append("        if (eval(\"document.forms[0].\" + fielddata[i][0] + \".value == \\\"\\\"\")) {\r\n");
		sb.append("          b = true;\r\n");
		sb.append("        }\r\n");
		sb.append("      }\r\n");
		sb.append("      if (b) {\r\n");
		sb.append("        window.alert(\"値が入力、又は選択されていません\");\r\n");
		sb.append("        if (fielddata[i][5] == \"\") {\r\n");
		sb.append("          eval(\"document.forms[0].\" + fielddata[i][0] + \".focus()\");\r\n");
		sb.append("        }\r\n");
		sb.append("        return false;\r\n");
		sb.append("        break;\r\n");
		sb.append("      }\r\n");
		sb.append("    }\r\n");
		sb.append("  }\r\n");
		sb.append("  return true;\r\n");

		sb.append("}\r\n");

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（サブミットチェック）
	 * @param fieldData 入力必須フィールドの情報
	 */
	public String javaScript_getSubmitForm(String fieldData[][])
	{

		StringBuilder sb = new StringBuilder();
		String result = "";

		sb.append("");
		sb.append("function jp_co_cybelio_eforms_submitForm(url,enc){\r\n");

		/* 入力必須項目チェック */
		if(!fieldData[0][0].equals("")) {
			for(int i=0; i<fieldData.length; i++) {

				if(fieldData[i][0] == null) continue;

					if(i == 0) {
						// Only the first field distinguishes "Text" from checkable controls; later
						// fields are always tested on their value.
						if(fieldData[i][1].equals("Text")) {
							sb.append("  if (document.forms[0]."+fieldData[i][0]+".value == \"\") {\r\n");
						}else{
							sb.append("  if (!document.forms[0]."+fieldData[i][0]+".checked) {\r\n");
						}
						sb.append("    window.alert(\"");
						sb.append("\u5024\u304c\u5165\u529b\u3001\u53c8\u306f\u9078\u629e\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
						sb.append("\");\r\n");
						sb.append("    document.forms[0].");
						sb.append(fieldData[i][0]);
						sb.append(".focus();\r\n");
						sb.append("  }\r\n");
					}else{
						sb.append("  else if (document.forms[0]."+fieldData[i][0]+".value == \"\") {\r\n");
						sb.append("    window.alert(\"");
						sb.append("\u5024\u304c\u5165\u529b\u3001\u53c8\u306f\u9078\u629e\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
						sb.append("\");\r\n");
						sb.append("    document.forms[0].");
						sb.append(fieldData[i][0]);
						sb.append(".focus();\r\n");
						sb.append("  }\r\n");
					}

			}
			sb.append("  else {\r\n");
			sb.append("    document.forms[0].action = url;\r\n");
			sb.append("    if (enc != '')\r\n");
			sb.append("      document.forms[0].encoding = enc;\r\n");
			sb.append("    document.forms[0].submit();\r\n");
			sb.append("  }\r\n");
			sb.append("}\r\n");
		}else{
			sb.append("  document.forms[0].action = url;\r\n");
			sb.append("  if (enc != '')\r\n");
			sb.append("    document.forms[0].encoding = enc;\r\n");
			sb.append("  document.forms[0].submit();\r\n");
			sb.append("}\r\n");
		}

		result = sb.toString();

		return result;

	}

	/**
	 * JavaScriptを作成します．（SUM）
	 * @param iCMD コマンド名称
	 * @param iVName フィールドの名称
	 * @param iCount 行数
	 * @param oFieldData フィールド情報を保持した配列
	 */
	public String javaScript_SUM(String iCMD,
									 String iVName,
									 int iCount,
									 String oFieldData[][])
	{

		StringBuilder sb = new StringBuilder();

		sb.append("");
		String result = "";
		String wk     = "_R_";
		String data   = "false";

		// The field name is taken between the first four characters and the last character, e.g.
		// "SUM(PRICE)" gives PRICE.
		String fieldName = iCMD.substring(4,iCMD.length()-1);			// 項目名称

		for(int i=0; i<oFieldData.length; i++) {
			// When several rows match, the last match wins; with none, "false" is passed to
			// CalcComma.
			if(oFieldData[i][2].equals(fieldName)) {
				data = ""+oFieldData[i][3];
			}
		}

		// With iCount 0 no function header or cal variable is written, but the result-setting
		// lines below still are.
		if(iCount != 0) {
			/* 共通部分 */
			sb.append("function jp_co_cybelio_eforms_sum_" + iVName + "(" + iVName + ",b){\r\n");

			for(int i=0; i<iCount; i++) {
				// Each row's field is named fieldName + "_R_" + one-based row, e.g. PRICE_R_1.
				sb.append("  A"+i+" = CalcComma('"+
					fieldName+
					wk+(i+1)+
					"',"+data+");\r\n");
			}
			sb.append("  var cal = ");
			for(int i=0; i<iCount; i++) {
				sb.append("parseInt(A"+i+")");
				if((i+1) < iCount) sb.append(" + ");
			}
			sb.append(";\r\n");
		}

		/* 計算結果を設定 */
		sb.append("  if (b) {\r\n");
		sb.append("    document.JP_CO_FIT_SVF["+iVName+"].value = MojiInMark('' + cal);\r\n");
		sb.append("  }\r\n");
		sb.append("  else {\r\n");
		sb.append("    document.JP_CO_FIT_SVF["+iVName+"].value = MojiOutMark('' + cal);\r\n");
		sb.append("  }\r\n");
		sb.append("}\r\n");
		result = sb.toString();

		/* SUM関数を組み込む */
		if(fCalcOutPut) {
			result += javaScript_SUMSUM();
			fCalcOutPut = false;
		}

		return result;

	}

	/**
	 * HTMLの特殊文字を文字参照に変換します．
	 * @param iStr 変換する文字列
	 */
	private static String escapeHTML(String iStr)
	{

		// Null passes through as null, which output callers would then receive.
		if(iStr == null) return null;
		StringBuilder sb = new StringBuilder(iStr.length());
		for(int i=0; i<iStr.length(); i++) {
			char c = iStr.charAt(i);
			switch(c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);        break;
			}
		}
		return sb.toString();

	}

}
