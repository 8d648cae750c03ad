/*
 * Describes one drawing of the catalogue as a greenDAO row; SvgItemService lists the drawings per
 * category in id order and reads or updates them by id.
 */
package com.ixtafen.learn_to_draw.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A drawing: res is the asset path of its svg; free and unlocked are 0 or 1. */
@Entity
public class Svg2 {
    @Id(autoincrement = true)
    private Long id;
    private int num;
    private String res;
    private int free;
    /**
     * Stored as a plain number and matched only by SvgItemService.getSvgsByCategory; no relation
     * to Category is declared.
     */
    private long categoryId;
    /**
     * Kept as an int flag rather than a boolean, so changing it takes setUnlocked followed by
     * SvgItemService.update.
     */
    private int unlocked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }
}
