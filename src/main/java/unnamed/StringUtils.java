package unnamed;

/**
 * Plain string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The parts one after the other, e.g. join("LY", " ", "123") gives "LY 123".
     */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts)
            builder.append(part);
        return builder.toString();
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
