package jp.co.cybelio.image.bitmap;

/**
 * ビットマップのイメージを保持します。
 * @version	$Revision: 5.2 $
 */
public class BmpImage {
	/**
	 * CVS ID (Revision)
	 */
	static final public String cvsid = "$Revision: 5.2 $";

	/**ファイルのbitmapを数値配列として保持します。*/
	public byte[] fileimage;

	/**背景色*/
	private byte bgcolor = (byte)0xFF;

	/**ビットマップのヘッダ情報を保持します。ヘッダ情報を以下、ビットマップの仕様から一部を抜粋します。<br>
	 * bfType (2Byte) ビットマップファイルの種類<br>
	 * bfSize (4Byte) ファイルサイズ<br>
	 * Reserved1 (2Byte) 予備<br>
	 * Reserved2 (2Byte) 予備<br>
	 * bfOffbits (4Byte) イメージデータのオフセット<br>
	 * biSize (4Byte) ヘッダーデータのサイズ<br>
	 * biWidth (4Byte) ファイルの幅<br>
	 * biHeight (4Byte) ファイルの高さ<br>
	 * biPlanes (2Byte) プレーン数<br>
	 * biBitCount (2Byte) bit数<br>
	 * biCompression (4Byte) 圧縮方法<br>
	 * biSizeImage (4Byte) イメージデータのバイト数<br>
	 * biXPelsPerMeter (4Byte) 解像度の幅<br>
	 * biYPelsPerMeter (4Byte) 解像度の高さ<br>
	 * biClrUsed (4Byte) カラーテーブル数<br>
	 * biClrImportant (4Byte)表示に必要なカラーテーブルのインデックス数<br>
	 * @see	jp.co.cybelio.image.bitmap.BitmapHeader
	 */
	public BitmapHeader Header;

	/**ファイル名*/
	private String loadfilename = "";

	/**
	 * 背景色を変更します。
	 * @param	bgcolor (long), 背景色
	 */
	private void changeBgcolor(long bgcolor){
		//背景色をもつパレットを探す。
		byte pallet[][] = new GetBmpHeader().getPallet(Header, fileimage);
		byte palletred;
		byte palletgreen;
		byte palletblue;
		byte red = (byte)((bgcolor & 0xff0000) >> 16);
		byte green = (byte)((bgcolor & 0x00ff00) >>		8);
		byte blue = (byte)((bgcolor & 0x0000ff) >>		0);
		for(int i = 0; i < pallet.length; i++){
			palletred = pallet[i][0];
			palletgreen = pallet[i][1];
			palletblue = pallet[i][2];
			//背景色だつた場合
			if ((red == palletred) && (green == palletgreen) && (blue == palletblue)) {
				//背景色インデクスを変更する。
				this.bgcolor = (byte)i;
			}
		}
	}

	/**
	 * ビットマップを加工した画像から、ファイルイメージに戻します。
	 * @param	createimage (byte[][]), 加工された画像
	 * @param	fileimage (byte[]), 元の画像
	 * @return	byte[],ファイルイメージ出力
	 * @see	jp.co.cybelio.image.bitmap.BmpImage#setImage()
	 */
	public byte[] SetImage(byte[][] createimage,byte[] fileimage){
		SetImage setimage = new SetImage();
		byte[] ret;
		// 24-bit images use the byte-per-channel path, and every other bit count uses the indexed
		// path.
		if (Header.biBitCount == 24) {
		    ret = setimage.set24bitImageMap(createimage,Header,fileimage);
		}else {
		    ret = setimage.setXbitImageMap(createimage,Header,fileimage);
		}
		// This writes Header.bfSize little-endian into bytes 2 to 5 of this object's fileimage.
		setBfSize(Header.bfSize);
		return ret;
	}

	/**
	 * 保持している画像を加工したものから、ファイルイメージに戻します。
	 * @return	byte[],ファイルイメージ出力
	 * @see	jp.co.cybelio.image.bitmap.BmpImage#SetImage(byte[][],byte[])
	 */
	public byte[] setImage(){
		// The image field is never assigned inside this class, so a caller must set it before this
		// call.
		return SetImage(image, fileimage);
	}

	/**
	 * 1bitの画像の色配列を取得します。<br>
	 * 通常は他bit配列を加工したときに使用します。
	 * @return	byte[][],1bitの画像の色
	 * @see	jp.co.cybelio.image.bitmap.BmpImage#get1bitImage(byte[])
	 */
	public byte[][] get1bitImage() {
		return get1bitImage(fileimage);
	}

