/*
 * Exercises the details screen's four buttons and the download task they start. The tests check
 * files on external storage, MediaStore inserts and updates, system settings, toasts and dialogs.
 * Setup launches the list first, so RingtoneAdapter.items is filled before the details screen
 * reads position 0, the bell tone. Background work is forced onto the calling thread. press then
 * idles the main looper so the task's result step, with its toast and dialog dismissal, has run
 * before the asserts. One test serves tones from a local HTTP server to cover the base URL path
 * and its failures.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.bestringtone_maker.top100.ringtones.Main_activities;
import com.bestringtone_maker.top100.ringtones.PopularRingtone_DetailsActivity;
import com.bestringtone_maker.top100.ringtones.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The details screen of a bundled tone and the task its buttons run.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneDownloadTaskTest {
    private PopularRingtone_DetailsActivity details;
    private ContentResolver resolver;
    private File appFolder;

    @Before
    public void openDetailsOfTheFirstTone() {
        // The task's background work runs on the caller, its result once the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The list is launched only to load RingtoneAdapter.items, which the details screen
        // indexes into.
        Robolectric.buildActivity(Main_activities.class).setup();
        Intent open = new Intent().putExtra("position", 0);
        details = Robolectric.buildActivity(PopularRingtone_DetailsActivity.class, open).setup().get();
        resolver = details.getContentResolver();
        // The task copies into a folder named after the app on external storage, and the tests
        // read files back from here.
        appFolder = new File(Environment.getExternalStorageDirectory(), details.getString(R.string.app_name));
    }

    private void press(int button) {
        details.findViewById(button).performClick();
        // Idling runs the posted result step; without it the toast and settings would not be set
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setAsRingtoneCopiesRegistersAndAppliesTheTone() throws Exception {
        press(R.id.btn_ringtone);

        // Bundled tones are copied under their file name with its extension.
        File copied = new File(appFolder, "bell.wav");
        try (InputStream raw = details.getResources().openRawResource(R.raw.bell)) {
            // The copy must be byte-for-byte equal to the raw resource, so nothing is transcoded
            // or cut short.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copied.toPath()));
        }
        // The MediaStore table is chosen from the file path, and the insert is expected on that
        // same URI.
        Uri media = MediaStore.Audio.Media.getContentUriForPath(copied.getAbsolutePath());
        ShadowContentResolver.InsertStatement insert = shadowOf(resolver).getInsertStatements().get(0);
        assertEquals(media, insert.getUri());
        assertEquals(copied.getAbsolutePath(), insert.getContentValues().getAsString("_data"));
        assertEquals(Boolean.TRUE, insert.getContentValues().getAsBoolean("is_ringtone"));
        // The ringtone setting holds the inserted row's URI, that is the table URI plus a slash
        // and the new id.
        assertTrue(Settings.System.getString(resolver, Settings.System.RINGTONE).startsWith(media + "/"));
        assertEquals("Bell is set as your ringtone", ShadowToast.getTextOfLatestToast());
        // The progress dialog must already be dismissed once the result has been delivered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Set again as the alarm: MediaStore already has the file, so its row is updated.
        RoboCursor row = new RoboCursor();
        // A query of the table URI now returns one row with _id 7, as if MediaStore already held
        // the file.
        row.setColumnNames(Collections.singletonList("_id"));
        row.setResults(new Object[][]{{7L}});
        shadowOf(resolver).setCursor(media, row);
        press(R.id.btn_alarm);

        // There is still only one insert: the existing row is updated with is_alarm rather than
        // inserted again.
        assertEquals(1, shadowOf(resolver).getInsertStatements().size());
        assertEquals(Boolean.TRUE, shadowOf(resolver).getUpdateStatements().get(0).getContentValues().getAsBoolean("is_alarm"));
        // The alarm setting is built from the queried id: the table URI plus /7.
        assertEquals(media + "/7", Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
        assertEquals("Bell is set as your alarm", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assignToContactGivesThePickedContactTheTone() {
        press(R.id.btn_contact);

        // The contact button opens ACTION_PICK for a result with request code 1, the code
        // Main_activities.onActivityResult answers to.
        ShadowActivity.IntentForResult picker = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(1, picker.requestCode);
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42");
        // Contact 42 is returned as if picked, and the inherited onActivityResult writes the held
        // URI onto that contact.
        shadowOf(details).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));

        ShadowContentResolver.UpdateStatement update = shadowOf(resolver).getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(ContactRingtoneHolder.ringtoneUri, update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        // The held URI is a row under the inserted table URI, so the tone was copied and
        // registered before the picker opened.
        assertTrue(ContactRingtoneHolder.ringtoneUri.startsWith(shadowOf(resolver).getInsertStatements().get(0).getUri() + "/"));
    }

    @Test
    public void baseUrlIsFetchedAndAFailedFetchSaysSo() throws Exception {
        // The saved file must hold exactly these five bytes, which shows the body is stored as
        // served.
        byte[] tone = {1, 2, 3, 4, 5};
        // Port 0 on loopback takes a free port, which is read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the percent-encoded name is served, so the request must encode the space in the
            // file name; any other path gets a 404 with no body.
            boolean known = exchange.getRequestURI().getRawPath().equals("/tones/my%20tone.mp3");
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(known ? 200 : 404, known ? tone.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (known) {
                    body.write(tone);
                }
            }
        });
        server.start();
        try {
            String baseUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/tones/";
            // The file name is appended to the base URL. Type 2 is
            // RingtoneManager.TYPE_NOTIFICATION, hence the notification wording of the toast.
            new RingtoneDownloadTask("my tone.mp3", "My tone", baseUrl, 2, details).execute(new String[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(tone, Files.readAllBytes(new File(appFolder, "my tone.mp3").toPath()));
            assertEquals("My tone is set as your notification sound", ShadowToast.getTextOfLatestToast());

            // A failed fetch keeps no file behind, so a second try fails the same way.
            for (int run = 0; run < 2; run++) {
                // A new task is built on each run, since an AsyncTask instance executes only once.
                new RingtoneDownloadTask("missing.mp3", "Missing", baseUrl, 2, details).execute(new String[0]);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(details.getString(R.string.dwld_error), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // Stops with no delay for open exchanges, and runs even when an assertion above fails.
            server.stop(0);
        }

        // No base URL and no bundled tone of that name.
        new RingtoneDownloadTask("silence.wav", "Silence", null, 2, details).execute(new String[0]);
        // The failure surfaces as the same dwld_error toast once the looper idles, not as an
        // exception.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(details.getString(R.string.dwld_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenOpenedAfterAnotherClosedShowsItsOwnProgress() {
        // Background work waits here, so the first task is still running when its screen closes.
        List<Runnable> background = new ArrayList<>();
        // Queued runnables are never run, so the first task never finishes and its dialog stays
        // up.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Its dialog is never dismissed before the second screen runs a task.
        ActivityController<PopularRingtone_DetailsActivity> first = Robolectric.buildActivity(PopularRingtone_DetailsActivity.class, new Intent()).setup();
        first.get().findViewById(R.id.btn_ringtone).performClick();
        first.pause().stop().destroy();

        // press idles the looper, but the queued background work still never runs.
        press(R.id.btn_alarm);
        // The progress is shown in this screen's window, not in the closed one's.
        assertSame(details.getWindow().getAttributes().token, ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
    }
}
