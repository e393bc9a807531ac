/*
 * Turns each printer command into one method call over the output primitives of
 * PCL5PrimitiveDriver, so callers never assemble byte sequences. Job settings go out as PJL
 * through pjlCommand and pjlSetCommand, page, font, raster and color settings through
 * escapeSequence, and drawing through hpglCommand, hpglFixedCommand and hpglVariableCommand. Most
 * methods pass the caller's value through unchecked between fixed prefix bytes and a final byte.
 * Download methods write a header announcing the payload length and then push the raw bytes with
 * directOutput, so the two writes must stay together and in that order. resetPrinter and
 * universalExit also set the superclass reset flag.
 */
package jp.co.cybelio.vfreport;

class PCL5Composer extends PCL5PrimitiveDriver {
	
	/**
	 * Hands the spooler to the superclass, which does all the writing; no fields are declared
	 * here.
	 */
	protected PCL5Composer( VfrSpooler spooler ){
		super( spooler );
	}
	
	//=======================
	// プリンタコマンド関連
	//=======================
	
	//	PJLでPCL言語へ移行する
	protected void enterPcl(){
		// The two byte arrays go to pjlCommand as the command word and its parameter name, with
		// the text PCL as the value.
		pjlCommand( 
			new byte[]{ 0x45, 0x4e, 0x54, 0x45, 0x52 }
			,new byte[]{ 0x4c, 0x41, 0x4e, 0x47, 0x55, 0x41, 0x47, 0x45 }
			,"PCL"
		);
	};
	//	両面印刷の指定（PJL）
	protected void enableDuplex( boolean e ){
		// true and false become the literal values ON and OFF of one setting.
		pjlSetCommand( new byte[]{0x44,0x55,0x50,0x4c,0x45,0x58}, ( e )? "ON" : "OFF" );
	}

	//	とじ方向（長辺／短辺）の指定
	protected void selectDupEdge( boolean long_edge ){
		// Both branches send the same setting name; only the value string differs.
		if( long_edge ){
			pjlSetCommand( new byte[]{0x42,0x49,0x4e,0x44,0x49,0x4e,0x47}, "LONGEDGE" );
		} else {
			pjlSetCommand( new byte[]{0x42,0x49,0x4e,0x44,0x49,0x4e,0x47}, "SHORTEDGE" );
		}
	}
	//	N-up指定
	protected void setNup( int n ){
		// n is sent as its decimal text with no range check, so 4 becomes the value 4.
		pjlSetCommand( new byte[]{ 0x4e,0x55,0x50 }, Integer.toString( n ) );
	}
	
	//	印字エンジンリセット：ESC E
	protected void resetPrinter(){
		escapeSequence( (byte)0x45 );
		// Records the reset in the flag kept by the superclass, as universalExit also does after
		// its sequence.
		setResetedFlag( true );
	}
	
	//	UEL：ESC%-12345X
	public void universalExit(){
		// The negative constant is passed as the numeric argument, in the slot where the other
		// setters pass n.
		escapeSequence( (byte)0x25, -12345, (byte)0x58 );
		setResetedFlag( true );
	}

	//	印刷部数指定
	public void setCopyNumber( int n ){
		// Like the other single-value setters, n sits between a fixed two-byte prefix and a final
		// byte, and is not range-checked here.
		escapeSequence( (byte)0x26, (byte)0x6c, n, (byte)0x58 );
	}
	
	//	片面／両面印刷の指定
	public void printSimplexOrDuplex( int pt ){
		escapeSequence(	(byte)0x26, (byte)0x6c, pt, (byte)0x53 );
	}

	//	用紙搬送方向に対して垂直方向のシフト
	public void registrateLeftOffset( int n ){
		escapeSequence(	(byte)0x26, (byte)0x6c, n, (byte)0x55 );
	}
	
	//	用紙搬送方向に対して平行方向のシフト
	public void registrateTopOffset( int n ){
		escapeSequence(	(byte)0x26, (byte)0x6c, n, (byte)0x5a );
	}
	
	//	ジョブの区切り
	protected void separateJob(){
		// Takes no argument and always sends the value 1.
		escapeSequence(	(byte)0x26, (byte)0x6c, 1, (byte)0x54 );
	}
	
	//	出力先トレイの指定
	protected void selectOutputBin( int n ){
		escapeSequence(	(byte)0x26, (byte)0x6c, n, (byte)0x47 );
	}
	
