/*
 * Builds a 13-digit JAN/EAN book barcode with a five-digit add-on as a stream of 92 element codes,
 * then scales and renders it into a Barcode object. getBarcode is the entry point: it clears the
 * Barcode, encodes a 17-digit input (check digit computed) or an 18-digit input through
 * BarCodeJAN13BOOK or BarCodeJAN13CBOOK, and hands the stream to the superclass size adjuster for
 * the current option. When HRI output or an image is requested, it then calls CreateImgData to add
 * bar rectangles and characters. CreateImgData sets the bitmap size fields before it calls
 * DrawBarImage, whose rotated paths read them. nMode is read once in the constructor and decides
 * which input lengths checkData accepts.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

/**
 * バーコードクラス(JAN/EAN(国際統一商品コード)13桁BOOK(日本書籍))
 * 
 * ＜概要＞ JAN/EAN(国際統一商品コード)13桁BOOKバーコードの出力を行います。
 * 
 */
public class BarcodeJAN13BOOK extends BarcodeFactory {
    
    /**
     * バーコードオブジェクトを返します。JPOSでの初期化時に使用されます。
     * @param nOption
     * @param prop バーコードのオプション
     * @return バーコードオブジェクト
     */
    public static BarcodeFactory createInstance(int nOption, FileProperties prop) {
        // The options go straight to the constructor, which reads the check-code mode from them.
        return new BarcodeJAN13BOOK(nOption,prop);
    } 
    
    /**
     * バーコードを初期化します
     * @param nOption
     * @param prop バーコードのオプション
     */
    public BarcodeJAN13BOOK(int nOption, FileProperties prop) {
        super(nOption,prop);
        this.prop = prop;
        // Reads Barcode/JAN13.CheckCode with 0 as the default, so an absent setting behaves like
        // any value other than 1 or 2, and checkData then accepts only 17 digits.
        nMode = prop.getProperty("Barcode", "JAN13.CheckCode", 0);
    }

    /**
     * 文字列データの桁数、妥当性をチェックします。
     * @param strData 文字列データ
     * @param nLen 最大桁数
     * @return エラーコード
     */
    public int checkData( StringBuffer strData, int nLen ){
        
        // With checking off, the data is only cut back to at most 18 characters and 0 is returned,
        // so a wrong length or a non-digit is not reported here and getBarcode rejects it later
        // with 1.
        if (fCheckBarCode == 0) {
            
            if (nMode == 1) {
                
                if(strData.length() > 18){
                    strData.setLength(18);
                }
            } else if (nMode == 2) {
                
                if(strData.length() > 18){
                    strData.setLength(18);
                }
            } else {
                
                if(strData.length() > 17){
                    strData.setLength(18);
                }
            }
            return( 0 );
        }
        
        // Checks run in this order: the caller's maximum, then the mode's exact length (both
        // answer 6), and only then the digit test (answers 1). For example, in mode 2 a 16-digit
        // string gives 6, while a 17-character string containing a letter gives 1.
        if( strData.length() > nLen ){
            return( 6 );
        }

        if (nMode == 1) {
            
            if( strData.length() != 18 )
                return( 6 );
            
        } else if (nMode == 2) {
            
            if( strData.length() != 17 && strData.length() != 18)
                return( 6 );
        } else if ( strData.length() != 17 ){
            return( 6 );
        }

        // 数字チェック
        for( int j = 0 ; j < strData.length() ; j++ ){
            if( !Character.isDigit(strData.charAt(j)) )
                return( 1 );
        }
        return( 0 );
    }

