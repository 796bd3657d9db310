package us.pellalin.spawners.objects;

/**
 * The three kinds of spawner upgrade, named case-insensitively in upgrades.yml.
 */
public enum UpgradeType {
    DROP, EXP, SPAWN_RATE;

    /**
     * Case-insensitive. Any exception, including one from a null argument, gives false.
     */
    public static boolean isType(final String s) {
        try {
            valueOf(s.toUpperCase());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
