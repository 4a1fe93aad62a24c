import com.zenbetro.prefs.PreferencesManager;

/**
 * Stores each key=value given on the command line in this class's node, flushes, then prints
 * every key of the node with its value, so a second run shows what the first stored.
 */
public class StorePreferences {

	public static void main(String[] args) throws Exception {
		PreferencesManager prefs = PreferencesManager.getPreferences(StorePreferences.class);
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// eq > 0 also rejects a leading '=' so no empty key is stored. Text after the first
			// '=' is the value, so "a=b=c" stores "b=c".
			if (eq > 0)
				prefs.put(args[i].substring(0, eq), args[i].substring(eq + 1));
			else
				System.err.println("not key=value: " + args[i]);
		}
		// Flushing makes the values reach the store for the next run.
		prefs.flush();

		String[] keys = prefs.getKeys();
		for (int i = 0; i < keys.length; i++)
			System.out.println(keys[i] + "=" + prefs.get(keys[i], null));
	}
}
