package app.database;

/**
 * Progress of the word list download shown on the loading screen: a string resource id when it
 * failed, otherwise a text and the number of words stored so far.
 */
public final class LoadStatus {
    /**
     * Null unless the download failed; boxed so that "no error" differs from any id.
     */
    public Integer errorMessage;
    public String value;
    public int wordsLoaded;

    public LoadStatus(Integer errorMessage, String value, int wordsLoaded) {
        this.errorMessage = errorMessage;
        this.value = value;
        this.wordsLoaded = wordsLoaded;
    }
}
