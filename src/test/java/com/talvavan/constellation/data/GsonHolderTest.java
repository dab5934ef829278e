/*
 * Plain JVM test of the shared Gson: the star list [3, "abc", "3.7", 5] must read as [3, -1, -1,
 * 5], so a non-numeric string and a decimal string both become -1 instead of failing or being
 * truncated.
 */
package com.talvavan.constellation.data;

import static org.junit.Assert.assertEquals;

import com.talvavan.constellation.bean.FortuneModel;

import org.junit.Test;

import java.util.Arrays;

public class GsonHolderTest {

    @Test
    public void fortuneParsesWithBadNumbersAsMinusOne() {
        String json = "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"weeklyYunShi\":"
                + "{\"generalStar\":4,\"careerStars\":[3,\"abc\",\"3.7\",5]}}}";

        FortuneModel model = GsonHolder.getGson().fromJson(json, FortuneModel.class);

        assertEquals("ok", model.getMsg());
        FortuneModel.DataBean.WeeklyYunShiBean week = model.getData().getWeeklyYunShi();
        assertEquals(4, week.getGeneralStar());
        assertEquals(Arrays.asList(3, -1, -1, 5), week.getCareerStars());
    }
}
