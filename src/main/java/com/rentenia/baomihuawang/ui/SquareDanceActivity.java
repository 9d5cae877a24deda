package com.rentenia.baomihuawang.ui;

import android.app.Activity;

/**
 * 所有页面的基类
 */
public class SquareDanceActivity extends Activity {
}
