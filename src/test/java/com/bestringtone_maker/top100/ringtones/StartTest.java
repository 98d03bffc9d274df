/*
 * Boots the app the way the device launcher would and checks its first screen. The launcher
 * activity is resolved from the manifest rather than named, so the test follows whichever class is
 * declared there. It is set up and made visible so that views are measured and laid out before
 * they are read. The test then checks three things in order: the tab text, one list row per
 * bundled title, and a non-empty PNG of the whole window.
 */
package com.bestringtone_maker.top100.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as the README runs it: the manifest's launcher activity opens with the tab bar
 * over the list of bundled tones, and its window is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsTabBarOverTheTones() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The unchecked cast is why the method suppresses that warning; Class.forName fails the
        // test if the manifest names a class that cannot be loaded.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        SlidingTabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // The strip holding the tab views is the bar's only child, so its first child is the
        // single tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("Ringtones", ((TextView) strip.getChildAt(0)).getText().toString());

        // The pager adds the list as its page, so its first child is the RecyclerView. The row
        // count equals the title count because every header starts collapsed and all rows are laid
        // out on screen.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
        String[] titles = activity.getResources().getStringArray(R.array.ringtone_titles);
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.header_title);
            assertEquals(titles[i], title.getText().toString());
        }

        View window = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels. The bitmap takes the decor view's
        // laid-out size, which is non-zero only because the activity was made visible.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A positive length shows that compress wrote PNG data, not just that the file was
        // created.
        assertTrue(png.length() > 0);
    }
}
