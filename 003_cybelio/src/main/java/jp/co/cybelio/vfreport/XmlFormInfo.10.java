package jp.co.cybelio.vfreport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.component.XmlProperties;

/**
 * <p>タイトル: XmlFormInfo.java</p>
 * <p>説明: XMLフォーム情報保持クラス</p>
 */
public class XmlFormInfo extends ExtendedFormInfo {

	public XmlProperties originalProps = null;
	/**
	 * This is shared by every form and compared by identity in setSingleAttrAt.
	 */
	private static final AbstractBasicProperties virtualLayerComp =
                    new BasicLayerProperties();

	public int PageColorBitmap[] = new int[PAGE_NUM];
	public int PageColorLine[] = new int[PAGE_NUM];
	private int currentPage = 0;

	public XmlAttributeManager attrManager = null;

	/**
	 * When not zero, each attribute change on a record or form copy instance works on a clone of
	 * that item's properties.
	 */
	private int fAttrScope = 1;
	private boolean debug = false;

	private class AttrToken {
		int id;

		AbstractBasicProperties prop;
		String field = null;
		AttrToken() {
			// Each token takes the next value of the change counter, so later tokens have higher
			// ids.
			id = ++attrChangeId;
		}
		void applyValue(String value, String compName, int fieldindex, String attrName, int repeatCount, int formCopyCount)
			throws IllegalAccessException{
			// When checks are skipped, the field is changed directly and reported with count 0.
			// Otherwise the change goes through changeAttribute with this token's id.
			if (attrManager.toSkipCheck()){
				prop.changeFieldValue(field, value);
				attrManager.reportAttributeChange(compName, 0, fieldindex, attrName, repeatCount, formCopyCount, prop);
			}
			else
				prop.changeAttribute(this.field, value, compName, fieldindex, attrName, repeatCount, formCopyCount, new Integer(id), attrManager);

			attrChanged = true;
		}
	}


	/**
	 * ビットマップ描画用クラスのオブジェクトに情報を設定する。
	 * @param Props 設定先のビットマッププロパティ
	 * @param bmp ビットマップデータ
	 */
	private void setBitmapAsOldStyle(BasicPropBitmap Props, BmpData bmp){
		Props.x1 = bmp.pos.nX;
		// The right and bottom edges come from position plus size: x 10 with width 40 gives x2 50.
		Props.x2 = Props.x1 + bmp.Base.nWidth;
		Props.y1 = bmp.pos.nY;
		Props.y2 = Props.y1 + bmp.Base.nHeight;
		Props.strFileName = bmp.Base.strName;
		Props.commonPage = false;
		Props.strHighlightFgColor = bmp.Base.strHighlightFgColor;
		Props.strHighlightBgColor = bmp.Base.strHighlightBgColor;
		if (bmp.Extend != null){
			Props.name = bmp.Extend.name;
			Props.forDraftImage = bmp.Extend.forDraftImage;
			Props.rotation = bmp.Extend.rotation;
			Props.commonPage = bmp.Extend.commonPage;
			Props.pageFlags = bmp.Extend.pageFlags;
			Props.colorIndex = bmp.Extend.colorIndex;
			Props.colorIndexes = bmp.Extend.colorIndexes;
			setPageColor(Props, PageColorBitmap, currentPage);
			Props.layerOrder = bmp.original.layerOrder;
		}
		// This runs after the Extend block, so the flags from strCpy replace bmp.Extend.pageFlags.
		Props.pageFlags = this.getCopyFlagArray(bmp.Base.strCpy);
		Props.layerNumber = bmp.layerNumber;
		Props.visible = bmp.visible;
		Props.formInfo = this;
		Props.frmCompatible = bmp.original != null? bmp.original.frmCompatible: true;
		Props.forPaint = true;
		Props.isField = bmp.isField;
	}

	private void setColor(AbstractBasicProperties props, boolean Is_4_4d){

		// colorIndex is 1-based: 3 selects colorPalette[2]. Zero or less falls back to the first
		// page's line colour.
		if(props.colorIndex <= 0){
			props.color = colorPalette[PageColorLine[0]];
		}
		else{
			props.color = colorPalette[props.colorIndex-1];
		}
		return;
	}

