/*
 * Handler contact details whose fields start non-null, and keep those values when
 * Conference.fromJson finds no key.
 */
package app.conference.model;

import java.io.Serializable;

public class ConferenceHandler implements Serializable {

    public String fullName = "";
    public String email = "";
    public String mobile = "0000000000";
    public String photo = "";

}
