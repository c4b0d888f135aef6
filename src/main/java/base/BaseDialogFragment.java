package base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs; all they use is DialogFragment's.
 */
public class BaseDialogFragment extends DialogFragment {
}
