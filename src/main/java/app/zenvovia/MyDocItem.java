/*
 * Marker subclass for private-list entries; DocItemFactory maps it to DocFileType.MY_FILE.
 */
package app.zenvovia;

public class MyDocItem extends DocItem {
}