	/**
	 * 1bitの画像の色配列を取得します。<br>
	 * 通常は他bit配列を加工したときに使用します。
	 * @param	byte[] file, ファイルイメージ
	 * @return	byte[][], 1bitの画像の色
	 * @see	GetImage#get1bitImage(BitmapHeader,byte[])
	 */
	public  byte[][] get1bitImage(byte[] file) {
		GetImage getimage = new GetImage();
		byte[][] image;
		// Any non-24-bit image is read directly as 1-bit, while a 24-bit image is converted.
		if (Header.biBitCount != 24) {
			image = getimage.get1bitImage(Header, file);
		} else {
			image = getimage.get24bitto1bitImageMap(Header, file);
		}

		// The image is read before the header is rewritten, because both branches above depend on
		// the old biBitCount. 0x3e is 62 little-endian: a 14-byte file header, a 40-byte info
		// header and two 4-byte palette entries (54 + 8).
		setBfOffbits(new byte[] {(byte)0x3e, (byte)0x00});
		//白黒のパレットを書き込む
		setPallet(0, 54);
		setPallet(16777215, 58);
		// The Header fields are set to match the bytes just written, so later calls see a 1-bit
		// image with pixel data at offset 62.
		Header.bfOffbits = 62;
		setBiBitCount(1);
		Header.biBitCount = 1;
		return image;
	}

	/**
	 * 画像の色を取得します。<br>
	 * ビットマップのbit数に応じた形式で画像の色を取得します。
	 * @param	byte[] file, ファイルイメージ
	 * @return	byte[][], 画像の色
	 * @see	GetImage#get24bitImageMap(BitmapHeader,byte[])
	 * @see	GetImage#getXbitImageMap(BitmapHeader,byte[])
	 */
	public   byte[][] getImage(byte[] file) {
		GetImage getimage = new GetImage();
		byte[][] image;
		if (Header.biBitCount == 24) {
		    image = getimage.get24bitImageMap(Header, file);
		}else {
		    image = getimage.getXbitImageMap(Header, file);
		}
		return image;
	}

	/**画像の色を保持します。*/
	public byte[][] image;

	/**
	 * 保持しているファイルイメージからその色を取得します。<br>
	 * ビットマップのbit数に応じた形式で画像の色を取得します。<br>
	 * 通常はコンストラクタで取得したファイルイメージから画像の色を取得する時に使用されます。
	 * @return	byte[][],画像の色
	 * @see	jp.co.cybelio.image.bitmap.BmpImage#getImage(byte[])
	 */
	public byte[][] getImage(){
		return getImage(fileimage);
	}

	/**
	 * 配列からlong型変換をします。
	 * @param	bytes (byte[]), 変換配列
	 * @param	offset (int),配列開始indexナンバー
	 * @return	long型
	 */
	private  long getLong(byte[] bytes, int offset) {
		return((long)(bytes[offset+3]&0x7F)<<(3*8))
		+((long)(bytes[offset+2]&0xFF)<<(2*8))
		+((long)(bytes[offset+1]&0xFF)<<(1*8))
		+((long)(bytes[offset+0]&0xFF)<<(0*8));

	}

	/**
	 * 配列にbyteデータを埋め込みます。
	 * @param	offset (int)
	 * @param	imagebyte (byte[])
	 */
	private void setByte(int offset, byte[] imagebyte){
		for(int i=0; i < imagebyte.length; i++){
			fileimage[offset + i] = imagebyte[i];
		}
	}

	/**
	 * 配列にbyteデータを埋め込みます。
	 * @param offset (int)
	 * @param imagebyte (byte[])
	 * @param file (byte[])
	 */
	private void setByte(int offset, byte[] imagebyte, byte[] file){
		for(int i=0; i < imagebyte.length; i++){
			file[offset + i] = imagebyte[i];
		}
	}

