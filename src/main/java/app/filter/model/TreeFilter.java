/*
 * Tree node for hierarchical filters: each node keeps a raw list of TreeFilter children, a link
 * back to its parent and an optional list adapter. addChild and setChildren both set the
 * children's parent link. Whenever an adapter is present, it is handed the node's current children
 * list.
 */
package app.filter.model;

import com.velmemex.fishbone.ui.adapter.FilterItemListAdapter;

import java.util.ArrayList;

public class TreeFilter extends FilterItem {

    private ArrayList children = new ArrayList();
    private FilterItemListAdapter adapter;
    private TreeFilter parent;

    private int level;

    public void addChild(TreeFilter child) {
        // The parent link is set before the child is appended. The adapter is not called here;
        // after setAdapter it was handed this same list object.
        child.setParent(this);
        children.add(child);
    }

    public void setAdapter(FilterItemListAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null)
            this.adapter.setFilterItems(this.children);
    }

    public void setParent(TreeFilter parent) {
        this.parent = parent;
    }

    /**
     * Replaces the list outright rather than merging into it. A null list is stored and passed to
     * the adapter, and the parent loop is skipped.
     */
    public void setChildren(ArrayList list) {
        this.children = list;
        if (this.adapter != null)
            this.adapter.setFilterItems(this.children);
        if (children != null && !children.isEmpty()) {
            for (TreeFilter filter : (ArrayList<TreeFilter>) list) {
                filter.setParent(this);
            }
        }
    }

    public ArrayList getChildren() {
        return children;
    }

    public TreeFilter getParent() {
        return this.parent;
    }

    public FilterItemListAdapter getAdapter() {
        return this.adapter;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
