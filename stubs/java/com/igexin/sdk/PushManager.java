// A plain stand-in for the Getui push service's PushManager, written from the app's calls.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.io.Serializable;
import java.util.UUID;

/**
 * There is no push server here. initialize() gives the device a client id (kept in preferences)
 * and tells the app's GTIntentService (the service declared in the manifest that extends it) its
 * pid, client id and online state; alias commands succeed locally and their results go to the
 * same service; push on/off is a kept flag. {@link #deliverMessage} hands a pass-through message
 * to the service while push is on.
 */
public class PushManager {
    private static final String PREFS = "gt_push_standin";
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> intentService;
    private IUserLoggerInterface logger;
    private int sn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * No server is contacted. The client id is made at random on the device, and online is
     * reported as true at once. The real SDK registers with Getui's servers and gets the client id
     * from them.
     */
    public synchronized void initialize(Context context) {
        intentService = findIntentService(context);
        String clientId = getClientid(context);
        log("initialize, client id " + clientId + ", intent service " + (intentService == null ? "none" : intentService.getName()));
        send(context, GTIntentService.EVENT_PID, android.os.Process.myPid());
        send(context, GTIntentService.EVENT_CLIENT_ID, clientId);
        send(context, GTIntentService.EVENT_ONLINE, Boolean.TRUE);
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public String getClientid(Context context) {
        SharedPreferences p = prefs(context);
        String id = p.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("cid", id).apply();
        }
        return id;
    }

    /**
     * The alias is only saved in preferences, and the result always carries code "0". The real SDK
     * sends the binding to the server, and its result can report a failure.
     */
    public boolean bindAlias(Context context, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        String cid = getClientid(context);
        log("bindAlias " + alias);
        send(context, GTIntentService.EVENT_CMD, new BindAliasCmdMessage(context.getPackageName(), cid, String.valueOf(++sn), "0"));
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        prefs(context).edit().remove("alias").apply();
        String cid = getClientid(context);
        log("unBindAlias " + alias);
        send(context, GTIntentService.EVENT_CMD, new UnBindAliasCmdMessage(context.getPackageName(), cid, String.valueOf(++sn), "0"));
        return true;
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", false);
    }

    /**
     * Only a kept flag is set here, and turnOffPush only clears it. The real SDK also starts or
     * stops its push connection.
     */
    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
        log("push on");
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
        log("push off");
    }

    public boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of the app's notification settings. */
    public void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands a pass-through message with this payload to the intent service; false while push is off. */
    public boolean deliverMessage(Context context, byte[] payload) {
        if (!isPushTurnedOn(context)) return false;
        send(context, GTIntentService.EVENT_TRANSMIT,
                new GTTransmitMessage(context.getPackageName(), getClientid(context), UUID.randomUUID().toString(), payload));
        return true;
    }

    private void send(Context context, int event, Serializable value) {
        if (intentService == null) intentService = findIntentService(context);
        if (intentService == null) return;
        Intent intent = new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_EVENT, event)
                .putExtra(GTIntentService.EXTRA_VALUE, value);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            log("cannot start " + intentService.getName() + ": " + e);
        }
    }

    private static Class<?> findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) return null;
            for (ServiceInfo s : info.services) {
                try {
                    Class<?> cls = Class.forName(s.name);
                    if (GTIntentService.class.isAssignableFrom(cls)) return cls;
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    private void log(String message) {
        if (logger != null) logger.log(message);
    }
}
