/*
 * Checks, by parsing JSON strings with Gson, when ResponseList and ResponseObject count as success
 * and what they return. Each case goes through the same path: parse into the generic response
 * type, call processSuccess, then read getMsg, getList or getObject. Failed responses must return
 * null where a successful one would return data.
 */
package com.zenvobex.mobile.agms;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.network.response.ResponseList;
import com.zenvobex.mobile.network.response.ResponseObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** When the server's answers count as success, and what they hand back. */
public class ResponseTest {
    private final Gson gson = new Gson();

    /**
     * The anonymous TypeToken subclass carries the type argument ModelFactor to Gson, so that the
     * generic fields are parsed against it.
     */
    private ResponseList<ModelFactor> list(String json) {
        return gson.fromJson(json, new TypeToken<ResponseList<ModelFactor>>() { }.getType());
    }

    @Test
    public void listSucceedsOnlyOnCode200AndHandsBackTheEntries() {
        // A list response keeps its items under data.entries; the second entry has no name, and it
        // still counts towards the size of 2.
        ResponseList<ModelFactor> ok = list("{\"code\":\"200\",\"data\":{\"entries\":[{\"id\":\"a\",\"name\":\"PM2.5\"},{\"id\":\"b\"}]}}");
        assertTrue(ok.processSuccess());
        assertEquals(2, ok.getList().size());
        assertEquals("PM2.5", ((ModelFactor) ok.getList(ModelFactor.class).get(0)).getName());
        // A list response has no single object, so asking for one yields null.
        assertNull(ok.getObject(ModelFactor.class));

        // The message field is what getMsg returns, and a refused list has no entries at all, not
        // an empty list.
        ResponseList<ModelFactor> refused = list("{\"code\":\"500\",\"message\":\"未知区域\"}");
        assertFalse(refused.processSuccess());
        assertEquals("未知区域", refused.getMsg());
        assertNull(refused.getList());
        // With no code field at all, even an otherwise well-formed empty list is not a success.
        assertFalse(list("{\"data\":{\"entries\":[]}}").processSuccess());
    }

    @Test
    public void objectSucceedsOnlyOnCode200AndHandsBackItsData() {
        // Unlike the list, an object response holds its item directly under data, with no entries
        // wrapper.
        ResponseObject<ModelFactor> ok = gson.fromJson("{\"code\":\"200\",\"data\":{\"id\":\"a\",\"name\":\"O3\"}}",
                new TypeToken<ResponseObject<ModelFactor>>() { }.getType());
        assertTrue(ok.processSuccess());
        assertEquals("O3", ((ModelFactor) ok.getObject()).getName());
        assertNull(ok.getList(ModelFactor.class));

        // The type argument String shows that the refusal is read the same way whatever the data
        // type is.
        ResponseObject<String> refused = gson.fromJson("{\"code\":\"401\",\"message\":\"用户名或密码错误\"}",
                new TypeToken<ResponseObject<String>>() { }.getType());
        assertFalse(refused.processSuccess());
        assertEquals("用户名或密码错误", refused.getMsg());
    }
}
