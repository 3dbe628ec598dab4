package com.galsatec.hub.loader;

/**
 * Holds either a result or an exception, never both. A success can still carry a null result, so
 * check isSuccess() rather than comparing getResult() with null.
 */
public class LoaderResult<T, E extends Exception>
{
	/** True if we have a result, false if we have an exception. */
	private final boolean	success;

	/** The result of the computation (if we aren't holding an exception). */
	private final T			result;

	/** The exception that occurred (if we aren't holding a result). */
	private final E			exception;

	/** Create a new LoaderResult holding a result. */
	public LoaderResult(T result)
	{
		success = true;
		this.result = result;
		exception = null;
	}

	/** Create a new LoaderResult holding an exception. */
	public LoaderResult(E exception)
	{
		success = false;
		result = null;
		this.exception = exception;
	}

	/** @return True if we have a result, false if we have an exception */
	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * Get the result or null if there is an exception.
	 */
	public T getResult()
	{
		return result;
	}

	/**
	 * Get the exception or null if there is a result.
	 */
	public E getException()
	{
		return exception;
	}

	@Override
	public String toString()
	{
		return "{" + "hasResult=" + success + " result=" + result + " exception=" + exception + "}";
	}
}
