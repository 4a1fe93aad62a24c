/*
 * Checks both printStackTrace overloads of PreferencesException. With a cause, the output begins
 * with the exception's own text and then a "Root Cause:" line naming the cause, followed by the
 * cause's trace. Without a cause, the exception's own trace is printed and no "Root Cause" line
 * appears.
 */
package com.zenbetro.prefs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class PreferencesExceptionTest {

	/**
	 * Built in the static initializer, so its trace has a <clinit> frame, which the test looks for
	 * to prove the cause's trace is printed.
	 */
	private static final Exception CAUSE = new IllegalStateException("disk gone");

	@Test
	public void causeIsPrintedAsRootCause() {
		PreferencesException e = new PreferencesException("cannot flush", CAUSE);
		assertSame(CAUSE, e.getTarget());

		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer, true));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(stream, true));

		String[] texts = { writer.toString(), stream.toString() };
		for (int i = 0; i < texts.length; i++) {
			assertTrue(texts[i], texts[i].startsWith(e + System.lineSeparator() + "Root Cause: " + CAUSE));
			assertTrue(texts[i], texts[i].contains("at com.zenbetro.prefs.PreferencesExceptionTest.<clinit>"));
		}
	}

	@Test
	public void withoutCauseOwnTraceIsPrinted() {
		StringWriter writer = new StringWriter();
		new PreferencesException("cannot flush").printStackTrace(new PrintWriter(writer, true));
		assertFalse(writer.toString().contains("Root Cause"));
		assertTrue(writer.toString().contains("at com.zenbetro.prefs.PreferencesExceptionTest.withoutCause"));
	}
}
