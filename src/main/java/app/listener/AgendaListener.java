package app.listener;

/**
 * The screen that shows the agenda list; AgendaItemAdapter tells it when the list is emptied.
 */
public interface AgendaListener {
}
