package jp.co.cybelio.vfreport;

/**
* HTMLFormDriverクラスは、HTMLフォーム出力クラスです。<br>
* HTML Output Routine.
*/
public class HTMLFORMDriver
		extends MultiByteCharacterHandler {
		
	/**
	* JS Event
	*/
	protected String fJSOnMouseUp = "";

	protected String fJSOnMouseDown = "";

	protected String fJSOnMouseOver = "";

	protected String fJSOnMouseOut = "";

	protected String fJSOnFocus = "";

	protected String fJSOnBlur = "";

	protected String fJSOnChange = "";

	protected String fToolTip = "";
	
	/**
	* フィールド管理配列(フォーム値取得用)
	*/  
	private String[][] fFieldData;

	/**
	* フィールド管理カウンタ(フォーム値取得用)
	*/
	private int fFieldDataCount; 
		
	/**
	* 入力型コンボボックスタグ出力を行います。<br>
	* Tag Insert Input Type Combo Box.
	*/
	public void tagInputComboBox(String pFieldName, int pFieldNo, int pX, int pY,
			int pWidth, int pHeight, int pFontSize, int pRecNo, String pSeperator,
			String pValue, String pStringItem, String pBGColor, String pBDColor,
			String pStringDisplay, String pStringSubmitValue, String pFontFamily,
			String pJSName, String pHidden, int pDisabled, int pResizeFlag,
			int pDataType, String pType, int pAvailWidth,
			int pAvailHeight, int pTabIndex) {

		String          tmp1;      /* Option String */
		String          tmpEvent;  /* JS Evnet */
		int             tmpCount;  /* Field counter */
		
		String tmpName = ""; /* Field name used by the dummy field scripts */
				
    	tmpCount = 1;
    	tmp1     = "";
    	tmpEvent = "";
    	
    	/* Insert field statement */
    	if( pResizeFlag == 2 ) {
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + (pY - 1) + "px;position:absolute;z-index:1\">" );
    		if ( pType.equals("OFF") ) {
    			output( "<INPUT TYPE=TEXT NAME=" + pFieldName + "_Dummy" );
    			tmpName = pFieldName;
    		} else {
    			output( "<INPUT TYPE=TEXT NAME=" + pFieldName + pSeperator + (pRecNo + 1) + "_Dummy" );
    			tmpName = pFieldName;
    		}

    		output( " TABINDEX=" + pTabIndex );
    		
    		try {
    			if ( !pValue.equals("") ) {
   					output( " VALUE=\"" );
   					output(escapeHtml(pValue));
   					output("\"");
    			}
    			output( " STYLE=\"width: " + pWidth + "px;height: " + (pFontSize + 7) + "px;font-size: " + pFontSize + "px");
    			if( !pBGColor.equals("") ) {
    				output(";background-color: RGB(" + pBGColor + ")");
    			}
    			output(";border-width: 2");

    			if( !pFontFamily.equals("") ) {
    				output(";font-family:");
    				output(pFontFamily);
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		output( "\"");
    		output( " OnMouseOver='document.JP_CO_FIT_SVF." + tmpName + "_Dummy.style.visibility = \"hidden\";document.JP_CO_FIT_SVF." + tmpName + ".style.visibility = \"visible\"'" );
    		output( ">" );
    		output( "</SPAN>\r\n" );
    	}
    	
    	output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
    	
		if ( pType.equals("OFF") ) {
			
			output( "<SELECT SIZE=1 NAME=" + pFieldName + "" );

			/* Set Field Data for return calc values */
			fFieldData[fFieldDataCount][0] = pFieldName;
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
            fFieldData[fFieldDataCount][3] = "5"; // Type
            fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
            fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
        	
			/* Input Disabled / ReadOnly */
			if ( pDisabled == 4 ) output(" DISABLED");
			if ( pDisabled == 3 ) output(" READONLY");
			
			/* Insert Message Window Mode Code */
			if ( pResizeFlag == 1 ) {
					
				output( " TABINDEX=" + pTabIndex );
				output( " STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
			} else {
				output( " STYLE=\"width: " + (pWidth + 18) + "px;font-size:" + pFontSize + "px");
			}
		} else {

			output("<SELECT SIZE=1 NAME=");
	
			/*Insert field name for one column*/
			if ( pType.equals("OFF") ) {
				output(pFieldName.getBytes());
				fFieldData[fFieldDataCount][0] = pFieldName;
			}
			/*Insert field name for multi column*/
			else {
				output(pFieldName.getBytes());
			    output(pSeperator + (pRecNo + 1));
		            fFieldData[fFieldDataCount][0] = pFieldName + pSeperator + (pRecNo + 1);
			}
	
			/* Set Available Size */
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
			fFieldData[fFieldDataCount][3] = "5"; // Type
			fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
			fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
			
			/* Input Disabled / ReadOnly */
			if ( pDisabled == 4 ) output(" DISABLED");
			if ( pDisabled == 3 ) output(" READONLY");
	
			/* Insert Message Window Mode Code */
			if ( pResizeFlag == 1 ) {
				output(" STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
			} else {
				output(" STYLE=\"width: " + (pWidth + 18) + "px;font-size:" + pFontSize + "px");
			}
		}
	    	if( !pBGColor.equals("") ) {
			output(";background-color: RGB(" + pBGColor + ")");
		}
	    	if( !pBDColor.equals("") ) {
			output(";border-color: RGB(" + pBDColor + ")");
		}
	
		try {
	    		if( !pFontFamily.equals("") ) {
				output(";font-family:");
				output(pFontFamily);
	    		}
	
			if( pResizeFlag == 2 ) {
				pHidden = "1";
			}
				
			if( pHidden.equals("1") ) {
				output(";visibility: hidden");
			}
				
			output( "\"" );
				
			/* Insert Javascript Code */
			initJS(pJSName);
	
			boolean flag = false;
				
			/* Insert Tooltip */
	    		if ( !fToolTip.equals("") ) {
					output( " TITLE=\"" );
					output(fToolTip);
					output("\"");
					flag = true;
	    		}
				
	    	/* Insert onMouseUp */
	    	if ( !fJSOnMouseUp.equals("") ) {
				output( " OnMouseUp='" );
				output(fJSOnMouseUp);
				output("'");
				flag = true;
	    	}
	
			/* Insert onMouseDown */
	    	if ( !fJSOnMouseDown.equals("") ) {
				output( " OnMouseDown='" );
				output(fJSOnMouseDown);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onFocus */
	    	if ( !fJSOnFocus.equals("") ) {
				output( " OnFocus='" );
				output(fJSOnFocus);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onBlur */
	    	if ( !fJSOnBlur.equals("") ) {
				if ( pResizeFlag == 1 ) {
					output( " OnBlur='" );
					output(fJSOnBlur);
					output("'");
					flag = true;
				} else {
					output( " OnBlur='" );
					output("document.JP_CO_FIT_SVF." + tmpName + ".style.visibility = \"hidden\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.style.visibility = \"visible\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.value = document.JP_CO_FIT_SVF." + tmpName + ".options[document.JP_CO_FIT_SVF." + tmpName + ".selectedIndex].text");
					output(fJSOnBlur);
					output("'");
					flag = true;
				}
			} else {
				if ( pResizeFlag == 2 ) {
					output( " OnBlur='" );
					output("document.JP_CO_FIT_SVF." + tmpName + ".style.visibility = \"hidden\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.style.visibility = \"visible\";document.JP_CO_FIT_SVF." + tmpName + "_Dummy.value = document.JP_CO_FIT_SVF." + tmpName + ".options[document.JP_CO_FIT_SVF." + tmpName + ".selectedIndex].text");
					output("'");
					flag = true;
				}
			}
				
	    	/* Insert onMouseOver */
	    	if ( !fJSOnMouseOver.equals("") ) {
				output( " OnMouseOver='" );
				output(fJSOnMouseOver);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onMouseOut */
	    	if ( !fJSOnMouseOut.equals("") ) {
				output( " OnMouseOut='" );
				output(fJSOnMouseOut);
				output("'");
				flag = true;
	    	}
				
	    	/* Insert onChange */
	    	if ( !fJSOnChange.equals("") ) {
				output( " OnChange='" );
				output(fJSOnChange);
				output("'");
				flag = true;
	    	}
				
			if ( pResizeFlag == 2 ) {
				output("\">");
			} else {
	    		output( ">" );
			}
				
			/* 初期表示 */
			/* 不正な値が格納されている場合、エラー回避のためにダミー項目を追加。 */
			if ( !pValue.equals("") ) {
				/* 引数で受け取った値がコンボの値群に含まれているかチェック */
	    		if (pStringItem.indexOf(pValue) == -1 ) {
		    		output("<OPTION");
	
	    			/* 送信値 (Default=表示値) */
	    			if ( !pStringSubmitValue.equals("") ) {
	    				output( " VALUE=\"" );
	    				output(escapeHtml(pStringSubmitValue));
	    				output("\"");
	    			}
	    		
	    			output( ">" );
	    		
	    			output(escapeHtml(pValue));	
					output("</OPTION>");
	    		}
			}
	    		
	    		
		} catch( Exception e ) {
	    	e.printStackTrace();
	    }
				
		String[] sVrItm = null;
		String[] sVrDsp = null;
		int itemCount = 0;
		if ( pDataType == 0 ) {
			/* 区切り文字タイプ */
			if ( !pStringItem.equals("") ) {
				itemCount = 0;
				for(int i = 0; i < pStringItem.length(); i++) {
					if ( pStringItem.charAt(i) == ':' ) {
						itemCount++;
					}
				}
				itemCount++;
				sVrItm = new String[itemCount];
				sVrDsp = new String[itemCount];

				String tmpItem = "";
				int count = 0;
				for(int i = 0; i < pStringItem.length(); i++) {
					if ( pStringItem.charAt(i) != ':' ) {
						tmpItem += pStringItem.charAt(i);
					} else {
						sVrItm[count] = tmpItem;
						tmpItem = "";
						count++;
					}
				}
				sVrItm[count] = tmpItem;

				count = 0;
				String tmpDisplay = "";
				for(int i = 0; i < pStringDisplay.length(); i++) {
					if ( pStringDisplay.charAt(i) != ':' ) {
						tmpDisplay += pStringDisplay.charAt(i);
					} else {
						sVrDsp[count] = tmpDisplay;
						tmpDisplay = "";
						tmpCount++;
						count++;
					}
				}
				sVrDsp[count] = tmpDisplay;
				tmpCount++;
			}
		} else {
			/* XDOタイプ */
			itemCount = getStringTagCount(pStringDisplay);
			sVrItm = new String[itemCount];
			sVrDsp = new String[itemCount];
			for(int i = 0; i < itemCount; i++) {
				sVrItm[i] = getTagData("Item" + (i + 1), pStringItem);
				sVrDsp[i] = getTagData("Item" + (i + 1), pStringDisplay);
			}
		}

	    try {
			for(int i = 0; i < itemCount; i++) {
			
	    	output("<OPTION VALUE=\"");
	    	//表示値を送信値に決めた
	    	output(escapeHtml(sVrDsp[i]));
	    	output("\"");
	    	if( sVrItm[i].equals(pValue) ) {
	    		output(" SELECTED");
	    	}
	    
	    	output(">");
	    
	    	output(escapeHtml(sVrItm[i]));
	    	output("</OPTION>");
			
			}
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
			
    		output( "</SELECT></SPAN>\r\n" );
    		
    }
	
	/**
	* 入力型リストボックスタグ出力を行います。<br>
	* Tag Insert Input Type ListBox.
	*/
    public void tagInputListBox(String pFieldName, int pFieldNo, int pX, int pY,
                                int pWidth, int pHeight, int pFontSize, int pRecNo,
                                String pSeperator, String pValue, String pStringItem,
                                String pBGColor, String pBDColor, String pStringDisplay,
                                String pStringSubmitValue, String pFontFamily,
                                String pJSName, String pHidden, int pDisabled,
                                String pMultiple, int pDataType, String pType,
                                int pAvailWidth, int pAvailHeight, int pTabIndex) {

	String                  tmp1;      /* Option String */
	String sInsert = "";

    	tmp1     = "";
		int wCount = 0;
    	if( !pStringItem.equals("") ) {
    		int n = 0;
    		if( pDataType == 0 ) {
    			for(int i = 0; i < pStringItem.length(); i++) {
    				if( pStringItem.charAt(i) == ':' ) {
    					n++;
    				}
    			}
    			n++;
    		} else {
    			/* Count <Item> tags */
    			String tmp2 = pStringItem;
    			while(tmp2.equals("") == false) {
    				if( tmp2.indexOf("<Item") != -1 ) {
    					n++;
    					if( tmp2.indexOf("><") != -1 ) {
    						tmp2 = tmp2.substring(tmp2.indexOf("><") + 1);
    					} else {
    						tmp2 = "";
    					}
    				} else {
    					tmp2 = "";
    				}
    			}
    		}		
		
    		final String[] sVrDsp = new String[n];
			final String[] sVrItm = new String[n];

			tmp1 = "";
			int count = 0;
			
    		if ( pDataType == 0 ) {
    			/* 区切り文字タイプ */
				
    			/* Disp Option String */
    			for(int i = 0; i < pStringItem.length(); i++) {
					if( pStringItem.charAt(i) != ':' ) {
						tmp1 += pStringItem.charAt(i);
    				} else {
    					sVrItm[count] = tmp1;
    					tmp1 = "";
    					count++;
    				}
    			}
				sVrItm[count] = tmp1;
    			
            } else {
				/* XDOタイプ */
				
				for(int i = 0; i < n; i++) {
					sVrItm[i] = getTagData("Item" + (i + 1), pStringItem);
				}
            }

			tmp1 = "";
			count = 0;
			if( pDataType == 0 ) {
				for(int i = 0; i < pStringDisplay.length(); i++) {
					if( pStringDisplay.charAt(i) != ':' ) {
						tmp1 += pStringDisplay.charAt(i);
					} else {
						sVrDsp[count] = tmp1;
						tmp1 = "";
						wCount++;
						count++;
					
					}
				}
				sVrDsp[count] = tmp1;
				wCount++;

			} else {
				for(int i = 0; i < n; i++) {
					sVrDsp[i] = getTagData("Item" + (i + 1), pStringItem);
				}
				wCount = getStringTagCount(pStringItem);
			}
			
			for(int i = 0; i < n; i++) {
				sInsert = sInsert + "<OPTION VALUE=\"";
				//表示値を送信値に決めた
				sInsert = sInsert + escapeHtml(sVrDsp[i]) + "\"";
				if( sVrItm[i].equals(pValue) ) {
					sInsert = sInsert + " SELECTED";
				}
				sInsert = sInsert + ">";
				sInsert = sInsert + escapeHtml(sVrItm[i]);
				sInsert = sInsert + "</OPTION>";
			
			}
			
			
    	}

    	/* Insert field statement */
    	output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
    	  
		if ( pType.equals("OFF") ) {

			output( "<SELECT SIZE=" + wCount + " NAME=" + pFieldName + "" );

			/* Set Field Data for return calc values */
			fFieldData[fFieldDataCount][0] = pFieldName;
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
			fFieldData[fFieldDataCount][3] = "5"; // Type
			fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
			fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
			
			if ( pDisabled == 4 ) output(" DISABLED");
				if ( pDisabled == 3 ) output(" READONLY");
	    	if( pMultiple.equals("1") ) {
				output(" MULTIPLE");
	    	}
				
	    	output( " TABINDEX=" + pTabIndex );
				
			output(" STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
		} else {

			output( "<SELECT SIZE=" + wCount + " NAME=" + pFieldName + pSeperator + (pRecNo + 1) + "" );

			/* Set Field Data for return calc values */
			fFieldData[fFieldDataCount][0] = pFieldName;
			fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
			fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
			fFieldData[fFieldDataCount][3] = "5"; // Type
			fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
			fFieldData[fFieldDataCount][5] = ""; // MaxLen
			fFieldDataCount++;
				
			if ( pDisabled == 4 ) output(" DISABLED");
			if ( pDisabled == 3 ) output(" READONLY");
    	    if( pMultiple.equals("1") ) {
    	    	output(" MULTIPLE");
    		}
				
			output( " TABINDEX=" + pTabIndex );
				
    		output(" STYLE=\"width: " + pWidth + "px;font-size:" + pFontSize + "px");
        }
    	
	    	if( !pBGColor.equals("") ) {
	    		output(";background-color: RGB(" + pBGColor + ")");
	    	}
	    	if( !pBDColor.equals("") ) {
	    		output(";border-color: RGB(" + pBDColor + ")");
	    	}
		
    	try {
    		if( !pFontFamily.equals("") ) {
	    		output(";font-family:");
	    		output(pFontFamily);
	    	}
			
    		if( pHidden.equals("1") ) {
    			output(";visibility: hidden");
    		}
			
    		output( "\"" );
    	
	    	/* Insert Javascript Code */
	    	initJS(pJSName);
	
			/* Insert Tooltip */
	    	if ( !fToolTip.equals("") ) {
	    		output( " TITLE=\"" );
	    		output(fToolTip);
	    		output("\"");
	    	}
			
	    	/* Insert onMouseUp */
	    	if ( !fJSOnMouseUp.equals("") ) {
	    		output( " OnMouseUp='" );
	    		output(fJSOnMouseUp);
	    		output("'");
	    	}
			
	    	/* Insert onMouseDown */
	    	if ( !fJSOnMouseDown.equals("") ) {
	    		output( " OnMouseDown='" );
	    		output(fJSOnMouseDown);
	    		output("'");
	    	}
			
	    	/* Insert onFocus */
	    	if ( !fJSOnFocus.equals("") ) {
	    		output( " OnFocus='" );
	    		output(fJSOnFocus);
	    		output("'");
	    	}
			
	    	/* Insert onBlur */
	    	if ( !fJSOnBlur.equals("") ) {
	    		output( " OnBlur='" );
	    		output(fJSOnBlur);
	    		output("'");
	    	}
			
	    	/* Insert onMouseOver */
	    	if ( !fJSOnMouseOver.equals("") ) {
	    		output( " OnMouseOver='" );
	    		output(fJSOnMouseOver);
	    		output("'");
	    	}
			
	    	/* Insert onMouseOut */
	    	if ( !fJSOnMouseOut.equals("") ) {
	    		output( " OnMouseOut='" );
	    		output(fJSOnMouseOut);
	    		output("'");
	    	}
			
	    	/* Insert OnChange */
	    	if ( !fJSOnChange.equals("") ) {
	    		output( " OnChange='" );
	    		output(fJSOnChange);
	    		output("'");
	    	}
	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	/* Close SELECT start tag */
    	output( ">" );
    	
    	
    	try{
    		output(sInsert);
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
    	
    	output( "</SELECT></SPAN>\r\n" );
    	
    	
    	
    }
    
    
   //==================================================================
   
	/**
	* 送信タグ出力を行います。<br>
	* Tag Insert Submit Button Type.
	*/
   	public void tagOutputSubmit(String pFieldName, int pFieldNo, int pX, int pY,
				int pWidth, int pHeight, int pFontSize, int pRecNo,
				String pSeperator, String pBGColor, String pBDColor,
				String pCaption, String pFormName, String pFormAction,
				String pBWidth, String pHidden, int pDisabled,
				String pJSName, int pAvailWidth, int pAvailHeight,
				int pTabIndex){
		
    		/* Insert field statement */
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
					
	    	if( pRecNo == 0 ) {
	    		output("<INPUT TYPE=BUTTON NAME=" + pFieldName);
			fFieldData[fFieldDataCount][0] = pFieldName;
		}
    		/* Insert field name for table mode */
    		else {
    			output("<INPUT TYPE=BUTTON NAME=" + pFieldName + pSeperator + pRecNo);
				
    			fFieldData[fFieldDataCount][0] = pFieldName;
    		}
			
		/* Set Field Data for return calc values */
	fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
	fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
	fFieldData[fFieldDataCount][3] = "1"; // Type
	fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
	fFieldData[fFieldDataCount][5] = ""; // MaxLen
	fFieldDataCount++;
			
	if ( pDisabled == 4 ) output(" DISABLED");
	if ( pDisabled == 3 ) output(" READONLY");
		
	output( " TABINDEX=" + pTabIndex );    		
								
		try {
				
	    	/* Insert Tooltip */
	    	if ( !fToolTip.equals("") ) {
	    		output( " TITLE=\"" );
	    		output(fToolTip);
	    		output("\"");
	    	}	    		
					
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
					
		/* Insert Javascript Code */
    		initJS(pJSName);

			
		output(" VALUE=\"");
			
			try {
				output(escapeHtml(pCaption));
			} catch(Exception e) {
			    e.printStackTrace();	
			}
			
		output("\"");
				
		output(" STYLE=\"width: " + pWidth + "px;height: " + pHeight + "px;font-size: " + pFontSize + "px");
				
		if( !pBGColor.equals("") ) {
    		output(";background-color: RGB(" + pBGColor + ")");
		}
				
		if( !pBDColor.equals("") ) {
    		output(";border-color: RGB(" + pBDColor + ")");
		}
				
		if( !pBWidth.equals("1") ) {
	    	output(";border-width: " + (Integer.parseInt(pBWidth) + 1) );
		}
				
		if( pHidden.equals("1") ) {
			output(";visibility: hidden");
		}
									
		output("\" OnClick=\"jp_co_cybelio_eforms_submitForm('" + pFormName + "','" + pFormAction + "')\">");
				
    		output( "</SPAN>\r\n" );
	}
    
    //================================================================== 
    /**
	* 初期化タグ出力を行います。<br>
	* Tag Insert Clear Button Type.
	*/
    public void tagOutputClear(String pFieldName, int pFieldNo, int pX, int pY,
                               int pWidth, int pHeight, int pFontSize, int pRecNo,
                               String pSeperator, String pBGColor, String pBDColor,
                               String pCaption, String pBWidth, String pHidden,
                               int pDisabled, String pJSName, int pAvailWidth,
                               int pAvailHeight, int pTabIndex){
		
	/* Insert field statement */
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
					
	    	if( pRecNo == 0 ) {
	    		output("<INPUT TYPE=RESET NAME=" + pFieldName);
				fFieldData[fFieldDataCount][0] = pFieldName;
			}
    		else {
    			output("<INPUT TYPE=RESET NAME=" + pFieldName + pSeperator + pRecNo);
				fFieldData[fFieldDataCount][0] = pFieldName;
    		}
			
	/* Set Field Data for return calc values */
	fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
	fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
	fFieldData[fFieldDataCount][3] = "1"; // Type
	fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
	fFieldData[fFieldDataCount][5] = ""; // MaxLen
	fFieldDataCount++;
			
	if ( pDisabled == 4 ) output(" DISABLED");
	if ( pDisabled == 3 ) output(" READONLY");
		
	output( " TABINDEX=" + pTabIndex );    		
								
		try {
			/* Insert Tooltip */
			if ( !fToolTip.equals("") ) {
				output( " TITLE=\"" );
				output(fToolTip);
				output("\"");
			}
	    		
		} catch(Exception e) {
		    		e.printStackTrace();
    		}
					
		/* Insert Javascript Code */
    		initJS(pJSName);

			
		output(" VALUE=\"");
			
			try {
				output(escapeHtml(pCaption));
			} catch(Exception e) {
	    			e.printStackTrace();
				
			}
    			
		output("\"");
				
		output(" STYLE=\"width: " + pWidth + "px;height: " + pHeight + "px;font-size: " + pFontSize + "px");
				
	    	if( !pBGColor.equals("") ) {
	    		output(";background-color: RGB(" + pBGColor + ")");
	    	}
								
	    	if( !pBDColor.equals("") ) {
	    		output(";border-color: RGB(" + pBDColor + ")");
	    	}
				
	    	if( !pBWidth.equals("1") ) {
	    		output(";border-width: " + (Integer.parseInt(pBWidth) + 1) );
	    	}
				
	    	if( pHidden.equals("1") ) {
	    		output(";visibility: hidden");
	    	}
	    						
		output("\">");
			
		output("</SPAN>\r\n");
    }
	
	
//================================================================== 
    /**
	* ファイル選択タグ出力を行います。<br>
	* Tag Insert Select File Type.
	*/
    public void tagInputFileSelect(String pFieldName, int pFieldNo, int pX, int pY,
	                               int pWidth, int pHeight, int pFontSize, int pRecNo,
			                       String pSeperator, String pBGColor, String pBDColor,
			                       String pCaption, String pBWidth, String pHidden,
			                       int pDisabled, String pJSName, int pAvailWidth,
			                       int pAvailHeight, int pTabIndex){
		
	/* Insert field statement */
    		output( "<SPAN STYLE=\"left: " + pX + "px;top: " + pY + "px;position:absolute;z-index:1\">" );
					
	    	if( pRecNo == 0 ) {
	    		output("<INPUT TYPE=FILE NAME=" + pFieldName);
				fFieldData[fFieldDataCount][0] = pFieldName;
			}
    		else {
    			output("<INPUT TYPE=FILE NAME=" + pFieldName + pSeperator + pRecNo);
				fFieldData[fFieldDataCount][0] = pFieldName;
    		}
			
	/* Set Field Data for return calc values */
	fFieldData[fFieldDataCount][1] = "" + pAvailHeight;
	fFieldData[fFieldDataCount][2] = "" + pAvailWidth;
	fFieldData[fFieldDataCount][3] = "1"; // Type
	fFieldData[fFieldDataCount][4] = "" + pDisabled; // Disabled
	fFieldData[fFieldDataCount][5] = ""; // MaxLen
	fFieldDataCount++;
			
	if ( pDisabled == 4 ) output(" DISABLED");
	if ( pDisabled == 3 ) output(" READONLY");
		
	output( " TABINDEX=" + pTabIndex );    		
								
		try {
			/* Insert Tooltip */
			if ( !fToolTip.equals("") ) {
				output( " TITLE=\"" );
				output(fToolTip);
				output("\"");
			}
	    		
		} catch(Exception e) {
    			e.printStackTrace();
    		}
					
		/* Insert Javascript Code */
    		initJS(pJSName);

			
		output(" VALUE=\"");
			
			try {
				output(escapeHtml(pCaption));
			} catch(Exception e) {
				e.printStackTrace();
			}
    			
		output("\"");
				
		output(" STYLE=\"width: " + pWidth + "px;height: " + pHeight + "px;font-size: " + pFontSize + "px");
				
	    	if( !pBGColor.equals("") ) {
	    		output(";background-color: RGB(" + pBGColor + ")");
	    	}
								
	    	if( !pBDColor.equals("") ) {
	    		output(";border-color: RGB(" + pBDColor + ")");
	    	}
				
	    	if( !pBWidth.equals("1") ) {
	    		output(";border-width: " + (Integer.parseInt(pBWidth) + 1) );
	    	}
				
	    	if( pHidden.equals("1") ) {
	    		output(";visibility: hidden");
	    	}
	    						
		output("\">");
			
		output("</SPAN>\r\n");
    }

    /**
	* HTMLの特殊文字を文字参照に変換します。<br>
	* Encode HTML special characters.
	*/
    private static String escapeHtml(String pText) {
    	if ( pText == null ) {
    		return null;
    	}
    	StringBuffer sb = new StringBuffer(pText.length());
    	for(int i = 0; i < pText.length(); i++) {
    		char c = pText.charAt(i);
    		switch ( c ) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

   }
