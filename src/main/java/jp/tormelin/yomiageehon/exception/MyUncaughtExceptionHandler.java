/*
 * Logs each uncaught exception's text at debug level, then passes it on to the handler that was
 * the default when this class loaded.
 */
package jp.tormelin.yomiageehon.exception;

import android.util.Log;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	Log.d("exception", ex.toString());
        defaultHandler.uncaughtException(thread, ex);
    }
}
