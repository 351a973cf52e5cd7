/*
 * Process-wide entry for loading ads. A reward video comes from a per-slot cache filled by
 * preLoadWfVideoAd, or else from loadRewardVideo. loadRewardVideo uses the slot's wf list when the
 * configuration has one, and otherwise a single chosen source backed by a fallback loader. Splash,
 * feed and banner ads go through AdxHelper. Splash races the load against a main-thread timeout,
 * while feed and banner share a one-ad-per-slot cache that is refilled whenever an ad is taken.
 */
package com.ixnovio.union.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.LiquidSplashAd;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.network.AdConfig2;
import com.ixnovio.union.sdk.adapter.AdColonyRewardManager;
import com.ixnovio.union.sdk.adapter.AdxRewardLoader;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.MaxAdHelper;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleAds;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.reward.RewardVideoLoader;
import com.ixnovio.union.sdk.util.CpmComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聚合广告加载入口（进程单例）
 */
public class AdManager {
    /**
     * Created lazily inside the synchronized get, so concurrent first calls share one instance.
     */
    private static AdManager instance;
    /**
     * 预加载的激励视频，按广告位id缓存
     */
    public static Map<Long, List<UnionRewardVideoAd>> cacheRewardVideoAd = new ConcurrentHashMap<>();
    /**
     * Main-looper handler used for preload delays, splash timeouts and result delivery, which
     * confines the splash done flag to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdManager get() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 有未过期的缓存时直接返回cpm最高的一条，否则按瀑布流（无瀑布流时按权重选中的广告源加补余）请求
     */
    public void loadRewardVideoAd(UnionAdSlot slot, String payload, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        // listener is used without a null check, so it must be non-null even when slot is null;
        // the error is reported synchronously with code 60001.
        if (slot == null) {
            listener.onError(60001, "广告位为空");
            return;
        }
        // A cached ad is removed and handed to the listener synchronously on the caller's thread,
        // so each preloaded ad is used once.
        UnionRewardVideoAd cached = takeCachedRewardVideoAd(slot.getSlotId());
        if (cached != null) {
            Log.d("UAD_LOG", "使用缓存激励视频 slot_id=" + slot.getSlotId() + " source=" + cached.source());
            listener.onLoad(cached);
            return;
        }
        loadRewardVideo(slot, payload, listener, false);
    }

