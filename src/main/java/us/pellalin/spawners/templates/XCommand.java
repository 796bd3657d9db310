/*
 * Turns the server's command callbacks into two abstract methods that see only the sender and the
 * arguments, never the label or the Command object.
 */
package us.pellalin.spawners.templates;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import us.pellalin.spawners.Core;

/**
 * A manager that the server calls for a command: execute runs it and tabComplete offers completions.
 */
public abstract class XCommand extends XManager implements CommandExecutor, TabCompleter {

  public XCommand(Core core) {
    super(core);
  }

  public abstract void execute(CommandSender sender, String[] args);

  public abstract List<String> tabComplete(CommandSender sender, String[] args);

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    execute(sender, args);
    // Always true, so the server never adds the usage line from plugin.yml; each subclass sends
    // its own replies.
    return true;
  }

  @Override
  public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
    // A null list from tabComplete leaves completion to the server, which then offers player
    // names.
    return tabComplete(sender, args);
  }

}
