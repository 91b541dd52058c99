/*
 * Wraps a ProgressDialog whose content is replaced by one inflated view holding an image and a
 * message. The three show variants share the same guards and differ only in the image: they start
 * a loading animation, leave it as it is, or hide it. setImg and setMessage edit that shared view
 * directly, so they work whether or not the dialog is showing, and the change carries over to
 * later shows.
 */
package com.qualanix.vpn.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualanix.vpn.R;

public class LoadingDialog {
    Context context_;
    /**
     * Drawable ids that can be passed to setImg to swap the image in the content view.
     */
    public static int LOADING = R.drawable.load_circle;
    public static int LOAD_SUCCESS = R.drawable.load_success;
    public static int LOAD_FAIL = R.drawable.load_fail;
    public static int LOAD_NONET = R.drawable.load_nonet;
    View contentView;
    public ProgressDialog pd_;
    boolean notShowMore_;


    /**
     * The dialog starts cancelable; setCancelable can change this before or after it is shown.
     */
    public LoadingDialog(Context context) {
        pd_ = new ProgressDialog(context, R.style.DialogStyle);
        pd_.setCancelable(true);
        context_ = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context_);
        contentView = inflater.inflate(R.layout.load_dialog_content, null);
    }

    public void showWithAnim() {
        //先判断是不是finish了
        if (context_ instanceof Activity) {
            if (((Activity) context_).isFinishing()) {
                return;
            }
        }
        // A dialog that is already showing is left untouched, so the animation is not restarted
        // and the content is not set again.
        if (pd_.isShowing()) return;
        pd_.show();
        ImageView iv = contentView.findViewById(R.id.load_content_circle);
        iv.setVisibility(View.VISIBLE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context_, R.anim.assess_loading);
        iv.startAnimation(loadingAnimation);
        // The content is set after show() because ProgressDialog builds its own layout when first
        // shown, which would replace a view set earlier.
        pd_.setContentView(contentView);
    }

    public void show() {
        //先判断是不是finish了
        if (context_ instanceof Activity) {
            if (((Activity) context_).isFinishing()) {
                return;
            }
        }
        if (pd_.isShowing()) return;
        pd_.show();
        pd_.setContentView(contentView);
    }

    public void showWithOnlyMsg() {
        //先判断是不是finish了
        if (context_ instanceof Activity) {
            if (((Activity) context_).isFinishing()) {
                return;
            }
        }
        if (pd_.isShowing()) return;
        pd_.show();
        ImageView iv = contentView.findViewById(R.id.load_content_circle);
        // All variants reuse this view, so the circle stays hidden until showWithAnim.
        iv.setVisibility(View.GONE);
        pd_.setContentView(contentView);
    }

    public void setCancelable(boolean b) {
        pd_.setCancelable(b);
    }

    /**
     * The check here uses isDestroyed, not isFinishing, so a finishing but not yet destroyed
     * activity still gets its dialog dismissed.
     */
    public void dismiss() {
        //先判断是不是finish了
        if (context_ instanceof Activity) {
            // Dismiss is skipped once the activity is destroyed, as its window is gone.
            if (((Activity) context_).isDestroyed()) {
                return;
            }
        }
        pd_.dismiss();
    }

    public void setImg(int resId) {
        ImageView iv = contentView.findViewById(R.id.load_content_circle);
        iv.setImageResource(resId);
    }

    public void setMessage(String message) {
        TextView tv = contentView.findViewById(R.id.textView1);
        tv.setText(message);
    }

    public boolean isShowing() {
        return pd_.isShowing();
    }

}
