/*
 * Runs after a successful bind: it cancels any toast, then opens the next screen depending on the
 * activity's state, and always finishes the activity. An opened account with fund type "1" goes to
 * choosePayment, carrying the intent extras over, while an opened account with portfolio pay goes
 * to portfolioPay with the portfolio code, amount and account type. Any other case only finishes
 * the activity.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;

import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;

class BindCardActivityClosure7x1x1 implements Runnable {
    final BindCardActivityClosure7x1 parent;

    BindCardActivityClosure7x1x1(final BindCardActivityClosure7x1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastUtil.cancel();
        // Checked first, so when both this case and portfolio pay apply, only choosePayment is
        // opened.
        if (parent.owner.activity.isOpenAccount && ("1".equalsIgnoreCase(parent.owner.activity.fundType))) {
            Bundle bundle = new Bundle();
            // Extras are copied only when present; otherwise an empty bundle is passed.
            if (parent.owner.activity.getIntent().getExtras() != null) {
                bundle.putAll(parent.owner.activity.getIntent().getExtras());
            }
            ModuleLauncher.getInstance().launchWithExtras(parent.owner.activity, "dmlife://choosePayment?accountType=" + parent.owner.activity.accountType + "&fundCode=" + parent.owner.activity.fundCode + "&fundttType=" + parent.owner.activity.fundType + "&callbackKey=" + parent.owner.activity.callbackKey, bundle);
        } else if (parent.owner.activity.isOpenAccount && parent.owner.activity.isPortfolioPay) {
            ModuleLauncher.getInstance().launch(parent.owner.activity, "dmlife://portfolioPay?portfolioCode=" + parent.owner.activity.portfolioCode + "&portfolioAmount=" + parent.owner.activity.portfolioAmount + "&accountType=" + parent.owner.activity.accountType);
        }
        // Reached on every branch, so the bind screen closes whether or not another screen is
        // opened.
        parent.owner.activity.finish();
    }
}
