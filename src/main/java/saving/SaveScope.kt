package saving

/** The scope a saver runs in. */
interface SaveScope
