package com.base.frame.log;

/**
 * Log tags of at most 23 chars.
 */
public final class LogUtil {
    private static final int MAX_TAG_LENGTH = 23;

    private LogUtil() {
    }

    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }
}
