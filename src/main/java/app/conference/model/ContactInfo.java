package app.conference.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    /**
     * Plain holder; fields stay null until set.
     */
    public String name;
    public String phone;
    public String email;

    public ContactInfo() {
    }
}
