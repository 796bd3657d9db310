/*
 * A placed spawner: location, entity type, amount, the upgrade held for each type, and its display
 * objects. The constructor copies the given upgrades into its own map with every UpgradeType as a
 * key. The display can be an armor stand made by createHolo or a HolographicDisplays Hologram set
 * from outside; deleteHolo removes whichever exist.
 */
package us.pellalin.spawners.objects;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class UpgradedSpawner {
    private final Location loc;
    private final EntityType type;
    /**
     * Always holds a key for every UpgradeType; a null value means no upgrade of that type.
     */
    private final Map<UpgradeType, Upgrade> upgrades = new HashMap<>();
    private int amount;
    private ArmorStand holo;
    private Hologram hologram;

    public UpgradedSpawner(Location loc, EntityType type, Map<UpgradeType, Upgrade> upgrades, int amount) {
        this.loc = loc;
        this.type = type;
        Arrays.stream(UpgradeType.values()).forEach(utype -> {
            // Types missing from the given map, or every type when the map is null, get null.
            this.upgrades.put(utype, upgrades != null ? upgrades.get(utype) : null);
        });

        this.amount = amount;
    }

    public void createHolo() {
        // An existing armor stand is removed first, so calling this again does not leave an old
        // one in the world.
        if (holo != null) {
            holo.remove();
        }

        // The offset puts the stand in the centre of the block on x and z, 0.8 below the
        // location's y.
        holo = (ArmorStand) loc.getWorld().spawnEntity(loc.clone().add(0.5, -0.8, 0.5), EntityType.ARMOR_STAND);
        holo.setVisible(false);
        holo.setCustomNameVisible(true);
        holo.setBasePlate(false);
        holo.setGravity(false);
        holo.setCanPickupItems(false);
        // Invisible, with its name shown, no gravity, and not removed when far away, so the stand
        // is used only as a floating label.
        holo.setRemoveWhenFarAway(false);
    }

    public void deleteHolo() {
        // Each display is removed only if set, so this works when only one of them exists.
        if (hologram != null) {
            hologram.delete();
        }

        if (holo != null) {
            holo.remove();
        }
    }

    public Location getLoc() {
        return loc;
    }

    public EntityType getType() {
        return type;
    }

    public Map<UpgradeType, Upgrade> getUpgrades() {
        return upgrades;
    }

    public int getAmount() {
        return amount;
    }

    public ArmorStand getHolo() {
        return holo;
    }

    public Hologram getHologram() {
        return hologram;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setHolo(ArmorStand holo) {
        this.holo = holo;
    }

    public void setHologram(Hologram hologram) {
        this.hologram = hologram;
    }
}
