package evrotor.conferences.activities_fragments;

/**
 * Declares FragmentCallback, which passes one fragment to a consumer.
 */
public class CallbackFragment extends n0.f_2 {

    public interface FragmentCallback {
        void accept(n0.f_2 fragment);
    }
}
