package jp.co.cybelio.vfreport;

/**
 * PDFにあるAcroFormのフィールド属性・フィールドオプション属性
 * の変更を行うドライバクラスです。
 *<p>
 * JavaScriptによるフィールド属性変更のJavaScriptを作成します。<br>
 * フィールド・オプションリストの項目設定を行います。<br>
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {


	/**
	 * AcroFormへのJavaScriptを作成します。
	 * @return AcroFormへのJavaScript
	 */
	public String pdfmark_JavaScript_ATTRIBUTE() {

		/* 戻り文字列変数の用意 */
		String rtnStr = "";

		//フォームフィールド属性変更JavaScript ここから
		 rtnStr += "/F << /S /JavaScript /JS (";
		 //属性リストを各：単位に分解
		 rtnStr += "var fieldd      = event.value; var counter     = 0;\\r\\n";
		 // Everything from here to the closing parenthesis sits inside a PDF string literal, so
		 // each Java "\\(" and "\\)" emits a backslash-escaped parenthesis and each "\\r\\n" emits
		 // the two-character escape that PDF turns into CR LF. An unescaped parenthesis here would
		 // end the /JS string early.
		 rtnStr += "classdata       = new Array\\(\\); var colId1      = \"\";\\r\\n";
		 rtnStr += "var colId2      = -1; var changeClass = -1;\\r\\n";
		 //フィールド名が複数な場合を想定して配列を用意
		 rtnStr += "fieldname       = new Array\\(\\);\\r\\n";
		 //各属性色に対応する色表現の用意
		 rtnStr += "col     = new Array\\(\\);\\r\\n";
		 // The column index decides the colour space used further down: 0 to 2 are RGB with three
		 // components, 3 to 5 are CMYK with four, 6 to 10 are gray with one, and 11 is transparent
		 // with none. Adding or moving an entry changes which branch handles it.
		 rtnStr += "col[0]  = new Array\\(\"red\",\"RGB\",1,0,0\\);\\r\\n";
		 rtnStr += "col[1]  = new Array\\(\"green\",\"RGB\",0,1,0\\);\\r\\n";
		 rtnStr += "col[2]  = new Array\\(\"blue\",\"RGB\",0,0,1\\);\\r\\n";
		 rtnStr += "col[3]  = new Array\\(\"cyan\",\"CMYK\",1,0,0,0\\);\\r\\n";
		 rtnStr += "col[4]  = new Array\\(\"magenta\",\"CMYK\",0,1,0,0\\);\\r\\n";
		 rtnStr += "col[5]  = new Array\\(\"yellow\",\"CMYK\",0,0,1,0\\);\\r\\n";
		 rtnStr += "col[6]  = new Array\\(\"dkGray\",\"G\",0.25\\);\\r\\n";
		 rtnStr += "col[7]  = new Array\\(\"gray\",\"G\",0.5\\);\\r\\n";
		 rtnStr += "col[8]  = new Array\\(\"ltGray\",\"G\",0.75\\);\\r\\n";
		 rtnStr += "col[9]  = new Array\\(\"black\",\"G\",0\\);\\r\\n";
		 rtnStr += "col[10] = new Array\\(\"white\",\"G\",1\\);\\r\\n";
		 rtnStr += "col[11] = new Array\\(\"transparent\",\"T\"\\);\\r\\n";
		 //フィールド指定とその属性色を表す文字単位で文字列を分解
		 rtnStr += "for\\(i = 0;" +
		 		"i < fieldd.length;" +
		 		"i++\\){\\r\\n";
		 //セパレータがあった場合に以降の解析用にセパレータまでの要素数をカウントアップ
		 rtnStr += "  if\\(fieldd.charAt\\(i\\) == ';'\\){\\r\\n";
		 // The field value is a list of entries separated by ';', for example
		 // "textColor=red,F1,F2;fillColor=blue,F3". Each ';' starts a new classdata slot.
		 rtnStr += "    counter++;\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "  else {\\r\\n";
		 //未定義の配列要素を初期化
		 rtnStr += "    if\\(classdata[counter] == null\\){\\r\\n";
		 // The slot starts out undefined, so it is set to an empty string before the first
		 // character is appended to it.
		 rtnStr += "      classdata[counter] = \"\";\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    classdata[counter] += fieldd.charAt\\(i\\);\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 //フラグセットをリセット
		 rtnStr += "if\\(fieldd == \";\"\\){\\r\\n";
		 // The reset function only runs if a previous run has set this flag. The flag is set at
		 // the end of every colour or Option entry, so a later value of just ";" restores the
		 // fields.
		 rtnStr += "  if\\(global.jp_co_cybelio_eforms_allReset\\){\\r\\n";
		 rtnStr += "    jp_co_cybelio_eforms_allReset\\(\\);\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 //セパレータがある場合もリセット
		 rtnStr += "if\\(counter != 0\\){\\r\\n";
		 rtnStr += "  if\\(global.jp_co_cybelio_eforms_allReset\\){\\r\\n";
		 rtnStr += "    jp_co_cybelio_eforms_allReset\\(\\);\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 //各属性指定を順に処理
		 rtnStr += "global.ik = 0;\\r\\n";
		 // The loop index lives on the global object, so its value stays visible to any code run
		 // through it.
		 rtnStr += "for\\(global.ik = 0;" +
		 		"global.ik < classdata.length;" +
		 		"global.ik++\\){\\r\\n";
		 // counter and fieldname are reused for each entry. Both are reset here so names from an
		 // earlier entry are not carried over.
		 rtnStr += "  counter      =  0;\\r\\n";
		 rtnStr += "  fieldname[0] = \"\";\\r\\n";
		 //属性指定(単位)の内容をチェック
		 rtnStr += "  if\\(\\(classdata[global.ik].indexOf\\(\"textColor=\"\\) != -1\\) ||\\r\\n";
		 rtnStr += "     \\(classdata[global.ik].indexOf\\(\"fillColor=\"\\) != -1\\) ||\\r\\n";
		 rtnStr += "     \\(classdata[global.ik].indexOf\\(\"strokeColor=\"\\) != -1\\)\\){\\r\\n";
		 rtnStr += "    if\\(classdata[global.ik].indexOf\\(\"textColor=\"\\) != -1\\){\\r\\n";
		 //前方のタグとイコールを削除
		 rtnStr += "      classdata[global.ik] = classdata[global.ik].substring\\(10\\);\\r\\n";
		 rtnStr += "      changeClass = 1;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    else if\\(classdata[global.ik].indexOf\\(\"fillColor=\"\\) != -1\\){\\r\\n";
		 rtnStr += "      classdata[global.ik] = classdata[global.ik].substring\\(10\\);\\r\\n";
		 rtnStr += "      changeClass = 2;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    else if\\(classdata[global.ik].indexOf\\(\"strokeColor=\"\\) != -1\\){\\r\\n";
		 rtnStr += "      classdata[global.ik] = classdata[global.ik].substring\\(12\\);\\r\\n";
		 rtnStr += "      changeClass = 3;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //属性色表現を取得
		 rtnStr += "    colId1 = classdata[global.ik].substring\\(0,classdata[global.ik].indexOf\\(\",\"\\)\\);\\r\\n";
		 //接頭記号付きの場合は該当箇所を剥す
		 rtnStr += "    if\\(colId1.indexOf\\(\".\"\\) != -1\\){\\r\\n";
		 // A prefix ending in '.' is removed, so "x.red" gives "red".
		 rtnStr += "      colId1 = colId1.substring\\(colId1.indexOf\\(\".\"\\) + 1\\);\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //色表現より後方の文字列をフィールド名概算値とする
		 rtnStr += "    classdata[global.ik] = classdata[global.ik].substring\\(classdata[global.ik].indexOf\\(\",\"\\) + 1\\);\\r\\n";
		 //上記の処理で,があれば,つなぎのフィールド名組分け
		 rtnStr += "    if\\(classdata[global.ik].indexOf\\(\",\"\\) != -1\\){\\r\\n";
		 rtnStr += "      for\\(k = 0;k < classdata[global.ik].length;k++\\){\\r\\n";
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(k\\) == \",\"\\){\\r\\n";
		 // Each ',' opens the next field name, so "F1,F2" fills fieldname[0] = "F1" and
		 // fieldname[1] = "F2".
		 rtnStr += "          counter++;\\r\\n";
		 rtnStr += "          fieldname[counter] = \"\";\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "        else {\\r\\n";
		 rtnStr += "          fieldname[counter] += classdata[global.ik].charAt\\(k\\);\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    else {\\r\\n";
		 rtnStr += "      fieldname[0] = classdata[global.ik];\\r\\n";
		 rtnStr += "    }\\r\\n";
		 // This turns the last index into a count: two names leave counter at 1, and this raises
		 // it to 2.
		 rtnStr += "    counter++;\\r\\n";
		 //どの色に判定するかのループ
		 rtnStr += "    for\\(k = 0;k < 12;k++\\){\\r\\n";
		 // The match tests whether the name contains colId1, not whether it is equal. The loop
		 // does not stop early, so the highest matching index wins.
		 rtnStr += "      if\\(col[k][0].indexOf\\(colId1\\) != -1\\){\\r\\n";
		 rtnStr += "        colId2 = k;\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //色に応じて色変更対象の属性変更
		 rtnStr += "    for\\(k = 0;k < counter;k++\\){\\r\\n";
		 // Four array items are passed for RGB and five for CMYK, that is the space name plus its
		 // components. The gray and transparent branches below pass fewer.
		 rtnStr += "      if\\(\\(colId2 >= 0\\) && \\(colId2 <= 2\\)\\){\\r\\n";
		 //テキスト色の場合
		 rtnStr += "        if\\(changeClass == 1\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //以下のコードは理論上RGBである
		 //フィールド背景色の場合
		 rtnStr += "        else if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //以下のコードは理論上CMYKである
		 rtnStr += "      else if\\(\\(colId2 >= 3\\) && \\(colId2 <= 5\\)\\){\\r\\n";
		 //テキスト色の場合
		 rtnStr += "        if\\(changeClass == 1\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド背景色の場合
		 rtnStr += "        else if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2],col[colId2][3],col[colId2][4],col[colId2][5]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //グレースケールの場合
		 rtnStr += "      else if\\(\\(colId2 >= 6\\) && \\(colId2 <= 10\\)\\){\\r\\n";
		 //テキスト色の場合
		 rtnStr += "        if\\(changeClass == 1\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).textColor   = [col[colId2][1],col[colId2][2]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		   //フィールド背景色の場合
		 rtnStr += "        else if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1],col[colId2][2]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1],col[colId2][2]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //transparentの場合(テキスト色は対象外)
		 rtnStr += "      else if\\(colId2 == 11\\){\\r\\n";
		 //フィールド背景色の場合
		 rtnStr += "        if\\(changeClass == 2\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).fillColor   = [col[colId2][1]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //フィールド枠線色の場合
		 rtnStr += "        else if\\(changeClass == 3\\){\\r\\n";
		 rtnStr += "          this.getField\\(fieldname[k]\\).strokeColor = [col[colId2][1]];\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 // This marks that field attributes were changed, so a later ";" value triggers the global
		 // reset.
		 rtnStr += "      global.jp_co_cybelio_eforms_allReset = true;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "  }\\r\\n";
		 //選択肢リスト指定の場合
		 rtnStr += "  else if\\(classdata[global.ik].indexOf\\(\"Option=\"\\) != -1\\){\\r\\n";
		 // "Option=" is 7 characters long. The text up to the first '(' is the field name, and the
		 // rest is a series of groups such as "(item,output)".
		 rtnStr += "    classdata[global.ik] = classdata[global.ik].substring\\(7\\);\\r\\n";
		 rtnStr += "    fieldname[0] = classdata[global.ik].substring\\(0,classdata[global.ik].indexOf\\(\"\\(\"\\)\\);\\r\\n";
		 rtnStr += "    classdata[global.ik] = classdata[global.ik].substring\\(classdata[global.ik].indexOf\\(\"\\(\"\\) + 1\\);\\r\\n";
		 rtnStr += "    var count = 0; var l = 0; var g = 0;\\r\\n";
		 rtnStr += "    for\\(k = 0;k < classdata[global.ik].length;k++\\){\\r\\n";
		 // Every ')' not preceded by '%' closes one group, so the number of such parentheses is
		 // the number of list items.
		 rtnStr += "      if\\(classdata[global.ik].charAt\\(k\\) == \"\\)\"\\){\\r\\n";
		 //エスケープに対処する
    	 rtnStr += "        if\\(classdata[global.ik].charAt\\(k - 1\\) != '%'\\){\\r\\n";
		 rtnStr += "          count++;\\r\\n";
    	 rtnStr += "        }\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    Item = new Array\\(count\\); Output = new Array\\(count\\);\\r\\n";
		 rtnStr += "    for\\(k = 0;k < count;k++\\){\\r\\n";
		 rtnStr += "      Item[k] = \"\"; Output[k] = \"\";\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    for\\(k = 0;k < count;k++\\){\\r\\n";
		 rtnStr += "      for\\(h = g;h < classdata[global.ik].length;h++\\){\\r\\n";
		 //通常の区切りと判断された場合のみ抜ける
		 rtnStr += "        if\\(\\(classdata[global.ik].charAt\\(h\\) == \",\"\\) ||\\r\\n";
		 // A ',' ends the item text. It also stops when the two preceding characters are "%%",
		 // which is an escaped '%' that was already consumed.
		 rtnStr += "          \\(\\(classdata[global.ik].charAt\\(h-1\\) == '%'\\) && \\(classdata[global.ik].charAt\\(h-2\\) == '%'\\)\\)\\){\\r\\n";
		 rtnStr += "          break;\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //エスケープの対処
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(h\\) == '%'\\){\\r\\n";
		 // '%' escapes the next '(', ')', ',' or '%'. The escape character is skipped so that only
		 // the escaped character is copied, and g moves along with h.
		 rtnStr += "          if\\(\\(classdata[global.ik].charAt\\(h+1\\) == \"\\(\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == \"\\)\"\\) ||\\r\\n";
		 rtnStr += "             \\(classdata[global.ik].charAt\\(h+1\\) == \",\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == '%'\\)\\){\\r\\n";
		 rtnStr += "            g++; h++;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "        Item[l] += classdata[global.ik].charAt\\(h\\); g++;\\r\\n";
		 rtnStr += "      }\\r\\n";
		 // This steps over the ',' that separates the item from its output value.
		 rtnStr += "      g++;\\r\\n";
		 rtnStr += "      for\\(h = g;h < classdata[global.ik].length;h++\\){\\r\\n";
		 //エスケープされていない閉じ括弧の場合のみ抜ける
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(h\\) == \"\\)\"\\){\\r\\n";
		 rtnStr += "          if\\(classdata[global.ik].charAt\\(h-1\\) != '%'\\){\\r\\n";
		 rtnStr += "            break;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "          if\\(\\(classdata[global.ik].charAt\\(h-1\\) == '%'\\) &&\\r\\n";
		 rtnStr += "             \\(classdata[global.ik].charAt\\(h-2\\) == '%'\\)\\){\\r\\n";
		 rtnStr += "            break;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "        }\\r\\n";
		 //エスケープの処理
		 rtnStr += "        if\\(classdata[global.ik].charAt\\(h\\) == '%'\\){\\r\\n";
		 rtnStr += "          if\\(\\(classdata[global.ik].charAt\\(h+1\\) == \"\\(\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == \"\\)\"\\) ||\\r\\n";
		 rtnStr += "             \\(classdata[global.ik].charAt\\(h+1\\) == \",\"\\) || \\(classdata[global.ik].charAt\\(h+1\\) == '%'\\)\\){\\r\\n";
		 rtnStr += "            g++; h++;\\r\\n";
		 rtnStr += "          }\\r\\n";
		 rtnStr += "        }\\r\\n";
		 rtnStr += "        Output[l] += classdata[global.ik].charAt\\(h\\);\\r\\n";
		 rtnStr += "        g++;\\r\\n";
		 rtnStr += "      }\\r\\n";
		 //次の,括弧越えのポインタをまたぐ
		 rtnStr += "      g += 2;\\r\\n";
		 rtnStr += "      l++;\\r\\n";
		 rtnStr += "    }\\r\\n";
		 //有効なリスト値の場合のみ処理
		 rtnStr += "    if\\(count != 0\\){\\r\\n";
		 rtnStr += "      var a = this.getField\\(fieldname[0]\\);\\r\\n";
		 // The existing list is cleared first and the items are then inserted at indexes
		 // 0..count-1, so the list keeps the order in which the items were given.
		 rtnStr += "      a.clearItems\\(\\);\\r\\n";
		 rtnStr += "      for\\(k = 0;k < count;k++\\){\\r\\n";
		 rtnStr += "        a.insertItemAt\\(Item[k],Output[k],k\\);\\r\\n";
		 rtnStr += "      }\\r\\n";
		 rtnStr += "    }\\r\\n";
		 rtnStr += "    global.jp_co_cybelio_eforms_allReset = true;\\r\\n";
		 rtnStr += "  }\\r\\n";
		 rtnStr += "}\\r\\n";
		 // Clearing the value means that setting the same string again still fires this action.
		 rtnStr += "event.value = \"\";";
		 // This is a real CR LF in the output, placed outside the PDF string after the action
		 // dictionary closes.
		 rtnStr += ") >>\r\n";
		 //フォームフィールド属性変更JavaScript ここまで

		 /* 戻り文字列返却 */
		return rtnStr;
	}
}
