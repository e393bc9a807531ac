package jp.co.cybelio.vfreport;

/**
 * EMFRecord <BR>
 * 中間言語データ１レコード分のByteArrayに対して、簡便に<BR>
 * 属性を設定することができます。<BR>
 */
public class EMFRecord implements EMFFixedVariables {
	/**
	 * The cvsid field is not used by the code shown here.
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	private int fRecordType;
	private int fRecordSize;
	private byte[] fEMFRecordBuffer;

	/**
	 * EMFRecord <BR>
	 * コンストラクタ<BR>
	 * @param pRecord int[2]<BR>
	 * 	Modifier 0 : 中間言語種別<BR>
	 * 	Modifier 1 : パラメータ群のByteArrayサイズ<BR>
	 */
	public EMFRecord(int[] pRecord) {
		// An extra size of 0 makes the record size equal to the parameter size in pRecord[1].
		this(pRecord,0);
	}

	/**
	 * EMFRecord <BR>
	 * コンストラクタ<BR>
	 * @param pRecord int[2]<BR>
	 * 	Modifier 0 : 中間言語種別<BR>
	 * 	Modifier 1 : パラメータ群のByteArrayサイズ<BR>
	 * @param pEMFRecordBufSize int<BR>
	 * 	レコードサイズへの加算値<BR>
	 */
	public EMFRecord(
		int[] pRecord,
		int pEMFRecordBufSize) {
		this(pRecord,pEMFRecordBufSize,false);
	}

