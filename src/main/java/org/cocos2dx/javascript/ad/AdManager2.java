/*
 * Picks the ad slot ids, starts the ad SDK, and requests splash, banner, feed and reward-video
 * ads, reporting results through the callback interfaces declared at the bottom. Slot ids live in
 * mutable static fields that the builders read through the getters when each slot is built, so
 * initAds must run before any slot is prepared. Banner and feed requests first try a synchronous
 * cached load on a slot made earlier by prepareBannerAd or preloadFeed. On a miss they start an
 * async fetch and at once return the first cached ad that has a view. Reward videos go to a
 * RewardVideoLoadListener, which shows the ad and attaches a RewardVideoInteractionListener.
 */
package org.cocos2dx.javascript.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.JavaScriptHelper;
import org.cocos2dx.javascript.analytics.event.EventReporter;
import org.cocos2dx.javascript.box.utils.AppConfig;
import org.cocos2dx.javascript.box.utils.AppInfo;
import org.cocos2dx.javascript.box.utils.DebugLog;
import org.cocos2dx.javascript.box.utils.ScreenUtil;

/**
 * One shared instance is reached through getInstance; the preload methods also call back into it
 * through getInstance.
 */
public class AdManager2 {
    /**
     * Created on the first getInstance call and reused afterward.
     */
    private static AdManager2 instance;
    /**
     * Latest feed ad. Each synchronous lookup overwrites it, setting it to null on a miss, and so
     * does an async load whose first ad has a view.
     */
    private UnionFeedAd feedAd;
    /**
     * Built by prepareBannerAd and used by loadBannerAd2 for its synchronous lookup; it stays null
     * until prepareBannerAd gets past its init check.
     */
    private UnionAdSlot bannerSlot;
    /**
     * Built by preloadFeed and used by loadFeedAd2 and loadFeedAd3 for their synchronous lookup.
     */
    private UnionAdSlot feedSlot;
    /**
     * Rebuilt on every feed cache miss for the async request.
     */
    private UnionAdSlot feedLoadSlot;
    private UnionBannerAd bannerAd;
    /**
     * Filled by prepareBannerAd from the screen size.
     */
    private int bannerHeight;
    private int bannerWidth;
    /**
     * Every successful load, synchronous or async, appends here. The shown code removes entries
     * only in initAds, so the scans in the loaders walk every ad loaded since then.
     */
    private List<UnionFeedAd> feedAdCache = new ArrayList<>();
    private List<UnionBannerAd> bannerAdCache = new ArrayList<>();
    /**
     * Slot of the latest reward request. The reward listeners read it when they report events, so
     * it shows the newest call, not necessarily the slot of the ad that raised the event.
     */
    public int currentSlotId;
    /**
     * Default slot ids. initAds may replace all six and setBannerSlotId replaces the banner one,
     * so read them through the getters when building a slot.
     */
    public static int splashSlotId = 1043100;
    public static int bannerSlotId = 1048100;
    public static int rewardSlotId = 1042100;
    public static int rewardSlotIdAlt = 1042102;
    public static int rewardForceSlotId = 1046100;
    public static int feedSlotId = 1044000;

    public static int getSplashSlotId() {
        return splashSlotId;
    }

    public static int getBannerSlotId() {
        return bannerSlotId;
    }

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public static int getFeedSlotId() {
        return feedSlotId;
    }

    public static int getRewardForceSlotId() {
        return rewardForceSlotId;
    }



