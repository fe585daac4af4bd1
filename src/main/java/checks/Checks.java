package checks;

public final class Checks {

    // Throws when a parameter declared non-null is given null.
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
