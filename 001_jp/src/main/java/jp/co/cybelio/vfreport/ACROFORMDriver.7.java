package jp.co.cybelio.vfreport;

/**
 * PDFにおいて、 Acrobat の ACROFORM 拡張表示、および、印刷動作を設定できるようにする PDFドライバ<br>
 *
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {
  /**
   * 特定の文字列に<br>
   * pdfmark JavaScript 拡張書式: ATTRIBUTE2 構文を生成
   *
   * @return String JavaScriptのpdfmark命令
   */
  public String pdfmark_JavaScript_ATTRIBUTE2() {
    String str;
    // The Java literal "\\r" emits a backslash followed by r, not a carriage return. Each
    // generated JavaScript line therefore ends in the two-character escape \r, so the whole script
    // stays on one line of pdfmark text. Keep this form when adding lines.
    str = "<jpcofit_jAttribute>";
    str += "function jAttribute(sMode) {\\r";
    str += "var fieldd      = event.value; var counter     = 0;\\r";
    str += "classdata       = new Array(); var colId1      = \"\";\\r";
    str += "var colId2      = -1; var changeClass = -1;\\r";
    str += "fieldname       = new Array();\\r";
    str += "col     = new Array();\\r";
    str += "col[0]  = new Array(\"red\",\"RGB\",1,0,0);\\r";
    str += "col[1]  = new Array(\"green\",\"RGB\",0,1,0);\\r";
    str += "col[2]  = new Array(\"blue\",\"RGB\",0,0,1);\\r";
    str += "col[3]  = new Array(\"cyan\",\"CMYK\",1,0,0,0);\\r";
    str += "col[4]  = new Array(\"magenta\",\"CMYK\",0,1,0,0);\\r";
    str += "col[5]  = new Array(\"yellow\",\"CMYK\",0,0,1,0);\\r";
    str += "col[6]  = new Array(\"dkGray\",\"G\",0.25);\\r";
    str += "col[7]  = new Array(\"gray\",\"G\",0.5);\\r";
    str += "col[8]  = new Array(\"ltGray\",\"G\",0.75);\\r";
    str += "col[9]  = new Array(\"black\",\"G\",0);\\r";
    str += "col[10] = new Array(\"white\",\"G\",1);\\r";
    str += "col[11] = new Array(\"transparent\",\"T\");\\r";
    // The incoming value is split on ';' into classdata entries, and counter ends as the number of
    // semicolons. For example, "a;b" gives classdata ["a","b"] and counter 1. An empty segment
    // such as "a;;b" leaves a hole in classdata.
    str += "for(i = 0;i < fieldd.length;i++){\\r";
    str += "  if(fieldd.charAt(i) == ';'){\\r";
    str += "    counter++;\\r";
    str += "  }\\r";
    str += "  else {\\r";
    str += "    if(classdata[counter] == null){\\r";
    str += "      classdata[counter] = \"\";\\r";
    str += "    }\\r";
    str += "    classdata[counter] += fieldd.charAt(i);\\r";
    str += "  }\\r";
    str += "}\\r";
    // In mode 0, if the value is a lone ";" or contains any ';', the reset function runs before
    // the new commands are applied. The reset runs only if an earlier command set
    // global.jp_co_cybelio_eforms_allReset.
    str += "if (sMode == 0) {\\r";
    str += "  if(fieldd == \";\"){\\r";
    str += "    if(global.jp_co_cybelio_eforms_allReset){\\r";
    str += "      jp_co_cybelio_eforms_allReset();\\r";
    str += "    }\\r";
    str += "  }\\r";
    str += "  if(counter != 0){\\r";
    str += "    if(global.jp_co_cybelio_eforms_allReset){\\r";
    str += "      jp_co_cybelio_eforms_allReset();\\r";
    str += "    }\\r";
    str += "  }\\r";
    str += "}\\r";
    str += "global.ik = 0;\\r";
    str += "for(global.ik = 0;global.ik < classdata.length;global.ik++){\\r";
    str += "  counter      =  0;\\r";
    str += "  fieldname[0] = \"\";\\r";
    str += "  if((classdata[global.ik].indexOf(\"textColor=\") != -1) ||\\r";
    str += "     (classdata[global.ik].indexOf(\"fillColor=\") != -1) ||\\r";
    str += "     (classdata[global.ik].indexOf(\"strokeColor=\") != -1)){\\r";
    str +=
        "    if(classdata[global.ik].indexOf(\"textColor=\") != -1){\\r";
    // The numbers 10 and 12 are the lengths of "textColor=", "fillColor=" (10) and "strokeColor="
    // (12). They must change if a keyword is renamed. The keyword is cut from the start of the
    // segment, so it has to begin the segment.
    str += "      classdata[global.ik] = classdata[global.ik]"
        + ".substring(10);\\r";
    str += "      changeClass = 1;\\r";
    str += "    }\\r";
    str +=
        "    else if(classdata[global.ik].indexOf(\"fillColor=\") != -1){\\r";
    str += "      classdata[global.ik] = classdata[global.ik]"
        + ".substring(10);\\r";
    str += "      changeClass = 2;\\r";
    str += "    }\\r";
    str +=
        "    else if(classdata[global.ik].indexOf(\"strokeColor=\") != -1){\\r";
    str += "      classdata[global.ik] = classdata[global.ik]"
        + ".substring(12);\\r";
    str += "      changeClass = 3;\\r";
    str += "    }\\r";
    // The color name is the text before the first comma, and only the part after a '.' is kept.
    // For example, "textColor=x.red,f1,f2" gives colId1 "red", changeClass 1 and fieldname
    // ["f1","f2"].
    str += "    colId1 = classdata[global.ik].substring(0,classdata"
        + "[global.ik].indexOf(\",\"));\\r";
    str += "    if(colId1.indexOf(\".\") != -1){\\r";
    str += "      colId1 = colId1.substring(colId1.indexOf(\".\") + 1);\\r";
    str += "    }\\r";
    str += "    classdata[global.ik] = classdata[global.ik]"
        + ".substring(classdata[global.ik].indexOf(\",\") + 1);\\r";
    str += "    if(classdata[global.ik].indexOf(\",\") != -1){\\r";
    str += "      for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str +=
        "        if(classdata[global.ik].charAt(k) == \",\"){\\r";
    str += "          counter++;\\r";
    str += "          fieldname[counter] = \"\";\\r";
    str += "        }\\r";
    str += "        else {\\r";
    str += "          fieldname[counter] += classdata[global.ik].charAt(k);\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    else {\\r";
    str += "      fieldname[0] = classdata[global.ik];\\r";
    str += "    }\\r";
    // counter now holds the number of field names. For the example above, two commas in
    // "x.red,f1,f2" give counter 2 after this increment.
    str += "    counter++;\\r";
    // The loop matches by substring of the table name, and the last match wins. For example,
    // "gray" matches "dkGray", "gray" and "ltGray" and ends at index 8 (ltGray), while "Gray" ends
    // at 8 too. If nothing matches, colId2 stays at its previous value, which starts at -1.
    str += "    for(k = 0;k < 12;k++){\\r";
    str += "      if(col[k][0].indexOf(colId1) != -1){\\r";
    str += "        colId2 = k;\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    for(k = 0;k < counter;k++){\\r";
    // The array length depends on the color space. RGB takes 3 components (indexes 0 to 2), CMYK
    // takes 4 (3 to 5), G takes 1 (6 to 10), and T takes none (11). The index ranges here must
    // follow the order of the col table.
    str += "      if((colId2 >= 0) && (colId2 <= 2)){\\r";
    str += "        if(changeClass == 1){\\r";
    str += "          this.getField(fieldname[k]).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "      else if((colId2 >= 3) && (colId2 <= 5)){\\r";
    str += "        if(changeClass == 1){\\r";
    str += "          this.getField(fieldname[k]).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "      else if((colId2 >= 6) && (colId2 <= 10)){\\r";
    str += "        if(changeClass == 1){\\r";
    str += "          this.getField(fieldname[k]).textColor   = [col[colId2][1],col[colId2][2]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1],col[colId2][2]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1],col[colId2][2]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    // Transparent is applied only to fill and stroke. A textColor request for transparent changes
    // nothing.
    str += "      else if(colId2 == 11){\\r";
    str += "        if(changeClass == 2){\\r";
    str += "          this.getField(fieldname[k]).fillColor   = [col[colId2][1]];\\r";
    str += "        }\\r";
    str +=
        "        else if(changeClass == 3){\\r";
    str += "          this.getField(fieldname[k]).strokeColor = [col[colId2][1]];\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "      global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "    }\\r";
    str += "  }\\r";
    str +=
        "  else if(classdata[global.ik].indexOf(\"Option=\") != -1){\\r";
    // 7 is the length of "Option=". The expected form is
    // "Option=field(item,output)(item,output)...". Inside it, '%' escapes '(', ')', ',' and '%'.
    str += "    classdata[global.ik] = classdata[global.ik].substring(7);\\r";
    str += "    fieldname[0] = classdata[global.ik].substring(0,classdata["
        + "global.ik].indexOf(\"(\"));\\r";
    str += "    classdata[global.ik] = classdata[global.ik]"
        + ".substring(classdata[global.ik].indexOf(\"(\") + 1);\\r";
    str += "    var count = 0; var l = 0; var g = 0;\\r";
    // count is the number of items, taken as the number of ')' not preceded by '%'. For example,
    // "(A,1)(B,2)" gives 2.
    str +=
        "    for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str += "      if(classdata[global.ik].charAt(k) == \")\"){\\r";
    str += "        if(classdata[global.ik].charAt(k - 1) != '%'){\\r";
    str += "          count++;\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    Item = new Array(count); Output = new Array(count);\\r";
    str += "    for(k = 0;k < count;k++){\\r";
    str += "      Item[k] = \"\"; Output[k] = \"\";\\r";
    str += "    }\\r";
    str += "    for(k = 0;k < count;k++){\\r";
    // This pass reads the display text up to the unescaped comma. g tracks the read position
    // across items, and each escape advances it by one more character.
    str += "      for(h = g;h < classdata[global.ik].length;h++){\\r";
    str += "        if((classdata[global.ik].charAt(h) == \",\") ||\\r";
    str += "          ((classdata[global.ik].charAt(h-1) == '%') && "
        + "(classdata[global.ik].charAt(h-2) == '%'))){\\r";
    str += "          break;\\r";
    str += "        }\\r";
    str +=
        "        if(classdata[global.ik].charAt(h) == '%'){\\r";
    str += "          if((classdata[global.ik].charAt(h+1) == \"(\") || "
        + "(classdata[global.ik].charAt(h+1) == \")\") ||\\r";
    str += "             (classdata[global.ik].charAt(h+1) == \",\") || "
        + "(classdata[global.ik].charAt(h+1) == '%')){\\r";
    str += "            g++; h++;\\r";
    str += "          }\\r";
    str += "        }\\r";
    str += "        Item[l] += classdata[global.ik].charAt(h); g++;\\r";
    str += "      }\\r";
    // g skips the comma after the item text. The g += 2 below skips the closing ')' and the next
    // '('.
    str += "      g++;\\r";
    str += "      for(h = g;h < classdata[global.ik].length;h++){\\r";
    str += "        if(classdata[global.ik].charAt(h) == \")\"){\\r";
    str += "          if(classdata[global.ik].charAt(h-1) != '%'){\\r";
    str += "            break;\\r";
    str += "          }\\r";
    str += "          if((classdata[global.ik].charAt(h-1) == '%') &&\\r";
    str += "             (classdata[global.ik].charAt(h-2) == '%')){\\r";
    str += "            break;\\r";
    str += "          }\\r";
    str += "        }\\r";
    str +=
        "        if(classdata[global.ik].charAt(h) == '%'){\\r";
    str += "          if((classdata[global.ik].charAt(h+1) == \"(\") || "
        + "(classdata[global.ik].charAt(h+1) == \")\") ||\\r";
    str += "             (classdata[global.ik].charAt(h+1) == \",\") || "
        + "(classdata[global.ik].charAt(h+1) == '%')){\\r";
    str += "            g++; h++;\\r";
    str += "          }\\r";
    str += "        }\\r";
    str += "        Output[l] += classdata[global.ik].charAt(h);\\r";
    str += "        g++;\\r";
    str += "      }\\r";
    str += "      g += 2;\\r";
    str += "      l++;\\r";
    str += "    }\\r";
    // The list is rebuilt only when at least one item was parsed. An empty option list leaves the
    // existing items unchanged.
    str += "    if(count != 0){\\r";
    str += "      var a = this.getField(fieldname[0]);\\r";
    str += "      a.clearItems();\\r";
    str += "      for(k = 0;k < count;k++){\\r";
    str += "        a.insertItemAt(Item[k],Output[k],k);\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "  }\\r";
    str += "  else if(classdata[global.ik].indexOf(\"Visible.True=\") != -1){\\r";
    // 13 and 14 are the lengths of "Visible.True=" and "Visible.False=".
    str += "    classdata[global.ik] = classdata[global.ik].substring(13);\\r";
    str += "    if(classdata[global.ik].indexOf(\",\") != -1){\\r";
    str += "      for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str +=
        "        if(classdata[global.ik].charAt(k) == \",\"){\\r";
    str += "          counter++;\\r";
    str += "          fieldname[counter] = \"\";\\r";
    str += "        }\\r";
    str += "        else{\\r";
    str += "          fieldname[counter] += classdata[global.ik].charAt(k);\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    else{\\r";
    str += "      fieldname[0] = classdata[global.ik];\\r";
    str += "    }\\r";
    // fieldname keeps its length from earlier segments, and only index 0 is reset per segment. A
    // shorter list can therefore reuse names left by an earlier command.
    str += "    for(k = 0;k < fieldname.length;k++){\\r";
    str +=
        "      this.getField(fieldname[k]).hidden = false;\\r";
    str += "    }\\r";
    str += "    global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "  }\\r";
    str +=
        "  else if(classdata[global.ik].indexOf(\"Visible.False=\") != -1){\\r";
    str += "    classdata[global.ik] = classdata[global.ik].substring(14);\\r";
    str += "    if(classdata[global.ik].indexOf(\",\") != -1){\\r";
    str += "      for(k = 0;k < classdata[global.ik].length;k++){\\r";
    str +=
        "        if(classdata[global.ik].charAt(k) == \",\"){\\r";
    str += "          counter++;\\r";
    str += "          fieldname[counter] = \"\";\\r";
    str += "        }\\r";
    str += "        else{\\r";
    str += "          fieldname[counter] += classdata[global.ik].charAt(k);\\r";
    str += "        }\\r";
    str += "      }\\r";
    str += "    }\\r";
    str += "    else{\\r";
    str += "      fieldname[0] = classdata[global.ik];\\r";
    str += "    }\\r";
    str += "    for(k = 0;k < fieldname.length;k++){\\r";
    str +=
        "      this.getField(fieldname[k]).hidden = true;\\r";
    str += "    }\\r";
    str += "    global.jp_co_cybelio_eforms_allReset = true;\\r";
    str += "  }\\r";
    str += "}\\r";
    // The field value is cleared after the commands run, so the command text is not left in the
    // field.
    str += "event.value = \"\";\\r";
    str += "}\\r";
    str += "</jpcofit_jAttribute>";

    return (str);
  }

  /**
   * 特定の文字列に 任意の文字列、もしくは編集不可能に表示したい文字列の 複数対応をするためのpdfmark JavaScript 拡張書式:
   * FIELDREADONLY 構文を生成
   *
   * @return String JavaScriptのpdfmark命令
   */
  public String pdfmark_JavaScript_FIELDREADONLY() {
    String str;

    str = "";

    // This builds an /F action dictionary whose JavaScript sits inside a PostScript ( ) string.
    // The dictionary ends with ">>" and a real CRLF at line 335.
    str += "/F << /S /JavaScript /JS (";
    str += "var fData   = event.value;\\r";
    str += "var counter = -1;\\r";
    str += "var fName   = new Array();\\r";
    // Only the first "Option=" is removed. replace with a string pattern replaces one occurrence.
    str += "if (fData.indexOf(\"Option=\") != -1) {\\r";
    str += "  fData = fData.replace(\"Option=\", \"\");\\r";
    str += "}\\r";
    // Names are split on ',' and parsing stops at the first ';'. For example, "a,b;c" gives the
    // names a and b. Each name is wrapped in a one-element Array.
    str += "while (fData != \"\") {\\r";
    str += "  counter++;\\r";
    str += "  if (fData.indexOf(\",\") != -1) {\\r";
    str += "    fName[counter] = new Array(fData.substring(0, fData"
        + ".indexOf(\",\")));\\r";
    str += "    fData = fData.substring(fData.indexOf(\",\") + 1);\\r";
    str += "  }\\r";
    str += "  else {\\r";
    str += "    if (fData.indexOf(\";\") != -1) {\\r";
    str += "      fName[counter] = new Array(fData.substring(0, fData"
        + ".indexOf(\";\")));\\r";
    str += "    }\\r";
    str += "    else {\\r";
    str += "      fName[counter] = new Array(fData);\\r";
    str += "    }\\r";
    str += "    fData = \"\";\\r";
    str += "  }\\r";
    str += "}\\r";
    // Errors are swallowed, so any name that fails stops the loop silently. Names before it stay
    // read-only.
    str += "try {\\r";
    str += "  for (i = 0;i < fName.length;i++) {\\r";
    str += "    this.getField(fName[i]).readonly = true;\\r";
    str += "  }\\r";
    str += "}\\r";
    str += "catch (_error) {\\r";
    str += "}\\r";
    str += ") >>\r\n";

    return (str);
  }

  /**
   * 特定の文字列に<br>
   * pdfmark Javascript 拡張構文: Reference構文を生成
   *
   * @param strName
   *            String 対象フィールド名
   * @return pdfmark命令
   */
  public String pdfmark_JavaScript_Reference(final String strName) {
    String str;

    str = "";
    // Parentheses are written as \( and \) so they do not end the enclosing PostScript string
    // early.
    str += "var f = this.getField\\(\"" + strName + "\"\\);\\r";
    str += "f.browseForFileToSubmit\\(\\);";

    return (str);
  }
}
