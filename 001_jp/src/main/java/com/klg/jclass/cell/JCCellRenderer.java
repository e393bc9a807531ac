package com.klg.jclass.cell;

public interface JCCellRenderer {
}
