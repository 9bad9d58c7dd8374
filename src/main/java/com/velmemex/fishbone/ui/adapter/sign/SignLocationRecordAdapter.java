/*
 * Renders the options of an OptionListAdapter as LocationData rows for picking a sign location,
 * each with a label, an address and a radio-style icon. Position 1 is labelled as the sign-out
 * location, and every other position as the sign-in location. Colors and icons are loaded once in
 * the constructor and swapped per row according to isObjectSelected. The selection state held by
 * the base adapter therefore decides each row's style.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.CommonUtils;
import app.location.LocationData;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.adapter.OptionListAdapter;

/**
 * 签到地点选择适配器
 */
public class SignLocationRecordAdapter extends OptionListAdapter {
    private int selectedColor;
    private int unselectedColor;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;

    public SignLocationRecordAdapter(Activity context) {
        super(context);
        selectedColor = context.getResources().getColor(R.color.sign_location_selected_color);
        unselectedColor = context.getResources().getColor(R.color.bottom_tab_text_color_normal);
        selectedIcon = context.getResources().getDrawable(R.drawable.btn_radio_on_selected);
        unselectedIcon = context.getResources().getDrawable(R.drawable.btn_radio_off);
    }

    private void bindItem(SignLocationViewHolder holder, int position) {
        LocationData location = getOption(position);

        // The label is set on every bind because a recycled row may still carry the sign-out label
        // from position 1.
        holder.labelText.setText("签到位置");
        if (position == 1)
            holder.labelText.setText("签退位置");

        // An area that CommonUtils.isStringValid rejects falls back to the no-location text.
        String addr = location.getArea();
        if (!CommonUtils.isStringValid(addr))
            addr = "无定位位置";

        holder.addressText.setText(addr);

        // 选中与未选中样式
        if (isObjectSelected(location)) {
            holder.addressText.setTextColor(selectedColor);
            holder.iconView.setImageDrawable(selectedIcon);
        } else {
            holder.addressText.setTextColor(unselectedColor);
            holder.iconView.setImageDrawable(unselectedIcon);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SignLocationViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.view_sign_location_item, viewGroup, false);

            holder = new SignLocationViewHolder(view);
            // Child views are looked up only for a newly inflated row; a recycled row's holder
            // comes from its tag with these fields already set.
            holder.labelText = (TextView) view.findViewById(R.id.label_text);
            holder.iconView = (ImageView) view.findViewById(R.id.select_icon);
            holder.addressText = (TextView) view.findViewById(R.id.address_text);
        } else
            holder = (SignLocationViewHolder) view.getTag();

        bindItem(holder, i);

        return view;
    }
}
