/*
 * Keeps one shared instance, reachable only through getInstance, as a non-null placeholder.
 */
package one.library.network.util;

public class VoidObject {

    private static final VoidObject INSTANCE = new VoidObject();

    private VoidObject () {}

    public static VoidObject getInstance() {
        return INSTANCE;
    }
}
