/*
 * Marker subclass for shared-list entries; DocItemFactory maps it to DocFileType.SHARE_FILE.
 */
package app.zenvovia;

public class SharedDocItem extends DocItem {
}
