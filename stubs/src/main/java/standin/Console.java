// Stand-in server part: the server console; it may do everything, and what it is told is kept and printed.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;

public class Console implements ConsoleCommandSender {
    private final List<String> messages = new ArrayList<>();
    private final Host host;

    Console(Host host) {
        this.host = host;
    }

    /** The text without colour codes. */
    static String plain(String message) {
        return message.replaceAll("\u00A7.", "");
    }

    public List<String> messages() {
        return messages;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        if (host.echo) System.out.println(plain(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
