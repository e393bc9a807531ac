/*
 * Color and image helpers: copying a Color's RGBA into a new Color, finding the nearest palette
 * entry as an IndexColor, and loading an image file with JAI, falling back to ImageIO.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import jp.co.cybelio.graphics.style.IndexColor;

/**
 * グラフィック処理系の中でいくつかとくに再利用性の高い機能を提供する。
 */
public class GraphicUtil {
    public static Color copyColor(Color color) {
        return new Color(color.getRed(),
        	color.getGreen(), color.getBlue(), color.getAlpha());
    }
    
    static public IndexColor searchIndexColor(Color col, GraphicInfo g) {
        // IndexColor(0) is returned when col is neither an IndexColor nor matched against a
        // palette.
        IndexColor result = new IndexColor(0);
        if (col instanceof IndexColor) {
             result = IndexColor.copyIndexColor((IndexColor) col);
        } else if (g != null) {
            Color[] paletteColors = g.getPaletteColors();
            if (paletteColors == null) return result;
            double max = Double.MAX_VALUE;
            int index = 0;
            double min;
            
            // パレット中で最も近い色を探す
            for (int i = paletteColors.length; i >= 1; i--) {
                Color c2 = paletteColors[i - 1];
                min = Math.pow(c2.getRed() - col.getRed(), 2) + Math.pow(c2.getGreen() - col.getGreen(), 2)
                			+ Math.pow(c2.getBlue() - col.getBlue(), 2);
                if (min <= max) {
                    index = i;
                    max = min;
                }
            }
            result = new IndexColor(index);
        }
        return result;
    }
    
    public static BufferedImage getBufferedImage(String fileName) {
    	BufferedImage img=null;
    	// Any exception or null from JAI falls back to ImageIO; if both fail, null is returned.
    	try {
    	    // JAIで読み込む
    	    img = (JAI.create("fileload", fileName)).getAsBufferedImage();
    	} catch (Exception e) {
    	    img = null;
    	}
    	if (img==null) {
    	    try {// 一般画像
    	        img = ImageIO.read(new File(fileName));
    	    } catch (Exception e) {
    	        img = null;
    	    }
    	}
    	return img;
    }
}
