/*
 * Paints a text frame by loading the form's graphic objects through FormeAccess and drawing them
 * with the properties' print driver. paint computes the scale factor, clears props, fills it
 * through loadForme, draws every loaded object, and then shifts and scales each property back. PDF
 * drivers get each object painted through a new BasicCompText or BasicCompBox, while other drivers
 * receive the whole list at once.
 */
package jp.co.cybelio.component;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.vfreport.FormeAccess;
import jp.co.cybelio.vfreport.PDF;

/**<p>FORJ4(tm) テキストフレームのコンポーネント*/
public class BasicCompTextFrame extends AbstractBasicComponent
{
    public static final String cvsid = "$Revision: 5.1 $";


	/**プロパティ*/
	BasicPropTextFrame prop = null;

	/**FormeAccess*/
	protected FormeAccess fri = null;
    protected Method formeMethod = null;

	/**フォームから読み込んだプロパティの一覧*/
	protected Vector props = null;

	/**拡大比率*/
	protected double factor = 1.0;
    

    /**空のコンストラクタ*/
    public BasicCompTextFrame()
    {
        prop = new BasicPropTextFrame();
        prop.component = this;
        setGraphicData();
    }
    
    public BasicCompTextFrame(AbstractBasicProperties p)
    {
        if(p instanceof BasicPropTextFrame)
        {
            prop = (BasicPropTextFrame)p;
            prop.component = this;
            setGraphicData();
        }
    }

    /**プロパティクラスを設定します
     * @return 本コンポーネントで対応可能なプロパティクラスが設定された場合はtrue*/
    public boolean setProperties(AbstractBasicProperties p)
    {
        if(p instanceof BasicPropTextFrame)
        {
            prop = (BasicPropTextFrame)p;
            prop.component = this;
            return true;
        }
        return false;
    }

	/**外接矩形を返します
	 * @return 矩形情報
	 */
	@Override
	public Rectangle2D.Double getExactBoundsDouble()
    {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		// Width and height are x2 - x1 and y2 - y1 without normalising, so corners given in
		// reverse order give negative sizes.
		rect.setRect(prop.x1, prop.y1, prop.x2 - prop.x1, prop.y2 - prop.y1);
        
		return rect;
	}

	/**描画します
	 * @param c CommonGraphics
	 */
	@Override
	public void paint(CommonGraphics c)
    {
		// The factor is the resolution over 72; for example, nResolution 144 gives 2.0, which is
		// then passed to fri.loadForme.
		this.factor
            = ((double) prop.formInfo.nResolution) / 72.0;
		// props must exist before loadForme adds to it. Clearing it here drops the objects left
		// from the previous paint, including those the PDF branch leaves in place.
		if (props == null)
			props = new Vector();
		else
			props.clear();

        // 要求インターフェイスからフォーム設計の描画用情報を取得
        String formeName = prop.name;
        
        loadForme(c);
        // Nothing is painted when the driver gives no FormeAccess.
        if(fri == null)
            return;

        if(prop.printDriver instanceof PDF) // PDFである
        {
          for (int i = 0; i < props.size(); i++)
          {
              AbstractBasicProperties p = (AbstractBasicProperties) props.get(i);
              
		      if (p instanceof BasicPropText)
              {
                (((BasicPropText)p)).fFormeFontSizeCompatible = prop.fFormeFontSizeCompatible;
                // Each text object takes the frame's font-size compatibility flag before it is
                // painted.
                BasicCompText t = new BasicCompText(p);
                t.setGraphicData(((BasicPropText) p).font);
                t.paint(c, false);
                p.translate(-prop.shiftx, -prop.shifty); // 元の位置に戻す
                p.magnify(0.0, 0.0, 1.0 / prop.scalex, 1.0 / prop.scaley); // 元の大きさに戻す
        	  }
              else
              {
                  BasicCompBox b = new BasicCompBox(p);
                  b.setGraphicData();
                  b.paint(c);
                  p.translate(-prop.shiftx, -prop.shifty); // 元の位置に戻す
                  p.magnify(0.0, 0.0, 1.0 / prop.scalex, 1.0 / prop.scaley); // 元の大きさに戻す
              }
          } 
        }
        else
        {
          prop.printDriver.drawGraphicObjects(this.props, false);
                
          // After drawing, each property is first translated by the negated shift and then
          // magnified about (0,0) by the reciprocal scale; for example, scalex 2 gives a factor of
          // 0.5.
          for (int i = 0; i < props.size(); i++)
          {
            ((AbstractBasicProperties) props.get(i))
              .translate(-prop.shiftx, -prop.shifty); // 元の位置に戻す
            ((AbstractBasicProperties) props.get(i))
              .magnify(0.0, 0.0, 1.0 / prop.scalex, 1.0 / prop.scaley);
              // 元の大きさに戻す
          }

          props.clear(); // GraphicObjectを消去する
        }
	}

	/**このコンポーネントが可視となるデータを保持しているかどうか（オブジェクト/テキスト）
	 * @return データが正常かどうか
	 */
	public boolean isValidData(){return true;}

	/**設定されているプロパティクラスを返します
	 * @return プロパティ*/
	@Override
	public AbstractBasicProperties getProperties()
	{
        return prop;
	}

	public void loadForme(CommonGraphics c)
	{
        // Any exception, including a failed cast to FormeAccess, is reported through warningPrint
        // and not rethrown. If it occurs before fri is assigned, fri keeps its earlier value and
        // paint carries on with it.
        try
        {
            // 要求インターフェイスからフォーム設計の描画用情報を取得
      	    fri = (FormeAccess) prop.printDriver.getFormeRequestInterface();
      	    if(fri != null)
              props.addAll(fri.loadForme(prop, factor));
        }
        catch(Exception e)
        {
            prop.printDriver.warningPrint(e);
        }
    }
}
