package jp.co.cybelio.forme2.formeHandler;

import java.util.List;
import java.util.Map;
import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.layer.text.customs.FontNameLatin;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;

// Handles form requests and applies text settings such as colors and fonts to items.
public class FormeRequestHandler2 implements TextAreaAccess {

    /** デフォルトの文字色からODFカラーコードに達するテーブル */
    private String[] colorIndexTable;

    /** デフォルトの和文フォントからODFフォント名に達するテーブル */
    private String[] fullFontIndexTable;

    /** デフォルトの欧文フォントからODFフォント名に達するテーブル */
    private String[] halfFontIndexTable;

    /** 下位処理でエラーメッセージを通知するオプション */
    private boolean showLog;

    /** プログラムエラーをスローする場合はtrue */
    private boolean isOutLog;

    /**
     * 設定処理を格納するクラス
     */
    private class SET {

        /**
         * Applies one text-colour setting to a region. A targetIndex of -1 means targetData holds
         * a whole "name=value;name=value" list; each entry is trimmed and fed back in with index
         * 0. In inquiry mode the per-entry results are joined with ", " and returned; otherwise
         * the result is null.
         */
        private Object setDefaultColorForRegion(Object element, String targetName, int targetIndex, Object targetData, boolean isInquiry) {

            if( -1 == targetIndex ){

                if( true == isInquiry ){

                    StringBuilder inquiryBuffer = new StringBuilder( 128 );
                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    // An entry with no '=' gives colon -1, so the name range is empty and the
                    // value is the whole entry. The recursive call then matches no name and only
                    // logs. The counter is a short, so only the first separator check depends on
                    // it.
                    for( short i = 0; true == splitter.hasMoreTokens(); i++ ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        // A separator goes before every entry but the first, so "a=1; b=2" yields
                        // "r1, r2" with no trailing comma.
                        if( 0 < i ) inquiryBuffer.append( ',' ).append( ' ' );

                        inquiryBuffer.append(
                            setDefaultColorForRegion( element,
                                composite.substring( targetNameStart, targetNameEnd ),
                                0,
                                composite.substring( targetDataStart, targetDataEnd ),
                                isInquiry
                            )
                        );

                    }

                    return inquiryBuffer;

                }
                else {

                    // Same parsing as the inquiry branch, but results are discarded because
                    // nothing is returned outside inquiry mode.
                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    while( true == splitter.hasMoreTokens() ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        setDefaultColorForRegion( element,
                            composite.substring( targetNameStart, targetNameEnd ),
                            0,
                            composite.substring( targetDataStart, targetDataEnd ),
                            isInquiry
                        );

                    }

                    return null;

                }
            }

            if( true == is( "foreground", targetName, targetIndex ) ){

                String odfColor = (String)targetData;

                // Only the length is checked: anything of at least 7 characters, such as
                // "#FF0000", is passed through unchanged. A shorter value is never applied.
                if( 7 > odfColor.length() ){

                    // ODFの規約と異なるカラーコードはいかなる場合もエラーとする
    				if( true == showLog ) System.err.println( "文字色の設定値ミス：" + odfColor );
    				// In inquiry mode the error text is returned in place of a result, so it ends
    				// up inside the joined answer.
    				return ( true == isInquiry ) ? ( "文字色の設定値ミス：" + odfColor ) : null;
                }

                return setValueForRegion( element, "TextColor", odfColor );

            }

            if( true == is( "background", targetName, targetIndex ) ){

                String odfColor = (String)targetData;

                if( 7 > odfColor.length() ){

                    // ODFの規約と異なるカラーコードはいかなる場合もエラーとする
    				if( true == showLog ) System.err.println( "背景色の設定値ミス：" + odfColor );
    				return ( true == isInquiry ) ? ( "背景色の設定値ミス：" + odfColor ) : null;
                }

                return setValueForRegion( element, "TextBgColor", odfColor );

            }

            // Index form: the number is looked up in colorIndexTable and converted to "#RRGGBB"
            // before it is applied.
            if( true == is( "foreground-index", targetName, targetIndex ) ){

                // getColorFromIndex may return null for an out-of-range index when isOutLog is
                // false. The equals call below would then throw a NullPointerException.
                String color = getColorFromIndex( targetData );

                // フォントの場合透明色は許可しない
                if( true == color.equals( "transparent" ) ){

    				if( true == showLog ) System.err.println( "文字色は透明にできない" );
    				return ( true == isInquiry ) ? "Foreground font color cannot be transparent" : null;

                }

                return setValueForRegion( element, "TextColor", color );

            }

            // The background may take "transparent", unlike the foreground. A null colour is
            // skipped silently.
            if( true == is( "background-index", targetName, targetIndex ) ){

                String color = getColorFromIndex( targetData );

                if( null != color ) return setValueForRegion( element, "TextBgColor", color );

            }
            else {

                // This logs every name that none of the earlier branches returned for. The
                // branches that do match return early, so only unknown names reach it.
                if( true == showLog ) System.out.println( errorMessageForTarget( Term.class, targetName, targetData ) );

            }

            return null;

        }

