package jp.co.cybelio.vfreport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropText;

public class XmlFormInfo extends ExtendedFormInfo {
	private class AttrToken {
		AbstractBasicProperties prop;
		String field = null;
		int id;
		
		AttrToken() {
			// Each token takes the next value of attrChangeId. changeAttribute receives that id to
			// tell changes apart.
			this.id = ++attrChangeId;
		}

		/**明細固定文字にセットする値を適用する。
		 * @param setValue
		 * @throws IllegalAccessException
		 */
		void applyValue(String setValue, String filename, int index,
				String eleName, int compIndex, int formCopyNo)
				throws IllegalAccessException {
			// When checks are skipped, the field is written directly and the change is only
			// reported. Either way, attrChanged is set.
			if (attrManager.toSkipCheck()) {
				prop.changeFieldValue(field, setValue);
				attrManager.reportAttributeChange(
						filename, 0, index, eleName, compIndex, formCopyNo, prop);
			} else {
				prop.changeAttribute(
						field, setValue, filename, index, eleName, compIndex, formCopyNo,
						new Integer(id), attrManager);
			}
			attrChanged = true;
		}
	}
	
	private static final AbstractBasicProperties virtualLayerComp = 
		new BasicLayerProperties(); 
	protected ReportWriter rw;
	private boolean graphicOK = false;
	public XmlAttributeManager attrManager = null;
	
	private boolean debug = false;
	
