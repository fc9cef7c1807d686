package unnamed;

/**
 * Builds an HTML snippet piece by piece: start(text).append(...).toString().
 */
public final class HtmlTextBuilder {

    private HtmlTextBuilder() {
    }

    public static StringHelper start(String text) {
        return StringHelper.start(text);
    }
}
