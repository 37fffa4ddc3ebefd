/*
 * Builds and shows a dialog entirely in code. Each public overload ends in show, which stacks an
 * optional title, the content view and a right-aligned button row in one vertical layout, then
 * sets whether the dialog can be cancelled and shows it. The resource-id overloads turn ids into
 * text first, and the text overloads wrap the message in a TextView. A button row appears only
 * when a left label is given. Each button passes the dialog and a which code to its listener:
 * negative for the left button, positive for the right.
 */
package com.jh.zds.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog built in code: an optional title, a message or a content view, and one or two buttons below. */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, which show calls later. It
        // removes the platform title bar, so only the title view built in show can appear.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views are built with the screen's light theme, so the window is light too.
        getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    /** The content view alone; it brings its own buttons. */
    public static CustomDialog showDialog(Context context, View content, boolean cancelable) {
        // With no left label, show builds no button row, so the dialog can only close by
        // cancelling or through the content view itself.
        return show(context, null, content, cancelable, null, null, null, null);
    }

    public static CustomDialog showDialog(Context context, View content, boolean cancelable, String buttonText,
                                          DialogInterface.OnClickListener listener) {
        // The single button takes the left slot, so its listener receives BUTTON_NEGATIVE as
        // which.
        return show(context, null, content, cancelable, buttonText, listener, null, null);
    }

    public static CustomDialog showDialog(Context context, int title, int message, boolean cancelable,
                                          String buttonText, DialogInterface.OnClickListener listener) {
        // getString turns both ids into text; with no right label, only one button is built.
        return showDialog(context, context.getString(title), context.getString(message), cancelable, buttonText,
                listener, null, null);
    }

    public static CustomDialog showDialog(Context context, int title, int message, boolean cancelable,
                                          String leftText, DialogInterface.OnClickListener leftListener,
                                          String rightText, DialogInterface.OnClickListener rightListener) {
        return showDialog(context, context.getString(title), context.getString(message), cancelable, leftText,
                leftListener, rightText, rightListener);
    }

    public static CustomDialog showDialog(Context context, String title, String message, boolean cancelable,
                                          String leftText, DialogInterface.OnClickListener leftListener,
                                          String rightText, DialogInterface.OnClickListener rightListener) {
        // setTextSize with a single argument takes scaled pixels, so the message follows the
        // user's font size setting.
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(16);
        return show(context, title, messageView, cancelable, leftText, leftListener, rightText, rightListener);
    }

    private static CustomDialog show(Context context, String title, View content, boolean cancelable,
                                     String leftText, DialogInterface.OnClickListener leftListener,
                                     String rightText, DialogInterface.OnClickListener rightListener) {
        CustomDialog dialog = new CustomDialog(context);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px. The bottom padding is only
        // half of that because the button row adds its own half-pad above itself.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        // A null title adds no title view, so the content sits directly under the top padding.
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setPadding(0, 0, 0, pad / 2);
            root.addView(titleView);
        }
        root.addView(content);
        // A right label without a left label produces no buttons at all.
        if (leftText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, pad / 2, 0, 0);
            buttons.addView(button(dialog, leftText, leftListener, DialogInterface.BUTTON_NEGATIVE));
            if (rightText != null) {
                buttons.addView(button(dialog, rightText, rightListener, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons);
        }
        dialog.setContentView(root);
        // This controls whether the back key cancels the dialog.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    private static Button button(final CustomDialog dialog, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only forwards to the listener and does not dismiss the dialog; the
                // listener has to dismiss it if it should close.
                listener.onClick(dialog, which);
            }
        });
        return button;
    }
}
