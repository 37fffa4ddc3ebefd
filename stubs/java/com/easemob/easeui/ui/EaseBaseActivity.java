/*
 * Stand-in for EaseUI's EaseBaseActivity (no registry serves EaseUI): the base of chat screens, a
 * support FragmentActivity.
 */
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
