// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.handlers.BlockValuesManager).
package com.bgsoftware.superiorskyblock.api.handlers;

import com.bgsoftware.superiorskyblock.api.key.Key;

import java.math.BigDecimal;

public interface BlockValuesManager {
    BigDecimal getBlockWorth(Key key);

    BigDecimal getBlockLevel(Key key);

    void registerCustomKey(Key key, BigDecimal worthValue, BigDecimal levelValue);
}
