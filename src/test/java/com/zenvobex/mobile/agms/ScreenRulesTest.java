/*
 * Runs under Robolectric because SiteListAdapter needs an application Context. It checks two rules
 * the list and search rely on: CharacterParser.getSelling turns Chinese into one lower-case pinyin
 * string with no spaces, and getPictureResourceId maps an AQI string to a band drawable.
 */
package com.zenvobex.mobile.agms;

import com.zenvobex.mobile.agms.activity.list.adapter.SiteListAdapter;
import com.zenvobex.mobile.agms.utils.CharacterParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The pinyin that the site search matches on, and the AQI bands of the site list. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Test
    public void spellingIsLowerCasePinyinWithOtherCharactersKept() {
        assertEquals("suzhougongyeyuanqu", CharacterParser.getInstance().getSelling("苏州工业园区"));
        // Digits stay where they were among the spelled syllables.
        assertEquals("lvse2hao", CharacterParser.getInstance().getSelling("绿色2号"));
    }

    @Test
    public void aqiBandsIncludeTheirUpperBounds() {
        SiteListAdapter adapter = new SiteListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // Each value sits on a band edge or one above it. For example, 50 still gets aqi_gis_1 and
        // 51 moves to aqi_gis_2, 0 has a band of its own, and 301 falls in aqi_gis_6.
        int[] values = {0, 1, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301};
        int[] bands = {R.drawable.aqi_gis_0, R.drawable.aqi_gis_1, R.drawable.aqi_gis_1, R.drawable.aqi_gis_2,
                R.drawable.aqi_gis_2, R.drawable.aqi_gis_3, R.drawable.aqi_gis_3, R.drawable.aqi_gis_4,
                R.drawable.aqi_gis_4, R.drawable.aqi_gis_5, R.drawable.aqi_gis_5, R.drawable.aqi_gis_6};
        for (int i = 0; i < values.length; i++) {
            assertEquals("AQI " + values[i], bands[i], adapter.getPictureResourceId(String.valueOf(values[i])));
        }
    }
}
