/*
 * Filter entry that carries a raw list of Adjunct objects, plus label, value and hint strings set
 * by callers. getAdjuncts returns the stored list as it is. getAdjunctNames builds a new list of
 * each adjunct's file name on every call, in list order.
 */
package app.filter.model;

import com.velmemex.fishbone.file.Adjunct;

import java.util.ArrayList;
import java.util.List;

public class AdjunctFilter extends FilterItem {

    private List adjuncts;
    private String label;
    private String value;
    private String hint;

    public void setAdjuncts(List adjuncts) {
        this.adjuncts = adjuncts;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public List getAdjunctNames() {
        List names = new ArrayList();
        // The raw list is cast to List<Adjunct>, so an element of another type throws
        // ClassCastException when the loop reaches it. setAdjuncts must have been called with a
        // list first.
        for (Adjunct adjunct : (List<Adjunct>) this.adjuncts) {
            names.add(adjunct.getFileName());
        }
        return names;
    }

    public List getAdjuncts() {
        return adjuncts;
    }

}
