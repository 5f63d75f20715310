/*
 * Declares an activity type that adds nothing to BaseActivity.
 */
package app.order.address;

import app.ui.BaseActivity;

public class AddressActivityPresenter extends BaseActivity {
}
