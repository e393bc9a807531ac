package com.klg.jclass.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class ErrorDialog extends JDialog implements ActionListener {

	/**
	 * A single shared dialog is reused for every error; later messages replace earlier text.
	 */
	static ErrorDialog dialog = null;
	JTextArea text;
	JButton ok;

	ErrorDialog() {
		getContentPane().setLayout(new BorderLayout());
		text = new JTextArea();
		getContentPane().add("Center", text);
		JPanel footer = new JPanel();
		getContentPane().add("South", footer);
		footer.setLayout(new FlowLayout());
		footer.add(ok = new JButton(JCChartBundle.string("com.klg.jclass.chart.Key1")));
		ok.addActionListener(this);
	}

	static void raise(String s) {
	    try {
		if (dialog == null) {
		    dialog = new ErrorDialog();
		}
		dialog.text.setText(s);
		dialog.text.invalidate();
		dialog.invalidate();
		dialog.validate();
		dialog.pack();
		dialog.setVisible(true);
		dialog.toFront();
	    } catch (Exception e) {
	      System.out.println(s);
	    }
    }

	static void raise(Component comp, String s) {
	    // do not raise the dialog if the component is not showing
	    if (comp != null && !comp.isShowing()) {
	        return;
	    }
		if (dialog == null) {
		    dialog = new ErrorDialog();
		}
		if (comp != null) {
		    // need to check the comp as the flags to show dialogs
		    // are in the parent chart (specifically config flags)
		    if (comp instanceof JCChart) {
	            // Only a JCChart carries the warning-dialog setting; other components always show
	            // it.
	            if (!((JCChart) comp).isWarningDialog()) {
	                return;
	            }
		    }
		    dialog.setBackground(comp.getBackground());
		    dialog.setForeground(comp.getForeground());
		}
		raise(s);
    }

	static void raise(JCAxis comp, String s) {
	    // For an axis the showing and warning-dialog checks use its parent chart, while the
	    // colours come from the axis.
	    JCChart chart = (comp != null) ? comp.getParentChart() : null;
	    // do not raise the dialog if the component is not showing
	    if (chart != null && !chart.isShowing()) {
	        return;
	    }
		if (dialog == null) {
		    dialog = new ErrorDialog();
		}
		if (comp != null) {
		    // need to check the chart as the flags to show dialogs
		    // are in the parent chart (specifically config flags)
		    if (chart != null && !chart.isWarningDialog()) {
	            return;
		    }
		    dialog.setBackground(comp.getBackground());
		    dialog.setForeground(comp.getForeground());
		}
		raise(s);
    }

    static void raise(Object obj, String s) {
        if (obj instanceof Component) {
            raise((Component) obj, s);
        } else {
            raise(s);
        }
    }

    public void actionPerformed(ActionEvent evt) {
        setVisible(false);
    }
}
