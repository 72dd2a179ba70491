/*
 * Holds one goods cell's image url, title, price and return, all as text, for HighReturnAdapter.
 */
package com.talvonex.hry.enty;

/**
 * A goods cell of the 全部高返 grid.
 */
public class HighReturn {
    public String goods_img;
    public String goods_title;
    public String goods_price;
    /**
     * Shown after the 返￥ prefix.
     */
    public String fcommission;

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getFcommission() {
        return fcommission;
    }
}