	/**
	 * アフィン変換
	 * <pre>
	 * 出力座標(x, y)ごとに、各係数の逆数から変換元の座標を求めます。
	 * x3 = (x + x0) / m00 + (y + y0) / m01
	 * y3 = (x + x0) / m10 + (y + y0) / m11
	 * 係数が0の項は加えません。範囲外の座標は背景色になります。
	 * </pre>
	 * @param	affinemap (byte[][]), 変換前画像
	 * @param	m00 (double)
	 * @param	m01 (double)
	 * @param	m10 (double)
	 * @param	m11 (double)
	 * @param	x0 (int)
	 * @param	x1 (int)
	 * @param	y0 (int)
	 * @param	y1 (int)
	 * @return	byte[][], アフィン変換後 画像
	*/
	public byte[][] affine(byte[][] affinemap, double m00, double m01,
			double m10, double m11,
			int x0, int x1, int y0, int y1 ){
		//前処理
		int sizex;
		sizex = (Math.round(x1 - x0));
		if (Header.biBitCount == 24) {
			// In a 24-bit image each pixel takes 3 bytes in the first index, so the first
			// dimension is tripled.
			sizex = sizex * 3;
		}
		int sizey;
		sizey = (Math.round(y1 - y0));
		byte[][] newimage = new byte[sizex][sizey];

		int x3, y3;
		// The loop covers output offsets 0 to y1-y0-1, which correspond to source-space positions
		// y0 up to but excluding y1.
		for(int y = 0; y - y1 + y0 < 0; y++) {
		    for(int x = 0; x - x1 + x0 < 0; x++) {
				//拡大縮小
				//x * 1/m00
				x3 = 0;
				if (m00 != 0) {
					// Adding 0.5 and casting rounds to nearest only for non-negative values.
					// Negative values truncate toward zero. For example, m00=2 and x+x0=3 give
					// 1.5+0.5, which becomes 2.
					x3 = (int)	((1/m00) *		(x + x0) + 0.5);
				}
				//x * 1/m01
				if (m01 != 0) {
					x3 = x3 + 	(int)	((1/m01) *		(y + y0) + 0.5) ;
				}
				//y * 1/m10
				y3 = 0;
				if (m10 != 0) {
					y3 = (int)	((1/m10) *		(x + x0) + 0.5) ;
				}
				//y * 1/m11
				if (m11 != 0) {
					y3 = y3 + 	(int)	((1/m11) *		(y + y0) + 0.5) ;
				}
				//画像
				if (Header.biBitCount != 24) {
					// This check uses the source biWidth and biHeight. The Header is only
					// overwritten after the loop, so this order must be kept.
					if ((x3 >= 0) && (x3 < Header.biWidth) &&
							(y3 >= 0) && (y3 < Header.biHeight)) {
						newimage[x][y] = affinemap[x3][y3];
					}else {
							newimage[x][y] = bgcolor;
					}
				}else {
					//24bit
					if ((x3 >= 0) && (x3 < Header.biWidth) &&
							(y3 >= 0) && (y3 < Header.biHeight)) {
						newimage[x*3][y] = affinemap[x3*3][y3];
						newimage[x * 3 + 1][y] = affinemap[x3 * 3 + 1][y3];
						newimage[x * 3 + 2][y] = affinemap[x3 * 3 + 2][y3];
					}else {
						newimage[x * 3][y] = bgcolor;
						newimage[x * 3 + 1][y] = bgcolor;
						newimage[x * 3 + 2][y] = bgcolor;
					}
				}
		    }
		}
		Header.biHeight = sizey;
		if (Header.biBitCount != 24) {
			Header.biWidth = sizex;
		}else {
			// The width is divided by 3 again so that biWidth counts pixels, not bytes.
			Header.biWidth = sizex / 3;
		}
		setBiHeight(sizey);
		if (Header.biBitCount != 24) {
			setBiWidth(sizex);
		}else {
			setBiWidth(sizex / 3);
		}
		return newimage;
	}

	/**
	 * アフィン変換(m00、m01、m10、m11のみ)を加えます。
	 * @param	image (byte),画像の色
	 * @param	m00 (double)
	 * @param	m01 (double)
	 * @param	m10 (double)
	 * @param	m11 (double)
	 * @return	byte[][], 出力画像の色
	 * @see	BmpImage#affine(byte[][],double,double,double,double,int,int,int,int)
	 */
	private byte[][] affine(byte[][] image, double m00, double m01,
			double m10, double m11){
		byte[][] ret  = new byte[][]{new byte[]{}};
		// Only pure scaling with positive factors is handled. Any other combination returns an
		// array holding one empty row.
		if ((m00 > 0) && (m11 > 0) && (m01 == 0) && (m10 == 0)) {
			// The window is centred by half a scale step. For example, m00=2 and width 100 give
			// x0=-1 and x1=199, so the output is 200 wide.
			ret = affine(image, m00, 0, 0, m11,
					-	(int) (m00 / 2), (int) (m00 * Header.biWidth) - (int) (m00 / 2),
					-	(int) (m11 / 2), (int) (m11 * Header.biHeight) - (int) (m11 / 2));
		}
		return ret;
	}

