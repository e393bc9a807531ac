package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Vector;
import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.component.chart.BasicPropChart;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.JavaGraphics;

public class POSTSCRIPT extends VfrPrintDriver {

	/**
	 * POSTSCRIPT出力の実行クラス
	 */
	protected VfrPOSTSCRIPTDriver fDriver;

	/** 直接描写時のＹ軸原点座標 */
	protected int fnDotY;
	protected int fnAdjustY;
	protected int fnAdjustX;

	/** カラー対応の場合true */
	protected boolean fColor = false;


    private int linecap = -1;
    private int linejoin = -1;

    /** デバイスコメントを出力する場合true */
	protected boolean fOutputDeviceComment = false;

	/** 出力倍率 */
	double metricsRatio = 0.18;

    /** 共通イメージ */
    private Vector commonImages = new Vector();
    /** パターンタイプ1用タイリングパターン */
    private Vector tilingPatterns = new Vector();
    /** パターンタイプ2用シェーディングパターン */
    private Vector shadingPatterns = new Vector();
    /** イメージオブジェクト */
    private Vector imageObjects = new Vector();
    /** タイリングパターン用IDの次番号 */
    private int tilingPatternNum = 0;
    /** シェーディングパターン用IDの次番号 */
    private int shadingPatternNum = 0;
    /** イメージオブジェクト用IDの次番号 */
    private int imageObjectNum = 0;

	/** SPDファイルモデルオブジェクト */
	private SPDReader spd;

    /** SPDファイルで指定されたコメント情報*/
    public String fSPDComout = "";
    
    /** コメント情報:共通部(INITIALOUT)*/
    public byte[] fInitialOut = null;
    /** コメント情報:共通部(FINALOUT)*/
    public byte[] fFinalOut = null;
    /** コメント情報:帳票部(PAGESTARTOUT)*/
    public byte[] fPageStartOut = null;
    /** コメント情報:帳票部(PAGEENDOUT)*/
    public byte[] fPageEndOut = null;



	/**
     * コメント出力。
     * <ul>
     * <li>PSOPタイプ – 1番目に「PSOP」、2番目にデバイス名、3番目にコメント番号を指定する。</li>
     * <li>INITIALOUT(共通部)、FINALOUT(共通部)、PAGESTARTOUT(帳票部)、PAGEENDOUT(帳票部)。</li>
     * </ul>
	 * @param commandString コマンドキャラクタ（文字列） 
	 * @param parameters コマンドパラメータ キャラクタ文字列の配列
	 * @return 0で正常終了を表す
	 */
	@Override
	 public int comout(String commandString, String[] parameters) {
        int ret = 0;
        try{
            // parameters[0] names the special section; each section keeps only the latest value
            // converted to bytes, and any failure returns -40.
            if (parameters != null && parameters.length > 1) {
                if(parameters[0].equalsIgnoreCase("INITIALOUT")){
                    //特別コマンド(INITIALOUT)
                    fInitialOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }else if(parameters[0].equalsIgnoreCase("FINALOUT")){
                    //特別コマンド(FINALOUT)
                    fFinalOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }else if(parameters[0].equalsIgnoreCase("PAGESTARTOUT")){
                    //特別コマンド(PAGESTARTOUT)
                    fPageStartOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }else if(parameters[0].equalsIgnoreCase("PAGEENDOUT")){
                    //特別コマンド(PAGEENDOUT)
                    fPageEndOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }
            }
        }catch(Exception e){
            ret = -40;
            warningPrint(e);
        }
        
        //SPDファイルのPSOPコマンドを出力データに追加する
        try{
	        // A PSOP command is ignored unless the SPD model has both comment sequences and device
	        // names; parameters[2] is the comment number, and a parse failure is only printed.
	        if(spd != null && spd.GetComout().size() > 0 && spd.GetComoutDeviceName().size() > 0
	           && parameters != null && parameters.length > 1
	           && parameters[0].equalsIgnoreCase("PSOP"))
	        {
		        int count = spd.GetComoutDeviceName().size();
		    	for(int i = 0 ; i < count; i = i + 1) {
		    		// Device names and comment sequences are parallel lists, so index i selects
		    		// the sequence for the matching device.
		    		if(((String)spd.GetComoutDeviceName().get(i)).equals(parameters[1])){
		    		    ArrayList comoutSEQ = (ArrayList)spd.GetComout().get(i);
		    		    //コメント番号
		    		    int indexNumber = Integer.parseInt(parameters[2]);
		    		    // A comment number that is past the end of the sequence is skipped rather
		    		    // than read.
		    		    if(!(comoutSEQ.size() > indexNumber)){
		    		        continue;
		    		    }
		    		    // With device comments on, a non-empty entry is wrapped in %%BeginFeature
		    		    // and %%EndFeature DSC lines; otherwise the raw text is appended.
		    		    if(fOutputDeviceComment && !comoutSEQ.get(indexNumber).toString().equals("")){
		    		        fSPDComout += "%%BeginFeature: " 
		    		            + spd.GetCommentComout(i, indexNumber) + "\r\n";
		    		        fSPDComout += comoutSEQ.get(indexNumber).toString();
		    		        fSPDComout += "%%EndFeature\r\n";
		    		    }else{
		    		        fSPDComout += comoutSEQ.get(indexNumber).toString();
		    		    }
		    		}
		    	}
	        }
        }catch(Exception e){
            e.printStackTrace();
        }
		return ret;
	}