    /**
     * バーコードを出力する際の、拡張及び縮小率を取得します。
     * @param strData 文字列データ
     * @param nWidth バーコードの幅
     * @param nHeight バーコードの高さ
     * @param nOption バーコードの拡張・縮小状態
     * @return 拡張および縮小したバーコードの幅
     */
    public int adjustWidth( String strData, int nWidth, int nHeight, int nOption ) {
        if (getOption() == 2){
            // オプション2の場合は調整しない
            return nWidth;
        }

        Barcode       work = null;
        // Reference length: 17 data digits plus the computed check digit.
        int           nDotCount = 18;
        int           extraSize;
        int           barSize;
        int           i;

        // 調整不要の場合はそのまま返す。
        if ( nHeight == -1 && fBarAdj == 0 || nHeight == 0 ){
            // Because && binds tighter than ||, this returns when the height is 0, or when it is
            // -1 while fBarAdj is 0.
            return nWidth;
        }
        // 17桁（チェックデジット付加で18桁）または18桁のデータは調整しない。
        int nDataLen = strData.length();
        // A 17-digit input counts as 18 once the check digit is added, so both accepted lengths
        // match nDotCount and return the width unchanged; only other lengths reach the measuring
        // code below.
        if ( nDataLen == 17 ) {
            nDataLen++;
        }
        if ( nDotCount == nDataLen ) {
            return nWidth;
        }
        // デフォルトのバーコードワーク用文字列を生成。
        StringBuilder sb = new StringBuilder( nDotCount - 1 );
        // Cycling i % 10 builds the reference string 01234567890123456, the same length as a real
        // input without its check digit.
        for ( i = 0 ; i < nDotCount - 1 ; i++ ) {
            sb.append( (char) ( 0x30 + ( i % 10 ) ) ); // 0～9に
        }

        // Barcodeクラスインスタンス生成、取得。
        work = new Barcode();
        // Lays out the reference string at the requested width with height 1, no HRI and no image,
        // only to fill work with its sizes; any error falls back to the requested width.
        if (getBarcode( sb.toString(), nWidth, 1, work, 0, 0, 0, null, false, 0) != 0) {
            return nWidth;
        }
        if (getOption() == 1) {
            // デフォルト幅に、実データでの余剰幅を加える
            barSize = work.getNarrowSize();
            if (getBarcode( strData, nWidth, 1, work, 0, 0, 0, null, false, 0) != 0) {
                return nWidth;
            }
            // The extra width is what the real layout occupies beyond its default element count
            // times its own narrow size; it is added to the default count scaled by the reference
            // narrow size.
            extraSize = work.getWidth() - work.getDefWidth() * work.getNarrowSize();
            return work.getDefWidth() * barSize + extraSize;
        }
        // デフォルト幅から求める
        // (１)テストデータの縮小率を取得
        barSize = work.getNarrowSize();
        if (getBarcode( strData, nWidth, 1, work, 0, 0, 0, null, false, 0) != 0) return nWidth;
        
        // Without option 1, the result is the real data's default count scaled by the reference
        // narrow size, with no extra width.
        return work.getDefWidth() * barSize;
    }

    /**
     * 文字（数字）幅を取得します。
     * @param xPos 文字列の表示開始の水平方向の位置
     * @param yPos 文字列の表示開始の垂直方向の位置
     * @param hRI  バーコード下側にHRI キャラクタの出力方向
     * @param nHeight 高さ
     * @param strData  文字列データ
     * @return 文字（数字）のセルサイズ
     */

    public int[] getCharWH( int xPos, int yPos, 
                            int hRI,  int nHeight, 
                            String strData
                          ){
        // Each HRI character is reported as a 1 by 1 cell whenever HRI is on, whatever the
        // position, height or data; with HRI off both values are 0.
        int rc[] = {0, 0};
    
        if( hRI == 0 )
            return( rc );
        
        rc[0] = rc[1] = 1;
        
        return( rc );
    
    }

