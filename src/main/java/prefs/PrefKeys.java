/*
 * Names the app's preference files and keys, and gives typed getters and setters for three values
 * kept in DEFAULT_FILE through PrefsManager. The other public names are only constants for callers
 * that open their own files or keys.
 */
package prefs;

/** Preference files and keys, and the flags the app keeps in them. */
public final class PrefKeys {
    public static final String DEFAULT_FILE = "wargame_prefs";
    public static final String MAIN_GROUP = "main_page";
    public static final String prefsName = "tank_wiki_detail";
    public static final String SHOW_AI_PROMPT = "show_ai_prompt";
    public static final String NEW_BATTLE_TIPS = "new_battle_tips";
    public static final String guideKey = "contrast_guide";
    /**
     * These three keys are private, so their values are read and written only through the methods
     * below.
     */
    private static final String PRIVACY_AGREED = "privacy_agreed";
    private static final String SLIDE_GUIDE_SHOWN = "slide_guide_shown";
    private static final String LAST_AD_ID = "last_ad_id";

    private PrefKeys() {
    }

    /**
     * False until setPrivacyAgreed has stored a value.
     */
    public static boolean isPrivacyAgreed() {
        return PrefsManager.get(DEFAULT_FILE).getBoolean(PRIVACY_AGREED, false);
    }

    /** Records the choice; MainActivity then tells WarGameApp.privacyCallback itself. */
    public static void setPrivacyAgreed(boolean agreed) {
        PrefsManager.get(DEFAULT_FILE).putBoolean(PRIVACY_AGREED, agreed);
    }

    public static boolean isSlideGuideShown() {
        return PrefsManager.get(DEFAULT_FILE).getBoolean(SLIDE_GUIDE_SHOWN, false);
    }

    public static void setSlideGuideShown(boolean shown) {
        PrefsManager.get(DEFAULT_FILE).putBoolean(SLIDE_GUIDE_SHOWN, shown);
    }

    /**
     * Gives the empty string when no ad id has been stored.
     */
    public static String getLastAdId() {
        return PrefsManager.get(DEFAULT_FILE).getString(LAST_AD_ID, "");
    }

    public static void setLastAdId(String id) {
        PrefsManager.get(DEFAULT_FILE).putString(LAST_AD_ID, id);
    }
}
