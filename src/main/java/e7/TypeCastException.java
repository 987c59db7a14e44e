/*
 * A ClassCastException that carries only a message supplied by the caller.
 */
package e7;

public class TypeCastException extends ClassCastException {

	public TypeCastException(String message) {
		super(message);
	}

}
