package game;

final class ItemInfo {
    String name;
    float probability;
    int count;

    /**
     * New items start with probability 1 and a zero count.
     */
    ItemInfo(TipManager tipManager, String name) {
        this.name = name;
        this.probability = 1;
        this.count = 0;
    }
}
