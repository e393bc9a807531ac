package jp.co.cybelio.vfreport;

class IOCAofMODCA {
  /* 構造化フィールド */
  private static final byte BS = (byte)0x70; // バンド画像開始
  private static final byte ES = (byte)0x71; // バンド画像終了
  private static final byte BT = (byte)0x8C; // 画像の開始
  private static final byte ET = (byte)0x8D; // 画像の終了
  private static final byte BTM = (byte)0x8E; // 画像の透過マスクの開始
  private static final byte ETM = (byte)0x8F; // 画像の透過マスクの終了
  private static final byte BIC = (byte)0x91; // コントロールの開始
  private static final byte EIC = (byte)0x93; // コントロールの終了
  private static final byte IS = (byte)0x94; // 画像の大きさ定義
  private static final byte IE = (byte)0x95; // 画像要素の大きさ定義
  private static final byte IDSZ = (byte)0x96; // 画像データのサイズ定義
  private static final byte SLU = (byte)0x97; // スライス単位KEY
  private static final byte BIP = (byte)0x98; // スライス先頭位置KEY
  private static final byte IDST = (byte)0x9B; // 画像処理定義
  private static final byte EAS = (byte)0x9F; // 属性終了
  private static final byte TP = (byte)0xB5; // テキスト画像中の位置指定
  private static final byte TS = (byte)0xB6; // テキスト画像中の大きさ指定
  private static final byte TSC = (byte)0xB7; // 透過マスク付けテキストイメージのフォアグラウンド色定義
  private static final byte SBI = (byte)0xF6; // ページ単位のセグメント定義(swap allocation CG font)
  private static final byte IOFS = (byte)0xF7; // スライス先頭位置、単位、１ライン分の画像情報定義(source on demand)

  /* 同報構造化フィールド */
  private static final byte[] EXID = { (byte)0xFE, (byte)0x92, (byte)0x00, (byte)0x00}; //画像データ開始
  private static final byte[] EXBID = { (byte)0xFE, (byte)0x9C, (byte)0x00, (byte)0x00}; //透過マスクデータ開始
  private static final byte[] EXIT = {(byte)0xFE, (byte)0xB8, (byte)0x00, (byte)0x00}; //フォアグラウンド色データ開始
  private static final byte[] EXTT = {(byte)0xFE, (byte)0xBB, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00}; //テキストイメージデータ開始
  private static final byte[] EXISP = {(byte)0xFE, (byte)0xCE, (byte)0x00, (byte)0x00}; //イメージセレクト定義

  /* 以下は構造化フィールド作成メソッド */
  public static byte[] getBS(final byte[] name){
    // Second byte is the length, counting the flag byte. Without a name it stays 0.
    byte ret[] = new byte[]{BS, 0};   // length フィールド ： フラグバイトを含むバイト数
    if(name != null && name.length > 0) {
      byte str[] = ret;
      // The name is appended after the two header bytes and the length byte is set to its size.
      ret = new byte[2+((name==null)?0:name.length)];
      System.arraycopy(str, 0, ret, 0, str.length);
      ret[1] = (byte)name.length;
      System.arraycopy(name, 0, ret, str.length, name.length);
    }
    return ret;
  }
  public static byte[] getES(){
    return new byte[]{ES, 0};          // length フィールド ： フラグバイトを含むバイト数
  }
  public static byte[] getBIC(){
    // Length 1 covers the single 0xFF parameter byte that follows.
    return new byte[]{BIC, 1, (byte)0xFF};  // length フィールド ： フラグバイトを含むバイト数
  }
  public static byte[] getEIC(){
    return new byte[]{EIC, 0};
  }

