/*
 * Copies the keys of a fastjson object, in the key set's iteration order, into either a String
 * array or a JSONArray.
 */
package app.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Set;

public class JsonKeys {

    /**
     * Sizes the array from keySet().size() and fills it through the iterator, so an empty object
     * yields a zero-length array.
     */
    public static String[] keysArray(JSONObject jsonObject){
        Set<String> keys = jsonObject.keySet();
        Iterator<String> it = keys.iterator();
        String[] array = new String[0];
        if (keys != null) {
            array = new String[keys.size()];
            int i=0;
            while(it.hasNext()){
                String key=it.next();
                array[i++]=key;
            }
        }
        return array;

    }

    /**
     * Same key walk as keysArray, appending each key to a JSONArray.
     */
    public static JSONArray keysList(JSONObject jsonObject){
        Set<String> keys = jsonObject.keySet();
        Iterator<String> it = keys.iterator();
        JSONArray array = new JSONArray();
        if (keys != null) {
            while(it.hasNext()){
                String key=it.next();
                array.add(key);
            }
        }
        return array;

    }

}
