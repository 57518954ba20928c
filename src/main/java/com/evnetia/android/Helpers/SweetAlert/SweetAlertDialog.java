/*
 * Extends the library's SweetAlertDialog so callers can chain setters that return this subclass
 * and can add an input field and HTML content. The setters only store options, and onCreate
 * applies them, so they must be set before the dialog is first shown. The edit text exists only
 * after onCreate, and only when showEditText(true) was set. Click listeners are wrapped so they
 * receive this subclass, which gives callers access to the input.
 */
package com.evnetia.android.Helpers.SweetAlert;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The SweetAlert dialog with an edit text and html content, whose chained setters return this class.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {
    /**
     * Read only in onCreate, so changing it after the dialog was created has no effect.
     */
    private boolean showEditText;
    private String editText = "";
    private String html;
    /**
     * Null until onCreate runs with showEditText set; getEditTextText and setEditTextError need
     * both conditions.
     */
    private EditText mEditText;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        super(context);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = findViewById(cn.pedant.SweetAlert.R.id.content_text);
        if (html != null) {
            // HTML replaces any content text already set and makes the view visible even when no
            // plain content text was given.
            content.setText(Html.fromHtml(html));
            content.setVisibility(View.VISIBLE);
        }
        if (showEditText) {
            mEditText = new EditText(getContext());
            // The framework edit id lets callers find the field with
            // findViewById(android.R.id.edit).
            mEditText.setId(android.R.id.edit);
            mEditText.setText(editText);
            ViewGroup parent = (ViewGroup) content.getParent();
            // Inserted at the index right after the content text, inside the same parent.
            parent.addView(mEditText, parent.indexOfChild(content) + 1);
        }
    }

    public SweetAlertDialog showEditText(boolean show) {
        showEditText = show;
        return this;
    }

    public SweetAlertDialog setEditText(String text) {
        editText = text;
        return this;
    }

    public String getEditTextText() {
        return mEditText.getText().toString();
    }

    public void setEditTextError(String error) {
        mEditText.setError(error);
    }

    public SweetAlertDialog setHtml(String html) {
        this.html = html;
        return this;
    }

    @Override
    public SweetAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetAlertDialog showCancelButton(boolean show) {
        super.showCancelButton(show);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(final OnSweetClickListener listener) {
        // The library passes its own dialog type to the listener; the wrapper passes this instance
        // instead.
        super.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
                listener.onClick(SweetAlertDialog.this);
            }
        });
        return this;
    }

    public SweetAlertDialog setCancelClickListener(final OnSweetClickListener listener) {
        super.setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
                listener.onClick(SweetAlertDialog.this);
            }
        });
        return this;
    }
}