	public void copyGraphicParts
			(ItemData pItem_d, ItemData pItem_s,
				int nCopyFlag,
				int nBuild, int nBuildOffsetX, int nBuildOffsetY, int nPackNo,
				int nOffsetX, int nOffsetY, int nFontIndex,
				ReportWriter pDriver, int nCount, int nFormCopys, VfrPrintDriver driver)
	{
		XmlProperties destinationProperties = (XmlProperties)pItem_d.subProperties;
		XmlProperties sourceProperties = (XmlProperties)pItem_s.subProperties;

		if (destinationProperties != null){
			// The source item's property list is created the first time a part is copied into it.
			if (sourceProperties == null){
				pItem_s.subProperties = new XmlProperties();
				sourceProperties = (XmlProperties)pItem_s.subProperties;
			}
			RectPoint clipDest = new RectPoint();
			RectPoint clipSrc  = new RectPoint();
			int nComponents = destinationProperties.size();
			// 位置固定のレコードの部品は移動しない
			boolean fixedPosition = pItem_d instanceof RecordData && ((RecordData)pItem_d).fixedPosition;

			AbstractBasicProperties pProp = null;
			for (int nCompNo = 0;  nCompNo < nComponents;  nCompNo++) {
				pProp = (AbstractBasicProperties)destinationProperties.get(nCompNo);
				if (pProp != null && !pProp.commonPage) {
					if(!pProp.frmComvertible){
						// Reads as nCopyFlag != 0 || (copyReason != 1 && copyReason != 4). Copies
						// get copyReason = nCopyFlag + 1, so with nCopyFlag 0, parts that came
						// from a copy with flag 0 or 3 are not copied again.
						if (nCopyFlag != 0 || pProp.copyReason != 1 &&
								pProp.copyReason != 4){
							try {
								AbstractBasicProperties Props = (AbstractBasicProperties)pProp.getClass().newInstance();
								Props.copyProperties(pProp, true);
								if(!fixedPosition){
									Props.translate(nOffsetX, nOffsetY);
								}
								Props.commonPage = false;
								Props.layerNumber = pProp.layerNumber;
								Props.visible = pProp.visible;
								Props.pageFlags = pProp.pageFlags;
								Props.copyReason = nCopyFlag + 1;
								Props.setRecordNumber(nCount, nFormCopys);
								// Repeat entries are replaced with getClone(false) results and
								// shifted by the same offset as their parent.
								if (pProp.repeat != null) {
									Props.repeat = new AbstractBasicProperties[pProp.repeat.length];
									for (int i = 0; i < pProp.repeat.length; i++) {
										Props.repeat[i] = pProp.repeat[i].getClone(false);
										if(!fixedPosition){
											Props.repeat[i].translate(nOffsetX, nOffsetY);
										}
									}
								}
								Props.formInfo = this;
								Props.setPrintDriver(driver);
								// A sub-form copied with flag 1 goes to the form-wide list only
								// for the first form copy. All other copies go to the source item.
								if(nCopyFlag == 1 && pItem_d instanceof SubForm){
									if (nFormCopyIdx < 1){
										addProperties(Props);
									}
								}else{
									sourceProperties.add(Props);
								}
							} catch (InstantiationException e) {
							} catch (IllegalAccessException e) {
							}
						}
					}
				}
			}
		}
	}

	public void addProperties(AbstractBasicProperties props){
		// Convertible components are never kept in the form-wide list.
		if (! props.frmComvertible){
			this.props.add(props);
		}
	}

	public void addProperties(AbstractBasicProperties props, Vector vec){
		if (vec != null) {
			vec.add(props);
		}
	}