    /**
     * バーコードデータを作成します。
     * @param strData  文字列データ
     * @param nWidth  バーコードの幅
     * @param nHeight バーコードの高さ
     * @param barcode バーコードデータ
     * @param hRIPos バーコード下側にHRI キャラクタの出力方向
     * @param fontWidth バーコード下にHRI キャラクタの文字幅
     * @param fontHeight バーコード下にHRI キャラクタの文字高さ
     * @param fontType バーコード下にHRI キャラクタの種類
     * @param barCodeImage バーコード情報を生成する場合
     * @param rotate バーコード下にHRI キャラクタの回転角度
     * @return エラーコード
     */
    public int getBarcode(  String strData,  int nWidth,  int nHeight, 
                            Barcode barcode, int hRIPos,  int fontWidth, 
                            int fontHeight,  String fontType, boolean barCodeImage,
                            int rotate ) {
        ByteArrayOutputStream janData;
        String tempStr = strData;
        
        // Rejects a non-positive size, or a height smaller than the HRI font height, with 1 before
        // the Barcode is touched, so its previous contents survive that failure.
        if( !(nWidth > 0 && nHeight > 0 && nHeight >= fontHeight) )
            return( 1 );
    
        // 保持値クリア
        if (getOption() == 2){
            // オプション2の場合、要素幅だけのこす
            int[] size = barcode.getElementSize();
            barcode.clear();
            barcode.setElementSize(size);
        }
        else
            barcode.clear();
        barcode.setOrgString( strData );
        barcode.setOrgWidth( nWidth );
        barcode.setOrgHeight( nHeight );
        barcode.setType( 11 );
        if (rotate == 0) {
            barcode.setRotation(0);
        } else {
            // Any non-zero rotate uses the angle held in nRotAngle rather than the argument's
            // value; the drawing code handles only 90 and 270.
            barcode.setRotation(nRotAngle);
        }
    
        // バーコード部バッファを生成
        janData = new ByteArrayOutputStream(100);
        int[] checkDigit = new int[1];
        int textBottom = 0;
        // Other lengths are an argument error, since checkData leaves them through when checking
        // is off.
        if( strData.length() == 17 ) {
            // バーコードデータから幅情報を取得
            int rc = BarCodeJAN13BOOK( strData, janData, checkDigit );
            if( rc != 0 )
                return( rc );
            // The 92 elements are, for the main symbol: guard 3, six left digits of 4, center 5,
            // five right digits and the check digit of 4, and guard 3, which makes 59. The add-on
            // adds spacing 2, start 3, five digits of 4 and four delineators of 2, which makes 33.
            textBottom = 92; // バー要素数（92）
            // 先頭12桁＋チェックデジット＋空白＋付加5桁
            tempStr = strData.substring( 0, 12 ) + checkDigit[0] + " " +  strData.substring( 12, 17 );
        } else if( strData.length() == 18 ) {
            // バーコードデータから幅情報を取得
            int rc = BarCodeJAN13CBOOK( strData, janData, checkDigit );
            if( rc != 0 )
                return( rc );
            textBottom = 92; // バー要素数（92）
            // 先頭12桁＋チェックデジット＋空白＋付加5桁
            tempStr = strData.substring( 0, 12 ) + checkDigit[0] + " " +  strData.substring( 13, 18 );
        } else {
            return( 1 );
        }
        barcode.setString( tempStr );
        barcode.setCheckCode( checkDigit[0] );
        
        // HRI文字列の幅から余白を求める
        int trimSpace = 0;
        // Reserves one and a half HRI string widths as the left margin; the length is 19 for every
        // string the branches above accept.
        if( barcode.getString().length() == 19 && fontWidth > 0){
            int orgLen = getFontWidth(fontWidth, fontHeight, fontType, tempStr, 1);
            trimSpace = orgLen + orgLen / 2;
        }
        
        int rc;

        // バーコードの拡張及び縮小
        switch (getOption()){
          case 1:
            rc = adjustSizeJANEx(janData, textBottom, nWidth, barcode, hRIPos);
            break;
          case 2:
            rc = adjustSizeEx2(janData, textBottom, nWidth, barcode);
            break;
          default:
            rc = adjustSizeJAN(janData, textBottom, nWidth, barcode, hRIPos);
        }
    
        if (rc != 0) {
            try {
                janData.close();
            } catch(Exception exp) {}
            return( rc );
        }
        // With HRI output on, the image is built with height 1, and CreateImgData then draws no
        // characters because it draws text only when hRIPos is 0.
        if( hRIPos != 0 )
            nHeight = 1;
    
        // イメージデータ作成
        if( hRIPos != 0 || barCodeImage == true )
            rc = CreateImgData(     hRIPos, trimSpace, barcode.getWidth(), 
                                    nHeight, janData.toByteArray(),
                                    textBottom, barcode.getString(), 
                                    fontWidth, fontHeight, fontType, 
                                    rotate, barcode );
        try {
            janData.close();
        } catch(Exception exp) {}
        return( rc );
    }
    
    /**
     * 文字列データを解析し、バーを作成します。
     * @param strData  文字列データ
     * @param janData バーパターンの出力先
     * @param check チェックデジット
     * @return エラーコード
     */

