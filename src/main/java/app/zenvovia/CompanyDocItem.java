/*
 * Marker subclass for company-list entries; DocItemFactory maps it to DocFileType.COMPANY_FILE.
 */
package app.zenvovia;

public class CompanyDocItem extends DocItem {
}
