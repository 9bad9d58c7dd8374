/*
 * Contact card list that either offers a per-contact action menu or lets the user select contacts,
 * depending on the showActionMenu flag given at construction. createView inflates a card only when
 * no recycled view is given and runs initCard once to find the views and hook the select icon to
 * the ContactCardHolder. On every call it then sets the position and calls bindCard. Icon taps
 * come back through the holder to toggleSelection or showContactActions. The action dialog is
 * created once and reused, and its item listeners dismiss it after they act.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.filter.model.ChoiceMode;
import app.util.DateUtil;
import app.util.DisplayUtil;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.crm.CrmContact;
import com.velmemex.fishbone.crm.CrmCustomer;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 可选择的联系人列表适配器，支持单选、多选或显示操作菜单
 */
public class SelectableContactAdapter extends CrmListAdapter {
    // 选择方式
    private ChoiceMode choiceMode = ChoiceMode.MODE_SINGLE_CHOICE;
    /**
     * Passed to each new ContactCardHolder, so a change affects only rows inflated afterwards.
     */
    private boolean compactLayout = false;
    /**
     * Package-private so ContactCardHolder can read it on click; when true, icon taps open the
     * menu instead of toggling selection.
     */
    boolean showActionMenu = true;

    public SelectableContactAdapter(BaseActivity activity, boolean compactLayout,boolean actionMenu) {
        super();
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.compactLayout = compactLayout;
        this.showActionMenu = actionMenu;
    }

    // 创建一个视图
    @Override
    protected View createView(int position, View convertView, ViewGroup parent, Person contact) {
        // 联系人
        ContactCardHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_selectable_contact, parent, false);

            holder = new ContactCardHolder(this, convertView, compactLayout);

            initCard(holder, convertView);

        } else {
            holder = (ContactCardHolder) convertView.getTag();
        }

        // Must run for recycled rows as well, since the holder's click handler finds its contact
        // by this position.
        holder.setPosition(position);
        bindCard(holder, position);

        return convertView;
    }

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
            // A missing person and an empty name both show a placeholder meaning no responsible
            // person.
            if (!TextUtils.isEmpty(managerName)) {
                holder.contactText.setText(managerName);
            } else {
                holder.contactText.setText("暂无负责人");
            }

            // 客户名
            String customerName = "";
            CrmCustomer customer = contact.getCustomer();
            if (customer != null) {
                customerName = customer.getName();
            }
            // Brackets the customer name, e.g. customer N shows as "[ N ]"; otherwise shows a
            // placeholder meaning no customer name.
            if (!TextUtils.isEmpty(customerName)) {
                holder.companyText.setText(String.format("[ %s ]", customerName));
            } else {
                holder.companyText.setText("暂无客户名");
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

            updateSelectionIcon(position, holder.selectIcon);
        }
    }

    protected void initCard(ContactCardHolder holder, View convertView) {
        holder.nameText = convertView.findViewById(R.id.card_contact_name_tv);
        holder.companyText = convertView.findViewById(R.id.card_contact_company_tv);
        holder.contactText = convertView.findViewById(R.id.card_contact_post_tv);
        holder.remarkText = convertView.findViewById(R.id.card_contact_remark_tv);
        holder.dateText = convertView.findViewById(R.id.card_contact_modified_date_tv);
        holder.selectIcon = convertView.findViewById(R.id.card_contact_selected_iv);
        holder.selectIcon.setOnClickListener(holder);

        // Caps the contact text at 80% of the screen width, e.g. 864 px on a 1080 px screen.
        holder.contactText.setMaxWidth(DisplayUtil.getScreenWidth() * 8 / 10);

    }



    public void setChoiceMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * In single choice, tapping the selected contact clears the selection, and tapping another
     * clears it and then selects that one, so at most one stays selected. Multi choice adds or
     * removes only the tapped contact. Any other mode changes nothing but still redraws.
     */
    public void toggleSelection(CrmContact item) {

        switch (choiceMode) {
            case MODE_SINGLE_CHOICE: {
                if (isObjectSelected(item)) {
                    clearSelection();
                } else {
                    clearSelection();
                    selectObject(item);
                }
            }
            break;
            case MODE_MULTI_CHOICE: {
                if (isObjectSelected(item)) {
                    deselectObject(item);
                } else {
                    selectObject(item);
                }
            }
        }

        // Redraws so every visible row's icon follows the new selection.
        notifyDataSetChanged();

    }


    /**
     * 更新选择标识
     *
     * @param iconView
     */
    protected void updateSelectionIcon(int position, ImageView iconView) {

        // With the menu on, selection state is ignored and every bound row shows the more-actions
        // icon.
        if (showActionMenu) {
            iconView.setImageResource(R.mipmap.more_operate);
            iconView.setVisibility(View.VISIBLE);
        } else {
            boolean isSelected = isObjectSelected(getRecord(position));
            if (isSelected) {
                iconView.setImageResource(R.mipmap.select);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setImageResource(R.mipmap.unselect);
                // The unselect icon is set but hidden, so unselected rows show no icon.
                iconView.setVisibility(View.GONE);
            }
        }

    }



    /**
     * Created lazily on the first showContactActions call and then reused; the listeners reach it
     * through the adapter to dismiss it.
     */
    OperateListDialog actionDialog ;

    // 显示联系人操作菜单
    public void showContactActions(CrmContact contact) {

            if (contact == null) {
                ToastUtil.showShortToast("改联系人信息为空!");
                return;
            }

            if (actionDialog == null) {
                actionDialog = new OperateListDialog(this.activity);

            }

            String title = String.format("联系人%s", contact.getName());
            actionDialog.setTitle(title);

            List<OperateItem> items = new ArrayList<OperateItem>();
            // Counts the number items added; the save item is offered only when at least one
            // exists.
            int count = 0;

            String mobile = contact.getMobile();
            String tele = contact.getPhone();

            if (!TextUtils.isEmpty(mobile)) {
                count++;
                OperateItem item = new OperateItem(Objects.requireNonNull(actionDialog));
                item.setTitle(mobile);
                item.setClickListener(new CopyTextListener(this,mobile));
                items.add(item);
            }

            if (!TextUtils.isEmpty(tele)) {
                count++;
                OperateItem item = new OperateItem(Objects.requireNonNull(actionDialog));
                item.setTitle(tele);
                // The phone item uses CopyEmailListener, which copies whatever string it is given.
                item.setClickListener(new CopyEmailListener(this,tele));
                items.add(item);
            }

            // With neither a mobile nor a phone number, no dialog is shown; a toast meaning no
            // contact details appears instead. For example, a mobile number alone gives two items:
            // the number and save.
            if(count != 0){
                OperateItem item = new OperateItem(Objects.requireNonNull(actionDialog));
                item.setTitle("保存手机号");
                item.setClickListener(new SaveContactListener(this,contact));
                items.add(item);

                actionDialog.setItems(items);
                actionDialog.show();
            }else{
                ToastUtil.showShortToast("暂无联系方式");
            }


    }


}
