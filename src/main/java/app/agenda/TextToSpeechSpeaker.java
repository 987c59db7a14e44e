/*
 * Speaks the text field once a TextToSpeech engine reports a successful init, flushing anything
 * already queued. The static tts must be assigned before speak runs, or it throws
 * NullPointerException.
 */
package app.agenda;

import android.speech.tts.TextToSpeech;
import android.util.Log;

public class TextToSpeechSpeaker implements TextToSpeech.OnInitListener {

	public static final String TAG = TextToSpeechSpeaker.class.getSimpleName();
	public static final TextToSpeechSpeaker INSTANCE = new TextToSpeechSpeaker();
	public static TextToSpeech tts = null;
	public String text;

	public final void speak() {
		Log.v(TAG, "Text to speech the word " + text);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			Log.v(TAG, "Text to speech enabled");
			// On a failed init nothing is spoken and nothing is logged.
			speak();
		}
	}
}
