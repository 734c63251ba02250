/*
 * Holds one child profile: id, name, birthday and avatar text, each read through
 * WzhFormatUtil.changeTextNotNull, plus two client-side values, a picked image File and the add
 * flag, which their getters return unchanged. Setters store exactly what they receive, so the text
 * handling happens only on read.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.File;
import java.io.Serializable;

/**
 * Child profile row. avatarFile is a newly picked image not yet uploaded; add marks a row not
 * yet saved (client only).
 */
public class BabyMessageModel implements Serializable {
    private String id;
    private String name;
    private String birthday;
    private String avatar;
    /**
     * Null unless set through setAvatarFile; java.io.File is itself Serializable, so the picked
     * file is written out along with the row.
     */
    private File avatarFile;
    private boolean add;

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return WzhFormatUtil.changeTextNotNull(birthday);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
