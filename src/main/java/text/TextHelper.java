package text;

/**
 * Joins text pieces into a builder that callers can keep appending to.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * Appends each piece in order; a null piece appends "null", as StringBuilder does.
     */
    public static StringBuilder join(Object... pieces) {
        StringBuilder sb = new StringBuilder();
        for (Object piece : pieces) {
            sb.append(piece);
        }
        return sb;
    }
}