	/** Propertyに設定されたXMLファイル中の原紙属性要素を設定する。
	 * @param filename
	 * @param index
	 * @param eleName
	 * @param compIndex
	 * @param formCopyNo
	 * @param token
	 * @param setValue
	 * @param attrManager
	 * @return エラーの場合は、エラーコードが返る。
	 * @throws IllegalAccessException
	 */
	private int setPropertyAttribute(String filename, int index, String eleName, 
			int compIndex, int formCopyNo, AttrToken token, String setValue,
			XmlAttributeManager attrManager) throws IllegalAccessException {
		
		int exceptionCode = 0;
		
		AbstractBasicProperties prop = null;
		
		// A value in parentheses is cut to its content up to the first ')'. "(abc)x" becomes
		// "abc", and "(abc" with no ')' also becomes "abc".
		if (setValue.length() > 0 && setValue.charAt(0) == '(') {
	    	/* (item)の中身を抜き出す */
	    	int last = setValue.indexOf(")");
	    	if (last > 0)
	    		setValue = setValue.substring(1, last);
	    	else
	    		setValue = setValue.substring(1);
		}
	    
		boolean ok = false;
		// Identity check against the shared static marker. token.field then holds the layer
		// number, and a non-numeric field makes parseInt throw NumberFormatException out of this
		// method.
		if (token.prop == virtualLayerComp) {
			/* 仮想layer-styleを処理する */
			int layer = Integer.parseInt(token.field);
			rw.prohibitLayer(layer, setValue);
		} else if (token.prop != null) {
			prop = token.prop;
			if (prop instanceof BasicPropText && ((BasicPropText) prop).isSubProperty)
				prop = prop.parentProp;
			if (formCopyGraphicProps != null) {
				/* 重ね写しフォームに対しても設定を行う */
				int count = formCopyGraphicProps.size();
				for (int i = 0; i < count; i++) {
					AbstractBasicProperties fcProp = 
						(AbstractBasicProperties)formCopyGraphicProps.get(i);
					// The loop does not stop at the first match. Once prop becomes a copy, later
					// entries match only if their base is that copy, so the last link of such a
					// chain wins.
					if (fcProp.formCopyBase == prop && 
							fcProp.formCopyNo == formCopyNo) {
						prop = fcProp;
						ok = true;
					}
				}
				/* バージョンをチェックする */
				if (ok == false && prop.frmComvertible == false &&
						prop.getRecordNumber() < 0) {
					exceptionCode = -24;
				}
			}
			if (index >= 0 && prop.repeat != null) {
				/* 複製されたコンポーネントを指定した場合 */
				if (prop.repeat.length > index) {
					prop = prop.repeat[index];
				} else if (FormInfo.nPagingMode > 0 && prop.repeat.length > 0) {
					/* ページングモードの場合には、ページを折り返して使う */
					prop = prop.repeat[(index - 1) % prop.repeat.length];
				} else {
					exceptionCode = -24;
				}
			}
			// token.prop is rewritten here even when exceptionCode is already -24, so a failed
			// call still leaves the token on the resolved property.
			if (token.prop instanceof BasicPropText && ((BasicPropText)token.prop).isSubProperty) {
				// The sub-property token becomes the only entry in prop.subProperties. The first
				// existing entry is kept, or a new BasicPropText is made if there is none, and all
				// others are dropped.
				if (prop.subProperties.size() > 0) {
					token.prop = (AbstractBasicProperties)prop.subProperties.get(0);
				} else
					token.prop = new BasicPropText();
				prop.subProperties.clear();
				prop.subProperties.add(token.prop);
			} else
				token.prop = prop;
			if (exceptionCode == 0) {
				// A '$' value names a global variable. If the variable has no value, nothing is
				// applied and 0 is returned.
				if (setValue.length() > 0 && setValue.charAt(0) == '$') {
					String v = attrManager.getGlobalVariableValue(setValue);
					if (v != null) {
						if (attrManager.toSkipCheck() == false)
							exceptionCode = XmlAttributeChecker.checkAttr(
									token.prop, token.field, v,
									!((AbstractBasicProperties)token.prop).frmCompatible, attrManager, this);
						// Checker code -13 reaches the caller as -23; other nonzero codes pass
						// through unchanged.
						if (exceptionCode == 0)
							token.applyValue(v, filename, index, eleName, compIndex, formCopyNo);
						else if (exceptionCode == -13)
							exceptionCode = -23;
					}
				} else {
					/* コンポーネントプロパティの設定をする。 */
					AttrToken compToken = findCompProp(
							setValue, eleName, compIndex, attrManager.isRecordConcious());
					if (compToken != null && compToken.prop != null) {
						Object dim = null;
						try {
							// getDeclaredField is used only as an existence test, and it sees only
							// fields declared on the runtime class itself, not inherited ones.
							// NoSuchFieldException, or any NullPointerException raised in this
							// block, makes setValue apply as a literal.
							compToken.prop.getClass().getDeclaredField(compToken.field);
							// From index 1 up, the per-index converted instance is read. In paging
							// mode an index past the end wraps as index % length, without the
							// minus one used for repeat: 5 with length 2 gives entry 1.
							if (index >= 1 && compToken.prop.convertedArray != null) {
								/* 複写単位の場合 */
								if (compToken.prop.convertedArray.length > index)
									dim = compToken.prop.convertedArray[index];
								else if (FormInfo.nPagingMode > 0 && token.prop.repeat.length > 0)
									dim = compToken.prop.convertedArray[
									                                    index % compToken.prop.convertedArray.length];
								else
									exceptionCode = -24;
							} else
								dim = compToken.prop.converted;
							// Only a FieldData source is resolved to its current value. Other
							// kinds, or a null instance, apply nothing and leave the code at 0.
							if (dim instanceof FieldData) {
								FieldData fd = (FieldData)getInstanceForAttr(
										compToken.prop, compIndex, index, formCopyNo);
								if (fd != null) {
									String v = attrManager.getFieldValue(fd.Base.strFieldName, index);
									// A field with no value gives -24, and nothing is applied.
									if (v != null) {
										if (attrManager.toSkipCheck() == false)
											exceptionCode = XmlAttributeChecker.checkAttr(
													token.prop, token.field, v, !((AbstractBasicProperties)token.prop).frmCompatible, attrManager, this);
										else
											exceptionCode = 0;
										if (exceptionCode == 0)
											token.applyValue(v, filename, index, eleName, compIndex, formCopyNo);
										else if (exceptionCode == -13)
											exceptionCode = -23;
									} else
										exceptionCode = -24;
								}
							}
						} catch (NoSuchFieldException e) {
							token.applyValue(setValue, filename, index, eleName, compIndex, formCopyNo);
						} catch (NullPointerException e) {
							token.applyValue(setValue, filename, index, eleName, compIndex, formCopyNo);
						}
					} else
						token.applyValue(setValue, filename, index, eleName, compIndex, formCopyNo);
				}
			}
		} else {
			// -11 means the token holds no component property.
			exceptionCode = -11;
		}
		
		return exceptionCode;
	}

