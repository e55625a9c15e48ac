package org.dalviza.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void withNoScreenLeftThereIsNoCurrentAndFinishDoesNothing() {
		Exit exit = Exit.getInstance();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		exit.addActivity(screen);
		assertSame(screen, exit.getCurrent());
		exit.finish();
		assertTrue(screen.isFinishing());
		while (exit.getCurrent() != null) {
			exit.finish(); // any screens earlier tests left registered
		}
		exit.finish();
		assertNull(exit.getCurrent());
	}
}
