// Stand-in for the Hyphenate (Easemob) helpdesk UI kit, not served by any registry here: the kit's base activity,
// an AppCompatActivity.
package com.hyphenate.helpdesk.easeui.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
