/*
 * Converts company records and company categories into renamed-key JSON. convertCompany and
 * convertCompanyWithUser both read the nested comp object from their input and rename its fields;
 * the latter also adds a simplified user built by UserInfoMapper under user. convertCompanies
 * renames each array element directly, without unwrapping comp. Category conversion uses two
 * identical key lists, so it keeps the listed fields under their own names. Each public method
 * returns a fresh empty container for null input.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CompanyConverter {
    /**
     * Company source keys are paired by index with targetCompanyKeys. For example, city becomes
     * comp_city, zip becomes post_code, member_num becomes comp_mems_cnt and id becomes
     * comp_simple_id. A new field must be appended to both lists at the same position.
     */
    private String[] sourceCompanyKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "summary",
                "ico",
                "tel",
                "email",
                "fax",
                "address",
                "website",
                "contact",
                "province",
                "city",
                "area",
                "zip",
                "property",
                "capital",
                "delete",
                "create_date",
                "last_up_date",
                "parent_uuid",
                "creator_id",
                "full_name",
                "en_name",
                "big_ind",
                "bit_ind",
                "member_num",
                "computer_num",
                "id"
        };
    }

    private String[] targetCompanyKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "summary",
                "ico",
                "tel",
                "email",
                "fax",
                "address",
                "website",
                "contact",
                "province",
                "comp_city",
                "area",
                "post_code",
                "comp_property",
                "capital",
                "is_delete",
                "create_date",
                "last_up_date",
                "parent_uuid",
                "creator_id",
                "full_name",
                "eng_name",
                "comp_bigind",
                "comp_bitind",
                "comp_mems_cnt",
                "computer_num",
                "comp_simple_id"
        };
    }

    /**
     * This list is identical to targetCategoryKeys, so mapping keeps all eleven names, delete
     * included.
     */
    private String[] sourceCategoryKeys() {
        return new String[]{
                "uuid",
                "rel",
                "version",
                "name",
                "summary",
                "delete",
                "create_date",
                "last_up_date",
                "order_num",
                "comp_id",
                "clazz"
        };
    }

    private String[] targetCategoryKeys() {
        return new String[]{
                "uuid",
                "rel",
                "version",
                "name",
                "summary",
                "delete",
                "create_date",
                "last_up_date",
                "order_num",
                "comp_id",
                "clazz"
        };
    }

    public JSONObject convertCompany(JSONObject company) {
        JSONObject result = new JSONObject();
        if (company == null || company.isEmpty()) {
            return result;
        }

        // The emptiness check applies to the outer object only. When the comp key is missing,
        // getJSONObject returns null and the mapper receives null.
        JSONObject comp = company.getJSONObject("comp");
        result = JsonFieldMapper.mapFieldsByArray(comp, sourceCompanyKeys(), targetCompanyKeys());
        return result;
    }

    public JSONObject convertCompanyWithUser(JSONObject company) {
        JSONObject result = new JSONObject();
        if (company == null || company.isEmpty()) {
            return result;
        }

        JSONObject comp = company.getJSONObject("comp");
        // The result nests rather than flattens, giving {comp: renamed company, user: simplified
        // user}.
        result.put("comp", JsonFieldMapper.mapFieldsByArray(comp, sourceCompanyKeys(), targetCompanyKeys()));
        result.put("user", new UserInfoMapper().toUserSimpleObj(company.getJSONObject("user")));
        return result;
    }

    public JSONObject convertCategory(JSONObject category) {
        JSONObject result = new JSONObject();
        // Only null is rejected here; an empty object still goes through the mapper.
        if (category == null) {
            return result;
        }

        result = JsonFieldMapper.mapFieldsByArray(category, sourceCategoryKeys(), targetCategoryKeys());
        return result;
    }

    public JSONArray convertCompanies(JSONArray companies) {
        JSONArray result = new JSONArray();
        // An empty array is not short-circuited and goes to mapArray. Elements are treated as flat
        // company objects, not as wrappers with a comp key.
        if (companies == null) {
            return result;
        }

        result = JsonFieldMapper.mapArray(companies, sourceCompanyKeys(), targetCompanyKeys());
        return result;
    }

    public JSONArray convertCategories(JSONArray categories) {
        JSONArray result = new JSONArray();
        if (categories == null || categories.isEmpty()) {
            return result;
        }

        int size = categories.size();
        // Each element is converted separately through convertCategory, so a null element yields
        // an empty object in its place.
        for(int i =0; i < size; i++) {
            result.add(convertCategory(categories.getJSONObject(i)));
        }

        return result;
    }
}
