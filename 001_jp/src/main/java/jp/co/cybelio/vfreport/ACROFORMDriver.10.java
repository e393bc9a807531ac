package jp.co.cybelio.vfreport;
import java.util.StringTokenizer;

public class ACROFORMDriver extends MultiByteCharacterHandler {
//
	protected String jsMouseDown = "";
	protected String jsMouseUp = "";
	protected String jsMouseEnter = "";
	protected String jsMouseExit = "";
	protected String jsKeyStroke = "";
	protected String jsFormat = "";
	protected String jsValidate = "";
	protected String jsCalculate = "";
	protected String jsDocumentClose = "";
	protected String jsDocumentSave = "";
	protected String jsDocumentSaved = "";
	protected String jsDocumentPrint = "";
	protected String jsDocumentPrinted = "";
	protected String jsListChange = "";
	protected String jsSinChange = "";
	protected String jsOnFocus = "";
	protected String jsOutFocus = "";
	protected String fToolTip = "";
	protected String fMinFont = "KaMi";
	protected String fGotFont = "KaGo";
//
	public int pdfmarkFieldBorderWidth( int width ){
//
// 縁取りの太さに１ptを足す

		return width+1;
//
	}
//
	public void pdfmarkNewComboListWrite( String ListData ) {
		if ( ListData.indexOf("<CLData") != -1 ) {
		}
	}
//
//
	public int[] pdfmarkDistillerXYCompensation( int[] XData , int[] YData ) {
		
		// Result holds the reordered indices followed by a -1 terminator. If every index is
		// written, the terminator at the end overruns the array. With a single point or none, only
		// the terminator is written.
		int[] Result = new int[XData.length];

		int LineCount = 1;
		int LCount = 0;
		int StartFlag = 0 ;
		int RCount = 0;
		int TmpCount = 0;
		int SFilCount = 0 ;
		int Point = 0;
		
		String Filter = "";
		String TmpFilt = "";
				
		int[] RData = new int[XData.length*2];

		
		if (XData.length > 1) {
			for(Point = 0; Point < XData.length; Point++) {
// 合致ポイント記録除外
				if (Filter.indexOf("<S>"+Point+"</S>") == -1 ) {
					
					int[] Line = new int[XData.length*2];
					LCount = 0;
					StartFlag = 1;
					// Line collects Point together with every later, unfiltered index that has the
					// same X. Point is added only when at least one match exists.
					for(TmpCount = Point; TmpCount < XData.length; TmpCount++) {
						if (Filter.indexOf("<S>"+TmpCount+"</S>") == -1 ) {
							if ((Point != TmpCount)&&(XData[Point] == XData[TmpCount])) {
								if (StartFlag == 1) {
									Line[LCount] = Point;
									LCount += 1;
									StartFlag = 0;
								}
								
								Line[LCount] = TmpCount;
								LCount += 1;
							}
							// LineCount is updated only for unfiltered TmpCount. If no match is
							// found it stays 0, and the Y pass below then does nothing.
							LineCount = LCount;
						}
					}
					Line[LCount] = -1;
// 一致が一件だけの場合は先頭も無効にする
					if (Line.length > 2 ) {
						if (Line[1] == -1) {
							Line[0] = -1 ;
						}
					}
					
					SFilCount = 0 ;
					TmpFilt = "";
					// Compares every pair in the group with different Y and records the smaller-Y
					// index, each at most once (TmpFilt). For Y values 5, 3, 9 at group positions
					// 0, 1, 2, it records position 1, then position 0.
					for(TmpCount = 0; TmpCount < LineCount; TmpCount++) {
						for( LCount = TmpCount ; LCount < LineCount; LCount++) {
							if ((TmpCount != LCount)&&(YData[Line[TmpCount]] != YData[Line[LCount]])) {
//
								if (YData[Line[TmpCount]] < YData[Line[LCount]]) {
									if (TmpFilt.indexOf("<S>"+Line[TmpCount]+"</S>") == -1) {
										RData[SFilCount] = Line[TmpCount];
										TmpFilt = TmpFilt + "<S>"+Line[TmpCount]+"</S>";
										SFilCount += 1;
									}
								}else {
									if (TmpFilt.indexOf("<S>"+Line[LCount]+"</S>") == -1) {
										RData[SFilCount] = Line[LCount];
										TmpFilt = TmpFilt + "<S>"+Line[LCount]+"</S>";
										SFilCount += 1;
									}
								}
							}
						}
					}
					
					// Line is cleared only up to LineCount. The array is local to each Point, so
					// this has no effect after the loop.
					RData[SFilCount] = -1;
					for(TmpCount = 0; TmpCount < LineCount; TmpCount++) {
						Line[TmpCount] = -1;
					}

					// Recorded indices are appended to Result and added to Filter, so later Points
					// skip them.
					for(TmpCount = 0; TmpCount < SFilCount; TmpCount++) {
						if (RData[TmpCount] != -1) {
							Result[RCount] = RData[TmpCount];
							Filter = Filter + "<S>"+RData[TmpCount]+"</S>";
							RCount += 1;
						}
					}
					
				}
			}
		}
		Result[RCount] = -1 ;

		return Result;
	}

// ***************************************************************
// 指定した親タグの中のデータを取り出す
// 閉じタグが無い場合は開きタグ以降を返す
//
	public String pdfmarkGetJavaScript( String BaseText, String TagName ) {
		
		String ResValue = "";
		
		// Returns "" when the opening tag is absent. When the closing tag is absent, everything
		// after the opening tag is returned, up to the end of BaseText.
		if (BaseText.indexOf( "<jpcofit_" + TagName + ">" ) != -1) {

			// Skips the opening tag: "<jpcofit_" is 9 characters, plus 1 for ">" and the tag name,
			// so for TagName "Fo" the offset is 9 + 1 + 2 = 12 past the tag start.
			BaseText = BaseText.substring( BaseText.indexOf( "<jpcofit_" + TagName + ">" ) + 1 + 9 + TagName.length() );
			ResValue = BaseText;
			if (BaseText.indexOf( "</jpcofit_" + TagName + ">" ) != -1) {

				BaseText = BaseText.substring( 0 , BaseText.indexOf( "</jpcofit_" + TagName + ">" ) );
				ResValue =  BaseText;
				return ResValue;
				
			}
		}
		return ResValue;

//
	}
//
//
	public int pdfmarkFieldFlagOption(String ObjType,
										int EditFlag,
										int JUSTIFY,
										int REQUIRED,
										int COMBO,
										int CLEAR,
										int ALLSPELLCHECK,
										int SORT) {
//		
		int FArgNO = -1;
//		
		if (ObjType.equals("Text")) {
			// EditFlag 1, 3 and other values give different low bits of the flag word: for example
			// 4194306 vs 4194305 vs 4194304 for a plain Text field. In every branch here, EditFlag
			// 1 adds 2 and EditFlag 3 adds 1.
			if (EditFlag == 1) {
				if (JUSTIFY == 1) {
					if (REQUIRED == 1) {
						FArgNO = 12587010;
					}else {
						FArgNO = 4198402;
					}
				}else {
					if (CLEAR == 1) {
						FArgNO = 5242882;
					}else {
						if (COMBO == 1) {
							FArgNO = 12591106 ;
						}else {
							if (REQUIRED == 1) {
								FArgNO = 12582914 ;	
							}else {
								FArgNO = 4194306;
							}
						}
					}
				}
			}else {
				if (EditFlag == 3) {
					if (JUSTIFY == 1) {
						if (REQUIRED == 1) {
							FArgNO = 12587009;
						}else {
							FArgNO = 4198401;
						}
					}else {
						if (CLEAR == 1) {
							FArgNO = 5242881;
						}else {
							if (COMBO == 1) {
								FArgNO =  12591105 ;
							}else {
								if (REQUIRED == 1) {
									FArgNO = 12582913;	
								}else {
									FArgNO = 4194305;
								}
							}
						}
					}
				}else {
					// In this branch the only result for a field with none of JUSTIFY, REQUIRED,
					// COMBO or CLEAR is -1.
					if (JUSTIFY == 1) {
						if (REQUIRED == 1) {
							FArgNO = 8392704;
						}else {
							FArgNO = 4198400;
						}
					}else {
						if (REQUIRED == 1) {
							if (COMBO == 1) {
								FArgNO = 12591104;
							}else {
								FArgNO = 8388608;
							}
						}else {
							if (COMBO == 1) {
								FArgNO = 12591104;
							}else {
								if (CLEAR == 1) {
									FArgNO = 5242880;
								}
							}
						}
					}
				}
			}
		}else {
			if (ObjType.equals("ListBox")) {
				if (EditFlag == 1) {
					if (SORT == 1) {
						FArgNO = 2097154;
					}else {
						FArgNO = 2;
					}
				}else {
					if (EditFlag == 3) {
						if (SORT == 1) {
							FArgNO = 2097153;
						}else {
							FArgNO = 1;
						}
					}else {
						if (SORT == 1) {
							FArgNO = 2097152;
						}else {
							// A ListBox with no edit flag and no SORT gives -1, the same value as
							// an unknown ObjType.
							FArgNO = -1;
						}
					}
				}
			}else {
				if (ObjType.equals("ComboBox")) {
					if (EditFlag == 1) {
						if (ALLSPELLCHECK == 1) {
							FArgNO = 4587522;
						}else {
							FArgNO = 4325378;
						}
					}else {
						if (EditFlag == 3) {
							if (ALLSPELLCHECK == 1) {
								FArgNO = 4587521;
							}else {
								FArgNO = 4325377;
							}
						}else {
							if (ALLSPELLCHECK == 1) {
								FArgNO = 4587520;
							}else {
								FArgNO = 4325376;
							}
						}
					}
				}
			}
		}
		return FArgNO;
	}
			

	

