package unnamed;

import java.util.List;

/**
 * One row of the ringtone list: viewType 0 is a header, 1 its child. A collapsed header keeps its
 * child rows in children.
 */
public class RingtoneItem {
    public int viewType;
    public String title;
    public String resourceName;
    public List<RingtoneItem> children;

    public RingtoneItem(int viewType, String title, String resourceName) {
        this.viewType = viewType;
        this.title = title;
        this.resourceName = resourceName;
    }
}
