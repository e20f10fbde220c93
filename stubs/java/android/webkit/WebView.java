/*
 * Stand-in for the device framework's WebView cursor-mode additions (mouse-mode key). The test
 * runner may load this class outside Robolectric's sandbox, so it records into the sandbox's
 * HitvManager.CALLS through the thread's context class loader.
 */
package android.webkit;

import java.util.List;

public class WebView {
    public static void setCursorMode() {
        record("setCursorMode()");
    }

    public static void resetCursorMode() {
        record("resetCursorMode()");
    }

    @SuppressWarnings("unchecked")
    private static void record(String call) {
        try {
            Class<?> c = Class.forName("com.selnelor.android.tvapi.HitvManager", true,
                    Thread.currentThread().getContextClassLoader());
            ((List<String>) c.getField("CALLS").get(null)).add(call);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