	/** 祖先フレーム以外のフレームと
	 * フレーム外コンポーネントのインスタンスに対して原紙属性の変更を適用する。
	 * @param comp
	 * @param index
	 * @param compIndex
	 * @param token
	 * @param inLoopFlag
	 * @return エラーの場合は、エラーコードが返る。
	 */
	private int applyItemAttribute(ItemData comp, int index, int compIndex,
			AttrToken token, Boolean inLoopFlag) {
		// The result stays -24 when nothing is applied, including when a reflection exception is
		// swallowed below. A frame box skips the per-instance setter and goes through
		// applyFrameBoxAttribute.
		int exceptionCode = -24;
		AbstractBasicProperties prop = token.prop;

		try {
			if ((comp instanceof BoxData) == false || isFrame((BoxData)comp, comp.parent) == false) {
				exceptionCode = applyItemAttributeEx(prop, comp, index, inLoopFlag);
			}
			if (comp instanceof FieldData) {
				if (prop instanceof BasicPropField) {
				}
			} else if (comp instanceof BoxData && 
					isFrame((BoxData)comp, comp.parent)) {
				exceptionCode = applyFrameBoxAttribute(
						comp.parent, (BasicPropBox)prop, compIndex, index, inLoopFlag);
			}
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		
		return exceptionCode;
	}
	
	/** 変化させるべき帳票コンポーネントを返す。
	 * @param token
	 * @param index
	 * @param recNum
	 * @param formCopyNo
	 * @return 対象のコンポーネント。なければnull。
	 */
	private ItemData getTargetItemForAttr(AttrToken token, int index, int recNum, int formCopyNo) {
		ItemData target = null;
		
		AbstractBasicProperties prop = token.prop;
		if (prop.converted != null) {
			Object conv = null;
			if (debug)
				attrManager.debugPrint("getTarget() index={0} array={1}",
						new Object[] {
						new Integer(index), token.prop.convertedArray});
			// Past the end of convertedArray the index wraps only in paging mode (length 2, index
			// 5 gives entry 1). Otherwise no target is found.
			if (index >= 0 && token.prop.convertedArray != null) {
				if (token.prop.convertedArray.length > index)
					conv = token.prop.convertedArray[index];
				else if (FormInfo.nPagingMode > 0 && token.prop.convertedArray.length > 0)
					conv = token.prop.convertedArray[index % token.prop.convertedArray.length];
			} else
				conv = token.prop.converted;
			if (conv != null) {
				BasicPropBox bbox = (prop instanceof BasicPropBox ? (BasicPropBox)prop : null); 
				// A target is returned only if graphics are enabled or the property is
				// frm-compatible. Boxes flagged forSubFormOrRecord use the converted instance
				// directly.
				if (graphicOK || prop.isFrmCompatible()) {
					if (bbox != null && bbox.forSubFormOrRecord)
						target = (ItemData)conv;
					else
						target = (ItemData)getInstanceForAttr(prop, recNum, index, formCopyNo);
				}
			}
		}
		return target;
	}

	/**　複製リスト中の個々のインスタンスに対して原紙属性を変更する。
	 * @param prop
	 * @param comp
	 * @param index
	 * @param inLoopFlag
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private int applyItemAttributeEx(AbstractBasicProperties prop, ItemData comp,
			int index, Boolean inLoopFlag) 
	throws NoSuchMethodException, 
	InvocationTargetException, IllegalAccessException {
		int exceptionCode = -24;
		
		Class clazz = prop.converted.getClass();
		/* インスタンス変数をセットするメソッドを取得。 */
		String methodName = "set" + 
			clazz.getName().substring(19) + "AsNewStyle";
		Class[] argClass = new Class[3];
		argClass[0] = clazz;
		argClass[1] = prop.getClass();
		argClass[2] = Boolean.TYPE;  /* boolean */
		Method method = this.getClass().getDeclaredMethod(methodName, argClass);
		
		if (comp != null) {
			/* インスタンス変数をセットするメソッドを動的に呼び出す。 */
			Object[] args = new Object[3];
			args[0] = comp;
			args[1] = prop;
			args[2] = inLoopFlag;
			method.invoke(this, args);
			// Changes recorded on prop move to the instance's own original property when the two
			// differ, unless checks are skipped.
			if (prop != comp.original && attrManager.toSkipCheck() == false)
				comp.original.moveAttrChanges(prop);
			exceptionCode = 0;
		}

		return exceptionCode;
	}
	
