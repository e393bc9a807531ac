package jp.co.cybelio.vfreport;

import java.text.CollationKey;
import java.text.Collator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This driver writes the HTML form output. It collects the tagged global script blocks, sorts them
 * by name and writes them into a single SCRIPT element, and it keeps a table of field data.
 */
public class HTMLFORMDriver extends MultiByteCharacterHandler {
    // フィールドデータの格納情報
    private       String fFieldData[][];
    private       int    fFieldDataCount;

    //**************************************************************************
    // オプション設定
    //**************************************************************************
    /**
    * グローバルスクリプトの生成。<br>
    * @param data  スクリプトデータ
    */
    public void setGlobalScript(String data) {
	Collator        com = Collator.getInstance();
	CollationKey    Key[];
	Vector          list = new Vector();
	//追加情報
	if (!data.equals("") && data.indexOf("<jpcofit_")!= -1) {
	    //追加情報はタグでくるまれているので、切り出してリストへ格納
	    for (int i = 0;i < data.length();i++) {
		// Each pass cuts the first <jpcofit_NAME>SCRIPT</jpcofit_NAME> block off the front of
		// data, taking NAME up to the first ">" and SCRIPT up to the first closing tag.
		String tagname = data.substring(data.indexOf("<jpcofit_") +
					     "<jpcofit_".length(),
					     data.indexOf(">"));
		String script  = data.substring(data.indexOf(">") + 1,
					     data.indexOf("</jpcofit_"));
		// The cut skips "</jpcofit_", the name and one more character for the closing ">". For
		// "<jpcofit_A>x</jpcofit_A>rest" the name is "A", the script is "x" and data becomes
		// "rest".
		data = data.substring(data.indexOf("</jpcofit_") +
				      "</jpcofit_".length() + 1 + tagname.length());
		// The entry is stored as "NAME=!=SCRIPT" so that sorting orders blocks by tag name. The
		// "=!=" marker is split off again before output. The script's two-character \r sequences
		// become real line breaks here.
		list.addElement(new String(tagname + "=!=" + addYenMark(script)));
	    }
	}
	// The keys array is sized to the list even when it is empty, so the output step below can
	// index it without a null check.
	Key = new CollationKey[list.size()];
	if (list.size() > 1) {
	    // Collation keys follow the default locale's Collator, so the final block order is
	    // locale-sensitive rather than plain char order.
	    for(int i = 0,ii = list.size();i < ii;i++) {
		Key[i] = com.getCollationKey(list.elementAt(i).toString());
	    }
	    //bubblesort
	    String sws = "";
	    // This is a bubble sort on the keys. A swap rebuilds the key from the source string, so
	    // each slot always holds a key whose source is the full "NAME=!=SCRIPT" entry.
	    for(int i = 0,ii = list.size();i < ii;i++) {
		for (int j = 0;j < ii - 1; j++) {
		    if ((j + 1 <= list.size())) {
			if (Key[j].compareTo(Key[j + 1]) > 0) {
			    sws = Key[j].getSourceString();
			    Key[j]     = Key[j + 1];
			    Key[j + 1] = com.getCollationKey(sws);
			}
		    }
		}
	    }
	} else if (list.size() == 1) {
	    // A single entry needs no sorting, but it still needs a key because output reads Key
	    // rather than the list.
	    Key[0] = com.getCollationKey(list.elementAt(0).toString());
	}
	try {
	    // Nothing is written when no tagged block was found, so an empty or untagged input
	    // produces no SCRIPT element.
	    if (list.size() > 0) {
		//ソートされた順番で出力
		output("<SCRIPT LANGUAGE=\"JSCript\">\r\n");
		// The script body sits inside an HTML comment so that browsers which do not run scripts do
		// not show it as text.
		output("<!--\r\n");
		for (int j = 0,jj = list.size();j < jj;j++) {
		    String key = Key[j].getSourceString();
		    // Only the part after the first "=!=" is written, so the tag names decide the order
		    // but never appear in the page.
		    String script = key.substring(key.indexOf("=!=") + "=!=".length());
		    output(script);
		    output("\r\n");
		}
		output("//-->\r\n");
		output("</SCRIPT>\r\n");
	    }
	} catch (Exception e) {
	  // Output failures are only printed. Scripts written before the failure stay in the output,
	  // and the caller is not told.
	  e.printStackTrace();
	}
    }


