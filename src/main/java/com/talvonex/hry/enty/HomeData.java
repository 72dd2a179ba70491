/*
 * Carries a goods item from the server's JSON to the screens, and each getter returns its field
 * unchanged, null when the key was absent. Each field name is the JSON key it is filled from, so
 * renaming a field stops it being filled. A HomeData travels whole as the intent extra "data" to
 * GoodsDetailActivity, which reads the image, title, price, coupon text and return. ListBean holds
 * a banner entry whose goods_msg list holds HomeData items. No serialVersionUID is declared, so
 * Java computes one from each class's shape.
 */
package com.talvonex.hry.enty;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item as the server sends it. Fields are public so that fastjson fills them; the beans
 * travel in intents, so they are Serializable.
 */
public class HomeData implements Serializable {
    /**
     * JumpMethod passes it on as the fnuo_id extra when it opens the detail screen.
     */
    public String fnuo_id;
    /**
     * Read through getGetGoodsType and passed on as the getGoodsType extra.
     */
    public String getGoodsType;
    public String goods_title;
    public String goods_img;
    /**
     * Prices are kept as text, so they are shown as sent and never parsed; the detail screen puts
     * ￥ in front.
     */
    public String goods_price;
    public String goods_cost_price;
    public String goods_sales;
    public String goods_sales_ico;
    public String yhq;
    /**
     * Shown unchanged as the detail screen's coupon line.
     */
    public String yhq_span;
    /**
     * The short toGoodsDetail overload that JumpMethod uses sends an empty yhq_url instead of this
     * field.
     */
    public String yhq_url;
    public String provcity;
    public String shop_type;
    public String shop_img;
    public String shop_title;
    public String goods_store_img;
    public String share_img;
    /**
     * The detail screen shows this string directly followed by fcommission with no space: "abc"
     * and "1.5" show as "abc1.5".
     */
    public String fan_all_str;
    public String fcommission;
    public String fx_commission;
    public String is_hide_fl;
    public String is_hide_sharefl;
    public String goods_quanbj_bjimg;
    public String goods_quanfont_bjimg;
    public String goods_fanli_bjimg;
    public String goodsfcommissionstr_color;
    public String goodsyhqstr_color;
    public String pdd;
    public String jd;
    /**
     * Passed on as the is_tlj extra.
     */
    public String is_tlj;
    public String app_fanli_off_str;
    public String video;
    public String miaosha_goods_img;
    public String is_start;

    public String getFnuo_id() {
        return fnuo_id;
    }

    public String getGetGoodsType() {
        return getGoodsType;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_cost_price() {
        return goods_cost_price;
    }

    public String getGoods_sales() {
        return goods_sales;
    }

    public String getGoods_sales_ico() {
        return goods_sales_ico;
    }

    public String getYhq() {
        return yhq;
    }

    public String getYhq_span() {
        return yhq_span;
    }

    public String getYhq_url() {
        return yhq_url;
    }

    public String getProvcity() {
        return provcity;
    }

    public String getShop_type() {
        return shop_type;
    }

    public String getShop_img() {
        return shop_img;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getGoods_store_img() {
        return goods_store_img;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getFan_all_str() {
        return fan_all_str;
    }

    public String getFcommission() {
        return fcommission;
    }

    public String getFx_commission() {
        return fx_commission;
    }

    public String getIs_hide_fl() {
        return is_hide_fl;
    }

    public String getIs_hide_sharefl() {
        return is_hide_sharefl;
    }

    public String getGoods_quanbj_bjimg() {
        return goods_quanbj_bjimg;
    }

    public String getGoods_quanfont_bjimg() {
        return goods_quanfont_bjimg;
    }

    public String getGoods_fanli_bjimg() {
        return goods_fanli_bjimg;
    }

    public String getGoodsfcommissionstr_color() {
        return goodsfcommissionstr_color;
    }

    public String getGoodsyhqstr_color() {
        return goodsyhqstr_color;
    }

    public String getPdd() {
        return pdd;
    }

    public String getJd() {
        return jd;
    }

    public String getIs_tlj() {
        return is_tlj;
    }

    public String getApp_fanli_off_str() {
        return app_fanli_off_str;
    }

    public String getVideo() {
        return video;
    }

    public String getMiaosha_goods_img() {
        return miaosha_goods_img;
    }

    public String getIs_start() {
        return is_start;
    }

    /**
     * A banner entry; goods_msg holds the goods it shows, if any.
     */
    public static class ListBean implements Serializable {
        /**
         * Also the title WebActivity shows when the banner opens its url.
         */
        public String name;
        public String img;
        /**
         * When it is non-empty and no goods is passed, JumpMethod opens it in WebActivity.
         */
        public String url;
        public String view_type;
        /**
         * JumpMethod sends the user to the login screen first when this is exactly "1" and the
         * stored token is empty.
         */
        public String is_need_login;
        public String SkipUIIdentifier;
        public String goodslist_img;
        public String goodslist_str;
        public String shop_type;
        public String fnuo_id;
        public String start_price;
        public String end_price;
        public String commission;
        public String goods_sales;
        public String keyword;
        public String goods_type_name;
        public String show_type_str;
        public String jsonInfo;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getView_type() {
            return view_type;
        }

        public String getIs_need_login() {
            return is_need_login;
        }

        public String getSkipUIIdentifier() {
            return SkipUIIdentifier;
        }

        public String getGoodslist_img() {
            return goodslist_img;
        }

        public String getGoodslist_str() {
            return goodslist_str;
        }

        public String getShop_type() {
            return shop_type;
        }

        public String getFnuo_id() {
            return fnuo_id;
        }

        public String getStart_price() {
            return start_price;
        }

        public String getEnd_price() {
            return end_price;
        }

        public String getCommission() {
            return commission;
        }

        public String getGoods_sales() {
            return goods_sales;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getGoods_type_name() {
            return goods_type_name;
        }

        public String getShow_type_str() {
            return show_type_str;
        }

        public String getJsonInfo() {
            return jsonInfo;
        }

        /**
         * JumpMethod takes a single HomeData, so an element of this list, not the list itself,
         * must be passed to it.
         */
        public List<HomeData> goods_msg;

        public List<HomeData> getGoods_msg() {
            return goods_msg;
        }
    }
}
