package jp.co.cybelio.vfreport;
import java.util.Vector;

/**
 * Builds the form-side JavaScript library as a single string; each function is wrapped in a
 * <jpcofit_NAME>…</jpcofit_NAME> tag pair so later code can find or skip it by tag.
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {

	// デバッグ
	protected boolean bDebug = false;

	// PDF Distiller補正値
	protected int nDistillerAdjust = 0;

	// 計算式配列
	protected Vector fCalcData = new Vector();

	/* フォーム用のJavaScript関数群を組み立てる */
	protected String getGlobalJavaScript(String jsmode, String jstables) {
		// Starts empty, so a mode other than "ON" yields only DATE (when not already in jstables),
		// doReadOnly and checkDQ.
		String sJavaScript = "";

		// Everything up to the closing brace after DTOC, including CTOD and DTOC, is emitted only
		// in "ON" mode; the three blocks after it are not gated by jsmode.
		if (jsmode.equals("ON")) {

			// The doubled backslash puts the two characters backslash and r into the output, not a
			// carriage return; line breaks appear only once the text is read as an escaped string.
			// transYear depends on a global ZeroYear. With 0, 79 becomes 2079 and 80 becomes 1980,
			// and values outside 0-99 pass through unchanged. With 1, 1900 is always added, so 99
			// becomes 1999. Any other ZeroYear leaves the year as given.
			sJavaScript += "<jpcofit_transYear>function transYear(year) {"
					+ "\\r  switch (ZeroYear){"
					+ "\\r    case 0:"
					+ "\\r      if ((year >= 0) && (year < 80)) {"
					+ "\\r        year += 2000;"
					+ "\\r      }"
					+ "\\r      else if ((year >= 80) && (year < 100)) {"
					+ "\\r        year += 1900;" + "\\r      }"
					+ "\\r    break;" + "\\r    case 1:"
					+ "\\r      year += 1900;" + "\\r    break;" + "\\r  }"
					+ "\\r  return year;" + "\\r}"
					+ "</jpcofit_transYear>";
			// Accepted shapes are yyyy/mm/dd, yy/mm/dd, yyyymmdd and yymmdd; any other length is
			// false. For example, "2024/02/29" gives year 2024, mon 2, day 29, and 2024 % 4 == 0
			// with 2024 % 100 != 0 gives true. "1900/02/29" reaches no return, so the result is
			// undefined, which callers test as false.
			sJavaScript += "<jpcofit_checkDate>function checkDate(str) {"
					+ "\\r  str = \"\" + str;" + "\\r  var year, mon, day;"
					+ "\\r  var maxDayOfMonth = Array(31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31);"
					+ "\\r  if (str.indexOf(\"/\") > 0) {"
					+ "\\r    if (str.length == 10) {"
					+ "\\r      year = eval(str.substring(0, 4));"
					+ "\\r      mon  = eval(str.substring(5, 7));"
					+ "\\r      day  = eval(str.substring(8));"
					+ "\\r    }"
					+ "\\r    else if (str.length == 8) {"
					+ "\\r      year = eval(str.substring(0, 2));"
					+ "\\r      mon  = eval(str.substring(3, 5));"
					+ "\\r      day  = eval(str.substring(6));"
					+ "\\r    }"
					+ "\\r  }"
					+ "\\r  else if (str.length == 8) {"
					+ "\\r    year = eval(str.substring(0, 4));"
					+ "\\r    mon  = eval(str.substring(4, 6));"
					+ "\\r    day  = eval(str.substring(6));"
					+ "\\r  }"
					+ "\\r  else if (str.length == 6) {"
					+ "\\r    year = eval(str.substring(0, 2));"
					+ "\\r    mon  = eval(str.substring(2, 4));"
					+ "\\r    day  = eval(str.substring(4));"
					+ "\\r  }"
					+ "\\r  else {"
					+ "\\r    return false;  " // yyyymmdd以外もしくは
												// yy/mm/ddまたはyyyy/mm/dd以外は不正データ
					+ "\\r  }"
					+ "\\r  year = transYear(year);" // 年前２桁しかない場合は変換
					+ "\\r  if (mon < 1 || mon > 12) {" // 存在しない月
					+ "\\r    return false;" + "\\r  }"
					+ "\\r  if (day < 1 || day > maxDayOfMonth[mon - 1]) {"
					+ "\\r    return false;" + "\\r  }" + "\\r  if (mon != 2) {"
					+ "\\r    return true;" + "\\r  }"
					+ "\\r  if (day < 29) {" + "\\r    return true;" + "\\r  }"
					+ "\\r  if ((year % 4) == 0 && (year % 100) != 0) {"
					+ "\\r    return true;" + "\\r  }"
					+ "\\r  if ((year % 400) == 0) {" + "\\r    return true;"
					+ "\\r  }" + "\\r}" + "</jpcofit_checkDate>";
			// A slashed input is first turned into digits by CTOD, then re-slashed by DTOC, so
			// both input forms reach the Date constructor as yyyy/mm/dd.
			sJavaScript += "<jpcofit_transDate>function transDate(str) {"
					+ "\\r  str = \"\" + str;" + "\\r  var value = null;"
					+ "\\r  var date1;" + "\\r  if (str.indexOf(\"/\") > 0) {"
					+ "\\r    str = CTOD(str);" + "\\r  }"
					+ "\\r  date1 = DTOC(str);"
					+ "\\r  value = new Date(date1);" + "\\r  return value;  "
					+ "\\r}" + "</jpcofit_transDate>";
			// Reads the globals mode, formname, gfieldname, colordata and global.fielddata. When
			// mode is "html" it styles the DOM element; otherwise it styles the Acrobat event
			// target. Size= and Palette= end at the first comma anywhere in str, or else at "}/",
			// so key order in str decides what is parsed. Paint=(n, pct) ignores spaces and scales
			// palette colour n by pct/100: palette 255,0,0 at 50 gives fillColor 127.5,0,0.
			sJavaScript += "<jpcofit_setAttribute>function setAttribute(str) {"
					// Bold
					+ "\\r  if (str.indexOf(\"Bold\") != -1) {"
					+ "\\r    if (mode == \"html\") {"
					// bold
					+ "\\r      if (str.indexOf(\"Bold=1\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = bold\");"
					+ "\\r      }"
					// normal
					+ "\\r      else if (str.indexOf(\"Bold=0\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontWeight = normal\");"
					+ "\\r      }" + "\\r    }" + "\\r    else {"
					+ "\\r    }" + "\\r  }"
					// Italic
					+ "\\r  if (str.indexOf(\"Italic\") != -1) {"
					+ "\\r    if (mode == \"html\") {"
					// italic
					+ "\\r      if (str.indexOf(\"Italic=1\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'italic'\");"
					+ "\\r      }"
					// normal
					+ "\\r      else if (str.indexOf(\"Italic=0\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontStyle = 'normal'\");"
					+ "\\r      }" + "\\r    }" + "\\r    else {"
					+ "\\r    }" + "\\r  }"
					// Hensyu
					+ "\\r  if (str.indexOf(\"Hensyu\") != -1) {"
					+ "\\r    if (mode == \"html\") {"
					// right
					+ "\\r      if (str.indexOf(\"Hensyu=1\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'right'\");"
					+ "\\r      }"
					// left
					+ "\\r      else if (str.indexOf(\"Hensyu=2\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'left'\");"
					+ "\\r      }"
					// center
					+ "\\r      else if (str.indexOf(\"Hensyu=3\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");"
					+ "\\r      }"
					// center
					+ "\\r      else if (str.indexOf(\"Hensyu=4\") != -1) {"
					+ "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.textAlign = 'center'\");"
					+ "\\r      }" + "\\r    }" + "\\r    else {"
					+ "\\r      if (str.indexOf(\"Hensyu=1\") != -1) {"
					+ "\\r        this.event.target.alignment = \"right\";"
					+ "\\r      }"
					+ "\\r      else if (str.indexOf(\"Hensyu=2\") != -1) {"
					+ "\\r        this.event.target.alignment = \"left\";"
					+ "\\r      }"
					+ "\\r      else if (str.indexOf(\"Hensyu=3\") != -1) {"
					+ "\\r        this.event.target.alignment = \"center\";"
					+ "\\r      }"
					// Hensyu=4 も centerで処理
					+ "\\r      else if (str.indexOf(\"Hensyu=4\") != -1) {"
					+ "\\r        this.event.target.alignment = \"center\";"
					+ "\\r      }" + "\\r    }" + "\\r  }"
					// Meido
					+ "\\r  if (str.indexOf(\"Meido\") != -1) {"
					// 100のときは白
					+ "\\r    if (str.indexOf(\"Meido=100\") != -1) {"
					+ "\\r      if (mode == \"html\") {" + "\\r        eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = 'White'\");"
					+ "\\r      }" + "\\r      else {"
					+ "        this.event.target.textColor = color.white;"
					+ "\\r      }"
					// Meidoが100でなければフィールドの色を出す
					+ "\\r    }"
					+ "\\r    else {"
					+ "\\r      for (i = 0;i < colordata.length;i++) {"
					+ "\\r        if (mode == \"html\") {"
					+ "\\r          if (gfieldname == global.fielddata[i][0]) {"
					+ "\\r            eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ colordata[global.fielddata[i][2]][0].toString(16) + colordata[global.fielddata[i][2]][1].toString(16) + colordata[global.fielddata[i][2]][2].toString(16) +\"'\");"
					+ "\\r          }" + "\\r        }"
					+ "\\r        else {"
					+ "\\r          if (this.event.target.name == global.fielddata[i][0]) {"
					+ "\\r            this.event.target.textColor = [\"RGB\", colordata[global.fielddata[i][2]][0], colordata[global.fielddata[i][2]][1], colordata[global.fielddata[i][2]][2]];"
					+ "\\r          }" + "\\r        }"
					+ "\\r      }"
					+ "\\r    }"
					+ "\\r  }"
					// Palette
					+ "\\r  if (str.indexOf(\"Palette\") != -1) {"
					+ "\\r    if (str.indexOf(\",\") != -1) {"
					+ "\\r      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\",\"));"
					+ "\\r    }"
					+ "\\r    else if (str.indexOf(\"}/\") != -1) {"
					+ "\\r      var no = str.substring(str.indexOf(\"Palette=\") + 8, str.indexOf(\"}/\"));"
					+ "\\r    }"
					+ "\\r    else {"
					+ "\\r      var no = str.substring(str.indexOf(\"Palette=\") + 8);"
					+ "\\r    }" + "\\r    if (mode == \"html\") {"
					+ "\\r      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.color = '#\"+ colordata[eval(no)][0].toString(16) + colordata[eval(no)][1].toString(16) + colordata[eval(no)][2].toString(16) +\"'\");"
					+ "\\r    }" + "\\r    else {"
					+ "\\r      this.event.target.textColor = [\"RGB\", colordata[eval(no)][0], colordata[eval(no)][1], colordata[eval(no)][2]];"
					+ "\\r    }" + "\\r  }"
					// Paint
					+ "\\r  if (str.indexOf(\"Paint\") != -1) {"
					+ "\\r    var paintdata = new Array(3);"
					+ "\\r    paintdata[0] = \"\"; paintdata[1] = \"\"; paintdata[2] = \"\";"
					+ "\\r    s = str.substring(str.indexOf(\"Paint=(\") + 7);"
					+ "\\r    s = s.substring(0, s.indexOf(\")\"));"
					+ "\\r    for (i = 0,l = 0;i < s.length;i++) {"
					+ "\\r      c = s.charAt(i);"
					+ "\\r      if (c != ' ') {" + "\\r        if (c != ',') {"
					+ "\\r          paintdata[l] += c;" + "\\r        }"
					+ "\\r        else {" + "\\r          l++;"
					+ "\\r        }" + "\\r      }" + "\\r    }"
					+ "\\r    if (mode == \"html\") {"
					+ "\\r      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.backgroundColor = '#\"+ colordata[eval(no)][0].toString(16) + colordata[eval(no)][1].toString(16) + colordata[eval(no)][2].toString(16) +\"'\");"
					+ "\\r    }" + "\\r    else {"
					// パレット色を濃度(%)に合わせて背景色にする
					+ "\\r      this.event.target.fillColor = [\"RGB\", colordata[paintdata[0]][0] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][1] * (eval(paintdata[1]) / 100), colordata[paintdata[0]][2] * (eval(paintdata[1]) / 100)];"
					+ "\\r    }" + "\\r  }"
					// フォントサイズ変更
					+ "\\r  if (str.indexOf(\"Size\") != -1) {"
					+ "\\r    if (str.indexOf(\",\") != -1) {"
					+ "\\r      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\",\"));"
					+ "\\r    }"
					+ "\\r    else if (str.indexOf(\"}/\") != -1) {"
					+ "\\r      var s = str.substring(str.indexOf(\"Size=\") + 5, str.indexOf(\"}/\"));"
					+ "\\r    }"
					+ "\\r    else {"
					+ "\\r      var s = str.substring(str.indexOf(\"Size=\") + 5);"
					+ "\\r    }" + "\\r    if (mode == \"html\") {"
					+ "\\r      eval(\"document.\"+ formname +\".\"+ gfieldname +\".style.fontSize = \"+ s +\"px\");"
					+ "\\r    }" + "\\r    else {"
					+ "\\r      this.event.target.textSize = eval(s);"
					+ "\\r    }" + "\\r  }" + "\\r  return \"\";" + "\\r}"
					+ "</jpcofit_setAttribute>";
			// In html mode it reads the element via eval on formname; otherwise it reads the
			// Acrobat field of that name.
			sJavaScript += "<jpcofit_getValue>function getValue(fField){"
					+ "\\r  var val;"
					+ "\\r  if (mode == \"html\") {"
					+ "\\r    var v1 = \"document.\"+ formname +\".\"+ fField +\".value\";"
					+ "\\r    val = eval(v1);" + "\\r  }" + "\\r  else {"
					+ "\\r    val = this.getField(fField).value;" + "\\r  }"
					+ "\\r  return(val);" + "\\r}" + "</jpcofit_getValue>";
			// escape() leaves a char of length 1 or 3 ("%20") below 4, counted as 1, while
			// "%uXXXX" counts as 2. So "aあ" gives 3, and Latin-1 chars such as é ("%E9") count as
			// 1.
			sJavaScript += "<jpcofit_getByteLength>function getByteLength(text){"
					+ "\\r  var count = 0;"
					+ "\\r  for (i = 0;i < text.length;i++) {"
					+ "\\r    n = escape(text.charAt(i));"
					+ "\\r    if (n.length < 4) {" + "\\r      count++;"
					+ "\\r    }" + "\\r    else {" + "\\r      count += 2;"
					+ "\\r    }" + "\\r  }" + "\\r  return count;" + "\\r}"
					+ "</jpcofit_getByteLength>";
			// Counts a char above 0xff as 2 bytes and any other char as 1, and returns the index
			// of the char that first pushes the total past b. For "aあb" with b = 2, the totals are
			// 1 and then 3, so it returns 1. If b is never exceeded it returns n - 1, which is -1
			// for an empty string.
			sJavaScript += "<jpcofit_indexFromBytes>function indexFromBytes(str, b){"
					+ "\\r  var bytes = 0;"
					+ "\\r  var n = str.length;"
					+ "\\r  for (var i = 0;i < n;i++) {"
					+ "\\r    bytes += 1 + Number(str.charCodeAt(i) > 0xff);" // 全角は２byteアスキーは１byte
					+ "\\r    if (bytes > b) {" + "\\r      return i;"
					+ "\\r    }" + "\\r  }" + "\\r  return n - 1;"
					+ "\\r}" + "</jpcofit_indexFromBytes>";
			// Normalises through CTOD and DTOC and returns [yyyy, mm, dd] as strings. This relies
			// on DTOC producing the 10-character yyyy/mm/dd form.
			sJavaScript += "<jpcofit_splitDate>function splitDate(str){"
					+ "\\r  str = \"\" + str;" + "\\r  var date1;"
					+ "\\r  if (str.indexOf(\"/\") > 0) {"
					+ "\\r    str = CTOD(str);" + "\\r  }"
					+ "\\r  date1 = DTOC(str);"
					+ "\\r  var year = date1.substring(0, 4);"
					+ "\\r  var mon  = date1.substring(5, 7);"
					+ "\\r  var day  = date1.substring(8);"
					+ "\\r  var date = new Array(year, mon, day);"
					+ "\\r  return date;" + "\\r}" + "</jpcofit_splitDate>";
			// Reads the globals kaigen and gengou as parallel arrays and zero-pads the era year to
			// two digits.
			sJavaScript += "<jpcofit_transWa>function transWa(year){"
					+ "\\r  var value = null;" + "\\r  var wareki = 0;"
					+ "\\r  var y = eval(year);"
					+ "\\r  for (var i = kaigen.length;i > 0;i--) {" + "\\r    if (y >= kaigen[i]) {"
					+ "\\r      wareki = y - kaigen[i] + 1;"
					+ "\\r      if (wareki < 10) {"
					+ "\\r        wareki = \"0\" + wareki;" + "\\r      }"
					+ "\\r      value = gengou[i] + wareki;" + "\\r      break;" + "\\r    }"
					+ "\\r  }" + "\\r  return value;  " + "\\r}"
					+ "</jpcofit_transWa>";
			// Four digits get "00" appended as seconds: "0930" becomes "093000". A six-digit value
			// outside 00-23 hours or 00-59 minutes and seconds returns false, and any other length
			// returns null.
			sJavaScript += "<jpcofit_transTime>function transTime(tm){"
					+ "\\r  var value = null;" + "\\r  if (tm.length == 4) {"
					// ４桁なら秒を補う
					+ "\\r    tm = tm + \"00\";"
					+ "\\r  }" + "\\r  if (tm.length == 6) {"
					+ "\\r    var data = tm.match(/^([01]?[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])$/);"
					+ "\\r    if (!data) {" + "\\r      return false;"
					+ "\\r    }" + "\\r    else {"
					+ "\\r      value = RegExp.$1 + RegExp.$2 + RegExp.$3;"
					+ "\\r    }" + "\\r  }" + "\\r  return value;  "
					+ "\\r}" + "</jpcofit_transTime>";

			// true for anything isNaN rejects as non-numeric being false, so "12" gives true and
			// "abc" gives false.
			sJavaScript += "<jpcofit_checkNum>function checkNum(num){" + ""
					+ "\\r  var data = isNaN(num);" + "\\r  if (data) {"
					+ "\\r    return false;" + "\\r  }" + "\\r  else {"
					+ "\\r    return true;" + "\\r  }" + "\\r}"
					+ "</jpcofit_checkNum>";

			// Compares only column 0 (the field name) of each global.fielddata row.
			sJavaScript += "<jpcofit_checkField>function checkField(str){"
					+ "\\r  for (i = 0;i < global.fielddata.length;i++) {"
					+ "\\r    if (global.fielddata[i][0] == str) {"
					+ "\\r      return true;" + "\\r    }" + "\\r  }"
					+ "\\r  return false;" + "\\r}" + "</jpcofit_checkField>";

			// If str names an entry in global.fielddata, the field's value is returned, with null
			// becoming "" outside html mode. Otherwise str itself is returned, so CTOD and DTOC
			// accept either a field name or a literal date.
			sJavaScript += "<jpcofit_getCheckOutData>function getCheckOutData(str){"
					+ "\\r  b = false;"
					+ "\\r  for (i = 0;i < global.fielddata.length;i++) {"
					+ "\\r    if (global.fielddata[i][0] == str) {"
					+ "\\r      b = true;"
					+ "\\r    }"
					+ "\\r  }"
					+ "\\r  if (b) {"
					+ "\\r    var val;"
					+ "\\r    if (mode == \"html\") {"
					+ "\\r      var v1 = \"document.\"+ formname +\".\"+ str +\".value\";"
					+ "\\r      val = eval(v1);"
					+ "\\r    }"
					+ "\\r    else {"
			// valがないときは空文字
			+ "\\r      val = this.getField(str).value;"
			+ "\\r if (val == null) {"
			+ "\\r val = \"\";"
			+ "\\r }"
			+ "\\r    }"
					+ "\\r    return(val);"
					+ "\\r  }"
					 + "\\r  else {"
					 // str値が変数でない場合はそのままstrを返す
					 + "\\r    return str;"
					 + "\\r  }"
					+ "\\r}" + "</jpcofit_getCheckOutData>";

			// 日付変換関数は未定義の場合のみ追加
		if (jstables.indexOf("<jpcofit_CTOD>") == -1) {
			// スラッシュ区切りの日付を８桁に変換する
			sJavaScript += "<jpcofit_CTOD>function CTOD(str){"
					+ "\\r  str = getCheckOutData(str);" + "\\r  var val = null;"
					+ "\\r  if (checkDate(str)) {"
					+ "\\r    var s1= str.indexOf(\"/\");"
					+ "\\r    var e1= str.lastIndexOf(\"/\");"
					+ "\\r    var year = eval(str.substring(0, s1));"
					+ "\\r    year = transYear(year);"
					+ "\\r    val = year + str.substring(s1 + 1, e1) + str.substring(e1 + 1);"
					+ "\\r  }" + "\\r  return val;" + "\\r}" + "</jpcofit_CTOD>";
		}

		// Each tag check keeps an already-present definition in jstables from being emitted twice.
		if (jstables.indexOf("<jpcofit_DTOC>") == -1) {
			// Six digits go through transYear: "240131" becomes "2024/01/31" when ZeroYear is 0.
			// Eight digits only get slashes inserted: "20240131" becomes "2024/01/31". Any other
			// length returns null.
			sJavaScript += "<jpcofit_DTOC>function DTOC(str){"
					+ "\\r  str = getCheckOutData(str);"
					+ "\\r  var value = null;" + "\\r  str = \"\" + str;"
					+ "\\r  switch(str.length){" + "\\r    case 6:"
					+ "\\r      var year = transYear(eval(str.substring(0, 2)));"
					+ "\\r      value = year + \"/\"+ str.substring(2, 4) + \"/\" + str.substring(4);"
					+ "\\r      break;" + "\\r    case 8:"
					+ "\\r      value = str.substring(0, 4) + \"/\" + str.substring(4, 6) + \"/\" + str.substring(6);"
					+ "\\r      break;" + "\\r  }" + "\\r  return value;"
					+ "\\r}" + "</jpcofit_DTOC>";
		}
		}
		// Appended whenever the tag is absent from jstables, regardless of jsmode.
		if (jstables.indexOf("<jpcofit_DATE>") == -1) {
			// With no argument it formats today's date; with exactly one argument it formats new
			// Date(arg). The output is yyyymmdd with zero-padded month and day, for example
			// "20240105".
			sJavaScript += "<jpcofit_DATE>function DATE(){" + "\\r  var val   = null;"
					+ "\\r  var len   = arguments.length;"
					+ "\\r  var date  = new Date();" + "\\r  if (len == 1) {"
					+ "\\r    date = new Date(arguments[0]);"
					+ "\\r  }" + "\\r  var yy = date.getFullYear();"
					+ "\\r  var mm = date.getMonth() + 1;"
					+ "\\r  var dd = date.getDate();" + "\\r  if (mm < 10) {"
					+ "\\r    mm = \"0\" + mm;" + "\\r  }"
					+ "\\r  if (dd < 10) {" + "\\r    dd = \"0\" + dd;"
					+ "\\r  }" + "\\r  val = \"\" + yy + mm + dd;"
					+ "\\r  return val;" + "\\r}" + "</jpcofit_DATE>";
		}
		// 読み取り専用指定時は全フィールドを読み取り専用にする
		sJavaScript += "<jpcofit_doReadOnly>function doReadOnly(){"
				+ "\\r  var ro = this.getField(\"jpcofit_ReadOnly\");"
				+ "\\rif (ro.value == \"1\") {"
				+ "\\r  for(var i = 0; i < this.numFields;i++) {"
				+ "\\r    var name = this.getNthFieldName(i);"
				+ "\\r    var f = this.getField(name);" + "\\r    f.readonly = true;"
				+ "\\r  }" + "\\r}" + "\\r}" + "</jpcofit_doReadOnly>";
		// 前後のダブルクォートを外す
		sJavaScript += "<jpcofit_checkDQ>function checkDQ(str){"
			+ "\\r  if ((str.toString().charAt(0) == \"\\\"\") && (str.toString().charAt(str.toString().length - 1) == \"\\\"\")){"
			+ "\\r    str = str.toString().substring(1);"
			+ "\\r    return str.toString().substring(0, str.toString().length - 1);"
			+ "\\r  }"
			+ "\\r  else {"
			+ "\\r    return str;"
			+ "\\r  }"
			+ "\\r}"
			+ "</jpcofit_checkDQ>";
		// Callers get one concatenated string; the tags are its only separators.
		return sJavaScript;
	}

	/**
	 * Stores the flag only; nothing here reads bDebug.
	 */
	protected void setDebugMode(boolean bd) {
		bDebug = bd;
	}

	/**
	 * Stores the adjustment as given, with no range check.
	 */
	protected void serDistillerAdjust(int iDis) {
		nDistillerAdjust = iDis;
	}
	
	/**
	 * Must be called before collecting a new set of calculation formulas, or old entries stay in
	 * fCalcData.
	 */
	protected void initCalcData(){
  	// 計算式のクリア
		fCalcData.clear();
		// Also releases the backing capacity, so a large earlier formula set does not keep memory
		// after clearing.
		fCalcData.trimToSize();
	}
}
