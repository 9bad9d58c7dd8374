/*
 * Feeds a contact picker list with Person rows in letter order. Each row shows an avatar, a name
 * and a state icon, and rows are grouped under sticky letter headers keyed by the first character
 * of each search name. setContacts or updateContacts replaces the list and rebuilds the section
 * arrays that the SectionIndexer methods read. Row taps go through toggleRow or toggleRowSingle.
 * These change the selection held by the base class, push the selected people into the
 * UserNameLayout and resize its ScrollView through updateListHeight.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.ui.libary.UserNameLayout;
import com.velmemex.fishbone.ui.stickylist.StickyHeaderAdapter;
import app.common.CommonUtils;
import app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseListAdapter implements SectionIndexer, StickyHeaderAdapter
{
    public BaseActivity activity;
    protected LayoutInflater inflater;
    /**
     * Person entries, expected sorted by search name, because sections are built from runs of
     * equal first characters.
     */
    protected List contacts;
    /**
     * Index of the first row of each section, in ascending order; null until setContacts or
     * updateContacts has run.
     */
    protected int[] sectionPositions;
    /**
     * First character of each section, parallel to sectionPositions, and handed out as the
     * fast-scroll sections.
     */
    protected Character[] sectionLetters;
    /**
     * ScrollView whose height updateListHeight sets; supplied through setContacts.
     */
    private ScrollView mScrollView;
    /**
     * Shows the names of selected people; it must be set through setContacts before any toggle or
     * updateListHeight call.
     */
    public UserNameLayout userNameLayout;

    public ContactAdapter(BaseActivity ba)
    {
        this.inflater = LayoutInflater.from(ba);
        this.contacts = new ArrayList<Person>();
        this.activity = ba;
    }

    /**
     * The id is the char code of the first search-name character, so every row sharing that
     * character shares one sticky header; for example 'B' gives 66. Each search name must be
     * non-empty or charAt(0) throws.
     */
    @Override
    public long getHeaderId(final int position)
    {
        return ((Person)this.contacts.get(position)).getSearchName().charAt(0);
    }

    @Override
    public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
        SectionViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new SectionViewHolder(this);
            view = this.inflater.inflate(R.layout.row_section, parent, false);
            holder.sectionText = (TextView)view.findViewById(R.id.section_text);
            view.setTag(holder);
        } else {
            holder = (SectionViewHolder)view.getTag();
        }
        // Uses the same character as getHeaderId, so the header label always matches its id.
        holder.sectionText.setText(""+ ((Person) this.contacts.get(position)).getSearchName().charAt(0));
        return view;
    }

    @Override
    public int getCount()
    {
        return (this.contacts == null) ? 0 : this.contacts.size();
    }

    @Override
	public Object getItem(final int position) {
        return getContact(position);
    }

    @Override
	public long getItemId(final int position) {
        return position;
    }



    /**
     * Reuses the holder from the recycled view's tag, or inflates the row and looks its views up
     * once; bindRow then fills in the name, the state icon and the divider.
     */
    protected View getRowView(final int position, final View convertView, final ViewGroup parent, final Person p) {
    	ContactViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_simple_contact, parent, false);
            holder = new ContactViewHolder(view);
            holder.avatar = (CircleImageView) view.findViewById(R.id.contacts_avatar);
            holder.nameText = (TextView)view.findViewById(R.id.contacts_name);
            holder.stateIcon = (ImageView) view.findViewById(R.id.iv_state_selected);
            holder.divider = view.findViewById(R.id.item_divider);
        }
        else {
            holder = (ContactViewHolder)view.getTag();
        }
        CommonUtils.loadAvatar(holder.avatar, p);
        this.bindRow(p, position, holder, view);
        return view;
    }

    /**
     * Must run after buildSectionPositions, since it reads contacts at those positions; positions
     * [0,2,3] over A,A,B,D,D give [A,B,D].
     */
    private Character[] buildSectionLetters() {
        Character[] letters = new Character[this.sectionPositions.length];
        for (int i = 0; i < this.sectionPositions.length; ++i) {
            letters[i] = ((Person)this.contacts.get(this.sectionPositions[i])).getSearchName().charAt(0);
        }
        return letters;
    }

    /**
     * Walks the list once and records each index whose first character differs from the row
     * before. A,A,B,D,D gives [0,2,3] and an empty list gives an empty array. An unsorted A,B,A
     * gives [0,1,2] with A appearing twice. The comparison is exact, so 'a' and 'A' form separate
     * sections.
     */
    private int[] buildSectionPositions() {
        int[] positions;
        if (this.contacts.size() == 0) {
            positions = new int[0];
        }
        else {
            char lastLetter = ((Person)this.contacts.get(0)).getSearchName().charAt(0);
            final ArrayList<Integer> sectionList = new ArrayList<Integer>();
            sectionList.add(0);
            for (int i = 1, n = this.contacts.size(); i < n; ++i) {
                final char letter = ((Person)this.contacts.get(i)).getSearchName().charAt(0);
                if (letter != lastLetter) {
                    sectionList.add(i);
                    lastLetter = letter;
                }
            }
            positions = new int[sectionList.size()];
            for (int j = 0; j < sectionList.size(); ++j) {
                positions[j] = sectionList.get(j);
            }
        }
        return positions;
    }


    /**
     * Clamps out-of-range indexes: with [0,2,3], section 5 becomes index 2 and row 3, and section
     * -1 becomes row 0. An empty list always maps to row 0.
     */
    @Override
    public int getPositionForSection(final int sectionIndex) {
        if (this.sectionPositions.length == 0) {
            return 0;
        }
        int index = sectionIndex;
        if (sectionIndex >= this.sectionPositions.length) {
            index = this.sectionPositions.length - 1;
        }
        else if (sectionIndex < 0) {
            index = 0;
        }
        return this.sectionPositions[index];
    }

    /**
     * Finds the first section starting after the position and returns the one before it. With
     * [0,2,3] and position 2, the loop skips 0 and 2 and stops at 3, returning 1; position 4
     * passes all three and gets the last index, 2.
     */
    @Override
    public int getSectionForPosition(final int position) {
        for (int i = 0; i < this.sectionPositions.length; ++i) {
            if (position < this.sectionPositions[i]) {
                return i - 1;
            }
        }
        return this.sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return this.sectionLetters;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return getRowView(position, convertView, parent, this.getContact(position));
    }

    /**
     * Toggles the selection of the row at the given position, keeping at most one row selected.
     */
    public void toggleRow(final View row, final int position) {
        // Checked people are fixed and ignore taps. Tapping the selected person clears the whole
        // selection, and tapping anyone else replaces the selection with that person. Either way
        // the selected names go to userNameLayout and the scroll area is resized.
        if (row != null) {
            final Person p = this.getContact(position);
            if (!this.isItemChecked(p)) {
                ContactViewHolder holder = (ContactViewHolder) row.getTag();
                if(isItemSelected(p)) {
                    holder.stateIcon.setVisibility(View.GONE);
                    clearSelection();
                    List names = getSelectedItems();
                    userNameLayout.setNames(names);
                    updateListHeight();
                }  else {
                    clearSelection();
                    selectObject(p);
                    List names = getSelectedItems();
                    userNameLayout.setNames(names);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    updateListHeight();
                    // Redraws the other rows so that the icon of a previously selected row is
                    // hidden.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adds or removes only this person and leaves the other selections alone, so several people
     * can be selected at once; checked people still ignore taps.
     */
    public void toggleRowSingle(final View row, final int position) {
        if (row != null) {
            final Person p = this.getContact(position);
            if (!this.isItemChecked(p)) {
                ContactViewHolder holder = (ContactViewHolder) row.getTag();
                if(isItemSelected(p)) {
                    holder.stateIcon.setVisibility(View.GONE);
                    deselectObject(p);
                    List names = getSelectedItems();
                    userNameLayout.setNames(names);
                    updateListHeight();
                }  else {
                    selectObject(p);
                    List names = getSelectedItems();
                    userNameLayout.setNames(names);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    updateListHeight();
                    notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Sets the state icon and the name, then colours the divider from whether this row starts its
     * section. updateDivider then sets the colour again from the following row, so the colour
     * shown depends on the next row.
     */
    private void bindRow(final Person p, int posititon, ContactViewHolder holder, View view) {
        char title = p.getSearchName().charAt(0);
        updateStateIcon(posititon, holder.stateIcon);
        holder.nameText.setText(p.getName());
        if( holder instanceof ContactViewHolder) {
            int finalPosition = positionOfLetter(title);
            if (posititon == finalPosition) {
                holder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.day_slide_card_area_bg));
            } else {
                holder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.color_dover_gray));
            }
            updateDivider(holder, posititon);
        }
    }

    /**
     * Determine whether to show a checkmark for this row.
     *
     * @param info - the person to check.
     * @return true if this person's row should be checked.
     */
    protected boolean isItemChecked(Person info) {
        return isObjectChecked(info);
    }

    /**
     * Selected people are the ones chosen in this list; checked ones use a separate icon and
     * cannot be toggled.
     */
    protected boolean isItemSelected(Person info) {
        return isObjectSelected(info);
    }

    /**
     * Checked takes priority over selected: a checked person gets the selected drawable and the
     * method returns at once. Otherwise a selected person gets selected_h, and anyone else gets a
     * hidden icon.
     */
    public void updateStateIcon(final int position, ImageView icon) {
        Person info = getContact(position);
        boolean checked = isItemChecked(info);
        if(checked) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.selected);
            return;
        }
        boolean selected = isItemSelected(info);
        if(selected) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.selected_h);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan that returns the first row whose search name starts with the letter, or -1 if
     * there is none. It runs for each bound row, so the cost grows with the list.
     */
    public int positionOfLetter(char letter)
    {
        for(int i=0; i<this.getCount(); i++)
        {
            Person user = (Person)this.contacts.get(i);
            char cur = user.getSearchName().charAt(0);
            if(cur == letter)
                return i;
        }
        return -1;
    }

    /**
     * Keeps the layout and scroll view for later toggles. A null list keeps the current contacts
     * and a null selectList keeps the current selection, while non-null ones replace them. The
     * sections are always rebuilt, but no refresh is triggered here.
     */
    public void setContacts(List list, List selectList, UserNameLayout selectedLayout, ScrollView sv)
    {
        this.userNameLayout = selectedLayout;
        this.mScrollView = sv;
        if(list != null)
        {
            this.contacts.clear();
            this.contacts.addAll(list);
        }

        if(selectList != null)
        {
            clearSelection();
            selectObjects(selectList);
        }

        this.sectionPositions = this.buildSectionPositions();
        this.sectionLetters = this.buildSectionLetters();
    }

    public void setContactsWithGroups(List list, List selectList, List selectGroups, UserNameLayout selectedLayout, ScrollView sv)
    {
        setContacts(list, selectList, selectedLayout, sv);
        // The group selection is replaced only when a non-null list is given.
        if(selectGroups != null)
        {
            clearSelectedGroups();
            selectGroups(selectGroups);
        }

    }

    public Person getContact(int position)
    {
        return (Person)this.contacts.get(position);
    }

    /**
     * The height is 35dp for each line of names plus one spare line, capped at 115dp and compared
     * in pixels. Two lines give 105dp; three would give 140dp and are capped at 115dp. The view
     * then scrolls to the bottom so the latest names stay visible.
     */
    public void updateListHeight() {
        int height;

        int rowHeight = DisplayUtil.dip2px(35.0F);
        int contentHeight = rowHeight * (userNameLayout.lineCount + 1);
        int maxHeight = DisplayUtil.dip2px(115.0F);
        if(contentHeight < maxHeight) {
            height = contentHeight;
        }else  {
            height = maxHeight;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(8.0F));
        mScrollView.setLayoutParams(layoutParams);
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * If the next row starts a new section, or there is no next row, the divider takes the area
     * background colour as a section break; otherwise it is grey. For A,A,B, row 0 is grey, row 1
     * precedes the first B and row 2 is last.
     */
    public void updateDivider(ContactViewHolder holder, int position) {
        int next = position + 1;
        if(next < this.contacts.size()) {
            char title = getContact(next).getSearchName().charAt(0);
            int finalPosition = positionOfLetter(title);
            if (next == finalPosition) {
                holder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.day_slide_card_area_bg));
            } else {
                holder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.color_dover_gray));
            }
        } else {
            holder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.day_slide_card_area_bg));
        }
    }

    /**
     * Removes from the selection the first selected person whose uuid equals the given one,
     * ignoring case. A null or empty uuid does nothing, and no views are refreshed here.
     */
    public void selectByUuid(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return;
        }
        List<Person> people = getSelectedItems();
        int size = people.size();
        for(int n = 0; n < size; n ++) {
            Person person = people.get(n);
            if (uuid.equalsIgnoreCase(person.getUuid())) {
                removeSelectedAt(n);
                break;
            }
        }
    }

    /**
     * A null or empty filter shows all active persons in sorted order; otherwise it shows the
     * search results for the filter.
     */
    public void filterContacts(String filter) {
        List<Person> persons = null;
        if (filter == null || filter.isEmpty()) {
            persons = ContactManager.getInstance().getActivePersonsSorted();
        } else {
            persons = ContactManager.getInstance().searchPersons(filter);
        }
        updateContacts(persons);
    }

    /**
     * A null list keeps the current contacts but still rebuilds the sections and refreshes the
     * view.
     */
    public void updateContacts(List list)
    {
        if(list != null)
        {
            this.contacts.clear();
            this.contacts.addAll(list);
        }

        this.sectionPositions = this.buildSectionPositions();
        this.sectionLetters = this.buildSectionLetters();
        notifyDataSetChanged();
    }
}
