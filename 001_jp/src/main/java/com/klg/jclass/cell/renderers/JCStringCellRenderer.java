package com.klg.jclass.cell.renderers;

public class JCStringCellRenderer {
}
