/*
 * Hosts the SDK inside the example game. In onCreate, startSDK runs first so the reply handler is
 * in place before game-init is sent. That handler prints each reply as the message the game would
 * evaluate and records the reply's action name in replied. Every later lifecycle, permission,
 * activity-result and key callback runs the framework's own handling and is then passed to the
 * AppSDK singleton. send is the only route for messages coming from the game side.
 */
package com.lanbero.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host game's activity: starts the SDK with a handler that prints each reply as the JS call the
 * game would evaluate, forwards its lifecycle to AppSDK and sends game-init on start.
 */
public class GameActivity extends Activity {
    /** Names of the replies received so far. */
    final List<String> replied = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSDK.getInstance().startSDK(this, action -> {
            System.out.println(AppSDK.getInstance().actionToMessage(action));
            replied.add(action.action);
        });
        AppSDK.getInstance().onCreate(savedInstanceState);
        AppSDK.getInstance().handleInit();
    }

    /** A message from the game's JS side. */
    void send(String json) {
        AppSDK.getInstance().receiveMsgFromHSDK(json);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSDK.getInstance().onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees the key first, and the default handling (such as Back finishing the
        // activity) runs only when the SDK returns false.
        return AppSDK.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
