/*
 * Checks that HashTagManager.generateHashTagId picks the lowest id from 10000 up that no given tag
 * uses, and that it leaves the list's order unchanged.
 */
package com.velvoro.filter.sticker.beauty.camera.submenu;

import static org.junit.Assert.assertEquals;

import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager.HashTag;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class HashTagManagerTest {

    private static ArrayList<HashTag> tags(int... ids) {
        ArrayList<HashTag> list = new ArrayList<>();
        for (int id : ids) {
            // Each tag's text is "#" followed by its id; style and position stay null.
            list.add(new HashTag(id, "#" + id, null, null));
        }
        return list;
    }

    @Test
    public void generateHashTagIdTakesFirstFreeIdFrom10000() {
        // Null and empty lists both give 10000.
        assertEquals(10000, HashTagManager.generateHashTagId(null));
        assertEquals(10000, HashTagManager.generateHashTagId(tags()));
        assertEquals(10003, HashTagManager.generateHashTagId(tags(10002, 10000, 10001)));
        ArrayList<HashTag> gap = tags(10003, 10000, 10001);
        // 10002 is the first gap, even though 10003 is taken.
        assertEquals(10002, HashTagManager.generateHashTagId(gap));
        // The list keeps its original order after the call.
        assertEquals(Arrays.asList(10003, 10000, 10001), Arrays.asList(gap.get(0).mId, gap.get(1).mId, gap.get(2).mId));
    }
}
