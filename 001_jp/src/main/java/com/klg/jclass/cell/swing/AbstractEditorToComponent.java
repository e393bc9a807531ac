package com.klg.jclass.cell.swing;

public class AbstractEditorToComponent {
}
