package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;
import java.util.Vector;

public class ACROFORMDriver extends MultiByteCharacterHandler{

	/************************************************************************************
    * FieldConversion
    *
    * 【書  式】String FieldConversion(String fstr)
    *
    * 【説  明】フィールドオブジェクト判別
    *
    * 【引数値】fstr - フィールドタグ
    *
    * 【戻 り 値】フィールド名
    *
    ************************************************************************************/
	public String FieldConversion( String fstr){
		String	name="";

		// The order matters: "BTN_clear" and "BTN_submit" both contain "BTN", so they must be
		// tested before the plain "BTN" case.
		if (fstr.indexOf("BTN_clear") != -1) {
			name="CLEAR";
		}
		else if (fstr.indexOf("BTN_submit") != -1) {
			name="SUBMIT";
		}
		else if (fstr.indexOf("BTN") != -1) {
			name="BTN";
		}
		else if (fstr.indexOf("CHK") != -1) {
			name="CHK";
		}
		else if (fstr.indexOf("RDO") != -1) {
			name="RDO";
		}
		else if (fstr.indexOf("LIST") != -1) {
			name="LIST";
		}
		else if (fstr.indexOf("COMBO") != -1) {
			name="COMBO";
		}
		else if (fstr.indexOf("SIGN") != -1) {
			name="SIGN";
		}
		else{
			// A tag with no known marker is returned as it is.
			name=fstr;
		}
		return name;
	}

	/************************************************************************************
	* BcColorR
	*
	* 【書  式】int BcColorR(String fstr)
	*
	* 【説  明】BGColorなら0、それ以外は-1を返す
	*
	************************************************************************************/
	public int BcColorR( String fstr){
		int	a=0;

		// Returns 0 only for the exact text "BGColor"; the indexOf result is discarded.
		if(fstr.equals("BGColor")){
			fstr.indexOf("(");
		}else{
			a = -1;
		}
		return a;
	}

	/************************************************************************************
	* pdfmark_EDITING_FORMAT
	*
	* 【書  式】String pdfmark_EDITING_FORMAT(String format)
	*
	* 【説  明】数値書式からAFNumber_Formatの呼び出しを作る
	*
	************************************************************************************/
	public String pdfmark_EDITING_FORMAT(String format){
		String result = "";
		int decimal = 0; //小数点以下の桁数
		int use_separator = 1; //0：桁区切りする
		int negative_format = 0;
		int currency_format = 0;
		boolean use_currency = true;
		StringTokenizer st; //セパレータで各項目を取り出す
		String numberpattern ="";
		String currencypattern="";
		// Drops the first 7 characters and the last one. The tokenizer then skips up to the first
		// comma and the next quote and reads the quoted number pattern. Input with fewer tokens
		// throws NoSuchElementException.
		format = format.substring(7,format.length()-1);
		st = new StringTokenizer(format);
		st.nextToken(",");
		st.nextToken("\"");
		numberpattern = st.nextToken("\"");

		/*通貨表示で登録されていた時*/
		if(!numberpattern.equals("")){
			/*マイナス記号だったとき*/
			if (numberpattern.startsWith("-")){
				currencypattern = "-";
			/*▲*/
			}else if (numberpattern.startsWith("▲")){
				currencypattern = "\\u25B2";
			}else if (numberpattern.startsWith("\\")){
				currencypattern = "\\\\";
			/*△*/
			}else if (numberpattern.startsWith("△")){
				currencypattern = "\\376\\377%\\263";
			/*$*/
			}else if (numberpattern.startsWith("$")){
				currencypattern = "$";
			}else if(numberpattern.indexOf("%") != -1 ){
				currencypattern = "%";
				use_currency = false;
			}else{
				currencypattern="";
				use_currency = true;
			}
		}

		/*小数点以下の桁数*/
		if (numberpattern.indexOf('.') != -1){
			// The decimal count is the number of characters after the first '.', e.g. "9,999.99"
			// gives 2 decimals and separator 0.
			decimal = numberpattern.substring(numberpattern.indexOf(".")+1).length();
		}

		/*区切り文字*/
		if (numberpattern.indexOf(',') != -1){
			use_separator = 0;
		}

		// Parentheses are backslash-escaped because the call is embedded in a PDF literal string.
		// use_currency is printed as "true" or "false".
		result =
			"AFNumber_Format\\(" +
				decimal + ", "  +
				use_separator +  ", " +
				negative_format + ", " +
				currency_format + ", \"" +
				currencypattern + "\", " +
				use_currency +"\\);";

	return result;
	}

