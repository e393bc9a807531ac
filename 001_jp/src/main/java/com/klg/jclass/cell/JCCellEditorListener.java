package com.klg.jclass.cell;

public interface JCCellEditorListener {
}
