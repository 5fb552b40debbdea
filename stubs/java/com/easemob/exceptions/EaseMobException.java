// Stand-in for EaseMob EaseMobException (a failed chat-server call): an Exception with the server's message.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
