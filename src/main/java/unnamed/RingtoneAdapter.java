/*
 * Shows ringtone groups in a RecyclerView: header rows play a bundled raw tone and expand or
 * collapse their child rows, and child rows open a details screen. The flat list items holds each
 * header (viewType 0) followed by its children (viewType 1). Collapsing moves those children out
 * into the header's children list, and expanding puts them back. expandedGroups records which
 * positions are open, and expanding one group first collapses every group marked open. Playback
 * goes through the shared Main_activities.mediaPlayer and the static currentTrack, and each change
 * calls notifyDataSetChanged so onBindViewHolder redraws the playing row with the equalizer and
 * pause icon. An interstitial ad is loaded at construction, shown after a child tap, and loaded
 * again once dismissed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestringtone_maker.top100.ringtones.Main_activities;
import com.bestringtone_maker.top100.ringtones.PopularRingtone_DetailsActivity;
import com.bestringtone_maker.top100.ringtones.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Resource file name, with extension, of the tone started from a play button, or null after it
     * is stopped there; each header's resourceName is compared with it to find the playing row.
     */
    public static String currentTrack;
    /**
     * Static and assigned by the constructor, so the list given to the newest adapter is the one
     * every instance and any outside reader sees; rows are removed from and inserted into it in
     * place as groups collapse and expand.
     */
    public static List<RingtoneItem> items;
    /**
     * Indexed by the header's position in items when it was marked; true means that header's
     * children are currently in the list. Sized from the list length at construction.
     */
    boolean[] expandedGroups;
    boolean[] groupFlags;
    boolean selectionEnabled = false;
    Context context;
    private InterstitialAd interstitialAd;
    AudioManager audioManager;
    Main_activities activity;
    boolean loading = false;
    boolean pendingRefresh = false;
    RingtoneLoader ringtoneLoader;
    /**
     * Overwritten with the position of every bind.
     */
    private int lastBoundPosition;
    boolean dirty = false;

    /**
     * The ad is created before preloadAd, which does nothing while interstitialAd is null.
     */
    public RingtoneAdapter(Main_activities mainActivity, List<RingtoneItem> items) {
        this.context = mainActivity;
        this.items = items;
        this.expandedGroups = new boolean[items.size()];
        groupFlags = new boolean[items.size()];
        this.ringtoneLoader = new RingtoneLoader(this.context);
        this.activity = mainActivity;
        loadInterstitialAd(mainActivity);
        preloadAd();
    }
    private void loadInterstitialAd(final Context context) {
        // The placement ID comes from a string resource; the listener reacts only to dismissal,
        // loading the next ad so one can be ready for the following child tap.
        interstitialAd = new InterstitialAd(this.context, context.getResources().getString(R.string.fbintertital3));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                preloadAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Skips the request when an ad is already loaded, so repeated calls do not fetch again.
     */
    private void preloadAd() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Does nothing when no ad has finished loading; no retry is made here.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public int getItemViewType(int i) {
        // 0 for a header row and 1 for a child row; onCreateViewHolder picks the layout from this
        // value.
        return items.get(i).viewType;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final RingtoneItem item = items.get(i);

        lastBoundPosition = i;

        switch (item.viewType) {

            case 0: {

                final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

                holder.item = item;
                holder.titleView.setText(item.title);

                // Holders are recycled, so the idle look is set first and replaced only for the
                // row whose track is playing; without the reset, a reused row could keep another
                // row's equalizer and pause icon.
                holder.equalizerView.stopBars();
                holder.equalizerView.setVisibility(View.GONE);
                holder.playButton.setImageResource(R.drawable.ic_play);
                holder.moreButton.setVisibility(View.VISIBLE);

                if (Main_activities.mediaPlayer.isPlaying() && currentTrack.equals(item.resourceName)) {

                    holder.equalizerView.animateBars();
                    holder.equalizerView.setVisibility(View.VISIBLE);
                    holder.playButton.setImageResource(R.drawable.ic_pause);
                    holder.moreButton.setVisibility(View.GONE);
                }

                holder.fullLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // children == null means this group's child rows are in the list, so this
                        // tap collapses it.
                        if (item.children == null) {
                            item.children = new ArrayList<>();

                            int numRemoved = 0;
                            // Children sit directly after their header, and the loop moves every
                            // following viewType 1 row out. Example: a header at 2 with children
                            // at 3, 4 and 5 removes index 3 three times and reports 3 rows removed
                            // from 3.
                            int index = items.indexOf(holder.item) + 1;
                            while (RingtoneAdapter.this.items.size() > index && RingtoneAdapter.this.items.get(index).viewType == 1) {
                                item.children.add(RingtoneAdapter.this.items.remove(index));
                                numRemoved++;
                            }
                            RingtoneAdapter.this.notifyItemRangeRemoved(index, numRemoved);
                            expandedGroups[items.indexOf(holder.item)] = false;
                        } else {
                            // Walks expandedGroups by current list positions and collapses each
                            // group flagged open, so after this tap only this group's children are
                            // shown.
                            for (int index = 0; index < expandedGroups.length; index++) {
                                RingtoneItem itemExpand = RingtoneAdapter.this.items.get(index);

                                if (expandedGroups[index]) {
                                    itemExpand.children = new ArrayList<>();

                                    int numRemoved = 0;
                                    int indexToRemove = index + 1;
                                    while (RingtoneAdapter.this.items.size() > indexToRemove && RingtoneAdapter.this.items.get(indexToRemove).viewType == 1) {
                                        itemExpand.children.add(RingtoneAdapter.this.items.remove(indexToRemove));
                                        numRemoved++;
                                    }
                                    RingtoneAdapter.this.notifyItemRangeRemoved(indexToRemove, numRemoved);
                                    expandedGroups[index] = false;
                                }
                            }

                            // Reinserts the stored children right after the header. With the
                            // header at 2 and 3 children, index ends at 6, so the inserted range
                            // starts at 6 - 3 = 3 with count 3.
                            int childCount = 0;
                            int index = items.indexOf(holder.item) + 1;
                            for (RingtoneItem child : item.children) {
                                RingtoneAdapter.this.items.add(index, child);
                                index++;
                                childCount++;
                            }

                            RingtoneAdapter.this.notifyItemRangeInserted(index - childCount, childCount);
                            // Setting children back to null marks the group as expanded for the
                            // next tap's check.
                            item.children = null;
                            // The position is looked up again because collapsing groups above this
                            // header can move it.
                            expandedGroups[items.indexOf(holder.item)] = true;
                        }
                    }
                });

                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    public void onClick(View view) {

                        // A tap on the row already playing stops it and clears currentTrack;
                        // notifyDataSetChanged then rebinds every row in its idle state.
                        if (Main_activities.mediaPlayer.isPlaying() && currentTrack.equals(item.resourceName)) {
                            currentTrack = null;
                            Main_activities.mediaPlayer.stop();
                            holder.equalizerView.stopBars();
                            holder.equalizerView.setVisibility(View.GONE);
                            holder.playButton.setVisibility(View.VISIBLE);
                            holder.moreButton.setVisibility(View.VISIBLE);
                            ((ImageView) view).setImageResource(R.drawable.ic_play);
                            RingtoneAdapter.this.notifyDataSetChanged();
                            return;
                        }

                        // Otherwise the old player is stopped and released, and a new one is built
                        // for this tone.
                        currentTrack = item.resourceName;
                        audioManager = (AudioManager) RingtoneAdapter.this.context.getSystemService(Context.AUDIO_SERVICE);

                        if (Main_activities.mediaPlayer != null) {
                            Main_activities.mediaPlayer.stop();
                            Main_activities.mediaPlayer.reset();
                            Main_activities.mediaPlayer.release();
                        }

                        // The raw resource name is the file name without its extension: "bell.mp3"
                        // gives "bell", which is looked up as a raw resource id in the app's
                        // package.
                        String rawName = currentTrack.substring(0, currentTrack.lastIndexOf('.'));
                        Main_activities.mediaPlayer = MediaPlayer.create(RingtoneAdapter.this.context, RingtoneAdapter.this.context.getResources().getIdentifier(rawName, "raw", RingtoneAdapter.this.context.getPackageName()));
                        // The result of the focus request is not checked; playback starts either
                        // way.
                        requestAudioFocus();
                        Main_activities.mediaPlayer.start();
                        // Rebinding shows the equalizer and pause icon on the row whose
                        // resourceName now matches currentTrack.
                        RingtoneAdapter.this.notifyDataSetChanged();
                        Main_activities.mediaPlayer.setOnCompletionListener(new CompletionListener());
                    }

                    private boolean requestAudioFocus() {
                        return RingtoneAdapter.this.audioManager.requestAudioFocus(new AudioFocusListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                    }

                    // Any focus change, loss or gain, hides this holder's equalizer without
                    // stopping the player.
                    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
                        public void onAudioFocusChange(int i) {
                            holder.equalizerView.stopBars();
                            holder.equalizerView.setVisibility(View.GONE);
                            holder.moreButton.setVisibility(View.VISIBLE);
                        }
                    }

                    class CompletionListener implements MediaPlayer.OnCompletionListener {
                        /**
                         * When the tone ends, the player no longer reports playing, so rebinding
                         * restores every row's play icon.
                         */
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            RingtoneAdapter.this.notifyDataSetChanged();
                        }
                    }

                });

                break;

            }

            case 1: {

                // The position sent is the row's index in the flat list, which counts header rows
                // and shifts with whichever group is open.
                final int position = i;
                // Tapping the child row opens the details of the tone at its position.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, PopularRingtone_DetailsActivity.class);
                        intent.putExtra("position", position);
                        activity.startActivity(intent);
                        // The activity is finished before the ad is shown, and the ad appears only
                        // if one has loaded.
                        activity.finish();
                        showInterstitialAd();
                    }
                });
                break;
            }
        }
    }

    @SuppressLint("WrongConstant")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Any view type other than 0 or 1 returns null.
        switch (viewType) {


            case 0:
                return new HeaderViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycle_header,viewGroup,false));

            case 1:
                return new ChildViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycler_child,viewGroup,false));

            default:
                return null;
        }
    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {

        public ChildViewHolder(View view) {
            super(view);

        }

    }

    /**
     * Holds one header row's views plus the item it was last bound to, which the click handler
     * uses to find the header's current position.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RingtoneItem item;
        public TextView titleView;
        EqualizerView equalizerView;
        public RelativeLayout fullLayout;
        public ImageView playButton;
        public ImageView moreButton;

        public HeaderViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.header_title);
            fullLayout=view.findViewById(R.id.relativeFull);
            playButton = view.findViewById(R.id.btn_play);
            equalizerView = view.findViewById(R.id.equalizer_view);
            moreButton = view.findViewById(R.id.moreImg);
        }

    }
}