    @Override
    protected void drawGraphicObjects(List graphicObjects){
    	StringBuffer graphicsBuffer = new StringBuffer(0);
    	StringBuffer outputBuffer = new StringBuffer(0);
        writeContents(
        		tilingPatterns,
        		shadingPatterns,
        		imageObjects,
        		graphicObjects,
        		/*gOPropX*/0, /*gOPropY*/fnDotY,
        		fnAdjustX + fForm1.FormInfo.getAdjustX() * getMetricsRatioByDesiner(),
        		fnAdjustY - fForm1.FormInfo.getAdjustY() * getMetricsRatioByDesiner(),
        		graphicsBuffer,
        		outputBuffer);
    }

	private void writeContents(
			Vector tilingPatterns,
			Vector shadingPatterns,
			Vector imageObjects,
			List graphicObjects, double gOPropX,
			double gOPropY,
			double sp50X,
			double sp50Y,
			StringBuffer graphicsBuffer,
			StringBuffer outputBuffer) {

		String className = null;
		AbstractBasicProperties prop;
		AbstractBasicComponent aoc = null;
		Constructor[] ctors = null;
		Object[] o2 = new Object[1];
		byte[] rgb$ = null;

		try {
			CommonGraphics pg;
			pg = (CommonGraphics) Class
					.forName("jp.co.cybelio.graphics.PostscriptGraphics")
					.newInstance();
			// pg writes PostScript into the two buffers, while jg gets null buffers and is used
			// only to paint into raster images through setGraphics2D.
			pg.initStrokePattern(this);
			pg.setGraphics(this, getEncoding(), metricsRatio, gOPropX, gOPropY,
					sp50X, sp50Y, graphicsBuffer, outputBuffer, tilingPatterns,
					shadingPatterns, imageObjects, tilingPatternNum,
					shadingPatternNum, imageObjectNum);
			CommonGraphics jg;
			jg = (CommonGraphics) Class
					.forName("jp.co.cybelio.graphics.JavaGraphics")
					.newInstance();
			jg.initStrokePattern(this);
			jg.setGraphics(this, getEncoding(), metricsRatio, gOPropX, gOPropY,
					sp50X, sp50Y, null, null, tilingPatterns,
					shadingPatterns, imageObjects, tilingPatternNum,
					shadingPatternNum, imageObjectNum);

			for (int i = 0, size = graphicObjects.size(); i < size; i++) {
				prop = (AbstractBasicProperties) graphicObjects.get(i);
				String aocName = prop.getName();
				prop.setPrintDriver(this);
				className = AbstractBasicProperties
						.getComponentClassName(aocName);
				ctors = Class.forName(className).getConstructors();
				// Only a constructor that takes exactly one AbstractBasicProperties is used; when
				// there is none, aoc keeps the component from an earlier iteration.
				for (int ict = 0; ict < ctors.length; ict++)
					if (ctors[ict].getParameterTypes().length == 1
							&& ctors[ict].getParameterTypes()[0].equals(Class
									.forName("jp.co.cybelio.component.AbstractBasicProperties"))) {
						o2[0] = prop;
						aoc = (AbstractBasicComponent) ctors[ict]
								.newInstance(o2);
						aoc.setGraphicData();
					}

				int paintable = -1;
				// isPaintable returns -1 for vector output, 0 for a 1-bit raster and 1 for a
				// 24-bit colour raster; it also resets imageTextProp and may set it.
				if ((paintable = isPaintable(prop)) > -1) {
			        // Objects on the common page are rasterised only when forPaint is set; objects
			        // on other pages are always drawn.
			        if(!prop.commonPage || prop.forPaint){

					Rectangle2D.Double rect = null;
					if (prop instanceof BasicPropBox && ((BasicPropBox)prop).parentType == 3) {
						rect = aoc.getExactBoundsDouble();
					} else
						rect = aoc.getBoundsDouble();
					if (rect.width == 0 || rect.height == 0) {
						// A zero-width or zero-height bound cannot back a BufferedImage, so the
						// object is skipped and imageMode is cleared before moving on.
						imageMode = false;
						continue;
					}

					int colorModel = -1;
					Color c = Color.white;
					String color2d24 = "255,255,255";
					String color = "";
					// For components other than Text, the colour comes from the palette entry of
					// the embedded text, where textColor is 1-based and 0 is treated as the first
					// entry.
					if(!prop.getName().equals("Text"))
					{
						if(imageTextProp != null)
						{
							int paletteIndex = Integer.parseInt(imageTextProp.textColor);
							if (paletteIndex > 0)
								paletteIndex--;
							else
								paletteIndex = 0;
							PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(paletteIndex);
							color = rgb.getRed() + "," + rgb.getGreen() + "," + rgb.getBlue();
						}
					}
					else if(imageTextProp.whiteChar)
					{
						color = color2d24;
					}
					else
					{
						color = imageTextProp.color ;
					}

					// カラーは24bit、白黒は1bitで画像化
					if (paintable == 1)
						colorModel = BufferedImage.TYPE_3BYTE_BGR;
					else
					{
						if(imageTextProp != null && imageTextProp.whiteChar)
						{
							// The background is filled black, so white characters are painted over
							// it and can be told apart from the background in the mask.
							c = Color.black;
						}
						else if (aocName.length() > 0 && aocName.indexOf("Chart") > -1)
						{
							try {
							    java.lang.reflect.Method aoMth;
							    // Charts may expose getUsedColor; when the call fails, the colour
							    // worked out above is kept.
							    aoMth = prop.getClass().getMethod("getUsedColor", null);
							    color = (String)aoMth.invoke(prop, null);
							} catch (Exception e) {}
						}
						colorModel = BufferedImage.TYPE_BYTE_BINARY;
					}

					// While imageMode is true, the text ratio getters switch to the raster scale,
					// so the component paints at image resolution instead of the PostScript output
					// ratio.
					imageMode = true;
					
					int cw = (int)(rect.width  * getMetricsRatioByDesiner());
					int ch = (int)(rect.height * getMetricsRatioByDesiner());
					
					// Width and height come from the design-unit bounds scaled by resolution/400,
					// so a 200 x 100 design box at 400 dpi gives a 200 x 100 pixel image; both are
					// already known to be non-zero here.
					BufferedImage image = new BufferedImage(cw, ch, colorModel);
					Graphics2D imageGraphic = image.createGraphics();
					imageGraphic.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					imageGraphic.setColor(c);
					imageGraphic.fillRect(0, 0, cw, ch);
					((JavaGraphics) jg).printDriver = this;
					jg.setGraphics2D(imageGraphic, getMetricsRatioByDesiner());
					// The component is shifted so its top-left corner sits at the image origin
					// while it paints into the raster; the translate back after drawing restores
					// its original position.
					aoc.getProperties().translate(-rect.x, -rect.y);
					aoc.setGraphicData();
					
					if (colorModel == BufferedImage.TYPE_3BYTE_BGR) {
						aoc.paint(jg);
						
						try {
							rgb$ = GraphicUtility.get24BitsImageData4LIPS(image);
						} catch (Exception e) {
							e.printStackTrace();
						}

						drawColorImage((int) ((rect.x + fForm1.FormInfo.getAdjustX()) * getMetricsRatioByDesiner()),
								       (int) ((rect.y + fForm1.FormInfo.getAdjustY()) * getMetricsRatioByDesiner()),
								       (int) (rect.width * getMetricsRatioByDesiner()),
								       (int) (rect.height * getMetricsRatioByDesiner()), 
								       cw, ch,
								       -1, this.getResolution(), rgb$);
					} else {
						boolean whiteChar = false;
						if(imageTextProp != null && imageTextProp.whiteChar)
						{
							whiteChar = true;
							color = color2d24;
							aoc.paint(jg);
						}
						else
						{
							aoc.paintMask(jg);
						}
						
                        drawMonochromeImage3(
                        		(int)((rect.x + fForm1.FormInfo.getAdjustX()) * getMetricsRatioByDesiner()),
                        		(int)((rect.y + fForm1.FormInfo.getAdjustY()) * getMetricsRatioByDesiner()),
                        		(int)(rect.width*getMetricsRatioByDesiner()),
                        		(int)(rect.height*getMetricsRatioByDesiner()),
                        		cw, 
                        		ch, 
                        		color, 
                        		getResolution(), 
                        		whiteChar, 
                        		GraphicUtility.getImageData(image, 0, true));
					}

					imageMode = false;

					// This undoes the earlier shift by -rect.x, -rect.y; it has to run after the
					// image has been drawn, or the later paint passes would place the component at
					// the wrong spot.
					aoc.getProperties().translate(rect.x, rect.y);
			        
			        }

				} else
				{
					if (aoc != null) {
						// 共通ページ領域の図形は描画対象の場合のみ出力
					    if(prop.commonPage){
					        if(prop.forPaint){
			                    aoc.setGraphicData();
			                    aoc.paint(pg);
					        }
					    }else{
		                    aoc.setGraphicData();
		                    aoc.paint(pg);
					    }
					}
				}

			}

			// The collected output is handed to the driver only once, after every object has been
			// painted.
			pg.dispose();
			fDriver.output(outputBuffer.toString());

		} catch (java.lang.ClassNotFoundException EX) {
		} catch (java.lang.InstantiationException EX) {
			System.out.println("  cannot instantiate " + className);
		} catch (java.lang.IllegalAccessException EX) {
			System.out.println("  cannot access " + className);
		} catch (java.lang.reflect.InvocationTargetException EX) {
			System.out.println("  cannot instantiate " + className);
		}
	}


