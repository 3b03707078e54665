package `fun`.harshit.keelvpn.vpn

/** Decides whether a status notification is worth posting.
 *
 *  A title change always posts. A change of text alone posts only once at least
 *  minGapMs has passed since the last post; an unchanged title and text never post.
 */
class NotifGate(private val minGapMs: Long) {
    private var title: String? = null
    private var text: String? = null
    private var at = 0L

    @Synchronized
    fun shouldPost(newTitle: String?, newText: String?, now: Long): Boolean {
        // With minGapMs 1000, a text change 400 ms after the last post is dropped; a title change
        // posts regardless.
        val go = title != newTitle || (text != newText && now - at >= minGapMs)
        if (go) { title = newTitle; text = newText; at = now }
        return go
    }

    /** Force the next update through by clearing the last posted state. */
    @Synchronized
    fun reset() { title = null; text = null; at = 0L }
}
