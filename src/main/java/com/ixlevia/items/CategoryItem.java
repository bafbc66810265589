package com.ixlevia.items;

/**
 * One category: its id, name and image. getImage and getCategoryImage are one value under two
 * names, read by the two category row adapters.
 */
public class CategoryItem {

    private int categoryId;
    private String categoryName;
    private String categoryImage;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getImage() {
        return categoryImage;
    }
}
