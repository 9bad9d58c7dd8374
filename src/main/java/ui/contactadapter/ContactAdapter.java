/*
 * Shows Person entries grouped by the first character of each search name. It serves a fast-scroll
 * index through SectionIndexer and sticky letter headers through StickyHeaderAdapter. Sections are
 * runs of equal first characters, so the list is expected to arrive already ordered by that
 * character. sectionPositions must be rebuilt before sectionLetters, which reads from it, and both
 * are rebuilt whenever the list is replaced. Every search name must be non-empty, because
 * charAt(0) is read throughout.
 */
package ui.contactadapter;

import app.common.CommonUtils;
import app.util.DisplayUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.ui.stickylist.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer, StickyHeaderAdapter {

    /**
     * First character of each section, parallel to sectionPositions and returned as the section
     * objects for the index.
     */
    private Character[] sectionLetters;
    /**
     * Ascending start index of each section in contacts: for first letters A, A, B, C, C it holds
     * 0, 2, 3.
     */
    private int[] sectionPositions;
    /**
     * The adapter's own list, copied from the caller's list in the constructor and refilled in
     * place by setContacts.
     */
    private List contacts;
    private LayoutInflater inflater;

    public ContactAdapter(BaseActivity activity, List cachedContacts) {
        inflater = LayoutInflater.from(activity);
        if (cachedContacts != null) {
            contacts = new ArrayList(cachedContacts);
        } else {
            contacts = new ArrayList();
        }
        sectionPositions = buildSectionPositions();
        sectionLetters = buildSectionLetters();
    }

    // The divider takes the primary color when the next item starts a new letter section
    private void updateHighlight(ContactViewHolder contentViewHolder, int position) {
        // The last row has no next item and always takes the primary color.
        if (position + 1 < contacts.size()) {
            int nextPosition = position + 1;
            char letter = getContactAt(nextPosition).getSearchName().charAt(0);
            // positionOfLetter returns the first index with that letter, so equality means the
            // next row opens a section. With letters A, A, B, row 1 sees row 2 at index 2 and gets
            // the primary color.
            if (nextPosition == positionOfLetter(letter)) {
                contentViewHolder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.dividerColorPrimary));
            } else {
                contentViewHolder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.divide_line_background));
            }
        } else {
            contentViewHolder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.dividerColorPrimary));
        }
    }

    private Character[] buildSectionLetters() {
        Character[] letters = new Character[sectionPositions.length];
        for (int i = 0; i < sectionPositions.length; i++) {
            letters[i] = ((Person) contacts.get(sectionPositions[i])).getSearchName().charAt(0);
        }
        return letters;
    }

    /**
     * Records index 0, then every index whose first character differs from the one before it. An
     * empty list yields an empty array, and a letter that reappears after a different one opens a
     * second section.
     */
    private int[] buildSectionPositions() {
        int[] sections;
        if (contacts.size() == 0) {
            sections = new int[0];
        } else {
            ArrayList newSectionPositions = new ArrayList();
            char sectionLetter = ((Person) contacts.get(0)).getSearchName().charAt(0);
            newSectionPositions.add(0);
            int size = contacts.size();
            for (int i = 1; i < size; i++) {
                char letter = ((Person) contacts.get(i)).getSearchName().charAt(0);
                if (letter != sectionLetter) {
                    newSectionPositions.add(i);
                    sectionLetter = letter;
                }
            }

            int sectionSize = newSectionPositions.size();
            sections = new int[sectionSize];
            for (int i = 0; i < sectionSize; i++) {
                sections[i] = (Integer) newSectionPositions.get(i);
            }
        }

        return sections;
    }

    private void setDepartsName(TextView departsText, Person contact) {
        // Only Contact instances carry department names; other Person types hide the text while
        // keeping its space.
        if (contact instanceof Contact) {
            ArrayList<String> departNames = ((Contact) contact).getDepartNames();
            if (departNames.size() > 0) {
                String departsName = "";

                int size = departNames.size();
                // Joins the names with slashes and no trailing slash: Sales and East become
                // Sales/East.
                for (int i = 0; i < size; i++) {
                    departsName += departNames.get(i);
                    if (i < size - 1) {
                        departsName += '/';
                    }
                }

                departsText.setVisibility(View.VISIBLE);
                departsText.setText(departsName);
            } else {
                departsText.setVisibility(View.INVISIBLE);
            }
        } else {
            departsText.setVisibility(View.INVISIBLE);
        }
    }

    public Person getContactAt(int position) {
        return (Person) contacts.get(position);
    }

    /**
     * Scans for the first contact whose search name starts with letter and returns -1 when none
     * does. Its cost grows with list size, and it runs for every bound row.
     */
    public int positionOfLetter(char letter) {
        int Contactsize = getCount();
        for (int position = 0; position < Contactsize; position++) {
            char mLetter = ((Person) contacts.get(position)).getSearchName().charAt(0);
            if (mLetter == letter) {
                return position;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContactAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions.length == 0) {
            return 0;
        }

        // Out-of-range section indexes are clamped: with sections at 0, 4 and 9, index 5 gives 9
        // and index -1 gives 0.
        if (sectionIndex >= sectionPositions.length) {
            sectionIndex = sectionPositions.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than position: with starts 0, 4 and
        // 9, position 5 gives 1 and position 12 falls through to 2.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder contentViewHolder;
        if (convertView == null) {
            contentViewHolder = new ContactViewHolder(this);
            convertView = inflater.inflate(R.layout.contact_list_item, parent, false);
            contentViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.contact_current_avatar);
            contentViewHolder.nameText = (TextView) convertView.findViewById(R.id.contact_name);
            contentViewHolder.departmentText = (TextView) convertView.findViewById(R.id.department);
            contentViewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.contact_status);
            contentViewHolder.divider = convertView.findViewById(R.id.contact_divider);

            // Name and department are each capped at two fifths of the screen width, so a width of
            // 1080 gives 432.
            int departmentMaxWidth = DisplayUtil.getScreenWidth() * 2 / 5;
            contentViewHolder.nameText.setMaxWidth(departmentMaxWidth);
            contentViewHolder.departmentText.setMaxWidth(departmentMaxWidth);

            convertView.setTag(contentViewHolder);
        } else {
            contentViewHolder = (ContactViewHolder) convertView.getTag();
        }

        Person currentContact = getContactAt(position);

        // Colors the divider by whether this row starts a section; updateHighlight runs later in
        // this method and sets the color the divider ends with.
        if (position == positionOfLetter(currentContact.getSearchName().charAt(0))) {
            contentViewHolder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.divider));
        } else {
            contentViewHolder.divider.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.divide_line_background));
        }
        CommonUtils.loadAvatar(contentViewHolder.avatar, currentContact);
        contentViewHolder.nameText.setText(currentContact.getName());
        setDepartsName(contentViewHolder.departmentText, currentContact);
        updateHighlight(contentViewHolder, position);

        return convertView;
    }

    public void updateContact(Person person) {
        for (int i = 0; i < contacts.size(); i++) {
            Person item = (Person) contacts.get(i);
            // Uuids match ignoring case. Only the icon url of the first match is copied into the
            // stored Person, and the view refreshes even when nothing matched.
            if (item.getUuid().equalsIgnoreCase(person.getUuid())) {
                item.setIconUrl(person.getIconUrl());
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        Person contact = (Person) contacts.get(position);
        // The character's code becomes the header id, so all rows sharing a first character, such
        // as 'A' with id 65, share one sticky header.
        return contact.getSearchName().charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionLetterViewHolder contentViewHolder;
        if (convertView == null) {
            contentViewHolder = new SectionLetterViewHolder(this);
            convertView = inflater.inflate(R.layout.contact_section_letter, parent, false);
            contentViewHolder.letterText = (TextView) convertView.findViewById(R.id.letter_icon);
            convertView.setTag(contentViewHolder);
        } else {
            contentViewHolder = (SectionLetterViewHolder) convertView.getTag();
        }

        contentViewHolder.letterText.setText(((Person) contacts.get(position)).getSearchName().charAt(0) + "");

        return convertView;
    }

    /**
     * Returns the live backing list; changes made through it do not rebuild the section arrays,
     * which only the constructor and setContacts do.
     */
    public List getContacts() {
        return contacts;
    }

    public void setContacts(List cachedContacts) {
        // Clearing before copying means a null argument leaves the adapter empty; positions are
        // then rebuilt before letters.
        contacts.clear();
        if (cachedContacts != null) {
            contacts.addAll(cachedContacts);
        }
        sectionPositions = buildSectionPositions();
        sectionLetters = buildSectionLetters();
        notifyDataSetChanged();
    }
}
