/*
 * Pairs a category id with the name that HighReturnGridAdapter shows.
 */
package com.talvonex.hry.enty;

/**
 * A goods category.
 */
public class HighReturnGrid {
    public String id;
    public String category_name;

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