        // テーブルに格納されている16進数カラーコード形式に変換
        private String getColorFromIndex( Object colorIndex ){

            // カラーインデックス指定の場合の処理
            if( true == "transparent".equals( colorIndex ) ) return "transparent";

            // Non-numeric input other than "transparent" throws NumberFormatException here.
            int index = Integer.parseInt( (String)colorIndex );

            if( -1 == index ) return "transparent";
            // Indices are 1-based for positive values, so 1 maps to table[0]. Index 0 also maps to
            // table[0]. An index below -1 stays negative, which makes the bound check pass and the
            // array access throw.
            if( 0 < index ) index -= 1;

            // Only the upper bound is checked here; see the note on negative indices above.
            if( colorIndexTable.length > index ){

                return convColorSVF2ODF( colorIndexTable[ index ] );

            }
            else {

                // 下位処理でエラーメッセージを通知する場合
                if( true == showLog ) System.out.println( "色インデックスの長さより大きい数値が設定されました" + colorIndex );

                // プログラムエラーをスローする場合
                if( true == isOutLog ) throw new Error( "色インデックスの長さより大きい数値が指定されました:" + colorIndex );

            }

            // Reached only for an out-of-range index when isOutLog is false.
            return null;

        }

        // カラー変換
        private String convColorSVF2ODF( String colorCode ){

            // Converts a decimal "R,G,B" table entry to "#RRGGBB". For example, "255,128,0"
            // becomes "#FF8000". The entry must contain exactly two commas, or substring throws.
            StringBuilder buffer = new StringBuilder( 7 ).append( '#' );

            // R値
            int comma = colorCode.indexOf( ',' );
            // Each component is written as exactly two hex digits.
            convertSVFColorToODFColor( colorCode.substring( 0, comma ), buffer );

            // G値
            int lastComma = comma + 1;
            comma = colorCode.indexOf( ',', lastComma );
            convertSVFColorToODFColor( colorCode.substring( lastComma, comma ), buffer );

            // B値
            convertSVFColorToODFColor( colorCode.substring( comma + 1, colorCode.length() ), buffer );

            return buffer.toString();

        }

        // 16進数変換
        public StringBuilder convertSVFColorToODFColor( String svfPart, StringBuilder odfColor ) {

            // ODFColorの16進数に変換
    		int decimal = Integer.parseInt( svfPart, 10 );

            // 下位4ビットを抽出
    		int hexCode = decimal & 0xf;
    		// Only the low 8 bits of the component are kept, so 256 comes out as "00" and a
    		// negative value wraps. The low nibble is computed first but appended second.
    		char ch2 = ( hexCode > 9 )? (char)( 'A' + ( hexCode - 10 ) ) : (char)( '0' + hexCode );

            // 次の4ビットを抽出
    		hexCode = ( decimal >>> 4 ) & 0xf;
    		char ch1 = ( hexCode > 9 )? (char)( 'A' + ( hexCode - 10 ) ) : (char)( '0' + hexCode );

    		// The high nibble goes first. For example, 200 = 0xC8 gives 'C' then '8'.
    		odfColor.append( ch1 ).append( ch2 );

            return odfColor;

        }

