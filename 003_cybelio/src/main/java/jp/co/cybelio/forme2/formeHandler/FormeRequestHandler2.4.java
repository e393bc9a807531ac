package jp.co.cybelio.forme2.formeHandler;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import jp.co.cybelio.forme2.Kernel;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.element.Scope;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.FormeComponentList;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.Utility;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.function.struct.wrap.Wrap;
import jp.co.cybelio.forme2.item.letter.FormeType;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;
import jp.co.cybelio.formeHandler.svf.impo.SVFImport2;

public class FormeRequestHandler2 implements TextAreaAccess {
	private long resolution;
	private Kernel kernel;
	private String[] colorIndexTable;
	private String[] fullFontIndexTable;
	private String[] halfFontIndexTable;
	private Map subFontTable;
	private Map<String, String> fieldMap;
	/**分割禁止領域*/
	private Map<CharSequence, Collection<String>> divideWrapMap;
	private Object log;
	private StringBuilder logBuffer;
	private boolean showLog;
	private Map<String, Map<String, TextArea>> mapID;
	private Map mapColor;
	private Map mapFullFont;
	private Map mapHalfFont;
	private String currentMap = "default";
	private boolean isOutLog;

	private class GET {

		private Object getDefaultColor(Map defaultColorMap, String target1, int arrivedStatus) {
			// -1 means no sub-target follows, so both colors are returned together as one
			// parameter set.
			if (-1 == arrivedStatus) {
				return ParamUtil.getParam(new String[] { "foreground", "background" }, new String[] { getDefaultTextColor(defaultColorMap), getDefaultTextBackgroundColor(defaultColorMap) });
			} else if (true == is("foreground", target1, arrivedStatus)) {
				return getDefaultTextColor(defaultColorMap);
			} else if (true == is("background", target1, arrivedStatus)) {
				return getDefaultTextBackgroundColor(defaultColorMap);
			} else if (true == is("foreground-index", target1, arrivedStatus) && null != colorIndexTable) {
				return getColorByIndex(getDefaultTextColor(defaultColorMap));
			} else if (true == is("background-index", target1, arrivedStatus) && null != colorIndexTable) {
				return getColorByIndex(getDefaultTextBackgroundColor(defaultColorMap));
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target1, null));
			}
			return null;
		}
		
		private Object getColorByIndex(String rgb2) {
			if (null == rgb2) {
				return null;
			}
			int rgb2Length = rgb2.length();
			// Anything shorter than seven characters is rejected before the "transparent" check;
			// "transparent" itself is long enough to reach it.
			if (7 > rgb2Length) {
				return null;
			}
			if (true == rgb2.equals("transparent")) {
				return "-1";
			}
			// Expects "#rrggbb": the characters after the first are read as three hex pairs, so
			// "#ff8000" becomes "255,128,0", which must match the table entry's text exactly.
			String red = Integer.toString(Integer.parseInt(rgb2.substring(1, 3), 16));
			String green = Integer.toString(Integer.parseInt(rgb2.substring(3, 5), 16));
			String blue = Integer.toString(Integer.parseInt(rgb2.substring(5, 7), 16));

			StringBuilder rgb1 = new StringBuilder(red.length() + green.length() + blue.length() + 2);
			rgb1.append(red);
			rgb1.append(',');
			rgb1.append(green);
			rgb1.append(',');
			rgb1.append(blue);
			String rgb = rgb1.toString();

			final String[] color = FormeRequestHandler2.this.colorIndexTable;
			final int COLOR_MODE = 0;
			int colorLength = color.length;
			for (int i = COLOR_MODE; colorLength > i; i++) {
				if (true == rgb.equals(color[i])) {
					// Table positions are reported 1-based, so entry 0 is returned as "1". A color
					// that is not in the table gives null.
					return Integer.toString(i + COLOR_MODE + 1, 10);
				}
			}
			return null;
		}

		private Object getFontByIndex(String[] fontTable, String target2) {
			if (null != target2) {
				int fontTableLength = fontTable.length;
				for (int i = 0; fontTableLength > i; i++) {
					if (true == target2.equals(fontTable[i])) {
						// Font positions are 0-based. Because "0" is also the result for a null or
						// unknown name, a miss cannot be told apart from the first entry.
						return Integer.toString(i, 10);
					}
				}
			}
			return "0";
		}

		private String getDefaultTextBackgroundColor(Map defaultColorMap) {
			return ((ODFProperty) defaultColorMap.get("TextBgColor")).odfValue();
		}

		private String getDefaultTextColor(Map defaultColorMap) {
			String s = ((ODFProperty) defaultColorMap.get("TextColor")).odfValue();
			return s;
		}

		private Object getTARText(TextArea aTA, String target2, int arrivedStatus) {
			return getAllText(aTA);
		}
		private String getAllText(TextArea aTA) {
			StringBuilder sb = new StringBuilder(1024);
			TextSilhouette aText = aTA.getParagraph().getText();
			if (null != aText) {
				sb.append(aText.text());
			}
			return sb.toString();
		}

		private Object getTARRect(TextArea aTA, String target2, int arrivedStatus) {
			// With no sub-target, all four values are returned together; each is scaled by the
			// resolution, unlike the padding values.
			if (-1 == arrivedStatus) {
				return ParamUtil.getParam(new String[] { "x", "y", "width", "height" }, new String[] { changePointToDot(aTA.getAreaSizeX()), changePointToDot(aTA.getAreaSizeY()), changePointToDot(aTA.getAreaSizeWidth()), changePointToDot(aTA.getAreaSizeHeight()) });
			} else if (true == is("x", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeX());
			} else if (true == is("y", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeY());
			} else if (true == is("width", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeWidth());
			} else if (true == is("height", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeHeight());
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target2, null));
			}
			return null;
		}

		// resolution holds the multiplier in its lower 32 bits and the divisor in its upper 32 bits
		private String changePointToDot(double dot) {
			// Example: with resolution = (72L << 32) | 96, a value of 36 becomes 36 * 96 / 72 =
			// "48.0". The arithmetic is in double, so a zero upper half gives Infinity or NaN
			// rather than throwing.
			return Double.toString(dot * (int) (FormeRequestHandler2.this.resolution << 32 >>> 32) / (int) (FormeRequestHandler2.this.resolution >>> 32));
		}

		private Object getTARPadding(TextArea aTA, String target2, int arrivedStatus) {
			if (-1 == arrivedStatus) {
				// Padding is returned as stored, without resolution scaling.
				return ParamUtil.getParam(new String[] { "top", "bottom", "left", "right" }, new String[] { Double.toString(aTA.getPaddingTop()), Double.toString(aTA.getPaddingBottom()), Double.toString(aTA.getPaddingLeft()), Double.toString(aTA.getPaddingRight()) });
			} else if (true == is("top", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingTop());
			} else if (true == is("bottom", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingBottom());
			} else if (true == is("left", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingLeft());
			} else if (true == is("right", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingRight());
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target2, null));
			}
			return null;
		}
		
		private Object getTARFormeType(TextArea aTA, String target2, int arrivedStatus) {
			return getTextInfo(aTA);
		}
		private Object getTextInfo(TextArea aTA) {
			LinkedList list = new LinkedList();
			try {
				FormeType[] ft = TmpUtility.creatFormeTypeList(aTA, false, !(9 > VERSION_INFO.get()));
				if (null != ft) {
					for (FormeType type : ft) {
						list.addLast(type);
					}
				}
				// An area with no types gives an empty list; null means the type list could not be
				// built.
				return list;
			} catch (Exception e) {
				debugPrint(e);
				return null;
			}
		}

		private Object getTARText_Comp(TextArea aTA, String target2, int arrivedStatus) {
			// "relative-awt" implies "awt", so it turns on both letter sizing and space insertion.
			return getTextAreaAccess(aTA, (true == is("awt", target2, arrivedStatus)) || (true == is("relative-awt", target2, arrivedStatus)), (true == is("relative-awt", target2, arrivedStatus)));
		}
		
		private Object getTextAreaAccess(TextArea aTA, boolean letterSize, boolean isPutSpace) {
			FormeComponentList acc = Utility.creatFormeComponentList(aTA, isPutSpace, letterSize, !(9 > VERSION_INFO.get()));
			// Letter-size adjustment is applied through iterator 0 before anything is logged or
			// returned.
			if (true == letterSize) {
				Utility.awtDrawStringAdjust(acc.getIterator(0));
			}
			if ((true == showLog) && (null != log)) {
				if (true == showLog) {
					System.out.println("\u9818\u57df\u5185\u306e\u6587\u7ae0\u3067\u3059\u2193");
					ParagraphSilhouette p = aTA.getParagraph();
					if (null != p) {
						System.out.println(p.getText().text());
					}
					TextAreaIterator i = acc.getIterator(0);
					TextAreaComponent tic;
					String str;
					Point2D[] p2d;
					while (true == i.hasMoreElements()) {
						tic = i.getNextComponent();
						str = (String) tic.getInfo("text");
						p2d = (Point2D[]) tic.getInfo("position");
						if (true == showLog) {
							if (null != p2d) {
								int p2dLength = p2d.length;
								for (int k = 0; p2dLength > k; k++) {
									System.out.println(p2d[k]);
								}
							}
							System.out.println(str);
							System.out.println(Arrays.asList(p2d).toString());
							System.out.println(tic.getInfo("font"));
							System.out.println(tic.getInfo("color"));
							System.out.println(tic.getInfo("background-color"));
							System.out.println(tic.getInfo("background"));
							System.out.println();
						}
						if (true == isOutLog) {
							debugPrint(str);
							if (null != p2d) {
								debugPrint(Arrays.asList(p2d).toString());
							}
							debugPrint(tic.getInfo("font").toString());
							debugPrint(tic.getInfo("color").toString());
							debugPrint(String.valueOf(tic.getInfo("background-color")));
							debugPrint(String.valueOf(tic.getInfo("background")));
						}
					}
				}
			}
			// Iterator 0 is requested again here rather than returning the one walked for logging.
			return acc.getIterator(0);
		}

		private String getWrapMode(String value) {
			try {
				if (true == value.equals("normal") || true == value.equals("\u6a19\u6e96\u30ec\u30d9\u30eb")) {
					return "normal";
				} else if (true == value.equals("strong") || true == value.equals("\u9ad8\u30ec\u30d9\u30eb")) {
					return "strong";
				} else if (true == value.equals("none") || true == value.equals("\u4f7f\u7528\u3057\u306a\u3044")) {
					return "none";
				}
			} catch (NullPointerException e) {
				// a missing mode falls back to the default level
			}
			// Null or unrecognised values fall back to the default wrap level.
			return Wrap.WRAP.leveL();
		}
	}

	private class SET {

		public Object setLOAD(String target1, int arrivedStatus, Object target2) throws Exception {
			if (true == is("forme-data", target1, arrivedStatus)) {
				int offset = incrementOffset(target1, arrivedStatus);
				if (true == is("sax", target1, offset)) {
					return loadSAX(target1, target2);
				} else if (true == showLog) {
					System.out.println(errorMessageForTarget(Category.class, target1, target2));
				}
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Scope.class, target1, target2));
			}
			return null;
		}

		private Object loadSAX(String coreName, Object additionCondition) throws Exception {
			if (true == showLog) {
				System.out.println("target form:" + currentMap);
				// Assumes the current form already has an ID map.
				System.out.println("map list：" + mapID.get(currentMap).keySet().toString());
				System.out.println("parameter:" + additionCondition);
			}
			String adaptType = null;
			String nameOfStyleAdaptFile = null;
			String attributeName = null;
			String attributeValue = null;
			// parses "key=value" pairs separated by ';', ignoring surrounding spaces
			ParamSplitter ps = new ParamSplitter((String) additionCondition, ';');
			String pair;

			int equalsIndex;
			int begin;
			int end;
			int pairIndex;
			int keyIndex;
			// Pairs whose key is not recognised are skipped. When a key appears more than once,
			// the later value wins.
			iterater: while (true == ps.hasMoreTokens()) {
				pair = ps.nextToken();
				equalsIndex = pair.indexOf('=');
				begin = 0;
				end = equalsIndex;
				while (begin < end && ' ' == pair.charAt(begin)) {
					begin++;
				}
				while (end > begin && ' ' == pair.charAt(end - 1)) {
					end--;
				}
				String key = null;
				// A key is first picked by its first character, and for the 'a' keys by the
				// character after the next '-'. The exact length and character comparison below
				// then rejects near misses such as "xml" or "attribute-names".
				switch (pair.charAt(begin)) {
				case 'x':
					key = "xml-url";
					break;
				case 'a':
					switch (pair.charAt(pair.indexOf('-', begin + 1) + 1)) {
					case 'n':
						key = "attribute-name";
						break;
					case 'v':
						key = "attribute-value";
						break;
					default:
						continue iterater;
					}
					break;
				case 'e':
					key = "element-name";
					break;
				default:
					continue iterater;
				}
				if ((end - begin) != (key.length())) {
					continue iterater;
				}
				pairIndex = begin;
				keyIndex = 0;
				while (end > pairIndex) {
					if (pair.charAt(pairIndex) != key.charAt(keyIndex)) {
						continue iterater;
					}
					pairIndex++;
					keyIndex++;
				}
				begin = equalsIndex + 1;
				end = pair.length();
				while (begin < end && ' ' == pair.charAt(begin)) {
					begin++;
				}
				while (end > begin && ' ' == pair.charAt(end - 1)) {
					end--;
				}
				// Identity comparison works here only because key is always assigned one of the
				// literals above.
				if ("element-name" == key) {
					adaptType = pair.substring(begin, end);
				} else if ("xml-url" == key) {
					nameOfStyleAdaptFile = pair.substring(begin, end);
				} else if ("attribute-name" == key) {
					attributeName = pair.substring(begin, end);
				} else if ("attribute-value" == key) {
					attributeValue = pair.substring(begin, end);
				}
			}
			// The area is created from the attribute value before the import, so parse always
			// receives an area, even if some keys were absent.
			TextArea area = putTextArea(attributeValue);
			return parse(area, nameOfStyleAdaptFile, adaptType, attributeName, attributeValue);
		}

		private Object parse(TextArea aTextArea, String formeDataURL, String formeDataElementName, String formeDataAttributeName, String formeDataAttributeValue) {
			// A bare path is turned into a file URI; values already starting with "jar:" or
			// "file:" are passed through unchanged.
			if ((true != formeDataURL.startsWith("jar:")) && (true != formeDataURL.startsWith("file:"))) {
				formeDataURL = new File(formeDataURL).toURI().toString();
			}
			Map aFieldMap = fieldMap;
			StringBuilder log = FormeRequestHandler2.this.logBuffer;
			boolean parseResult = SVFImport2.importHybrid(formeDataURL, formeDataElementName, formeDataAttributeName, formeDataAttributeValue, fullFontIndexTable, halfFontIndexTable, colorIndexTable, aFieldMap, log, aTextArea, VERSION_INFO.get(), isOutLog);
			if (true == isOutLog) {
				debugPrint(log.toString());
			}
			if (null != aFieldMap) {
				Collection aUnavailabluSeparationList = aFieldMap.values();
				// The field map serves a single import. Its values are stored under the area's
				// unique key, and the map must be set again before the next load to take effect.
				fieldMap = null;
				if (true == isOutLog) {
					debugPrint("分割禁止：" + aUnavailabluSeparationList);
				}
				divideWrapMap.put(aTextArea.unique(), aUnavailabluSeparationList);
			}
			// The shared log buffer is emptied only in output-log mode; otherwise import messages
			// accumulate across loads.
			if (true == isOutLog) {
				log.setLength(0);
			}
			checkNashi(aTextArea);
			if (true == showLog) {
				System.out.println("inside region：" + aTextArea.getParagraph().getText().text());
			}
			// The import result is reported only in output-log mode; callers otherwise get null
			// whether or not it succeeded.
			return (true == isOutLog) ? (Boolean.valueOf(parseResult)) : (null);
		}
		/**Replaces a Latin font that equals the first half-width table entry with the Asian font.*/
		private void checkNashi(TextArea aTextArea) {
			ParagraphSilhouette paragraph = aTextArea.getParagraph();
			if (null != paragraph) {
				Map textProperty = paragraph.textProperty();
				{
					if (true == halfFontIndexTable[0].equals(((ODFProperty) textProperty.get("FontNameLatin")).odfValue().toString())) {
						paragraph.setTextLayerValue("FontNameLatin", ((ODFProperty) textProperty.get("FontNameAsian")).odfValue().toString());
					}
				}
				
				TextSilhouette text = paragraph.getText();
				List fontNameLatinList = (List) text.textProperty().get("FontNameLatin");
				int fontNameLatinListLength = fontNameLatinList.size();
				ODFProperty fontNameLatinProp;
				for (int i = 0; fontNameLatinListLength > i; i++) {
					fontNameLatinProp = (ODFProperty) fontNameLatinList.get(i);
					if (true == halfFontIndexTable[0].equals(fontNameLatinProp.odfValue().toString())) {
						// Each run's Latin font is replaced by the Asian font in effect at that
						// run's start position, not by the paragraph-level value.
						fontNameLatinProp.setValue(TmpUtility.getLayer(text, "FontNameAsian", ((BoundingAbility) fontNameLatinProp).boundStart()).odfValue());
					}
				}
			}
		}
		
		public Object setINIT(String target1, int arrivedStatus, Object target2) throws Exception {
			if (true == is("region", target1, arrivedStatus)) {
				// Each incrementOffset steps past the segment just matched, so "region", "create"
				// and "text-area" must appear in that order.
				int offset = incrementOffset(target1, arrivedStatus);
				if (true == is("create", target1, offset)) {
					int offset2 = incrementOffset(target1, offset);
					if (true == is("text-area", target1, offset2)) {
						int m = incrementOffset(target1, offset2);
						return initTAR(target1, m, target2);
					} else if (true == showLog) {
						System.out.println(errorMessageForTarget(Term.class, target1, target2));
					}
				} else if (true == showLog) {
					System.out.println(errorMessageForTarget(Category.class, target1, target2));
				}
			} else if (true == is("general-svf", target1, arrivedStatus)) {
				return initSVF(target1, incrementOffset(target1, arrivedStatus), target2);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Scope.class, target1, target2));
			}
			return null;
		}

		private Object initSVF(String target1, int arrivedStatus, Object target2) throws Exception {
			if (true == is("font-table", target1, arrivedStatus)) {
				return setINITSVFFontTable(target1, incrementOffset(target1, arrivedStatus), target2);
			} else if (true == is("color-table", target1, arrivedStatus)) {
				return setINITSVFColorTable(target1, incrementOffset(target1, arrivedStatus), target2);
			} else if (true == is("log", target1, arrivedStatus)) {
				// The logger object is kept before initLogger runs, so it is stored even if
				// initialization fails.
				log = target2;
				return initLogger(target2);
			} else if (true == is("char-size", target1, arrivedStatus)) {
				Class cc = target2.getClass();
				Object[] o = new Object[] { null, target2 };
				// Below level 9, half-width checks take a char (mode 1). From level 9 they take an
				// int code point (mode 2), so the supplied object must offer the matching
				// isHalfWidth signature.
				if (9 > VERSION_INFO.get()) {
					o[0] = cc.getMethod("isHalfWidth", char.class);
					kernel.setCharTypeMode(1);
					kernel.setHalfCharJudicator(o);
					return (true == isOutLog) ? ("char-operation is '#charAt'.") : (null);
				} else {
					try {
						Method m = cc.getMethod("isHalfWidth", int.class);
						o[0] = m;
						kernel.setCharTypeMode(2);
						kernel.setHalfCharJudicator(o);
						return (true == isOutLog) ? ("char-operation is '#codePointAt'.") : (null);
					} catch (Exception e) {
						// A judge without isHalfWidth(int) is fatal on newer levels rather than
						// falling back to the char form.
						throw new Error("Surrogate pair chars are not supported", e);
					}
				}
			} else if (true == is("font-path", target1, arrivedStatus)) {
				return setFontPath((String) target2);
			} else if (true == is("sub-font-table", target1, arrivedStatus)) {
				ParamSplitter ps = new ParamSplitter((String) target2, ';');
				String temp;
				int eql;
				while (true == ps.hasMoreTokens()) {
					temp = ps.nextToken();
					// Each "name=substitute" token is split at its first '=', so the substitute
					// may itself contain '='. Entries add to or overwrite the existing table.
					eql = temp.indexOf('=');
					subFontTable.put(temp.substring(0, eql), temp.substring(eql + 1));
				}
				return (true == isOutLog) ? (subFontTable.toString()) : (null);
			} else if (true == is("field", target1, arrivedStatus)) {
				fieldMap = (Map) target2;
				return (true == isOutLog) ? (target2) : (null);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Category.class, target1, target2));
			}
			return null;
		}

		private Object setINITSVFColorTable(String target1, int arrivedStatus, Object target2) {
			// -1 means the target ended at "color-table": the whole table is replaced and
			// remembered for the current form. "modify" edits the current table in place and does
			// not update the per-form map.
			if (-1 == arrivedStatus) {
				colorIndexTable = (String[]) target2;
				mapColor.put(currentMap, target2);
			} else if (true == is("modify", target1, arrivedStatus)) {
				modifyTable(colorIndexTable, (String) target2);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target1, target2));
			}
			return (true == isOutLog) ? (target2) : (null);
		}

		private Object setINITSVFFontTable(String target1, int arrivedStatus, Object target2) {
			if (true == is("full", target1, arrivedStatus)) {
				fullFontIndexTable = (String[]) target2;
				mapFullFont.put(currentMap, target2);
				// Full and half tables are recorded per form under currentMap before being
				// normalized.
				normalizeProportionalFont(fullFontIndexTable);
			} else if (true == is("half", target1, arrivedStatus)) {
				halfFontIndexTable = (String[]) target2;
				mapHalfFont.put(currentMap, target2);
				normalizeProportionalFont(halfFontIndexTable);
			} else if (true == is("modify-full", target1, arrivedStatus)) {
				modifyTable(fullFontIndexTable, (String) target2);
			} else if (true == is("modify-half", target1, arrivedStatus)) {
				modifyTable(halfFontIndexTable, (String) target2);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target1, target2));
			}
			return (true == isOutLog) ? (target2) : (null);
		}

	}

}
