/*
 * An immutable pair: the thumbnail id, read directly by FrameAdapter, and the frame id returned by
 * the getter.
 */
package unnamed;

public class FrameItem {

    final int thumbResId;
    private final int frameResId;

    public FrameItem(int thumbResId, int frameResId) {
        this.thumbResId = thumbResId;
        this.frameResId = frameResId;
    }

    public int getFrameResId() {
        return frameResId;
    }
}
