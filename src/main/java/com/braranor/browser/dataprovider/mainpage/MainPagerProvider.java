/*
 * Stores the server's start page setting as Gson JSON under one key of the "start_main_page"
 * preferences, and parses it back on every read.
 */
package com.braranor.browser.dataprovider.mainpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.operator.bean.StartMainPageBean;
import com.google.gson.Gson;

public class MainPagerProvider implements IMainPagerProvider {
    private final SharedPreferences prefs;

    public MainPagerProvider(Context context) {
        prefs = context.getSharedPreferences("start_main_page", Context.MODE_PRIVATE);
    }

    @Override
    public void updateServer(StartMainPageBean bean) {
        // apply writes to disk later, but the in-memory preferences change at once, so a getServer
        // call right after sees the new value.
        prefs.edit().putString("server", new Gson().toJson(bean)).apply();
    }

    @Override
    public StartMainPageBean getServer() {
        // With no stored string, Gson receives null and returns null, which is the null the
        // interface promises before the first update.
        return new Gson().fromJson(prefs.getString("server", null), StartMainPageBean.class);
    }
}