	private boolean recFound;
	private String currentRecName;
	private AbstractBasicProperties findCompProp(String recname, XmlProperties compCollection, StringTokenizer tkn, int idx, boolean multitokens, String name, AttrToken flushInfo){

		AbstractBasicProperties comp = null, prev_comp = null;
		int i;
		XmlProperties swp = compCollection;
		String compName = null;
		String compname = null;

		if (tkn == null){
			tkn = new StringTokenizer(name, ".");
		}

		int ntok = tkn.countTokens();
		// With several tokens, the last one is left in the tokenizer so the caller can read it as
		// the field name.
		int max = multitokens?ntok - 1: ntok;
		boolean f = recFound;

		for (i = 0; i < max; i++){
			compName = tkn.nextToken().trim();
			if(i == 0){
				compname = compName;
			}
			if (i == 0 && compName.equals("Layer")) {
				comp = virtualLayerComp;
				// "Layer" as the first token always resolves to the shared virtual layer
				// component, and i = ntok ends the walk.
				i = ntok;
			}
			else if (i == 0 && compName.equals(recname)) {
				recFound = true;
			}else{

				// Once a record has been passed, children are looked up by record number idx
				// instead of -1.
				comp = compCollection.getCompProperty(compName, f?idx:-1, compname);
				if (comp != null) {
					if(comp instanceof BasicPropTextFrame) {
						//項目名＋その他の組み合わせに対応するため、さらに掘り下げる
						prev_comp = comp;
					}
					else{
						prev_comp = null;
						flushInfo.field = null;
					if ((Object)comp instanceof BasicPropRecord) {
						f = true;
						recFound = true;
					}
					}
					compCollection = comp.subProperties;
				}
				else{
					// A token that is not found after a text frame is taken as the frame's field
					// name, and the frame is returned instead of null.
					i = ntok;
					if (prev_comp != null){
						comp = prev_comp;
						flushInfo.field = compName;
					}
					break;
				}
			}
		}
		// If the walk went into a child collection and the match belongs to another record, the
		// last token is looked up again in the top collection with idx. The first match is kept
		// when this finds nothing.
		if (comp != null && comp.getRecordNumber() != idx && swp != compCollection){
			BasicPropBox box = null;
			if (comp instanceof BasicPropBox) {
				box = (BasicPropBox)comp;
			}
			if(box == null || !(box.forSubFormOrRecord && box.parentProp instanceof BasicPropTextFrame)){
				prev_comp = comp;

				comp = swp.getCompProperty(compName, idx, compname);
				if (comp == null) {
					comp = prev_comp;
				}else{
					recFound = true;
				}
			}
		}

		return comp;
	}

	/**
	 * 項目名から対象コンポーネントを検索する。
	 * @param name 項目名
	 * @param recname レコード名
	 * @param idx レコード番号
	 * @param recordconcious レコードを意識して検索するかどうか
	 * @return 検索結果
	 */
	private AttrToken findCompProp(String name, final String recname, final int idx, boolean recordconcious){

		int ti = 0;
		StringTokenizer tkn = new StringTokenizer(name, ".");
		AttrToken prop = new AttrToken();

		int ntok = tkn.countTokens();
		/*
		 * 最初にデータレコードから該当項目を検索し、
		 * 見つからない場合はフォーム全体のプロパティから検索する。
		 */
		boolean f = false;
		boolean f2 = false;
		AbstractBasicProperties p = null;
		StringTokenizer tkn2 = null;

		int fRecs = nRecordCnt;

		if (recname != null || recordconcious == false){
			// Records are searched first and the loop stops at the first accepted match. A miss
			// puts back the previous result and tokenizer.
			for (ti=0; (!f) && ti < fRecs; ti++) {
				String strName = this.Records[ti].strName;
				currentRecName = null;
				p = prop.prop;
				prop.prop = this.Records[ti].original;
				if (prop.prop != null) {
					tkn = new StringTokenizer(name, ".");
					recFound = true;
					prop.prop = findCompProp(strName, prop.prop.subProperties, tkn, idx, (ntok > 1), name, prop);
					if (prop.prop != null){
						tkn2 = tkn;
						if (prop.prop.getRecordNumber() == idx){
							f2 = true;
						}
						else if (prop.prop instanceof BasicPropBox) {
							BasicPropBox box = (BasicPropBox)prop.prop;
							f2 = box.forSubFormOrRecord && !(box.parentProp instanceof BasicPropTextFrame);
						}

						f = (currentRecName != null)? currentRecName.equals(strName): strName.equals(recname)|| prop.prop instanceof BasicLayerProperties ||
												(!recordconcious &&
													(!(prop.prop instanceof BasicPropBox) ||
													!((BasicPropBox)prop.prop).isSubProperty));
					}
					else{
						prop.prop = p;
						tkn = tkn2;
					}
				}
			}
		}
		if (prop.prop == null || !f2 || (prop.prop instanceof BasicPropBox && (((BasicPropBox)prop.prop).forSubFormOrRecord && !(prop.prop.parentProp instanceof BasicPropTextFrame)))){
			p = prop.prop;
			tkn = new StringTokenizer(name, ".");

			// Instance lookup in the form-wide properties uses idx. Otherwise the declared
			// originalProps are searched with -1.
			if (idx >= 0 && (!(prop.prop instanceof BasicPropBox) || !((BasicPropBox)prop.prop).forSubFormOrRecord || prop.prop.parentProp instanceof BasicPropTextFrame)){
				prop.prop = findCompProp(null, (XmlProperties)props, tkn, idx, (ntok > 1), name, prop);
				if (prop.prop != null && prop.prop.getRecordNumber() == idx){
					recFound = true;
				}
				else{
					recFound = false;
				}
			}
			else{
				recFound = false;
				prop.prop = findCompProp(null, originalProps, tkn, -1, (ntok > 1), name, prop);
			}
			if (prop.prop == null){
				prop.prop = p;
			}
		}
		/*
		* テキストフレームの場合は、項目名＋その他の組み合わせに対応する
		*/
		if (ntok > 1){
			if (tkn != null) {
				// A text frame gets all remaining tokens joined with ".", so "Frame.a.b" gives
				// field "a.b". Other components keep only the last remaining token.
				if (prop.prop instanceof BasicPropTextFrame){
					if (tkn.hasMoreTokens()){
						if (prop.field == null){
							prop.field = tkn.nextToken();
						} else {
							prop.field += "." + tkn.nextToken();
						}
						while(tkn.hasMoreTokens()){
							prop.field += "." + tkn.nextToken();
						}
					}
				} else {
					while(tkn.hasMoreTokens()){
						prop.field = tkn.nextToken();
					}
				}
			} else {
				prop.field = null;
			}
		}

		return prop;
	}