	public int pdfmark_EDITING_FORMAT_ZERO(String format){
		int zero = -1;
		String zerotag=null;
		/*小数点が登録されていない時（整数）*/
		if(format.indexOf(".") == -1 ) {
			zerotag = format.substring(format.length()-3,format.length()-2);
			if(zerotag.equals("9")){
				zero = 0;
			}
		}else{/*小数点の直前が９かどうか*/
			zerotag = format.substring(format.indexOf(".")-1,format.indexOf("."));
			if(zerotag.equals("9")){
				zero = 0;
			}
		}
		return zero;
	}

	/************************************************************************************
	* pdfmark_EDITING_DATE2
	*
	* 【書  式】String pdfmark_EDITING_DATE2(String format)
	*
	* 【説  明】日付を処理する  JavaScriptで現在の時間を取得
	*
	************************************************************************************/
	/*日付処理（現在の日付取得）*/
	public String pdfmark_EDITING_DATE2(String format){
		String calculation = "";
		String varyear = "yyyy"; //year
		String varmonth = "mm"; //month
		String	varday = "dd"; //day
		String vardayofweek = "yd"; //day of week

		// The script is written inside a PDF literal string, so "(" and ")" are escaped and "\r"
		// is written as an escape. The final ") >>" closes the string and the action dictionary.
		calculation = "    /C << /S /JavaScript /JS (var now = new Date\\(\\);\\r";
		calculation = calculation + "var "+varyear+" = now.getFullYear\\(\\);\\r";
		calculation = calculation + "var "+varmonth+"   = now.getMonth\\(\\) + 1;\\r";
		calculation = calculation + "var "+varday+"   = now.getDate\\(\\);\\r";
		calculation = calculation + "var "+vardayofweek+"   = now.getDay\\(\\);\\r";

		/*yyyy/mm/dd形式（0をつけるかどうか判定しない）*/
		if(format.indexOf("DTOC(") != -1 ||
		   format.indexOf("CTOC(") != -1 ||
		   format.indexOf("dtoc(") != -1 ||
		   format.indexOf("ctoc(") != -1 ){
				/*月*/
				calculation = calculation +"if \\("+varmonth+" < 10\\) { "+varmonth+" = \"0\" + "+varmonth+";}\\r";
				calculation = calculation +"if \\("+varday+" < 10\\) { "+varday+" = \"0\" + "+varday+";}\\r";
				calculation = calculation +"event.value = "+varyear+" + \"/\" + "+varmonth+" + \"/\" + "+varday+";\\r) >>";
		}

		/*曜日*/
		else if(format.indexOf("CDOW(") != -1 || format.indexOf("cdow(") != -1){
			// Each weekday value is a fixed escaped string starting with the PDF byte-order mark
			// \376\377.
			calculation = calculation +"if \\("+vardayofweek+" == 0\\) { event.value = \"\\376\\377e\\345\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 1\\) { event.value = \"\\376\\377g\\b\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 2\\) { event.value = \"\\376\\377pk\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 3\\) { event.value = \"\\376\\377l4\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 4\\) { event.value = \"\\376\\377g(\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 5\\) { event.value = \"\\376\\377\\221\\321\";}\\r";
			calculation = calculation +"else if \\("+vardayofweek+" == 6\\) { event.value = \"\\376\\377W\\u001\";}\\r) >>";
		}

		/*year*/
		else if(format.indexOf("YEAR(") != -1 || format.indexOf("year(") != -1 ){
			calculation = calculation + "event.value = "+varyear+";\\r) >>";
		}

		/*month*/
		else if( format.indexOf("MONTH(") != -1 || format.indexOf("month(") != -1 ||
				format.indexOf("MONTH2(") != -1 || format.indexOf("month2(") != -1){

			/*表示桁に９があるかどうか*/
			String zerotag = format.substring(format.length()-3,format.length()-2);
			if(zerotag.equals("9"))calculation = calculation + "if \\("+varmonth+" < 10\\) { "+varmonth+" = \"0\" + "+varmonth+";}\\r";
			calculation = calculation +"event.value = "+varmonth+";\\r) >>";
		}

		/*day*/
		else if(format.indexOf("DAY(") != -1 || format.indexOf("day(") != -1){
			/*表示桁に９があるかどうか*/
			String zerotag = format.substring(format.length()-3,format.length()-2);
			if(zerotag.equals("9"))calculation = calculation+ "if \\("+varday+" < 10\\) { "+varday+" = \"0\" + "+varday+";}\\r";
			calculation = calculation +"event.value = "+varday+";\\r) >>";
		}else{
			/*yyyymmdd形式*/
			/*月*/
			calculation = calculation +"if \\("+varmonth+" < 10\\) { "+varmonth+" = \"0\" + "+varmonth+";}\\r";
			calculation = calculation +"if \\("+varday+" < 10\\) { "+varday+" = \"0\" + "+varday+";}\\r";
			calculation = calculation +"event.value = "+varyear+" + \"\" + "+varmonth+" + \"\" + "+varday+";\\r) >>";
		}
		return calculation;
	}

