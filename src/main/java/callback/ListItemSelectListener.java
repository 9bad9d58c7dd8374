package callback;

import android.os.Bundle;

import app.location.LocationData;

/**
 * A screen that receives an item or place picked in a list screen. The picker finds it by tag and calls its handleSelectItem / handleSelectedLocation method by name (CommonUtils.invokeMethod).
 */
public interface ListItemSelectListener {
    void handleSelectedLocation(LocationData location, Boolean isSingleSelect, Bundle bundle);
}
