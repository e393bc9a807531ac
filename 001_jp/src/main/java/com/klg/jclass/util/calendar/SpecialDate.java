package com.klg.jclass.util.calendar;

public interface SpecialDate {
}
