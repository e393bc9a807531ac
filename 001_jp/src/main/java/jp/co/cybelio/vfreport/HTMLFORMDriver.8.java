package jp.co.cybelio.vfreport;
import java.util.StringTokenizer;

public class HTMLFORMDriver extends MultiByteCharacterHandler {

    protected String fJSOnMouseUp = "";
    protected String fJSOnMouseDown = "";
    protected String fJSOnMouseOver = "";
    protected String fJSOnMouseOut = "";
    protected String fJSOnFocus = "";
    protected String fJSOnBlur = "";
    protected String fJSOnChange = "";
    protected String fToolTip = "";
    protected String fPageOpen = "";
    protected String fPageClose = "";

    // カンマ編集用
    public String javaScript_SUMSUM() {
        String str = "";
        str = str +         "function CalcComma(field,b){\r\n";
        str = str +         "  var val = document.JP_CO_FIT_SVF[field].value;\r\n";
        str = str +         "\r\n";
        str = str +         "  val = 0;\r\n";
        str = str +         "  if ((document.JP_CO_FIT_SVF[field].value != NaN) || (document.JP_CO_FIT_SVF[field].value == 0)) {\r\n";
        str = str +         "    val = document.JP_CO_FIT_SVF[field].value;\r\n";
        str = str +         "  }\r\n";
        str = str +         "  else {\r\n";
        str = str +         "    val = 0;\r\n";
        str = str +         "  }\r\n";
        str = str +         "\r\n";
        str = str +         "  val = MojiOutMark(val);\r\n";
        str = str +         "\r\n";
        str = str +         "  if (b) {\r\n";
        str = str +         "\t   document.JP_CO_FIT_SVF[field].value = MojiInMark(val);\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\t else {\r\n";
        str = str +         "\t\t document.JP_CO_FIT_SVF[field].value = MojiOutMark(val);\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\r\n";
        str = str +         "  return val;\r\n";
        str = str +         "\r\n";
        str = str +         "}\r\n";
        str = str +         "function MojiInMark(val){\r\n";
        str = str +         "  var moji   = val;\r\n";
        // The leading group gets length % 3 digits before the first comma, e.g. 1 for seven
        // digits.
        str = str +         "  var rest   = moji.length % 3;\r\n";
        str = str +         "  var mcount = 3;\r\n";
        str = str +         "  str = \"\";\r\n";
        str = str +         "\r\n";
        str = str +         "  for (i = 0;i < moji.length;i++) {\r\n";
        str = str +         "    c = moji.charAt(i);\r\n";
        str = str +         "    if (rest != 0) {\r\n";
        str = str +         "\t\t\t str += c;\r\n";
        str = str +         "\t\t\t rest--;\r\n";
        str = str +         "      mcount = 0;\r\n";
        str = str +         "    }\r\n";
        str = str +         "    else {\r\n";
        str = str +         "\t\t\t if (mcount == 0) {\r\n";
        str = str +         "        str += ',';\r\n";
        str = str +         "\t\t\t\t mcount = 3;\r\n";
        str = str +         "\t\t\t }\r\n";
        str = str +         "      str += c;\r\n";
        str = str +         "      mcount--;\r\n";
        str = str +         "\t\t }\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\r\n";
        str = str +         "  return str;\r\n";
        str = str +         "\r\n";
        str = str +         "}\r\n";
        str = str +         "function MojiOutMark(val){\r\n";
        str = str +         "\r\n";
        str = str +         "  if (val.indexOf(',') != -1) {\r\n";
        str = str +         "    str = \"\"; str = val; val = \"\";\r\n";
        str = str +         "    for (i = 0;i < str.length;i++) {\r\n";
        str = str +         "\t\t\t c = str.charAt(i);\r\n";
        str = str +         "      if (c != ',') {\r\n";
        str = str +         "\t\t\t\t val += c;\r\n";
        str = str +         "\t\t\t }\r\n";
        str = str +         "\t\t }\r\n";
        str = str +         "\t }\r\n";
        str = str +         "\r\n";
        str = str +         "  return val;\r\n";
        str = str +         "\r\n";
        str = str +         "}\r\n";

        return str;
    }
    
