/*
 * Opens the application form that matches the tapped "+" menu entry, after dismissing the menu if
 * it exists.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;

/**
 * The "+" menu (R.array.finance_apply_items_array): opens the chosen application form.
 */
class ManageOperateCallback implements DialogItemClickListener {
    /**
     * FORMS and TAGS are parallel: index i of one goes with index i of the other and with menu
     * position i, so reordering one needs the same change in the other.
     */
    private static final Class[] FORMS = {FinanceDailyApplyFragment.class,
            FinanceTravelApplyFragment.class, FinancePurchaseApplyFragment.class,
            FinancePaymentApplyFragment.class, FinanceBorrowApplyFragment.class};
    private static final String[] TAGS = {"FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEDAILYAPPLY",
            "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCETRAVELAPPLY",
            "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEPURCHASEAPPLY",
            "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEPAYMENTAPPLY",
            "FRAGMENT_FINANCEAPPROVEMANAGE_TO_FINANCEBORROWAPPLY"};

    final FinanceApproveManageFragment fragment;

    ManageOperateCallback(FinanceApproveManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperateSelected(int position) {
        if (fragment.operateDialog != null) {
            fragment.operateDialog.dismiss();
        }
        // A position outside the five forms only closes the menu.
        if (position >= 0 && position < FORMS.length) {
            fragment.baseActivity.startFragment(FORMS[position], TAGS[position], true, null);
        }
    }
}
