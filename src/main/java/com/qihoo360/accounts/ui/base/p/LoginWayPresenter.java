/*
 * Wires the view's click callback on each resume, after the base login presenter's own resume
 * work.
 */
package com.qihoo360.accounts.ui.base.p;

import account.ui.ClickableView;

public class LoginWayPresenter extends BaseLoginPresenter<ClickableView> {

    @Override
    public void onResume() {

        super.onResume();
        
        view.setClickListener(new ClickableView.ClickCallback() {
        });
    }
}
