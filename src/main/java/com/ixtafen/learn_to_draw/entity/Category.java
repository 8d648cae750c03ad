/*
 * Holds one category row in the greenDAO database; the database assigns the id on insert, and
 * drawings refer to it through their category id.
 */
package com.ixtafen.learn_to_draw.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A category of drawings; its id links the drawings (Svg2.categoryId). */
@Entity
public class Category {
    /**
     * Null until the row is inserted; greenDAO then sets it to the autoincremented key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
