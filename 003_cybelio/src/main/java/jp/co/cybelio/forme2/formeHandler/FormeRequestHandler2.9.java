package jp.co.cybelio.forme2.formeHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme2.Kernel;
import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.Gap;
import jp.co.cybelio.forme2.function.struct.wrap.Wrap;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;

/**
 * 
 * ページオブジェクトに対するデータ要求を受け持つ
 *
 */
public class FormeRequestHandler2 implements TextAreaAccess {
	private Kernel kernel;
	private String systemFontPath;
	private Method debugPrintWithString;
	private StringBuilder logBuffer;
	private boolean showLog;
	private boolean isOutLog;
	private Object[] debugPrintParam;
	
	private class SET {
		
		/**
		 * SVF用色指定文字列のリストをODF用色指定文字列リストに変換。[プライベート]
		 * @param SVFColorList 変換元のSVF用色指定文字列リスト
		 * @return 変換後のODF用色指定文字列リスト
		 */
		private List toODFColorList(List SVFColorList) {
			int size = SVFColorList.size();
			List ODFColorList = new ArrayList(size);
			
			for (int i=0; size > i; i+=1) {
				// Every element must be a String, or a ClassCastException is thrown. The output
				// keeps the input order and size.
				ODFColorList.add(convColorSVF2ODF((String)SVFColorList.get(i)));
			}
			return ODFColorList;
		}
		
		/**
		 * 入力データに基づき、文字色またはテキスト背景色の文字列を更新。[プライベート]
		 * [この場合の「文字色・テキスト背景色」とは、次のものを示す。]
		 * 	・TextAreaの文字色またはテキスト背景色
		 * 	・TextAreaのParagraphSilhouetteの文字色またはテキスト背景色
		 * 	・TextAreaのParagraphSilhouetteが持つTextオブジェクトの文字色またはテキスト背景色のリスト
		 * @param targetColorList 対象色指定文字列リスト（比較対象の文字色・テキスト背景色）
		 * @param inputData 入力データの文字色
		 * @param target 文字色・テキスト背景色を取得または設定するキー（"TextColor"または"TextBgColor"）
		 */
		private void updateTextLayer(String[] targetColorList, String inputData, String target) {
			// Every value in the regional map is cast to TextArea. Any other kind of value throws
			// ClassCastException.
			for (Iterator i=kernel.regionalMap().values().iterator(); i.hasNext();) {
				TextArea textArea = (TextArea)i.next();
				updateTextAreaTextLayer(targetColorList, inputData, target, textArea);
			}
		}
		
		/**
		 * 入力データに基づき、TextAreaの文字色またはテキスト背景色を更新。[プライベート]
		 * @param targetColorList 対象色指定文字列リスト（比較対象の文字色・テキスト背景色）
		 * @param inputData 入力データの文字色
		 * @param target 文字色・テキスト背景色を取得または設定するキー（"TextColor"または"TextBgColor"）
		 * @param textAreaTextLayer 取得または設定対象のTextArea
		 */
		private void updateTextAreaTextLayer(String[] targetColorList, String inputData, String target, TextArea textAreaTextLayer) {
			ParagraphSilhouette textAreaParagraph;
            
			// The order of updates is TextArea default, then paragraph default, then the per-text
			// list of the paragraph.
			updateDefaultTextLayer(targetColorList, textAreaTextLayer, inputData, target);
			textAreaParagraph = textAreaTextLayer.getParagraph();
			updateDefaultTextLayer(targetColorList, textAreaParagraph, inputData, target);
			// The per-text entry for target must be a List of ODFProperty.
			updateLocalTextLayer(targetColorList, (List)textAreaParagraph.getText().textProperty().get(target), inputData);
		}
		
