/*
 * Records one saved work as a greenDAO row that points at files on disk and holds no pixels: a
 * flattened PNG plus the separate layer files that PaintingView.setImage loads back.
 * SvgImageService looks works up by svgId and sorts them by modifiedTime, so several rows may
 * share one drawing and the newest one wins.
 */
package com.ixtafen.learn_to_draw.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A saved work of drawing svgId: the PNG, and the layer files A (lines), B (fills), C (chartlets; may be null). */
@Entity
public class Image {
    @Id(autoincrement = true)
    private Long id;
    /**
     * Plain id of the Svg2 drawing this work belongs to; no relation is declared, it is only a
     * stored number.
     */
    private long svgId;
    private String pngPath;
    private String pathA;
    private String pathB;
    private String pathC;
    /**
     * Sort key for the works list and for picking a drawing's latest work; the unit is whatever
     * the caller stores.
     */
    private long modifiedTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSvgId() {
        return svgId;
    }

    public void setSvgId(long svgId) {
        this.svgId = svgId;
    }

    public String getPngPath() {
        return pngPath;
    }

    public void setPngPath(String pngPath) {
        this.pngPath = pngPath;
    }

    public String getPathA() {
        return pathA;
    }

    public void setPathA(String pathA) {
        this.pathA = pathA;
    }

    public String getPathB() {
        return pathB;
    }

    public void setPathB(String pathB) {
        this.pathB = pathB;
    }

    public String getPathC() {
        return pathC;
    }

    public void setPathC(String pathC) {
        this.pathC = pathC;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