	/**
	 * EMFRecord <BR>
	 * コンストラクタ<BR>
	 * @param pRecord int[2]<BR>
	 * 	Modifier 0 : 中間言語種別<BR>
	 * 	Modifier 1 : パラメータ群のByteArrayサイズ<BR>
	 * @param pEMFRecordBufSize int<BR>
	 * 	レコードサイズへの加算値<BR>
	 * @param pConstructMode boolean<BR>
	 * 	コンストラクトモード false : レコードサイズ分のバッファを確保<BR>
	 * 	                     true  : パラメータ群のByteArrayサイズ分のみバッファを確保<BR>
	 */
	public EMFRecord(
		int[] pRecord,
		int pEMFRecordBufSize,
		boolean pConstructMode) {
		// pRecord must have at least two elements: [0] is the record type and [1] is the parameter
		// byte size.
		fRecordType = pRecord[0];
		// For example, pRecord[1]=40 with an extra size of 8 gives fRecordSize=48, and 48 is what
		// is written into the header.
		fRecordSize = pRecord[1] + pEMFRecordBufSize;

		if(pConstructMode == true){
			// In this mode the buffer holds only pRecord[1] bytes, while the header still records
			// the larger fRecordSize; later writes beyond pRecord[1] fail and return false.
			fEMFRecordBuffer = new byte[pRecord[1]];
		}else{
			//構造体型による4byte区切りで中間言語パラメータを構築している<BR>
			//ＥＭＦ仕様通り<BR>
			fEMFRecordBuffer = new byte[fRecordSize];

		}

		// The first 8 bytes are always type then size, each little-endian; if the buffer is
		// shorter than 8 bytes these writes are skipped without error.
		convert32bit2LEBA(fRecordType, fEMFRecordBuffer, 0);
		convert32bit2LEBA(fRecordSize, fEMFRecordBuffer, 4);
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0) {
		// On a false result nothing is written at that index, because the bounds check comes
		// before any byte is stored.
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		// Values are packed at a 4-byte stride from p32Baidx. If a later value does not fit, the
		// values before it have already been written, so a false result can leave a partial write.
		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value5 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4,
		int p32Value5) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value5, fEMFRecordBuffer, p32Baidx + 20)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value5 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value6 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4,
		int p32Value5,
		int p32Value6) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value5, fEMFRecordBuffer, p32Baidx + 20)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value6, fEMFRecordBuffer, p32Baidx + 24)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value5 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value6 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value7 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4,
		int p32Value5,
		int p32Value6,
		int p32Value7) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value5, fEMFRecordBuffer, p32Baidx + 20)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value6, fEMFRecordBuffer, p32Baidx + 24)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value7, fEMFRecordBuffer, p32Baidx + 28)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value5 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value6 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value7 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value8 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4,
		int p32Value5,
		int p32Value6,
		int p32Value7,
		int p32Value8) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value5, fEMFRecordBuffer, p32Baidx + 20)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value6, fEMFRecordBuffer, p32Baidx + 24)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value7, fEMFRecordBuffer, p32Baidx + 28)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value8, fEMFRecordBuffer, p32Baidx + 32)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value5 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value6 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value7 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value8 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value9 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4,
		int p32Value5,
		int p32Value6,
		int p32Value7,
		int p32Value8,
		int p32Value9) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value5, fEMFRecordBuffer, p32Baidx + 20)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value6, fEMFRecordBuffer, p32Baidx + 24)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value7, fEMFRecordBuffer, p32Baidx + 28)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value8, fEMFRecordBuffer, p32Baidx + 32)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value9, fEMFRecordBuffer, p32Baidx + 36)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value5 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value6 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value7 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value8 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value9 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value10 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4,
		int p32Value5,
		int p32Value6,
		int p32Value7,
		int p32Value8,
		int p32Value9,
		int p32Value10) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value5, fEMFRecordBuffer, p32Baidx + 20)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value6, fEMFRecordBuffer, p32Baidx + 24)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value7, fEMFRecordBuffer, p32Baidx + 28)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value8, fEMFRecordBuffer, p32Baidx + 32)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value9, fEMFRecordBuffer, p32Baidx + 36)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value10, fEMFRecordBuffer, p32Baidx + 40)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set32bitParameter <BR>
	 * 32bitパラメータセット<BR>
	 * @param p32Baidx int<BR>
	 * 	中間言語構造体テンプレート上のバイトインデックス<BR>
	 * @param p32Value0 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value1 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value2 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value3 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value4 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value5 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value6 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value7 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value8 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value9 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value10 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @param p32Value11 int<BR>
	 * 	レコード内容<BR>
	 * 	予約語フィールドの場合 -> 0<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set32bitParameter(
		int p32Baidx,
		int p32Value0,
		int p32Value1,
		int p32Value2,
		int p32Value3,
		int p32Value4,
		int p32Value5,
		int p32Value6,
		int p32Value7,
		int p32Value8,
		int p32Value9,
		int p32Value10,
		int p32Value11) {
		if (convert32bit2LEBA(p32Value0, fEMFRecordBuffer, p32Baidx) == false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value1, fEMFRecordBuffer, p32Baidx + 4)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value2, fEMFRecordBuffer, p32Baidx + 8)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value3, fEMFRecordBuffer, p32Baidx + 12)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value4, fEMFRecordBuffer, p32Baidx + 16)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value5, fEMFRecordBuffer, p32Baidx + 20)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value6, fEMFRecordBuffer, p32Baidx + 24)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value7, fEMFRecordBuffer, p32Baidx + 28)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value8, fEMFRecordBuffer, p32Baidx + 32)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value9, fEMFRecordBuffer, p32Baidx + 36)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value10, fEMFRecordBuffer, p32Baidx + 40)
			== false) {
			return false;
		}

		if (convert32bit2LEBA(p32Value11, fEMFRecordBuffer, p32Baidx + 44)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set16bitParameter <BR>
	 * 16bitパラメータセット<BR>
	 * @param p16Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p16Value0 short<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set16bitParameter(
		int p16Baidx,
		short p16Value0) {
		// A short fills 2 bytes, so consecutive values go at offsets +2, +4 and so on.
		if (convert16bit2LEBA(p16Value0, fEMFRecordBuffer, p16Baidx) == false) {
			return false;
		}

		return true;
	}

	/**
	 * set16bitParameter <BR>
	 * 16bitパラメータセット<BR>
	 * @param p16Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p16Value0 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value1 short<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set16bitParameter(
		int p16Baidx,
		short p16Value0,
		short p16Value1) {
		if (convert16bit2LEBA(p16Value0, fEMFRecordBuffer, p16Baidx) == false) {
			return false;
		}

		// As with the 32-bit setters, an earlier value stays written when a later one does not
		// fit.
		if (convert16bit2LEBA(p16Value1, fEMFRecordBuffer, p16Baidx + 2)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set16bitParameter <BR>
	 * 16bitパラメータセット<BR>
	 * @param p16Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p16Value0 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value1 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value2 short<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set16bitParameter(
		int p16Baidx,
		short p16Value0,
		short p16Value1,
		short p16Value2) {
		if (convert16bit2LEBA(p16Value0, fEMFRecordBuffer, p16Baidx) == false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value1, fEMFRecordBuffer, p16Baidx + 2)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value2, fEMFRecordBuffer, p16Baidx + 4)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set16bitParameter <BR>
	 * 16bitパラメータセット<BR>
	 * @param p16Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p16Value0 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value1 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value2 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value3 short<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set16bitParameter(
		int p16Baidx,
		short p16Value0,
		short p16Value1,
		short p16Value2,
		short p16Value3) {
		if (convert16bit2LEBA(p16Value0, fEMFRecordBuffer, p16Baidx) == false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value1, fEMFRecordBuffer, p16Baidx + 2)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value2, fEMFRecordBuffer, p16Baidx + 4)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value3, fEMFRecordBuffer, p16Baidx + 6)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set16bitParameter <BR>
	 * 16bitパラメータセット<BR>
	 * @param p16Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p16Value0 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value1 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value2 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value3 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value4 short<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set16bitParameter(
		int p16Baidx,
		short p16Value0,
		short p16Value1,
		short p16Value2,
		short p16Value3,
		short p16Value4) {
		if (convert16bit2LEBA(p16Value0, fEMFRecordBuffer, p16Baidx) == false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value1, fEMFRecordBuffer, p16Baidx + 2)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value2, fEMFRecordBuffer, p16Baidx + 4)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value3, fEMFRecordBuffer, p16Baidx + 6)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value4, fEMFRecordBuffer, p16Baidx + 8)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set16bitParameter <BR>
	 * 16bitパラメータセット<BR>
	 * @param p16Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p16Value0 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value1 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value2 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value3 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value4 short<BR>
	 * 	レコード内容<BR>
	 * @param p16Value5 short<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set16bitParameter(
		int p16Baidx,
		short p16Value0,
		short p16Value1,
		short p16Value2,
		short p16Value3,
		short p16Value4,
		short p16Value5) {
		if (convert16bit2LEBA(p16Value0, fEMFRecordBuffer, p16Baidx) == false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value1, fEMFRecordBuffer, p16Baidx + 2)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value2, fEMFRecordBuffer, p16Baidx + 4)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value3, fEMFRecordBuffer, p16Baidx + 6)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value4, fEMFRecordBuffer, p16Baidx + 8)
			== false) {
			return false;
		}

		if (convert16bit2LEBA(p16Value5, fEMFRecordBuffer, p16Baidx + 10)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * set8bitParameter <BR>
	 * 8bitパラメータセット<BR>
	 * @param p8Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p8Value0 byte<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set8bitParameter(
		int p8Baidx,
		byte p8Value0) {
		// The check covers only the upper bound; a negative index still throws
		// ArrayIndexOutOfBoundsException.
		if (fEMFRecordBuffer.length <= p8Baidx) {
			return false;
		}
		fEMFRecordBuffer[p8Baidx] = p8Value0;

		return true;

	}

	/**
	 * set8bitParameter <BR>
	 * 8bitパラメータセット<BR>
	 * @param p8Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p8Value0 byte<BR>
	 * 	レコード内容<BR>
	 * @param p8Value1 byte<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set8bitParameter(
		int p8Baidx,
		byte p8Value0,
		byte p8Value1) {
		// The last byte written is at p8Baidx+1, so the whole run is checked before anything is
		// written; a false result means nothing was changed.
		if (fEMFRecordBuffer.length <= p8Baidx + 1) {
			return false;
		}
		fEMFRecordBuffer[p8Baidx] = p8Value0;
		fEMFRecordBuffer[p8Baidx + 1] = p8Value1;

		return true;

	}

	/**
	 * set8bitParameter <BR>
	 * 8bitパラメータセット<BR>
	 * @param p8Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p8Value0 byte<BR>
	 * 	レコード内容<BR>
	 * @param p8Value1 byte<BR>
	 * 	レコード内容<BR>
	 * @param p8Value2 byte<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set8bitParameter(
		int p8Baidx,
		byte p8Value0,
		byte p8Value1,
		byte p8Value2) {
		if (fEMFRecordBuffer.length <= p8Baidx + 2) {
			return false;
		}
		fEMFRecordBuffer[p8Baidx] = p8Value0;
		fEMFRecordBuffer[p8Baidx + 1] = p8Value1;
		fEMFRecordBuffer[p8Baidx + 2] = p8Value2;

		return true;

	}

	/**
	 * set8bitParameter <BR>
	 * 8bitパラメータセット<BR>
	 * @param p8Baidx  int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param p8Value0 byte<BR>
	 * 	レコード内容<BR>
	 * @param p8Value1 byte<BR>
	 * 	レコード内容<BR>
	 * @param p8Value2 byte<BR>
	 * 	レコード内容<BR>
	 * @param p8Value3 byte<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean set8bitParameter(
		int p8Baidx,
		byte p8Value0,
		byte p8Value1,
		byte p8Value2,
		byte p8Value3) {
		if (fEMFRecordBuffer.length <= p8Baidx + 3) {
			return false;
		}
		fEMFRecordBuffer[p8Baidx] = p8Value0;
		fEMFRecordBuffer[p8Baidx + 1] = p8Value1;
		fEMFRecordBuffer[p8Baidx + 2] = p8Value2;
		fEMFRecordBuffer[p8Baidx + 3] = p8Value3;

		return true;

	}

	/**
	 * setAsciiParameter <BR>
	 * Ascii(JIS-8)文字列パラメータセット<BR>
	 * @param pAsciiBaidx int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param pAsciiValue String<BR>
	 * 	レコード内容<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean setAsciiParameter(
		int pAsciiBaidx,
		String pAsciiValue) {
		// No terminator or padding is written, only length() bytes; any zero terminator comes from
		// the buffer's initial zero fill.
		if (convertString2JIS8BA(pAsciiValue, fEMFRecordBuffer, pAsciiBaidx)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * setUnicodeParameter <BR>
	 * unicode文字列パラメータセット<BR>
	 * @param pUnicodeBaidx int<BR>
	 * 	構造体テンプレート上のバイトインデックス<BR>
	 * @param pUnicodeValue String<BR>
	 * @return boolean<BR>
	 *  	true : 正常終了<BR>
	 * 	false  : 異常終了<BR>
	 */
	public boolean setUnicodeParameter(
		int pUnicodeBaidx,
		String pUnicodeValue) {
		// This writes 2 bytes per char, for example "AB" at index 10 fills bytes 10 to 13 with 41
		// 00 42 00.
		if (convertString2UCBA(pUnicodeValue, fEMFRecordBuffer, pUnicodeBaidx)
			== false) {
			return false;
		}

		return true;
	}

	/**
	 * getfRecordSize <BR>
	 * @return int <BR>
	 */
	public int getfRecordSize() {
		return fRecordSize;
	}

	/**
	 * getfEMFRecordBuffer <BR>
	 * @return byte[] <BR>
	 */
	public byte[] getfEMFRecordBuffer() {
		return fEMFRecordBuffer;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// ╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋
	// ┃┃１、　LITTLE-ENDIANのバイト列に整数型、文字型を書き込む。 ┃┃
	// ╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋╋
	// //////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * LITTLE-ENDIANのバイト列に32bit整数型を書き込む。 <BR>
	 * @param target32 int<BR>
	 * @param pByteArray byte[]<BR>
	 * @param pByteArrayIdx int<BR>
	 * @return boolean <BR>
	 * 	true  : 正常終了<BR>
	 * 	false : バイト列の長さが足りず書き込めず<BR>
	 */
	private boolean convert32bit2LEBA(
		int target32,
		byte[] pByteArray,
		int pByteArrayIdx) {
		// The write needs 4 bytes from the index, for example index 8 needs a length of at least
		// 12.
		if (pByteArray.length < pByteArrayIdx + 4) {
			return false;
		}

		pByteArray[pByteArrayIdx + 0] = (byte) (target32);
		// The unsigned shift together with the byte cast keeps only the intended 8 bits, for
		// example 0x12345678 is written as 78 56 34 12.
		pByteArray[pByteArrayIdx + 1] = (byte) (target32 >>> 8);
		pByteArray[pByteArrayIdx + 2] = (byte) (target32 >>> 16);
		pByteArray[pByteArrayIdx + 3] = (byte) (target32 >>> 24);

		return true;
	}

	/**
	 * LITTLE-ENDIANのバイト列に16bit整数型を書き込む。 <BR>
	 * @param target16 short<BR>
	 * @param pByteArray byte[]<BR>
	 * @param pByteArrayIdx int<BR>
	 * @return boolean <BR>
	 * 	true  : 正常終了<BR>
	 * 	false : バイト列の長さが足りず書き込めず<BR>
	 */
	private boolean convert16bit2LEBA(
		short target16,
		byte[] pByteArray,
		int pByteArrayIdx) {
		// The write needs 2 bytes from the index, for example index 6 needs a length of at least
		// 8.
		if (pByteArray.length < pByteArrayIdx + 2) {
			return false;
		}

		pByteArray[pByteArrayIdx + 0] = (byte) (target16);
		// The short is sign-extended to an int before the shift, but the byte cast keeps only bits
		// 8 to 15, so -2 (0xFFFE) is written as FE FF.
		pByteArray[pByteArrayIdx + 1] = (byte) (target16 >>> 8);

		return true;
	}

	/**
	 * Ascii(JIS-8)文字列をバイト列に書き込む。 <BR>
	 * 各文字の下位8bitを1バイトとして順に格納する。<BR>
	 * @param pString String<BR>
	 * @param pByteArray byte[]<BR>
	 * @param pByteArrayIdx int<BR>
	 * @return boolean <BR>
	 * 	true  : 正常終了<BR>
	 * 	false : バイト列の長さが足りず書き込めず<BR>
	 */
	private boolean convertString2JIS8BA(
		String pString,
		byte[] pByteArray,
		int pByteArrayIdx) {
		// A null string throws NullPointerException here, before any bounds check.
		int wildCharNum = pString.length();
		if (pByteArray.length < pByteArrayIdx + wildCharNum) {
			return false;
		}

		for (int i = 0; i < wildCharNum; i++) {
			// Only the low 8 bits of each char are kept; a char above 0xFF loses its upper byte
			// without an error.
			pByteArray[pByteArrayIdx + i] = (byte) (pString.charAt(i));
		}

		return true;
	}

	/**
	 * unicode文字列をLITTLE-ENDIANのバイト列に1文字2バイトで書き込む <BR>
	 * @param pString String<BR>
	 * @param pByteArray byte[]<BR>
	 * @param pByteArrayIdx int<BR>
	 * @return boolean <BR>
	 * 	true  : 正常終了<BR>
	 * 	false : バイト列の長さが足りず書き込めず<BR>
	 */
	private boolean convertString2UCBA(
		String pString,
		byte[] pByteArray,
		int pByteArrayIdx) {
		int wildCharNum = pString.length();
		// Each char takes 2 bytes, so a 5-char string at index 0 needs a length of at least 10.
		// Surrogate pairs are written as two separate units.
		if (pByteArray.length < pByteArrayIdx + wildCharNum * 2) {
			return false;
		}

		for (int i = 0; i < wildCharNum; i++) {
			pByteArray[pByteArrayIdx + i * 2] = (byte) (pString.charAt(i));
			pByteArray[pByteArrayIdx + i * 2 + 1] =
				(byte) (pString.charAt(i) >>> 8);
		}

		return true;
	}

}
