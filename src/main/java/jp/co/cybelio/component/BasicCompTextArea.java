/*
 * Paints a text area the same way as its parent text frame, after first asking the properties to
 * restore their consistency.
 */
package jp.co.cybelio.component;

import jp.co.cybelio.graphics.CommonGraphics;

/**
 * FORJ4(tm) テキストフレームのテキスト領域に特化したコンポーネントです
 */
public class BasicCompTextArea extends BasicCompTextFrame
{
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * The implicit super() first builds and links a BasicPropTextFrame; this line replaces it
     * without setting the back reference.
     */
    public BasicCompTextArea()
    {
        prop = new BasicPropTextArea();
    }
    
    public BasicCompTextArea(AbstractBasicProperties p)
    {
        if(p instanceof BasicPropTextArea)
        {
            prop = (BasicPropTextArea)p;
        }
    }
    
    @Override
    public void paint(CommonGraphics c)
    {
        // プロパティの整合性を保つ
        prop.maintainConsistency();
        super.paint(c);
    }
}
