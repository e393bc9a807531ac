package jp.co.cybelio.vfreport;

import java.util.Vector;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropLine;

/**
 * 独自フォーマット版のFormInfoクラスです。
 *
 */
public class XmlFormInfo extends ExtendedFormInfo {
	// 旧バージョンでのページ単位設定反映用
	// 逐次変更されるページ毎の情報を格納するデータ
	/** サブフォームデータの縁線色 */public int[] PageColorSubForm = new int[PAGE_NUM];
	/** レコードデータの縁線色 */public int[] PageColorRecordLine = new int[PAGE_NUM];
	/** レコードデータの塗りつぶし色 */public int[] PageColorRecordPaint = new int[PAGE_NUM];
	/** ボックスデータの縁線色 */public int[] PageColorBoxLine = new int[PAGE_NUM];
	/** ボックスデータの塗りつぶし色 */public int[] PageColorBoxPaint = new int[PAGE_NUM];
	/** 線データの線色 */public int[] PageColorLine = new int[PAGE_NUM];
	/**
	 * 処理中のページ情報。
	 */
	 private int currentPage = 0;

	/**
	 * While true, every box and bitmap is converted regardless of isOldStyleCompatible().
	 */
	boolean forceNewStyle = true;
	/**
	 * Divisor for nGrayLevel when a box is filled in gray (nPaint 17, or an extended fill on
	 * BoxData). It must be nonzero before those boxes are converted, because integer division by
	 * zero throws ArithmeticException. With a divisor of 50, a gray level of 200 gives
	 * grayScaleType 4.
	 */
	private int grayScaleMultiplyer;

	/**
	 * OldLineをLinePropertyに変換します。
	 * 変換したデータはvectorに追加されます。
	 * 線の色はPageColorLineを参照します。
	 * @param line OldLine
	 * @param v LineProperty格納用Vector
	 */
	public void convertLineToNewLine(LineData line, Vector v) {

		BasicPropLine lp = new BasicPropLine();
		setLineAsOldStyle(lp, line);
		if (line.original != null) {
			// Runs after the old-style fields are set so the changes recorded on original are
			// applied on top of them and are not overwritten.
			lp.moveAttrChanges(line.original);
		}
		v.add(lp);
	}
	private void setLineAsOldStyle(BasicPropLine lp, LineData line) {
		lp.commonPage = false;
		lp.lineType = line.Base.Attr.nKind;
		// nThickKind 0 stores the width zero-based (nWidth 1 gives lineWidth 0). Otherwise
		// lineWidth is set to 6 and the width itself goes into lineWidthDot.
		if (line.Base.Attr.nThickKind == 0) {
			lp.lineWidth = line.Base.Attr.nWidth - 1;
		} else {
			lp.lineWidth = 6;
			lp.lineWidthDot = line.Base.Attr.nWidth;
		}
		lp.x1 = (float) line.Start.nX;
		lp.y1 = (float) line.Start.nY;
		lp.x2 = (float) line.End.nX;
		lp.y2 = (float) line.End.nY;
		if (line.Extend != null) {
			lp.name = line.Extend.name;
			// Overrides the lineWidthDot set in the thick branch above whenever Extend exists.
			lp.lineWidthDot = line.Extend.lineWidthDot;
			lp.arrowPos = line.Extend.arrowPos;
			lp.arrowSide = line.Extend.arrowSide;
			lp.arrowType = line.Extend.arrowType;
			lp.arrowAngle = line.Extend.arrowAngle;
			lp.arrowSize = line.Extend.arrowSize;
			lp.curvePattern = line.Extend.curvePattern;
			lp.curveTileType = line.Extend.curveTileType;
			lp.curveTileLineDist = line.Extend.curveTileLineDist;
			lp.curveTileLineWidth = line.Extend.curveTileLineWidth;
			lp.colorIndex = line.Extend.colorIndex;
			lp.colorIndexes = line.Extend.colorIndexes;
			lp.curveColor2 = line.Extend.curveColor2;
			// Assumes original is set whenever Extend is; a line with Extend but no original
			// throws NullPointerException here.
			lp.layerOrder = line.original.layerOrder;
			// Color source depends on the parent. Record and subform frame lines use their own
			// arrays. A flagged line whose parent is neither gets no page color. A TextFrameData
			// parent gets PageColorLine only when Extend exists.
			if (line.Extend.forSubFormOrRecord) {
				if (line.parent instanceof RecordData) {
					// currentPage indexes the PAGE_NUM-sized color arrays, so it must stay within
					// 0..PAGE_NUM-1.
					setPageColor(lp, PageColorRecordLine, currentPage);
				} else if (line.parent instanceof SubForm) {
					setPageColor(lp, PageColorSubForm, currentPage);
				}
			} else if (!(line.parent instanceof TextFrameData)) {
				setPageColor(lp, PageColorLine, currentPage);
			} else {
				// TODO ★なんでこれで動いてるんだ？
				setPageColor(lp, PageColorLine, currentPage);
			}
		} else if (!(line.parent instanceof TextFrameData)) {
			setPageColor(lp, PageColorLine, currentPage);
		}
		// Page membership comes from the strCpy copy string, not from Extend.
		lp.pageFlags = getCopyFlagArray(line.Base.strCpy);
		lp.layerNumber = line.layerNumber;
		lp.visible = line.visible;
		lp.formInfo = this;
		// With no original to inherit from, the converted line is treated as frm-compatible.
		lp.frmCompatible = line.original != null ? ((AbstractBasicProperties) line.original).frmCompatible : true;
		lp.forPaint = true;
	}

