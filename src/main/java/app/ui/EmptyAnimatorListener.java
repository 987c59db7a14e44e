/*
 * Abstract Animator.AnimatorListener with no bodies; concrete subclasses implement the listener's
 * abstract callbacks.
 */
package app.ui;

import android.animation.Animator;

public abstract class EmptyAnimatorListener implements Animator.AnimatorListener {
}
