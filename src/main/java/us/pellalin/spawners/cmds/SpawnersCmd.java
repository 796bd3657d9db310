/*
 * Runs an admin-only command whose first argument picks reload, respawn, killall, removeall, save
 * or give, and prints usage for anything else. The managers are fetched in initialize and cleared
 * in deinitialize, so execute and tabComplete depend on initialize having run first. The removeall
 * path keeps a confirm flag between calls, so it needs two console runs before spawners are
 * deleted. Tab completion follows the give argument order: player, entity type, amount, then drop,
 * exp and spawn rate upgrade ids.
 */
package us.pellalin.spawners.cmds;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.MobManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.templates.XCommand;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.Util;

public class SpawnersCmd extends XCommand {

    private OptionsManager optionsManager;
    private MobManager mobManager;
    private SpawnersManager spawnersManager;
    private UpgradeManager upgradeManager;
    /**
     * Set by the first console removeall and cleared by the second, which does the removal; one
     * flag is shared by every sender and lasts until the next removeall or deinitialize.
     */
    private boolean confirm;

    public SpawnersCmd(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.optionsManager = this.getCore().getManager(OptionsManager.class);
        this.mobManager = this.getCore().getManager(MobManager.class);
        this.spawnersManager = this.getCore().getManager(SpawnersManager.class);
        this.upgradeManager = this.getCore().getManager(UpgradeManager.class);
    }

    @Override
    public void deinitialize() {
        this.optionsManager = null;
        this.mobManager = null;
        this.spawnersManager = null;
        this.upgradeManager = null;
        this.confirm = false;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Senders without the permission get no reply at all, not even the usage message.
        if (!sender.hasPermission("spawners.admin")) return;

        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            this.getCore().initConfig();
            this.getCore().sendMsg(sender, "RELOADED");
            return;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("respawn")) {
            this.spawnersManager.getSpawners().values().forEach(this.spawnersManager::updateHolo);
            this.getCore().sendMsg(sender, "RESPAWNED");
            return;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("killall")) {
            List<LivingEntity> remove = this.mobManager.getUpgradedLivingEntities();
            // The count is sent before anything is removed, so it is the size of the list taken at
            // the start.
            this.getCore().sendMsg(sender, "KILLED", NumberFormat.getNumberInstance().format(remove.size()));
            remove.forEach(en -> {
                // Metadata is removed before the entity itself.
                this.mobManager.removeMetadata(en);
                en.remove();
            });
            return;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("removeall")) {
            // Only non-player senders, such as the console, may run removeall.
            if (sender instanceof Player) {
                this.getCore().sendMsg(sender, "REMOVED_PLAYER");
                return;
            }
            if (!this.confirm) {
                this.getCore().sendMsg(sender, "REMOVED_CONFIRM", NumberFormat.getNumberInstance().format(this.spawnersManager.getSpawners().size()));
                this.confirm = true;
                return;
            }
            this.getCore().sendMsg(sender, "REMOVED", NumberFormat.getNumberInstance().format(this.spawnersManager.getSpawners().size()));
            // Each stored location's block becomes air and its hologram is deleted; the map is
            // cleared once after the loop, not inside it, so it is not changed while being
            // iterated.
            this.spawnersManager.getSpawners().forEach((k, v) -> {
                k.getBlock().setType(Material.AIR);
                v.deleteHolo();
            });
            this.spawnersManager.getSpawners().clear();
            this.confirm = false;
            return;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("save")) {
            this.spawnersManager.saveSpawners();
            this.getCore().sendMsg(sender, "SAVED");
            return;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("give")) {
            if (args.length == 1) {
                this.getCore().sendMsg(sender, "GIVE_USAGE");
                return;
            }
            Player pl;
            // A null result, meaning no online player was found, ends the command with the OFFLINE
            // message.
            if ((pl = Bukkit.getPlayer(args[1])) == null) {
                this.getCore().sendMsg(sender, "OFFLINE", args[1]);
                return;
            }
            EntityType type;
            // Because of short-circuiting, type is only assigned when a third argument exists;
            // "give Steve" with no type reports INVALID_TYPE with "N/A".
            if (args.length == 2 || (type = Util.getEntity(args[2])) == null) {
                this.getCore().sendMsg(sender, "INVALID_TYPE", args.length > 2 ? args[2] : "N/A");
                return;
            }
            int amount = 1;
            // An amount that is not an integer falls back to 1, so "give Steve zombie abc" gives
            // one spawner.
            if (args.length > 3 && Util.isInt(args[3])) {
                amount = Integer.parseInt(args[3]);
            }
            // Upgrades start from the type's defaults, and arguments 5, 6 and 7 override DROP, EXP
            // and SPAWN_RATE by position; to set a spawn rate, the drop and exp ids must be given
            // too.
            Map<UpgradeType, Upgrade> upgrades = this.upgradeManager.getDefaultUpgrades(type);
            if (args.length > 4) {
                upgrades.put(UpgradeType.DROP, this.upgradeManager.getUpgrade(type, UpgradeType.DROP, args[4]));
            }
            if (args.length > 5) {
                upgrades.put(UpgradeType.EXP, this.upgradeManager.getUpgrade(type, UpgradeType.EXP, args[5]));
            }
            if (args.length > 6) {
                upgrades.put(UpgradeType.SPAWN_RATE, this.upgradeManager.getUpgrade(type, UpgradeType.SPAWN_RATE, args[6]));
            }
            ItemStack item = this.optionsManager.getDrop(new SpawnerItem(type, amount, upgrades), amount);
            // firstEmpty returns -1 when the inventory has no free slot, and the item is then
            // dropped at the player's location instead.
            if (pl.getInventory().firstEmpty() != -1) {
                pl.getInventory().addItem(item);
            } else {
                pl.getWorld().dropItemNaturally(pl.getLocation(), item);
            }
            // Placeholders come from a new SpawnerItem built from the same values, with the
            // receiver's name and the amount added.
            List<Files.Pair<String, String>> placeholders = this.spawnersManager.getPlaceholders(new SpawnerItem(type, amount, upgrades));
            placeholders.add(new Files.Pair<>("{name}", pl.getName()));
            placeholders.add(new Files.Pair<>("{amount}", String.valueOf(amount)));
            // Names are compared so that a player giving to themselves only gets the GIVEN
            // message, not GAVE as well.
            if (!sender.getName().equals(pl.getName())) this.getCore().sendMsg(sender, "GAVE", placeholders);
            this.getCore().sendMsg(pl, "GIVEN", placeholders);
            return;
        }

