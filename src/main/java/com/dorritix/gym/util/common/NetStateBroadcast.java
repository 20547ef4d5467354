/*
 * Tracks device connectivity through one process-wide receiver and passes each change on to
 * registered listeners. registerNetstateListener registers the lazily created shared receiver for
 * connectivity broadcasts. On each broadcast, onReceive recomputes the static connected flag,
 * stores the current connection type name in Constants, then calls every non-null listener with
 * that flag. Listeners live in a static list that is created on the first add. currentNetState
 * returns the last stored flag.
 */
package com.dorritix.gym.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorritix.gym.base.Constants;
import com.dorritix.gym.util.CSSysUtil;
import com.dorritix.gym.util.callback.INetStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class NetStateBroadcast extends BroadcastReceiver {

    /**
     * Double-checked lazy creation, so repeated registerNetstateListener calls register the same
     * receiver instance.
     */
    private static BroadcastReceiver getReceive() {
        if (broadcastReceiver == null) {
            synchronized (NetStateBroadcast.class) {
                if (broadcastReceiver == null) broadcastReceiver = new NetStateBroadcast();
            }
        }
        return broadcastReceiver;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // The action is compared case-insensitively with the connectivity action string; any other
        // action is ignored.
        if (action != null && action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the service is unavailable, netconn keeps its previous value, but the type name
            // is still refreshed and listeners are still called.
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A connecting network counts as connected; no active network gives false.
                netconn = networkInfo != null && networkInfo.isConnectedOrConnecting();
            }
            Constants.INSTANCE.setNETWORK_TYPE_CURRENT(CSSysUtil.INSTANCE.networkConnectTypeName(context));
            notifyState(netconn);
        }
    }

    private void notifyState(boolean iscon) {
        // Nothing happens until at least one listener has been added.
        if (listenerList != null && !listenerList.isEmpty()) {
            for (INetStateChangeListener listener : listenerList) {
                if (listener != null) listener.onNetStateChanged(iscon);
            }
        }
    }

    public static boolean currentNetState() {
        return netconn;
    }

    /**
     * Starts true, so callers see connected before the first broadcast arrives.
     */
    private static boolean netconn = true;
    private static List<INetStateChangeListener> listenerList;
    private static BroadcastReceiver broadcastReceiver;

    public static void registerNetstateListener(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(getReceive(), filter);
    }

    public static void setNetStateListener(INetStateChangeListener listener) {
        // Duplicates are kept; each screen removes itself when it goes.
        if (listenerList == null) listenerList = new ArrayList<>();
        listenerList.add(listener);
    }

    public static void removeNetStateListener(INetStateChangeListener listener) {
        // List.remove drops only the first equal entry, so a listener added twice must be removed
        // twice.
        if (listenerList != null) listenerList.remove(listener);
    }

}
