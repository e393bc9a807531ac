package com.klg.jclass.chart;

public interface JCPickListener {
}
