/*
 * Adds contact, map position and start/end time fields to ProgramItem; populate fills only the
 * inherited fields.
 */
package app.conference.model;

import java.util.Date;

public class ProgramItemDetail extends ProgramItem {
	public String website;
	public String email;
	public String phone;
	public String latitude;
	public String longitude;
	public String location;
	public Date startTime;
	public Date endTime;

	public ProgramItemDetail()
	{
	}
}