	public String pdfmarkFieldFlag( int EditFlag, int Visible ) {
		
		// Only EditFlag 1 and 0 with Visible 1 or 0 give anything other than "4". The exceptions
		// are "2", "36" and "1".
		String FStrNO = "4";
		
		if(EditFlag == 1) {
			if (Visible == 1) {
				FStrNO = "2";
			}else {
				if (Visible == 0) {
					FStrNO = "36";
				}else {
					FStrNO = "4";
				}
			}
		}else {
			if (EditFlag == 0) {
				if (Visible == 1) {
					FStrNO = "1";
				}else {
					if (Visible == 0) {
						FStrNO = "4";
					}else {
						FStrNO = "4";
					}
				}
			}else {
				FStrNO = "4";
			}
			
		}
		return FStrNO;
	}
//
	public String pdfmarkFieldStyle( int Style ) {
		
		// Style 0 to 4 maps to S, D, B, I, U. Any other value falls back to S.
		String ResStr = "S";

		if ( Style == 0 ){
			ResStr = "S";
		} else if ( Style == 1 ) {
			ResStr = "D";
		} else if ( Style == 2 ) {
			ResStr = "B";
		} else if ( Style == 3 ) {
			ResStr = "I";
		} else if ( Style == 4 ) {
			ResStr = "U";
		} else {
			ResStr = "S";
		}
		
		return ResStr;

	}
//
	public void initJS( String JSIData ) {

			// All handlers are reset first, so tags missing from JSIData leave them "", not the
			// value from the previous call.
			jsMouseDown = "";
			jsMouseUp = "";
			jsMouseEnter = "";
			jsMouseExit = "";
			jsKeyStroke = "";
			jsFormat = "";
			jsValidate = "";
			jsCalculate = "";
			jsDocumentClose = "";
			jsDocumentSave = "";
			jsDocumentSaved = "";
			jsDocumentPrint = "";
			jsDocumentPrinted = "";
			jsListChange = "";
			jsSinChange = "";
			jsOnFocus = "";
			jsOutFocus = "";
			fToolTip = "";
			
			jsMouseDown = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"D")));
			jsMouseUp = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"U")));
			jsMouseExit = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"X")));
			jsMouseEnter = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"E")));

			jsOnFocus = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"Fo")));
			jsOutFocus = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"Bl")));

			jsKeyStroke = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"K")));
			jsFormat = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"F")));
			jsValidate = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"V")));
			jsCalculate = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"C")));

			jsListChange = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"L")));
			jsSinChange = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"S")));
			
			jsDocumentClose = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"WC")));
			jsDocumentSave = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"WS")));
			jsDocumentSaved = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"DS")));
			jsDocumentPrint = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"WP")));
			jsDocumentPrinted = pdfmarkJavaScriptJP( addYenMark( pdfmarkGetJavaScript(JSIData,"DP")));
			// The tooltip is taken raw, with no escaping and no JavaScript conversion, unlike the
			// handlers above.
			fToolTip = pdfmarkGetJavaScript(JSIData,"TOOL");

	}
