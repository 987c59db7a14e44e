/*
 * Fills this item's type, program line code, pay-for text and authorization number from a JSON
 * object with upper-case keys.
 */
package app.conference.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class ProgramItem implements Serializable{
	public int quantity;
	public String itemType;
	public String payFor;
	public String authNumber;
	/**
	 * Lecture.fromJson compares this against each lecture id; it stays 0 when no line code was
	 * given.
	 */
	public int lineCode;

	public void populate(JSONObject data) {

		// CODE must hold integer text, otherwise NumberFormatException is thrown before any field
		// is set.
		int code = Integer.parseInt(data.optString("CODE"));
		if (data.opt("EVENT_ENDS") != null && data.optBoolean("EVENT_ENDS") == true) {
			Date endDate = new Date(data.optLong("EVENT_ENDS") * 1000);
		}
		if (data.opt("EVENT_STARTS") != null && data.optBoolean("EVENT_STARTS") == true) {
			Date startDate = new Date(data.optLong("EVENT_STARTS") * 1000);
		}
		this.itemType = data.optString("ITEMTYPE");
		if (data.opt("PROGRAM_LINE_CODE") != null && data.optString("PROGRAM_LINE_CODE").length() > 0)
			this.lineCode = Integer.parseInt(data.optString("PROGRAM_LINE_CODE"));
		if (data.opt("PAYFOR") != null)
			this.payFor = data.optString("PAYFOR");
		if (data.opt("AUTH_NUMBER") != null)
			this.authNumber = data.optString("AUTH_NUMBER");
	}
}