	/**
	 * ボックスの一辺から線データを生成します。
	 * @param line 生成した線を格納する線データ
	 * @param box 元のボックス
	 * @param direction 辺の方向 (0:上 1:下 2:左 3:右)
	 */
	public void getNewLineFromNewBox(LineData line, AbstractBasicProperties box, int direction) {

		// Non-box input yields null; then original is cleared and the line is otherwise left
		// untouched.
		line.original = generateNewLineFromNewBox(box, direction);
		if (line.original != null) {
			setLineDataAsNewStyle(line, (BasicPropLine) line.original, true);
			if (line.Extend != null) {
				// The cast holds because a non-null original implies box was a BasicPropBox.
				line.Extend.forSubFormOrRecord = ((BasicPropBox) box).forSubFormOrRecord;
			}
		}
	}

	protected AbstractBasicProperties generateNewLineFromNewBox(AbstractBasicProperties bp, int direction) {
		BasicPropLine lp = null;
		if (bp instanceof BasicPropBox) {
			lp = new BasicPropLine();
			setLineAsNewBox(lp, (BasicPropBox) bp, direction);
		}
		return lp;
	}
	private void setLineAsNewBox(BasicPropLine lp, BasicPropBox bp, int direction) {
		lp.commonPage = bp.commonPage;
		// frameKind 0 means one style for all sides; any other value takes each side's own style
		// in the switch.
		if (bp.frameKind == 0) {
			lp.lineType = bp.lineType;
			lp.lineWidth = bp.lineWidth;
			lp.lineWidthDot = bp.lineWidthDot;
		}
		switch (direction) {
		case 0:	/* 上 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeUP;
				lp.lineWidth = bp.lineWidthUP;
				lp.lineWidthDot = bp.lineWidthDotUP;
			}
			// The top edge is horizontal at y1 and spans x1 to x2; the other sides follow the same
			// pattern.
			lp.y1 = bp.y1;
			lp.y2 = bp.y1;
			lp.x1 = bp.x1;
			lp.x2 = bp.x2;
			break;
		case 1:	/* 下 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeDN;
				lp.lineWidth = bp.lineWidthDN;
				lp.lineWidthDot = bp.lineWidthDotDN;
			}
			lp.y1 = bp.y2;
			lp.y2 = bp.y2;
			lp.x1 = bp.x1;
			lp.x2 = bp.x2;
			break;
		case 2:	/* 左 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeL;
				lp.lineWidth = bp.lineWidthL;
				lp.lineWidthDot = bp.lineWidthDotL;
			}
			lp.y1 = bp.y1;
			lp.y2 = bp.y2;
			lp.x1 = bp.x1;
			lp.x2 = bp.x1;
			break;
		case 3:	/* 右 */
			if (bp.frameKind != 0) {
				lp.lineType = bp.lineTypeR;
				lp.lineWidth = bp.lineWidthR;
				lp.lineWidthDot = bp.lineWidthDotR;
			}
			lp.y1 = bp.y1;
			lp.y2 = bp.y2;
			lp.x1 = bp.x2;
			lp.x2 = bp.x2;
			break;
		// An unknown direction keeps the box-wide style and leaves the coordinates at their
		// defaults.
		default:
			lp.lineType = bp.lineType;
			lp.lineWidth = bp.lineWidth;
			lp.lineWidthDot = bp.lineWidthDot;
		}

		lp.curvePattern = bp.curvePattern;
		lp.curveTileType = bp.curveTileType;
		lp.curveTileLineDist = bp.curveTileLineDist;
		lp.curveTileLineWidth = bp.curveTileLineWidth;

		lp.curveColor1 = bp.curveColor1;
		lp.curveColor2 = bp.curveColor2;

		lp.pageFlags = bp.pageFlags;
		lp.name = bp.name;

		lp.colorIndexes = bp.colorIndexes;
		lp.color = bp.color;

		lp.layerNumber = bp.layerNumber;
		lp.visible = bp.visible;
		lp.formInfo = bp.formInfo;
		lp.frmCompatible = bp.frmCompatible;
	}

