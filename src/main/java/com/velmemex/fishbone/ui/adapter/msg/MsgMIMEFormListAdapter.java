/*
 * Feeds a list widget with key/value rows taken from a fastjson JSONArray of objects. setData
 * copies the given entries into an internal array and notifies the view. getView inflates a new
 * row or reuses an old one, and bindRow then writes each object's "key" and "value" strings into
 * the row's two text views. Row count and items come straight from the internal array, and each
 * item id is just its position.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.util.DisplayUtil;

public class MsgMIMEFormListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty and is refilled in place by setData, so the field always refers to the
     * adapter's own array.
     */
    private JSONArray data;

    public MsgMIMEFormListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        data=new JSONArray();
    }

    private void bindRow(int position, MimeViewHolder holder) {
        JSONObject obj=getJsonObjectAt(position);
        // A null or empty object blanks both views. This matters because a reused row would
        // otherwise keep the previous row's text.
        if(obj!=null && !obj.isEmpty()){
            String title=obj.getString("key");
            String value=obj.getString("value");
            holder.sizeView.setText(title);
            holder.titleView.setText(value);
        }else{
            holder.sizeView.setText("");
            holder.titleView.setText("");
        }
    }

    /**
     * A null argument is ignored, which leaves the current rows in place and skips the refresh. An
     * empty array clears all rows.
     */
    public void setData(JSONArray files){
        if(files!=null){
            data.clear();
            data.addAll(files);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public JSONObject getJsonObjectAt(int position) {
        return data.getJSONObject(position);
    }

    @Override
    public Object getItem(int position) {
        return getJsonObjectAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MimeViewHolder holder ;

        if ( convertView == null) {
            convertView = inflater.inflate(R.layout.row_mime_expanderlist_item_layout, parent, false);
            holder = new MimeViewHolder(this, convertView);
            holder.sizeView = (TextView) convertView.findViewById(R.id.row_msg_mime_title);
            holder.titleView = (TextView) convertView.findViewById(R.id.row_msg_mime_desc);

            // Caps the key column at a quarter of the screen width, so on a 1080 px wide screen it
            // gets at most 270 px and the rest goes to the value.
            holder.sizeView.setMaxWidth(DisplayUtil.getScreenWidth() / 4);
        } else {
            // A reused row gets its holder back from the view's tag.
            holder = (MimeViewHolder) convertView.getTag();
        }

        bindRow( position,  holder);

        return convertView;
    }

}
