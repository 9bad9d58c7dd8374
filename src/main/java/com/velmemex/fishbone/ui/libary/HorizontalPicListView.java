/*
 * Extends HorizontalListView to keep its own copy of a picture list and show it through an inner
 * adapter. setPictures replaces the list and installs a new adapter, which rebuilds the row and
 * scrolls back to the start. Each item becomes an ImageView, sized from picSize and filled from
 * the Adjunct's local file path.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A horizontal strip of pictures (Adjunct items): each one its local file when it is there, else
 * a placeholder; picSize scales the square cells (1.0 = 60 dp).
 */
public class HorizontalPicListView extends HorizontalListView {
    /**
     * Raw list; getView casts each element to Adjunct, so elements of other types fail when drawn.
     */
    private final ArrayList pictures = new ArrayList();
    private String currentFragmentTag;
    private BaseActivity viewContext;
    private boolean readOnly;
    private boolean showPicName;
    private boolean showPicSize;
    private double picSize = 1.0;

    public HorizontalPicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentFragmentTag(String tag) {
        currentFragmentTag = tag;
    }

    public void setViewContext(BaseActivity activity) {
        viewContext = activity;
    }

    public void setIsReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowPicName(boolean show) {
        showPicName = show;
    }

    public void setShowPicSize(boolean show) {
        showPicSize = show;
    }

    public void setPicSize(double size) {
        picSize = size;
    }

    /**
     * A null list leaves the strip empty. The caller's list is copied, so later changes to it are
     * not shown until setPictures is called again.
     */
    public void setPictures(ArrayList list) {
        pictures.clear();
        if (list != null) {
            pictures.addAll(list);
        }
        setAdapter(new PicAdapter());
    }

    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            // Side in pixels is 60 dp scaled by picSize; for example 60 × 1.5 × density 2 gives
            // 180 px. HorizontalListView measures this positive width exactly.
            int side = (int) (60 * picSize * getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(side, side));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Adjunct adjunct = (Adjunct) pictures.get(position);
            String path = adjunct.getFilePath();
            // A null path, or a file that is not on disk, falls back to the placeholder drawable.
            if (path != null && new File(path).exists()) {
                image.setImageURI(Uri.fromFile(new File(path)));
            } else {
                image.setImageResource(R.drawable.adjuncts_image);
            }
            return image;
        }
    }
}
