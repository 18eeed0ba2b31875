package com.calritia.app;

import static org.robolectric.Shadows.shadowOf;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzAccountScratchTest extends AppTestBase {
	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/acct/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void scratch() throws Exception {
		Robolectric.buildActivity(com.calritia.app.ui.CustomWebviewActivity.class).setup();
		Robolectric.buildActivity(com.calritia.app.ui.ceshiActivity.class).setup();
		LaunchJobsTest.launch();
		com.calritia.app.ui.MainActivity main = Robolectric.buildActivity(com.calritia.app.ui.MainActivity.class).setup().get();
		waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.hotel_recomm_layout)).getChildCount() > 0);
		LaunchJobsTest.idle(500);
		shot(main, "home");
		LaunchJobsTest.logIn("13800000000", "123456");
		main.findViewById(R.id.tab_mine).performClick();
		LaunchJobsTest.idle(100);
		waitFor(() -> ((android.widget.TextView) main.findViewById(R.id.tv_limitday)).getText().length() > 0);
		LaunchJobsTest.idle(500);
		shot(main, "mine");
		main.findViewById(R.id.tab_manage).performClick();
		LaunchJobsTest.idle(1500);
		shot(main, "manage");
		shot(Robolectric.buildActivity(com.calritia.app.ui.LoginActivity.class).setup().get(), "login");
		shot(Robolectric.buildActivity(com.calritia.app.ui.SettingActivity.class).setup().get(), "setting");
		com.calritia.app.ui.MyAppointmentActivity ap = Robolectric.buildActivity(com.calritia.app.ui.MyAppointmentActivity.class).setup().get();
		LaunchJobsTest.idle(1500);
		shot(ap, "appointment");
		com.calritia.app.ui.branch.MyMessageActivity ms = Robolectric.buildActivity(com.calritia.app.ui.branch.MyMessageActivity.class).setup().get();
		LaunchJobsTest.idle(1500);
		shot(ms, "messages");
	}
}
