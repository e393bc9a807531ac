package com.klg.jclass.util.legend;

public class JCLegendItem {
}
