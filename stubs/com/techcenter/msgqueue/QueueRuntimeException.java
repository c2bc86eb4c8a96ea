/** Stand-in for the in-house framework type of the same name (not served by any registry). */
package com.techcenter.msgqueue;

public class QueueRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public QueueRuntimeException(String message) {
		super(message);
	}
}
