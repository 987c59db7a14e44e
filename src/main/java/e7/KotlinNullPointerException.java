/*
 * NullPointerException subclass with no members of its own, caught by any NullPointerException
 * handler.
 */
package e7;

public class KotlinNullPointerException extends NullPointerException {
}
