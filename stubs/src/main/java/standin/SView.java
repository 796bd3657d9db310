// Stand-in server part: an inventory screen that a player has open.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class SView extends InventoryView {
    final SInventory top;
    private final SPlayer player;

    SView(SInventory top, SPlayer player) {
        this.top = top;
        this.player = player;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public String getTitle() {
        return top.title;
    }
}
