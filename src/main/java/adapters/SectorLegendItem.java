package adapters;

/**
 * One legend row of a pie chart: the slice's colour, the name in the text colour, and for the
 * detail legend the share and the count.
 */
public class SectorLegendItem {
    final SectorLegendAdapter adapter;
    final int color;
    final int textColor;
    final String name;
    final String description;
    final int value;
    final boolean hasValue;

    public SectorLegendItem(SectorLegendAdapter adapter, int color, int textColor, String name) {
        this.adapter = adapter;
        this.color = color;
        this.textColor = textColor;
        this.name = name;
        this.description = null;
        this.value = 0;
        this.hasValue = false;
    }

    public SectorLegendItem(SectorLegendAdapter adapter, int color, int textColor, String name, String description, int value) {
        this.adapter = adapter;
        this.color = color;
        this.textColor = textColor;
        this.name = name;
        this.description = description;
        this.value = value;
        this.hasValue = true;
    }
}
