/*
 * Sorts a mix of Chinese and Latin names with NameComparator and checks that they interleave in
 * one alphabetical order.
 */
package com.raltalix.qsapp.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameComparatorTest {

    @Test
    public void namesSortByPinyinWithLatinNames() {
        List<String> names = new ArrayList<>(Arrays.asList("张三", "Bob", "李四", "阿杰", "王五"));
        // The callback gives the string that is compared for each element; here each name is its
        // own key.
        NameComparator<String> comparator = new NameComparator<>(new NameComparator.NameCompartorCall<String>() {
            @Override
            public String getName(String name) {
                return name;
            }
        });

        Collections.sort(names, comparator);

        // The order follows the initials a, b, l, w, z: 阿杰 (a), Bob, 李四 (l), 王五 (w), 张三 (z), so
        // Latin letters and pinyin initials are ranked together.
        assertEquals(Arrays.asList("阿杰", "Bob", "李四", "王五", "张三"), names);
    }
}
