/*
 * An empty Fragment subclass whose nested interface hands a Fragment to a callback.
 */
package evrotor.conferences.activities_fragments;

import androidx.fragment.app.Fragment;

public class CallbackFragment extends Fragment {

    public interface FragmentCallback {
        void accept(Fragment fragment);
    }
}
