package com.klg.jclass.util.value;

public class CalendarValueModel {
}
