package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;
import java.util.Vector;

public class ACROFORM extends VfrPrintDriver {
	protected VfrACROFORMDriver fDriver;
	protected int fCurLineColor;
	protected int fCurLineKind, fCurLineWidth;
	protected int fCurTextHDot, fCurTextWDot, fCurTextKind;
	protected int fCurTextHanKind;
	protected int fCurTextBright, fCurTextBold;
	protected int fCurTextnItalicAdjX, fCurTextHanZen;
	protected int fCurTextRoll, fCurTextDir;
	protected int fCurTextColor;
	protected int fnDotY, fnAdjustY, fnAdjustX;
	protected boolean fAcroForm = true;
	protected int[] RpFieldCount = new int[50];
	protected int fFrontFieldRepeat = 0;
	protected String fSubmitType = "XML";
	protected String fUpDateFieldName = "__SCRIPTS__";
	protected String fUpDateFieldName2 = "__SCRIPTS1__";
	protected String fUpDateFieldName3 = "__SCRIPTS2__";
	protected String fRepeatName = "_R_";
	protected String fUpDateSetting = "OFF";
	protected String fSubmitAdditionFDF = "ON";
	protected String fFormName = "";
	protected int ffFormCount = -1;
	protected String fFormTypeFieldName = "";
	protected String fFormTypeField = "";
	protected String fFormFontInputM = "ON";
	protected String fFormFontInputG = "ON";
	protected String fFormReadOnly = "ON";
	protected String fFieldReadOnly = "ON";
	protected Vector fSavedFieldKind = new Vector();
	protected String fLastJavaScript = "" ;
	protected String fComJavaScript = "" ;
	protected int[][] fColorPaletteData = new int[16][3];

	protected int fPageCount = 1;

	protected String fCeConverter = "ON";
	protected int fDataSeparateMode = 0;

	protected boolean fRegistrationJavaScript = false;
	protected String fGlobalRegistJavaScript = "";
	protected String fGlobalRegistFieldDataA = "";
	protected String fGlobalRegistFieldDataB = "";







