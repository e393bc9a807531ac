package com.klg.jclass.util.value;

public interface JCValueListener {
}