	/**
    * @param str 判断対象文字列
    * @return 半角カナを含むならtrue
    */
   protected boolean isHankana(String str)
   {
     boolean isHankana = false;

     for(int i = 0 ; i < str.length() ; i++ ) {
       if(isHankana( str.charAt(i) )) {
         isHankana = true;
         break;
       }
     }
     return isHankana;
   }

	/**
    * @param c 判断対象文字
    * @return 半角カナならtrue
    */
   protected boolean isHankana( char c ) {
     boolean isHankana = false;

   	 // The range U+FF61 to U+FF9F is the halfwidth katakana block.
   	 if( c >= 0xFF61 && c <= 0xFF9F )
   		 isHankana = true;

     return isHankana;
   }

	 /**
     * 共通領域に登録された図形の出力
     */
    @Override
    protected void drawCommonImages() {
        byte[] rgb$ = null;
        BufferedImage i = null;
        Rectangle2D.Double r = null;
        for (int idx = 0, cnt = commonImages.size(); idx < cnt; idx++) {
            i  = ((CommonImage) commonImages.get(idx)).image;
            rgb$ = GraphicUtility.get24BitsImageData(i);
			
            r = ((CommonImage) commonImages.get(idx)).rect;
            // Common images keep their rectangle in output units; the pixel size is the rectangle
            // scaled by metricsRatio.
            drawColorImage((int) (r.x), (int) (r.y), (int) (r.width), (int) (r.height),
                           (int) (r.width * metricsRatio), (int) (r.height * metricsRatio),
                           -1, this.getResolution(), rgb$);
        }
    }

