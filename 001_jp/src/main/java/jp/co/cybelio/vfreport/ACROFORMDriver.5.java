package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Emits pdfmark fragments for AcroForm fields and document JavaScript; output() and addYenMark()
 * come from the superclass.
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {
	
	//  pdfmark（文字列変換）
	public String pdfmarkStringConv2(String str) {
		int type = 0x20;
		String hex0 = "";
		String hex1 = "";
		String chr  = "";
		byte[] buf  = new byte[1];
		String ret  = "";
		// Each char becomes either two escaped bytes (code of 3 or 4 hex digits) or "\000" plus
		// the char (code of 1 or 2 hex digits), so the result reads as 16-bit big-endian text.
		for(int i = 0;i < str.length();i++) {
			char dot = str.charAt(i);
			String value = "";
			if(Integer.toHexString(str.charAt(i)).length() == 1) {
				value = "0" + Integer.toHexString(str.charAt(i));
			} else {
				value = Integer.toHexString(str.charAt(i));
			}
			// The code is padded to at least two hex digits so substring(0,2) cannot fail; for 'A'
			// (0x41) value is "41" and hex1 is empty.
			hex0 = value.substring(0,2);
			hex1 = value.substring(2);
			// A three-digit code such as 0x3042 -> "3042" splits 30/42, but 0x100 -> "100" would
			// split 10/0, so it is re-split as 1/00.
			if(hex1.length() == 1) {
				hex0 = value.substring(0,1);
				hex1 = value.substring(1);
			}
			if(!hex1.equals("")) {
				try { 
					// Byte.parseByte rejects 80..ff, so high bytes land in the catch and are
					// written as octal, e.g. 0x82 -> "\202".
					buf[0] = (byte)Byte.parseByte(hex0,16); 
					String value0 = new String(buf, "SJIS"); 
					// A byte that decodes to a line break, backslash or parenthesis must be
					// escaped, or it would end or break the PDF literal string.
					if      (value0.equals("\r"))	value0 = "\\r"; 
					else if (value0.equals("\n"))	value0 = "\\n"; 
					else if (value0.equals("\\"))	value0 = "\\\\"; 
					else if (value0.equals("("))	value0 = "\\("; 
					else if (value0.equals(")"))	value0 = "\\)"; 
					ret += value0; 
				} 
				catch (Exception e) { 
					ret += "\\"+Integer.toOctalString(Integer.decode("0x"+hex0).intValue());
				}
				try { 
					buf[0] = (byte)Byte.parseByte(hex1,16); 
					String value0 = new String(buf, "SJIS"); 
					if      (value0.equals("\r"))	value0 = "\\r"; 
					else if (value0.equals("\n"))	value0 = "\\n"; 
					else if (value0.equals("\\"))	value0 = "\\\\"; 
					else if (value0.equals("("))	value0 = "\\("; 
					else if (value0.equals(")"))	value0 = "\\)"; 
					ret += value0; 
				} 
				catch (Exception e) { 
					ret += "\\"+Integer.toOctalString(Integer.decode("0x"+hex1).intValue());
				}
			} else {
				chr = ""+str.charAt(i);
				if(chr.equals("\\")) {
					// A backslash followed by 'r' is taken as a line-break marker: both chars are
					// consumed and the two bytes 0x000D and 0x000A are emitted.
					if(i + 1 < str.length() && str.charAt(i+1) == 'r') {
						chr = "\\15\\000\\n";
						i += 1;
					} else {
						chr = "\\\\";
					}
				} else if(chr.equals("(")) {
					chr = "\\(";
				} else if(chr.equals(")")) {
					chr = "\\)";
				}
				//  BMPコードなので先頭に\000を追加する
				chr = "\\000" + chr;
				ret += chr;
			}
		}
		return ret; 
	} 	
	
	//  pdfmark（文字列変換：Acrobat 5.0）
	private String pdfmarkStringConvAcrobat5(String str) {
		int type = 0x20;
		String ret  = "\\\\u";
		for(int i = 0;i < str.length();i++) {
			char dot = str.charAt(i);
			ret += Integer.toHexString(str.charAt(i));
			if(str.length() != i+1) {
				ret += "\\\\u";
			}
		}
		return ret; 
	} 	
	
	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：Acrobat5以降）
	public String pdfmarkJavaScriptJP(String str) {
		String ret = "";
		String base = "abcdefghijklmnopqrstuvwxywzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890/*-+.=~|\\!\"#$%&'()<>{}@[];:,_^?";
		for(int i = 0;i < str.length();i++) {
			char dot = str.charAt(i);
			if(dot == ' ' || dot == '\t') {
				ret += dot;
			} else {
				if(base.indexOf(""+dot) == -1) {
					ret += pdfmarkStringConvAcrobat5(""+dot);
				} else {
					ret += dot;
				}
			}
		}
		return ret; 
	} 	
	
	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：初期化）
	public String pdfmark_JavaScript_AllReset(String[][] color) {
		String data = "";
		data += "function jp_co_cybelio_eforms_allReset\\(\\)\\r";
		data += "{\\r";
		data += "  //  I initialize a letter color of all fields, a setting color.\\r";
		data += "  //  An initial value save\\r";
		data += "  global.jp_co_cybelio_eforms_allReset = false;\\r";
		data += "  field    = new Array\\(\\);\\r";
		for(int i = 0;i < color.length;i++) {
			// Each row needs at least ten entries: name, then text, fill and stroke RGB. A fill or
			// stroke red value of 255 means transparent.
			data += "  field["+i+"] = new Array\\(\"" + color[i][0] + "\"," + color[i][1] + "," + color[i][2] + "," + color[i][3] + "," + color[i][4] + "," + color[i][5] + "," + color[i][6] + "," + color[i][7] + "," + color[i][8] + "," + color[i][9] + "\\);\\r";
		}
		data += "  //  An initialization start\\r";
		data += "  for\\(i = 0;i < field.length;i++\\){\\r";
		data += "    //  fontColor\\r";
		data += "    this.getField\\(field[i][0]\\).textColor     = [\"RGB\",field[i][1],field[i][2],field[i][3]];\\r";
		data += "    //  fillColor\\r";
		data += "    if\\(field[i][4] == 255\\){\\r";
		data += "      this.getField\\(field[i][0]\\).fillColor   = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(field[i][0]\\).fillColor   = [\"RGB\",field[i][4],field[i][5],field[i][6]];\\r";
		data += "    }\\r";
		data += "    //  strokeColorr\\r";
		data += "    if\\(field[i][7] == 255\\){\\r";
		data += "      this.getField\\(field[i][0]\\).strokeColor = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(field[i][0]\\).strokeColor = [\"RGB\",field[i][7],field[i][8],field[i][9]];\\r";
		data += "    }\\r";
		data += "  }\\r";
		data += "}\\r";
		return data;
	}

	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：初期化）
	public String pdfmark_JavaScript_AllReset(Vector color) {
		String data = "";
		data += "function jp_co_cybelio_eforms_allReset\\(\\)\\r";
		data += "{\\r";
		data += "  //  I initialize a letter color of all fields, a setting color.\\r";
		data += "  //  An initial value save\\r";
		data += "  global.jp_co_cybelio_eforms_allReset = false;\\r";
		data += "  //  An initialization start\\r";
		data += "  for\\(var i = 0;i < global.field.length;i++\\){\\r";
		data += "    //  fontColor\\r";
		data += "    this.getField\\(global.field[i][0]\\).textColor     = [\"RGB\",global.field[i][1],global.field[i][2],global.field[i][3]];\\r";
		data += "    //  fillColor\\r";
		data += "    if\\(global.field[i][4] == 255\\){\\r";
		data += "      this.getField\\(global.field[i][0]\\).fillColor   = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(global.field[i][0]\\).fillColor   = [\"RGB\",global.field[i][4],global.field[i][5],global.field[i][6]];\\r";
		data += "    }\\r";
		data += "    //  strokeColorr\\r";
		data += "    if\\(global.field[i][7] == 255\\){\\r";
		data += "      this.getField\\(global.field[i][0]\\).strokeColor = color.transparent;\\r";
		data += "    }\\r";
		data += "    else {\\r";
		data += "      this.getField\\(global.field[i][0]\\).strokeColor = [\"RGB\",global.field[i][7],global.field[i][8],global.field[i][9]];\\r";
		data += "    }\\r";
		data += "  }\\r";
		data += "}\\r";
		return data;
	}
	
	//  pdfmark（ＪｐＪａｖａｓｃｒｉｐｔ：グローバル設定）
	public String pdfmark_JavaScript_Global(String allReset,String script) {
		Vector valuename = new Vector();
		Hashtable value  = new Hashtable();
		//  ＵＳＥＲＪＳの抜き出し
		if(!script.equals("") && script.indexOf("<jpcofit_") != -1) {
			// Each block <jpcofit_NAME>body</jpcofit_NAME> is cut off in turn; the loop expects
			// the script to hold only such blocks, with nothing between or after them.
			while(!script.equals("")) {
				String name = script.substring(script.indexOf("<jpcofit_")+9,script.indexOf(">"));
				String out = script.substring(script.indexOf(">")+1,script.indexOf("</jpcofit_"));
				// The offset 11 covers "</jpcofit_" (10 chars) plus ">", so the remaining text
				// starts right after the closing tag.
				script = script.substring(script.indexOf("</jpcofit_")+11+name.length());
				valuename.addElement(name);
				value.put(name,pdfmarkJavaScriptJP(this.addYenMark(out)));
			}
		}
		//  自動生成のＪａｖａｓｃｒｉｐｔ設定
		if(!allReset.equals("")) {
			value.put("jp_co_cybelio_eforms_allReset",allReset);
			valuename.addElement("jp_co_cybelio_eforms_allReset");
		}
		//  順番に並び変える
		List list = new ArrayList();
		for(int i = 0,imax = valuename.size();i < imax;i++){
			list.add(valuename.elementAt(i));
		}
		// Sorting keeps the name tree keys in order; a repeated name keeps the last body in the
		// table but appears twice in the list.
		Collections.sort(list);
		
		//  pdfmark（JavaScript）
		if(list.size() > 0) {
			// Nothing is written when there are no scripts, yet the object name is returned in
			// every case.
			output("[ /_objdef {" + "TMScript" + "} /type /dict /OBJ pdfmark\r\n");
			output("[ {" + "TMScript" + "} << /JavaScript << /Names[\r\n");
			for(int i = 0,imax = list.size();i < imax;i++){
				String chars = value.get(list.get(i).toString()).toString();
				output("  (" + list.get(i).toString() + ") << /S /JavaScript /JS (" + chars + ") >>\r\n");
			}
			output("] >> >>\r\n");
			output("/PUT pdfmark\r\n");
		}
		
		return "TMScript";
	}
}