	protected void writtingButtonOnly() {
		String[][] colorRGB = { { "K", "0 0 0" }, { "W", "1 1 1" }, { "R", "1 0 0" }, { "G", "0 1 0" }, { "B", "0 0 1" }, { "Y", "1 1 0" }, { "V", "0.5 0 0.5" },
						{ "M", "0 1 1" }, { "A", "0.8 0.8 0.8" } };

		PDFMarkDataAccess pdfMarkData;
		int left, top, right, bottom;
		String m_type, m_fieldname, m_individual, m_comment;
		for (int i = 0; i < fForm.getPDFMarkCount(); i++) {
			pdfMarkData = fForm.getPDFMarkData(i);
			m_type = pdfMarkData.getType();

				if ((m_type).equals("Document") == true){
					if ((pdfMarkData.getFieldName()).equals("jp_co_cybelio") ==true){
						fLastJavaScript = fLastJavaScript + pdfMarkData.getIndividual();
						fComJavaScript = fComJavaScript + pdfMarkData.getComment();

					}
				}

			if ((m_type).equals("Button") == true) {
				m_fieldname = pdfMarkData.getFieldName();
				left = pdfMarkData.getLeft(getResolution());
				top = pdfMarkData.getTop(getResolution());
				right = pdfMarkData.getRight(getResolution());
				bottom = pdfMarkData.getBottom(getResolution());
				m_comment = pdfMarkData.getComment();
				m_individual = pdfMarkData.getIndividual();
				String htxtColor = "";
				String hbackColor = "";
				int border = 0;
				int[] val = { 0, 0, 0, 0, 0, 0, 0, 0 };

				int hpdf_type = 4;

				// ************
				// *POINT DATA*
				// ************

				int point_x1 = left + fnAdjustX;
				// Y grows upward from the bottom edge fnDotY, so the top edge is subtracted from
				// it; the box is raised by an eighth of its height and its bottom edge lowered by
				// 5. Example: fnDotY=800, top=100, bottom=140, adjust 0 gives
				// y1=800-100-40+5-5=660 and y2=660+5+40=705.
				int point_y1 = fnDotY - top - (bottom - top) + ((bottom - top) / 8)
						+ fnAdjustY - 5;
				int point_x2 = right + fnAdjustX;
				int point_y2 = fnDotY - top - (bottom - top) + ((bottom - top) / 8)
						+ fnAdjustY + (bottom - top);


				// offset tall buttons by an eighth of the excess height
				if((point_y2-point_y1) > 65){
					// Only the part of the height above 65 counts. Example: a height of 145 gives
					// a shift of (145-65)/8=10, and both edges move down by 10 so the height stays
					// 145.
					int shift = (point_y2-point_y1-65)/8;
					point_y1 = point_y1 - shift;
					point_y2 = point_y2 - shift;
				}

				// each '1' in Page= marks a page that gets the button
				String BufPageBuf = "1";
				boolean bClear = false;
				if (m_individual.indexOf("Page=") != -1) {
					String cPagePrev = m_individual.substring(m_individual
							.indexOf("Page=") + "Page=".length());
					if (cPagePrev.indexOf(",") != -1) {
						BufPageBuf = cPagePrev.substring(0, cPagePrev.indexOf(","));
					} else {
						BufPageBuf = cPagePrev;
					}
				}

				for(int per_page = 0; per_page<BufPageBuf.length(); per_page++){


					// Any character other than '1' skips that page, and the page's position in the
					// string still counts toward the page number.
					if (BufPageBuf.charAt(per_page) == '1') {


				// *****************
				// *COMMENT DATA*
				// *****************

				String[] txstyle = { "B", "N", "A", "A", "0", "1", "W", "2", "0" };

				// An empty comment gets this default, so the parse below always runs for empty
				// input.
				if (m_comment.equals("") == true) {
					m_comment = "BA,RA,V0,P1,W0,S2";
				}

				// Each item is two characters, a key letter and one value character, with one
				// separator after it. More than nine items overflows color[] and throws, and an
				// odd trailing character throws StringIndexOutOfBoundsException.
				if (m_comment.equals("") == false && m_comment.length() > 1) {

					String read_data = m_comment;

					String[] color = new String[9];
					for (int k = 0; k < 9; k++) {
						color[k] = "";
					}

					// two-character items, each followed by one separator
					int color_count = 0;
					int i2 = 0;
					while (i2 < read_data.length()) {
						for (int j = 0; j < 2; j++) {
							color[color_count] = color[color_count]
									+ read_data.charAt(i2);
							i2++;
						}
						// Skips the separator; the loop ends once i2 passes the end, so the last
						// item needs no trailing separator.
						i2++;
						color_count++;
					}


					// Later items with the same key overwrite earlier ones. V, P, W and S values
					// must be digits or parseInt throws NumberFormatException.
					for (int k = 0; k < 9; k++) {
						if (color[k].startsWith("T") == true) {
							txstyle[0] = color[k].substring(1);
						}

						if (color[k].startsWith("A") == true) {
							txstyle[1] = color[k].substring(1);
						}

						if (color[k].startsWith("B") == true) {
							txstyle[2] = color[k].substring(1);
						}

						if (color[k].startsWith("R") == true) {
							txstyle[3] = color[k].substring(1);
						}

						if (color[k].startsWith("V") == true) {
							txstyle[4] = color[k].substring(1);

							val[0] = Integer.parseInt(txstyle[4]);
						}

						if (color[k].startsWith("P") == true) {
							txstyle[5] = color[k].substring(1);
							val[1] = Integer.parseInt(txstyle[5]);
						}

						if (color[k].startsWith("W") == true) {
							txstyle[6] = color[k].substring(1);

							val[5] = Integer.parseInt(txstyle[6]);
						}

						if (color[k].startsWith("S") == true) {
							txstyle[7] = color[k].substring(1);
							border = Integer.parseInt(txstyle[7]);
						}

						if (color[k].startsWith("D") == true) {
							txstyle[8] = color[k].substring(1);
							// Throws if the D item has no second character; an item is always two
							// characters, so that can't happen here.
							txstyle[8].charAt(0);
						}

					}

					// *****************
					// *BACKGROUND (B) / TEXT (R) COLOR*
					// *****************

					for (int l = 0; l < 4; l++) {
						// Only indices 2 (background, B) and 3 (text, R) are used. Letters not in
						// colorRGB leave the color as "", and so does "N".
						if (txstyle[l].equals("N") != true) {
							for (int t = 0; t < colorRGB.length; t++) {
								if (txstyle[l].equals(colorRGB[t][0]) == true) {
									if (l == 2) {
										hbackColor = colorRGB[t][1];
									} else if (l == 3) {
										htxtColor = colorRGB[t][1];
									}
								}
							}

						}

					}




				}

				// The text runs up to the first comma or double quote, so button text can't hold
				// either character.
				String strText = "";
				if (m_individual.indexOf("Text=") != -1) {
					String tempind = m_individual.substring(m_individual.indexOf("Text="));
					strText = tempind.substring("Text=".length());
					int pos = strText.indexOf(",");
					if (pos != -1) {
						strText = strText.substring(0, strText.indexOf(","));
					}
					pos = strText.indexOf("\"");
					if (pos != -1) {
						strText = strText.substring(0, strText.indexOf("\""));
					}
				}

				// Only the integer part is taken: "FontSize=10.5," gives 10. With no '.', ',' or
				// '"' after the value, fontSize stays 0.
				int fontSize = 0;
				if (m_individual.indexOf("FontSize=") != -1) {
					String tempind = m_individual.substring(m_individual
							.indexOf("FontSize="));
					String cFontSizePrev = tempind.substring("FontSize=".length());

					int test = cFontSizePrev.indexOf(".");
					if (test != -1) {
						fontSize = Integer.parseInt(cFontSizePrev.substring(0,
								cFontSizePrev.indexOf(".")));
					} else {

						test = cFontSizePrev.indexOf(",");
						if (test != -1) {
							fontSize = Integer.parseInt(cFontSizePrev.substring(0,
									cFontSizePrev.indexOf(",")));
						} else {

							test = cFontSizePrev.indexOf("\"");
							if (test != -1) {
								fontSize = Integer.parseInt(cFontSizePrev.substring(0,
										cFontSizePrev.indexOf("\"")));
							}
						}
					}
				}

			  	// Reset for each page, because the Clear/Send/other choice is made again on every
			  	// marked page.
			  	bClear = false;


				// Any occurrence of "Clear" in m_individual, even inside other text, makes this a
				// clear button and rules out Send or Reference.
				if (m_individual.indexOf("Clear") != -1) {
					String cFieldKey = "";
					String[] selectedItemNames = null;
					StringTokenizer tokenizer = new StringTokenizer(m_individual);
					 // In mode 0 the Field= value ends at the next comma. In other modes the Field
					 // tag may list Item1..ItemN names, and a count of -1 leaves selectedItemNames
					 // null.
					 if (fDataSeparateMode == 0) {
					 	while (tokenizer.hasMoreTokens()) {
							String VF_Data = tokenizer.nextToken(",");
							if (VF_Data.indexOf("Field=") != -1) {
								cFieldKey = VF_Data.substring("Field=".length());
								break;
							}
						}

					} else {
						cFieldKey = fDriver.getTagData("Field", m_individual, "");
						int multiselectCount = fDriver.getStringTagCount(cFieldKey);
						if (multiselectCount != -1) {
							selectedItemNames = new String[multiselectCount];
							for (int count = 0; count < multiselectCount; count++) {
								selectedItemNames[count] = fDriver.getTagData("Item"
										+ (count + 1), cFieldKey, "");
								selectedItemNames[count] = fDriver
										.pdfmarkStringConv(selectedItemNames[count]);
							}
						}
					}

					String[] tempString = { "" };

					fDriver.pdfmarkAllFieldClearButton(per_page+1, point_x1, point_y1, point_x2, point_y2, m_fieldname,
							fFrontFieldRepeat, fRepeatName, cFieldKey, tempString, RpFieldCount, fRepeatName,
							val[0], val[1], val[5], border, hbackColor, htxtColor,
							strText, fontSize, fDataSeparateMode, selectedItemNames, 0 ,m_individual);
					  bClear = true;
				  }
				 if(!bClear ) {
				if (m_individual.indexOf("Send") != -1) {
					String cSendAddress = "";
					String cAddPDFPrev = "OFF";
					String cAddFDFPrev = "OFF";

					// Individual strings of 15 characters or fewer skip all parsing, so the button
					// submits with an empty address and the last fSubmitType.
					if (m_individual.length() > 15) {
						if (m_individual.indexOf("Address=") != -1) {
							StringTokenizer tokenizerOut = new StringTokenizer(
									m_individual);
							while (tokenizerOut.hasMoreTokens()) {
								String VF_DataOut = tokenizerOut.nextToken(",");
								if (VF_DataOut.indexOf("Address=") != -1) {
									cSendAddress = VF_DataOut
											.substring("Address=".length());
									break;
								}
							}
						}

						if (m_individual.indexOf("AddPDF=1") != -1) {
							cAddPDFPrev = "ON";
						}
						if (m_individual.indexOf("AddFDF=1") != -1) {
							cAddFDFPrev = "ON";
						}

						// Only one digit after "Send=" is read. A non-digit throws, and a digit
						// above 4 keeps the previous fSubmitType. fSubmitType is a field, so its
						// value carries over to later buttons.
						if (m_individual.indexOf("Send=") != -1) {
							String cMethod = m_individual.substring(m_individual
									.indexOf("Send=") + "Send=".length(),
									m_individual.indexOf("Send=") + "Send=0".length());
							if (Integer.parseInt(cMethod) == 0) {
								fSubmitType = "XML";
							} else if (Integer.parseInt(cMethod) == 1) {
								fSubmitType = "HTML";
							} else if (Integer.parseInt(cMethod) == 2) {
								fSubmitType = "FDF";
							} else if (Integer.parseInt(cMethod) == 3) {
								fSubmitType = "PDF";
							}
							// PDFリンクタイプ
							else if (Integer.parseInt(cMethod) == 4) {
								fSubmitType = "LINK";
								hbackColor = "";
								htxtColor = "0.0 0.0 1.0";
								border = 4;
							}
						}
					}

					fDriver.pdfmarkSubmitButton(per_page+1, point_x1, point_y1, point_x2, point_y2, m_fieldname,
							fFrontFieldRepeat, cSendAddress, fSubmitType,
							fRepeatName, val[0], val[1], val[5], border, hbackColor,
							htxtColor, strText, fSubmitAdditionFDF, cAddPDFPrev,
							cAddFDFPrev, fontSize, 0 , m_individual );


				} else {
					String cFieldKey = "";
					// Reference= ends at the next comma; without it cFieldKey stays "".
					if (m_individual.indexOf("Reference=") != -1) {
						StringTokenizer tokenizer = new StringTokenizer(m_individual);
						while (tokenizer.hasMoreTokens()) {

							String VF_Data_Field = tokenizer.nextToken(",");
							if (VF_Data_Field.indexOf("Reference=") != -1) {
								String cField = VF_Data_Field
										.substring("Reference=".length());
								cFieldKey = fDriver.pdfmark_JavaScript_Reference(cField);
								break;
							}
						}
					}
					fDriver.pdfmarkButton(per_page+1, point_x1, point_y1, point_x2, point_y2, m_fieldname, fFrontFieldRepeat,
							hpdf_type, fRepeatName, val[0], val[1], val[5], border,
							hbackColor, htxtColor, strText, cFieldKey , m_individual, fontSize , 0);

				}
				 }
				}
			 }
			}
		}
	}