	//	単位の指定
	protected void measureUnit( int n ){
		escapeSequence( (byte)0x26,	(byte)0x75,	n, (byte)0x44 );
	}
	
	//	用紙のサイズ
	protected void sizePage( int n ){
		escapeSequence( (byte)0x26, (byte)0x6c, n, (byte)0x41 );
	}
	
	//	給紙元の指定
	protected void sourcePaper( int n ){
		escapeSequence(	(byte)0x26, (byte)0x6c, n, (byte)0x48 );
	}

	//	論理ページの向き
	protected void orientateLogicalPage( int n ){
		escapeSequence(	(byte)0x26, (byte)0x6c,	n,(byte)0x4f );
	}
	
	//	印字方向の指定
	protected void directPrint( int n ){
		escapeSequence(	(byte)0x26, (byte)0x61,	n, (byte)0x50 );
	}
	
	//	上余白の設定（行単位）
	protected void marginTop( int n ){
		escapeSequence(	(byte)0x26, (byte)0x6c, n, (byte)0x45 );
	}
	
	//	カーソル位置の指定
	protected void positionCursorHorizontally( int n ){
		escapeSequence(	(byte)0x2a, (byte)0x70, n, (byte)0x58 );		
	}	
	protected void positionCursorVertically( int n ){
		escapeSequence(	(byte)0x2a, (byte)0x70, n, (byte)0x59 );
	}
	//	カーソル位置の相対指定
	protected void positionCursorHorizontally2( int n ){
		// Same bytes as positionCursorHorizontally plus one extra byte placed before n;
		// positionCursorVertically2 mirrors this.
		escapeSequence(	(byte)0x2a, (byte)0x70, (byte)0x2b, n, (byte)0x58 );
	}
	protected void positionCursorVertically2( int n ){
		escapeSequence(	(byte)0x2a, (byte)0x70, (byte)0x2b, n, (byte)0x59 );
	}
	
	//	シンボルセットIDの指定
	protected void setPrimarySymbol( int n, byte c ){
		// Both n and the final byte c come from the caller; the primary and secondary versions
		// differ only in the first byte.
		escapeSequence( (byte)0x28, n, c );
	}
	protected void setSecondarySymbol( int n, byte c ){
		escapeSequence( (byte)0x29, n, c );
	}
	
	//	文字間隔（固定／プロポーショナル）の指定
	protected void setPrimarySpacing( int n ){
		// Each primary/secondary pair below differs only in its first byte; the rest of the
		// sequence is identical.
		escapeSequence( (byte)0x28, (byte)0x73, n, (byte)0x50 );
	}
	protected void setSecondarySpacing( int n ){
		escapeSequence( (byte)0x29, (byte)0x73, n, (byte)0x50 );
	}
	
	//	フォントのピッチの指定
	protected void setPrimaryPitch( float n ){
		// The float overloads hand a float to escapeSequence so fractional values can be sent; the
		// int and float height setters otherwise emit the same command.
		escapeSequence( (byte)0x28, (byte)0x73, n, (byte)0x48 );
	}
	protected void setSecondaryPitch( float n ){
		escapeSequence( (byte)0x29, (byte)0x73, n, (byte)0x48 );
	}
	
	//	フォントの高さの指定
	protected void setPrimaryFontHeight( int n ){
		escapeSequence( (byte)0x28, (byte)0x73, n, (byte)0x56 );
	}
	protected void setPrimaryFontHeight( float n ){
		escapeSequence( (byte)0x28, (byte)0x73, n, (byte)0x56 );
	}
	protected void setSecondaryFontHeight( int n ){
		escapeSequence( (byte)0x29, (byte)0x73, n, (byte)0x56 );
	}
	protected void setSecondaryFontHeight( float n ){
		escapeSequence( (byte)0x29, (byte)0x73, n, (byte)0x56 );
	}
	
	//	フォントのスタイルの指定
	protected void setPrimaryFontStyle( int n ){
		escapeSequence( (byte)0x28, (byte)0x73, n, (byte)0x53 );
	}
	protected void setSecondaryFontStyle( int n ){
		escapeSequence( (byte)0x29, (byte)0x73, n, (byte)0x53 );
	}
	
