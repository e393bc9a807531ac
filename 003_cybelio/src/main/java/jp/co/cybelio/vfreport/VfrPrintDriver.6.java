package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

/**
 * VFRプリント文を解釈して、帳票データを解析する際のインターフェースです。
 * これを継承することで、機種ごとに異なるデータ形式のデータ解析を実現します。
 */

public abstract class VfrPrintDriver extends VfrPrintOperator {

	/** 現在処理中のレイヤ番号 */
	protected int fCurrentLayer = -1;

	/** GL印字モード */
	int fGraphicMode = 1;

	/** フォームの情報 */
	protected FormInfoAccess fForm;

	/** 表示種別 */
	private int displayType;

	/** 動的属性がフォームで制御されているか否か */
	private boolean fUseDynamicAttribute = false;

	/** VfrPrinter */
	private VfrPrinter fPrinter;

	/** ソフトフォントのマネージャ */
	private DriverSoftFontManager fFontManager;

	/** 描画対象のグラフィックオブジェクト */
	protected Vector fGraphics;

	public ClusteredStringBuilder clusteredStringBuilder;

	/** ダウンロード済みファイルの一覧 */
	private Hashtable fDownloadFiles;

	/** FAXPress */
	protected FaxPressClient fFaxPressClient;

	/** ソフトフォントのキャッシュテーブル */
	private SoftFontTable[] fCacheTable;

	private Object formeAccess;

	/** 一時ファイルの拡張子に使用できない文字 */
	private String fPathProhibitedChars;

	/** 画像ファイルごとの解像度 */
	protected HashMap<File, Integer> fBmpResolutionMap;

	private boolean fReduceFixedImage;

	/** 動的属性のチェックを行うか */
	protected boolean prepareDA;

	/** レイヤ番号順に並べるための比較子 */
	private static Comparator comp = new LayerComparator();

	/** 読み込み済み画像のキャッシュ */
	private HashMap<String, Reference<BitmapImage>> bmpDataStock;

	private double fixedImageRatioX = 1.0;

	private double fixedImageRatioY = 1.0;

	public boolean fReportFontMissing;

	protected LineData dummyLine;

	protected BoxData dummyBox;

	protected TextData dummyText;

