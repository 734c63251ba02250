/*
 * Holds one user's account profile as a serializable value object, with balances, score and the
 * two tired amounts as doubles and the identity, payment, region, referral and status data as
 * strings. Most string getters pass the stored field through WzhFormatUtil.changeTextNotNull,
 * while createDate and updateDate come back exactly as stored. Two derived readers sit on top of
 * the plain fields: getBabyRecordState compares the record status to "1", and getHidePhone masks
 * the middle of an eleven-character phone value. Setters store what they receive with no checks,
 * so any normalising happens only when a value is read.
 */
package com.velrinex.xingkongbeibei.model;

import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.File;
import java.io.Serializable;

public class UserModel implements Serializable {
    /**
     * These are primitive doubles, so a model that was never given a value reports 0.0 rather than
     * null; all six are read and written as is, with no rounding or range check.
     */
    private double balance,
            balancePro,
            balanceRec,
            score,
            tiredBack,
            tiredTotal;
    /**
     * Setters accept null for these strings. Each one has a getter that wraps it with
     * changeTextNotNull, so callers see the helper's result instead of the raw stored value.
     */
    private String id, userNo, username, password, phone,
            alipayAccount, alipayTrueName,
            cardNo, cardTrueName, cardBankName, agentMark, provId,
            cityId, distId, address, idCardA, idCardB, idNo,
            recCode, recCodeA, recCodeB, loginStatus,
            recordStatus, baby, trueName, passwordPay, nickname, avatar;
    /**
     * Unlike the strings above, these two have plain getters, so a null set here comes back as
     * null.
     */
    private String updateDate, createDate;
    /**
     * java.io.File is itself Serializable, so this handle is kept alongside the avatar string and
     * travels with the model when it is serialized.
     */
    private File avatarFile;

    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    /**
     * The field is left untouched and only the returned value goes through the helper, so a later
     * setter call still replaces the raw value. The other wrapped getters follow the same pattern.
     */
    public String getAddress() {
        return WzhFormatUtil.changeTextNotNull(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgentMark() {
        return WzhFormatUtil.changeTextNotNull(agentMark);
    }

    public void setAgentMark(String agentMark) {
        this.agentMark = agentMark;
    }

    public String getAlipayAccount() {
        return WzhFormatUtil.changeTextNotNull(alipayAccount);
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAlipayTrueName() {
        return WzhFormatUtil.changeTextNotNull(alipayTrueName);
    }

    public void setAlipayTrueName(String alipayTrueName) {
        this.alipayTrueName = alipayTrueName;
    }

    public String getAvatar() {
        return WzhFormatUtil.changeTextNotNull(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBaby() {
        return WzhFormatUtil.changeTextNotNull(baby);
    }

    public void setBaby(String baby) {
        this.baby = baby;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBalancePro() {
        return balancePro;
    }

    public void setBalancePro(double balancePro) {
        this.balancePro = balancePro;
    }

    public double getBalanceRec() {
        return balanceRec;
    }

    public void setBalanceRec(double balanceRec) {
        this.balanceRec = balanceRec;
    }

    public String getCardBankName() {
        return WzhFormatUtil.changeTextNotNull(cardBankName);
    }

    public void setCardBankName(String cardBankName) {
        this.cardBankName = cardBankName;
    }

    public String getCardNo() {
        return WzhFormatUtil.changeTextNotNull(cardNo);
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardTrueName() {
        return WzhFormatUtil.changeTextNotNull(cardTrueName);
    }

    public void setCardTrueName(String cardTrueName) {
        this.cardTrueName = cardTrueName;
    }

    public String getCityId() {
        return WzhFormatUtil.changeTextNotNull(cityId);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * This value is returned without the helper, so callers must allow for null here.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDistId() {
        return WzhFormatUtil.changeTextNotNull(distId);
    }

    public void setDistId(String distId) {
        this.distId = distId;
    }

    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCardA() {
        return WzhFormatUtil.changeTextNotNull(idCardA);
    }

    public void setIdCardA(String idCardA) {
        this.idCardA = idCardA;
    }

    public String getIdCardB() {
        return WzhFormatUtil.changeTextNotNull(idCardB);
    }

    public void setIdCardB(String idCardB) {
        this.idCardB = idCardB;
    }

    public String getIdNo() {
        return WzhFormatUtil.changeTextNotNull(idNo);
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getLoginStatus() {
        return WzhFormatUtil.changeTextNotNull(loginStatus);
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getNickname() {
        return WzhFormatUtil.changeTextNotNull(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return WzhFormatUtil.changeTextNotNull(password);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordPay() {
        return WzhFormatUtil.changeTextNotNull(passwordPay);
    }

    public void setPasswordPay(String passwordPay) {
        this.passwordPay = passwordPay;
    }

    /**
     * getHidePhone calls length() and substring on this result, so it depends on the helper
     * returning a non-null string.
     */
    public String getPhone() {
        return WzhFormatUtil.changeTextNotNull(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvId() {
        return WzhFormatUtil.changeTextNotNull(provId);
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public String getRecCode() {
        return WzhFormatUtil.changeTextNotNull(recCode);
    }

    public void setRecCode(String recCode) {
        this.recCode = recCode;
    }

    public String getRecCodeA() {
        return WzhFormatUtil.changeTextNotNull(recCodeA);
    }

    public void setRecCodeA(String recCodeA) {
        this.recCodeA = recCodeA;
    }

    public String getRecCodeB() {
        return WzhFormatUtil.changeTextNotNull(recCodeB);
    }

    public void setRecCodeB(String recCodeB) {
        this.recCodeB = recCodeB;
    }

    /**
     * getBabyRecordState does not read this wrapped value; it compares the raw field instead.
     */
    public String getRecordStatus() {
        return WzhFormatUtil.changeTextNotNull(recordStatus);
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getTiredBack() {
        return tiredBack;
    }

    public void setTiredBack(double tiredBack) {
        this.tiredBack = tiredBack;
    }

    public double getTiredTotal() {
        return tiredTotal;
    }

    public void setTiredTotal(double tiredTotal) {
        this.tiredTotal = tiredTotal;
    }

    public String getTrueName() {
        return WzhFormatUtil.changeTextNotNull(trueName);
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserNo() {
        return WzhFormatUtil.changeTextNotNull(userNo);
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUsername() {
        return WzhFormatUtil.changeTextNotNull(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getBabyRecordState() {//true 代表已录入
        // TextUtils.equals treats null as not equal to "1", so an unset status yields false. Any
        // other text, such as "0" or "2", also yields false.
        return TextUtils.equals(recordStatus, "1");
    }

    /**
     * Masks the characters at indices 3 to 6, so an eleven-character value "abcdefghijk" becomes
     * "abc" + "****" + "hijk". Any other length, including the empty string, returns "" rather
     * than a partly masked value.
     */
    public String getHidePhone() {
        // substring(7, 11) takes indices 7 to 10, the last four characters, and stays in range
        // only because the length was just checked to be exactly 11.
        return getPhone().length() == 11 ?
                getPhone().substring(0, 3) + "****" + getPhone().substring(7, 11) : "";
    }
}