	/**
	 * FormLineをLinePropertyに変換します。
	 * 変換したデータはvectorに追加されます。
	 * 線の色は「共通」とします。
	 * @param v LineProperty格納用Vector
	 */
	public void convertFormLineToNewLine(FormLine line, Vector v) {

		BasicPropLine lp = new BasicPropLine();
		setLineAsOldStyle(lp, line);
		v.add(lp);
	}
	private void setLineAsOldStyle(BasicPropLine lp, FormLine line) {
		// Form lines are common to all pages, unlike LineData, which is per page.
		lp.commonPage = true;
		lp.lineType = line.Attr.nKind;
		if (line.Attr.nThickKind == 0) {
			lp.lineWidth = line.Attr.nWidth - 1;
		} else {
			lp.lineWidth = 6;
			lp.lineWidthDot = line.Attr.nWidth;
		}
		lp.x1 = (float) line.Start.nX;
		lp.y1 = (float) line.Start.nY;
		lp.x2 = (float) line.End.nX;
		lp.y2 = (float) line.End.nY;
		if (line.Extend != null) {
			lp.name = line.Extend.name;
			lp.lineWidthDot = line.Extend.lineWidthDot;
			lp.arrowPos = line.Extend.arrowPos;
			lp.arrowSide = line.Extend.arrowSide;
			lp.arrowType = line.Extend.arrowType;
			lp.arrowAngle = line.Extend.arrowAngle;
			lp.arrowSize = line.Extend.arrowSize;
			lp.curvePattern = line.Extend.curvePattern;
			lp.curveTileType = line.Extend.curveTileType;
			lp.curveTileLineDist = line.Extend.curveTileLineDist;
			lp.curveTileLineWidth = line.Extend.curveTileLineWidth;
			lp.colorIndex = line.Extend.colorIndex;
			lp.colorIndexes = line.Extend.colorIndexes;
			// Form lines take a page color only when Extend exists.
			setPageColor(lp, PageColorLine, currentPage);
			lp.curveColor2 = line.Extend.curveColor2;
			lp.layerOrder = line.original.layerOrder;
		}
		lp.layerNumber = line.layerNumber;
		lp.visible = line.visible;
		lp.formInfo = this;
		lp.frmCompatible = line.original != null ? ((AbstractBasicProperties) line.original).frmCompatible : true;
		lp.forPaint = true;
	}