	public int checkSingleAttr(String val, String compName, FieldObject ctx) {
		int rv = 0;

		// val must contain "=". The text before the first "=" is the attribute path and the rest
		// is the value, so "a.b=c=d" gives value "c=d".
		int pos = val.indexOf("=");
		String attrName = val.substring(0, pos).trim();
		String attrValue = val.substring(pos + 1).trim();
		AttrToken prop = findCompProp(attrName, compName, -1, ((XmlAttributeManager)ctx).isRecordConcious());
		if (prop != null && prop.prop != null){
			rv = XmlAttributeChecker.checkAttr(prop.prop, prop.field, attrValue, !prop.prop.frmCompatible, (XmlAttributeManager)ctx, this);
			int rc = -1;
			if(prop.prop.repeat != null) {
				rc = prop.prop.repeat.length;
			} else if (prop.prop instanceof BasicPropText) {
                BasicPropText tp = (BasicPropText)prop.prop;
                if (tp.isSubProperty && tp.parentProp != null && tp.parentProp.repeat != null){
                    rc = tp.parentProp.repeat.length;
                }
            }
			((XmlAttributeManager)ctx).setItemRepeatCount(rc);
			if (rv == 0){
				//レコード配下のコンポーネントかどうかを調べる
				rv = 1;
				AbstractBasicProperties p = prop.prop;
				// rv 0 from the checker becomes 0 only if some ancestor is a record, and 1
				// otherwise. Any other checker result is returned unchanged.
				while (rv == 1 && p != null){
					if ((Object)p instanceof BasicPropRecord){
						rv = 0;
					}
					p = p.parentProp;
				}
			}
		}
		else{
			// -11 means no component matches the attribute path.
			rv = -11;
		}
		if (debug) attrManager.debugPrint("checkSingleAttr({0},{1}) rv=[{2}]", new Object[]{val, compName, new Integer(rv)});
		return rv;
	}

	public void getOuterMostField(String[] fnames){
		int i;
		BasicPropField repf0 = null;
		BasicPropField repf1 = null;
		fnames[1] = null;
		fnames[0] = null;
		int repcount = -1;
		for (i=0; i<nFieldCnt; i++){
			AbstractBasicProperties fp = Fields[i].original;
			// Only top-level fields count, meaning no parent or a form copy parent. fnames needs
			// at least two slots.
			if (fp instanceof BasicPropField && (fp.parentProp == null || fp.parentProp instanceof BasicPropFormCopy)){
				if (fp.repeat == null){
					if (repf0 == null){
						repf0 = (BasicPropField)fp;
					}
				}
				else{
					if (repf1 == null){
						repf1 = (BasicPropField)fp;
					}
					else{
						// With >=, ties go to the later field in Fields.
						if(fp.repeat.length >= repf1.repeat.length){
							repf1 = (BasicPropField)fp;
						}
					}
				}
			}
		}
		if (repf0 != null){
			fnames[0] = repf0.name;
		}
		if (repf1 != null){
			fnames[1] = repf1.name;
		}
		return;
	}

