package com.klg.jclass.cell;

public interface JCComponentCellRenderer {
}
