package app.conference.model;

import java.util.Date;

/**
 * Adds display details to a program item; all are unset by the no-argument constructor.
 */
public class ProgramItemDetail extends ProgramItem {
	public String category;
	public String track;
	public String room;
	public String language;
	public String note;
	public String location;
	public Date startTime;
	public Date endTime;

	public ProgramItemDetail()
	{
	}
}
