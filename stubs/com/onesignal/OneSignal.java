// Stand-in for the OneSignal push SDK (its Firebase and Play-services dependencies aren't served here):
// init() gives this device a player id, kept in its preferences, that idsAvailable hands on.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {
    private static String playerId;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String playerId, String registrationId);
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(playerId, null);
    }

    public static class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            SharedPreferences preferences = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            playerId = preferences.getString("player_id", null);
            if (playerId == null) {
                playerId = UUID.randomUUID().toString();
                preferences.edit().putString("player_id", playerId).apply();
            }
        }
    }
}
