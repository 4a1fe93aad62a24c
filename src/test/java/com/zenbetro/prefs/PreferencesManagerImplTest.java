/*
 * Runs PreferencesManagerImpl against the real user preferences tree. It covers typed round trips,
 * the dotted-name-to-path mapping and the root override property. It also covers boxed nulls,
 * dates and colours, and key removal, clearing and node removal. The last test checks the length
 * limits, including the exact byte array boundary. Each test first deletes both roots it may write
 * to.
 */
package com.zenbetro.prefs;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

public class PreferencesManagerImplTest {

	private static final String ROOT = PreferencesManager.DEFAULT_ROOT;

	@Before
	public void removeOldNodes() throws BackingStoreException {
		// Removes whole subtrees, so values from an earlier run cannot make a get pass by
		// accident; "moved" is the root used by the override check.
		Preferences.userRoot().node(ROOT).removeNode();
		Preferences.userRoot().node("moved").removeNode();
	}

	@Test
	public void plainValuesAreStoredInTheNamedNode() throws Exception {
		// The dots become path separators, so this node is ROOT/a/b/C, as the direct read below
		// confirms.
		PreferencesManager prefs = PreferencesManager.getPreferences("a.b.C");
		assertTrue(prefs instanceof PreferencesManagerImpl);
		prefs.put("name", "Ann");
		prefs.putBoolean("on", true);
		prefs.putInt("int", 42);
		// 2^40 is beyond int range, so a long that is cut to int would fail the check.
		prefs.putLong("long", 1L << 40);
		prefs.putFloat("float", 1.5f);
		prefs.putDouble("double", -2.25);
		prefs.putByteArray("bytes", new byte[] { 1, -2, 3 });
		prefs.flush();

		assertEquals("Ann", prefs.get("name", null));
		assertTrue(prefs.getBoolean("on", false));
		assertEquals(42, prefs.getInt("int", 0));
		assertEquals(1L << 40, prefs.getLong("long", 0));
		assertEquals(1.5f, prefs.getFloat("float", 0), 0);
		assertEquals(-2.25, prefs.getDouble("double", 0), 0);
		assertArrayEquals(new byte[] { 1, -2, 3 }, prefs.getByteArray("bytes", null));
		assertEquals("none", prefs.get("absent", "none"));
		assertEquals("Ann", Preferences.userRoot().node(ROOT + "/a/b/C").get("name", null));

		// Only managers created while the property is set use the new root; the new manager starts
		// empty, while prefs, opened earlier, still reads Ann.
		System.setProperty(PreferencesManager.ROOT_PROPERTY_NAME, "moved");
		try {
			PreferencesManager moved = PreferencesManager.getPreferences("a.b.C");
			assertNull(moved.get("name", null));
			moved.put("name", "Bob");
			moved.flush();
		} finally {
			System.clearProperty(PreferencesManager.ROOT_PROPERTY_NAME);
		}
		// The file-backed store writes each node as prefs.xml under the directory named by
		// java.util.prefs.userRoot, so the moved node must appear there after flush.
		File saved = new File(System.getProperty("java.util.prefs.userRoot"), ".java/.userPrefs/moved/a/b/C/prefs.xml");
		assertTrue(saved.getPath(), saved.isFile());
		assertEquals("Ann", prefs.get("name", null));
	}

	@Test
	public void nullableValuesDatesAndColours() {
		PreferencesManager prefs = PreferencesManager.getPreferences(PreferencesManagerImplTest.class);
		// A boxed null put must make the matching get give null rather than its default, so a
		// stored null is told apart from a missing key.
		prefs.putBoolean("boolean", (Boolean) null);
		prefs.putInt("int", (Integer) null);
		prefs.putLong("long", (Long) null);
		prefs.putFloat("float", (Float) null);
		prefs.putDouble("double", (Double) null);
		prefs.putDate("date", null);
		prefs.putColor("color", null);
		assertNull(prefs.getBoolean("boolean", Boolean.TRUE));
		assertNull(prefs.getInt("int", new Integer(1)));
		assertNull(prefs.getLong("long", new Long(1)));
		assertNull(prefs.getFloat("float", new Float(1)));
		assertNull(prefs.getDouble("double", new Double(1)));
		assertNull(prefs.getDate("date", new Date()));
		assertNull(prefs.getColor("color", Color.RED));

		prefs.putBoolean("boolean", Boolean.FALSE);
		prefs.putInt("int", new Integer(-3));
		assertEquals(Boolean.FALSE, prefs.getBoolean("boolean", Boolean.TRUE));
		assertEquals(new Integer(-3), prefs.getInt("int", (Integer) null));
		// Keys never written still give the default as passed in.
		assertEquals(Boolean.TRUE, prefs.getBoolean("absent", Boolean.TRUE));
		assertEquals(new Double(0.5), prefs.getDouble("absent", new Double(0.5)));
		assertNull(prefs.getDate("absent", null));

		// A millisecond count that is not a whole second, so the date must round trip to the
		// millisecond.
		Date date = new Date(1234567890123L);
		prefs.putDate("date", date);
		assertEquals(date, prefs.getDate("date", null));
		// Alpha 40 must come back too, not just the red, green and blue parts.
		Color color = new Color(10, 200, 30, 40);
		prefs.putColor("color", color);
		assertEquals(color, prefs.getColor("color", Color.RED));
		// For an absent key the very default object comes back, not a copy.
		assertSame(Color.BLUE, prefs.getColor("absent", Color.BLUE));
	}

	@Test
	public void keysAreRemovedClearedAndTheNodeRemoved() throws Exception {
		PreferencesManager prefs = PreferencesManager.getPreferences("keys.Test");
		prefs.put("one", "1");
		prefs.put("two", "2");
		prefs.put("three", "3");
		prefs.remove("two");
		// The order of keys is not fixed, so they are sorted before comparing.
		String[] keys = prefs.getKeys();
		Arrays.sort(keys);
		assertArrayEquals(new String[] { "one", "three" }, keys);

		prefs.clear();
		assertEquals(0, prefs.getKeys().length);
		// clear empties the node but leaves it in place; only remove deletes it.
		assertTrue(Preferences.userRoot().nodeExists(ROOT + "/keys/Test"));
		prefs.remove();
		assertFalse(Preferences.userRoot().nodeExists(ROOT + "/keys/Test"));
	}

	@Test
	public void limitsAreThoseOfTheStore() {
		PreferencesManager prefs = PreferencesManager.getPreferences("limits.Test");
		// 80, 80 and 8192 are the java.util.prefs limits for node names, keys and values.
		assertEquals(80, prefs.getMaxNameLength());
		assertEquals(80, prefs.getMaxKeyLength());
		assertEquals(8192, prefs.getMaxValueLength());
		// 6144 bytes fit; 6145 encode past 8192 characters, and the store throws
		// IllegalArgumentException.
		prefs.putByteArray("bytes", new byte[prefs.getMaxByteArrayLength()]);
		try {
			prefs.putByteArray("bytes", new byte[prefs.getMaxByteArrayLength() + 1]);
			fail("an array longer than the limit was stored");
		} catch (IllegalArgumentException e) {
		}
	}
}
