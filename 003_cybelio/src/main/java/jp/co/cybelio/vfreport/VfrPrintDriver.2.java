package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Vector;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.UnicodeCharacter;

public abstract class VfrPrintDriver extends VfrPrintOperator {

	protected UnicodeCharacter UnicodeCharacter_2;

	private VfrPrinter fPrinter;

	/** ソフトフォントマネージャ */
	private DriverSoftFontManager fFontManager;

	protected Vector fGraphics;

	int fGraphicMode = 1;

	/**
	 * 動的に属性が変わる可能性のあるドライバかどうか。
	 */
	private boolean fUseDynamicAttribute = false;

	protected FormInfoAccess fForm;

	public ClusteredStringBuilder clusteredStringBuilder;

	protected boolean prepareDA;

	/**
	 * Overlayable form boxes are expanded into their repeat copies first; copies that need the old
	 * path are collected and drawn in one drawBoxesStart/drawBoxesEnd bracket after all boxes are
	 * scanned, the rest go to fGraphics.
	 */
	protected final void drawFormBoxes() {
		int nBoxes = fForm.getFormBoxCount();
		if (nBoxes > 0) {
			ArrayList old = new ArrayList();
			for (int i = 0; i < nBoxes; i++) {
				BoxDataAccess boxSrc0 = fForm.getFormBox(i);
				if (canOverlay(boxSrc0)) {
					FormBox boxSrc = (FormBox) boxSrc0;
					FormBox[] boxnSrc = null;
					// With nRpCnt of 1 or less the box is drawn once as is; only counts above 1
					// build repeat copies.
					if (boxSrc.nRpCnt > 1) {
						boxnSrc = new FormBox[boxSrc.nRpCnt];
						// When the form has attribute formulas in repeats, the copies come from
						// setFrontLoadedRepeatItems instead of being shifted here.
						if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
							boxnSrc = setFrontLoadedRepeatItems(boxSrc,
									boxnSrc);
						} else {
							boxnSrc[0] = boxSrc;
							for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++) {
								FormBox boxChgSrc = null;
								// Copies already converted for this original are reused by index,
								// so their own attributes survive; a fresh copy only borrows Attr
								// from the source.
								if (boxSrc.original != null
										&& boxSrc.original.convertedArray != null) {
									boxChgSrc = (FormBox) boxSrc.original.convertedArray[iCnt];
								}
								if (boxChgSrc == null) {
									boxChgSrc = new FormBox(boxSrc
											.getFormInfo());
									boxChgSrc.Attr = boxSrc.Attr;
								}
								boxChgSrc.layerNumber = boxSrc.layerNumber;
								// The offset for copy iCnt comes from the pitch and its remainder,
								// so copies are not all spaced by a single rounded pitch.
								int offset = getRepeatOffset(boxSrc.nRpPitch,
										boxSrc.nRpPitchAmari, iCnt);
								// nRpDir 0 repeats along X and keeps Y; any other value repeats
								// along Y and keeps X. Extend is shifted by the same offset on the
								// same axis.
								if (boxSrc.nRpDir == 0) {
									boxChgSrc.Start.nX = boxSrc.Start.nX
											+ offset;
									boxChgSrc.End.nX = boxSrc.End.nX + offset;
									if (boxSrc.Extend != null) {
										boxChgSrc.Extend = boxSrc.Extend
												.shiftedCopy(offset, 0.0);
									}
									boxChgSrc.Start.nY = boxSrc.Start.nY;
									boxChgSrc.End.nY = boxSrc.End.nY;
								} else {
									boxChgSrc.Start.nY = boxSrc.Start.nY
											+ offset;
									boxChgSrc.End.nY = boxSrc.End.nY + offset;
									if (boxSrc.Extend != null) {
										boxChgSrc.Extend = boxSrc.Extend
												.shiftedCopy(0.0, offset);
									}
									boxChgSrc.Start.nX = boxSrc.Start.nX;
									boxChgSrc.End.nX = boxSrc.End.nX;
								}
								boxnSrc[iCnt] = boxChgSrc;
							}// for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++)
						}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat())
					} else {
						boxnSrc = new FormBox[1];
						boxnSrc[0] = boxSrc;
					}// if (boxSrc.nRpCnt > 1)
					for (int idx = 0; idx < boxnSrc.length; idx++) {
						FormBox boxChgSrc = boxnSrc[idx];
						// Dynamic attributes are applied before the visibility test, since
						// checkAttribute may change visible.
						if (fUseDynamicAttribute && prepareDA) {
							checkAttribute(boxChgSrc);
						}
						if (boxChgSrc.visible && onActiveLayer(boxChgSrc)) {
							checkAndDisableBoxOutline(boxChgSrc);

							// Old-method items are deferred to one batch; new-style items are
							// converted only when the form is not FRM compatible, otherwise they
							// are dropped here.
							if (useOldMethod(boxChgSrc)) {
								old.add(boxChgSrc);
							} else if (!usingFrmCompatibleForm()) {
								convertToNewStyle(boxChgSrc, fGraphics, true);
							}
						} // if visible and onActiveLayer
					} // for for boxchgSrc
				} // if canOverlay
			} // for forms

			if (old.size() > 0) {
				BoxDataAccess[] cachedBoxes = new BoxDataAccess[old.size()];
				old.toArray(cachedBoxes);
				drawFormBoxes(cachedBoxes);
			}
		} // if count
	}// void drawFormBoxes()

	/**
	 * Items drawn by the old method are tested as themselves; others are tested through their
	 * original.
	 */
	protected boolean canOverlay(BoxDataAccess boxDataAccess) {
		ItemData itemData = (ItemData) boxDataAccess;
		return useOldMethod(itemData) ? canRegister(boxDataAccess)
				: canRegister((itemData).original);
	}

	protected abstract boolean canRegister(BoxDataAccess boxDataAccess);

	protected void drawFormBoxes(BoxDataAccess[] boxes) {
		drawFormBoxesStart();
		for (int i = 0; i < boxes.length; i++) {
			drawFormBox(boxes[i]);
		}
		drawFormBoxesEnd();
	}

	protected void drawFormBoxesStart() {
		drawBoxesStart();
	}

	protected void drawFormBoxesEnd() {
		drawBoxesEnd();
	}

	/**
	 * FormBoxを描画する。
	 */
	protected void drawFormBox(BoxDataAccess box) {
		drawBox(box);
	}

	/**
	 * Same repeat expansion as drawFormBoxes, for overlayable form lines.
	 */
	protected final void drawFormLines() {
		int nLines = fForm.getFormLineCount();
		if (nLines > 0) {
			ArrayList old = new ArrayList();

			for (int i = 0; i < nLines; i++) {
				LineDataAccess lineSrc = fForm.getFormLine(i);
				if (!canOverlay(lineSrc))
					continue;

				FormLine lineSrc0 = (FormLine) lineSrc;
				FormLine[] linenSrc = null;
				if (lineSrc0.nRpCnt > 1) {
					linenSrc = new FormLine[lineSrc0.nRpCnt];
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						linenSrc = setFrontLoadedRepeatItems(lineSrc0, linenSrc);
					} else {
						linenSrc[0] = lineSrc0;
						for (int iCnt = 1; iCnt < lineSrc0.nRpCnt; iCnt++) {
							FormLine lineChgSrc = null;
							if (lineSrc0.original != null
									&& lineSrc0.original.convertedArray != null) {
								lineChgSrc = (FormLine) lineSrc0.original.convertedArray[iCnt];
							}
							if (lineChgSrc == null) {
								lineChgSrc = new FormLine(lineSrc0
										.getFormInfo());
								lineChgSrc.Attr = lineSrc0.Attr;
							}
							lineChgSrc.layerNumber = lineSrc0.layerNumber;
							int offset = getRepeatOffset(lineSrc0.nRpPitch,
									lineSrc0.nRpPitchAmari, iCnt);
							if (lineSrc0.nRpDir == 0) {
								lineChgSrc.Start.nX = lineSrc0.Start.nX
										+ offset;
								lineChgSrc.End.nX = lineSrc0.End.nX
										+ offset;
								lineChgSrc.Start.nY = lineSrc0.Start.nY;
								lineChgSrc.End.nY = lineSrc0.End.nY;
							} else {
								lineChgSrc.Start.nY = lineSrc0.Start.nY
										+ offset;
								lineChgSrc.End.nY = lineSrc0.End.nY
										+ offset;

								lineChgSrc.Start.nX = lineSrc0.Start.nX;
								lineChgSrc.End.nX = lineSrc0.End.nX;
							}
							// A line copy taken from convertedArray may have no Extend; it then
							// shares the source's Extend unshifted, unlike boxes which get a
							// shifted copy.
							if (lineChgSrc.Extend == null) {
								lineChgSrc.Extend = lineSrc0.Extend;
							}
							linenSrc[iCnt] = lineChgSrc;
						}// for (int iCnt = 1; iCnt < lineSrc0.nRpCnt; iCnt++) {
					} // if(fForm1 != null && fForm1.hasAttrFormulaInRepeat()){
				} else {
					linenSrc = new FormLine[1];
					linenSrc[0] = lineSrc0;
				}

				for (int idx = 0; idx < linenSrc.length; idx++) {

					ItemData infoChg = linenSrc[idx];
					if (fUseDynamicAttribute && prepareDA) {
						checkAttribute(infoChg);
					}
					if (infoChg.visible && onActiveLayer(infoChg)) {

						if (useOldMethod(infoChg)) {
							old.add(infoChg);

						} else if (!usingFrmCompatibleForm()) {
							convertToNewStyle(infoChg, fGraphics, true);
						}
					}
				}

			} // for line

			if (old.size() > 0) {
				LineDataAccess[] cachedLines = new LineDataAccess[old.size()];
				old.toArray(cachedLines);
				drawFormLines(cachedLines);
			}
		} // if
	}

	protected boolean canOverlay(LineDataAccess lineData) {
		ItemData itemData = (ItemData) lineData;
		return useOldMethod(itemData) ? canRegister(lineData)
				: canRegister((itemData).original);
	}

	protected abstract boolean canRegister(LineDataAccess lineData);

	protected void drawFormLines(LineDataAccess[] lines) {
		drawFormLinesStart();
		for (int i = 0; i < lines.length; i++) {
			drawFormLine(lines[i]);
		}
		drawFormLinesEnd();
	}

	protected void drawFormLinesStart() {
		drawLinesStart();
	}

	protected void drawFormLinesEnd() {
		drawLinesEnd();
	}

	protected void drawFormLine(LineDataAccess line) {
		drawLine(line);
	}

	/**
	 * Local alternatives are enabled only while form texts are drawn and turned off again at the
	 * end, also when there is no text.
	 */
	protected final void drawFormTexts() {
		clusteredStringBuilder.enableLocalAlternative(true); // localAlternative有効
		int nTexts = fForm.getFormTextCount();
		boolean bFirst = false;

		if (nTexts > 0) {
			for (int i = 0; i < nTexts; i++) {
				TextDataAccess textSrc = fForm.getFormText(i);
				if (!canOverlay(textSrc))
					continue;

				FormText textSrc0 = (FormText) textSrc;
				FormText[] textnSrc = null;
				if (textSrc0.nRpCnt > 1) {
					textnSrc = new FormText[textSrc0.nRpCnt];
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						textnSrc = setFrontLoadedRepeatItems(textSrc0,
								textnSrc);
					} else {
						textnSrc[0] = textSrc0;
						for (int iCnt = 1; iCnt < textSrc0.nRpCnt; iCnt++) {
							FormText textChgSrc = null;
							if (textSrc0.original != null
									&& textSrc0.original.convertedArray != null) {
								textChgSrc = (FormText) textSrc0.original.convertedArray[iCnt];
							}

							if (textChgSrc == null) {
								textChgSrc = new FormText(textSrc0
										.getFormInfo());
								textChgSrc.strImage = textSrc0.strImage;
								textChgSrc.Extend = textSrc0.Extend;
								textChgSrc.Attr = textSrc0.Attr;
							}
							textChgSrc.layerNumber = textSrc0.layerNumber;

							int offset = getRepeatOffset(textSrc0.nRpPitch,
									textSrc0.nRpPitchAmari, iCnt);
							if (textSrc0.nRpDir == 0) {
								textChgSrc.pos.nX = textSrc0.pos.nX + offset;
								// nEndPos moves with the repeat only when the text direction runs
								// along the repeat axis: nDir 0 with X repeats, nDir not 0 with Y
								// repeats.
								if (textSrc0.Attr.nDir == 0)
									textChgSrc.nEndPos = textSrc0.nEndPos
											+ offset;
								else
									textChgSrc.nEndPos = textSrc0.nEndPos;
								textChgSrc.pos.nY = textSrc0.pos.nY;
							} else {
								textChgSrc.pos.nY = textSrc0.pos.nY + offset;
								if (textSrc0.Attr.nDir != 0)
									textChgSrc.nEndPos = textSrc0.nEndPos
											+ offset;
								else
									textChgSrc.nEndPos = textSrc0.nEndPos;
								textChgSrc.pos.nX = textSrc0.pos.nX;
							}
							if (textChgSrc.Extend == null) {
								textChgSrc.Extend = textSrc0.Extend;
							}
							textnSrc[iCnt] = textChgSrc;
						}// for (int iCnt = 1; iCnt < textSrc0.nRpCnt; iCnt++) {
					}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat())
				} else {
					textnSrc = new FormText[1];
					textnSrc[0] = textSrc0;
				}

				for (int idx = 0; idx < textnSrc.length; idx++) {

					FormText infoChg = textnSrc[idx];
					if (fUseDynamicAttribute && prepareDA) {
						checkAttribute(infoChg);
					}
					if (!(infoChg.visible && onActiveLayer(infoChg)))
						continue; // for text

					// Texts with a point size of 0 are skipped before decoding.
					if (infoChg.getPoint() == 0)
						continue;

					((FormText) infoChg).decode(fPrinter.getCharConverter());
					if (useOldMethod(infoChg)) {
						UnicodeCharacter_2.setFontNum(infoChg.getFontIndex());

						// drawFormTextsStart is called lazily on the first old-method text, so
						// drawFormTextsEnd runs only if bFirst was set.
						if (!bFirst) {
							drawFormTextsStart();
							bFirst = true;
						}
						// drawText後に文字列データを戻す
						((FormText) infoChg).save();
						// The text is saved before sizing and soft-font masking and restored after
						// drawing, so those changes do not stay on the form text.
						fFontManager.setTextSize((FormText) infoChg,
								getResolution());

						maskSoftFont(infoChg);
						drawFormText(infoChg);
						((FormText) infoChg).restore();
					} else if (!usingFrmCompatibleForm()) {
						convertToNewStyle(infoChg, fGraphics, true);
					}
				}
			}// for text
			if (bFirst) {
				drawFormTextsEnd();
			}

		}// if

		clusteredStringBuilder.enableLocalAlternative(false); // localAlternative無効
	}// void drawFormTexts()

	protected boolean canOverlay(TextDataAccess textData) {
		ItemData itemData = (ItemData) textData;
		return useOldMethod(itemData) ? canRegister(textData)
				: canRegister((itemData).original);
	}

	protected abstract boolean canRegister(TextDataAccess textData);

	protected void drawFormTextsStart() {
		drawTextsStart();
	}

	protected void drawFormTextsEnd() {
		drawTextsEnd();
	}

	protected void drawFormText(TextDataAccess text) {
		drawText(text);
	}

	@Override
	protected void pageOut() {
		pageOutStart();
		pageLayerOut(-1);
		pageOutEnd();
	}

	/**
	 * Page content is drawn in a fixed order: boxes, lines, texts, fields, barcodes, bitmaps, then
	 * graphic objects unless fGraphicMode is 0.
	 */
	protected void pageLayerOut(int layer) {

		drawBoxes();
		drawLines();
		drawTexts();
		drawFields();
		drawBarcodes();
		drawBitmaps();
		if (fGraphicMode != 0) {
			drawGraphicObjects(layer, false);
		}

	}

	/**
	 * ページ出力開始時に呼び出される。
	 */
	protected void pageOutStart() {
	}

	/**
	 * ページ出力終了時に呼び出される。
	 */
	protected void pageOutEnd() {
	}

	/**
	 * 重ね合わせ対象外のFormBoxとBoxDataを描画する。
	 */
	protected final void drawBoxes() {
		// Draws form boxes that cannot be overlaid, then BoxData items, and sends all old-method
		// boxes from both groups as one batch.
		int nFormBoxes = fForm.getFormBoxCount();
		int nBoxes = fForm.getBoxCount();
		if (nFormBoxes + nBoxes > 0) {
			ArrayList old = new ArrayList();
			for (int i = 0; i < nFormBoxes; i++) {
				BoxDataAccess boxSrc0 = fForm.getFormBox(i);
				if (canOverlay(boxSrc0)) {
					continue;
				}
				FormBox boxSrc = (FormBox) boxSrc0;
				FormBox[] boxnSrc = null;
				if (boxSrc.nRpCnt > 1) {
					boxnSrc = new FormBox[boxSrc.nRpCnt];
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						boxnSrc = setFrontLoadedRepeatItems(boxSrc, boxnSrc);
					} else {
						boxnSrc[0] = boxSrc;
						for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++) {
							FormBox boxChgSrc = null;
							if (boxSrc.original != null
									&& boxSrc.original.convertedArray != null) {
								boxChgSrc = (FormBox) boxSrc.original.convertedArray[iCnt];
							}
							if (boxChgSrc == null) {
								boxChgSrc = new FormBox(boxSrc.getFormInfo());
								boxChgSrc.Attr = boxSrc.Attr;
							}
							boxChgSrc.layerNumber = boxSrc.layerNumber;
							int offset = getRepeatOffset(boxSrc.nRpPitch,
									boxSrc.nRpPitchAmari, iCnt);
							if (boxSrc.nRpDir == 0) {
								boxChgSrc.Start.nX = boxSrc.Start.nX + offset;
								boxChgSrc.End.nX = boxSrc.End.nX + offset;
								if (boxSrc.Extend != null) {
									boxChgSrc.Extend = boxSrc.Extend
											.shiftedCopy(offset, 0.0);
								}
								boxChgSrc.Start.nY = boxSrc.Start.nY;
								boxChgSrc.End.nY = boxSrc.End.nY;
							} else {
								boxChgSrc.Start.nY = boxSrc.Start.nY + offset;
								boxChgSrc.End.nY = boxSrc.End.nY + offset;
								if (boxSrc.Extend != null) {
									boxChgSrc.Extend = boxSrc.Extend
											.shiftedCopy(0.0, offset);
								}
								boxChgSrc.Start.nX = boxSrc.Start.nX;
								boxChgSrc.End.nX = boxSrc.End.nX;
							}
							boxnSrc[iCnt] = boxChgSrc;
						}// for (int iCnt = 1; iCnt < boxSrc.nRpCnt; iCnt++) {
					}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat()){
				} else { // if (boxSrc.nRpCnt > 1 ){

					boxnSrc = new FormBox[1];
					boxnSrc[0] = boxSrc;
				}
				for (int idx = 0; idx < boxnSrc.length; idx++) {
					FormBox boxChgSrc = boxnSrc[idx];

					// Here checkAttribute runs only for items on the active layer, and only
					// RDSPOOL-free drivers draw items valid for fCurrentPage.
					if (onActiveLayer(boxChgSrc)) {
						if (fUseDynamicAttribute && prepareDA) {
							checkAttribute(boxChgSrc);
						}
						if (!(this instanceof RDSPOOL)
								&& boxChgSrc.isValid(this.fCurrentPage)) {
							if (boxChgSrc.visible && onActiveLayer(boxChgSrc)) {
								checkAndDisableBoxOutline((BoxDataAccess) boxChgSrc);

								// Consistency with the original is checked only when repeats have
								// no attribute formulas and bit 1 of hasAttrFormulaAndFormCopy is
								// off.
								if (fForm1 != null
										&& !fForm1.hasAttrFormulaInRepeat()
										&& !AttrFormulaManager.isBitwiseON(
												1,
												fForm1.hasAttrFormulaAndFormCopy())) {
									((ExtendedFormInfo) fForm1)
											.checkConsistency(boxChgSrc,
													boxChgSrc.original);
								}

								if (useOldMethod(boxChgSrc)) {
									old.add(boxChgSrc);
								} else if (!usingFrmCompatibleForm()) {
									convertToNewStyle(boxChgSrc, fGraphics,
											false);
								}
							}
						} // !(this instanceof RDSPOOL) && isValid(fCurrentPage)
					}
				} // for (int idx = 0; idx < boxnSrc.length; idx++) {
			} // for (int i = 0; i < nFormBoxes; i++) {

			for (int i = 0; i < nBoxes; i++) {
				BoxDataAccess box = fForm.getBoxData(i);

				// Only the head of a chain (no next object) with fcvisible set is drawn here.
				if (box.getNextObject() == null
				&& ((ItemData) box).fcvisible) {
					ItemData par = ((ItemData) box).parent;
					if (par != null) {
						// The parent's attributes are evaluated first so its visible flag is
						// current; a hidden parent hides this box.
						checkAttribute(par);
						if (par.original != null && !par.original.visible) {
							// 直前の親のvisibleがfalseならこのboxは描画しない
							continue;
						}
					}

					BoxDataAccess[] boxDataArray = null;

					if (box instanceof BoxData) {
						BoxData boxData = (BoxData) box;
						if (boxData.nRpCnt > 1) {
							boxDataArray = new BoxDataAccess[boxData.nRpCnt];
							if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
								boxDataArray=setFrontLoadedRepeatItems(boxData,boxDataArray);
							} else {
								// The first entry is a copy of the box, not the box itself, so
								// later changes to it leave the form data alone.
								boxDataArray[0] = boxData.copyMyself();
								for (int iCnt = 1; iCnt < boxData.nRpCnt; iCnt++) {
									BoxData boxChgData;
									if (boxData.original != null
											&& boxData.original.convertedArray != null) {
										boxChgData = (BoxData) boxData.original.convertedArray[iCnt];
									} else {
										// Baseは元のBoxDataと共有する
										boxChgData = boxData.copyMyself();
										boxChgData.Base = boxData.Base;
									}
									boxChgData.layerNumber = boxData.layerNumber;
									boxDataArray[iCnt] = boxChgData;
	
									int offset = getRepeatOffset(boxData.nRpPitch,
											boxData.nRpPitchAmari, iCnt);
									if (boxData.nRpDir == 0) {
										boxChgData.Start.nX = boxData.Start.nX
												+ offset;
										boxChgData.End.nX = boxData.End.nX + offset;
										if (boxData.Extend != null) {
											boxChgData.Extend = boxData.Extend
													.shiftedCopy(offset, 0.0);
										}
										boxChgData.Start.nY = boxData.Start.nY;
										boxChgData.End.nY = boxData.End.nY;
									} else {
										boxChgData.Start.nY = boxData.Start.nY
												+ offset;
										boxChgData.End.nY = boxData.End.nY + offset;
										if (boxData.Extend != null) {
											boxChgData.Extend = boxData.Extend
													.shiftedCopy(0.0, offset);
										}
										boxChgData.Start.nX = boxData.Start.nX;
										boxChgData.End.nX = boxData.End.nX;
									}
								} // for loop end
							}// if(fForm1 != null && fForm1.hasAttrFormulaInRepeat())
						}
					}
					// Boxes that are not BoxData, or have no repeat, are drawn once as is.
					if (boxDataArray == null) {
						boxDataArray = new BoxDataAccess[1];
						boxDataArray[0] = box;
					}
					for (int idx = 0; idx < boxDataArray.length; idx++) {
						BoxDataAccess boxChgData = boxDataArray[idx];
						if (!onActiveLayer((ItemData) boxChgData)) {
							continue;
						}
						// Unlike form boxes, this path applies dynamic attributes without
						// requiring prepareDA.
						if (fUseDynamicAttribute) {
							checkAttribute(boxChgData);
						}

						if (fForm1 != null && !fForm1.hasAttrFormulaInRepeat()
								&& !AttrFormulaManager.isBitwiseON(
										1,
										fForm1.hasAttrFormulaAndFormCopy())) {
							((ExtendedFormInfo) fForm1).checkConsistency(
									((ItemData) boxChgData), ((ItemData) boxChgData).original);
						}

						if (!(this instanceof RDSPOOL)
								&& boxChgData.isValid(this.fCurrentPage)
								&& ((ItemData) boxChgData).visible) {
							checkAndDisableBoxOutline((BoxDataAccess) boxChgData);

							if (useOldMethod((ItemData) boxChgData)) {
								old.add(boxChgData);
							} else if (!usingFrmCompatibleForm()) {
								convertToNewStyle((ItemData) boxChgData,
										fGraphics, false);
							}

						}// if (!(this instanceof RDSPOOL) ... )

					} // for (int idx=0;idx< boxDataArray.length;idx++)
				} // if fcvisible
			} // for end

			if (old.size() > 0) {
				BoxDataAccess[] cachedBoxes = new BoxDataAccess[old.size()];
				old.toArray(cachedBoxes);
				drawBoxes(cachedBoxes);
			}
		}
	}

	/**
	 * Clears the outline of sub-form or record boxes that have both a frame and a fill, unless bit
	 * 1 of the original's formula bits is set. Only BasicPropBox originals are affected.
	 */
	private void checkAndDisableBoxOutline(BoxDataAccess box) {
		if (((ItemData) box).original != null
				&& ((ItemData) box).original instanceof BasicPropBox) {
			BasicPropBox bItem = (BasicPropBox) ((ItemData) box).original;
			if (AttrFormulaManager.isBitwiseON(
					1,
					bItem.bits4Formula)) {
				return;
			}

			if (bItem.forSubFormOrRecord
					&& bItem.frameKind != 0
					&& bItem.fillingType != 0
			) {
				if(box instanceof BoxData){
					((BoxData)box).Base.Attr.fOutline = 0;
				}
				else if (box instanceof FormBox){
					((FormBox)box).Attr.fOutline = 0;
				}
			}
		}
	}

	/**
	 * 与えられたBoxを描画する。
	 */
	protected void drawBoxes(BoxDataAccess[] boxes) {
		drawBoxesStart();
		for (int i = 0; i < boxes.length; i++) {
			drawBox(boxes[i]);
		}
		drawBoxesEnd();
	}

	protected void drawBoxesStart() {
	}

	protected void drawBoxesEnd() {
	}

	protected abstract void drawBox(BoxDataAccess boxSrc);
}