    private int BarCodeJAN13BOOK( String strData,  ByteArrayOutputStream janData, int[] check ) {
        char    chData;
        int     i, nSum, nPos;
        byte    cFlag;
        // The first 12 digits form the main symbol; the remaining 5 form the add-on.
        int strLen = 17 - 5;
    
        // チェック
        if( strData.length() != 17 )
            return( 1 );
    
        // 先頭12桁と付加5桁に分離
        String BarCodeData = strData.substring( 0, strLen );
        String Code5Digit = strData.substring( strLen, strData.length() );
    
        // 数字チェック
        for( i = 0 ; i < strLen ; i++ ){
            chData = BarCodeData.charAt( i );
            if( chData > '9' || chData < '0' )
                return( 1 );
        }
        
        // 数字チェック
        for( i = 0 ; i < 5 ; i++ ){
            chData = Code5Digit.charAt( i );
            if( chData > '9' || chData < '0' )
                return( 1 );
        }
        
        // 先頭のデータ書き込み
        nPos = 0;
        // The first digit is not drawn as bars; it only picks the parity flag for the left six
        // digits and enters the check sum with weight 1.
        chData = BarCodeData.charAt( nPos++ );
        // 先頭の数字は文字パターンの切替 
        cFlag = aJanFlag[chData - '0'];
        // チェックデジット作成用計算
        nSum = chData - '0';
        // Left Starting Guard 出力
        setLRGuard( janData );
        // Left Band Bar 出力 １～６
        for( i = 0 ; i < 6 ; i++ ){
            chData = BarCodeData.charAt( nPos++ );
            // JAN13は左側（コード部）はA,Bの混在パターンで構成されている
            if( ( cFlag & 0x80 ) != 0 )
                // JAN13は左側（コード部）はB（偶数パターン）はオフセットに+4が必要
                janData.write( aJanData, ( ( chData - '0' ) * 12 + 4 ), 4);
            else
                janData.write( aJanData, ( ( chData - '0' ) * 12 ), 4);
            cFlag += cFlag;
            // チェックデジット作成用計算
            if( ( i & 0x01 ) != 0 )
                nSum += chData - '0';
            else
                nSum+= ( chData - '0' ) * 3;
        }
    
        // Center Guard 出力
        setCGuard( janData );
    
        // Right Band Bar 出力 ７～１１
        for( i = 0 ; i < 5 ; i++ ){
            chData = BarCodeData.charAt( nPos++);
            // 右側はオフセット+8のパターンを使う
            janData.write( aJanData, ( ( chData - '0' ) * 12 + 8 ), 4);

            // チェックデジット作成用計算
            if( ( i & 0x01 ) != 0 )
                nSum += chData - '0';
            else
                nSum += ( chData - '0' ) * 3;
        }
        
        // CheckDigit 出力
        int cd = (nSum % 10);
        if(cd != 0){
            cd = 10 - cd;
        }
        check[0] = cd;
        janData.write( aJanData, (cd * 12 + 8), 4);
        
        // Right Ending Guard 出力
        setLRGuard( janData );
    
        // JAN AddOn 出力
    
        // 間隔出力
        setSpaceBar( janData );
        
        // Start Bar 出力
        setADDONStartBar( janData );
        
        // アドオン5のパリティ計算
        nPos = 0;
        int nParity = 0;
        // Add-on parity weights are 3,9,3,9,3. For example, 12345 gives 3+18+9+36+15 = 81, so
        // entry 1 of addonFlag is used.
        for( i = 0 ; i < 5 ; i++ ){
            chData = Code5Digit.charAt( nPos++ );
            
            if( i == 0 || i == 2 || i == 4 )
                nParity += 3 * ( chData - '0' );
            else
                nParity += 9 * ( chData - '0' );
        }
    
        if( nParity == 0 )
            nParity = 0;
        else
            nParity = nParity % 10;
    
        // アドオン5のパリティパターンを取得
        cFlag = (byte) ( addonFlag[nParity] << 3 );
        nPos = 0;
        for( i = 0 ; i < 5 ; i++ ){
            chData = Code5Digit.charAt( nPos++ );
            if( ( cFlag & 0x80 ) != 0 )
                janData.write( aJanData, ( ( chData - '0' ) * 12 + 4 ), 4);
            else
                janData.write( aJanData, ( ( chData - '0' ) * 12 ), 4);
            // A two-element delineator goes only between add-on digits, four in all, which keeps
            // the add-on at 33 elements.
            if( i < 4 ) {
                cFlag += cFlag; //左シフトと同意
                setADDONDDelenetarBar( janData );
            }
        }
        
        return( 0 );
    
    }    
    
