/*
 * Keeps the ad-block whitelist switch in the adblock_white preferences and the whitelisted hosts
 * in a plain text file, one host a line, under ConfigFiles. getWhiteList and setWhite form a
 * read-modify-write cycle on that file.
 */
package com.braranor.browser.dataprovider.adblockwhite;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.utils.ConfigFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdblockProviderImpl implements IAdblockWhiteProvider {
    private final Context context;
    private final SharedPreferences prefs;

    public AdblockProviderImpl(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("adblock_white", Context.MODE_PRIVATE);
    }

    @Override
    public void saveAdblockWhiteFile(String md5, String downloadUrl, boolean toggle) {
        // The toggle is stored before the download starts, so it takes effect even if the file
        // cannot be fetched.
        prefs.edit().putBoolean("toggle", toggle).apply();
        ConfigFiles.download(context, "adblock_white.txt", md5, downloadUrl);
    }

    @Override
    public boolean isToggle() {
        return prefs.getBoolean("toggle", false);
    }

    @Override
    public void setToggle(boolean toggle) {
        prefs.edit().putBoolean("toggle", toggle).apply();
    }

    @Override
    public List<String> getWhiteList() {
        List<String> hosts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(getAdblockWhiteFile()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are trimmed and blank ones skipped; a file of "a.com", an empty line and "
                // b.com " gives [a.com, b.com].
                if (!line.trim().isEmpty()) {
                    hosts.add(line.trim());
                }
            }
        } catch (IOException ignored) {
            // no file yet: an empty list
        }
        return hosts;
    }

    @Override
    public void setWhite(String host, boolean white) {
        List<String> hosts = getWhiteList();
        // Removing first keeps one copy per host: adding an existing host moves it to the end, and
        // removing a host that is not listed changes nothing.
        hosts.remove(host);
        if (white) {
            hosts.add(host);
        }
        try (FileWriter writer = new FileWriter(getAdblockWhiteFile())) {
            for (String line : hosts) {
                writer.write(line + "\n");
            }
        } catch (IOException ignored) {
            // the list stays as it was
        }
    }

    @Override
    public File getAdblockWhiteFile() {
        return ConfigFiles.file(context, "adblock_white.txt");
    }
}
