/*
 * Base panel for a property page that edits a target object. launch() shows the page in its
 * enclosing JFrame, or builds one through the overridable getPropertyFrame and, if building
 * throws, reports the error and shows no frame.
 */
package com.klg.jclass.chart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class JCCustomizerPage extends JPanel {
	protected Object target;

	// initialize the customization user interface
	public void init() {
	}

	public Object getObject() {
		return target;
	}

	public void setObject( Object obj ) {
		target = obj;
	}

	public void setObject() {
		setObject(getObject());
	}

	public static void showError( String caller ) {
		ErrorDialog.raise(caller);
	}

	public JFrame getPropertyFrame() {
		return new JFrame();
	}

	public void launch() {
		JFrame frame = getFrame(this);
		if ( frame == null ) {
			try {
				frame = getPropertyFrame();
				frame.setTitle(JCChartBundle.string("com.klg.jclass.chart.Key90"));
				frame.getContentPane().setLayout(new GridLayout(1,1));
				frame.getContentPane().add(this);
				frame.pack();
				Dimension bigness = getPreferredSize();
				// Pages smaller than 400 by 200 get a fixed 740 by 440 frame; others get a small
				// margin around their preferred size.
				if ( bigness.width < 400 || bigness.height < 200 ) {
					frame.setSize(740,440);
				} else {
					frame.setSize(bigness.width+10,bigness.height+50);
				}
			} catch (Throwable e) {
				showError(JCChartBundle.string("com.klg.jclass.chart.Key87") + "\n"
					+ e);
				frame = null;
			}
		}
		if ( frame != null ) {
			frame.show();
		}
	}

	/**
	 * Returns the nearest JFrame among comp and its ancestors, or null; parent trails tmp one step
	 * up the chain.
	 */
	public static JFrame getFrame(Component comp) {
		Component tmp = comp;
		Component parent = comp;
		while ( parent != null ) {
			if ( parent instanceof JFrame ) {
				break;
			}
			parent = tmp;
			if ( tmp == null ) {
				return null;
			}
			tmp = tmp.getParent();
		}
		return (JFrame) parent;
	}

}