	public int setSingleAttrAt(String val, int fieldindex, String compName, int idx, int formCopyIndex, FieldObject ctx) {
		XmlAttributeManager attrManager = (XmlAttributeManager) ctx;
		boolean recordConscious = attrManager.isRecordConcious();
		if (debug) attrManager.debugPrint("setSingleAttrAt({0},{1},{2},{3},{4})", new Object[]{val, new Integer(fieldindex), compName, new Integer(idx), new Integer(formCopyIndex)});
		int rv = -24;
        try {
            // 帳票コピー数を超えるインデックスは循環させる
            if(FormCopies != null
               && FormCopies.length > 0
               && FormCopies[0] != null
               && FormCopies[0].nCount > 0
               && formCopyIndex >= FormCopies[0].nCount) {
            	// Indexes past the form copy count wrap around: with nCount 3, index 7 becomes 1.
            	// Negative indexes are left unchanged.
            	formCopyIndex %= FormCopies[0].nCount;
            }
            int pos = val.indexOf("=");
			String attrName = val.substring(0, pos).trim();
			String attrValue = val.substring(pos + 1).trim();
			/* 該当する帳票フォーム定義コンポーネントを検索する */
			AttrToken prop = findCompProp(attrName, compName, -1, recordConscious);
			if (debug) attrManager.debugPrint("  found declared prop={0}[{1}] parent={2}",
					new Object[]{(prop!=null && prop.prop != null)? prop.prop.getClass(): null, new Integer(prop!=null && prop.prop != null? prop.prop.getId():-1), prop!=null && prop.prop != null? prop.prop.parentProp:null});
			if (prop != null && prop.prop != null) {
				// The first lookup used -1 and found the declared component. Inside a record, it
				// is looked up again by idx to get the instance.
				if (recFound && idx >= 0 && !(prop.prop instanceof BasicPropSubForm)) {
					if (!prop.prop.frmComvertible){
						prop = findCompProp(attrName, compName, idx, recordConscious);
						if (debug) attrManager.debugPrint("  found instance prop={0}[{1}] parent={2}",
								new Object[]{(prop!=null && prop.prop != null)? prop.prop.getClass(): null, new Integer(prop!=null && prop.prop != null? prop.prop.getId():-1), prop!=null && prop.prop != null? prop.prop.parentProp:null});
						if (prop == null || prop.prop == null) {
							rv = -24;
						}
					}
				}else {
					idx = -1;
				}
			}else{
				rv = -11;
			}

			// recFound is a shared field that any lookup overwrites, so the value from this lookup
			// is saved for the index passed below.
			boolean recFound0 = recFound;
			if (prop != null && prop.prop != null) {
				// A field index past the repeat count fails with -24. In paging mode, an index
				// past the converted array gives -31 and reports the available count.
				if (fieldindex != 0 && (prop.prop.repeat == null || fieldindex >= prop.prop.repeat.length) &&
						!(prop.prop instanceof BasicPropText && ((BasicPropText)prop.prop).isSubProperty)) {
					if (prop.prop.convertedArray != null && fieldindex >= prop.prop.convertedArray.length && nPagingMode > 0){
						rv = -31;
						attrManager.setRepeatCount(prop.prop.convertedArray.length);
					}else{
						rv = -24;
					}
				}
				else {
					Boolean v = Boolean.TRUE;
					if (prop.prop instanceof BasicPropField) {
						// annotationLevel is set on the properties but applied to the item with
						// FALSE.
						if ("annotationLevel".equals(prop.field)) {
							v = Boolean.FALSE;
						}
						// The fresh instance takes over the declared component's repeat and
						// conversion data so repeat handling still works.
						AbstractBasicProperties np = getPropForSetAttr(prop.prop, idx, fieldindex, formCopyIndex);
						if (np != null) {
							np.repeat = prop.prop.repeat;
							np.repeatprop = prop.prop.repeatprop;
							np.convertedArray = prop.prop.convertedArray;
							np.converted = prop.prop.converted;
							prop.prop = np;
						}
					}

					ItemData item = null;
					if (prop.prop != virtualLayerComp){

						item = getTargetItemForAttr(prop, fieldindex, idx, formCopyIndex);

						if (debug) attrManager.debugPrint("  found item={0}[{1}]",
								new Object[]{(item != null)? item.getClass(): null, new Integer(item != null? item.id:-1)});

						if (item != null){
							if (debug) attrManager.debugPrint("      recno={0}", new Object[]{new Integer(item.getMeisaiNumber())});
							// The item's original is cloned so the attribute change hits only this
							// instance. The clone is shifted by the item's offset and tagged with
							// idx.
							if (fAttrScope != 0 && (idx >= 0 || nFormCopyCnt != 0)){
								AbstractBasicProperties cln = item.original.getClone();
								cln.moveAttrChanges(item.original);
								cln.translate(item.getOffsetX((ItemData)item.original.converted), item.getOffsetY((ItemData)item.original.converted));
								item.original = cln;
								prop.prop = cln;
								cln.setRecordNumber(idx, idx);
								cln.converted = item;
								cln.forPaint = false;
								copyRepeatProp(cln, item, fieldindex);
							}else{
								prop.prop = item.original;
							}
						}
					}

					// A convertible component without a target item cannot take the attribute.
					if (item == null && prop.prop != virtualLayerComp && prop.prop.frmComvertible &&
							!(prop.prop instanceof BasicPropText && ((BasicPropText)prop.prop).isSubProperty)) {
						rv = -24;
					}else{
						rv = setPropertyAttribute(val, fieldindex, compName, recFound0?idx:-1, formCopyIndex, prop, attrValue, attrManager);
						if (debug) attrManager.debugPrint("    set attr rv={0}", new Object[]{new Integer(rv)});
						if (rv == 0){
							if (!prop.prop.frmCompatible){
								this.frmCompatible = false;
							}
							if (prop.prop.frmComvertible){
								boolean recSet = false;
								if (prop.prop instanceof BasicPropBox){
									recSet = ((BasicPropBox)prop.prop).forSubFormOrRecord;
								}
								rv = applyItemAttribute(item, fieldindex, (recFound0 || recSet)? idx: -1, prop, v);
								if (debug) attrManager.debugPrint("    apply attr rv={0} item={1} id={2}", new Object[]{new Integer(rv), item, new Integer(item != null? item.id:-1)});
							}
						}
					}
				}
			}
		}catch (java.lang.IllegalAccessException e) {
		}catch (java.lang.reflect.InvocationTargetException e) {
		}catch (java.lang.InstantiationException e) {
		}
        return rv;
	}

