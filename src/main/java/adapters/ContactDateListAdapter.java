/*
 * A selectable contact card list that puts the responsible person's name in the company slot
 * instead of the customer name. It also hides the separate contact text and gives every row a
 * fixed height. Row creation is inherited, so initCard runs once per inflated row and bindCard
 * runs on every getView.
 */
package adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.ui.BaseActivity;

import app.util.DateUtil;
import app.util.DisplayUtil;

import java.util.Date;

public class ContactDateListAdapter extends SelectableContactAdapter {


    public ContactDateListAdapter(BaseActivity activity, boolean compactLayout, boolean actionMenu) {
        super(activity, compactLayout,actionMenu);
    }

    @Override
    protected void bindCard(ContactCardHolder holder, int position) {
        CrmContact contact = getRecord(position);
        if (contact != null) {
            // 名字
            holder.nameText.setText(contact.getName());

            // 负责人
            String managerName = "";
            Person person = contact.getPerson();
            if (person != null) {
                managerName = person.getName();
            }
            // A missing person and an empty name both show a placeholder that means no responsible
            // person.
            if (!TextUtils.isEmpty(managerName)) {
                holder.companyText.setText(managerName);
            } else {
                holder.companyText.setText("暂无负责人");
            }

            // 备注或摘要
            holder.remarkText.setText(contact.getRemark());

            // 最后修改时间
            long stamp = contact.getLastModifiedTime();
            if (stamp <= 0) {
                holder.dateText.setText("");
            } else {
                Date date = new Date(stamp);
                String displayDate = DateUtil.format(date, "yyyy-MM-dd   HH:mm");
                holder.dateText.setText(displayDate);
            }

            // Shows either the more-actions icon or the selection state, using the parent's rules.
            updateSelectionIcon(position, holder.selectIcon);
        }
    }

    @Override
    protected void initCard(ContactCardHolder holder, View convertView) {
        // Runs the parent call first so the views and the select-icon listener are in place before
        // the contact text is hidden.
        super.initCard(holder, convertView);


        holder.contactText.setVisibility(View.GONE);

        // 固定行高
        ViewGroup.LayoutParams contentParams = convertView.getLayoutParams();
        // Fixes the row height at 80 dp converted to pixels, e.g. 160 px at density 2.0. The
        // layout params exist because the row was inflated against its parent.
        contentParams.height = DisplayUtil.dip2px(80.0F);
        convertView.setLayoutParams(contentParams);

    }
}
