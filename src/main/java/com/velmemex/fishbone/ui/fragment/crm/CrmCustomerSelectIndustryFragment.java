/*
 * Shows a two-level industry picker and hands the chosen sub-industry back to the fragment that
 * opened it. onCreate reads three optional arguments: the caller's fragment tag, a preselected
 * parent id and a preselected child id. onViewCreated finds the views, attaches listeners and
 * starts an asynchronous industry load, with the reply going to a Handler wrapping
 * IndustryLoadCallback. loadIndustryData gives the root node and each top-level industry its own
 * single-choice adapter, applies the preselection and binds column 1 to the root's adapter and
 * column 2 to the selected industry's adapter. submitSelection reads the chosen items back from
 * those adapters, passes them to the caller by reflection and pops this fragment.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.crm.FilterNode;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.FilterItemListAdapter;
import com.velmemex.fishbone.ui.adapter.task.FilterParentItemListAdapter;
import com.velmemex.fishbone.ui.libary.FilterItemView;

import callback.ListItemReceiver;
import app.common.CommonUtils;
import app.filter.model.ChoiceMode;
import app.filter.model.TreeFilter;
import app.util.Logger;

import java.util.ArrayList;

public class CrmCustomerSelectIndustryFragment extends BaseFragment {

    private TextView mSave;
    FilterItemView filterView;
    private TextView mBack;
    /**
     * Root of the industry tree. It is null until loadIndustryData receives a non-null node, and
     * submitSelection does nothing while it is null.
     */
    FilterNode rootIndustry;

    /**
     * Tag that submitSelection passes to baseActivity.findFragment to find who receives the
     * result.
     */
    private String mFromFragmentTagName;
    /**
     * Preselection ids. The parent id is compared with equalsIgnoreCase and the child id with
     * equals, so only the parent match ignores case.
     */
    private String selectedParentId;
    private String selectedChildId;

    protected void initView(View view) {
        TextView mTitle = (TextView) view.findViewById(R.id.title_tv_content);
        mBack = (TextView) view.findViewById(R.id.title_tv_back);
        mTitle.setText("客户行业");
        mTitle.setVisibility(View.VISIBLE);

        mSave = (TextView) view.findViewById(R.id.title_tv_save);
        mSave.setText(R.string.button_save);
        mSave.setVisibility(View.VISIBLE);

        filterView = (FilterItemView) view.findViewById(R.id.filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is optional. A missing key leaves its field null, which turns off caller
        // delivery or preselection.
        bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey("fragment_name")) {
                mFromFragmentTagName = bundle.getString("fragment_name");
            }
            if (bundle.containsKey("pid")) {
                selectedParentId = bundle.getString("pid");
            }
            if (bundle.containsKey("id")) {
                selectedChildId = bundle.getString("id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crm_customer_select_industry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setData();
    }

    /**
     * An empty string is passed as the request argument. The no-argument Handler is bound to the
     * looper of the calling thread, which is the UI thread in onViewCreated, so the callback can
     * touch views.
     */
    protected void setData() {

        showLoadingOnImageView(R.id.fish_iv_loading);
        CrmService.getInstance().loadIndustries("", new Handler(new IndustryLoadCallback(this)));

    }

    protected void setListener() {
        mBack.setOnClickListener(new IndustryBackClickListener(this));

        mSave.setOnClickListener(new IndustrySaveClickListener(this));

        // Column 1 lists top-level industries and column 2 lists sub-industries. A column that
        // getListView does not return simply gets no item listener.
        ListView lv = filterView.getListView(1);
        if (lv != null) {
            lv.setOnItemClickListener(new IndustryParentItemClickListener(this));

        }

        ListView slv = filterView.getListView(2);
        if (slv != null) {
            slv.setOnItemClickListener(new IndustryChildItemClickListener(this));

        }
    }

    /**
     * Reads the chosen top-level node from the root adapter, then that node's selected items. They
     * go to handleSelectedListItem as a list, true and an empty Bundle. The fragment closes only
     * when a node is selected and it has an adapter; otherwise it stays open.
     */
    final void submitSelection() {
        if (rootIndustry == null) {
            return;
        }
        FilterNode selectedTreeType = (FilterNode) rootIndustry.getAdapter().getSelectedItem();
        if (selectedTreeType != null) {
            FilterItemListAdapter adapter = selectedTreeType.getAdapter();

            if (adapter != null) {
                ArrayList alist = adapter.getSelectedItems();

                // If the tag resolves to nothing, or to a fragment that is not a ListItemReceiver,
                // nothing is delivered, but the fragment still pops. A failure inside the
                // reflective call is only logged.
                Fragment fragment = baseActivity.findFragment(mFromFragmentTagName);
                if (fragment instanceof ListItemReceiver) {
                    try {

                        CommonUtils.invokeMethod(fragment, "handleSelectedListItem",
                                new Object[]{
                                        alist, true, new Bundle()
                                });

                    } catch (Exception e) {
                        Logger.getInstance().error(e.getMessage());
                    }
                }
                popSelf();
            }
        }
    }

    /**
     * The adapters must be attached to the nodes before preselection runs, because the
     * child-matching step selects through temp.getAdapter(). A null root, or a root with no
     * children, leaves both columns unbound, and filterView.setData is not called.
     */
    final void loadIndustryData(FilterNode industry) {
        this.rootIndustry = industry;
        if (rootIndustry != null) {
            FilterItemListAdapter sadapter = new FilterParentItemListAdapter(baseActivity);
            sadapter.setChoiceMode(ChoiceMode.MODE_SINGLE_CHOICE);
            rootIndustry.setAdapter(sadapter);
            rootIndustry.setLevel(0);

            ArrayList industries = rootIndustry.getChildren();

            if (null != industries && !industries.isEmpty()) {
                int size = industries.size();
                for (int a = 0; a < size; a++) {
                    FilterNode temp = (FilterNode) industries.get(a);

                    FilterItemListAdapter xadapter = new FilterItemListAdapter(baseActivity);
                    xadapter.setChoiceMode(ChoiceMode.MODE_SINGLE_CHOICE);
                    temp.setAdapter(xadapter);
                    temp.setLevel(1);
                    temp.setParent(rootIndustry);

                }

                // preselect the industry and sub-industry passed in the arguments
                if (!TextUtils.isEmpty(selectedParentId)) {
                    int firsts = industries.size();
                    for (int b = 0; b < firsts; b++) {

                        FilterNode temp = (FilterNode) industries.get(b);
                        String itemID = temp.getId();

                        // Example: with pid "A1" and industries [A0, A1], A1 becomes selected in
                        // the parent adapter. Its children are then searched for the child id, and
                        // a match is selected in A1's own adapter.
                        if (selectedParentId.equalsIgnoreCase(itemID)) {

                            sadapter.setSelectedItem(temp);

                            if (!TextUtils.isEmpty(selectedChildId)) {
                                ArrayList children = temp.getChildren();
                                if (null != children && !children.isEmpty()) {
                                    int chidNum = children.size();
                                    for (int c = 0; c < chidNum; c++) {
                                        FilterNode child = (FilterNode) children.get(c);
                                        String childId = child.getId();

                                        if (selectedChildId.equals(childId)) {
                                            FilterItemListAdapter fxadapter = temp.getAdapter();

                                            if (null != fxadapter) {
                                                fxadapter.setSelectedItem(child);
                                                fxadapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                } else {

                    // With no parent id, the first industry is selected so that column 2 has
                    // something to show.
                    sadapter.setSelectedItem(industries.get(0));
                }

                ListView fslv = filterView.getListView(1);
                fslv.setAdapter(sadapter);
                sadapter.notifyDataSetChanged();

                // This can still be null when a parent id was given but matched no industry. The
                // branch below then falls back to the first industry.
                TreeFilter selectedItem = sadapter.getSelectedItem();

                ListView sslv = filterView.getListView(2);
                if (null == selectedItem) {
                    if (!industries.isEmpty()) {
                        TreeFilter firstItem = (TreeFilter) industries.get(0);
                        sadapter.setSelectedItem(firstItem);

                        // Each industry's sub-list lives in the adapter created for it in the loop
                        // above. Column 2 displays that adapter directly, and any preselected
                        // child is already marked in it.
                        FilterItemListAdapter secondaryAdapter = firstItem.getAdapter();
                        sslv.setAdapter(secondaryAdapter);
                        secondaryAdapter.notifyDataSetChanged();
                    }
                } else {

                    FilterItemListAdapter secondaryAdapter = selectedItem.getAdapter();
                    sslv.setAdapter(secondaryAdapter);
                    secondaryAdapter.notifyDataSetChanged();
                }
                // The tree is handed to the filter view only after both columns have adapters.
                filterView.setData(rootIndustry);
            }
        }
    }
}
