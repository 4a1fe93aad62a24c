/*
 * Gives callers a store of named values: getPreferences turns a root from a system property plus
 * the caller's name into a node path, then creates the implementation class named by another
 * system property, falling back to an empty manager if that fails. Subclasses supply the primitive
 * put and get methods and the node operations. This class builds nullable wrappers, Date and Color
 * encodings, and frame bounds saving and restoring on top of them by using reserved sentinel
 * values. storeFrameState and restoreFrameState share the frame key names under the node for the
 * same id.
 */
package com.zenbetro.prefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;

import javax.swing.Timer;

public abstract class PreferencesManager {

	public static final String CLASS_PROPERTY_NAME = "com.zenbetro.prefs.PreferencesManager.class";
	public static final String ROOT_PROPERTY_NAME = "com.zenbetro.prefs.PreferencesManager.root";
	public static final String DEFAULT_ROOT = "efficient_soft";
	public static final String DEFAULT_IMPL_CLASS = "com.zenbetro.prefs.PreferencesManagerImpl";

	/**
	 * Set by every getPreferences call just before the implementation is created, so it holds the
	 * path of the most recent request and is shared by all instances.
	 */
	protected static String nodeName;

	/**
	 * Created on the first failed instantiation and then reused for every later failure.
	 */
	private static PreferencesManager emptyManager;

	/**
	 * geta preferences node for the given class
	 * @param aClass the class holding preferences
	 */
	public synchronized static PreferencesManager getPreferences(final Class aClass) {
		// The fully qualified class name is used, so com.x.App maps to the node path
		// root/com/x/App.
		return getPreferences(aClass.getName());
	}

