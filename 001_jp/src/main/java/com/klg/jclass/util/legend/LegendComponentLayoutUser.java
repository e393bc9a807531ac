package com.klg.jclass.util.legend;

public interface LegendComponentLayoutUser {
}
