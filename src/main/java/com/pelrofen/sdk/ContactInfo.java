/*
 * Builds a list of card fields from either the native engine's quick result or the vCard text of
 * the precise recognition. Each field gets a type constant and, for phones and IM, a subtype.
 * Company, department and title from either source go into one CompanyItem. company() creates that
 * item the first time any of the three appears and adds it to the list at that point. Callers read
 * the fields through getItems.
 */
package com.pelrofen.sdk;

import com.pelrofen.nativelib.BCREngine;

import java.util.ArrayList;

/**
 * The fields read from a business card, as items of a type (name, email, phone, company,
 * address, web, IM, note) and, for phones and IM, a subtype. The company, department and title
 * form one company item.
 */
public class ContactInfo {
    /**
     * These are the field types held in ContactItem.type; the two constructors only produce these
     * values.
     */
    public static final int TYPE_NAME = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_COMPANY = 4;
    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_WEB = 6;
    public static final int TYPE_IM = 7;
    public static final int TYPE_NOTE = 8;

    /**
     * Subtypes for phone and IM items; every other item gets subtype 0.
     */
    public static final int PHONE_WORK = 1;
    public static final int PHONE_MOBILE = 2;
    public static final int PHONE_HOME = 3;
    public static final int FAX_WORK = 4;
    public static final int IM_QQ = 5;

    /**
     * Fields in the order they were read, with the CompanyItem at the position where its first
     * part appeared.
     */
    private final ArrayList<ContactItem> items = new ArrayList<ContactItem>();
    private CompanyItem company;

    /** The items of the engine's quick recognition. */
    public ContactInfo(BCREngine.Result result) {
        // A null result or a null item list leaves the info empty instead of failing.
        if (result == null || result.items == null) {
            return;
        }
        for (BCREngine.ResultItem item : result.items) {
            String value = item.getContent();
            // Engine styles that no case below matches fall to default and are dropped.
            switch (item.getType()) {
                case BCREngine.AttrbStyle_NAME:
                    items.add(new ContactItem(TYPE_NAME, 0, value));
                    break;
                case BCREngine.AttrbStyle_WORKTEL:
                    items.add(new ContactItem(TYPE_PHONE, PHONE_WORK, value));
                    break;
                case BCREngine.AttrbStyle_HOMETEL:
                    items.add(new ContactItem(TYPE_PHONE, PHONE_HOME, value));
                    break;
                case BCREngine.AttrbStyle_FAX:
                    items.add(new ContactItem(TYPE_PHONE, FAX_WORK, value));
                    break;
                case BCREngine.AttrbStyle_MOBILE:
                    items.add(new ContactItem(TYPE_PHONE, PHONE_MOBILE, value));
                    break;
                case BCREngine.AttrbStyle_EMAIL:
                    items.add(new ContactItem(TYPE_EMAIL, 0, value));
                    break;
                case BCREngine.AttrbStyle_WEB:
                    items.add(new ContactItem(TYPE_WEB, 0, value));
                    break;
                case BCREngine.AttrbStyle_ADDRESS:
                    items.add(new ContactItem(TYPE_ADDRESS, 0, value));
                    break;
                case BCREngine.AttrbStyle_IM:
                    // Every IM field is given the IM_QQ subtype.
                    items.add(new ContactItem(TYPE_IM, IM_QQ, value));
                    break;
                case BCREngine.AttrbStyle_NOTE:
                    items.add(new ContactItem(TYPE_NOTE, 0, value));
                    break;
                case BCREngine.AttrbStyle_COMPANY:
                    // A later company, department or title overwrites the earlier one in the same
                    // CompanyItem.
                    company().company = value;
                    break;
                case BCREngine.AttrbStyle_DEPARTMENT:
                    company().department = value;
                    break;
                case BCREngine.AttrbStyle_JOBTITLE:
                    company().title = value;
                    break;
                default:
                    break;
            }
        }
    }

    /** The items of a vCard text, as the precise recognition answers. */
    public ContactInfo(String vcard) {
        if (vcard == null) {
            return;
        }
        // Splits on LF or CRLF line ends.
        for (String line : vcard.split("\r?\n")) {
            int colon = line.indexOf(':');
            // Skips lines with no colon or with a colon first, since they have no key.
            if (colon <= 0) {
                continue;
            }
            String key = line.substring(0, colon).toUpperCase();
            // Structured values lose their separators: "ORG:Acme;Sales" becomes "Acme Sales".
            String value = line.substring(colon + 1).replace(";", " ").trim();
            // Only an exact FN key names the person; N and all keys not tested below are ignored.
            if (key.equals("FN")) {
                items.add(new ContactItem(TYPE_NAME, 0, value));
            } else if (key.startsWith("TEL")) {
                // FAX is tested before CELL and HOME, so "TEL;TYPE=FAX,HOME:123" becomes FAX_WORK;
                // a TEL key with none of the three becomes PHONE_WORK.
                int sub = key.contains("FAX") ? FAX_WORK : key.contains("CELL") ? PHONE_MOBILE
                        : key.contains("HOME") ? PHONE_HOME : PHONE_WORK;
                items.add(new ContactItem(TYPE_PHONE, sub, value));
            } else if (key.startsWith("EMAIL")) {
                items.add(new ContactItem(TYPE_EMAIL, 0, value));
            } else if (key.startsWith("ADR")) {
                items.add(new ContactItem(TYPE_ADDRESS, 0, value));
            } else if (key.startsWith("URL")) {
                items.add(new ContactItem(TYPE_WEB, 0, value));
            } else if (key.startsWith("ORG")) {
                // The vCard path never sets the department, so it stays empty.
                company().company = value;
            } else if (key.startsWith("TITLE")) {
                company().title = value;
            }
        }
    }

    /**
     * Creates the CompanyItem lazily, so the list holds at most one company item.
     */
    private CompanyItem company() {
        if (company == null) {
            company = new CompanyItem();
            items.add(company);
        }
        return company;
    }

    /**
     * Returns the list itself, not a copy, so changes made by callers alter this info.
     */
    public ArrayList<ContactItem> getItems() {
        return items;
    }

    /** One field of the card. */
    public static class ContactItem {
        private final int type;
        private final int subType;
        String value;

        ContactItem(int type, int subType, String value) {
            this.type = type;
            this.subType = subType;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public int getSubType() {
            return subType;
        }

        public String getValue() {
            return value;
        }
    }

    /** The company on the card, with the department and the job title. */
    public static class CompanyItem extends ContactItem {
        /**
         * The parts start as empty strings, so any part that no source sets reads as empty.
         */
        String company = "";
        String department = "";
        String title = "";

        CompanyItem() {
            super(TYPE_COMPANY, 0, "");
        }

        /**
         * Returns the company part, because the value passed to the super constructor is always
         * empty.
         */
        @Override
        public String getValue() {
            return company;
        }

        public String getCompany() {
            return company;
        }

        public String getDepartment() {
            return department;
        }

        public String getTitle() {
            return title;
        }
    }
}
