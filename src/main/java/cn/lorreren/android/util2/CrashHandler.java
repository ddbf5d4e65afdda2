/*
 * Catches uncaught exceptions on a registered thread, records device details and a trimmed stack
 * trace, uploads them through CrashReportTask, then passes the exception on. The next handler is
 * whatever default handler was in place at registration. getInstance lazily creates one shared
 * instance, and register must run before a crash so that defaultHandler is set. The crash text is
 * held in the package-visible fields deviceInfo and crashData. The report task reads them on its
 * own thread while the crashing thread waits.
 */
package cn.lorreren.android.util2;

import android.os.Build;

import cn.lorreren.android.device.DeviceProfile;

/**
 * app崩溃处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = null;
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    String crashData = new String();
    String deviceInfo = new String();


    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    private static String formatThrowable(final Throwable throwable) {
        final StackTraceElement[] stackTraceElements = throwable.getStackTrace();

        // Prints at most 50 frames of the top-level throwable, then its cause chain.
        int printTraceSize = stackTraceElements.length > 50 ? 50 : stackTraceElements.length;
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(throwable.toString()).append("\r\n");
        for (int k = 0; k < printTraceSize; k++) {
            stringBuilder.append("\t" + stackTraceElements[k] + "\r\n");
        }
        final Throwable cause = throwable.getCause();
        if (null != cause) {
            appendCause(stringBuilder, stackTraceElements, cause, 1);
        }

        return stringBuilder.toString();
    }

    private static void appendCause(final StringBuilder stringBuilder, final StackTraceElement[] parentStack, final Throwable cause, final int code) {
        final StackTraceElement[] stackTraceElements = cause.getStackTrace();

        // 跳过与上层共有的栈帧
        final int m = stackTraceElements.length - 1, n = parentStack.length - 1;
        int r = m, s = n;
        while (r >= 0 && s >= 0) {
            if (stackTraceElements[r].equals(parentStack[s])) {
                r--;
                s--;
            } else {
                break;
            }
        }

        // The print loop is inclusive, so up to 51 frames print. If every frame matched, r is -1
        // and no frames print.
        int printTraceSize = r > 50 ? 50 : r;
        stringBuilder.append("Caused by : " + cause + "\r\n");
        for (int k = 0; k <= printTraceSize; k++) {
            stringBuilder.append("\t" + stackTraceElements[k] + "\r\n");
        }

        //限定5层cause
        if (code < 5) {
            // Recurses with this cause's trace as the new parent and stops after the fifth nested
            // cause.
            if (null != cause.getCause()) {
                appendCause(stringBuilder, stackTraceElements, cause.getCause(), code + 1);
            }
        }
    }

    /**
     * Saves the process-wide default handler but installs this handler only on the given thread,
     * so crashes on other threads do not reach it.
     */
    public final void register(final Thread context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        context.setUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        if (ex != null) {
            Logger.info("CrashHandler", "app造成Crash 即将退出");
            // DeviceProfile.extraInfo is read at crash time, so it holds whatever that class last
            // set.
            deviceInfo = Build.MODEL + "^^" + Build.VERSION.SDK_INT + "^^" + DeviceProfile.extraInfo;
            crashData = formatThrowable(ex);

            final Thread reportThread = new Thread(new CrashReportTask(this));
            reportThread.start();
            try {
                // Joining makes the crashing thread wait until the upload returns. If interrupted,
                // it restores the flag and goes straight to the default handler.
                reportThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // With no saved default handler, the exception stops here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
