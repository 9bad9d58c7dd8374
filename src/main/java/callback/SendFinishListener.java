package callback;

import android.os.Bundle;
import android.os.Message;

/**
 * A screen with a comment send box that is told when a comment's send starts and ends.
 */
public interface SendFinishListener {
    void handleSendStart(Bundle bundle);

    void handleSendFinished(Boolean result, Message msg);
}
