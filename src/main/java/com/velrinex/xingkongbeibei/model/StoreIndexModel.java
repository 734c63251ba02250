/*
 * Read-only mall category, with id and name text read through WzhFormatUtil.changeTextNotNull,
 * holding a list of GoodsListBean entries. Each goods item carries text fields, an integer score,
 * two flags decoded from "1" strings and its image list; no member has a setter.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mall category with its goods.
 */
public class StoreIndexModel implements Serializable {
    private String id;
    private String name;
    private List<GoodsListBean> goodsList;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public List<GoodsListBean> getGoodsList() {
        // A null goods list becomes a new empty list on each call, so a category with no goods can
        // be iterated without a null check.
        return goodsList == null ? new ArrayList<>() : goodsList;
    }

    /**
     * hasStock and isSale hold "1" when true.
     */
    public static class GoodsListBean implements Serializable {
        private String id;
        private String name;
        private String cover;
        private String detail;
        private int score;
        private String hasStock;
        private String isSale;
        private List<ImgListModel> imgList;

        public String getId() {
            return WzhFormatUtil.changeTextNotNull(id);
        }

        public String getName() {
            return WzhFormatUtil.changeTextNotNull(name);
        }

        public String getCover() {
            return WzhFormatUtil.changeTextNotNull(cover);
        }

        public String getDetail() {
            return WzhFormatUtil.changeTextNotNull(detail);
        }

        public int getScore() {
            return score;
        }

        public boolean hasStock() {
            // Null-safe match on exactly "1"; a missing or different value, such as "0", reads as
            // false.
            return TextUtils.equals(hasStock, "1");
        }

        public boolean isSale() {
            return TextUtils.equals(isSale, "1");
        }

        public List<ImgListModel> getImgList() {
            return imgList == null ? new ArrayList<>() : imgList;
        }
    }
}
