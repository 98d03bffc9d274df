package unnamed;

import android.content.Context;

import com.bestringtone_maker.top100.ringtones.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of bundled tones from two string arrays of the same length: titles and file
 * names (a file "bell.wav" is raw resource "bell").
 */
public class RingtoneLoader {
    Context context;

    public RingtoneLoader(Context context) {
        this.context = context;
    }

    /**
     * One collapsed header per tone, each holding its one child row.
     */
    public List<RingtoneItem> loadItems() {
        String[] titles = context.getResources().getStringArray(R.array.ringtone_titles);
        String[] fileNames = context.getResources().getStringArray(R.array.ringtone_files);
        List<RingtoneItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            RingtoneItem header = new RingtoneItem(0, titles[i], fileNames[i]);
            header.children = new ArrayList<>();
            header.children.add(new RingtoneItem(1, titles[i], fileNames[i]));
            items.add(header);
        }
        return items;
    }
}
