/*
 * Drives the launcher's tone list through its views and reads back both the rows and the adapter's
 * static state. Each test launches a fresh Main_activities and takes the RecyclerView the pager
 * added as its page. The preview test registers media for the raw tones so the shared MediaPlayer
 * can prepare them. It then checks that only the playing row, or none, shows the pause icon and
 * the equalizer. The other tests expand and collapse headers through RingtoneAdapter.items and
 * follow a child row into the details screen and back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestringtone_maker.top100.ringtones.Main_activities;
import com.bestringtone_maker.top100.ringtones.PopularRingtone_DetailsActivity;
import com.bestringtone_maker.top100.ringtones.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The list of bundled tones as the launcher shows it: preview, expand and collapse, details.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneAdapterTest {
    private Main_activities activity;
    private RecyclerView list;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(Main_activities.class).setup().visible().get();
        // Frames only as the clock moves, or the equalizer's endless animation runs time on.
        ShadowChoreographer.setPaused(true);
        list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
    }

    private View row(int position) {
        // Throws a NullPointerException if the position has no bound view holder, so callers ask
        // only for rows the list has laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the list lay out what the adapter announced. */
    private static void frame() {
        // Moves the main looper's clock forward 100 ms so queued layout passes run after a click
        // has changed the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int icon(View row) {
        // Reads the drawable resource the play button was last given, so the icon can be compared
        // with ic_play or ic_pause by id.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }

    private void assertPlaying(int playingRow) {
        // Walks every adapter item, so each item must have a bound row; with all groups collapsed
        // that is one row per tone.
        for (int i = 0; i < RingtoneAdapter.items.size(); i++) {
            View row = row(i);
            boolean playing = i == playingRow;
            // The icon, equalizer and more-button are checked together, and -1 matches no row, so
            // all rows must be idle.
            assertEquals(playing ? R.drawable.ic_pause : R.drawable.ic_play, icon(row));
            assertEquals(playing ? View.VISIBLE : View.GONE, row.findViewById(R.id.equalizer_view).getVisibility());
            assertEquals(playing ? View.GONE : View.VISIBLE, row.findViewById(R.id.moreImg).getVisibility());
        }
    }

    @Test
    public void playPreviewsTheToneStopsSwitchesAndEnds() {
        for (String tone : new String[]{"bell", "chime"}) {
            // The raw id is looked up by name to build the android.resource URI. Registering 5000
            // ms of media for it lets the player prepare that tone, and the same 5000 decides when
            // the track ends later.
            int id = activity.getResources().getIdentifier(tone, "raw", activity.getPackageName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }

        row(0).findViewById(R.id.btn_play).performClick();
        frame();
        assertTrue(Main_activities.mediaPlayer.isPlaying());
        assertEquals(R.raw.bell, shadowOf(Main_activities.mediaPlayer).getSourceResId());
        // currentTrack holds the file name with its extension, while the player's source is
        // checked by raw id.
        assertEquals("bell.wav", RingtoneAdapter.currentTrack);
        assertPlaying(0);

        row(0).findViewById(R.id.btn_play).performClick();
        frame();
        // A second tap on the playing row stops it and clears currentTrack.
        assertTrue(!Main_activities.mediaPlayer.isPlaying());
        assertNull(RingtoneAdapter.currentTrack);
        assertPlaying(-1);

        row(0).findViewById(R.id.btn_play).performClick();
        frame();
        // Tapping another row while one plays switches the source to that tone instead of only
        // stopping.
        row(1).findViewById(R.id.btn_play).performClick();
        frame();
        assertEquals(R.raw.chime, shadowOf(Main_activities.mediaPlayer).getSourceResId());
        assertPlaying(1);

        // The track ends: every row is idle again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds passes the 5000 ms duration registered above, so the completion resets every
        // row.
        assertPlaying(-1);
    }

    @Test
    public void headerTapOpensOneGroupAtATimeAndASecondTapClosesIt() {
        // Both views are captured before any click and no frame runs between clicks, so second
        // stays the Chime header's row while the items change.
        View first = row(0).findViewById(R.id.relativeFull);
        View second = row(1).findViewById(R.id.relativeFull);

        first.performClick();
        // Expanding moves the header's one child into the list right after it, giving 3 + 1 = 4
        // items, and sets the header's children to null.
        assertEquals(4, RingtoneAdapter.items.size());
        assertEquals(1, RingtoneAdapter.items.get(1).viewType);
        assertNull(RingtoneAdapter.items.get(0).children);

        second.performClick();
        // Opening the second group collapses the first: Bell's child goes back into its children
        // and Chime's child is inserted at index 2, so the count stays 4.
        assertEquals(4, RingtoneAdapter.items.size());
        assertEquals(0, RingtoneAdapter.items.get(1).viewType);
        assertEquals(1, RingtoneAdapter.items.get(2).viewType);
        assertEquals("Chime", RingtoneAdapter.items.get(2).title);
        assertEquals(1, RingtoneAdapter.items.get(0).children.size());

        second.performClick();
        // A second tap on the open header collapses it, back to three items, with Chime's child
        // kept in its children.
        assertEquals(3, RingtoneAdapter.items.size());
        assertEquals(1, RingtoneAdapter.items.get(1).children.size());
    }

    @Test
    public void tappedChildRowShowsItsToneAndBackReturnsToTheList() {
        // Opening Chime's group puts its child row at position 2.
        row(1).findViewById(R.id.relativeFull).performClick();
        frame();
        // Opening the group alone stays on the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // A tap on a child row starts the details screen with that row's adapter position and
        // finishes the list.
        row(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // 2 is the child's index in RingtoneAdapter.items, which the details screen reads at that
        // index.
        assertEquals(2, started.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
        // Built from the captured intent while items still holds the expanded list, so index 2 is
        // Chime's child.
        PopularRingtone_DetailsActivity details = Robolectric.buildActivity(PopularRingtone_DetailsActivity.class, started).setup().get();
        assertEquals("Chime", ((TextView) details.findViewById(R.id.details_title)).getText().toString());

        details.onBackPressed();
        // Back starts a new list screen, since the finished list is no longer there to return to.
        assertEquals(Main_activities.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