    /**
     * @return ラインキャップ
     */
    @Override
    public int getEndCap() {
        return this.linecap;
    }

    /**
     * @return ラインジョイン
     */
    @Override
    public int getLineJoin() {
        return this.linejoin;
    }

    @Override
    public float getMiterLimit() {
        return (float)-1;
    }

    @Override
    public float[] getDashArray(int strokeLineType) {
        return null;
    }
    
	private ArrayList<String> fGIDFonts = new ArrayList<String>();
	/**
	 * @return the fGIDFonts
	 */
	public ArrayList<String> getGIDFonts() {
		return fGIDFonts;
	}

    /**
     * @return テキストコンポーネント用倍率を返す。
     */
    @Override
    public double getMetricsRatioForText() {
        if(imageMode)
        	return getResolution()/400D;
        else
        	return metricsRatio;
    }

    /**
     * desinerの計算用に使用
     * @return 計算用倍率
     */
    public double getMetricsRatioByDesiner() {
    	// The designer works in 1/400-inch units, so the resolution divided by 400 converts design
    	// units to device pixels.
    	return getResolution()/400D;
    }

    /**
     * @return テキストコンポーネント用倍率を返す。
     */
    @Override
    public double getPointRatioForText() {
        if(imageMode)
        	return getResolution()/72D;
        else
        	return super.getPointRatioForText();
    }

