package com.elrovex.uniplugin_pdfviewer.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the layout that initView returns, then lets the subclass fill it in initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView(savedInstanceState));
        initData(savedInstanceState);
    }

    public abstract int initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);
}
