/*
 * Read-only holder for a name, a score, start and end times, and an untyped list of items; it has
 * no setters or constructor arguments.
 */
package app.model3;

import java.util.List;

public class TimedItem{
  private String name	;
  private double score	;
  private long startTime	;
  private long endTime	;
  private List items	;
  public String getName() {
    return name;
  }
  public double getScore() {
    return score;
  }
  public long getStartTime() {
    return startTime;
  }
  public long getEndTime() {
    return endTime;
  }
  public List getItems() {
    return items;
  }
}