//	
	protected String addYenMark( String ChkData ) {
		String ChkChar;
		String ResultData = "";
//		
		for(int pp = 0; pp < ChkData.length(); pp++) {
			// A backslash gets another backslash put before it, and so do "(" and ")", which keeps
			// them balanced inside a PDF literal string. For example a(b) becomes a\(b\).
			ChkChar = Character.toString ( ChkData.charAt(pp) );
			// \r, \n 以外の「\」と「(」「)」の前に「\」を付ける
			if  ( ChkChar.equals("\\")) {
				// Looks one character ahead, so a backslash as the last character of ChkData
				// throws StringIndexOutOfBoundsException. A backslash followed by r or n is left
				// as is, so those escapes pass through unchanged.
				if (!Character.toString ( ChkData.charAt(pp+1) ).equals("r") && !Character.toString ( ChkData.charAt(pp+1)).equals("n") ) {
					ResultData = ResultData + "\\";
				}
			}else if ( ChkChar.equals("("))
				ResultData = ResultData + "\\";
			
			else if ( ChkChar.equals(")"))
				ResultData = ResultData + "\\";

			ResultData =	ResultData + ChkChar;
		}

		return ResultData;
//
	}
//
	protected String addYenMark2( String ChkData ) {
		String ChkChar;
		String ResultData = "";
//		
		for(int pp = 0; pp < ChkData.length(); pp++) {
			ChkChar = Character.toString ( ChkData.charAt(pp) );
			if  ( ChkChar.equals("\\")) {
				// Same look-ahead rule as addYenMark: a trailing backslash throws.
				if (!Character.toString ( ChkData.charAt(pp+1) ).equals("r") && !Character.toString ( ChkData.charAt(pp+1)).equals("n") ) {
					ResultData = ResultData + "\\";
				}
			}else if ( ChkChar.equals("("))
				ResultData = ResultData + "\\";
			
			else if ( ChkChar.equals(")"))
				ResultData = ResultData + "\\";
			// 文字列中の「"」もエスケープする
			else if ( ChkChar.equals("\""))
				ResultData = ResultData + "\\";

			ResultData =	ResultData + ChkChar;
		}
		
		return ResultData;
	}