    /**
     * 预加载激励视频，slotIds 为 null 时预加载配置中的全部广告位
     */
    public void preLoadWfVideoAd(long delayMillis, final List<Long> slotIds) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With null slotIds, the position ids are read when the task runs rather than when
                // it is scheduled, so a configuration that arrives during the delay is still used.
                // A missing configuration or id list makes the task do nothing.
                List<Long> ids = slotIds;
                if (ids == null) {
                    AdConfig2 config = AdTool.getAdTool().getAdxManager().getConfig();
                    ids = config == null ? null : config.getPositionIds();
                }
                if (ids == null) {
                    return;
                }
                for (final Long id : ids) {
                    loadRewardVideo(new UnionAdSlot.Builder().setSlotId(id).build(), "", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            Log.d("UAD_LOG", "预加载激励视频失败 slot_id=" + id + " " + code + " " + message);
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            // The per-slot list is created on the first successful load and is
                            // synchronized, because takeCachedRewardVideoAd locks on it while
                            // filtering and sorting.
                            if (!cacheRewardVideoAd.containsKey(id)) {
                                cacheRewardVideoAd.put(id, Collections.synchronizedList(new ArrayList<UnionRewardVideoAd>()));
                            }
                            cacheRewardVideoAd.get(id).add(ad);
                        }
                    }, true);
                }
            }
        }, delayMillis);
    }

    private UnionRewardVideoAd takeCachedRewardVideoAd(long slotId) {
        List<UnionRewardVideoAd> list = cacheRewardVideoAd.get(slotId);
        if (list == null) {
            return null;
        }
        synchronized (list) {
            // Walks backwards so that removing an expired entry does not shift entries not yet
            // checked; each expired ad is reported through reportCacheTimeout as it is dropped.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!list.get(i).isValid()) {
                    RewardBackupLoader.reportCacheTimeout(list.remove(i).getAdInfo());
                }
            }
            // Example: with A and C valid and B expired, B is removed and reported, A and C are
            // sorted by CpmComparator, the first is returned, and the other stays cached for the
            // next call.
            Collections.sort(list, new CpmComparator());
            return list.isEmpty() ? null : list.remove(0);
        }
    }

    private void loadRewardVideo(UnionAdSlot slot, String payload, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean preload) {
        AdxManager adxManager = AdTool.getAdTool().getAdxManager();
        // Stamps the fetch start time, and the user id when user info exists, on the slot before
        // any loader sees it.
        slot.setStartFetchTime(System.currentTimeMillis());
        if (adxManager.getUserInfo() != null) {
            slot.setUserId(adxManager.getUserInfo().getUserId());
        }
        AdConfig2 config = adxManager.getConfig();
        // A non-empty wf list takes priority over source selection. The loader receives a copy, so
        // its changes do not touch the list returned by the configuration.
        List<AdSetting.AdSettingSlot.AdGroup.Source.SourceItem> wf = config == null ? null : config.getAdSourceList(slot.getSlotId());
        if (wf != null && !wf.isEmpty()) {
            new RewardVideoLoader(slot, new ArrayList<>(wf), listener, preload).loadBackup(payload);
            return;
        }
        // Without a configuration the source defaults to ut; otherwise chooseAdSource picks it.
        // The unit id is then looked up for that slot and source.
        String source = config == null ? "ut" : config.chooseAdSource(slot.getSlotId());
        slot.setSource(source);
        slot.setUnitId(adxManager.getAdUnitId(slot.getSlotId(), source));
        // The fallback is built before dispatch and passed to the vg, adc, ut and is loaders; the
        // adx and mx loaders are called without it. Source names match case-insensitively.
        RewardBackupLoader fallback = new RewardBackupLoader(slot, source, listener);
        if ("adx".equalsIgnoreCase(source)) {
            AdxRewardLoader.loadAd(slot, listener);
        } else if ("vg".equalsIgnoreCase(source)) {
            VungleAds.loadRewardVideo(slot, listener, fallback, "", payload, preload);
        } else if ("adc".equalsIgnoreCase(source)) {
            AdColonyRewardManager.loadRewardVideo(slot, listener, fallback, "", payload, preload);
        } else if ("ut".equalsIgnoreCase(source)) {
            UnityRewardLoader.loadRewardVideo(slot, listener, fallback, "", payload, preload);
        } else if ("is".equalsIgnoreCase(source)) {
            IronSourceAdLoader.loadAd(slot, listener, fallback, "", payload, preload);
        } else if ("mx".equalsIgnoreCase(source)) {
            MaxAdHelper.loadRewardVideoAd(slot, listener, payload, preload);
        } else if (!fallback.hasNoBackup()) {
            fallback.loadBackup(payload);
        } else {
            listener.onError(60002, "不支持广告源: " + source);
        }
    }

    // ---- 自售开屏 / 信息流 / Banner ----

    /**
     * 按广告位缓存的一条自售信息流/Banner广告（loadFeedAd / loadBannerAd 取出后补充）
     */
    private final Map<Long, AdxViewAd> adxViewAdCache = new ConcurrentHashMap<>();

    /**
     * 开屏广告，timeout 毫秒内没有结果时回调 onTimeout
     */
    public void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // A one-element array lets the anonymous classes flip the flag. Every read and write
        // happens on the main thread, because the timeout task is posted to mainHandler and finish
        // reposts results there, so no locking is needed.
        final boolean[] done = {false};
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    listener.onTimeout();
                }
            }
        };
        // Whichever of the timeout and the result reaches the main thread first wins, and the
        // other is ignored. Example: with timeout 3000, a load at 1200 ms calls onLoad and cancels
        // the timeout, while a load at 3500 ms is dropped because onTimeout already ran.
        mainHandler.postDelayed(timeoutTask, timeout);
        // The same timeout is also passed to AdxHelper.loadSplashAd, along with whatever
        // configuration is currently held, which may be null.
        AdxHelper.loadSplashAd(toLiquidAdSlot(slot), AdTool.getAdTool().getAdxManager().getConfig(),
                new LiquidSplashAd.SplashAdListener() {
                    @Override
                    public void onError(final int code, final String message) {
                        finish(null, code, message);
                    }

                    @Override
                    public void onLoad(LiquidSplashAd ad) {
                        finish(ad, 0, null);
                    }

                    private void finish(final LiquidSplashAd ad, final int code, final String message) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (done[0]) {
                                    return;
                                }
                                done[0] = true;
                                // Removing the pending timeout stops onTimeout firing after a
                                // result; the done check above covers the reverse order.
                                mainHandler.removeCallbacks(timeoutTask);
                                if (ad != null) {
                                    listener.onLoad(new AdxSplashAd(ad));
                                } else {
                                    listener.onError(code, message);
                                }
                            }
                        });
                    }
                }, timeout);
    }

    /**
     * 取出该广告位缓存的信息流广告（可能为 null），并补充缓存
     */
    public UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        // Returns null when nothing is cached yet, such as on the first call for a slot, and in
        // every case starts a fetch that refills the cache.
        return takeAdxViewAd(slot);
    }

    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        fetchAdxViewAds(slot, listener, null);
    }

    /**
     * 取出该广告位缓存的Banner广告（可能为 null），并补充缓存
     */
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        // Shares adxViewAdCache with loadFeedAd, so for the same slot id a banner call can take an
        // ad stored after a feed call, and the reverse.
        return takeAdxViewAd(slot);
    }

    public void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        fetchAdxViewAds(slot, null, listener);
    }

    private AdxViewAd takeAdxViewAd(UnionAdSlot slot) {
        if (slot == null) {
            return null;
        }
        // Removes the ad before refetching so it is not handed out twice; a null slot returns null
        // without fetching.
        AdxViewAd ad = adxViewAdCache.remove(slot.getSlotId());
        fetchAdxViewAds(slot, null, null);
        return ad;
    }

    /**
     * Banner 与信息流同用自售信息流请求；两个监听都为 null 时结果放入缓存
     */
    private void fetchAdxViewAds(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener feedListener,
                                 final UnionBannerAd.UnionBannerAdListener bannerListener) {
        AdxHelper.loadFeedAd(toLiquidAdSlot(slot), AdTool.getAdTool().getAdxManager().getConfig(),
                new LiquidFeedAd.FeedAdListener() {
                    @Override
                    public void onError(final int code, final String message) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only one listener is notified: feed wins when both are given,
                                // and when neither is given, errors are dropped.
                                if (feedListener != null) {
                                    feedListener.onError(code, message);
                                } else if (bannerListener != null) {
                                    bannerListener.onError(code, message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoad(final List<LiquidFeedAd> ads) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                List<AdxViewAd> list = new ArrayList<>();
                                for (LiquidFeedAd ad : ads) {
                                    list.add(new AdxViewAd(ad));
                                }
                                if (feedListener != null) {
                                    feedListener.onLoad(new ArrayList<UnionFeedAd>(list));
                                } else if (bannerListener != null) {
                                    bannerListener.onLoad(new ArrayList<UnionBannerAd>(list));
                                } else if (!list.isEmpty() && list.get(0).hasContent()) {
                                    adxViewAdCache.put(slot.getSlotId(), list.get(0));
                                }
                            }
                        });
                    }
                });
    }

    public static LiquidAdSlot toLiquidAdSlot(UnionAdSlot slot) {
        // Also stamps the start fetch time on the UnionAdSlot itself; only the slot id and user id
        // carry over to the new LiquidAdSlot.
        slot.setStartFetchTime(System.currentTimeMillis());
        return new LiquidAdSlot.Builder().setSlotId(slot.getSlotId()).setUserId(slot.getUserId()).build();
    }

    private static final class AdxSplashAd implements UnionSplashAd {
        private final LiquidSplashAd ad;

        AdxSplashAd(LiquidSplashAd ad) {
            this.ad = ad;
        }

        @Override
        public void setInteractionListener(final InteractionListener listener) {
            ad.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                @Override
                public void onAdClick(View view) {
                    listener.onAdClick(view);
                }

                @Override
                public void onAdSkip() {
                    listener.onAdSkip();
                }

                @Override
                public void onAdShow(View view) {
                    listener.onAdShow(view);
                }
            });
        }

        @Override
        public boolean render(ViewGroup container) {
            // Returns false and adds nothing when the ad has no view; otherwise the view is
            // appended to container.
            View view = ad.getView();
            if (view == null) {
                return false;
            }
            container.addView(view);
            return true;
        }
    }

    /**
     * 自售信息流广告的简单视图（图片、标题、描述），首次取视图时创建并注册点击
     */
    private static final class AdxViewAd implements UnionFeedAd, UnionBannerAd {
        private final LiquidFeedAd ad;
        private View view;

        AdxViewAd(LiquidFeedAd ad) {
            this.ad = ad;
        }

        /**
         * Either a title or an image URL alone is enough to count as content.
         */
        boolean hasContent() {
            return !TextUtils.isEmpty(ad.getTitle()) || !TextUtils.isEmpty(ad.getImageUrl());
        }

        @Override
        public View getView() {
            // The layout is built once and then reused, so registerInteraction runs only on the
            // first call; an ad without content returns null every time.
            if (view == null && hasContent()) {
                // Prefers the current activity as context and falls back to AdTool's context when
                // there is none.
                Context context = UnionActivityUtils.getInstance().getCurrentActivity();
                if (context == null) {
                    context = AdTool.getAdTool().getContext();
                }
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                // The image view is added only for a non-empty URL and is filled asynchronously by
                // Glide. The title and description views are always added, even when their text is
                // empty.
                if (!TextUtils.isEmpty(ad.getImageUrl())) {
                    ImageView imageView = new ImageView(context);
                    imageView.setAdjustViewBounds(true);
                    layout.addView(imageView);
                    Glide.with(context).load(ad.getImageUrl()).into(imageView);
                }
                TextView title = new TextView(context);
                title.setText(ad.getTitle());
                layout.addView(title);
                TextView desc = new TextView(context);
                desc.setText(ad.getDescreption());
                layout.addView(desc);
                ad.registerInteraction(layout, layout, null);
                view = layout;
            }
            return view;
        }
    }
}