    /**
     * 文字列データ（チェックデジット付き）を解析し、バーを作成します。
     * @param strData  文字列データ
     * @param janData バーパターンの出力先
     * @param check チェックデジット
     * @return エラーコード
     */
    private int BarCodeJAN13CBOOK( String strData,  ByteArrayOutputStream janData, int[] check ) {
        char    chData;
        int     i, nSum, nPos;
        byte    cFlag;
        int strLen = 18 - 5;
    
        // チェック
        if( strData.length() != 18 )
            return( 1 );
    
        // 先頭13桁（チェックデジット含む）と付加5桁に分離
        String BarCodeData = strData.substring( 0, strLen );
        String Code5Digit = strData.substring( strLen, strData.length() );
    
        // 数字チェック
        for( i = 0 ; i < strLen ; i++ ){
            chData = BarCodeData.charAt( i );
            if( chData > '9' || chData < '0' )
                return( 1 );
        }
        
        // 数字チェック
        for( i = 0 ; i < 5 ; i++ ){
            chData = Code5Digit.charAt( i );
            if( chData > '9' || chData < '0' )
                return( 1 );
        }
        
        // 先頭のデータ書き込み
        nPos = 0;
        // From here the encoding repeats BarCodeJAN13BOOK step for step, and only the string
        // positions differ; the two must stay in step for their outputs to match.
        chData = BarCodeData.charAt( nPos++ );
        // 先頭の数字は文字パターンの切替 
        cFlag = aJanFlag[chData - '0'];
        // チェックデジット作成用計算
        nSum = chData - '0';
        // Left Starting Guard 出力
        setLRGuard( janData );
        // Left Band Bar 出力 １～６
        for( i = 0 ; i < 6 ; i++ ){
            chData = BarCodeData.charAt( nPos++ );
            // JAN13は左側（コード部）はA,Bの混在パターンで構成されている
            if( ( cFlag & 0x80 ) != 0 )
                // JAN13は左側（コード部）はB（偶数パターン）はオフセットに+4が必要
                janData.write( aJanData, ( ( chData - '0' ) * 12 + 4 ), 4);
            else
                janData.write( aJanData, ( ( chData - '0' ) * 12 ), 4);
            cFlag += cFlag;
            // チェックデジット作成用計算
            if( ( i & 0x01 ) != 0 )
                nSum += chData - '0';
            else
                nSum+= ( chData - '0' ) * 3;
        }
    
        // Center Guard 出力
        setCGuard( janData );
    
        // Right Band Bar 出力 ７～１１
        for( i = 0 ; i < 5 ; i++ ){
            chData = BarCodeData.charAt( nPos++);
            // 右側はオフセット+8のパターンを使う
            janData.write( aJanData, ( ( chData - '0' ) * 12 + 8 ), 4);

            // チェックデジット作成用計算
            if( ( i & 0x01 ) != 0 )
                nSum += chData - '0';
            else
                nSum += ( chData - '0' ) * 3;
        }
        
        // CheckDigit 出力（入力の13桁目は使わず計算値を出力）
        int cd = (nSum % 10);
        if(cd != 0){
            cd = 10 - cd;
        }
        check[0] = cd;
        // The check sum reads only indices 0 to 11, so a 13th input digit that disagrees with the
        // sum changes nothing in the output.
        janData.write( aJanData, (cd * 12 + 8), 4);
        
        // Right Ending Guard 出力
        setLRGuard( janData );
    
        // JAN AddOn 出力
    
        // 間隔出力
        setSpaceBar( janData );
        
        // Start Bar 出力
        setADDONStartBar( janData );
        
        // アドオン5のパリティ計算
        nPos = 0;
        int nParity = 0;
        for( i = 0 ; i < 5 ; i++ ){
            chData = Code5Digit.charAt( nPos++ );
            
            if( i == 0 || i == 2 || i == 4 )
                nParity += 3 * ( chData - '0' );
            else
                nParity += 9 * ( chData - '0' );
        }
    
        if( nParity == 0 )
            nParity = 0;
        else
            nParity = nParity % 10;
    
        // アドオン5のパリティパターンを取得
        cFlag = (byte) ( addonFlag[nParity] << 3 );
        nPos = 0;
        for( i = 0 ; i < 5 ; i++ ){
            chData = Code5Digit.charAt( nPos++ );
            if( ( cFlag & 0x80 ) != 0 )
                janData.write( aJanData, ( ( chData - '0' ) * 12 + 4 ), 4);
            else
                janData.write( aJanData, ( ( chData - '0' ) * 12 ), 4);
            if( i < 4 ) {
                cFlag += cFlag; //左シフトと同意
                setADDONDDelenetarBar( janData );
            }
        }
        
        return( 0 );
    
    }    
    /**
     * 左右のガードバーを出力します。
     * @param janData  バーコードの情報
     */
    private void setLRGuard( ByteArrayOutputStream janData ) {
        // Writes three codes (P_BAR1, P_SPC1, P_BAR1), matching the 3 counted for each side guard
        // in the 92-element total.
        janData.write( 0x00 );
        janData.write( 0x04 );
        janData.write( 0x00 );
    }
    
    /**
     *Center Guardバーを出力します。
     * @param janData  バーコードの情報
     */
    private void setCGuard( ByteArrayOutputStream janData ) {
        // Five codes alternating P_SPC1 and P_BAR1, beginning and ending with P_SPC1; after the
        // left guard and six left digits, this puts the first right digit at element 32.
        janData.write( 0x04 );
        janData.write( 0x00 );
        janData.write( 0x04 );
        janData.write( 0x00 );
        janData.write( 0x04 );
    }
    
    /**
     * 本体とアドオンの間隔を出力します。
     * @param janData  バーコードの情報
     */
    private void setSpaceBar( ByteArrayOutputStream janData ) {
        // Writes P_SPC3 then P_SPC4 as elements 59 and 60, the gap between the main symbol and the
        // add-on; DrawBarImage leaves both undrawn.
        janData.write( 0x06 );
        janData.write( 0x07 );
    }
    
    /**
     * アドオンの開始バーを出力します。
     * @param janData  バーコードの情報
     */
    private void setADDONStartBar( ByteArrayOutputStream janData ) {
        // The start bar's first code lands on index 61, an odd index, which DrawBarImage draws as
        // a bar in the add-on part.
        janData.write( 0x00 );
        janData.write( 0x04 );
        janData.write( 0x01 );
    }
    
    /**
     * アドオンの区切りバーを出力します。
     * @param janData  バーコードの情報
     */
    private void setADDONDDelenetarBar( ByteArrayOutputStream janData ) {
        // Two codes per delineator keep each add-on digit starting on an even index, which the
        // add-on drawing treats as a space.
        janData.write( 0x04 );
        janData.write( 0x00 );
    }
    
