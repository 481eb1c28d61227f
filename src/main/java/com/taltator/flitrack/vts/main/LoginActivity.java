package com.taltator.flitrack.vts.main;

import com.taltator.flitrack.vts.widgets.BaseActivity;

/** The screen opened after activation; its own work is not part of this project. */
public class LoginActivity extends BaseActivity {
}
