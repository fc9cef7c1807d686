package unnamed;

/**
 * Joins text piece by piece: start(text).append(...).toString(). Numbers are appended in decimal.
 */
public final class StringHelper {

    private final StringBuilder builder;

    private StringHelper(String text) {
        builder = new StringBuilder(text);
    }

    public static StringHelper start(String text) {
        return new StringHelper(text);
    }

    public StringHelper append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
