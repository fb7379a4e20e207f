package com.ld.sdk.account.api.result;

/**
 * The type Base result.
 */
public abstract class BaseResult {
	/**
	 * The Status.
	 */
	public int status;
	/**
	 * The constant SUCCESS.
	 */
	public static final int SUCCESS = 200;
	/**
	 * The constant Error.
	 */
	public static final int Error = 0;
	/**
	 * The constant EXCEPTION.
	 */
	public static final int EXCEPTION = -1;
	/**
	 * The Msg.
	 */
	public String msg;
}
