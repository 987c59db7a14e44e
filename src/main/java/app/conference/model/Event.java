/*
 * Serializable holder of an event's id, body text, and start and end dates.
 */
package app.conference.model;

import java.io.Serializable;
import java.util.Date;

public class Event implements Serializable {
    public String id;
    public String body;


    public Date startDate;
    public Date endDate;
}
