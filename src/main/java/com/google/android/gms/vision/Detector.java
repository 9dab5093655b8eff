/*
 * Declares detectors of T whose isOperational reports true unless overridden.
 */
package com.google.android.gms.vision;

public abstract class Detector<T>
{
	private Object a = new Object();

	/**
	 * Subclasses may override this; the base version always returns true.
	 */
	public boolean isOperational()
	{
		return true;
	}
}
