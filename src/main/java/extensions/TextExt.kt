package extensions

import android.text.SpannableStringBuilder

/** Longest summary shown for a quoted message before it is cut with "…". */
private const val SUMMARY_MAX_LENGTH = 30

/**
 * Cuts text longer than SUMMARY_MAX_LENGTH and ends it with "…"; spans in the kept part stay.
 */
fun CharSequence.ellipsize(): CharSequence =
    if (length <= SUMMARY_MAX_LENGTH) this
    else SpannableStringBuilder(subSequence(0, SUMMARY_MAX_LENGTH)).append("…")
