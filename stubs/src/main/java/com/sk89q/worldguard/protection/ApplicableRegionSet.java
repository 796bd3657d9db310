// Stand-in for WorldGuard 6 (com.sk89q.worldguard.protection.ApplicableRegionSet): the regions at a point.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collection;
import java.util.Iterator;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
    private final Collection<ProtectedRegion> applicable;

    public ApplicableRegionSet(Collection<ProtectedRegion> applicable) {
        this.applicable = applicable;
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return applicable.iterator();
    }
}