		/**
		 * 入力データに基づき、TextAreaのParagraphの文字色またはテキスト背景色を更新。[プライベート]
		 * @param targetColorList 対象色指定文字列リスト
		 * @param data 入力データ
		 * @param list 文字色・テキスト背景色のリスト
		 */
		private void updateLocalTextLayer(String[] targetColorList, List list, String data) {
			int targetColorListSize = targetColorList.length;
			String color;
			
			for (Iterator i=list.iterator(); i.hasNext();) {
				ODFProperty odfColor = (ODFProperty)i.next();
				
				color = odfColor.odfValue().toString();
				for (int index=0; targetColorListSize > index; index+=1) {
					// Only the first matching target counts. setValue is skipped when the value
					// already equals data.
					if (true == targetColorList[index].equals(color)) {
						if (true != color.equals(data)) {
							odfColor.setValue(data);
						}
						break;
					}
				}
			}
		}
		
		/**
		 * 入力データに基づき、文字色またはテキスト背景色を更新。[プライベート]
		 * @param targetColorList 対象色指定文字列リスト
		 * @param textLayerOwner 文字色・テキスト背景色を持つ本項目
		 * @param data 入力データ（文字色またはテキスト背景色）
		 * @param target 文字色・テキスト背景色を取得または設定する属性のキー（"TextColor"または"TextBgColor"）
		 */
		private void updateDefaultTextLayer(String[] targetColorList, Object textLayerOwner, String data, String target) {
			// The owner must be an AbstractTextEffectItem whose property under target is an
			// ODFProperty. Otherwise a ClassCastException is thrown.
			ODFProperty color = (ODFProperty)((AbstractTextEffectItem)textLayerOwner).textProperty().get(target);
			String currentColor = color.odfValue().toString();
	
			for (int i=0; i < targetColorList.length; i+=1) {
				// The loop stops at the first match, whether or not a value was written.
				if (true == targetColorList[i].equals(currentColor) ) {
					if( true == currentColor.equals(data) ){
						color.setValue(data); 
					}
					return;
				}
			}
		}
		
