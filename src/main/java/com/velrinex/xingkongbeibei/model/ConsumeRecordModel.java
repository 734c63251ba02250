/*
 * Read-only row of a score or balance record: six text fields, none with a setter, each returned
 * through WzhFormatUtil.changeTextNotNull. num, score and total stay strings, so any arithmetic on
 * them needs the caller to parse them first.
 */
package com.velrinex.xingkongbeibei.model;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;

/**
 * Score or balance record row. All values are shown as text.
 */
public class ConsumeRecordModel implements Serializable {
    private String title;
    private String content;
    private String createDate;
    private String num;
    private String score;
    private String total;

    public String getTitle() {
        return WzhFormatUtil.changeTextNotNull(title);
    }

    public String getContent() {
        return WzhFormatUtil.changeTextNotNull(content);
    }

    public String getCreateDate() {
        return WzhFormatUtil.changeTextNotNull(createDate);
    }

    public String getNum() {
        return WzhFormatUtil.changeTextNotNull(num);
    }

    public String getScore() {
        return WzhFormatUtil.changeTextNotNull(score);
    }

    public String getTotal() {
        return WzhFormatUtil.changeTextNotNull(total);
    }
}
