package com.bestringtone_maker.top100.ringtones;

import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.TextView;

import unnamed.RingtoneAdapter;
import unnamed.RingtoneDownloadTask;
import unnamed.RingtoneItem;

/**
 * One tone of the list, opened with extra "position", and the ways to apply it. It extends the
 * list so that the task's contact picker answers to Main_activities.onActivityResult.
 */
public class PopularRingtone_DetailsActivity extends Main_activities {
    private static final int[] BUTTONS = {R.id.btn_ringtone, R.id.btn_notification, R.id.btn_alarm, R.id.btn_contact};
    // Ringtone, notification, alarm and contact (100), as RingtoneDownloadTask takes them.
    private static final int[] ACTIONS = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM, 100};

    @Override
    protected void showContent() {
        setContentView(R.layout.activity_details);
        // Taken now: a new list replaces RingtoneAdapter.items.
        final RingtoneItem item = RingtoneAdapter.items.get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.details_title)).setText(item.title);

        for (int i = 0; i < BUTTONS.length; i++) {
            final int action = ACTIONS[i];
            findViewById(BUTTONS[i]).setOnClickListener(view ->
                    new RingtoneDownloadTask(item.resourceName, item.title, null, action, this).execute(new String[0]));
        }
    }

    /**
     * The list finished itself when it opened this screen, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Main_activities.class));
        finish();
    }
}
