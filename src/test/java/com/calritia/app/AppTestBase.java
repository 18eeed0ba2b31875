package com.calritia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.calritia.app.request.IRequestConst;

import apiserver.ApiServer;

/** Starts the replacement API server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ApiServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = new ApiServer();
		IRequestConst.BASE_URL = mServer.start();
	}

	@After
	public void stopServer() {
		mServer.stop();
		IRequestConst.BASE_URL = null;
	}

	/** Runs the paused main looper until the condition holds, at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
