package cn.dalrerel.sdk.model;

/**
 * Present type of a block (DBBongBlock.present_type). 2, 3 and 4 are sleep; a gap block that
 * BongAlgorithm inserts has -1.
 */
public enum SportType {
    Unknown(-1),
    NotWorn(0),
    Quiet(1),
    LightSleep(2),
    DeepSleep(3),
    Sleep(4),
    Walk(5),
    SportWalk(6),
    Run(7),
    GpsRun(8);

    private final int typeInt;

    SportType(int typeInt) {
        this.typeInt = typeInt;
    }

    public int getTypeInt() {
        return typeInt;
    }

    /**
     * Any value without a type gives Unknown.
     */
    public static SportType valueOf(int typeInt) {
        for (SportType type : values()) {
            if (type.typeInt == typeInt) {
                return type;
            }
        }
        return Unknown;
    }
}
