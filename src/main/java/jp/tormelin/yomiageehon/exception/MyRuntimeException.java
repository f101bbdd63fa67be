/*
 * Unchecked exception that carries a detail message and its cause.
 */
package jp.tormelin.yomiageehon.exception;

public class MyRuntimeException extends RuntimeException {

	public MyRuntimeException(String detailMessage,Throwable throwable) {
		super(detailMessage,throwable);
	}

}
