/*
 * Shows a non-cancelable fullscreen dialog over the activity with either a health notice or the
 * splash image, plus a line of rotating tips. showHealth shows the notice and, after 3 seconds,
 * swaps to the image and fires the registered callback; showSplash goes straight to the image.
 * setTips, or the loading and login presets, restarts the tip rotation, and dismissSplash stops it
 * and closes the dialog. Both timers post to one Handler on the main looper, so the views are only
 * touched on the UI thread.
 */
package com.game.lhcs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

// 闪屏界面：健康忠告、闪屏图片及提示语，覆盖在游戏之上
public class SplashDialog {
    private static final String TAG = "SplashDialog";
    // 健康忠告显示时长
    private static final long HEALTH_TIME = 3000;
    // 提示语轮换间隔
    private static final long TIPS_TIME = 2000;

    private final Activity mActivity;
    private final Dialog mDialog;
    private final View mSplashImage;
    private final TextView mHealthText;
    private final TextView mTipsText;
    /**
     * Shared by the health timer and the tip rotation, so removeCallbacks on it can cancel a
     * pending step of either.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnHealthCallback mOnHealthCallback;
    /**
     * Starts empty so that a rotation step run before any setTips returns at once instead of
     * indexing into null.
     */
    private String[] mTips = new String[0];
    /**
     * Counts up without a bound; the modulo in mNextTips maps it back into the array.
     */
    private int mTipsIndex;

    public interface OnHealthCallback {
        void onHealthShown();
    }

    public SplashDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.dialog_splash);
        // The user cannot dismiss the splash with the back key; only dismissSplash closes it.
        mDialog.setCancelable(false);
        mSplashImage = mDialog.findViewById(R.id.splash_image);
        mHealthText = mDialog.findViewById(R.id.health_text);
        mTipsText = mDialog.findViewById(R.id.tips_text);
    }

    public void setOnHealthCallback(OnHealthCallback callback) {
        mOnHealthCallback = callback;
    }

    // 显示闪屏图片
    public void showSplash() {
        mHealthText.setVisibility(View.GONE);
        mSplashImage.setVisibility(View.VISIBLE);
        show();
    }

    // 显示健康忠告，一段时间后回调并进入闪屏
    public void showHealth() {
        mSplashImage.setVisibility(View.GONE);
        mHealthText.setVisibility(View.VISIBLE);
        show();
        // The callback is only armed here, so showSplash alone never fires onHealthShown.
        mHandler.postDelayed(mHealthDone, HEALTH_TIME);
    }

    /**
     * Swaps the notice for the splash image before calling back, so the splash is already visible
     * while the callback runs.
     */
    private final Runnable mHealthDone = new Runnable() {
        @Override
        public void run() {
            mHealthText.setVisibility(View.GONE);
            mSplashImage.setVisibility(View.VISIBLE);
            if (mOnHealthCallback != null) {
                mOnHealthCallback.onHealthShown();
            }
        }
    };

    public void showLoadingTips() {
        setTips(mActivity.getResources().getStringArray(R.array.loading_tips));
    }

    public void showLoginTips() {
        setTips(mActivity.getResources().getStringArray(R.array.login_tips));
    }

    // 替换并轮流显示提示语
    public void setTips(String[] tips) {
        mTips = tips;
        mTipsIndex = 0;
        mTipsText.setTextColor(mActivity.getResources().getColor(R.color.tips_text, null));
        // Cancels any pending step before running one now; without this, each setTips call would
        // add another rotation loop running at the same time.
        mHandler.removeCallbacks(mNextTips);
        mNextTips.run();
    }

    private final Runnable mNextTips = new Runnable() {
        @Override
        public void run() {
            if (mTips.length == 0) return;
            // The index wraps around, e.g. with 3 tips the fourth step (index 3) shows tips[0]
            // again.
            mTipsText.setText(mTips[mTipsIndex % mTips.length]);
            mTipsIndex++;
            // A single tip is shown once and not rescheduled, so no timer stays pending.
            if (mTips.length > 1) {
                mHandler.postDelayed(this, TIPS_TIME);
            }
        }
    };

    public void setFontColor(int color) {
        mTipsText.setTextColor(color);
    }

    // 关闭闪屏
    public void dismissSplash() {
        // Stops the rotation first so no later step touches the views of a closed dialog; the
        // health timer is not removed here.
        mHandler.removeCallbacks(mNextTips);
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        Log.d(TAG, "dismissSplash: 闪屏关闭");
    }

    private void show() {
        // Skips showing when the dialog is already up or the activity is finishing, since showing
        // a dialog for a finishing activity can fail.
        if (!mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }
}
