/*
 * Shows a title and a page field with one or two buttons, set up through chained setters. These
 * must run before the dialog is first shown, since onCreate reads title and isSingle only then.
 * Neither button dismisses the dialog. The listener gets the trimmed field text, possibly empty,
 * on confirm and a bare call on cancel, and must close the dialog itself.
 */
package com.elrovex.uniplugin_pdfviewer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovex.uniplugin_pdfviewer.R;

/**
 * Asks for a page number under a title. The confirm button hands the field's text on; with
 * setSingle(true) it is the only button.
 */
public class CommonDialog extends Dialog {
    private String title;
    private boolean isSingle;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        final EditText etPage = findViewById(R.id.et_page);
        View btnNegative = findViewById(R.id.btn_negative);
        // GONE, so the hidden button takes no room in the layout.
        btnNegative.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // Trimming turns a field of only spaces into an empty string, which the
                    // listener must handle.
                    onClickBottomListener.onPositiveClick(etPage.getText().toString().trim());
                }
            }
        });
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick(String text);

        void onNegtiveClick();
    }
}
