/*
 * A ProgramItem that also carries one label and one time.
 */
package app.conference.model;

import java.util.Date;

public class ScheduleEntry extends ProgramItem {
    public String label;
    public Date time;
}