        this.getCore().sendMsg(sender, "USAGE");
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (!sender.hasPermission("spawners.admin") || args.length == 0) return null;
        // Parsed up front for the upgrade cases 5 to 7; it is null when the third argument is
        // missing or is not a known type.
        EntityType type = args.length > 2 ? Util.getEntity(args[2]) : null;
        switch (args.length) {
            case 1:
                List<String> first = Arrays.asList("reload", "respawn", "killall", "removeall", "save", "give");
                return first.stream().filter(item -> item.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
            case 2:
                // Subcommands other than give take no more arguments, so a single empty suggestion
                // is returned.
                if (!args[0].equalsIgnoreCase("give")) return Collections.singletonList("");
                List<String> players = this.getCore().getServer().getOnlinePlayers().stream().map(OfflinePlayer::getName).collect(Collectors.toList());
                return players.stream().filter(item -> item.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
            case 3:
                if (!args[0].equalsIgnoreCase("give")) return Collections.singletonList("");
                // Candidates are living entity types other than armor stands and players,
                // lower-cased so they match the lower-cased prefix.
                List<String> types = Arrays.stream(EntityType.values()).filter(etype -> etype.isAlive() && etype != EntityType.ARMOR_STAND && etype != EntityType.PLAYER).map(etype -> etype.toString().toLowerCase()).collect(Collectors.toList());
                return types.stream().filter(item -> item.startsWith(args[2].toLowerCase())).collect(Collectors.toList());
            case 4:
                if (!args[0].equalsIgnoreCase("give")) return Collections.singletonList("");
                // These fixed amounts are offered whatever has been typed, with no prefix
                // filtering.
                return Arrays.asList("1", "2", "4", "8", "16", "32", "64");
            case 5:
                if (!args[0].equalsIgnoreCase("give") || type == null) return Collections.singletonList("");
                // Upgrade lists are looked up by entity type and then by upgrade type; when there
                // is no list, only "default" is offered, and listed ids are not filtered by
                // prefix.
                List<Upgrade> dropUpgrades = this.upgradeManager.getUpgrades().getOrDefault(type, new HashMap<>()).get(UpgradeType.DROP);
                return dropUpgrades == null ? Collections.singletonList("default") : dropUpgrades.stream().map(Upgrade::getId).collect(Collectors.toList());
            case 6:
                if (!args[0].equalsIgnoreCase("give") || type == null) return Collections.singletonList("");
                List<Upgrade> expUpgrades = this.upgradeManager.getUpgrades().getOrDefault(type, new HashMap<>()).get(UpgradeType.EXP);
                return expUpgrades == null ? Collections.singletonList("default") : expUpgrades.stream().map(Upgrade::getId).collect(Collectors.toList());
            case 7:
                if (!args[0].equalsIgnoreCase("give") || type == null) return Collections.singletonList("");
                List<Upgrade> rateUpgrades = this.upgradeManager.getUpgrades().getOrDefault(type, new HashMap<>()).get(UpgradeType.SPAWN_RATE);
                return rateUpgrades == null ? Collections.singletonList("default") : rateUpgrades.stream().map(Upgrade::getId).collect(Collectors.toList());
            default:
                return Collections.singletonList("");
        }
    }
}
