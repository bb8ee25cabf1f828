/*
 * An immutable pair: the thumbnail id, read directly by EffectAdapter, and the effect id returned
 * by the getter.
 */
package unnamed;

public class EffectItem {

    final int thumbResId;
    private final int effectResId;

    public EffectItem(int thumbResId, int effectResId) {
        this.thumbResId = thumbResId;
        this.effectResId = effectResId;
    }

    public int getEffectResId() {
        return effectResId;
    }
}
