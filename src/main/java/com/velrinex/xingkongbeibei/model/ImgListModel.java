/*
 * Serializable image entry with an id and an img string; both getters run the stored value through
 * WzhFormatUtil.changeTextNotNull before returning it.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

public class ImgListModel implements Serializable {

    /**
     * id : null
     * img : {{i.photo}}
     */

    private String id;
    private String img;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return WzhFormatUtil.changeTextNotNull(img);
    }

    public void setImg(String img) {
        this.img = img;
    }
}
