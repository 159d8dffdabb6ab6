// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (served by no registry).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One-step sharing through the phone's own share sheet, the only platform here (named PLATFORM).
 * show() lets the customize callback change the title, link and text, keeps the result in
 * {@link #shared} (for tests to read), and starts the share chooser with the title as subject and
 * the text as body. The notification icon and title and the SSO switch are kept; with no sign-in
 * and no result coming back there is nothing they act on.
 */
public class OnekeyShare {

    public static final String PLATFORM = "SystemShare";
    /** Everything shown for sharing, in order, after customizing. */
    public static final List<Platform.ShareParams> shared = new CopyOnWriteArrayList<Platform.ShareParams>();

    private boolean ssoDisabled;
    private int notificationIcon;
    private String notificationTitle;
    private String title;
    private String titleUrl;
    private String text;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setNotification(int icon, String title) {
        notificationIcon = icon;
        notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        if (customizeCallback != null)
            customizeCallback.onShare(new Platform(PLATFORM), params);
        shared.add(params);

        // ShareSDK's OnekeyShare opens its own panel of the configured platforms and sends through
        // each platform's SDK; this stub hands the title and text to the system share chooser
        // instead.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, params.getText());
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
