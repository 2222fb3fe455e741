package game;

final class ItemInfo {
    String name;
    float scale;
    int count;

    /**
     * New items start unscaled with a zero count.
     */
    ItemInfo(TipManager tipManager, String name) {
        this.name = name;
        this.scale = 1;
        this.count = 0;
    }
}
