package co.calvevio.parent.ui;

import co.calvevio.parent.ui.base.BaseActivity;

public class LoginActivity extends BaseActivity {
}
