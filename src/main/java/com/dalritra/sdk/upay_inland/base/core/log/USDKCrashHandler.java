/*
 * Installs the SDK's crash handler. AddextraInterface.initActivity calls init on every channel
 * init; the handler writes the crash to a file and then passes it to the handler that was the
 * default when it was built.
 */
package com.dalritra.sdk.upay_inland.base.core.log;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUncaughtExceptionHandler;

public class USDKCrashHandler {

	private static final USDKCrashHandler INSTANCE = new USDKCrashHandler();

	private USDKCrashHandler() {
	}

	public static USDKCrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * The handler is built first, so it captures the current default handler to pass crashes on
	 * to, and only then becomes the default itself.
	 */
	public void init(Context context) {
		UPayGameUncaughtExceptionHandler handler = new UPayGameUncaughtExceptionHandler(context);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
}
