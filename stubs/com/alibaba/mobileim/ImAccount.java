// Stand-in for the messaging SDK's signed-in account (the SDK is not served here).
package com.alibaba.mobileim;

import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

public class ImAccount {
    private final AccountPresenter accountPresenter;

    public ImAccount(AccountPresenter accountPresenter) {
        this.accountPresenter = accountPresenter;
    }

    public AccountPresenter getAccountPresenter() {
        return accountPresenter;
    }
}
