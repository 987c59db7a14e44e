package app.conference.model;

/**
 * Type with no members.
 */
public class EmptyRecord {
}
