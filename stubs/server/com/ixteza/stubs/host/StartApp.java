// The host's part of a start: Robolectric stands in for the device. It starts the replacement
// store server, launches the manifest's launcher activity with pref_server_url pointing at it,
// follows each screen the app opens, then prints the screen reached and writes a PNG of it.
// Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.ixteza.stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.stubs.server.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** How long a screen may stay without opening another before it counts as reached. */
    private static final long SETTLE_MILLIS = 5000;

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start(0, StoreServer.freshData());
        StoreSharedPreference.init(RuntimeEnvironment.getApplication());
        StoreSharedPreference.putString("pref_server_url", server.getUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo resolveInfo = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Intent intent = launcher.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            System.out.println("Screen: " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = waitForNextScreen(activity);
        }
        System.out.println("Reached: " + activity.getClass().getName());
        File png = new File("target/start-screen.png");
        View decorView = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        StoreFrontApplication.getSocket().close();
        server.stop();
    }

    private Intent waitForNextScreen(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + SETTLE_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
