/*
 * Decides whether a page must be separated from the previous one in duplex printing by comparing
 * their form properties. Callers pass a bit mask built from the BREAK_BY constants. ifBreakDuplex
 * tests each enabled property in a fixed order and returns true on the first difference. The size
 * check also records whether reduction is in use, and that result switches off the Mini
 * comparison.
 */
package jp.co.cybelio.vfreport;

/** 両面印刷を強制区切りする判定に使う
 */
class DuplexBreakMode {
	
	// 用紙に関する判定
	static final int BREAK_BY_FORM_CHANGE = 1;
	/**
	 * Each constant is a distinct bit, so they combine with OR, e.g. BREAK_BY_SIZE_CHANGE |
	 * BREAK_BY_TRAY_CHANGE = 2 | 16 = 18 enables only those two checks.
	 */
	static final int BREAK_BY_SIZE_CHANGE = 1 << 1;
	static final int BREAK_BY_DIRECTION_CHANGE = 1 << 2;
	static final int BREAK_BY_MINI_CHANGE = 1 << 3;
	// RefProp変数を元にした判定
	static final int BREAK_BY_TRAY_CHANGE = 1 << 4;
	static final int BREAK_BY_DUPLEXMODE_CHANGE = 1 << 5;
	static final int BREAK_BY_DUPLEXMARGIN_CHANGE = 1 << 6;
	static final int BREAK_BY_OUTPUTBIN_CHANGE = 1 << 7;
	static final int BREAK_BY_PUNCH_CHANGE = 1 << 8;
	static final int BREAK_BY_SORT_CHANGE = 1 << 9;
	static final int BREAK_BY_STAPLE_CHANGE = 1 << 10;
	
