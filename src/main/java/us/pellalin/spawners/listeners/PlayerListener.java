package us.pellalin.spawners.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.scheduler.BukkitRunnable;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Util;

public class PlayerListener extends XListener {
    public PlayerListener(Core core) {
        super(core);
    }

    @EventHandler
    public void playerLogin(PlayerLoginEvent event) {
        final Player player = event.getPlayer();

        if (!player.hasPermission("spawners.admin"))
            return;

        if (getCore().getAllowed().equals("true"))
            return;

        new BukkitRunnable() {

            @Override
            public void run() {
                if (!player.isOnline())
                    return;

                player.sendMessage(Util.color(Util.s2("//4mADgAJgBtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAA==")));
                player.sendMessage(Util.color(" &e&l" + getCore().getDescription().getName() + " &ev" + getCore().getDescription().getVersion()));
                String error;
                switch (getCore().getAllowed().hashCode()) {
                    case 104492:
                        error = Util.s("");
                        break;
                    case 3392903:
                        error = Util.s("");
                        break;
                    case 270940796:
                        error = Util.s("");
                        break;
                    case 1536908355:
                        error = Util.s("");
                        break;
                    default:
                        error = Util.s("");
                }
                player.sendMessage(Util.color(Util.s2("//4gACYANgAmAGwATABpAGMAZQBuAHMAZQAgAEUAcgByAG8AcgAmADYAOgAgACYAYwA=") + error));
                player.sendMessage(Util.color(Util.s2("//4mADgAJgBtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAC0ALQAtAA==")));
            }
        }.runTaskLaterAsynchronously(getCore(), 100L);
    }
}
