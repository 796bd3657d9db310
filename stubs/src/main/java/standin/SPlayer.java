// Stand-in server part: an online player with the permissions the host grants; the messages it receives are kept.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Only permissions given at creation or by grant count, so a permission that a plugin declares as
 * default true is still false here, unlike on a server.
 */
public class SPlayer extends SEntity.Living implements Player {
    private final String name;
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();
    private final SInventory inventory = new SInventory(36, "Inventory");
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private SView view;
    boolean online = true;

    SPlayer(SWorld world, Location location, String name, String... permissions) {
        super(world, EntityType.PLAYER, location);
        this.name = name;
        this.permissions = new HashSet<>(Arrays.asList(permissions));
    }

    /** The messages this player has received, colour codes and all. */
    public List<String> messages() {
        return messages;
    }

    public void grant(String permission) {
        permissions.add(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        if (world.host.echo) System.out.println("[to " + name + "] " + Console.plain(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public SInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        // This is null while nothing is open, where a server gives the player's own inventory
        // view.
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired, unlike a server, though closing does fire
        // InventoryCloseEvent.
        closeInventory();
        view = new SView((SInventory) inventory, this);
        view.top.viewers.add(this);
        return view;
    }

    @Override
    public void closeInventory() {
        SView old = view;
        if (old == null) return;
        view = null;
        old.top.viewers.remove(this);
        world.host.callEvent(new InventoryCloseEvent(old));
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInMainHand(item);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    @Override
    public void updateInventory() {
    }

    @Override
    public boolean isOnline() {
        return online;
    }
}
