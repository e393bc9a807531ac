package com.klg.jclass.util;

public interface ServerRenderable {
}
