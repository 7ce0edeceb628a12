package com.jallelor.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the lookup of a hidden runtime, which can't be had here: the code asks it for a
 * class by three numbers and calls that class's static "for" before each frame is converted or
 * sent, and its "int" to seal the last frame. The numbers are not decoded: every lookup gives
 * the one plain stand-in class, HiddenRuntime.
 */
public final class ReflectionCache {
    /** Looked-up methods, kept under their callers' fixed keys. */
    public static final Map<Integer, Object> methodCache = new ConcurrentHashMap<>();

    private ReflectionCache() {
    }

    public static Object loadClass(int first, char second, int third) {
        return HiddenRuntime.class;
    }
}
