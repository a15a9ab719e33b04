/*
 * Declares an empty class with no members or behavior.
 */
package app.api.resolve;

public class AuthUtils {
}
