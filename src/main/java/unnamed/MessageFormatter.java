package unnamed;

import android.content.Context;

/**
 * Formats a string resource with arguments, as Context.getString(int, Object...) does.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    public static String format(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
