package com.klg.jclass.util.internal;

public class JClassInfo {
}
