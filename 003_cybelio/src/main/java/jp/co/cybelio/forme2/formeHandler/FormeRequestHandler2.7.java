package jp.co.cybelio.forme2.formeHandler;

import java.awt.Point;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.element.Value;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.function.struct.interspace.Indent;
import jp.co.cybelio.forme2.function.struct.interspace.LineAperture;
import jp.co.cybelio.forme2.function.struct.interspace.TextAutoSpace;
import jp.co.cybelio.forme2.function.struct.location.TextAlign;
import jp.co.cybelio.forme2.function.struct.location.VerticalAlign;
import jp.co.cybelio.forme2.function.struct.wrap.LineBreakTrigger;
import jp.co.cybelio.forme2.function.struct.wrap.PunctuationWrapTrigger;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;

public class FormeRequestHandler2 implements TextAreaAccess {
	private boolean showLog;
	private boolean isOutLog;

	//SET系メソッドをまとめた内部クラス
	private class SET {

		//段落に対する処理です。
		public Object setPAR(Object[] silhouettes, String category, int offset, Object value) {
			// The category is matched in this order and the first hit wins; 0 means no known
			// category, which is logged when showLog is set and returns null.
			int categoryNum =
			( true == is("font", category, offset) ) ? 1 : ( true == is("indent", category, offset) ) ? 2 :
			( true == is("text-align", category, offset) ) ? 3 : ( true == is("text-valign", category, offset) ) ? 4 :
			( true == is("line-send", category, offset) ) ? 5 : ( true == is("color", category, offset) ) ? 6 :
			( true == is("wrap", category, offset) ) ? 7 : ( true == is("gap", category, offset) ) ? 8 : 0;
			if( 0 < categoryNum ) {
				final boolean isOutLog = FormeRequestHandler2.this.isOutLog;
				// Without logging the setters run for every silhouette and nothing is collected,
				// so the result is always null.
				if( true != isOutLog ) {
					for( Object tmpSilhouette : silhouettes ) {
						switch( categoryNum ) {
							case 1://FONT
								// Font and color take the silhouette as a plain Object, while the
								// other cases cast it to ParagraphSilhouette and fail on any other
								// type.
								setDefaultFont(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 2://インデント
								setPARIndent((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 3://文字揃え
								setPARTextAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 4://垂直文字位置
								setPARTextVAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 5://行送
								setPARLineSend((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 6://フォント色
								setDefaultColor(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 7://折り返し
								setParagraphWrap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 8://自動文字間隔
								setParagraphGap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
						}//switch
					}//for
					return null;
				}//if
				else {
					// With logging each silhouette's result is appended in order, separated by ",
					// "; a null result appears as the text "null".
					StringBuilder reportBuf = new StringBuilder(256);
					short num = 0;
					for( Object tmpSilhouette : silhouettes ) {
						if( 0 < num ) { reportBuf.append(',').append(' '); }
						switch( categoryNum ) {
							case 1://FONT
								reportBuf.append(setDefaultFont(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 2://インデント
								reportBuf.append(setPARIndent((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 3://文字揃え
								reportBuf.append(setPARTextAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 4://垂直文字位置
								reportBuf.append(setPARTextVAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 5://行送
								reportBuf.append(setPARLineSend((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 6://フォント色
								reportBuf.append(setDefaultColor(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 7://折り返し
								reportBuf.append(setParagraphWrap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 8://自動文字間隔
								reportBuf.append(setParagraphGap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
						}//switch
						num += 1;
					}//for
					return reportBuf;
				}//else
			}//if
			else {
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Category.class, category, value) );
				}//if
				return null;
			}//else
		}//setPAR

		//パラグラフの自動文字間隔
		private Object setParagraphGap(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// Any value other than "auto" or "none", including null, leaves the spacing unchanged
			// and returns null.
			if( true == "auto".equals(value) ) {
				((TextAutoSpace)(paragraph.functions().get("TextAutoSpace"))).toAuto();
			}//if
			else if( true == "none".equals(value) ) {
				((TextAutoSpace)(paragraph.functions().get("TextAutoSpace"))).toNone();
			}//else if
			else {
//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Value.class, category, null) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setParagraphGap

		//パラグラフ折返
		private Object setParagraphWrap(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// With offset -1 the bare "wrap" value sets both line breaking and punctuation
			// together; "auto" picks the strict and hanging pair, "none" the normal and simple
			// pair.
			if( -1 == offset ) {
				if( true == "auto".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toStrict();
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toHanging();
				}//if
				else if( true == "none".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toNonrmal();
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toSimple();
				}//else if
				else {
//-SYSTEM
					if( true == showLog ) {
						System.out.println( errorMessageForTarget(Value.class, category, null) );
					}//if
					return null;
				}//else
			}//if
			else if( true == is("line-break", category, offset) ) {
				if( true == "strict".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toStrict();
				}//if
				else if( true == "normal".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toNonrmal();
				}//else if
				else {
//-SYSTEM
					if( true == showLog ) {
						System.out.println( errorMessageForTarget(Value.class, category, null) );
					}//if
					return null;
				}//else
			}//else if
			else if( true == is("punctuation", category, offset) ) {
				if( true == "hanging".equals(value) ) {
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toHanging();
				}//if
				else if( true == "simple".equals(value) ) {
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toSimple();
				}//else if
				else {
//-SYSTEM
					if( true == showLog ) {
						System.out.println( errorMessageForTarget(Value.class, category, null) );
					}//if
					return null;
				}//else
			}//else if
			else {
//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Term.class, category, null) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setParagraphWrap

		//パラグラフのインデント
		private Object setPARIndent(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// An offset of -1 means the whole indent group was given as "key=value;key=value";
			// each pair is trimmed of spaces and applied again with offset 0 so that is() matches
			// the key alone.
			if( -1 == offset ) {
				if( true == isOutLog ) {
					StringBuilder reportBuf = new StringBuilder(128);

					short num = 0;
					//spliterを生成
					ParamSplitter spliter = new ParamSplitter((String)value, ';');

					while( true == spliter.hasMoreTokens() ) {
						String tmpVal = spliter.nextToken();
						// A pair with no '=' gives tail -1, so the key is empty and the value is
						// the whole token, which then falls to the unknown-term branch.
						int tail = tmpVal.indexOf('=');
						int head = 0;
						int params = tail;
						for( ; head < params; ++head ) { if( ' ' == tmpVal.charAt(head) ) { continue; } else { break; } }
						for( ; params > head; --params ) { if( ' ' == tmpVal.charAt(params - 1) ) { continue; } else { break; } }
						int valueHead = tail + 1;
						int valueTail = tmpVal.length();
						for( ; valueHead < valueTail; ++valueHead ) { if( ' ' == tmpVal.charAt(valueHead) ) { continue; } else { break; } }
						for( ; valueTail > valueHead; --valueTail ) { if( ' ' == tmpVal.charAt(valueTail - 1) ) { continue; } else { break; } }

						if( 0 < num ) { reportBuf.append(',').append(' '); }
						reportBuf.append(setPARIndent(paragraph, tmpVal.substring(head, params), 0, tmpVal.substring(valueHead, valueTail), isOutLog));
						num += 1;
					}//while

					return reportBuf;
				}//if
				else {
					//spliterを生成
					ParamSplitter spliter = new ParamSplitter((String)value, ';');

					while( true == spliter.hasMoreTokens() ) {
						String tmpVal = spliter.nextToken();
						int tail = tmpVal.indexOf('=');
						int head = 0;
						int params = tail;
						for( ; head < params; ++head ) { if( ' ' == tmpVal.charAt(head) ) { continue; } else { break; } }
						for( ; params > head; --params ) { if( ' ' == tmpVal.charAt(params - 1) ) { continue; } else { break; } }
						int valueHead = tail + 1;
						int valueTail = tmpVal.length();
						for( ; valueHead < valueTail; ++valueHead ) { if( ' ' == tmpVal.charAt(valueHead) ) { continue; } else { break; } }
						for( ; valueTail > valueHead; --valueTail ) { if( ' ' == tmpVal.charAt(valueTail - 1) ) { continue; } else { break; } }

						setPARIndent(paragraph, tmpVal.substring(head, params), 0, tmpVal.substring(valueHead, valueTail), isOutLog);
					}//while

					return null;
				}//else
			}//if
			else if( true == is("start1st", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setLeft1st(floatVal);
					// A value rejected by isIndentValue leaves the indent unchanged and returns
					// null without logging.
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("start", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setLeft(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("end", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setRight(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("before", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setTop(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("after", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setBottom(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else {
				//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Term.class, category, value) );
				}//if
				return null;
			}//else
			return null;
		}//setPARIndent


		//パラグラフのテキスト位置
		private Object setPARTextAlign(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			if( true == "justify".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toJustify();
			}//if
			else if( true == "left".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toStart();
			}//else if
			else if( true == "right".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toEnd();
			}//else if
			else if( true == "center".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toCenter();
			}//else if
			else {
				//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Value.class, category, value) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setPARTextAlign

		//パラグラフのテキスト垂直位置
		private Object setPARTextVAlign(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			if( true == "bottom".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toBottom();
			}//if
			else if( true == "middle".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toMiddle();
			}//else if
			else if( true == "top".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toTop();
			}//else if
			else if( true == "baseline".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toBaseLine();
			}//else if
			else if( true == "auto".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toAuto();
			}//else if
			else {
				//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Value.class, category, value) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setPARTextVAlign

		//パラグラフの行送
		private Object setPARLineSend(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			if( -1 == offset ) {
				String type = null;
				// Absent send-value or send-ratio tokens default to "0", so a bare send-type still
				// sets its mode with a zero amount.
				String ratio = "0", send = "0";
				//spliterを生成
				ParamSplitter spliter = new ParamSplitter((String)value, ';');

				while( true == spliter.hasMoreTokens() ) {
					String minival = spliter.nextToken();
					// A token starting with anything other than 's' is ignored; an empty token
					// would throw here because charAt(0) is read before any length check.
					char cand = minival.charAt(0);
					if( 's' == cand ) {
						String term = null;
						// When the token has no '-', indexOf returns -1 so pos becomes 0 and the
						// switch reads the leading 's', which falls to the default and skips the
						// token.
						int pos = minival.indexOf('-') + 1;
						switch( minival.charAt(pos) ) {
							case 't' : term = "send-type"; break;
							case 'v' : term = "send-value"; break;
							case 'r' : term = "send-ratio"; break;
							default : continue;
						}//switch
						int equal = minival.indexOf('=', pos), head = 0, tail = equal;
						while( head < tail ) {
							if( ' ' == minival.charAt(head) ) { ++head; }
							else { break; }
						}//while
						while( tail > head ) {
							if( ' ' == minival.charAt(tail - 1) ) { --tail; }
							else { break; }
						}//while
						//先頭は's'なのでheadは0、不一致のときだけ1にする
						if( term.length() == tail - head ) {
							pos = head;
							for( short termIndex = 0; tail > pos; ++pos, ++termIndex ) {
								if( term.charAt(termIndex) != minival.charAt(pos) ) { pos = 0; head = 1; tail = 0; break; }
							}//for
							if( 1 == head ) { continue; }
						}//if
						else { continue; }

						int valueHead = equal + 1;
						int valueTail = minival.length();
						for( ; valueHead < valueTail; ++valueHead ) { if( ' ' == minival.charAt(valueHead) ) { continue; } else { break; } }
						for( ; valueTail > valueHead; --valueTail ) { if( ' ' == minival.charAt(valueTail - 1) ) { continue; } else { break; } }

						// Identity comparison works here because term was assigned from one of
						// these same string literals above, and equal literals share one interned
						// instance.
						if( "send-type" == term ) {
							type = minival.substring(valueHead, valueTail);
						}//if
						else if( "send-value" == term ) {
							send = minival.substring(valueHead, valueTail);
						}//else if
						else if( "send-ratio" == term ) {
							ratio = minival.substring(valueHead, valueTail);
						}//else if
					}//if
				}//while

				LineAperture line = (LineAperture)paragraph.functions().get("LineAperture");
				// Only the amount that matches the chosen type is used: send-value for the three
				// fixed or spacing types, send-ratio for line-height-auto. An unknown or missing
				// type changes nothing and returns null.
				if( true == "line-auto-least".equals(type) ) {
					if( true == isLineSendValue(send) ) {
						float tmpNum = Float.parseFloat(send);
						line.toLineHeightAtLeast(tmpNum);
						return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
					}//if
					else { return null; }
				}//if
				else if( true == "line-auto-space".equals(type) ) {
					if( true == isLineSendValue(send) ) {
						float tmpNum = Float.parseFloat(send);
						line.toLineSpacing(tmpNum);
						return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
					}//if
					else { return null; }
				}//if
				else if( true == "line-height-fix".equals(type) ) {
					if( true == isLineSendValue(send) ) {
						float tmpNum = Float.parseFloat(send);
						line.toFix(tmpNum);
						return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
					}//if
					else { return null; }
				}//if
				else if( true == "line-height-auto".equals(type) ) {
					if( true == isLineSendRatio(ratio) ) {
						// The ratio is stored as a percentage in a short, truncated toward zero:
						// "1.5" becomes 150 and "0.333" becomes 33.
						short aperture = (short)( Float.parseFloat(ratio) * 100.0f );
						line.toOptionalRatio(aperture);
						return ( true == isOutLog ) ? Short.valueOf(aperture) : null;
					}//if
					else { return null; }
				}//if
			}//if
			else if( true == is("send-type", category, offset) ) {
				LineAperture line = (LineAperture)paragraph.functions().get("LineAperture");
				if( true == "line-auto-least".equals(value) ) {
					line.toLineHeightAtLeast(0.0f);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
				else if( true == "line-auto-space".equals(value) ) {
					line.toLineSpacing(0.0f);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
				else if( true == "line-height-fix".equals(value) ) {
					line.toFix(0.0f);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
				else if( true == "line-height-auto".equals(value) ) {
					line.toOptionalRatio((short)0);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
			}//if
			else if( true == is("send-value", category, offset) ) {
				if( true == isLineSendValue(value) ) {
					float tmpNum;
					LineAperture line = ((LineAperture)paragraph.functions().get("LineAperture"));
					// A lone send-value only applies in modes 2, 4 and 0; any other mode leaves
					// the line setting unchanged and returns null.
					switch( line.mode() ) {
						case 2 :
							tmpNum = Float.parseFloat((String)value);
							line.toLineHeightAtLeast(tmpNum);
							return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
						case 4 :
							tmpNum = Float.parseFloat((String)value);
							line.toLineSpacing(tmpNum);
							return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
						case 0 :
							tmpNum = Float.parseFloat((String)value);
							line.toFix(tmpNum);
							return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
						default : break;
					}//switch
				}//if
			}//if
			else if( true == is("send-ratio", category, offset) ) {
				if( true == isLineSendRatio(value) ) {
					LineAperture line = ((LineAperture)paragraph.functions().get("LineAperture"));
					// A lone send-ratio only applies in mode 1; in other modes it is ignored and
					// null is returned.
					switch( line.mode() ) {
						case 1 :
							short aperture = (short)( Float.parseFloat((String)value) * 100.0f );
							line.toOptionalRatio(aperture);
							return ( true == isOutLog ) ? Short.valueOf(aperture) : null;
						default : break;
					}//switch
				}//if
			}//if
			return null;
		}//setPARLineSend

		//テキストに対する処理です。
		public Object setTEXT(TextArea textArea, Point[] indexRangeArray, String category, final int offset, Object value) {
			ParagraphSilhouette paragraph = textArea.getParagraph();
			// A text area with no paragraph only accepts "text" followed by "append", and only a
			// non-empty string; everything else is ignored and null is returned.
			if( null == paragraph ) {
				if( true == is("text", category, offset) ) {
					if( true == is("append", category, incrementOffset(category, offset)) && 0 < ((String)value).length() ) {
						textArea.addSourceText((String)value);
					}//if
				}//if
				return null;
			}//if
			else {
				int head = 0, tail = 0, setHead, setTail;
				int[][] indexHolder = null;
				short num = 0;
				int tmpLen, tmpBaseIndex;
				final boolean isOutLog = FormeRequestHandler2.this.isOutLog;
				StringBuilder reportBuf = ( true == isOutLog ) ? new StringBuilder(128) : null;

				for( Point tmpIndexRange : indexRangeArray ) {
					// The paragraph start is read again for every range, so text changed by an
					// earlier range's setText is taken into account.
					tmpBaseIndex = getParagraphStartIndex(textArea, paragraph);
					setHead = tmpIndexRange.x - tmpBaseIndex;
					setTail = tmpIndexRange.y - tmpBaseIndex;
					tmpLen = paragraph.getText().text().length();
					// The range end is clamped to the last character of the paragraph; the start
					// is not clamped and may be negative if a range begins before the paragraph.
					if( setTail >= tmpLen ) { setTail = tmpLen - 1; }
					// indexHolder works as a stack that doubles when full; each new range is put
					// at slot 0 after shifting the others up by one.
					if( 0 == tail ) {
						indexHolder = new int[1][];
						tail = 1;
						head = 0;
					}//if
					else if( tail == head ) {
						tail <<= 1;
						int[][] tmpIndexArray = new int[tail][];
						System.arraycopy(indexHolder, 0, tmpIndexArray, 0, head);
						indexHolder = tmpIndexArray;
					}//else if
					if( 0 < head ) { System.arraycopy(indexHolder, 0, indexHolder, 1, head); }
					indexHolder[0] = new int[]{setHead, setTail};
					++head;
					// This addition has no effect because tmpBaseIndex is recomputed at the top of
					// the next iteration.
					tmpBaseIndex += tmpLen;

					// Each pass drains every held range and clears its slot, then head returns to
					// 0, so in practice only the range just added is applied per iteration.
					if( true == isOutLog ) {
						for( int i = 0; head > i; ++i ) {
							int[] tmpIndexRangeArray = indexHolder[i];
							indexHolder[i] = null;
							if( 0 < num ) { reportBuf.append(',').append(' '); }
							reportBuf.append(setText(textArea, paragraph, category, offset, value, tmpIndexRangeArray[0], tmpIndexRangeArray[1], isOutLog));
							++num;
						}//for
					}//if
					else {
						for( int i = 0; head > i; ++i ) {
							int[] tmpIndexRangeArray = indexHolder[i];
							indexHolder[i] = null;
							setText(textArea, paragraph, category, offset, value, tmpIndexRangeArray[0], tmpIndexRangeArray[1], isOutLog);
						}//for
					}//else
					head = 0;
				}//for
				// When logging is off this is null; when on, it holds one result per range joined
				// by ", ".
				return reportBuf;
			}//else
		}//setTEXT
	}//SET
}//FormeRequestHandler2
