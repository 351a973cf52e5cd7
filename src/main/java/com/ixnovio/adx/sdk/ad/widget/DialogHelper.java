/*
 * Builds and shows two dialogs from the ad layouts and returns each Dialog so the caller can
 * dismiss it later. showLeftRightDialog shows a message, an optional description line and two
 * button labels. Its left button only dismisses the dialog, and its right button dismisses it and
 * then runs the ConfirmCallback. showOpenAppDialog uses the ad type to choose the hint text,
 * button style, target package and URL. Its right button reports the jump to LiquidAdTracker, then
 * either opens the URL through the private startActivity helper or shows a not-installed toast.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.video.BackgroundHelper;
import com.ixnovio.adx.sdk.model.AdData;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.helper.AppInfo;

public final class DialogHelper {
    public static Dialog showLeftRightDialog(Context context,
                                             String message,
                                             String packName,
                                             String leftStr,
                                             String rightStr,
                                             int dialogId,
                                             DialogInterface.OnDismissListener onDismissListener,
                                             final ConfirmCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.ad_base_dialog);
        dialog.setContentView(R.layout.ad_dialog_show_left_and_right_btn);
        TextView messageTv = (TextView)dialog.findViewById(R.id.content_text);
        TextView leftBtn = (TextView)dialog.findViewById(R.id.btn_left);
        BackgroundHelper.setRippleBackground(leftBtn, R.drawable.ad_ripple_bg);
        TextView rightBtn = (TextView)dialog.findViewById(R.id.btn_right);
        BackgroundHelper.setRippleBackground(rightBtn, R.drawable.ad_ripple_bg);
        // A null or empty message hides the text view entirely instead of leaving a blank line in
        // the layout.
        if (TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(message);
        }
        leftBtn.setText(leftStr);
        rightBtn.setText(rightStr);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.desc);
        // packName is only shown as text in the description view, and is hidden the same way when
        // it is empty.
        if (TextUtils.isEmpty(packName)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(packName);
        }
        ImageView ivIcon = (ImageView) dialog.findViewById(R.id.icon);
        // This dialog never shows the icon, so it is always hidden.
        ivIcon.setVisibility(View.GONE);

        // The dismiss listener is set on the dialog rather than on the buttons, so it runs for
        // either button and for any other way the dialog is dismissed.
        dialog.setOnDismissListener(onDismissListener);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null callback makes the right button act just like the left one, closing the
                // dialog and doing nothing else.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Unlike showOpenAppDialog, this dialog is shown without checking the context, so the
        // caller must pass one that can host a window.
        dialog.show();
        return dialog;
    }
    public static Dialog showOpenAppDialog(final Context context, int liquidAdType,
                                           final AdData.AdItem item) {
        final Dialog dialog = new Dialog(context, R.style.ad_base_dialog);
        dialog.setContentView(R.layout.ad_dialog_open_app);

        TextView copyOverHint = (TextView)dialog.findViewById(R.id.number_copied_hint);
        TextView leftBtn = (TextView)dialog.findViewById(R.id.btn_left);
        TextView rightBtn = (TextView)dialog.findViewById(R.id.btn_right);

        // Each branch below assigns these final locals exactly once, which lets the click listener
        // capture them.
        final int notInstalledTip;
        final String url;
        final String packageName;
        // Types 10, 11 and 12 each have their own branch, and any other value uses the last
        // branch.
        if (liquidAdType == 10) {
            copyOverHint.setText(R.string.ad_video_alipay_copied);
            rightBtn.setBackgroundResource(R.drawable.ad_dialog_open_alipay_btn);
            notInstalledTip = R.string.ad_video_alipay_not_installed;
            packageName = "com.eg.android.AlipayGphone";
            url = "alipayre://";
        } else if (liquidAdType == 11) {
            copyOverHint.setText(R.string.ad_video_qq_copied);
            rightBtn.setBackgroundResource(R.drawable.ad_dialog_open_qq_btn);
            // The URL takes the first creative's account number, so for type 11 the item must have
            // content with at least one creative or get(0) throws.
            url = "mqqwpa://im/chat?chat_type=wpa&uin="
                    + item.getContent().getCreatives().get(0).getAccountNumber();
            notInstalledTip = R.string.ad_video_qq_not_installed;
            packageName = "com.tencent.mobileqq";
        } else if (liquidAdType == 12) {
            copyOverHint.setText(R.string.ad_video_wepub_copied);

            // This branch uses the same package and URL as the default branch, but keeps the right
            // button's background as the layout sets it.
            notInstalledTip = R.string.ad_video_wechat_not_installed;
            packageName = "com.tencent.mm";
            url = "weixin://";
        } else {
            copyOverHint.setText(R.string.ad_video_wechat_copied);
            rightBtn.setBackgroundResource(R.drawable.ad_dialog_open_wechat_btn);
            notInstalledTip = R.string.ad_video_wechat_not_installed;
            packageName = "com.tencent.mm";
            url = "weixin://";
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The app is checked when the button is clicked, not when the dialog is built, so
                // an install made while the dialog is open is counted.
                boolean installed = AppInfo.isInstalled(context, packageName);
                // The tracker receives 1 when the app is installed and -1 when it is not.
                LiquidAdTracker.jump(item, "", url, 0L, installed ? 1 : -1);
                if (installed) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (context instanceof Activity) {
                        startActivity(context, intent);
                    } else {
                        // A non-Activity context has no task to start into, so the new-task flag
                        // is needed to launch from it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(context, intent);
                    }
                } else {
                    Toast.makeText(context, context.getText(notInstalledTip), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // The dialog is shown only for an Activity that is not finishing. For an application
        // context the Dialog is still returned, but nothing appears on screen.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity with the given
     * context.
     */
    private static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Called by showLeftRightDialog only when the right button is clicked, after the dialog has
     * been dismissed.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

}
