package com.lantavan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavan.sdk.utils.SharePreferenceUtils;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start example: listeners that record (and print) their callbacks,
 * looper waits, clicks on views by text, and time passing for the stored show rules.
 */
public class TestSupport {
    /** A listener of the given interface that adds each callback, as "name(args)", to calls. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls, boolean print) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            String call = method.getName() + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')'));
            calls.add(call);
            if (print) {
                System.out.println("  " + type.getSimpleName() + "." + call);
            }
            return null;
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed tasks, 100 ms at a time) until done, at most 10 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Moves every time stored for the show rules back by ms, as if that much time had passed. */
    public static void passTime(Context context, long ms) {
        Map<String, ?> all = context.getSharedPreferences(SharePreferenceUtils.FILE_NAME, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getValue() instanceof Long && (Long) entry.getValue() > 0) {
                SharePreferenceUtils.setParam(context, entry.getKey(), (Long) entry.getValue() - ms);
            }
        }
    }
}
