/*
 * Stores a real AWT frame's bounds, restores them into a new frame, and checks that stored
 * positions off the screen are moved to the centre. Also checks that a restored frame shown later
 * on the event thread is not held up, and that an empty id or a null frame is refused. Each test
 * starts with no saved frame state.
 */
package com.zenbetro.prefs;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Needs an X display: run under xvfb-run.
 */
public class FrameStateTest {

	@Before
	public void removeOldNodes() throws BackingStoreException {
		// Dotted ids map to slash paths, so removing this one node clears the state of every
		// frame.* id used below.
		Preferences.userRoot().node(PreferencesManager.DEFAULT_ROOT + "/frame").removeNode();
	}

	@Test
	public void storedBoundsAreRestored() throws Exception {
		Frame shown = new Frame();
		shown.setBounds(50, 40, 320, 200);
		shown.setVisible(true);
		// Stored while the frame is showing, so the bounds saved are those it was shown with.
		PreferencesManager.storeFrameState("frame.Editor", shown);
		shown.dispose();

		Frame frame = new Frame();
		PreferencesManager.restoreFrameState("frame.Editor", frame);
		// Bounds are applied straight away, before the frame is ever shown.
		assertEquals(new Rectangle(50, 40, 320, 200), frame.getBounds());
		showAndDispose(frame);
		assertEquals(Frame.NORMAL, frame.getExtendedState());
	}

	@Test
	public void positionOffScreenIsRecentred() throws Exception {
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		PreferencesManager prefs = PreferencesManager.getPreferences("frame.Lost");
		// An x equal to the screen width puts the whole frame past the right edge, and y -10 puts
		// it above the top.
		prefs.putInt(PreferencesManager.FRAME_X, scr.width);
		prefs.putInt(PreferencesManager.FRAME_Y, -10);
		prefs.putInt(PreferencesManager.FRAME_WIDTH, 300);
		prefs.putInt(PreferencesManager.FRAME_HEIGHT, 200);

		Frame frame = new Frame();
		PreferencesManager.restoreFrameState("frame.Lost", frame);
		// With a 1024x768 screen this expects (362, 284), that is ((1024-300)/2, (768-200)/2).
		assertEquals(new Point((scr.width - 300) / 2, (scr.height - 200) / 2), frame.getLocation());
		showAndDispose(frame);
	}

	@Test
	public void frameShownLaterOnEventThreadIsNotBlocked() throws Exception {
		final Frame frame = new Frame();
		PreferencesManager.restoreFrameState("frame.Later", frame);
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setVisible(true);
				done.countDown();
			}
		});
		// The wait gives false on timeout rather than throwing, so the cleanup below still runs
		// before the assertion fails.
		boolean shown = done.await(5, TimeUnit.SECONDS);
		frame.pack(); // frees an event thread still waiting for the frame
		frame.dispose();
		assertTrue("the event thread never showed the frame", shown);
	}

	@Test
	public void idAndFrameAreRequired() {
		try {
			PreferencesManager.storeFrameState("", new Frame());
			fail("an empty id was taken");
		} catch (IllegalArgumentException e) {
		}
		try {
			PreferencesManager.restoreFrameState("frame.Editor", null);
			fail("a null frame was taken");
		} catch (IllegalArgumentException e) {
		}
	}

	private static void showAndDispose(Frame frame) throws Exception {
		frame.setVisible(true);
		frame.dispose();
	}
}
