/*
 * Clicks a WeChat ad and a QQ ad through AdUtils.handleAdClick and checks the dialog each click
 * opens. The ads come from the stub server's ad data file. With no WeChat package installed, the
 * WeChat click must copy the account to the clipboard, show the copied hint and the WeChat open
 * button, and then only toast that the app is missing. After a QQ package is installed in the
 * shadow package manager, the QQ dialog's button must start an activity carrying the chat URI.
 * Each step reads Robolectric's latest dialog, so a click that opens no dialog would hand back the
 * previous one.
 */
package com.ixnovio.adx.sdk.ad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.model.AdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** Clicks on WeChat and QQ ads of the stand-in server's data: copy the account, then open the app or say it is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogHelperTest {

    @Test
    public void openAppDialogCopiesAccountThenOpensInstalledAppOrToastsMissingOne() throws Exception {
        StubServer.ensureStarted();
        // The SDK is initialised with the application context and channel "test" before any item
        // is parsed or clicked.
        AdTool.initialize(new AdTool.Builder().setContext(RuntimeEnvironment.getApplication()).setChannel("test").build(), null);
        // The path is relative, so the test must run from the module directory where the stub data
        // lives. The file is keyed by slot id.
        JSONObject ads = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/ads.json")), "UTF-8"));
        // Item 0 of slot 1728100 is taken as the WeChat ad, and item 1 of slot 1725100 as the QQ
        // ad.
        AdData.AdItem wechat = AdData.parse(ads.getJSONObject("1728100")).getItems().get(0);
        AdData.AdItem qq = AdData.parse(ads.getJSONObject("1725100")).getItems().get(1);
        // A fully set-up activity gives the view a context that can host dialogs, and its
        // clipboard and package manager are the ones checked below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);

        Dialog dialog = click(view, wechat);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("luckyballs_club", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.ad_video_wechat_copied),
                ((TextView) dialog.findViewById(R.id.number_copied_hint)).getText().toString());
        assertEquals(R.drawable.ad_dialog_open_wechat_btn,
                shadowOf(dialog.findViewById(R.id.btn_right).getBackground()).getCreatedFromResId());
        // Nothing is installed yet, so the button must only toast and start no activity.
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(activity.getString(R.string.ad_video_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A package with only its name is enough for the dialog to find the app.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(info);
        click(view, qq).findViewById(R.id.btn_right).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=20261215", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Clicks at position 0 with a null last argument and returns whatever dialog was shown last.
     */
    private static Dialog click(View view, AdData.AdItem item) {
        AdUtils.handleAdClick(view, item, 0, null);
        return ShadowDialog.getLatestDialog();
    }
}
