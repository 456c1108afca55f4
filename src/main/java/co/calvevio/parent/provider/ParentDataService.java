package co.calvevio.parent.provider;

import android.content.Context;

import co.calvevio.parent.api.callback.RequestHelper;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.entity.TeacherContacts;
import co.calvevio.parent.provider.cache.FileCache;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Reads the parent's data back from the answers HttpHelper cached, under the same key the
 * request used (its URL plus parameters), so screens can show it before the network answers.
 * Each read returns null when nothing was cached yet.
 */
public class ParentDataService {
    private static final String CHILDREN_URL = "http://www.homeschool.example:3080/v1/childrenList";
    private static final String CLASS_TEACHERS_URL = "http://www.homeschool.example:3080/v1/classTeachers";

    public static List<Child> getChildren(Context context) {
        // fastjson's parseArray gives null for null text, so a cache miss returns null.
        return JSON.parseArray(getCache(context, CHILDREN_URL), Child.class);
    }

    public static List<TeacherContacts> getTeachers(Context context) {
        return JSON.parseArray(getCache(context, CLASS_TEACHERS_URL), TeacherContacts.class);
    }

    private static String getCache(Context context, String url) {
        // The key must match the one HttpHelper saved under: same URL and same parameters.
        // Otherwise the read misses and returns null.
        return FileCache.getCache(context, FileCache.buildUrl(url, RequestHelper.buildRequestParams(context)));
    }
}
