package cn.lorvaria.survivalwarchinaassist;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the screens that host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
