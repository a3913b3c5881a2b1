/*
 * Builds a two-button AlertDialog from a Builder's settings. Builder.create fills empty button
 * labels from string resources and passes itself to the constructor, which colours title and
 * message, wires the buttons and creates the dialog at once. show displays it later, only when the
 * context is an Activity that is not finishing. The positive button only dismisses; the negative
 * button first notifies the optional CancelListener.
 */
package com.in.lite.web.app.browser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.in.lite.web.app.browser.R;

public final class ConfirmDialog {

    AlertDialog dialog;
    private Builder config;

    public ConfirmDialog(final Builder config) {
        this.config = config;
        // Every dialog uses the CloseDialogTheme style.
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(config.context, R.style.CloseDialogTheme);
        // Title and message are each set only when non-empty, and get a text colour through a span
        // covering the whole string.
        if (!TextUtils.isEmpty(config.title)) {
            SpannableString string = new SpannableString(config.title);
            string.setSpan(new ForegroundColorSpan(0xDF000000), 0, config.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alertBuilder.setTitle(string);
        }
        if (!TextUtils.isEmpty(config.message)) {
            SpannableString string = new SpannableString(config.message);
            string.setSpan(new ForegroundColorSpan(0x8A000000), 0, config.message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alertBuilder.setMessage(string);
        }
        alertBuilder.setPositiveButton(config.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // dialog is the field assigned below, so it is set by the time a button can be
                // clicked.
                if (dialog == null) {
                    return;
                }
                dialog.dismiss();

            }
        });
        alertBuilder.setNegativeButton(config.negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                if (dialogInterface == null) {
                    return;
                }
                // The listener is optional; without one this button just dismisses.
                if (config.listener != null) {
                    config.listener.onCancel();
                }
                dialogInterface.dismiss();
            }
        });

        dialog = alertBuilder.create();

        // Buttons are tinted here because AlertDialog creates its button views only when the
        // dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(config.context, R.color.colorAccent));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(config.context, R.color.colorAccent));
            }
        });

    }

    public final void show() {
        // Showing is skipped silently for a non-Activity context or an Activity that is finishing.
        if (!(config.context instanceof Activity)) {
            return;
        }
        if (((Activity) config.context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            return;
        }
        dialog.show();
    }


    /**
     * Mutable settings passed by reference to the ConfirmDialog; context has package access and is
     * fixed by the constructor.
     */
    public static final class Builder {
        Context context;
        public String positiveText;
        public String negativeText;
        public String title;
        public String message;
        public CancelListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public final ConfirmDialog create() {

            // An empty negative label becomes the ok string and an empty positive label the cancel
            // string.
            if (TextUtils.isEmpty(negativeText)) {
                negativeText = context.getString(R.string.ok);
            }
            if (TextUtils.isEmpty(positiveText)) {
                positiveText = context.getString(R.string.cancel);
            }
            return new ConfirmDialog(this);
        }
    }

    public interface CancelListener {
        void onCancel();
    }

}
