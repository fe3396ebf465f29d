/*
 * Fills the shared AppSDKConfig with the game id, the channel and a server base URL read from a
 * system property. It then names GameActivity as the activity to open after the launch screen, and
 * only after that passes the application to AppSDK.
 */
package com.lanbero.example;

import android.app.Application;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.SDKConfig;

/**
 * The host game's Application: fills the SDK config and names the game activity LaunchActivity
 * opens. The server base URL comes from the system property "example.server" (set by Main).
 */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        config.GameID = "1001";
        config.Channel = "example";
        config.serverBaseUrl = System.getProperty("example.server");
        SDKConfig.activityClass = GameActivity.class;
        AppSDK.getInstance().applicationOnCreator(this);
    }
}