    // MAX用
    public String javaScript_MAX(int pcount, String field, String key) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_max_" + key + "(){\r\n";
        str = str + "  var data = new Array();\r\n";
        str = str + "  var maxD = 0;\r\n";
        for (int i = 0; i < pcount; i++) {
            // Row fields are named field_R_1 to field_R_pcount, numbered from one while the
            // JavaScript array indexes from zero.
            str = str + "  \tdata[" + i + "] = document.forms[0]." + field + "_R_" + (i + 1) + ".value;\r\n";
            // Empty rows count as 0 so eval in the comparison does not fail on an empty string.
            str = str + "\t  if(data[" + i + "] == \"\"){data[" + i + "] = 0;}\r\n";
        }
        str = str + "  for(i = 0;i < data.length;i++){\r\n";
        // The first pass seeds the maximum from the larger of the first two rows, so this needs at
        // least two rows; with pcount of 1, data[1] is undefined.
        str = str + "    if(i == 0){if(eval(data[0]) > eval(data[1])){maxD = data[0];}\r\n";
        str = str + "    else{maxD = data[1];}}\r\n";
        str = str + "\t\t else{if(eval(data[i]) > eval(maxD)){maxD = data[i];}}\r\n";
        str = str + "\t }\r\n";
        str = str + "  document.forms[0]." + key + ".value = maxD;\r\n";
        str = str + "}";

        return str;
    }
    
    // MIN用
    public String javaScript_MIN(int pcount, String field, String key) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_min_" + key + "(){\r\n";
        str = str + "  var data = new Array();\r\n";
        str = str + "  var minD = 0;\r\n";
        for (int i = 0; i < pcount; i++) {
            str = str + "  \tdata[" + i + "] = document.forms[0]." + field + "_R_" + (i + 1) + ".value;\r\n";
            str = str + "\t  if(data[" + i + "] == \"\"){data[" + i + "] = 0;}\r\n";
        }
        str = str + "  for(i = 0;i < data.length;i++){\r\n";
        // As with the maximum, the first pass compares rows 0 and 1 to seed the minimum.
        str = str + "    if(i == 0){if(eval(data[0]) < eval(data[1])){minD = data[0];}\r\n";
        str = str + "    else{minD = data[1];}}\r\n";
        str = str + "\t\t else{if(eval(data[i]) < eval(minD)){minD = data[i];}}\r\n";
        str = str + "\t }\r\n";
        str = str + "  document.forms[0]." + key + ".value = minD;\r\n";
        str = str + "}";

        return str;
    }
    
    // 各項目の色を初期値に戻す
    public String javaScript_AllReset(String[][] Css) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_allReset(){\r\n";
        // The global flag shares its name with this function, so calling it overwrites the
        // function reference with false.
        str = str + "  jp_co_cybelio_eforms_allReset = false;\r\n";
        str = str + "  field    = new Array();\r\n";
        for (int i = 0; i < Css.length; i++) {
            // Each Css row must have at least four entries: field name, text color, background
            // color and border color; values are inserted without escaping quotes.
            str = str + "  field[" + i + "] = new Array(\"" + Css[i][0] + "\",\"" + Css[i][1] + "\",\"" + Css[i][2] + "\",\"" + Css[i][3] + "\");\r\n";
        }
        str = str + "  for(i = 0;i < field.length;i++){\r\n";
        str = str + "    for(k = 0;k < document.forms[0].elements.length;k++){\r\n";
        str = str + "\t\t\t objname = document.forms[0].elements[k].name;\r\n";
        str = str + "\t\t\t if(objname == field[i][0]){\r\n";
        str = str + "\t\t\t\t document.forms[0].elements[k].style.color = field[i][1];\r\n";
        str = str + "\t\t\t\t document.forms[0].elements[k].style.backgroundColor = field[i][2];\r\n";
        str = str + "\t\t\t\t document.forms[0].elements[k].style.borderColor = field[i][3];\r\n";
        str = str + "\t\t\t }\r\n";
        str = str + "\t\t }\r\n";
        str = str + "\t }\r\n";
        str = str + "}\r\n";

        return str;
    }