	/** 重複枠かどうかを調べる
	 * @param box
	 * @param root
	 * @return true: 重複枠
	 */
	private boolean isFrame(BoxData box, ItemData root) {
		boolean ret = false;
		
		if (root instanceof SubForm) {
			// Casts original to BasicPropBox. Only a box under a SubForm or RecordData whose
			// original is flagged forSubFormOrRecord counts as a frame.
			ret = (box.original != null ? 
				((BasicPropBox)(box.original)).forSubFormOrRecord : false);
		} else if (root instanceof RecordData) {
			ret = (box.original != null ? 
					((BasicPropBox)(box.original)).forSubFormOrRecord : false);
		}
		
		return ret;
	}
	
	/**　参照用の枠要素に対し直接位置を設定する。
	 * @param comp　参照用の枠要素を持つコンポーネント
	 * @param prop　原紙属性
	 * @param compIndex　設定すべきインスタンスの明細番号
	 * @param pageIndex
	 * @param inLoopFlag
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 */
	private int applyFrameBoxAttribute(
			ItemData comp, 
			BasicPropBox prop, int compIndex, int pageIndex,
			Boolean inLoopFlag) 
	throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		int exceptionCode = -24;
		
		/* インスタンス変数をセットするメソッドを取得。 */
		String methodName = "setReportBoxDefAsNewStyle";
		Class[] argClass = new Class[2];
		argClass[0] = Class.forName("jp.co.cybelio.vfreport.ReportBoxDef");
		argClass[1] = prop.getClass();
		Method method = this.getClass().getDeclaredMethod(methodName, argClass);
		
		Object[] args = new Object[2];
		ReportBoxDef exTbl = null;
		// Only a SubForm carries a shared frame box. Under a RecordData, exTbl stays null, and
		// only the matching box instances below are updated.
		if (comp instanceof SubForm)
			exTbl = ((SubForm)comp).Box;
		if (exTbl != null) {
			/* インスタンス変数をセットするメソッドを動的に呼び出す。 */
			args[0] = exTbl;
			args[1] = prop;
			method.invoke(this, args);
			exceptionCode = 0;
		}
		/* 複製枠インスタンスに対して原紙属性を設定する。 */
		for (int i = 0; i < nBoxCnt; i++) {
			// An instance matches when it comes from the same org and its getMeisaiNumber() equals
			// compIndex.
			boolean ok = Boxes[i].original != null && 
			Boxes[i].original.org == prop.org &&
			Boxes[i].getMeisaiNumber() == compIndex;
			if (ok && applyItemAttributeEx(prop, Boxes[i], pageIndex, inLoopFlag) == 
				0)
				exceptionCode = 0;
		}

