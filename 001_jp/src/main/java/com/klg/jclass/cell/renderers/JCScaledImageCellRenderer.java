package com.klg.jclass.cell.renderers;

public class JCScaledImageCellRenderer {
}
