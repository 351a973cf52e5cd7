/*
 * Classifies self-sold ad items and turns a click on one into the action its target type calls
 * for. handleAdClick validates the item and reports the click. Then, by target type, it either
 * copies an account number and shows an open-app dialog, asks before starting a download, or opens
 * the landing URL in a browser.
 */
package com.ixnovio.adx.sdk.adutil;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.widget.DialogHelper;
import com.ixnovio.adx.sdk.helper.ActivityHolder;
import com.ixnovio.adx.sdk.helper.BrowserLauncher;
import com.ixnovio.adx.sdk.model.AdData;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * 自售广告工具类
 */
public final class AdUtils {

    /**
     * 是否为第三方SDK占位广告（sdk 名以 "__sdk__" 开头）
     */
    public static boolean isSdkAd(AdData.AdItem item) {
        // Only the sdk name prefix decides; a null item or a null name is not an SDK ad.
        return item != null && item.getSdkName() != null && item.getSdkName().startsWith("__sdk__");
    }

    /**
     * 是否有可展示的内容（至少一个创意）
     */
    public static boolean isValidAd(AdData.AdItem item) {
        return item != null && item.getContent() != null && item.getContent().getCreatives() != null
                && !item.getContent().getCreatives().isEmpty();
    }

    /**
     * 是否为自带视频素材的自售广告
     */
    public static boolean isApkAd(AdData.AdItem item) {
        // Looks only at the first creative's video URL; an empty or missing one gives false.
        return isValidAd(item) && !TextUtils.isEmpty(item.getContent().getCreatives().get(0).getVideoUrl());
    }

    private static final int[] SCORE_IMAGES = {R.drawable.ad_score_0, R.drawable.ad_score_1, R.drawable.ad_score_2,
            R.drawable.ad_score_3, R.drawable.ad_score_4, R.drawable.ad_score_5};

    /**
     * 评分对应的星级图片，每个整数分（0 到 5）一张
     */
    public static int getStarIcon(int score) {
        // Clamps before indexing, so out-of-range scores never throw: 7 shows the 5-star image and
        // -2 shows the 0-star image.
        return SCORE_IMAGES[Math.max(0, Math.min(5, score))];
    }

    /**
     * 处理广告点击
     *
     * @param clickSource 0 按钮/底部栏，1 封面
     */
    public static void handleAdClick(View view, final AdData.AdItem item, int clickSource,
                                     final LiquidAdDownloadListener downloadListener) {
        // Items without a view, creatives or a target get neither tracking nor an action.
        if (view == null || !isValidAd(item) || item.getContent().getTarget() == null) {
            return;
        }
        // Reported before any branch, so a click counts even when the target turns out to have no
        // usable URL.
        LiquidAdTracker.click(item, clickSource);
        final Context context = view.getContext();
        // 对话框需要 Activity：视图自身的，否则用当前 Activity
        final Context dialogContext = context instanceof Activity ? context : ActivityHolder.getInstance().getActivity();
        final AdData.AdItem.AdContent.Target target = item.getContent().getTarget();
        int type = target.getType();
        // For types 9 to 12, the first creative's account number goes to the clipboard and the
        // item is marked opened before the dialog appears.
        if (type >= 9 && type <= 12) {
            // 复制账号后引导打开微信/支付宝/QQ
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("account",
                    item.getContent().getCreatives().get(0).getAccountNumber()));
            item.setOpened(true);
            DialogHelper.showOpenAppDialog(dialogContext, type, item);
        } else if (type == 5) {
            // A download target first asks for confirmation, showing the creative title and the
            // target name. The item is not marked opened here. Install registration, the listener
            // call and the browser launch happen only on confirm.
            DialogHelper.showLeftRightDialog(dialogContext, item.getContent().getCreatives().get(0).getTitle(),
                    target.getName(), context.getString(android.R.string.cancel),
                    context.getString(android.R.string.ok), 0, null, new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            AdxHelper.registerInstallingApp(target.getPackageName(), item);
                            if (downloadListener != null) {
                                downloadListener.onDownloadStart(item, target.getUrl());
                            }
                            BrowserLauncher.openUrl(context, target.getUrl());
                        }
                    });
        } else if (!TextUtils.isEmpty(target.getUrl())) {
            item.setOpened(true);
            BrowserLauncher.openUrl(context, target.getUrl());
        }
    }
}
