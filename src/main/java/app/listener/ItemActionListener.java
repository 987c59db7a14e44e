package app.listener;

import android.widget.ImageButton;

import app.conference.model.Lecture;

/**
 * Receives the agenda and reminder buttons of a lecture row or detail screen; the button's
 * selected state tells whether the lecture is in the agenda or has a reminder.
 */
public interface ItemActionListener {
    /**
     * The button is passed so its selected state can change along with the lecture.
     */
    void toggleAgenda(ImageButton button, Lecture lecture);

    void toggleReminder(ImageButton button, Lecture lecture);
}
