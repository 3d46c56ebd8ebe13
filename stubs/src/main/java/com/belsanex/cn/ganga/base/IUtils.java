/*
 * Stand-in for the host framework's byte-to-text helper. The plug-in keeps a class name hidden as
 * bytes, and this project does not decode hidden strings: bytesToString makes no text from the
 * bytes and always returns the fixed placeholder below. Loading a class of that name fails, so
 * TyrSdkActivityStub.isListenerAvailable answers false and the init listener is not reached.
 */
package com.belsanex.cn.ganga.base;

public final class IUtils {

    /** Returned for every input; it names no class. */
    public static final String HIDDEN = "(hidden name)";

    private IUtils() {
    }

    public static String bytesToString(byte[] bytes) {
        return HIDDEN;
    }
}