    /**
     * PJL付加文字列に含まれる内容のチェック
     * 半角以外の文字は'?'に置き換える
     */
    private String checkPJLString(String s){
        String ret = "";
        for(int i = 0 ; i < s.length() ; i++){
            char c = s.charAt(i);
            if(UnicodeCharacter_2.isHalfWidth(c)){
            	ret += c;
            }else{
            	ret += '?';
            }
        }
        return ret;
    }

	/**
     * PJL付加文字列の先頭から最大maxbyte取得する
     * minbyteに満たない場合はnullを返す
     */
    private String checkPJLString(String s, int minbyte, int maxbyte){
        String ret = null;
        ret = checkPJLString(s);
        // The string is cut to maxbyte characters, and a result shorter than minbyte becomes null.
        if(ret.length()>maxbyte){
            ret = ret.substring(0, maxbyte);
        }
        if(ret.length()<minbyte)
            ret = null;
        return ret;
    }

    private String checkPJLStringEndEquals(String s, int minbyte, int maxbyte)
    {
        String ret = "";

        if(s.lastIndexOf("=") != -1)
        {
        	// Only the text after the last '=' is checked; everything up to and including the '='
        	// is kept as is.
        	String pre = s.substring(0, s.lastIndexOf("=") + 1);
        	String atr = checkPJLString(s.substring(s.lastIndexOf("=") + 1), minbyte, maxbyte);

        	s = pre + atr;
        }

        return s;
    }

    /**
     * ラスター化可能性の判断
     * @param prop
     * @return -1:可能性無し 0:白黒 1:カラー
     */
    private int isPaintable(AbstractBasicProperties prop) {
        String name = prop.getName();
        int ret = -1;

		imageTextProp = null;

        //チャートの場合判断を行う。
        if (name.length() > 0 && name.indexOf("Chart") > -1) {
            ret = isPaintableChart(prop);
            return ret;
        }
        try {
            if (name.equals("Text")) {
                return isPaintableText(prop);
            }
            // A Box whose parentType is 3 and whose fillingType is positive is always rasterised
            // in colour.
            if (name.equals("Box")
                    && (Integer.parseInt(this.getFieldData(prop, "parentType")))
                            == 3
                    && (Integer.parseInt(this.getFieldData(prop, "fillingType")))> 0) {
                //塗りつぶしありのBoxはカラー画像化
                return 1;
            }
            AbstractBasicProperties sub = prop.getSubProperty("Text");
            if (sub != null) {
                return isPaintableSubProperty(prop, sub);
            }
        } catch (Exception e) {
            //例外が発生した場合は画像化しない
            imageMode = false;
            return ret;
        }
        imageMode = false;
        return ret;
    }


    private int isPaintableText(AbstractBasicProperties prop)
    {
        BasicPropText tProp = (BasicPropText) prop;
        int ret = -1;

        try {
	        //イメージ変換を使用しない場合は画像化しない
	        if (!fUsePFontImage)
	        {
	            return ret;
	        }

	        String encode = getEncoding();
	        POSTSCRIPTFontInfo fi = null;
	        boolean imagePrint = false;
	        String fontName = "";

	        fontName = getZenFontName(tProp.fontNum);

	        //フォント名の末尾が/Pの場合フォント判断時は/Pを削除
	        if (fontName != null && fontName.endsWith("/P"))
	        {
	        	fontName = fontName.substring(0, fontName.length() - 2);
	        }

	        fi = getPSFont(fontName, encode);
	        if (fi != null)
				imagePrint = fi.isModeImage();
	        else if (tProp.fontNum > 1)
	            imagePrint = true;

	        if (!imagePrint && tProp.hanFontNum > 0)
	        {
				fontName = getHanFontName(tProp.hanFontNum);

				//フォント名の末尾が/Pの場合フォント判断時は/Pを削除
				if (fontName != null && fontName.endsWith("/P"))
				{
					fontName = fontName.substring(0, fontName.length() - 2);
				}

				fi = getPSFont(fontName, encode);
				if (fi != null)
					imagePrint = fi.isModeImage();
				else if (tProp.hanFontNum > 2)
				    imagePrint = true;
	        }

	        if (imagePrint)
	        {
	            ret = 1;
	            //白黒で描ける文字の場合は1bit化して印字
	            if (isMonociromeText(tProp))
	                ret = 0;

	            imageMode = true;
	            imageTextProp = tProp;
	        }

	        return ret;
        } catch (Exception e) {
            //例外が発生した場合は画像化しない
            imageMode = false;
            return ret;
        }
    }