//
	public void pdfmarkPageOpenCloseJS( String BaseText ) {
//		
		String RStr = "";
		int MatchData ;
		
		String JsText = "";
		
		String OpenJS = "", CloseJS = "";
		String TmpText = "";
		int CheckNum = 0;
//		
		if ( !BaseText.equals("")) {
			for( CheckNum = 0; CheckNum < BaseText.length(); CheckNum++) {
				// Each pass handles at most one open tag and one close tag. The number in the tag
				// is parsed as the page number, and a non-numeric number throws
				// NumberFormatException.
				if ( BaseText.indexOf("<jpcofit_O_")!= -1) {
					TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_O_" ) + 11 );
					MatchData = Integer.parseInt( TmpText.substring( 0 , TmpText.indexOf( ">" ) ));
					JsText = TmpText.substring( 0 , TmpText.indexOf( ">" ));
					OpenJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ));
					TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_O_" + MatchData + ">" ));
					// Removes the whole block. 13 is the length of "</jpcofit_O_>" without the
					// number, and JsText.length() adds the digits.
					BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ) + 13 + JsText.length());
//		
					if (BaseText.indexOf("<" + "jpcofit_C_" ) != -1) {
// 対応する閉じタグが存在する
						TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_C_" ) + 11 );
						// The close script is searched under the same page number. If that closing
						// tag is missing, substring throws.
						CloseJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ));
						TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_C_" + MatchData + ">" ));
						BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ) + 13 + JsText.length()) ;
					}
					// CloseJS is "" if no close tag was found, and each script is reset after
					// emitting.
					pdfmarkJavaScript_Page( MatchData , OpenJS , CloseJS );
					OpenJS = "";
					CloseJS = "";
				}
