/*
 * Renames company brief fields for single objects or whole arrays. The only key that changes name
 * is delete, which becomes is_delete; the other eighteen, rel and clazz included, pass under the
 * same name. Both entry points return an empty container for null or empty input before
 * JsonFieldMapper is called.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CompanyBriefConverter {
    /**
     * This is the static array form: elements are mapped by JsonFieldMapper.mapArray with the
     * shared key lists, and a null or empty input yields a new empty array.
     */
    public static JSONArray convertCompanyBriefs(JSONArray briefs) {
        JSONArray result = new JSONArray();
        if (briefs == null || briefs.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapArray(briefs, sourceCompanyBriefKeys(), targetCompanyBriefKeys());
        return result;
    }

    /**
     * Must stay index-aligned with targetCompanyBriefKeys, since entries pair by position; a field
     * added here needs its target at the same index there.
     */
    private static String[] sourceCompanyBriefKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "summary",
                "ico",
                "contact",
                "tel",
                "email",
                "fax",
                "address",
                "website",
                "delete",
                "create_date",
                "last_up_date",
                "comp_id",
                "parent_uuid",
                "creator_id",
                "rel",
                "clazz"
        };
    }

    private static String[] targetCompanyBriefKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "summary",
                "ico",
                "contact",
                "tel",
                "email",
                "fax",
                "address",
                "website",
                "is_delete",
                "create_date",
                "last_up_date",
                "comp_id",
                "parent_uuid",
                "creator_id",
                "rel",
                "clazz"
        };
    }

    /**
     * Unlike convertCompanyBriefs this is an instance method, so callers need an object. It maps
     * one brief with the same parallel key lists.
     */
    public JSONObject convertCompanyBrief(JSONObject brief) {
        JSONObject result = new JSONObject();
        if (brief == null || brief.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapFieldsByArray(brief, sourceCompanyBriefKeys(), targetCompanyBriefKeys());
        return result;
    }

}
