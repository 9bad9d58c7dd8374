/*
 * Shows customer companies as list rows, reusing the item list, inflater and record lookup
 * inherited from CustomerSelectAdapter and replacing only how rows are created and bound. getView
 * inflates a company row only when no recycled view is given and fills a CompanyViewHolder through
 * initCompanyHolder. bindCompany then writes the name, contact, tag, summary and modified time of
 * the company at that position on every call.
 */
package adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.util.DateUtil;
import app.util.DisplayUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.Date;

public class CompanyListAdapter extends CustomerSelectAdapter {



    public CompanyListAdapter(BaseActivity activity){
        super(activity);
    }

    private void bindCompany(int position,CompanyViewHolder holder){
        CrmCustomer company = getCompany(position);
        if(company != null){
            holder.nameText.setText(company.getName());

            Person contact = company.getPerson();
            if(contact != null){
                // Brackets the contact name, e.g. a contact named N shows as "[ N ]". A company
                // without a contact clears the field so a recycled row does not keep old text.
                holder.contactText.setText(String.format("[ %s ]", contact.getName()));
            }else{
                holder.contactText.setText("");
            }

            String tag = company.getTag();
            // A null or empty tag hides the view so it takes no space, and its text is also
            // cleared for recycled rows.
            if(!TextUtils.isEmpty(tag)){
                holder.tagText.setVisibility(View.VISIBLE);
                holder.tagText.setText(tag);
            }else{
                holder.tagText.setVisibility(View.GONE);
                holder.tagText.setText("");
            }


            holder.summaryText.setText(company.getSummary());

            long stamp = company.getLastModifiedTime();
            // Zero or negative times show nothing. Other values use zero-padded month and day,
            // with three spaces before the time.
            if(stamp <= 0){
                holder.dateText.setText("");
            }else{
                Date date = new Date(stamp);
                String displayDate = DateUtil.format(date,"yyyy-MM-dd   HH:mm");
                holder.dateText.setText(displayDate);
            }
        }
    }



    private void initCompanyHolder(View convertView,CompanyViewHolder holder){
        holder.nameText = convertView.findViewById(R.id.company_name_tv);
        holder.contactText = convertView.findViewById(R.id.company_contact_tv);
        holder.tagText = convertView.findViewById(R.id.company_tag_tv);

        holder.summaryText = convertView.findViewById(R.id.company_summary_tv);
        holder.dateText = convertView.findViewById(R.id.company_modified_date_tv);

        // Caps the name and the contact each at one third of the screen width, e.g. 360 px on a
        // 1080 px screen.
        holder.contactText.setMaxWidth(DisplayUtil.getScreenWidth() * 2 / 6);
        holder.nameText.setMaxWidth(DisplayUtil.getScreenWidth() * 2 / 6);
    }


    @Override
    public void clearAll(){
        // Empties the inherited item list and redraws.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.list_item_company,parent,false);
            holder = new CompanyViewHolder(convertView);
            initCompanyHolder(convertView, holder);
        }else{
            holder = (CompanyViewHolder)convertView.getTag();
        }

        bindCompany(position,holder);
        return convertView;
    }


}
