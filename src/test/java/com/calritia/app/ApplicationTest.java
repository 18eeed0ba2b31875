/*
 * Checks that the manifest's application is WeddingApplication and that its user-agent string has
 * eight comma-separated fields matching the session, device model, screen size, system version,
 * app name with version, and time zone.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Build;

import cn.valsalor.SafetyUtil;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void applicationFromManifestBuildsSessionAndUserAgent() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof WeddingApplication);
		// DEVICE_ID,TIMESTAMP,KEY,MODEL,RESOLUTION,SYS_VERSION,APP_NAME VERSION,TIMEZONE
		String[] ua = WeddingApplication.USER_AGENT.split(",");
		assertEquals(8, ua.length);
		// The session is the first two fields joined by an underscore, and the third field is
		// SafetyUtil.encryptStringToMd5 of that session, 32 characters long.
		assertEquals(ua[0] + "_" + ua[1], WeddingApplication.SESSION);
		assertEquals(SafetyUtil.encryptStringToMd5(WeddingApplication.SESSION, "32"), ua[2]);
		assertEquals(32, ua[2].length());
		assertEquals(Build.MODEL, ua[3]);
		assertTrue(ua[4].matches("\\d+x\\d+"));
		assertEquals("Android " + Build.VERSION.RELEASE, ua[5]);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name) + " 1.0", ua[6]);
		assertEquals("+8", ua[7]);
	}
}
