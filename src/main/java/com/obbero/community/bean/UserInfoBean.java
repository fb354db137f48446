/*
 * Plain holder for the user's profile, community and token strings, filled and read through its
 * setters and getters. It does no checking or conversion, so every field is null until it is set.
 */
package com.obbero.community.bean;

/**
 * The signed-in user's data, as UserInfoUtil reads it from the preferences.
 */
public class UserInfoBean {
    private String uid;
    private String username;
    private String name;
    /**
     * community and communityname are separate strings; setting one never fills the other.
     */
    private String community;
    private String addressdetail;
    private String telephone;
    private String img;
    /**
     * Spelled IDCard, so its accessors are getIDCard and setIDCard.
     */
    private String IDCard;
    private String usertoken;
    private String communityname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getAddressdetail() {
        return addressdetail;
    }

    public void setAddressdetail(String addressdetail) {
        this.addressdetail = addressdetail;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getCommunityname() {
        return communityname;
    }

    public void setCommunityname(String communityname) {
        this.communityname = communityname;
    }
}
