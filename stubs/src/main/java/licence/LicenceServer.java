// Stand-in for the licence server that the plugin asks at start whether it is licensed. The real one can't be
// had here; this one refuses every plugin.
package licence;

public final class LicenceServer {
    private LicenceServer() {
    }

    /** The server's answer for the plugin: "true" when it is licensed. */
    public static String check(String plugin, String version) {
        return "false";
    }
}
