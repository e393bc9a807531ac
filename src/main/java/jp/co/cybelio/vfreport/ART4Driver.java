package jp.co.cybelio.vfreport;

/**
 * ART4のVFR/INTERFACEレベルのドライバでです。<p>
 * このクラスは直接ハンドリング出来ません。
 * @see VfrSpooler
 */
public class ART4Driver extends ART4PrimitiveDriver implements
		ART4Accessible {

	/**
	 * cvsid
	 */
	public static final String cvsid = "$Revision: 5.15 $";

	private static final int JCL = 0;
	private static final int XPJL = 1;

	// 用紙サイズは変更の可能性があるので、プロパティから得られたモノを使用する。
	private ART4PaperSizeTbl paperSizeTbl;
	private ART4LineTypeTbl lineTypeTbl;
	private ART4PaperSize renchoSize;
	private ART4PaperSize freeSize;
	private ART4PaperSize paperSize;
	private ART4CoordCnv cnv;

	private int italicAngle;
	private int pageMargin[];
	private int duplexMargin;
	private int duplexMode;

	private int pjl = JCL; // XPJLか否か
	private byte[] jcid = null; // シュレッダーで使用する
	private boolean finish = false; // setPunch系で使用

	private static final byte paperOrientationTbl[][][] = {
			{ { 'p' }, { 'l' } },
			{ { 'p', 'c', '1' }, { 'l', 'c', '1' } } };
	
	/**
	 * コンストラクタ。
	 * 
	 * @param pm ドライバプロパティ
	 * @param sp スプーラオブジェクト
	 * 
	 */
	public ART4Driver(VfrSpooler sp, DriverProperties pm) {
		super(sp);

		paperSizeTbl = new ART4PaperSizeTbl(pm);
		renchoSize = (ART4PaperSize) paperSizeTbl.getRecord(7).clone();
		freeSize = (ART4PaperSize) paperSizeTbl.getRecord(8).clone();
		lineTypeTbl = new ART4LineTypeTbl();
		// 斜体角度を取得
		String tmp[] = { "18" };
		String s[] = pm.getProperty("ART4", "ItalicAngle", tmp, ",");
		// Only the first value of ItalicAngle is read; with the default of "18" the italic shear
		// is 18.
		italicAngle = Integer.parseInt(s[0]);
		// 用紙原点の取得
		tmp = new String[2];
		pageMargin = new int[2];
		for (int i = 0; i < 2; i++)
			tmp[i] = "1410";
		// Each PrintMargin entry gives its own margin (x, then y); a single value is used for both.
		s = pm.getProperty("ART4", "PrintMargin", tmp, ",");
		for (int i = 0; i < 2; i++)
			pageMargin[i] = Integer.parseInt(s[i < s.length ? i : 0]);

		duplexMargin = 0;
		duplexMode = 0;
		
		// JCL/XPJL識別追加
		this.pjl = pm.getProperty("ART4", "PeripheralControl", JCL);

	}

	/**
	 * ART IV スタートを行うメソッド。 このメソッドの後にはprintMode等のジョブモード系のコマンドが入る。
	 */
	public void startArt() {
		// In JCL mode the printer mode command opens the job; any other PeripheralControl value is
		// treated as XPJL.
		if (this.pjl == JCL)
			this.setPrinterMode();
		else
			this.setXpjlEnter();
	}

	/**
	 * ジョブ開始。文字コード[s]を指定した後、ジョブを開始する。
	 */
	public void startJob() {
		// The character code must be sent before the job-start command.
		charCode((byte) 's');
		startJob((byte) 'c');
	}

	/**
	 * ジョブ終了。 start,endを自動発行する
	 */
	@Override
	public void endJob() {
		super.endJob();
	}

	/**
	 * 出力終了。 start,endのセットをまとめて自動発行する。
	 */
	public void endAll() {
		// JCL is entered before the end-of-job command in both modes.
		enterJcl();
		if (this.pjl == JCL)
			this.endOfJob();
		else {
			// 内部の初期化が必要な項目のみここで処理する
			this.setXpjlEoj();
			// The shredder ID and the finish flag are per job, so they are cleared here and a
			// following job starts without them.
			this.jcid = null;
			this.finish = false;
		}
	}

	/**
	 * ジョブのセットを自動的に発行する。 JCLでは startJob endJobのセット
	 * XPJLではjobのセット
	 * @param start 先頭ページかどうか
	 * @param color カラーモード
	 */
	public void setJobMode(boolean start, int color) {
		if (this.pjl == JCL)
			super.setJobMode();
		else {
			this.setXpjlJob();
			// Only a color value of exactly 1 sends the XPJL color command.
			if (color == 1) {
				this.setXpjlColor();
			}
			// The shredder ID is sent only when setJcid accepted one in XPJL mode.
			if (this.jcid != null)
				this.setXpjlJcid(this.jcid);
		}
	}

	/**
	 * シュレッダー用のIDを指定する
	 * XPJLの場合のみ設定され、trueを返す。
	 * @param jcid ID(byte list)
	 */
	public boolean setJcid(byte[] jcid) {
		// In JCL mode the ID is dropped and the method returns false.
		if(this.pjl == XPJL){
			this.jcid = jcid;
			return true;
		} else
			return false;
	}
	
	/**
	 * 連帳用紙サイズを設定するメソッド。
	 * 
	 * @param orientation
	 * @param unknownParam
	 * @param mm293inch
	 */
	public void setRenchoSize(int orientation, int unknownParam, int mm293inch) {
		// Converts millimetres to 1/7200 inch, e.g. 254 mm * 7200 / 254 = 7200. Integer division
		// truncates the result.
		renchoSize.setWidth(orientation, unknownParam * 7200 / 254);
		renchoSize.setHeight(orientation, mm293inch * 7200 / 254);
		// Slot 0 of the page size command carries the continuous-form size just computed.
		this.setpPageSize(0, renchoSize.getWidth(orientation), renchoSize
				.getHeight(orientation));
	}

	/**
	 * フリー用紙サイズを設定するメソッド。
	 * 
	 * @param orientation
	 * @param unknownParam
	 * @param mm293inch
	 */
	public void setFreeSize(int orientation, int unknownParam, int mm293inch) {
		// The scale factor here is 72000/254, ten times the 7200/254 used for continuous forms.
		// The raw arguments, not the converted ones, go to slot 1.
		freeSize.setWidth(orientation, unknownParam * 72000 / 254);
		freeSize.setHeight(orientation, mm293inch * 72000 / 254);

		this.setpPageSize(1, unknownParam, mm293inch);
	}

	/**
	 * フリー用紙サイズを設定するメソッド。
	 * 
	 * @param orientation
	 *            (縦向きなど)
	 * @param unknownParam
	 *            (幅)
	 * @param mm293inch
	 *            (高さ)
	 */
	public void setFreeSize(int orientation, double unknownParam,
			double mm293inch) {
		// Width and height have 1260 + 1279 = 2539 units taken off after conversion. The page size
		// command receives the values without that reduction.
		freeSize.setWidth(orientation, unknownParam * 72000 / 254 - 1260
				- 1279);
		freeSize.setHeight(orientation, mm293inch * 72000 / 254 - 1260 - 1279);

		this.setpPageSize(0, (int) (unknownParam * 72000 / 254),
				(int) (mm293inch * 72000 / 254));
	}

	/**
	 * ページサイズを設定する。 用紙サイズコードから得られる用紙サイズから 座標系の処理を行うための変換テーブルを生成する。
	 * 
	 * @param orientation
	 *            ページの方向
	 * @param paperSizeId
	 *            用紙サイズコード
	 * @param unitPerInch
	 *            座標の1インチ辺りの分解能
	 */
	public void setPageSize(int orientation, int paperSizeId, int unitPerInch) {
		// IDs 7 and 8 point to this driver's own adjustable copies, so later setRenchoSize or
		// setFreeSize calls change the size in use. Other IDs index the shared table, whose valid
		// range is 0 to 8.
		switch (paperSizeId) {
		case 7:
			paperSize = renchoSize;
			break;
		case 8:
			paperSize = freeSize;
			break;
		default:
			paperSize = paperSizeTbl.getRecord(paperSizeId);
		}

		// Every coordinate conversion after this call uses the new converter. setScale and the
		// drawing methods fail if this has not run yet.
		cnv = new ART4CoordCnv(paperSize, orientation, unitPerInch);
	}

	/**
	 * ページの開始。 用紙サイズ等の設定を行なう。
	 * 
	 * @param orientation
	 *            ページの方向
	 * @param paperSizeId
	 *            用紙サイズID
	 * @param unitPerInch
	 *            座標の1インチ辺りの分解能
	 * @param lineType
	 *            ラインタイプを表す配列
	 */
	public void startPage(int orientation, int paperSizeId, int unitPerInch,
			int[][] lineType) {
		// Units per inch are turned into device units per coordinate unit, e.g. 7200 / 720 = 10. A
		// value of 0 throws ArithmeticException.
		int unitSize = 7200 / unitPerInch;

		// The line type definitions are written only once per driver. Later pages reuse them.
		if (!lineTypeTbl.isWritten()) {
			this.startDefinition();
			// The lineType array needs at least 6 rows; ART4LineTypeTbl.output reads rows 0 to 5.
			lineTypeTbl.output(this, unitSize, lineType);
			this.endDefinition();
		}

		// The third argument of setPageSize is a unit size even though it is named unitPerInch.
		this.setPageSize(orientation, paperSizeId, unitSize);
	}

	/**
	 * フォームを初期化する。
	 * 
	 * @param unitPerInch
	 *            座標の1インチ辺りの分解能
	 */
	public void initForm(int unitPerInch, int[][] lineType) {
		// Unlike startPage, this leaves the definition open and writes the line types again
		// without checking isWritten.
		int unitSize = 7200 / unitPerInch;
		// フォームドキュメント初期化
		this.startDefinition();
		// ラインタイプの書き込み
		lineTypeTbl.output(this, unitSize, lineType);
	}

	/**
	 * フォームの開始。 オーバーレイドキュメントの開始を行う。
	 * 
	 * @param paperOrientation
	 *            用紙の方向
	 * @param paperSizeId
	 *            用紙サイズID
	 * @param logicalPageOrientation
	 *            論理ページの向き
	 * @param logicalPageSizeId
	 *            論理ページの用紙サイズID
	 * @param unitPerInch
	 *            座標の1インチ辺りの分解能
	 * @param formNum
	 *            フォームの番号
	 * @param isHorizontal
	 *            frame orientation
	 */
	public void startForm(int paperOrientation, int paperSizeId,
			int logicalPageOrientation, int logicalPageSizeId, int unitPerInch,
			int formNum, boolean isHorizontal) {
		String documentName = "vfr" + formNum;

		// paperOrientation must be 0 or 1 because it indexes the orientation table below.
		this.setPageSize(paperOrientation, paperSizeId, 7200 / unitPerInch);
		// 座標系変換を行うためのバイト列
		byte[] midCode = paperOrientationTbl[isHorizontal ? 1 : 0][paperOrientation];
		byte[] lxCode = paperSize.getCode();
		byte[] lyCode = paperSizeTbl.getRecord(logicalPageSizeId).getCode();
		// TODO 処理が確定しない場合に削除する。

		formdefStart(documentName);

		this.setMargin(formNum);
	}

	/**
	 * フォームの終了。 オーバーレイドキュメントの終了を行う。レンダリングの最適化を行う。
	 * 
	 * @param paperOrientation
	 * @param paperSizeId
	 * @param logicalPageSizeId
	 * @param merge
	 * @param formNum
	 * @param isHorizontal
	 */
	public void endForm(int paperOrientation, int paperSizeId,
			int logicalPageSizeId, int merge, int formNum, boolean isHorizontal) {
		String documentName = "vfr" + formNum;
		// Unlike startForm, this always uses the non-horizontal row of the orientation table.
		byte[] midCode = paperOrientationTbl[0][paperOrientation];
		byte[] tx = paperSizeTbl.getRecord(paperSizeId).getCode();

		formdefEnd();
		// A merge value of 0 selects 'm'; any other value selects 'c'.
		compile(documentName, midCode, tx, (byte) (merge == 0 ? 'm' : 'c'));
	}

	/**
	 * フォームを使用する。
	 * 
	 * @param formNum
	 *            フォーム番号
	 */
	public void useForm(int formNum) {
		// Without duplex every page uses the overlay "vfr0", whatever the form number.
		if (duplexMode == 0)
			formNum = 0;
		overlay("vfr" + formNum);
	}

	/**
	 * デュプレックスモードの設定。
	 * 
	 * @param mode
	 *            デュプレックスモード
	 * @param margin
	 *            余白のサイズ
	 */
	public void setDuplexMode(int mode, int margin) {
		// Negative modes are ignored and the previous duplex settings stay. Mode 1 maps to device
		// duplex 2, and every mode of 2 or more maps to 1.
		if (mode >= 0) {
			if (mode == 0) {
				this.setDuplex(0);
			} else if (mode == 1) {
				this.setDuplex(2);
			} else {
				this.setDuplex(1);
			}
			this.duplexMode = mode;
			this.duplexMargin = margin;
		}
	}

	/**
	 * 排紙ビンの指定を行う。
	 * 
	 * @param tray
	 */
	public void setOutputBin(String tray) {
		if (this.pjl == JCL) {
			setOuttray(tray);
		} else {
			this.setXpjlOutbin(tray);
		}
	}

	/**
	 * パンチの設定
	 * 
	 * @param pos　@出力面の選択　@0が通常排紙パンチOFFでそれ以外はパンチシートのAB面を選択する
	 * @param punchCnt　@パンチ数
	 * @param value2　@自動かどうか　@0が自動
	 * @param value3　@向き　@0が縦
	 */
	public void setPunch(int pos, int punchCnt, int value2, int value3) { //NOPMD
		//use jcl or xpjl
		if (this.pjl == JCL) {
			// Punching is not sent in JCL mode.
			;
		} else {
			// A punch count of 0 or less sends nothing, not even the finish setting.
			if (punchCnt > 0) {
				String punchNum = "";
				String punchPos = "";
				// PUNへの出力を行う その場合にはFinishの設定も必要になるので設定しておく
				if (!this.finish) {
					this.setXpjlFinish(true);
					this.finish = true;
				}
				// パンチ穴の数 2,3,4以外は空文字とする
				if (punchCnt == 2) {
					punchNum = "TWO";
				} else if (punchCnt == 3) {
					punchNum = "THREE";
				} else if (punchCnt == 4) {
					punchNum = "FOUR";
				}
				this.setPunchNum(punchNum);
				// パンチ位置の設定
				if (value2 == 1 && value3 == 1) {
					if (pos == 1) {
						punchPos = "BOTTOM";
					} else if (pos == 2) {
						punchPos = "TOP";
					} else if (pos == 3) {
						punchPos = "LEFT";
					} else if (pos == 4) {
						punchPos = "RIGHT";
					} else {
						punchPos = "NONE";
					}
				} else {
					if (pos == 1) {
						punchPos = "LEFT";
					} else if (pos == 2) {
						punchPos = "RIGHT";
					} else if (pos == 3) {
						punchPos = "TOP";
					} else if (pos == 4) {
						punchPos = "BOTTOM";
					} else {
						punchPos = "NONE";
					}
				}
				this.setPunchPos(punchPos);
			}
		}
	}

	/**
	 * ステープルの位置の設定を行う。
	 * 裏面の場合は位置を読み替える。
	 * 
	 * @param staplePos
	 *            ステープルの位置
	 * @param flag
	 *            0-正面 1-裏面
	 */
	public void setStaple(String staplePos, int flag) {
		// For the back side each staple position is turned to its mirrored edge. Unknown names are
		// passed on unchanged.
		if (flag == 1) {
			// staplePos must not be null when flag is 1.
			if (staplePos.equals("TOPDUAL")) {
				staplePos = "LEFTDUAL";
			} else if (staplePos.equals("TOPLEFT")) {
				staplePos = "BOTTOMLEFT";
			} else if (staplePos.equals("TOPRIGHT")) {
				staplePos = "TOPLEFT";
			} else if (staplePos.equals("BOTTOMDUAL")) {
				staplePos = "RIGHTDUAL";
			} else if (staplePos.equals("BOTTOMLEFT")) {
				staplePos = "BOTTOMRIGHT";
			} else if (staplePos.equals("BOTTOMRIGHT")) {
				staplePos = "TOPRIGHT";
			} else if (staplePos.equals("LEFTDUAL")) {
				staplePos = "BOTTOMDUAL";
			} else if (staplePos.equals("RIGHTDUAL")) {
				staplePos = "TOPDUAL";
			}
		}

		if (this.pjl == JCL) {
			this.setStaplePos(staplePos);
		} else {
			this.setXpjlStaple(staplePos);
			// The finish flag is not set here, so finish may be sent again by every staple call
			// until a punch call sets it.
			if (!this.finish) {
				// ステープルを行う場合Finishの設定も必要になるので設定しておく
				this.setXpjlFinish(true);
			}
		}
	}

	/**
	 * ページ枚数の設定
	 * 
	 * @param count
	 *            枚数
	 */
	@Override
	public void setPrintCount(int count) {
		if (this.pjl == JCL) {
			super.setPrintCount(count);
		} else {
			this.setXpjlQty(count);
		}
	}

	/**
	 * 合冊の設定
	 * JCLの場合のみ有効。
	 * 
	 * @param str
	 *            文字列
	 */
	@Override
	public void setCollate(String str) {
		if (this.pjl == JCL) {
			super.setCollate(str);
		} else {
			;
		}		
	}
	
	/**
	 * 座標単位の設定
	 */
	public void setCoordinateUnit() {
		this.defineUnit((byte) 'i');
	}

	/**
	 * セキュリティ印刷のための設定を行う
	 * XPJLの場合のみ有効。
	 * @param id ユーザID
	 * @param setupFile ファイルパス
	 */
	public void securityprint(String id, String setupFile){
		if(this.pjl == JCL)
			return;
		else
			this.setSecurityPrint(id, setupFile);
	}
	
	/**
	 * 余白を設定するメソッド。
	 * 
	 * @param ns
	 *            フォーム番号
	 */
	private void setMargin(int ns) {
		// mm単位の余白を1/7200インチ単位に変換する (7200 / 25.4)
		int shift = duplexMode == 0 ? 0
				: (int) (duplexMargin * 283.46456692913387);

		// The shift is shifted (ns*2-1) times, so form 0 moves by -shift and form 1 by +shift.
		// Mode 1 shifts y; modes 2 and 3 shift x in opposite directions.
		switch (duplexMode) {
		default:
			this.translation(pageMargin[0], pageMargin[1]);
			break;
		case 1:
			this.translation(pageMargin[0], pageMargin[1] - shift
					* (ns * 2 - 1));
			break;
		case 2:
			this.translation(pageMargin[0] + shift * (ns * 2 - 1),
					pageMargin[1]);
			break;
		case 3:
			this.translation(pageMargin[0] - shift * (ns * 2 - 1),
					pageMargin[1]);
			break;
		}
	}

	/**
	 * 壁紙（ページレベル）中の拡縮。
	 * 幅がstartPageメソッドで送り込まれる
	 * paperSizeIdと違うことに注意
	 * @param orientation ページの方向
	 * @param width 用紙幅 
	 * @param shift フォーム番号（原点ズレ用） 
	 * @param landscape 縦向きフラグ
	 */
	public void setScale(int orientation, int width, int shift,
			boolean landscape) {
		// The width argument is used as a paper size table index, not as a length.
		ART4PaperSize paperSize = paperSizeTbl.getRecord(width);
		cnv.setMultifier(paperSize);

		startPage(
				paperOrientationTbl[landscape ? 1 : 0][orientation],
				this.paperSize.getCode());
		this.setCoordinateUnit();
		setMargin(shift);
	}

	/**
	 * 戻りようの現在位置を設定するメソッド。
	 * 
	 * @param x
	 *            ｘ座標
	 * @param y
	 *            ｙ座標
	 */
	@Override
	public void setCurrentPoint(int x, int y) {
		super.setCurrentPoint(cnv.x(x), cnv.y(y));
	}

	/**
	 * トレイの選択を行うメソッド。
	 * 
	 * @param tray
	 *            トレイ番号
	 */
	@Override
	public void selectTray(int tray) {
		super.selectTray(tray);
	}

	/**
	 * ラインタイプの指定を行う。
	 * 
	 * @param lineType
	 */
	public void setLineType(int lineType) {
		// output用があるみたいなのでその形にしておく
		setLineType(lineType, 0);
	}

	/**
	 * 基本ライン幅を設定するメソッド。
	 * 
	 * @param len
	 */
	@Override
	public void setLineWidth(int len) {
		super.setLineWidth(cnv.length(len));
	}

	/**
	 * X軸・Y軸の解像度を同じ値で設定する。
	 * 
	 * @param res
	 */
	public void setResolution(int res) {
		setResolution(res, res);
	}

	/**
	 * X軸に水平に線を引くメソッド。
	 * 
	 * @param x
	 */
	public void drawLineHorizontally(int x) {
		this.ruleX(cnv.x(x));
	}

	/**
	 * Y軸に垂直に線を引くメソッド。
	 * 
	 * @param y
	 */
	public void drawLineVertically(int y) {
		this.ruleY(cnv.y(y));
	}

	/**
	 * 操作位置に線を引くメソッド。
	 * 
	 * @param x
	 * @param y
	 */
	public void drawLineArbitrarily(int x, int y) {
		this.ruleArbitrary(cnv.x(x), cnv.y(y));
	}

	/**
	 * パスを開始するメソッド。
	 * 
	 * @param x
	 *            ｘ座標
	 * @param y
	 *            ｙ座標
	 */
	public void startPath(int x, int y) {
		this.moveTo(cnv.x(x), cnv.y(y));
	}

	/**
	 * コーナーを設定するメソッド。
	 * 
	 * @param x
	 *            ｘ座標
	 * @param y
	 *            ｙ座標
	 */
	public void setPathCorner(int x, int y) {
		this.lineTo(cnv.x(x), cnv.y(y));
	}

	/**
	 * アークを設定するメソッド。
	 * 
	 * @param x
	 *            ｘ座標
	 * @param y
	 *            ｙ座標
	 * @param size
	 *            サイズ
	 * @param ang1
	 *            開始角
	 * @param ang2
	 *            終了角
	 */
	public void setPathArc(int x, int y, int size, int ang1, int ang2) {
		int angStart = cnv.angle(ang1);
		int angEnd = cnv.angle(ang2);

		// Arcs are drawn clockwise, so the start angle is raised by 360 to keep it above the end,
		// e.g. 90 to 180 becomes 450 to 180.
		if (angStart < angEnd)
			angStart += 360;
		arcn(cnv.x(x), cnv.y(y), cnv.length(size), angStart, angEnd);
	}

	/**
	 * カーブを設定するメソッド。
	 * 
	 * @param x1
	 *            ｘ座標１
	 * @param y1
	 *            ｙ座標１
	 * @param x2
	 *            ｘ座標２
	 * @param y2
	 *            ｙ座標２
	 * @param x3
	 *            ｘ座標３
	 * @param y3
	 *            ｙ座標３
	 */
	public void setPathCurve(int x1, int y1, int x2, int y2, int x3, int y3) {
		this.curveTo(cnv.x(x1), cnv.y(y1), cnv.x(x2), cnv.y(y2), cnv.x(x3), cnv
				.y(y3));
	}

	/**
	 * 四角形を設定するメソッド。
	 * 
	 * @param x1
	 *            左上ｘ座標
	 * @param y1
	 *            左上ｙ座標
	 * @param x2
	 *            右下ｘ座標
	 * @param y2
	 *            右下ｙ座標
	 */
	public void drawRectangle(int x1, int y1, int x2, int y2) {
		// The y values are swapped because the converter flips the vertical axis, so top-left and
		// bottom-right change places.
		this.fillSpace(cnv.x(x1), cnv.y(y2), cnv.x(x2), cnv.y(y1));
	}

	/**
	 * ページ内のみ有効なクリップを設定するメソッド。
	 * 
	 * @param x1
	 *            左上ｘ座標
	 * @param y1
	 *            左上ｙ座標
	 * @param x2
	 *            右下ｘ座標
	 * @param y2
	 *            右下ｙ座標
	 */
	public void setClipRect(int x1, int y1, int x2, int y2) {
		this.setClip(cnv.x(x1), cnv.y(y2), cnv.x(x2), cnv.y(y1));
	}

	/**
	 * 描画パターンを設定するメソッド。
	 * 
	 * @param pattern
	 *            パターン
	 */
	public void setDrawPattern(int pattern) {
		setPattern(ART4DrawPatternTbl.getPatternNo(pattern));
	}

	/**
	 * グレイスケールを設定するメソッド。
	 * 
	 * @param gray
	 *            グレイ値
	 */
	public void setGrayScale(int gray) {
		// Gray is a percentage. 0 and 100 are exact; values in between become fractions, and
		// negative values are ignored.
		if ( gray == 0 )
			this.setGray(0);
		else if ( gray == 100 )
			this.setGray(1);
		else if ( gray > 0 )
			this.setGray(gray / 100.0f);
	}

	/**
	 * 斜体を設定するメソッド。
	 * 
	 * @param flg
	 */
	public void setTextItalic(int flg) {
		if (flg > 0) {
			// The negative angle shears the text to the right as italic.
			this.bendXText(-italicAngle);
			this.beginTransformText();
		} else {
			this.endTransformText();
		}
	}

	/**
	 * 方向性を設定するメソッド。
	 * 
	 * @param dx
	 *            文字の方向
	 * @param dy
	 *            文字延伸の方向
	 */
	public void setTextTransform(int dx, int dy) {
		if (dx == 0 && dy == 0) {
			this.endTransformText();
		} else {
			// Equal non-zero values mean a plain rotation. A 0 in one value shears along the other
			// axis only.
			if (dx == dy) {
				this.rotateText(dx);
			} else if (dx == 0) {
				this.bendXText(dy);
			} else if (dy == 0) {
				this.bendYText(dx);
			} else {
				this.bendRotateText(dx, dy);
			}
			this.beginTransformText();
		}
	}

	/**
	 * 文字の回転を設定するメソッド。
	 * 
	 * @param angle
	 *            角度
	 */
	public void setCharRotation(int angle) {
		this.orientateFont(angle);
	}

	/**
	 * 太さを設定するメソッド。
	 * 
	 * @param flg
	 *            フラグ 0-太字OFF 1-太字ON
	 * @param size
	 *            太さ
	 */
	public void setTextBold(int flg, int size) {
		if (flg == 1) {
			this.setBoldWidth(size);
			this.beginBold();
		} else {
			this.endBold();
		}
	}

	/**
	 * 袖を設定するメソッド。
	 * 
	 * @param flg
	 *            フラグ 1-袖ON 0-袖OFF
	 */
	public void setTextOutline(int flg) {
		if (flg == 1) {
			this.beginOutlineText();
		} else if (flg == 0) {
			this.endOutlineText();
		}
	}

	/**
	 * テキストの表示を制限するメソッド。
	 * 
	 * @param mode
	 *            表示モード 0:標準 1:白抜き 2:プロテクト
	 */
	public void setTextBright(int mode) {
		switch (mode) {
		case 0:
			printMode((byte) 'n', (byte) 'o');
		    break;
		case 1:
			printMode((byte) 'i', (byte) 'c');
		    break;
		case 2:
			printMode((byte) 'n', (byte) 'c');
		    break;
		case 3:
			printMode((byte) 'i', (byte) 'a');
		    break;
		default:
			break;
		}
	}

	/**
	 * フォントサイズを設定するメソッド。
	 * 
	 * @param height
	 *            高さ
	 * @param width
	 *            幅
	 */
	public void setTextSize(int height, int width) {
		// The width is passed first, and both sizes are multiplied by 10 before conversion.
		this.fontSize(cnv.size(width * 10),cnv.size(height * 10));
	}

	/**
	 * 文字間隔の設定をするメソッド。
	 * 
	 * @param unknownParam
	 */
	public void setTextPitch(int unknownParam) {
		this.changeCharacterPitch(cnv.length(unknownParam));
	}

	/**
	 * TODO sizeの定義がよく分からない。
	 * フォントコードにより選択したものだけでは文字が飾りっけの無いモノになって
	 * しまうので、griphの番号とtypefaceの番号とでフォントの選択をさせてみる
	 * @param size
	 * @param griph
	 * @param typeFace
	 */
	public void selectCodeSize(int size, int griph, int typeFace) {
		this.codeSize(size);
		this.setGriph(griph);
		this.typeFace(typeFace);
	}

	/**
	 * TODO sizeの定義がよく分からない。
	 * griphset対応をしてみる
	 * @param size
	 * @param griph
	 * @param typeFace
	 */
	public void selectGriphSet(int size, int griph, int typeFace) {
		this.setGriph(griph);
		this.typeFace(typeFace);
	}

	/**
	 * TODO sizeの定義がよく分からない。
	 * typeface対応をしてみる
	 * @param size
	 * @param griph
	 * @param typeface
	 */
	public void selectTypeFace(int size, int griph, int typeface) {
		this.typeFace(typeface);
	}

	/**
	 * イメージを貼り付けるメソッド。
	 * 
	 * @param x
	 *            原点x
	 * @param y
	 *            原点y
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @param data
	 *            データ
	 * @param binary
	 *            バイナリフラグ
	 */
	public void drawImage(int x, int y, int w, int h, byte[] data,
			boolean binary) {
		int x1 = cnv.x(x);
		// The image origin is moved down by its height, so y is taken as the top edge.
		int y1 = cnv.y(y) - cnv.length(h);

		if (binary) {
			this.image_binary(x1, y1, cnv.getDotSize(), cnv.getDotSize(), w, h,
					data);
		} else {
			int lp;
			char a = 0;
			char[] c;

			// 2バイトずつ1文字にまとめる
			c = new char[(data.length + 1) / 2];
			// Bytes are packed big-endian into chars, e.g. 0x12,0x34 becomes 0x1234. An odd last
			// byte is stored as a char on its own, not shifted.
			for (lp = 0; lp < data.length; lp++) {
				if (lp % 2 == 0) {
					a = (char) (data[lp] & 0xff);
				} else {
					a = (char) (((char) (a << 8)) | ((char) (data[lp] & 0xff)));
					c[(lp - 1) / 2] = a;
				}
			}
			if (lp % 2 == 1)
				c[(lp - 1) / 2] = a;
			this.image_char(x1, y1, cnv.getDotSize(), cnv.getDotSize(), w, h, c);
		}
	}

	/**
	 * カラーイメージを貼り付けるメソッド。
	 * 
	 * @param x
	 *            描画開始位置のX座標
	 * @param y
	 *            描画開始位置のY座標
	 * @param w0
	 *            与えられた画像データの幅
	 * @param h0
	 *            与えられた画像データの高さ
	 * @param w
	 *            描画する画像の幅
	 * @param h
	 *            描画する画像の高さ
	 * @param data
	 *            画像データ
	 * @param binary
	 *            バイナリフラグ
	 */
	public void drawColorImage(int x, int y, int w0, int h0, int w, int h,
			byte[] data, boolean binary) {
		int lp;
		char a = 0;
		char[] c;
		int y1 = cnv.y(y) - cnv.length(h);
		int size1;
		int size2;

		int x1 = cnv.x(x);

		// The device dot size is scaled by the drawn-to-source ratio and rounded, e.g. dot size 10
		// with w=200 and w0=100 gives 20.
		size1 = (int) (cnv.getDotSize() * ((double) w / w0) + 0.5);
		size2 = (int) (cnv.getDotSize() * ((double) h / h0) + 0.5);

		if (binary) {
			// TODO 転写オペランドは仕様書読めてないのでどんな値が入ってるのか分からない…
			this.colorImage_binary(0, x1, y1, size1, size2, w0, h0, 8, 20,
					data.length, data);
		} else {
			c = new char[(data.length + 1) / 2];
			for (lp = 0; lp < data.length; lp++) {
				if (lp % 2 == 0) {
					a = (char) (data[lp] & 0xff);
				} else {
					a = (char) (((char) (a << 8)) | ((char) (data[lp] & 0xff)));
					c[(lp - 1) / 2] = a;
				}
			}
			if (lp % 2 == 1)
				c[(lp - 1) / 2] = a;

			this.colorImage_char(0, x1, y1, size1, size2, w0, h0, 8, 20, c.length, c);
		}

	}

	/**
	 * パターンコンビネーションを設定するメソッド。
	 * 
	 * @param pattern
	 *            パターン
	 */
	public void setPatternCombination(int pattern) {
		switch (pattern) {
		case 0:
			this.shade((byte) 'n');
		    break;
		case 1:
			this.shade((byte) 'a');
		    break;
		default:
			break;
		}
	}
	
	/**
	 * カラーインデックス情報を利用した色指定（フォント色）
	 * @param r R値
	 * @param g G値
	 * @param b B値
	 */
	public void setColor(int r, int g, int b) {
		int[] color = new int[3];
		color[0] = r;
		color[1] = g;
		color[2] = b;
		setColor(color);
	}

	/**
	 * リセットメソッド。
	 */
	public void hardwareReset() {
		// Every reset command is sent, in this order.
		this.resetSoftware();
		this.resetGraphics();
		this.resetSpc();
		this.resetClip();
		this.resetPageClip();
		this.resetScale();
	}
}
