/*
 * Feeds a list view with files, showing each file's name and an icon chosen by directory status or
 * file extension. The adapter keeps its own copy of the list, filled at construction and replaced
 * by updateFiles, which then notifies the view. getView reuses recycled rows through a holder
 * stored as the row's tag.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class FileListAdapter extends BaseAdapter
{
    final FileListFragment fragment;
    private LayoutInflater inflater;
    /**
     * Raw list of File objects; getFile and getView cast entries back to File.
     */
    private ArrayList files;

    /**
     * A null initial list leaves the adapter empty instead of failing.
     */
    public FileListAdapter(FileListFragment fragment, Context context, List initialFiles) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        files = new ArrayList();
        if (initialFiles != null) {
            files.addAll(initialFiles);
        }
    }

    /**
     * Directories get the folder icon and a visible indicator. Files hide the indicator and are
     * tested against the type checks in order, falling back to the generic icon. Both branches set
     * the indicator because a recycled row keeps the previous row's visibility.
     */
    private void bindFileIcon(File file, FileListViewHolder holder) {
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.adjuncts_folder);
            holder.dirIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.dirIndicator.setVisibility(View.GONE);
            String extension = getFileExtension(file.getName());
            if (CommonUtils.isImage(extension)) {
                holder.icon.setImageResource(R.drawable.adjuncts_image);
            } else if (CommonUtils.isAudio(extension)) {
                holder.icon.setImageResource(R.drawable.adjuncts_music);
            } else if (CommonUtils.isVideo(extension)) {
                holder.icon.setImageResource(R.drawable.adjunct_video);
            } else if (CommonUtils.isPdf(extension)) {
                holder.icon.setImageResource(R.drawable.adjuncts_pdf);
            } else if (CommonUtils.isWord(extension)) {
                holder.icon.setImageResource(R.drawable.adjunct_word);
            } else if (CommonUtils.isExcel(extension)) {
                holder.icon.setImageResource(R.drawable.adjuncts_excel);
            } else if (CommonUtils.isPpt(extension)) {
                holder.icon.setImageResource(R.drawable.adjunct_ppt);
            } else {
                holder.icon.setImageResource(R.drawable.adjuncts_file);
            }
        }
    }

    private String getFileExtension(String fileName) {
        String fileExt;
        int lastDot = fileName.lastIndexOf(46);
        // When the character is missing (-1) or ends the name, the whole name, lower-cased in the
        // default locale, is used as the extension. Otherwise only the text after it is returned,
        // with its case kept.
        if (lastDot <= -1 || lastDot >= fileName.length() - 1) {
            fileExt = fileName.toLowerCase(Locale.getDefault());
        } else {
            fileExt = fileName.substring(lastDot + 1);
        }
        return fileExt;
    }

    public File getFile(int index) {
        return (File) this.files.get(index);
    }

    public int getCount() {
        return this.files.size();
    }

    public Object getItem(int position) {
        return getFile(position);
    }

    /**
     * Ids are plain positions, so they change whenever the list is replaced.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FileListViewHolder holder;
        // A new row is inflated and its child views are looked up once into a holder kept as the
        // tag; a recycled row takes its holder back from the tag.
        if (convertView == null) {
            holder = new FileListViewHolder(this);
            convertView = this.inflater.inflate(R.layout.file_browser_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.file_list_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.file_list_item_name);
            holder.dirIndicator = (ImageView) convertView.findViewById(R.id.file_list_item_indicator);
            convertView.setTag(holder);
        } else {
            holder = (FileListViewHolder) convertView.getTag();
        }
        File file = (File) this.files.get(position);
        holder.nameView.setText(file.getName());
        bindFileIcon(file, holder);
        return convertView;
    }

    /**
     * A null list is ignored, leaving the current contents shown; otherwise the contents are
     * replaced and the view is notified.
     */
    public void updateFiles(List files) {
        if (files != null) {
            this.files.clear();
            this.files.addAll(files);
            notifyDataSetChanged();
        }
    }
}
