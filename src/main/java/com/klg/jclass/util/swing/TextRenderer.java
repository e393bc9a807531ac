/*
 * Measures and paints text, usually HTML, by loading a string into this label with setText and
 * then either reading its preferred size or stamping it onto a Graphics through a
 * CellRendererPane. Calls on one instance share its text, so each call sets the text it needs
 * first.
 */
package com.klg.jclass.util.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * A label used to measure and paint HTML text.
 */

public class TextRenderer extends JLabel
{
    public boolean isShowing()
    {
	return true;
    }

    public Dimension calcHTMLTextSize(String text)
    {
	setText(text);
	return getPreferredSize();
    }

    public void drawHTMLText(Graphics gc, 
			     CellRendererPane crp,
			     Container cont,
			     String text,
			     int x,
			     int y,
			     int w,
			     int h)
    {
	setText(text);
	// The false argument tells the pane not to validate the label before painting it into x, y, w,
	// h.
	crp.paintComponent(gc, this, cont, x, y, w, h, false);
    }

    public static boolean isHTML(String s)
    {
	if (s == null)
	{
	    return false;
	}

	return s.startsWith("<html>");
    }

    public Dimension calcHTMLLineSize(String text, int w, int h)
    {
	// One paragraph plus one per tag, so "a<br>b<p>c" gives 3 and h of 90 yields 30, using integer
	// division.
	int paraCount = 1;
	paraCount += countInString("<p>", text);
	paraCount += countInString("<br>", text);
	paraCount += countInString("<P>", text);
	paraCount += countInString("<BR>", text);
	return new Dimension(w, h/paraCount);
    }

    public static int countInString(String token, String target)
    {
	int count = 0;
	int textIndex = 0;
	int tmpIndex = 0;
	while ((tmpIndex = target.indexOf(token, textIndex)) >= 0)
	{
	    // Searching resumes one past the match start, so overlapping matches count: "aa" in "aaa"
	    // gives 2.
	    textIndex = tmpIndex + 1;
	    count++;
	}
	return count;
    }
}
