/*
 * Maps each typed put and get straight onto one java.util.prefs node under the user root, opened
 * in the constructor from the inherited nodeName. clear, remove, flush and getKeys are the calls
 * that can throw BackingStoreException; each rewraps it as a PreferencesException that keeps the
 * message and carries the original as its cause. The length limits come from the Preferences
 * constants, so they are the same as those EmptyPreferencesManager reports.
 */
package com.zenbetro.prefs;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Default manager: a node of the user tree of java.util.prefs.
 */
public class PreferencesManagerImpl extends PreferencesManager {

	/**
	 * Bound once at construction, so a manager keeps its node even when nodeName later changes.
	 */
	private final Preferences node;

	public PreferencesManagerImpl() {
		// The static path is overwritten by the next getPreferences call, so the node is opened now.
		node = Preferences.userRoot().node(nodeName);
	}

	/**
	 * Preferences.put rejects a null key or value and a key or value over the length limits; the
	 * change may stay in memory until flush.
	 */
	public void put(String key, String value) {
		node.put(key, value);
	}
	public void putBoolean(String key, boolean value) {
		node.putBoolean(key, value);
	}
	public void putInt(String key, int value) {
		node.putInt(key, value);
	}
	public void putLong(String key, long value) {
		node.putLong(key, value);
	}
	public void putFloat(String key, float value) {
		node.putFloat(key, value);
	}
	public void putDouble(String key, double value) {
		node.putDouble(key, value);
	}
	/**
	 * The array is kept as Base64 text, so its length limit is the one getMaxByteArrayLength
	 * reports.
	 */
	public void putByteArray(String key, byte[] value) {
		node.putByteArray(key, value);
	}

	/**
	 * Gives def when the key is absent or the store cannot be read.
	 */
	public String get(String key, String def) {
		return node.get(key, def);
	}
	public boolean getBoolean(String key, boolean def) {
		return node.getBoolean(key, def);
	}
	/**
	 * Also gives def when the stored text does not parse as an int.
	 */
	public int getInt(String key, int def) {
		return node.getInt(key, def);
	}
	public long getLong(String key, long def) {
		return node.getLong(key, def);
	}
	public float getFloat(String key, float def) {
		return node.getFloat(key, def);
	}
	public double getDouble(String key, double def) {
		return node.getDouble(key, def);
	}
	public byte[] getByteArray(String key, byte[] def) {
		return node.getByteArray(key, def);
	}

	/**
	 * Removing an absent key is not an error.
	 */
	public void remove(String key) {
		node.remove(key);
	}
	public void clear() throws PreferencesException {
		try {
			node.clear();
		} catch (BackingStoreException e) {
			throw new PreferencesException(e.getMessage(), e);
		}
	}
	/**
	 * After removeNode, most calls on this node throw IllegalStateException, so the manager should
	 * not be used again.
	 */
	public void remove() throws PreferencesException {
		try {
			node.removeNode();
		} catch (BackingStoreException e) {
			throw new PreferencesException(e.getMessage(), e);
		}
	}
	public void flush() throws PreferencesException {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new PreferencesException(e.getMessage(), e);
		}
	}
	/**
	 * The keys of this node only, not those of child nodes.
	 */
	public String[] getKeys() throws PreferencesException {
		try {
			return node.keys();
		} catch (BackingStoreException e) {
			throw new PreferencesException(e.getMessage(), e);
		}
	}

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
	 * With MAX_VALUE_LENGTH 8192 this is 6144; 6144 bytes encode to exactly 8192 characters, while
	 * 6145 encode to 8196.
	 */
	public int getMaxByteArrayLength() {
		// The longest array whose Base64 form fits in a value.
		return Preferences.MAX_VALUE_LENGTH * 3 / 4;
	}
}