	/**
	 * Monochrome forms leave the palette as it was, which is zeros unless a previous colored form
	 * filled it.
	 */
	private void saveColorPaletteData() {
		if (fForm.isColor()) {
			PaletteColorRGBAccess pData;
			for (int i = 0; i < 16; i++) {
				pData = fForm.getPaletteColorRGB(i);
				fColorPaletteData[i][0] = pData.getRed();
				fColorPaletteData[i][1] = pData.getGreen();
				fColorPaletteData[i][2] = pData.getBlue();
			}
		}
	}







	/* Protected Method ****************************************************** */
	/* -------------------------------- */
	/* 線属性状態クリア */
	/* -------------------------------- */
	protected void initLineStatus() {
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineColor = -1;
	}

	protected void initBoxStatus() {
		fCurLineKind = -1;
		fCurLineWidth = -1;
	}

	/* -------------------------------- */
	/* テキスト属性状態クリア */
	/* -------------------------------- */
	protected void initTextStatus() {
		fCurTextBright = -1;
		fCurTextColor = -1;
		fCurTextBold = -1;
		fCurTextHDot = -1;
		fCurTextWDot = -1;
		fCurTextKind = -1;
		fCurTextHanKind = -1;

		fCurTextnItalicAdjX = -1;
		fCurTextHanZen = -1;
		fCurTextRoll = -1;
		fCurTextDir = -1;
	}

