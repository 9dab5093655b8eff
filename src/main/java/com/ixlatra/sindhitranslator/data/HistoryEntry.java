/*
 * An immutable value that getEntries builds from one row, carrying the texts, language codes and
 * direction that the screens read back. It does not keep created_date or type.
 */
package com.ixlatra.sindhitranslator.data;

/**
 * One stored translation, from history (type 1) or favourites (type 2).
 */
public class HistoryEntry {

    private final String inputText;
    private final String translateText;
    private final String fromLanguage;
    private final String toLanguage;
    /**
     * Read from the direction column; the tests store 1 by default and see 2 after a swap.
     */
    private final int direction;

    public HistoryEntry(String inputText, String translateText, String fromLanguage, String toLanguage, int direction) {
        this.inputText = inputText;
        this.translateText = translateText;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.direction = direction;
    }

    public String getInputText() {
        return inputText;
    }

    public String getTranslateText() {
        return translateText;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    /**
     * MainActivity's slot arrangement when the entry was stored: 1 or 2.
     */
    public int getDirection() {
        return direction;
    }
}