    /**
     * Does nothing until AppActivity.isAdInit is true. Otherwise it builds feedSlot with a
     * 300-wide express view and height 0, then starts a load with no callback, so the ad only
     * lands in feedAdCache.
     */
    public void preloadFeed() {
        if (!AppActivity.isAdInit) {
            return;
        }
        DebugLog.d("cyh", "mSelfTotalWidth " + bannerWidth + " mSelfTotalHeight " + bannerHeight);
        feedSlot = (new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getFeedSlotId()) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewSize(300, 0)
               .setTemplate(100)
                .build());
        AdManager2.getInstance().loadFeedAd3(300, 0, null);
    }
    /**
     * Clears both caches, picks the slot-id set, then starts the SDK. Call it before preloadFeed,
     * prepareBannerAd or any show call so their slots use the chosen ids.
     */
    public void initAds(){
        feedAdCache.clear();
        bannerAdCache.clear();

        // Both operands of every equals call are string constants, so the outcome is fixed. Only
        // the third branch matches, because its second test compares the literal with itself, and
        // it sets all six ids.
        if (TextUtils.equals("com.aycbypd.ballswinner", "com.bylbhjynl.bctyxxl") || TextUtils.equals("com.aycbypd.ballswinner", "com.lucky.jelly")) {
            bannerSlotId = 1588100;
            rewardSlotId = 1582100;
            rewardSlotIdAlt = 1582102;
            feedSlotId = 1584000;
            splashSlotId = 1583100;
            rewardForceSlotId = 1586100;
        } else if (TextUtils.equals("com.aycbypd.ballswinner", "com.bylbwkxy.fruit") || TextUtils.equals("com.aycbypd.ballswinner", "com.bylbfly.crazyfruit")) {
            bannerSlotId = 1718100;
            rewardSlotId = 1712100;
            rewardSlotIdAlt = 1712102;
            feedSlotId = 1714000;
            splashSlotId = 1713100;
            rewardForceSlotId = 1716100;
        } else if (TextUtils.equals("com.aycbypd.ballswinner", "com.hkyljz.fruitwincash") || TextUtils.equals("com.aycbypd.ballswinner", "com.aycbypd.ballswinner")) {
            bannerSlotId = 1728100;
            rewardSlotId = 1722100;
            rewardSlotIdAlt = 1722102;
            feedSlotId = 1724000;
            splashSlotId = 1723100;
            rewardForceSlotId = 1726100;
        } else if (TextUtils.equals("com.aycbypd.ballswinner", "com.xgyljz.hwhcm") || TextUtils.equals("com.aycbypd.ballswinner", "com.kthgm.kithou")) {
            bannerSlotId = 1698100;
            rewardSlotId = 1692100;
            rewardSlotIdAlt = 1692102;
            feedSlotId = 1694000;
            splashSlotId = 1693100;
            rewardForceSlotId = 1696100;
        } else if (TextUtils.equals("com.aycbypd.ballswinner", "com.bcsztyhy.luckyfarm") || TextUtils.equals("com.aycbypd.ballswinner", "com.bylbaycjd.luckyfarm")) {
            bannerSlotId = 1708100;
            rewardSlotId = 1702100;
            rewardSlotIdAlt = 1702102;
            feedSlotId = 1704000;
            splashSlotId = 1703100;
            rewardForceSlotId = 1706100;
        }


        // Registers the two app keys and the channel. It also registers a controller whose
        // getDevAppsflyId returns the id from JavaScriptHelper each time the SDK asks.
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setContext(BaseApplication.getContext())
                .setAppKey("mx", AppConfig.getInstance().getMxAppKey())
                .setAppKey("af", AppInfo.getAfAppKey())
                .setChannel("google")
                .setUnionCustomController(new UnionCustomController() {
                    /**
                     * @return 返回AF的ID
                     */
                    @Override
                    public String getDevAppsflyId() {
                        return JavaScriptHelper.getAppsFlyerId();
                    }
                }).build());

    }

    /**
     * Replaces the banner slot id and returns the new value. Only slots built afterward pick it
     * up, such as the next prepareBannerAd or async banner fetch.
     */
    public static int setBannerSlotId(int slotId) {
        bannerSlotId = slotId;
        return bannerSlotId;
    }

    /**
     * On a synchronous hit on feedSlot it calls onFeedLoad and returns that ad. On a miss it
     * starts an async request and returns what the cache already holds, so the caller may get null
     * or an older ad while the new one arrives later through the callback.
     */
    public UnionFeedAd loadFeedAd3(int feedWidth, int feedHeight, FeedAdCallback callback) {
        DebugLog.d("AdLiquid", "showNativeAd");
        // 先尝试从缓存中获取
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);
        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");
            feedAdCache.add(feedAd);
            if (callback != null) {
                callback.onFeedLoad(feedAd);
            }
            return feedAd;
        }
        feedLoadSlot = (new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getFeedSlotId()) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewSize(300, 0)
                .setTemplate(100)
                .build());

        //加载广告，并接收广告返回的结果
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedLoadSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the caller's onFeedError is told about the failure; the code and message go
                // no further.
                if (callback != null) {
                    callback.onFeedError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid", "图文广告异步加载成功：list.size() " + list.size());
                    // An ad without a view is neither cached nor assigned, yet onFeedLoad below
                    // still fires with the previous feedAd, which may be null.
                    if (list.get(0).getView() != null) {
                        feedAdCache.add(list.get(0));
                        feedAd = list.get(0);
                    }
                    if (callback != null) {
                        callback.onFeedLoad(feedAd);
                    }
                }
            }
        });
        // Runs right after the async request is issued, so it normally sees only ads cached by
        // earlier loads. It returns the first one with a non-null view; for example, a cache of [A
        // with no view, B with a view] returns B.
        if (feedAdCache.size() > 0) {
            for (int i = 0; i < feedAdCache.size(); i++) {
                Log.e("AdLiquid", "图文广告异步加载成功：cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());
                if (feedAdCache.get(i).getView() != null) {
                    return feedAdCache.get(i);
                }
            }
        }
        return feedAd;
    }

    /**
     * Follows the same steps as loadFeedAd3, including the 300 by 0 async slot, for callers that
     * pass only a callback.
     */
    public UnionFeedAd loadFeedAd2(FeedAdCallback callback) {
        DebugLog.d("AdLiquid", "showNativeAd");
        // 先尝试从缓存中获取
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);
        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");
            feedAdCache.add(feedAd);
            if (callback != null) {
                callback.onFeedLoad(feedAd);
            }
            return feedAd;
        }
        feedLoadSlot = (new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getFeedSlotId()) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewSize(300, 0)
                .setTemplate(100)
                .build());

        //加载广告，并接收广告返回的结果
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedLoadSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFeedError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid", "图文广告异步加载成功：list.size() " + list.size());
                    if (list.get(0).getView() != null) {
                        feedAdCache.add(list.get(0));
                        feedAd = list.get(0);
                    }
                    if (callback != null) {
                        callback.onFeedLoad(feedAd);
                    }
                }
            }
        });
        if (feedAdCache.size() > 0) {
            for (int i = 0; i < feedAdCache.size(); i++) {
                Log.e("AdLiquid", "图文广告异步加载成功：cacheAdFeed.get(i).getView() " + feedAdCache.get(i).getView());
                if (feedAdCache.get(i).getView() != null) {
                    return feedAdCache.get(i);
                }
            }
        }
        return feedAd;
    }

    /**
     * scene is passed on to every RewardVideoCallback method.
     */
    public void showRewardVideoAd(RewardVideoCallback callback, String scene, boolean isForce) {
        // A one-element array lets both listeners share one mutable reward flag. It starts false
        // and is new for each call, so a verification from an earlier video never carries over.
        final boolean[] rewardVerified = {false};
        currentSlotId = rewardSlotId;
        // Reported before any load is tried, so attempts that later fail are counted too.
        EventReporter.report("b_show_reward_ad", null);
        if (isForce) {
            currentSlotId = rewardSlotIdAlt;
        } else {
            currentSlotId = rewardSlotId;
        }
        // Net result: a forced call ends on rewardForceSlotId, because this check comes last, and
        // a normal call ends on rewardSlotId.
        if (isForce) {
            currentSlotId = AdManager2.getRewardForceSlotId();
        }
        //激励视频广告广告位；
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(currentSlotId)//广告位id
                .setIsForce(isForce)
                .build();
        //请求创建激励视频广告的实例，接收广告返回的结果
        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(adSlot, "", new RewardVideoLoadListener(this, callback, scene, rewardVerified));
    }

    /**
     * Requests a splash ad for slotId and renders it into container once loaded. The caller hears
     * the outcome only through callback, which may be null.
     */
    public static void showSplashAd(int slotId, ViewGroup container, SplashAdCallback callback) {
        DebugLog.d("AdLiquid", "loadSplashAd 加载开屏广告");
        System.out.println("AdLiquid loadSplashAd 加载开屏广告");

        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId) //广告位id
                .build();
        // The timeout is read for the configured splash slot, not for slotId, and goes in as the
        // last argument of the request.
        long slotTimeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(AdManager2.getSplashSlotId());
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(adSlot, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                //广告加载失败回调
                DebugLog.d("AdLiquid", code + ":" + message);
                System.out.println("AdLiquid loadSplashAd " + code + ":" + message);
                if (callback != null) {
                    callback.onAdError();
                }
            }

            @Override
            public void onLoad(UnionSplashAd unionSplashAd) {
                //广告加载成功后回调
                unionSplashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        DebugLog.d("AdLiquid", "开屏广告展示");
                        System.out.println("AdLiquid loadSplashAd 开屏广告展示");
                        if (callback != null) {
                            callback.onAdShow();
                        }
                        System.out.println("AdLiquid 开屏广告展示");
                    }

                    @Override
                    public void onAdClick(View view) {
                        DebugLog.d("AdLiquid", "开屏广告点击");
                        System.out.println("AdLiquid 开屏广告点击");
                    }

                    @Override
                    public void onAdTimeOver() {
                        DebugLog.d("AdLiquid", "开屏广告倒计时结束");

                        if (callback != null) {
                            callback.onAdTimeOver();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        DebugLog.d("AdLiquid", "开屏广告跳过");
                        if (callback != null) {
                            callback.onAdSkip();
                        }
                    }
                });
                // A failed render reaches the caller as onAdTimeout, the same signal as a request
                // timeout.
                if (!unionSplashAd.render(container)) {
                    if (callback != null) {
                        callback.onAdTimeout();
                    }
                }
            }

            @Override
            public void onTimeout() {
                //开屏广告加载超时
                DebugLog.d("AdLiquid", "splash ad request timeout");

                if (callback != null) {
                    callback.onAdTimeout();
                }
            }

        }, slotTimeout);
    }

    /**
     * Does nothing until AppActivity.isAdInit is true. Otherwise it sizes the banner from the
     * screen, builds bannerSlot and starts a load with no callback, so the ad only fills
     * bannerAdCache.
     */
    public void prepareBannerAd(Context activity) {
        if (!AppActivity.isAdInit) {
            return;
        }
        // The width is the screen size's first element minus 40. The height is then worked out
        // from that width at 25:33 with integer division, replacing the screen value just read: a
        // size of 1080 gives width 1040 and height 1040*25/33 = 787.
        bannerWidth = ScreenUtil.getScreenSize(activity)[0] - 40;
        bannerHeight = ScreenUtil.getScreenSize(activity)[1];
        bannerHeight = bannerWidth * 25 / 33;

        bannerSlot = new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getBannerSlotId()) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewSize(bannerWidth, 0)
                .setTemplate(100)
                .build();
        AdManager2.getInstance().loadBannerAd2(bannerWidth, 0, null);
    }

    /**
     * Works like the feed loaders: a synchronous lookup on bannerSlot, then on a miss an async
     * fetch plus an immediate scan of bannerAdCache. The bannerWidth argument, not the field,
     * sizes the async slot, whose height stays 0.
     */
    public UnionBannerAd loadBannerAd2(int bannerWidth, int bannerHeight, BannerAdCallback callback) {
        // 先尝试从缓存中获取
        bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerSlot);

        // bannerSlot comes from prepareBannerAd, and a miss leaves bannerAd null.
        if (bannerAd != null) {
            Log.e("AdLiquid", "banner广告预加载成功：");
            bannerAdCache.add(bannerAd);
            if (callback != null) {
                callback.onBannerLoad(bannerAd);
            }
            return bannerAd;
        }

        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getBannerSlotId()) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewSize(bannerWidth, 0)
                .setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(adSlot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("AdLiquid", "BannerView：i " + code + " s " + message);
                if (callback != null) {
                    callback.onBannerError();
                }
            }

            @Override
            public void onLoad(List<UnionBannerAd> list) {
                Log.e("AdLiquid", "BannerView：onLoad list " + list + " list.size()  " + list.size());
                if (list != null && list.size() > 0) {
                    if (list.get(0).getView() != null) {
                        bannerAdCache.add(list.get(0));
                        bannerAd = list.get(0);
                    }
                }
                // Unlike the feed path, onBannerLoad fires even for an empty list, passing the
                // current bannerAd, which may be null.
                if (callback != null) {
                    callback.onBannerLoad(bannerAd);
                }
            }
        });
        // Returns the first cached banner with a view. Otherwise it returns bannerAd, which is
        // null after a miss unless the fetch has already finished.
        if (bannerAdCache != null && bannerAdCache.size() > 0) {
            for (int i = 0; i < bannerAdCache.size(); i++) {
                Log.e("AdLiquid", "BannerView异步加载成功：cacheAdFeed.get(i).getView() " + bannerAdCache.get(i).getView());
                if (bannerAdCache.get(i).getView() != null) {
                    return bannerAdCache.get(i);
                }
            }
        }
        return bannerAd;
    }

    /**
     * Interface definitions for ad-related callbacks.
     */
    public interface SplashAdCallback {
        /**
         * onAdTimeout covers both a load timeout and a failed render, while onAdTimeOver is the
         * end of the countdown.
         */
        void onAdShow();

        void onAdError();

        void onAdSkip();

        void onAdTimeOver();

        void onAdTimeout();

    }

    public interface BannerAdCallback {
        /**
         * May receive null, because the async path passes bannerAd even when no usable banner came
         * back.
         */
        void onBannerLoad(final UnionBannerAd ad);

        void onBannerError();
    }

    public interface FeedAdCallback {
        /**
         * May receive null when the async result's first ad has no view and no earlier ad was
         * assigned.
         */
        void onFeedLoad(final UnionFeedAd ad);
        void onFeedError();
    }

    public interface RewardVideoCallback {
        /**
         * onLoad fires before the video is shown. onError covers load errors, a null ad and
         * playback errors. onAdClose carries the flag stored by onRewardVerify, or false if none
         * arrived.
         */
        void onRewardShow(String scene);
        void onVideoComplete(String scene);
        void onError(String scene);
        void onLoad(UnionRewardVideoAd ad);
        void onAdClose(String scene, boolean rewardVerified);
    }

    public void setSplashTimeout(long splashTimeout) {

    }

    public void setBannerTimeout(long bannerTimeout) {

    }
}
