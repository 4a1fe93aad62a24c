package com.zenbetro.prefs;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Checked exception that may carry an underlying cause, kept apart from the standard cause and
 * returned by getTarget.
 */
public class PreferencesException extends Exception {

	private Throwable targetException;

	public PreferencesException(){
		super();
	}
	
	/**
	 * @param message
	 */
	public PreferencesException(String message) {
		super(message);
	}
	
	/**
	 * @param message
	 */
	public PreferencesException(String message, Throwable targetException) {
		super(message);
		
		this.targetException = targetException;
	}
	
	public Throwable getTarget(){
		return targetException;
	}

	/**
	 * dump stack trace
	 * 
	 * @param PrintStream
	 *            where to dump the stack
	 */
	public void printStackTrace(PrintStream s) {
		// When a cause is held, its own trace is printed instead of this exception's trace, under
		// a "Root Cause:" heading.
		if (targetException != null) {
			// Locking the stream keeps the heading and the cause's trace together when other
			// threads print to it.
			synchronized (s) {
				s.println(this);
				s.print("Root Cause: ");
				targetException.printStackTrace(s);
			}
		} else {
			super.printStackTrace(s);
		}
	}

	/**
	 * dump stack trace
	 * 
	 * @param PrintWriter
	 *            where to dump the stack
	 */
	public void printStackTrace(PrintWriter s) {
		if (targetException != null) {
			synchronized (s) {
				s.println(this);
				s.print("Root Cause: ");
				targetException.printStackTrace(s);
			}
		} else {
			super.printStackTrace(s);
		}
	}

	/**
	 * dump stack trace to stderr
	 */
	public void printStackTrace() {
		// Same output as the stream version, always sent to standard error.
		if (targetException != null) {
			synchronized (System.err) {
				System.err.println(this);
				System.err.print("Root Cause: ");
				targetException.printStackTrace(System.err);
			}
		} else {
			super.printStackTrace(System.err);
		}
	}

}