    private int isPaintableChart(AbstractBasicProperties prop)
    {
    	int ret = -1;
    	boolean imagePrint = false;

        if (!(prop instanceof BasicPropChart))
		{
			return ret;
		}

		BasicPropChart chProp = (BasicPropChart) prop;

        String encode = getEncoding();
		POSTSCRIPTFontInfo fi = null;
		String fontName = "";

		//全角
		BitSet bs = chProp.getFontIndexSet(false);
		for (int i = 0; i < bs.length() ; i++)
		{
			if (bs.get(i) == false)
			{
				continue;
			}

	        fontName = getZenFontName(i);

	        //フォント名の末尾が/Pの場合フォント判断時は/Pを削除
	        if (fontName != null && fontName.endsWith("/P"))
	        {
	        	fontName = fontName.substring(0, fontName.length() - 2);
	        }

	        fi = getPSFont(fontName, encode);
	        if (fi != null)
				imagePrint = fi.isModeImage();
	        else if (i > 1)
	            imagePrint = true;

	        if (imagePrint)
	        {
				break;
	        }
		}

		if (!imagePrint)
		{
			//半角
			bs = chProp.getFontIndexSet(true);
			for (int i = 0; i < bs.length() ; i++)
			{
				if (bs.get(i) == false)
				{
					continue;
				}

				// Hankaku index 0 is never looked up; later indices may override imagePrint, since
				// this loop does not break.
				if (i > 0)
				{
					fontName = getHanFontName(i);

					//フォント名の末尾が/Pの場合フォント判断時は/Pを削除
					if (fontName != null && fontName.endsWith("/P"))
					{
						fontName = fontName.substring(0, fontName.length() - 2);
					}

					fi = getPSFont(fontName, encode);
					if (fi != null)
						imagePrint = fi.isModeImage();
					else if (i > 2)
					    imagePrint = true;
				}
			}
		}


		if (imagePrint)
		{
			//使用色が1色の場合は1bit化する
			if (chProp.getUsedColorCount() == 1)
			{
			    ret = 0;
			}
			else
			{
			    ret = 1;
			}
		}

		return ret;
    }

    private boolean isMonociromeText(BasicPropText tProp)
    {
        // Without colour support, every rasterised text is drawn in 1 bit.
        if (!fColor)
        {
            return true;
        }

		if (tProp.useGradientPaint || tProp.shadow)
        {
            return false;
        }
        else if (tProp.outline && tProp.strImage.length() > 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private int isPaintableSubProperty(AbstractBasicProperties parent, AbstractBasicProperties sub)
    {
        int ret = isPaintableText(sub);
        if (ret > -1)
        {
            if (!fColor)
            {
                ret = 0;
                return ret;
            }

            //表示透過ONかつ親とTextの色が異なる場合カラー画像化必要
			if (ret == 0 && getFieldData(parent, "transparency").equals("true"))
			{
				if (getFieldData(parent, "curveColor").equals(getFieldData(sub, "textColor")))
				{
					ret = 0;
				}
				else
				{
					ret = 1;
				}
			}
        }

        return ret;
    }

	private String getFieldData(AbstractBasicProperties prop, String fieldName) {
		String ret = "";
        Class cls = prop.getClass();

        Field fi = null;
        Object o = null;

        try {
			fi = cls.getField(fieldName);
			o = fi.get(prop);
            // An absent field, a null value or an access error returns an empty string.
            ret = o.toString();
        } catch(Exception e) {
		}
        return ret;
	}

	/** 画像印字中の場合true */
	private boolean imageMode = false;

	/** PFONTの画像化を使用する場合true */
    protected boolean fUsePFontImage = true;

    /** イメージ印字設定のテキストプロパティ */
    protected BasicPropText imageTextProp = null;

    private class CommonImage {
        int layer;
        Rectangle2D.Double rect;
        BufferedImage image;
        CommonImage(int layer, Rectangle2D.Double rect, BufferedImage image) {
            this.layer = layer;
            this.rect = rect;
            this.image = image;
        }
    }
}
