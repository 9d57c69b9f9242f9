package model;

/**
 * One suggested search word.
 */
public class SuggestWord {
    public String word;

    public String getWord() {
        return word;
    }
}
