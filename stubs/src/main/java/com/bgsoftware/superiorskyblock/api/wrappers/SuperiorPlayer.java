// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer).
package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.UUID;

public interface SuperiorPlayer {
    UUID getUniqueId();
}
