/*
 * Maps list action codes to DocItem subclasses and back from a subclass to its DocFileType, so the
 * list kind travels with each item.
 */
package app.zenvovia;

import app.protocol.ActionCode;

public class DocItemFactory {
    public static DocItem createItem(ActionCode actionCode) {
        switch (actionCode) {
            case ACT_DOC_LIST_PRI_REQ:
                return new MyDocItem();
            case ACT_DOC_LIST_SHARE_REQ:
                return new SharedDocItem();
            case ACT_DOC_LIST_COMP_REQ:
                return new CompanyDocItem();
        }
        // Any other code gets a plain DocItem, which getItemType reports as UNKONW.
        return new DocItem();
    }

    public static DocFileType getItemType(DocItem item) {
        DocFileType type = DocFileType.UNKONW;
        if (item instanceof MyDocItem)
            type = DocFileType.MY_FILE;
        else if (item instanceof SharedDocItem)
            type = DocFileType.SHARE_FILE;
        else if (item instanceof CompanyDocItem)
            type = DocFileType.COMPANY_FILE;
        return type;
    }
}