//					
				if (BaseText.indexOf( "<" + "jpcofit_C_" ) != -1) {
					TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_C_" ) + 11 );
					MatchData = Integer.parseInt( TmpText.substring( 0 , TmpText.indexOf( ">" )));
					JsText = TmpText.substring( 0 , TmpText.indexOf( ">" ));
					CloseJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ));
					TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_C_" + MatchData + ">"));
					BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_C_" + MatchData + ">" ) + 13 +  + JsText.length());
		//
					if (BaseText.indexOf( "<" + "jpcofit_O_" ) != -1) {
		// 対応する開きタグが存在する
						TmpText = BaseText.substring( BaseText.indexOf( "<" + "jpcofit_O_" ) + 11 );
						OpenJS = TmpText.substring( TmpText.indexOf( ">" ) + 1 , TmpText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ));
						TmpText = BaseText.substring( 0 , BaseText.indexOf( "<" + "jpcofit_O_" + MatchData + ">" ));
						BaseText = TmpText + BaseText.substring( BaseText.indexOf( "</" + "jpcofit_O_" + MatchData + ">" ) + 13 + JsText.length());
					}
					pdfmarkJavaScript_Page( MatchData , OpenJS , CloseJS );
					OpenJS = "";
					CloseJS = "";
				}
			}
		}
//
	}
//
	public void pdfmarkJavaScript_Page( int PageNo , String OpenJS , String CloseJS ) {
//		
		String RStr = "";
//		
		if (!OpenJS.equals("") ||  !CloseJS.equals("")) {
			// Builds a page additional-actions pdfmark with /O for open and /C for close.
			RStr = "[ {Page" + PageNo + "} << /AA <<";
			if (!OpenJS.equals("")) {
				RStr = RStr + "/O << /S /JavaScript /JS (";
				RStr = RStr + pdfmarkJavaScriptJP(OpenJS) + ") >> ";
			}
			if (!CloseJS.equals("")) {
				RStr = RStr + "/C << /S /JavaScript /JS (";
				RStr = RStr + pdfmarkJavaScriptJP(CloseJS) + ") >> ";
			}
			RStr = RStr + ">> >> /PUT pdfmark";
		}
		// A CRLF line is always written, even when both scripts are empty and RStr is "".
		output( RStr + "\r\n");
		
	}
