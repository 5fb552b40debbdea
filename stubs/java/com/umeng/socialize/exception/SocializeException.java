// Stand-in for Umeng share SocializeException (an error of a share or sign-in): a RuntimeException with the message.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SocializeException(String msg) {
		super(msg);
	}
}
