package com.klg.jclass.util.swing.encode;

public class EncoderException {
}