	/**
	 * BoxDataをBasicPropBoxに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertBoxToNewBox(Vector v) {

		// Only the first nBoxCnt entries of Boxes are read.
		for (int i = 0; i < nBoxCnt; i++) {
			if (forceNewStyle || ! Boxes[i].isOldStyleCompatible()) {
				convertBoxToNewBox(Boxes[i], v);
			}
		}
	}

	/**
	 * OldBoxをBasicPropBoxに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertBoxToNewBox(BoxData box, Vector v) {

		BasicPropBox bp = new BasicPropBox();
		setBoxAsOldStyle(bp, box);
		v.add(bp);
	}
	/**
	 * 旧データからBasicPropBoxに変換します。
	 * @param bp BasicPropBox
	 * @param box 旧Boxデータ
	 */
	public void setBoxAsOldStyle(BasicPropBox bp, BoxData box) {
		bp.commonPage = false;
		bp.lineType = box.Base.Attr.nKind;
		if (box.Base.Attr.nThickKind == 0) {
			bp.lineWidth = box.Base.Attr.nWidth - 1;
		} else {
			bp.lineWidth = 6;
			bp.lineWidthDot = box.Base.Attr.nWidth;
		}
		bp.fillingOutline = evalByteToBoolean(box.Base.Attr.fOutline);
		bp.x1 = box.Start.nX;
		bp.y1 = box.Start.nY;
		bp.x2 = box.End.nX;
		bp.y2 = box.End.nY;
		restoreCornerMiter(bp, box.Base.Attr.fCorner);
		bp.cornerRadius = box.Base.Attr.nRadius;
		bp.cornerType = bp.cornerRadius == 0.0 ? 0
				: box.Extend != null ? box.Extend.cornerType
						: 2 - box.Base.Attr.nCornerKind;
		// nPaint maps to fillingType as follows. 0 gives 0. 17 gives 1 (gray). 2..7 gives hatch
		// with lineTileType 0..5. 18..23 gives hatch with lineTileType 6..11 (nPaint 20 gives 8).
		// Any other value is taken from Extend, and without Extend the fill type stays at its
		// default.
		switch (box.Base.Attr.nPaint) {
		case 0:	// 透過
			bp.fillingType = 0;
			break;
		case 17:	// 濃淡
			bp.fillingType = 1;
			bp.grayScaleType = box.Base.Attr.nGrayLevel / grayScaleMultiplyer;
			break;
		default:
			if (box.Base.Attr.nPaint >= 2 && box.Base.Attr.nPaint <= 7) {	// ハッチング
				bp.fillingType = 3;
				bp.lineTileType = box.Base.Attr.nPaint - 2;
			} else if (box.Base.Attr.nPaint >= 18 && box.Base.Attr.nPaint <= 23) {	// 方向付きハッチング
				bp.fillingType = 3;
				bp.lineTileType = box.Base.Attr.nPaint - 12;
			} else {	// その他は拡張セットの情報から設定
				if (box.Extend != null) {
					bp.fillingType = box.Extend.fillingType;
					// Only the BoxData variant computes a gray level for extended fills; the
					// FormBox variant copies fillingType alone.
					bp.grayScaleType = box.Base.Attr.nGrayLevel / grayScaleMultiplyer;
				}
			}
			break;
		}
		if (box.Extend != null) {
			bp.frameKind = box.Extend.frameKind;
			bp.topEdge = box.Extend.topEdge;
			bp.bottomEdge = box.Extend.bottomEdge;
			bp.leftEdge = box.Extend.leftEdge;
			bp.rightEdge = box.Extend.rightEdge;
			bp.lineWidthDot = box.Extend.lineWidthDot;
			bp.lineWidthUP = box.Extend.lineWidthUP;
			bp.lineWidthDN = box.Extend.lineWidthDN;
			bp.lineWidthL = box.Extend.lineWidthL;
			bp.lineWidthR = box.Extend.lineWidthR;
			bp.lineWidthDotUP = box.Extend.lineWidthDotUP;
			bp.lineWidthDotDN = box.Extend.lineWidthDotDN;
			bp.lineWidthDotL = box.Extend.lineWidthDotL;
			bp.lineWidthDotR = box.Extend.lineWidthDotR;
			bp.lineTypeUP = box.Extend.lineTypeUP;
			bp.lineTypeDN = box.Extend.lineTypeDN;
			bp.lineTypeL = box.Extend.lineTypeL;
			bp.lineTypeR = box.Extend.lineTypeR;
			bp.leftUpperCorner = box.Extend.leftUpperCorner;
			bp.leftLowerCorner = box.Extend.leftLowerCorner;
			bp.rightUpperCorner = box.Extend.rightUpperCorner;
			bp.rightLowerCorner = box.Extend.rightLowerCorner;
			// Extend's cornerType and cornerRadius replace what was computed from Attr above, so
			// the Attr-based corner values only last when Extend is null.
			bp.cornerType = box.Extend.cornerType;
			bp.cornerRadius = box.Extend.cornerRadius;
			bp.direction = box.Extend.direction;
			bp.forSubFormOrRecord = box.Extend.forSubFormOrRecord;
			bp.name = box.Extend.name;
			bp.curvePattern = box.Extend.curvePattern;
			bp.curveTileType = box.Extend.curveTileType;
			bp.curveTileLineWidth = box.Extend.curveTileLineWidth;
			bp.curveGradientI = box.Extend.curveGradientI;
			bp.curveColor1 = box.Extend.curveColor1;
			bp.curveColor2 = box.Extend.curveColor2;
			bp.curveTileLineDist = box.Extend.curveTileLineDist;
			// When Extend is present, its lineTileType replaces the hatch index that the nPaint
			// switch derived above.
			bp.lineTileType = box.Extend.lineTileType;
			bp.tileLineWidth = box.Extend.tileLineWidth;
			bp.tileLineDistance = box.Extend.tileLineDistance;
			bp.tileImageFilePath = box.Extend.tileImageFilePath;
			bp.tileImageFitting = box.Extend.tileImageFitting;
			bp.gradientX1 = box.Extend.gradientX1;
			bp.gradientY1 = box.Extend.gradientY1;
			bp.gradientX2 = box.Extend.gradientX2;
			bp.gradientY2 = box.Extend.gradientY2;
			bp.gradientCyclic = box.Extend.gradientCyclic;
			bp.gradientI = box.Extend.gradientI;
			bp.gradientX = box.Extend.gradientX;
			bp.roundGradientX = box.Extend.roundGradientX;
			bp.roundGradientY = box.Extend.roundGradientY;
			bp.gradientColor1 = box.Extend.gradientColor1;
			bp.gradientColor2 = box.Extend.gradientColor2;
			bp.roundGradientRadius = box.Extend.roundGradientRadius;
			bp.parentType = box.Extend.parentType;
			// This value is overwritten further down by the flags built from strCpy, so
			// Extend.pageFlags never survives this method.
			bp.pageFlags = box.Extend.pageFlags;
			bp.colorIndex = box.Extend.colorIndex;
			bp.colorIndexes = box.Extend.colorIndexes;
			bp.paintColorIndex = box.Extend.paintColorIndex;
			bp.paintColorIndexes = box.Extend.paintColorIndexes;
			// Like the line variant, this requires original to be non-null whenever Extend is
			// present.
			bp.layerOrder = box.original.layerOrder;

			// A RecordData parent gets both outline and paint colors, but a SubForm parent gets
			// only the outline color.
			if (box.Extend.forSubFormOrRecord) {
				if (box.parent instanceof RecordData) {
					setPageColor(bp, PageColorRecordLine, currentPage);
					setPagePaintColor(bp, PageColorRecordPaint, currentPage);
				} else if (box.parent instanceof SubForm) {
					setPageColor(bp, PageColorSubForm, currentPage);
				}
			} else if (!(box.parent instanceof TextFrameData)) {
				setPageColor(bp, PageColorBoxLine, currentPage);
				setPagePaintColor(bp, PageColorBoxPaint, currentPage);
			} else {
				// TODO ★なんでこれで動いてるんだ？
				setPageColor(bp, PageColorBoxLine, currentPage);
				setPagePaintColor(bp, PageColorBoxPaint, currentPage);
			}
		} else if (!(box.parent instanceof TextFrameData)) {
			setPageColor(bp, PageColorBoxLine, currentPage);
			setPagePaintColor(bp, PageColorBoxPaint, currentPage);
		}
		bp.pageFlags = getCopyFlagArray(box.Base.strCpy);
		bp.layerNumber = box.layerNumber;
		bp.visible = box.visible;
		bp.formInfo = this;
		bp.frmCompatible = box.original != null ? ((AbstractBasicProperties) box.original).frmCompatible : true;
		// Called after every field is assigned so that the derived items see the final values.
		bp.initializeOtherItems();
		bp.forPaint = true;
	}
	/**
	 * FormBoxをBasicPropBoxに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertFormBoxToNewBox(Vector v) {
		for (int i = 0; i < nFormBoxCnt; i++) {
			if (forceNewStyle || ! FormBoxes[i].isOldStyleCompatible()) {
				convertFormBoxToNewBox(FormBoxes[i], v);
			}
		}
	}

	/**
	 * FormBoxをBasicPropBoxに変換します。
	 * 色は「共通」とします。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBox格納用Vector
	 */
	public void convertFormBoxToNewBox(FormBox box, Vector v) {

		BasicPropBox bp = new BasicPropBox();
		setBoxAsOldStyle(bp, box);
		v.add(bp);
	}
	/**
	 * @param bp BasicPropBox
	 * @param box FormBox
	 */
	public void setBoxAsOldStyle(BasicPropBox bp, FormBox box) {
		bp.commonPage = true;
		bp.lineType = box.Attr.nKind;
		if (box.Attr.nThickKind == 0) {
			bp.lineWidth = box.Attr.nWidth - 1;
		} else {
			bp.lineWidth = 6;
			bp.lineWidthDot = box.Attr.nWidth;
		}
		bp.fillingOutline = evalByteToBoolean(box.Attr.fOutline);
		bp.x1 = box.Start.nX;
		bp.y1 = box.Start.nY;
		bp.x2 = box.End.nX;
		bp.y2 = box.End.nY;
		restoreCornerMiter(bp, box.Attr.fCorner);
		bp.cornerRadius = box.Attr.nRadius;
		// Unlike setBoxAsOldStyle(BoxData), the Extend block below does not override cornerType or
		// cornerRadius, so this result is final. A nonzero radius with no Extend gives 2 -
		// nCornerKind, so nCornerKind 1 gives 1.
		bp.cornerType = bp.cornerRadius == 0.0 ? 0
				: box.Extend != null ? box.Extend.cornerType
						: 2 - box.Attr.nCornerKind;
		switch (box.Attr.nPaint) {
		case 0:
			bp.fillingType = 0;
			break;
		case 17:
			bp.fillingType = 1;
			bp.grayScaleType = box.Attr.nGrayLevel / grayScaleMultiplyer;
			break;
		default:
			if (box.Attr.nPaint >= 2 && box.Attr.nPaint <= 7) {
				bp.fillingType = 3;
				bp.lineTileType = box.Attr.nPaint - 2;
			} else if (box.Attr.nPaint >= 18 && box.Attr.nPaint <= 23) {
				bp.fillingType = 3;
				bp.lineTileType = box.Attr.nPaint - 12;
			} else {
				if (box.Extend != null) {
					bp.fillingType = box.Extend.fillingType;
				}
			}
			break;
		}
		if (box.Extend != null) {
			bp.frameKind = box.Extend.frameKind;
			bp.topEdge = box.Extend.topEdge;
			bp.bottomEdge = box.Extend.bottomEdge;
			bp.leftEdge = box.Extend.leftEdge;
			bp.rightEdge = box.Extend.rightEdge;
			bp.lineWidthDot = box.Extend.lineWidthDot;
			bp.lineWidthUP = box.Extend.lineWidthUP;
			bp.lineWidthDN = box.Extend.lineWidthDN;
			bp.lineWidthL = box.Extend.lineWidthL;
			bp.lineWidthR = box.Extend.lineWidthR;
			bp.lineWidthDotUP = box.Extend.lineWidthDotUP;
			bp.lineWidthDotDN = box.Extend.lineWidthDotDN;
			bp.lineWidthDotL = box.Extend.lineWidthDotL;
			bp.lineWidthDotR = box.Extend.lineWidthDotR;
			bp.lineTypeUP = box.Extend.lineTypeUP;
			bp.lineTypeDN = box.Extend.lineTypeDN;
			bp.lineTypeL = box.Extend.lineTypeL;
			bp.lineTypeR = box.Extend.lineTypeR;
			bp.leftUpperCorner = box.Extend.leftUpperCorner;
			bp.leftLowerCorner = box.Extend.leftLowerCorner;
			bp.rightUpperCorner = box.Extend.rightUpperCorner;
			bp.rightLowerCorner = box.Extend.rightLowerCorner;
			bp.direction = box.Extend.direction;
			bp.forSubFormOrRecord = box.Extend.forSubFormOrRecord;
			bp.name = box.Extend.name;
			bp.curvePattern = box.Extend.curvePattern;
			bp.curveTileType = box.Extend.curveTileType;
			bp.curveTileLineWidth = box.Extend.curveTileLineWidth;
			bp.curveGradientI = box.Extend.curveGradientI;
			bp.curveColor1 = box.Extend.curveColor1;
			bp.curveColor2 = box.Extend.curveColor2;
			bp.curveTileLineDist = box.Extend.curveTileLineDist;
			bp.lineTileType = box.Extend.lineTileType;
			bp.tileLineWidth = box.Extend.tileLineWidth;
			bp.tileLineDistance = box.Extend.tileLineDistance;
			bp.tileImageFilePath = box.Extend.tileImageFilePath;
			bp.tileImageFitting = box.Extend.tileImageFitting;
			bp.gradientX1 = box.Extend.gradientX1;
			bp.gradientY1 = box.Extend.gradientY1;
			bp.gradientX2 = box.Extend.gradientX2;
			bp.gradientY2 = box.Extend.gradientY2;
			bp.gradientCyclic = box.Extend.gradientCyclic;
			bp.gradientI = box.Extend.gradientI;
			bp.gradientX = box.Extend.gradientX;
			bp.roundGradientX = box.Extend.roundGradientX;
			bp.roundGradientY = box.Extend.roundGradientY;
			bp.gradientColor1 = box.Extend.gradientColor1;
			bp.gradientColor2 = box.Extend.gradientColor2;
			bp.roundGradientRadius = box.Extend.roundGradientRadius;
			bp.colorIndex = box.Extend.colorIndex;
			bp.colorIndexes = box.Extend.colorIndexes;
			// As with form lines, FormBox page colors are applied only when Extend exists, and
			// pageFlags are never set in this variant.
			setPageColor(bp, PageColorBoxLine, currentPage);
			bp.paintColorIndex = box.Extend.paintColorIndex;
			bp.paintColorIndexes = box.Extend.paintColorIndexes;
			setPagePaintColor(bp, PageColorBoxPaint, currentPage);
			bp.layerOrder = box.original.layerOrder;
		}
		bp.layerNumber = box.layerNumber;
		bp.visible = box.visible;
		bp.formInfo = this;
		bp.frmCompatible = box.original != null ? ((AbstractBasicProperties) box.original).frmCompatible : true;
		bp.initializeOtherItems();
		bp.forPaint = true;
	}

	/**
	 * BmpDataをBasicPropBitmapに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param v BasicPropBitmap格納用Vector
	 */
	public void convertBitmapToNewBitmap(Vector v) {

		for (int i = 0; i < nBitmapCnt; i++) {
			if (forceNewStyle || ! Bitmaps[i].isOldStyleCompatible()) {
				convertBitmapToNewBitmap(Bitmaps[i], v);
			}
		}
	}

	/**
	 * BmpDataをBasicPropBitmapに変換します。
	 * 変換したデータはvectorに追加されます。
	 * @param bmp ビットマップデータ
	 * @param v BasicPropBitmap格納用Vector
	 */
	public void convertBitmapToNewBitmap(BmpData bmp, Vector v) {

		BasicPropBitmap bp = new BasicPropBitmap();
		setBitmapAsOldStyle(bp, bmp);
		v.add(bp);
	}
}
