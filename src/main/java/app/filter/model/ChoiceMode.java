/*
 * Choice modes: single selection, multiple selection, or none.
 */
package app.filter.model;

public enum ChoiceMode {
    MODE_SINGLE_CHOICE, MODE_MULTI_CHOICE, MODE_NONE
}
