package callback;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A screen that receives the items picked in a list screen (labels, industry). The picker finds it by tag and calls its handleSelectedListItem(list, Boolean, Bundle) by name (CommonUtils.invokeMethod).
 */
public interface ListItemReceiver {
    void handleSelectedListItem(ArrayList list, Boolean selected, Bundle bundle);
}