	/* -------------------------------- */
	/* AcroForm関連状態初期化 */
	/* -------------------------------- */
	protected void initAcroFormStatus() {
		fAcroForm = true;
		// Moves past every page counted for the previous form; the first call moves -1 to 0
		// because fPageCount starts at 1.
		ffFormCount = ffFormCount + (fPageCount - 1);
		ffFormCount++;
		fPageCount = 0;

		fRegistrationJavaScript = false ;

	}



	/**
	 * Each hidden field is written once per driver instance, since every flag is set to "OFF"
	 * after its field is drawn.
	 */
	private void drawHiddenField() {

		if (fUpDateSetting.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(fUpDateFieldName,
					"     /F << /S /JavaScript /JS (jAttribute(0);)>>", "", 0 , 0);

			fDriver
					.pdfmarkDrawTextFieldATTRIBUTE(fUpDateFieldName2,
							"     /F << /S /JavaScript /JS (jAttribute(1);)>>", "", 0 , 0);

			fDriver
					.pdfmarkDrawTextFieldATTRIBUTE(fUpDateFieldName3,
			"     /F << /S /JavaScript /JS (jAttribute(1);)>>", "", 0 , 0);

			fUpDateSetting = "OFF";
		}

		if (fFieldReadOnly.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(
					"jpcofit_FieldReadOnly",
					fDriver.pdfmark_JavaScript_FIELDREADONLY(),
					"", 0 , 0);
			fFieldReadOnly = "OFF";

		}

		// 帳票名フィールド
		if (fFormTypeField.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(
					fFormTypeFieldName,
					"",
					fDriver.FullPassFieldNameChange(fFormName) + ".pdf", 0 , 0);
			fFormTypeField = "OFF";
		}
		// InPut Font
		if (fFormFontInputM.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_Min",
					"", "M", 0 , 0);
			fFormFontInputM = "OFF";
		}