    /**
    * \r（\とrの2文字）を改行コードに変換。<br>
    * @param strTemp 入力情報
    * @return 出力情報(入力情報の\rを全て改行コードに変換した文字列)
    */
    private String addYenMark(String strTemp) {
	// Only a backslash followed directly by 'r' is converted, into CR LF. Any other backslash,
	// including one at the very end, is copied unchanged. For example, "a\rb" (backslash, r)
	// becomes "a", CR LF, "b".
	String jnstr = "";
	for (int i = 0;i < strTemp.length();i++) {
	    char c = strTemp.charAt(i);
	    if (c == '\\') {
		if (i + 1 != strTemp.length()) {	//データが切れていない
		    if (strTemp.charAt(i + 1) == 'r') {
			jnstr += "\r\n";
			i++;
		    } else {
			jnstr += c;
		    }
		}else{
		    jnstr += c;
		}
	    }else{
		jnstr += (char)c;
	    }
	}
	return jnstr;
    }

    /**
    * IMEの設定。<br>
    * @param resno 設定値
    * @return 出力条件
    */
    private String setIMEcontrol(int resno){
	String IMEset = "";
	// Values other than -1 to 2 return an empty string, so no ime-mode style is produced.
	switch (resno) {
	    case -1:
		IMEset = "ime-mode:auto"; break;
	    case 0:
		IMEset = "ime-mode:active"; break;
	    case 1:
		IMEset = "ime-mode:disabled"; break;
	    case 2:
		IMEset = "ime-mode:inactive"; break;
	}
	return IMEset;
    }

    /**
    * スクロールバーの設定。<br>
    * @param resno 設定値
    * @return 出力条件
    */
    private String setMLNoScrollBar(int resno) {
	String ScrollSet = "";
	// Values other than 0 to 3 return an empty string, so no overflow style is produced.
	switch (resno) {
	    case 0:
		ScrollSet = "overflow:visible"; break;
	    case 1:
		ScrollSet = "overflow:hidden"; break;
	    case 2:
		ScrollSet = "overflow:auto"; break;
	    case 3:
		ScrollSet = "overflow:scroll"; break;
	}
	return ScrollSet;
    }

    /**
    * カンマの設定。<br>
    * @param url スクリプト情報
    * @return カンマの有無判定（有：カンマあり、無：カンマなし）
    */
    public boolean qCommaField(String url) {
	boolean commaFlag = false;
	// When the text names FORMAT and has a quote, only the part from the first quote onward is
	// checked. For example, FORMAT(x,"#,##0") is true because of the comma inside the quotes, and
	// the comma after x is ignored.
	if (!url.equals("") && url.toUpperCase().indexOf("FORMAT") != -1 && url.indexOf("\"") != -1) {
	    url = url.substring(url.indexOf("\""));
	}
	if (url.indexOf(",") != -1) {
	    commaFlag = true;
	}
	return commaFlag;
    }

    /**
    * タグの値を戻します。<br>
    * @param tag: タグの値
    * @param xmldata: 対象スクリプト
    * @return タグの値内容
    */
    protected String getTagData(String tag, String xmldata) {
	String ret = "";
	// Only the first opening tag and the first closing tag are used. If either is missing, the
	// result is "".
	if (xmldata.indexOf("<" + tag + ">") != -1 && xmldata.indexOf("</" + tag + ">") != -1) {
	    // The +2 covers the "<" and ">" around the tag name. For tag "A" in "<A>v</A>", the value
	    // starts at index 3.
	    ret = xmldata.substring(xmldata.indexOf("<" + tag + ">") + tag.length() + 2, xmldata.indexOf("</" + tag + ">"));
	}
	return ret;
    }

