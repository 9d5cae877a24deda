/*
 * A base activity that takes its assets, resources and class loader from the plugin framework, and
 * falls back to the activity's own when the framework call throws. getTheme takes the normal theme
 * and uses a reflection bridge to set its asset field to whatever getAssets returns. That way,
 * themed lookups read from the same assets as the rest of the activity.
 */
package com.telnenor.mobile.pluginframework.core;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.telnenor.mobile.sdk.config.system.bridge.AndroidBridgeHacks;

public abstract class PluginActivity extends FragmentActivity {
    AssetManager am = null;
    Resources res = null;
    Theme theme = null;

    @Override
    public AssetManager getAssets() {
        AssetManager am = null;
        try {
            // Any exception from the framework is logged and the activity's own AssetManager is
            // returned instead.
            am = PluginFramework.getPluginAssetManager();
        } catch (Exception e) {
            Log.e("wt", "", e);
            am = super.getAssets();
        }
        return am;
    }

    @Override
    public Resources getResources() {
        Resources r = null;
        try {
            r = PluginFramework.getPluginResources();
        } catch (Exception e) {
            Log.e("wt", "", e);
            r = super.getResources();
        }
        return r;
    }

    @Override
    public Theme getTheme() {
        Theme th = super.getTheme();
        try {
            // This runs on every getTheme call. If the reflective set fails, the error is only
            // logged and the theme is returned unchanged.
            AndroidBridgeHacks.THeme_mAssets.on(th).set(getAssets());
        } catch (Exception e) {
            Log.e("wt", "", e);
        }

        return th;
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader loader = null;
        try {
            // Loading through the plugin loader lets classes from the plugin resolve. On failure
            // the default loader is used.
            loader = PluginFramework.getPluginClassLoader();
        } catch (Exception e) {
            Log.e("wt", "", e);
            loader = super.getClassLoader();
        }
        return loader;
    }

}