	////////////////////////////////////////////////////////////////////////////////
	//                         帳票データの登録・印字                             //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * チャートを描画します。
	 * 描画オブジェクトは Integer が現れるまで順にたどります。
	 */
	protected final void drawCharts() {
		// Only drivers implementing ChartDrawable draw charts; for all others this method does
		// nothing.
		if (this instanceof ChartDrawable) {
			if (fForm.getChartStartObj() == null) {
				return;
			}
			Object chartObj = fForm.getChartStartObj();
			// The chart objects form a linked chain ended by an Integer sentinel; each branch must
			// advance chartObj, and an element of any other type never advances it, so the loop
			// would not end.
			while (!(chartObj instanceof Integer)) {
				if (chartObj instanceof LineData) {
					LineDataAccess access = (LineDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						drawLine(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof BoxData) {
					BoxDataAccess access = (BoxDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						drawBox(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof TextData) {
					TextDataAccess access = (TextDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						drawText(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof PolygonData) {
					PolygonDataAccess access = (PolygonDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						((ChartDrawable) this).drawPolygon(access);
					}
					chartObj = access.getNextObject();
					continue;
				}
				if (chartObj instanceof ArcData) {
					ArcDataAccess access = (ArcDataAccess) chartObj;
					if (access.isValid(fCurrentPage)) {
						((ChartDrawable) this).drawArc(access);
					}
					// ArcData is the last branch, so it needs no continue.
					chartObj = access.getNextObject();
				}
			}
		}
	}

	/**
	 * 固定画像と画像フィールドを描画します。
	 */
	protected void drawBitmaps() {
		int bitmapCount = fForm.getBitmapCount();
		int bitmapFieldCount = fForm.getBitmapFieldCount();
		if (bitmapCount + bitmapFieldCount > 0) {
			if (bmpDataStock == null) {
				bmpDataStock = new HashMap<>();
			}
			// Set when drawBitmapsStart has been called, so that drawBitmapsEnd runs exactly once
			// and only if at least one image or field was started.
			int started = 0;
			// 固定画像
			for (int index = 0; index < bitmapCount; index++) {
				BmpDataAccess bmpData = fForm.getBmpData(index);
				if (((ItemData) bmpData).fcvisible) {
					if (started == 0) {
						drawBitmapsStart();
						started = 1;
					}
					int nRpCnt = ((BmpData) bmpData).nRpCnt;
					// A repeat count of 0 means a single image, so at least one slot is always
					// allocated.
					if (nRpCnt == 0) {
						nRpCnt = 1;
					}
					BmpDataAccess[] items = new BmpDataAccess[nRpCnt];
					if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
						BmpData data = (BmpData) bmpData;
						if (data.nRpCnt == 0) {
							items[0] = data.copyMyself();
						} else {
							items = setFrontLoadedRepeatItems(data, items);
						}
					} else {
						BmpData data = (BmpData) bmpData;
						items[0] = data.copyMyself();
						// 繰り返し分の画像を位置をずらして作成する
						for (int rp = 1; rp < nRpCnt; rp++) {
							BmpData copy;
							if (((BmpData) bmpData).original != null
									&& ((BmpData) bmpData).original.convertedArray != null) {
								copy = ((BmpData) data.original.convertedArray[rp]).copyMyself();
							} else {
								copy = data.copyMyself();
								copy.Base = data.Base;
							}
							copy.layerNumber = data.layerNumber;
							items[rp] = copy;
							// Copies are offset along X when nRpDir is 0 and along Y otherwise;
							// the first copy keeps the original position.
							int repeatOffset = getRepeatOffset(data.nRpPitch, data.nRpPitchAmari, rp);
							if (data.nRpDir == 0) {
								copy.pos.nX = data.pos.nX + repeatOffset;
								copy.pos.nY = data.pos.nY;
							} else {
								copy.pos.nY = data.pos.nY + repeatOffset;
								copy.pos.nX = data.pos.nX;
							}
						}
					}
					for (int rp = 0; rp < nRpCnt; rp++) {
						BmpDataAccess access = items[rp];
						if (onActiveLayer((ItemData) access)
								&& (usingFrmCompatibleForm() || fGraphicMode == 0 || access != null)) {
							if (fUseDynamicAttribute && prepareDA) {
								checkAttribute(bmpData);
							}
							if (!(this instanceof RDSPOOL) && access.isValid(fCurrentPage)
									&& ((ItemData) access).visible) {
								((BmpData) access).setBmpLocations(bmpDataStock);
								if (useOldMethod((ItemData) access)) {
									drawFixedBitmap(access);
								} else if (!usingFrmCompatibleForm()) {
									convertToNewStyle((ItemData) access, fGraphics, false);
								}
							}
						}
					}
				}
			}
			// 画像フィールド
			for (int index = 0; index < bitmapFieldCount; index++) {
				BitmapField bitmapField = fForm.getBitmapField(index);
				if (bitmapField.fcvisible && onActiveLayer(bitmapField)) {
					if (fUseDynamicAttribute) {
						checkAttribute(bitmapField);
					}
					if (!(this instanceof RDSPOOL) && bitmapField.isValid(fCurrentPage)) {
						if (!usingFrmCompatibleForm() && fGraphicMode != 0) {}
						if (bitmapField.visible) {
							if (started == 0) {
								drawBitmapsStart();
								started = 1;
							}
							int rpCnt = bitmapField.getRpCnt();
							// The field's repeat count is exclusive of the first row, so a count
							// of 2 yields rows 0, 1 and 2.
							rpCnt++;
							for (int rp = 0; rp < rpCnt; rp++) {
								if (bitmapField.isValid(rp, fCurrentPage) && bitmapField.getString(rp).length != 0) {
									bitmapField.setBmpLocations(bmpDataStock);
									bitmapField.setResolutionMap(fBmpResolutionMap);
									if (fReduceFixedImage && (fixedImageRatioX != 1.0 || fixedImageRatioY != 1.0)) {
										bitmapField.setFixedImageRatio(fixedImageRatioX, fixedImageRatioY);
									}
									BmpDataAccess bmpData = bitmapField.getBmpData(rp);
									// Without repeat formulas the position is moved by one pitch
									// for each row after the first; the shift accumulates on the
									// returned data across rows.
									if ((fForm1 == null || !fForm1.hasAttrFormulaInRepeat()) && rp > 0) {
										if (((BmpData) bmpData).nRpDir == 0) {
											((BmpData) bmpData).pos.nX += ((BmpData) bmpData).nRpPitch;
										} else {
											((BmpData) bmpData).pos.nY += ((BmpData) bmpData).nRpPitch;
										}
									}
									if (useOldMethod((ItemData) bmpData)) {
										drawBitmapField(bitmapField, rp);
									} else if (!usingFrmCompatibleForm()) {
										convertToNewStyle((ItemData) bmpData, fGraphics, false);
									}
								}
							}
						}
					}
				}
			}
			if (started != 0) {
				drawBitmapsEnd();
			}
		}
	}

	protected void drawBitmapsStart() {}

	protected void drawBitmapsEnd() {}

	protected void drawFixedBitmap(BmpDataAccess access) {
		drawBitmap(access);
	}

	protected void drawBitmapField(BitmapFieldAccess access, int index) {
		drawBitmap(access.getBmpData(index));
	}

	protected void drawBitmap(BmpDataAccess access) {
		int resolution = getResolution();
		int posX = access.getPosX(resolution);
		int posY = access.getPosY(resolution);
		int colorNo = access.getColorNo(fCurrentPage);
		String searchPath = getSearchPath(access.getName());
		try {
			drawBitmapImage(posX, posY, colorNo, resolution, access.getBitmapImage(resolution, searchPath));
		} catch (VfrException err) {
			warningPrint(err.getErrorCode(), err.getMessage());
			warningPrint(err);
		} catch (Exception err) {
			warningPrint(err);
		}
	}

	/**
	 * 画像を描画します。1ビット画像のみ描画します。
	 */
	protected void drawBitmapImage(int x, int y, int colorNo, int resolution, BitmapImage image) {
		// Images with more than one bit per pixel are silently skipped by this base
		// implementation.
		if (image.getBitCount() == 1) {
			drawMonochromeImage(x, y, image.getWidth(), image.getHeight(), colorNo, resolution,
					image.get1bitImageBits(false, false, false));
		}
	}

	protected abstract void drawMonochromeImage(int x, int y, int width, int height, int colorNo, int resolution, byte[] bits);

	public void setFixedImageRatio(double ratioX, double ratioY) {
		this.fixedImageRatioX = ratioX;
		fixedImageRatioY = ratioY;
	}

	protected void drawWatermark() {
		WatermarkDataAccess watermarkData = fForm.getWatermarkData();
		if (watermarkData != null) {
			if (!((ItemData) watermarkData).visible) {
				return;
			}
			if (!onActiveLayer((ItemData) watermarkData)) {
				return;
			}
			if (!watermarkData.isValid(fCurrentPage)) {
				return;
			}
			drawWatermarkStart();
			drawWatermark(watermarkData);
			drawWatermarkEnd();
		}
	}

	protected void drawWatermarkStart() {
		drawTextsStart();
	}

	protected void drawWatermarkEnd() {
		drawTextsEnd();
	}

	protected void drawWatermark(WatermarkDataAccess access) {
		drawText(access);
	}

	/**
	 * 現在のレイヤに属するオブジェクトを描画対象に追加します。
	 */
	protected void appendObjectToDraw(Vector source, Vector target) {
		int size = source.size();
		for (int i = 0; i < size; i++) {
			AbstractBasicProperties properties = (AbstractBasicProperties) source.get(i);
			if (properties != null && (fActiveLayers == null || properties.layerNumber == fCurrentLayer)) {
				target.add(properties);
			}
		}
	}

	/**
	 * 指定レイヤのグラフィックオブジェクトを描画します。
	 */
	protected final void drawGraphicObjects(int layer, boolean overlay) {
		// Text frames are drawn before the layer check, so they are drawn even when the layer is
		// not active, but never for the overlay pass.
		if (!overlay && formeAccess != null) {
			drawTextFrames();
		}
		if (!onActiveLayer(layer)) {
			return;
		}
		if (fGraphicMode != 0 && fGraphics != null) {
			Vector drawList = new Vector<>();
			// Walks fGraphics backwards so that removing the current index does not shift the
			// entries still to be visited, and so that add(0, ...) rebuilds drawList in the
			// original order before sorting.
			for (int index = fGraphics.size() - 1; index >= 0; index--) {
				AbstractBasicProperties properties = (AbstractBasicProperties) fGraphics.get(index);
				if (properties != null && (layer != 0 || !properties.isSubProperty)
						&& (!(properties instanceof BasicPropBitmap) || !((BasicPropBitmap) properties).forDraftImage)
						&& properties.layerNumber == layer && properties.forPaint) {
					if (fUseDynamicAttribute && prepareDA) {
						checkAttribute(properties);
					}
					// オーバーレイとして共通に登録するものと、ページごとに描画するものを振り分ける
					if ((!(this instanceof RDSPOOL) || !properties.frmComvertible) && (overlay && properties.commonPage
							&& canRegister(properties) && fForm.getFormOverlay()
							|| !overlay && (!properties.commonPage || !canRegister(properties) || !fForm.getFormOverlay()))
							&& (overlay || properties.pageFlags.length <= fCurrentPage || properties.pageFlags[fCurrentPage])
							&& properties.visible && properties.forPaint
							&& (properties.copyReason != 0 || !(properties.parentProp instanceof BasicPropRecord))) {
						// An item with repeat copies draws its copies in its place; the item
						// itself is not added to the list.
						if (properties.repeatprop != null && properties.repeat != null) {
							int length = properties.repeat.length;
							for (int rp = 0; rp < length; rp++) {
								AbstractBasicProperties repeatItem = properties.repeat[rp];
								if (fUseDynamicAttribute && prepareDA) {
									checkAttribute(repeatItem);
								}
								int printable = 1;
								if (properties.hasAttrFormula()) {
									// With an attribute formula, each repeat copy decides by its
									// own page flags; this indexes pageFlags by fCurrentPage
									// without the length check used for the parent item.
									printable = printable != 0 && repeatItem.pageFlags[fCurrentPage] ? 1 : 0;
								}
								if (repeatItem != null && repeatItem.forPaint && repeatItem.visible && printable != 0
										&& !drawList.contains(repeatItem) && !(this instanceof RDSPOOL)) {
									drawList.add(0, repeatItem);
								}
							}
						} else if (!drawList.contains(properties) && !(this instanceof RDSPOOL)) {
							drawList.add(0, properties);
						}
						// Copies made for the item that can be converted are dropped once they
						// have been handled on this page.
						if (properties.copyReason > 0 && properties.frmComvertible) {
							fGraphics.remove(index);
						}
					}
				}
			}
			if (!(this instanceof RDSPOOL) && drawList.size() > 0) {
				sortGraphics(drawList);
				// The local alternative is switched on only while this layer's list is drawn and
				// switched off right after.
				clusteredStringBuilder.enableLocalAlternative(true);
				drawGraphicObjects(drawList);
				clusteredStringBuilder.enableLocalAlternative(false);
			}
		}
	}

	/**
	 * Sorts by layer order; the list is emptied and refilled, so the caller's Vector is modified
	 * in place.
	 */
	public static void sortGraphics(Vector list) {
		Object[] ar = list.toArray();
		Arrays.sort(ar, comp);
		list.removeAllElements();
		for (int i = 0; i < ar.length; i++) {
			list.add(ar[i]);
		}
	}

	/**
	 * Line, box and text properties are matched by exact class name and checked through a lazily
	 * created placeholder of the matching data type; any other class, including subclasses, cannot
	 * be registered.
	 */
	protected boolean canRegister(Object item) {
		boolean result = false;
		//LineData
		if (item.getClass().toString().equals(
				"class jp.co.cybelio.component.BasicPropLine")) {
			if (dummyLine == null)
				dummyLine = new LineData(getXmlFormInfo(), false);
			result = canRegister(dummyLine);
		} else if (item.getClass().toString().equals(
				"class jp.co.cybelio.component.BasicPropBox")) {
			if (dummyBox == null)
				dummyBox = new BoxData(getXmlFormInfo(), false);
			result = canRegister(dummyBox);
		} else if (item.getClass().toString().equals(
				"class jp.co.cybelio.component.BasicPropText")) {
			if (dummyText == null)
				dummyText = new TextData(getXmlFormInfo(), false);
			result = canRegister(dummyText);
		}
		return result;
	}

	/**
	 * True when no flag after index is set, for example flags {T,F,T} with index 1 gives false,
	 * with index 2 gives true.
	 */
	private boolean allPrinted(boolean[] flags, int index) {
		int max = flags.length;
		for (int i = index + 1; i < max; i++) {
			if (flags[i])
				return false;
		}
		return true;
	}

	/**
	 * 背景画像の描画をします。
	 */
	protected void drawCommonImages() {
	}

	////////////////////////////////////////////////////////////////////////////////
	//                              補助メソッド                                  //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * xml フォームとフォームの解像度から、印字解像度座標への座標変換を行います。
	 * 変換する値は原点を基準とするものと想定しています。このため、倍率変換のみ行い
	 * 座標変換はしません。
	 *
	 * @param size 座標/長さ
	 * @return 変換後の座標
	 */
	protected final int convertDpi(int size) {
		return convertDpi(size, fForm.getResolution(), getResolution());
	}

	/**
	 * 原画像解像度から印字解像度座標への座標変換を行います。
	 * 変換する値は原点を基準とするものと想定しています。このため、倍率変換のみ行い
	 * 座標変換はしません。
	 *
	 * @param size 座標/長さ
	 * @return 変換後の座標
	 */
	protected final int convertDpi(int size, int orgResolution, int nowResolution) {
		return UnitConverter.convertDpi(size, orgResolution, nowResolution);
	}

	/**
	 * ポイント値から印字解像度座標への座標変換を行います。
	 *
	 * @param size ポイント値
	 * @return 変換後の座標
	 */
	protected final int pointToDpi(int size, int nowResolution) {
		return pointToDpi(size, getResolution(), nowResolution);
	}

	/**
	 * ポイント値から現在の印字解像度へ変換します。
	 *
	 * @param value 座標/長さ
	 * @param nowResolution 変換後の解像度
	 * @return 変換後の座標
	 */
	protected final int pointToDpi(int value, int orgResolution,
			int nowResolution) {
		return UnitConverter.pointToDpi(value, orgResolution, nowResolution);
	}

	/**
	 * ミリ値から印字解像度座標への座標変換を行います。
	 * 縦方向/横方向で解像度が違う場合、処理を変えて呼びだすようにして下さい。
	 *
	 * @param mm ミリ値
	 * @return 変換後の座標
	 */
	protected final int mmToDpi(double mm) {
		return mmToDpi(mm, getResolution(), false);
	}

	/**
	 * ミリ値から印字解像度座標への座標変換を行います。
	 * 縦方向/横方向で解像度が違う場合、処理を変えて呼びだすようにして下さい。
	 *
	 * @param mm ミリ値
	 * @return 変換後の座標
	 */
	protected final int mmToDpi(double mm, boolean isXaxis) {
		return mmToDpi(mm, getResolution(), isXaxis);
	}

	/**
	 * ミリ値から現在の印字解像度へ変換します。
	 *
	 * @param value 座標/長さ
	 * @param nowResolution 変換後の解像度
	 * @return 変換後の座標
	 */
	protected final int mmToDpi(double value, int nowResolution,
			boolean isXaxis) {
		return UnitConverter.mmToDpi(value, nowResolution, isXaxis);
	}

	/**
	 * ストリームデータをファイルデータに変換します。
	 * ローカルファイル以外は一時ファイルにダウンロードし、そのパスを返します。
	 *
	 * @param name フォーム名称
	 * @return ファイル
	 */

	public final String getSearchPath(String name) {
		String filePath = name;
		FileLocator file;
		file = new FileLocator(name);

		// Local files are resolved by the printer; remote ones are downloaded once to a temporary
		// file and the path is reused for the same name afterwards.
		if (file.isLocalFile()) {
			filePath = fPrinter.getSearchPath(name);
		} else if (fDownloadFiles.containsKey(name)) {
			filePath = (String) fDownloadFiles.get(name);
		} else {
			File tempFile = null;
			try {
				InputStream in = file.getInputStream();
				try {
					int index = name.lastIndexOf('.');
					// The extension is kept so the temporary file has the same suffix, cut at the
					// first prohibited character, e.g. ".bmp?x=1" becomes ".bmp" when '?' is
					// prohibited.
					String ext = index != -1 ? name.substring(index) : "";
					int len = fPathProhibitedChars.length();
					for (int i = 0; i < len; i++) {
						int position = ext.indexOf(fPathProhibitedChars.charAt(i));
						if (position >= 0) {
							ext = ext.substring(0, position);
						}
					}
					tempFile = TemporaryFile.createTempFile("svf", ext);
					filePath = tempFile.toString();
					OutputStream out = new FileOutputStream(tempFile);
					try {
						byte[] buffer = new byte[65536];
						int length;
						// The copy stops when read returns 0 or less.
						while ((length = in.read(buffer)) > 0) {
							out.write(buffer, 0, length);
						}
					} finally {
						out.close();
					}
					fDownloadFiles.put(name, filePath);
				} finally {
					in.close();
				}
			} catch (IOException err) {
				// On an I/O error the partial temporary file is removed and the original name is
				// returned unchanged; it is not cached, so the next call retries the download.
				if (tempFile != null) {
					tempFile.delete();
				}
			}
		}
		return filePath;
	 }

	/**
	 * VFR 用リソース名称からリソース取得を行います。
	 *
	 * @param name リソース名称
	 * @return 対応するオブジェクト
	 */
	protected final FileLocator getResource(String name) {
		FileLocator file;
		// Tries a locale-specific lookup first, then without locale, then a plain locator by name.
		try {
			file = new FileLocator(name, null, "svf.jar", getClass(),
					fPrinter.getLocale());
		} catch (Exception err1) {
			try {
				file = new FileLocator(name, null, "svf.jar", getClass());
			} catch (Exception err2) {
				file = new FileLocator(name);
			}
		}
		return file;
	}

	/**
	 * セットアップで設定されたプロパティ情報を取得します。
	 *
	 * @return プロパティ情報
	 */
	public final FileProperties getMainProperties() {
		return fPrinter.getMainProperties();
	}

	/**
	 * SVF のホームディレクトリの値を取得します。
	 *
	 * @return ホームディレクトリ
	 */
	protected final File getHomeDirectory() {
		return fPrinter.getHomeDirectory();
	}

	/**
	 * 現在設定されている文字エンコーディング方式を返します。
	 *
	 * @return 文字エンコード
	 */
	public final String getEncoding() {
		return fPrinter.getEncoding();
	}

	/**
	 * 現在設定されている地域コードを返します。
	 *
	 * @return 地域コード
	 */
	public final Locale getLocale() {
		return fPrinter.getLocale();
	}

	/**
	 * プリンタのステータスを返します。
	 */
	protected final int getStatus() {
		return fPrinter.getStatus();
	}

	/**
	 * 実行結果を設定します。
	 *
	 * @param returnCode 実行結果
	 */
	@Override
	protected final void setGlobalReturnCode(int returnCode) {
		fPrinter.setGlobalReturnCode(returnCode, true);
	}

	////////////////////////////////////////////////////////////////////////////////
	//                            ＳＶＦドライバでのデバッグ                      //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * 警告メッセージを出力します。
	 *
	 * @param msg 警告メッセージ
	 */
	public final void warningPrint(String msg) {
		fPrinter.debugPrint(msg, 1);
	}

	/**
	 * 警告メッセージを出力します。
	 *
	 * @param id ID
	 * @param msg 警告メッセージ
	 */
	public final void warningPrint(int id, String msg) {
		fPrinter.debugPrint(id, msg, 1);
	}

	/**
	 * 警告例外を出力します。
	 *
	 * @param err 警告例外
	 */
	public final void warningPrint(Throwable err) {
		fPrinter.debugPrint(err, 1);
	}

	/**
	 * フォント欠落の報告が有効なときに警告メッセージを出力します。
	 *
	 * @param msg 警告メッセージ
	 */
	public final void warningPrintForKanpo(String msg) {
		if (fReportFontMissing) {
			// Font-missing messages use level 32 and are printed only when fReportFontMissing is
			// set.
			fPrinter.debugPrint(msg, 32);
		}
	}

	/**
	 * フォント欠落の報告が有効なときに警告例外を出力します。
	 *
	 * @param err 警告例外
	 */
	public final void warningPrintForKanpo(Throwable err) {
		if (fReportFontMissing) {
			fPrinter.debugPrint(err, 32);
		}
	}

	/**
	 * デバッグメッセージを出力します。
	 *
	 * @param msg デバッグメッセージ
	 */
	public final void debugPrint(String msg) {
		fPrinter.debugPrint(msg, 5);
	}

	/**
	 * デバッグメッセージを出力します。
	 *
	 * @param key 警告メッセージのキー
	 * @param args 警告メッセージの引数
	 */
	public final void debugPrint(int key, Object[] args) {
		fPrinter.debugPrint(key, 5, args);
	}

	/**
	 * デバッグメッセージを出力します。
	 *
	 * @param id ID
	 * @param msg デバッグメッセージ
	 */
	public final void debugPrint(int id, String msg) {
		fPrinter.debugPrint(id, msg, 5);
	}

	/**
	 * デバッグ例外を出力します。
	 *
	 * @param err デバッグ例外
	 */
	public final void debugPrint(Throwable err) {
		fPrinter.debugPrint(err, 5);
	}

	/**
	 * デバッグモードかどうかを返します。
	 *
	 * @return デバッグモードならtrue
	 */
	protected final boolean isDebugMode() {
		return fPrinter.isDebugMode(5);
	}

	/**
	 * FAXPressに文字列を転送します。
	 *
	 * @param text FAXPress の傍注
	 */
	@Override
	public void setFaxPressInfo(String text) {
		if (fFaxPressClient != null) fFaxPressClient.setSendInfo(text);
	}

	/**
	 * tiffファイルを、FAXPress機能により送信します。
	 *
	 * @param fname tiffファイル名
	 *
	 * @return 送信結果。FAXPressが使用できない場合は0
	 */
	@Override
	public final int sendFaxPress(String fname) {
		int i = 0;
		// Returns 0 when no FAXPress client is configured.
		if (fFaxPressClient != null) i = fFaxPressClient.sendFile(fname);
		return i;
	}

	////////////////////////////////////////////////////////////////////////////////
	//                            ソフトフォントキャッシュ                        //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * ソフトフォントキャッシュテーブルを作成します。
	 */
	public void createCache(int sizeX, int sizeY) {
		// Two tables are created, with identifiers 1 and 101, each sized sizeX by sizeY.
		fCacheTable = new SoftFontTable[2];
		fCacheTable[0] = new SoftFontTable(1, 0, 0, 0, sizeX, sizeY);
		fCacheTable[1] = new SoftFontTable(101, 1, 0, 0, sizeX, sizeY);
	}

	/**
	 * ソフトフォントキャッシュテーブルを初期化します。
	 */
	public void resetCache() {
		if (fCacheTable != null) {
			for (int i = 0; i < fCacheTable.length; i++) {
				fCacheTable[i].resetTable();
			}
		}
	}

	/**
	 * ソフトフォントキャッシュテーブルを初期化します。
	 */
	public void resetCache(int index) {
		if (fCacheTable != null) {
			// index must be 0 or 1 after createCache; any other value throws.
			fCacheTable[index].resetTable();
		}
	}

	/**
	 * テキストフィールドで使用するソフトフォントを確認します。
	 */
	protected final void checkCacheTexts() {
		int length1 = fForm.getTextFieldCount();
		int length2 = fForm.getMoveFieldCount();

		if ((length1 + length2) > 0) {
			int nResolution = getResolution();

			// テキストフィールドのデータを設定する
			for (int i = 0; i < length1; i++) {
				TextFieldAccess field = fForm.getTextField(i);
				field.setEditStyleParameter(displayType, this, fFontManager);
				if (field.isValid(fCurrentPage)) { // このページで印字すべきか
					// 繰り返し数
					int rpCnt = field.getRpCnt();
					// A file form always gets one extra row; an XML form gets one only when its
					// count is 0, so at least one row is checked.
					if ((rpCnt == 0) || (usingXmlForm() == false)) {
						rpCnt++; //１はxmlフォーム->rp=0の場合・ファイルフォームの場合
					}
					for (int j = 0; j < rpCnt; j++) {
						// 繰り返し行に対してもそのページで印字するかチェックする
						if (field.isValid(j, fCurrentPage)) {
							TextDataAccess textData = field.getTextData(j,
									fCurrentPage, nResolution);
							checkSoftFont(textData);
						}
					}
				}
			}
			// 移動フィールドのデータを設定する
			for (int i = 0; i < length2; i++) {
				TextFieldAccess field = fForm.getMoveField(i);
				field.setEditStyleParameter(displayType, this, fFontManager);
				if (field.isValid(fCurrentPage)) { // このページで印字すべきか
					// 繰り返し数
					int rpCnt = field.getRpCnt();
					if ((rpCnt == 0) || (usingXmlForm() == false)) {
						rpCnt++; //１はxmlフォーム->rp=0の場合・ファイルフォームの場合
					}
					for (int j = 0; j < rpCnt; j++) {
						// 繰り返し行に対してもそのページで印字するかチェックする
						if (field.isValid(j, fCurrentPage)) {
							TextDataAccess textData = field.getTextData(j,
									fCurrentPage, nResolution);
							checkSoftFont(textData);
						}
					}
				}
			}
		}
	}

}
