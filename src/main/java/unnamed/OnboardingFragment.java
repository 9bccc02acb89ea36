/*
 * Shows one page at a time from a serializable list carried in the fragment's arguments, so the
 * list is still there when the system re-creates the fragment. onCreateView reads the list,
 * inflates the layout and shows the page at index current. Each Next tap either advances current
 * and redraws the same views, or, on the last page, calls the finish listener if one is set.
 * current is a plain field, so it starts at 0 in every new instance.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import apptools.icallscreen.icallscreen.R;

/**
 * Shows the onboarding slides in list order; Next moves to the following slide, and moving past
 * the last one tells the finish listener.
 */
public class OnboardingFragment extends Fragment {
    private static final String ARG_PAGES = "pages";

    private ArrayList<OnboardingPage> pages;
    private int current;
    private OnboardingFinishListener onFinishListener;
    private View root;

    public static OnboardingFragment newInstance(ArrayList<OnboardingPage> pages) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGES, pages);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnFinishListener(OnboardingFinishListener listener) {
        onFinishListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list must hold at least one page, since showPage reads index current straight after.
        pages = (ArrayList<OnboardingPage>) getArguments().getSerializable(ARG_PAGES);
        root = inflater.inflate(R.layout.onboarding_fragment, container, false);
        root.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages and current at 2, 2 + 1 < 3 fails, so the tap finishes instead
                // of advancing; with no listener set the tap does nothing.
                if (current + 1 < pages.size()) {
                    current++;
                    showPage();
                } else if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        });
        showPage();
        return root;
    }

    /**
     * Every field of the page is written into the one inflated root, so no view keeps the previous
     * page's content.
     */
    private void showPage() {
        OnboardingPage page = pages.get(current);
        root.setBackgroundColor(page.backgroundColor);
        ((TextView) root.findViewById(R.id.onboarding_title)).setText(page.title);
        ((TextView) root.findViewById(R.id.onboarding_description)).setText(page.description);
        ((ImageView) root.findViewById(R.id.onboarding_icon)).setImageResource(page.contentIcon.drawable);
        ((ImageView) root.findViewById(R.id.onboarding_bar_icon)).setImageResource(page.barIcon.drawable);
    }
}
