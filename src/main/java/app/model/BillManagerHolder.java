/*
 * Keeps the shared BillManager, built once when this class initializes.
 */
package app.model;

class BillManagerHolder {
    static BillManager instance = new BillManager();
}
