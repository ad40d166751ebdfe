/*
 * Gson model of a category with two separate ids, categoryId and categoryIdActual, a sub-category
 * id, an integer color, a nextLink flag and an image. Several setters have names that differ from
 * the fields they write: setName writes categoryName, setSubCategoryId writes subCatId, and
 * setImage writes categoryImage. Every field carries @Expose, so Gson instances that skip
 * unannotated fields still read and write all of them.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category2 {

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    /**
     * getCategoryId reads only this field and never falls back to categoryIdActual, so callers
     * must pick the id they need.
     */
    @Expose
    @SerializedName("categoryId")
    private Integer categoryId;

    @Expose
    @SerializedName("categoryIdActual")
    private Integer categoryIdActual;

    @Expose
    @SerializedName("subCatId")
    private Integer subCatId;

    @Expose
    @SerializedName("color")
    private Integer color;

    @Expose
    @SerializedName("nextLink")
    private Boolean nextLink;

    @Expose
    @SerializedName("categoryImage")
    private String categoryImage;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategoryId(Integer subCatId) {
        this.subCatId = subCatId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getSubCatId() {
        return subCatId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getCategoryIdActual() {
        return categoryIdActual;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    /**
     * Sets categoryIdActual, read back by getCategoryIdActual().
     */
    public void setId(Integer categoryIdActual) {
        this.categoryIdActual = categoryIdActual;
    }
}
