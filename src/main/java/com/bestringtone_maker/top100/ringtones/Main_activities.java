package com.bestringtone_maker.top100.ringtones;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ContactRingtoneHolder;
import unnamed.RingtoneAdapter;
import unnamed.RingtoneLoader;

/**
 * Launcher: the tab bar over a pager whose one page is the list of bundled tones.
 */
public class Main_activities extends Activity {
    /**
     * The preview player; the list replaces it for each track it plays.
     */
    public static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list asks it isPlaying() as soon as a row binds.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        showContent();
    }

    protected void showContent() {
        setContentView(R.layout.activity_main);

        final RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RingtoneAdapter(this, new RingtoneLoader(this).loadItems()));

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(recyclerView);
                return recyclerView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(R.string.tab_ringtones);
            }
        });
        ((SlidingTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(viewPager);
    }

    /**
     * Answer of the contact picker opened with request code 1: the picked contact gets the tone
     * kept in ContactRingtoneHolder as its own ringtone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ContactRingtoneHolder.ringtoneUri);
            getContentResolver().update(data.getData(), values, null, null);
        }
    }
}