		if (fFormFontInputG.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_Go", "",
					"G", 0 , 0);
			fFormFontInputG = "OFF";
		}

		if (fFormReadOnly.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(
					"jpcofit_ReadOnly", "", "0", 0 , 0);
			fFormReadOnly = "OFF";
		}




	}

	/**
	 * The globals block is put in front of whatever fGlobalRegistFieldDataA already holds, and the
	 * constants are added after it, so repeated calls nest earlier content inside.
	 */
	private void RegistFieldDataA() {

		saveColorPaletteData();

		String JavaScriptstr = "";
		if (fCeConverter.equals("ON") == true) {
			// "\\r" puts a literal backslash-r into the script text, not a carriage return.
			JavaScriptstr = "<jpcofit_ALLGLOBALDATA>" + "gCbHidden = false;\\r";
			if (fColorPaletteData != null) {
				for (int l = 0; l < fColorPaletteData.length; l++) {
					if (l == 0) {
						JavaScriptstr += "colordata = new Array();\\r";
					}
					JavaScriptstr += "colordata["
							+ l
							+ "] = new Array("
							+ fColorPaletteData[l][0]
							+ ", "
							+ fColorPaletteData[l][1]
							+ ", "
							+ fColorPaletteData[l][2]
							+ ");\\r";
				}
			}
			JavaScriptstr = JavaScriptstr + "global.fielddata = new Array();\\r";

			fGlobalRegistFieldDataA = JavaScriptstr + fGlobalRegistFieldDataA;

			String[] gengou = { "明治", "大正", "昭和", "平成" };
			String[] gengouc = { "M", "T", "S", "H" };
			int[] kaigen = { 1868, 1912, 1926, 1989 };

			int cYear = 0;

			fGlobalRegistFieldDataA += "mode     = \"PDF\";\\r"
								+ "formname = \"" + "" + "\";\\r"
								+ "ZeroYear = " + cYear + ";\\r"
								+ "gengou   = new Array(\"" + gengou[0] + "\", \""
								+ gengou[1] + "\", \"" + gengou[2] + "\", \""
								+ gengou[3] + "\");\\r"
								+ "gengouc  = new Array(\"" + gengouc[0] + "\", \""
								+ gengouc[1] + "\", \"" + gengouc[2] + "\", \""
								+ gengouc[3] + "\");\\r"
								+ "kaigen   = new Array(" + kaigen[0] + ", "
								+ kaigen[1] + ", " + kaigen[2] + ", " + kaigen[3]
								+ ");\\r"
							    + "</jpcofit_ALLGLOBALDATA>";
		}

    }




	/**
	 * fSavedFieldKind holds flat records of 11 entries; a trailing incomplete record is ignored.
	 * Entry 0 and entry 10 are quoted and the rest are written raw.
	 */
	private void RegistFieldDataB(){
		int OneTime = 1;
		int X = 0, Y = 1, Z = 1;
		while (OneTime != 0) {
			fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "<jpcofit_FIELDDATA_" + Y  + ">";

			if (Y == 1) {
				fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + ("global.field = new Array();\\r");

			}

            Z = 1;
			int lenb2 = fSavedFieldKind.size();
			for (int fj = X; fj < (lenb2 / 11); fj++) {
				Z = 0;

				// The array index is X, the running count across blocks, so numbering continues
				// from block to block.
				fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + ("global.field["+ X + "]"
								+ " = new Array(\""   + fSavedFieldKind.elementAt(fj * 11)
								+ "\"," + fSavedFieldKind.elementAt(fj * 11  + 1)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 2)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 3)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 4)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 5)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 6)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 7)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 8)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 9)
								+ ",\"" + fDriver.addYenMark2((fSavedFieldKind
										.elementAt(fj * 11  + 10)).toString())
								+ "\");\\r");
				X++;
				Z = 1;


				// at most 50 entries per FIELDDATA block
				if (X % 50 == 0) {
					// Example: 120 records give blocks 1 (0-49), 2 (50-99) and 3 (100-119), each
					// closed with its own tag.
					fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "</jpcofit_FIELDDATA_" + Y + ">";

                    Y++;

					Z = 0;
					break;
				}
			}
			// With no records, block 1 opens with only the array declaration and is closed here.
			if (Z != 0 && X == (lenb2 / 11)) {
				fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "</jpcofit_FIELDDATA_" + Y + ">";

				Z = 0;
			}
			if (X == lenb2 / 11) {
			 	Z = 0;
				break;
			}

			if (Z != 0) {
				Z = 0;

				if (fGlobalRegistFieldDataB.lastIndexOf(">") != -1) {

								fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "</jpcofit_FIELDDATA_" + Y  + ">";

    			}
				break;
				}
		}


	}


	private void RegistGlobalJavaScript(){
		fGlobalRegistJavaScript = fGlobalRegistJavaScript + fComJavaScript;
	}




	/**
	 * The common script is appended only once until initAcroFormStatus clears the flag.
	 */
	private void ControlData(){

//Registration JavaScript
    	if ( fRegistrationJavaScript == false){
			RegistGlobalJavaScript();
			fRegistrationJavaScript = true ;
		}

	}







}
