/*
 * Sets the manager class property to a class that does not exist. Checks that getPreferences then
 * gives one shared EmptyPreferencesManager that drops puts and serves it even for another name.
 */
package com.zenbetro.prefs;

import static org.junit.Assert.*;

import org.junit.Test;

public class EmptyPreferencesManagerTest {

	@Test
	public void missingImplementationFallsBackToOneEmptyManager() {
		System.setProperty(PreferencesManager.CLASS_PROPERTY_NAME, "com.zenbetro.prefs.NoSuchManager");
		try {
			PreferencesManager prefs = PreferencesManager.getPreferences("fallback.Test");
			assertTrue(prefs instanceof EmptyPreferencesManager);
			prefs.putInt("count", 7);
			assertEquals(3, prefs.getInt("count", 3));
			assertSame(prefs, PreferencesManager.getPreferences(EmptyPreferencesManagerTest.class));
		} finally {
			// Cleared in finally so later tests get the real implementation again.
			System.clearProperty(PreferencesManager.CLASS_PROPERTY_NAME);
		}
	}
}
