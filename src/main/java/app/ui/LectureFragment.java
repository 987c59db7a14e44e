package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.conference.model.AbstractDetails;
import app.util.SelectionHolder;
import evrotor.conferences.R;

/**
 * Shows one abstract: its presenter, title and link; the link opens the abstract in the PDF
 * viewer.
 */
public class LectureFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public AbstractDetails details;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The abstract comes from the "lecture.fragment.abstract" argument set by the abstracts
        // list.
        details = (AbstractDetails) getArguments().getSerializable("lecture.fragment.abstract");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_lecture, container, false);
        ((TextView) rootView.findViewById(R.id.lecture_presenter)).setText(details.presenter);
        ((TextView) rootView.findViewById(R.id.lecture_title)).setText(details.title);
        // The link is shown as text and also opens the viewer when tapped.
        TextView linkView = rootView.findViewById(R.id.lecture_link);
        linkView.setText(details.link);
        linkView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The viewer reads the link from the shared SelectionHolder, so it is set before the
        // fragment is shown; Back returns here.
        SelectionHolder.pdfUrl = details.link;
        // Replaces this fragment in the activity's shared R.id.container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new PdfViewerFragment(), PdfViewerFragment.class.getSimpleName());
        transaction.addToBackStack(PdfViewerFragment.class.getSimpleName());
        transaction.commit();
    }
}