	/**************************************************************************************
	* pdfmark_EDITING_DATE_MONTH2
	*
	* 【書  式】String pdfmark_EDITING_DATE_MONTH2(String format)
	*
	* 【説  明】月名（May等）形式の日付書式を返す
	*
	************************************************************************************/
	public String pdfmark_EDITING_DATE_MONTH2(String format){
			String result = "";
			/*May等形式*/
			result = "AFDate_FormatEx\\(\"mmmm\"\\);";

			return result;
	}

	/*日付書式処理*/
	public String pdfmark_EDITING_DATE(String format,String mode){
		String result = "";
		/*yyyy/mm/dd形式*/
		if(format.indexOf("DTOC(") != -1 ||
			format.indexOf("CTOC(") != -1 ||
			format.indexOf("dtoc(") != -1 ||
			format.indexOf("ctoc(") != -1){
				// "F" yields a format call and "J" yields a direct assignment of today's date; any
				// other mode yields a keystroke call. A day-of-week format returns "".
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"yyyy/mm/dd\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"yyyy/mm/dd\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"yyyy/mm/dd\"\\);";
				}
		/*曜日（書式なし）*/
		}else if(format.indexOf("CDOW(") != -1 ||
				format.indexOf("cdow(") != -1){
		/*year*/
		}else if(format.indexOf("YEAR(") != -1 ||
				format.indexOf("year(") != -1 ){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"yyyy\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"yyyy\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"yyyy\"\\);";
				}
		/*month*/
		}else if(format.indexOf("MONTH(") != -1 ||
				format.indexOf("month(") != -1){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"mm\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"mm\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"mm\"\\);";
				}
		/*May等形式*/
		}else if(format.indexOf("MONTH2(") != -1 ||
				format.indexOf("month2(") != -1){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"mmmm\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"mmmm\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"mmmm\"\\);";
				}
		/*day*/
		}else if(format.indexOf("DAY(") != -1 ||
				format.indexOf("day(") != -1){
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"dd\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"dd\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"dd\"\\);";
				}
		/*デフォルトはyyyymmdd形式*/
		}else{
				if(mode.equals("F") == true){
					result = "AFDate_FormatEx\\(\"yyyymmdd\"\\);";
				}else if(mode.equals("J") == true){
					result = "event.value = util.printd\\(\"yyyymmdd\", new Date\\(\\)\\);";
				}else{
					result = "AFDate_KeystrokeEx\\(\"yyyymmdd\"\\);";
				}
			}
		return result;
	}

	/*日付計算*/
	public String pdfmark_EDITING_DATE_CALCULATION(String format){
			String result = "";
			/*曜日*/
			if(format.startsWith("CDOW(") || format.startsWith("cdow(")){
				result = "now = new Date\\(\\);\\revent.value = now.getDay\\(\\);\\r";
			}else{
				result = "now = new Date\\(\\);\\revent.value = now.getMonth\\(\\) + 1;\\r";
			}
		return result;
	}

	/*合計*/
	public String pdfmark_CALCULATION_SUM(String format,int cellkosu,String cellname){
		String sumresult = "";
		String fullpass = "";
		// Strips a 4-character prefix and the last character. The rest is the field path prefix;
		// fields are numbered from 1.
		format = format.substring(4,format.length()-1);
		fullpass = format ;

		for(int j=0;j<cellkosu;j++){
			if(j==0){
				// Example: prefix "a.", cellname "x", 2 cells gives fields "a.x1" and "a.x2" and
				// "event.value = A0+A1;". With 0 cells the result is "event.value = ;".
				sumresult = sumresult + "var A" + j + " = this.getField\\(\"" + fullpass + cellname + (j + 1) + "\"\\).value;" +
							"\\rif\\(A" + j + "== 0\\)" + "{" + "\\r A" + j + " = 0;" + "\\r}" +"\\r";
			}else{
				sumresult = sumresult + "var A" + j + " = this.getField\\(\"" + fullpass + cellname + (j + 1) + "\"\\).value;" +
				"\\rif\\(A" + j + "== 0\\)" + "{" + "\\r A" + j + " = 0;" + "\\r}" +"\\r";
			}
		}

		sumresult = sumresult + "event.value = ";


		for(int j=0;j<cellkosu;j++){
			sumresult = sumresult + "A" + j;
			if( (j+1<cellkosu) ){
				sumresult = sumresult + "+";
			}
		}
		sumresult = sumresult + ";";
		return sumresult;
	}

	/*最大値*/
	public String pdfmark_CALCULATION_MAX(String format,int cellkosu,String cellname){
		String maxresult = "";
		String fullpass = "";

		maxresult = "AFSimple_Calculate\\(\"MAX\", new Array\\(";

		format = format.substring(4,format.length()-1);
		fullpass = format;

		for(int j=0;j<cellkosu;j++){
			if(j==0){
				// Both branches build the same quoted field name; commas go only between names.
				maxresult = maxresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}else{
				maxresult = maxresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}
			if(j+1<cellkosu){
				maxresult = maxresult + ",";
			}
		}

		maxresult = maxresult + "\\)\\);\\r";

		return maxresult;
	}

	/*最小値*/
	public String pdfmark_CALCULATION_MIN(String format,int cellkosu,String cellname){
		String minresult = "";
		String fullpass = "";

		minresult = "AFSimple_Calculate\\(\"MIN\", new Array\\(";

		format = format.substring(4,format.length()-1);
		fullpass = format;


		for(int j=0;j<cellkosu;j++){
			if(j==0){
				minresult = minresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}else{
				minresult = minresult + "\"" + fullpass + cellname + (j + 1) + "\"";
			}
			if(j+1<cellkosu){
				minresult = minresult + ",";
			}
		}

		minresult = minresult + "\\)\\);\\r";

		return minresult;
	}

	/*登録フィールド*/
	public String pdfmark_EDITING_IF_SINGI(String str,int flag){
		// Takes the text between "IF(" and the last character, then splits it on double quotes.
		// The text before the first quote is the condition, minus its trailing character.
		String t = str.substring(str.indexOf("IF(")+3,str.length()-1);

		String token = "";
		String starttag[] = new String[2];
		String endtag[] =  new String[4];

		StringTokenizer st = new StringTokenizer(t);
		/*0:判定*/
		token = st.nextToken("\"");
		token = token.substring(0,token.length()-1);
		/*1:実行*/
		starttag[0] = st.nextToken("\"");
		if(starttag[0].equals(",")){starttag[0] ="";}

		starttag[1] = st.nextToken("\"");
		if(starttag.equals("")){
			starttag[1] = st.nextToken("\"");
		}else if(starttag[1].equals(",")){
			if(st.hasMoreTokens()){
				starttag[1] = st.nextToken("\"");
			}else{
				starttag[1] = "";
			}
		}


		 // A flag of 0 returns the first quoted value; any other flag returns the second, or ""
		 // when nothing follows the comma.
		 if(flag==0){	return starttag[0];
		 }else{			return starttag[1];	}

	}

	/*条件書式設定フィールド*/
	public String pdfmark_EDITING_IF(String str,String nextstr1,String nextstr2,String nextstr3,String nextstr4,String nextstr5,String nextstr6,int color,String val1,String val2){
		String result ="";

		result = pdfmark_editing_SINGI(str,val1,nextstr6,val2,nextstr1,nextstr2);

		return result;
	}

	/*自動計算関数*/
	//cellkosu：行番号、countflag：0の時は計算結果が0なら空欄にする
	public String pdfmark_CALCULATION(String str,Vector cliparglist,int cellkosu,int countflag){
			String beforecalculation = "";
			int p = 0;
			char c;
			int i_num =0;
			int a=0;
			int m =0;

			// All arrays are sized to half the expression length plus one. For example, "A+B"
			// gives 2 slots, enough for 1 operator and 2 operands.
			int ksNum = (str.length()/2)+1;	//配列の個数は最大の半分として
			String aqstr[] = new String[ksNum];
			int opstr_hesseikol[] = new int[ksNum];
			String opstr[] = new String[ksNum];
			int arraynum=0;
			for(int k=0; k < ksNum; k = k + 1 ){
				aqstr[k] ="";
				opstr[k] ="";
			}

			/*aqstr[m]...演算子のみを抽出した*/
			/*opstr[i_num]...オペランドを抽出*/
			for(int i=0; i < str.length(); i = i + 1 ){
					c = str.charAt(i);
					/*演算子の時*/
					if( c == '+' || c == '-' || c == '*' || c == '/' || c == '(' || c == ')' ){
						aqstr[m] = aqstr[m] + c;
						opstr_hesseikol[m]=i;
						m++;
						/*先頭の文字でない時*/
						if( i !=0 ){
						/*最後の文字なら終了*/
							if( i + 1 == str.length() ){ break; }
							char tc = str.charAt(i+1);
							if(tc == '+' || tc == '-' || tc == '*' || tc == '/' || tc == '(' || tc == ')' ){
							}else{
								i_num ++;
							}
						}
					}else{
							opstr[i_num] = opstr[i_num] + c;
					}
			}

			beforecalculation = "";

			/*演算子の前を計算変数にする*/
			for(int j=0;j<i_num+1;j++){
				// An operand that appears anywhere in the text of cliparglist gets "_R_" plus the
				// row number appended, so it points at that row's field.
				if(cliparglist.toString().indexOf(opstr[j]) != -1){ opstr[j] = opstr[j] + "_R_" + cellkosu;  }

				beforecalculation = beforecalculation +
									"var A" + j + " = this.getField\\(\"" + opstr[j] + "\"\\).value;" +
									"\\rif\\(A" + j + " == 0\\)" + "{" + "\\r A" + j + " = 0;" + "\\r}" +"\\r";
			}

			beforecalculation = beforecalculation + "event.value = ";

			/*aqstr配列と計算数式を組み合わせる*/
			/*event.value = A0-A1の形成*/
			for(int j=0; j < ksNum; j++ ){
				/* aqstrが ただの演算子のない文字列「D」等 */
				if(aqstr[0] !="(" && opstr_hesseikol[0] != 0 && j == 0){
					beforecalculation = beforecalculation +  "A" + 0;
					a++;
				}
				beforecalculation += aqstr[j];//指定計算記号があれば足す

				/*aqstrが「A0-A1」等のとき A0,A1を足す*/
				if (ksNum != j+1 ) {
					if(opstr_hesseikol[j]+1 == opstr_hesseikol[j+1] ){
						j++;
						beforecalculation += aqstr[j];
					}else{
							if( !opstr[a].equals("") ){
								beforecalculation = beforecalculation + "A" + a + "";
								a++;
							}
					}
				}

				/*一番最後*/
				if(opstr.length == a){ break; }
			}

			/*0処理(値なしの時は0で処理されない) */
			/*計算終点は、最初に"（"がなく aqstr[0]がちゃんと計算記号が（ではないとき」かつ　最初が計算記号でない時*/
			if(countflag== 0){
				a=0;
		 		beforecalculation = beforecalculation + ";\\rif (";
				for(int j=0; j < ksNum; j++ ){
					/* aqstrが ただの演算子のない文字列「D」等 */
					if(aqstr[0] !="(" && opstr_hesseikol[0] != 0 && j == 0){
						beforecalculation = beforecalculation + "A" + 0;
						a++;
					}
					beforecalculation = beforecalculation + aqstr[j];//指定計算記号があれば足す

					/*aqstrが「A0-A1」等のとき A0,A1を足す*/
					if (ksNum != j+1 ) {
						if(opstr_hesseikol[j]+1 == opstr_hesseikol[j+1] ){
							j++;
							beforecalculation = beforecalculation +  aqstr[j];
						}else{
								if(!opstr[a].equals("") ){
									beforecalculation = beforecalculation + "A" + a + "";
									a++;
								}
						}
					}

					/*一番最後*/
					if(opstr.length == a){ break; }
				}
				beforecalculation =  beforecalculation + " == 0) {\\r  event.value = \"\";\\r}\\r";
			}

			return beforecalculation;
	}

	/*ブックマーク*/
	public void pdfmarkBookMark(int bookmarksnum){
		output("[ /Page " + bookmarksnum + " /View [/XYZ null null null] /Title (Page" + bookmarksnum + ") /OUT pdfmark\r\n");
	}

	/*件数とタイトルを指定したブックマーク*/
	public void pdfmarkBookMark(int bookmarksnum,int num,String emsg){
		emsg = pdfmarkStringConv(emsg);
		// /Count sets the number of child entries. The title starts with the byte-order mark and
		// is followed by the converted two-byte text.
		output("[ /Count " + num + " /Page " + bookmarksnum + " /View [/XYZ null null null] /Title (\\376\\377" + emsg + ") /OUT pdfmark\r\n");
	}

	public void pdfmarkBookMarkOpen(){
		/* アウトラインを表示するように */
		output("[ /PageMode /UseOutlines /Page 1 /DOCVIEW pdfmark\r\n");
	}

	/*フルパスから最後の要素を切り出す*/
	public String FullPassFieldNameChange(String str){
		int i_num = 0;

		/*変換フィールド名フル*/
		for(int i=0; i < str.length(); i = i + 1 ){
			// Counting backslashes gives the number of tokens, so the loop ends on the last path
			// element. Consecutive or trailing backslashes produce fewer tokens and make nextToken
			// throw.
			if(str.charAt(i) == '\\'){ i_num = i_num + 1; }
		}

		i_num = i_num + 1;
		StringTokenizer st = new StringTokenizer(str);
		for(int i=0;i<i_num;i++){ str = st.nextToken("\\"); }
		/*末尾4文字を除く*/
		return str.substring(0,str.length()-4);
	}

	/*コード判定（全角文字と記号を8進数のエスケープにする）*/
	public String ConvertStringCode(String str){
		byte byteString[];
		String cr = "";
		int cc = 0;
		String ck = "";
		String aa = "";
		String charcode="";

		// Uses the platform default charset, so which bytes count as double-byte depends on the
		// running JVM's encoding.
		byteString=str.getBytes();
		for (  int i=0;i<byteString.length;){
			if(DoubleByteCharacter.chkctype(byteString[i],0) !=0){
				// Only lead bytes from 0x80 to 0x9F or from 0xE0 up are written out; any other
				// double-byte pair is skipped without output. The code reads byteString[i+1], so a
				// lead byte at the very end of the array throws.
				int x = byteString[i] & 0xff;
				int y = byteString[i+1] & 0xff;
				if(x>=224 || (x>=128 && x<160)){
					aa = cr +"\\";
					ck = Integer.toOctalString(x);
					for(int k=0;k<3-ck.length();k++){
						aa = aa + "0";
					}
					aa = aa + ck;

					aa = aa +"\\";
					ck = Integer.toOctalString(y);
					for(int k=0;k<3-ck.length();k++){
						aa = aa + "0";
					}
					aa = aa + ck;
					cr = aa;
				}
				i = i+2;
			}else{
				int z = byteString[i] & 0xff;
				/*怪しい文字列*/
				if((z >= 33 && z <= 47) ||  z == 92 || z == 44 || z == 60 || z == 62){
					aa = cr +"\\";
					ck = Integer.toOctalString(z);
					for(int k=0;k<3-ck.length();k++){
						aa = aa + "0";
					}
					aa = aa + ck;

					cr = aa;
				}
				i = i+1;
			}
		}
		// If nothing was escaped, the original string is returned unchanged, not an empty string.
		if(cr.equals("")){ cr = str; }
		return cr;
	}

	/*ビューアのバージョン5以上で文字列を補正するJavaScript関数*/
	public String pdfmarkA4toA5maybeFixMyString(){
		// Returns JavaScript source that calls util.fixOldString only when app.viewerVersion is at
		// least 5, and otherwise returns str as it is.
		String jsv5="function maybeFixMyString\\(str\\)\\r{\\r  if\\(app.viewerVersion >= 5\\)\\r    return util.fixOldString\\(str\\);\\r  else\\r    return str;\\r}\\r";
		return jsv5;
	}

	/*文字列を上位・下位バイトに分けてPDF文字列用に変換する*/
	public String pdfmarkStringConv(String str){
			String codata = "";
			char d = ' ';
			String hex = "";
			String colhe = "";
			String collo = "";
			byte[] byte1 = new byte[1];
			for(int i=0; i < str.length(); i = i + 1 ){
				d = str.charAt(i);
				// A one-digit hex code is padded to two digits. Codes up to 0xFF then have an
				// empty low part and take the else branch: "\000" plus the character.
				if( Integer.toHexString(d).length() == 1 ){
					hex = "0" + Integer.toHexString(d);
				}else{
					hex = Integer.toHexString(d);
				}
				colhe = hex.substring(0,2);
				collo = hex.substring(2);
				// A three-digit code such as 0x100 is split as "1"/"00"; four digits split evenly,
				// e.g. U+3042 gives "30"/"42".
				if( collo.length() == 1  ) {
					colhe = hex.substring(0,1);
					collo = hex.substring(1);
				}

				if( !collo.equals(""))  {
					try {
					  // Each half is parsed as one byte and decoded as SJIS: "30" becomes "0" and
					  // "42" becomes "B". PDF string delimiters and line breaks are then escaped.
					  // Values above 0x7F overflow Byte.parseByte and fall into the octal branch.
					  byte1[0] = Byte.parseByte(colhe,16);
					  colhe = new String(byte1,"SJIS");
					  if(colhe.equals("\r")){
						  colhe = "\\r";
					  }else if(colhe.equals("\n")){
						  colhe = "\\n";
					  }else if(colhe.equals("\\")){
						  colhe = "\\\\";
					  }else if(colhe.equals("(")){
						  colhe = "\\(";
					  }else if(colhe.equals(")")){
						  colhe = "\\)";
					  }
					  codata = codata + colhe;
					}catch(Exception e){
					  /*バイトに変換できないときは8進数で出力*/
					  codata = codata + "\\" + Integer.toOctalString(Integer.decode("0x"+colhe).intValue());
					}
					try {
					  byte1[0] = Byte.parseByte(collo,16);
					  collo = new String(byte1,"SJIS");
					  if(collo.equals("\r")){
						  collo = "\\r";
					  }else if(collo.equals("\n")){
						  collo = "\\n";
					  }else if(collo.equals("\\")){
						  collo = "\\\\";
					  }else if(collo.equals("(")){
						  collo = "\\(";
					  }else if(collo.equals(")")){
						  collo = "\\)";
					  }
					  codata = codata + collo;
				  }catch(Exception e){
					/*バイトに変換できないときは8進数で出力*/
					codata = codata + "\\" + Integer.toOctalString(Integer.decode("0x"+collo).intValue());
				  }
				}else{
					colhe = ""+d;

					if(colhe.equals("\\")){
						 colhe = "\\\\";
					}else if(colhe.equals("(")){
						colhe = "\\(";
					}else if(colhe.equals(")")){
						colhe = "\\)";
					}
						codata = codata + "\\000"+colhe;
				}
			}
			return codata;
	}
}
