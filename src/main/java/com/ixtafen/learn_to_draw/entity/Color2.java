/*
 * Stores one palette colour as a greenDAO row; PaletteStore inserts one per colour and reads them
 * back by type in id order, so the id also fixes the colour's place in its palette.
 */
package com.ixtafen.learn_to_draw.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A palette colour; type is the palette (0 or 1). */
@Entity
public class Color2 {
    @Id(autoincrement = true)
    private Long id;
    private int color;
    private int type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
