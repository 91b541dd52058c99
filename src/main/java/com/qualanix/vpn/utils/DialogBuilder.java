/*
 * Builds a styled dialog from one inflated layout. The constructor inflates it, and the chained
 * setters write title, message, button text or content straight into it or store listeners and
 * flags. builder() then wraps the layout in a Dialog and wires both buttons to run their listener
 * and then dismiss. It also styles the message by whether a title was shown and sets the window to
 * two thirds of the display width.
 */
package com.qualanix.vpn.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualanix.vpn.R;

public class DialogBuilder {
    private View mLayout;
    private boolean mCancelable = true;

    private View.OnClickListener sureClickListener;
    private View.OnClickListener cancelClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    private boolean justMessage = false;

    private Activity context;

    /**
     * The layout is inflated with no parent, so its root gets its layout params from the
     * addContentView call in builder().
     */
    public DialogBuilder(Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(R.layout.base_dialog_layout, null);
    }

    public DialogBuilder setCancelable(Boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /**
     * If title is never called, builder() styles the message by title_back's visibility as
     * inflated: GONE gets the untitled style, VISIBLE the titled one, and INVISIBLE neither.
     */
    public DialogBuilder title(CharSequence title) {
        TextView titleTv = mLayout.findViewById(R.id.title);
        View back = mLayout.findViewById(R.id.title_back);
        back.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        return this;
    }

    public DialogBuilder setSureOnClickListener(View.OnClickListener listener) {
        sureClickListener = listener;
        return this;
    }

    public DialogBuilder setCancelOnClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public DialogBuilder setDisMissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogBuilder message(CharSequence message) {
        TextView messageTv = mLayout.findViewById(R.id.message);
        messageTv.setText(message);
        return this;
    }

    public DialogBuilder cancelText(CharSequence cancel) {
        TextView cancelView = mLayout.findViewById(R.id.cancel);
        cancelView.setText(cancel);
        return this;
    }

    /**
     * Everything in the content container is replaced; builder() looks the message up again and
     * styles it only if it is still found.
     */
    public DialogBuilder setView(View v) {
        ((LinearLayout) mLayout.findViewById(R.id.content)).removeAllViews();
        ((LinearLayout) mLayout.findViewById(R.id.content)).addView(v);
        return this;
    }

    public DialogBuilder messageGravit(int gravity) {
        TextView messageTv = mLayout.findViewById(R.id.message);
        messageTv.setGravity(gravity);
        return this;
    }

    public DialogBuilder sureText(CharSequence sure) {
        TextView sureView = mLayout.findViewById(R.id.sure);
        sureView.setText(sure);
        return this;
    }

    /**
     * Only sets a flag that builder() reads, so it must come before builder() to hide the cancel
     * button and its divider.
     */
    public DialogBuilder justMessageDialog() {
        justMessage = true;
        return this;
    }


    /**
     * mCancelable and justMessage are read here, so setting them afterwards has no effect. The
     * click and dismiss listeners are read from their fields at event time and may still be set
     * later.
     */
    public Dialog builder() {
        final Dialog dialog = new Dialog(context, R.style.base_dialog);
        dialog.setCancelable(mCancelable);
        dialog.addContentView(mLayout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        // The sure listener runs before the dismiss, so it still sees the dialog open. The dismiss
        // then fires the wrapper below.
        mLayout.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureClickListener != null) {
                    sureClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        mLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // Every dismissal, whether by a button or by cancelling, passes through here and is
        // forwarded to whatever dismissListener is set at that moment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface);
                }
            }
        });

        if (justMessage) {
            mLayout.findViewById(R.id.cancel).setVisibility(View.GONE);
            mLayout.findViewById(R.id.line).setVisibility(View.GONE);
        }

        // Margins are converted from dp: at density 3.0, 20 dp becomes (int)(60 + 0.5) = 60 px and
        // 16 dp becomes 48 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp2pxInt(context, 20), dp2pxInt(context, 20), dp2pxInt(context, 20), dp2pxInt(context, 20));

        LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lp_title.setMargins(dp2pxInt(context, 20), dp2pxInt(context, 16), dp2pxInt(context, 20), dp2pxInt(context, 20));



        // These are two separate ifs, but since a view has only one visibility, at most one branch
        // runs.
        if (mLayout.findViewById(R.id.title_back).getVisibility()==View.GONE&&mLayout.findViewById(R.id.message)!=null){
            ((TextView) mLayout.findViewById(R.id.message)).setTextColor(Color.parseColor("#333333"));
            ((TextView) mLayout.findViewById(R.id.message)).setLayoutParams(lp);
            ((TextView) mLayout.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        } if (mLayout.findViewById(R.id.title_back).getVisibility()==View.VISIBLE&&mLayout.findViewById(R.id.message)!=null){
            ((TextView) mLayout.findViewById(R.id.message)).setTextColor(Color.parseColor("#666666"));
            ((TextView) mLayout.findViewById(R.id.message)).setLayoutParams(lp_title);
            ((TextView) mLayout.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // At a display width of 1080 px this gives (int)712.8 = 712 px; the height keeps its
        // existing window value.
        attributes.width = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.66);

        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    public static int dp2pxInt(Context c, float dp) {
        float density = getDisplayMetrics(c).density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 20 dp at density
        // 2.625 is 52.5 + 0.5, giving 53 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * If a NullPointerException occurs while the metrics are being read, it is swallowed and the
     * unfilled DisplayMetrics is returned.
     */
    public static DisplayMetrics getDisplayMetrics(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        } catch (NullPointerException e) {
        }
        return dm;
    }
}