	/** 前のページと区切るかどうか判断する
	 * @param refPageProp 今回のRefPageProp
	 * @param prevRefPageProp 前回のRefPageProp
	 * @param breakModeFlug 区切るプロパティ設定のフラグ
	 * @param thresholdDuplexMargin DuplexMarginを区切る閾値
	 * @param reducedUsed 縮小指定の有無（0:無し）
	 * @return　区切るなら true
	 */
	static boolean ifBreakDuplex(MainFormAccess refPageProp, MainFormAccess prevRefPageProp, int breakModeFlug, int thresholdDuplexMargin, int reducedUsed) {
		int MySize, PrevSize;
		// A missing current or previous page always breaks, which also covers the first page.
		if (refPageProp == null || prevRefPageProp == null)
			return true;	// 最初のページは常に異なることにする。
		
		// 用紙変更なら異なるページとする
		if ((breakModeFlug & BREAK_BY_FORM_CHANGE) != 0) {
			// Compares object identity, not contents, so two equal but distinct form objects still
			// break.
			if (refPageProp != prevRefPageProp) {
				return true;
			}
		}
		// 用紙サイズ変更なら異なるページとする
		if ((breakModeFlug & BREAK_BY_SIZE_CHANGE) != 0) {
			MySize = refPageProp.getReducedSize();
			if (MySize < 0) {  // 縮小指定されていなかった
				MySize = refPageProp.getSize();
			} else if (reducedUsed == 0) {
				reducedUsed = 1;
			}
			PrevSize = prevRefPageProp.getReducedSize();
			if (PrevSize < 0) {  // 縮小指定されていなかった
				PrevSize = prevRefPageProp.getSize();
			} else if (reducedUsed == 0) {
				reducedUsed = 1;
			}
			if (MySize != PrevSize) {
				return true;	// サイズが違うなら異なるページとする
			}
			// Size codes 7 and 8 need extra dimensions compared, because equal codes can still
			// carry different lengths or widths.
			if (MySize == 7) { // 長尺指定の場合
				if (refPageProp.getRenLength() != prevRefPageProp.getRenLength())
					return true;
				if (refPageProp.getRenWidth() != prevRefPageProp.getRenWidth())
					return true;
			}
			if(MySize == 8){ // 任意の場合
				if (refPageProp.getFreeWidth() != prevRefPageProp.getFreeWidth())
					return true;
				if (refPageProp.getFreeHeight() != prevRefPageProp.getFreeHeight())
					return true;
			}
		}
		// 用紙方向変更なら異なるページとする
		if ((breakModeFlug & BREAK_BY_DIRECTION_CHANGE) != 0) {
			if (refPageProp.getDir() != prevRefPageProp.getDir()) {
				return true;
			}
		}
		// Mini設定変更なら異なるページとする
		// ただし縮小指定のあった場合は無視
		if (reducedUsed == 0 && (breakModeFlug & BREAK_BY_MINI_CHANGE) != 0) {
			if (refPageProp.getMini() != prevRefPageProp.getMini()) {
				return true;
			}
		}
		// トレイ変更の判定
		if ((breakModeFlug & BREAK_BY_TRAY_CHANGE) != 0) {
			int MyTray = refPageProp.getTray();
			int PrevTray = prevRefPageProp.getTray();
			// Only a previous tray of zero or more counts as set, so a negative previous value
			// never breaks, even when the current page names a tray. Duplex mode, output bin,
			// punch, sort and staple follow the same rule.
			if (PrevTray >= 0) {  // トレイ指定されていた
				if (MyTray != PrevTray) {
					return true;	// トレイが違うなら異なるページとする
				}
			}
		}
		// 両面モード変更の判定
		if ((breakModeFlug & BREAK_BY_DUPLEXMODE_CHANGE) != 0) {
			int MyDuplexMode = refPageProp.getDuplexMode();
			int PrevDuplexMode = prevRefPageProp.getDuplexMode();
			if (PrevDuplexMode >= 0) {  // 両面指定されていた
				if (MyDuplexMode != PrevDuplexMode) {
					return true;	// 両面のタイプが違うなら異なるページとする
				}
			}
		}
		// 両面マージン変更の判定
		if ((breakModeFlug & BREAK_BY_DUPLEXMARGIN_CHANGE) != 0) {
			int MyDuplexMargin = refPageProp.getDuplexMargin();
			int PrevDuplexMargin = prevRefPageProp.getDuplexMargin();
			// Breaks only when the margins differ by more than the threshold, e.g. 10 and 13 break
			// with threshold 2 but not with threshold 3.
			if (Math.abs(MyDuplexMargin - PrevDuplexMargin) > thresholdDuplexMargin) {
				return true;	// マージンが違うなら異なるページとする
			}
		}
		// 排紙先変更の判定
		if ((breakModeFlug & BREAK_BY_OUTPUTBIN_CHANGE) != 0) {
			int MyOutput = refPageProp.getOutputBin();
			int PrevOutput = prevRefPageProp.getOutputBin();
			if (PrevOutput >= 0) {  // 排紙指定されていた
				if (MyOutput != PrevOutput) {
					return true;	// 排紙が違うなら異なるページとする
				}
			}
		}
		// パンチ変更の判定
		if ((breakModeFlug & BREAK_BY_PUNCH_CHANGE) != 0) {
			int MyPunch = refPageProp.getPunch();
			int PrevPunch = prevRefPageProp.getPunch();
			if (PrevPunch >= 0) {  // パンチ指定されていた
				if (MyPunch != PrevPunch) {
					return true;	// パンチが違うなら異なるページとする
				}
			}
		}
		// ソート変更の判定
		if ((breakModeFlug & BREAK_BY_SORT_CHANGE) != 0) {
			int MyFinish = refPageProp.getSort();
			int PrevFinish = prevRefPageProp.getSort();
			if (PrevFinish >= 0) {  // ソート指定されていた
				if (MyFinish != PrevFinish) {
					return true;	// ソートが違うなら異なるページとする
				}
			}
		}
		// ステイプル変更の判定
		if ((breakModeFlug & BREAK_BY_STAPLE_CHANGE) != 0) {
			int MyStaple = refPageProp.getStaple();
			int PrevStaple = prevRefPageProp.getStaple();
			if (PrevStaple >= 0) {  // ステイプル指定されていた
				if (MyStaple != PrevStaple) {
					return true;	// ステイプルが違うなら異なるページとする
				}
			}
		}

		// No enabled property differed, so the pages are not separated.
		return false;

	}
}
