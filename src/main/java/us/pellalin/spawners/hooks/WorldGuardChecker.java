/*
 * Checks every WorldGuard region that applies at a location and rejects the location when any
 * region explicitly sets block placing to DENY.
 */
package us.pellalin.spawners.hooks;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Objects;

import org.bukkit.Location;

public class WorldGuardChecker {

    public static boolean allowed(WorldGuardPlugin plugin, Location loc) {
        ApplicableRegionSet regions = plugin.getRegionManager(loc.getWorld()).getApplicableRegions(loc);
        // A flag that is unset compares unequal to DENY and does not block placement. An empty
        // region set leaves the loop without a match and returns true.
        for (ProtectedRegion reg : regions)
            if (reg != null && Objects.equals(reg.getFlag(DefaultFlag.BLOCK_PLACE), StateFlag.State.DENY))
                return false;
        return true;
    }

}
