/*
 * Shows word-download progress. It inflates a layout with a status label and a progress bar whose
 * maximum is the word count stored for "ru", then observes the status stream of the
 * activity-scoped AppServices to keep both up to date. The options menu is the start menu, and its
 * help item is passed to the host activity when that activity implements
 * StartFragment.StartFragmentListener.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import de.slova.huawei.R;

import app.core.JsonUtils;
import app.viewmodel.AppServices;

public class DownloadFragment extends Fragment {
    public static final int INITIAL_STATE = 0;
    public ProgressBar progressBar;
    public TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedBundle)
    {
        // Without this call the framework would not invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_download, container, false);

        statusText = view.findViewById(R.id.textView);
        progressBar = view.findViewById(R.id.progressBar);
        // MAX_WORDS may have no "ru" entry; the bar maximum then falls back to 0 instead of
        // unboxing null, which would throw.
        Integer maxWords = JsonUtils.MAX_WORDS.get("ru");
        progressBar.setMax(null != maxWords ? maxWords : 0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedBundle) {
        super.onActivityCreated(savedBundle);

        // The view model is scoped to the value requireActivity() returns, so every fragment using that scope
        // shares one status stream.
        AppServices appServices = new ViewModelProvider(requireActivity()).get(AppServices.class);
        appServices.status.observe(getViewLifecycleOwner(),
                newState -> {
                    if (null != newState) {
                        // An error message, when present, takes priority over the plain value and
                        // is resolved as a string resource id.
                        statusText.setText(null == newState.errorMessage
                                ? newState.value
                                : getString(newState.errorMessage));
                        // ProgressBar clamps progress to its maximum, so with a maximum of 0 the
                        // bar stays empty whatever the count.
                        progressBar.setProgress(newState.wordsLoaded);
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_start, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Help is handled only when the host implements StartFragmentListener; otherwise the item goes
        // unhandled.
        if (id == R.id.item_help
                && getActivity() instanceof StartFragment.StartFragmentListener) {
            ((StartFragment.StartFragmentListener) getActivity()).showHelp();
            return true;
        }

        // Returning false leaves any other item for the activity or other fragments to handle.
        return false;
    }
}
