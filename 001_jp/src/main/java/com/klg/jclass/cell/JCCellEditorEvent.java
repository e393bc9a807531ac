package com.klg.jclass.cell;

public class JCCellEditorEvent {
}
