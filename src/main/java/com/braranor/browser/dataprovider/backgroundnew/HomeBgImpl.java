/*
 * Stores the home cover choices in the home_background preferences: two paths as plain strings and
 * the server cover list as a single Gson JSON string.
 */
package com.braranor.browser.dataprovider.backgroundnew;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.config.model.HomeBgModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HomeBgImpl implements IHomeBgProvider {
    private final SharedPreferences prefs;

    public HomeBgImpl(Context context) {
        prefs = context.getSharedPreferences("home_background", Context.MODE_PRIVATE);
    }

    @Override
    public String getHomeCover() {
        return prefs.getString("home_cover", "");
    }

    @Override
    public void setHomeCover(String path) {
        prefs.edit().putString("home_cover", path).apply();
    }

    @Override
    public String getLastServerImageName() {
        return prefs.getString("last_server_image", "");
    }

    @Override
    public void setLastServerImageName(String path) {
        prefs.edit().putString("last_server_image", path).apply();
    }

    @Override
    public void setHomeBgData(List<HomeBgModel.HomeBgBean> list) {
        // The whole list is replaced each time; passing null stores the JSON text null.
        prefs.edit().putString("list", new Gson().toJson(list)).apply();
    }

    @Override
    public List<HomeBgModel.HomeBgBean> getHomeBgData() {
        List<HomeBgModel.HomeBgBean> list = new Gson().fromJson(prefs.getString("list", "[]"),
                new TypeToken<List<HomeBgModel.HomeBgBean>>() { }.getType());
        // Parsing the default [] gives an empty list, and the stored text null gives null, which
        // this line turns into an empty list too.
        return list != null ? list : new ArrayList<>();
    }
}