        /**
         * Applies one font setting to a text item through setValue. It uses the same
         * "name=value;..." expansion as the colour method when targetIndex is -1. The index tables
         * are only reported as missing here; the index branches are skipped when their table is
         * null.
         */
        private Object setDefaultFont( Object element, String targetName, int targetIndex, Object targetData, boolean isInquiry ) {

            if( -1 == targetIndex ){

                if( true == showLog ) {
                    if( null == fullFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（全角）" );
                    if( null == halfFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（半角）" );
                }

                if( true == isInquiry ){

                    StringBuilder inquiryBuffer = new StringBuilder( 128 );
                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    for( short i = 0; true == splitter.hasMoreTokens(); i++ ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        if( 0 < i ) inquiryBuffer.append( ',' ).append( ' ' );

                        inquiryBuffer.append(
                            setDefaultFont( element,
                                composite.substring( targetNameStart, targetNameEnd ),
                                0,
                                composite.substring( targetDataStart, targetDataEnd ),
                                isInquiry
                            )
                        );

                    }

                    return inquiryBuffer;

                }
                else {

                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    while( true == splitter.hasMoreTokens() ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        setDefaultFont( element,
                            composite.substring( targetNameStart, targetNameEnd ),
                            0,
                            composite.substring( targetDataStart, targetDataEnd ),
                            isInquiry
                        );

                    }

                    return null;

                }

            }

            if( true == is( "jName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                setValue( element, "FontNameAsian", fontName );

                return ( true == isInquiry )? fontName : null;

            }

            if( true == is( "eName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                setValue( element, "FontNameLatin", fontName );

                return ( true == isInquiry )? fontName : null;

            }

            // The Latin font follows the Asian one only when the two were equal before the change.
            // A Latin font that was set separately is kept.
            if( true == is( "jName-index", targetName, targetIndex ) && null != fullFontIndexTable ){

                String fullFont = getFullFontFromIndex( targetData );

                // The element must be an AbstractTextEffectItem whose text properties hold both
                // font keys, or the cast or the odfValue call fails.
                Map textProperty = ( (AbstractTextEffectItem)element ).textProperty();
                String fontKey = "FontNameLatin";
                String fontName = ( (ODFProperty)textProperty.get( fontKey ) ).odfValue().toString();

                String jNameKey = "FontNameAsian";

                if( true == showLog ) System.out.println( "和文フォントインデックス設定：" + targetData );

                if( true == isInquiry ){

                    // Both fonts are read before either is changed. Writing the Asian font first
                    // would make this comparison always false.
                    if( true == ( (ODFProperty)textProperty.get( jNameKey ) ).odfValue().toString().equals( fontName ) ) {

    					setValue( element, fontKey, fullFont );
    					setValue( element, jNameKey, fullFont );

    					// In inquiry mode a paired change is reported as "[font, font]"; a single
    					// change is reported as the bare name.
    					return new StringBuilder( fullFont.length() * 2 + 4 ).append( '[' ).append( fullFont ).append( ',' ).append( ' ' ).append( fullFont ).append( ']' );

                    }

                    setValue( element, jNameKey, fullFont );

                    return fullFont;

                }
                else {

                    if( true == ( (ODFProperty)textProperty.get( jNameKey ) ).odfValue().toString().equals( fontName ) ) {

    					setValue( element, fontKey, fullFont );

    				}

    				setValue( element, jNameKey, fullFont );

                }

            }
            else if( true == is( "eName-index", targetName, targetIndex ) && null != halfFontIndexTable ){

                if( true == showLog ) System.out.println( "欧文フォントインデックス設定：" + targetData );

                String halfFont = getHalfFontFromIndex( targetData );

                // A table entry of "なし" means no separate Latin font, so the current Asian font is
                // copied instead.
                if( true == halfFont.equals( "なし" ) ) halfFont = ( (ODFProperty)( (AbstractTextEffectItem)element ).textProperty().get( "FontNameAsian" ) ).odfValue();

                setValue( element, "FontNameLatin", halfFont );

                return ( true == isInquiry )? halfFont : null;

            }
            else if( true == is( "size", targetName, targetIndex ) ){

                // 入力チェック
                if( false == isFontSizeValue( targetData ) ) return null;

                // ODFの仕様に変換する
                String fontSize = (String)targetData;
                // The size is stored in points by appending "pt", so "10.5" becomes "10.5pt".
                // isFontSizeValue runs first, and a rejected size is dropped without a message
                // from this method.
                fontSize = new StringBuilder( fontSize.length() + 2 ).append( fontSize ).append( 'p' ).append( 't' ).toString();

                setValue( element, "FontSize", fontSize );

                return ( true == isInquiry )? fontSize : null;

            }
            else if( true == is( "style", targetName, targetIndex ) ){

                String fontStyle = (String)targetData;

                setValue( element, "FontStyle", fontStyle );

                return ( true == isInquiry )? fontStyle : null;

            }
            else if( true == is( "weight", targetName, targetIndex ) ){

                String fontWeight = (String)targetData;

                setValue( element, "FontWeight", fontWeight );

                return ( true == isInquiry )? fontWeight : null;

            }
            else {

                if( true == showLog ) System.out.println( errorMessageForTarget( Term.class, targetName, targetData ) );

            }

            return null;

        }

        /**
         * The region variant of setDefaultFont. It writes through setValueForRegion and, for the
         * Asian font index, also cascades the change to the paragraph and to the Latin runs of its
         * text.
         */
        private Object setDefaultFontForRegion( Object element, String targetName, int targetIndex, Object targetData, boolean isInquiry ) {

            if( -1 == targetIndex ){

                if( true == showLog ) {
                    if( null == fullFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（全角）" );
                    if( null == halfFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（半角）" );
                }

                if( true == isInquiry ){

                    StringBuilder inquiryBuffer = new StringBuilder( 128 );
                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    for( short i = 0; true == splitter.hasMoreTokens(); i++ ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        if( 0 < i ) inquiryBuffer.append( ',' ).append( ' ' );

                        inquiryBuffer.append(
                            setDefaultFontForRegion( element,
                                composite.substring( targetNameStart, targetNameEnd ),
                                0,
                                composite.substring( targetDataStart, targetDataEnd ),
                                isInquiry
                            )
                        );

                    }

                    return inquiryBuffer;

                }
                else {

                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    while( true == splitter.hasMoreTokens() ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        setDefaultFontForRegion( element,
                            composite.substring( targetNameStart, targetNameEnd ),
                            0,
                            composite.substring( targetDataStart, targetDataEnd ),
                            isInquiry
                        );

                    }

                    return null;

                }

            }

            if( true == is( "jName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                return setValueForRegion( element, "FontNameAsian", fontName );

            }

            if( true == is( "eName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                return setValueForRegion( element, "FontNameLatin", fontName );

            }

            if( true == is( "jName-index", targetName, targetIndex ) && null != fullFontIndexTable ){

                String fullFont = getFullFontFromIndex( targetData );

                Map textProperty = ( (AbstractTextEffectItem)element ).textProperty();
                String jNameKey = "FontNameAsian";
                String jName = ( (ODFProperty)textProperty.get( jNameKey ) ).odfValue().toString();

                String fontKey = "FontNameLatin";
                String fontName = ( (ODFProperty)textProperty.get( fontKey ) ).odfValue().toString();

				// Nothing is done when the Asian font already equals the target, so repeating the
				// same setting leaves the Latin fonts untouched.
				if( true == jName.equals( fullFont ) ) return null;

                StringBuilder preBuffer = null;

				if( true == isInquiry ){

					preBuffer = new StringBuilder();
	                // The Latin font is carried along only when it matched the old Asian font, as
	                // in setDefaultFont.
	                if( true == jName.equals( fontName ) ) preBuffer.append( setValueForRegion( element, fontKey, fullFont ) );

				}
                else if( true == jName.equals( fontName ) ) setValueForRegion( element, fontKey, fullFont );

				// The element must be a TextArea; its paragraph and text are updated too, so that
				// inherited fonts stay consistent.
				ParagraphSilhouette paragraph = ( (TextArea)element ).getParagraph();

				Map paraProperty = paragraph.textProperty();
				// The paragraph Latin font changes only when both of its fonts equal the old Asian
				// name. In inquiry mode this replaces, rather than adds to, the element-level
				// result already in preBuffer.
				if( true == paraProperty.get( fontKey ).toString().equals( jName ) ){

					if( true == paraProperty.get( jNameKey ).toString().equals( jName ) ) {

						if( true == isInquiry ){

    						preBuffer.setLength( 0 );
			                preBuffer.append( setValueForRegion( paragraph, fontKey, fullFont ) );

						}
						else {

						    setValueForRegion( paragraph, fontKey, fullFont );

						}

					}

				}

                TextSilhouette text = paragraph.getText();

                // Per-run Latin font layers are checked one by one. A run changes only if the
                // Asian layer at the run's start also has the old name, which keeps runs with a
                // separately chosen Latin font.
                List list = (List)text.textProperty().get( fontKey );
                int count = list.size();
                for( int j = 0; count > j ; j++ ){

                    ODFProperty property = (ODFProperty)list.get( j );
                    if( true == property.odfValue().toString().equals( jName ) ){

                        if( true == TmpUtility.getLayer( text, jNameKey, ((BoundingAbility)property).boundStart() ).odfValue().equals( jName ) ) {
    						setCustomValue( text, new FontNameLatin( fullFont, ((BoundingAbility)property).boundStart(), ((BoundingAbility)property).boundEnd() ) );
    					}
                    }

                }

                if( true == showLog ) System.out.println( "和文フォントインデックス設定：" + targetData );

                // The inquiry result is "[latinResult, asianResult]", where the Asian value comes
                // from the paragraph. Without inquiry, the Asian font is set on the element
                // itself.
                return ( true == isInquiry ) ? preBuffer.append( ',' ).append( ' ' ).insert( 0, '[' ).append( setValueForRegion( paragraph, jNameKey, fullFont ) ).append( ']' ) : setValueForRegion( element, jNameKey, fullFont );

            }
            else if( true == is( "eName-index", targetName, targetIndex ) && null != halfFontIndexTable ){

                if( true == showLog ) System.out.println( "欧文フォントインデックス設定：" + targetData );

                String halfFont = getHalfFontFromIndex( targetData );
                // As in setDefaultFont, "なし" falls back to the element's current Asian font.
                if( true == halfFont.equals( "なし" ) ) halfFont = ( (ODFProperty)( (AbstractTextEffectItem)element ).textProperty().get( "FontNameAsian" ) ).odfValue().toString();

                return setValueForRegion( element, "FontNameLatin", halfFont );

            }
            else if( true == is( "size", targetName, targetIndex ) ){

                // 入力チェック
                if( false == isFontSizeValue( targetData ) ) return null;

                // ODFの仕様に変換する
                return setValueForRegion( element, "FontSize", new StringBuilder( ((String)targetData).length() + 2 ).append( targetData ).append( 'p' ).append( 't' ).toString() );

            }
            else if( true == is( "style", targetName, targetIndex ) ){

                String fontStyle = (String)targetData;

                return setValueForRegion( element, "FontStyle", fontStyle );

            }
            else if( true == is( "weight", targetName, targetIndex ) ){

                String fontWeight = (String)targetData;

                return setValueForRegion( element, "FontWeight", fontWeight );

            }
            else if( true == showLog ) System.out.println( errorMessageForTarget( Term.class, targetName, targetData ) );

            return null;

        }

        // oooドキュメントに格納されている全角フォント名形式に変換
        private String getFullFontFromIndex( Object fontIndex ){

            // Font indices are 0-based, unlike colour indices.
            return getFontFromIndex( (String)fontIndex, fullFontIndexTable, false );

        }

        // oooドキュメントに格納されている半角フォント名形式に変換
        private String getHalfFontFromIndex( Object fontIndex ){

            return getFontFromIndex( (String)fontIndex, halfFontIndexTable, true );

        }

        // oooドキュメントに格納されているフォント名形式に変換
        private String getFontFromIndex( String fontName, String[] fontTable, boolean value ){

            int index = Integer.parseInt( fontName );

            String font;
            // Both bounds are checked. An out-of-range index falls back to table[0], so an empty
            // table throws here.
            if( -1 < index && fontTable.length > index ){

                font = fontTable[ index ];

            }
            else {

                // デバッグ出力する場合
                if( true == isOutLog ) debugPrint( new StringBuilder( 34 + fontName.length() ).append( 'I' ).append( 'n' ).append( 'v' ).append( 'a' ).append( 'l' ).append( 'i' ).append( 'd' ).append( ' ' ).append( ( true == value )? 'H' : 'F' ).append( ( true == value )? 'a' : 'u' ).append( 'l' ).append( ( true == value )? 'f' : 'l' ).append( 'F' ).append( 'o' ).append( 'n' ).append( 't' ).append( 'I' ).append( 'n' ).append( 'd' ).append( 'e' ).append( 'x' ).append( ' ' ).append( 'i' ).append( 's' ).append( ' ' ).append( 'e' ).append( 'n' ).append( 't' ).append( 'e' ).append( 'r' ).append( 'e' ).append( 'd' ).append( '!' ).append( '!' ).append( fontName ).toString() );

                if( true == showLog ) System.out.println( "Invalid " + ( ( true == value )? "Half" : "Full" ) + "FontIndex is entered!!" + fontName );

                // 不正なインデックスの場合は先頭のフォントを使う
                font = fontTable[ 0 ];

            }

            // 末尾の/Pを取り除く
            int length = font.length();
            // Strips a trailing "/P" marker from a table entry, so "Name/P" becomes "Name". An
            // entry of one character throws when charAt(length - 2) is read.
            if( 'P' == font.charAt( length - 1 ) && '/' == font.charAt( length - 2 ) ) return font.substring( 0, length - 2 );

            return font;

        }

    }

}
