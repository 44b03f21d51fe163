/*
 * Converts between JSON text and objects using one lazily created Gson and one JsonParser kept in
 * static fields. Parse failures are printed and swallowed, so callers get null or a partial result
 * instead of an exception.
 */
package com.zenvobex.mobile.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reason : 数据解析即对象转换工具
 */

public class DataParse {

    /**
     * Shared by all three conversions and created on first use.
     */
    private static Gson gson;

    private static JsonParser jsonParser;

    private static Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private static JsonParser getJsonParser() {
        if (jsonParser == null) {
            jsonParser = new JsonParser();
        }
        return jsonParser;
    }

    /**
     * json 转换为对象
     *
     * @param jsonStr json字符串
     * @param clazz   转换对象类型
     * @param <T>
     * @return
     */
    public static <T> T JsonToObject(String jsonStr, Class<T> clazz) {
        // Empty input and malformed JSON both give null.
        T t = null;
        if (!StringTool.isEmpty(jsonStr)) {
            gson = getGsonInstance();
            try {
                t = gson.fromJson(jsonStr, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * json 转换为对象集合
     *
     * @param jsonStr json字符串
     * @param clazz   转换为集合对象类型
     * @param <T>
     * @return List<T>  可能返回null
     */
    public static <T> List<T> JsonToList(String jsonStr, Class<T> clazz) {
        List<T> dataList = null;
        if (!StringTool.isEmpty(jsonStr)) {
            jsonParser = getJsonParser();
            gson = getGsonInstance();
            // The list exists before parsing, so a failure after this point returns it as built so
            // far: "{}" gives an empty list, and "[{...},1]" with a bean class keeps only the
            // first element.
            dataList = new ArrayList<>();
            try {
                // getAsJsonArray throws IllegalStateException when the top-level value is not an
                // array.
                JsonArray jsonArray = jsonParser.parse(jsonStr).getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement el = jsonArray.get(i);
                    dataList.add(gson.fromJson(el, clazz));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    /**
     * 对象转换为json
     *
     * @param object
     * @param <T>
     * @return
     */
    public static <T> String ObjectToJson(T object) {
        // Null maps to "", not to the text "null".
        return object == null ? "" : getGsonInstance().toJson(object);
    }
}
