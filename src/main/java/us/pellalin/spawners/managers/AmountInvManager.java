/*
 * Runs a chest menu that lets a player add spawner items from their own inventory to a placed
 * spawner stack, or take amounts off that stack as drops. initialize reads the button definitions
 * from config into amountItems. openInv shows a fresh copy of the template with its placeholders
 * filled. inventoryClick recognises that copy by its title, maps the raw slot to a button and
 * applies ADD, REMOVE or SPAWNER. On every click the placed spawner is looked up per player
 * through SpawnersManager, and updateAmountItems redraws the buttons after each change.
 */
package us.pellalin.spawners.managers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.hooks.SuperiorSkyblockParserHook;
import us.pellalin.spawners.objects.AmountSpawner;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XInvManager;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.Util;

public class AmountInvManager extends XInvManager {

	private HookManager hookManager;
	private OptionsManager optionsManager;
	private SpawnersManager spawnersManager;
	private UpgradeManager upgradeManager;

	/**
	 * Buttons loaded from config, in config order, and rebuilt on each initialize. getAmountItem
	 * returns the first entry for a slot, so when two buttons share a slot only the earlier one is
	 * used.
	 */
	private final List<AmountItem> amountItems = new ArrayList<>();
	
	private boolean enabled, reopen;
	
	public AmountInvManager(Core core) {
		super(core, "amount-gui");
	}

	@Override
	public void initialize() {
		// Clearing first lets initialize run again on reload without adding duplicate buttons to
		// amountItems or keeping old manager references.
		deinitialize();
		super.initialize();
	    hookManager = getCore().getManager(HookManager.class);
	    optionsManager = getCore().getManager(OptionsManager.class);
	    spawnersManager = getCore().getManager(SpawnersManager.class);
		upgradeManager = getCore().getManager(UpgradeManager.class);
	    
	    enabled = getCore().getConfig().getBoolean(getPath() + ".enabled");
		reopen = getCore().getConfig().getBoolean(getPath() + ".reopen");
	    
	    // Expected layout is amountitems.<type>.<button id>, with slot, amounts and item keys
	    // under each button; type names are matched against AmountItemType case-insensitively.
	    if (getCore().getConfig().isConfigurationSection(getPath() + ".amountitems")) {
	    	getCore().getConfig().getConfigurationSection(getPath() + ".amountitems").getKeys(false).forEach(id -> {
	    		String path = getPath() + ".amountitems." + id + ".";
	    		
	    		AmountItemType type;
	    		try {
	    			type = AmountItemType.valueOf(id.toUpperCase());
	    		} catch (Exception ex) {
	    			getCore().warn("INVALID_AMOUNT_INV_TYPE", id);
	    			return;
	    		}
	    		
	    		// path ends in a dot, so the dot is trimmed to address the type's own section.
	    		getCore().getConfig().getConfigurationSection(path.substring(0, path.length() - 1)).getKeys(false).forEach(mid -> {
	    			String mpath = path + mid + ".";
	    			
	    			int slot = getCore().getConfig().getInt(mpath + "slot");
	    			// The button's step size; -1 means the whole available amount in
	    			// inventoryClick.
	    			int amounts = getCore().getConfig().getInt(mpath + "amounts");
	    			ItemStack item = Util.getItem(getCore().getConfig(), mpath);
	    			
	    			if (item == null) {
	    				getCore().warn("INVALID_ITEM", path + mid);
	    				return;
	    			}
	    			
	    			amountItems.add(new AmountItem(mid, type, slot, amounts, item));
	    		});
	    	});
	    }
	}
	
	@Override
	public void deinitialize() {
		super.deinitialize();
		
	    hookManager = null;
	    optionsManager = null;
	    spawnersManager = null;
		upgradeManager = null;
	    amountItems.clear();
	    
	    enabled = false;
		reopen = false;
	}
	
	private AmountItem getAmountItem(int slot) {
		return amountItems.stream().filter(mitem -> mitem.slot == slot).findFirst().orElse(null);
	}
	
	/**
	 * Collects each stack in the player's inventory that parses as a spawner item of the same
	 * entity type with matching upgrades. The parsed item is paired with its stack so the stack
	 * can later be removed and its count read.
	 */
	private List<AmountSpawner> getSpawners(Player player, UpgradedSpawner spawner) {
		return Arrays.stream(player.getInventory().getContents()).map(sitem -> {
			SpawnerItem spawnerItem = optionsManager.parseSpawner(sitem);
			if (spawnerItem == null) return null;
			
			if (spawnerItem.getType() == spawner.getType() && upgradesMatch(spawnerItem.getUpgrades(), spawner.getUpgrades())) {
				return new AmountSpawner(spawnerItem, sitem);
			}
			
			return null;
		}).filter(Objects::nonNull).collect(Collectors.toList());
	}
	
	/**
	 * Compares only the upgrade types keyed in the first map, and each must equal the second map's
	 * entry for that type; a missing entry counts as null. An empty first map therefore always
	 * matches.
	 */
	private boolean upgradesMatch(Map<UpgradeType, Upgrade> upgrades, Map<UpgradeType, Upgrade> moreUpgrades) {
		for (UpgradeType type : upgrades.keySet()) {
			if (!Objects.equals(upgrades.get(type), moreUpgrades.get(type))) return false;
		}
		return true;
	}
	
