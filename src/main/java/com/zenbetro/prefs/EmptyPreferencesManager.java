package com.zenbetro.prefs;

import java.util.prefs.Preferences;

/**
 * Manager that keeps nothing: puts are dropped and gets answer their default. getPreferences
 * hands it back when the implementation class cannot be loaded or built.
 */
public class EmptyPreferencesManager extends PreferencesManager {

	/**
	 * Shared by every getKeys call; a zero-length array has nothing a caller could change.
	 */
	private static final String[] NO_KEYS = new String[0];

	public void put(String key, String value) {
	}
	public void putBoolean(String key, boolean value) {
	}
	public void putInt(String key, int value) {
	}
	public void putLong(String key, long value) {
	}
	public void putFloat(String key, float value) {
	}
	public void putDouble(String key, double value) {
	}
	public void putByteArray(String key, byte[] value) {
	}

	/**
	 * Every get answers the caller's default as given, null included.
	 */
	public String get(String key, String def) {
		return def;
	}
	public boolean getBoolean(String key, boolean def) {
		return def;
	}
	public int getInt(String key, int def) {
		return def;
	}
	public long getLong(String key, long def) {
		return def;
	}
	public float getFloat(String key, float def) {
		return def;
	}
	public double getDouble(String key, double def) {
		return def;
	}
	public byte[] getByteArray(String key, byte[] def) {
		return def;
	}

	public void remove(String key) {
	}
	public void clear() throws PreferencesException {
	}
	public void remove() throws PreferencesException {
	}
	public void flush() throws PreferencesException {
	}
	public String[] getKeys() throws PreferencesException {
		return NO_KEYS;
	}

	/**
	 * The limits match java.util.prefs, so callers size data the same way whichever manager they
	 * got.
	 */
	public int getMaxNameLength() {
		return Preferences.MAX_NAME_LENGTH;
	}
	public int getMaxKeyLength() {
		return Preferences.MAX_KEY_LENGTH;
	}
	public int getMaxValueLength() {
		return Preferences.MAX_VALUE_LENGTH;
	}
	/**
	 * 8192 * 3 / 4 = 6144 bytes, which encode to 2048 Base64 groups of 4, that is 8192 characters.
	 */
	public int getMaxByteArrayLength() {
		// The longest array whose Base64 form fits in a value.
		return Preferences.MAX_VALUE_LENGTH * 3 / 4;
	}
}
