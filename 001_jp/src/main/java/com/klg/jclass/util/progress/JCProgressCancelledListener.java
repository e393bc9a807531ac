package com.klg.jclass.util.progress;

public interface JCProgressCancelledListener {
}
