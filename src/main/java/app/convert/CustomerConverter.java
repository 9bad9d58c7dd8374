/*
 * Converts customer records, their contacts and customer groups into renamed-key JSON. Key lists
 * come either from FieldNameLists or from local parallel ArrayLists; the location keys are the
 * seven base keys plus address, latitude, longitude and distance, and each of them keeps its name.
 * convertCustomer maps the top level, then fills customer, rel and contacts from nested objects.
 * Contacts go through convertCustomerRel, which may call convertCustomerFull, which in turn calls
 * convertCustomerRels, so recursion depth follows the input's nesting. Group conversion reuses
 * convertCustomerBrief and convertContact.
 */
package app.convert;

import app.util.FieldNameLists;
import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class CustomerConverter {
    /**
     * Renames a customer's core fields with FieldNameLists.companyFields as the source and
     * userCompanyFields as the target. Null or empty input gives an empty object.
     */
    private JSONObject convertCustomerBase(JSONObject customer) {
        JSONObject result = new JSONObject();
        if (customer == null || customer.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapFieldsByList(customer, FieldNameLists.companyFields(), FieldNameLists.userCompanyFields());
        return result;
    }

    /**
     * Contact fields are renamed with orderFields as the source list and sortFields as the target
     * list. Null or empty input gives an empty object.
     */
    public JSONObject convertContact(JSONObject contact) {
        JSONObject result = contact == null || contact.isEmpty() ? new JSONObject() : JsonFieldMapper.mapFieldsByList(contact, FieldNameLists.orderFields(), FieldNameLists.sortFields());

        return result;
    }

    private JSONObject convertCustomerBrief(JSONObject module) {
        JSONObject result = module == null || module.isEmpty() ? new JSONObject() : JsonFieldMapper.mapFieldsByList(module, FieldNameLists.moduleFields(), FieldNameLists.moduleNameFields());

        return result;
    }

    /**
     * A group keeps its brief fields, mapped with moduleFields and moduleNameFields, and its list
     * array becomes converted contacts. A missing list becomes an empty array.
     */
    private JSONObject convertCustomerGroup(JSONObject customerGroup) {
        JSONObject result = new JSONObject();
        if (customerGroup == null || customerGroup.isEmpty()) {
            return result;
        }

        result = convertCustomerBrief(customerGroup);
        result.put("list", this.convertContactList(customerGroup.getJSONArray("list")));
        return result;
    }

    /**
     * Built from sourceCustomerBaseKeys, so the base keys come first in the same order as in
     * targetLocationKeys. Both methods must grow together to stay aligned.
     */
    private ArrayList sourceLocationKeys() {
        ArrayList strArr = new ArrayList();
        strArr.addAll(this.sourceCustomerBaseKeys());
        strArr.add("address");
        strArr.add("latitude");
        strArr.add("longitude");
        strArr.add("distance");
        return strArr;
    }

    private ArrayList targetLocationKeys() {
        ArrayList strArr = new ArrayList();
        strArr.addAll(this.targetCustomerBaseKeys());
        strArr.add("address");
        strArr.add("latitude");
        strArr.add("longitude");
        strArr.add("distance");
        return strArr;
    }

    /**
     * These are the same seven names as in targetCustomerBaseKeys, so these fields pass through
     * unrenamed.
     */
    private ArrayList sourceCustomerBaseKeys() {
        ArrayList strArr = new ArrayList();
        strArr.add("uuid");
        strArr.add("version");
        strArr.add("name");
        strArr.add("delete");
        strArr.add("create_date");
        strArr.add("last_up_date");
        strArr.add("summary");
        return strArr;
    }

    private ArrayList targetCustomerBaseKeys() {
        ArrayList strArr = new ArrayList();
        strArr.add("uuid");
        strArr.add("version");
        strArr.add("name");
        strArr.add("delete");
        strArr.add("create_date");
        strArr.add("last_up_date");
        strArr.add("summary");
        return strArr;
    }

    private JSONArray convertContactList(JSONArray contactList) {
        JSONArray result = new JSONArray();
        if (contactList != null && !contactList.isEmpty()) {
            for(int i = 0; i < contactList.size(); ++i) {
                result.add(this.convertContact(contactList.getJSONObject(i)));
            }
        } else {
            result = new JSONArray();
        }

        return result;
    }

    public JSONObject convertLocation(JSONObject customer) {
        JSONObject result = new JSONObject();
        if (customer == null || customer.isEmpty()) {
            return result;
        }

        ArrayList sourceKeys = this.sourceLocationKeys();
        ArrayList targetKeys = this.targetLocationKeys();
        result = JsonFieldMapper.mapFieldsByList(customer, sourceKeys, targetKeys);
        return result;
    }

    public JSONObject convertCustomer(JSONObject customer) {
        JSONObject result = new JSONObject();
        if (customer == null || customer.isEmpty()) {
            return result;
        }

        // Top-level fields use the location key lists, so the result carries base and location
        // fields before the three nested entries are added.
        result = JsonFieldMapper.mapFieldsByList(customer, this.sourceLocationKeys(), this.targetLocationKeys());
        result.put("customer", this.convertCustomerBase(customer.getJSONObject("customer")));
        // Here rel goes through mapCollaboratorsWithCreator, while contacts and full customers use
        // mapCollaborators.
        result.put("rel", new CollaboratorConverter().mapCollaboratorsWithCreator(customer.getJSONObject("rel")));
        result.put("contacts", this.convertCustomerRels(customer.getJSONArray("contacts")));

        return result;
    }

    public JSONObject convertCustomerRel(JSONObject contact) {
        JSONObject result = new JSONObject();
        if (contact == null || contact.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapFieldsByList(contact, FieldNameLists.contactDetailFields(), FieldNameLists.userDetailFields());
        result.put("rel", new CollaboratorConverter().mapCollaborators(contact.getJSONObject("rel")));
        // The check uses containsKey, so a contact whose customer is null still gets a customer
        // entry, as an empty object from convertCustomerFull.
        if (contact.containsKey("customer")) {
            result.put("customer", this.convertCustomerFull(contact.getJSONObject("customer")));
        }
        return result;
    }

    public JSONObject convertCustomerFull(JSONObject contact) {
        JSONObject result = new JSONObject();
        if (contact == null || contact.isEmpty()) {
            return result;
        }

        // Starts from the base mapping and adds rel and contacts. Each contact may hold its own
        // customer, which recurses back into this method.
        result = convertCustomerBase(contact);
        result.put("rel", new CollaboratorConverter().mapCollaborators(contact.getJSONObject("rel")));
        result.put("contacts", this.convertCustomerRels(contact.getJSONArray("contacts")));
        return result;
    }

    public JSONArray convertCustomers(JSONArray customers) {
        JSONArray result = new JSONArray();
        if (customers == null || customers.isEmpty()) {
            return result;
        }

        int size = customers.size();
        // Each element goes through convertCustomer, so a null element becomes an empty object.
        for(int i = 0; i < size; ++i) {
            result.add(this.convertCustomer(customers.getJSONObject(i)));
        }

        return result;
    }

    /**
     * Null or empty input gives an empty array. Otherwise each contact is converted in index order
     * through convertCustomerRel.
     */
    public JSONArray convertCustomerRels(JSONArray contacts) {
        JSONArray result = new JSONArray();
        if (contacts != null && !contacts.isEmpty()) {
            int size = contacts.size();
            for(int i = 0; i < size; ++i) {
                result.add(this.convertCustomerRel(contacts.getJSONObject(i)));
            }
        } else {
            result = new JSONArray();
        }
        return result;
    }

    /**
     * Null or empty input gives an empty array. Otherwise each group is converted in index order,
     * and a null group becomes an empty object.
     */
    public JSONArray convertCustomerGroups(JSONArray groups) {
        JSONArray result = new JSONArray();
        if (groups != null && !groups.isEmpty()) {
            int size = groups.size();
            for(int i = 0; i < size; ++i) {
                result.add(this.convertCustomerGroup(groups.getJSONObject(i)));
            }
        } else {
            result = new JSONArray();
        }

        return result;
    }

}
