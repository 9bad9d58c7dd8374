package callback;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * A screen that receives the CRM contact picked or created for it. The caller finds it by tag and calls its method by name (CommonUtils.invokeMethod).
 */
public interface ContactSelectCallback {
    void handleSelectItem(JSONObject contactData, Boolean isCreateMode, Bundle bundle);
}
