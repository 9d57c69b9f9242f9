package app.image;

/** The choice made in a bottom photo sheet: true for the gallery, false for the camera (or, in the save sheet, to save). */
public interface SaveImageListener {
    void onSelect(boolean first);
}
