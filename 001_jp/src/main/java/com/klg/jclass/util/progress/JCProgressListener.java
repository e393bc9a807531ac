package com.klg.jclass.util.progress;

public interface JCProgressListener {
}