		/**
		 * 表形式インデックス文字列をもとに文字列リストを作成。[プライベート]
		 * 表形式インデックス文字列により作成される文字列リストは、一部が重複している可能性がある。
		 * @param tableFormIndex 表形式インデックス文字列
		 * @param oldList 参照元文字列リスト
		 * @return 作成された文字列リスト
		 */
		private String[] getListFromIndexTable(Object tableFormIndex, String[] oldList) {
			int oldListSize = oldList.length;
			int maxValue, minValue, i, j, k, length;
			int numOfColor = 0;
			int maxStrSize = 0;
			final char DULIGTH = ';';
			final int SPACE = 0x20, MINUS = '-', LAST = -1;
			String[] colorList = null, reallocColorList;
			String target, minSubst, maxSubst;
			ParamSplitter splitter = new ParamSplitter((String)tableFormIndex, DULIGTH);
			
			while (true == splitter.hasMoreTokens()) {
				target = splitter.nextToken();
				length = target.length();
				j = target.indexOf(MINUS);
				
				// A token with a minus sign is a range. Indices are 1-based in effect: index 0 is
				// never copied, and indices at or past oldList.length are dropped. With five
				// entries, "1-3;5" yields entries 1, 2 and 3, and the 5 is ignored.
				if (LAST < j) {	//=範囲指定の場合
					// A leading minus, as in "-3", means from 1 to 3. "-0" is skipped entirely.
					if (1 > j) {	//=開始位置が省略された場合（"-n"は1からnまで）
						minValue = 1;
						for (i=1; length > i && SPACE == target.charAt(i); i+=1);
						for (maxValue=length; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						maxSubst = target.substring(i, maxValue);
						
						// A non-numeric or empty bound throws NumberFormatException out of this
						// method, and so does a space-only token.
						maxValue = Integer.parseInt(maxSubst);
						if (0 == maxValue) {
							continue;
						}
						
					} else if (length - 1 == j) {	//=終了位置が省略された場合（"n-"はnからリストの最後まで）
						minValue = 0;
						for (i=minValue; j > i && SPACE == target.charAt(i); i+=1);
						for (maxValue=j; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						minSubst = target.substring(i, maxValue);
						minValue = Integer.parseInt(minSubst);
						maxValue = oldListSize - 1;
						
					} else {
						for (i=0; j > i && SPACE == target.charAt(i); i+=1);
						for (maxValue=j; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						minSubst = target.substring(i, maxValue);
						
						minValue = Integer.parseInt(minSubst);
						for (i=j+1, maxValue=length; maxValue > i && SPACE == target.charAt(i); i+=1);
						for (; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						maxSubst = target.substring(i, maxValue);
						
						maxValue = Integer.parseInt(maxSubst);
					}
					
				} else {	//=単一のインデックスの場合
					for (i=0; length > i && SPACE == target.charAt(i); i+=1);
					for (j=length; j > i && SPACE == target.charAt(j-1); j-=1);
					target = target.substring(i, j);
					
					minValue = maxValue = Integer.parseInt(target);
				}
				// If either end is 0, the whole token is skipped, so "0-3" adds nothing.
				// Overlapping tokens add duplicates.
				if (0 != minValue && 0 != maxValue) {	//=両方の値が0でないことを確認
					for (k=minValue; maxValue >= k && oldListSize > k; k+=1) {	//=リストの大きさ以上のインデックスは無視
						// The buffer is created lazily with 10 slots and doubles when full. A full
						// buffer therefore holds 10, 20, 40 and so on.
						if (maxStrSize > 0) {
							if (maxStrSize == numOfColor) {
								maxStrSize = maxStrSize << 1;
								reallocColorList = new String[maxStrSize];
								System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
								colorList = reallocColorList;
							}
						} else {
							maxStrSize = 10;
							colorList = new String[maxStrSize];
						}
						colorList[numOfColor] = oldList[k];
						numOfColor += 1;
					}
				}
			}
			// The result is trimmed to its exact count. If nothing was added, both counters are 0,
			// and a new empty array is returned instead of null.
			if (maxStrSize != numOfColor) {
				reallocColorList = new String[numOfColor];
				System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
				return reallocColorList;
			}
			// This line is reached only when the buffer is exactly full or was never created.
			return (1 > numOfColor) ? new String[0] : colorList;
		}
		
		/**
		 * 除外文字列リストに含まれない文字列だけで文字列リストを作成。[プライベート]
		 * @param excludeTable 除外文字列リスト（String[]）
		 * @param inputList 作成のもとになる文字列リスト
		 * @return 作成された文字列リスト
		 */
		private String[] getListFromIndexTableForUpdate(Object excludeTable, String[] inputList) {
			String[] excludeList = (String[])excludeTable;
			int excludeListSize = excludeList.length;
			int numOfColor = 0, i;
			int maxStrSize = 0;
			String[] colorList = null, reallocColorList;
			String target;
			boolean isEqual;
			
			for (int col = 0; col < inputList.length; col += 1) {
				target = inputList[col];
				isEqual = false;
				// Every exclude entry is compared, with no early exit. A null entry in inputList
				// throws NullPointerException.
				for (i=0; excludeListSize > i; i+=1) {
					isEqual |= target.equals(excludeList[i]);
				}
				if (true != isEqual) {
					if (maxStrSize > 0) {
						if (maxStrSize == numOfColor) {
							maxStrSize = maxStrSize << 1;
							reallocColorList = new String[maxStrSize];
							System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
							colorList = reallocColorList;
						}
					} else {
						// The same growth scheme is used, starting at 5 slots.
						maxStrSize = 5;
						colorList = new String[maxStrSize];
					}
					colorList[numOfColor] = target;
					numOfColor += 1;
				}
			}
			if (maxStrSize != numOfColor) {
				reallocColorList = new String[numOfColor];
				System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
				return reallocColorList;
			}
			return (1 > numOfColor) ? new String[0] : colorList;
		}
		
		/**
		 * 新旧の色を置き換える。[プライベート]
		 * @param oldColorList 旧色指定文字列リスト
		 * @param newColorList 新色指定文字列リスト
		 */
		private void changeColorTable(String[] oldColorList, String[] newColorList) {
            String[] tempColorList = new String[1];
			String oldColor, newColor;
			int length = newColorList.length;
			int oldLength = oldColorList.length;
			
			for (int i=0; length > i; i+=1) {
				newColor = newColorList[i];
				
				// New entries past the end of the old list are matched against white.
				if (i >= oldLength) {
					oldColor = "#ffffff";	//旧色指定文字列リストが新色指定文字列リストより短い場合は、白に置き換える
				
				} else {
					oldColor = oldColorList[i];
					// Only pairs whose old and new strings are equal go on to the update. Both
					// strings are converted to ODF form first, because the stored properties hold
					// ODF values.
					if (true != oldColor.equals(newColor)) {
						continue;
					}
	                oldColor = convColorSVF2ODF(oldColor);
				}
                tempColorList[0] = convColorSVF2ODF(newColor);
	
				// Text colour and text background colour are both rewritten with the same pair.
				updateTextLayer(tempColorList, oldColor, "TextColor");
				updateTextLayer(tempColorList, oldColor, "TextBgColor");
			}
		}
		
		
		
		
		
		/* ========================================================= */
		// CONFIGグループ
		/* ========================================================= */
		/**
		 * 設定情報に取得要求に基づく値を設定 [プライベート]
		 * @param key 取得要求のキー
		 * @param index インデックス
		 * @param input 設定値
		 * @return 常にnull
		 */
		private Object setCONFIGGeneral(String key, int index, Object input) throws Exception {
			key:{
				/* wrap-mode */
				if (true == is("wrap", key, index)) {
					// -1 means the key has no sub-key after "wrap", so the input sets the wrap
					// level itself.
					int temp = incrementOffset(key, index);
					if (-1 == temp) {
						Wrap.WRAP.setLevel(getWrapMode((String)input));
	
					/* (wrap->line-head) 行頭禁則 */
					} else if (true == is("line-head", key, temp)) {
						// The byte selects the rule: 1 is line head, 2 is line end and 3 is
						// separation.
						Wrap.WRAP.setLineWrapValue((byte) 1, (String)input);
	
					/* (wrap->line-end) 行末禁則 */
					} else if (true == is("line-end", key, temp)) {
						Wrap.WRAP.setLineWrapValue((byte) 2, (String)input);
	
					/* (wrap->line-separate) 分離禁則 */
					} else if (true == is("line-separate", key, temp)) {
						Wrap.WRAP.setLineWrapValue((byte) 3, (String)input);
	
					/* (wrap->line-divide-add) 分割禁則 -追加- */
					} else if (true == is("line-divide-add", key, temp)) {
						Wrap.WRAP.addDivideWrapWord((String)input);
						
					/* (wrap->line-divide-remove) 分割禁則 -削除- */
					} else if (true == is("line-divide-remove", key, temp)) {
						Wrap.WRAP.removeDivideWrapWord((String)input);
					}
					
				/* gap-use */
				} else if (true == is("gap", key, index)) {
					Gap.GAP.setDefineName(getGapMode((String)input));
					
				/* ttf-mode */
				} else if (true == is("ttf-mode", key, index)) {
					CharMetrix.setMode(getTTFMode((String)input));
					
				/* font-path */
				} else if (true == is("font-path", key, index)) {
					systemFontPath = (String)input;
					
				/* log */
				} else if (true == is("log", key, index)) {
					showLog = Boolean.parseBoolean((String)input);
					
				/* 上記以外はエラー表示 */
				} else if (true == showLog) {
					System.out.println(errorMessageForTarget(Category.class, key, input));
				
				}
			}
			// The setting is applied as a side effect, so callers always get null back.
			return null;
		}

		/**
		 * 禁則処理用の設定値を内部文字列に変換 [プライベート]
		 * @param wrapMode wrap mode
		 * @return 内部用wrap mode文字列
		 */
		private String getWrapMode(String wrapMode) {
			try {
				// Both the English word and the internal name are accepted. A null input throws
				// inside the try, and falls through to return the current level.
				if (true == wrapMode.equals("normal") || true == wrapMode.equals("標準レベル") ) {
					return "標準レベル";
				} else if (true == wrapMode.equals("strong") || true == wrapMode.equals("高レベル") ) {
					return "高レベル";
				} else if (true == wrapMode.equals("none") || true == wrapMode.equals("使用しない") ) {
					return "使用しない";
				}
			} catch (NullPointerException e) {
				/* nullの場合は現在の値を返す */
			}
			return Wrap.WRAP.leveL();	//不正な値が来た場合は、現在の値をそのまま返す。
		}
	
		/**
		 * 詰め機能(GAP)用の設定値を内部文字列に変換 [プライベート]
		 * @param gapMode gap use
		 * @return 内部用gap use mode文字列
		 */
		private String getGapMode(String gapMode) {
			try {
				// "on" and "off" map onto the internal names. Null or unknown input keeps the
				// current name.
				if (true == gapMode.equals("on") || true == gapMode.equals("標準") ) {
					return "標準";
				} else if (true == gapMode.equals("off") || true == gapMode.equals("アキ量なし") ) {
					return "アキ量なし";
				}
			} catch (NullPointerException e) {
				/* nullの場合は現在の値を返す */
			}
			return Gap.GAP.defineName();	//不正な値が来た場合は、現在の値をそのまま返す。
		}
	
		/**
		 * テキスト描画用フォントモードの設定値を内部値に変換 [プライベート]
		 * @param ttfMode ttf mode
		 * @return 内部用ttf mode
		 */
		private int getTTFMode(String ttfMode) {
			// Calling equals on the literal makes a null input safe. Unknown input keeps the
			// current mode.
			if (true == "awt-mode".equals(ttfMode)) {
				return 1;
			} else if (true == "file-mode".equals(ttfMode)) {
				return 0;
			}
			return CharMetrix.getMode();
		}

		/**
		 * LoggerのdebugPrint()呼び出しの準備をする。[プライベート]
		 * 
		 * @param logger debugPrint()を持つロガーのインスタンス
		 * @return ログを出力する場合はlogger、それ以外はnull
		 */
		private Object initLogger(Object logger) throws Exception {
			if (null != logger) {
				Class loggerClass = logger.getClass();
				// mode() and level() are looked up reflectively on the logger's own class and must
				// be declared there. If either is missing, NoSuchMethodException propagates out of
				// this method.
				boolean logMode = ((Boolean)loggerClass.getDeclaredMethod("mode", null).invoke(logger, null)).booleanValue();
				
				// When logging is off, isOutLog is left unchanged.
				if (true != logMode) {
					return null;
				}
				
				int logLevel = ((Integer)loggerClass.getDeclaredMethod("level", null).invoke(logger, null)).intValue();
				// The level is tested bit by bit: logLevel << 18 >> 30 takes bits 12 and 13 as a
				// signed two-bit value from -2 to 1, and the sign of logLevel then flips it. For a
				// non-negative level the log is on only when those bits are 01; for example 4096
				// (0x1000) gives 1 and turns it on, while 8192 (0x2000) gives -2 and leaves it
				// off. For a negative level the log is on only when both bits are set, because -1
				// times -1 is 1.
				boolean showLog = 1 == ((0 == logLevel >> 31) ? 1 : -1) * (logLevel << 18 >> 30);
				
				isOutLog = showLog;
				if (true == showLog) {
					FormeRequestHandler2.this.debugPrintWithString = loggerClass.getDeclaredMethod("debugPrint",
							new Class[]{String.class, Integer.TYPE});
					FormeRequestHandler2.this.logBuffer = new StringBuilder(1024);
					// The first slot is for the message text, and the second is passed as the int
					// argument of debugPrint.
					debugPrintParam = new Object[]{null, 13};
					return logger;
				}
			}
			return null;
		}
	}
	
	
}