    /**
     * 属性変更関数の作成
     */
    public String javaScript_ATTRIBUTE(String field) {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_attributeChange(){\r\n";
        // The instruction field holds ';'-separated entries of the form textColor=, fillColor= or
        // strokeColor= followed by color,field1,field2..., or Option=name(item,value)...
        str = str + "  var fielddata = document.forms[0]." + field + ".value; var counter = 0; classdata = new Array(); fieldname = new Array(); var colId1 = \"\"; var colId2 = -1; var changeClass = -1;\r\n";
        str = str + "  for(i = 0;i < fielddata.length;i++){\r\n";
        str = str + "    if(fielddata.charAt(i) == ';'){ counter++; } else{ if(classdata[counter] == null){ classdata[counter] = \"\"; } classdata[counter] += fielddata.charAt(i); }\r\n";
        str = str + "  }\r\n";
        str = str + "  for(i = 0;i < classdata.length;i++){\r\n";
        str = str + "    counter = 0; fieldname[0] = \"\";\r\n";
        str = str + "    if((classdata[i].indexOf(\"textColor=\") != -1) || (classdata[i].indexOf(\"fillColor=\") != -1) || (classdata[i].indexOf(\"strokeColor=\") != -1)){\r\n";
        // The substring lengths 10, 10 and 12 are the lengths of "textColor=", "fillColor=" and
        // "strokeColor="; the keyword must start the entry.
        str = str + "      if(classdata[i].indexOf(\"textColor=\") != -1){ classdata[i] = classdata[i].substring(10); changeClass = 1; }\r\n";
        str = str + "      else if(classdata[i].indexOf(\"fillColor=\") != -1){ classdata[i] = classdata[i].substring(10); changeClass = 2; }\r\n";
        str = str + "      else if(classdata[i].indexOf(\"strokeColor=\") != -1){ classdata[i] = classdata[i].substring(12); changeClass = 3; }\r\n";
        str = str + "      colId1 = classdata[i].substring(0,classdata[i].indexOf(\",\"));\r\n";
        // Only the part after the first '.' in the color is used.
        str = str + "      if(colId1.indexOf(\".\") != -1){ colId1 = colId1.substring(colId1.indexOf(\".\") + 1); }\r\n";
        str = str + "      classdata[i] = classdata[i].substring(classdata[i].indexOf(\",\") + 1);\r\n";
        str = str + "      if(classdata[i].indexOf(\",\") != -1){ for(k = 0;k < classdata[i].length;k++){ if(classdata[i].charAt(k) == \",\"){ counter++; fieldname[counter] = \"\"; }\r\n";
        str = str + "      else{ fieldname[counter] += classdata[i].charAt(k); } } } else{ fieldname[0] = classdata[i]; } counter++;\r\n";
        str = str + "\t\t\tfor(k = 0;k < counter;k++){ for (l = 0;l < document.forms[0].elements.length;l++){ objname = document.forms[0].elements[l].name;\r\n";
        str = str + "\t\t\tif(objname == fieldname[k]){ if (changeClass == 1){ document.forms[0].elements[l].style.color = colId1; }\r\n";
        str = str + "      else if(changeClass == 2) { document.forms[0].elements[l].style.backgroundColor = colId1; }\r\n";
        str = str + "      else if(changeClass == 3) { document.forms[0].elements[l].style.borderColor = colId1; } jp_co_cybelio_eforms_allReset = true; } } }\r\n";
        str = str + "\t\t}\r\n";
        str = str + "\t\telse if(classdata[i].indexOf(\"Option=\") != -1){\r\n";
        str = str + "    \tclassdata[i] = classdata[i].substring(7); fieldname[0] = classdata[i].substring(0,classdata[i].indexOf(\"(\"));\r\n";
        str = str + "    \tclassdata[i] = classdata[i].substring(classdata[i].indexOf(\"(\") + 1); var count = 0; var l = 0; var g = 0;\r\n";
        // A ')' preceded by '%' is escaped and does not count as the end of an option pair.
        str = str + "    \tfor(k = 0;k < classdata[i].length;k++){ if(classdata[i].charAt(k) == \")\"){ if(classdata[i].charAt(k - 1) != '%'){ count++; } } }\r\n";
        str = str + "      Item = new Array(count); Output = new Array(count); for(k = 0;k < count;k++){ Item[k] = \"\"; Output[k] = \"\"; }\r\n";
        str = str + "    \tfor(k = 0;k < count;k++){ for(h = g;h < classdata[i].length;h++){\r\n";
        str = str + "      if((classdata[i].charAt(h) == \",\") || ((classdata[i].charAt(h-1) == '%') && (classdata[i].charAt(h-2) == '%'))){ break; }\r\n";
        // '%' escapes a following '(', ')', ',' or '%', which is then copied literally.
        str = str + "      if(classdata[i].charAt(h) == '%'){ if((classdata[i].charAt(h+1) == \"(\") || (classdata[i].charAt(h+1) == \")\") ||\r\n";
        str = str + "      (classdata[i].charAt(h+1) == \",\") || (classdata[i].charAt(h+1) == '%')){ g++; h++; } } Item[l] += classdata[i].charAt(h); g++; } g++;\r\n";
        str = str + "    \tfor(h = g;h < classdata[i].length;h++){ if(classdata[i].charAt(h) == \")\"){ if(classdata[i].charAt(h-1) != '%'){ break; }\r\n";
        str = str + "    \tif((classdata[i].charAt(h-1) == '%') && (classdata[i].charAt(h-2) == '%')){ break; } } if (classdata[i].charAt(h) == '%'){\r\n";
        str = str + "      if((classdata[i].charAt(h+1) == \"(\") || (classdata[i].charAt(h+1) == \")\") || (classdata[i].charAt(h+1) == \",\") || (classdata[i].charAt(h+1) == '%')){\r\n";
        str = str + "    \tg++; h++; } } Output[l] += classdata[i].charAt(h); g++; } g += 2; l++; }\r\n";
        str = str + "    \tif(count != 0){ for(l = 0;l < document.forms[0].elements.length;l++){ objname = document.forms[0].elements[l].name;\r\n";
        str = str + "\t\t\tif(objname == fieldname[0]){ document.forms[0].elements[l].options.length = 0; for (k = 0;k < count;k++){\r\n";
        str = str + "\t\t\tdocument.forms[0].elements[l].options[document.forms[0].elements[l].options.length] = new Option(Item[k],Output[k]); } jp_co_cybelio_eforms_allReset = true; } } }\r\n";
        str = str + "\t\t}\r\n";
        str = str + "  }\r\n";
        // The instruction field is cleared so the same changes are not applied again.
        str = str + "  document.forms[0]." + field + ".value = \"\";\r\n";
        str = str + "}";

        return str;
    }

    /**
     * 数値チェック用のjavascript取得
     */
    public String javaScript_numChecked() {
        String str = "";
        str = str + "function jp_co_cybelio_eforms_numberChecked(num,min,max){\r\n";
        // isNaN accepts numeric strings; min and max are passed to eval unchecked.
        str = str + "\tif (!isNaN(num)) {\r\n";
        str = str + "\t  if ((eval(num) < eval(min)) || ((eval(num) > eval(max))))\r\n";
        str = str + "\t\t  window.alert(min +\" から \"+ max +\"の範囲以内でデータを入力してください。\");\r\n";
        str = str + "\t}\r\n";
        str = str + "\telse {\r\n";
        str = str + "\t\twindow.alert(\"数値を入力してください。\");\r\n";
        str = str + "\t}\r\n";
        str = str + "}";

        return str;
    }

    public String getIndividual(String str, String key, String token) {
        String result = "";
        // When the key does not occur anywhere, an empty string is returned without tokenizing.
        if (str.indexOf(key) != -1) {
            // The tokenizer first splits on whitespace by default, but nextToken(token) switches
            // the delimiter set to the characters of token for this and every later call.
            StringTokenizer st = new StringTokenizer(str);
            while (st.hasMoreTokens()) {
                result = st.nextToken(token);
                if (result.indexOf(key) != -1) {
                    // The key is assumed to sit at the start of the matching token; the first
                    // key.length() characters are dropped whatever they are.
                    result = result.substring(key.length());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * タグ分解JavaScript取得
     */
    public String htmlGetJavaScript(String str, String tag) {
        String result = "";
        if (str.indexOf("<jpcofit_" + tag + ">") != -1) {
            // The offset 1 + 9 + tag.length() is the length of the opening tag "<jpcofit_" + tag +
            // ">": one for '<', nine for "jpcofit_" plus... actually "jpcofit_" is eight
            // characters, so the nine also covers the closing '>'; the result starts just after
            // that tag. Only the first occurrence of the tag is read.
            result = str.substring((str.indexOf("<jpcofit_" + tag + ">") + 1 + 9 + tag.length()));
            // With no closing tag, everything after the opening tag is returned.
            if (result.indexOf("</jpcofit_" + tag + ">") != -1) {
                result = result.substring(0, result.indexOf("</jpcofit_" + tag + ">"));
            }
        }
        return result;
    }

    /**
     * JavaScriptの初期化
     */
    public void initJS(String str) {
        // Every handler is cleared first so values from a previous call never carry over when a
        // tag is absent.
        fJSOnMouseUp = "";
        fJSOnMouseDown = "";
        fJSOnMouseOver = "";
        fJSOnMouseOut = "";
        fJSOnFocus = "";
        fJSOnBlur = "";
        fToolTip = "";
        fJSOnChange = "";

        fJSOnMouseDown = cutYenMark(htmlGetJavaScript(str, "D"));
        fJSOnMouseUp = cutYenMark(htmlGetJavaScript(str, "U"));
        fJSOnMouseOut = cutYenMark(htmlGetJavaScript(str, "X"));
        fJSOnMouseOver = cutYenMark(htmlGetJavaScript(str, "E"));
        fJSOnFocus = cutYenMark(htmlGetJavaScript(str, "Fo"));
        fJSOnBlur = cutYenMark(htmlGetJavaScript(str, "Bl"));
        fJSOnChange = cutYenMark(htmlGetJavaScript(str, "C"));
        // Both the C and F tags feed the change handler, C first, so the F script runs after the C
        // script.
        fJSOnChange = fJSOnChange + cutYenMark(htmlGetJavaScript(str, "F"));
        // The tooltip text is kept as written; the backslash-r removal applies only to script
        // handlers.
        fToolTip = htmlGetJavaScript(str, "TOOL");
    }

    /**
     * ページを開く時・閉じる時のJavaScriptを取り出す
     *
     * @param str
     *            jpcofit_O_n / jpcofit_C_n タグを含む文字列
     */
    public void pdfmarkPageOpenCloseJS(String str) {
        int k;
        String str2 = "";
        String str3 = "";
        String str4 = "";
        String str5 = "";
        fPageOpen = "";
        fPageClose = "";
        // An empty input leaves both page scripts empty.
        if (!(str.equals(""))) {
            // The loop bound is re-read from the shrinking str, and each pass removes at least one
            // block while tags remain; extra passes find no tags and do nothing.
            for (k = 0; k < str.length(); k++) {
                if (str.indexOf("<jpcofit_O_") != -1) {
                    // The 11 skips "<jpcofit_O_", leaving the page number, the '>', the script and
                    // the rest of the string.
                    str5 = str.substring((str.indexOf("<jpcofit_O_") + 11));
                    // The text between the prefix and the first '>' must be an integer, otherwise
                    // parseInt throws NumberFormatException.
                    int count = Integer.parseInt(str5.substring(0, str5.indexOf(">")));
                    String str6 = str5.substring(0, str5.indexOf(">"));
                    str2 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_O_" + count + ">")));
                    // The matched open block is cut out of str so the next pass finds the next
                    // tag; the loop relies on this shrinking to make progress.
                    str5 = str.substring(0, str.indexOf("<jpcofit_O_" + count + ">"));
                    // The 13 is the length of "</jpcofit_O_" plus the closing '>'; adding the
                    // length of the number text removes the whole closing tag, e.g. 13 + 1 for
                    // "</jpcofit_O_3>".
                    str = str5 + str.substring(str.indexOf("</jpcofit_O_" + count + ">") + 13 + str6.length());
                    // A close block with the same page number is taken in the same pass, so the
                    // open and close scripts for one page are appended together.
                    if (str.indexOf("<jpcofit_C_" + count + ">") != -1) {
                        str5 = str.substring((str.indexOf("<jpcofit_C_") + 11));
                        str4 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_C_" + count + ">")));
                        str5 = str.substring(0, str.indexOf("<jpcofit_C_" + count + ">"));
                        str = str5 + str.substring(str.indexOf("</jpcofit_C_" + count + ">") + 13 + str6.length());
                    }
                    fPageOpen += str2;
                    fPageClose += str4;
                    str2 = "";
                    str4 = "";
                }
                // Handles close tags left without a matching open tag earlier in the string,
                // pairing them with an open tag of the same number if one follows.
                if (str.indexOf("<jpcofit_C_") != -1) {
                    str5 = str.substring((str.indexOf("<jpcofit_C_") + 11));
                    int count = Integer.parseInt(str5.substring(0, str5.indexOf(">")));
                    String str6 = str5.substring(0, str5.indexOf(">"));
                    str4 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_C_" + count + ">")));
                    str5 = str.substring(0, str.indexOf("<jpcofit_C_" + count + ">"));
                    str = str5 + str.substring(str.indexOf("</jpcofit_C_" + count + ">") + 13 + str6.length());
                    if (str.indexOf("<jpcofit_O_") != -1) {
                        str5 = str.substring((str.indexOf("<jpcofit_O_") + 11));
                        // The body is taken from the first remaining open tag, but its end is
                        // searched with this pass's close number.
                        str2 = str5.substring((str5.indexOf(">") + 1), (str5.indexOf("</jpcofit_O_" + count + ">")));
                        str5 = str.substring(0, str.indexOf("<jpcofit_O_" + count + ">"));
                        str = str5 + str.substring(str.indexOf("</jpcofit_O_" + count + ">") + 13 + str6.length());
                    }
                    fPageOpen += str2;
                    fPageClose += str4;
                    str2 = "";
                    str4 = "";
                }
            }
        }
    }

    public String getOpenScript() {
        return fPageOpen;
    }

    public String getCloseScript() {
        return fPageClose;
    }

    /**
     * 与えられた文字列中の \r を取り除く
     */
    public String cutYenMark(String str) {
        String result = "";
        int k;
        for (k = 0; k < str.length(); k++) {
            char c = str.charAt(k);
            // Only the two-character sequence backslash followed by 'r' is dropped; a lone
            // backslash or one before any other character is kept, e.g. "a\\rb\\n" becomes
            // "ab\\n".
            if (c == '\\') {
                if (k + 1 < str.length() && str.charAt(k + 1) == 'r') {
                    k++;
                } else {
                    result += c;
                }
            } else {
                result += c;
            }
        }
        return result;
    }
}