	/**
	 * Builds a per-player copy of the template inventory, so filling placeholders never alters the
	 * shared template. The copy's title must equal the one inventoryClick rebuilds, or clicks in
	 * it are ignored.
	 */
	public void openInv(Player player, UpgradedSpawner spawner) {
		List<Files.Pair<String, String>> placeholders = spawnersManager.getPlaceholders(spawner);
		placeholders.add(new Files.Pair<>("{amount}", String.valueOf(spawner.getAmount())));
		
		getCore().sendMsg(player, "OPEN_INVENTORY");
		
		// Takes the {entity} value from the spawner's placeholders; it stays empty if none is
		// present.
		String entity = "";

		for (Files.Pair<String, String> pair : placeholders) {
			if (pair.getKey().equals("{entity}")) {
				entity = pair.getValue();
				break;
			}
		}
		
		String title = getInventory().getTitle().replace("{entity}", entity);
		// Titles over 32 characters are cut to their first 32 unless long titles are allowed;
		// inventoryClick applies the same cut so the two titles stay equal.
		if (!getCore().isAllowLongTitles() && title.length() > 32) {
			title = title.substring(0, 32);
		}
		
		Inventory copy = getCore().getServer().createInventory(null, getInventory().getInventory().getSize(), title);
		copy.setContents(getInventory().getInventory().getContents());
		
		updateAmountItems(copy, spawner);
		
		player.openInventory(copy);
	}

	/**
	 * Rewrites each button slot from the button's template item with the current placeholders, so
	 * counts shown on buttons follow the stack after every change.
	 */
	private void updateAmountItems(Inventory inventory, UpgradedSpawner spawner) {
		List<Files.Pair<String, String>> placeholders = spawnersManager.getPlaceholders(spawner);
		placeholders.add(new Files.Pair<>("{amount}", String.valueOf(spawner.getAmount())));

		amountItems.forEach(mitem -> {
			if (mitem.type == AmountItemType.SPAWNER) {
				// SPAWNER buttons with id upgradeable are drawn only for types that UpgradeManager
				// calls upgradeable, and id non-upgradeable only for the other types. Returning
				// from the lambda skips just that button and leaves the slot's earlier content.
				// Any other id is always drawn.
				switch (mitem.id.toLowerCase()) {
					case "upgradeable":
						if (!upgradeManager.isUpgradeable(spawner.getType())) return;
						break;
					case "non-upgradeable":
						if (upgradeManager.isUpgradeable(spawner.getType())) return;
						break;
					default: break;
				}
			}

			inventory.setItem(mitem.slot, Util.replace(mitem.item, placeholders));
		});

		// Pushes the changed slots to everyone viewing this inventory.
		inventory.getViewers().stream().map(Player.class::cast).forEach(Player::updateInventory);
	}
	
	/**
	 * Cuts one stack into pieces no larger than the material's max stack size; for example, 130
	 * items with a max of 64 give 64, 64 and 2. A count of 0 or less gives an empty list.
	 */
	private List<ItemStack> splitDrop(ItemStack item) {
		List<ItemStack> list = new ArrayList<>();
		int amount = item.getAmount();

		int max = item.getType().getMaxStackSize();
		while (amount > 0) {
			ItemStack clone = item.clone();
			clone.setAmount(Math.min(max, amount));
			list.add(clone);
			amount -= max;
		}
		
		return list;
	}
	
