/*
 * Lets the user type a word and checks it on every text change. A valid word is normalized and
 * pushed into queryLiveData, whose switchMap result is observed by a FragmentObserver bound to
 * this fragment. Invalid input instead resets the result view to a neutral, unchecked state and
 * disables the add and remove buttons. onCreateView prepares the colors, tinted icons and
 * obscene-word list before it attaches the watcher and observer that read them. The help item
 * swaps the fragment in R.id.root for a WebViewFragment showing the bundled help page, and
 * sendFeedbackEmail offers an email chooser for a word.
 */
package app.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import de.slova.huawei.R;

import app.core.JsonUtils;
import app.core.AddWordClickListener;
import app.util.FragmentObserver;
import callbacks.LiveDataFunction;
import dialog.CloseClickListener;
import androidx.lifecycle.Transformations;

public class FindWordFragment extends Fragment {
    public static final int UNSET = 0;

    public EditText inputText;
    public Button addButton;
    public Button removeButton;
    public CheckedTextView resultView;

    public int rightColor;
    public int wrongColor;
    public int grayColor;
    public Drawable helpIcon;
    public Drawable thumbUpIcon;
    public Drawable thumbDownIcon;
    public Drawable neutralIcon;
    public List<String> obsceneWords;

    /**
     * Holds the latest valid, normalized query; only the text watcher writes to it.
     */
    public final androidx.lifecycle.MutableLiveData<String> queryLiveData
            = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Each new query makes switchMap observe the LiveData that LiveDataFunction returns for that
     * query, so only the newest query's result arrives here.
     */
    public final androidx.lifecycle.LiveData<String> resultLiveData =
            Transformations.switchMap(queryLiveData, new LiveDataFunction(3));

    /**
     * Trims, then upper-cases using the default locale, so " kot " becomes "KOT"; the checks
     * against WORD_PATTERN and the obscene list all use this form.
     */
    public String getInputWord() {
        return inputText.getText().toString().trim().toUpperCase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedBundle)
    {
        setHasOptionsMenu(true);

        // These three colors tint the result icons: dark gray for neutral, green for thumb-up and
        // red for thumb-down.
        grayColor = Color.DKGRAY;
        rightColor = Color.rgb(0, 102, 0);
        wrongColor = Color.rgb(102, 0, 0);

        helpIcon = JsonUtils.tintedDrawable(requireContext(),
                R.drawable.ic_baseline_help_outline_24, Color.WHITE);
        thumbUpIcon = JsonUtils.tintedDrawable(requireContext(),
                R.drawable.ic_baseline_thumb_up_24, rightColor);
        thumbDownIcon = JsonUtils.tintedDrawable(requireContext(),
                R.drawable.ic_baseline_thumb_down_24, wrongColor);
        neutralIcon = JsonUtils.tintedDrawable(requireContext(),
                R.drawable.ic_baseline_sentiment_neutral_24, grayColor);

        // The list compares by exact string, so entries only match if they are in the trimmed,
        // upper-cased form that getInputWord produces.
        obsceneWords = Arrays.asList(requireContext().getResources().getStringArray(R.array.obscene));

        View view = inflater.inflate(R.layout.fragment_find_word, container, false);

        resultView = view.findViewById(R.id.resultText);
        inputText = view.findViewById(R.id.inputText);

        addButton = view.findViewById(R.id.addButton);
        addButton.setOnClickListener(new AddWordClickListener(1, this));

        removeButton = view.findViewById(R.id.removeButton);
        removeButton.setOnClickListener(new CloseClickListener(1, this));

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start, int length, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String inputWord = getInputWord();
                boolean valid = true;

                // A word is rejected when it has at most one character, does not fully match
                // WORD_PATTERN, or appears in the obscene list; for example " a " becomes "A",
                // length 1, and is rejected.
                if (inputWord.length() <= 1
                        || !JsonUtils.WORD_PATTERN.matcher(inputWord).matches()
                        || obsceneWords.contains(inputWord)) {
                    valid = false;
                }

                if (valid) {
                    // Only words that pass all three checks reach the query, so the lookup never
                    // sees rejected input.
                    queryLiveData.setValue(JsonUtils.normalizeWord(inputWord));
                }
                else {
                    resultView.setChecked(false);
                    resultView.setText("");
                    resultView.setCheckMarkDrawable(null);
                    resultView.setCheckMarkDrawable(neutralIcon);
                    // Both buttons are disabled whenever the current input is rejected.
                    addButton.setEnabled(false);
                    removeButton.setEnabled(false);
                }
            }
        });

        // The observer is tied to the lifecycle from getViewLifecycleOwner(), so updates stop when it is no longer
        // active.
        resultLiveData.observe(getViewLifecycleOwner(), new FragmentObserver(2, this));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_find_word, menu);
        MenuItem item = menu.findItem(R.id.item_help);
        // The help icon was tinted white in onCreateView, so it must run before the menu is built.
        item.setIcon(helpIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_help) {
            // The help page is a local asset URL, so showing it needs no network.
            WebViewFragment fragment = WebViewFragment.newInstance(
                    "file:///android_asset/help/index.html");
            // replace removes whatever fragment is in R.id.root, including this one.
            androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.root, fragment);
            transaction.commit();
            return true;
        }

        return false;
    }

    /**
     * Builds an ACTION_SEND intent with the word as subject and the thanks string as body,
     * addressed to the feedback mailbox, and wraps it in a chooser.
     */
    public void sendFeedbackEmail(String word) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, word);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mailbox.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.thanks));

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.mail_to_author)));
        }
        catch (ActivityNotFoundException exception) {
            // Raised when no app can handle the chooser; a short toast tells the user instead of
            // crashing.
            Toast.makeText(requireActivity(),
                    R.string.error_mail, Toast.LENGTH_SHORT).show();
        }
    }
}