//
	public String pdfmark_editing_SINGI( String Source, String IfFontName , String IFFieldN, String FieldName, String IFFieldRGB1, String IFFieldRGB2) {
//		
		String strResult = "";
		String TmpText = "";
		String IfBranch="";
		String[] Arg = new String[2];
		String[] ArgRGB = { IFFieldRGB1, IFFieldRGB2 };
		String YPos = "";
		String Linfo = "";
		String IfStatement = "";
		String IfArg1 = "";
		String IfArg2 = "";
		String ExpNum = "";
		String CompaR = "";
		String Arg1 = "";
		String Arg2 = "";
		String Saff = "";
		String TmpArg = "";
		String FieldObj = "";
		int error_flag = 0;
		int MatchNum = 0;
		int CheckNum = 0;
		int IFInf = 0;
		
//
		TmpText = Source;
		
		// 空白を取り除く
		while ( TmpText.indexOf( " " ) != -1) {
			// Removes every space character in Source, including spaces inside quoted arguments.
			Saff = TmpText.substring( 0 , TmpText.indexOf( " " ) );
			TmpText = Saff + TmpText.substring ( TmpText.indexOf( " " ) + 1 );
		}
		
		// Takes the text between the first "IF(" (any case) and the last ")". It expects at least
		// three comma-separated parts, and a missing part makes nextToken throw.
		TmpArg = TmpText.substring(TmpText.toUpperCase().indexOf("IF(") + 3, TmpText.lastIndexOf(")") );
//		
		StringTokenizer st = new StringTokenizer( TmpArg );
//		
		IfStatement = st.nextToken(",");	// 第一引数
		Arg[0] = st.nextToken(",");		// 第二引数
		Arg[1] = st.nextToken(",");		// 第三引数
//		
		for (CheckNum = 0; CheckNum < 2; CheckNum++){
			if (Arg[CheckNum].indexOf("\"/{" )!= -1) {
				// Strips 3 characters from each end of a quoted argument.
				Arg[CheckNum] = Arg[CheckNum].substring( 3, Arg[CheckNum].length() - 3);
			}
		}
//
		MatchNum = 0 ;
		// Operators are tested in this order, so "<" is found before "<>" and "<=", and ">" before
		// ">=". Only a plain "=" is doubled to "==" for JavaScript. If no operator is found,
		// MatchNum is -1 and the substring below throws.
		if ( IfStatement.indexOf("<")!=-1) {
			ExpNum = "<";
			MatchNum = IfStatement.indexOf("<");
		}else {
			if ( IfStatement.indexOf(">")!=-1) {
				ExpNum = ">";
				MatchNum = IfStatement.indexOf(">");
			}else {
				if ( IfStatement.indexOf("<>")!=-1) {
					ExpNum = "<>";
					MatchNum = IfStatement.indexOf("<>");
				}
				else {
					if ( IfStatement.indexOf("<=")!=-1) {
						ExpNum = "<=";
						MatchNum = IfStatement.indexOf("<=");
					}else {
						if (IfStatement.indexOf(">=")!=-1) {
							ExpNum = ">=";
							MatchNum = IfStatement.indexOf(">=");
						}else {
							if (IfStatement.indexOf("=")!=-1) {
								ExpNum = "==";
								MatchNum = IfStatement.indexOf("=");
								IfStatement = IfStatement.substring( 0, MatchNum ) + "=" + IfStatement.substring( MatchNum );
							}else {
								MatchNum = -1;
							}
						}
					}
				}
			}
		}
//
		IfArg1 = IfStatement.substring( 0, MatchNum );
		IfArg2 = IfStatement.substring( MatchNum + ExpNum.length() );

		try {
			// A numeric FieldName is declared as a number. Otherwise the field object is fetched
			// into FieldName+"1", which is the name FieldObj uses below.
			int IfInt = Integer.parseInt(FieldName);
			strResult = strResult + "var " + FieldName + " = " + IfInt + ";";
		}catch( Exception IfError ) {		
			strResult = strResult + "var " + FieldName + "1 = this.getField(\"" + FieldName + "\");\\r"; 
		}
		
		try {
			int IfInt = Integer.parseInt(IfArg1);
			strResult = strResult + "var " + IfArg1 + " = " + IfInt + ";";
		}catch(Exception IfError) {
			strResult = strResult + "var " + IfArg1 + " = this.getField(\"" + IfArg1 + "\").value;\\r";	
		}
		
		try {
			int IfInt = Integer.parseInt(IfArg2);
			strResult = strResult + "var " + IfArg2 + " = " + IfInt + ";";
		}catch(Exception IfError) {
			strResult = strResult + "var " + IfArg2 + " = this.getField(\"" + IfArg2 + "\").value;\\r";
		}
//
		FieldObj = FieldName + "1";
//
		for (IFInf = 0; IFInf < 2 ;IFInf++) {

			if (IFInf == 0) {
				IfBranch = strResult + "if (" + IfStatement + ") {\\r";	
			}else {
				IfBranch = strResult + "else {\\r";	
			}
			// Takes the value after the first "=", for example "BOLD=1" gives "1".
			CompaR = Arg[IFInf].substring( Arg[IFInf].indexOf("=")+1 );
			
			if (Arg[IFInf].toUpperCase().startsWith("BOLD")) {
				IfBranch = IfBranch + "  " + FieldObj + ".textFont = font.";
				
				if ( CompaR.equals("1")) {
					if (IfFontName.equals("/Helv")) {
						IfBranch = IfBranch + "HelvB;\\r";
					}else {
						if (IfFontName.equals("/TiRo")) {
							IfBranch = IfBranch + "TimesB;\\r";
						}else {
							if (IfFontName.equals("/Cour")) {
								IfBranch = IfBranch + "CourB;\\r";
							}else {
								// For a font other than Helv, TiRo or Cour, no ";\r" is appended
								// here.
								IfBranch = IfBranch + "HelvB";
							}
						}
					}
				}else {
					if (IfFontName.equals("/Helv")) {
						IfBranch = IfBranch + "Helv;\\r";
					}else {
						if ( IfFontName.equals("/TiRo")) {
							IfBranch = IfBranch + "Times;\\r";
						}else {
							if (IfFontName.equals("/Cour")) {
								IfBranch = IfBranch + "Cour;\\r";
							}else {
								IfBranch = IfBranch + "Helv";
							}
						}
					}
				}
			}else {
				if (Arg[IFInf].toUpperCase().startsWith("ITALIC")) {
					IfBranch = IfBranch + "  " + FieldObj + ".textFont = font.";
					if ( CompaR.equals("1")) {
						if (IfFontName.equals("/Helv")) {
							IfBranch = IfBranch + "Helvl;\\r";
						}else {
							if (IfFontName.equals("/TiRo")) {
								IfBranch = IfBranch + "Timesl;\\r";
							}else {
								if (IfFontName.equals("/Cour")) {
									IfBranch = IfBranch + "Courl;\\r";
								}else {
									IfBranch = IfBranch + "Helv";
								}
							}
						}
					}else {
						if (IfFontName.equals("/Helv")) {
							IfBranch = IfBranch + "Helv;\\r";
						}else {
							if ( IfFontName.equals("/TiRo")) {
								IfBranch = IfBranch + "Times;\\r";
							}else {
								if (IfFontName.equals("/Cour")) {
									IfBranch = IfBranch + "Cour;\\r";
								}else {
									IfBranch = IfBranch + "Helv";
								}
							}
						}
					}
				}else {
					if (Arg[IFInf].toUpperCase().startsWith("HENSYU")) {
						IfBranch = IfBranch + "  " + FieldObj + ".textFont = font.";
						if ( CompaR.equals("1")) {
							// Appends FieldName followed by the digit 1, which gives the same name
							// as FieldObj.
							IfBranch = IfBranch +FieldName+1+".alignment = \"right\";\\r";
						}else {
							if ( CompaR.equals("2")) {
								IfBranch = IfBranch +FieldName+1+".alignment = \"left\";\\r";
							}else {
								IfBranch = IfBranch +FieldName+1+".alignment = \"center\";\\r";
							}
						}
					}else {
							if (Arg[IFInf].toUpperCase().startsWith("PALETTE")) {
								YPos = ArgRGB[IFInf];
								IfBranch = IfBranch + "  " + FieldObj + ".textColor = [\"RGB\"," ;
								// ArgRGB[IFInf] must hold three space-separated components,
								// otherwise nextToken throws.
								StringTokenizer st2 = new StringTokenizer( YPos );
								IfBranch = IfBranch + st2.nextToken(" ");
								IfBranch = IfBranch + ",";
								IfBranch = IfBranch +  st2.nextToken(" ");
								IfBranch = IfBranch + ",";
								IfBranch = IfBranch +  st2.nextToken(" ");
								IfBranch = IfBranch + "];\\r";
							}else {
								if (Arg[IFInf].toUpperCase().startsWith("PAINT")) {
									YPos = ArgRGB[IFInf];
									IfBranch = IfBranch + "  " + FieldObj + ".fillColor = [\"RGB\"," ;
									StringTokenizer st2 = new StringTokenizer( YPos );
									IfBranch = IfBranch + st2.nextToken(" ");
									IfBranch = IfBranch + ",";
									IfBranch = IfBranch +  st2.nextToken(" ");
									IfBranch = IfBranch + ",";
									IfBranch = IfBranch +  st2.nextToken(" ");
									IfBranch = IfBranch + "];\\r";
								}else {
						// An unrecognised argument keyword sets the flag, and the whole result is
						// then returned as "".
						error_flag = 1;
					}
				}
			}
		}
			}
			// The else branch is built on strResult, which at that point already holds the if
			// branch and its closing brace.
			strResult = IfBranch + "}\\r";
		}	
		if (error_flag != 0) {
			strResult = "";
		}
	return strResult;
}

	

	protected void ConvertStr2PsStrZen( byte[] bData1 , byte[] bData2) {
//
		byte b1;
		byte b2;
		int Tmpint1, Tmpint2 ;
		int QLoop;
		
		String SJ1 = "";
		String SJ2 = "";
//		
		b1 = bData1[0];
		b2 = bData2[0];
		Tmpint1 = (int)(b1 & 0xff);
		
		// Lead bytes 0x80–0x9F and 0xE0 and above are written as two 3-digit octal escapes, for
		// example 0x82 gives \202. Other bytes produce "", and output is still called with it.
		if ((Tmpint1 >= 224) || (Tmpint1 >= 128 && Tmpint1 < 160)) {
			Tmpint2 = (int)(b2 & 0xff);
	
			SJ1 = SJ1 + "\\";
			String OctalNum = Integer.toOctalString( Tmpint1 );
			for( QLoop = 0; QLoop < 3-OctalNum.length(); QLoop++ )  {
				SJ1 = SJ1 + "0";
			}
			SJ1 = SJ1 + OctalNum;
			
			SJ2 = SJ2 + "\\";
			OctalNum = Integer.toOctalString( Tmpint2 );

			for( QLoop = 0; QLoop < 3-OctalNum.length(); QLoop++ ) {
				SJ2 = SJ2 + "0";
			}
			SJ2 = SJ2 + OctalNum;
					
    }
    output( SJ1 + SJ2);
				
//
}

	/**
	 * An empty name keeps the current font. The defaults are "KaMi" and "KaGo".
	 */
	protected void setFontName( String CFontN , String CGothN) {
		if (!CFontN.equals("")) {
			fMinFont = CFontN;
		}
		if (!CGothN.equals("")) {
			fGotFont = CGothN;
		}
		
	}

	protected String getTagData(String QueryTag , String QueryData , String DefValue ) {

		String QResultStr = "";
		String QLBs = "";
		
		if (QueryData.indexOf("<" + QueryTag + ">") != -1 && QueryData.indexOf("</" + QueryTag + ">") != -1) {
			// The opening tag has length QueryTag.length() plus 2 for "<" and ">". DefValue is
			// used unless both the opening and closing tags are present.
			QResultStr = QueryData.substring(QueryData.indexOf("<" + QueryTag + ">") + QueryTag.length()+2, QueryData.indexOf("</" + QueryTag + ">"));
		}else {		
			QResultStr = DefValue;
		}
		
		return QResultStr;
	}

}