	@Override
	@EventHandler
	public void inventoryClick(InventoryClickEvent event) {
		if (event.getInventory() == null) return;
		if (!enabled || amountItems.isEmpty()) return;
		
		Player player = (Player) event.getWhoClicked();
		UpgradedSpawner spawner = spawnersManager.getSpawner(player);
		if (spawner == null) return;
		
		// Identifies the menu by rebuilding the title from the type name and comparing it with the
		// view's title. If they differ, the click belongs to another inventory and is left alone.
		String title = getInventory().getTitle().replace("{entity}", Util.getName(spawner.getType()));
		if (!getCore().isAllowLongTitles() && title.length() > 32) {
			title = title.substring(0, 32);
		}
		
		if (!event.getView().getTitle().equals(title)) return;
		
		// Every click in the menu is cancelled, so no item can be moved in or out, even where the
		// slot holds no button.
		event.setCancelled(true);
		
		// The raw slot counts the top inventory first and then the player's own inventory, so a
		// configured slot past the menu's size would match a click in the player's inventory.
		AmountItem mitem = getAmountItem(event.getRawSlot());
		if (mitem == null) return;

		List<Files.Pair<String, String>> placeholders = spawnersManager.getPlaceholders(spawner);
		
		switch (mitem.type) {
		    case SPAWNER:
		    	upgradeManager.openUpgradeInventory(player, spawner);
			break;
		    case ADD:
		    	List<AmountSpawner> spawners = getSpawners(player, spawner);
				if (spawners.isEmpty()) {
					getCore().sendMsg(player, "NO_SPAWNERS", placeholders);
					return;
				}
				
				// Total spawners held: each stack adds its per-item amount times its item count.
				// For example, 3 items of amount 2 plus 1 item of amount 5 give 11.
				int total = spawners.stream().mapToInt(aspawner -> aspawner.getAmount() * aspawner.getItem().getAmount()).reduce(Integer::sum).orElse(0);
				int add = mitem.amount == -1 ? total : Math.min(total, mitem.amount);
				if (total == 0 || add == 0) {
					getCore().sendMsg(player, "NO_SPAWNERS", placeholders);
					return;
				}

				int limit = optionsManager.getOption(spawner.getType(), OptionsManager.Option.SPAWNER_LIMIT);
				// A stack at or above the limit is full; one above it is left as it is.
				if (spawner.getAmount() >= limit) {
					placeholders.add(new Files.Pair<>("{limit}", NumberFormat.getNumberInstance().format(limit)));
					getCore().sendMsg(player, "MAX_SPAWNER_SIZE", placeholders);
					return;
				}
				
				// Clamps the addition to the room left; with limit 10, current 7 and add 11, add
				// becomes 3.
				if (add + spawner.getAmount() > limit) {
					add = limit - spawner.getAmount();
				}
				
				// Every matched stack is taken whole first. The excess over add, 8 in the example
				// above, is handed back afterwards as a fresh drop of total - add spawners.
				spawners.stream().map(AmountSpawner::getItem).forEach(player.getInventory()::removeItem);
				spawner.setAmount(spawner.getAmount() + add);
				spawnersManager.updateHolo(spawner);
				if (hookManager.isUsingSuperiorSkyblock()) SuperiorSkyblockParserHook.handleSpawnerPlace(spawner, add, hookManager.isUsingSS2Parser());
				
				if (total > add) player.getInventory().addItem(optionsManager.getDrop(spawner, total - add));
				
				updateAmountItems(event.getInventory(), spawner);
				
				// {amount} is added only here, so the earlier messages in this branch lack it; it
				// reports the count added, not the new stack size.
				placeholders.add(new Files.Pair<>("{amount}", String.valueOf(add)));
				getCore().sendMsg(player, "GUI_ADDED", placeholders);
			break;
			case REMOVE:
				// -1 takes the whole stack; otherwise at most the current amount is removed, so
				// the stack never goes below zero.
				int remove = mitem.amount == -1 ? spawner.getAmount() : Math.min(spawner.getAmount(), mitem.amount);
				if (remove == 0) return;
				
				spawner.setAmount(spawner.getAmount() - remove);
				// An emptied stack closes the menu and removes the spawner at its location;
				// otherwise only the hologram is refreshed.
				if (spawner.getAmount() == 0) {
					player.closeInventory();
					spawnersManager.removeSpawner(spawner.getLoc());
				} else {
					spawnersManager.updateHolo(spawner);
				}
				if (hookManager.isUsingSuperiorSkyblock()) SuperiorSkyblockParserHook.handleSpawnerBreak(spawner, remove, hookManager.isUsingSS2Parser());
				
				// The removed spawners become drops split into legal stack sizes. Each piece goes
				// into the inventory while an empty slot exists, and otherwise it is dropped at
				// the player's feet.
				splitDrop(optionsManager.getDrop(spawner, remove)).forEach(item -> {
					if (player.getInventory().firstEmpty() != -1) {
						player.getInventory().addItem(item);
					} else {
						player.getWorld().dropItemNaturally(player.getLocation(), item);
					}
				});
				
				updateAmountItems(event.getInventory(), spawner);
				
				placeholders.add(new Files.Pair<>("{amount}", String.valueOf(remove)));
				getCore().sendMsg(player, "GUI_REMOVED", placeholders);
			break;
		}
	}
	
	@Override
	public void invClose(Inventory inventory, Player player) {
		inventory.clear();
	}

	public HookManager getHookManager() {
		return hookManager;
	}

	public OptionsManager getOptionsManager() {
		return optionsManager;
	}

	public SpawnersManager getSpawnersManager() {
		return spawnersManager;
	}

	public UpgradeManager getUpgradeManager() {
		return upgradeManager;
	}

	public List<AmountItem> getAmountItems() {
		return amountItems;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isReopen() {
		return reopen;
	}

	private enum AmountItemType {
		ADD,
		REMOVE,
		SPAWNER
	}
	
	/**
	 * One configured button: its config id, its action, its raw slot, its step amount (-1 for all)
	 * and the template item drawn with placeholders.
	 */
	private static class AmountItem {
		private final String id;
		private final AmountItemType type;
		
		private final int slot, amount;
		private final ItemStack item;

		public String getId() {
			return id;
		}

		public AmountItemType getType() {
			return type;
		}

		public int getSlot() {
			return slot;
		}

		public int getAmount() {
			return amount;
		}

		public ItemStack getItem() {
			return item;
		}

		public AmountItem(String id, AmountItemType type, int slot, int amount, ItemStack item) {
			this.id = id;
			this.type = type;
			this.slot = slot;
			this.amount = amount;
			this.item = item;
		}
	}

}