    /**
     * 図形イメージデータを生成します。
     * @param hRIPos HRI キャラクタの出力方向
     * @param trimSpace バーの描画開始オフセット
     * @param nBitmapWidth バーコードの幅
     * @param nBitmapHeight バーコードの高さ
     * @param szBits バーコードの情報
     * @param nLen バーの要素数
     * @param strData  文字列データ
     * @param fontWidth フォント幅
     * @param fontHeight フォント高さ
     * @param fontType フォント種類
     * @param rotate 回転角度
     * @param barcode バーコードデータ
     * @return エラーコード
     */
    private int CreateImgData(  int hRIPos, int trimSpace, int nBitmapWidth, int nBitmapHeight,
                                byte[] szBits, int nLen,       String strData,
                                int fontWidth, int fontHeight, String fontType,
                                int rotate, Barcode barcode ){
        int nAngle = 0;
    
        // キャラクターを描画する場合は、バーの幅から文字サイズを決める。
        if( fontWidth > 0 && fontHeight > 0 ){
    
            // Font size comes from the narrower of the left six digits (elements 3 to 26) and the
            // right six (elements 32 to 55): a sixth of that width minus 1. For example, a width
            // of 60 dots gives 9 for both font width and height.
            int wid1 = getPatWidth( szBits, 3, 24 );
            int wid2 = getPatWidth( szBits, 32, 24 );
    
            if( wid1 < wid2 )
                fontWidth = fontHeight = wid1 / 6 - 1;
            else
                fontWidth = fontHeight = wid2 / 6 - 1;

            int orgLen = getFontWidth(fontWidth, fontHeight, fontType, strData, 1);

            // Overrides the trimSpace passed in and widens the image by 1.5 string widths at the
            // new font size.
            trimSpace = orgLen + orgLen / 2;
            nBitmapWidth += trimSpace;
        }
    
        // Rotated images swap width and height in the fields; DrawBarImage's 90 and 270 paths read
        // these fields, so they must be set before the call below.
        if (rotate == 0) {
            this.nBitmapWidth = nBitmapWidth;
            this.nBitmapHeight = nBitmapHeight;
        } else {
            this.nBitmapWidth = nBitmapHeight;
            this.nBitmapHeight = nBitmapWidth;
        }
    
        if( fontWidth > 0 && fontHeight > 0  && hRIPos == 0 ){
            // 文字の回転角度
            if (rotate != 0) {
                nAngle = nRotAngle * 10;
            }
            // 文字列の幅から描画開始位置を求める。
            int[] rotSize = getTextExtent(fontWidth, fontHeight, fontType, rotate, strData, 1);
            // The margin is recomputed from the rotated text extent, replacing the value used
            // above to widen the image.
            trimSpace = rotSize[0] + rotSize[0] / 2;
        }

        // バーコード本体イメージを描画する。
        DrawBarImage(   szBits, 0, nLen, trimSpace,
                        0,
                        nBitmapHeight - fontHeight, rotate, barcode);
    
        if( fontWidth > 0 && fontHeight > 0 && hRIPos == 0 ) {
            // キャラクター描画。
            int[] rotSize;
            int textY = nBitmapHeight - fontHeight;

            // 先頭13桁の描写。
            int mainWidth = getPatWidth( szBits, 0, 59 );
            for( int i = 0; i < 13; i++) {
                int pos = (i == 0 ? 0 : mainWidth * i / 13 );
                
                // Centering uses the extent of the substring from i to 13, not of the single
                // character.
                rotSize = getTextExtent(fontWidth, fontHeight, fontType, rotate, strData.substring(i, 13), 1);
                int offsetX = (mainWidth / 13 - rotSize[0]) / 2;
                int textX = pos + offsetX + trimSpace;
                if (rotate == 0) {
                    barcode.addText( strData.charAt(i), textX, textY, fontWidth, fontHeight, nAngle );
                } else if (nRotAngle == 90) {
                    // At 90 degrees x and y swap and the horizontal position is mirrored against
                    // the rotated height; at 270 degrees the vertical position is fontHeight.
                    barcode.addText( strData.charAt(i), textY, (this.nBitmapHeight - 1 - textX), fontWidth, fontHeight, nAngle );
                } else if (nRotAngle == 270) {
                    barcode.addText( strData.charAt(i), fontHeight, textX, fontWidth, fontHeight, nAngle );
                }
    
            }
    
            // 付加部分の描写。
            int leftWidth = getPatWidth( szBits, 0, 59 );
            int addonWidth = getPatWidth( szBits, 59, 33 );
            // From index 13 the text holds the separating space and the 5 add-on digits, so 6
            // cells are laid over the 33 add-on elements, with the space taking the first.
            String addonStr = strData.substring( 13 );
            for( int i = 0; i < 6; i++ ) {
                int pos = (i == 0 ? 0 : addonWidth * i / 6 );
                rotSize = getTextExtent(fontWidth, fontHeight, fontType, rotate, addonStr.substring(i), 1);
                int offsetX = (addonWidth / 6 - rotSize[0]) / 2;
                // Add-on cells are shifted right by the main symbol's width plus the margin.
                int textX = pos + offsetX + leftWidth + trimSpace;
                if( rotate == 0 ) {
                    barcode.addText( addonStr.charAt(i), textX, textY, fontWidth, fontHeight, nAngle );
                } else if (nRotAngle == 90) {
                    barcode.addText( addonStr.charAt(i), textY, (this.nBitmapHeight - 1 - textX), fontWidth, fontHeight, nAngle );
                } else if (nRotAngle == 270) {
                    barcode.addText( addonStr.charAt(i), fontHeight, textX, fontWidth, fontHeight, nAngle );
                }
            }
        }
    
        if (rotate == 0) {
            barcode.setWidth(nBitmapWidth);
            barcode.setHeight(nBitmapHeight);
        } else {
            barcode.setWidth(this.nBitmapWidth);
            barcode.setHeight(this.nBitmapHeight);
        }
        return( 0 );
    }
    
