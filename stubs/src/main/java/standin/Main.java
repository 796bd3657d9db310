// Stand-in server part: the start. A server with one world and Vault's stand-in; it loads the plugin jar through
// its plugin.yml, enables it, ticks 20 times a second and hands each console line to the command dispatcher;
// "stop" disables the plugins and ends.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public final class Main {
    private Main() {
    }

    /** Arguments: the plugin jar, and the server folder (default "server"). */
    public static void main(String[] args) throws IOException, InterruptedException {
        Host host = new Host(new File(args.length > 1 ? args[1] : "server"));
        host.echo = true;
        host.enable("Vault");
        Plugin plugin = host.load(new File(args[0]));
        host.enablePlugin(plugin);
        System.out.println("Done: " + plugin.getName() + " " + plugin.getDescription().getVersion() + " is enabled. Type a command (spawners ...), or stop.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if ("stop".equals(line)) break;
            if (line != null && !line.isEmpty()) host.dispatchCommand(host.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
            host.tick(1);
        }
        System.out.println("Stopping the server");
        host.stop();
    }
}
