/*
 * Checks how WVUrlUtil sorts URLs into page, resource and image kinds by path suffix, and that
 * addParam leaves a URL alone when the parameter is already present.
 */
package com.taobao.munion.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WVUrlUtilTest {

    @Test
    public void urlsAreClassedByTheirPathSuffix() {
        assertTrue(WVUrlUtil.isHtml("https://m.shop.example/"));
        assertTrue(WVUrlUtil.isHtml("https://m.shop.example/item.htm?id=1"));
        assertTrue(WVUrlUtil.isRes("https://cdn.example/a/app.js"));
        // .json begins with .js yet is not a resource, so the whole suffix must match.
        assertFalse(WVUrlUtil.isRes("https://cdn.example/a/app.json"));
        assertTrue(WVUrlUtil.isImg("https://cdn.example/a/pic.png"));
        assertEquals("https://m.shop.example/item.htm?id=1", WVUrlUtil.addParam("https://m.shop.example/item.htm?id=1", "id", "2"));
    }
}
