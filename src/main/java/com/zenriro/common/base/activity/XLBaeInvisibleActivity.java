/*
 * Plain Activity that, on creation, passes its window to XLUtilTools.setDotWindow before any
 * subclass code runs.
 */
package com.zenriro.common.base.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenriro.common.base.tools.XLUtilTools;

public class XLBaeInvisibleActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明化属性
        XLUtilTools.setDotWindow(getWindow());
    }
}
