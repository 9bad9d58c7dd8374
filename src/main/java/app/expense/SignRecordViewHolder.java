/*
 * Caches the status, date and remark views of one sign record row, together with the adapter that
 * created it.
 */
package app.expense;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class SignRecordViewHolder extends ViewTagHolder {

    public SignRecordViewHolder(SignRecordAdapter adapter, View cv) {
        super(cv);
        this.adapter = adapter;
    }
    final SignRecordAdapter adapter;
    TextView statusView;
    TextView dateView;
    TextView remarkView;

}
