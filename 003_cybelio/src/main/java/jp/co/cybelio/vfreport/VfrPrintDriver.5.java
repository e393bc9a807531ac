package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.BarcodeRect;
import jp.co.cybelio.image.BitmapImage;

public abstract class VfrPrintDriver extends VfrPrintOperator {
	
	private DriverProperties fProps;
	
	/**
	 * 出力で必要となるフォントを管理する
	 */
	private DriverSoftFontManager fFontManager;
	
	protected boolean fBarcodeByRect;
	private boolean fUseDynamicAttribute = false;
	
	protected FormInfoAccess fForm;
	
	protected boolean prepareDA;

	// バーコード上に印刷する文字もソフトフォントを利用する。
	protected void drawBarcodeText(TextDataAccess txt) {
		txt.save();
		// Only POSTSCRIPT recalculates the text size from the resolution before the soft font is
		// set up. The save/restore pair undoes this change to txt afterwards.
		if (this instanceof POSTSCRIPT) {
			this.fFontManager.setTextSize(txt, getResolution());
		}
		drawSoftFont(txt);
		drawText(txt);
		txt.restore();
	}

	/**
	 * QRｺｰﾄﾞの描画処理を行う
	 */
	protected void drawQRCodes() {
		int QRCodeNum = fForm.getQRCodeCount();
		if (QRCodeNum > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < QRCodeNum; i++) {
				QRCodeDataAccess qrcode = fForm.getQRCodeData(i);
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;
				
				QRCodeData targetQRCodes = (QRCodeData) qrcode;
				QRCodeData[] targetQRCodeList;
				// 繰り返し処理の有無
				if (targetQRCodes.nRpCnt > 1) {

					targetQRCodeList = new QRCodeData[targetQRCodes.nRpCnt];
					targetQRCodeList[0] = targetQRCodes;
					for (int j = 1; j < targetQRCodes.nRpCnt; j++) {
						// Uses the precomputed converted copies when they exist. Otherwise it
						// makes a fresh copy, so that changing the copy's position below does not
						// move the first item.
						if (targetQRCodes.original == null || targetQRCodes.original.convertedArray == null) {
							targetQRCodeList[j] = (QRCodeData) targetQRCodes.copyMyself();
						} else {
							targetQRCodeList[j] = (QRCodeData) targetQRCodes.original.convertedArray[j];
						}
						targetQRCodeList[j].layerNumber = targetQRCodes.layerNumber;
						
						// Copy j is offset from item 0 along the repeat direction: nRpDir 0 shifts
						// X, and any other value shifts Y. The other coordinate is reset to item
						// 0's value.
						int repeatOffset = getRepeatOffset(targetQRCodes.nRpPitch, targetQRCodes.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (targetQRCodes.nRpDir == 0) {
							targetQRCodeList[j].pos.nX = targetQRCodes.pos.nX + repeatOffset;
							targetQRCodeList[j].pos.nY = targetQRCodes.pos.nY;
						} else {
							targetQRCodeList[j].pos.nY = targetQRCodes.pos.nY + repeatOffset;
							targetQRCodeList[j].pos.nX = targetQRCodes.pos.nX;
						}
					}
				} else {
					targetQRCodeList = new QRCodeData[1];
					targetQRCodeList[0] = targetQRCodes;
				}

				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawQRCodesStart();
				}
				for (int j = 0; j < targetQRCodeList.length; j++) {
					QRCodeData targetQRcode = targetQRCodeList[j];
					// Attributes from the XML form are applied only when both flags are set, and
					// this happens before the validity and visibility check, so they can affect
					// that check.
					if (fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(targetQRcode);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						if (targetQRcode.isValid(fCurrentPage) && targetQRcode.visible) {
							drawQRCode(targetQRcode);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawQRCodesEnd();
			}
		}
	}
	
	/**
	 * 最初のQRコード描画時に呼び出すメソッド
	 */
	protected void drawQRCodesStart() {
	}
	
	/**
	 * QRコード描画終了時に呼び出すメソッド
	 */
	protected void drawQRCodesEnd() {
	}

	/**
	 * Draws one QR symbol and then recurses down its getNext() chain, each link inheriting the
	 * creator of the previous one. The processed check at the top keeps a symbol already reached
	 * through a chain from being drawn twice. If the chain ends before isCompleted() is true, a
	 * VfrException is thrown, -161 when there is no link code and -162 when there is one. Because
	 * the throw comes before drawBitmapImage, none of the images in the chain are drawn in that
	 * case.
	 */
	protected void drawQRCodeEx(QRCodeDataAccess qrcode, String dataStr)
		throws Exception {
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		// The driver property takes precedence. The main property "Barcode.QRCode.CellPitch" is
		// read only when the driver value is 0, and a value that does not parse is ignored, which
		// leaves the pitch at 0.
		double cellPitch = fProps.getProperty("QRCode.CellPitch", 0.);
		if (cellPitch == 0) {
			try {
			String cellPitchProp = this.getMainProperties()
				.getProperty("Barcode.QRCode.CellPitch", "");
			if (cellPitchProp.length() > 0) {
				cellPitch = Double.valueOf(cellPitchProp).doubleValue();
			}
			} catch (Exception ex) {
			}
		}
		BitmapImage bitmapImage = null;
		BarcodeRect[] rects = null;
		// Rect mode draws each dark cell as a box, while the default mode draws a single bitmap.
		// Only one of rects and bitmapImage is non-null.
		if (this.fBarcodeByRect) {
			rects = qrcode.getRects(pix, cellPitch);
		} else {
			bitmapImage = qrcode.getBitmapImage(pix, cellPitch);
		}
		// Must be set before recursing into the next link, so that a chain leading back to this
		// symbol stops at the processed check instead of looping.
		qrcode.setProcessed(true);
		String linkCode = ((QRCodeData) qrcode).Base.strLinkQRCode;

		QRCodeDataAccess nextQRCode = (QRCodeDataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawQRCodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			// Shortens the data in the message to its first and last 10 characters. For example, a
			// 30-character string becomes chars 0-9, " - ", then chars 20-29. Strings of 20
			// characters or fewer are kept whole.
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
		if (rects != null) {
			int pageCnt = getFormInfo().getMainForm().getPrintCnt();
			BoxData blackBox = BoxData.getBlackBox(((ItemData) qrcode).getFormInfo());
			for (int i = 0, len = rects.length; i < len; i++) {
				blackBox.Base.strCpy = ((QRCodeData) qrcode).getCpy();
				// A new per-page colour array is made for every rect, sized to the print count,
				// and only the current page's slot is set. The same blackBox object is reused for
				// each rect, so drawBox must not keep a reference to it.
				blackBox.Base.Attr.nPaintColor = new byte[pageCnt];
				blackBox.Base.Attr.nPaintColor[fCurrentPage] = (byte) color;
				blackBox.Start.nX = rects[i].left;
				blackBox.Start.nY = rects[i].top;
				blackBox.End.nX = rects[i].right;
				blackBox.End.nY = rects[i].bottom;
				this.drawBox(blackBox);
			}
		}
	}
	/**
	 * qrcodeに含まれる描画文字列をQRコードとして描画する。
	 * 失敗時は処理済みにして警告を出力する。
	 * @param qrcode 描画するQRコード
	 */
	protected void drawQRCode(QRCodeDataAccess qrcode) {
		try {
			drawQRCodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}
	
	/**
	 * Same repeat, start/end and validity flow as drawQRCodes, but for MaxiCode items.
	 */
	protected void drawMaxiCodes()
	{
		int MaxiCodeNum = fForm.getMaxiCodeCount();
		if (MaxiCodeNum > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < MaxiCodeNum; i++) {
				MaxiCodeDataAccess qrcode = fForm.getMaxiCodeData(i);
				
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;

				MaxiCodeData qrcd = (MaxiCodeData) qrcode;
				MaxiCodeData[] qrcdList;
				// 繰り返し処理の有無
				if (qrcd.nRpCnt > 1) {

					qrcdList = new MaxiCodeData[qrcd.nRpCnt];
					qrcdList[0] = qrcd;
					for (int j = 1; j < qrcd.nRpCnt; j++) {
						if (qrcd.original == null || qrcd.original.convertedArray == null) {
							qrcdList[j] = (MaxiCodeData) qrcd.copyMyself();
						} else {
							qrcdList[j] = (MaxiCodeData) qrcd.original.convertedArray[j];
						}
						qrcdList[j].layerNumber = qrcd.layerNumber;
						
						int repeatOffset = getRepeatOffset(qrcd.nRpPitch, qrcd.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (qrcd.nRpDir == 0) {
							qrcdList[j].pos.nX = qrcd.pos.nX + repeatOffset;
							qrcdList[j].pos.nY = qrcd.pos.nY;
						} else {
							qrcdList[j].pos.nY = qrcd.pos.nY + repeatOffset;
							qrcdList[j].pos.nX = qrcd.pos.nX;
						}
					}
				} else {
					qrcdList = new MaxiCodeData[1];
					qrcdList[0] = qrcd;
				}

				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawMaxiCodesStart();
				}
				for (int j = 0; j < qrcdList.length; j++) {
					MaxiCodeData qrcode2 = qrcdList[j];
					if(fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(qrcode2);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						if (qrcode2.isValid(fCurrentPage) && qrcode2.visible) {
							drawMaxiCode(qrcode2);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawMaxiCodesEnd();
			}
		}
	}

	protected void drawMaxiCodesStart() {
	}
	
	protected void drawMaxiCodesEnd() {
	}

	/**
	 * Same chain handling and error codes as drawQRCodeEx, but always draws a bitmap with no cell
	 * pitch or rect mode.
	 */
	protected void drawMaxiCodeEx(MaxiCodeDataAccess qrcode, String dataStr)
		throws Exception {
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		BitmapImage bitmapImage = qrcode.getBitmapImage(pix);
		qrcode.setProcessed(true);
		String linkCode = ((MaxiCodeData) qrcode).Base.strLinkQRCode;

		MaxiCodeDataAccess nextQRCode = (MaxiCodeDataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawMaxiCodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
	}
	
	protected void drawMaxiCode(MaxiCodeDataAccess qrcode)
	{
		try {
			drawMaxiCodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}

	/**
	 * Same repeat, start/end and validity flow as drawQRCodes, but for PDF417 items.
	 */
	protected void drawPDF417Codes() {
		int count = fForm.getPDF417CodeCount();
		if (count > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < count; i++) {
				PDF417DataAccess qrcode = fForm.getPDF417Data(i);
				
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;

				PDF417Data qrcd = (PDF417Data) qrcode;
				PDF417Data[] qrcdList;
				// 繰り返し処理の有無
				if (qrcd.nRpCnt > 1) {

					qrcdList = new PDF417Data[qrcd.nRpCnt];
					qrcdList[0] = qrcd;
					for (int j = 1; j < qrcd.nRpCnt; j++) {
						if (qrcd.original == null || qrcd.original.convertedArray == null) {
							qrcdList[j] = (PDF417Data) qrcd.copyMyself();
						} else {
							qrcdList[j] = (PDF417Data) qrcd.original.convertedArray[j];
						}
						qrcdList[j].layerNumber = qrcd.layerNumber;
						
						int repeatOffset = getRepeatOffset(qrcd.nRpPitch, qrcd.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (qrcd.nRpDir == 0) {
							qrcdList[j].pos.nX = qrcd.pos.nX + repeatOffset;
							qrcdList[j].pos.nY = qrcd.pos.nY;
						} else {
							qrcdList[j].pos.nY = qrcd.pos.nY + repeatOffset;
							qrcdList[j].pos.nX = qrcd.pos.nX;
						}
					}
				} else {
					qrcdList = new PDF417Data[1];
					qrcdList[0] = qrcd;
				}

				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawPDF417CodesStart();
				}
				for (int j = 0; j < qrcdList.length; j++) {
					PDF417Data qrcode2 = qrcdList[j];
					if(fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(qrcode2);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						if (qrcode2.isValid(fCurrentPage) && qrcode2.visible) {
							drawPDF417Code(qrcode2);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawPDF417CodesEnd();
			}
		}
	}
	
	protected void drawPDF417CodesStart() {
	}
	
	protected void drawPDF417CodesEnd() {
	}

	/**
	 * Same chain handling and error codes as drawMaxiCodeEx, but for PDF417.
	 */
	protected void drawPDF417CodeEx(PDF417DataAccess qrcode, String dataStr)
		throws Exception {
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		BitmapImage bitmapImage = qrcode.getBitmapImage(pix);
		qrcode.setProcessed(true);
		String linkCode = ((PDF417Data) qrcode).Base.strLinkQRCode;

		PDF417DataAccess nextQRCode = (PDF417DataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawPDF417CodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
	}
	
	protected void drawPDF417Code(PDF417DataAccess qrcode)
	{
		try {
			drawPDF417CodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}

	/**
	 * Same repeat, start/end and validity flow as drawQRCodes, but for DataMatrix items.
	 */
	protected void drawDataMatrixCodes() {
		int count = fForm.getDataMatrixCodeCount();
		if (count > 0) {
			boolean alreadyStarted = false;
			for (int i = 0; i < count; i++) {
				DataMatrixDataAccess qrcode = fForm.getDataMatrixData(i);
				// 動的非表示要素か?
				if (fForm1 != null && fForm1.hasXmlFormCopy() && ! ((ItemData) qrcode).fcvisible)
					continue;
				// レイヤー非表示か？
				if (! onActiveLayer((ItemData) qrcode))
					continue;

				DataMatrixData qrcd = (DataMatrixData) qrcode;
				DataMatrixData[] qrcdList;
				// 繰り返し処理の有無
				if (qrcd.nRpCnt > 1) {

					qrcdList = new DataMatrixData[qrcd.nRpCnt];
					qrcdList[0] = qrcd;
					for (int j = 1; j < qrcd.nRpCnt; j++) {
						if (qrcd.original == null || qrcd.original.convertedArray == null) {
							qrcdList[j] = (DataMatrixData) qrcd.copyMyself();
						} else {
							qrcdList[j] = (DataMatrixData) qrcd.original.convertedArray[j];
						}
						qrcdList[j].layerNumber = qrcd.layerNumber;
						
						int repeatOffset = getRepeatOffset(qrcd.nRpPitch, qrcd.nRpPitchAmari, j);
						
						// 繰り返し項目の座標設定
						if (qrcd.nRpDir == 0) {
							qrcdList[j].pos.nX = qrcd.pos.nX
								+ repeatOffset;
							qrcdList[j].pos.nY = qrcd.pos.nY;
						} else {
							qrcdList[j].pos.nY = qrcd.pos.nY
								+ repeatOffset;
							qrcdList[j].pos.nX = qrcd.pos.nX;
						}
					}
				} else {
					qrcdList = new DataMatrixData[1];
					qrcdList[0] = qrcd;
				} 

				if (! alreadyStarted) {
					alreadyStarted = true;
					this.drawDataMatrixCodesStart();
				}
				for (int j = 0; j < qrcdList.length; j++) {
					DataMatrixData qrcode2 = qrcdList[j];
					if(fUseDynamicAttribute) {
						if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
							this.checkAttribute(qrcode2);
						}
					}
					// 有効ﾚｺｰﾄﾞかどうか
					if (this instanceof RDSPOOL) {
					} else {
						if (qrcode2.isValid(fCurrentPage) && qrcode2.visible) {
							drawDataMatrixCode(qrcode2);
						}
					}
				}
			}
			if (alreadyStarted) {
				this.drawDataMatrixCodesEnd();
			}
		}
	}

	protected void drawDataMatrixCodesStart() {
	}
	
	protected void drawDataMatrixCodesEnd() {
	}

	/**
	 * Same chain handling and error codes as drawMaxiCodeEx, but for DataMatrix.
	 */
	protected void drawDataMatrixCodeEx(DataMatrixDataAccess qrcode, String dataStr)
		throws Exception {
		if (qrcode.isProcessed())
			return;
		
		int pix = getResolution();
		int x = qrcode.getPosX(pix);
		int y = qrcode.getPosY(pix);
		int color = qrcode.getColorNo(fCurrentPage);

		BitmapImage bitmapImage = qrcode.getBitmapImage(pix);
		qrcode.setProcessed(true);
		String linkCode = ((DataMatrixData) qrcode).Base.strLinkQRCode;

		DataMatrixDataAccess nextQRCode = (DataMatrixDataAccess) qrcode.getNext();
		if (nextQRCode != null) {
			nextQRCode.setCreator(qrcode.getCreator());
			drawDataMatrixCodeEx(nextQRCode, dataStr);
		} else if (! qrcode.isCompleted()){
			if (dataStr.length() > 20) {
				dataStr = dataStr.substring(0, 10) 
					+ " - " + dataStr.substring(dataStr.length()-10);				
			}
			if ("".equals(linkCode)) {
				throw new VfrException(-161, dataStr);
			} else {
				throw new VfrException(-162, dataStr);
			}
		}
		if (bitmapImage != null) {
			this.drawBitmapImage(x, y, color, pix, bitmapImage);
		}
	}
	
	protected void drawDataMatrixCode(DataMatrixDataAccess qrcode)
	{
		try {
			drawDataMatrixCodeEx(qrcode, qrcode.getDataString().trim());
		} catch (VfrException e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e.getErrorCode(), e.getMessage());
			this.warningPrint(e);
		} catch (Exception e) {
			this.setStructProcessed(qrcode);
			this.warningPrint(e);
		}
	}
	
	/**
	 * Marks the whole chain from code through every getNext() link as processed, so a symbol split
	 * across linked symbols is not drawn again once any part has failed. The do-while means code
	 * itself must not be null.
	 */
	protected void setStructProcessed(Dim2MultiSymbolAccess code) {
		do {
			code.setProcessed(true);
			code = (Dim2MultiSymbolAccess) code.getNext();			
		} while (code != null);		
	}
	
	
	/**
	 * Runs only for XML forms. Unlike the symbol loops, it skips invisible frames before the
	 * validity check, and repeat copies move only along the repeat axis, with the other coordinate
	 * left as copied.
	 */
	protected final void drawTextFrames()
	{
		if (!usingXmlForm())
			return;
			
		int dataNum = ((ExtendedFormInfo) fForm1).nTextFrameCnt;
		
		if(dataNum <= 0)
			return;
		
		// When enabled, each drawn frame logs its field access to the console.
		boolean useConsole = this.getMainProperties()
		.getProperty("Forme.FieldAccessToConsole", false);
		
		boolean alreadyStarted = false;
		for (int i = 0; i < dataNum; i++) {
			TextFrameData textFrame = ((ExtendedFormInfo) fForm1).TextFrames[i];
			// 動的非表示要素か?
			if (fForm1.hasXmlFormCopy() && ! textFrame.fcvisible)
				continue;
			// レイヤー非表示か？
			if (! onActiveLayer(textFrame))
				continue;

			TextFrameData tf = textFrame;
			TextFrameData[] tfList;
			// 繰り返し処理の有無
			if (tf.nRpCnt > 1) {

				tfList = new TextFrameData[tf.nRpCnt];
				tfList[0] = tf;
				for (int j = 1; j < tf.nRpCnt; j++) {
					if (tf.original == null || tf.original.convertedArray == null) {
						tfList[j] = (TextFrameData) tf.copyMyself();
					} else {
						tfList[j] = (TextFrameData) tf.original.convertedArray[j];
					}
					tfList[j].layerNumber = tf.layerNumber;
					
					int repeatOffset = getRepeatOffset(tf.nRpPitch, tf.nRpPitchAmari, j);
					
					// 繰り返し項目の座標設定
					if (tf.nRpDir == 0) {
						// Only X is set here. The Y value comes from the copy or the converted
						// entry unchanged.
						tfList[j].pos.nX = tf.pos.nX + repeatOffset;
					} else {
						tfList[j].pos.nY = tf.pos.nY + repeatOffset;
					}
				}
			} else {
				tfList = new TextFrameData[1];
				tfList[0] = tf;
			}

			if (! alreadyStarted) {
				alreadyStarted = true;
				this.drawTextFramesStart();
			}
			for (int j = 0; j < tfList.length; j++) {
				TextFrameData textFrame1 = tfList[j];
				if(fUseDynamicAttribute) {
					if (this.prepareDA) {// XMLフォームからの属性採用フラグがある
						this.checkAttribute(textFrame1);
					}
				}
				// 非表示なら描画しない
				if(!textFrame1.visible)
					continue;
				
				if (this instanceof RDSPOOL) {
				} else {
					if (textFrame1.isValid(fCurrentPage)) {
						if (true == useConsole) {
							textFrame1.allowFieldAccessLogToConsole();	
						}
						this.drawTextFrame(textFrame1);
					}
				}
			}
		}
		if (alreadyStarted) {
			this.drawTextFramesEnd();
		}
	}

	protected void drawTextFramesStart() {
	}
	
	protected void drawTextFramesEnd() {
	}	
	
	/**
	 * Does nothing unless this driver implements ChartDrawable. There is no layer or visibility
	 * filtering.
	 */
	protected final void drawPolygons() {
		if(!(this instanceof ChartDrawable))
			return;
		
		int polys = fForm.getPolygonCount();
		for (int i = 0; i < polys; i++) {
			PolygonDataAccess poly= fForm.getPolygonData(i);
			((ChartDrawable)this).drawPolygon(poly);
		}
	}

	/**
	 * Does nothing unless this driver implements ChartDrawable, and every arc is passed on without
	 * filtering.
	 */
	protected final void drawArcs() {
		if(!(this instanceof ChartDrawable))
			return;
		
		int polys = fForm.getArcCount();
		for (int i = 0; i < polys; i++) {
			ArcDataAccess arc= fForm.getArcData(i);
			((ChartDrawable)this).drawArc(arc);
		}
	}
}
