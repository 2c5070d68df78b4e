/*
 * A checked exception for failed client calls, with the four usual constructor forms.
 */
package jclient;

/**
 * 客户端异常类
 */
public class JclientException extends Exception {
	public JclientException() {
		super();
	}

	public JclientException(String msg) {
		super(msg);
	}

	public JclientException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public JclientException(Throwable cause) {
		super(cause);
	}
}