	/**
	 * アフィン変換(m00、m01、m10、m11のみ)を加えます。
	 * @param	m00 (double)
	 * @param	m01 (double)
	 * @param	m10 (double)
	 * @param	m11 (double)
	 * @return	アフィン変換加工済み画像 (byte[][])
	 * @see	jp.co.cybelio.image.bitmap.BmpImage#affine(byte[][],double,double,double,double)
	 */
	public byte[][] affine(double m00, double m01,double m10, double m11){
		return affine(image, m00, m01, m10, m11) ;
	}

	/**
	 * アフィン変換(m00、m01、m10、m11、x0、x1、y0、y1すべて)を加えます。
	 * @param	m00 (double)
	 * @param	m01 (double)
	 * @param	m10 (double)
	 * @param	m11 (double)
	 * @param	x0 (int)
	 * @param	x1 (int)
	 * @param	y0 (int)
	 * @param	y1 (int)
	 * @return	アフィン変換加工済み画像 (byte[][])
	 * @see	jp.co.cybelio.image.bitmap.BmpImage#affine(byte[][],double,double,double,double,int,int,int,int)
	 */
	public byte[][] affine(double m00, double m01,double m10, double m11,
				   int x0, int x1, int y0, int y1){

		return affine(image, m00, m01, m10, m11, x0, x1, y0, y1) ;
	}

	/**
	 * アフィン変換(定義済)を加えます。
	 * @param	image (byte[][])
	 * @param	affinemode (String )
	 * @return	byte[][], アフィン変換後の画像
	 * @see	BmpImage#affine(byte[][],double,double,double,double,int,int,int,int)
	 */
	private byte[][] affine(byte[][] image, String affinemode){
		byte[][] ret  = new byte[][]{new byte[]{}};
		// A null affinemode throws NullPointerException. An unrecognised name returns the
		// one-empty-row array.
		if (affinemode.equals("Rotation1")) {
			// With m01=1 and m10=-1, x3 is y+y0 and y3 is -(x+x0). For height 3, x0=-2 and x1=1,
			// so x runs 0..2 and y3 runs 2..0. The output width is the source height.
			ret = affine(image, 0.0, 1.0, -1 * 1, 0.0,
					-1 * (int) Header.biHeight + 1, 1,
					0, (int) Header.biWidth);
		}else if (affinemode.equals("Rotation2")) {
			// With both diagonal factors at -1 and the windows shifted by the size minus 1, each
			// axis is read in reverse.
			ret = affine(image, (0 - 1) * 1, 0.0, 0.0, (0 - 1) * 1,
					-1 * (int) Header.biWidth + 1, 1,
					-1 * (int) Header.biHeight + 1, 1);
		}else if (affinemode.equals("Rotation0")) {
			ret = affine(image, 1.0, 0.0, 0.0, 1.0, 0, 1 * (int) Header.biWidth,
					0, 1 * (int) Header.biHeight);
		}else if (affinemode.equals("Rotation3")) {
		    // With m01=-1 and m10=1, y0 runs from -biWidth+1 to 1, so x3 covers biWidth-1..0.
		    ret = affine(image, 0.0, (0 - 1) * 1, 1 * 1, 0.0,
				0, (int) Header.biHeight, -1 * (int) Header.biWidth + 1, 1);
		}
		return ret;
	}

	/**
	 * 定義済みの角度で回転します。<br>
	 * affinemodeに回転を指定します。
	 * "Rotation1"、"Rotation2"、"Rotation3"、"Rotation0"以外の場合は空の配列を返します。<br>
	 * Rotation1:90度回転、Rotation2:180度回転、Rotation3:270度回転、Rotation0:0度
	 * @param	affinemode (String)
	 * @return	byte[][], 画像
	 * @see	BmpImage#affine(byte[][],String)
	 */
	public byte[][] affine(String affinemode){
		return affine(image, affinemode) ;
	}

