/*
 * Holds one downloaded character's orientation, offset, size and advance, and makeDescriptor turns
 * them into a 16-byte descriptor or a 2-byte short form, with 16-bit values stored high byte
 * first.
 */
package jp.co.cybelio.vfreport;

class PCL5DownloadFontCharacter {
	private int fOrientation;		// 回転角度(0/90/180/270)
	private int fOffsetX;			// オフセット(ドット)
	private int fOffsetY;			// オフセット(ドット)
	private int fWidth;				// 横幅(ドット)
	private int fHeight;			// 縦幅(ドット)
	private int fDeltaX;			// 送り幅(ドット)
	private byte[] fRaster;			// ラスター

	public PCL5DownloadFontCharacter() {
		fOrientation = 0;
		setOffset(0, 0);
		setSize(0, 0);
		fDeltaX = 0;
		fRaster = null;
	}
	// 引数順 角度/オフセット(x,y)/大きさ(w,h)/送り幅
	public PCL5DownloadFontCharacter(int angle, int x, int y, int w, int h, int dx) {
		// The angle is stored without the modulo applied by setOrientation, so 450 here would
		// write 5 as the orientation byte.
		this.fOrientation = angle;
		setSize(w, h);
		setOffset(x, y);
		this.fDeltaX = dx;
		this.fRaster = null;
	}
	// 角度を設定(360で割った余りを保持)
	public void setOrientation(int angle) {
		// The remainder after dividing by 360 is stored, so 360 becomes 0 and 450 becomes 90.
		fOrientation = angle % 360;
	}
	// 大きさ(w,h)を設定
	public void setSize(int w, int h) {
		fWidth = w;
		fHeight = h;
	}
	// オフセットを設定
	public void setOffset(int x, int y) {
		fOffsetX = x;
		fOffsetY = y;
	}
	// 送り幅を設定
	public void setDeltaX(int deltax) {
		fDeltaX = deltax;
	}
	// ラスター設定
	public void setRaster(byte[] data) {
		fRaster = data;
	}
	// 文字記述子を作成(mode0：詳細付き、それ以外：先頭2バイトのみ)
	public byte[] makeDescriptor(int mode) {
		int s_p = 0;
		int l_p = 2;
		// mode0の場合は詳細部分を追加
		l_p += (mode == 0) ? 14 : 0;
		byte bm[] = new byte[l_p];
		bm[s_p++] = 0x04;
		bm[s_p++] = (byte)(mode == 0 ? 0 : 1);
		if(mode == 0) {
			bm[s_p++] = 14;
			bm[s_p++] = 1;
			// 0, 90, 180 and 270 map to 0 to 3.
			bm[s_p++] = (byte)(fOrientation/90);
			bm[s_p++] = 0;
			s_p += setInt(bm, s_p, fOffsetX);
			s_p += setInt(bm, s_p, fOffsetY);
			s_p += setInt(bm, s_p, fWidth);
			s_p += setInt(bm, s_p, fHeight);
			s_p += setInt(bm, s_p, fDeltaX);
		}
		return bm;
	}
	// 2バイトをバイト配列に
	// bmは書き込む配列変数名
	// s_pは現在バイト数
	// tは数値
	private int setInt(byte[] bm, int s_p, int t) {
		bm[s_p] = (byte)((t >> 8) & 0xff);
		bm[s_p + 1] = (byte)(t & 0xff);
		return 2;
	}
}
