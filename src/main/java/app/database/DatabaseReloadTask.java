package app.database;

import de.evlera.database.WordsDatabase;

import app.core.GameApplication;
import app.core.JsonUtils;

/**
 * Asks the server for the word list once, when the word table holds fewer words than the minimum
 * configured for "ru".
 */
public final class DatabaseReloadTask implements Runnable {
    @Override
    public final void run() {
        if (!WordsDatabase.reloadSent) {
            int wordCount = WordsDatabase.instance.dao().getWordCount();
            Integer num = JsonUtils.MIN_WORDS.get("ru");
            // With no minimum configured the threshold is 0, and a count can never be below 0, so
            // no request is sent.
            if (wordCount < (num != null ? num.intValue() : 0)) {
                // The flag is set before posting, so a later run cannot send the request again.
                WordsDatabase.reloadSent = true;
                GameApplication.instance.postRequest(JsonUtils.WORDS_PATH, WordsDatabase.wordsCallback);
            }
        }
    }
}
