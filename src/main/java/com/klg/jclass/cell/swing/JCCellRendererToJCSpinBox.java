/*
 * Lets a JClass cell renderer draw the value shown in a spin box. getComponent records the spin
 * box and value, asks the renderer for a component, and makes that component opaque so that its
 * background is painted. The colors come from the look and feel's ComboBox defaults rather than
 * from the spin box.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.util.swing.AbstractSpinBox;
import com.klg.jclass.util.swing.JCSpinBoxRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class JCCellRendererToJCSpinBox extends AbstractRendererToComponent implements JCSpinBoxRenderer {

    public JCCellRendererToJCSpinBox(JCCellRenderer renderer){
	super(renderer);
    }


    public Component getComponent (AbstractSpinBox spinBox, java.lang.Object value){
	Component ren;
	setParentComponent(spinBox);
	setValue(value);
	// The spin box's focus state is passed in the argument where the other adapters pass
	// selection, so the renderer's selected flag follows focus.
	ren = renderer.getRendererComponent(this, getValue(), spinBox.hasFocus());
	if (ren instanceof JComponent){
	    ((JComponent)ren).setOpaque(true);
	    setRendererComponent((JComponent)ren);
	}
	return ren;
    }


    public Color getBackground(){
	Color ret = UIManager.getColor("ComboBox.background");
	return ret;
    }

    public Color getForeground(){
	Color ret = UIManager.getColor("ComboBox.foreground");
	return ret;
    }

    public Color getSelectedBackground(){
	// Under Metal or Motif the selected background equals the normal ComboBox background; other
	// looks and feels use ComboBox.selectionBackground.
	String lf = UIManager.getLookAndFeel().getID();
	Color ret = UIManager.getColor("ComboBox.background");
	if (lf.equals("Metal") || lf.equals("Motif")){
	    //return color already determined
	}
	else{
		//get the appropriate default
	    ret = UIManager.getColor("ComboBox.selectionBackground");
	}
	return ret;
    }

    public Color getSelectedForeground(){
	String lf = UIManager.getLookAndFeel().getID();
	Color ret = UIManager.getColor("ComboBox.foreground");
	if (lf.equals("Metal") || lf.equals("Motif")){
	    //return color already determined
	}
	else{
	    ret = UIManager.getColor("ComboBox.selectionForeground");
	}
	return ret;
    }


}
