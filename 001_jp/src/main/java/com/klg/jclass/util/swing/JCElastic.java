package com.klg.jclass.util.swing;

public interface JCElastic {
}