  /*
    制御フィールド：
    制御データ型定義(idtype)
    0 カプセルに収まる大きさの画像パターンデータの送り
    1 スライス化された画像パターンデータの送り
    2 画像１０プレーン化
    制御データ定義
      idtype=0,1
        0 モノクロ用
        1 パレット用のCLUTファイルで、サイズは62～510バイト
        2 RGB用のGLF1ファイル
        3 フルカラー（各要素8bit [R|G|B|z]）
        4 CMYK用のGLF1ファイル
        5 フルカラー（RGB各要素8bit [B|G|R|z] 4セル単位）
      idtype=2
        サイズを4バイトで記述する。ただし、上位ビット1ビットはモノクロ用及びパレット用の0、モノクロ拡張用(10ﾌﾟﾚｰﾝ)の1を入れる。
    horizontal size : 画像の幅 (単位は idtype に従い 0 or 1 の場合には物理単位 idtype=2の場合にはプレーン総数)
    vaertical size : 画像の縦幅(同上)
    horizontal unit base : 幅の物理単位
    vertical unit base : 幅の物理単位(同上)
    horizontal units per unit base : 幅単位
    vertical units per unit base : 縦幅単位
   */
  public static byte[] getIS(final int idtype, final int h_size, final int v_size, final int h_unit, final int v_unit){
    // Length 9 counts the bytes after it: one idtype byte and four 16-bit big-endian values. Sizes
    // and units above 65535 lose their high bits.
    byte ret[] = new byte[]{IS, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // length フィールド ： フラグバイトを含むバイト数
    ret[2] = (byte)idtype;    // idtype
    ret[3] = (byte)((h_size >> 8) & 0xFF);  // horizontal size
    ret[4] = (byte)(h_size     & 0xFF);
    ret[5] = (byte)((v_size >> 8) & 0xFF);  // vertical size
    ret[6] = (byte)(v_size     & 0xFF);
    ret[7] = (byte)((h_unit>> 8) & 0xFF);  // 水平単位
    ret[8] = (byte)(h_unit     & 0xFF);
    ret[9] = (byte)((v_unit>> 8) & 0xFF);  // 垂直単位
    ret[10] = (byte)(v_unit     & 0xFF);
    return ret;
  }
  public static byte[] getIE(final int idtype, final int ie){
    byte ret[] = new byte[]{IE, 2, 0, 0};  // length フィールド ： フラグバイトを含むバイト数
    ret[2] = (byte)idtype;     // idtype
    ret[3] = (byte)ie;         // 画像要素サイズ

    return ret;
  }
  public static byte[] getBT(){
    return new byte[]{BT, 0};              // length フィールド ： フラグバイトを含むバイト数
  }
  public static byte[] getET(){
    return new byte[]{ET, 0};              // length フィールド ： フラグバイトを含むバイト数
  }
  public static byte[] getTP(final int h_off, final int v_off){
    // Each offset becomes four bytes. Shifts are 24, 16, 8 and 0, big-endian.
    byte ret[] = new byte[]{TP, 8, 0, 0, 0, 0, 0, 0, 0, 0}; // length フィールド ： フラグバイトを含むバイト数
    ret[2] = (byte)((h_off>>24)&0xFF);     // 水平位移
    ret[3] = (byte)((h_off>>16)&0xFF);
    ret[4] = (byte)((h_off>>8 )&0xFF);
    ret[5] = (byte)( h_off     &0xFF);
    ret[6] = (byte)((v_off>>24)&0xFF);     // 垂直位移
    ret[7] = (byte)((v_off>>16)&0xFF);
    ret[8] = (byte)((v_off>>8 )&0xFF);
    ret[9] = (byte)( v_off     &0xFF);

    return ret;
  }
  public static byte[] getTS(final int hSize, final int vSize, final int fill){
    // The length byte says 9, counting the fill byte among the nine bytes of data. The array holds 11
    // bytes.
    byte ret[] = new byte[]{TS, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    ret[2] = (byte)((hSize>>24)&0xFF);     // 水平サイズ
    ret[3] = (byte)((hSize>>16)&0xFF);
    ret[4] = (byte)((hSize>>8 )&0xFF);
    ret[5] = (byte)( hSize    &0xFF);
    ret[6] = (byte)((vSize>>24)&0xFF);     // 垂直サイズ
    ret[7] = (byte)((vSize>>16)&0xFF);
    ret[8] = (byte)((vSize>>8 )&0xFF);
    ret[9] = (byte)( vSize    &0xFF);
    ret[10] = (byte)(fill &0xFF);
    return ret;
  }

  /* 以下は同報構造化フィールド作成メソッド */
  public static byte[] getIM(final byte[] imgRaw, final int off, final int length){   // 画像イメージの送り
    // Header bytes 2-3 get the data length as 16 bits big-endian. For example, length 300 gives
    // 0x01 0x2C. Lengths over 65535 are cut.
    byte ret[] = new byte[EXID.length+length];
    System.arraycopy(EXID, 0, ret, 0, EXID.length);
    ret[2] = (byte)((length>>8)&0xFF); // length, idは2byteであることに注意
    ret[3] = (byte)(length&0xFF);
    // Throws if off+length runs past imgRaw.
    System.arraycopy(imgRaw, off, ret, EXID.length, length);
    return ret;
  }
}