    /**
     * 図形データを生成します。
     * @param szBits バーコードの情報
     * @param startPos 開始位置
     * @param bars ビット幅
     * @param preSize バーの描画開始オフセット
     * @param top バーコードの開始の垂直位置
     * @param bottom バーコードの終了の垂直位置
     * @param fRot 回転角度
     * @param barcode バーコードデータ
     */

    private void DrawBarImage(   byte[] szBits, int startPos, int bars, int preSize,
                                 int top,       int bottom,   int fRot,
                                 Barcode barcode ){
        int x1, x2, y1, y2;
        int iWid;
        int pos;
    
        iWid = 0;
        if( fRot == 0 ){
            // The start x is the margin plus the widths of the elements before startPos; each
            // element then advances x by its own width.
            pos = getPatWidth( szBits, 0, startPos );
            x1 = preSize + pos;
            y1 = top;
            y2 = bottom;
            for( int i = startPos; i < startPos + bars; i++ ) {
                iWid = szBits[i] & 0x00ff;
                x2 = x1 + iWid;
                // 内部と外部で始まり位置を変える。
                if( i < 60 ) {
                    // JAN13部
                    if( ( i & 0x01 ) == 0 ) {
                        barcode.addRect( x1, y1, x2, y2 );
                    }
                } else  {
                    // アドオン部
                    if( ( i & 0x01 ) != 0 ) {
                        barcode.addRect( x1, y1, x2, y2 );
                    }
                }
                x1 += iWid;
            }
        } else {
            if (nRotAngle == 90) {
                // At 90 degrees bars run from nBitmapHeight downward, so x decreases and each
                // rectangle is passed with swapped axes and its ends in ascending order.
                pos = nBitmapHeight - ( getPatWidth( szBits, 0, startPos ) +  preSize ) ;
                x1 = pos;
                y1 = top;
                y2 = bottom;
    
                for( int i = startPos; i < startPos + bars; i++ ) {
                    iWid = szBits[i] & 0x00ff;
                    x2 = x1 - iWid;
                    // 内部と外部で始まり位置を変える。
                    if( i < 60 ) {
                        // JAN13部
                        if( ( i & 0x01 ) == 0 ) {
                            barcode.addRect( y1, x2, y2, x1 );
                        }
                    } else  {
                        // アドオン部
                        if( ( i & 0x01 ) != 0 ) {
                            barcode.addRect( y1, x2, y2, x1 );
                        }
                    }
                    x1 -= iWid;
                }
            } else if (nRotAngle == 270) {
                pos = getPatWidth( szBits, 0, startPos );
                x1 = pos + preSize;
                // At 270 degrees the vertical bar span is mirrored within the field nBitmapWidth,
                // which holds the unrotated height.
                y1 = nBitmapWidth - bottom;
                y2 = nBitmapWidth - top;
    
                for( int i = startPos; i < startPos + bars; i++ ) {
                    iWid = szBits[i] & 0x00ff;
                    x2 = x1 + iWid;
                    // 内部と外部で始まり位置を変える。
                    if( i < 60 ) {
                        // JAN13部
                        if( ( i & 0x01 ) == 0 ) {
                            barcode.addRect( y1, x1, y2, x2);
                        }
                    } else  {
                        // アドオン部
                        if( ( i & 0x01 ) != 0 ) {
                            barcode.addRect( y1, x1, y2, x2);
                        }
                    }
                    x1 += iWid;
                }
            }
        }
    }   
    
