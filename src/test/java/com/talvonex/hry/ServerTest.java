package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvonex.hry.enty.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stand-in server's goods rules that the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private static double price(HomeData goods) {
        return Double.parseDouble(goods.getGoods_price());
    }

    @Test
    public void goodsArePagedFilteredAndSorted() throws Exception {
        Shop.startServer();
        assertEquals(20, Shop.goods("cid=1&p=1&num=20").size());
        assertEquals(5, Shop.goods("cid=1&p=2&num=20").size());
        assertEquals(0, Shop.goods("cid=1&p=3&num=20").size());

        List<HomeData> cheap = Shop.goods("cid=1&keyword=裙&price1=40&price2=150&sort=3");
        assertEquals(3, cheap.size());
        for (int i = 0; i < cheap.size(); i++) {
            assertTrue(cheap.get(i).getGoods_title().contains("裙"));
            assertTrue(price(cheap.get(i)) >= 40 && price(cheap.get(i)) <= 150);
            assertTrue(i == 0 || price(cheap.get(i - 1)) <= price(cheap.get(i)));
        }
        List<HomeData> dear = Shop.goods("cid=2&sort=4");
        assertTrue(price(dear.get(0)) >= price(dear.get(1)));
        List<HomeData> selling = Shop.goods("cid=2&sort=2");
        assertTrue(Integer.parseInt(selling.get(0).getGoods_sales()) >= Integer.parseInt(selling.get(1).getGoods_sales()));
    }
}
