package com.google.android.gms.d;

public abstract class a_2<T>
{
	private Object a = new Object();

	/**
	 * Subclasses may override this; the base version always returns true.
	 */
	public boolean a()
	{
		return true;
	}
}