    /**
    * Javascript生成のメソッドを戻します。<br>
    * @param TFFlag: 全体スクリプトのパラメータ（OPTION）
    * @param script: Javascript
    * @return Javascriptのメソッド
    */
    protected String getGlobalJavaScript(String TFFlag, String script) {
	String GlobalScript = "";
	// The helpers are produced only for exactly "ON". Any other value, including "on", gives an
	// empty string.
	if (TFFlag.equals("ON")) {
	    // Each function is wrapped in <jpcofit_NAME> tags so that setGlobalScript can split, sort
	    // and emit it. The doubled backslash leaves the two characters \r in the text, which
	    // addYenMark later turns into line breaks.
	    GlobalScript += "<jpcofit_transYear>" + "function transYear(year) {\\r"
			    + "  switch (ZeroYear){\\r"
			    + "    case 0:\\r"
			    + "      if ((year >= 0) && (year < 80)) {\\r"
			    + "        year += 2000;\\r"
			    + "      }\\r"
			    + "      else if ((year >= 80) && (year < 100)) {\\r"
			    + "        year += 1900;\\r"
			    + "      }\\r"
			    + "    break;\\r"
			    + "    case 1:\\r"
			    + "      year += 1900;\\r"
			    + "    break;\\r"
			    + "  }\\r"
			    + "  return year;\\r"
			    + "}" + "</jpcofit_transYear>";
	    // The generated checkDate accepts YYYY/MM/DD, YY/MM/DD, YYYYMMDD or YYMMDD. Two-digit
	    // years are widened by transYear before the leap-year check.
	    GlobalScript += "<jpcofit_checkDate>" + "function checkDate(str) {\\r"
			    + "  str = \"\" + str;\\r"
			    + "  var year, mon, day;\\r"
			    + "  var maxDayOfMonth = Array(31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31);\\r"
			    + "  if (str.indexOf(\"/\") > 0) {\\r"
			    + "    if (str.length == 10) {\\r"
			    + "      year = eval(str.substring(0, 4));\\r"
			    + "      mon  = eval(str.substring(5, 7));\\r"
			    + "      day  = eval(str.substring(8));\\r"
			    + "    }\\r"
			    + "    else if (str.length == 8) {\\r"
			    + "      year = eval(str.substring(0, 2));\\r"
			    + "      mon  = eval(str.substring(3, 5));\\r"
			    + "      day  = eval(str.substring(6));\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  else if (str.length == 8) {\\r"
			    + "    year = eval(str.substring(0, 4));\\r"
			    + "    mon  = eval(str.substring(4, 6));\\r"
			    + "    day  = eval(str.substring(6));\\r"
			    + "  }\\r"
			    + "  else if (str.length == 6) {\\r"
			    + "    year = eval(str.substring(0, 2));\\r"
			    + "    mon  = eval(str.substring(2, 4));\\r"
			    + "    day  = eval(str.substring(4));\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return false;  \\r"
			    + "  }\\r"
			    + "  year = transYear(year);\\r"
			    + "  if (mon < 1 || mon > 12) {\\r"
			    + "    return false;\\r"
			    + "  }\\r"
			    + "  if (day < 1 || day > maxDayOfMonth[mon - 1]) {\\r"
			    + "    return false;\\r"
			    + "  }\\r"
			    + "  if (mon != 2) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "  if (day < 29) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "  if ((year % 4) == 0 && (year % 100) != 0) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "  if ((year % 400) == 0) {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_checkDate>";
	    // transDate and splitDate call CTOD and DTOC, which may come from the user's script
	    // instead of the ones below, so those must keep the same YYYYMMDD / YYYY/MM/DD formats.
	    GlobalScript += "<jpcofit_transDate>" + "function transDate(str) {\\r"
			    + "  str = \"\" + str;\\r"
			    + "  var value = null;\\r"
			    + "  var date1;\\r"
			    + "  if (str.indexOf(\"/\") > 0) {\\r"
			    + "    str = CTOD(str);\\r"
			    + "  }\\r"
			    + "  date1 = DTOC(str);\\r"
			    + "  value = new Date(date1);\\r"
			    + "  return value;  \\r"
			    + "}" + "</jpcofit_transDate>";
	    GlobalScript += "<jpcofit_Attribute>" + "function Attribute(str) {\\r"
			    + "  if (str.indexOf(\"Bold\") != -1) {\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      if (str.indexOf(\"Bold=1\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = bold\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Bold=0\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = normal\");\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Italic\") != -1) {\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      if (str.indexOf(\"Italic=1\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'italic'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Italic=0\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'normal'\");\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Hensyu\") != -1) {\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      if (str.indexOf(\"Hensyu=1\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'right'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=2\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'left'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=3\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=4\") != -1) {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      if (str.indexOf(\"Hensyu=1\") != -1) {\\r"
			    + "        this.event.target.alignment = \"right\";\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=2\") != -1) {\\r"
			    + "        this.event.target.alignment = \"left\";\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=3\") != -1) {\\r"
			    + "        this.event.target.alignment = \"center\";\\r"
			    + "      }\\r"
			    + "      else if (str.indexOf(\"Hensyu=4\") != -1) {\\r"
			    + "        this.event.target.alignment = \"center\";\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Meido\") != -1) {\\r"
			    + "    if (str.indexOf(\"Meido=100\") != -1) {\\r"
			    + "      if (mode == \"html\") {\\r"
			    + "        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = 'White'\");\\r"
			    + "      }\\r"
			    + "      else {        this.event.target.textColor = color.white;\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      for (i = 0;i < colordata.length;i++) {\\r"
			    + "        if (mode == \"html\") {\\r"
			    + "          if (gfieldname == fielddata[i][0]) {\\r"
			    + "            eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ ((colordata[fielddata[i][2]][0] == 0) ? \"00\" : colordata[fielddata[i][2]][0].toString(16)) + ((colordata[fielddata[i][2]][1] == 0) ? \"00\" : colordata[fielddata[i][2]][1].toString(16)) + ((colordata[fielddata[i][2]][2] == 0) ? \"00\" : colordata[fielddata[i][2]][2].toString(16)) +\"'\");\\r"
			    + "          }\\r"
			    + "        }\\r"
			    + "        else {\\r"
			    + "          if (this.event.target.name == fielddata[i][0]) {\\r"
			    + "            this.event.target.textColor = [\"RGB\", colordata[fielddata[i][2]][0], colordata[fielddata[i][2]][1], colordata[fielddata[i][2]][2]];\\r"
			    + "          }\\r"
			    + "        }\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Palette\") != -1) {\\r"
			    + "    if (str.indexOf(\",\") != -1) {\\r"
			    + "      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\",\"));\\r"
			    + "    }\\r"
			    + "    else if (str.indexOf(\"}/\") != -1) {\\r"
			    + "      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\"}/\"));\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      var no = str.substring(str.indexOf(\"Palette=\") + 8);\\r"
			    + "    }\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ ((colordata[eval(no)][0] == 0) ? \"00\" : colordata[eval(no)][0].toString(16)) + ((colordata[eval(no)][1] == 0) ? \"00\" : colordata[eval(no)][1].toString(16)) + ((colordata[eval(no)][2] == 0) ? \"00\" : colordata[eval(no)][2].toString(16)) +\"'\");\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      this.event.target.textColor = [\"RGB\", colordata[eval(no)][0], colordata[eval(no)][1], colordata[eval(no)][2]];\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Paint\") != -1) {\\r"
			    + "    var paintdata = new Array(3);\\r"
			    + "    paintdata[0] = \"\"; paintdata[1] = \"\"; paintdata[2] = \"\";\\r"
			    + "    s = str.substring(str.indexOf(\"Paint=(\") + 7);\\r"
			    + "    s = s.substring(0, s.indexOf(\")\"));\\r"
			    + "    for (i = 0,l = 0;i < s.length;i++) {\\r"
			    + "      c = s.charAt(i);\\r"
			    + "      if (c != ' ') {\\r"
			    + "        if (c != ',') {\\r"
			    + "          paintdata[l] += c;\\r"
			    + "        }\\r"
			    + "        else {\\r"
			    + "          l++;\\r"
			    + "        }\\r"
			    + "      }\\r"
			    + "    }\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.backgroundColor = '#\"+ ((colordata[eval(no)][0] == 0) ? \"00\" : colordata[eval(no)][0].toString(16)) + ((colordata[eval(no)][1] == 0) ? \"00\" : colordata[eval(no)][1].toString(16)) + ((colordata[eval(no)][2] == 0) ? \"00\" : colordata[eval(no)][2].toString(16)) +\"'\");\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      this.event.target.fillColor = [\"RGB\", colordata[paintdata[0]][0] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][1] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][2] * (eval(paintdata[1]) / 100)];\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  if (str.indexOf(\"Size\") != -1) {\\r"
			    + "    if (str.indexOf(\",\") != -1) {\\r"
			    + "      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\",\"));\\r"
			    + "    }\\r"
			    + "    else if (str.indexOf(\"}/\") != -1) {\\r"
			    + "      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\"}/\"));\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      var s = str.substring(str.indexOf(\"Size=\") + 5);\\r"
			    + "    }\\r"
			    + "    if (mode == \"html\") {\\r"
			    + "      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontSize = \"+ s +\"px\");\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      this.event.target.textSize = eval(s);\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return \"\";\\r"
			    + "}" + "</jpcofit_Attribute>";
	    GlobalScript += "<jpcofit_getValue>" + "function getValue(fField){\\r"
			    + "  var val;\\r"
			    + "  if (mode == \"html\") {\\r"
			    + "    var v1 = \"document.\"+ formname +\".\"+ fField +\".value\";\\r"
			    + "    val = eval(v1);\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    val = this.getField(fField).value;\\r"
			    + "  }\\r"
			    + "  return(val);\\r"
			    + "}" + "</jpcofit_getValue>";
	    GlobalScript += "<jpcofit_getByteLength>" + "function getByteLength(text){\\r"
			    + "  var count = 0;\\r"
			    + "  for (i = 0;i < text.length;i++) {\\r"
			    + "    n = escape(text.charAt(i));\\r"
			    + "    if (n.length < 4) {\\r"
			    + "      count++;\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      count += 2;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return count;\\r"
			    + "}" + "</jpcofit_getByteLength>";
	    // The generated indexFromBytes counts any character above 0xff as two bytes. It returns
	    // the index of the first character that goes past b, or the last index if none does.
	    GlobalScript += "<jpcofit_indexFromBytes>" + "function indexFromBytes(str, b){\\r"
			    + "  var bytes = 0;\\r"
			    + "  var n = str.length;\\r"
			    + "  for (var i = 0;i < n;i++) {\\r"
			    + "    bytes += 1 + Number(str.charCodeAt(i) > 0xff);\\r"
			    + "    if (bytes > b) {\\r"
			    + "      return i;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return n - 1;\\r"
			    + "}" + "</jpcofit_indexFromBytes>";
	    GlobalScript += "<jpcofit_splitDate>" + "function splitDate(str){\\r"
			    + "  str = \"\" + str;\\r"
			    + "  var date1;\\r"
			    + "  if (str.indexOf(\"/\") > 0) {\\r"
			    + "    str = CTOD(str);\\r"
			    + "  }\\r"
			    + "  date1 = DTOC(str);\\r"
			    + "  var year = date1.substring(0, 4);\\r"
			    + "  var mon  = date1.substring(5, 7);\\r"
			    + "  var day  = date1.substring(8);\\r"
			    + "  var date = new Array(year, mon, day);\\r"
			    + "  return date;\\r"
			    + "}" + "</jpcofit_splitDate>";
	    GlobalScript += "<jpcofit_transWa>" + "function transWa(year){\\r"
			    + "  var value = null;\\r"
			    + "  var wareki = 0;\\r"
			    + "  var y = eval(year);\\r"
			    + "  for (var i = kaigen.length;i > 0;i--) {\\r"
			    + "    if (y >= kaigen[i]) {\\r"
			    + "      wareki = y - kaigen[i] + 1;\\r"
			    + "      if (wareki < 10) {\\r"
			    + "        wareki = \"0\" + wareki;\\r"
			    + "      }\\r"
			    + "      value = gengou[i] + wareki;\\r"
			    + "      break;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return value;  \\r"
			    + "}" + "</jpcofit_transWa>";
	    // The generated transTime pads a four-digit HHMM with "00" seconds. It returns false for
	    // an invalid six-digit time, and null for other lengths.
	    GlobalScript += "<jpcofit_transTime>" + "function transTime(tm){\\r"
			    + "  var value = null;\\r"
			    + "  if (tm.length == 4) {\\r"
			    + "    tm = tm + \"00\";\\r"
			    + "  }\\r"
			    + "  if (tm.length == 6) {\\r"
			    + "    var data = tm.match(/^([01]?[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])$/);\\r"
			    + "    if (!data) {\\r"
			    + "      return false;\\r"
			    + "    }\\r"
			    + "    else {\\r"
			    + "      value = RegExp.$1 + RegExp.$2 + RegExp.$3;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return value;  \\r"
			    + "}" + "</jpcofit_transTime>";
	    GlobalScript += "<jpcofit_checkNum>" + "function checkNum(num){\\r"
			    + "  var data = isNaN(num);\\r"
			    + "  if (data) {\\r"
			    + "    return false;\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return true;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_checkNum>";
	    GlobalScript += "<jpcofit_checkField>" + "function checkField(str){\\r"
			    + "  for (i = 0;i < fielddata.length;i++) {\\r"
			    + "    if (fielddata[i][0] == str) {\\r"
			    + "      return true;\\r"
			    + "    }\\r"
			    + "  }\\r"
			    + "  return false;\\r"
			    + "}" + "</jpcofit_checkField>";
	    GlobalScript += "<jpcofit_getCheckOutData>" + "function getCheckOutData(str){\\r"
			    + "  if (checkField(str)) {\\r"
			    + "    return getValue(str);\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return str;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_getCheckOutData>";
	    // 利用者スクリプトに同名の関数がなければ追加
	    if (script.indexOf("<jpcofit_CTOD>") == -1) {
		GlobalScript += "<jpcofit_CTOD>" + "function CTOD(str){\\r"
				+ "  str = getCheckOutData(str);\\r"
				+ "  var val = null;\\r"
				+ "  if (checkDate(str)) {\\r"
				+ "    var s1= str.indexOf(\"/\");\\r"
				+ "    var e1= str.lastIndexOf(\"/\");\\r"
				+ "    var year = eval(str.substring(0, s1));\\r"
				+ "    year = transYear(year);\\r"
				+ "    val = year + str.substring(s1 + 1, e1) + str.substring(e1 + 1);\\r"
				+ "  }\\r"
				+ "  return val;\\r" //YYYYMMDD
				+ "}" + "</jpcofit_CTOD>";
	    }
	    if (script.indexOf("<jpcofit_DTOC>") == -1) {
		GlobalScript += "<jpcofit_DTOC>" + "function DTOC(str){\\r"
				+ "  str = getCheckOutData(str);\\r"
				+ "  var value = null;\\r"
				+ "  str = \"\" + str;\\r"
				+ "  switch(str.length){\\r"
				+ "    case 6:\\r"
				+ "      var year = transYear(eval(str.substring(0, 2)));\\r"
				+ "      value = year + \"/\"+ str.substring(2, 4) + \"/\" + str.substring(4);\\r"
				+ "      break;\\r"
				+ "    case 8:\\r"
				+ "      value = str.substring(0, 4) + \"/\" + str.substring(4, 6) + \"/\" + str.substring(6);\\r"
				+ "      break;\\r"
				+ "  }\\r"
				+ "  return value;\\r"
				+ "}" + "</jpcofit_DTOC>";
	    }
	    if (script.indexOf("<jpcofit_DATE>") == -1) {
		GlobalScript += "<jpcofit_DATE>" + "function DATE(){\\r"
				+ "  var val   = null;\\r"
				+ "  var len   = arguments.length;\\r"
				+ "  var date  = new Date();\\r"
				+ "  if (len == 1) {\\r"
				+ "    date = new Date(arguments[0]);\\r"
				+ "  }\\r"
				+ "  var yy = date.getFullYear();\\r"
				+ "  var mm = date.getMonth() + 1;\\r"
				+ "  var dd = date.getDate();\\r"
				+ "  if (mm < 10) {\\r"
				+ "    mm = \"0\" + mm;\\r"
				+ "  }\\r"
				+ "  if (dd < 10) {\\r"
				+ "    dd = \"0\" + dd;\\r"
				+ "  }\\r"
				+ "  val = \"\" + yy + mm + dd;\\r"
				+ "  return val;\\r" //YYYYMMDD
				+ "}" + "</jpcofit_DATE>";
	    }
	    // The generated checkDQ removes one pair of surrounding double quotes. Otherwise it
	    // returns the value unchanged.
	    GlobalScript += "<jpcofit_checkDQ>" + "function checkDQ(str){\\r"
			    //文字列がダブルコーテーションで囲まれているかを調べる
			    + "  if ((str.toString().charAt(0) == \"\\\"\") && (str.toString().charAt(str.toString().length - 1) == \"\\\"\")){\\r"
			    + "    str = str.toString().substring(1);\\r"
			    + "    return str.toString().substring(0, str.toString().length - 1);\\r"
			    + "  }\\r"
			    + "  else {\\r"
			    + "    return str;\\r"
			    + "  }\\r"
			    + "}" + "</jpcofit_checkDQ>";
	}
	return GlobalScript;
    }

    /**
    * 最大個数の決定。<br>
    * @param page 出力情報
    * @return 最大個数
    */
    protected int getStringTagCount(String page) {
	int i = -1;
	int count = 0;

	// Items are counted only in unbroken order Item1, Item2, and so on. Counting stops at the
	// first missing number, and each counted item cuts the page after its closing tag.
	while(!page.equals("")) {
	    if (page.indexOf("<Item" + (count + 1)) != -1) {
		// The closing tag for the current number must be present. The cut relies on finding it
		// after the opening tag.
		page = page.substring(page.indexOf("</Item" + (count + 1) + ">") + ("</Item" + (count + 1) + ">").length());
		count++;
	    }
	    else {
		page = "";
	    }
	}
	return count;
    }

    /**
    * フルパス名から\でトークン化し各項目の最終まで＼を含め切り捨て<br>
    * @param file ファイル名情報
    * @return 単独ファイル名（末尾4文字を除く）
    */
    public String FullPassFieldNameChange(String file) {
	// The path is split on backslashes. The last part is kept and its last four characters are
	// dropped. For example, "C:\dir\form.frm" has 2 backslashes, so 3 tokens are read, ending at
	// "form.frm", which gives "form".
	int n = 0;
	StringTokenizer st;

	for (int i = 0;i < file.length();i++) {
	    if (file.charAt(i) == '\\') {
		n++;
	    }
	}
	// The token count is one more than the number of separators, so the loop stops on the final
	// path part.
	n++;
	st = new StringTokenizer(file);
	for (int i = 0;i < n;i++) {
	    file = st.nextToken("\\");
	}
	// A final part shorter than four characters makes substring throw.
	return file.substring(0, file.length() - 4);
    }

    /**
    * 項目数分の作業配列を確保（結果は保持しない）<br>
    * @param Fieldcnt 最大個数
    */
    public void setInitStatus(int Fieldcnt) {
	// These arrays are local and are discarded on return, so the call only checks that Fieldcnt is
	// not negative.
	int[]      fieldx = new int[Fieldcnt];
	int[]      fieldy = new int[Fieldcnt];
	int[]      fieldw = new int[Fieldcnt];
	int[]      fieldh = new int[Fieldcnt];
	String[]   fieldn = new String[Fieldcnt];
	String[]   fieldl = new String[Fieldcnt];
	int[]      fieldt = new int[Fieldcnt];
	String[]   fieldd = new String[Fieldcnt];
	String[]   fieldc = new String[Fieldcnt];
	String[]   fieldk = new String[Fieldcnt];
    }

    /**
    * フィールドのデータ初期化<br>
    * @param x 項番
    * @param y 項目
    */
    public void initFieldData(int x, int y) {
	// Allocation replaces any earlier table and resets the count.
	fFieldDataCount = 0;
	// Every cell is filled with "" so that readers of getFieldData never see null.
	fFieldData = new String[x][y];
	for (int i = 0;i < x;i++) {
	    for (int k = 0;k < y;k++) {
		this.fFieldData[i][k] = "";
	    }
	}
    }

    /**
    * フィールドデータの戻し<br>
    * @return フィールドデータの配列
    */
    public String[][] getFieldData() {
	// The field array itself is returned, so changes made by the caller show up in this driver's
	// table.
	return fFieldData;
    }
}