	//	フォントの太さの指定
	protected void setPrimaryFontStrokeWight( int n ){
		escapeSequence( (byte)0x28, (byte)0x73, n, (byte)0x42 );
	}
	protected void setSecondaryFontStrokeWight( int n ){
		escapeSequence( (byte)0x29, (byte)0x73, n, (byte)0x42 );
	}
	
	//	書体の指定
	protected void setPrimaryFontTypefaceFamily( int n ){
		escapeSequence( (byte)0x28, (byte)0x73, n, (byte)0x54 );
	}
	protected void setSecondaryFontTypefaceFamily( int n ){
		escapeSequence( (byte)0x29, (byte)0x73, n, (byte)0x54 );
	}
	
	//	IDによるフォントの選択
	protected void setFontSelectionByID(int n){
		// Unlike most setters, the value follows the first byte directly, with no second prefix
		// byte.
		escapeSequence( (byte)0x28, n, (byte)0x58 );
	}
	
	//	フォントIDの指定(ダウンロード)
	protected void setFontID( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x44 );
	}

	//	フォント制御（ダウンロード）
	protected void setFontControl( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x46 );
	}
		
	//	記号セットIDコードの指定
	protected void setSymbolSetIDCode( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x52 );
	}
	
	//	記号セットの定義（ダウンロード）
	protected void setDefineSymbolSet( byte[] d ){
		// The header announces d.length, then d itself follows through directOutput; a null d
		// throws before anything is written.
		escapeSequence( (byte)0x28, (byte)0x66, d.length, (byte)0x57 );
		directOutput( d );
	}

	//	記号セット制御
	protected void setSymbolSetControl( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x53 );
	}
	
	//	フォントヘッダの送信(ダウンロード)
	protected void setFontHeader( byte[] s ){
		// Same header-then-payload pattern as setDefineSymbolSet, with the length of s as the
		// count.
		escapeSequence( (byte)0x29, (byte)0x73, s.length, (byte)0x57 );
		directOutput( s );
	}
	
	//	文字コードの指定(ダウンロード)
	protected void setCharacterCode( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x45 );
	}
	
	//	文字記述の送信（ヘッダとデータ、ダウンロード）
	protected void setCharacterDefinition( byte[] h, byte[] d ){
		// The count is the sum of both arrays, matching the two writes that follow; a 26-byte
		// header and 100 data bytes announce 126.
		escapeSequence( (byte)0x28, (byte)0x73, (h.length + d.length), (byte)0x57 );
		directOutput( h );
		directOutput( d );
	}
	
	//	文字記述の送信（ダウンロード）
	protected void setCharacterDefinition( byte[] d ){
		// Single-array form of the previous method, for a payload already held in one array.
		escapeSequence( (byte)0x28, (byte)0x73, d.length, (byte)0x57 );
		directOutput( d );
	}
	
	//	マクロIDの指定
	protected void setMacroID( int n ){
		escapeSequence( (byte)0x26, (byte)0x66, n, (byte)0x59 );
	}
	
	//	マクロ：制御
	protected void controlMacro( int n ){
		escapeSequence( (byte)0x26, (byte)0x66, n, (byte)0x58 );
	}

	//	透過モード：Source
	protected void setSourceTransparencyMode( int n ){
		escapeSequence( (byte)0x2a, (byte)0x76, n, (byte)0x4e );
	}
	
	//	透過モード：Pattern
	protected void setPatternTransparencyMode( int n ){
		escapeSequence( (byte)0x2a, (byte)0x76, n, (byte)0x4f );
	}

	//	パタンIDの指定（ダウンロード）
	protected void setPatternID( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x47 );
	}
	
	//	パタン選択
	protected void selectCurrentPattern( int n ){
		escapeSequence( (byte)0x2a, (byte)0x76, n, (byte)0x54 );
	}
	
	//	矩形領域幅の指定
	protected void sizeRectangleHorizontally( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x41 );
	}
	
	//	矩形領域高さの指定
	protected void sizeRectangleVertically( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x42 );
	}
	//	矩形領域の塗りつぶし
	protected void fillRectangularArea( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x50 );
	}

	//	ラスター印刷：解像度の設定
	protected void setRasterGraphicsResolution( int n ){
		escapeSequence( (byte)0x2a, (byte)0x74, n, (byte)0x52 );
	}
	
	//	ラスター印刷：表示モードの設定
	protected void setRasterGraphicsPresentationMode( int n ){
		escapeSequence( (byte)0x2a, (byte)0x72, n, (byte)0x46 );
	}
	
	//	ラスター印刷：画像高さの設定
	protected void setRasterHeight( int n ){
		escapeSequence( (byte)0x2a, (byte)0x72, n, (byte)0x54 );
	}
	
	//	ラスター印刷：画像幅の設定
	protected void setRasterWidth( int n ){
		escapeSequence( (byte)0x2a, (byte)0x72, n, (byte)0x53 );
	}
	
	//	ラスター印刷：縦方向オフセットの設定
	protected void setRasterYOffset( int n ){
		escapeSequence( (byte)0x2a, (byte)0x62, n, (byte)0x59 );
	}
	
	//	ラスター印刷：転送開始
	protected void startRasterGraphics( int n ){
		escapeSequence( (byte)0x2a, (byte)0x72, n, (byte)0x41 );
	}
	
	//	ラスター印刷：圧縮方法の設定
	protected void setCompressionMethod( int n ){
		escapeSequence( (byte)0x2a, (byte)0x62, n, (byte)0x4d );
	}
	
	//	ラスター印刷：画像データの転送
	protected void transferRasterData( int size, byte[] b, int off ){
		// size is both the count in the header and the number of bytes of b sent from off, so off
		// plus size must not exceed b.length.
		escapeSequence( (byte)0x2a, (byte)0x62, size, (byte)0x57, b, off, size );
	}
	
	//	ラスター印刷：転送終了
	protected void endRasterGraphics(){
		// No value is passed; escapeSequence gets three bytes only.
		escapeSequence( (byte)0x2a, (byte)0x72, (byte)0x43 );
	}
	
	//	ピクチャーフレームの設定（幅）
	protected void sizePictureFrameHorizontally( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x58 );
	}
	
	//	ピクチャーフレームの設定（高さ）
	protected void sizePictureFrameVertically( int n ){
		escapeSequence( (byte)0x2a, (byte)0x63, n, (byte)0x59 );
	}
	
	//	ピクチャーフレームの設定（基点）
	protected void setPictureFrameAnchorPoint(){
		// Always sends 0 as the value.
		escapeSequence( (byte)0x2a, (byte)0x63, 0, (byte)0x54 );
	}

	//================
	// HPGL/2関連
	//================
	
	//	HPGL/2モードへ：ESC%#B
	protected void enterHPGL2Mode( int n ){
		// n sits between the two bytes; enterPCLMode below has the same shape with a different
		// final byte.
		escapeSequence( (byte)0x25, n, (byte)0x42 );
	}
	
	//	PCLへモードを戻す：ESC%#A
	protected void enterPCLMode( int n ){
		escapeSequence( (byte)0x25, n,	(byte)0x41 );
	}

	//	HPGL/2の初期化
	protected void initializeHPGL(){
		// Sends the two-byte command code with no parameters.
		hpglCommand( new byte[]{ 0x49,0x4e } );
	}
	
	//	P1/P2の入力
	protected void inputP1P2( int a, int b, int c, int d ){
		// The four values are passed in the order given; scale below takes the same shape.
		hpglCommand( new byte[]{ 0x49,0x50 }, a, b, c, d );
	}
	
	//	スケーリング
	protected void scale( int a, int b, int c, int d ){
		hpglCommand( new byte[]{ 0x53,0x43 }, a, b, c, d );
	}
	
	//	円弧の描画（絶対座標）
	protected void drawArcAbsolute( int a, int b, int c ){
		hpglCommand( new byte[]{ 0x41,0x41 }, a, b, c );
	}
	
	//	円弧の描画（相対座標）
	protected void drawArcRelative( int a, int b, int c ){
		hpglCommand( new byte[]{ 0x41,0x52 }, a, b, c );
	}
	
	//	絶対点プロット
	protected void plotAbsolute( int a, int b ){
		// Goes through hpglVariableCommand rather than hpglCommand, as do downPen(int, int),
		// plotRelative, upPen, defineAlternateFont(int, int) and both defineStandardFont
		// overloads.
		hpglVariableCommand( new byte[]{ 0x50,0x41 }, a, b );
	}
	
	//	ペンを下ろす
	protected void downPen( int a, int b ){
		hpglVariableCommand( new byte[]{ 0x50,0x44 }, a, b );
	}
	protected void downPen(){
		// Without coordinates the same command code goes through hpglFixedCommand instead.
		hpglFixedCommand( new byte[]{ 0x50,0x44 } );
	}

	//	相対点プロット
	protected void plotRelative( int a, int b ){
		hpglVariableCommand( new byte[]{ 0x50,0x52 }, a, b );
	}
	
	//	ペンを上げる
	protected void upPen( int a, int b ){
		hpglVariableCommand( new byte[]{ 0x50,0x55 }, a, b );
	}
	
	//	矩形の輪郭描画
	protected void edgeRectangle( int a, int b ){
		// edgeRectangle and fillRectangle pass the same two values but use different command
		// codes.
		hpglCommand( new byte[]{ 0x45, 0x41 }, a, b );
	}
	
	//	多角形の輪郭描画
	protected void edgePolygon(){
		hpglCommand( new byte[]{ 0x45, 0x50 } );
	}
	
	//	矩形の塗りつぶし
	protected void fillRectangle( int a, int b ){
		hpglCommand( new byte[]{ 0x52, 0x41 }, a, b );
	}
	
	//	多角形の塗りつぶし
	protected void fillPolygon(){
		hpglCommand( new byte[]{ 0x46, 0x50 } );
	}
	
	//	ポリゴンモード
	protected void modePolygon(){
		// The no-argument overloads in this group and below send the command code alone.
		hpglCommand( new byte[]{ 0x50, 0x4d } );
	}
	protected void modePolygon( int a ){
		hpglCommand( new byte[]{ 0x50, 0x4d }, a );
	}
	
	//	塗りつぶしタイプの指定
	protected void setFillType(){
		// The overloads pass zero to three integers in order; callers choose how many.
		hpglCommand( new byte[]{ 0x46, 0x54 } );
	}
	protected void setFillType( int t ){
		hpglCommand( new byte[]{ 0x46, 0x54 }, t );
	}
	protected void setFillType( int t, int d ){
		hpglCommand( new byte[]{ 0x46, 0x54 }, t, d );
	}
	protected void setFillType( int t, int d, int a ){
		hpglCommand( new byte[]{ 0x46, 0x54 }, t, d, a );
	}
	
	//	線属性の指定
	protected void setLineAttribute( int a, int b ){
		hpglCommand( new byte[]{ 0x4c, 0x41 }, a, b );
	}

	//	線種の指定
	protected void setLineType(){
		hpglCommand( new byte[]{ 0x4c,0x54 } );
	}
	protected void setLineType( int a ){
		hpglCommand( new byte[]{ 0x4c,0x54 }, a );
	}
	protected void setLineType( int a, float b, int c ){
		// The middle value is a float while the outer two are ints, all passed in that order.
		hpglCommand( new byte[]{ 0x4c,0x54 }, a, b, c );
	}

	//	線の幅の指定
	protected void setPenWidth( float a ){
		hpglCommand( new byte[]{ 0x50,0x57 }, a );
	}
	protected void setPenWidth( float a, int b ){
		// Width is a float; the optional int follows it.
		hpglCommand( new byte[]{ 0x50,0x57 }, a, b );
	}

	//	透過モードの指定
	protected void setTransparencyMode( int a ){
		hpglCommand( new byte[]{0x54,0x52}, a );
	}
	
	//	ペンの選択
	protected void selectPen( int a ){
		hpglCommand( new byte[]{0x53,0x50}, a );
	}
	
	//	代替フォントの定義
	protected void defineAlternateFont(){
		hpglCommand( new byte[]{ 0x41,0x44 } );
	}
	protected void defineAlternateFont( int a, int b ){
		hpglVariableCommand( new byte[]{0x41,0x44}, a, b );
	}

	//	文字の塗りつぶしモード
	protected void setCharacterFillMode(){
		hpglCommand( new byte[]{0x43,0x46} );
	}
	protected void setCharacterFillMode( int a ){
		hpglCommand( new byte[]{0x43,0x46}, a );
	}
	protected void setCharacterFillMode( int a, int b ){
		hpglCommand( new byte[]{0x43,0x46}, a, b );
	}

	//	文字方向の指定（絶対）
	protected void directCharacterAbsolutely(){
		hpglCommand( new byte[]{0x44,0x49} );
	}
	protected void directCharacterAbsolutely( int a, int b ){
		hpglCommand( new byte[]{0x44,0x49}, a, b );
	}

	//	ラベルの終端文字定義
	protected void defineLabelTerminator(){
		hpglCommand( new byte[]{0x44,0x54} );
	}
	protected void defineLabelTerminator( byte a ){
		// The terminator is passed as a byte rather than an int, and the two-argument form adds an
		// int after it.
		hpglCommand( new byte[]{0x44,0x54}, a );
	}
	protected void defineLabelTerminator( byte a, int b ){
		hpglCommand( new byte[]{0x44,0x54}, a, b );
	}
	
	//	可変テキストパスの定義
	protected void defineVariableTextPath(){
		hpglCommand( new byte[]{0x44,0x56} );
	}
	protected void defineVariableTextPath( int a ){
		hpglCommand( new byte[]{0x44,0x56}, a );
	}
	
	//	ラベル出力：文字列の末尾に終端文字を付加する
	protected void label( byte[] a, byte b ){
		// Copies a into a buffer one byte longer and stores b in the last slot, so label and
		// terminator go out in one hpglCommand call; an empty a sends only b.
		byte[] c = new byte[a.length + 1];
		int i;
		for( i = 0; i <  a.length; i++ ){
			c[i] = a[i];
		}
		c[i] = b;
		hpglCommand( new byte[]{0x4c,0x42}, c );
	}

	//	ラベル出力：1文字と終端文字
	protected void label( byte a, byte b ){
		// Builds the two-byte body directly instead of copying.
		hpglCommand( new byte[]{0x4c,0x42}, new byte[]{a,b} );
	}
	//	標準フォントの定義
	protected void defineStandardFont( int a, int b ){
		hpglVariableCommand( new byte[]{0x53,0x44}, a, b );
	}
	protected void defineStandardFont( int a, float b ){
		// Same command as the int form, but the second value is a float.
		hpglVariableCommand( new byte[]{0x53,0x44}, a, b );
	}
	
	//	文字サイズの指定（絶対）
	protected void sizeCharacterAbsolutely(){
		hpglCommand( new byte[]{0x53,0x49} );
	}
	protected void sizeCharacterAbsolutely( float a, float b ){
		hpglCommand( new byte[]{0x53,0x49}, a, b );
	}
	
	//	文字の傾きの指定
	protected void slantCharacter(){
		hpglCommand( new byte[]{0x53,0x4c} );
	}
	protected void slantCharacter( float a ){
		hpglCommand( new byte[]{0x53,0x4c}, a );
	}

	//	PCLのテキスト解析方法
	protected void textParsingMethod( int n ){
		// This and directCharacterTextPath use escapeSequence, not hpglCommand, although grouped
		// with the HPGL/2 methods.
		escapeSequence( (byte)0x26, (byte)0x74, n, (byte)0x50 );
	}
	
	//	テキストパスの方向の指定
	protected void directCharacterTextPath( int n ){
		escapeSequence( (byte)0x26, (byte)0x63, n, (byte)0x54 );
	}
	
	//	ペン数の指定
	protected void numberOfPens( int n ){
		hpglCommand( new byte[]{0x4e,0x50}, n );
	}
	
	//	簡易カラーの指定
	protected void setSimpleColor( int cd ){
		escapeSequence( (byte)0x2a, (byte)0x72, cd, (byte)0x55 );
	}
	
	//	画像データの構成
	protected void configureImageData( byte[] d ){
		// Same length-then-payload pattern as the download methods, announcing d.length.
		escapeSequence( (byte)0x2a, (byte)0x76, d.length, (byte)0x57 );
		directOutput( d );
	}
	
	//	PCLカラーインデックスの割り当て
	protected void assignColorIndex( int i, int r, int g, int b ){
		// Sends four separate sequences in fixed order: the three components first, then the index
		// i last.
		escapeSequence( (byte)0x2a, (byte)0x76, r, (byte)0x41 );
		escapeSequence( (byte)0x2a, (byte)0x76, g, (byte)0x42 );
		escapeSequence( (byte)0x2a, (byte)0x76, b, (byte)0x43 );
		escapeSequence( (byte)0x2a, (byte)0x76, i, (byte)0x49 );
	}
	
	//	色選択：前景
	protected void foregroundColor( int n ){
		escapeSequence( (byte)0x2a, (byte)0x76, n, (byte)0x53 );
	}
	
	//	論理演算
	protected void logicalOperation( int n ){
		escapeSequence( (byte)0x2a, (byte)0x6c, n, (byte)0x4f );
	}
	

}
