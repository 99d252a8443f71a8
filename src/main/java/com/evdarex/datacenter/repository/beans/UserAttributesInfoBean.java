/*
 * Gathers the dictionary entries a user picked for up to fifteen profile fields into one object.
 * Entries are fed one by one through put, which routes each to the field matching its type code.
 * The getters then read the fields, and a field that no entry was put for stays null.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

/**
 * A user's profile attributes, each the dictionary entry chosen for that field, or null when none
 * is chosen. The field of an entry is its dictionary type.
 */
public class UserAttributesInfoBean {
    /**
     * Type codes 1 to 15, one per field below. put compares an entry's type against these, so they
     * must match the codes the dictionary uses.
     */
    public static final int TYPE_HEIGHT = 1;//身高
    public static final int TYPE_WEIGHT = 2;//体重
    public static final int TYPE_BODY = 3;//身材
    public static final int TYPE_CHARM = 4;//魅力部位
    public static final int TYPE_INCOME = 5;//年收入
    public static final int TYPE_EDUCATION = 6;//学历
    public static final int TYPE_LOVE = 7;//情感状态
    public static final int TYPE_LIVE = 8;//居住情况
    public static final int TYPE_COHABITATION = 9;//婚前同居
    public static final int TYPE_APPOINTMENT = 10;//异地恋
    public static final int TYPE_HOUSE = 11;//房产
    public static final int TYPE_CAR = 12;//车
    public static final int TYPE_DRINK = 13;//喝酒
    public static final int TYPE_SMOKE = 14;//抽烟
    public static final int TYPE_HEARTBEAT = 15;//心动对象

    /**
     * Each field holds the last entry put for its type.
     */
    private DicsBean.DicBean height;
    private DicsBean.DicBean weight;
    private DicsBean.DicBean body;
    private DicsBean.DicBean charm;
    private DicsBean.DicBean income;
    private DicsBean.DicBean education;
    private DicsBean.DicBean love;
    private DicsBean.DicBean live;
    private DicsBean.DicBean cohabitation;
    private DicsBean.DicBean appointment;
    private DicsBean.DicBean house;
    private DicsBean.DicBean car;
    private DicsBean.DicBean drink;
    private DicsBean.DicBean smoke;
    private DicsBean.DicBean heartbeat;

    /**
     * Takes the entry as the choice of its type's field; an entry of another type is ignored.
     */
    public void put(DicsBean.DicBean dic) {
        // The entry is dereferenced before any case is chosen, so put needs a non-null entry.
        // Example: an entry of type 6 lands in education, and a second entry of type 6 replaces
        // it. An entry of type 16 or 0 matches no case and leaves every field unchanged.
        switch (dic.getType()) {
            case TYPE_HEIGHT:
                // Stores the reference itself, so later changes to that entry object show through
                // the getter.
                height = dic;
                break;
            case TYPE_WEIGHT:
                weight = dic;
                break;
            case TYPE_BODY:
                body = dic;
                break;
            case TYPE_CHARM:
                charm = dic;
                break;
            case TYPE_INCOME:
                income = dic;
                break;
            case TYPE_EDUCATION:
                education = dic;
                break;
            case TYPE_LOVE:
                love = dic;
                break;
            case TYPE_LIVE:
                live = dic;
                break;
            case TYPE_COHABITATION:
                cohabitation = dic;
                break;
            case TYPE_APPOINTMENT:
                appointment = dic;
                break;
            case TYPE_HOUSE:
                house = dic;
                break;
            case TYPE_CAR:
                car = dic;
                break;
            case TYPE_DRINK:
                drink = dic;
                break;
            case TYPE_SMOKE:
                smoke = dic;
                break;
            case TYPE_HEARTBEAT:
                heartbeat = dic;
                break;
        }
    }

    /**
     * Like every getter here, returns the field without a default, so callers must handle null for
     * a field that was never put.
     */
    public DicsBean.DicBean getHeight() {
        return height;
    }

    public DicsBean.DicBean getWeight() {
        return weight;
    }

    public DicsBean.DicBean getBody() {
        return body;
    }

    public DicsBean.DicBean getCharm() {
        return charm;
    }

    public DicsBean.DicBean getIncome() {
        return income;
    }

    public DicsBean.DicBean getEducation() {
        return education;
    }

    public DicsBean.DicBean getLove() {
        return love;
    }

    public DicsBean.DicBean getLive() {
        return live;
    }

    public DicsBean.DicBean getCohabitation() {
        return cohabitation;
    }

    public DicsBean.DicBean getAppointment() {
        return appointment;
    }

    public DicsBean.DicBean getHouse() {
        return house;
    }

    public DicsBean.DicBean getCar() {
        return car;
    }

    public DicsBean.DicBean getDrink() {
        return drink;
    }

    public DicsBean.DicBean getSmoke() {
        return smoke;
    }

    /**
     * Holds an entry only after put received one of type 15, TYPE_HEARTBEAT.
     */
    public DicsBean.DicBean getHeartbeat() {
        return heartbeat;
    }
}
