/*
 * Lists cover entries, each a url and the MD5 of its image; the entry type is the one HomeBgImpl
 * stores as JSON, so its fields also shape that stored text.
 */
package com.braranor.browser.dataprovider.config.model;

import java.util.List;

/**
 * The home background document: the covers offered on the cover screen.
 */
public class HomeBgModel extends BaseModel {
    private List<HomeBgBean> list;

    public List<HomeBgBean> getList() {
        return list;
    }

    public static class HomeBgBean {
        private String url;
        private String md5;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }
}