    /**
     * バーコードデータをチェックします。
     * @param  barcode バーコードデータ
     * @return エラーコード
     */
    
    public int checkBarcode(Barcode barcode){
        int rc = 0;
        // A finished barcode narrower than twice its default element count is rejected with 8;
        // rotated ones are measured by height because width and height were swapped.
        if (getOption() != 2){
            // オプション2の場合チェックなし
            if (barcode.getRotation() == 0) {
                /* 回転していないときは幅をチェック */
                if (barcode.getWidth() < (barcode.getDefWidth() * 2)) {
                    /* 作成されたバーコードの幅がデフォルトの幅より小さい */
                    rc = 8;
                }
            }
            else {
                /* 回転しているときは幅の代わりに高さをチェック */
                if(barcode.getHeight() < (barcode.getDefWidth() * 2)) {
                    rc = 8;
                }
            }
        }
        return rc;
    }

    /** リビジョン情報 */
    public static final String cvsid 
         = "$Revision: 5.0 $";
    /**
     * Codes 0 to 7 are the only values the encoders write into the element stream.
     */
    private static final byte  P_BAR1 =  0;
    private static final byte  P_BAR2 =  1;
    private static final byte  P_BAR3 =  2;
    private static final byte  P_BAR4 =  3;
    private static final byte  P_SPC1 =  4;
    private static final byte  P_SPC2 =  5;
    private static final byte  P_SPC3 =  6;
    private static final byte  P_SPC4 =  7;
    /**
     * Ten rows of 12, one row per digit. The encoders copy 4 codes from offset 0, 4 or 8 of the
     * digit's row: the first two serve left and add-on digits by parity flag, and the third serves
     * right digits and the check digit.
     */
    private static final byte[]  aJanData = {
        P_SPC3, P_BAR2, P_SPC1, P_BAR1, P_SPC1, P_BAR1, P_SPC2, P_BAR3, P_BAR3, P_SPC2, P_BAR1, P_SPC1, // 0
        P_SPC2, P_BAR2, P_SPC2, P_BAR1, P_SPC1, P_BAR2, P_SPC2, P_BAR2, P_BAR2, P_SPC2, P_BAR2, P_SPC1, // 1
        P_SPC2, P_BAR1, P_SPC2, P_BAR2, P_SPC2, P_BAR2, P_SPC1, P_BAR2, P_BAR2, P_SPC1, P_BAR2, P_SPC2, // 2
        P_SPC1, P_BAR4, P_SPC1, P_BAR1, P_SPC1, P_BAR1, P_SPC4, P_BAR1, P_BAR1, P_SPC4, P_BAR1, P_SPC1, // 3
        P_SPC1, P_BAR1, P_SPC3, P_BAR2, P_SPC2, P_BAR3, P_SPC1, P_BAR1, P_BAR1, P_SPC1, P_BAR3, P_SPC2, // 4
        P_SPC1, P_BAR2, P_SPC3, P_BAR1, P_SPC1, P_BAR3, P_SPC2, P_BAR1, P_BAR1, P_SPC2, P_BAR3, P_SPC1, // 5
        P_SPC1, P_BAR1, P_SPC1, P_BAR4, P_SPC4, P_BAR1, P_SPC1, P_BAR1, P_BAR1, P_SPC1, P_BAR1, P_SPC4, // 6
        P_SPC1, P_BAR3, P_SPC1, P_BAR2, P_SPC2, P_BAR1, P_SPC3, P_BAR1, P_BAR1, P_SPC3, P_BAR1, P_SPC2, // 7
        P_SPC1, P_BAR2, P_SPC1, P_BAR3, P_SPC3, P_BAR1, P_SPC2, P_BAR1, P_BAR1, P_SPC2, P_BAR1, P_SPC3, // 8
        P_SPC3, P_BAR1, P_SPC1, P_BAR2, P_SPC2, P_BAR1, P_SPC1, P_BAR3, P_BAR3, P_SPC1, P_BAR1, P_SPC2  // 9
    };
    
    // 先頭桁による左側のパターン切替用
    private static final byte[]  aJanFlag = {
        0x00, 0x2c, 0x34, 0x38, 0x4c, 0x64, 0x70, 0x54, 0x58, 0x68
    };
    
    // アドオン5 用
    private static final byte[]  addonFlag = {
        0x18, 0x14, 0x12, 0x11, 0x0c, 0x06, 0x03, 0x0a, 0x09, 0x05
    };
    
    // プロパティ保持用
    private FileProperties prop;

    // JAN13.CheckCode の設定値
    // 1：18桁のみ
    // 2：17桁または18桁
    // それ以外：17桁のみ
    private int nMode;
    
    /**
     * Bitmap size after any rotation swap, written by CreateImgData and read by DrawBarImage's
     * rotated paths.
     */
    private int nBitmapWidth, nBitmapHeight;
    
}
