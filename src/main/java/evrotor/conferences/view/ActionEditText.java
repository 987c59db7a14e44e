/*
 * Text field whose keyboard shows its action key even where the enter key would otherwise be kept.
 */
package evrotor.conferences.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ActionEditText extends EditText {
    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps the keyboard's action key instead of a plain enter key
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // This runs after super has filled outAttrs, because multi-line fields set
        // IME_FLAG_NO_ENTER_ACTION, which would hide the action key.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }
}
