/*
 * Adapts a JClass cell renderer to a Swing host by acting as the JCCellInfo that the renderer
 * queries while painting. A caller stores the host component, the value being drawn and the
 * component the renderer returned. The getters derive colors, font, insets and drawing area from
 * those fields, and fall back to fixed defaults while the parent or renderer component is unset.
 * Subclasses fill these fields inside their Swing renderer callbacks before they ask the renderer
 * for its component.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.JCComponentCellRenderer;
import com.klg.jclass.cell.JCLightCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class AbstractRendererToComponent implements JCCellInfo {

    /**
     * Always holds a component renderer, because light renderers are stored wrapped, so callers
     * can ask it for a component.
     */
    protected JCComponentCellRenderer renderer;
    protected JComponent parentComponent;
    protected JComponent rendererComponent;

    protected Object value;

    public AbstractRendererToComponent() {
    }

    public AbstractRendererToComponent(JCCellRenderer renderer) {
        setRenderer(renderer);
    }

    /**
     * Sets the JCCellRenderer associated to this component.
     */
    public void setRenderer(JCCellRenderer renderer) {
        // A light renderer is wrapped in an adapter and any other renderer is cast, so a renderer
        // of neither type throws ClassCastException, while null passes the cast and leaves the
        // field null.
        if (renderer instanceof JCLightCellRenderer) {
            this.renderer = new LightRendererToComponentRenderer((JCLightCellRenderer)renderer);
        } else {
            this.renderer = (JCComponentCellRenderer)renderer;
        }
    }
    
    /**
     * Gets the JCCellRenderer associated to this component.
     */
    public JCCellRenderer getRenderer() {
        return renderer;
    }

    public void setParentComponent(JComponent comp){ parentComponent = comp; }
    public JComponent getParentComponent(){ return parentComponent; }

    public void setRendererComponent(JComponent comp){ rendererComponent = comp; }
    public JComponent getRendererComponent(){ return rendererComponent; }

    public void setValue(Object value){ this.value = value; }
    public Object getValue(){ return value; }
    
    /**
     * Falls back to gray when no parent component is set; getSelectedBackground likewise returns
     * the parent's ordinary background and uses blue only when no parent is set.
     */
    public Color getBackground(){
	Color ret;
	if (parentComponent == null){
	    ret = Color.gray;
	}
	else{
	    ret = parentComponent.getBackground();
	}
	return ret;
    }

    public Color getForeground(){
	Color ret;
	if (parentComponent == null){
	    ret = Color.black;
	}
	else{
	    ret = parentComponent.getForeground();
	}
	return ret;
    }

    public Color getSelectedBackground(){
	Color ret;
	if (parentComponent == null){
	    ret = Color.blue;
	}
	else{
	    ret = parentComponent.getBackground();
	}
	return ret;
    }

    public Color getSelectedForeground(){
	Color ret;
	if (parentComponent == null){
	    ret = Color.black;
	}
	else{
	    ret = parentComponent.getForeground();
	}
	return ret;
    }

    public Font getFont(){
	Font ret;
	if (parentComponent == null){
	    ret = null;
	}
	else{
	    ret = parentComponent.getFont();
	}
	return ret;
    }

    public int getHorizontalAlignment(){
	return JLabel.LEFT;
    }

    public int getVerticalAlignment(){
	return JLabel.CENTER;
    }

    /**
     * Margin and border insets are both the renderer component's insets, or a fresh Insets of 1 on
     * each side until a renderer component is stored.
     */
    public Insets getMarginInsets(){
	Insets ret;
	if (rendererComponent == null){
	    ret = new Insets(1,1,1,1);
	}
	else{
	    ret = rendererComponent.getInsets();
	}
	return ret;
    }

    public Insets getBorderInsets(){
	Insets ret;
	if (rendererComponent == null){
	    ret = new Insets(1,1,1,1);
	}
	else{
	    ret = rendererComponent.getInsets();
	}
	return ret;
    }

    public int getBorderStyle(){
	return 0;
    }

    /**
     * Null until a renderer component is stored; after that it is the component's bounds in its
     * parent's coordinates.
     */
    public Rectangle getDrawingArea(){
	Rectangle ret;
	if (rendererComponent == null){
	    ret = null;
	}
	else{
	    ret = rendererComponent.getBounds();
	}
	return ret;
    }

    public boolean isEditable(){
	return true;
    }

    public boolean isEnabled(){
	return true;
    }

    public boolean getSelectAll(){
	return false;
    }

    public int getClipHints(){
	return 0;
    }

    /**
     * Reports the runtime class of the stored value, for example Integer for a value of 5, or null
     * when no value is set.
     */
    public Class getDataType(){
	Class ret;
	if (value == null){
	    ret = null;
	}
	else{
	    ret = value.getClass();
	}
	return ret;
    }
}
