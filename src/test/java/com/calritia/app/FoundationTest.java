/*
 * Checks, under Robolectric, the cn.valsalor storage helpers and the ConfigManager settings they
 * back. A ConfigInfo built from a JSON reply must survive a serialize-and-read round trip and
 * publish its service phone. Missing files and unset preferences must read as null, 0 or empty, a
 * stored user must count as logged in until it is cleared, and clearing the hotel selection must
 * reset its values. The MD5 helper is checked against a known digest. WDImageLoader is driven
 * against a local ApiServer, from the placeholder through the downloaded picture to an emptied
 * disk cache.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import cn.valsalor.SafetyUtil;
import cn.valsalor.StorageUtil;

import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.UserInfo;
import com.calritia.app.utils.DataCleanManager;
import com.calritia.app.utils.WDImageLoader;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** The maker library's storage and ConfigManager's settings and log-in state. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void storageUtilRoundTripsConfigInfo() throws Exception {
		// org.json's parser accepts the unquoted keys and single-quoted strings used here, which
		// keeps the Chinese sample values readable inline.
		JSONObject jo = new JSONObject("{v:'3', aboutUsUrl:'http://a/about', chatOnlineUrl:'http://a/chat',"
				+ " config:{servicePhone:'4000-123-456'}, orderBrandType:[{name:'酒店', value:'9'}],"
				+ " area:[{id:'11', name:'黄浦区'}], hotelPrice:{minPrice:'1000', maxPrice:'9000'},"
				+ " hotelSort:[{name:'默认', value:'0'}, {name:'价格', value:'1'}]}");
		ConfigInfo info = new ConfigInfo(jo);
		String path = ConfigManager.getFilePath("config.bin");
		// Writing the object and reading it back from the same path checks that ConfigInfo and
		// every nested list item it holds can be serialized.
		StorageUtil.SerializeToFile(info, path);

		// The cast only works if FileToObject returns the object that was written, not a copy of
		// some other type.
		ConfigInfo back = (ConfigInfo) StorageUtil.FileToObject(path);
		assertEquals("3", back.getV());
		assertEquals("http://a/about", back.getAboutUs());
		assertEquals("http://a/chat", back.getChatOnlineUrl());
		assertEquals("4000-123-456", back.getServicePhone());
		assertEquals("9000", back.getMaxPrice());
		assertEquals("黄浦区", back.getAreaList().get(0).getName());
		assertEquals("价格", back.getHotelSort().get(1).getHotelName());
		assertEquals("9", back.getOrderBrandType().get(0).getValue());
		// parsing the config sets the service phone under both of its names
		assertEquals("4000-123-456", ConfigManager.phone);
		assertEquals("4000-123-456", ConfigManager.instance().mSysMobile);
		assertTrue(ConfigManager.instance().getString("orderBrandType").contains("酒店"));

		// a reply without config or orderBrandType still parses, and keeps the phone and types it had
		ConfigInfo bare = new ConfigInfo(new JSONObject("{v:'4'}"));
		// Absent keys leave these getters null rather than empty.
		assertNull(bare.getServicePhone());
		assertNull(bare.getOrderBrandType());
		// The shared phone and the stored brand types are static or stored state, so a later bare
		// reply must not wipe what the first one set.
		assertEquals("4000-123-456", ConfigManager.phone);
		assertTrue(ConfigManager.instance().getString("orderBrandType").contains("酒店"));
	}

	@Test
	public void missingFileAndUnsetValuesReadAsEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		// A file that was never written reads as null instead of throwing.
		assertNull(StorageUtil.FileToObject(ConfigManager.getFilePath("nothing.bin")));
		// An int preference that was never saved reads as 0, so first-run logic can test for 0.
		assertEquals(0, StorageUtil.getIntDataFromSharedPreferences(context, "showFlag", "firstShow"));
		StorageUtil.saveIntDataBySharedPreferences(context, "showFlag", "firstShow", 1);
		assertEquals(1, StorageUtil.getIntDataFromSharedPreferences(context, "showFlag", "firstShow"));
		// An unset string setting reads as the empty string, not null.
		assertEquals("", ConfigManager.instance().getString("code"));
		// This key has a non-empty value even though no test set it.
		assertFalse(ConfigManager.instance().getString("jhl.prefs.storage.path").isEmpty());
	}

	@Test
	public void userIsStoredUntilCleared() {
		ConfigManager cm = ConfigManager.instance();
		assertFalse(cm.isLogin());
		UserInfo user = new UserInfo();
		user.setUid("u1");
		user.setToken("t1");
		cm.setUser(user);
		assertTrue(cm.isLogin());
		// setUser must also persist the user to user.bin, not just keep it in memory.
		UserInfo stored = (UserInfo) StorageUtil.FileToObject(ConfigManager.getFilePath("user.bin"));
		assertEquals("t1", stored.getToken());
		cm.clearUser();
		assertFalse(cm.isLogin());
		// clearUser deletes the stored file, so reading it back gives null as for a missing file.
		assertNull(StorageUtil.FileToObject(ConfigManager.getFilePath("user.bin")));
	}

	@Test
	public void hotelSelectionIsClearedOnExit() {
		ConfigManager cm = ConfigManager.instance();
		cm.setString("hotel_sort", "1");
		cm.setInt("hotel_sort_position", 2);
		cm.setFloat("hotel_max_price", 5000f);
		cm.clearSelectInfo();
		assertEquals("", cm.getString("hotel_sort"));
		assertEquals(0, cm.getInt("hotel_sort_position"));
		// A delta of 0 makes this an exact comparison with 0.
		assertEquals(0f, cm.getFloat("hotel_max_price"), 0f);
	}

	@Test
	public void md5Is32Hex() {
		// The expected value is the standard lowercase 32-hex-digit MD5 of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SafetyUtil.encryptStringToMd5("abc", "32"));
	}

	@Test
	public void imageLoaderShowsDefaultThenDownloadedPicture() throws Exception {
		ApiServer server = new ApiServer();
		// start() returns the server's base URL, which image paths are appended to; the finally
		// block stops the server even when an assertion fails.
		String base = server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			ImageView iv = new ImageView(context);
			WDImageLoader.getInstance().displayImage(base + "img/a.png", iv, R.drawable.ic_launcher);
			// The placeholder is captured right after the call, so the loop below can tell when
			// the downloaded picture replaces it.
			Drawable placeholder = iv.getDrawable();
			// Polls for at most 10 seconds; each pass idles the main looper so that results the
			// loader posts to the UI thread actually run.
			long end = System.currentTimeMillis() + 10000;
			while (iv.getDrawable() == placeholder && System.currentTimeMillis() < end) {
				Thread.sleep(30);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotSame(placeholder, iv.getDrawable());
			// The sync load returns the path of the file in the disk cache, which must already
			// hold the downloaded bytes.
			String path = WDImageLoader.getInstance().loadImageForPathSync(base + "img/a.png");
			assertTrue(new File(path).length() > 0);
			assertFalse("0KB".equals(DataCleanManager.getTotalCacheSize(context)));
			// Clearing the disk cache must delete that file and not just forget it.
			WDImageLoader.getInstance().clearDiskCache();
			assertFalse(new File(path).exists());
		} finally {
			server.stop();
		}
	}
}