		// For a framed box, one line per side index 0 to 3 is created once on the shared frame box
		// and appended to Lines. Every call then refreshes it from prop.
		if (prop.frameKind != 0) {
			for (int i = 0; i < 4; i++) {
				/* 重複枠の線引き設定 */
				ReportBoxDef exBox = exTbl;
				if ((exBox) != null) {
					if (exBox.instanceLines[i] == null) {
						Lines[nLineCnt] = exBox.instanceLines[i] = 
							new LineData(this, true);
						nLineCnt++;
					} 
					getNewLineFromNewBox(
							exBox.instanceLines[i], prop, i);
					exceptionCode = 0;
				}
			}
		}
		return exceptionCode;
	}

	/** テキストフィールドの書式情報を更新するための準備を行う。
	 * @param prop
	 * @param comp
	 * @param pageIndex
	 * @return エラーの場合は、エラーコードが返る。
	 */
	private int applyTextFieldAttribute(
			AbstractBasicProperties prop, FieldData comp, int pageIndex) {
		final int ret = 0;
		FieldData fld = comp;
		// A nested field hands its text-field formatting to the parent field, while the position
		// update below still goes to comp.
		if (fld.parent instanceof FieldData) {
			fld = (FieldData)fld.parent;
		}
		if (ret == 0) {
			/* x,y,endPosの更新 */
			BasicPropField bprop = (BasicPropField)prop;
			int vvmode = checkParentDirection(comp.parent);
			// Coordinates that the parent's direction holds fixed keep their values. The end
			// position is recomputed from the resulting position.
			if (fixedX(vvmode) == false)
				comp.pos.nX = (int)bprop.x;
			if (fixedY(vvmode) == false)
				comp.pos.nY = (int)bprop.y;
			comp.nEndPos = 
				(int)getFieldEndPos(comp.pos.nX, comp.pos.nY, 
				bprop.direction, bprop.charCount, 0, bprop.pitch, 
				bprop.point,
				bprop.direction == 0 ? bprop.horzRatio : bprop.vertRatio, 
				bprop.charType);
		}
		if (fld.fTextField != null) {
			fld.fTextField.applyNewAttribute(comp, pageIndex);
		} else {
			return -24;
		}
		
		return 0;
	}
	
	/**　コンポーネントプロパティに対応するインスタンスを返す。
	 * @param prop
	 * @param recNum　レコード番号
	 * @param index　明細固定文字の明細番号
	 * @param formCopyNo　重ね写しの番号
	 * @return 対応するインスタンス。なければnull。
	 */
	private Object getInstanceForAttr(AbstractBasicProperties prop, int recNum, int index, int formCopyNo) {
		Object result = null;
		
		if (prop != null) {
			// With form copies and a record number, the search restarts at copy 0 and tries each
			// copy until an instance is found or FormCopies[0].nCount is reached. Otherwise the
			// given copy is tried once.
			if (nFormCopyCnt > 0 && recNum >= 0)
				formCopyNo = 0;
			do {
				if (prop.isSubProperty)
					result = getSubPropertyInstanceForAttr(prop, recNum, index, formCopyNo);
				else
					result = getNormalInstanceForAttr(prop, recNum, index, formCopyNo);
				formCopyNo++;
			} while (result == null && nFormCopyCnt > 0 && recNum >= 0 &&
					formCopyNo < FormCopies[0].nCount);
		}
		return result;
	}


	/**　サブプロパティに対応する掃き出しリスト中のインスタンスが存在すればそれを返す。
	 * なければ、変換済みのインスタンスを返す。
	 * @param prop
	 * @param targetRecNum
	 * @param index
	 * @param formCopyNo
	 * @return 対応するインスタンス
	 */
	private Object getSubPropertyInstanceForAttr(AbstractBasicProperties prop, int targetRecNum, int index, int formCopyNo) {
		Object result = prop.converted;
		// && binds tighter than ||. The search runs for a record other than the property's own, or
		// whenever a form copy number is given.
		if (targetRecNum >= 0 && targetRecNum != prop.getRecordNumber() ||
				formCopyNo >= 0) {
			boolean matched = true;
			
			// Only boxes are looked up, newest first. If none matches, the converted instance is
			// kept rather than null.
			if ( result instanceof BoxData) {
				matched = false;
				BoxData tbl = (BoxData)result;
				BoxData[] box = null;
				if (FrmCpyBoxes == null)
					box = Boxes;
				else
					box = FrmCpyBoxes[formCopyNo];
				for (int i = nBoxCnt - 1; matched == false && i >= 0; i--) {
					if (box == null || box.length <= i)
						continue;
					if ((box[i].onTheMeisai(targetRecNum) ||
							tbl.parent instanceof SubForm || tbl.parent instanceof RecordData) &&
						box[i].Extend != null &&
						(box[i].onTheMeisai(targetRecNum)) &&
						box[i].original.isSubProperty &&
						((ItemData)result).original.isSubProperty) {
						if (box[i].parent == tbl.parent) {
							result = box[i];
							matched = true;
						} else if (box[i].parent instanceof RecordData &&
								tbl.parent instanceof RecordData &&
								box[i].Extend.forSubFormOrRecord == tbl.Extend.forSubFormOrRecord) {
							/* 同じレコード要素の中に複数の変換済み要素があり得るので */
							RecordData rec1 = (RecordData)box[i].parent;
							RecordData rec2 = (RecordData)tbl.parent;
							if (rec1.strName.equals(rec2.strName)) {
								result = box[i];
								matched = true;
							}
						}
					}
				}
			}
		}
		return result;
	}
	/**　原紙内位置に対応する掃き出しリスト中のインスタンスが存在すればそれを返す。
	 * なければ、変換済みのインスタンスを返す。
	 * @param prop
	 * @param targetRecNum　明細番号
	 * @param index
	 * @param formCopyNo　重ね写しの番号
	 * @return 対応するインスタンス。なければnull。
	 */
	private Object getNormalInstanceForAttr(AbstractBasicProperties prop, int targetRecNum, int index, int formCopyNo) {
		Object result = prop.converted;
		if (debug)
			attrManager.debugPrint("getInstance() prop={0} prop.rec={1} convert.rec={2}",
				new Object[] {new Integer(prop.getId()), new Integer(prop.getRecordNumber()),
				new Integer(result != null ? ((ItemData)result).getMeisaiNumber() : -1)});
		// Each kind is searched from the newest entry back, so the last match wins. Fields match
		// on field name, lines, boxes, texts and bitmaps on Extend.name, and the code kinds and
		// TextFrameData on name plus formCopyNo, since they share one array across copies.
		// Unlisted kinds keep the converted instance.
		if (targetRecNum >= 0 || formCopyNo >= 0) {
			boolean matched = true;
			
			if ( result instanceof FieldData) {
				matched = false;
				FieldData tbl = (FieldData)result;
				FieldData[] fld = null;
				int fldCnt = 0;
				if (FrmCpyFields == null) {
					fld = Fields;
					fldCnt = nFieldCnt;
				} else {
					fld = FrmCpyFields[formCopyNo];
					fldCnt = nFormCountsField[formCopyNo];
				}
				for (int i = fldCnt - 1; matched == false && i >= 0; i--) {
					if (fld == null || fld.length <= i)
						continue;
					if (fld[i].Base != null && 
							fld[i].onTheMeisai(targetRecNum) &&
							fld[i].Base.strFieldName.equals(tbl.Base.strFieldName)) {
						result = fld[i];
						matched = true;
					}
				}
			} else if ( result instanceof LineData) {
				matched = false;
				LineData tbl = (LineData)result;
				LineData[] lin = null;
				int linCnt = 0;
				if (FrmCpyLines == null) {
					lin = Lines;
					linCnt = nLineCnt;
				} else {
					lin = FrmCpyLines[formCopyNo];
					linCnt = nFormCountsLine[formCopyNo];
				}
				for (int i = linCnt - 1; matched == false && i >= 0; i--) {
					if (lin == null || lin.length <= i)
						continue;
					if (lin[i].Base != null && 
							lin[i].onTheMeisai(targetRecNum) &&
							lin[i].Extend != null &&
							lin[i].Extend.name.equals(tbl.Extend.name)) {
						result = lin[i];
						matched = true;
					}
				}
			} else if ( result instanceof BoxData) {
				matched = false;
				BoxData tbl = (BoxData)result;
				BoxData[] box = null;
				int boxCnt = 0;
				if (FrmCpyBoxes == null) {
					box = Boxes;
					boxCnt = nBoxCnt;
				} else {
					box = FrmCpyBoxes[formCopyNo];
					boxCnt = nFormCountsBox[formCopyNo];
				}
				for (int i = boxCnt - 1; matched == false && i >= 0; i--) {
					if (box == null || box.length <= i)
						continue;
					if (box[i].Base != null &&
						(box[i].onTheMeisai(targetRecNum) ||
							tbl.parent instanceof SubForm || tbl.parent instanceof RecordData) &&
						box[i].Extend != null &&
						box[i].Extend.name.equals(tbl.Extend.name) &&
						(box[i].onTheMeisai(targetRecNum)) &&
						box[i].original.isSubProperty == ((ItemData)result).original.isSubProperty) {
						if (box[i].parent == tbl.parent) {
							result = box[i];
							matched = true;
						} else if (box[i].parent instanceof RecordData &&
								tbl.parent instanceof RecordData &&
								box[i].Extend.forSubFormOrRecord == tbl.Extend.forSubFormOrRecord) {
							/* 同じレコード要素の中に複数の変換済み要素があり得るので */
							RecordData rec1 = (RecordData)box[i].parent;
							RecordData rec2 = (RecordData)tbl.parent;
							if (rec1.strName.equals(rec2.strName)) {
								result = box[i];
								matched = true;
							}
						}
					}
				}
			} else if ( result instanceof TextData) {
				matched = false;
				TextData tbl = (TextData)result;
				TextData[] txt = null;
				int txtCnt = 0;
				if (FrmCpyTexts == null) {
					txt = Texts;
					txtCnt = nTextCnt;
				} else {
					txt = FrmCpyTexts[formCopyNo];
					txtCnt = nFormCountsText[formCopyNo];
				}
				for (int i = txtCnt - 1; matched == false && i >= 0; i--) {
					if (txt == null || txt.length <= i)
						continue;
					if (txt[i].Base != null &&
						txt[i].onTheMeisai(targetRecNum) &&
						txt[i].Extend.name.equals(tbl.Extend.name)) {
						result = txt[i];
						matched = true;
					}
				}
			} else if ( result instanceof BmpData ) {
				matched = false;
				BmpData tbl = (BmpData)result;
				BmpData[] bmp = null;
				int bmpCnt = 0;
				if (FrmCpyBitmaps == null) {
					bmp = Bitmaps;
					bmpCnt = nBitmapCnt;
				} else {
					bmp = FrmCpyBitmaps[formCopyNo];
					bmpCnt = nFormCountsBitmap[formCopyNo];
				}
				for (int i = bmpCnt - 1; matched == false && i >= 0; i--) {
					if (bmp == null || bmp.length <= i)
						continue;
					if (bmp[i].Base != null &&
						bmp[i].onTheMeisai(targetRecNum) &&
						bmp[i].Extend.name.equals(tbl.Extend.name)) {
						result = bmp[i];
						matched = true;
					}
				}
			} else if ( result instanceof QRCodeData ) {
				matched = false;
				QRCodeData qr = (QRCodeData)result;
				QRCodeData[] qrs = QRCodes;
				for (int i = nQRCodeCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].Base != null &&
						qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if ( result instanceof MaxiCodeData ) {
				matched = false;
				MaxiCodeData qr = (MaxiCodeData)result;
				MaxiCodeData[] qrs = MaxiCodes;
				for (int i = nMaxiCodeCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].Base != null &&
						qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if ( result instanceof PDF417Data ) {
				matched = false;
				PDF417Data qr = (PDF417Data)result;
				PDF417Data[] qrs = PDF417Codes;
				for (int i = nPDF417CodeCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].Base != null &&
						qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if ( result instanceof TextFrameData ) {
				matched = false;
				TextFrameData qr = (TextFrameData)result;
				TextFrameData[] qrs = TextFrames;
				for (int i = nTextFrameCnt - 1; matched == false && i >= 0; i--) {
					if (qrs == null || qrs.length <= i)
						continue;
					if (qrs[i].onTheMeisai(targetRecNum) &&
						qrs[i].formCopyNo == formCopyNo &&
						qrs[i].name.equals(qr.name)) {
						result = qrs[i];
						matched = true;
					}
				}
			} else if (result instanceof SubForm) {
				matched = true;
			}
			// Only a listed kind with no match yields null.
			if (matched == false)
				result = null;
		}
		// && binds tighter than ||. An index above zero, or a field not inside the first form
		// copy, switches to convertedArray[index] when the array covers the index; a field at
		// index 0 takes entry 0.
		if (
				(index > 0 && (result instanceof ItemData)) 
			||
				((result instanceof FieldData) &&
						(nFormCopyCnt == 0 || rw.IsSubItem(FormCopies[0], (ItemData)result) == false))) {
			/* targetRecNumからもとめた掃き出しリストのアイテムではなく、
			 * 掃き出しリストの変換済みアイテムを使うように。 */
			ItemData item = (ItemData)result;
			if (item.original != null && item.original.convertedArray != null &&
					item.original.convertedArray.length > index) {
				result = item.original.convertedArray[index];
			}
		}
		return result;
	}
}
