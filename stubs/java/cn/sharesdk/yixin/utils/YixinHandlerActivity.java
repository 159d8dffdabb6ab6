// Stand-in for ShareSDK's Yixin cn.sharesdk.yixin.utils.YixinHandlerActivity (served by no registry).
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity Yixin starts to hand the app a message. It shows nothing: it gives the message
 * carried by the intent (if any) to onReceiveMessageFromYX and finishes.
 */
public class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null
                || !(extras.containsKey(YXMessage.KEY_TITLE) || extras.containsKey(YXMessage.KEY_DESCRIPTION)))
            return;
        YXMessage message = new YXMessage();
        message.title = extras.getString(YXMessage.KEY_TITLE);
        message.description = extras.getString(YXMessage.KEY_DESCRIPTION);
        onReceiveMessageFromYX(message);
    }

    /** A message the subclass does not handle is dropped. */
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