	private void copyRepeatProp(AbstractBasicProperties cln, ItemData item, int fieldIndex){
		if (item.original.repeat != null){
			int def_count = item.original.repeat.length;
			cln.convertedArray = new ItemData[def_count];
			for (int i = def_count - 1; i >=0; i--){
				cln.convertedArray[i] = (ItemData)item.clone();
				// Only the entry at fieldIndex gets a fresh clone, so the change does not spread
				// to the other repeats. One item clone is made per repeat entry.
				if (fieldIndex == i){
					cln.repeat[i] = cln.repeat[i].getClone();
				}
				((ItemData)cln.convertedArray[i]).original = cln.repeat[i];
			}
		}
	}


	private AbstractBasicProperties getPropForSetAttr(AbstractBasicProperties prop, int idx, int fieldindex, int formCopyIndex)
		throws java.lang.reflect.InvocationTargetException, java.lang.IllegalAccessException, java.lang.InstantiationException{
		AbstractBasicProperties p = null;
		try {
			ItemData d = (ItemData)getInstanceForAttr(prop, idx, fieldindex, formCopyIndex);
			if (d != null) {
				Class fc = prop.getClass();
				String className = fc.getName();
				Class[] args = {};
				Object[] args2 = {};
				p = (AbstractBasicProperties)fc.getConstructor(args).newInstance(args2);
				p.formInfo = this;
				p.org = prop.org;
				// クラス名から set〜AsOldStyle メソッドを求めて呼び出す
				String methodName = "set" + className.substring(22+7) + "AsOldStyle";
				Class[] argc = {fc, d.getClass()};
				Method method = this.getClass().getDeclaredMethod(methodName, argc);
				Object[] argv = {p, d};
				method.invoke(this, argv);
				d.original = p;
			}
		}catch (NoSuchMethodException e) {
			p = null;
		}
		return p;
	}



}