	/**
	 * ビットマップタイプを設定します。
	 * @param	imagebyte (byte[])
	 */
	private void setBfType(byte[] imagebyte){
		setByte(0, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBfSize(long bfsize){
		byte[] imagebyte = new byte[4];
		// Each byte is masked out least significant first. For example, 1078 (0x436) becomes 36 04
		// 00 00.
		imagebyte[0] = (byte)( bfsize&0xff);
	imagebyte[1] = (byte)((bfsize&0xff00)>>8);
	imagebyte[2] = (byte)( (bfsize&0xff0000)>>16);
	imagebyte[3] = (byte)( (bfsize&0xff000000)>>24);


		setByte(2, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBfOffbits(byte[] imagebyte){
		setByte(10, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiSize(byte[] imagebyte){
		setByte(14, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiWidth(int biwidth){
		byte[] imagebyte = new byte[4];
		imagebyte[0] = (byte)( biwidth&0xff);
	imagebyte[1] = (byte)((biwidth&0xff00)>>8);
	imagebyte[2] = (byte)( (biwidth&0xff0000)>>16);
	imagebyte[3] = (byte)( (biwidth&0xff000000)>>24);
		setByte(18, imagebyte);
	}

/**
 * @param	argb (int), 色
 * @param	offset (int), 書き込み位置
 */
private void setPallet(int argb,int offset){
	byte[] imagebyte = new byte[4];
	imagebyte[0] = (byte)( (argb&0xff));
	imagebyte[1] = (byte)( (argb&0xff00)>>8);
	imagebyte[2] = (byte)( (argb&0xff0000)>>16);
	imagebyte[3] = (byte)( (argb&0xFF000000)>>24);

	setByte(offset,imagebyte);

}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiHeight(int biheight){
		byte[] imagebyte = new byte[4];
		imagebyte[0] = (byte)( biheight&0xff);
	imagebyte[1] = (byte)((biheight&0xff00)>>8);
	imagebyte[2] = (byte)( (biheight&0xff0000)>>16);
	imagebyte[3] = (byte)( (biheight&0xff000000)>>24);
		setByte(22, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiPlanes(byte[] imagebyte){
		setByte(26, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiBitCount(int bitcount){
		byte[] imagebyte = new byte[4];
		imagebyte[0] = (byte)( bitcount&0xff);
	imagebyte[1] = (byte)((bitcount&0xff00)>>8);
	imagebyte[2] = (byte)( (bitcount&0xff0000)>>16);
	imagebyte[3] = (byte)( (bitcount&0xff000000)>>24);
		setByte(28, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiCompression(byte[] imagebyte){
		setByte(30, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiSizeImage(int bisizeimage){
		byte[] imagebyte = new byte[4];
		imagebyte[0] = (byte)( bisizeimage&0xff);
	imagebyte[1] = (byte)((bisizeimage&0xff00)>>8);
	imagebyte[2] = (byte)( (bisizeimage&0xff0000)>>16);
	imagebyte[3] = (byte)( (bisizeimage&0xff000000)>>24);
		setByte(34, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiXPelsPerMeter(byte[] imagebyte){
		setByte(38, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiYPelsPerMeter(byte[] imagebyte){
		setByte(42, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiClrUsed(byte[] imagebyte){
		setByte(46, imagebyte);
	}

	/**
	 * @see	BmpImage#setByte(int,byte[])
	 */
	private void setBiClrImportant(byte[] imagebyte){
		setByte(50, imagebyte);
	}


	/**
	 * イメージのファイルイメージより読み込みます。
	 * @param	fileimage (byte[]),ファイルイメージ
	 * @see	jp.co.cybelio.image.bitmap.BmpImage#BmpImage(String)
	 */
	public BmpImage(byte[] fileimage){
		this.fileimage = fileimage;
		// The array is kept by reference, so later header writes through setByte also change the
		// caller's array.
		Header = new GetBmpHeader().BitmapHeader(this.fileimage);
	}

	/**
	 * イメージをのファイル名より読み込みます。
	 * @param	filename (String),ファイル名
	 * @see	BmpImage#BmpImage(byte[])
	 */
	public BmpImage(String filename){
		// The file name is remembered so that saveimage() with no argument writes back to the same
		// file.
		this.fileimage = new FileIO().loadimage(filename);
		this.loadfilename = filename;
		Header = new GetBmpHeader().BitmapHeader(this.fileimage);
	}

	/**
	 * 何もしません。
	 */
	public BmpImage(){
	}

	/**
	 * 画像を指定したファイルへ保存します。
	 * @param	filename (String), ファイル名
	 */
	public void saveimage(String filename){
		new FileIO().saveimage(filename,this.fileimage);
	}

	/**
	 * 画像を読み込んだファイルへ保存します。読み込んだファイルがない場合は"bitmap.bmp"へ保存します。
	 */
	public void saveimage(){
		String filename;
		// loadfilename stays empty when the object was built from bytes or with no arguments.
		if(loadfilename.equals("")){
			filename = "bitmap.bmp";
		}else{
			filename = loadfilename;
	  }
	  this.saveimage(filename);
	}
}
