package com.klg.jclass.util;

public class JCDebug {
}