	/**
	 * get a preferences node for the given nodeName
	 * @param nodeName - id of the object holding preferences
	 */
	public synchronized static PreferencesManager getPreferences(final String nodeName) {
		// Reading system properties and loading the class happen inside doPrivileged, so they use
		// this code's permissions rather than the caller's.
		return (PreferencesManager) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				String root = System.getProperty(ROOT_PROPERTY_NAME, DEFAULT_ROOT);
				// Example: with the default root and the name "com.x.App", this yields
				// "efficient_soft/com/x/App".
				PreferencesManager.nodeName = new StringBuffer(root).append("/").append(nodeName.replace('.', '/')).toString();
				
				String className = System.getProperty(CLASS_PROPERTY_NAME, DEFAULT_IMPL_CLASS);
				
				PreferencesManager prefs = null;
				try {
					// A new instance is created on each call, so the class needs a public
					// no-argument constructor; any exception here selects the empty manager.
					prefs = (PreferencesManager) Class.forName(className).newInstance();
				}catch (Exception e) {
					e.printStackTrace();
					if(emptyManager == null)
						emptyManager = new EmptyPreferencesManager();
					prefs = emptyManager;
				}
				return prefs;
			}
		});
	}
	
	/**
	 * The primitive typed puts and gets are the only storage operations; every convenience method
	 * below maps its value onto one of them.
	 */
	public abstract void put(String key, String value);
	public abstract void putBoolean(String key, boolean value);
	public abstract void putInt(String key, int value);
	public abstract void putLong(String key, long value);
	public abstract void putFloat(String key, float value);
	public abstract void putDouble(String key, double value);
	public abstract void putByteArray(String key, byte[] value);

	public abstract String get(String key, String def);
	public abstract boolean getBoolean(String key, boolean def);
	public abstract int getInt(String key, int def);
	public abstract long getLong(String key, long def);
	public abstract float getFloat(String key, float def);
	public abstract double getDouble(String key, double def);
	public abstract byte[] getByteArray(String key, byte[] def);
	
	public abstract void remove(String key);
	public abstract void clear() throws PreferencesException;
	public abstract void remove() throws PreferencesException;
	public abstract void flush() throws PreferencesException;
	public abstract String[] getKeys() throws PreferencesException;
	
	public abstract int getMaxNameLength();
	public abstract int getMaxKeyLength();
	public abstract int getMaxValueLength();
	public abstract int getMaxByteArrayLength();
	
	/**
	 * A Boolean is stored as an int: 1 for true, 0 for false and -1 for null.
	 */
	public void putBoolean(String key, Boolean value) {
		putInt(key, (value != null ? (value.booleanValue() ? 1 : 0) : -1));
	}
	/**
	 * Null is stored as the type's MIN_VALUE marker, so a stored real MIN_VALUE reads back as
	 * null.
	 */
	public void putInt(String key, Integer value) {
		putInt(key, (value != null ? (value.intValue()) : Integer.MIN_VALUE));
	}
	public void putLong(String key, Long value) {
		putLong(key, (value != null ? (value.longValue()) : Long.MIN_VALUE));
	}
	public void putFloat(String key, Float value) {
		// Float.MIN_VALUE is the smallest positive float, not the most negative one, and here it
		// serves only as the null marker.
		putFloat(key, (value != null ? (value.floatValue()) : Float.MIN_VALUE));
	}
	public void putDouble(String key, Double value) {
		putDouble(key, (value != null ? (value.doubleValue()) : Double.MIN_VALUE));
	}

	public Boolean getBoolean(String key, Boolean def) {
		// -2 is passed as the default so an absent key can be told apart from a stored value. Any
		// stored value other than -1 or 0, such as 5, reads as TRUE.
		int result = getInt(key, -2);
		if (result == -2)
			return def;
		if (result == -1)
			return null;
		else
		if(result == 0)
			return Boolean.FALSE;
		else
			return Boolean.TRUE;
	}
	public Integer getInt(String key, Integer def) {
		// MAX_VALUE is the absence marker, so a key holding MAX_VALUE also returns def.
		int result = getInt(key, Integer.MAX_VALUE);
		if (result == Integer.MAX_VALUE)
			return def;
		if (result == Integer.MIN_VALUE)
			return null;
		return new Integer(result);
	}
	public Long getLong(String key, Long def) {
		long result = getLong(key, Long.MAX_VALUE);
		if (result == Long.MAX_VALUE)
			return def;
		if (result == Long.MIN_VALUE)
			return null;
		return new Long(result);
	}
	public Float getFloat(String key, Float def) {
		float result = getFloat(key, Float.MAX_VALUE);
		if (result == Float.MAX_VALUE)
			return def;
		if (result == Float.MIN_VALUE)
			return null;
		return new Float(result);
	}
	public Double getDouble(String key, Double def) {
		double result = getDouble(key, Double.MAX_VALUE);
		if (result == Double.MAX_VALUE)
			return def;
		if (result == Double.MIN_VALUE)
			return null;
		return new Double(result);
	}
	public void putDate(String key, Date value) {
		// The Date is stored as epoch milliseconds; a null Date becomes a null Long, which
		// putLong(String, Long) stores as Long.MIN_VALUE.
		putLong(key, (value != null ? new Long(value.getTime()) : null));
	}
	public Date getDate(String key, Date def) {
		// The default's time is passed as the Long default, so an absent key returns it. The same
		// def instance is then returned, and it is also returned whenever the stored time equals
		// it.
		Long time = getLong(key, (def != null ? new Long(def.getTime()) : null));
		if (time == null)
			return null;
		if (def != null && def.getTime() == time.longValue())
			return def;
		return new Date(time.longValue());
	}
	public void putColor(String key, Color value) {
		byte[] b;
		// A null colour is stored as an empty array; getColor returns null for any length other
		// than 4.
		if (value == null) {
			b = new byte[0];
		} else {
			b = new byte[4];
			// The byte cast keeps the low 8 bits (200 becomes -56); getColor restores 200 with &
			// 0xFF.
			b[0] = (byte) value.getRed();
			b[1] = (byte) value.getGreen();
			b[2] = (byte) value.getBlue();
			b[3] = (byte) value.getAlpha();
		}
		putByteArray(key, b);
	}
	
	/**
	 * This array is compared by reference, so def is returned only when the implementation returns
	 * this same array object.
	 */
	private static byte[] BYTE_ARRAY_DEF  = new byte[0];
	public Color getColor(String key, Color def) {
		byte[] b = getByteArray(key, BYTE_ARRAY_DEF);
		if (b == BYTE_ARRAY_DEF)
			return def;
		if (b.length != 4)
			return null;
		return new Color(
			(b[0] & 0xFF),
			(b[1] & 0xFF),
			(b[2] & 0xFF),
			(b[3] & 0xFF) );
	}
	
	protected static final String FRAME_PREFIX = "frame";
	protected static final String FRAME_X = "frame.x";
	protected static final String FRAME_Y = "frame.y";
	protected static final String FRAME_WIDTH = "frame.width";
	protected static final String FRAME_HEIGHT = "frame.height";
	protected static final String FRAME_EXTENDED_STATE = "frame.extendedState";
	private static final int DEFAULT_WIDTH = 800;
	private static final int DEFAULT_HEIGHT = 600;
	
	public static void storeFrameState(final String id, final Frame frame) {
		
		if(id == null || id.length() == 0 || frame == null) {
			throw new IllegalArgumentException("Id or frame missing.");
		}
		
		PreferencesManager prefs = getPreferences(id);

		int state = frame.getExtendedState();
		prefs.putInt(FRAME_EXTENDED_STATE, state);
		// The bounds are stored only for the NORMAL state, so a maximized or iconified frame does
		// not overwrite the last normal bounds.
		if((state == Frame.NORMAL) ) {
			Point loc = frame.getLocation();
			prefs.putInt(FRAME_X, loc.x);
			prefs.putInt(FRAME_Y, loc.y);
			prefs.putInt(FRAME_WIDTH, frame.getWidth());
			prefs.putInt(FRAME_HEIGHT, frame.getHeight());
		}
	}

	public static void restoreFrameState(final String id, final Frame frame) {
		
		if(id == null || id.length() == 0 || frame == null) {
			throw new IllegalArgumentException("Id or frame missing.");
		}
		
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: on a 640-pixel-wide screen, 800 does not fit, so the width becomes (int)(0.6 *
		// 640) = 384.
		int defaultWidth = (DEFAULT_WIDTH <= scr.width ? DEFAULT_WIDTH : (int) (0.6 * scr.width));
		int defaultHeight = (DEFAULT_HEIGHT <= scr.height ? DEFAULT_HEIGHT : (int) (0.6 * scr.height));

		PreferencesManager prefs = getPreferences(id);
			
		int width = prefs.getInt(FRAME_WIDTH, defaultWidth);
		int height = prefs.getInt(FRAME_HEIGHT, defaultHeight);
		
		// A stored size larger than the current screen falls back to the default.
		if(width > scr.width)
			width = defaultWidth;
		if(height > scr.height)
			height = defaultHeight;

		// By default the frame is centered. For example, a width of 800 on a 1920-pixel screen
		// gives x = 560.
		int x = prefs.getInt(FRAME_X, (scr.width - width) / 2);
		int y = prefs.getInt(FRAME_Y, (scr.height - height) / 2);

		// On a 1920-pixel screen, x is reset if the right edge lies left of 384 or the left edge
		// lies beyond 1536.
		if(	(x + width < 0.2 * scr.width) ||
			(x > 0.8 * scr.width) ) {
			x = (scr.width - width) / 2;
		}
		// Negative y values are always recentered, so the title bar cannot start above the screen.
		if(	(y < 0) ||
			(y > 0.8 * scr.height) ) {
			y = (scr.height - height) / 2;
		}
		
		frame.setLocation(x, y);
		frame.setSize(width, height);

		final int extendedState = prefs.getInt(FRAME_EXTENDED_STATE, Frame.NORMAL);					
		// The extended state is set later on the event thread, polling every 100 ms until the
		// frame is displayable; a timer does the polling, so that thread is never blocked.
		new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The timer fires on the event dispatch thread and keeps firing until the frame is
				// displayable.
				if(frame.isDisplayable()) {
					((Timer) e.getSource()).stop();
					frame.setExtendedState(extendedState);
				}
			}
		}).start();
	}
}
