// A plain stand-in for the Getui push service's GTIntentService, written from the app's calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's receiver of push events. PushManager starts it with one event per intent; the event
 * is handed to the matching callback on a worker thread, one at a time.
 */
public class GTIntentService extends Service {
    static final String EXTRA_EVENT = "gt_event";
    static final String EXTRA_VALUE = "gt_value";
    static final int EVENT_PID = 1;
    static final int EVENT_CLIENT_ID = 2;
    static final int EVENT_ONLINE = 3;
    static final int EVENT_CMD = 4;
    static final int EVENT_TRANSMIT = 5;
    static final int EVENT_NOTIFICATION_ARRIVED = 6;
    static final int EVENT_NOTIFICATION_CLICKED = 7;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Events reach this service only as intents that this stub's PushManager sends to it, with the
     * event code and value in extras. The real Getui SDK delivers them from its own connection to
     * the push servers.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) return START_NOT_STICKY;
        final Context context = this;
        worker.execute(() -> {
            dispatch(context, intent.getIntExtra(EXTRA_EVENT, 0), intent.getSerializableExtra(EXTRA_VALUE));
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    void dispatch(Context context, int event, Serializable value) {
        switch (event) {
            case EVENT_PID:
                onReceiveServicePid(context, value instanceof Integer ? (Integer) value : 0);
                break;
            case EVENT_CLIENT_ID:
                onReceiveClientId(context, (String) value);
                break;
            case EVENT_ONLINE:
                onReceiveOnlineState(context, Boolean.TRUE.equals(value));
                break;
            case EVENT_CMD:
                onReceiveCommandResult(context, (GTCmdMessage) value);
                break;
            case EVENT_TRANSMIT:
                onReceiveMessageData(context, (GTTransmitMessage) value);
                break;
            case EVENT_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (GTNotificationMessage) value);
                break;
            case EVENT_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (GTNotificationMessage) value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientId) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }
}
