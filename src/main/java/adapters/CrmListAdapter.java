/*
 * Base adapter for CRM contact lists. It keeps contacts in a list, serves them by position and
 * redraws through notifyDataSetChanged after each change. getView passes only CrmContact items to
 * createView, which subclasses override to inflate and bind rows; the default returns the recycled
 * view unchanged. Selection lives in BaseListAdapter, and the selection methods here are thin
 * wrappers over its selectObject, deselectObject and clearSelection.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * CRM 联系人列表适配器基类
 */
public class CrmListAdapter extends BaseListAdapter {
    protected LayoutInflater mInflater;

    /**
     * Raw list whose entries are cast to CrmContact on read, so only contacts may be stored.
     */
    protected List items = new ArrayList<>();
    protected BaseActivity activity;

    // 创建一个视图
    protected View createView(int position, View convertView, ViewGroup parent, Person contact) {
        return convertView;
    }

    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(CrmContact item) {
        // The contains check skips the redraw when the item is absent.
        if (items.contains(item)) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }


    public CrmContact getRecord(int position) {
        // Returns null for an empty list instead of throwing. For a non-empty list, an
        // out-of-range position still throws from List.get.
        if (getCount() > 0) {
            return (CrmContact) items.get(position);
        }

        return null;
    }

    /**
     * 查询指定uuid的联系人行号，找不到时返回 -1
     */
    public int indexOfUuid(String uuid){
        // Matches without regard to case and returns the first hit, e.g. "AB12" matches "ab12".
        // Every stored contact needs a non-null uuid.
        List source = getItems();
        int len = source.size();
        for(int i = 0;i < len;++i){
            CrmContact contact = (CrmContact) source.get(i);
            if(contact.getUuid().equalsIgnoreCase(uuid)){
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object object = getRecord(position);
        View view = convertView;
        // A null or non-contact record leaves the view as passed in, which may be null.
        if(object instanceof CrmContact){
            view = createView(position,convertView,parent,(Person)object);
        }

        return view;
    }

    public List getUuids() {
        List uuids = new ArrayList<>();
        List objects = getItems();
        if (objects != null && objects.size() > 0) {
            for (Object o : objects) {
                CrmContact contact = (CrmContact) o;
                uuids.add(contact.getUuid());
            }
        }
        return uuids;
    }


    public void setItems(List items) {
        // A null argument is ignored and the current list is kept; otherwise the given contents
        // replace the current ones.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItems(List items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /** The selected contacts, in the order they were selected. */
    @Override
    public List<CrmContact> getSelectedItems() {
        return super.getSelectedItems();
    }

    public void addSelected(CrmContact item) {
        selectObject(item);
    }

    public void addSelectedItem(CrmContact item) {
        selectObject(item);
    }

    public void addSelectedObject(CrmContact item) {
        selectObject(item);
    }

    public void addSelectedItems(List items) {
        selectObjects(items);
    }

    /**
     * Clears first so the selection holds exactly the given items.
     */
    public void setSelectedItems(List items) {
        clearSelection();
        selectObjects(items);
    }

    public void removeSelected(int index) {
        removeSelectedAt(index);
    }

    public void removeSelectedObject(CrmContact item) {
        deselectObject(item);
    }

    public void clearSelectedItems() {
        clearSelection();
    }

    /** The uuids of the selected contacts, in selection order. */
    public List<String> getSelectedIds() {
        // Collects getContactId from each selected contact in selection order. indexOfSelected
        // searches this list and returns -1 when the id is absent.
        List<String> ids = new ArrayList<>();
        for (CrmContact contact : getSelectedItems()) {
            ids.add(contact.getContactId());
        }
        return ids;
    }

    public int indexOfSelected(String contactId) {
        return getSelectedIds().indexOf(contactId);
    }
}
