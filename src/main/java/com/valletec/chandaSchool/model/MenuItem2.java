/*
 * A mutable bean for one home-grid module, filled through setters. Each field stays null until its
 * setter is called.
 */
package com.valletec.chandaSchool.model;

/**
 * One module of the home grid: its name, icon and colours.
 */
public class MenuItem2 {
    private String moduleName;
    /**
     * An Integer, so an unset icon reads as null rather than 0.
     */
    private Integer imageId;
    /**
     * The colours are kept as strings, not as parsed colour ints.
     */
    private String bgColor;
    private String color;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
