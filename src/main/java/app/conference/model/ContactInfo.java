/*
 * Plain serializable holder of a contact's name, last name and institution.
 */
package app.conference.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    public String name;
    public String lastName;
    public String institution;

    public ContactInfo() {
    }
}
