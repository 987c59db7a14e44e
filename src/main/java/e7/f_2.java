package e7;

/**
 * A ClassCastException that carries only a message.
 */
public class f_2 extends ClassCastException {

	public f_2(String message) {
		super(message);
	}

}
