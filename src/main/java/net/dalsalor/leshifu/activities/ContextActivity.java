package net.dalsalor.leshifu.activities;

import net.dalsalor.leshifu.activities.base.BaseActivity;

/**
 * Base of the start screen: the plain activity helpers of BaseActivity (request models, tips,
 * network dialog, application access).
 */
public class ContextActivity extends BaseActivity {
}
