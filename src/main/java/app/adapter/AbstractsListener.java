package app.adapter;

import app.conference.model.AbstractDetails;

/**
 * Opens the abstract of a tapped row.
 */
public interface AbstractsListener {
    /**
     * Called with the tapped row's abstract, which the listener then opens.
     */
    void abstractClicked(AbstractDetails details);
}
